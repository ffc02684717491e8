/*
 * Helpers that let Robolectric tests act through the real screens. login grants permissions,
 * launches the app and submits the form. waitFor and nextStarted poll while running the main
 * looper so replies from background threads get delivered. fragments exposes nested fragments, and
 * settle waits for the app's threads to go quiet.
 */
package com.torvaren.signatureapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app as a user would: waits for work on other threads while the main looper runs. */
public final class TestLogin {

    private TestLogin() {
    }

    /** Runs the main looper until the condition holds (the app's network threads post back to it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Deadline of 20 seconds of wall time; with a 20 ms sleep per round that is at most about
        // 1000 polls, and fewer when idling the looper takes time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The activity's fragments and the ones they hold in their own child managers (a list tab's result lists). */
    public static List<Fragment> fragments(FragmentActivity activity) {
        List<Fragment> all = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            all.add(f);
            // getChildFragmentManager throws on a fragment that is not attached, so detached
            // fragments are listed but their children are skipped; only one level of nesting is
            // collected.
            if (f.isAdded()) {
                all.addAll(f.getChildFragmentManager().getFragments());
            }
        }
        return all;
    }

    /** Waits until no thread of the app's is at work (a request under way) and runs what they posted, so no reply reaches the next test. */
    public static void settle() throws InterruptedException {
        // A thread counts as busy when it is not this one, is RUNNABLE and has any frame from a
        // class under the app's package prefix; that prefix also covers the test helpers and the
        // stub server's threads.
        waitFor(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(e -> e.getKey() != Thread.currentThread()
                && e.getKey().getState() == Thread.State.RUNNABLE
                && Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith("com.torvaren.signatureapp."))));
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the next activity that the given one starts and returns its Intent. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // getNextStartedActivity removes the intent it returns, so each poll consumes one, and
            // intents without a component are passed over for good.
            next[0] = Shadows.shadowOf(activity).getNextStartedActivity();
            // the permission request the login screen makes at its start is answered by the test's grant
            return next[0] != null && next[0].getComponent() != null;
        });
        return next[0];
    }

    /** From the start: types the account and password on the login screen and presses 登录. */
    public static Intent login(String account, String password) throws Exception {
        // Granted before the launch so the login screen finds them already held when it starts.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        Activity login = AppStartTest.launch();
        ((EditText) login.findViewById(R.id.username)).setText(account);
        ((EditText) login.findViewById(R.id.pwd)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return nextStarted(login);
    }
}
