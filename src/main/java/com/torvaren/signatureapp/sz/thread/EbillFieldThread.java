/*
 * Runs the /compEbill requests off the UI thread and reports results to a Handler as Messages with
 * the integer codes defined below. The constructor taking a bill object and an image list serves
 * InsertBillNewField and UpdateBillNewField, which upload the images before sending the bill. The
 * constructor taking parameterBody and a type string serves the remaining Runnables, which post
 * that body to one path each. Every Runnable prepares a Looper, builds a RequestUtils, classifies
 * the reply text and reports it through sendMessage. The shared Gson instance writes and reads
 * dates as yyyy-MM-dd HH:mm:ss.
 */
package com.torvaren.signatureapp.sz.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.model.userinfo.EbillElectronicBillNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillVehicleImage;
import com.torvaren.signatureapp.sz.util.DESUtil;
import com.torvaren.signatureapp.sz.util.RequestUtils;

import java.util.ArrayList;
import java.util.List;

public class EbillFieldThread {
    private static final String TAG = "EbillElectronicBillNewThread ===> ";
    private static final int FIELD_LOCAL_INSERT_REQUEST_CODE2 = 503;
    private static final int FIELD_UPDATE_REQUEST_CODE = 505;
    private static final int FIELD_REQUEST_CODE_SITE = 507;
    private static final int FIELD_INSERT_REQUEST_CODE_SITE = 508;
    /**
     * Sent on no network by ModifyBillNewField and getInitInfoField, and on exceptions caught in
     * CheckBillNewField and getInitInfoField.
     */
    private static final int FIELD_EBILL_FAIL = 909;

    /**
     * Success and failure codes come in pairs, failure being success plus one. The pairs are
     * 500/501 init info, 510/511 insert, 520/521 update, 530/531 ModifyBillNewField, 532/533
     * modifyXnBillNewField, 540/541 check and 550/551 project check.
     */
    private static final int FIELD_GET_INIT_INFO_SUCCESS = 500;
    private static final int FIELD_GET_INIT_INFO_FAIL = 501;
    private static final int FIELD_INSERT_SUCCESS = 510;
    private static final int FIELD_INSERT_FAIL = 511;
    private static final int FIELD_UPDATE_SUCCESS = 520;
    private static final int FIELD_UPDATE_FAIL = 521;
    private static final int FIELD_MODIFY_SUCCESS = 530;
    private static final int FIELD_MODIFY_FAIL = 531;
    private static final int FIELD_XN_MODIFY_SUCCESS = 532;
    private static final int FIELD_XN_MODIFY_FAIL = 533;
    private static final int FIELD_CHECK_SUCCESS = 540;
    private static final int FIELD_CHECK_FAIL = 541;
    private static final int FIELD_PROJECT_CHECK_SUCCESS = 550;
    private static final int FIELD_PROJECT_CHECK_FAIL = 551;

    /**
     * Set only by the four-argument constructor. InsertBillNewField and UpdateBillNewField call
     * methods on it, so those two need that constructor.
     */
    private EbillElectronicBillNew ebillElectronicBillNew = null;

    /**
     * Starts as an empty list and is replaced by the list from the four-argument constructor. The
     * upload Runnables send it and, on failure, attach it to the bill.
     */
    private List<EbillVehicleImage> ebillImageList = new ArrayList<>();
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private Context context;
    private LoadingDialog dialog;
    private Handler handler;
    private String parameterBody;
    /**
     * Read only by getInitInfoField, which calls equals on it. When it is null, as with the
     * four-argument constructor, that Runnable throws and reports 909.
     */
    private String dataType;


    public EbillFieldThread(Handler handler, Context context, EbillElectronicBillNew data, List<EbillVehicleImage> ebillImageList) {
        this.handler = handler;
        this.context = context;
        this.ebillElectronicBillNew = data;
        this.ebillImageList = ebillImageList;
    }

    public EbillFieldThread(Handler handler, Context context, String parameterBody,String dateType) {
        this.handler = handler;
        this.context = context;
        this.parameterBody = parameterBody;
        this.dataType = dateType;
    }

    /**
     * Lazily creates one dialog and reuses it on later calls.
     */
    public void showLoading() {
        if (dialog == null)
            dialog = new LoadingDialog(context);
        dialog.show();
    }

