/*
 * Exposes app-wide session values (a bearer token and an account) read through SpUtils with the
 * application context, plus a fixed mode flag.
 */
package com.torvaren.signatureapp.gd.constants;

import com.torvaren.signatureapp.gd.utils.SpUtils;
import com.torvaren.signatureapp.sz.MapApplication;

public class GlobalVariable {
    /**
     * Both fields are computed once, when the class is first loaded; values stored later stay
     * invisible here unless the fields are reassigned.
     */
    public static String token = "Bearer " + SpUtils.getString(MapApplication.getMapAppContext(), "access-token");
    public static String account = SpUtils.getString(MapApplication.getMapAppContext(), "account");
    public final static Integer model = 1;  //装卸船标识
}
