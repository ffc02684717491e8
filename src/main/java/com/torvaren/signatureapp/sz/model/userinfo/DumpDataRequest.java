/*
 * Request parameters for fetching dump-soil ticket data: field id, vehicle plate, project id and
 * fence number, all plain strings stored without checks.
 */
package com.torvaren.signatureapp.sz.model.userinfo;

/**
 * 获取弃土票据请求类
 */
public class DumpDataRequest {
    /**
     * Set separately from fieldNo; the class links neither value to the other.
     */
    private String fieldId;

    private String vehicleNo;//车牌号

    private String projectId ; //项目id

    private String fieldNo;//围栏id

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
