/*
 * Carries a captcha reply: a code and message, a uuid, whether captcha is on, and the image as a
 * string.
 */
package com.torvaren.signatureapp.gd.entity;

import lombok.Data;

@Data
public class PicCodeRes<E> {

    private Integer code;
    private String msg;
    private String uuid;
    private Boolean captchaEnabled;
    private String img;

    @Override
    public String toString() {
        return "PicCodeRes{code=" + code + ", msg='" + msg + "', uuid='" + uuid + "', captchaEnabled=" + captchaEnabled
                + ", img='" + img + "'}";
    }
}
