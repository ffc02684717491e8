/*
 * Holds one bill's data as a mutable, serializable bean with 52 instance fields: plain strings,
 * boxed integers, BigDecimal amounts, Date timestamps and a list of BillImgVo entries. Values go
 * in through setters and come out through getters with no validation, conversion or copying, so
 * the reference a caller passes is exactly what is later read, compared and printed. equals,
 * hashCode and toString each walk every instance field in declaration order, and equals first
 * consults canEqual so subclasses can keep comparisons symmetric. Because hashCode depends on
 * every mutable field, any setter call can change the hash, so an instance should not be mutated
 * while it is a key in a hash-based map or set.
 */
package com.torvaren.signatureapp.gd.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Implementing Serializable puts every non-transient instance field into the serialized form.
 * String, Integer, BigDecimal and Date are serializable, but imgList serializes only if the
 * runtime list and each BillImgVo it holds are serializable; otherwise writing the object throws
 * NotSerializableException. The imgList field has no access modifier, so code in the same package
 * can read or replace it without going through getImgList or setImgList.
 */
public class BillVo implements Serializable {
    /**
     * A fixed version identifier keeps streams written before a compatible field change readable:
     * fields missing from an older stream are left at their defaults (null here), and stream
     * fields the class no longer declares are ignored. Changing this value makes previously
     * serialized instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 业务类型
     */
    private String bizType;

    /**
     * 签名账号
     */
    private String account;

    /**
     * 机构代码
     */
    private String model;

    /**
     * 联单号
     */
    private String billNo;

    /**
     * 处置申请单号
     */
    private String applyNo;

    /**
     * 项目申报状态
     */
    private Integer projApplyStatus;

    /**
     * 运输申报状态
     */
    private Integer trafficApplyStatus;

    /**
     * 转移申报状态
     */
    private Integer fieldApplyStatus;

    /**
     * 运输方式
     */
    private Integer trafficType;

    /**
     * 车牌/船名/车组号
     */
    private String trafficCode;

    /**
     * 运单号
     */
    private String trafficNo;

    /**
     * 废物种类dm
     */
    private String wasteType;

    /**
     * 装车OCR识别车牌号
     */
    private String outOcrNo;

    /**
     * 卸车OCR识别车牌号
     */
    private String disOcrNo;

    /**
     * 装车电子围栏id
     */
    private String outFenceId;

    /**
     * 卸车电子围栏id
     */
    private String disFenceId;

    /**
     * 装载量
     */
    private BigDecimal loadAmount;

    /**
     * 装载重量
     */
    private BigDecimal outWeight;

    /**
     * 卸载重量
     */
    private BigDecimal disWeight;

    /**
     * 净重量
     */
    private BigDecimal netWeight;

    /**
     * 产废单位/装车处置单位id
     */
    private String outEgnrNo;

    /**
     * 产废单位/装车处置单位
     */
    private String outEgnrName;

    /**
     * 产废场地/装车地址id
     */
    private String outPlaceNo;

    /**
     * 产废场地/装车地址
     */
    private String outPlaceName;

    /**
     * 转移场地/卸车地址id
     */
    private String disPlaceNo;

    /**
     * 转移场地/卸车地址
     */
    private String disPlaceName;

    /**
     * 转移场/计划卸车场地编号
     */
    private String planDisFieldNo;

    /**
     * 转移场/计划卸车场地名称
     */
    private String planDisFieldName;

    /**
     * 装车人
     */
    private String outUserId;

    /**
     * 装车时间
     */
    private Date outTime;

    /**
     * 卸车人
     */
    private String disUserId;

    /**
     * 卸车时间
     */
    private Date disTime;

    /**
     * 运输企业id
     */
    private String tranId;

    /**
     * 运输企业
     */
    private String tranName;

    /**
     * 土类型
     */
    private Integer soilType;

    /**
     * 是否有出土证明
     */
    private Integer soilFlag;

    /**
     * 出土备注
     */
    private String soilRemark;

    /**
     * 是否转移
     */
    private Integer transferFlag;

    /**
     * 联单是否变更
     */
    private Integer modifyFlag;

    /**
     * 废物种类变更标志位
     */
    private Integer wasteTypeFlag;

    /**
     * 越界开关
     */
    private Integer crossFlag;

    /**
     * 辖区
     */
    private String crossArea;

    /**
     * 车辆是否越界
     */
    private Integer crossStatus;

    /**
     * 联单节点状态
     */
    private Integer billNodeStatus;

    /**
     * 联单创建类型
     */
    private Integer billType;

    /**
     * 删除标记
     */
    private Integer deleteStatus;

    /**
     * 插入时间
     */
    private Date createTime;

    /**
     * 更新时间
     */
    private Date updateTime;

    /**
     * 备注
     */
    private String remark;

    /**
     * 联单作废原因
     */
    private String cancelReason;

    /**
     * 联单图片
     */
    List<BillImgVo> imgList;

    /**
     * 签名场景
     */
    private String scene;

