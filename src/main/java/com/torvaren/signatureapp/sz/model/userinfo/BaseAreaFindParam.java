/*
 * Serializable parameters for a fence check: a point given as longitude and latitude, a fence
 * value and a type code, each with a getter and setter. Boxed types let any field stay null.
 */
package com.torvaren.signatureapp.sz.model.userinfo;

import java.io.Serializable;

/**
 * 围栏判断参数
 */
public class BaseAreaFindParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private Double lngPoint;//经度
    private Double latPoint;//纬度
    private String signFence;//签认围栏
    private Integer type;//1车辆 2船舶

    public Double getLngPoint() {
        return lngPoint;
    }

    public void setLngPoint(Double lngPoint) {
        this.lngPoint = lngPoint;
    }

    public Double getLatPoint() {
        return latPoint;
    }

    public void setLatPoint(Double latPoint) {
        this.latPoint = latPoint;
    }

    public String getSignFence() {
        return signFence;
    }

    public void setSignFence(String signFence) {
        this.signFence = signFence;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
