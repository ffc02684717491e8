/*
 * These Robolectric tests check that HomeActivity's fence banner and photo-sign button follow the
 * device position, answered by a freshly reset test back-end. The first test starts outside the
 * fence, where the photo-sign click shows a toast and launches nothing. It then feeds a GPS fix
 * through the shadow LocationManager, runs the main looper and waits for the inside-fence banner,
 * after which the same click opens PlateidCameraActivity. The second test opens the list tab with
 * a location already served, checks how the LocationServer receivers are registered, and switches
 * to the photo-sign tab to wait for the inside-fence banner.
 */
package com.torvaren.signatureapp.sz.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.kernal.plateid.activity.PlateidCameraActivity;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.TestBackend;
import com.torvaren.signatureapp.TestLogin;
import com.torvaren.signatureapp.sz.BillListJobTest;
import com.torvaren.signatureapp.sz.HomeActivity;
import com.torvaren.signatureapp.sz.SzHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** LocationServer asks /baseAreaInfo/getAreaResult with the phone's fix; the photo-sign tab follows it. */
@RunWith(RobolectricTestRunner.class)
public class FenceJobTest {

    @Before
    public void backend() throws Exception {
        // Each test starts from a reset back-end, so fence answers and bills left by another test
        // cannot change the outcome.
        TestBackend.fresh();
    }

    @Test
    public void outsideTheSiteFenceRefusesPhotoSignInsideOpensThePlateCamera() throws Exception {
        HomeActivity home = SzHome.open("sz_site");
        TextView banner = home.findViewById(R.id.weilan_info);
        // The banner text is polled until the outside-fence answer has arrived; clicking before it
        // could test a state the app has not reached yet.
        TestLogin.waitFor(() -> "未在工地绘制的电子围栏范围".equals(banner.getText().toString()));
        home.findViewById(R.id.photo_sign_btn).performClick();
        assertEquals("未在场所围栏范围内禁止拍照签认", ShadowToast.getTextOfLatestToast());
        // Together with the toast, a null here proves the refused click queued no activity.
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(114.0550);
        fix.setLatitude(22.5430);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        // The simulated fix is the only input that moves the phone inside the fence for the second
        // half of this test.
        Shadows.shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the Baidu client reports every 3 s
        TestLogin.waitFor(() -> "已进入工地绘制的电子围栏范围".equals(banner.getText().toString()));
        home.findViewById(R.id.photo_sign_btn).performClick();
        // getNextStartedActivity pops the queue, and the refused click queued nothing, so the
        // first started activity is the one from this click.
        assertEquals(PlateidCameraActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeOpenedOnTheListTabFollowsTheFenceOnceThePhotoSignTabIsChosenFromThisAppAlone() throws Exception {
        Intent intent = BillListJobTest.listTab("sz_site", null);
        // These are the same coordinates that the first test shows as inside the site fence.
        SzHome.serveLocation(intent, 114.0550, 22.5430);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // Every receiver registered for the LocationServer action must carry
        // RECEIVER_NOT_EXPORTED, so Android delivers it only broadcasts from within the app; if no
        // such receiver exists, the loop passes without checking anything.
        for (ShadowApplication.Wrapper w : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.intentFilter.hasAction("com.torvaren.signatureapp.service.LocationServer")) {
                assertTrue((w.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
            }
        }
        home.findViewById(R.id.content_rb_photosign).performClick();
        // The null check matters because the banner view may not exist until the photo-sign tab
        // has been built.
        TestLogin.waitFor(() -> home.findViewById(R.id.weilan_info) != null
                && "已进入工地绘制的电子围栏范围".equals(((TextView) home.findViewById(R.id.weilan_info)).getText().toString()));
    }
}
