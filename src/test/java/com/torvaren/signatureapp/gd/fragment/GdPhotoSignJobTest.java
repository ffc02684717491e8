/*
 * Checks the gd photo-sign tab against the backend: the daily and total statistics it reads, and
 * the electronic-fence banner. signed() puts a signed-out bill of gd_site straight into the
 * backend's bill list, so the counts change without going through the UI. The tab reads the counts
 * again each time it is shown. The fence test feeds a location through the LocationManager shadow
 * and advances the main looper so the fragment's periodic report runs.
 */
package com.torvaren.signatureapp.gd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kernal.plateid.activity.PlateidCameraActivity;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.TestBackend;
import com.torvaren.signatureapp.TestLogin;
import com.torvaren.signatureapp.gd.activity.HomeActivity;
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;
import com.torvaren.signatureapp.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/** On the gd photo-sign tab: INI_INDEX_COUNT statistics and the FENCE_JUDGE check. */
@RunWith(RobolectricTestRunner.class)
public class GdPhotoSignJobTest {

    private BackendServer.State state;

    @Before
    public void backend() throws Exception {
        state = TestBackend.fresh();
    }

    /**
     * Builds a bill with trafficType 1, billNodeStatus 1 and an outTime of the current moment in
     * "yyyy-MM-dd HH:mm:ss", so it counts among today's bills.
     */
    private void signed(double amount) {
        JsonObject b = new JsonObject();
        b.addProperty("outUserId", "gd_site");
        b.addProperty("trafficType", 1);
        b.addProperty("billNodeStatus", 1);
        b.addProperty("loadAmount", amount);
        b.addProperty("outTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        synchronized (state.gdBills) {
            state.gdBills.add(b);
        }
    }

    @Test
    public void siteCountsChangeAfterSigningAndTodayOpensBillList() throws Exception {
        signed(12.5);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, TestLogin.login("gd_site", "123456")).setup().get();
        TextView amount = home.findViewById(R.id.ebillAmount);
        // Statistics arrive asynchronously; with one bill of 12.5, the amount reads "12.5", the
        // unit "方" and the day count "1".
        TestLogin.waitFor(() -> "12.5".equals(amount.getText().toString()));
        assertEquals("方", ((TextView) home.findViewById(R.id.ebillAmount_unit)).getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.ebillCountDay)).getText().toString());

        // After a second bill of 10, leaving for My and coming back makes the tab query again:
        // amount 12.5 + 10 = 22.5, total count 2.
        signed(10);
        home.findViewById(R.id.content_rb_my).performClick();
        home.findViewById(R.id.content_rb_photosign).performClick();
        TestLogin.waitFor(() -> "22.5".equals(amount.getText().toString()));
        assertEquals("2", ((TextView) home.findViewById(R.id.ebillCount)).getText().toString());

        // Drains a start left from earlier, so the next read is the one from the today tile.
        Shadows.shadowOf(home).getNextStartedActivity();
        home.findViewById(R.id.linear_today_ebillCount).performClick();
        Intent list = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), list.getComponent().getClassName());
        // The today tile opens a new home on tab "2", the bill list.
        assertEquals("2", ((GdMessageInfo) list.getSerializableExtra("messageInfo")).getTabType());
    }

    @Test
    public void fenceJudgeOfTheFixMarksTheSiteAndOpensThePlateCamera() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, TestLogin.login("gd_site", "123456")).setup().get();
        TextView banner = home.findViewById(R.id.weilan_info);
        // The banner is empty before any location is reported.
        assertEquals("", banner.getText().toString());
        LocationManager manager = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(113.3245);
        fix.setLatitude(23.1291);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        // A GPS location at longitude 113.3245, latitude 23.1291, 10 m accuracy, timed now.
        Shadows.shadowOf(manager).simulateLocation(fix);
        ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS); // the fragment's location client reports every 50 s
        // The banner is set once the fence judge answers for this location, and the location is
        // also written into the intent's messageInfo, which starts with "113.324".
        TestLogin.waitFor(() -> "已进入工地绘制的电子围栏范围".equals(banner.getText().toString()));
        assertTrue(((GdMessageInfo) home.getIntent().getSerializableExtra("messageInfo")).getLongitudeAndLatitude().startsWith("113.324"));

        // With the site inside the fence, the photo button opens the plate camera.
        home.findViewById(R.id.photo_sign_btn).performClick();
        assertEquals(PlateidCameraActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
