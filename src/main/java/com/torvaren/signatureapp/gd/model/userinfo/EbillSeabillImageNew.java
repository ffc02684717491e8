/*
 * Serializable type with no fields of its own; instances carry no data.
 */
package com.torvaren.signatureapp.gd.model.userinfo;

import java.io.Serializable;

/**
 * 海运单图片
 */
public class EbillSeabillImageNew implements Serializable {

    private static final long serialVersionUID = 1L;

}
