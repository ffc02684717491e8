/*
 * Wraps OkGo calls for JSON posts, file uploads and captcha fetches. Each call returns at once,
 * and the reply is parsed by the callback passed in, ResultInfoCallback or PicCodeResCallback.
 */
package com.torvaren.signatureapp.gd.utils;

import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.torvaren.signatureapp.gd.constants.GlobalVariable;
import com.torvaren.signatureapp.gd.entity.PicCodeRes;
import com.torvaren.signatureapp.gd.entity.ResultInfo;

import java.io.File;
import java.util.List;

/**
 * 省平台接口请求（OkGo异步）。实例创建时取 GlobalVariable.token 作为 Authorization 请求头，
 * 登录换了token后调用 clear()，下次 getInstance() 重新取。
 */
public class OkGoHttpUtil {

    private static OkGoHttpUtil instance;

    private final String token;

    private OkGoHttpUtil() {
        token = GlobalVariable.token;
    }

    /**
     * synchronized so two threads cannot each build an instance; clear() shares the same class
     * lock.
     */
    public static synchronized OkGoHttpUtil getInstance() {
        if (instance == null) {
            instance = new OkGoHttpUtil();
        }
        return instance;
    }

    /**
     * 清除实例（token变更后调用）
     */
    public static synchronized void clear() {
        instance = null;
    }

    /**
     * json格式post请求
     */
    public void postByOkGo(String url, String json, ResultInfoCallback callback) {
        OkGo.<ResultInfo>post(url)
                .headers("Authorization", token)
                .upJson(json)
                .execute(callback);
    }

    public void postByOkGo(String url, JsonObject json, ResultInfoCallback callback) {
        // Serializes the JsonObject with toString and delegates to the String overload.
        postByOkGo(url, json.toString(), callback);
    }

    /**
     * 上传文件
     */
    public void uploadFile(String url, List<File> fileList, ResultInfoCallback callback) {
        OkGo.<ResultInfo>post(url)
                .headers("Authorization", token)
                .addFileParams("file", fileList)
                .execute(callback);
    }

    /**
     * get请求（验证码）
     */
    public void getByOkGo(String url, PicCodeResCallback callback) {
        // Unlike the posts, this reply is parsed as PicCodeRes rather than ResultInfo.
        OkGo.<PicCodeRes>get(url)
                .headers("Authorization", token)
                .execute(callback);
    }
}
