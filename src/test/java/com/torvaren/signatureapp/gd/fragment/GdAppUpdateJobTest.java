/*
 * Each test logs in as the gd site account and waits on the My tab until the version label shows
 * the server's newer V1.0.2. The download dialog's buttons are then pressed through
 * AppUpdateJobTest's helpers. archive() sets the installed app's signature and registers what the
 * shadow package manager reports for the downloaded file's path. The tests check the install
 * Intent, the refusal and deletion of an archive without the app's signature, and that a server
 * version of 1.0.10 is not treated as newer than an installed 1.1.0.
 */
package com.torvaren.signatureapp.gd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.widget.TextView;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.TestBackend;
import com.torvaren.signatureapp.TestLogin;
import com.torvaren.signatureapp.gd.activity.HomeActivity;
import com.torvaren.signatureapp.sz.fragment.AppUpdateJobTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** On gd: APK_GET_VERSION on the My tab, APK_DOWLOAD and the install offer through the FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class GdAppUpdateJobTest {

    @Before
    public void backend() throws Exception {
        TestBackend.fresh();
        // The install Intent's uri is built through the FileProvider, so it is set up fresh too.
        AppUpdateJobTest.freshFileProvider();
    }

    private static HomeActivity myTab() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, TestLogin.login("gd_site", "123456")).setup().get();
        home.findViewById(R.id.content_rb_my).performClick();
        // The version check runs in the background, so the test waits until the label announces
        // V1.0.2 as newer.
        TestLogin.waitFor(() -> home.findViewById(R.id.app_version) != null
                && "检测到新版本V1.0.2".equals(((TextView) home.findViewById(R.id.app_version)).getText().toString()));
        // Drops activities started during setup, so the next started activity is the install
        // Intent.
        Shadows.shadowOf(home).clearNextStartedActivities();
        return home;
    }

    /** What the package manager reads from the downloaded archive: signed as the app is, or not at all. */
    private static File archive(HomeActivity home, boolean signed) {
        // The path the download writes to; the archive info below is registered for exactly this
        // path.
        File apk = new File(home.getExternalFilesDir(null), "apk/dzld.apk");
        PackageManager pm = home.getPackageManager();
        Signature sig = new Signature(new byte[]{1, 2, 3});
        // The installed app gets the signature {1,2,3}. The archive carries the same one when
        // signed and none otherwise.
        Shadows.shadowOf(pm).getInternalMutablePackageInfo(home.getPackageName()).signatures = new Signature[]{sig};
        PackageInfo read = new PackageInfo();
        read.packageName = home.getPackageName();
        read.signatures = signed ? new Signature[]{sig} : null;
        Shadows.shadowOf(pm).setPackageArchiveInfo(apk.getPath(), read);
        return apk;
    }

    @Test
    public void newerVersionIsDownloadedAndOfferedForInstall() throws Exception {
        HomeActivity home = myTab();
        File apk = archive(home, true);
        home.findViewById(R.id.current_version).performClick();
        AppUpdateJobTest.press("立即更新");
        AppUpdateJobTest.press("安装");
        Intent install = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.torvaren.signatureapp.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("dzld.apk"));
        // The download wrote a non-empty file.
        assertTrue(apk.length() > 0);
    }

    @Test
    public void packageSignedOtherwiseIsRefusedAndDeleted() throws Exception {
        HomeActivity home = myTab();
        File apk = archive(home, false);
        home.findViewById(R.id.current_version).performClick();
        AppUpdateJobTest.press("立即更新");
        AppUpdateJobTest.press("安装");
        assertEquals("安装包校验失败！", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
        // The refused archive is also removed from storage.
        assertFalse(apk.exists());
    }

    @Test
    public void serverVersionIsComparedPartByPart() throws Exception {
        // The server offers 1.0.10 while the installed app is 1.1.0. Part by part, 1 equals 1,
        // then 0 < 1, so no update is flagged and the label shows the current V1.1.0.
        TestBackend.fresh().data.getAsJsonObject("appVersion").addProperty("name", "dzld_V1.0.10.apk");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.1.0";
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, TestLogin.login("gd_site", "123456")).setup().get();
        home.findViewById(R.id.content_rb_my).performClick();
        TestLogin.waitFor(() -> home.findViewById(R.id.app_version) != null
                && "V1.1.0".equals(((TextView) home.findViewById(R.id.app_version)).getText().toString()));
    }
}
