/*
 * Holds one operation record on a transfer bill: which bill and which plate or vessel name, who
 * acted and when, where, and the numeric codes for transport and operation type. It is a plain
 * Serializable bean with getters and setters only. Nothing checks or converts values, so every
 * field may be null and callers decide what the codes mean.
 */
package com.torvaren.signatureapp.gd.model.userinfo;

import java.io.Serializable;
import java.util.Date;

/**
 * 联单操作节点
 */
public class EbillOprateNodeNew implements Serializable {

    /**
     * Kept at 1 so serialized copies stay readable across builds; changing it makes earlier
     * serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String billNo;//联单号
    private String trafficNo;//车牌号/船名
    /**
     * Integer rather than int, so an unset code stays null instead of 0.
     */
    private Integer modelType;
    private String operator;//操作人
    private String createUserId;
    private Date operTime;//操作时间
    private String position;//经纬度 lng,lat
    private Integer trafficType;//运输方式
    private Integer operType;//操作类型
    private String remark;//备注

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getTrafficNo() {
        return trafficNo;
    }

    public void setTrafficNo(String trafficNo) {
        this.trafficNo = trafficNo;
    }

    public Integer getModelType() {
        return modelType;
    }

    public void setModelType(Integer modelType) {
        this.modelType = modelType;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public Date getOperTime() {
        return operTime;
    }

    public void setOperTime(Date operTime) {
        this.operTime = operTime;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public Integer getTrafficType() {
        return trafficType;
    }

    public void setTrafficType(Integer trafficType) {
        this.trafficType = trafficType;
    }

    public Integer getOperType() {
        return operType;
    }

    public void setOperType(Integer operType) {
        this.operType = operType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
