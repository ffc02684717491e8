/*
 * Result of a dump-soil ticket query: two code and message string pairs, land and sea bill
 * objects, disposal-field and engineering lists, application and transport-unit data, and status
 * codes for the field review and the vehicle tag. Every property is a private field with a getter
 * and setter that store and return the value or reference as given, with no copying or checks.
 * Because the class is Serializable, the nested bill, field and engineering objects and the list
 * implementations must also be serializable for a whole instance to serialize.
 */
package com.torvaren.signatureapp.sz.model.userinfo;

import java.io.Serializable;
import java.util.List;

/**
 * 获取弃土票据结果类
 */
public class DumpDataResult implements Serializable {
    /**
     * code, code2, strResult and strResult2 are four separate strings; none is derived from
     * another.
     */
    private String code;
    private String code2;
    private String strResult;
    private String strResult2;
    private String shipGrt;
    private EbillElectronicBillNew  ebillElectronicBillNew;
    /**
     * Held by reference: the getter returns the stored list itself, so changes through it alter
     * this object, and it is null until set.
     */
    private List<EbillDisposalField> ebillDisposalFieldList;
    private String applyId;
    /**
     * Boxed Double, null until set; compare by value, since == on two Double objects checks
     * identity.
     */
    private Double applyStatus;
    private String tranUnit;
    private List<EbillEngineeringInfo> engineeringInfoList;
    private String ebillId;//电子运单ID
    private String dumpType;
    /**
     * Primitive int, so it reads 0 when never set, which is none of the listed codes 1 to 3.
     */
    private int disposalFieldStatus ;//电子标表审核状态 1审核通过 2审核未通过 3未审核
    /**
     * Also a primitive int that reads 0 when unset, outside the codes 1 to 3.
     */
    private int vechileStatus;//车辆标签状态 1已禁用 2未授权 3授权成功
    private String tranUnitId;
    /**
     * Held apart from ebillElectronicBillNew; the class allows both, either or neither to be set.
     */
    private EbillSeaTransBillNew ebillSeaTransBillNew;
    /**
     * shipNineCode and siteTransfer are boxed Integers that stay null until set, and unboxing null
     * throws NullPointerException.
     */
    private Integer shipNineCode;
    private Integer siteTransfer;


    public Integer getSiteTransfer() {
        return siteTransfer;
    }

    public void setSiteTransfer(Integer siteTransfer) {
        this.siteTransfer = siteTransfer;
    }


    public Integer getShipNineCode() {
        return shipNineCode;
    }

    public void setShipNineCode(Integer shipNineCode) {
        this.shipNineCode = shipNineCode;
    }


    public EbillSeaTransBillNew getEbillSeaTransBillNew() {
        return ebillSeaTransBillNew;
    }

    public void setEbillSeaTransBillNew(EbillSeaTransBillNew ebillSeaTransBillNew) {
        this.ebillSeaTransBillNew = ebillSeaTransBillNew;
    }

    public String getTranUnitId() {
        return tranUnitId;
    }

    public void setTranUnitId(String tranUnitId) {
        this.tranUnitId = tranUnitId;
    }

    public int getVechileStatus() {
        return vechileStatus;
    }

    public void setVechileStatus(int vechileStatus) {
        this.vechileStatus = vechileStatus;
    }

    public int getDisposalFieldStatus() {
        return disposalFieldStatus;
    }

    public void setDisposalFieldStatus(int disposalFieldStatus) {
        this.disposalFieldStatus = disposalFieldStatus;
    }

    public String getDumpType() {
        return dumpType;
    }

    public void setDumpType(String dumpType) {
        this.dumpType = dumpType;
    }

    public String getEbillId() {
        return ebillId;
    }

    public void setEbillId(String ebillId) {
        this.ebillId = ebillId;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public Double getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(Double applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getTranUnit() {
        return tranUnit;
    }

    public void setTranUnit(String tranUnit) {
        this.tranUnit = tranUnit;
    }

    public EbillElectronicBillNew getEbillElectronicBillNew() {
        return ebillElectronicBillNew;
    }

    public void setEbillElectronicBillNew(EbillElectronicBillNew ebillElectronicBillNew) {
        this.ebillElectronicBillNew = ebillElectronicBillNew;
    }

    public List<EbillDisposalField> getEbillDisposalFieldList() {
        return ebillDisposalFieldList;
    }

    public void setEbillDisposalFieldList(List<EbillDisposalField> ebillDisposalFieldList) {
        this.ebillDisposalFieldList = ebillDisposalFieldList;
    }

    public List<EbillEngineeringInfo> getEngineeringInfoList() {
        return engineeringInfoList;
    }

    public void setEngineeringInfoList(List<EbillEngineeringInfo> engineeringInfoList) {
        this.engineeringInfoList = engineeringInfoList;
    }

    public String getStrResult2() {
        return strResult2;
    }

    public String getCode2() {
        return code2;
    }

    public void setCode2(String code2) {
        this.code2 = code2;
    }

    public void setStrResult2(String strResult2) {
        this.strResult2 = strResult2;
    }


    public String getStrResult() {
        return strResult;
    }

    public void setStrResult(String strResult) {
        this.strResult = strResult;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getShipGrt() {
        return shipGrt;
    }

    public void setShipGrt(String shipGrt) {
        this.shipGrt = shipGrt;
    }
}
