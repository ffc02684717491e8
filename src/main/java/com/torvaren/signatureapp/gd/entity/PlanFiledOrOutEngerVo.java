/*
 * Serializable pair of a planned disposal field and an emission project, each given by number and
 * name; Lombok's @Data generates the accessors, equals, hashCode and toString.
 */
package com.torvaren.signatureapp.gd.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 计划消纳场 / 排放工程
 */
@Data
public class PlanFiledOrOutEngerVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 计划消纳场编号 */
    private String planDisFieldNo;

    /** 计划消纳场名称 */
    private String planDisFieldName;

    /** 排放工程编号 */
    private String outEgnrNo;

    /** 排放工程名称 */
    private String outEgnrName;
}
