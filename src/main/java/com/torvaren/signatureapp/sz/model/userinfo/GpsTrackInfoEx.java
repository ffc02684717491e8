/*
 * Holds one GPS position report as a serializable JavaBean: identifiers for the track point,
 * platform and vehicle, raw and offset coordinates, speed, heading angle, and the times the fix
 * was taken and received. Each getter and setter stores or returns its field unchanged, with no
 * range check on coordinates or angle and no defaults, so every field starts null.
 */
package com.torvaren.signatureapp.sz.model.userinfo;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>Title: GpsTrackInfoEx</p>
 * <p>Description: GpsTrackInfoEx</p>
 */
public class GpsTrackInfoEx implements Serializable {
    /**
     * A fixed serial version lets instances written before a field change still be read back, and
     * fields missing from the stream deserialize as null.
     */
    private static final long serialVersionUID = 1L;
    /**
     * GPS跟踪信息ID
     */
    private Long trackId;
    /**
     * 平台ID
     */
    private Long platUniId;
    /**
     * 车辆信息ID
     */
    private Long vehicleId;
    /**
     * 经度
     */
    private Double lng;
    /**
     * 纬度
     */
    private Double lat;
    /**
     * 偏移经度
     */
    private Double excursionLng;
    /**
     * 偏移纬度
     */
    private Double excursionLat;
    /**
     * GPS定位时间
     */
    private Date gpsTime;
    /**
     * 接收到GPS时间
     */
    private Date receiveTime;

    /**
     * velocity and angle are boxed types with no unit or range enforced here, and unboxing an
     * unset one throws NullPointerException.
     */
    private Double velocity;

    private Integer angle;

    public Integer getAngle() {
        return angle;
    }

    public void setAngle(Integer angle) {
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

    /**
     * The offset coordinates are stored beside lng and lat, not computed from them, and each pair
     * is set on its own.
     */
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

    /**
     * Returns the stored Date itself, so mutating the result changes this record. gpsTime and
     * receiveTime are independent and are not checked for order.
     */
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
        return "GpsTrackInfo{" +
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
