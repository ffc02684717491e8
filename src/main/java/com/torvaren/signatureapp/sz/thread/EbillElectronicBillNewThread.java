/*
 * Runs the bill-related HTTP calls off the UI thread and reports each outcome to the caller's
 * Handler. Each public Runnable prepares a Looper for its thread, checks connectivity through
 * RequestUtils, and posts parameterBody to one server path. It then turns the reply into a Message
 * via sendMessage: the what code tells success from failure, and obj holds the reply text, a
 * parsed bill list or an error text. The Runnables share the handler, context, parameterBody and
 * dataType fields set by the constructors. showLoading and clearLoading manage one lazily created
 * LoadingDialog, independent of the Runnables.
 */
package com.torvaren.signatureapp.sz.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.model.userinfo.EbillElectronicBillNew;
import com.torvaren.signatureapp.sz.util.DESUtil;
import com.torvaren.signatureapp.sz.util.RequestUtils;

import java.util.List;

import org.json.JSONObject;

public class EbillElectronicBillNewThread {
    private static final String TAG = "EbillElectronicBillNewThread ===> ";
    private Context context;
    private LoadingDialog dialog;
    private Handler handler;
    /**
     * Request body posted unchanged by most Runnables. UpdateEbillElectronicBillNewPostRun
     * replaces it with the JSON of the object returned by DESUtil.eBillPFAddKey, so a second run
     * of that Runnable starts from the already converted JSON.
     */
    private String parameterBody;
    /**
     * Read only by the two list queries to pick the success code. The three-argument constructor
     * leaves it null.
     */
    private String dataType;

    public EbillElectronicBillNewThread(Handler handler, Context context, String parameterBody) {
        this.handler = handler;
        this.context = context;
        this.parameterBody = parameterBody;
    }
    public EbillElectronicBillNewThread(Handler handler, Context context, String parameterBody,String dataType) {
        this.handler = handler;
        this.context = context;
        this.parameterBody = parameterBody;
        this.dataType = dataType;
    }
    /**
     * Creates the dialog on the first call and reuses it afterwards, so repeated calls show the
     * same dialog instead of stacking new ones.
     */
    public void showLoading() {
        if (dialog == null)
            dialog = new LoadingDialog(context);
        dialog.show();
    }