    public void clearLoading() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * field check select
     */
    public Runnable CheckBillNewField = new Runnable() {
        @Override
        public void run() {
            try {
                Looper.prepare();
                // the network state is queried but does not stop the request
                RequestUtils.isOpenNetwork(context);
                RequestUtils requestUtils = new RequestUtils();
                // An empty reply, exactly "系统异常" or anything containing "Bad Gateway" gives 541.
                // Any other text gives 540 with the raw reply.
                String str = requestUtils.requestPost("/compEbill/checkByParam", parameterBody);
                if (str.isEmpty() || str.equals("系统异常")||str.contains("Bad Gateway")) {
                    sendMessage(FIELD_CHECK_FAIL, "fieldcheck网络异常");
                } else {
                    sendMessage(FIELD_CHECK_SUCCESS, str);
                }
                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception e) {
                sendMessage(FIELD_EBILL_FAIL, "fieldcheck异常");
                Log.e(TAG, e.getStackTrace());
            }
        }
    };
    /**
     * field check select projectId
     */
    public Runnable checkFieldProject = new Runnable() {
        @Override
        public void run() {
            try {
                Looper.prepare();
                if (!RequestUtils.isOpenNetwork(context)) {
                    sendMessage(FIELD_PROJECT_CHECK_FAIL, "无网络连接");
                } else {
                    RequestUtils requestUtils = new RequestUtils();
                    String str = requestUtils.requestPost("/compEbill/checkFieldNo", parameterBody);
                    // Only these three exact texts count as failure here, and all three send the
                    // same 551 text. An empty reply is passed on as 550.
                    if (str.equals("连接超时") || str.equals("服务器异常") || str.equals("服务连接失败")) {
                        sendMessage(FIELD_PROJECT_CHECK_FAIL, "网络连接超时");
                    } else {
                        sendMessage(FIELD_PROJECT_CHECK_SUCCESS, str);
                    }
                }
                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception e) {
                // The catch only logs, so an exception here reaches the handler as no message at
                // all.
                e.printStackTrace();
                Log.e(TAG, e.getStackTrace());
            }
        }
    };

