/*
 * Robolectric tests of logging in on both platforms, run against a fresh stub backend with the
 * app's runtime permissions granted. Some tests drive the login screen's fields and button
 * directly. Others use TestLogin.login and inspect the returned intent: the home or role-choice
 * activity it targets and the MessageInfo or GdMessageInfo extra it carries. The role-choice tests
 * then build that activity and check the intent each role button starts.
 */
package com.torvaren.signatureapp.sz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.torvaren.signatureapp.AppStartTest;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.TestBackend;
import com.torvaren.signatureapp.TestLogin;
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;
import com.torvaren.signatureapp.gd.utils.SpUtils;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.sz.service.LocationServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Log in (gd first, sz fallback, route by role) and role choice at a multi-role field. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Before
    public void backend() throws Exception {
        // Every test starts with a fresh backend, and storage, camera, location and phone-state
        // permissions are granted to the application before any screen is built.
        TestBackend.fresh();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    /** As Android does when sz HomeActivity binds LocationServer (Robolectric hands a null binder unless told). */
    private static String target(Intent intent) {
        // Class name of the activity an intent targets, compared against the expected home or
        // role-choice class.
        return intent.getComponent().getClassName();
    }

    @Test
    public void gdSiteUserLandsOnGdHomeAndPasswordIsRemembered() throws Exception {
        // Logs a gd account in through the real screen with remember-password ticked. The started
        // intent must target the gd HomeActivity with tab "1", user type 2 and the project's two
        // planned fields.
        Activity login = AppStartTest.launch();
        ((EditText) login.findViewById(R.id.username)).setText("gd_site");
        ((EditText) login.findViewById(R.id.pwd)).setText("123456");
        ((CheckBox) login.findViewById(R.id.rememberPassword)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        Intent home = TestLogin.nextStarted(login);
        assertEquals(com.torvaren.signatureapp.gd.activity.HomeActivity.class.getName(), target(home));
        GdMessageInfo info = (GdMessageInfo) home.getSerializableExtra("messageInfo");
        assertEquals("1", info.getTabType());
        assertEquals(Integer.valueOf(2), info.getUserType());
        assertEquals("GD-P001", info.getGdUserInfo().getProjNo());
        assertEquals(2, info.getGdUserInfo().getPlanXNFiledList().size());
        // The account is saved through SpUtils and the password in the default preferences, and
        // these fill the next login screen.
        assertEquals("gd_site", SpUtils.getString(RuntimeEnvironment.getApplication(), "account"));
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("123456", pref.getString("password", null));

        // the next start fills both fields from the remembered login
        Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A second LoginActivity must come up prefilled, with the box ticked and the button
        // enabled because both fields are non-empty.
        assertEquals("gd_site", ((EditText) again.findViewById(R.id.username)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.pwd)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.rememberPassword)).isChecked());
        assertTrue(again.findViewById(R.id.login_btn).isEnabled());
    }

    @Test
    public void szSiteUserFallsBackToCityPlatformWithoutRememberingPassword() throws Exception {
        // An sz account lands on the city HomeActivity; its MessageInfo carries consumeOrDischarge
        // 2 and the site's project, name and fence.
        Intent home = TestLogin.login("sz_site", "123456");
        assertEquals(HomeActivity.class.getName(), target(home));
        MessageInfo info = (MessageInfo) home.getSerializableExtra("messageInfo");
        assertEquals(Integer.valueOf(2), info.getConsumeOrDischarge());
        assertEquals("P1001", info.getProjectId());
        assertEquals("福田区住宅工程", info.getEgnrName());
        assertEquals("FENCE-P1001", info.getSignFence());
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Without remember-password the account is still saved, but rememberPwd is false and the
        // password is stored as an empty string; a loginTime object is saved as well.
        assertEquals("sz_site", pref.getString("account", null));
        assertFalse(pref.getBoolean("rememberPwd", true));
        assertEquals("", pref.getString("password", null));
        assertTrue(SpUtils.getObject(RuntimeEnvironment.getApplication(), "loginTime") != null);
    }

    @Test
    public void eachRoleLandsOnItsHomeOrRoleChoice() throws Exception {
        String gdHome = com.torvaren.signatureapp.gd.activity.HomeActivity.class.getName();
        // Each role's intent names its home class and an operation code. The gd fields give F02
        // and D01, and the sz fields give F01, F02 or D01 as dumprruckOrShip. consumeOrDischarge
        // is 4 for the F01 field, 12 for the wharf and 33 for police.
        Intent i = TestLogin.login("gd_field_port", "123456");
        assertEquals(gdHome, target(i));
        assertEquals("F02", ((GdMessageInfo) i.getSerializableExtra("messageInfo")).getOperationType());
        i = TestLogin.login("gd_field_unit", "123456");
        assertEquals(gdHome, target(i));
        assertEquals("D01", ((GdMessageInfo) i.getSerializableExtra("messageInfo")).getOperationType());

        i = TestLogin.login("sz_field_f01", "123456");
        MessageInfo info = (MessageInfo) i.getSerializableExtra("messageInfo");
        assertEquals(HomeActivity.class.getName(), target(i));
        assertEquals(Integer.valueOf(4), info.getConsumeOrDischarge());
        assertEquals("F01", info.getDumprruckOrShip());
        assertEquals("ZY1003", info.getFieldNo());
        i = TestLogin.login("sz_field_port", "123456");
        assertEquals(HomeActivity.class.getName(), target(i));
        assertEquals("F02", ((MessageInfo) i.getSerializableExtra("messageInfo")).getDumprruckOrShip());
        i = TestLogin.login("sz_field_unit", "123456");
        assertEquals(HomeActivity.class.getName(), target(i));
        assertEquals("D01", ((MessageInfo) i.getSerializableExtra("messageInfo")).getDumprruckOrShip());
        i = TestLogin.login("sz_wharf", "123456");
        info = (MessageInfo) i.getSerializableExtra("messageInfo");
        assertEquals(Integer.valueOf(12), info.getConsumeOrDischarge());
        assertEquals("MT1004", info.getFieldNo());
        i = TestLogin.login("sz_police", "123456");
        assertEquals(Integer.valueOf(33), ((MessageInfo) i.getSerializableExtra("messageInfo")).getConsumeOrDischarge());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndEmptyFieldKeepsButtonDisabled() throws Exception {
        Activity login = AppStartTest.launch();
        EditText user = login.findViewById(R.id.username);
        EditText pwd = login.findViewById(R.id.pwd);
        View button = login.findViewById(R.id.login_btn);
        user.setText("gd_site");
        // The button is enabled only while both fields are non-empty: a username alone leaves it
        // off, adding a password turns it on, and clearing the username turns it off again.
        assertFalse(button.isEnabled());
        pwd.setText("654321");
        assertTrue(button.isEnabled());
        user.setText("");
        assertFalse(button.isEnabled());

        // gd account: the provincial platform's message
        user.setText("gd_site");
        button.performClick();
        TestLogin.waitFor(() -> "用户密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // sz account: gd says it doesn't exist, the city platform's message
        user.setText("sz_site");
        button.performClick();
        TestLogin.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login never starts another activity.
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void multiRoleFieldChoosesTrucksOrShips() throws Exception {
        // sz: a wharf field (fieldType 2)
        Intent choice = TestLogin.login("sz_field_wharf", "123456");
        // fieldType 2 sends the sz account to role choice, where the ship button gives D02 with
        // tab "1" and the truck button gives D01.
        assertEquals(com.torvaren.signatureapp.sz.activity.RoleSelectionActivity.class.getName(), target(choice));
        Activity roles = Robolectric.buildActivity(com.torvaren.signatureapp.sz.activity.RoleSelectionActivity.class, choice).setup().get();
        roles.findViewById(R.id.role_ship).performClick();
        Intent home = Shadows.shadowOf(roles).getNextStartedActivity();
        MessageInfo info = (MessageInfo) home.getSerializableExtra("messageInfo");
        assertEquals(HomeActivity.class.getName(), target(home));
        assertEquals("D02", info.getDumprruckOrShip());
        assertEquals("1", info.getTabType());
        // The intent passes through SzHome.serveLocation before the city HomeActivity is built,
        // and the built screen must not be finishing.
        SzHome.serveLocation(home);
        assertFalse(Robolectric.buildActivity(HomeActivity.class, home).setup().get().isFinishing());
        roles.findViewById(R.id.role_dumprruck).performClick();
        assertEquals("D01", ((MessageInfo) Shadows.shadowOf(roles).getNextStartedActivity().getSerializableExtra("messageInfo")).getDumprruckOrShip());

        // gd: a field with several tasks (disposalType 2)
        choice = TestLogin.login("gd_field_multi", "123456");
        // The gd role choice maps the same two buttons to operation types D01 and D02, and its
        // home must also stay open.
        assertEquals(com.torvaren.signatureapp.gd.activity.RoleSelectionActivity.class.getName(), target(choice));
        roles = Robolectric.buildActivity(com.torvaren.signatureapp.gd.activity.RoleSelectionActivity.class, choice).setup().get();
        roles.findViewById(R.id.role_dumprruck).performClick();
        home = Shadows.shadowOf(roles).getNextStartedActivity();
        assertEquals(com.torvaren.signatureapp.gd.activity.HomeActivity.class.getName(), target(home));
        assertEquals("D01", ((GdMessageInfo) home.getSerializableExtra("messageInfo")).getOperationType());
        assertFalse(Robolectric.buildActivity(com.torvaren.signatureapp.gd.activity.HomeActivity.class, home).setup().get().isFinishing());
        roles.findViewById(R.id.role_ship).performClick();
        assertEquals("D02", ((GdMessageInfo) Shadows.shadowOf(roles).getNextStartedActivity().getSerializableExtra("messageInfo")).getOperationType());
    }
}
