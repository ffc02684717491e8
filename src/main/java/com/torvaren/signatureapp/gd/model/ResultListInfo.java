package com.torvaren.signatureapp.gd.model;

import java.io.Serializable;

/**
 * 识别结果（名称-值）
 */
public class ResultListInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