    /**
     * equals calls this on the other object with this as the argument, so both sides must accept
     * each other before any field is compared. Two plain BillVo objects always pass. A subclass
     * that adds fields and overrides this to require its own type makes base.equals(sub) return
     * false, just as sub.equals(base) does, which keeps equality symmetric.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof BillVo;
    }

    /**
     * Compares every instance field in declaration order and returns false at the first mismatch,
     * so the cost grows with how many leading fields match. Strings compare by exact content,
     * boxed integers by value, Dates by millisecond instant, and BigDecimal values by both value
     * and scale.
     */
    @Override
    public boolean equals(final Object o) {
        // An object compared with itself is equal without reading any of the getters.
        if (o == this) return true;
        // instanceof is false for null, so equals(null) returns false here instead of throwing,
        // and unrelated types are rejected before the cast below.
        if (!(o instanceof BillVo)) return false;
        // The cast cannot fail because the instanceof check above already passed.
        final BillVo other = (BillVo) o;
        // Asks the other object whether it accepts this one; for a subclass overriding canEqual, a
        // mixed-type comparison fails at this point.
        if (!other.canEqual(this)) return false;
        // Values are read through the getters, not the fields, so a subclass that overrides a
        // getter changes what equality compares on both sides.
        final Object this$bizType = this.getBizType();
        final Object other$bizType = other.getBizType();
        // If this side is null, the fields differ only when the other side is non-null; otherwise
        // the field's own equals decides. With "A" here and null on the other side,
        // "A".equals(null) is false, so the method returns false without dereferencing null.
        if (this$bizType == null ? other$bizType != null : !this$bizType.equals(other$bizType)) return false;
        final Object this$account = this.getAccount();
        final Object other$account = other.getAccount();
        if (this$account == null ? other$account != null : !this$account.equals(other$account)) return false;
        final Object this$model = this.getModel();
        final Object other$model = other.getModel();
        if (this$model == null ? other$model != null : !this$model.equals(other$model)) return false;
        final Object this$billNo = this.getBillNo();
        final Object other$billNo = other.getBillNo();
        // String comparison is exact: case and surrounding whitespace count, and no setter trims,
        // so "B01 " and "B01" make two bills unequal.
        if (this$billNo == null ? other$billNo != null : !this$billNo.equals(other$billNo)) return false;
        final Object this$applyNo = this.getApplyNo();
        final Object other$applyNo = other.getApplyNo();
        if (this$applyNo == null ? other$applyNo != null : !this$applyNo.equals(other$applyNo)) return false;
        final Object this$projApplyStatus = this.getProjApplyStatus();
        final Object other$projApplyStatus = other.getProjApplyStatus();
        // Integer.equals compares values, not references, so two separately boxed statuses of 200
        // still match even where == on them could be false.
        if (this$projApplyStatus == null ? other$projApplyStatus != null : !this$projApplyStatus.equals(other$projApplyStatus))
            return false;
        final Object this$trafficApplyStatus = this.getTrafficApplyStatus();
        final Object other$trafficApplyStatus = other.getTrafficApplyStatus();
        if (this$trafficApplyStatus == null ? other$trafficApplyStatus != null : !this$trafficApplyStatus.equals(other$trafficApplyStatus))
            return false;
        final Object this$fieldApplyStatus = this.getFieldApplyStatus();
        final Object other$fieldApplyStatus = other.getFieldApplyStatus();
        if (this$fieldApplyStatus == null ? other$fieldApplyStatus != null : !this$fieldApplyStatus.equals(other$fieldApplyStatus))
            return false;
        final Object this$trafficType = this.getTrafficType();
        final Object other$trafficType = other.getTrafficType();
        if (this$trafficType == null ? other$trafficType != null : !this$trafficType.equals(other$trafficType))
            return false;
        final Object this$trafficCode = this.getTrafficCode();
        final Object other$trafficCode = other.getTrafficCode();
        if (this$trafficCode == null ? other$trafficCode != null : !this$trafficCode.equals(other$trafficCode))
            return false;
        final Object this$trafficNo = this.getTrafficNo();
        final Object other$trafficNo = other.getTrafficNo();
        if (this$trafficNo == null ? other$trafficNo != null : !this$trafficNo.equals(other$trafficNo)) return false;
        final Object this$wasteType = this.getWasteType();
        final Object other$wasteType = other.getWasteType();
        if (this$wasteType == null ? other$wasteType != null : !this$wasteType.equals(other$wasteType)) return false;
        final Object this$outOcrNo = this.getOutOcrNo();
        final Object other$outOcrNo = other.getOutOcrNo();
        if (this$outOcrNo == null ? other$outOcrNo != null : !this$outOcrNo.equals(other$outOcrNo)) return false;
        final Object this$disOcrNo = this.getDisOcrNo();
        final Object other$disOcrNo = other.getDisOcrNo();
        if (this$disOcrNo == null ? other$disOcrNo != null : !this$disOcrNo.equals(other$disOcrNo)) return false;
        final Object this$outFenceId = this.getOutFenceId();
        final Object other$outFenceId = other.getOutFenceId();
        if (this$outFenceId == null ? other$outFenceId != null : !this$outFenceId.equals(other$outFenceId))
            return false;
        final Object this$disFenceId = this.getDisFenceId();
        final Object other$disFenceId = other.getDisFenceId();
        if (this$disFenceId == null ? other$disFenceId != null : !this$disFenceId.equals(other$disFenceId))
            return false;
        // BigDecimal.equals also compares scale, so 5.5 and 5.50 count as different here even
        // though compareTo reports them equal.
        final Object this$loadAmount = this.getLoadAmount();
        final Object other$loadAmount = other.getLoadAmount();
        if (this$loadAmount == null ? other$loadAmount != null : !this$loadAmount.equals(other$loadAmount))
            return false;
        final Object this$outWeight = this.getOutWeight();
        final Object other$outWeight = other.getOutWeight();
        if (this$outWeight == null ? other$outWeight != null : !this$outWeight.equals(other$outWeight)) return false;
        final Object this$disWeight = this.getDisWeight();
        final Object other$disWeight = other.getDisWeight();
        if (this$disWeight == null ? other$disWeight != null : !this$disWeight.equals(other$disWeight)) return false;
        // netWeight is compared on its own; nothing in this class derives it from outWeight and
        // disWeight or checks the three against each other.
        final Object this$netWeight = this.getNetWeight();
        final Object other$netWeight = other.getNetWeight();
        if (this$netWeight == null ? other$netWeight != null : !this$netWeight.equals(other$netWeight)) return false;
        final Object this$outEgnrNo = this.getOutEgnrNo();
        final Object other$outEgnrNo = other.getOutEgnrNo();
        if (this$outEgnrNo == null ? other$outEgnrNo != null : !this$outEgnrNo.equals(other$outEgnrNo)) return false;
        final Object this$outEgnrName = this.getOutEgnrName();
        final Object other$outEgnrName = other.getOutEgnrName();
        if (this$outEgnrName == null ? other$outEgnrName != null : !this$outEgnrName.equals(other$outEgnrName))
            return false;
        final Object this$outPlaceNo = this.getOutPlaceNo();
        final Object other$outPlaceNo = other.getOutPlaceNo();
        if (this$outPlaceNo == null ? other$outPlaceNo != null : !this$outPlaceNo.equals(other$outPlaceNo))
            return false;
        final Object this$outPlaceName = this.getOutPlaceName();
        final Object other$outPlaceName = other.getOutPlaceName();
        if (this$outPlaceName == null ? other$outPlaceName != null : !this$outPlaceName.equals(other$outPlaceName))
            return false;
        final Object this$disPlaceNo = this.getDisPlaceNo();
        final Object other$disPlaceNo = other.getDisPlaceNo();
        if (this$disPlaceNo == null ? other$disPlaceNo != null : !this$disPlaceNo.equals(other$disPlaceNo))
            return false;
        final Object this$disPlaceName = this.getDisPlaceName();
        final Object other$disPlaceName = other.getDisPlaceName();
        if (this$disPlaceName == null ? other$disPlaceName != null : !this$disPlaceName.equals(other$disPlaceName))
            return false;
        final Object this$planDisFieldNo = this.getPlanDisFieldNo();
        final Object other$planDisFieldNo = other.getPlanDisFieldNo();
        if (this$planDisFieldNo == null ? other$planDisFieldNo != null : !this$planDisFieldNo.equals(other$planDisFieldNo))
            return false;
        final Object this$planDisFieldName = this.getPlanDisFieldName();
        final Object other$planDisFieldName = other.getPlanDisFieldName();
        if (this$planDisFieldName == null ? other$planDisFieldName != null : !this$planDisFieldName.equals(other$planDisFieldName))
            return false;
        final Object this$outUserId = this.getOutUserId();
        final Object other$outUserId = other.getOutUserId();
        if (this$outUserId == null ? other$outUserId != null : !this$outUserId.equals(other$outUserId)) return false;
        // Date.equals compares getTime values, so two Date objects for the same millisecond match,
        // while instants one millisecond apart do not.
        final Object this$outTime = this.getOutTime();
        final Object other$outTime = other.getOutTime();
        if (this$outTime == null ? other$outTime != null : !this$outTime.equals(other$outTime)) return false;
        final Object this$disUserId = this.getDisUserId();
        final Object other$disUserId = other.getDisUserId();
        if (this$disUserId == null ? other$disUserId != null : !this$disUserId.equals(other$disUserId)) return false;
        final Object this$disTime = this.getDisTime();
        final Object other$disTime = other.getDisTime();
        if (this$disTime == null ? other$disTime != null : !this$disTime.equals(other$disTime)) return false;
        final Object this$tranId = this.getTranId();
        final Object other$tranId = other.getTranId();
        if (this$tranId == null ? other$tranId != null : !this$tranId.equals(other$tranId)) return false;
        final Object this$tranName = this.getTranName();
        final Object other$tranName = other.getTranName();
        if (this$tranName == null ? other$tranName != null : !this$tranName.equals(other$tranName)) return false;
        final Object this$soilType = this.getSoilType();
        final Object other$soilType = other.getSoilType();
        if (this$soilType == null ? other$soilType != null : !this$soilType.equals(other$soilType)) return false;
        final Object this$soilFlag = this.getSoilFlag();
        final Object other$soilFlag = other.getSoilFlag();
        if (this$soilFlag == null ? other$soilFlag != null : !this$soilFlag.equals(other$soilFlag)) return false;
        final Object this$soilRemark = this.getSoilRemark();
        final Object other$soilRemark = other.getSoilRemark();
        if (this$soilRemark == null ? other$soilRemark != null : !this$soilRemark.equals(other$soilRemark))
            return false;
        final Object this$transferFlag = this.getTransferFlag();
        final Object other$transferFlag = other.getTransferFlag();
        if (this$transferFlag == null ? other$transferFlag != null : !this$transferFlag.equals(other$transferFlag))
            return false;
        final Object this$modifyFlag = this.getModifyFlag();
        final Object other$modifyFlag = other.getModifyFlag();
        if (this$modifyFlag == null ? other$modifyFlag != null : !this$modifyFlag.equals(other$modifyFlag))
            return false;
        final Object this$wasteTypeFlag = this.getWasteTypeFlag();
        final Object other$wasteTypeFlag = other.getWasteTypeFlag();
        if (this$wasteTypeFlag == null ? other$wasteTypeFlag != null : !this$wasteTypeFlag.equals(other$wasteTypeFlag))
            return false;
        final Object this$crossFlag = this.getCrossFlag();
        final Object other$crossFlag = other.getCrossFlag();
        if (this$crossFlag == null ? other$crossFlag != null : !this$crossFlag.equals(other$crossFlag)) return false;
        final Object this$crossArea = this.getCrossArea();
        final Object other$crossArea = other.getCrossArea();
        if (this$crossArea == null ? other$crossArea != null : !this$crossArea.equals(other$crossArea)) return false;
        final Object this$crossStatus = this.getCrossStatus();
        final Object other$crossStatus = other.getCrossStatus();
        if (this$crossStatus == null ? other$crossStatus != null : !this$crossStatus.equals(other$crossStatus))
            return false;
        final Object this$billNodeStatus = this.getBillNodeStatus();
        final Object other$billNodeStatus = other.getBillNodeStatus();
        if (this$billNodeStatus == null ? other$billNodeStatus != null : !this$billNodeStatus.equals(other$billNodeStatus))
            return false;
        final Object this$billType = this.getBillType();
        final Object other$billType = other.getBillType();
        if (this$billType == null ? other$billType != null : !this$billType.equals(other$billType)) return false;
        final Object this$deleteStatus = this.getDeleteStatus();
        final Object other$deleteStatus = other.getDeleteStatus();
        if (this$deleteStatus == null ? other$deleteStatus != null : !this$deleteStatus.equals(other$deleteStatus))
            return false;
        // createTime and updateTime take part in equality, so two reads of the same bill differ if
        // only updateTime changed between them.
        final Object this$createTime = this.getCreateTime();
        final Object other$createTime = other.getCreateTime();
        if (this$createTime == null ? other$createTime != null : !this$createTime.equals(other$createTime))
            return false;
        final Object this$updateTime = this.getUpdateTime();
        final Object other$updateTime = other.getUpdateTime();
        if (this$updateTime == null ? other$updateTime != null : !this$updateTime.equals(other$updateTime))
            return false;
        // Free-text fields are compared like the others, so an empty remark and a null remark make
        // two bills unequal.
        final Object this$remark = this.getRemark();
        final Object other$remark = other.getRemark();
        if (this$remark == null ? other$remark != null : !this$remark.equals(other$remark)) return false;
        final Object this$cancelReason = this.getCancelReason();
        final Object other$cancelReason = other.getCancelReason();
        if (this$cancelReason == null ? other$cancelReason != null : !this$cancelReason.equals(other$cancelReason))
            return false;
        // Lists are equal only with the same size and pairwise-equal elements in the same order,
        // using BillImgVo's own equals. The same images in a different order, or a null list
        // against an empty one, make the bills unequal.
        final Object this$imgList = this.getImgList();
        final Object other$imgList = other.getImgList();
        if (this$imgList == null ? other$imgList != null : !this$imgList.equals(other$imgList)) return false;
        final Object this$scene = this.getScene();
        final Object other$scene = other.getScene();
        if (this$scene == null ? other$scene != null : !this$scene.equals(other$scene)) return false;
        // Reaching this point means every field matched; apart from the identity check, this is
        // the only path that returns true.
        return true;
    }

