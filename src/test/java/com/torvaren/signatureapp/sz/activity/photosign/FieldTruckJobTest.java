/*
 * Drives the field truck photo-sign flows under Robolectric against the BackendServer state
 * obtained in @Before. Each flow is a plate scan through PlateidCameraActivity, then the plate
 * confirm screen, then the bill details screen. The static helpers chain: details() builds on
 * scan(), and openFirstListed() and confirmDialog() follow a list tap or a 修改 press. The same
 * helpers serve the "sz_field_f01" and "sz_field_port" accounts. Every test reads its results back
 * from the truckBills and nodes lists of the shared state, so @After has to settle the app and end
 * its uploads before the next test's state replaces it.
 */
package com.torvaren.signatureapp.sz.activity.photosign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kernal.plateid.activity.PlateidCameraActivity;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.TestBackend;
import com.torvaren.signatureapp.TestLogin;
import com.torvaren.signatureapp.stub.BackendServer;
import com.torvaren.signatureapp.sz.HomeActivity;
import com.torvaren.signatureapp.sz.SzHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FieldTruckJobTest {

    /**
     * Backend state of the current test; exitedF01Bill seeds truckBills directly before any screen
     * loads it, and each test asserts on truckBills and nodes.
     */
    private BackendServer.State state;

    @Before
    public void backend() throws Exception {
        // A state is obtained per test, so asserted counts such as size() == 1 reflect only this
        // test's own actions.
        state = TestBackend.fresh();
    }

    @After
    public void endUploads() throws Exception {
        // Settling comes before ending uploads so work a test's last click started can finish
        // instead of reaching the next test's backend.
        TestLogin.settle();
        SzHome.endUploads();
    }

    /** Presses 拍照签认, types the plate on the camera stand-in and hands its result back. */
    public static Intent scan(Activity home, String plate) throws Exception {
        home.findViewById(R.id.photo_sign_btn).performClick();
        Intent camera = shadowOf(home).getNextStartedActivity();
        // The button must have started the plate camera; any other screen fails here before the
        // camera is built.
        assertEquals(PlateidCameraActivity.class.getName(), camera.getComponent().getClassName());
        // The camera is built from the very intent home started, so it sees the extras the app
        // sent.
        Activity cam = Robolectric.buildActivity(PlateidCameraActivity.class, camera).setup().get();
        // The camera's content root must hold the plate input as child 0 and the button that
        // returns the result as child 1; the casts below fail if that layout changes.
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) cam.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText(plate);
        root.getChildAt(1).performClick();
        // The camera's own result intent is handed back to home as RESULT_OK; the screen home
        // starts next is what callers get back.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, shadowOf(cam).getResultIntent());
        return TestLogin.nextStarted(home);
    }

    /** Scans the plate and confirms it: the field check and init run, the details screen opens. */
    static Activity details(Activity home, String plate) throws Exception {
        Intent confirm = scan(home, plate);
        assertEquals(PhotoSignFieldCarNoConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        Activity c = Robolectric.buildActivity(PhotoSignFieldCarNoConfirmActivity.class, confirm).setup().get();
        // The confirm click must lead to the details screen. In f01SignsTruckOutThenModifiesIt the
        // same click on a just-signed plate shows a dialog instead, so details() only suits a
        // plate with no recent bill.
        c.findViewById(R.id.field_photosigncarnoconfirm_confirmbtn).performClick();
        Intent details = TestLogin.nextStarted(c);
        assertEquals(PhotoSignFieldElectronicDetailsActivity.class.getName(), details.getComponent().getClassName());
        return Robolectric.buildActivity(PhotoSignFieldElectronicDetailsActivity.class, details).setup().get();
    }

    /** Picks the first entry of the list in the popup the app shows last. */
    static void pickFromPopup(int listId, int index) {
        // Only the most recent popup is reached, so this must directly follow the click that
        // opened the list; index picks the row, and every caller here passes 0.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = pop.getContentView().findViewById(listId);
        shadowOf(list).performItemClick(index);
    }

    /** Opens the bill list tab of the given home and clicks the first row of the tab it opens on. */
    static Activity openFirstListed(Activity home) throws Exception {
        home.findViewById(R.id.content_rb_electroniclist).performClick();
        // Waiting for more than one row guarantees that position 1, the row clicked next, exists.
        TestLogin.waitFor(() -> {
            ListView list = home.findViewById(R.id.electronic_search_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 1;
        });
        shadowOf((ListView) home.findViewById(R.id.electronic_search_view)).performItemClick(1);
        Intent details = TestLogin.nextStarted(home);
        // The started intent is built as the truck details screen without checking which class it
        // names.
        return Robolectric.buildActivity(PhotoSignFieldElectronicDetailsActivity.class, details).setup().get();
    }

    /** Clicks the confirm button of the app's latest dialog (tooltips_dialog). */
    static void confirmDialog() {
        // Takes whichever dialog was shown last, so it must follow the click that raised it; a
        // null dialog or one without dialog_confirm throws.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getWindow().getDecorView().findViewById(R.id.dialog_confirm).performClick();
    }

    /**
     * Returns "" when no dialog was shown or the latest lacks a message view, so waitFor
     * conditions using endsWith stay false instead of throwing.
     */
    static String dialogText() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : dialog.getWindow().getDecorView().findViewById(R.id.dialog_message_info);
        return text == null ? "" : text.getText().toString();
    }

    /** Fills the F01 form (load, planned field) as the user does. */
    static void fillF01(Activity d) {
        ((EditText) d.findViewById(R.id.field_loading_capacity)).setText("12");
        // The planned field is chosen from a popup list, not typed, so this click must open the
        // popup before its first entry is picked.
        d.findViewById(R.id.field_declare_consume).performClick();
        pickFromPopup(R.id.consumelist_view, 0);
    }

    /** An exited F01 bill of the plate on the stand-in, as an F01 sign leaves it. */
    void exitedF01Bill(String plate) {
        // Seeds the bill an F01 sign leaves (status 1, outTime set) so the port account finds a
        // bill for this plate; a plate without one is refused, as
        // f02CancelsAndRejectsPlateWithoutBill shows.
        com.google.gson.JsonObject b = new com.google.gson.JsonObject();
        b.addProperty("ebillId", "EBF01");
        b.addProperty("vehicleNo", plate);
        b.addProperty("status", 1);
        b.addProperty("userOperType", "3");
        b.addProperty("dumpType", 1);
        b.addProperty("outTime", "2020-01-01 08:00:00");
        b.addProperty("createUserId", "U1003");
        state.truckBills.add(b);
    }

    @Test
    public void f01SignsTruckOutThenModifiesIt() throws Exception {
        // Signs a truck out, has a repeat scan refused, then edits the loading capacity from the
        // list; the edit updates bill 0 and adds a second node.
        Activity home = SzHome.inside("sz_field_f01", 113.895, 22.525);
        Activity d = details(home, "粤B12345");
        fillF01(d);
        d.findViewById(R.id.field_photosign_details_upload).performClick();
        TestLogin.waitFor(() -> state.truckBills.size() == 1 && state.nodes.size() == 1);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, state.truckBills.get(0).get("status").getAsInt());
        assertEquals("宝安区消纳场", state.truckBills.get(0).get("signedFieldName").getAsString());
        assertEquals(1, state.nodes.get(0).get("operateType").getAsInt());
        // the same plate again within five minutes: the confirm screen says it already has a bill
        Intent confirm = scan(home, "粤B12345");
        Activity c = Robolectric.buildActivity(PhotoSignFieldCarNoConfirmActivity.class, confirm).setup().get();
        c.findViewById(R.id.field_photosigncarnoconfirm_confirmbtn).performClick();
        // The refusal is a dialog, not a new screen; endsWith leaves the start of the message
        // unchecked.
        TestLogin.waitFor(() -> dialogText().endsWith("已生成联单,无需重复拍照"));
        // 修改 of the exited bill from the list
        Activity m = openFirstListed(home);
        // Waiting for the planned field to show text means the bill has loaded before the capacity
        // is changed.
        TestLogin.waitFor(() -> ((TextView) m.findViewById(R.id.field_declare_consume)).getText().length() > 0);
        ((EditText) m.findViewById(R.id.field_loading_capacity)).setText("10");
        // On an exited bill this button acts as 修改 and asks for confirmation, which confirmDialog
        // answers.
        m.findViewById(R.id.field_photosign_details_cancel).performClick();
        confirmDialog();
        TestLogin.waitFor(() -> state.nodes.size() == 2);
        TestLogin.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10.0, state.truckBills.get(0).get("loadAmount").getAsDouble(), 0);
        assertEquals("2", state.truckBills.get(0).get("modityType").getAsString());
        assertEquals(5, state.nodes.get(1).get("operateType").getAsInt());
    }

    @Test
    public void f01CancelsWithReason() throws Exception {
        Activity home = SzHome.inside("sz_field_f01", 113.895, 22.525);
        Activity d = details(home, "粤B12345");
        fillF01(d);
        d.findViewById(R.id.field_photosign_details_cancel).performClick();
        pickFromPopup(R.id.cancelreasonlist_view, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cancelreason_dialog_confirm).performClick();
        TestLogin.waitFor(() -> state.truckBills.size() == 1 && state.nodes.size() == 1);
        assertEquals(2, state.truckBills.get(0).get("status").getAsInt());
        assertEquals(3, state.nodes.get(0).get("operateType").getAsInt());
    }

    @Test
    public void f01KeptLocallyWhenUnreachable() throws Exception {
        Activity home = SzHome.inside("sz_field_f01", 113.895, 22.525);
        Activity d = details(home, "粤B12345");
        fillF01(d);
        // With the backend stopped the upload fails, yet the screen still returns to HomeActivity
        // and the bill is expected in SignatureDao.
        BackendServer.stop();
        try {
            d.findViewById(R.id.field_photosign_details_upload).performClick();
            Intent next = TestLogin.nextStarted(d);
            assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            // Restarting in finally leaves a backend for @After and later tests even when an
            // assert fails.
            TestBackend.fresh();
        }
        assertEquals(1, new com.torvaren.signatureapp.sz.databaseHelper.SignatureDao(d).getAllSignature("5").size());
    }

    @Test
    public void f02SignsTruckInThenCorrectsWeights() throws Exception {
        // The seeded exited bill is what the port's scan finds; signing moves its status from 1 to
        // 3 and writes one node.
        exitedF01Bill("粤B12345");
        Activity home = SzHome.inside("sz_field_port", 113.895, 22.525);
        Activity d = details(home, "粤B12345");
        d.findViewById(R.id.field_photosign_details_upload).performClick();
        TestLogin.waitFor(() -> state.nodes.size() == 1 && state.truckBills.get(0).get("status").getAsInt() == 3);
        assertEquals(6, state.nodes.get(0).get("operateType").getAsInt());
        // the finished bill from the list: 修改 opens the weight dialog
        Activity m = openFirstListed(home);
        ((EditText) m.findViewById(R.id.field_in_weight)).setText("30");
        ((EditText) m.findViewById(R.id.field_out_weight)).setText("12");
        // For a finished bill 修改 opens the weight dialog; after confirming, the net weight is in
        // minus out, 30 − 12 = 18.
        m.findViewById(R.id.field_photosign_details_cancel).performClick();
        confirmDialog();
        TestLogin.waitFor(() -> "更新联单重量成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(18.0, state.truckBills.get(0).get("netWeight").getAsDouble(), 0);
        // decimal weights give the net weight as typed, not a float's rounding
        ((EditText) m.findViewById(R.id.field_out_weight)).setText("5.1");
        ((EditText) m.findViewById(R.id.field_in_weight)).setText("10.3");
        // The net weight is read right after setText, so it recomputes on each edit; with in 10.3
        // and out 5.1 it must show 5.2, whereas plain double subtraction gives 5.200000000000001.
        assertEquals("5.2", ((TextView) m.findViewById(R.id.field_net_weight)).getText().toString());
    }

    @Test
    public void f02IsToldWhenTheBillWasCancelledMeanwhile() throws Exception {
        exitedF01Bill("粤B12345");
        Activity d = details(SzHome.inside("sz_field_port", 113.895, 22.525), "粤B12345");
        state.truckBills.get(0).addProperty("status", 2); // cancelled at its source while the form is open
        // The bill was changed to status 2 after the form opened, so the refusal comes only at
        // submit, as a toast.
        d.findViewById(R.id.field_photosign_details_upload).performClick();
        TestLogin.waitFor(() -> "联单已取消，不能修改".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void f02CancelsAndRejectsPlateWithoutBill() throws Exception {
        exitedF01Bill("粤B12345");
        Activity home = SzHome.inside("sz_field_port", 113.895, 22.525);
        // This plate differs from the seeded bill's, so the confirm is refused with a toast naming
        // it and no details screen follows.
        Intent confirm = scan(home, "粤B54321");
        Activity c = Robolectric.buildActivity(PhotoSignFieldCarNoConfirmActivity.class, confirm).setup().get();
        c.findViewById(R.id.field_photosigncarnoconfirm_confirmbtn).performClick();
        TestLogin.waitFor(() -> "粤B54321无待确认的联单请确认车牌号后重试".equals(ShadowToast.getTextOfLatestToast()));
        // After that refusal, the same home still reaches the details screen for the seeded plate.
        Activity d = details(home, "粤B12345");
        d.findViewById(R.id.field_photosign_details_cancel).performClick();
        pickFromPopup(R.id.cancelreasonlist_view, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cancelreason_dialog_confirm).performClick();
        TestLogin.waitFor(() -> state.nodes.size() == 1);
        // A port cancel only adds a node; the bill stays at status 1, unlike the F01 cancel, which
        // sets it to 2.
        assertEquals(8, state.nodes.get(0).get("operateType").getAsInt());
        assertEquals(1, state.truckBills.get(0).get("status").getAsInt());
    }
}
