package com.torvaren.signatureapp.gd.databaseHelper;

/**
 * 本地签名表的一行（只取 Id 与 DataContent）
 */
public class Signature {

    private String id;

    private String dataContent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDataContent() {
        return dataContent;
    }

    public void setDataContent(String dataContent) {
        this.dataContent = dataContent;
    }
}
