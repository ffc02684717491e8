/*
 * Drives the gd site user's truck-bill jobs end to end under Robolectric, against backend state
 * that is replaced before every test. The static helpers chain the screens. scanPlate goes from
 * the home to the plate camera and then to the confirm screen, newBill adds the bill-details form,
 * press clicks debounced buttons, and wentHome reads what a screen sends back to the home. Each
 * test fills the form and submits it, then checks both the UI outcome (toast, home tab, dialog)
 * and what the backend recorded in gdBills and gdNodes. The helpers are static so other tests can
 * reuse them, and they rely on the order in which the shadow records started activities.
 */
package com.torvaren.signatureapp.gd.activity.photoSign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kernal.plateid.activity.PlateidCameraActivity;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.TestBackend;
import com.torvaren.signatureapp.TestLogin;
import com.torvaren.signatureapp.gd.activity.HomeActivity;
import com.torvaren.signatureapp.gd.databaseHelper.SignatureDao;
import com.torvaren.signatureapp.gd.entity.BillVo;
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;
import com.torvaren.signatureapp.gd.utils.CommonUtil;
import com.torvaren.signatureapp.stub.BackendServer;
import com.torvaren.signatureapp.sz.adapter.LicensePlateView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** gd site user (VE_PF): sign a truck out, cancel a new bill, modify an exited one, correct the plate. */
@RunWith(RobolectricTestRunner.class)
public class SiteTruckBillJobTest {

    /**
     * Backend record of bills, bill nodes and stored objects; a new one per test, so the counts
     * asserted below start from what that test creates.
     */
    private BackendServer.State state;

    @Before
    public void backend() throws Exception {
        // Runs before every test, so no bill, node or stored object from one test is seen by the
        // next.
        state = TestBackend.fresh();
    }

    /** From the gd home: photo button, plate typed on the camera stand-in, then the plate confirm screen. */
    static Activity scanPlate(Intent homeIntent, String plate) throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the click.
        Activity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        home.findViewById(R.id.photo_sign_btn).performClick();
        // The photo button starts the camera for a result; the recorded request is kept so the
        // camera's answer can be fed back to the home later.
        ShadowActivity.IntentForResult forResult = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(PlateidCameraActivity.class.getName(), forResult.intent.getComponent().getClassName());
        shadowOf(home).getNextStartedActivity(); // the same start, also on the plain list
        Activity camera = Robolectric.buildActivity(PlateidCameraActivity.class, forResult.intent).setup().get();
        // The camera's content view is a form whose first child is the plate field and whose
        // second is the submit button; this index walk depends on that child order.
        ViewGroup form = (ViewGroup) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(plate);
        // Submitting sets the camera's result code and result intent, which its shadow then
        // exposes.
        form.getChildAt(1).performClick();
        // Handing the camera's result back to the home runs its result handling, and that is what
        // starts the plate confirm screen checked next.
        shadowOf(home).receiveResult(forResult.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        Intent confirm = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoSignCarNoConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        // Returned already set up, so callers can click its buttons at once.
        return Robolectric.buildActivity(PhotoSignCarNoConfirmActivity.class, confirm).setup().get();
    }

    /** Scans the plate, presses 确认 and opens the bill form it leads to. */
    static Activity newBill(Intent homeIntent, String plate) throws Exception {
        Activity confirm = scanPlate(homeIntent, plate);
        // Confirming the plate leads to the bill details screen; that start is read through
        // TestLogin.nextStarted, as the other starts that follow backend calls are.
        confirm.findViewById(R.id.photosigncarnoconfirm_confirmbtn).performClick();
        Intent details = TestLogin.nextStarted(confirm);
        assertEquals(PhotoSignBillDetailsActivity.class.getName(), details.getComponent().getClassName());
        return Robolectric.buildActivity(PhotoSignBillDetailsActivity.class, details).setup().get();
    }

