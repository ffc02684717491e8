/*
 * Gives each test a running, freshly reset BackendServer and hands back its state, whose
 * collections tests fill and inspect directly.
 */
package com.torvaren.signatureapp;

import com.torvaren.signatureapp.stub.BackendServer;

/** Starts the back-end stand-in on the port that the pom reserved and pointed every setting at. */
public final class TestBackend {

    /**
     * Private so the class is used only through its static method.
     */
    private TestBackend() {
    }

    /** Starts the stand-in once per test JVM and reseeds it, so each test begins from the data file. */
    public static BackendServer.State fresh() throws Exception {
        BackendServer.start(Integer.getInteger("backend.port", 0));
        BackendServer.reset();
        return BackendServer.state();
    }
}
