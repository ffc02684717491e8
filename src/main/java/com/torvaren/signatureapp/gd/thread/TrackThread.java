/*
 * Runs the track query and the app version check on a worker thread and reports each outcome to
 * the caller's Handler as a Message. Success carries 200 with the payload, failure carries 404,
 * and no network carries 401. DataType picks the behaviour: "1" selects the vehicle track endpoint
 * over the ship one, and "2" makes the version check first switch the shared server path to one of
 * two backups. The track call is a blocking post through HttpRequestUtils, while the version check
 * passes a callback to OkGoHttpUtil and reports from that callback.
 */
package com.torvaren.signatureapp.gd.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonObject;
import com.torvaren.signatureapp.gd.constants.Urls;
import com.torvaren.signatureapp.gd.entity.ResultInfo;
import com.torvaren.signatureapp.gd.log.GdLog;
import com.torvaren.signatureapp.gd.utils.Config;
import com.torvaren.signatureapp.gd.utils.HttpRequestUtils;
import com.torvaren.signatureapp.gd.utils.OkGoHttpUtil;
import com.torvaren.signatureapp.gd.utils.ResultInfoCallback;
import com.torvaren.signatureapp.gd.utils.StringUtils;
import com.lzy.okgo.model.Response;

import java.util.Random;

public class TrackThread {

    private Handler handler;
    private Context context;

    private String parameterBody;

    private String DataType;

    private static final String TAG = "TrackThread ===> ";

    public TrackThread(Handler handler, Context context, String parameterBody, String DataType) {
        this.handler = handler;
        this.context = context;
        this.parameterBody = parameterBody;
        this.DataType=DataType;
    }

    /**
     * Leaves parameterBody null, which suits GetAppNewVersionThread because it never reads that
     * field.
     */
    public TrackThread(Handler handler, Context context,String DataType) {
        this.handler = handler;
        this.context = context;
        this.DataType=DataType;
    }

    //获取车辆或船舶轨迹信息
    public Runnable GetVehicleTrackThread = new Runnable(){
        @Override
        public void run() {
            try {
                Looper.prepare();
                boolean flay = HttpRequestUtils.isOpenNetwork(context);
                if(!flay){
                    sendMessage(401,"无网络连接");
                    return;
                }

                System.out.println(parameterBody);

                HttpRequestUtils mHttpRequestUtils = new HttpRequestUtils();
                String result="";
                // Calling equals on the string literal keeps a null DataType from throwing; null
                // or any value other than "1" selects the ship endpoint.
                if("1".equals(DataType)){
                    result = mHttpRequestUtils
                            .requestPost("/gpsTrackInfo/getVehicleTrackInfo"//当前车辆轨迹
                                    ,parameterBody);
                }else {
                    result = mHttpRequestUtils
                            .requestPost("/gpsTrackInfo/getShipTrackInfo"//船舶轨迹
                                    ,parameterBody);
                }


                // Uses the same failure test as the ship runnables, and failure is reported as
                // 404.
                if (result.isEmpty() || result.equals("系统异常")|| result.contains("Bad Gateway")) {
                    sendMessage(404,"track网络异常");
                    return;
                }
                sendMessage(200, result);
                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception ex) {
                ex.printStackTrace();
                GdLog.e(TAG,ex.getStackTrace());
            }
        }
    };


    // 版本更新
    private final int GETJSON_VERSION_SUCCESS = 200;
    /**
     * These equal the track runnable's 200 and 404, so a handler shared by both sees the same
     * codes and must tell the replies apart by which runnable it started.
     */
    private final int GETJSON_LIST_ERROR = 404;
    public Runnable GetAppNewVersionThread = new Runnable() {

        @Override
        public void run() {

            try {

                Looper.prepare();

                boolean flay = HttpRequestUtils.isOpenNetwork(context);
                if (!flay) {
                    sendMessage(401, "无网络连接");
                    return;
                }

                // Example: nextInt(100) gives 0 to 99, so 42 is even and picks gd_path_bak, and 17
                // is odd and picks gd_path_bak2. Config.gd_path is a static field, so the choice
                // holds for later reads anywhere in the process.
                if("2".equals(DataType)){
                    Random index = new Random();
                    Integer iindex = index.nextInt(100);
                    if(iindex%2==0){
                        Config.gd_path=Config.gd_path_bak;
                    }else {
                        Config.gd_path=Config.gd_path_bak2;
                    }
                }

                // 获取版本信息接口
                OkGoHttpUtil.getInstance().postByOkGo(Urls.APK_GET_VERSION, new JsonObject(),
                        new ResultInfoCallback() {

                    // On a transport error the response message is sent under 404, or a fixed
                    // error text when that message is empty.
                    @Override
                    public void onError(Response response) {

                        sendMessage(GETJSON_LIST_ERROR, !StringUtils.isEmpty(response.message()) ? response.message() : "系统异常");

                    }

                    @Override
                    public void onSuccess(Response<ResultInfo> response) {

                        ResultInfo info = response.body();

                        // Success needs both an HTTP success and a body code of 200; only the
                        // body's data, not the whole ResultInfo, goes out under 200.
                        if (response.isSuccessful() && info.getCode() == 200) {

                            try {
                                System.out.println("测试版本号"+ response.body().getData());

                                sendMessage(GETJSON_VERSION_SUCCESS, response.body().getData());
                            } catch (Exception e) {
                                e.printStackTrace();
                                GdLog.e(TAG,e.getStackTrace());
                            }

                        } else {
                            // A non-200 body code sends the body's message under 404, or a fixed
                            // failure text when that message is empty.
                            sendMessage(GETJSON_LIST_ERROR, !StringUtils.isEmpty(info.getMsg()) ? info.getMsg() : "请求失败");
                        }
                    }
                });

            } catch (Exception e) {
                // Errors here are only printed, and the handler gets no message.
                e.printStackTrace();

            }
        }
    };


    private void sendMessage(int msgFlag, Object obj) {

        // The Message is delivered on the Handler's own thread, so the receiving code runs there
        // rather than on the worker thread.
        Message msg = new Message();
        msg.what=msgFlag;
        msg.obj=obj;
        handler.sendMessage(msg);
    }
}
