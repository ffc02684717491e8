/*
 * Runs the shipping-bill network calls off the UI thread and reports each outcome to the caller's
 * Handler as a Message. The Message's what is a numeric status code, and its obj is the reply
 * text, a parsed bill list or an error text. A caller builds the object through the constructor
 * that fills the fields its chosen Runnable reads, then runs one of the public Runnable fields on
 * a worker thread. Each Runnable posts parameterBody, or uploads image bytes, through
 * HttpRequestUtils, decides success or failure, and hands the result to sendMessage. The
 * loading-dialog helpers share only the context with the Runnables.
 */
package com.torvaren.signatureapp.gd.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.gd.log.GdLog;
import com.torvaren.signatureapp.gd.model.userinfo.EbillSeaTransBillNew;
import com.torvaren.signatureapp.gd.model.userinfo.EbillSeabillImageNew;
import com.torvaren.signatureapp.gd.utils.HttpRequestUtils;

import java.util.List;

import org.json.JSONObject;

public class ShipThread {

    private Handler handler;
    private Context context;
    private  String fileName;
    private  String imgData;
    private  byte[] byteData;

    /**
     * Stays 0 unless the int constructor sets it; the two select runnables send 206 only when it
     * is 1, and 2060 for any other value.
     */
    private int dataType;
    private String parameterBody;

    private List<EbillSeabillImageNew> datalist = null;

    private static final String TAG = "ShipThread ===> ";
    /**
     * Status codes placed in Message.what, which the handler branches on; some runnables send the
     * same values as bare literals, such as 700 and 701 in ShipCheckRun.
     */
    private static final int SHIP_GET_INIT_INFO_SUCCESS = 800;
    private static final int SHIP_RECOGNITION_SUCCESS = 711;
    private static final int SHIP_CHECK_SUCCESS = 700;
    private static final int SHIP_GET_INIT_INFO_FAIL = 801;
    private static final int SHIP_CHECK_FAIL = 701;
    private LoadingDialog dialog;

    /**
     * Creates the dialog on the first call and reuses that instance afterwards, so repeated calls
     * show one dialog instead of stacking new ones.
     */
    public void showLoading() {
        if ( dialog == null )
            dialog = new LoadingDialog( context );
        dialog.show();
    }

    /**
     * Does nothing if showLoading was never called; dismissing keeps the instance, so a later
     * showLoading shows the same dialog again.
     */
    public void clearLoading() {
        if ( dialog != null )
            dialog.dismiss();
    }

    /**
     * Each constructor fills only some fields and the rest stay null or 0, so pick the one that
     * sets what the Runnable you run reads.
     */
    public ShipThread(Handler handler, Context context, String parameterBody) {
        this.handler = handler;
        this.context = context;
        this.parameterBody = parameterBody;
    }

    /**
     * Use this one with the select runnables when the 206 reply code is wanted, which means
     * passing dataType 1.
     */
    public ShipThread(Handler handler, Context context, String parameterBody, int dataType) {
        this.handler = handler;
        this.context = context;
        this.parameterBody = parameterBody;
        this.dataType=dataType;
    }

    public ShipThread(Handler handler, Context context,String parameterBody,List<EbillSeabillImageNew> datalist) {
        this.handler = handler;
        this.context = context;
        this.datalist = datalist;
        this.parameterBody = parameterBody;
    }

    public ShipThread(Handler handler, Context context,String fileName,String imgData) {
        this.handler = handler;
        this.context = context;
        this.fileName = fileName;
        this.imgData = imgData;
    }
    /**
     * Supplies byteData, the image bytes that ShipDistinguishPostRun uploads.
     */
    public ShipThread(Handler handler, Context context,byte[] byteData) {
        this.handler = handler;
        this.context = context;
        this.byteData = byteData;
    }

