/*
 * Exercises switch account and log out from the My tab of both homes, sz and gd, and the sz home's
 * login expiry. fromMyTab opens the My tab, waits for the row, clicks it and returns the screen it
 * started. Each sz test calls SzHome.serveLocation on the login intent before the sz home is
 * built. The gd test also checks that switching clears the saved account and token.
 */
package com.torvaren.signatureapp.sz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.TestBackend;
import com.torvaren.signatureapp.TestLogin;
import com.torvaren.signatureapp.gd.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** Switch account and log out from the My tab of each home; the sz home's 24-hour login expiry. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

    @Before
    public void backend() throws Exception {
        TestBackend.fresh();
    }

    /** Opens the My tab, clicks the given row and returns the screen it opens. */
    private static Intent fromMyTab(Activity home, int row) throws InterruptedException {
        home.findViewById(R.id.content_rb_my).performClick();
        // The My tab's rows exist only after the tab is shown, hence the wait before the click.
        TestLogin.waitFor(() -> home.findViewById(row) != null);
        home.findViewById(row).performClick();
        return Shadows.shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void szHomeSwitchesAccountAndLogsOut() throws Exception {
        Intent homeIntent = TestLogin.login("sz_site", "123456");
        SzHome.serveLocation(homeIntent);
        Activity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        // A fresh login makes the sz home start nothing on creation, unlike the expired case
        // below.
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());

        Intent switchTo = fromMyTab(home, R.id.switch_account);
        assertEquals(LoginActivity.class.getName(), switchTo.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, switchTo).setup().get();
        // Opened from switch account, the login screen shows a cancel button; pressing it finishes
        // the login screen and leaves the home in place.
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_cancel).getVisibility());
        login.findViewById(R.id.login_cancel).performClick();
        assertTrue(login.isFinishing());

        Intent out = fromMyTab(home, R.id.loginout);
        assertEquals(LoginActivity.class.getName(), out.getComponent().getClassName());
        // Logging out of the sz home passes no loginType.
        assertNull(out.getStringExtra("loginType"));
    }

    @Test
    public void gdHomeSwitchAccountForgetsTokenAndLogsOut() throws Exception {
        Intent homeIntent = TestLogin.login("gd_site", "123456");
        // Logging in saves the account name in SpUtils under "account".
        assertEquals("gd_site", SpUtils.getString(RuntimeEnvironment.getApplication(), "account"));
        Activity home = Robolectric.buildActivity(com.torvaren.signatureapp.gd.activity.HomeActivity.class, homeIntent).setup().get();

        Intent switchTo = fromMyTab(home, R.id.switch_account);
        assertEquals(LoginActivity.class.getName(), switchTo.getComponent().getClassName());
        // Switching from the gd home passes loginType "1" and empties both the saved account and
        // the access-token.
        assertEquals("1", switchTo.getStringExtra("loginType"));
        assertTrue(SpUtils.getString(RuntimeEnvironment.getApplication(), "account").isEmpty());
        assertTrue(SpUtils.getString(RuntimeEnvironment.getApplication(), "access-token").isEmpty());

        Intent out = fromMyTab(home, R.id.loginout);
        assertEquals(LoginActivity.class.getName(), out.getComponent().getClassName());
    }

    @Test
    public void szHomeSendsLoginOlderThan24HoursBackToLogin() throws Exception {
        Intent homeIntent = TestLogin.login("sz_site", "123456");
        // A login time 25 × 3600 × 1000 = 90,000,000 ms in the past is over 24 hours, so the sz
        // home shows "登录已过期" and starts the login screen as soon as it is built.
        SpUtils.put(RuntimeEnvironment.getApplication(), "loginTime", new Date(System.currentTimeMillis() - 25 * 3600 * 1000L));
        SzHome.serveLocation(homeIntent);
        Activity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        assertEquals("登录已过期", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
