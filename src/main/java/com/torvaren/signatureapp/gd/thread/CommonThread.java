/*
 * Runs network requests off the UI thread and reports each outcome to a caller's Handler as a
 * Message. A caller builds an instance with the request body and a result code, and the body is
 * turned into JSON with account and model fields added. The caller may then swap these with
 * setValue or set files or image lists, and hands one of the public Runnables to a Thread. Several
 * Runnables prepare a Looper on the worker thread, check the network, start an OkGo request and
 * block in Looper.loop until the callback quits it. The isDone and tmpDone flags are shared across
 * runs of the same instance and decide whether a Runnable's loop body runs at all.
 */
package com.torvaren.signatureapp.gd.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.gd.constants.GlobalVariable;
import com.torvaren.signatureapp.gd.constants.Urls;
import com.torvaren.signatureapp.gd.entity.BillImgVo;
import com.torvaren.signatureapp.gd.entity.ObsInfo;
import com.torvaren.signatureapp.gd.entity.PicCodeRes;
import com.torvaren.signatureapp.gd.entity.ResultInfo;
import com.torvaren.signatureapp.gd.log.GdLog;
import com.torvaren.signatureapp.gd.service.ObsService;
import com.torvaren.signatureapp.gd.utils.Config;
import com.torvaren.signatureapp.gd.utils.HttpRequestUtils;
import com.torvaren.signatureapp.gd.utils.OkGoHttpUtil;
import com.torvaren.signatureapp.gd.utils.PicCodeResCallback;
import com.torvaren.signatureapp.gd.utils.ResultInfoCallback;
import com.torvaren.signatureapp.gd.utils.StringUtils;
import com.torvaren.signatureapp.sz.log.Log;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * msg.what is chosen by the path taken: the what field on success, 401 when no network is found,
 * 404 for an HTTP error or a non-200 body code, 500 when handling the response throws, and 409 for
 * a failed picture-code request. GetAppNewVersionThread and GetPicCode post 500 from onError
 * instead of 404. msg.obj carries the data or a message text.
 */
public class CommonThread {

    private Handler handler;
    private String url;
    private String json;
    /**
     * Result code for successful responses. Both constructors overwrite the 999 default, and since
     * they take an Integer that is unboxed into this int, a null argument throws.
     */
    private int what = 999;
    private Context context;
    /**
     * Guards the loops in postRunnable and uploadFileRunnable. While false, the loop body starts
     * and sets it true, so one pass ends the loop; only a caught exception clears it for another
     * attempt. A run that finishes, or stops at the network check, leaves it true, so running the
     * same Runnable again does nothing until setValue with a thread clears it.
     */
    private Boolean isDone=false;
    private JsonObject jsonObject;

    private static final String TAG = "CommonThread ===> ";

    private int uploadOrDowLoad;
    private List<BillImgVo> billImgVoList;
    private LoadingDialog dialog;
    private String dataType;

    /**
     * Adds account only when obj lacks one, so a caller-supplied account wins, while model is
     * always overwritten from GlobalVariable; obj itself is changed. With a null obj, json stays
     * null and the jsonObject field is never set.
     */
    public CommonThread(Handler handler, Context context, JsonObject obj, String url, Integer what) {
        this.handler = handler;
        this.context = context;
        if(obj!=null){
            if(obj.get("account")==null){
                obj.addProperty("account", GlobalVariable.account);
            }
            obj.addProperty("model", GlobalVariable.model);
           json = obj.toString();
        }
        this.url = url;
        this.what = what;

    }