    // 按船名获取电子单据
    public Runnable ShipXNLoadingPostRun = new Runnable(){

        @Override
        public void run() {
            try {
                // Binds a Looper to this worker thread, which Android requires before code on the
                // thread creates a Handler.
                Looper.prepare();
                // With no network the run reports 301 and returns before any request is made.
                boolean flay = HttpRequestUtils.isOpenNetwork(context);
                if (!flay) {
                    sendMessage(301, "无网络连接");
                    return;
                }

                String result = new HttpRequestUtils().requestPost("/ebillSeatransApplyForm/getEbillByShipName", parameterBody);

                // Failure means an empty reply, exactly the server's literal error text, or any
                // reply containing Bad Gateway; anything else, even an error body in JSON, counts
                // as success and is passed on raw.
                if (result.isEmpty() || result.equals("系统异常") || result.contains("Bad Gateway")) {
                    sendMessage(SHIP_GET_INIT_INFO_FAIL, "ship网络异常");
                } else {
                    sendMessage(SHIP_GET_INIT_INFO_SUCCESS, result);
                }
                // Quitting before loop() makes loop() return at once, so the thread finishes
                // instead of waiting on its message queue.
                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception ex) {
                // Exceptions are only logged, and the handler receives no message for this run.
                GdLog.e(TAG, ex.getStackTrace());
            }
        }
    };
    // 按船名获取申请单
    public Runnable ShipLoadingPostRun = new Runnable(){

        @Override
        public void run() {
            try {
                Looper.prepare();
                boolean flay = HttpRequestUtils.isOpenNetwork(context);
                if (!flay) {
                    sendMessage(301,"无网络连接");
                    return;
                }

                GdLog.d(TAG,parameterBody);

                // Same flow as ShipXNLoadingPostRun against a different endpoint, and it reports
                // the same 800 and 801 codes, so the handler cannot tell the two replies apart by
                // code alone.
                String result = new HttpRequestUtils()
                        .requestPost("/ebillSeatransApplyForm/getByShipName"
                                ,parameterBody);

                if (result.isEmpty() || result.equals("系统异常") || result.contains("Bad Gateway")) {
                    sendMessage(SHIP_GET_INIT_INFO_FAIL,"网络异常");
                }else {
                    sendMessage(SHIP_GET_INIT_INFO_SUCCESS, result);
                }

                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception ex) {
                ex.printStackTrace();
                GdLog.e(TAG,ex.getStackTrace());
            }
        }
    };
    public Runnable SelectEbillElectronicBillNewPostRun = new Runnable(){
        @Override
        public void run() {
            try {
                Looper.prepare();
                boolean flay = HttpRequestUtils.isOpenNetwork(context);
                if (!flay) {
                    // This runnable and the next one use 401 for no network and 405 for failure,
                    // unlike the 301 and 801 pair used above.
                    sendMessage(401,"无网络连接");
                    return;
                }

                HttpRequestUtils mHttpRequestUtils = new HttpRequestUtils();

                System.out.println(parameterBody);

                String result = mHttpRequestUtils
                        .requestPost("/ebillSeaTransBillNew/selectByParam"
                                , parameterBody);

                if (result.isEmpty() || result.equals("系统异常") || result.contains("Bad Gateway")) {
                    sendMessage(405, "shipsele网络异常");
                    return;
                }

                // The date pattern applies to any Date fields in EbillSeaTransBillNew when Gson
                // reads the list.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                // A reply without a "data" field throws here. That goes to the catch, which sends
                // 405.
                JSONObject jsonObject = new JSONObject(result);
                // The data value is turned back into JSON text and read by Gson; the TypeToken
                // keeps the element type, which List.class alone would lose to erasure.
                List<EbillSeaTransBillNew> datalist = gson.fromJson(jsonObject.get("data").toString(), new TypeToken<List<EbillSeaTransBillNew>>(){}.getType());


                // Example: built with the int constructor and 1, the list goes out as 206; built
                // with any other constructor, dataType is 0 and the list goes out as 2060.
                if (dataType==1)
                    sendMessage(206, datalist);
                else
                    sendMessage(2060, datalist);
                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception ex) {
                ex.printStackTrace();
                GdLog.e(TAG,ex.getStackTrace());
                sendMessage(405, "shipsele网络异常");
            }
        }
    };


    public Runnable SelectSoilExceptionBillNewPostRun = new Runnable(){
        @Override
        public void run() {
            try {
                Looper.prepare();
                boolean flay = HttpRequestUtils.isOpenNetwork(context);
                if (!flay) {
                    sendMessage(401,"无网络连接");
                    return;
                }

                HttpRequestUtils mHttpRequestUtils = new HttpRequestUtils();

                System.out.println(parameterBody);

                String result = mHttpRequestUtils
                        .requestPost("/ebillSeaTransBillNew/selectByParamEx"
                                , parameterBody);

                if (result.isEmpty() || result.equals("系统异常") || result.contains("Bad Gateway")) {
                    sendMessage(405, "shipsele网络异常");
                    return;
                }

                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                JSONObject jsonObject = new JSONObject(result);
                // Parsing matches the runnable above, but a missing data field or bad JSON here is
                // only logged, and the handler gets no reply.
                List<EbillSeaTransBillNew> datalist = gson.fromJson(jsonObject.get("data").toString(), new TypeToken<List<EbillSeaTransBillNew>>(){}.getType());


                if (dataType==1)
                    sendMessage(206, datalist);
                else
                    sendMessage(2060, datalist);
                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception ex) {
                ex.printStackTrace();
                GdLog.e(TAG,ex.getStackTrace());
            }
        }
    };


