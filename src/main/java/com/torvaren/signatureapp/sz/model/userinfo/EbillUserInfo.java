/*
 * Holds the handling user's identity, login account, sign fence, status and type as a serializable
 * bean whose getters and setters pass each value through unchanged.
 */
package com.torvaren.signatureapp.sz.model.userinfo;

import java.io.Serializable;

/**
 * 经办人信息
 */
public class EbillUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String userName;
    private String appAccount;//账号
    /**
     * Stored and returned exactly as set; this class does no hashing, masking or comparison of it.
     */
    private String appPwd;//密码
    /**
     * Kept as one opaque string whose shape is decided by whoever writes and reads it.
     */
    private String signFence;//签认围栏
    private Integer status;//0正常
    /**
     * Boxed, like status, so an account loaded without a type yields null, and code that unboxes
     * it must expect that.
     */
    private Integer userType;//用户类型

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAppAccount() {
        return appAccount;
    }

    public void setAppAccount(String appAccount) {
        this.appAccount = appAccount;
    }

    public String getAppPwd() {
        return appPwd;
    }

    public void setAppPwd(String appPwd) {
        this.appPwd = appPwd;
    }

    public String getSignFence() {
        return signFence;
    }

    public void setSignFence(String signFence) {
        this.signFence = signFence;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }
}