    /**
     * Serializes obj with Gson twice using the same date pattern, once as a string and once as a
     * tree. Only when the tree is a JSON object are account and model added and json rebuilt from
     * it. For a list, primitive or null, json stays the plain Gson string; for example, a List
     * gives an array without those fields.
     */
    public CommonThread(Handler handler, Context context, Object obj, String url, Integer what) {
        this.handler = handler;
        this.context = context;
        json = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().toJson(obj);
        JsonElement tree = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().toJsonTree(obj);
        jsonObject = tree.isJsonObject() ? tree.getAsJsonObject() : null;

        if(jsonObject!=null){
            if(jsonObject.get("account")==null){
                jsonObject.addProperty("account", GlobalVariable.account);
            }
            jsonObject.addProperty("model", GlobalVariable.model);
            json = jsonObject.toString();
        }
        this.url = url;
        this.what = what;

    }

    /**
     * Replaces the body, url and result code the same way as the Object constructor but leaves
     * isDone alone. Called by itself, it therefore does not let postRunnable or uploadFileRunnable
     * run a second time.
     */
    public void setValue(Object obj, String url, Integer what) {
        json = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().toJson(obj);
        JsonElement tree = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().toJsonTree(obj);
        jsonObject = tree.isJsonObject() ? tree.getAsJsonObject() : null;

        if(jsonObject!=null){
            if(jsonObject.get("account")==null){
                jsonObject.addProperty("account", GlobalVariable.account);
            }
            jsonObject.addProperty("model", GlobalVariable.model);
            json = jsonObject.toString();
        }

        this.url = url;
        this.what = what;
    }


    /**
     * The thread is run on a new thread, so the caller does not wait for the request. isDone
     * is cleared first so the while loop in postRunnable or uploadFileRunnable is entered again.
     */
    public void setValue(Object obj, String url, Integer what, Thread thread) {
        setValue(obj, url,what);
        if(thread!=null){
            isDone = false;
            new Thread(thread).start();
        }
    }

    /*跑post请求*/
    public Runnable postRunnable = new Runnable() {
        @Override
        public void run() {
            while (!isDone) {
                isDone = true;
                try {
                    //在当前线程中调用Looper.prepare()来创建消息循环，并且通过Looper.loop来使消息循环起作用
                    if (Looper.myLooper() == null)
                        Looper.prepare();
                    // Without a network, 401 is posted and run returns before the looper loops,
                    // leaving isDone true.
                    Boolean isOpenNetwork = HttpRequestUtils.isOpenNetwork(context);
                    if (!isOpenNetwork) {
                        sendMessage(401, "无网络连接");
                        return;
                    }

                    //获得网络工具
                    final Looper looper = Looper.myLooper();
                    // The worker's looper is captured in a final local so that whichever callback
                    // fires can quit it and release the Looper.loop call below.
                    OkGoHttpUtil.getInstance().postByOkGo(url, json, new ResultInfoCallback() {
                        @Override
                        public void onError(Response response) {
                            sendMessage(404, !StringUtils.isEmpty(response.message()) ? response.message() : "系统异常");
                            looper.quit();
                        }

                        @Override
                        public void onSuccess(Response<ResultInfo> response) {
                            try {
                                // Success needs both an HTTP success status and a body code of
                                // 200, and only the data field is forwarded. A null body makes
                                // this check throw, which lands in the catch and posts 500.
                                if (response.isSuccessful() && response.body().getCode() == 200) {
                                    sendMessage(what, response.body().getData());
                                } else {
                                    sendMessage(404, !StringUtils.isEmpty(response.body().getMsg()) ? response.body().getMsg() : "请求失败");
                                }
                            } catch (Exception e) {
                                sendMessage(500, "系統异常");
                                System.out.println("报500");
                                GdLog.e(TAG, e.getStackTrace());
                            }

                            // Quitting after either branch, as onError also does, is what lets
                            // Looper.loop return; a callback path that skipped it would leave this
                            // thread blocked.
                            looper.quit();
                        }
                    });
                    // Looper.loop() blocks this thread until its looper quits. The callback quits it
                    // and isDone stays set, so the request is not sent again.
                    Looper.loop();

                } catch (Exception e) {
                    e.printStackTrace();
                    // Clearing isDone makes the while loop send the request again, so an exception
                    // thrown on every attempt keeps it retrying.
                    isDone = false;
                    GdLog.e(TAG, e.getStackTrace());
                }
            }
        }
    };