    /**
     * Combines the hash of each field that equals compares, in the same order, so equal objects
     * produce equal hashes as long as neither is mutated in between.
     */
    @Override
    public int hashCode() {
        // Changing the multiplier 59 or the null marker 43 changes every hash value, but hashCode
        // stays consistent with equals as long as the change applies to all fields alike.
        final int PRIME = 59;
        // result starts at 1, and each field folds in as result * 59 + fieldHash. With bizType
        // null, the first step gives 1 * 59 + 43 = 102; with account also null, the next gives 102
        // * 59 + 43 = 6061.
        int result = 1;
        final Object $bizType = this.getBizType();
        // A null field contributes 43 instead of calling hashCode, which avoids a
        // NullPointerException. The int arithmetic soon overflows and wraps, which Java defines
        // and which is harmless for a hash.
        result = result * PRIME + ($bizType == null ? 43 : $bizType.hashCode());
        final Object $account = this.getAccount();
        result = result * PRIME + ($account == null ? 43 : $account.hashCode());
        final Object $model = this.getModel();
        result = result * PRIME + ($model == null ? 43 : $model.hashCode());
        final Object $billNo = this.getBillNo();
        result = result * PRIME + ($billNo == null ? 43 : $billNo.hashCode());
        final Object $applyNo = this.getApplyNo();
        result = result * PRIME + ($applyNo == null ? 43 : $applyNo.hashCode());
        final Object $projApplyStatus = this.getProjApplyStatus();
        result = result * PRIME + ($projApplyStatus == null ? 43 : $projApplyStatus.hashCode());
        final Object $trafficApplyStatus = this.getTrafficApplyStatus();
        result = result * PRIME + ($trafficApplyStatus == null ? 43 : $trafficApplyStatus.hashCode());
        final Object $fieldApplyStatus = this.getFieldApplyStatus();
        result = result * PRIME + ($fieldApplyStatus == null ? 43 : $fieldApplyStatus.hashCode());
        final Object $trafficType = this.getTrafficType();
        result = result * PRIME + ($trafficType == null ? 43 : $trafficType.hashCode());
        final Object $trafficCode = this.getTrafficCode();
        result = result * PRIME + ($trafficCode == null ? 43 : $trafficCode.hashCode());
        final Object $trafficNo = this.getTrafficNo();
        result = result * PRIME + ($trafficNo == null ? 43 : $trafficNo.hashCode());
        final Object $wasteType = this.getWasteType();
        result = result * PRIME + ($wasteType == null ? 43 : $wasteType.hashCode());
        final Object $outOcrNo = this.getOutOcrNo();
        result = result * PRIME + ($outOcrNo == null ? 43 : $outOcrNo.hashCode());
        final Object $disOcrNo = this.getDisOcrNo();
        result = result * PRIME + ($disOcrNo == null ? 43 : $disOcrNo.hashCode());
        final Object $outFenceId = this.getOutFenceId();
        result = result * PRIME + ($outFenceId == null ? 43 : $outFenceId.hashCode());
        final Object $disFenceId = this.getDisFenceId();
        result = result * PRIME + ($disFenceId == null ? 43 : $disFenceId.hashCode());
        final Object $loadAmount = this.getLoadAmount();
        // BigDecimal.hashCode depends on scale, matching equals, so 10.0 and 10.00 hash
        // differently and a lookup using a rescaled amount misses.
        result = result * PRIME + ($loadAmount == null ? 43 : $loadAmount.hashCode());
        final Object $outWeight = this.getOutWeight();
        result = result * PRIME + ($outWeight == null ? 43 : $outWeight.hashCode());
        final Object $disWeight = this.getDisWeight();
        result = result * PRIME + ($disWeight == null ? 43 : $disWeight.hashCode());
        final Object $netWeight = this.getNetWeight();
        result = result * PRIME + ($netWeight == null ? 43 : $netWeight.hashCode());
        final Object $outEgnrNo = this.getOutEgnrNo();
        result = result * PRIME + ($outEgnrNo == null ? 43 : $outEgnrNo.hashCode());
        final Object $outEgnrName = this.getOutEgnrName();
        result = result * PRIME + ($outEgnrName == null ? 43 : $outEgnrName.hashCode());
        final Object $outPlaceNo = this.getOutPlaceNo();
        result = result * PRIME + ($outPlaceNo == null ? 43 : $outPlaceNo.hashCode());
        final Object $outPlaceName = this.getOutPlaceName();
        result = result * PRIME + ($outPlaceName == null ? 43 : $outPlaceName.hashCode());
        final Object $disPlaceNo = this.getDisPlaceNo();
        result = result * PRIME + ($disPlaceNo == null ? 43 : $disPlaceNo.hashCode());
        final Object $disPlaceName = this.getDisPlaceName();
        result = result * PRIME + ($disPlaceName == null ? 43 : $disPlaceName.hashCode());
        final Object $planDisFieldNo = this.getPlanDisFieldNo();
        result = result * PRIME + ($planDisFieldNo == null ? 43 : $planDisFieldNo.hashCode());
        final Object $planDisFieldName = this.getPlanDisFieldName();
        result = result * PRIME + ($planDisFieldName == null ? 43 : $planDisFieldName.hashCode());
        final Object $outUserId = this.getOutUserId();
        result = result * PRIME + ($outUserId == null ? 43 : $outUserId.hashCode());
        final Object $outTime = this.getOutTime();
        // Date.hashCode is derived from the millisecond value, so two Dates for the same instant
        // hash alike.
        result = result * PRIME + ($outTime == null ? 43 : $outTime.hashCode());
        final Object $disUserId = this.getDisUserId();
        result = result * PRIME + ($disUserId == null ? 43 : $disUserId.hashCode());
        final Object $disTime = this.getDisTime();
        result = result * PRIME + ($disTime == null ? 43 : $disTime.hashCode());
        final Object $tranId = this.getTranId();
        result = result * PRIME + ($tranId == null ? 43 : $tranId.hashCode());
        final Object $tranName = this.getTranName();
        result = result * PRIME + ($tranName == null ? 43 : $tranName.hashCode());
        final Object $soilType = this.getSoilType();
        result = result * PRIME + ($soilType == null ? 43 : $soilType.hashCode());
        final Object $soilFlag = this.getSoilFlag();
        result = result * PRIME + ($soilFlag == null ? 43 : $soilFlag.hashCode());
        final Object $soilRemark = this.getSoilRemark();
        result = result * PRIME + ($soilRemark == null ? 43 : $soilRemark.hashCode());
        final Object $transferFlag = this.getTransferFlag();
        result = result * PRIME + ($transferFlag == null ? 43 : $transferFlag.hashCode());
        final Object $modifyFlag = this.getModifyFlag();
        result = result * PRIME + ($modifyFlag == null ? 43 : $modifyFlag.hashCode());
        final Object $wasteTypeFlag = this.getWasteTypeFlag();
        result = result * PRIME + ($wasteTypeFlag == null ? 43 : $wasteTypeFlag.hashCode());
        final Object $crossFlag = this.getCrossFlag();
        result = result * PRIME + ($crossFlag == null ? 43 : $crossFlag.hashCode());
        final Object $crossArea = this.getCrossArea();
        result = result * PRIME + ($crossArea == null ? 43 : $crossArea.hashCode());
        final Object $crossStatus = this.getCrossStatus();
        result = result * PRIME + ($crossStatus == null ? 43 : $crossStatus.hashCode());
        final Object $billNodeStatus = this.getBillNodeStatus();
        result = result * PRIME + ($billNodeStatus == null ? 43 : $billNodeStatus.hashCode());
        final Object $billType = this.getBillType();
        result = result * PRIME + ($billType == null ? 43 : $billType.hashCode());
        final Object $deleteStatus = this.getDeleteStatus();
        result = result * PRIME + ($deleteStatus == null ? 43 : $deleteStatus.hashCode());
        final Object $createTime = this.getCreateTime();
        result = result * PRIME + ($createTime == null ? 43 : $createTime.hashCode());
        final Object $updateTime = this.getUpdateTime();
        result = result * PRIME + ($updateTime == null ? 43 : $updateTime.hashCode());
        final Object $remark = this.getRemark();
        result = result * PRIME + ($remark == null ? 43 : $remark.hashCode());
        final Object $cancelReason = this.getCancelReason();
        result = result * PRIME + ($cancelReason == null ? 43 : $cancelReason.hashCode());
        final Object $imgList = this.getImgList();
        // The list hash is built from each element's hashCode in order, so adding, removing or
        // reordering images after the bill is placed in a hash collection changes this value.
        result = result * PRIME + ($imgList == null ? 43 : $imgList.hashCode());
        final Object $scene = this.getScene();
        result = result * PRIME + ($scene == null ? 43 : $scene.hashCode());
        return result;
    }

