/*
 * Holds one longitude/latitude pair as doubles, set by the constructor and changeable through
 * setters, with no range check or conversion.
 */
package com.torvaren.signatureapp.sz.model;

public class Gps {

    /**
     * Argument order is longitude first, then latitude; a swap still compiles.
     */
    public Gps(double WgLon, double WgLat) {
        this.WgLon = WgLon;
        this.WgLat = WgLat;
    }

    /**
     * 经度
     */
    private double WgLon;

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

    /**
     * 纬度
     */
    private double WgLat;

}
