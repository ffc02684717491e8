/*
 * Robolectric tests drive the password reset screens against a stub backend, reading captcha and
 * SMS codes straight out of the backend's state instead of from the screens. resetOnGdScreen fills
 * in the gd reset form from start to finish and returns the intent started after success. Two
 * tests reach that form through a forced reset at login, with resetPasswordType "0" for a default
 * password and "1" for a password older than 90 days, then log in with the new password. The third
 * opens the sz reset screen from the My tab with type "3". It goes through a backend outage, then
 * the format, mismatch and wrong-code refusals, before a valid reset.
 */
package com.torvaren.signatureapp.sz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.TestBackend;
import com.torvaren.signatureapp.TestLogin;
import com.torvaren.signatureapp.gd.activity.my.ResetPasswordActivity;
import com.torvaren.signatureapp.stub.BackendServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Forced password change on the gd reset screen, password reset with an SMS code from the sz My tab. */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobTest {

    /**
     * The live backend state; it is replaced before each test and again after the outage, so later
     * code lookups read the running instance.
     */
    private BackendServer.State state;

    @Before
    public void backend() throws Exception {
        // A fresh backend per test keeps captchas, SMS codes and changed passwords from one test
        // out of the next.
        state = TestBackend.fresh();
    }

    /**
     * Sets the text directly, with no key events, which is enough for screens that read the field
     * when a button is pressed.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void toastIs(String text) throws InterruptedException {
        // Polls because the toast comes from a background response; comparing from the expected
        // text keeps a null latest toast from throwing.
        TestLogin.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** On the gd reset screen: picture code, SMS code, new password; returns the screen opened after it. */
    private Intent resetOnGdScreen(Intent reset, String phone, String password) throws Exception {
        Activity screen = Robolectric.buildActivity(ResetPasswordActivity.class, reset).setup().get();
        String account = reset.getStringExtra("username");
        // The account arrives in the "username" extra and must already be shown in the form.
        assertEquals(account, ((EditText) screen.findViewById(R.id.resetpassword_username)).getText().toString());
        ImageView picture = screen.findViewById(R.id.resetpassword_pic_code);
        // The picture code loads asynchronously, so the test waits for its drawable before asking
        // for an SMS code.
        TestLogin.waitFor(() -> picture.getDrawable() != null);
        type(screen, R.id.resetpassword_phone_number, phone);
        // A code the stub did not issue, so the first request is refused with the picture-code
        // error.
        type(screen, R.id.resetpassword_pic_code_input, "0000");
        screen.findViewById(R.id.resetpassword_obtain_btn).performClick();
        toastIs("图形验证码错误");
        // the code is used up: a new picture, then the right code
        Object first = picture.getDrawable();
        // Clicking the picture asks for a new one; the wait compares drawable identity, so only a
        // newly set drawable ends it.
        picture.performClick();
        TestLogin.waitFor(() -> picture.getDrawable() != first);
        // The right code is read from the backend's captcha map rather than from the image, taking
        // the first value the map yields.
        type(screen, R.id.resetpassword_pic_code_input, state.captchas.values().iterator().next());
        screen.findViewById(R.id.resetpassword_obtain_btn).performClick();
        toastIs("验证码已发送");
        // The SMS code is looked up by account name, the same key the backend files it under.
        type(screen, R.id.resetpassword_verification_code, state.smsCodes.get(account));
        type(screen, R.id.resetpassword_pwd, password);
        type(screen, R.id.resetpassword_confirm_pwd, password);
        screen.findViewById(R.id.resetpassword_confirm_btn).performClick();
        // The intent started by the screen on success is what the callers check, since each forced
        // reset should return to login.
        Intent next = TestLogin.nextStarted(screen);
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        return next;
    }

    @Test
    public void defaultPasswordForcesGdResetThenNewPasswordLogsIn() throws Exception {
        Intent reset = TestLogin.login("gd_site", "Jsdw2018");
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("0", reset.getStringExtra("resetPasswordType"));
        // After the gd reset the login screen follows, and logging in again with the new password
        // must reach the gd HomeActivity.
        assertEquals(LoginActivity.class.getName(), resetOnGdScreen(reset, "13900000001", "Abcd@1234").getComponent().getClassName());
        assertEquals(com.torvaren.signatureapp.gd.activity.HomeActivity.class.getName(),
                TestLogin.login("gd_site", "Abcd@1234").getComponent().getClassName());
    }

    @Test
    public void szPasswordOlderThan90DaysForcesResetThenNewPasswordLogsIn() throws Exception {
        Intent reset = TestLogin.login("sz_site_old", "123456");
        assertEquals("密码超过90天未修改，请修改密码！", ShadowToast.getTextOfLatestToast());
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("1", reset.getStringExtra("resetPasswordType"));
        // The sz account is also sent to the gd reset screen; its next login lands on the sz
        // HomeActivity from this package.
        resetOnGdScreen(reset, "13800000002", "Abcd@1234");
        assertEquals(HomeActivity.class.getName(), TestLogin.login("sz_site_old", "Abcd@1234").getComponent().getClassName());
    }

    @Test
    public void szMyTabResetsPasswordWithSmsCodeAndItsRules() throws Exception {
        Intent homeIntent = TestLogin.login("sz_site", "123456");
        SzHome.serveLocation(homeIntent);
        Activity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        ((RadioButton) home.findViewById(R.id.content_rb_my)).performClick();
        // The My tab's content is added after the click, so the reset row is waited for before it
        // is pressed.
        TestLogin.waitFor(() -> home.findViewById(R.id.layout_resetpassword) != null);
        home.findViewById(R.id.layout_resetpassword).performClick();
        Intent reset = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(com.torvaren.signatureapp.sz.activity.my.ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("3", reset.getStringExtra("resetPasswordType"));

        Activity screen = Robolectric.buildActivity(com.torvaren.signatureapp.sz.activity.my.ResetPasswordActivity.class, reset).setup().get();
        type(screen, R.id.resetpassword_username, "sz_site");
        type(screen, R.id.resetpassword_phone_number, "13800000001");
        // with the server down the failure is told and the button freed, on the main thread
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // The app's own handler is kept so the finally block can put it back even if a wait fails.
        Thread.UncaughtExceptionHandler app = Thread.getDefaultUncaughtExceptionHandler();
        // Any exception thrown on any thread is collected, so a crash in the failure path fails
        // the check after the block.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        BackendServer.stop();
        try {
            screen.findViewById(R.id.resetpassword_obtain_btn).performClick();
            toastIs("系统异常");
            // The obtain button must be enabled again after the failure, or the retry further down
            // could not be pressed.
            TestLogin.waitFor(() -> screen.findViewById(R.id.resetpassword_obtain_btn).isEnabled());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(app);
            // A new backend replaces the stopped one, and the field is updated so the next SMS
            // code lookup sees it.
            state = TestBackend.fresh();
        }
        assertEquals(List.of(), crashes);
        screen.findViewById(R.id.resetpassword_obtain_btn).performClick();
        toastIs("验证码已发送");
        // Picks a code that differs from the issued one: if "000000" was issued it types "111111",
        // otherwise "000000", so the server refuses it later.
        type(screen, R.id.resetpassword_verification_code, "000000".equals(state.smsCodes.get("sz_site")) ? "111111" : "000000");
        // Lowercase letters and digits only is refused, while Abcd@1234, with an uppercase letter
        // and a symbol, passes the format check further down.
        type(screen, R.id.resetpassword_pwd, "abcd1234");
        type(screen, R.id.resetpassword_confirm_pwd, "abcd1234");
        screen.findViewById(R.id.resetpassword_confirm_btn).performClick();
        // Asserted at once, without waiting, so the format and mismatch checks are shown on the
        // main thread when the button is pressed.
        assertEquals("设置密码格式有误！", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.resetpassword_pwd, "Abcd@1234");
        type(screen, R.id.resetpassword_confirm_pwd, "Abcd@12345");
        screen.findViewById(R.id.resetpassword_confirm_btn).performClick();
        assertEquals("密码与确认密码输入不一致！", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.resetpassword_confirm_pwd, "Abcd@1234");
        screen.findViewById(R.id.resetpassword_confirm_btn).performClick();
        toastIs("验证码错误");
        // A wrong SMS code must leave the user on the screen, with no activity started.
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
        type(screen, R.id.resetpassword_verification_code, state.smsCodes.get("sz_site"));
        screen.findViewById(R.id.resetpassword_confirm_btn).performClick();
        assertEquals(LoginActivity.class.getName(), TestLogin.nextStarted(screen).getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), TestLogin.login("sz_site", "Abcd@1234").getComponent().getClassName());
    }
}
