/*
 * Serializable type that declares no fields, so its instances carry no data.
 */
package com.torvaren.signatureapp.gd.model.userinfo;

import java.io.Serializable;

/**
 * 经办人信息
 */
public class EbillUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

}
