/*
 * Checks the My tab's version check against the backend's appVersion record. With a newer server
 * version the tab shows it, the update downloads, and installing starts an ACTION_VIEW Intent
 * whose package URI comes from the app's FileProvider. With an installed version set above the
 * server's, only a toast appears. press waits for a showing AlertDialog that has the named button
 * before clicking it, so each step of the dialog chain is reached in order.
 */
package com.torvaren.signatureapp.sz.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.TestBackend;
import com.torvaren.signatureapp.TestLogin;
import com.torvaren.signatureapp.sz.HomeActivity;
import com.torvaren.signatureapp.sz.SzHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/** The version check on the My tab, the download and the install offer through the FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateJobTest {

    @Before
    public void backend() throws Exception {
        TestBackend.fresh();
        // Cleared before every test so the install URI is built from this test's app directories.
        freshFileProvider();
    }

    /** FileProvider caches the roots of the first app directories it saw; Robolectric gives each test new ones. */
    public static void freshFileProvider() throws Exception {
        // sCache is a private static map of FileProvider; reflection clears it because the class
        // offers no reset.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Depth-first search of the view tree that returns the first Button whose text equals the
     * given text, or null if none does.
     */
    static Button button(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    public static void press(String text) throws InterruptedException {
        // A one-element array lets the lambda hand the found button out, since it cannot assign a
        // local.
        Button[] b = new Button[1];
        TestLogin.waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // A missing or hidden dialog counts as not found, so the wait keeps polling until the
            // button shows.
            b[0] = d == null || !d.isShowing() ? null : button(d.getWindow().getDecorView(), text);
            return b[0] != null;
        });
        b[0].performClick();
    }

    @Test
    public void newerVersionIsDownloadedAndOfferedForInstall() throws Exception {
        HomeActivity home = SzHome.open("sz_site");
        home.findViewById(R.id.content_rb_my).performClick();
        TestLogin.waitFor(() -> home.findViewById(R.id.app_version) != null
                && "检测到新版本V1.0.2".equals(((TextView) home.findViewById(R.id.app_version)).getText().toString()));

        home.findViewById(R.id.current_version).performClick();
        // Starts the download; its own dialog then offers install once the file is ready.
        press("立即更新");
        press("安装");
        Intent install = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.torvaren.signatureapp.fileprovider", install.getData().getAuthority());
        // The URI uses the app's FileProvider authority and points at the downloaded package file.
        assertTrue(install.getData().getPath().endsWith("dzld.apk"));
    }

    @Test
    public void serverVersionIsComparedPartByPart() throws Exception {
        TestBackend.fresh().data.getAsJsonObject("appVersion").addProperty("name", "dzld_V1.0.10.apk");
        // Installed version 1.1.0 against server V1.0.10: first parts 1 and 1 are equal, then 1
        // beats 0, so no update is offered.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.1.0";
        HomeActivity home = SzHome.open("sz_site");
        home.findViewById(R.id.content_rb_my).performClick();
        TestLogin.waitFor(() -> home.findViewById(R.id.app_version) != null
                && "V1.1.0".equals(((TextView) home.findViewById(R.id.app_version)).getText().toString()));
        home.findViewById(R.id.current_version).performClick();
        TestLogin.waitFor(() -> "已是最新版本无需更新".equals(ShadowToast.getTextOfLatestToast()));
    }
}
