/*
 * Plain JUnit check that PositionUtil's WGS84-to-BD-09 conversion and its reverse bring a point in
 * Shenzhen back to where it started.
 */
package com.torvaren.signatureapp.sz.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvaren.signatureapp.sz.model.Gps;

import org.junit.Test;

public class PositionUtilTest {

    /** A GPS fix in Shenzhen, longitude first: BD-09 lies about 0.011° east and 0.003° north, and converts back. */
    @Test
    public void gpsAndBaiduCoordinatesConvertBothWaysLongitudeFirst() {
        Gps bd = PositionUtil.Gps84_To_bd09(114.0579, 22.5431);
        double dLng = bd.getWgLon() - 114.0579;
        double dLat = bd.getWgLat() - 22.5431;
        assertTrue("lng offset " + dLng, dLng > 0.008 && dLng < 0.015);
        assertTrue("lat offset " + dLat, dLat > 0.001 && dLat < 0.006);

        // The round trip only has to land within 1e-5 degrees (about a metre) of the starting
        // point, not exactly on it.
        Gps gps = PositionUtil.bd09_To_Gps84(bd.getWgLon(), bd.getWgLat());
        assertEquals(114.0579, gps.getWgLon(), 1e-5);
        assertEquals(22.5431, gps.getWgLat(), 1e-5);
    }
}
