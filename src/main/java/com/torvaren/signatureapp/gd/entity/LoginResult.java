/*
 * Holds a token login reply under snake_case field names, so a mapper binding by name matches
 * them; @Data adds accessors.
 */
package com.torvaren.signatureapp.gd.entity;

import lombok.Data;

@Data
public class LoginResult {
    private String access_token; //	token
    private String token_type; //	token类型
    private String scope; //	权限
    private Integer flag;   //是否首次登录(1.首次登录  0.非首次登录)
    private String expires_in;  //	当前时间戳

    @Override
    public String toString() {
        return "LoginResult{access_token='" + access_token + "', token_type='" + token_type + "', scope='" + scope
                + "', flag=" + flag + ", expires_in='" + expires_in + "'}";
    }
}
