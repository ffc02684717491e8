/*
 * Covers the offline path of the field unit's soil exception report. The test has the site sign a
 * bill out, then builds a new bill and a soil report with one photo. It cuts both the back-end and
 * the phone's network, so submitting keeps the report in SignatureDao and starts an
 * AutoUploadVehicleThread. It then restores a back-end holding the same bill and tokens, brings
 * the network back and interrupts the thread to wake it. It checks that the pending row is gone,
 * the bill carries the report and its JPEG, and the 待上传 tab lists nothing. The @After interrupts a
 * still-live uploader and resets the back-end, so later tests start clean.
 */
package com.torvaren.signatureapp.gd.activity.photoSign;

import static com.torvaren.signatureapp.gd.activity.photoSign.FieldTruckBillJobTest.takePhoto;
import static com.torvaren.signatureapp.gd.activity.photoSign.SiteTruckBillJobTest.newBill;
import static com.torvaren.signatureapp.gd.activity.photoSign.SiteTruckBillJobTest.press;
import static com.torvaren.signatureapp.gd.activity.photoSign.SiteTruckBillJobTest.signOut;
import static com.torvaren.signatureapp.gd.activity.photoSign.SiteTruckBillJobTest.wentHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.TestBackend;
import com.torvaren.signatureapp.TestLogin;
import com.torvaren.signatureapp.gd.activity.HomeActivity;
import com.torvaren.signatureapp.gd.databaseHelper.SignatureDao;
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;
import com.torvaren.signatureapp.gd.thread.AutoUploadVehicleThread;
import com.torvaren.signatureapp.stub.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/** gd: a soil exception report saved on the phone without network goes up in the background once it is back. */
@RunWith(RobolectricTestRunner.class)
public class PendingBillUploadJobTest {

    private Thread uploader;

    @After
    public void stopUploader() throws Exception {
        // Only a thread that is still running is interrupted; a test that never found one leaves
        // this null.
        if (uploader != null && uploader.isAlive()) {
            uploader.interrupt();
        }
        TestBackend.fresh();
    }

