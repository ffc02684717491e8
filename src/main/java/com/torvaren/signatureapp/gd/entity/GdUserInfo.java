/*
 * Holds one signed-in user's profile for either signing role, combining account, project and
 * disposal-site fields with two string maps and two lists of PlanFiledOrOutEngerVo. Lombok @Data
 * generates accessors, equals and hashCode, while the hand-written toString replaces the generated
 * one.
 */
package com.torvaren.signatureapp.gd.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class GdUserInfo implements Serializable {
    /**
     * Declared explicitly, so the deserialization version check does not depend on a hash computed
     * from the class's members.
     */
    private static final long serialVersionUID = 1L;

    private String account; //登录账号
    /**
     * Integer fields may be null, and unboxing one in a comparison such as userType == 1 throws
     * NullPointerException.
     */
    private Integer userType; //签名角色（1.消纳场，2.建设单位）
    private String userName; //账户名称
    private String regionCode; //行政范围(地市)
    private Integer cityFlag; //属地  0：本地  1：外地
    private String enterName; //消纳场名称
    private String fenceName; //电子围栏
    private String projNo; //工程编码
    private String projName; //工程名称
    private String constructUnit; //建设单位
    private String disposalName; //消纳场名称
    private String disposalUnit; //消纳场归属单位
    private String disposalAddress; //消纳场地址
    private String egnrName; //初步设计单位
    private String egnrNo; //备案号
    private Integer disposalType; //消纳场类型 0：消纳场 1：暂存点
    private String disposalNo; //备案号
    private String itemName;//监理机构
    /**
     * userStatus, projApplyStatus and fieldApplyStatus use the same 1/2/3 review-state codes.
     */
    private Integer userStatus;//  消纳场状态 1：待审核 2：审核通过  3：审核不通过
    private String area; //消纳场规模(方)
    private String projAddr; //工程所在地
    private Integer projApplyStatus; //  工程申请状态 1：待审核 2：审核通过 3：审核不通过
    private String applyNo; //  申请工程编码
    private String wasteType;//废料类型
    private Integer fieldApplyStatus; //委托方申请消纳场状态 1：待审核 2：审核通过  3：审核不通过
    private Map<String, String> disposalMap; //消纳场类型 0：消纳场 1：暂存点

    private Map<String, String> engineeringMap;
    // 工程列表
    private List<PlanFiledOrOutEngerVo> planXNFiledList;
    private  List<PlanFiledOrOutEngerVo> outEngerList;

    @Override
    public String toString() {
        // A field added to the class appears here only if it is added by hand. Maps and lists
        // print through their own toString methods.
        return "GdUserInfo{account='" + account + "', userType=" + userType + ", userName='" + userName
                + "', regionCode=" + regionCode + ", cityFlag=" + cityFlag + ", enterName='" + enterName
                + "', fenceName='" + fenceName + "', projNo='" + projNo + "', projName='" + projName
                + "', constructUnit='" + constructUnit + "', disposalName='" + disposalName + "', disposalUnit='"
                + disposalUnit + "', disposalAddress='" + disposalAddress + "', egnrName='" + egnrName
                + "', disposalType=" + disposalType + ", disposalNo='" + disposalNo + "', itemName='" + itemName
                + "', userStatus=" + userStatus + ", area='" + area + "', projAddr='" + projAddr + "', projApplyStatus="
                + projApplyStatus + ", applyNo='" + applyNo + "', wasteType='" + wasteType + "', fieldApplyStatus="
                + fieldApplyStatus + ", disposalMap=" + disposalMap + ", engineeringMap=" + engineeringMap
                + ", planXNFiledList=" + planXNFiledList + ", outEngerList=" + outEngerList + "}";
    }

    /**
     * Lombok creates no getters for static fields, so this is the only public accessor for the
     * constant.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
