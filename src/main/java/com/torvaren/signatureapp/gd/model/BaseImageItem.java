/*
 * Shared image fields: a nullable Integer id, an int index, a description, and two boolean flags,
 * isDeleted and isdel, that never update each other.
 */
package com.torvaren.signatureapp.gd.model;

public class BaseImageItem {
    public Integer id;
    public int index;
    public String desc;
    public boolean isDeleted;
    private boolean isdel = false;
    public boolean isIsdel() {
        return isdel;
    }
    public void setIsdel(boolean isdel) {
        this.isdel = isdel;
    }
}
