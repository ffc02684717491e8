/*
 * A pair of doubles whose constructor takes longitude first: new Gps(120.5, 30.2) gives WgLon
 * 120.5 and WgLat 30.2, with no range check.
 */
package com.torvaren.signatureapp.gd.model;

public class Gps {
    public Gps(double lng, double lat) {
        WgLon = lng;
        WgLat = lat;
    }

    private double WgLon;
    private double WgLat;

    public double getWgLon() {
        return WgLon;
    }

    public void setWgLon(double wgLon) {
        WgLon = wgLon;
    }

    public double getWgLat() {
        return WgLat;
    }

    public void setWgLat(double wgLat) {
        WgLat = wgLat;
    }
}
