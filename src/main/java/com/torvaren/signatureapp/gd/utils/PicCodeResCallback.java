/*
 * Turns an OkGo response into PicCodeRes by parsing the body text with a new Gson; a malformed
 * body throws out of convertResponse.
 */
package com.torvaren.signatureapp.gd.utils;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;
import com.torvaren.signatureapp.gd.entity.PicCodeRes;

/**
 * 验证码返回结果回调：把返回内容解析为 PicCodeRes
 */
public abstract class PicCodeResCallback extends AbsCallback<PicCodeRes> {

    @Override
    public PicCodeRes convertResponse(okhttp3.Response response) throws Throwable {
        return new Gson().fromJson(response.body().string(), PicCodeRes.class);
    }
}
