/*
 * Holds one GPS fix for a vehicle as a serializable bean: ids, raw longitude and latitude, a
 * second pair of offset coordinates, speed, a heading kept as text, and both the time the fix was
 * taken and the time it was received. Every field is a nullable wrapper or reference, and the
 * accessors store and return values with no checks or conversion.
 */
package com.torvaren.signatureapp.gd.model.userinfo;

import java.io.Serializable;
import java.util.Date;

public class GpsTrackInfoEx implements Serializable {
    /**
     * Pinned to 1L, so deserialization does not reject older serialized fixes after a recompile,
     * as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private Long trackId;

    private Long platUniId;

    private Long vehicleId;
    /**
     * The heading is stored as a String rather than a number, so callers that need degrees must
     * parse it themselves.
     */
    private String angle;
    private Double lng;

    private Double lat;
    private Double velocity;

    /**
     * The offset pair is stored beside lng and lat, and no code in this class derives one pair
     * from the other.
     */
    private Double excursionLng;

    private Double excursionLat;

    private Date gpsTime;

    private Date receiveTime;

    public String getAngle() {
        return angle;
    }

    public void setAngle(String angle) {
        this.angle = angle;
    }

    public Double getVelocity() {
        return velocity;
    }

    public void setVelocity(Double velocity) {
        this.velocity = velocity;
    }

    public Long getTrackId() {
        return trackId;
    }

    public void setTrackId(Long trackId) {
        this.trackId = trackId;
    }

    public Long getPlatUniId() {
        return platUniId;
    }

    public void setPlatUniId(Long platUniId) {
        this.platUniId = platUniId;
    }

    public Long getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(Long vehicleId) {
        this.vehicleId = vehicleId;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getExcursionLng() {
        return excursionLng;
    }

    public void setExcursionLng(Double excursionLng) {
        this.excursionLng = excursionLng;
    }

    public Double getExcursionLat() {
        return excursionLat;
    }

    public void setExcursionLat(Double excursionLat) {
        this.excursionLat = excursionLat;
    }

    public Date getGpsTime() {
        return gpsTime;
    }

    public void setGpsTime(Date gpsTime) {
        this.gpsTime = gpsTime;
    }

    public Date getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(Date receiveTime) {
        this.receiveTime = receiveTime;
    }

    @Override
    public String toString() {
        // The output is labelled GpsTrackInfo and leaves out angle and velocity, so two fixes that
        // differ only in heading or speed print the same.
        return "GpsTrackInfo" + "{" +

                ", trackId=" + trackId +
                ", platUniId=" + platUniId +
                ", vehicleId=" + vehicleId +
                ", lng=" + lng +
                ", lat=" + lat +
                ", excursionLng=" + excursionLng +
                ", excursionLat=" + excursionLat +
                ", gpsTime=" + gpsTime +
                ", receiveTime=" + receiveTime +
                '}';
    }
}
