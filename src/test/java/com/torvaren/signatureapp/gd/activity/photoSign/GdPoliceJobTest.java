/*
 * Drives the police user's plate lookup against a fresh back-end state. The test seeds two bills
 * for one plate and logs in. confirm then walks from the home tab's photo button through the plate
 * camera screen to the confirm screen. A known plate must open the details of the newer bill,
 * whose 查看轨迹 button starts the track screen with the plate. An unknown plate must only raise a
 * dialog, read through dialogText, and leave the seeded bills as they were. confirm is static so
 * other tests can reuse it; each screen is built from the intent the previous one started.
 */
package com.torvaren.signatureapp.gd.activity.photoSign;

import static org.junit.Assert.assertEquals;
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
import com.torvaren.signatureapp.gd.activity.HomeActivity;
import com.torvaren.signatureapp.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** gd: the POLICE user scans a plate and sees its latest bill and track, or that it has none. */
@RunWith(RobolectricTestRunner.class)
public class GdPoliceJobTest {

    /**
     * Back-end data of the current test; the seeding loop adds to its gdBills list and the last
     * assertion reads that list back.
     */
    private BackendServer.State state;

    @Before
    public void backend() throws Exception {
        // A new state before every test, so bills seeded by one test never reach the next.
        state = TestBackend.fresh();
    }

    /** 拍照识别 on the home tab, the plate typed on the camera stand-in, 确认 on the confirm screen. */
    static Activity confirm(Activity home, String plate) throws Exception {
        // Pressing the photo button only starts the camera screen; the next started intent is
        // checked to be that screen before it is built from that same intent.
        home.findViewById(R.id.photo_sign_btn).performClick();
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(PlateidCameraActivity.class.getName(), camera.getComponent().getClassName());
        Activity cam = Robolectric.buildActivity(PlateidCameraActivity.class, camera).setup().get();
        // The camera screen's content root is read by position: child 0 is used as the plate field
        // and child 1 as the button that returns it, so reordering that layout breaks this helper.
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) cam.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText(plate);
        root.getChildAt(1).performClick();
        // Handing the camera screen's result intent back to home as RESULT_OK is what makes home
        // start the confirm screen checked next.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, shadowOf(cam).getResultIntent());
        Intent confirm = TestLogin.nextStarted(home);
        assertEquals(PhotoSignCarNoConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        // The confirm screen is built from home's intent and 确认 is pressed; the caller then reads
        // either what c starts next or the dialog it shows.
        Activity c = Robolectric.buildActivity(PhotoSignCarNoConfirmActivity.class, confirm).setup().get();
        c.findViewById(R.id.photosigncarnoconfirm_confirmbtn).performClick();
        return c;
    }

    /**
     * Gives the latest dialog's message text, or an empty string when no dialog was shown or it
     * lacks that view, so a polled comparison never meets null.
     */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : dialog.getWindow().getDecorView().findViewById(R.id.dialog_message_info);
        return text == null ? "" : text.getText().toString();
    }

    @Test
    public void policeSeesLatestBillAndTrackOrNoBill() throws Exception {
        // Bill times use the back-end's date pattern, to the second.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = 1; i <= 2; i++) {
            JsonObject b = new JsonObject();
            b.addProperty("billNo", "GDP" + i);
            b.addProperty("trafficNo", "粤A12345");
            b.addProperty("trafficType", 1);
            b.addProperty("billNodeStatus", 1);
            b.addProperty("tranName", "广州某运输公司");
            b.addProperty("outUserId", "gd_site");
            // outTime is (4 - i) hours before now: 3 hours ago for GDP1 and 2 hours ago for GDP2,
            // so GDP2 is the latest and is the bill the details screen must show.
            b.addProperty("outTime", f.format(new Date(System.currentTimeMillis() - (4 - i) * 3600000L)));
            state.gdBills.add(b);
        }
        // The intent returned by login is used as the home screen's launch intent.
        Activity home = Robolectric.buildActivity(HomeActivity.class, TestLogin.login("gd_police", "123456")).setup().get();

        Activity c = confirm(home, "粤A12345");
        Intent details = TestLogin.nextStarted(c);
        assertEquals(PhotoSignBillDetailsActivity.class.getName(), details.getComponent().getClassName());
        Activity d = Robolectric.buildActivity(PhotoSignBillDetailsActivity.class, details).setup().get();
        // Seeing GDP2 rather than GDP1 proves the bill with the newest outTime is chosen when a
        // plate has several.
        assertEquals("GDP2", ((TextView) d.findViewById(R.id.ebillId)).getText().toString());
        assertEquals("广州某运输公司", ((TextView) d.findViewById(R.id.construction_unit)).getText().toString());
        TextView track = d.findViewById(R.id.photosign_details_upload);
        assertEquals("查看轨迹", track.getText().toString());
        // the button ignores a press within a second of the last one in the JVM (CommonUtil.isFastClick)
        Thread.sleep(1000);
        track.performClick();
        // The track screen must be started with the scanned plate under the car_no extra.
        Intent view = shadowOf(d).getNextStartedActivity();
        assertEquals(TrackViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("粤A12345", view.getStringExtra("car_no"));

        // A second lookup from the same home with a plate that has no bill; here nothing is read
        // from c, only the dialog text.
        confirm(home, "粤A99999");
        TestLogin.waitFor(() -> dialogText().equals("粤A99999未有生成联单信息."));
        // The lookup must neither add nor remove bills: the two seeded ones remain.
        assertEquals(2, state.gdBills.size());
    }
}