    /**
     * Passed to ObsService.putSignatureUrl together with billImgVoList during an upload.
     */
    List<String> signUrlLIst = new ArrayList<>();
    /**
     * Passed to ObsService.downLoadBySignatureUrl when the transfer type is not upload.
     */
    List<ObsInfo.SignKeyUrl> signList = new ArrayList<>();

    /**
     * Set by obsRunnable before it starts uploadOrDowLoadRun. That loop runs only while this is
     * true and resets it in finally, giving one pass per obsRunnable run.
     */
    Boolean tmpDone = false;
    public Runnable obsRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                //在当前线程中调用Looper.prepare()来创建消息循环，并且通过Looper.loop来使消息循环起作用
                if (Looper.myLooper() == null)
                    Looper.prepare();
                Boolean isOpenNetwork = HttpRequestUtils.isOpenNetwork(context);
                if (!isOpenNetwork) {
                    sendMessage(401, "无网络连接");
                    return;
                }

                tmpDone = true;
                final Looper looper = Looper.myLooper();
                // The transfer runs on a second thread that quits this looper once
                // uploadOrDowLoadRun returns, so this thread stays in Looper.loop until then.
                new Thread(() -> { CommonThread.this.uploadOrDowLoadRun.run(); looper.quit(); }).start();
                Looper.loop();
            } catch (Exception e) {
                e.printStackTrace();
                GdLog.e(TAG, e.getStackTrace());
            }
        }
    };

    /*跑service 请求*/
    public Runnable uploadOrDowLoadRun = new Runnable() {
        @Override
        public void run() {
            // Run directly rather than through obsRunnable, tmpDone is false and nothing happens.
            // The finally block ends the loop after one pass even when the transfer throws.
            while (tmpDone) {
                System.out.println("jinlai" + what + "----" + tmpDone);
                try {
                    //在当前线程中调用Looper.prepare()来创建消息循环，并且通过Looper.loop来使消息循环起作用
                    if (Looper.myLooper() == null)
                        Looper.prepare();
                    // uploadOrDowLoad comes from setBillImgVoList: 1 uploads and any other value
                    // downloads. The download branch posts no message, so the handler hears
                    // nothing from it.
                    if (uploadOrDowLoad == 1) {
                        //上传
                        List<String> signUrls = ObsService.putSignatureUrl(signUrlLIst, billImgVoList);
                        // A null or empty result, or fewer addresses than images (one was not
                        // stored), is treated as a failed upload.
                        if (signUrls != null && signUrls.size() > 0 && signUrls.size() == billImgVoList.size()) {
                            System.out.println("返回的signUrl");
                            signUrls.forEach(System.out::println);
                            // Example: three images yielding three addresses posts the address
                            // list under what, while two addresses for three images posts 404.
                            sendMessage(what, signUrls);
                        } else {
                            sendMessage(404, "上传失败");
                        }

                    } else {
                        //下载
                        ObsService.downLoadBySignatureUrl(signList);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getStackTrace());
                    e.printStackTrace();
                } finally {
                    tmpDone = false;
                }
            }
        }
    };

    /**
     * These three Runnables post the current json to a fixed endpoint through commonRun and ignore
     * the url field, so only the body and what from the constructor or setValue matter.
     */
    public Runnable apkNodeNodeRunnable = new Runnable() {
        @Override
        public void run() {
            commonRun(Urls.APK_NODE);
        }
    };
    /*跑修改密码*/
    public Runnable resetPassWordRunnable = new Runnable() {
        @Override
        public void run() {
            commonRun(Urls.RESET_PASSWORD);
        }
    };

    public Runnable releaseRunnable = new Runnable() {
        @Override
        public void run() {
            commonRun(Urls.RELEASE);
        }
    };


    /*上传文件*/
    public Runnable uploadFileRunnable = new Runnable() {
        @Override
        public void run() {
            // Follows the same single-pass loop and isDone rules as postRunnable but sends
            // fileList through uploadFile instead of the JSON body. fileList is null until
            // setFileList is called.
            while (!isDone) {
                isDone = true;
                try {
                    //在当前线程中调用Looper.prepare()来创建消息循环，并且通过Looper.loop来使消息循环起作用
                    if (Looper.myLooper() == null)
                        Looper.prepare();
                    Boolean isOpenNetwork = HttpRequestUtils.isOpenNetwork(context);
                    if (!isOpenNetwork) {
                        sendMessage(401, "无网络连接");
                        return;
                    }

                    //获得网络工具
                    final Looper looper = Looper.myLooper();
                    OkGoHttpUtil.getInstance().uploadFile(url, fileList, new ResultInfoCallback() {
                        @Override
                        public void onError(Response response) {
                            sendMessage(404, !StringUtils.isEmpty(response.message()) ? response.message() : "系统异常");
                            looper.quit();
                        }

                        @Override
                        public void onSuccess(Response<ResultInfo> response) {
                            try {
                                if (response.isSuccessful() && response.body().getCode() == 200) {
                                    System.out.println(what + "接口返回的data" + response.body().getData());
                                    sendMessage(what, response.body().getData());
                                } else {
                                    sendMessage(404, !StringUtils.isEmpty(response.body().getMsg()) ? response.body().getMsg() : "请求失败");
                                }
                            } catch (Exception e) {
                                sendMessage(500, "系統异常");
                                System.out.println("报500");
                                GdLog.e(TAG, e.getStackTrace());
                            }

                            looper.quit();
                        }
                    });
                    Looper.loop();

                } catch (Exception e) {
                    e.printStackTrace();
                    isDone = false;
                    GdLog.e(TAG, e.getStackTrace());
                }
            }
        }
    };


    /**
     * Sets both the transfer direction and the images for uploadOrDowLoadRun; call it before
     * obsRunnable runs.
     */
    public void setBillImgVoList(int type, List<BillImgVo> billImgVoList) {
        this.uploadOrDowLoad = type;
        this.billImgVoList = billImgVoList;
    }

    List<File> fileList;

    public void setFileList(List<File> fileList) {
        this.fileList = fileList;
    }

    /**
     * Makes one request attempt with the same looper, network and callback handling as
     * postRunnable but without the isDone loop, so an exception is logged and never retried.
     */
    public void commonRun(String url) {
        try {
            //在当前线程中调用Looper.prepare()来创建消息循环，并且通过Looper.loop来使消息循环起作用
            if (Looper.myLooper() == null)
                Looper.prepare();
            Boolean isOpenNetwork = HttpRequestUtils.isOpenNetwork(context);
            if (!isOpenNetwork) {
                sendMessage(401, "无网络连接");
                return;
            }

            //获得网络工具
            final Looper looper = Looper.myLooper();
            OkGoHttpUtil.getInstance().postByOkGo(url, json, new ResultInfoCallback() {
                @Override
                public void onError(Response response) {
                    sendMessage(404, !StringUtils.isEmpty(response.message()) ? response.message() : "系统异常");
                    looper.quit();
                }

                @Override
                public void onSuccess(Response<ResultInfo> response) {
                    try {
                        if (response.isSuccessful() && response.body().getCode() == 200) {
                            System.out.println(what + "接口返回的data" + response.body().getData());
                            sendMessage(what, response.body().getData());
                        } else {
                            sendMessage(404, !StringUtils.isEmpty(response.body().getMsg()) ? response.body().getMsg() : "请求失败");
                        }
                    } catch (Exception e) {
                        sendMessage(500, "系統异常");
                        System.out.println("报500");
                        GdLog.e(TAG, e.getStackTrace());
                    }

                    looper.quit();
                }
            });
            Looper.loop();
        } catch (Exception e) {
            e.printStackTrace();
            GdLog.e(TAG, e.getStackTrace());
        }
    }


    /**
     * Unlike the others, it calls Looper.prepare unconditionally, which throws on a thread that
     * already has a looper (caught below). It never calls Looper.loop, so run returns as soon as
     * the request is queued, and the callbacks quit nothing.
     */
    public Runnable GetAppNewVersionThread = new Runnable() {
        @Override
        public void run() {
            try {
                //在当前线程中调用Looper.prepare()来创建消息循环，并且通过Looper.loop来使消息循环起作用
                Looper.prepare();

                if (!HttpRequestUtils.isOpenNetwork(context)) {
                    sendMessage(401, "无网络连接");
                    return;
                }

                //随机选择服务地址
                if ((new Random()).nextInt(100) % 2 == 0) {
                    // nextInt(100) yields 0 to 99, and even values pick the first backup address:
                    // 42 picks gd_path_bak and 7 picks gd_path_bak2, about half each.
                    // Config.gd_path is static, so the choice holds until something changes it
                    // again.
                    Config.gd_path = Config.gd_path_bak;
                } else {
                    Config.gd_path = Config.gd_path_bak2;
                }


                // The request body is an empty JSON object, so account and model are not sent
                // here.
                JsonObject requestData = new JsonObject();

                //获取最新的apk包版本
                OkGoHttpUtil.getInstance().postByOkGo(Urls.APK_GET_VERSION, requestData, new ResultInfoCallback() {
                    @Override
                    public void onError(Response response) {
                        sendMessage(500, !StringUtils.isEmpty(response.message()) ? response.message() : "系统异常");
                    }

                    @Override
                    public void onSuccess(Response<ResultInfo> response) {
                        if (response.isSuccessful() && response.body().getCode() == 200) {
                            try {
                                System.out.println("测试版本号" + response.body().getData());
                                sendMessage(what, response.body().getData());
                            } catch (Exception e) {
                                e.printStackTrace();
                                GdLog.e(TAG, e.getStackTrace());
                            }

                        } else {
                            sendMessage(404, !StringUtils.isEmpty(response.body().getMsg()) ? response.body().getMsg() : "请求失败");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    public Runnable GetPicCode = new Runnable() {
        @Override
        public void run() {
            try {
                Looper.prepare();

                if (!HttpRequestUtils.isOpenNetwork(context)) {
                    sendMessage(401, "无网络连接");
                    return;
                }

                //随机选择服务地址
                if ((new Random()).nextInt(100) % 2 == 0) {
                    Config.gd_path = Config.gd_path_bak;
                } else {
                    Config.gd_path = Config.gd_path_bak2;
                }

                // Uses the same random address choice as above. On a 200 code the whole PicCodeRes
                // body is posted rather than a data field, and a failed code posts 409.
                OkGoHttpUtil.getInstance().getByOkGo(Urls.CODE, new PicCodeResCallback() {
                    @Override
                    public void onError(Response response) {
                        sendMessage(500, !StringUtils.isEmpty(response.message()) ? response.message() : "系统异常");
                    }

                    @Override
                    public void onSuccess(Response<PicCodeRes> response) {
                        if (response.isSuccessful() && response.body().getCode() == 200) {
                            try {
                                sendMessage(what, response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                                GdLog.e(TAG, e.getStackTrace());
                            }
                        } else {
                            sendMessage(409, !StringUtils.isEmpty(response.body().getMsg()) ? response.body().getMsg() : "请求失败");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 发送参数
     *
     * @param what
     * @param obj
     */
    private void sendMessage(int what, Object obj) {
        // The what parameter shadows the field, so each call site picks the code. The message is
        // handled on the thread that owns the handler's looper.
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }
}