    /** Waits for the screen to go home and returns the home's messageInfo. */
    static GdMessageInfo wentHome(Activity from) throws Exception {
        // The home intent carries a GdMessageInfo under "messageInfo"; callers read its tab type
        // to see where the screen sent the user, e.g. "1" after an online upload, "2" after an
        // offline save or a modification.
        Intent home = TestLogin.nextStarted(from);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return (GdMessageInfo) home.getSerializableExtra("messageInfo");
    }

    /** Presses a button that the app debounces (CommonUtil.isFastClick): as a user, not within a second of the last press. */
    static void press(View button) throws Exception {
        // lastClickTime is a static field of CommonUtil, so it is read reflectively with
        // getLong(null).
        Field last = CommonUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Example: last press at 5000 ms and now 5400 ms gives 5000 + 1000 − 5400 = 600 ms of
        // sleep; once a second or more has passed, wait is zero or negative and there is no sleep.
        long wait = last.getLong(null) + 1000 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        // Clicking only after the full second keeps the app from dropping the press as a repeat.
        button.performClick();
    }

    /**
     * Joins the remark of every recorded node in list order, each followed by ';', so one string
     * shows the whole node history; with no nodes the result is "".
     */
    static String nodeRemarks(BackendServer.State state) {
        StringBuilder b = new StringBuilder();
        for (JsonObject n : state.gdNodes) {
            b.append(n.get("remark").getAsString()).append(';');
        }
        return b.toString();
    }

    @Test
    public void siteSignsTruckLeavingAndIsRefusedAgainWithinFiveMinutes() throws Exception {
        // the site's approved waste type, with no preference set, is the bill's type
        state.data.getAsJsonObject("gd").getAsJsonArray("accounts").get(0).getAsJsonObject().addProperty("wasteType", "3");
        // The login intent is kept and reused for every scan in this test.
        Intent homeIntent = TestLogin.login("gd_site", "123456");
        Activity details = newBill(homeIntent, "粤A12345");
        // The details screen shows the plate's approval status as the backend reports it.
        assertEquals("已核准车辆", ((TextView) details.findViewById(R.id.electronic_status_detail)).getText().toString());
        ((EditText) details.findViewById(R.id.loading_capacity)).setText("10");
        // The typed load of "10" reaches the backend as loadAmount 10.0.
        press(details.findViewById(R.id.photosign_details_upload));
        // A successful online upload returns home with tab type "1".
        assertEquals("1", wentHome(details).getTabType());
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        assertEquals(1, state.gdBills.size());
        JsonObject bill = state.gdBills.get(0);
        assertEquals("粤A12345", bill.get("trafficNo").getAsString());
        // billNodeStatus 1 is the status of a signed-out bill; the cancel test below expects 2
        // instead.
        assertEquals(1, bill.get("billNodeStatus").getAsInt());
        assertEquals("gd_site", bill.get("outUserId").getAsString());
        assertEquals(10.0, bill.get("loadAmount").getAsDouble(), 0);
        assertEquals("3", bill.get("wasteType").getAsString());
        assertEquals(1, bill.get("wasteTypeFlag").getAsInt());
        // the plate photo went to the object store through the signed URL, and the bill names it
        String url = bill.getAsJsonArray("imgList").get(0).getAsJsonObject().get("imgUrl").getAsString();
        // Keys in state.objects start at the bucket name, so the key is the URL's tail from
        // "htbd-bkt-0801/" onward, e.g. ".../htbd-bkt-0801/p.jpg" gives "htbd-bkt-0801/p.jpg".
        String object = url.substring(url.indexOf("htbd-bkt-0801/"));
        assertTrue(state.objects.get(object).length > 0);
        // Creation writes exactly one node with this remark, and the node's billNo links it to the
        // bill.
        assertEquals("车辆排放端新增;", nodeRemarks(state));
        assertEquals(bill.get("billNo").getAsString(), state.gdNodes.get(0).get("billNo").getAsString());

        // the same truck again at once: refused, back home on 确定
        Activity confirm = scanPlate(homeIntent, "粤A12345");
        confirm.findViewById(R.id.photosigncarnoconfirm_confirmbtn).performClick();
        // The refusal appears only after a backend check, so the dialog is waited for instead of
        // being read at once.
        TestLogin.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Dialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = refusal.findViewById(R.id.dialog_message_info);
        assertEquals("粤A12345已生成联单,无需重复拍照", message.getText().toString());
        refusal.findViewById(R.id.dialog_confirm).performClick();
        // Pressing 确定 starts the home directly from the confirm screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        // The refused scan created no second bill.
        assertEquals(1, state.gdBills.size());
    }

