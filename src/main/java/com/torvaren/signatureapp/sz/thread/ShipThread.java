/*
 * Runs the waybill and ship network jobs, each as a public Runnable meant for its own worker
 * thread. Each job posts a JSON body, or uploads an image, to a fixed server path through
 * RequestUtils. It reports the outcome to the caller's Handler as a Message: the what field holds
 * a numeric result code, and obj holds the response text, a parsed list or an error string. The
 * constructor used decides which shared fields (parameterBody, dataType, fileName, byteData) are
 * filled, so the caller picks the one matching the Runnable it will run. Each run prepares a
 * Looper for its thread and quits it after sending. showLoading and clearLoading manage a
 * LoadingDialog built lazily from the same Context.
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
import com.torvaren.signatureapp.sz.model.userinfo.EbillSeaTransBillNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillSeabillImageNew;
import com.torvaren.signatureapp.sz.util.DESUtil;
import com.torvaren.signatureapp.sz.util.RequestUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class ShipThread {
    private static final String TAG = "ShipThread ===> ";
    /**
     * Used for the connectivity checks, for building the loading dialog and by DESUtil when the
     * bill is updated.
     */
    private Context context;
    private Handler handler;
    private LoadingDialog dialog;
    /**
     * JSON request body. UpdatePFEbillSeaTransBillNew overwrites it with the re-encoded bill, so
     * any later Runnable on the same instance sends that text instead.
     */
    private String parameterBody;
    private String fileName;
    private String imgData;
    private List<EbillSeabillImageNew> datalist;
    private byte[] byteData;
    /**
     * Selects the what code of the two list queries: 1 gives 206, and any other value gives 2060.
     * It stays 0 unless the int constructor sets it.
     */
    private int dataType;

    /**
     * Result codes placed in Message.what. The Handler tells outcomes apart only by these numbers
     * and by the literal codes used below.
     */
    private static final int SHIP_CHECK_SUCCESS = 700;
    private static final int SHIP_CHECK_FAIL = 701;
    private static final int SHIP_RECOGNITION_SUCCESS = 711;
    private static final int SHIP_GET_INIT_INFO_SUCCESS = 800;
    private static final int SHIP_GET_INIT_INFO_FAIL = 801;


    public ShipThread(Handler handler, Context context, String parameterBody, int dataType) {
        this.handler = handler;
        this.context = context;
        this.parameterBody = parameterBody;
        this.dataType  = dataType;
    }

    /**
     * Leaves dataType at 0, so the list queries reply with 2060 when built this way.
     */
    public ShipThread(Handler handler, Context context, String parameterBody) {
        this.handler = handler;
        this.context = context;
        this.parameterBody = parameterBody;
    }

    public ShipThread(Handler handler, Context context, String parameterBody, List<EbillSeabillImageNew> datalist) {
        this.handler = handler;
        this.context = context;
        this.datalist = datalist;
        this.parameterBody = parameterBody;
    }

    public ShipThread(Handler handler, Context context, String fileName, String imgData) {
        this.handler = handler;
        this.context = context;
        this.fileName = fileName;
        this.imgData = imgData;
    }

    /**
     * @param byteData 图片数据
     */
    public ShipThread(Handler handler, Context context, byte[] byteData) {
        this.handler = handler;
        this.context = context;
        this.byteData = byteData;
    }

    /**
     * 显示等待框
     */
    public void showLoading() {
        // The dialog is created on the first call and reused afterwards, so repeated show and
        // clear pairs use one instance.
        if (dialog == null) {
            dialog = new LoadingDialog(context);
        }
        dialog.show();
    }

    /**
     * 隐藏等待框
     */
    public void clearLoading() {
        // The dialog is dismissed but kept for a later showLoading. Called before any showLoading,
        // this does nothing.
        if (dialog != null) dialog.dismiss();
    }

    /**
     * 按船名查询电子单线程
     */
    public Runnable ShipXNLoadingPostRun = new Runnable() {
        @Override
        public void run() {
            try {
                // Looper.prepare throws if the thread already has a Looper, so each Runnable
                // expects a fresh thread. That exception would end in the catch below with no
                // message sent.
                Looper.prepare();
                //判断网络是否连接
                Boolean isNetwork = RequestUtils.isOpenNetwork(context);
                // Without connectivity it reports 301 with a fixed message and stops before any
                // request.
                if (!isNetwork) {
                    sendMessage(301, "\u65e0\u7f51\u7edc\u8fde\u63a5");
                    return;
                }
                //请求地址
                String url = "/ebillSeatransApplyForm/getEbillByShipName";
                //初始化网络工具
                RequestUtils requestUtils = new RequestUtils();
                //发送http请求
                String content = requestUtils.requestPost(url, parameterBody);
                //判断请求
                if (content.isEmpty() || content.equals("\u7cfb\u7edf\u5f02\u5e38") || content.contains("Bad Gateway")) {
                    // Three cases count as failure: empty text, the fixed error string from the
                    // server, or a gateway error page. Failure sends 801; anything else is
                    // forwarded raw with 800.
                    sendMessage(SHIP_GET_INIT_INFO_FAIL, "ship\u7f51\u7edc\u5f02\u5e38");
                } else {
                    sendMessage(SHIP_GET_INIT_INFO_SUCCESS, content);
                }
                // loop() does not return until this thread's Looper is quit, so it is quit first
                // and loop() returns once the message is sent.
                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception e) {
                // An exception from the check, the request or the Handler ends the run with only a
                // log entry, so the Handler receives no message.
                Log.e(TAG, e.getStackTrace());
            }
        }
    };
    /**
     * 按船名查询申请单线程
     */
    public Runnable ShipLoadingPostRun = new Runnable() {
        @Override
        public void run() {
            try {
                Looper.prepare();
                //判断网络是否连接
                Boolean isNetwork = RequestUtils.isOpenNetwork(context);
                if (!isNetwork) {
                    sendMessage(301, "\u65e0\u7f51\u7edc\u8fde\u63a5");
                    return;
                }
                // Same flow as ShipXNLoadingPostRun, but against the apply-form lookup path, and
                // it logs the request body first.
                Log.d(TAG, parameterBody);
                //请求地址
                String url = "/ebillSeatransApplyForm/getByShipName";
                //初始化网络工具
                RequestUtils requestUtils = new RequestUtils();
                //发送http请求
                String content = requestUtils.requestPost(url, parameterBody);
                //判断请求
                if (content.isEmpty() || content.equals("\u7cfb\u7edf\u5f02\u5e38") || content.contains("Bad Gateway")) {
                    sendMessage(SHIP_GET_INIT_INFO_FAIL, "\u7f51\u7edc\u5f02\u5e38");
                } else {
                    sendMessage(SHIP_GET_INIT_INFO_SUCCESS, content);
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
     * 异常运单查询线程
     */
    public Runnable SelectSoilExceptionBillNewPostRun = new Runnable() {
        @Override
        public void run() {
            try {
                Looper.prepare();
                //判断网络是否连接
                Boolean isNetwork = RequestUtils.isOpenNetwork(context);
                if (!isNetwork) {
                    // The two list queries use 401 for no network and 405 for a failed request,
                    // rather than 301 and 801.
                    sendMessage(401, "\u65e0\u7f51\u7edc\u8fde\u63a5");
                    return;
                }
                //请求地址
                String url = "/ebillSeaTransBillNew/selectByParamEx";
                //初始化网络工具
                RequestUtils requestUtils = new RequestUtils();
                //发送http请求
                System.out.println(parameterBody);
                String content = requestUtils.requestPost(url, parameterBody);
                //判断请求
                if (content.isEmpty() || content.equals("\u7cfb\u7edf\u5f02\u5e38") || content.contains("Bad Gateway")) {
                    sendMessage(405, "shipsele\u7f51\u7edc\u5f02\u5e38");
                    return;
                } else {
                    // Dates in the response are parsed with the pattern yyyy-MM-dd HH:mm:ss. A
                    // date in another layout makes Gson throw, and the catch then swallows the
                    // error.
                    Gson gson_sele = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    JSONObject jsonObject = new JSONObject(content);

                    // Only the data member of the response object is mapped. If it is absent,
                    // JSONObject.get throws JSONException and no message is sent.
                    String json_sele = jsonObject.get("data").toString();
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds EbillSeaTransBillNew objects rather than maps.
                    Type type_sele = new TypeToken<List<EbillSeaTransBillNew>>() {
                    }.getType();
                    List<EbillSeaTransBillNew> ship_bill_list = gson_sele.fromJson(json_sele, type_sele);
                    // For example, dataType 1 sends 206 with the list, while the default 0 sends
                    // 2060.
                    if (dataType == 1) {
                        sendMessage(206, ship_bill_list);
                    }else{
                        sendMessage(2060, ship_bill_list);
                    }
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
     * 运单查询线程
     */
    public Runnable SelectEbillElectronicBillNewPostRun = new Runnable() {
        @Override
        public void run() {
            try {
                Looper.prepare();
                //判断网络是否连接
                Boolean isNetwork = RequestUtils.isOpenNetwork(context);
                if (!isNetwork) {
                    sendMessage(401, "\u65e0\u7f51\u7edc\u8fde\u63a5");
                    return;
                }
                //请求地址
                String url = "/ebillSeaTransBillNew/selectByParam";
                //初始化网络工具
                RequestUtils requestUtils = new RequestUtils();
                //发送http请求
                System.out.println(parameterBody);
                // Matches the exception query step for step except for the selectByParam path,
                // including the 206 and 2060 split on dataType.
                String content = requestUtils.requestPost(url, parameterBody);
                //判断请求
                if (content.isEmpty() || content.equals("\u7cfb\u7edf\u5f02\u5e38") || content.contains("Bad Gateway")) {
                    sendMessage(405, "shipsele\u7f51\u7edc\u5f02\u5e38");
                    return;
                } else {
                    Gson gson_sele = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    JSONObject jsonObject = new JSONObject(content);

                    String json_sele = jsonObject.get("data").toString();
                    Type type_sele = new TypeToken<List<EbillSeaTransBillNew>>() {
                    }.getType();
                    List<EbillSeaTransBillNew> ship_bill_list = gson_sele.fromJson(json_sele, type_sele);
                    if (dataType == 1) {
                        sendMessage(206, ship_bill_list);
                    }else{
                        sendMessage(2060, ship_bill_list);
                    }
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
     * 运单更新线程
     */
    public Runnable UpdatePFEbillSeaTransBillNew = new Runnable() {
        @Override
        public void run() {
            try {
                Looper.prepare();

                // The body is decoded to a bill, passed with the Context to
                // DESUtil.eBillSeaPFAddKey, then encoded again with the same date pattern, so date
                // fields keep one format in both directions.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                EbillSeaTransBillNew ebillSeaTransBillNew = gson.fromJson(parameterBody, EbillSeaTransBillNew.class);
                ebillSeaTransBillNew = DESUtil.eBillSeaPFAddKey(ebillSeaTransBillNew, context);
                // The field itself is replaced, not a local copy, so the logged and posted text is
                // the augmented bill.
                parameterBody = gson.toJson(ebillSeaTransBillNew);
                Log.d(TAG, parameterBody);
                //请求地址
                String url = "/ebillSeaTransBillNew/updateByParam";
                //初始化网络工具
                RequestUtils requestUtils = new RequestUtils();
                //发送http请求
                String content = requestUtils.requestPost(url, parameterBody);
                //判断请求
                if (content.isEmpty() || content.equals("\u7cfb\u7edf\u5f02\u5e38") || content.contains("Bad Gateway")) {
                    sendMessage(SHIP_GET_INIT_INFO_FAIL, "\u7f51\u7edc\u5f02\u5e38");
                } else {
                    // Success is reported with 311, while failure shares 801 with the lookup
                    // queries.
                    sendMessage(311, content);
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
     * 首页统计接口线程
     */
    public Runnable HomePageStatPostRun = new Runnable() {
        @Override
        public void run() {
            try {
                // Waits one second before requesting. An interrupt only prints its trace, and the
                // request still goes out.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try {
                Looper.prepare();
                String url = "/ebillSeaTransBillNew/selectByParamEbillSeaCount";
                RequestUtils requestUtils = new RequestUtils();
                System.out.println(parameterBody);
                String content = requestUtils.requestPost(url, parameterBody);
                if (content.isEmpty() || content.equals("\u7cfb\u7edf\u5f02\u5e38") || content.contains("Bad Gateway")) {
                    sendMessage(SHIP_GET_INIT_INFO_FAIL, "\u7f51\u7edc\u5f02\u5e38");
                } else {
                    // Success code 205 carries the raw statistics text.
                    sendMessage(205, content);
                }
                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception e) {
                Log.e(TAG, e.getStackTrace());
            }
        }
    };

    /**
     * 运单号校验查询接口
     */
    public Runnable ShipCheckRun = new Runnable() {
        @Override
        public void run() {
            try {
                Looper.prepare();
                RequestUtils requestUtils = new RequestUtils();
                String url = "/ebillSeaTransBillNew/checkByParam";
                String content = requestUtils.requestPost(url, parameterBody);
                if (content.isEmpty() || content.equals("\u7cfb\u7edf\u5f02\u5e38") || content.contains("Bad Gateway")) {
                    // A failed check sends 701; success sends 700 with the raw response.
                    sendMessage(SHIP_CHECK_FAIL, "\u7f51\u7edc\u5f02\u5e38");
                } else {
                    sendMessage(SHIP_CHECK_SUCCESS, content);

                }
                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception e) {
                Log.e(TAG, e.getStackTrace());
            }
        }
    };

    /**
     * 图片识别接口
     */
    public Runnable ShipDistinguishPostRun = new Runnable() {
        @Override
        public void run() {
            try {
                Looper.prepare();
                //判断网络是否连接
                Boolean isNetwork = RequestUtils.isOpenNetwork(context);
                if (!isNetwork) {
                    // Here no connectivity is reported with 801, while a failed upload reports
                    // 701, the same code as a failed waybill check.
                    sendMessage(SHIP_GET_INIT_INFO_FAIL, "\u65e0\u7f51\u7edc\u8fde\u63a5");
                    return;
                }
                //初始化网络工具
                RequestUtils requestUtils = new RequestUtils();
                //发送http请求
                String url = "/ocr/webImage/";
                // Uploads fileName and byteData to the OCR path. Success sends 711 with the raw
                // response.
                String content = requestUtils.upLoadShipDistinguish(fileName, byteData, url);
                if (content.isEmpty() || content.equals("\u7cfb\u7edf\u5f02\u5e38") || content.contains("Bad Gateway")) {
                    sendMessage(SHIP_CHECK_FAIL, "\u7f51\u7edc\u5f02\u5e38");
                } else {
                    sendMessage(SHIP_RECOGNITION_SUCCESS, content);
                }
                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception e) {
                Log.e(TAG, e.getStackTrace());
            }
        }
    };


    /**
     * 消息发送
     *
     * @param type    消息类型
     * @param content 消息内容
     */
    private void sendMessage(int type, Object content) {

        // A new Message is built for each call. handler.sendMessage queues it on the Handler's own
        // thread, so the caller's callback runs there rather than on this worker.
        Message message = new Message();
        message.what = type;
        message.obj = content;
        handler.sendMessage(message);
    }
}
