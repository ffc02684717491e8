/*
 * Carries the filters and paging values for a bill query as a plain serializable bean. Each field
 * has one getter and one setter that store and return it unchanged, with no validation, defaults
 * or derived values. Object-typed fields stay null until set, so a caller can leave any filter
 * out, while the two int paging fields start at 0.
 */
package com.torvaren.signatureapp.sz.model.userinfo;

import java.io.Serializable;

/**
 * 联单查询参数
 */
public class EbillFindParam implements Serializable {

    /**
     * Fixed at 1 so that serialized instances stay readable after changes to the class that keep
     * the fields compatible, instead of depending on a computed version.
     */
    private static final long serialVersionUID = 1L;

    private String status;
    private String updUserId;
    private String createUserId;
    /**
     * Boxed Integer, unlike the int paging fields, so an unset type is null rather than 0.
     */
    private Integer ebillType;
    private String vehicleNo;//车牌号/船名
    private String tranUnit;//运输单位
    private String exceptType;//异常类型
    private String remark;
    /**
     * Held as text and never checked here, so whoever reads it decides how it is parsed; endTime
     * is the same.
     */
    private String beginTime;//开始时间
    private String endTime;//结束时间
    private int pageNum;//页码
    private int pageSize;//每页条数

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpdUserId() {
        return updUserId;
    }

    public void setUpdUserId(String updUserId) {
        this.updUserId = updUserId;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public Integer getEbillType() {
        return ebillType;
    }

    public void setEbillType(Integer ebillType) {
        this.ebillType = ebillType;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public String getTranUnit() {
        return tranUnit;
    }

    public void setTranUnit(String tranUnit) {
        this.tranUnit = tranUnit;
    }

    public String getExceptType() {
        return exceptType;
    }

    public void setExceptType(String exceptType) {
        this.exceptType = exceptType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
