/*
 * Serializable holder for a disposal field's ID and name, with plain getters and setters.
 */
package com.torvaren.signatureapp.gd.model.userinfo;

import java.io.Serializable;

/**
 * 消纳场信息
 */
public class EbillDisposalField implements Serializable {

    /**
     * Fixed so serialized instances stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String fieldId;//消纳场ID
    private String fieldName;//消纳场名称

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }
}
