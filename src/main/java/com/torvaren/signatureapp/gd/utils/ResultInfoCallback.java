/*
 * Reads the whole body as text and parses it with a new Gson on every response; malformed JSON
 * throws out of convertResponse and an empty body yields null.
 */
package com.torvaren.signatureapp.gd.utils;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;
import com.torvaren.signatureapp.gd.entity.ResultInfo;

/**
 * 省平台返回结果回调：把返回内容 {code,msg,data} 解析为 ResultInfo（data不指定类型）
 */
public abstract class ResultInfoCallback extends AbsCallback<ResultInfo> {

    @Override
    public ResultInfo convertResponse(okhttp3.Response response) throws Throwable {
        return new Gson().fromJson(response.body().string(), ResultInfo.class);
    }
}
