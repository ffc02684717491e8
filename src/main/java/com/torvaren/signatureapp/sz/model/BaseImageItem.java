/*
 * Shared image-list entry fields: position, optional id, description, and two separate deletion
 * flags, one private behind accessors.
 */
package com.torvaren.signatureapp.sz.model;

public class BaseImageItem {
    public int index;
    public Integer id;
    public String desc;
    public boolean isDeleted;
    private boolean isdel=false;

    public boolean isIsdel() {
        return isdel;
    }

    public void setIsdel(boolean isdel) {
        this.isdel = isdel;
    }
}
