/*
 * Shows the recorded route of one vehicle or vessel on a Baidu map and replays it by moving an
 * icon along it. onCreate reads the plate or ship name, track type and time window from the intent
 * extras, centres the map, and initData runs the track query on a worker thread. The track list
 * comes back through the main-thread handler, which converts each fix to a map point, draws the
 * route with its start, end and moving markers, and then starts the playback thread. That thread
 * and the Start and Stop buttons share the flags seek_bar_start_pause and seek_bar_resume, and the
 * thread stops once onDestroy raises destroyed. Marker heading, marker position and button label
 * changes are posted back to the main looper through mHandler.
 */
package com.torvaren.signatureapp.gd.activity.photoSign;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ZoomControls;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.gd.log.GdLog;
import com.torvaren.signatureapp.gd.model.Gps;
import com.torvaren.signatureapp.gd.model.userinfo.GpsTrackInfoEx;
import com.torvaren.signatureapp.gd.thread.CommonThread;
import com.torvaren.signatureapp.gd.utils.PositionUtil;
import com.torvaren.signatureapp.gd.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 地图轨迹展示界面
 */
public class TrackViewActivity extends AppCompatActivity implements View.OnClickListener  {

    private static final String TAG = "TrackViewActivity";

    private ImageView trackview_back;

    private MapView mMapView;
    private BaiduMap baiduMap;
    /**
     * mPolyline must be on the map before any heading is computed, because getAngle(int) reads its
     * points. mMoveMarker is the icon that the playback thread moves.
     */
    private Polyline mPolyline;
    private Marker mMoveMarker;

    /**
     * Pause between animation steps, and between polls while paused, in milliseconds. At 40 ms
     * there are 25 steps a second.
     */
    private static final int TIME_INTERVAL = 40;
    /**
     * Length of one animation step in degrees, measured along the segment. A segment 0.0004
     * degrees long takes about 10 steps, roughly 400 ms.
     */
    private static final double DISTANCE = 0.00004;

    private String car_no;
    /**
     * The query treats only "2" as ships and anything else as cars. drawPolyLine picks the car
     * icon only for the exact value "1".
     */
    private String data_type;
    /**
     * Both times are yyyy-MM-dd HH:mm:ss text, and initData fills in whichever one is empty.
     */
    private String start_time;
    private String end_time;

    private Button seek_begin_btn;
    private Button seek_stop_btn;
    private SeekBar seek_bar;
    /**
     * True while playback is stopped or paused. The Start button flips it, and the playback thread
     * sets it back to true when a run ends.
     */
    private boolean seek_bar_start_pause;
    /**
     * The Stop button sets this and only the playback thread clears it, after it has replayed the
     * first segment and paused.
     */
    private boolean seek_bar_resume;
    /**
     * Written in onDestroy and read by every loop of the playback thread, so that thread ends once
     * the activity is gone.
     */
    private volatile boolean destroyed;

    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    private static final LatLng[] latlngs = {
            new LatLng(40.055826, 116.307917), new LatLng(40.055916, 116.308455), new LatLng(40.055967, 116.308549),
            new LatLng(40.056014, 116.308574), new LatLng(40.056440, 116.308485), new LatLng(40.056816, 116.308352),
            new LatLng(40.057997, 116.307725), new LatLng(40.058022, 116.307693), new LatLng(40.058029, 116.307590),
            new LatLng(40.057913, 116.307119), new LatLng(40.057850, 116.306945), new LatLng(40.057756, 116.306915),
            new LatLng(40.057225, 116.307164), new LatLng(40.056134, 116.307546), new LatLng(40.055879, 116.307636),
            new LatLng(40.055826, 116.307697)
    };

    /**
     * The route in map coordinates, one LatLng per track fix in list order. The handler builds it;
     * drawPolyLine and the playback thread read it.
     */
    private List<LatLng> polylines;
    /**
     * Bound to the main looper in onCreate. The playback thread posts marker heading, marker
     * position and button label changes through it.
     */
    private Handler mHandler;

    /**
     * Track fixes in the order they were received. Each element is replaced in place with a parsed
     * GpsTrackInfoEx.
     */
    private List<GpsTrackInfoEx> gpsList;

