/*
 * Runs two network jobs on worker threads and passes each outcome to the caller's Handler as a
 * Message, with a numeric code and the response text or an error string. DataType, a string set by
 * both constructors, picks the track endpoint. For version checks, it also decides whether the
 * static Config.path server address is switched at random and the request retried on the other
 * address. As in ShipThread, each run prepares its thread's Looper and quits it after sending.
 */
package com.torvaren.signatureapp.sz.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.util.Config;
import com.torvaren.signatureapp.sz.util.RequestUtils;

import java.util.Random;

/**
 * 轨迹查询与版本检测网络请求线程
 */
public class TrackThread {
    private static final String TAG = "TrackThread ===> ";
    private Context context;
    private Handler handler;
    private String parameterBody;
    /**
     * "1" selects vehicle tracks and a version reply of 200. "2" also gives 200 and enables server
     * switching. Any other value, null included, gets ship tracks and a version reply of 201.
     */
    private String DataType;

    //创建构造方法，并把handler和context对象传递进来
    public TrackThread(Handler handler, Context context, String parameterBody, String DataType) {
        this.handler = handler;
        this.context = context;
        this.parameterBody = parameterBody;
        this.DataType = DataType;
    }

    //创建构造方法，不带请求参数
    public TrackThread(Handler handler, Context context, String DataType) {
        // Leaves parameterBody null. GetAppNewVersionThread never reads it, so this form fits
        // version checks.
        this.handler = handler;
        this.context = context;
        this.DataType = DataType;
    }

    /**
     * 请求轨迹列表
     */
    public Runnable GetVehicleTrackThread = new Runnable() {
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
                System.out.println(parameterBody);
                String url;
                RequestUtils requestUtils = new RequestUtils();
                String content;
                // Calling "1".equals(DataType), rather than DataType.equals, keeps a null DataType
                // from throwing; null falls through to the ship path.
                if ("1".equals(DataType)) {
                    url = "/gpsTrackInfo/getVehicleTrackInfo";
                    content = requestUtils.requestPost(url, parameterBody);
                }else{
                    url = "/gpsTrackInfo/getShipTrackInfo";
                    content = requestUtils.requestPost(url, parameterBody);
                }

                if (content.isEmpty() || content.equals("\u7cfb\u7edf\u5f02\u5e38") || content.contains("Bad Gateway")) {
                    // Track failures send 404; success sends 200 with the raw response.
                    sendMessage(404, "track\u7f51\u7edc\u5f02\u5e38");
                    return;
                } else {
                    sendMessage(200, content);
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
     * 检测app最新版本
     */
    public Runnable GetAppNewVersionThread = new Runnable() {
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
                // Records which backup address was tried first, so the retry can use the other
                // one.
                boolean setPath = false;
                if ("2".equals(DataType)) {
                    //随机选择请求地址
                    Integer randomNumber = new Random().nextInt(100);
                    if (randomNumber % 2 == 0) {
                        Config.path = Config.path_bak;
                        setPath = true;
                    } else {
                        Config.path = Config.path_bak2;
                    }
                }
                //请求地址
                String url = "/ebillVehicleImage/getApkVersion";
                //初始化网络工具
                RequestUtils requestUtils = new RequestUtils();
                //发送http请求
                String content = requestUtils.requestPostLogin(url, null);
                //判断请求
                if (content.isEmpty() || content.equals("\u7cfb\u7edf\u5f02\u5e38") || content.contains("Bad Gateway")) {
                    // Only DataType "2" gets a second attempt; any other value reports 404 at
                    // once.
                    if ("2".equals(DataType)) {
                        //失败后切换到另一个地址重试
                        if (setPath) {
                            Config.path = Config.path_bak2;
                        } else {
                            Config.path = Config.path_bak;
                        }
                        // Second attempt after Config.path has been switched to the backup address
                        // not yet tried.
                        String content2 = requestUtils.requestPostLogin(url, null);
                        if (content2.isEmpty() || content2.equals("\u7cfb\u7edf\u5f02\u5e38") || content2.contains("Bad Gateway")) {
                            // Both addresses failed, so the error goes back with code 404.
                            sendMessage(404, "ver\u7f51\u7edc\u5f02\u5e38");
                        } else {
                            sendMessage(200, content2);
                        }
                    } else {
                        sendMessage(404, "ver1\u7f51\u7edc\u5f02\u5e38");
                    }
                } else {
                    // A first-try success is sent as 200 for "1" or "2" and as 201 for any other
                    // DataType.
                    if ("1".equals(DataType)||"2".equals(DataType)) {
                        sendMessage(200, content);
                    }else{
                        sendMessage(201, content);
                    }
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
        // Same pattern as in ShipThread: one new Message per call, queued to the Handler's thread.
        Message message = new Message();
        message.what = type;
        message.obj = content;
        handler.sendMessage(message);
    }
}