    @Test
    public void withoutNetworkTheBillIsKeptLocally() throws Exception {
        Intent homeIntent = TestLogin.login("gd_site", "123456");
        Activity details = newBill(homeIntent, "粤A12345");
        ((EditText) details.findViewById(R.id.loading_capacity)).setText("8");
        String billNo = ((TextView) details.findViewById(R.id.ebillId)).getText().toString();
        // Clearing the active network info makes the app see no connection at the moment of
        // upload.
        shadowOf((ConnectivityManager) details.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        press(details.findViewById(R.id.photosign_details_upload));
        GdMessageInfo home = wentHome(details);
        // An offline save returns home with tab type "2" and electronic tab type "1" instead of
        // the "1" of an online upload.
        assertEquals("2", home.getTabType());
        assertEquals("1", home.getElectronicTabType());
        // kept as a pending site bill (DataType "1"), as the list's 待上传 tab reads it
        List<BillVo> kept = new SignatureDao(details).getLocalBillVoList("1");
        // The locally kept bill has the number shown on the form, and nothing reached the backend.
        assertEquals(1, kept.size());
        assertEquals(billNo, kept.get(0).getBillNo());
        assertEquals("粤A12345", kept.get(0).getTrafficNo());
        assertEquals(0, state.gdBills.size());
    }

    @Test
    public void siteCancelsNewBillWithReason() throws Exception {
        Intent homeIntent = TestLogin.login("gd_site", "123456");
        Activity details = newBill(homeIntent, "粤A12345");
        ((EditText) details.findViewById(R.id.loading_capacity)).setText("10");
        // Cancel opens a popup window of reasons rather than a dialog, so the sheet is found
        // through the application shadow's latest popup.
        details.findViewById(R.id.photosign_details_cancel).performClick();
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView reasons = sheet.findViewById(R.id.cancelreasonlist_view);
        // Position 1 is the second reason in the list, and its text reaches the backend as
        // cancelReason.
        reasons.performItemClick(null, 1, 1);
        sheet.findViewById(R.id.cancelreason_dialog_confirm).performClick();
        wentHome(details);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        JsonObject bill = state.gdBills.get(0);
        // The cancelled bill gets billNodeStatus 2, and cancelling adds no node: the remarks still
        // hold only the creation entry.
        assertEquals(2, bill.get("billNodeStatus").getAsInt());
        assertEquals("图片拍摄错误", bill.get("cancelReason").getAsString());
        assertEquals("车辆排放端新增;", nodeRemarks(state));
    }

    @Test
    public void siteCorrectsThePlateAndRequeries() throws Exception {
        Intent homeIntent = TestLogin.login("gd_site", "123456");
        Activity details = newBill(homeIntent, "粤A12345");
        details.findViewById(R.id.upd_carno).performClick();
        // Editing the plate also uses a popup window, found the same way as the cancel sheet.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        LicensePlateView plate = popup.getContentView().findViewById(R.id.upd_carno_dialog_no);
        // The plate view is emptied first, so it holds only the new plate.
        plate.clearEditText();
        plate.setEditContent("粤A54321");
        popup.getContentView().findViewById(R.id.upd_carno_dialog_confirm).performClick();
        TextView approval = details.findViewById(R.id.electronic_status_detail);
        // Confirming makes the screen query approval again for the new plate; the status text
        // changes only when that answer arrives, so the test waits on it.
        TestLogin.waitFor(() -> "未经核准车辆联单".equals(approval.getText().toString()));
        assertEquals("粤A54321", ((TextView) details.findViewById(R.id.photosign_electronic_details_carno)).getText().toString());

        ((EditText) details.findViewById(R.id.loading_capacity)).setText("10");
        press(details.findViewById(R.id.photosign_details_upload));
        wentHome(details);
        assertEquals("粤A54321", state.gdBills.get(0).get("trafficNo").getAsString());
        // The unapproved plate is sent with trafficApplyStatus 0.
        assertEquals(0, state.gdBills.get(0).get("trafficApplyStatus").getAsInt());
    }

    /** Opens the gd home on the bill list (tab 2) and the first bill of the tab the list opens on. */
    static Activity openFirstListedBill(Intent homeIntent) throws Exception {
        // The login's messageInfo is set to tab "2" and put into a copy of the login intent, so
        // this home opens on the bill list.
        GdMessageInfo info = (GdMessageInfo) homeIntent.getSerializableExtra("messageInfo");
        info.setTabType("2");
        Activity home = Robolectric.buildActivity(HomeActivity.class, new Intent(homeIntent).putExtra("messageInfo", info)).setup().get();
        // The list fills asynchronously; the wait ends once an adapter is set and holds more than
        // two rows.
        TestLogin.waitFor(() -> {
            ListView list = home.findViewById(R.id.gd_electronic_search_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 2;
        });
        ListView list = home.findViewById(R.id.gd_electronic_search_view);
        // Clicks position 1 with id 1 and no row view, so the item listener must work without the
        // view argument.
        list.performItemClick(null, 1, 1);
        Intent details = TestLogin.nextStarted(home);
        assertEquals(PhotoSignBillDetailsActivity.class.getName(), details.getComponent().getClassName());
        return Robolectric.buildActivity(PhotoSignBillDetailsActivity.class, details).setup().get();
    }

    /** Signs 粤A12345 out with the given load, as in the first job. */
    static void signOut(Intent homeIntent, String load) throws Exception {
        // Leaves one signed-out bill on the backend, which becomes the listed bill in the modify
        // test.
        Activity details = newBill(homeIntent, "粤A12345");
        ((EditText) details.findViewById(R.id.loading_capacity)).setText(load);
        press(details.findViewById(R.id.photosign_details_upload));
        wentHome(details);
    }

    @Test
    public void siteModifiesAnExitedBill() throws Exception {
        Intent homeIntent = TestLogin.login("gd_site", "123456");
        signOut(homeIntent, "10");
        Activity details = openFirstListedBill(homeIntent);
        // After sign-out the bill reads "已出场", and the cancel button is relabelled "修改".
        assertEquals("已出场", ((TextView) details.findViewById(R.id.electronic_status)).getText().toString());
        TextView modify = details.findViewById(R.id.photosign_details_cancel);
        assertEquals("修改", modify.getText().toString());
        ((EditText) details.findViewById(R.id.loading_capacity)).setText("12.5");
        modify.performClick();
        // 修改 first asks for confirmation in an AlertDialog that names the bill number.
        Dialog ask = ShadowAlertDialog.getLatestAlertDialog();
        String billNo = state.gdBills.get(0).get("billNo").getAsString();
        assertEquals("确认对联单" + billNo + "进行修改？", ((TextView) ask.findViewById(R.id.dialog_message_info)).getText().toString());
        ask.findViewById(R.id.dialog_confirm).performClick();
        assertEquals("2", wentHome(details).getTabType());
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        JsonObject bill = state.gdBills.get(0);
        // The modification sets modifyFlag 1, keeps billNodeStatus 1, and appends a second node
        // after the creation node.
        assertEquals(1, bill.get("modifyFlag").getAsInt());
        assertEquals(12.5, bill.get("loadAmount").getAsDouble(), 0);
        assertEquals(1, bill.get("billNodeStatus").getAsInt());
        assertEquals("车辆排放端新增;车辆排放端二次修改;", nodeRemarks(state));
    }
}
