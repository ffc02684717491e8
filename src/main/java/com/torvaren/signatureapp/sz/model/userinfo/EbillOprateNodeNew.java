/*
 * Holds one operation record on a bill: the bill and vehicle or ship it concerns, what was done,
 * when, by whom, and a remark. It is a serializable bean whose getters and setters store and
 * return values unchanged, so every rule about valid types and codes lives with its callers.
 */
package com.torvaren.signatureapp.sz.model.userinfo;

import java.io.Serializable;
import java.util.Date;

/**
 * 联单操作节点
 */
public class EbillOprateNodeNew implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ebillId;//联单ID
    private String vehicleNo;//车牌号/船名
    /**
     * The Integer codes here, operateType, status and operatorType, are boxed, so a record built
     * without them carries null, not 0.
     */
    private Integer operateType;//操作类型
    /**
     * The Date is kept by reference: getOperateTime returns the same object that was set, so
     * changing it through either side changes this record too.
     */
    private Date operateTime;//操作时间
    private Integer status;//0车辆 1船舶
    private String operator;//操作人
    private Integer operatorType;//操作人类型
    private String operatorNo;//操作人账号
    /**
     * The creator fields sit beside the operator fields; nothing in this class ties them together
     * or fills one from the other.
     */
    private String createUserId;
    private String createUserName;
    private String remark;//备注

    public String getEbillId() {
        return ebillId;
    }

    public void setEbillId(String ebillId) {
        this.ebillId = ebillId;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public Integer getOperateType() {
        return operateType;
    }

    public void setOperateType(Integer operateType) {
        this.operateType = operateType;
    }

    public Date getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(Date operateTime) {
        this.operateTime = operateTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public Integer getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(Integer operatorType) {
        this.operatorType = operatorType;
    }

    public String getOperatorNo() {
        return operatorNo;
    }

    public void setOperatorNo(String operatorNo) {
        this.operatorNo = operatorNo;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
