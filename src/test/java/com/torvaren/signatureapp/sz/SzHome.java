/*
 * Stands in for Android's service binding on the sz home. serveLocation creates LocationServer
 * with Robolectric, registers its binder for bindService, and records it. stopLocation later ends
 * the polling threads of every service recorded: it finds them by the class names of two of its
 * fields, read by reflection. endUploads drains local pending bills so the upload threads end. The
 * open and inside helpers chain login, serving and building HomeActivity, and inside waits for the
 * fence banner. The state is static and shared across test classes, so each serve first stops
 * whatever the previous one left running.
 */
package com.torvaren.signatureapp.sz;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TextView;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.TestLogin;
import com.torvaren.signatureapp.sz.databaseHelper.SignatureDao;
import com.torvaren.signatureapp.sz.model.userinfo.EbillElectronicBillNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillSeaTransBillNew;
import com.torvaren.signatureapp.sz.service.LocationServer;
import com.torvaren.signatureapp.sz.thread.AutoUploadShipThread;
import com.torvaren.signatureapp.sz.thread.AutoUploadVehicleThread;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Logs in to the sz platform and opens its home, with LocationServer served to the home's bindService. */
public final class SzHome {

    /** The fence services served so far (in any test class): the next one stops their polling first. */
    private static final List<LocationServer> SERVED = new ArrayList<>();
    /**
     * When the last service was served; stopLocation uses it to wait until the home has had time
     * to start the loop.
     */
    private static long servedAt;

    private SzHome() {
    }

    /** Robolectric does not create bound services: do what Android does for the home's bindService. */
    public static LocationServer serveLocation(Intent home) throws Exception {
        // Stops earlier services first, so their threads do not keep polling into this test.
        stopLocation();
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, LocationServer.class);
        Bundle bundle = new Bundle();
        // Carries the login's messageInfo to the service in a Bundle under "messageInfoBundle",
        // the shape this bind Intent is given.
        bundle.putSerializable("messageInfo", home.getSerializableExtra("messageInfo"));
        bind.putExtra("messageInfoBundle", bundle);
        LocationServer server = Robolectric.buildService(LocationServer.class, bind).create().get();
        // Registers this binder for the LocationServer component, so the home's bindService
        // connects to this very instance.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationServer.class), server.onBind(bind));
        SERVED.add(server);
        servedAt = System.currentTimeMillis();
        return server;
    }

    /** As serveLocation, with the phone's GPS at (lng, lat) when the service starts. */
    public static LocationServer serveLocation(Intent home, double lng, double lat) throws Exception {
        stopLocation();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(lng);
        fix.setLatitude(lat);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The fix is simulated before the service is served, so it is already there when the
        // service starts.
        Shadows.shadowOf(lm).simulateLocation(fix);
        return serveLocation(home);
    }

    /**
     * Ends the fence polling of the services served so far as the app does, getActivityMessage(0); a loop asleep
     * between its checks is woken to see it. Their ten-minute loops are left asleep after their first check.
     */
    public static void stopLocation() throws Exception {
        if (SERVED.isEmpty()) {
            return;
        }
        // the home's getActivityMessage(1) starts the loop 500 ms later, and only a started loop can be stopped
        long early = servedAt + 700 - System.currentTimeMillis();
        if (early > 0) {
            Thread.sleep(early);
        }
        // The loop class names are read from the first service; they are used to match the threads
        // of every served instance.
        String quick = loop(SERVED.get(0), "BaseAreaFindParamPostRun");
        String timing = loop(SERVED.get(0), "BaseAreaFindParamPostRunTiming");
        for (LocationServer server : SERVED) {
            server.getActivityMessage(0);
        }
        SERVED.clear();
        // Threads running the quick loop are interrupted to cut their sleep short, so they see the
        // stop; each join waits at most 10 s.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (runs(t, quick)) {
                t.interrupt();
                t.join(10000);
            }
        }
        // Timing loops are not interrupted; the wait ends once every thread running one is asleep
        // in Thread.sleep.
        TestLogin.waitFor(() -> {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (runs(t, timing) && !sleeping(t)) {
                    return false;
                }
            }
            return true;
        });
    }

    private static String loop(LocationServer server, String field) throws Exception {
        Field f = LocationServer.class.getDeclaredField(field);
        f.setAccessible(true);
        // The field value's runtime class name is what appears in the stack frames of the thread
        // running it.
        return f.get(server).getClass().getName();
    }

    /**
     * Any frame counts, not only the top one.
     */
    private static boolean runs(Thread t, String cls) {
        for (StackTraceElement e : t.getStackTrace()) {
            if (e.getClassName().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    private static boolean sleeping(Thread t) {
        StackTraceElement[] s = t.getStackTrace();
        // TIMED_WAITING also covers timed joins and waits; checking that the top frame's method
        // starts with "sleep" narrows it to a sleep.
        return t.getState() == Thread.State.TIMED_WAITING && s.length > 0 && s[0].getMethodName().startsWith("sleep");
    }

    /**
     * Ends the upload threads the details screens started for bills kept locally, the way the app lets them end:
     * once a pass finds nothing pending. The pending bills are dropped and the pause between passes cut short.
     */
    public static void endUploads() throws Exception {
        SignatureDao dao = new SignatureDao(RuntimeEnvironment.getApplication());
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof AutoUploadVehicleThread || t instanceof AutoUploadShipThread) {
                // Waits until the thread is between passes or already ended, so the deletes do not
                // overlap a pass in progress.
                TestLogin.waitFor(() -> !t.isAlive() || sleeping(t));
                // The quoted value lists are handed to the DAO in the form it takes them.
                List<EbillElectronicBillNew> trucks = dao.getAllVehicle("'1','2'");
                trucks.addAll(dao.getAllFieldVehicle());
                for (EbillElectronicBillNew bill : trucks) {
                    dao.deleteSignature(bill.getEbillId());
                }
                for (EbillSeaTransBillNew bill : dao.getAllShip("'3','4'")) {
                    dao.deleteSignature(bill.getEbillId());
                }
                // The interrupt cuts the pause short; the next pass finds nothing pending and
                // ends, and the join waits up to 10 s for it.
                t.interrupt();
                t.join(10000);
            }
        }
    }

    /** Opens the home from its Intent with the phone at (lng, lat) and waits for the fence service to report inside. */
    public static HomeActivity openInside(Intent home, double lng, double lat) throws Exception {
        serveLocation(home, lng, lat);
        return inside(home);
    }

    /** Opens the home from an Intent and waits for the bound fence service to report inside. */
    public static HomeActivity inside(Intent homeIntent) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        TextView banner = home.findViewById(R.id.weilan_info);
        // The banner's text starts with "已进入" once the service reports the phone inside the fence.
        TestLogin.waitFor(() -> banner.getText().toString().startsWith("已进入"));
        return home;
    }

    /** Logs in and opens the home with the phone at (lng, lat), once the fence reports inside. */
    public static HomeActivity inside(String account, double lng, double lat) throws Exception {
        // Every account opened through these helpers logs in with "123456".
        return openInside(TestLogin.login(account, "123456"), lng, lat);
    }

    /**
     * Serves the fence service without setting a GPS fix, and returns the home without waiting for
     * any banner.
     */
    public static HomeActivity open(String account) throws Exception {
        Intent home = TestLogin.login(account, "123456");
        serveLocation(home);
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }
}
