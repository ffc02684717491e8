/*
 * Follows the traffic-police lookup. The scan button starts the plate camera, which takes a typed
 * plate; the confirm screen passes it on, and the details screen shows the latest bill for that
 * plate from the BackendServer. lookUp walks this chain by building each started activity from its
 * intent. dialogText reads the newest dialog's message so tests can wait for it.
 */
package com.torvaren.signatureapp.sz.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kernal.plateid.activity.PlateidCameraActivity;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.TestBackend;
import com.torvaren.signatureapp.TestLogin;
import com.torvaren.signatureapp.stub.BackendServer;
import com.torvaren.signatureapp.sz.HomeActivity;
import com.torvaren.signatureapp.sz.activity.photosign.PhotoSignCarNoConfirmActivity;
import com.torvaren.signatureapp.sz.activity.photosign.PhotoSignElectronicDetailsActivity;
import com.torvaren.signatureapp.sz.activity.photosign.TrackViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PoliceJobTest {

    private BackendServer.State state;

    @Before
    public void backend() throws Exception {
        state = TestBackend.fresh();
    }

    /** 拍照识别 on the police tab, the plate typed on the camera stand-in, 确认 on the confirm screen. */
    static Activity lookUp(Activity home, String plate) throws Exception {
        home.findViewById(R.id.traffic_police_scan_btn).performClick();
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(PlateidCameraActivity.class.getName(), camera.getComponent().getClassName());
        // Each screen is built from the very intent the previous one started, so it receives the
        // same extras.
        Activity cam = Robolectric.buildActivity(PlateidCameraActivity.class, camera).setup().get();
        // The camera screen's content root is a LinearLayout whose first child is the plate field
        // and whose second is the button that sets the result.
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) cam.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText(plate);
        root.getChildAt(1).performClick();
        // The camera's result intent is handed to the home screen by hand, since the separately
        // built activities share no result path.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, shadowOf(cam).getResultIntent());
        Intent confirm = TestLogin.nextStarted(home);
        assertEquals(PhotoSignCarNoConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        Activity c = Robolectric.buildActivity(PhotoSignCarNoConfirmActivity.class, confirm).setup().get();
        c.findViewById(R.id.photosigncarnoconfirm_confirmbtn).performClick();
        Intent details = TestLogin.nextStarted(c);
        assertEquals(PhotoSignElectronicDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Returns the details screen right after setup; callers wait for its fields to fill.
        return Robolectric.buildActivity(PhotoSignElectronicDetailsActivity.class, details).setup().get();
    }

    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog or no message view yields an empty string, so waitFor can compare without null
        // checks.
        TextView text = dialog == null ? null : dialog.getWindow().getDecorView().findViewById(R.id.dialog_message_info);
        return text == null ? "" : text.getText().toString();
    }

    @Test
    public void policeSeesLatestBillAndTrackOrNoBill() throws Exception {
        JsonObject bill = new JsonObject();
        bill.addProperty("ebillId", "EBP1");
        bill.addProperty("vehicleNo", "粤B12345");
        bill.addProperty("status", 1);
        bill.addProperty("constructSiteName", "福田区住宅工程");
        // outTime is one hour before now.
        bill.addProperty("outTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 3600000)));
        state.truckBills.add(bill);
        Intent intent = TestLogin.login("sz_police", "123456");
        // The login intent carries the police user's data into HomeActivity.
        Activity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();

        Activity d = lookUp(home, "粤B12345");
        TestLogin.waitFor(() -> "福田区住宅工程".contentEquals(((TextView) d.findViewById(R.id.project_name)).getText()));
        // The details screen's upload button opens the track view for the plate, passed as car_no.
        d.findViewById(R.id.photosign_details_upload).performClick();
        Intent track = shadowOf(d).getNextStartedActivity();
        assertEquals(TrackViewActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("粤B12345", track.getStringExtra("car_no"));

        // A plate with no bill ends in a message dialog naming the plate, and the backend's list
        // still holds its single bill.
        lookUp(home, "粤B99999");
        TestLogin.waitFor(() -> dialogText().equals("粤B99999未有生成联单信息."));
        assertTrue(state.truckBills.size() == 1);
    }
}