    /**
     * Each getter returns the stored reference directly, and each setter stores its argument as
     * given, with no null check, trimming or copying; every accessor pair below follows this
     * pattern.
     */
    public String getBizType() {
        return this.bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getAccount() {
        return this.account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getModel() {
        return this.model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * billNo is only one of the fields equals checks, so two instances with the same billNo but
     * any other differing value are not equal.
     */
    public String getBillNo() {
        return this.billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getApplyNo() {
        return this.applyNo;
    }

    public void setApplyNo(String applyNo) {
        this.applyNo = applyNo;
    }

    /**
     * Status and flag fields are boxed Integer, so null stays distinct from 0; unboxing a null
     * status into an int, for example in a switch or an int comparison, throws
     * NullPointerException.
     */
    public Integer getProjApplyStatus() {
        return this.projApplyStatus;
    }

    public void setProjApplyStatus(Integer projApplyStatus) {
        this.projApplyStatus = projApplyStatus;
    }

    public Integer getTrafficApplyStatus() {
        return this.trafficApplyStatus;
    }

    public void setTrafficApplyStatus(Integer trafficApplyStatus) {
        this.trafficApplyStatus = trafficApplyStatus;
    }

    public Integer getFieldApplyStatus() {
        return this.fieldApplyStatus;
    }

    public void setFieldApplyStatus(Integer fieldApplyStatus) {
        this.fieldApplyStatus = fieldApplyStatus;
    }

    public Integer getTrafficType() {
        return this.trafficType;
    }

    public void setTrafficType(Integer trafficType) {
        this.trafficType = trafficType;
    }

    public String getTrafficCode() {
        return this.trafficCode;
    }

    public void setTrafficCode(String trafficCode) {
        this.trafficCode = trafficCode;
    }

    public String getTrafficNo() {
        return this.trafficNo;
    }

    public void setTrafficNo(String trafficNo) {
        this.trafficNo = trafficNo;
    }

    public String getWasteType() {
        return this.wasteType;
    }

    public void setWasteType(String wasteType) {
        this.wasteType = wasteType;
    }

    public String getOutOcrNo() {
        return this.outOcrNo;
    }

    public void setOutOcrNo(String outOcrNo) {
        this.outOcrNo = outOcrNo;
    }

    public String getDisOcrNo() {
        return this.disOcrNo;
    }

    public void setDisOcrNo(String disOcrNo) {
        this.disOcrNo = disOcrNo;
    }

    public String getOutFenceId() {
        return this.outFenceId;
    }

    public void setOutFenceId(String outFenceId) {
        this.outFenceId = outFenceId;
    }

    public String getDisFenceId() {
        return this.disFenceId;
    }

    public void setDisFenceId(String disFenceId) {
        this.disFenceId = disFenceId;
    }

    /**
     * BigDecimal is immutable, so callers cannot change the stored amount through the returned
     * value, but setting back a value with a different scale changes equals and hashCode.
     */
    public BigDecimal getLoadAmount() {
        return this.loadAmount;
    }

    public void setLoadAmount(BigDecimal loadAmount) {
        this.loadAmount = loadAmount;
    }

    public BigDecimal getOutWeight() {
        return this.outWeight;
    }

    public void setOutWeight(BigDecimal outWeight) {
        this.outWeight = outWeight;
    }

    public BigDecimal getDisWeight() {
        return this.disWeight;
    }

    public void setDisWeight(BigDecimal disWeight) {
        this.disWeight = disWeight;
    }

    public BigDecimal getNetWeight() {
        return this.netWeight;
    }

    /**
     * Stores the value as given; setting outWeight or disWeight never updates netWeight.
     */
    public void setNetWeight(BigDecimal netWeight) {
        this.netWeight = netWeight;
    }

    public String getOutPlaceNo() {
        return this.outPlaceNo;
    }

    public void setOutPlaceNo(String outPlaceNo) {
        this.outPlaceNo = outPlaceNo;
    }

    public String getOutPlaceName() {
        return this.outPlaceName;
    }

    public void setOutPlaceName(String outPlaceName) {
        this.outPlaceName = outPlaceName;
    }

    public String getDisPlaceNo() {
        return this.disPlaceNo;
    }

    public void setDisPlaceNo(String disPlaceNo) {
        this.disPlaceNo = disPlaceNo;
    }

    public String getDisPlaceName() {
        return this.disPlaceName;
    }

    public void setDisPlaceName(String disPlaceName) {
        this.disPlaceName = disPlaceName;
    }

    public String getPlanDisFieldNo() {
        return this.planDisFieldNo;
    }

    public void setPlanDisFieldNo(String planDisFieldNo) {
        this.planDisFieldNo = planDisFieldNo;
    }

    public String getPlanDisFieldName() {
        return this.planDisFieldName;
    }

    public void setPlanDisFieldName(String planDisFieldName) {
        this.planDisFieldName = planDisFieldName;
    }

    public String getOutUserId() {
        return this.outUserId;
    }

    public void setOutUserId(String outUserId) {
        this.outUserId = outUserId;
    }

    /**
     * Date is mutable and the stored object itself is returned, so calling setTime on it changes
     * this bill's outTime, hash and equality without any setter being called.
     */
    public Date getOutTime() {
        return this.outTime;
    }

    /**
     * Keeps the caller's Date object, so later changes the caller makes to that object show up in
     * this bill as well.
     */
    public void setOutTime(Date outTime) {
        this.outTime = outTime;
    }

    public String getDisUserId() {
        return this.disUserId;
    }

    public void setDisUserId(String disUserId) {
        this.disUserId = disUserId;
    }

    public Date getDisTime() {
        return this.disTime;
    }

    public void setDisTime(Date disTime) {
        this.disTime = disTime;
    }

    public String getTranId() {
        return this.tranId;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }

    public String getTranName() {
        return this.tranName;
    }

    public void setTranName(String tranName) {
        this.tranName = tranName;
    }

    public Integer getSoilType() {
        return this.soilType;
    }

    public void setSoilType(Integer soilType) {
        this.soilType = soilType;
    }

    public Integer getSoilFlag() {
        return this.soilFlag;
    }

    public void setSoilFlag(Integer soilFlag) {
        this.soilFlag = soilFlag;
    }

    public String getSoilRemark() {
        return this.soilRemark;
    }

    public void setSoilRemark(String soilRemark) {
        this.soilRemark = soilRemark;
    }

    public Integer getTransferFlag() {
        return this.transferFlag;
    }

    public void setTransferFlag(Integer transferFlag) {
        this.transferFlag = transferFlag;
    }

    public Integer getModifyFlag() {
        return this.modifyFlag;
    }

    public void setModifyFlag(Integer modifyFlag) {
        this.modifyFlag = modifyFlag;
    }

    public Integer getWasteTypeFlag() {
        return this.wasteTypeFlag;
    }

    public void setWasteTypeFlag(Integer wasteTypeFlag) {
        this.wasteTypeFlag = wasteTypeFlag;
    }

    public Integer getCrossFlag() {
        return this.crossFlag;
    }

    public void setCrossFlag(Integer crossFlag) {
        this.crossFlag = crossFlag;
    }

    public String getCrossArea() {
        return this.crossArea;
    }

    public void setCrossArea(String crossArea) {
        this.crossArea = crossArea;
    }

    public Integer getCrossStatus() {
        return this.crossStatus;
    }

    public void setCrossStatus(Integer crossStatus) {
        this.crossStatus = crossStatus;
    }

    public Integer getBillNodeStatus() {
        return this.billNodeStatus;
    }

    public void setBillNodeStatus(Integer billNodeStatus) {
        this.billNodeStatus = billNodeStatus;
    }

    public Integer getBillType() {
        return this.billType;
    }

    public void setBillType(Integer billType) {
        this.billType = billType;
    }

    public Integer getDeleteStatus() {
        return this.deleteStatus;
    }

    public void setDeleteStatus(Integer deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    /**
     * Nothing in this class fills in createTime or updateTime automatically; they stay null until
     * set.
     */
    public Date getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return this.updateTime;
    }

    /**
     * No other setter calls this, so changing other fields leaves updateTime untouched unless the
     * caller sets it.
     */
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCancelReason() {
        return this.cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    /**
     * These accessors appear after the others but behave the same way; their position has no
     * effect on equals, hashCode or toString, which follow field declaration order.
     */
    public String getOutEgnrNo() {
        return this.outEgnrNo;
    }

    public void setOutEgnrNo(String outEgnrNo) {
        this.outEgnrNo = outEgnrNo;
    }

    public String getOutEgnrName() {
        return this.outEgnrName;
    }

    public void setOutEgnrName(String outEgnrName) {
        this.outEgnrName = outEgnrName;
    }

    /**
     * scene is the last field that equals compares, hashCode folds in and toString prints.
     */
    public String getScene() {
        return this.scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    /**
     * Returns the live list, not a copy, so adding or removing images through it changes this
     * bill, its equality and its hash in place. A null return means no list was set, which equals
     * treats differently from an empty list.
     */
    public List<BillImgVo> getImgList() {
        return this.imgList;
    }

    /**
     * Stores the caller's list itself; if that list is unmodifiable, later attempts to change it
     * through getImgList throw UnsupportedOperationException.
     */
    public void setImgList(List<BillImgVo> imgList) {
        this.imgList = imgList;
    }

    /**
     * Prints every field in declaration order. String fields are wrapped in single quotes and
     * other values are not, so a null String prints as 'null', the same text as a stored string
     * "null".
     */
    @Override
    public String toString() {
        // Concatenation calls each value's toString: Date prints in the JVM default time zone,
        // BigDecimal keeps its scale so 10.00 stays 10.00, and imgList prints as a bracketed list
        // using BillImgVo's toString, or as null when unset.
        return "BillVo{" +
                "bizType='" + bizType + '\'' +
                ", account='" + account + '\'' +
                ", model='" + model + '\'' +
                ", billNo='" + billNo + '\'' +
                ", applyNo='" + applyNo + '\'' +
                ", projApplyStatus=" + projApplyStatus +
                ", trafficApplyStatus=" + trafficApplyStatus +
                ", fieldApplyStatus=" + fieldApplyStatus +
                ", trafficType=" + trafficType +
                ", trafficCode='" + trafficCode + '\'' +
                ", trafficNo='" + trafficNo + '\'' +
                ", wasteType='" + wasteType + '\'' +
                ", outOcrNo='" + outOcrNo + '\'' +
                ", disOcrNo='" + disOcrNo + '\'' +
                ", outFenceId='" + outFenceId + '\'' +
                ", disFenceId='" + disFenceId + '\'' +
                ", loadAmount=" + loadAmount +
                ", outWeight=" + outWeight +
                ", disWeight=" + disWeight +
                ", netWeight=" + netWeight +
                ", outEgnrNo='" + outEgnrNo + '\'' +
                ", outEgnrName='" + outEgnrName + '\'' +
                ", outPlaceNo='" + outPlaceNo + '\'' +
                ", outPlaceName='" + outPlaceName + '\'' +
                ", disPlaceNo='" + disPlaceNo + '\'' +
                ", disPlaceName='" + disPlaceName + '\'' +
                ", planDisFieldNo='" + planDisFieldNo + '\'' +
                ", planDisFieldName='" + planDisFieldName + '\'' +
                ", outUserId='" + outUserId + '\'' +
                ", outTime=" + outTime +
                ", disUserId='" + disUserId + '\'' +
                ", disTime=" + disTime +
                ", tranId='" + tranId + '\'' +
                ", tranName='" + tranName + '\'' +
                ", soilType=" + soilType +
                ", soilFlag=" + soilFlag +
                ", soilRemark='" + soilRemark + '\'' +
                ", transferFlag=" + transferFlag +
                ", modifyFlag=" + modifyFlag +
                ", wasteTypeFlag=" + wasteTypeFlag +
                ", crossFlag=" + crossFlag +
                ", crossArea='" + crossArea + '\'' +
                ", crossStatus=" + crossStatus +
                ", billNodeStatus=" + billNodeStatus +
                ", billType=" + billType +
                ", deleteStatus=" + deleteStatus +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", remark='" + remark + '\'' +
                ", cancelReason='" + cancelReason + '\'' +
                ", imgList=" + imgList +
                ", scene='" + scene + '\'' +
                '}';
    }

    /**
     * A static accessor that returns the literal 1L instead of reading the field, so it agrees
     * with serialVersionUID only while both hold 1L.
     */
    public static long getSerialVersionUID() {
        return 1L;
    }

}