    /**
     * 子线程结果回调处理器
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Code 200 carries the track list, and 401 and 404 carry text that is shown as a
            // toast. Any other code is ignored.
            switch (msg.what) {
                case 200: {
                    try {
                        gpsList = (List) msg.obj;
                        if(StringUtils.isNotEmpty(gpsList)){
                            polylines = new ArrayList<>();
                            for(int i=0; i<gpsList.size(); i++){
                                // Round-trips each element through fastjson, so whatever element
                                // type the worker delivered becomes a GpsTrackInfoEx before its
                                // getters are used.
                                gpsList.set(i, JSON.parseObject(JSONObject.toJSONString(gpsList.get(i)), GpsTrackInfoEx.class));
                                // Each fix is converted with PositionUtil, and the result's
                                // getWgLat and getWgLon become the LatLng, latitude first.
                                Gps gps = PositionUtil.Gps84_To_bd09(gpsList.get(i).getLng(), gpsList.get(i).getLat());
                                LatLng point = new LatLng(gps.getWgLat(), gps.getWgLon());
                                polylines.add(point);
                            }
                            // Drawing has to come first because it creates mPolyline and
                            // mMoveMarker, which moveLooper uses. If an exception is thrown here,
                            // for example by getAngle on a one-point track, it is only logged and
                            // playback never starts.
                            drawPolyLine(gpsList);
                            moveLooper();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        GdLog.e(TAG, e.toString());
                    }
                    break;
                }case 401:{
                    String msgInfo = (String) msg.obj;
                    toast(msgInfo);
                    break;
                }
                case 404: {
                    String msgInfo = (String) msg.obj;
                    toast(msgInfo);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gd_activity_track_view);

        seek_begin_btn = findViewById(R.id.seek_start);
        seek_stop_btn = findViewById(R.id.seek_stop);
        seek_bar = findViewById(R.id.seek_progress);
        seek_bar.setProgress(0);
        seek_begin_btn.setText("开始");
        // Starts paused with the label "开始", so playback waits for the first tap.
        seek_bar_start_pause = true;
        seek_bar_resume = false;

        // All four extras are optional. initData fills in missing times, and a missing data_type
        // means the car query.
        Bundle bundle = this.getIntent().getExtras();
        if(null != bundle) {
            data_type = bundle.getString("data_type");
            car_no = bundle.getString("car_no");
            start_time = bundle.getString("start_time");
            end_time = bundle.getString("end_time");
        }

        // 地图初始化
        mMapView = findViewById(R.id.bmapView);

        trackview_back = findViewById(R.id.trackview_back);
        trackview_back.setOnClickListener(this);
        seek_begin_btn.setOnClickListener(this);
        seek_stop_btn.setOnClickListener(this);

        // 隐藏百度地图LOGO
        View child = mMapView.getChildAt(1); // 百度地图LOGO是 mMapView的第2个子View
        // The child is hidden only when it is an ImageView or ZoomControls. INVISIBLE keeps its
        // layout space.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)){
            child.setVisibility(View.INVISIBLE);
        }

        mHandler = new Handler(Looper.getMainLooper());
        // initMap sets baiduMap, which the handler's drawing needs once the query answers.
        initMap();
        initData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.trackview_back:
                onClickTrackviewBackBtn(v);
                break;
            case R.id.seek_start:
                onClickSeekStartBtn(v);
                break;
            case R.id.seek_stop:
                onClickSeekStopBtn(v);
                break;
        }
    }

    private void onClickSeekStartBtn(View v) {
        // Toggles between playing and paused. The playback thread checks the flag only between
        // segments, so a pause takes effect when the current segment finishes.
        if(seek_bar_start_pause){
            seek_begin_btn.setText("暂停");
            seek_bar_start_pause = false;
        }else{
            seek_begin_btn.setText("开始");
            seek_bar_start_pause = true;
        }
    }

    private void onClickSeekStopBtn(View v) {
        // This only raises the flag; the playback thread acts on it. While paused mid-run, the
        // thread acts at once. Before the first Start or after a run has ended, nothing happens
        // until Start is tapped.
        if(!seek_bar_resume){
            seek_bar_resume = true;
        }
    }

    /**
     * 返回按钮触发事件
     */
    private void onClickTrackviewBackBtn(View v){
        finish();
    }

