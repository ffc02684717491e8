/*
 * Robolectric tests cover the disposal field's side of a truck bill: signing the truck in,
 * cancelling at the field, and reporting a soil exception. Each test checks the stub backend's
 * truck bills and their nodes, and builds on helpers from TruckSignJobTest, SzHome and
 * BillListJobTest. Most scenarios first have the site sign the truck out, then log the field user
 * in inside the fence and open the arrival form through a plate scan. The other tests cover failed
 * photo uploads, a bill cancelled while the form is open, a truck with no source bill and the soil
 * exception's read-only view. setUp turns on real spinner selection and tearDown clears it again;
 * takePhoto plays the camera's part by writing a JPEG where the app asked for one.
 */
package com.torvaren.signatureapp.sz.activity.photosign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.TestBackend;
import com.torvaren.signatureapp.TestLogin;
import com.torvaren.signatureapp.stub.BackendServer;
import com.torvaren.signatureapp.sz.BillListJobTest;
import com.torvaren.signatureapp.sz.HomeActivity;
import com.torvaren.signatureapp.sz.SzHome;
import com.torvaren.signatureapp.sz.adapter.XListView;
import com.torvaren.signatureapp.sz.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;

/** The disposal field (D01) side: arrival signing, cancel at the field, soil exception report and its read-only view. */
@RunWith(RobolectricTestRunner.class)
public class FieldSignJobTest {

    /**
     * The live backend state, whose truckBills and nodes lists each test checks after driving the
     * screens.
     */
    private BackendServer.State state;

    @Before
    public void backend() throws Exception {
        state = TestBackend.fresh();
        // a spinner tells its listener of a selection once laid out, with the selected view, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void leavePhotoTab() throws Exception {
        // Cleared so tests in other classes get Robolectric's default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        SzHome.stopLocation();
        SzHome.endUploads();
    }

    /** The site signs 粤B12345 out, then the D01 user of field F1001 logs in inside the field's fence. */
    private HomeActivity truckOnItsWayToField() throws Exception {
        TruckSignJobTest.signLeaving();
        // Coordinates the field user reports, placing the user inside F1001's fence so arrival
        // signing is allowed.
        return SzHome.inside("sz_field_unit", 113.8830, 22.5550);
    }

    private static PhotoSignElectronicDetailsActivity arrivalForm(HomeActivity home) throws Exception {
        // Scanning the plate and confirming it yields the intent for the electronic details form.
        Intent details = TruckSignJobTest.confirmPlate(TruckSignJobTest.scanPlate(home, "粤B12345"));
        PhotoSignElectronicDetailsActivity psed = Robolectric.buildActivity(PhotoSignElectronicDetailsActivity.class, details).setup().get();
        TextView status = psed.findViewById(R.id.electronic_status);
        // The form loads the bill from the backend; 已出场 shows that the site's leaving signature
        // has reached it.
        TestLogin.waitFor(() -> "已出场".equals(status.getText().toString()));
        return psed;
    }

