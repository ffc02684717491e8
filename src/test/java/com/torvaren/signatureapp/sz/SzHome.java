package com.torvaren.signatureapp.sz;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.torvaren.signatureapp.TestLogin;
import com.torvaren.signatureapp.sz.service.LocationServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Logs in to the sz platform and opens its home, with LocationServer served to the home's bindService. */
public final class SzHome {

    private SzHome() {
    }

    /** Robolectric does not create bound services: do what Android does for the home's bindService. */
    public static LocationServer serveLocation(Intent home) {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, LocationServer.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageInfo", home.getSerializableExtra("messageInfo"));
        bind.putExtra("messageInfoBundle", bundle);
        LocationServer server = Robolectric.buildService(LocationServer.class, bind).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationServer.class), server.onBind(bind));
        return server;
    }

    public static HomeActivity open(String account) throws Exception {
        Intent home = TestLogin.login(account, "123456");
        serveLocation(home);
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }
}
