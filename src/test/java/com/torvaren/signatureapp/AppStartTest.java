/*
 * Checks that a cold start reaches the login screen. launch resolves the launcher activity the way
 * Android would and drives it through its lifecycle, then the test inspects the app object and the
 * login form. Other tests reuse launch as their entry point.
 */
package com.torvaren.signatureapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.torvaren.signatureapp.sz.LoginActivity;
import com.torvaren.signatureapp.sz.MapApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Android's start: the manifest's Application, then its MAIN/LAUNCHER activity. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Limiting the intent to the app's own package keeps resolution from picking a launcher
        // activity of another package.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and making it visible, so its
        // views are laid out and readable when it returns.
        return Robolectric.buildActivity(cls, main).setup().get();
    }

    @Test
    public void startOpensLoginScreenWithItsFields() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MapApplication);
        Activity activity = launch();
        assertTrue(activity instanceof LoginActivity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.username).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pwd).getVisibility());
        // nothing typed yet: the login button stays disabled
        assertFalse(activity.findViewById(R.id.login_btn).isEnabled());
    }
}
