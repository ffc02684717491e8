/*
 * Runs a bound Android service that tracks the device position from two sources and asks a server
 * whether that position lies inside a fence. Creation starts the Baidu location client and a
 * system LocationManager listener, and each keeps its latest coordinates in fields. Binding stores
 * the MessageInfo passed by the client and starts a loop. The loop posts the GPS coordinates to
 * /baseAreaInfo/getAreaResult, retries with the Baidu coordinates when the answer is outside,
 * broadcasts the verdict inside the app, and pauses ten minutes between passes. Through
 * getActivityMessage the client can also start or stop a faster loop that runs the same check with
 * pauses of a few seconds. Both loops end when their flag is cleared, either by onDestroy or by
 * the client, or when the app is no longer in the foreground.
 */
package com.torvaren.signatureapp.sz.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.google.gson.Gson;
import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.model.Gps;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.sz.model.userinfo.BaseAreaFindParam;
import com.torvaren.signatureapp.gd.utils.CommonUtil;
import com.torvaren.signatureapp.sz.util.Constants;
import com.torvaren.signatureapp.sz.util.PositionUtil;
import com.torvaren.signatureapp.sz.util.RequestUtils;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationServer extends Service {
    private static final String TAG = LocationServer.class.getSimpleName();
    /**
     * Latest fence verdict, shared by both loops and sent as the flag extra. Each pass sets it to
     * false when the GPS check says outside, and sets it back to true only if the Baidu retry then
     * says inside.
     */
    private Boolean checkLocation = false;//是否在范围内
    //百度地图定位
    private String infoLog;//记录定位信息
    /**
     * Baidu fix after conversion in BaiDuLocationListener. It stays 0.00 until the first good fix,
     * and the ten-minute loop treats zero or below as no fix yet and skips the Baidu retry.
     */
    private Double baiDuLongitude = 0.00;//百度经度
    private Double baiDuLatitude = 0.00;//百度纬度
    /**
     * Coordinates from the system provider, seeded from the last known location in GPsLocation and
     * replaced on each update. Both loops send this pair in the first request of every pass, so
     * while no provider has set them that request carries 0.00,0.00.
     */
    private Double longitudePost = 0.00;//用于后台调用经度
    private Double latitudePost = 0.00;//用于后台调用纬度
    public LocationClient baiDuLocationClient = null;//百度地图
    private MessageInfo messageInfo;//页面传递的信息
    /**
     * Last non-empty address text from Baidu. A later fix without an address keeps the old text,
     * and it is null until the first address arrives.
     */
    private String addr;//具体的地址
    /**
     * The "longitude,latitude" text sent in the broadcast. Each pass first writes the GPS pair
     * here and overwrites it with the Baidu pair whenever the Baidu retry is posted.
     */
    private String longitudeAndLatitude;//经纬度字符串
    private LocationServer locationServer;
    /**
     * Raw reply of the most recent Baidu retry, written by both loops.
     */
    private String response;//百度坐标判断的结果
    private Callback callback;
    public LocationServer(){

    };
    /**
     * gpsListener is replaced in GPsLocation before it is registered, and onDestroy removes
     * whichever instance the field holds at that time.
     */
    private BaiDuLocationListener baiDuListener = new BaiDuLocationListener();//百度定位监听
    private GPSLocationListener gpsListener = new GPSLocationListener();//GPS定位监听
    private LocationManager gpsLocationManager;//声明一个LocationManager
    //接收activity消息值
    private Integer RECVICE_DATA_TYPE_THERAD1 = 10010;
    private Integer RECVICE_DATA_TYPE_THERAD2 = 10011;
    /**
     * 回调函数
     */
    public interface Callback {
        void onDataChange(Location data);
    }

    /**
     * 绑定时返回给外部的Binder
     */
    private MyBinder binder = new MyBinder();

    /**
     * 提供给外部获取服务实例
     */
    public class MyBinder extends Binder {
        /**
         * Returns the enclosing service itself, so a client bound in the same process can call
         * getActivityMessage and setCallback on it directly.
         */
        public LocationServer getService() {
            System.out.println("====getService");
            return LocationServer.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
         // The binding Intent must carry a "messageInfoBundle" bundle holding a serializable
         // "messageInfo". Both are dereferenced without checks, so a missing one throws here and
         // the bind fails.
         Bundle bundle = intent.getBundleExtra("messageInfoBundle");
         messageInfo = (MessageInfo) bundle.getSerializable("messageInfo");//用来调取接口的数据
        System.out.println("=========messageInfo======"+messageInfo.toString());
        // The ten-minute loop is started here rather than in onCreate because every pass reads
        // messageInfo, which is known only after binding.
        StartingTimeThread();//默认十分钟的调用
        System.out.println("==========bind");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("=========onCreate======11123334");
        // Both sources start at creation, so their fields can already hold coordinates when the
        // first check runs 500 ms after binding.
        initLocation();//百度初始化
        GPsLocation();
    }
    private static Criteria getCriteria() {
        Criteria criteria = new Criteria();
        // 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // 设置是否要求速度
        criteria.setSpeedRequired(false);
        // 设置是否允许运营商收费
        criteria.setCostAllowed(false);
        // 设置是否需要方位信息
        criteria.setBearingRequired(false);
        // 设置是否需要海拔信息
        criteria.setAltitudeRequired(false);
        // 设置对电源的需求
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }
    /**
     * gps定位
     */
    public void GPsLocation(){
        System.out.println("=========GPsLocation======start");
        // The manager and the permission checks use the context held by BMapManager, not this
        // service's own context.
        gpsLocationManager = (LocationManager) BMapManager.getContext().getSystemService(Context.LOCATION_SERVICE);//获取系统LocationManager服务
       // When the GPS provider is off, nothing is registered even if the network provider is on.
       // longitudePost and latitudePost are then never set and keep 0.00.
       if(gpsLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
           // The early return happens only when both fine and coarse location are denied. With
           // either permission granted the code goes on to register.
           if (BMapManager.getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && BMapManager.getContext().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
               toast("没有权限");
               return;
           }
           gpsListener = new GPSLocationListener();//注册监听函数
           Criteria criteria = getCriteria();
           // With enabledOnly set to true, only enabled providers are candidates. An empty result
           // makes the code read the network provider's last fix instead.
           String provider = gpsLocationManager.getBestProvider(criteria, true);
           Location location = null;
           // 获取位置信息
           if (TextUtils.isEmpty(provider)) {//如果没有可用的位置提供器，就使用网络定位
               if (gpsLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                   // 获取最后一次定位的数据
                   location = gpsLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
               }
           } else {
               //使用最佳位置提供器最后一次定位的数据
               location = gpsLocationManager.getLastKnownLocation(provider);
           }

           // The seed values are stored unrounded, unlike later updates, which pass through
           // transDouble.
           if (location != null) {
               //获取一次经纬度
               longitudePost = location.getLongitude();
               latitudePost = location.getLatitude();
           }
           System.out.println("=========GPsLocation======end");
           // Without a Looper argument, callbacks are delivered on the thread that calls this,
           // which is the service's creating thread when called from onCreate.
           gpsLocationManager.requestLocationUpdates(provider, 1000, 0, gpsListener);//间隔1秒，监听距离为0
       }else{
           //系统检测到未开启GPS定位服务
           toast("系统检测到未开启GPS定位服务");
       }
    }
    /**
     * 百度初始化
     */
    private void initLocation(){
        // The listener is registered before start(), so the first fix already reaches
        // baiDuListener.
        baiDuLocationClient = new LocationClient(BMapManager.getContext());
        baiDuLocationClient.registerLocationListener(baiDuListener);//注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度LocationMode. Hight_Accuracy：高精度；
        // LocationMode. Battery_Saving：低功耗；LocationMode. Device_Sensors：仅使用设备；
        option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标；海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标

        option.setScanSpan(3000);//可选，设置发起定位请求的时间间隔，单位ms
        option.setOpenGps(true);//可选，设置是否使用gps，默认false
        option.setLocationNotify(false);//可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setIgnoreKillProcess(true);//可选，定位SDK内部是一个service，并放到了独立进程。
        // 设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)

        option.SetIgnoreCacheException(false);//可选，设置是否收集Crash信息，默认收集，即参数为false

        option.setWifiCacheTimeOut(5*60*1000);//可选，WiFi缓存超时时间
        //如果设置了该接口，首次启动定位时，会先判断当前WiFi是否超出有效期，若超出有效期，会先重新扫描WiFi，然后定位

        option.setEnableSimulateGps(false);//可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false
        option.setNeedNewVersionRgc(true);
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息
        option.setNeedNewVersionRgc(true);

        option.setAddrType("all");//可选，设置返回结果的地址信息类型，默认无地址信息

        // The bd09ll coordinate type set above is what the listener feeds to bd09_To_Gps84, so
        // changing the type here means changing that conversion too.
        baiDuLocationClient.setLocOption(option);
        baiDuLocationClient.start();
    }
    /**
     * The flags are volatile so that a write from onDestroy or getActivityMessage on another
     * thread is seen by the loop at its next test.
     */
    volatile Boolean timeIsRunFlag = true;
    /**
     * Set by getTimingTask before the thread starts. The loop sleeps only while this is non-null,
     * and onDestroy interrupts it to cut the sleep short.
     */
    Thread timeThread =null;
    /**
     * One pass builds the request from the GPS fix, falls back to the Baidu fix when the server
     * says outside, broadcasts, and then sleeps ten minutes. The loop also ends by itself once
     * CommonUtil.isAppForeground returns false.
     */
    Runnable BaseAreaFindParamPostRunTiming = new Runnable() {
        @Override
        public void run() {
            while (timeIsRunFlag && CommonUtil.isAppForeground(BMapManager.getContext())) {
                    try {
                        System.out.println("=========线程Tim");
                        //如果是网络通的就进来
                        if (RequestUtils.isOpenNetwork(BMapManager.getContext())) {
                            //设置参数
                            BaseAreaFindParam baseAreaFindParam = new BaseAreaFindParam();
                            Gson gsonArea = new Gson();
                            baseAreaFindParam.setLngPoint(longitudePost);//设置经度
                            baseAreaFindParam.setLatPoint(latitudePost);//设置纬度
                            baseAreaFindParam.setSignFence(messageInfo.getSignFence());//设置参数
                            // Type 1 is sent when consumeOrDischarge equals CONSUMEORDISCHARGE_2,
                            // or equals CONSUMEORDISCHARGE_4 with dumprruckOrShip D01, F02 or F01.
                            // Any other mix sends 2; for example CONSUMEORDISCHARGE_4 with D02
                            // gives 2. The fast loop repeats this rule, so any change must be made
                            // in both places.
                            if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)
                                    || (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) &&
                                    (messageInfo.getDumprruckOrShip().equals("D01")
                                            ||messageInfo.getDumprruckOrShip().equals("F02")||messageInfo.getDumprruckOrShip().equals("F01")))) {//如果是消纳的或者是接纳排放船只联单
                                baseAreaFindParam.setType(1);//只有在消纳下面才是运用接口中的1
                            } else {
                                baseAreaFindParam.setType(2);//只有等于2的时候才走接口中的2
                            }
                            String jsonAreaGson = gsonArea.toJson(baseAreaFindParam);//装进对象
                            RequestUtils requestUtils = new RequestUtils();
                            System.out.println("=========调节拐1==" + String.valueOf(longitudePost)+"======" + String.valueOf(latitudePost));
                            // The broadcast pair is set from the GPS values before the request, so
                            // a pass that never posts the Baidu retry broadcasts this pair.
                            longitudeAndLatitude = baseAreaFindParam.getLngPoint()+","+baseAreaFindParam.getLatPoint();
                            String results = requestUtils.requestPost("/baseAreaInfo/getAreaResult", jsonAreaGson);
                            // A reply counts only if it is non-empty, is not the exact error text
                            // 系统异常, and does not contain Bad Gateway. Otherwise the pass logs it,
                            // sends no broadcast, and goes on to the sleep.
                            if (!results.isEmpty() && !results.equals("系统异常")&&!results.contains("Bad Gateway")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(results);
                                    Log.d("d", "==========实时获取位置================" + jsonObject);
                                    // A missing data key throws JSONException, which is caught
                                    // below. A value that is not a Boolean throws
                                    // ClassCastException, which only the outer catch handles. In
                                    // both cases that pass skips the broadcast.
                                    if ((Boolean) jsonObject.get("data")) {
                                        //包含在范围内
                                        checkLocation = true;
                                        System.out.println("===范围内 yes");
                                    } else {//提示不在范围内
                                        System.out.println("===范围外 no");
                                        checkLocation = false;
                                        //如果百度地图也没值的话就继续查询
                                        baseAreaFindParam.setLngPoint(transDouble(baiDuLongitude));//设置经度
                                        baseAreaFindParam.setLatPoint(transDouble(baiDuLatitude));//设置纬度
                                        // With no Baidu fix yet, the retry is skipped. The timer
                                        // only logs after one second and does not feed back into
                                        // this pass, so the broadcast that follows carries false
                                        // and the GPS pair.
                                        if (baiDuLongitude <= 0|| baiDuLatitude <=0) {
                                            Timer timer1 = new Timer();
                                            timer1.schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    System.out.println("等待后======" + String.valueOf(baiDuLongitude)+"======" + String.valueOf(baiDuLatitude)+"===="+addr);
                                                }
                                            }, 1000);//一秒后执行
                                        } else {
                                            System.out.println("=========调节拐2======" + baseAreaFindParam.getLngPoint()+"======" + baseAreaFindParam.getLatPoint());
                                            String baidu_results = requestUtils.requestPost("/baseAreaInfo/getAreaResult", gsonArea.toJson(baseAreaFindParam));
                                            response = baidu_results;
                                            // From here on the broadcast carries the Baidu pair,
                                            // even when the Baidu reply is rejected or says
                                            // outside.
                                            longitudeAndLatitude = baseAreaFindParam.getLngPoint()+","+baseAreaFindParam.getLatPoint();
                                            if (!baidu_results.isEmpty() && !baidu_results.equals("系统异常") &&!baidu_results.contains("Bad Gateway")) {
                                                try {
                                                    jsonObject = new JSONObject(baidu_results);
                                                    // Only an inside answer changes checkLocation. An
                                                    // outside answer or a parse failure leaves the false
                                                    // set above.
                                                    if ((Boolean) jsonObject.get("data")) {
                                                        System.out.println("===范围内 baidues");
                                                        checkLocation = true;
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                // Reached for both verdicts, so each accepted GPS reply gives
                                // exactly one broadcast in that pass.
                                sendBroad();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                             else {
                                Log.d("d", "==========getAreaResult-网络异常================" + results);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 线程休眠
                    try {
                        System.out.println("========定时线程休息中======");
                        // When onDestroy interrupts the sleep, the catch prints the exception and
                        // the loop returns to its test, where the already cleared flag ends it.
                        if (timeThread != null)
                            Thread.sleep(1000 * 60 * 10);// 线程休眠 10分钟
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
            }
        }
    };
    //把activity传过来的值写出来调用接口判定
    volatile Boolean quickIsRunFlag = true;
    /**
     * Counts passes in which both the GPS and Baidu answers say outside. It is used only in the
     * log line of the fast loop.
     */
    int count = 0;
    /**
     * Set when StartQuickThread's timer fires and set to null by getActivityMessage. The fast loop
     * skips its sleeps while it is null.
     */
    Thread quickThread =null;
    /**
     * Runs the same request as the ten-minute loop, but the pause depends on the outcome. It is 3
     * s after a GPS inside answer and 5 s after any Baidu answer that parses to a Boolean. A pass
     * with the network down, a rejected reply or an exception ends without sleeping, and the loop
     * tests its flag again at once.
     */
    Runnable BaseAreaFindParamPostRun = new Runnable() {
        @Override
        public void run() {
            while (quickIsRunFlag && CommonUtil.isAppForeground(BMapManager.getContext())) {
                    try {
                        //如果是网络通的就进来
                        if (RequestUtils.isOpenNetwork(BMapManager.getContext())) {
                            //设置参数
                            BaseAreaFindParam baseAreaFindParam = new BaseAreaFindParam();
                            Gson gsonArea = new Gson();
                            baseAreaFindParam.setLngPoint(longitudePost);//设置经度
                            baseAreaFindParam.setLatPoint(latitudePost);//设置纬度
                            baseAreaFindParam.setSignFence(messageInfo.getSignFence());//设置参数
                            if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)
                                    || (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) &&
                                    (messageInfo.getDumprruckOrShip().equals("D01")
                                            ||messageInfo.getDumprruckOrShip().equals("F02")||messageInfo.getDumprruckOrShip().equals("F01")))) {//如果是消纳的或者是接纳排放船只联单
                                baseAreaFindParam.setType(1);//只有在消纳下面才是运用接口中的1
                            } else {
                                baseAreaFindParam.setType(2);//只有等于2的时候才走接口中的2
                            }
                            String jsonAreaGson = gsonArea.toJson(baseAreaFindParam);//装进对象
                            RequestUtils requestUtils = new RequestUtils();
                            System.out.println("传递的参数"+String.valueOf(longitudePost)+"===="+ String.valueOf(latitudePost));
                            System.out.println("=========调节拐3");
                            longitudeAndLatitude = baseAreaFindParam.getLngPoint()+","+baseAreaFindParam.getLatPoint();
                            String results = requestUtils.requestPost("/baseAreaInfo/getAreaResult", jsonAreaGson);
                            if (!results.isEmpty() && !results.equals("系统异常")&& !results.contains("Bad Gateway")) {
                                // Unlike the ten-minute loop, a malformed GPS reply here is not
                                // caught locally. It falls through to the outer catch, which also
                                // logs the stack through Log.e.
                                JSONObject jsonObject = new JSONObject(results);
                                Log.d("d", "==========实时获取位置================" + jsonObject);
                                if ((Boolean) jsonObject.get("data")) {
                                    //包含在范围内
                                    checkLocation = true;
                                    // An inside GPS answer resets count and skips the Baidu retry
                                    // entirely; continue goes straight back to the flag test.
                                    count =0;
                                    System.out.println("=========广播1111111");
                                    sendBroad();
                                    try {
                                        if (quickThread != null)
                                            Thread.sleep(1000 * 3);// 线程休眠 3秒钟
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    continue;
                                } else {//提示不在范围内
                                    checkLocation = false;
                                    //2-如果不在范围内 用百度地图再进行一次判断
                                    baseAreaFindParam.setLngPoint(transDouble(baiDuLongitude));//设置经度
                                    baseAreaFindParam.setLatPoint(transDouble(baiDuLatitude));//设置纬度
                                    System.out.println("=========调节拐4" + baseAreaFindParam.getLngPoint()+"======" + baseAreaFindParam.getLatPoint());
                                    String baidu_results = requestUtils.requestPost("/baseAreaInfo/getAreaResult", gsonArea.toJson(baseAreaFindParam));
                                    response = baidu_results;
                                    longitudeAndLatitude = baseAreaFindParam.getLngPoint()+","+baseAreaFindParam.getLatPoint();
                                    if (!baidu_results.isEmpty() && !baidu_results.equals("系统异常")&& !baidu_results.contains("Bad Gateway")) {
                                        try {
                                            JSONObject JsonbaiDuAreaFind = new JSONObject(baidu_results);
                                            if ((Boolean) JsonbaiDuAreaFind.get("data")) {
                                                checkLocation = true;
                                                sendBroad();
                                                try {
                                                    if (quickThread != null)
                                                        Thread.sleep(1000 * 5);// 线程休眠 5秒钟
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                continue;
                                            } else {//3-发送广播
                                                // For example, with count at 9 a further outside
                                                // pass raises it to 10, and it is set back to 0 at
                                                // once. A GPS inside answer also resets it, but a
                                                // Baidu inside answer does not.
                                                count++;
                                                System.out.println("===第"+count+"次调用");
                                                if(count>=10){//任凭他乱定位 到十就把他强制为0
                                                    count =0;
                                                }
                                                // The outside verdict is still broadcast, so
                                                // receivers hear a result on every pass whose Baidu
                                                // reply is accepted.
                                                sendBroad();
                                                // 线程休眠
                                                try {
                                                    if (quickThread != null)
                                                        Thread.sleep(1000 * 5);// 线程休眠 5秒
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getStackTrace());
                    }
                }
        }
    };
    /**
     * A value of 1 raises the flag and schedules a new fast loop 500 ms later, and each such call
     * starts another thread that shares the same flag and count. Any other value clears the flag
     * only if a loop was started, and nulls quickThread. The running pass then skips its remaining
     * sleeps and the loop stops at its next flag test.
     */
    public void getActivityMessage(int activityMessage){
        System.out.println("====接受activity成功====="+activityMessage);
        if(activityMessage==1){
            quickIsRunFlag = true;
            StartQuickThread();
        }else{
            if(quickThread != null){
                quickIsRunFlag =false;
                System.out.println("====关闭线程=====false");
                quickThread =null;
            }
        }
    }
    /**
     * 设置回调
     * @param callback
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    /**
     *  发送定位结果广播
     *  flag -->是否在范围内 true or false
     *  detailAddress -->具体的地址
     *  longitudeAndLatitude -->"经度,纬度"
     */
    public void sendBroad(){
        // The extras are read at send time, so they hold whatever the loops and listeners wrote
        // last. Receivers must match on the action string set below.
        Intent intentService = new Intent();
        intentService.putExtra("flag",checkLocation);
        intentService.putExtra("detailAddress",addr);
        intentService.putExtra("longitudeAndLatitude",longitudeAndLatitude);
        intentService.setAction("com.torvaren.signatureapp.service.LocationServer");//广播的Action
        intentService.setPackage(getPackageName());//只发送给本应用内的接收者
        System.out.println("=========sendBroadCast======"+checkLocation+longitudeAndLatitude+addr);
        sendBroadcast(intentService);
    }
    /**
     * 启动十分钟的定时线程
     */
    private class getTimingTask  extends TimerTask {
        @Override
        public void run() {
            System.out.println("thread"+ Thread.currentThread().getName());
            // A fresh thread is created on each run and stored in timeThread before start(), so
            // the loop finds it non-null when it reaches its sleep.
            timeThread = new Thread(BaseAreaFindParamPostRunTiming);// 启动线程
            timeThread.start();
        }
    }
    private void StartingTimeThread(){
        Timer timerTime = new Timer();
        // Each bind schedules one start of the ten-minute loop 500 ms later.
        timerTime.schedule(new getTimingTask(), 500);//500毫秒后执行
    }
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * 开启线程
     */
    public void StartQuickThread(){
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                System.out.println("=========地址"+String.valueOf(baiDuLongitude)+"======" + String.valueOf(baiDuLatitude)+"===="+addr);
                quickThread = new Thread(BaseAreaFindParamPostRun);// 启动线程
                quickThread.start();
            }
        },500);//500毫秒后执行
    }
    @Override
    public void onDestroy() {
        // Baidu and GPS location are stopped here, and the polling loops are told to end through
        // their flags.
        super.onDestroy();
        // The flags are cleared before the interrupt so that the interrupted loop finds them false
        // when it returns to its test. The fast loop is not interrupted and stops at its next
        // test.
        timeIsRunFlag = false;
        quickIsRunFlag = false;
        if (timeThread != null) {
            timeThread.interrupt();
        }
        if (gpsLocationManager != null) {
            gpsLocationManager.removeUpdates(gpsListener);
        }
        //关闭百度定位
        baiDuLocationClient.unRegisterLocationListener(baiDuListener);
        baiDuLocationClient.stop();
    }
    /**
     * GPS定位监听
     */
    public class GPSLocationListener implements LocationListener {
        /**
         * Values are rounded to six decimals by transDouble before the loops read them; for
         * example a longitude of 113.12345678 is stored as 113.123457.
         */
        @Override
        public void onLocationChanged(Location location) {
            //经度
            longitudePost = transDouble(location.getLongitude());
            //纬度
            latitudePost =transDouble( location.getLatitude());
            System.out.println("=========GPS定位经纬度====="+location.getLongitude()+","+location.getLatitude());
        }
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Status, enable and disable events only show a toast and leave the stored coordinates
            // unchanged.
            toast("onStatusChanged - provider:" + provider + " status:" + status);
        }
        @Override
        public void onProviderEnabled(String provider) {
            toast("GPS开启了");
        }

        @Override
        public void onProviderDisabled(String provider) {
            toast("GPS关闭了");
        }

    }
    /**
     * Stores each good Baidu fix, converted from bd09ll, for the loops' retry request, and keeps
     * the last non-empty address for the broadcast.
     */
    public class BaiDuLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            double WgsLatitude_Addr = location.getLatitude();
            double WgsLongitude_Addr = location.getLongitude();
           float WgsRadius_Addr = location.getRadius();
            // A coordinate whose text is 4.9E-324, the string form of Double.MIN_VALUE, is handled
            // as a failed fix. Only the location type is printed, and the stored Baidu coordinates
            // and address keep their earlier values.
            if(("4.9E-324".equals(Double.toString(WgsLatitude_Addr))) || "4.9E-324".equals(Double.toString(WgsLongitude_Addr))){
                System.out.println("定位错误原因====="+location.getLocType()+","+location.getLocTypeDescription());
            }else {
                //bd-09坐标转gps-84
                Gps location_gps84 = PositionUtil.bd09_To_Gps84(WgsLongitude_Addr,WgsLatitude_Addr);
                // The fields hold the values exactly as bd09_To_Gps84 returns them. Rounding
                // happens later, in the loops, through transDouble.
                baiDuLatitude = location_gps84.getWgLat();
                baiDuLongitude = location_gps84.getWgLon();
                // An empty or null address keeps the previous text, so the broadcast can pair an
                // older address with newer coordinates.
                if(location.getAddrStr() != null && !location.getAddrStr().isEmpty()){
                    //获取到位置的描述
                    addr = location.getAddrStr();
                }else {
                    System.out.println("百度定位经纬度=====nullll");
                }
            }
            System.out.println("百度定位经纬度====="+baiDuLatitude.toString()+","+baiDuLongitude.toString()+",详细地址："+addr+location.getLocType()+location.getLocTypeDescription());
        }
    }
    /**
     * 弹出提示
     *
     * @param strMsg
     */
    private void toast(String strMsg) {
        // A null message shows nothing.
        if (strMsg != null)
            Toast.makeText(BMapManager.getContext(), strMsg, Toast.LENGTH_SHORT).show();
    }
    //工具方法
    private void sendMessage(int what, String obj) {
        // Hands what and obj to handler, whose handleMessage only passes the message to the
        // superclass.
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }
    Double transDouble(Double data) {
        // Locale.US fixes the decimal point as '.', so parseDouble can read the text back even on
        // devices whose locale writes a comma. For example 22.5431234 is formatted as "22.543123"
        // and parsed back to 22.543123.
        String datas = String.format(Locale.US, "%.6f", data);
        Double result = Double.parseDouble(datas);
        return result;
    }
}
