/*
 * Checks that a crash on a background thread is reported through xCrash. With the stub backend
 * stopped, the report is lost but the tombstone is still deleted. With a fresh backend, exactly
 * one crash file arrives holding the exception message, and again no tombstone remains.
 */
package com.torvaren.signatureapp.sz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvaren.signatureapp.TestBackend;
import com.torvaren.signatureapp.TestLogin;
import com.torvaren.signatureapp.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import xcrash.TombstoneManager;

/** MapApplication's xCrash handler reports a crash's tombstone to the server, then deletes it. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportJobTest {

    /**
     * Throws from a new thread so that the default uncaught handler, not the test thread, receives
     * the exception; join waits up to 20 seconds for that thread, handler included, to end.
     */
    private static void crash(String message) throws InterruptedException {
        Thread worker = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        worker.start();
        worker.join(20000);
    }

    @Test
    public void crashTombstoneIsUploadedThenDeleted() throws Exception {
        TestBackend.fresh();
        // MapApplication.onCreate installs the handler from its own thread
        TestLogin.waitFor(() -> Thread.getDefaultUncaughtExceptionHandler() != null
                && Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith("xcrash."));

        // unreachable: the report is lost, its tombstone deleted all the same
        BackendServer.stop();
        crash("后台不可达时崩溃");
        assertEquals(0, TombstoneManager.getAllTombstones().length);

        BackendServer.State state = TestBackend.fresh();
        crash("后台可达时崩溃");
        assertEquals(1, state.crashFiles.size());
        String tombstone = new String(state.crashFiles.values().iterator().next(), StandardCharsets.UTF_8);
        assertTrue(tombstone.contains("后台可达时崩溃"));
        assertEquals(0, TombstoneManager.getAllTombstones().length);
    }
}