    /**
     * update
     */
    public Runnable ModifyBillNewField = new Runnable() {
        @Override
        public void run() {
            try {
                Looper.prepare();
                if (!RequestUtils.isOpenNetwork(context)) {
                    sendMessage(FIELD_EBILL_FAIL, "无网络连接");
                } else {
                    RequestUtils requestUtils = new RequestUtils();
                    // parameterBody is parsed into a bill, passed through DESUtil.eBillPFAddKey
                    // and stored back. Running this Runnable twice therefore converts the already
                    // converted JSON.
                    EbillElectronicBillNew ebillElectronicBillNew = gson.fromJson(parameterBody, EbillElectronicBillNew.class);
                    parameterBody = gson.toJson(DESUtil.eBillPFAddKey(ebillElectronicBillNew, context));
                    String str = requestUtils.requestPost("/compEbill/updateByParam", parameterBody);
                    if (str.isEmpty() || str.equals("系统异常")||str.contains("Bad Gateway")) {
                        sendMessage(FIELD_MODIFY_FAIL, "网络连接超时");
                    } else {
                        sendMessage(FIELD_MODIFY_SUCCESS, str);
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
     * select
     */
    public Runnable getInitInfoField = new Runnable() {
        @Override
        public void run() {
            try {
                Looper.prepare();
                if (!RequestUtils.isOpenNetwork(context)) {
                    sendMessage(FIELD_EBILL_FAIL, "无网络连接");
                } else {
                    RequestUtils requestUtils = new RequestUtils();
                    System.out.println(parameterBody);
                    String str = "";
                    // dataType "F01" selects the lookup by project id, and any other non-null
                    // value selects the lookup by field id. Both answers are reported with the
                    // same 500/501 codes.
                    if(dataType.equals("F01")){
                        str = requestUtils.requestPost("/compEbill/getByProjectId", parameterBody);
                    }else {
                        str = requestUtils.requestPost("/compEbill/getByFieldId", parameterBody);
                    }

                    if (str.isEmpty() || str.equals("系统异常")||str.contains("Bad Gateway")) {
                        sendMessage(FIELD_GET_INIT_INFO_FAIL, "网络异常,请检查网络后重新操作...");
                    } else if (str.isEmpty()) {
                        sendMessage(FIELD_GET_INIT_INFO_FAIL, "网络异常,请检查网络后重新操作...");
                    } else {
                        sendMessage(FIELD_GET_INIT_INFO_SUCCESS, str);
                    }
                    // These calls sit inside the network branch, so the no-network path leaves run
                    // without them.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            } catch (Exception e) {
                sendMessage(FIELD_EBILL_FAIL, "field异常");
                Log.e(TAG, e.getStackTrace());
            }
        }
    };
    /**
     * insert
     */
    public Runnable InsertBillNewField = new Runnable() {
        @Override
        public void run() {
            try {
                Looper.prepare();
                RequestUtils requestUtils = new RequestUtils();
                try {
                    // Images go up first. The inner try means an exception during the upload is
                    // only logged, and the bill is still inserted afterwards.
                    String msg = requestUtils.upLoadFile(ebillImageList, "/ebillVehicleImage/upload");
                    if (msg.isEmpty() || msg.equals("系统异常")||msg.contains("Bad Gateway")) {
                        // On a failed upload the images are attached to the bill and the whole
                        // bill is sent as JSON with 511, so the handler receives the record itself
                        // rather than an error text. The insert request is then skipped.
                        ebillElectronicBillNew.setEbillVehicleImageList(ebillImageList);
                        EbillElectronicBillNew record = (EbillElectronicBillNew) ebillElectronicBillNew;
                        String str = gson.toJson(record);
                        sendMessage(FIELD_INSERT_FAIL, str);
                        // The early return skips the quit and loop at the end of run, so it
                        // repeats them here.
                        Looper.myLooper().quit();
                        Looper.loop();
                        return;
                    }
                } catch (Exception e) {
                    Log.e("图片上传异常", e.getMessage());
                }
                // DESUtil.eBillPFAddKey is applied only to the request body. The failure branch
                // below serializes ebillElectronicBillNew itself, not the object that call
                // returned.
                String str = requestUtils.requestPost("/compEbill/insertByParam", gson.toJson(DESUtil.eBillPFAddKey(ebillElectronicBillNew,context)));
                if (str.isEmpty() || str.equals("系统异常")||str.contains("Bad Gateway")) {
                    ebillElectronicBillNew.setEbillVehicleImageList(ebillImageList);
                    EbillElectronicBillNew record = (EbillElectronicBillNew) ebillElectronicBillNew;
                    String commitStr = gson.toJson(record);
                    sendMessage(FIELD_INSERT_FAIL, commitStr);
                } else {
                    // The success payload is the raw reply text, unlike the failure payload, which
                    // is the bill JSON.
                    sendMessage(FIELD_INSERT_SUCCESS, str);
                }
                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception e) {
                Log.e(TAG, e.getStackTrace());
                e.printStackTrace();
            }
        }
    };
    /**
     * field modify xn select
     */
    public Runnable modifyXnBillNewField = new Runnable() {
        @Override
        public void run() {
            try {
                Looper.prepare();
                RequestUtils requestUtils = new RequestUtils();
                // Posts parameterBody as given, with no network check and no key conversion.
                // Failure-like replies give 533, and any other reply gives 532 with the raw text.
                String str = requestUtils.requestPost("/compEbill/modifyByParam", parameterBody);
                if (str.isEmpty() || str.equals("系统异常")||str.contains("Bad Gateway")) {
                    sendMessage(FIELD_XN_MODIFY_FAIL, "修改称重失败");
                } else {
                    sendMessage(FIELD_XN_MODIFY_SUCCESS, str);
                }
                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception e) {
                // The catch only logs, so the handler gets no code when this request throws.
                Log.e(TAG, e.getStackTrace());
                e.printStackTrace();
            }
        }
    };
    /**
     * field update select
     */
    public Runnable UpdateBillNewField = new Runnable() {
        @Override
        public void run() {
            try {
                Looper.prepare();
                RequestUtils requestUtils = new RequestUtils();
                try {
                    // Same upload-first flow as InsertBillNewField: a failed upload sends the bill
                    // with its images as JSON under 521 and skips the update.
                    String msg = requestUtils.upLoadFile(ebillImageList, "/ebillVehicleImage/upload");
                    if (msg.isEmpty() || msg.equals("系统异常")||msg.contains("Bad Gateway")) {
                        ebillElectronicBillNew.setEbillVehicleImageList(ebillImageList);
                        String str = gson.toJson(ebillElectronicBillNew);
                        sendMessage(FIELD_UPDATE_FAIL, str);
                        Looper.myLooper().quit();
                        Looper.loop();
                        return;
                    }
                } catch (Exception e) {
                    Log.e("图片上传异常", e.getMessage());
                }
                // Differs from the insert path in using DESUtil.eBillXnAddKey and the
                // updateByParam path, the same path ModifyBillNewField posts to.
                String str = requestUtils.requestPost("/compEbill/updateByParam", gson.toJson(DESUtil.eBillXnAddKey(ebillElectronicBillNew,context)));
                if (str.isEmpty() || str.equals("系统异常")||str.contains("Bad Gateway")) {
                    ebillElectronicBillNew.setEbillVehicleImageList(ebillImageList);
                    String commitStr = gson.toJson(ebillElectronicBillNew);
                    sendMessage(FIELD_UPDATE_FAIL, commitStr);
                } else {
                    sendMessage(FIELD_UPDATE_SUCCESS, str);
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
     * Wraps the code and payload in a Message and queues it on handler, whose thread then handles
     * it. Every obj sent from this class is a String: either a reply text, an error text or bill
     * JSON.
     */
    private void sendMessage(int code, Object obj) {
        Message msg = new Message();
        msg.what = code;
        msg.obj = obj;
        handler.sendMessage(msg);
    }


}