    @Test
    public void fieldCancelsThenSignsArrival() throws Exception {
        HomeActivity home = truckOnItsWayToField();
        PhotoSignElectronicDetailsActivity psed = arrivalForm(home);
        psed.findViewById(R.id.photosign_details_cancel).performClick();
        // The cancel button shows a popup window of reasons rather than starting an activity, so
        // its content view is taken from the application shadow.
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView reasons = sheet.findViewById(R.id.cancelreasonlist_view);
        // Populating the list lays out its children, so getChildAt returns a real row to click.
        shadowOf(reasons).populateItems();
        // Position 2 is the reason that later appears as the node's remark.
        reasons.performItemClick(reasons.getChildAt(2), 2, 2);
        sheet.findViewById(R.id.cancelreason_dialog_confirm).performClick();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        Intent back = TestLogin.nextStarted(psed);
        // The cancel is recorded as the second node, after the node left by the site's signing
        // out.
        TestLogin.waitFor(() -> state.nodes.size() == 2);
        assertEquals(8, state.nodes.get(1).get("operateType").getAsInt());
        assertEquals("装载非建筑废弃物入场", state.nodes.get(1).get("remark").getAsString());
        // The bill keeps status 1 after the field cancels, which leaves it open for the arrival
        // signing that follows.
        assertEquals(1, state.truckBills.get(0).get("status").getAsInt());

        // The home screen is rebuilt from the intent the cancel returned to, still inside the
        // fence.
        psed = arrivalForm(SzHome.inside(back));
        assertEquals("已核准车辆", ((TextView) psed.findViewById(R.id.electronic_status_detail)).getText().toString());
        psed.findViewById(R.id.photosign_details_upload).performClick();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        TestLogin.nextStarted(psed);
        // Signing adds a third node and moves the bill to status 3 at the same time; the wait
        // covers both.
        TestLogin.waitFor(() -> state.nodes.size() == 3 && state.truckBills.get(0).get("status").getAsInt() == 3);
        JsonObject bill = state.truckBills.get(0);
        assertEquals("F1001", bill.get("disposalField").getAsString());
        assertEquals(12.5, bill.get("loadAmount").getAsDouble(), 0.001);
        assertEquals(6, state.nodes.get(2).get("operateType").getAsInt());
        // The arrival updates the existing bill rather than filing a new one.
        assertEquals(1, state.truckBills.size());
        // the field's 已完结 tab shows it finished, with no exception
        XListView list = BillListJobTest.shownList(BillListJobTest.home("sz_field_unit", null));
        TestLogin.waitFor(() -> BillListJobTest.rows(list) == 1);
        // rows reports one bill, and that bill is read from adapter position 1.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("已完结", ((TextView) row.findViewById(R.id.sreah_status)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.electronic_status_bill_item_detail).getVisibility());
        assertEquals("已核准车辆", ((TextView) row.findViewById(R.id.electronic_status_ve_item_detail)).getText().toString());
    }

    @Test
    public void fieldKeepsArrivalLocallyWhenItsPhotoUploadFails() throws Exception {
        PhotoSignElectronicDetailsActivity psed = arrivalForm(truckOnItsWayToField());
        // With its bucket gone the photo upload fails, which should keep the arrival from being
        // sent.
        state.data.getAsJsonArray("buckets").remove(0); // the object store can't file the photo
        psed.findViewById(R.id.photosign_details_upload).performClick();
        com.torvaren.signatureapp.sz.databaseHelper.SignatureDao dao = new com.torvaren.signatureapp.sz.databaseHelper.SignatureDao(psed);
        // Waits for either outcome, one local vehicle record with status '2' or the bill reaching
        // status 3, so a wrong outcome fails the assertion instead of timing out.
        TestLogin.waitFor(() -> dao.getAllVehicle("'2'").size() == 1 || state.truckBills.get(0).get("status").getAsInt() == 3);
        // Lets the remaining background work finish, so a late upload would still show up in the
        // status check.
        TestLogin.settle();
        assertEquals(1, state.truckBills.get(0).get("status").getAsInt());
    }

