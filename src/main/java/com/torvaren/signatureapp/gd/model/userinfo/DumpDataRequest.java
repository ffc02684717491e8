/*
 * Four string fields, each set and read through plain accessors with no checks, so any field left
 * unset stays null.
 */
package com.torvaren.signatureapp.gd.model.userinfo;

public class DumpDataRequest {
    private String fieldId;


    /**
     * 车牌号
     */
    private String vehicleNo;

    /**
     * 项目ID
     */
    private String projectId;


    /**
     * Kept apart from fieldId; neither value is filled in from the other or checked against it.
     */
    private String fieldNo;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getFieldNo() {
        return fieldNo;
    }

    public void setFieldNo(String fieldNo) {
        this.fieldNo = fieldNo;
    }
}