    //更新 处理结果
    public Runnable UpdatePFEbillSeaTransBillNew = new Runnable(){
        @Override
        public void run() {
            try {
                // There is no network check here, so an offline device goes straight to the
                // request.
                Looper.prepare();
                GdLog.d(TAG,parameterBody);
                String result = new HttpRequestUtils()
                        .requestPost("/ebillSeaTransBillNew/updateByParam"//更新 处理结果
                        ,parameterBody);

                if (result.isEmpty() || result.equals("系统异常")||result.contains("Bad Gateway")) {
                    sendMessage(SHIP_GET_INIT_INFO_FAIL,"网络异常");
                }else {
                    // Success carries 311 with the raw reply; failure shares 801 with the fetch
                    // runnables.
                    sendMessage(311, result);
                }

                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception ex) {
                ex.printStackTrace();
                GdLog.e(TAG,ex.getStackTrace());
            }
        }
    };
    //(获取主页面板统计信息 GetHomePageStatInfo)
    public Runnable HomePageStatPostRun = new Runnable(){
        @Override
        public void run() {
            try {
                Looper.prepare();

                HttpRequestUtils mHttpRequestUtils = new HttpRequestUtils();
                System.out.println(parameterBody);

                String result = mHttpRequestUtils
                        .requestPost("/ebillSeaTransBillNew/selectByParamEbillSeaCount"
                                , parameterBody);

                if (result.isEmpty() || result.equals("系统异常") || result.contains("Bad Gateway")) {
                    sendMessage(SHIP_GET_INIT_INFO_FAIL, "网络异常");
                }else {
                    // The raw count reply goes out under 205, and parsing it is left to the
                    // handler.
                    sendMessage(205, result);
                }
                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception ex) {
                GdLog.e(TAG,ex.getStackTrace());
            }
        }
    };

    //校验
    public Runnable ShipCheckRun = new Runnable(){
        @Override
        public void run() {
            try {
                Looper.prepare();
                String result = new HttpRequestUtils()
                        .requestPost("/ebillSeaTransBillNew/checkByParam"//校验
                                , parameterBody);

                if (result.isEmpty() || result.equals("系统异常")||result.contains("Bad Gateway")) {
                    // These literals equal SHIP_CHECK_FAIL and SHIP_CHECK_SUCCESS.
                    sendMessage(701,"网络异常");
                }else {
                    sendMessage(700, result);
                }
                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception ex) {
                GdLog.e(TAG,ex.getStackTrace());
            }
        }
    };
    // OCR识别
    public Runnable ShipDistinguishPostRun = new Runnable(){
        @Override
        public void run() {
            try {
                Looper.prepare();
                boolean flay = HttpRequestUtils.isOpenNetwork(context);
                if (!flay) {
                    // No network is reported as 801 here, while a failed upload is reported as
                    // 701, so this runnable uses two different failure codes.
                    sendMessage(SHIP_GET_INIT_INFO_FAIL,"无网络连接");
                    return;
                }

                // Sends byteData under fileName as an upload rather than a JSON post; success is
                // reported as 711.
                String result = new HttpRequestUtils().upLoadShipDistinguish(fileName,byteData, "/ocr/webImage/");

                if (result.isEmpty() || result.equals("系统异常")||result.contains("Bad Gateway")) {
                    sendMessage(SHIP_CHECK_FAIL,"网络异常");
                }else {
                    sendMessage(SHIP_RECOGNITION_SUCCESS, result);
                }

                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception ex) {
               GdLog.e(TAG,ex.getStackTrace());
            }
        }
    };

    private void sendMessage(int msgFlag, Object obj) {

        // The Message is delivered on the Handler's own Looper thread, so the receiving code runs
        // there and not on this worker thread.
        Message msg = new Message();
        msg.what=msgFlag;
        msg.obj=obj;
        handler.sendMessage(msg);
    }
}