    /**
     * 初始化数据并获取地图轨迹信息
     */
    public void initData() {
        // A missing start defaults to exactly one day before now and a missing end to now, so with
        // no extras the query covers the last 24 hours.
        if(StringUtils.isEmpty(start_time)){
            Calendar cl = Calendar.getInstance();
            cl.setTime(new Date());
            cl.add(Calendar.DATE, -1);
            start_time = format.format(cl.getTime());
        }
        if(StringUtils.isEmpty(end_time)){
            Calendar cl = Calendar.getInstance();
            cl.setTime(new Date());
            end_time = format.format(cl.getTime());
        }
        // 构建查询参数
        JsonObject obj = new JsonObject();
        // Only the exact string "2" queries ships; null or any other value falls to the car
        // branch.
        if("2".equals(data_type)){
            obj.addProperty("trafficType","2"); // 类型为2 ，船
            obj.addProperty("trafficName",car_no); // 船名
            obj.addProperty("startTime", start_time); // 开始时间
            obj.addProperty("endTime", end_time); // 结束时间
        }else{
            obj.addProperty("trafficType","1"); // 类型为1, 车
            obj.addProperty("trafficName",car_no); // 车牌
            obj.addProperty("startTime", start_time);
            obj.addProperty("endTime", end_time);
        }

        /**
         * 查询指定车辆、船只的历史轨迹
         * 输入：车牌/船名、时间区间、轨迹类型（车1，船2）
         * 输出：车辆/船只的轨迹列表
         */
        CommonThread thread = new CommonThread(handler, getApplicationContext(), obj, System.getProperty("gd.TrackViewActivity.trafficTrack", "http://203.0.113.10:15243/gdcwm/out-api/trafficTrack"), 200);
        // The endpoint comes from a system property when one is set, otherwise from the built-in
        // default. postRunnable runs off the main thread, and the handler passed in receives the
        // track list in its case 200.
        new Thread(thread.postRunnable).start();

    }

    /**
     * 初始化地图
     */
    public void initMap(){
        baiduMap = mMapView.getMap();
        //设置地图类型为普通类型，如果要设置为卫星类型可以把type改为MAP_TYPE_SATELLITE
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //打开实时路况信息显示
        baiduMap.setTrafficEnabled(true);
        //开启定位图层
        baiduMap.setMyLocationEnabled(true);

        // Initial centre at zoom 12 until a track arrives. drawPolyLine later re-centres on the
        // track's first point at zoom 18.
        setPosition2Center(baiduMap, 22.54286, 114.05956);
    }


    /**
     * 将地图中心移动到指定的经纬度位置
     */
    public void setPosition2Center(BaiduMap map, Double latitude, Double longtitude){
        LatLng latLng = new LatLng(latitude, longtitude);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(12.0f);
        map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Raised first, so the playback thread's loops see it and stop taking further steps.
        destroyed = true;
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        baiduMap.clear();
        mMapView.onDestroy();
    }

