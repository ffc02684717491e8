/*
 * Posts an operation node record, given as a ready-made request body, to the server from a worker
 * thread and reports to a Handler. It sends 401 when there is no network, 200 with the reply on
 * success, and 404 when the reply marks the server as unreachable.
 */
package com.torvaren.signatureapp.sz.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.util.RequestUtils;

/**
 * 单据操作节点线程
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


    public Runnable addOprateNodeThread = new Runnable() {
        @Override
        public void run() {
            try {
                Looper.prepare();
                // The network check runs before any request. On the 401 path the method returns
                // before quit and loop are reached.
                Boolean isNetworkAvailable = RequestUtils.isOpenNetwork(context);
                if (!isNetworkAvailable) {//判断是否已有网络
                    sendMessage(401, "无网络连接");
                    return;
                }
                System.out.println(parameterBody);
                RequestUtils utils = new RequestUtils();
                String result = utils.requestPost("/ebillOprateNodeNew/add", parameterBody);
                System.out.println("addOprateNodeThread_result===============" + result);
                // An empty reply, "系统异常" or a Bad Gateway page counts as unreachable.
                if (!result.isEmpty() && !result.equals("系统异常") && !result.contains("Bad Gateway")) {// 连通
                    sendMessage(200, result);
                } else {
                    sendMessage(404, "add网络异常");
                }
                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception ex) {
                // Exceptions are only logged, so in that case the handler receives no message.
                Log.e(TAG, ex.getStackTrace());

            }

        }

    };

    private void sendMessage(int what, Object object) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = object;
        handler.sendMessage(msg);
    }

}