    @Test
    public void fieldIsToldWhenTheSiteCancelledTheBillMeanwhile() throws Exception {
        PhotoSignElectronicDetailsActivity psed = arrivalForm(truckOnItsWayToField());
        // The bill is changed only on the backend, so the form still shows its older status.
        state.truckBills.get(0).addProperty("status", 2); // the site cancels it while the field's form is open
        psed.findViewById(R.id.photosign_details_upload).performClick();
        TestLogin.waitFor(() -> "联单已取消，不能修改".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void fieldSignsTruckWithNoSourceBill() throws Exception {
        HomeActivity home = SzHome.inside("sz_field_unit", 113.8830, 22.5550);
        // A plate with no bill, so the form marks the truck 无源头联单.
        Intent details = TruckSignJobTest.confirmPlate(TruckSignJobTest.scanPlate(home, "粤B99999"));
        PhotoSignElectronicDetailsActivity psed = Robolectric.buildActivity(PhotoSignElectronicDetailsActivity.class, details).setup().get();
        TextView abnormal = psed.findViewById(R.id.electronic_status_bill_detail);
        TestLogin.waitFor(() -> "无源头联单".equals(abnormal.getText().toString()));
        psed.findViewById(R.id.photosign_details_upload).performClick();
        TestLogin.nextStarted(psed);
        // With no source bill the signing files a new bill, already at status 3.
        TestLogin.waitFor(() -> state.truckBills.size() == 1 && state.truckBills.get(0).get("status").getAsInt() == 3);
        assertEquals("5", state.truckBills.get(0).get("exceptType").getAsString());
        // listed under 异常联单 as 无源头联单
        FragmentActivity list = BillListJobTest.home("sz_field_unit", null);
        BillListJobTest.shownList(list); // the first tab's list is in before the switch, so it can't come in over it
        BillListJobTest.click(list, R.id.abnormal_btn);
        // shownList may throw while the tab is switching, which counts as not yet ready.
        TestLogin.waitFor(() -> {
            try {
                return BillListJobTest.rows(BillListJobTest.shownList(list)) == 1;
            } catch (Exception e) {
                return false;
            }
        });
        // Position 1 holds the single listed bill; no parent is needed to inflate the row.
        View row = BillListJobTest.shownList(list).getAdapter().getView(1, null, null);
        assertEquals("异常", ((TextView) row.findViewById(R.id.sreah_status)).getText().toString());
        assertEquals("无源头联单", ((TextView) row.findViewById(R.id.electronic_status_bill_item_detail)).getText().toString());
    }

    @Test
    public void fieldReportsSoilExceptionAndViewsIt() throws Exception {
        HomeActivity home = truckOnItsWayToField();
        PhotoSignElectronicDetailsActivity psed = arrivalForm(home);
        psed.findViewById(R.id.soil_exception_details_upload).performClick();
        Intent soilIntent = TestLogin.nextStarted(psed);
        SoilExceptionDetailsActivity soil = Robolectric.buildActivity(SoilExceptionDetailsActivity.class, soilIntent).setup().get();
        // Submitting before a photo is taken is refused with the waiting message.
        soil.findViewById(R.id.soil_exception_submit).performClick();
        assertEquals("图片未生成，请等待或重新拍照...", ShadowToast.getTextOfLatestToast());

        Spinner soilType = soil.findViewById(R.id.soil_exception_spinner);
        // The selection listener toasts the chosen item's text, so the wait ends once that toast
        // matches the selected item.
        soilType.setSelection(1);
        TestLogin.waitFor(() -> soilType.getSelectedView() != null && ShadowToast.getTextOfLatestToast().equals(soilType.getSelectedItem().toString()));
        ((EditText) soil.findViewById(R.id.soil_exception_note)).setText("夹杂生活垃圾");
        takePhoto(soil);
        Thread.sleep(1000); // the submit button ignores a second press within a second
        soil.findViewById(R.id.soil_exception_submit).performClick();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        Intent back = TestLogin.nextStarted(soil);
        // soilFlag may be stored as a string or a number; String.valueOf of a string element keeps
        // its quotes, which are stripped before comparing.
        TestLogin.waitFor(() -> state.nodes.size() == 2 && "1".equals(String.valueOf(state.truckBills.get(0).get("soilFlag")).replace("\"", "")));
        JsonObject bill = state.truckBills.get(0);
        assertEquals(3, bill.get("status").getAsInt());
        // Spinner position 1 is filed as soilType "2".
        assertEquals("2", bill.get("soilType").getAsString());
        assertEquals("夹杂生活垃圾", bill.get("soilRemark").getAsString());
        assertEquals(7, state.nodes.get(1).get("operateType").getAsInt());
        // Waits for the soil form's background workers to end before another activity is built
        // from the returned intent.
        TestLogin.waitFor(() -> ShipSignJobTest.workersEnded(SoilExceptionDetailsActivity.class));

        // read-only on the finished bill, from the bill list
        HomeActivity list = Robolectric.buildActivity(HomeActivity.class, back).setup().get();
        list.findViewById(R.id.content_rb_electroniclist).performClick();
        TestLogin.waitFor(() -> {
            ListView l = list.findViewById(R.id.electronic_search_view);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 1;
        });
        ListView bills = list.findViewById(R.id.electronic_search_view);
        shadowOf(bills).populateItems();
        // Position 1 is the finished bill's row, as in the field list above.
        bills.performItemClick(bills.getChildAt(1), 1, 1);
        PhotoSignElectronicDetailsActivity done = Robolectric.buildActivity(PhotoSignElectronicDetailsActivity.class,
                TestLogin.nextStarted(list)).setup().get();
        TextView soilButton = done.findViewById(R.id.soil_exception_details_upload);
        assertEquals("土质异常详情", soilButton.getText().toString());
        // The photos sit in the container's first child; its last child is the add button, so more
        // than one child means a photo is shown.
        ViewGroup photos = (ViewGroup) ((ViewGroup) done.findViewById(R.id.lay_image_container)).getChildAt(0);
        TestLogin.waitFor(() -> photos.getChildCount() > 1);
        soilButton.performClick();
        SoilExceptionDetailsActivity view = Robolectric.buildActivity(SoilExceptionDetailsActivity.class,
                TestLogin.nextStarted(done)).setup().get();
        assertEquals(1, ((Spinner) view.findViewById(R.id.soil_exception_spinner)).getSelectedItemPosition());
        assertEquals("夹杂生活垃圾", ((EditText) view.findViewById(R.id.soil_exception_note)).getText().toString());
        assertFalse(view.findViewById(R.id.soil_exception_note).isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.soil_exception_submit).getVisibility());
        ViewGroup soilPhotos = (ViewGroup) ((ViewGroup) view.findViewById(R.id.soil_image_container)).getChildAt(0);
        // One child beyond the add button: exactly the one soil photo taken.
        assertEquals(1, soilPhotos.getChildCount() - 1);
    }

    @Test
    public void fieldSoilExceptionIsNotRecordedWhenItsPhotoUploadFails() throws Exception {
        PhotoSignElectronicDetailsActivity psed = arrivalForm(truckOnItsWayToField());
        psed.findViewById(R.id.soil_exception_details_upload).performClick();
        SoilExceptionDetailsActivity soil = Robolectric.buildActivity(SoilExceptionDetailsActivity.class, TestLogin.nextStarted(psed)).setup().get();
        takePhoto(soil);
        state.data.getAsJsonArray("buckets").remove(0); // the object store can't file the photo
        soil.findViewById(R.id.soil_exception_submit).performClick();
        TestLogin.waitFor(() -> state.nodes.size() == 2);
        TestLogin.settle();
        // contains("1") catches the flag whether it was stored as a string or a number.
        assertFalse(String.valueOf(state.truckBills.get(0).get("soilFlag")).contains("1"));
    }

    /** Presses the add-photo button; the system camera writes a JPEG where it was asked to and the media store knows its path. */
    static void takePhoto(Activity activity) throws Exception {
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.soil_image_container)).getChildAt(0);
        // The last child of the photo row is the add-photo button.
        row.getChildAt(row.getChildCount() - 1).performClick();
        // The app sets Constants.uri when it prepares the capture target, so the camera intent
        // exists after this wait.
        TestLogin.waitFor(() -> Constants.uri != null);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        // The JPEG goes to the URI given in EXTRA_OUTPUT, where the app will look for the captured
        // picture.
        try (OutputStream out = activity.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // An empty result intent matches the camera's behaviour when the output location is
        // supplied; the image is already at that URI.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
    }
}
