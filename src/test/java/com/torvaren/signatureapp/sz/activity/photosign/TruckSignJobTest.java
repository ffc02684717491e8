/*
 * Drives the site photo-sign flow end to end with Robolectric against a new backend state per
 * test. A plate is typed on the plate camera screen, confirmed, and the details form is filled and
 * submitted; the tests then check the bills, nodes and images the backend recorded and, in places,
 * the local database and files. The static helpers chain in order: scanPlate returns the confirm
 * Intent, confirmPlate turns it into the next screen's Intent, and openForm builds the details
 * activity and waits for its lookup. signLeaving reuses openForm to leave one signed bill behind
 * for tests that need an earlier bill.
 */
package com.torvaren.signatureapp.sz.activity.photosign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.TestBackend;
import com.torvaren.signatureapp.TestLogin;
import com.torvaren.signatureapp.stub.BackendServer;
import com.torvaren.signatureapp.sz.BillListJobTest;
import com.torvaren.signatureapp.sz.HomeActivity;
import com.torvaren.signatureapp.sz.SzHome;
import com.torvaren.signatureapp.sz.activity.my.SetUpActivity;
import com.torvaren.signatureapp.sz.activity.my.SiteTransPatternActivity;
import com.torvaren.signatureapp.sz.adapter.LicensePlateView;
import com.torvaren.signatureapp.sz.adapter.XListView;
import com.torvaren.signatureapp.sz.databaseHelper.SignatureDao;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.kernal.plateid.activity.PlateidCameraActivity;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TruckSignJobTest {

    /**
     * Lambdas in the tests read this field through the instance, so when the offline test replaces
     * it the later waits see the new state.
     */
    private BackendServer.State state;

    @Before
    public void backend() throws Exception {
        // A new state per test keeps the truckBills, nodes and images lists of one test out of the
        // counts asserted by the next.
        state = TestBackend.fresh();
    }

    @After
    public void leavePhotoTab() throws Exception {
        // Settling comes first so work the test started can finish before location tracking and
        // uploads are stopped.
        TestLogin.settle();
        SzHome.stopLocation();
        SzHome.endUploads();
    }

    /** Presses the photo button, types the plate on the camera stand-in and hands its result back; returns the next screen's Intent. */
    static Intent scanPlate(HomeActivity home, String plate) throws Exception {
        home.findViewById(R.id.photo_sign_btn).performClick();
        // The photo button only records a started camera activity in the shadow; the test builds
        // that activity itself on the next line.
        Intent camIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(PlateidCameraActivity.class.getName(), camIntent.getComponent().getClassName());
        PlateidCameraActivity cam = Robolectric.buildActivity(PlateidCameraActivity.class, camIntent).setup().get();
        // The camera form is the first child of the content view: child 0 is the plate field and
        // child 1 the button that sets the result.
        ViewGroup form = (ViewGroup) ((ViewGroup) cam.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(plate);
        form.getChildAt(1).performClick();
        // The camera's result code and Intent are handed back to home as an activity result; home
        // reacts by starting the confirm screen, which the next line returns.
        shadowOf(home).receiveResult(camIntent, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
        return shadowOf(home).getNextStartedActivity();
    }

    /** On the plate confirm screen presses 确定 and waits for the details screen (or other next screen). */
    static Intent confirmPlate(Intent confirmIntent) throws Exception {
        assertEquals(PhotoSignCarNoConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());
        PhotoSignCarNoConfirmActivity confirm = Robolectric.buildActivity(PhotoSignCarNoConfirmActivity.class, confirmIntent).setup().get();
        confirm.findViewById(R.id.photosigncarnoconfirm_confirmbtn).performClick();
        // nextStarted is used instead of reading the shadow directly, so a screen started after
        // the confirm press has a chance to appear.
        return TestLogin.nextStarted(confirm);
    }

    /** Opens the details screen from the plate and waits until the form is filled from the dump apply form. */
    static PhotoSignElectronicDetailsActivity openForm(HomeActivity home, String plate) throws Exception {
        Intent details = confirmPlate(scanPlate(home, plate));
        assertEquals(PhotoSignElectronicDetailsActivity.class.getName(), details.getComponent().getClassName());
        PhotoSignElectronicDetailsActivity psed = Robolectric.buildActivity(PhotoSignElectronicDetailsActivity.class, details).setup().get();
        TextView tranUnit = psed.findViewById(R.id.tranUnit);
        // The form fills in after it opens; a non-empty transport unit is taken as the sign that
        // the lookup returned, so callers read filled fields.
        TestLogin.waitFor(() -> tranUnit.getText().length() > 0);
        return psed;
    }

    /** Signs 粤B12345 out of the site from the start; returns the Intent of the home it goes back to. */
    static Intent signLeaving() throws Exception {
        // Being static, this reads the state through BackendServer rather than through a test's
        // field.
        BackendServer.State state = BackendServer.state();
        // These coordinates come back in the bill's driver field, as siteSignsTruckLeaving checks.
        HomeActivity home = SzHome.inside("sz_site", 114.0550, 22.5430);
        PhotoSignElectronicDetailsActivity psed = openForm(home, "粤B12345");
        ((EditText) psed.findViewById(R.id.loading_capacity)).setText("12.5");
        psed.findViewById(R.id.photosign_details_upload).performClick();
        Intent next = TestLogin.nextStarted(psed);
        // Returns only after exactly one bill, one node and at least one image reached the
        // backend, so callers start with one earlier bill.
        TestLogin.waitFor(() -> state.truckBills.size() == 1 && state.nodes.size() == 1 && !state.images.isEmpty());
        return next;
    }

    @Test
    public void siteSignsTruckLeaving() throws Exception {
        HomeActivity home = SzHome.inside("sz_site", 114.0550, 22.5430);
        PhotoSignElectronicDetailsActivity psed = openForm(home, "粤B12345");
        assertEquals("已核准车辆", ((TextView) psed.findViewById(R.id.electronic_status_detail)).getText().toString());
        assertEquals("深圳某运输公司", ((TextView) psed.findViewById(R.id.tranUnit)).getText().toString());
        // With the load amount empty the submit is refused with a toast, and no bill is sent.
        psed.findViewById(R.id.photosign_details_upload).performClick();
        assertEquals("请输入装载量！", ShadowToast.getTextOfLatestToast());
        ((EditText) psed.findViewById(R.id.loading_capacity)).setText("12.5");
        psed.findViewById(R.id.photosign_details_upload).performClick();
        Intent next = TestLogin.nextStarted(psed);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        TestLogin.waitFor(() -> state.truckBills.size() == 1 && state.nodes.size() == 1 && !state.images.isEmpty());
        JsonObject bill = state.truckBills.get(0);
        assertEquals("粤B12345", bill.get("vehicleNo").getAsString());
        // Status 1 marks a leaving sign; the cancel test expects 2 and the transfer-in test 3.
        assertEquals(1, bill.get("status").getAsInt());
        assertEquals(12.5, bill.get("loadAmount").getAsDouble(), 0.001);
        assertEquals("P1001", bill.get("constructSite").getAsString());
        // The home's 114.0550 and 22.5430 come back as 114.055,22.543, the trailing zeros dropped.
        assertEquals("114.055,22.543", bill.get("driver").getAsString());
        // The first vehicle image's imgName must be a key in the uploaded images, tying the bill
        // to its photo.
        JsonObject plate = bill.getAsJsonArray("ebillVehicleImageList").get(0).getAsJsonObject();
        assertTrue(state.images.containsKey(plate.get("imgName").getAsString()));
        assertEquals(1, plate.get("imgType").getAsInt());
        // The node is tied to the bill by ebillId, and operateType 1 goes with the leaving sign.
        assertEquals(bill.get("ebillId").getAsString(), state.nodes.get(0).get("ebillId").getAsString());
        assertEquals(1, state.nodes.get(0).get("operateType").getAsInt());
        // Waits for the details screen's workers to end before another home is opened on the same
        // backend.
        TestLogin.waitFor(() -> ShipSignJobTest.workersEnded(PhotoSignElectronicDetailsActivity.class));
        // the 已出场 row shows the signed truck as approved
        XListView list = BillListJobTest.shownList(BillListJobTest.home("sz_site", null));
        TestLogin.waitFor(() -> BillListJobTest.rows(list) == 1);
        // Adapter position 1, not 0, is read as the single bill row.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("已核准车辆", ((TextView) row.findViewById(R.id.electronic_status_ve_item_detail)).getText().toString());
    }

    @Test
    public void lowConfidenceNewEnergyPlateAsksToConfirm() throws Exception {
        HomeActivity home = SzHome.inside("sz_site", 114.0550, 22.5430);
        home.findViewById(R.id.photo_sign_btn).performClick();
        Intent camera = shadowOf(home).getNextStartedActivity();
        // The result Intent is built by hand rather than through the camera screen, so the test
        // sets every element of RecogResult and an empty picture path.
        Intent recognised = new Intent();
        recognised.putExtra("RecogResult", new String[]{"粤BD12345", "", "", "", "60"});
        recognised.putExtra("savePicturePath", "");
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, recognised);
        PhotoSignCarNoConfirmActivity confirm = Robolectric.buildActivity(PhotoSignCarNoConfirmActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The eight-character plate arrives with the new-energy switch already on and the full
        // plate in the plate view.
        assertTrue(((CompoundButton) confirm.findViewById(R.id.new_energy)).isChecked());
        assertEquals("粤BD12345", ((LicensePlateView) confirm.findViewById(R.id.photosign_carno)).getEditContent());
        // The confirm screen opens a check dialog by itself; its cancel button rescans, starting
        // the camera again.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("车牌识别结果为：粤BD12345，请核实结果是否正确！", ((TextView) ask.findViewById(R.id.dialog_message_info)).getText().toString());
        TextView rescan = ask.findViewById(R.id.dialog_cancel);
        assertEquals("重扫", rescan.getText().toString());
        rescan.performClick();
        assertEquals(PlateidCameraActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
    }

    /** Waits for the app's prompt dialog (tooltips_dialog) to be the one on screen. */
    static Dialog tooltip() throws InterruptedException {
        // Only a showing dialog that has the message view counts, so dialogs of other layouts are
        // passed over.
        TestLogin.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_info) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void duplicateCheckBlocksWithinFiveMinutesThenAsks() throws Exception {
        // Home is rebuilt from the Intent signLeaving returned, with one bill for the same plate
        // already on the backend.
        HomeActivity home = SzHome.inside(signLeaving());
        PhotoSignCarNoConfirmActivity confirm = Robolectric.buildActivity(PhotoSignCarNoConfirmActivity.class,
                scanPlate(home, "粤B12345")).setup().get();
        // Confirming the same plate right after its bill brings up the blocking dialog, and its
        // confirm button goes back to home.
        confirm.findViewById(R.id.photosigncarnoconfirm_confirmbtn).performClick();
        Dialog blocked = tooltip();
        assertEquals("粤B12345已生成联单,无需重复拍照", ((TextView) blocked.findViewById(R.id.dialog_message_info)).getText().toString());
        blocked.findViewById(R.id.dialog_confirm).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());

        // twenty minutes later the same truck may get a new bill once the user confirms
        state.truckBills.get(0).addProperty("outTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 20 * 60000L)));
        PhotoSignElectronicDetailsActivity psed = openForm(home, "粤B12345");
        ((EditText) psed.findViewById(R.id.loading_capacity)).setText("11");
        psed.findViewById(R.id.photosign_details_upload).performClick();
        // tooltip alone could return the earlier blocking dialog, so the wait first needs a
        // different latest dialog.
        TestLogin.waitFor(() -> ShadowDialog.getLatestDialog() != blocked);
        Dialog ask = tooltip();
        assertEquals("粤B12345存在尚未完结的联单，是否确认生成？", ((TextView) ask.findViewById(R.id.dialog_message_info)).getText().toString());
        ask.findViewById(R.id.dialog_confirm).performClick();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // Confirming adds a second bill and node; the new bill carries the 11 typed on this form.
        TestLogin.waitFor(() -> state.truckBills.size() == 2 && state.nodes.size() == 2);
        assertEquals(11.0, state.truckBills.get(1).get("loadAmount").getAsDouble(), 0.001);
    }

    @Test
    public void offlineSignIsKeptLocallyAndUploadedLater() throws Exception {
        HomeActivity home = SzHome.inside("sz_site", 114.0550, 22.5430);
        PhotoSignElectronicDetailsActivity psed = openForm(home, "粤B12345");
        ((EditText) psed.findViewById(R.id.loading_capacity)).setText("8");
        // The server is down when the form is submitted, so the sign has to be kept on the device.
        BackendServer.stop();
        try {
            psed.findViewById(R.id.photosign_details_upload).performClick();
            Intent next = TestLogin.nextStarted(psed);
            // The home started after an offline sign carries tab type 2 in its message info.
            assertEquals("2", ((MessageInfo) next.getSerializableExtra("messageInfo")).getTabType());
            SignatureDao dao = new SignatureDao(psed);
            // The quoted argument is passed as it stands; exactly one vehicle row for this plate
            // is stored locally.
            assertEquals(1, dao.getAllVehicle("'1'").size());
            assertEquals("粤B12345", dao.getAllVehicle("'1'").get(0).getVehicleNo());
        } finally {
            // In finally so a failed assertion still leaves a running backend for the rest of the
            // run; the field now points at the new state.
            state = TestBackend.fresh();
        }
        // the background upload sends it once the stand-in is back
        TestLogin.waitFor(() -> state.truckBills.size() == 1);
        assertEquals("粤B12345", state.truckBills.get(0).get("vehicleNo").getAsString());
    }

    @Test
    public void siteKeepsTruckPhotosWhenTheirUploadFails() throws Exception {
        PhotoSignElectronicDetailsActivity psed = openForm(SzHome.inside("sz_site", 114.0550, 22.5430), "粤B12345");
        ((EditText) psed.findViewById(R.id.loading_capacity)).setText("12.5");
        // With the first bucket gone the photo upload cannot succeed.
        state.data.getAsJsonArray("buckets").remove(0); // the object store can't file the photos
        psed.findViewById(R.id.photosign_details_upload).performClick();
        SignatureDao dao = new SignatureDao(psed);
        // Either outcome ends the wait, a locally stored sign or a bill on the server; the test
        // then asserts only on the image folder.
        TestLogin.waitFor(() -> dao.getAllVehicle("'1'").size() == 1 || state.truckBills.size() == 1);
        TestLogin.settle();
        // After settling, exactly one photo file is left in the local image folder.
        assertEquals(1, new java.io.File(com.torvaren.signatureapp.gd.utils.FilePathUtils.getlocalFileUrl(psed), "image").list().length);
    }

    @Test
    public void cancelNewBillWithReason() throws Exception {
        HomeActivity home = SzHome.inside("sz_site", 114.0550, 22.5430);
        PhotoSignElectronicDetailsActivity psed = openForm(home, "粤B12345");
        ((EditText) psed.findViewById(R.id.loading_capacity)).setText("10");
        // Cancel on a new bill opens a popup window listing the reasons rather than a dialog.
        psed.findViewById(R.id.photosign_details_cancel).performClick();
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView reasons = sheet.findViewById(R.id.cancelreasonlist_view);
        // populateItems creates the list's child views so getChildAt(1) is not null; the second
        // reason is then picked.
        shadowOf(reasons).populateItems();
        reasons.performItemClick(reasons.getChildAt(1), 1, 1);
        sheet.findViewById(R.id.cancelreason_dialog_confirm).performClick();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        TestLogin.nextStarted(psed);
        TestLogin.waitFor(() -> state.truckBills.size() == 1 && state.nodes.size() == 1);
        // A cancelled new bill is stored with status 2 and its node with operateType 3.
        assertEquals(2, state.truckBills.get(0).get("status").getAsInt());
        assertEquals(3, state.nodes.get(0).get("operateType").getAsInt());
        System.out.println("CANCEL " + state.truckBills.get(0) + " " + state.nodes.get(0));
    }

    @Test
    public void modifyExitedBill() throws Exception {
        Intent homeIntent = signLeaving();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        // Switching to the bill list tab loads the list; the lambda looks the view up again
        // because it may not exist yet when the tab is clicked.
        home.findViewById(R.id.content_rb_electroniclist).performClick();
        ListView list = home.findViewById(R.id.electronic_search_view);
        TestLogin.waitFor(() -> {
            ListView l = home.findViewById(R.id.electronic_search_view);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 1;
        });
        ListView bills = home.findViewById(R.id.electronic_search_view);
        shadowOf(bills).populateItems();
        // Position 1 opens the bill signed by signLeaving.
        bills.performItemClick(bills.getChildAt(1), 1, 1);
        Intent details = TestLogin.nextStarted(home);
        PhotoSignElectronicDetailsActivity psed = Robolectric.buildActivity(PhotoSignElectronicDetailsActivity.class, details).setup().get();
        TextView status = psed.findViewById(R.id.electronic_status);
        assertEquals("已出场", status.getText().toString());
        TestLogin.waitFor(() -> psed.findViewById(R.id.tranUnit) != null && ((TextView) psed.findViewById(R.id.tranUnit)).getText().length() > 0);
        ((EditText) psed.findViewById(R.id.loading_capacity)).setText("6.5");
        // On an exited bill the cancel button leads to a confirm dialog, and confirming sends the
        // edit instead of cancelling.
        psed.findViewById(R.id.photosign_details_cancel).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_confirm).performClick();
        Intent next = TestLogin.nextStarted(psed);
        assertEquals("2", ((MessageInfo) next.getSerializableExtra("messageInfo")).getTabType());
        TestLogin.waitFor(() -> state.nodes.size() == 2);
        // The edit rewrites the first bill in place: loadAmount 6.5, modityType 2, and a second
        // node with operateType 5.
        assertEquals(6.5, state.truckBills.get(0).get("loadAmount").getAsDouble(), 0.001);
        assertEquals("2", state.truckBills.get(0).get("modityType").getAsString());
        assertEquals(5, state.nodes.get(1).get("operateType").getAsInt());
    }

    @Test
    public void correctPlateRequeriesTransport() throws Exception {
        HomeActivity home = SzHome.inside("sz_site", 114.0550, 22.5430);
        PhotoSignElectronicDetailsActivity psed = openForm(home, "粤B12345");
        TextView approval = psed.findViewById(R.id.electronic_status_detail);
        assertEquals("已核准车辆", approval.getText().toString());
        psed.findViewById(R.id.upd_carno).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        LicensePlateView plate = popup.findViewById(R.id.upd_carno_dialog_no);
        // The old plate is cleared before the new one is set in the plate view.
        plate.clearEditText();
        plate.setEditContent("粤B99999");
        popup.findViewById(R.id.upd_carno_dialog_confirm).performClick();
        // Changing the plate queries the backend again, and the approval text changes once the
        // reply for the new plate arrives.
        TestLogin.waitFor(() -> "未经核准车辆联单".equals(approval.getText().toString()));
        assertEquals("粤B99999", ((TextView) psed.findViewById(R.id.photosign_electronic_details_carno)).getText().toString());
    }

    @Test
    public void siteTransferOutAndIn() throws Exception {
        HomeActivity home = SzHome.inside("sz_site", 114.0550, 22.5430);
        // settings: 我的 → 设置 → 场内转运 on
        home.findViewById(R.id.content_rb_my).performClick();
        // Idling the main looper lets the My tab show its views before the settings row is
        // clicked.
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.layout_set_up).performClick();
        SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        setUp.findViewById(R.id.layout_site_trans_pattern).performClick();
        SiteTransPatternActivity pattern = Robolectric.buildActivity(SiteTransPatternActivity.class, shadowOf(setUp).getNextStartedActivity()).setup().get();
        ((CompoundButton) pattern.findViewById(R.id.site_pattern_focus_position)).setChecked(true);
        assertEquals("设置完成", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.content_rb_photosign).performClick();

        // site-out at P1001
        PhotoSignElectronicDetailsActivity out = openForm(home, "粤B12345");
        // With the setting on, the details form shows the transfer buttons.
        assertEquals(View.VISIBLE, out.findViewById(R.id.linear_photosign_details_site_transfer).getVisibility());
        ((EditText) out.findViewById(R.id.loading_capacity)).setText("9");
        out.findViewById(R.id.photosign_details_site_transfer_out).performClick();
        TestLogin.nextStarted(out);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        TestLogin.waitFor(() -> state.truckBills.size() == 1);
        JsonObject bill = state.truckBills.get(0);
        // Transfer-out writes a bill with ieFlag E and status 1.
        assertEquals("E", bill.get("ieFlag").getAsString());
        assertEquals(1, bill.get("status").getAsInt());
        // the truck drives for a while before it reaches the other site
        bill.addProperty("outTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 20 * 60000L)));

        // site-in at P1002
        HomeActivity other = SzHome.inside("sz_site2", 114.0550, 22.5430);
        PhotoSignElectronicDetailsActivity in = Robolectric.buildActivity(PhotoSignElectronicDetailsActivity.class,
                confirmPlate(scanPlate(other, "粤B12345"))).setup().get();
        TextView status = in.findViewById(R.id.electronic_status);
        // Scanning the same plate here opens the existing bill with exited status instead of a new
        // one.
        TestLogin.waitFor(() -> "已出场".equals(status.getText().toString()));
        in.findViewById(R.id.photosign_details_site_transfer_inner).performClick();
        TestLogin.nextStarted(in);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        TestLogin.waitFor(() -> state.truckBills.get(0).get("status").getAsInt() == 3 && state.nodes.size() == 1);
        assertEquals("I", state.truckBills.get(0).get("ieFlag").getAsString());
        assertEquals("P1002", state.truckBills.get(0).get("disposalField").getAsString());
        assertEquals(9.0, state.truckBills.get(0).get("loadAmount").getAsDouble(), 0.001);
        assertEquals(12, state.nodes.get(0).get("operateType").getAsInt());
        assertEquals(1, state.truckBills.size());
        TestLogin.waitFor(() -> ShipSignJobTest.workersEnded(PhotoSignElectronicDetailsActivity.class));
    }
}