    /** The thread the soil screen started. */
    private static Thread startedUploader() {
        // The thread is found by scanning every live thread for an AutoUploadVehicleThread; the
        // first match is returned, or null if none is alive.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof AutoUploadVehicleThread && t.isAlive()) {
                return t;
            }
        }
        return null;
    }

    /** Waits until the pending rows are as expected and the thread sleeps before its next pass. */
    private static void waitForPass(Thread thread, SignatureDao dao, int expected) throws Exception {
        // A pass counts as done when getLocalBillVoList("2") has the expected size and the thread
        // is TIMED_WAITING with a method starting with sleep at the top of its stack, so a timed
        // wait elsewhere is not taken for the pause between passes.
        TestLogin.waitFor(() -> dao.getLocalBillVoList("2").size() == expected && thread.getState() == Thread.State.TIMED_WAITING
                && thread.getStackTrace().length > 0 && thread.getStackTrace()[0].getMethodName().startsWith("sleep"));
    }

    /** The bill lists the home holds (each tab's result adds one; the earlier ones are hidden). */
    private static List<ListView> lists(View view, List<ListView> found) {
        // Walks the view tree depth first and collects every view with the list id, hidden ones
        // included, in tree order.
        if (view.getId() == R.id.gd_electronic_search_view) {
            found.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /**
     * Rows of the 待上传 tab of the field user's bill list (besides the list's header and footer); the list of the tab
     * it opens on comes first when the back-end answers.
     */
    private static int pendingListed(Intent homeIntent, int opening) throws Exception {
        // A copy of the login's messageInfo is given tab type "2", the same tab type the soil
        // submit is expected to return home with.
        GdMessageInfo info = (GdMessageInfo) homeIntent.getSerializableExtra("messageInfo");
        info.setTabType("2");
        Activity home = Robolectric.buildActivity(HomeActivity.class, new Intent(homeIntent).putExtra("messageInfo", info)).setup().get();
        // Waits until the 待上传 button exists and exactly opening lists are present; the caller
        // passes 0 while the back-end is down and 1 once it answers.
        TestLogin.waitFor(() -> home.findViewById(R.id.tobeupload_btn) != null && lists(home.getWindow().getDecorView(), new ArrayList<>()).size() == opening);
        home.findViewById(R.id.tobeupload_btn).performClick();
        // Pressing 待上传 adds one list after the opening ones, so index opening is the pending tab's
        // list.
        TestLogin.waitFor(() -> lists(home.getWindow().getDecorView(), new ArrayList<>()).size() == opening + 1);
        List<ListView> found = lists(home.getWindow().getDecorView(), new ArrayList<>());
        // The adapter counts the header and footer with the rows, so 2 is subtracted; one pending
        // row gives 3 - 2 = 1.
        return found.get(opening).getAdapter().getCount() - 2;
    }

    @Test
    public void soilReportKeptOfflineGoesUpWhenTheNetworkIsBack() throws Exception {
        BackendServer.State state = TestBackend.fresh();
        // The site account signs a bill out first, passing "10"; that bill is the one the field
        // unit's new bill works on, kept later as held.
        signOut(TestLogin.login("gd_site", "123456"), "10");
        Intent homeIntent = TestLogin.login("gd_field_unit", "123456");
        Activity details = newBill(homeIntent, "粤A12345");
        details.findViewById(R.id.soil_exception_details_upload).performClick();
        Activity soil = Robolectric.buildActivity(SoilExceptionDetailsActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        soil.findViewById(R.id.image_edit_container_add).performClick();
        // The add button starts the camera for a result; takePhoto supplies the picture and an
        // empty RESULT_OK intent completes it.
        Intent camera = shadowOf(soil).getNextStartedActivityForResult().intent;
        takePhoto(soil, camera);
        shadowOf(soil).receiveResult(camera, Activity.RESULT_OK, new Intent());
        ((EditText) soil.findViewById(R.id.soil_exception_note)).setText("夹杂生活垃圾");

        // no network: the phone has none and the back-end cannot be reached
        JsonObject held = state.gdBills.get(0);
        // The site's bill and the login tokens are kept before the back-end stops, so a new
        // back-end can later be given the same state.
        Map<String, String> tokens = state.tokens;
        // Two cuts are made: stopping the back-end makes it unreachable, and a null active network
        // makes the phone report none, which gives the 无网络连接 toast.
        BackendServer.stop();
        ConnectivityManager cm = (ConnectivityManager) soil.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored later.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        press(soil.findViewById(R.id.soil_exception_submit));
        // Even offline, submitting returns home with tab type "2".
        assertEquals("2", wentHome(soil).getTabType());
        assertEquals("无网络连接", ShadowToast.getTextOfLatestToast());
        SignatureDao dao = new SignatureDao(soil);
        uploader = startedUploader();
        assertTrue(uploader != null);
        // Exactly one pending row, with the thread asleep, before the network comes back.
        waitForPass(uploader, dao, 1);
        // With the back-end down the opening tab adds no list, so opening is 0.
        assertEquals(1, pendingListed(homeIntent, 0));

        // the network is back (the back-end holds the site's bill as before); the next pass sends the report
        state = TestBackend.fresh();
        state.gdBills.add(held);
        state.tokens.putAll(tokens);
        shadowOf(cm).setActiveNetworkInfo(network);
        // Interrupting the sleep makes the thread start its next pass now instead of after its own
        // pause.
        uploader.interrupt();
        waitForPass(uploader, dao, 0);
        // Once no rows are pending, a second interrupt must end the thread; join gives it up to
        // 5000 ms.
        uploader.interrupt();
        uploader.join(5000);
        assertFalse(uploader.isAlive());

        JsonObject bill = state.gdBills.get(0);
        // The upload must leave billNodeStatus 4, soilFlag 1, the typed remark and the field unit
        // as disUserId.
        assertEquals(4, bill.get("billNodeStatus").getAsInt());
        assertEquals(1, bill.get("soilFlag").getAsInt());
        assertEquals("夹杂生活垃圾", bill.get("soilRemark").getAsString());
        assertEquals("gd_field_unit", bill.get("disUserId").getAsString());
        int soilPhotos = 0;
        // Only images with posType 3 are counted; each must decode to bytes starting FF D8, the
        // JPEG start-of-image marker, so the photo went up as image data.
        for (JsonElement img : bill.getAsJsonArray("imgList")) {
            if (img.getAsJsonObject().get("posType").getAsInt() == 3) {
                byte[] jpeg = Base64.getDecoder().decode(img.getAsJsonObject().get("imgData").getAsString());
                assertEquals((byte) 0xFF, jpeg[0]);
                assertEquals((byte) 0xD8, jpeg[1]);
                soilPhotos++;
            }
        }
        assertEquals(1, soilPhotos);
        // Now that the back-end answers, the opening tab's list comes first, so opening is 1, and
        // the pending list has no rows.
        assertEquals(0, pendingListed(homeIntent, 1));
    }
}