    /**
     * 绘制轨迹线及起点、终点和移动图标
     */
    private void drawPolyLine(List<GpsTrackInfoEx> polylineList) {
        System.out.println("polylines====="+polylines.size());

        //设置地图状态
        MapStatus.Builder builder = new MapStatus.Builder();
        // Needs at least one point. The handler calls this only after building the route from a
        // list that passed StringUtils.isNotEmpty.
        builder.target(polylines.get(0)).zoom(18.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        // 绘制运动轨迹
        PolylineOptions ooPolyline = new PolylineOptions()
                .width(13)
                .color(0xAAFF0000)
                .points(polylines);

        // The polyline is added first because getAngle(0) below reads its points. Its z-index of 3
        // keeps it under the moving marker at 4.
        mPolyline = (Polyline) baiduMap.addOverlay(ooPolyline);
        mPolyline.setZIndex(3);

        BitmapDescriptor bdA = null;
        // Only "1" picks the car icon; any other value, null included, picks the ship icon.
        if("1".equals(data_type)){
            bdA = BitmapDescriptorFactory.fromResource(R.mipmap.icon_xiaoche);
        }else{
            bdA = BitmapDescriptorFactory.fromResource(R.mipmap.icon_xiaochuan);
        }

        int indexAngle = 0;
        // 车头/船头方向
        double angle = getAngle(indexAngle);
        // Flat with a centred anchor, so the icon lies on the map and turns about its middle. Its
        // first heading is that of the first segment.
        MarkerOptions ooA = new MarkerOptions().flat(true).anchor(0.5f, 0.5f)
                .icon(bdA).position(polylines.get(0)).rotate((float) angle);
        //在地图上添加Marker，并显示
        mMoveMarker = (Marker) (baiduMap.addOverlay(ooA));
        mMoveMarker.setZIndex(4);

        //起点图标
        BitmapDescriptor bdStar = BitmapDescriptorFactory.fromResource(R.mipmap.icon_start);
        MarkerOptions ooStart = new MarkerOptions();
        ooStart.position(polylines.get(0));
        ooStart.icon(bdStar);
        baiduMap.addOverlay(ooStart);

        //终点图标
        BitmapDescriptor bdEnd = BitmapDescriptorFactory.fromResource(R.mipmap.icon_end);
        MarkerOptions ooEnd = new MarkerOptions();
        ooEnd.position(polylines.get(polylines.size()-1));
        ooEnd.icon(bdEnd);
        baiduMap.addOverlay(ooEnd);
    }
    /**
     * Heading of the segment that starts at startIndex, read from the drawn polyline. It throws
     * when no point follows, so a one-point track fails here.
     */
    private double getAngle(int startIndex) {
        int next = startIndex + 1;
        if (next >= mPolyline.getPoints().size()) {
            throw new RuntimeException("index out of bonds");
        }

        LatLng startPoint = mPolyline.getPoints().get(startIndex);
        LatLng endPoint = mPolyline.getPoints().get(next);

        return getAngle(startPoint, endPoint);
    }
    // 根据两点计算图标的旋转角度
    private double getAngle(LatLng startPoint, LatLng endPoint) {
        // Headings are 0 for north, 180 for south, -90 for east and 90 for west. A north-east step
        // with slope 1 gives 45 - 90 = -45. A south-west step with slope 1 gets the extra 180 and
        // gives 135.
        double slope = getSlope(startPoint, endPoint);
        if (slope == Double.MAX_VALUE) {
            if (endPoint.latitude > startPoint.latitude) {
                return 0;
            } else {
                return 180;
            }
        }
        if (slope == 0) {
            if (endPoint.longitude > startPoint.longitude) {
                return -90;
            } else {
                return 90;
            }
        }
        float deltAngle = 0;
        // The product is negative exactly when longitude decreases, so westward segments are
        // turned half way round.
        if ((endPoint.latitude - startPoint.latitude) * slope < 0) {
            deltAngle = 180;
        }
        double radio = Math.atan(slope);
        double angle = 180 * (radio / Math.PI) + deltAngle - 90;
        return angle;
    }
    /**
     * 根据点和斜率算取截距
     */
    private double getInterception(double slope, LatLng point) {

        // Latitude where the line crosses longitude 0, in the form lat = slope * lon + intercept.
        // The playback loop inverts this to get longitude from latitude.
        double interception = point.latitude - slope * point.longitude;
        return interception;
    }

    private double getSlope(LatLng startPoint, LatLng endPoint) {
        // Equal longitudes mean a north-south segment. Double.MAX_VALUE stands for the infinite
        // slope, and every caller checks for it.
        if (endPoint.longitude == startPoint.longitude) {
            return Double.MAX_VALUE;
        }
        double slope = ((endPoint.latitude - startPoint.latitude) / (endPoint.longitude - startPoint.longitude));
        return slope;

    }
    //计算每次X坐标移动的距离
    private double getXMoveDistance(double slope) {
        // Vertical and horizontal segments move along one axis only, so that axis takes the full
        // step.
        if (slope == Double.MAX_VALUE || slope == 0) {
            return DISTANCE;
        }
        // Works out to DISTANCE / sqrt(1 + slope²), the longitude share of a step whose total
        // length is DISTANCE. With slope 1, both shares are about 0.0000283.
        return Math.abs((DISTANCE / slope / Math.sqrt(1 / (slope * slope) + 1)));//DISTANCE是每次平滑移动的距离
    }
    //计算每次Y坐标移动的距离
    private double getYMoveDistance(double slope) {
        if (slope == Double.MAX_VALUE || slope == 0) {
            return DISTANCE;
        }
        // DISTANCE * |slope| / sqrt(1 + slope²). The squares of the two shares add up to
        // DISTANCE².
        return Math.abs((DISTANCE * slope / Math.sqrt(1 + slope * slope)));
    }

    public void moveLooper() {
        // 创建一个线程类
        new Thread() {
            @Override
            public void run() {
                // This thread runs until the activity is destroyed. While seek_bar_start_pause is
                // true it only polls every TIME_INTERVAL ms.
                while (!destroyed){
                    if(!seek_bar_start_pause){
                        // The maximum is the point count, while progress runs from 1 to size - 1,
                        // one value per segment. With 5 points it reaches 4.
                        seek_bar.setMax(polylines.size());
                        for (int i = 0; i < polylines.size() - 1 && !destroyed; i++) {
                            // A pending stop resets the segment counter to 0, and the check after
                            // the inner loop halts after that segment.
                            if(seek_bar_resume){
                                i = 0;
                            }
                            // While paused mid-run, the thread waits one interval and undoes the
                            // loop's increment so the same segment is tried again. A pending stop
                            // skips this wait.
                            if(seek_bar_start_pause && !seek_bar_resume){
                                try {
                                    Thread.sleep(TIME_INTERVAL);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    GdLog.e(TAG, e.toString());
                                }
                                i--;
                                continue;
                            }
                            seek_bar.setProgress(i+1);

                            final LatLng startPoint = polylines.get(i);
                            final LatLng endPoint = polylines.get(i + 1);
                            mMoveMarker.setPosition(startPoint);

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(mMapView==null){
                                        return;
                                    }
                                    mMoveMarker.setRotate((float) getAngle(startPoint, endPoint));
                                }
                            });
                            // Direction of travel on each axis. Both the step signs and the inner
                            // loop's end test are derived from these two flags.
                            boolean isYMinus = startPoint.latitude > (endPoint.latitude) ? true: false;
                            boolean isXMinus = startPoint.longitude > (endPoint.longitude) ? true : false;

                            double slope = getSlope(startPoint, endPoint);
                            double intercept = getInterception(slope, startPoint);

                            // The inner loop subtracts these values, so westward or southward
                            // travel gets a positive step and moves toward smaller coordinates.
                            double xMoveDistance = isXMinus ? getXMoveDistance(slope) : -1 * getXMoveDistance(slope);
                            double yMoveDistance = isYMinus ? getYMoveDistance(slope) : -1 * getYMoveDistance(slope);

                            // 沿线段逐步移动，直到越过终点
                            for (double j = startPoint.latitude, k = startPoint.longitude;
                                 !((j > (endPoint.latitude)) ^ isYMinus) &&
                                         !((k > (endPoint.longitude)) ^ isXMinus) && !destroyed;) {

                                // The loop keeps going while j and k have not passed the end
                                // point: j <= end latitude when isYMinus is false, j > end
                                // latitude when it is true, and the same for k. On sloped segments
                                // only j moves and k stays at the start longitude, so the k test
                                // never ends the loop.
                                LatLng latLng = null;
                                if (slope == Double.MAX_VALUE) {
                                    latLng = new LatLng(j, k);
                                    j -= yMoveDistance;
                                } else if (slope == 0) {
                                    k -= xMoveDistance;
                                    latLng = new LatLng(j, k);
                                } else {
                                    // Longitude comes from the line through the start point, (lat
                                    // - intercept) / slope, which keeps the marker on the segment
                                    // while latitude steps.
                                    latLng = new LatLng(j, (j - intercept) / slope);
                                    j -= yMoveDistance;
                                }

                                // A computed (0, 0) point is skipped with no camera move and no
                                // sleep.
                                if (latLng.latitude == 0 && latLng.longitude == 0) {
                                    continue;
                                }
                                //每次将镜头拉回上次位置的点
                                MapStatus.Builder builder = new MapStatus.Builder();
                                builder.target(latLng);
                                // The camera re-centres on every step without changing zoom, so
                                // the view follows the marker.
                                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                                //更新Marker覆盖物
                                final LatLng finalLatLng = latLng;
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mMapView == null) {
                                            return;
                                        }
                                        mMoveMarker.setPosition(finalLatLng);
                                        mMoveMarker.setPositionWithInfoWindow(finalLatLng);
                                    }
                                });
                                try {
                                    Thread.sleep(TIME_INTERVAL);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    GdLog.e(TAG, e.toString());
                                }

                            }


                            // The break happens only at i == 0. A stop pressed during a later
                            // segment lets that segment finish; the next pass then resets to 0,
                            // replays it and stops here.
                            if(seek_bar_resume ){
                                if(i == 0){
                                    seek_bar_resume = false;
                                    seek_bar_start_pause = true;
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            seek_begin_btn.setText("开始");
                                        }
                                    });
                                    break;
                                }
                            }
                        }
                        // Reached after the last segment or after a stop. Playback returns to
                        // paused, and the next Start replays from the first point.
                        seek_bar_start_pause = true;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                seek_begin_btn.setText("开始");
                            }
                        });
                    }else{
                        // Idle poll while paused, before the first Start or after a run has ended.
                        try {
                            Thread.sleep(TIME_INTERVAL);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            GdLog.e(TAG, e.toString());
                        }
                    }
                }

            }

        }.start();

    }


    /**
     * 弹出提示信息
     */
    private void toast(String message){
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }



}
