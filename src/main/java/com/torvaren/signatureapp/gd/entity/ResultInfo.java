package com.torvaren.signatureapp.gd.entity;

import lombok.Data;

/**
 * 省平台接口返回结果 {code, msg, data}
 */
@Data
public class ResultInfo<T> {

    /** 状态码 200成功 */
    private Integer code;

    /** 返回信息 */
    private String msg;

    /** 返回数据 */
    private T data;
}
