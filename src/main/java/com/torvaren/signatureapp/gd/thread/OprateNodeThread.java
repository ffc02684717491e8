/*
 * Posts one caller-built body string to /ebillOprateNodeNew/add on a worker thread and reports
 * through the Handler. The outcome is code 401 when offline, 200 with the server reply on success,
 * and 404 otherwise.
 */
package com.torvaren.signatureapp.gd.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torvaren.signatureapp.gd.log.GdLog;
import com.torvaren.signatureapp.gd.utils.HttpRequestUtils;

/**
 *添加订单处理轨迹接口
 */
public class OprateNodeThread {
    private static final String TAG = "OprateNodeThread ===> ";
    private Handler handler;
    private Context context;
    private String parameterBody;

    public OprateNodeThread(Handler handler, Context context, String parameterBody) {
        this.handler = handler;
        this.context = context;
        this.parameterBody = parameterBody;
    }

    //添加轨迹
    public Runnable addOprateNodeThread = new Runnable() {
        @Override
        public void run() {
            try {
                Looper.prepare();
                Boolean isNetworkOpen = HttpRequestUtils.isOpenNetwork(context);
                // The network is checked before any request, so no post is attempted without a
                // connection.
                if(!isNetworkOpen){
                    sendMessage(401,"无网络连接");
                    return;
                }
                System.out.println(parameterBody);
                HttpRequestUtils httpRequestUtils = new HttpRequestUtils();
                String result = httpRequestUtils.requestPost("/ebillOprateNodeNew/add", parameterBody);
                System.out.println("addOprateNodeThread_result==============="+result);
                // An empty reply, 系统异常, or any reply containing Bad Gateway counts as failure.
                if(result.isEmpty() || result.equals("系统异常") || result.contains("Bad Gateway")){
                    sendMessage(404,"add网络异常");
                }else{
                    sendMessage(200,result);
                }
                // Quitting first makes loop() return at once so the thread can end.
                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception e) {
                GdLog.e(TAG, e.getStackTrace());
                // An exception, including one thrown by the post, is reported with the same 404
                // text as a failed reply.
                sendMessage(404,"add网络异常");
            }
        }
    };


    private void sendMessage(int requestCode, Object result) {
        Message msg = new Message();
        msg.what = requestCode;
        msg.obj = result;
        handler.sendMessage(msg);
    }

}
