/*
 * A serializable result bean holding two result and code string pairs, applyId and applyStatus,
 * two int status values, shipping and transport-unit values, one electronic waybill, one sea
 * transport bill, and lists of disposal fields and engineering info. Each field is reached only
 * through a plain accessor pair, with nothing computed, defaulted or checked, so the code that
 * fills an instance decides what every value holds.
 */
package com.torvaren.signatureapp.gd.model.userinfo;

import java.io.Serializable;
import java.util.List;

public class DumpDataResult implements Serializable {

    private String strResult;
    private String code;

    /**
     * A second pair, independent of strResult and code; setting one pair never changes the other.
     */
    private String strResult2;
    private String code2;

    private String applyId;

    /**
     * A boxed Double, so it may be null; compare it by doubleValue, because Double.equals returns
     * false against an Integer even for the same number.
     */
    private Double applyStatus;

    /**
     * Primitive int, unlike the boxed fields, so an instance never filled in reads 0 here and 0
     * cannot be told apart from unset; disposalFieldStatus behaves the same way.
     */
    private int vechileStatus;

    private int disposalFieldStatus;
    private String shipGrt;
    private String tranUnit;
    private String tranUnitId;
    /**
     * A String here, while EbillElectronicBillNew keeps dumpType as an Integer, so copying between
     * the two needs a conversion.
     */
    private String dumpType;

    /**
     * Boxed like siteTransfer: null when unset, and unboxing a null value into an int throws
     * NullPointerException.
     */
    private Integer shipNineCode;
    private String  ebillId;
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

    /**
     * Serializing this result also serializes these nested objects and both lists, so it succeeds
     * only if each non-null object and every list element is itself Serializable.
     */
    private EbillElectronicBillNew ebillElectronicBillNew;
    private EbillSeaTransBillNew   ebillSeaTransBillNew;  //新运单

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

    private List<EbillDisposalField>   ebillDisposalFieldList;
    private List<EbillEngineeringInfo> engineeringInfoList;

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

    /**
     * Keeps the caller's list reference, so later changes to that list show up in this result.
     */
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
