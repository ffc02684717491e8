/*
 * Login request body whose accessors, equals, hashCode and toString come from Lombok @Data; uuid
 * starts empty and mode starts at 1.
 */
package com.torvaren.signatureapp.sz.model;

import lombok.Data;

@Data
public class LoginBody {
    /**
    * 用户名
    */
    private String username;

    /**
     * 用户密码
     */
    private String password;

    /**
     * 验证码
     */
    private String code;

    /**
     * 唯一标识
     */
    private String uuid = "";

    /**
     * 用户id
     */
    private String account;

    private int mode=1;

}
