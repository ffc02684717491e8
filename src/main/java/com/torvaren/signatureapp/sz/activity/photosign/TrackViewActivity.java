/*
 * Shows a vehicle's GPS track for a time window on a Baidu map and plays a moving marker along it.
 * onCreate reads the query from the intent extras, sets up the map, and starts a TrackThread that
 * posts its result to the `handler` field. On a success message, `handler` converts each point
 * with PositionUtil into `polylines`, draws the line with start and end markers, and starts
 * moveLooper. moveLooper runs on its own thread until `destroyed` is set, reading the pause and
 * rewind flags that the buttons toggle. It moves `mMoveMarker` in steps of DISTANCE every
 * TIME_INTERVAL ms and posts marker and button updates to the main thread through `mHandler`.
 */
package com.torvaren.signatureapp.sz.activity.photosign;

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
import com.google.gson.reflect.TypeToken;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.model.Gps;
import com.torvaren.signatureapp.sz.model.userinfo.GpsTrackInfoEx;
import com.torvaren.signatureapp.sz.thread.TrackThread;
import com.torvaren.signatureapp.sz.util.PositionUtil;
import com.torvaren.signatureapp.gd.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class TrackViewActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String TAG = "TrackViewActivity";
    // 时间间隔
    private static final int TIME_INTERVAL = 40;
    /**
     * Length of one animation step in degrees, measured along the segment; getXMoveDistance and
     * getYMoveDistance split it into longitude and latitude parts.
     */
    private static final double DISTANCE = 0.00004;

    // 声明百度地图相关变量
    private List<LatLng> polylines;//保存gps点信息,用于画轨迹线
    private BaiduMap baiduMap;
    /**
     * Bound to the main looper; moveLooper's thread uses it to post marker rotation, marker
     * position and button text changes.
     */
    private Handler mHandler;

    // 地图控件
    private MapView mMapView;
    //运动目标点
    private Marker mMoveMarker;
    /**
     * getAngle(int) reads the points back from this overlay, so it must be set before that method
     * is called.
     */
    private Polyline mPolyline;

    private String car_no;
    private String data_type;
    private String start_time;
    private String end_time;

    private ImageView trackview_back;
    private Button seek_begin_btn;
    private Button seek_stop_btn;
    private SeekBar seek_bar;

    /**
     * True means playback is paused; the start button toggles it, and moveLooper sets it back to
     * true when a pass ends or a rewind finishes.
     */
    private boolean seek_bar_start_pause;
    /**
     * Rewind request set by the stop button; while it is set, each loop pass restarts at segment
     * 0, and it is cleared once segment 0 has played.
     */
    private boolean seek_bar_resume;
    /**
     * Set in onDestroy and checked by every loop in moveLooper's thread so that thread can end;
     * volatile so the write on the main thread is seen there.
     */
    private volatile boolean destroyed;

    private List<GpsTrackInfoEx> gpsList;

    /**
     * Used to format default query times with the same pattern that gson uses for dates.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    private static final LatLng[] latlngs = {new LatLng(40.055826, 116.307917),
            new LatLng(40.055916, 116.308455),
            new LatLng(40.055967, 116.308549),
            new LatLng(40.056014, 116.308574),
            new LatLng(40.056440, 116.308485),
            new LatLng(40.056816, 116.308352),
            new LatLng(40.057997, 116.307725),
            new LatLng(40.058022, 116.307693),
            new LatLng(40.058029, 116.307590),
            new LatLng(40.057913, 116.307119),
            new LatLng(40.057850, 116.306945),
            new LatLng(40.057756, 116.306915),
            new LatLng(40.057225, 116.307164),
            new LatLng(40.056134, 116.307546),
            new LatLng(40.055879, 116.307636),
            new LatLng(40.055826, 116.307697)};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_view);

        // Button 初始化
        seek_begin_btn = (Button)findViewById(R.id.seek_start);
        seek_stop_btn = (Button)findViewById(R.id.seek_stop);
        seek_bar = (SeekBar)findViewById(R.id.seek_progress);
        // The start label below and the initial true pause flag agree: playback waits for the
        // first press.
        seek_bar.setProgress(0);

        seek_begin_btn.setText("开始");

        seek_bar_start_pause = true;
        seek_bar_resume = false;

        // Without extras all four query fields stay null; initData then fills in both times.
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null) {
            data_type = bundle.getString("data_type");
            car_no = bundle.getString("car_no");
            start_time = bundle.getString("start_time");
            end_time = bundle.getString("end_time");
        }

        mMapView = (MapView)findViewById(R.id.bmapView);
        trackview_back = (ImageView)findViewById(R.id.trackview_back);

        trackview_back.setOnClickListener(this);
        seek_begin_btn.setOnClickListener(this);
        seek_stop_btn.setOnClickListener(this);

        // 隐藏logo
        View child = mMapView.getChildAt(1);
        // Only the child at index 1 is checked, and it is hidden only if it is an ImageView or
        // ZoomControls; INVISIBLE keeps its layout space.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }

        mHandler = new Handler(Looper.getMainLooper());

        // initMap must run before initData, because the response handler draws on baiduMap.
        initMap();
        initData();

    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id for the back, start and stop controls registered in onCreate.
        switch (v.getId()) {
            case R.id.trackview_back:
                onClickTrackviewBackBtn(v);
                break;
            case R.id.seek_start:
                onClickSeekStartBtn(v);
                break;
            case R.id.seek_stop:
                onClickSeekStopBtn(v);
                break;
            default:
                break;
        }
    }

    private void onClickSeekStopBtn(View view) {
        // Only raises the flag; moveLooper's thread acts on it. If it is pressed while paused
        // mid-track, the next pass plays segment 0 anyway and then pauses, because the rewind flag
        // overrides the pause check.
        if(!seek_bar_resume) {
            seek_bar_resume = true;
        }
    }

    private void onClickSeekStartBtn(View view) {
        // Flips the pause flag and the label together; moveLooper polls the flag every
        // TIME_INTERVAL ms, so playback starts or stops within about 40 ms.
        if(seek_bar_start_pause) {
            seek_bar_start_pause = false;
            seek_begin_btn.setText("暂停");
        } else {
            seek_bar_start_pause = true;
            seek_begin_btn.setText("开始");
        }
    }

    private void onClickTrackviewBackBtn(View view) {
        finish();
    }

    public void initData() {
        // With both times empty, the query covers the 24 hours ending now: start is now minus one
        // calendar day and end is now.
        if(StringUtils.isEmpty(start_time)){
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            c.add(Calendar.DATE, - 1);
            Date d = c.getTime();
            start_time = format.format(d);
        }

        if(StringUtils.isEmpty(end_time)){
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());

            end_time = format.format(c.getTime());
        }
        // The request body is built by string concatenation with the keys vehicelNo, beginTime and
        // endTime exactly as spelled here.
        String trackJson = "{\"vehicelNo\":\"" + car_no +"\",\"beginTime\":\"" + start_time +"\",\"endTime\":\"" + end_time + "\"}";
        // Passes the field `handler`, not mHandler, so results arrive as Messages handled below;
        // that field is initialized when the activity is constructed, before onCreate runs.
        TrackThread trackThread = new TrackThread(handler, this.getApplicationContext(), trackJson, data_type);
        // The network work runs on a new thread, and this method returns at once.
        new Thread(trackThread.GetVehicleTrackThread).start();
    }

    /**
     * 初始化地图
     */
    public void initMap() {
        // Enables the traffic and my-location layers, then centres on a fixed point at zoom 12
        // until track data arrives.
        baiduMap = mMapView.getMap();

        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setTrafficEnabled(true);
        baiduMap.setMyLocationEnabled(true);

        // 缩放到坐标
        setPosition2Center(baiduMap, 22.54286, 114.05956);
    }

    /**
     * 设置地图中心点
     * @param baiduMap
     * @param latitude
     * @param longitude
     */
    public void setPosition2Center(BaiduMap baiduMap,Double latitude,Double longitude){
        // The Double arguments are unboxed here, so they must not be null.
        LatLng centerLatLng = new LatLng(latitude, longitude);

        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(centerLatLng).zoom(12.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory
                .newMapStatus(builder.build()));
    }

    /**
     * 获取下载后的GPS数据，并绘制轨迹线
     */
    private Handler handler = new Handler() {

        // The no-argument Handler binds to the looper of the constructing thread, so these
        // callbacks run on the main thread and may touch views.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 200 carries the JSON response string; 401 and 404 carry a message string that is
            // only toasted; other codes are ignored.
            switch (msg.what) {
                case 200:
                    String objStr = (String) msg.obj;
                    try {
                        JSONObject jsonObj = new JSONObject(objStr);

                        Log.d(TAG, "==========查询车牌历史轨迹数据================" + jsonObj);

                        // getBoolean and get throw when a key is missing; the catch below logs
                        // that, and no toast is shown.
                        Boolean success = jsonObj.getBoolean("success");

                        gpsList = gson.fromJson(jsonObj.get("data")
                                        .toString(),
                                new TypeToken<List<GpsTrackInfoEx>>() {
                                }.getType());

                        // The unboxed success flag and a non-empty list are both required before
                        // anything is drawn.
                        if ( success == true && StringUtils.isNotEmpty(gpsList) ) {
                            //获取轨迹坐标点
                            polylines = new ArrayList<LatLng>();
                            for(int i = 0; i < gpsList.size(); i++){
                                GpsTrackInfoEx gpsTack = gpsList.get(i);
                                // Longitude is passed first and latitude second; the result is
                                // read back through getWgLat and getWgLon.
                                Gps gps = PositionUtil.Gps84_To_bd09(gpsTack.getLng(), gpsTack.getLat());

                                LatLng point = new LatLng(gps.getWgLat(), gps.getWgLon());
                                polylines.add(point);
                            }

                            // polylines must be filled before drawPolyLine reads it, and
                            // moveLooper must start after drawPolyLine because it uses mMoveMarker
                            // and mPolyline.
                            drawPolyLine(gpsList);
                            moveLooper();
                        }else{
                            // A response whose success is false, or whose list is empty, shows the
                            // server's showMsg text.
                            toast(jsonObj.get("showMsg").toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, e.toString());
                    }
                    break;
                case 401:
                    objStr = (String) msg.obj;
                    toast(objStr);
                    break;
                case 404:
                    objStr = (String) msg.obj;
                    toast( objStr);
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity lifecycle to the MapView, as the Baidu SDK expects.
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
        // The flag is set before the map is cleared so the playback thread stops stepping;
        // overlays are removed before the MapView itself is destroyed.
        destroyed = true;
        baiduMap.clear();
        mMapView.onDestroy();
    }

    /**
     * 绘制轨迹线
     */
    private void drawPolyLine(List<GpsTrackInfoEx> gpsList) {
        System.out.println("polylines=====" + polylines.size());

        MapStatus.Builder builder = new MapStatus.Builder();
        // Relies on polylines holding at least one point and zooms close to the first one.
        builder.target(polylines.get(0)).zoom(18.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
                .build()));
        // 绘制折线
        PolylineOptions polylineOptions = new PolylineOptions().width(13)
                .color(0xAAFF0000).points(polylines);
        // The line is drawn at z-index 3 so the moving marker, at 4, is drawn above it.
        mPolyline = (Polyline) baiduMap.addOverlay(polylineOptions);

        mPolyline.setZIndex(3);

        BitmapDescriptor bitmapDescriptor = null;

        // A data_type of "1" selects the car icon; any other value, including null, selects the
        // boat icon.
        if("1".equals(data_type)) {
            bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.icon_xiaoche); // 移动的小车;
        } else {
            bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.icon_xiaochuan); // 移动的小船
        }
        // A flat marker anchored at its centre rotates about its middle. With a single point,
        // getAngle(0) throws, the handler's catch logs it, and no markers are added.
        MarkerOptions markerOptions = new MarkerOptions().flat(true)
                .anchor(0.5f, 0.5f).icon(bitmapDescriptor).position(polylines.get(0))
                .rotate((float) getAngle(0));
        mMoveMarker = (Marker) baiduMap.addOverlay(markerOptions);

        mMoveMarker.setZIndex(4);

        BitmapDescriptor item_start = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_start);

        //添加起点
        MarkerOptions mMarkerStart = new MarkerOptions();
        mMarkerStart.position(polylines.get(0));
        mMarkerStart.icon(item_start);
        baiduMap.addOverlay(mMarkerStart);

        //添加终点
        BitmapDescriptor item_end = BitmapDescriptorFactory.fromResource(R.mipmap.icon_end);
        MarkerOptions mMarkerEnd = new MarkerOptions();
        mMarkerEnd.position(polylines.get(polylines.size()-1));
        mMarkerEnd.icon(item_end);
        baiduMap.addOverlay(mMarkerEnd);
    }

    // 根据点获取图标转的角度
    private double getAngle(int startIndex) {
        // Needs a following point: startIndex must be at most size minus 2.
        if ((startIndex + 1) >= mPolyline.getPoints().size()) {
            throw new RuntimeException("index out of bonds");
        }
        LatLng startPoint = mPolyline.getPoints().get(startIndex);
        LatLng endPoint = mPolyline.getPoints().get(startIndex + 1);
        return getAngle(startPoint, endPoint);
    }

    // 根据两点算取图标转的角度
    private double getAngle(LatLng fromPoint, LatLng toPoint) {
        // Heading in degrees: 0 is north, 180 south, -90 east and 90 west. Example: from (0,0) to
        // (1,1) in (lat,lng) gives slope 1 and atan 45°, so 45 - 90 = -45, between north and east.
        // The reverse direction adds 180 for 135, between west and south.
        double slope = getSlope(fromPoint, toPoint);
        if (slope == Double.MAX_VALUE) {
            if (toPoint.latitude > fromPoint.latitude) {
                return 0;
            } else {
                return 180;
            }
        }
        if (slope == 0) {
            if (toPoint.longitude > fromPoint.longitude) {
                return -90;
            } else {
                return 90;
            }
        }
        float deltAngle = 0;
        // Latitude change and slope have opposite signs only when the move goes toward lower
        // longitude, which needs the extra half turn.
        if ((toPoint.latitude - fromPoint.latitude) * slope < 0) {
            deltAngle = 180;
        }
        double radio = Math.atan(slope);
        double angle = 180 * (radio / Math.PI) + deltAngle - 90;
        return angle;
    }

    // 根据点和斜率算取截距
    private double getInterception(double slope, LatLng point) {

        // b in lat = slope × lng + b; moveLooper uses it to recover longitude from latitude on
        // sloped segments.
        double interception = point.latitude - slope * point.longitude;
        return interception;
    }

    // 算取斜率
    private double getSlope(LatLng fromPoint, LatLng toPoint) {
        // Equal longitudes yield Double.MAX_VALUE as a vertical-line marker, which the other
        // methods compare against with ==. Two identical points also take this path.
        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE;
        }
        double slope = ((toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude));
        return slope;

    }

    // 计算每次刷新的经度增量
    private double getXMoveDistance(double slope) {
        if (slope == Double.MAX_VALUE || slope == 0) {
            return DISTANCE;
        }
        // This simplifies to DISTANCE / sqrt(1 + slope²), the longitude part of a step of length
        // DISTANCE. For slope 1, each axis gets about 0.0000283 and their squares sum to
        // DISTANCE².
        return Math.abs((DISTANCE / slope) / Math.sqrt(1 / (slope * slope) + 1));
    }

    // 计算每次刷新的纬度增量
    private double getYMoveDistance(double slope) {
        if (slope == Double.MAX_VALUE || slope == 0) {
            return DISTANCE;
        }
        // Equals DISTANCE × |slope| / sqrt(1 + slope²), the latitude part of the same step.
        return Math.abs((DISTANCE * slope) / Math.sqrt(1 + slope * slope));
    }

    /**
     * 循环进行移动逻辑
     */
    public void moveLooper() {
        // Each call starts a separate thread, which runs until `destroyed` is set.
        new Thread() {
            public void run() {
                // This loop runs until the activity is destroyed. While paused it wakes every
                // TIME_INTERVAL ms to poll the start/pause flag.
                while (!destroyed) {
                    if(!seek_bar_start_pause) {
                        // Progress is set to i + 1 for segment i; with 5 points the max is 5 and
                        // the last segment, index 3, shows 4.
                        seek_bar.setMax(polylines.size());
                        // Stops at size minus 2 because each segment uses points i and i + 1; the
                        // label lets a rewind leave from inside the step loop.
                        seek_bar_loop: for (int i = 0; i < polylines.size() - 1 && !destroyed; i++) {
                            if(seek_bar_resume) {
                                i = 0;
                            }
                            // While paused mid-track it sleeps, and i-- cancels the loop's i++, so
                            // the same segment is retried; a pending rewind skips this wait.
                            if(seek_bar_start_pause && !seek_bar_resume) {
                                // 暂停时停留在当前点
                                try {
                                    Thread.sleep(TIME_INTERVAL);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    Log.e(TAG, e.toString());
                                }
                                i --;
                            } else {
                                seek_bar.setProgress(i + 1);
                                final LatLng startPoint = polylines.get(i);
                                final LatLng endPoint = polylines.get(i + 1);
                                // Snaps the marker to the segment start before stepping, so
                                // leftover drift from the previous segment is discarded.
                                mMoveMarker.setPosition(startPoint);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null == mMapView) {
                                            return;
                                        }
                                        mMoveMarker.setRotate((float) getAngle(startPoint,
                                                endPoint));
                                    }
                                });
                                boolean isYMoveAdd = false;
                                double slope = getSlope(startPoint, endPoint);
                                // 是否属于X轴上的移动
                                boolean isXMove = false;

                                // isYMoveAdd is true when heading south and isXMove is true when
                                // heading west; a positive step distance is subtracted below,
                                // which lowers the coordinate.
                                if (startPoint.latitude > endPoint.latitude) {
                                    isYMoveAdd = true;
                                } else {
                                    isYMoveAdd = false;
                                }
                                if (startPoint.longitude > endPoint.longitude) {
                                    isXMove = true;
                                } else {
                                    isXMove = false;
                                }
                                double intercept = getInterception(slope, startPoint);
                                double xMoveDistance = isXMove ? getXMoveDistance(slope)
                                        : -1 * getXMoveDistance(slope);
                                double yMoveDistance = isYMoveAdd ? getYMoveDistance(slope)
                                        : -1 * getYMoveDistance(slope);
                                double latitude = startPoint.latitude;
                                double longitude = startPoint.longitude;
                                // 趋势循环条件
                                while ((latitude > endPoint.latitude) == isYMoveAdd
                                        && (longitude > endPoint.longitude) == isXMove
                                        && !destroyed) {

                                    LatLng movePoint = null;
                                    // Vertical segments move only in latitude, and horizontal ones
                                    // only in longitude.
                                    if (slope == Double.MAX_VALUE) {
                                        movePoint = new LatLng(latitude, longitude);
                                        latitude -= yMoveDistance;
                                    } else if (slope == 0) {
                                        longitude -= xMoveDistance;
                                        movePoint = new LatLng(latitude, longitude);
                                    } else {
                                        // Longitude comes from the line through the start point:
                                        // lng = (lat - b) / slope.
                                        movePoint = new LatLng(latitude, (latitude - intercept) / slope);
                                        latitude -= yMoveDistance;
                                    }
                                    // A point at exactly (0,0) is neither shown nor waited on; the
                                    // coordinates were already advanced, so the loop still moves
                                    // on.
                                    if (movePoint.latitude == 0 && movePoint.longitude == 0) {
                                        continue;
                                    }
                                    // 保证动画效果均匀
                                    MapStatus.Builder builder = new MapStatus.Builder();
                                    // The camera follows every step, so the map pans together with
                                    // the marker.
                                    builder.target(movePoint);
                                    baiduMap.animateMapStatus(MapStatusUpdateFactory
                                            .newMapStatus(builder.build()));
                                    final LatLng finalLatLng = movePoint;
                                    // Marker moves are posted to the main thread and skipped if
                                    // the map view is null.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (null == mMapView) {
                                                return;
                                            }
                                            mMoveMarker.setPosition(finalLatLng);
                                            mMoveMarker.setPositionWithInfoWindow(finalLatLng);
                                        }
                                    });
                                    try {
                                        // One step every 40 ms at 0.00004° gives 0.001° per
                                        // second; a 0.0004° segment takes about 10 steps, or 400
                                        // ms.
                                        Thread.sleep(TIME_INTERVAL);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                        Log.e(TAG, e.toString());
                                    }
                                }

                                // A rewind ends after segment 0 has played: playback pauses, the
                                // flag clears and the label resets to "开始".
                                if(seek_bar_resume && i == 0) {
                                    //0.回退到第一点
                                    seek_bar_start_pause = true;
                                    seek_bar_resume = false;
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            seek_begin_btn.setText("开始");
                                        }
                                    });
                                    break seek_bar_loop;
                                }
                            }
                        }
                        // After a full pass, a rewind or destruction, playback pauses; pressing
                        // start again replays from segment 0.
                        seek_bar_start_pause = true;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                seek_begin_btn.setText("开始");
                            }
                        });
                    } else {
                        // Idle polling while paused, checking the flag every TIME_INTERVAL ms.
                        try {
                            Thread.sleep(TIME_INTERVAL);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Log.e(TAG, e.toString());
                        }
                    }
                }
            }
        }.start();
    }

    private void toast(String msg) {
        // Uses the application context and a short duration.
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

}