    /**
     * Does nothing if showLoading was never called. The dialog object is kept, so a later
     * showLoading shows it again.
     */
    public void clearLoading() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * exception select
     */
    public Runnable SelectSoilExceptionBillNewPostRun = new Runnable() {
        // Early returns skip Looper.loop(), so a failure path ends the thread right after its
        // message; the success path quits the looper first, so Looper.loop() returns at once.
        @Override
        public void run() {
            try {
                // Looper.prepare throws if the running thread already has a Looper, for example
                // when the same thread runs a second Runnable. That exception lands in the catch
                // below and is reported as 405.
                Looper.prepare();
                if (!RequestUtils.isOpenNetwork(context)) {
                    sendMessage(401, "无网络连接");
                    return;
                }
                RequestUtils requestUtils = new RequestUtils();
                System.out.println("parameterBody"+parameterBody);
                String str = requestUtils.requestPost("/ebillElectronicBillNew/selectByParamEx", parameterBody);
                // Failure is recognised only by these reply texts: an empty string, exactly
                // "系统异常", or anything containing "Bad Gateway". Any other text is treated as JSON.
                if (str.isEmpty()||str.equals("系统异常")||str.contains("Bad Gateway")) {
                    sendMessage(405, "vehisel网络异常");
                    return;
                } else {
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    // If the body is not JSON or has no "data" key, this throws and the catch
                    // logs it and sends 405 to the handler.
                    JSONObject jsonObject = new JSONObject(str);
                    // The "data" value is re-serialized with toString and parsed by Gson into the
                    // bill list, with dates expected as yyyy-MM-dd HH:mm:ss. A JSON null there
                    // turns into the text "null", Gson returns a null list, and the size call
                    // below then throws into the catch.
                    List<EbillElectronicBillNew> ebillElectronicBillNewList = gson.fromJson(jsonObject.get("data").toString(), new TypeToken<List<EbillElectronicBillNew>>() {
                    }.getType());
                    System.out.println(ebillElectronicBillNewList.size());
                    // Example: with dataType "1" the list goes out as 205. With dataType null or
                    // "2", "1".equals is false and it goes out as 2050.
                    if("1".equals(dataType)){
                        sendMessage(205, ebillElectronicBillNewList);
                    }else{
                        sendMessage(2050, ebillElectronicBillNewList);
                    }
                }
                Looper.myLooper().quit();
                Looper.loop();

            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.getStackTrace());
                sendMessage(405, "vehisel网络异常");
            }
        }
    };
    /**
     * select
     */
    public Runnable SelectEbillElectronicBillNewPostRun = new Runnable() {
        // Same flow, failure texts and codes as the exception query above; only the server path
        // differs, selectByParam instead of selectByParamEx.
        @Override
        public void run() {
            try {
                Looper.prepare();
                if (!RequestUtils.isOpenNetwork(context)) {
                    sendMessage(401, "无网络连接");
                    return;
                }
                RequestUtils requestUtils = new RequestUtils();
                System.out.println(parameterBody);
                String str = requestUtils.requestPost("/ebillElectronicBillNew/selectByParam", parameterBody);
                if (str.isEmpty()||str.equals("系统异常")||str.contains("Bad Gateway")) {
                    sendMessage(405, "vehisel网络异常");
                    return;
                } else {
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    JSONObject jsonObject = new JSONObject(str);
                    List<EbillElectronicBillNew> ebillElectronicBillNewList = gson.fromJson(jsonObject.get("data").toString(), new TypeToken< List<EbillElectronicBillNew>>() {
                    }.getType());
                    System.out.println(ebillElectronicBillNewList.size());
                    if("1".equals(dataType)){
                        sendMessage(205, ebillElectronicBillNewList);
                    }else{
                        sendMessage(2050, ebillElectronicBillNewList);
                    }
                }
                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.getStackTrace());
                sendMessage(405, "vehisel网络异常");
            }
        }
    };
    /**
     * update
     */
    public Runnable UpdateEbillElectronicBillNewPostRun = new Runnable() {
        // Sends a modified bill and classifies the reply by exact error texts rather than by the
        // empty/"系统异常"/"Bad Gateway" test used by the queries.
        @Override
        public void run() {
            try {
                Looper.prepare();
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                // parameterBody must be bill JSON. It is parsed, passed through
                // DESUtil.eBillPFAddKey and written back before the network check, so the field
                // changes even when no request is sent.
                EbillElectronicBillNew ebillElectronicBillNew = gson.fromJson(parameterBody, EbillElectronicBillNew.class);
                parameterBody =  gson.toJson(DESUtil.eBillPFAddKey(ebillElectronicBillNew,context));
                if (!RequestUtils.isOpenNetwork(context)) {
                    sendMessage(401, "无网络连接");
                } else {
                    RequestUtils requestUtils = new RequestUtils();
                    String str = requestUtils.requestPost("/ebillElectronicBillNew/updateByParam", parameterBody);
                    // Three exact reply texts map to 402, 403 and 405. Any other reply, including
                    // an empty one, goes to the handler as 205 with the raw text.
                    if (str.equals("连接超时")) {
                        sendMessage(402, "网络连接超时");
                        return;
                    } else if (str.equals("服务器异常")) {
                        sendMessage(403, "服务异常");
                        return;
                    } else if (str.equals("服务连接失败")) {
                        sendMessage(405, "服务连接失败");
                        return;
                    } else {
                        sendMessage(205, str);
                    }
                }
                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception e) {
                // The catch only logs, so an exception in this Runnable sends no message to the
                // handler.
                e.printStackTrace();
                Log.e(TAG, e.getStackTrace());
            }
        }
    };


    /**
     * homepage stat
     */
    public Runnable HomePageStatPostRun = new Runnable() {
        @Override
        public void run() {
            // Waits one second before starting. An interrupt only cuts the wait short; the request
            // still runs.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try {
                Looper.prepare();
                if (!RequestUtils.isOpenNetwork(context)) {
                    sendMessage(401, "无网络连接");
                    return;
                }
                RequestUtils requestUtils = new RequestUtils();
                // Success sends the raw count reply as 205 without parsing it. Failure uses 404
                // rather than the 405 used by the list queries.
                String str = requestUtils.requestPost("/ebillElectronicBillNew/selectByParamEbillCount", parameterBody);
                if (str.isEmpty()||str.equals("系统异常")||str.contains("Bad Gateway")) {
                    sendMessage(404, "count网络异常");
                    return;
                } else {
                    sendMessage(205, str);
                }
                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.getStackTrace());
            }
        }
    };

    /**
     * check select
     */
    public Runnable CheckByParamPostRun = new Runnable() {
        @Override
        public void run() {
            try {
                Looper.prepare();
                // No branch returns early here, so every path falls through to the quit and loop
                // calls.
                if (!RequestUtils.isOpenNetwork(context)) {
                    sendMessage(401, "无网络连接");
                } else {
                    System.out.println(parameterBody);
                    RequestUtils requestUtils = new RequestUtils();
                    String str = requestUtils.requestPost("/ebillElectronicBillNew/checkByParam", parameterBody);
                    if (str.isEmpty() || str.equals("系统异常")||str.contains("Bad Gateway")) {
                        sendMessage(404, "check网络异常");
                    } else {
                        sendMessage(200, str);
                    }
                }
                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception e) {
                // An exception is reported with 401, the same code as the no-network case, so the
                // handler can tell them apart only by the obj text.
                sendMessage(401, "check异常");
                Log.e(TAG, e.getStackTrace());
            }
        }
    };
    /**
     * get transport by vehicle number
     */
    public Runnable GetTranByVeNo = new Runnable() {
        @Override
        public void run() {
            try {
                Looper.prepare();
                if (!RequestUtils.isOpenNetwork(context)) {
                    sendMessage(401, "无网络连接");
                    return;
                }
                RequestUtils requestUtils = new RequestUtils();
                System.out.println(parameterBody);
                // Posts to the ebillDumpApplyForm path instead of an ebillElectronicBillNew one,
                // and reports success as 207 with the raw reply.
                String str = requestUtils.requestPost("/ebillDumpApplyForm/getTranByVeNo", parameterBody);
                if (str.isEmpty()||str.equals("系统异常")||str.contains("Bad Gateway")) {
                    sendMessage(404, "veNo网络异常");
                    return;
                } else {
                    sendMessage(207, str);
                }
                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.getStackTrace());
            }
        }
    };


    /**
     * Wraps the outcome code and payload in a Message and queues it on handler, so the handler's
     * own thread, not this worker, processes the result. obj may be a String or a List of bills
     * depending on the caller.
     */
    private void sendMessage(int code, Object obj) {
        Message msg = new Message();
        msg.what = code;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

}
