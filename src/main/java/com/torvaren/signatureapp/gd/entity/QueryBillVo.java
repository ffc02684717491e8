/*
 * Serializable query conditions for bills, with Lombok's @Data supplying accessors and equality.
 * The boxed fields may be left null, while pageNum and pageSize are primitives that default to 0
 * when not set.
 */
package com.torvaren.signatureapp.gd.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 联单查询条件
 */
@Data
public class QueryBillVo implements Serializable {

    /**
     * A fixed value keeps serialized instances readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /** 业务类型 */
    private String bizType;

    /** 车牌号/船名 */
    private String trafficNo;

    /** 运输单位 */
    private String tranName;

    /** 查询类型 0正常 1已出现 2取消原因 3异常类型 */
    private Integer selectType;

    /** 异常类型 1已取消 2无来源 3无消纳 4未在核准场所 5土质异常 */
    private String exceptType;

    /** 取消原因 */
    private String cancelReason;

    /** 开始时间 */
    private Date beginTime;

    /** 结束时间 */
    private Date endTime;

    /** 账号 */
    private String account;

    /** 装卸船标识 */
    private Integer model;

    /** 页码 */
    private int pageNum;

    /** 每页条数 */
    private int pageSize;

    /** 运输方式 */
    private Integer trafficType;
}
