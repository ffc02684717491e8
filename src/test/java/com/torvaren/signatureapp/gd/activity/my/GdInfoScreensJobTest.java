/*
 * Checks the information screens reached from the My tab of the gd home for the gd_site user. Each
 * row click must start the expected activity, which is then built and read: the project name and
 * address, the app version, the problems page, the guide tabs and the policy web page. The test
 * clears the started intents once after switching tabs, so each open reads only the intent its own
 * click produced.
 */
package com.torvaren.signatureapp.gd.activity.my;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.TestBackend;
import com.torvaren.signatureapp.TestLogin;
import com.torvaren.signatureapp.gd.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** On gd: the information screens and the policy page opened from the My tab. */
@RunWith(RobolectricTestRunner.class)
public class GdInfoScreensJobTest {

    @Before
    public void backend() throws Exception {
        // The state is not kept; a fresh backend still supplies the project data and the policy
        // page.
        TestBackend.fresh();
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so consecutive opens don't see each
     * other's intents; the class check fails fast if a row starts the wrong screen.
     */
    private static <T extends Activity> T open(HomeActivity home, int row, Class<T> cls) {
        home.findViewById(row).performClick();
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    @Test
    public void projectAboutProblemsGuidePagesAndPolicy() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, TestLogin.login("gd_site", "123456")).setup().get();
        home.findViewById(R.id.content_rb_my).performClick();
        // The My tab builds its rows asynchronously; waiting for the policy row ensures every row
        // below exists.
        TestLogin.waitFor(() -> home.findViewById(R.id.layout_policy_show) != null);
        // Intents started while logging in or switching tabs would otherwise be returned by the
        // first open.
        Shadows.shadowOf(home).clearNextStartedActivities();

        MyProjectShowActivity project = open(home, R.id.layout_my_headport, MyProjectShowActivity.class);
        assertEquals("天河区住宅工程", ((TextView) project.findViewById(R.id.text_project_name)).getText().toString());
        assertEquals("广州市天河区", ((TextView) project.findViewById(R.id.text_project_address)).getText().toString());
        AboutUsActivity about = open(home, R.id.layout_about_us, AboutUsActivity.class);
        assertEquals("Version 1.0.1", ((TextView) about.findViewById(R.id.textview_appversion)).getText().toString());
        open(home, R.id.layout_common_problem, CommonProblemActivity.class);

        OperationalGuidelinesActivity guide = open(home, R.id.layout_operational_guidelines, OperationalGuidelinesActivity.class);
        List<String> pages = new ArrayList<>();
        // Each guide tab is clicked in turn and the looper is idled so the fragment switch
        // completes before the visible fragments are listed.
        for (int tab : new int[]{R.id.og_vehicle_emission, R.id.og_vehicle_consumption, R.id.og_ship_emission, R.id.og_ship_consumption, R.id.og_user_login}) {
            guide.findViewById(tab).performClick();
            ShadowLooper.idleMainLooper();
            for (Fragment f : guide.getSupportFragmentManager().getFragments()) {
                if (!f.isHidden() && f.getView() != null) {
                    pages.add(f.getClass().getSimpleName());
                }
            }
        }
        // One name per tab proves that exactly one fragment is visible after each click, and in
        // tab order.
        assertEquals("[VehicleEmissionsFragment, VehicleConsumptionFragment, ShipEmissionFragment, ShipConsumptionFragment, UserLoginFragment]", pages.toString());

        PolicyShowActivity policy = open(home, R.id.layout_policy_show, PolicyShowActivity.class);
        WebView web = policy.findViewById(R.id.policy_show_webview);
        // The policy URL is built from the backend.port system property, so the page is served by
        // the local stub backend.
        assertEquals("http://127.0.0.1:" + Integer.getInteger("backend.port") + "/policy/", Shadows.shadowOf(web).getLastLoadedUrl());
    }
}
