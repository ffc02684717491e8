/*
 * Shows a signing home screen that loads totals from the server, tracks the device's position and
 * lets the user photograph a vehicle plate or a ship number before moving on to a confirmation
 * screen. In onCreateView the GdMessageInfo passed through newInstance is read first, labels are
 * chosen from its user type and operation type, a statistics request is started, and two location
 * sources begin (the Baidu location SDK and the system LocationManager). The handler is the single
 * place where background replies reach the UI: it fills in the counters and, for fence checks,
 * sets checkLocation, which decides whether the photo button may proceed. Each Baidu fix is either
 * accepted or replaced by the latest system fix, rounded to six decimals, and written back into
 * gdMessageInfo, which then travels to every activity this screen starts. Location updates stop
 * when the camera is opened, when the fragment is hidden and in onDestroy, and restart when it is
 * shown again.
 */
package com.torvaren.signatureapp.gd.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.gd.activity.HomeActivity;
import com.torvaren.signatureapp.gd.activity.photoSign.PhotoSignCarNoConfirmActivity;
import com.torvaren.signatureapp.gd.activity.photoSign.PhotoSignFieldCarNoConfirmActivity;
import com.torvaren.signatureapp.gd.activity.photoSign.PhotoSignShipNoConfirmActivity;
import com.torvaren.signatureapp.gd.constants.GlobalVariable;
import com.torvaren.signatureapp.gd.constants.ParamConstants;
import com.torvaren.signatureapp.gd.constants.Urls;
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;
import com.torvaren.signatureapp.gd.entity.ResultInfo;
import com.torvaren.signatureapp.gd.log.GdLog;
import com.torvaren.signatureapp.gd.model.Gps;
import com.torvaren.signatureapp.sz.model.ResultListInfo;
import com.torvaren.signatureapp.gd.thread.CommonThread;
import com.torvaren.signatureapp.gd.utils.CommonUtil;
import com.torvaren.signatureapp.gd.utils.Constants;
import com.torvaren.signatureapp.gd.utils.HttpRequestUtils;
import com.torvaren.signatureapp.gd.utils.PositionUtil;
import com.torvaren.signatureapp.gd.utils.SelectPicturePopupWindowUtils;
import com.torvaren.signatureapp.gd.utils.StringUtils;
import com.torvaren.signatureapp.sz.log.Log;
import com.kernal.plateid.CoreSetup;
import com.kernal.plateid.activity.PlateidCameraActivity;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 扫描拍照配载界面
 */

public class GdPhotoSignFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code for the plate-recognition camera in onActivityResult, and also the what code
     * the handler uses for the statistics reply; the two channels never meet, so sharing the value
     * 101 is harmless.
     */
    private static final int REQUEST_CODE = 101;
    private TextView photo_sign_btn;
    private boolean isFastTest = false;
    /**
     * Name of the private SharedPreferences file; initData reads the site_Transfer_status flag
     * from it.
     */
    private static String configPath = "appSetting";
    private SharedPreferences preference = null;

    private static final String TAG = "PhotoSignFragment";
    private TextView egnrName;
    private TextView statistical_remarks;
    private TextView count_remarks;
    private TextView ebillCount;
    private TextView ebillAmount;
    private TextView ebillCountDay;
    private TextView ebillCount_unit;
    private TextView ebillAmount_unit;
    private TextView ebillCountDay_unit;
    private TextView GPSPlace;
    /**
     * Gson instance whose date pattern is yyyy-MM-dd HH:mm:ss; replies in this class are parsed
     * with org.json instead.
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private LinearLayout weilan;
    private TextView weilan_info;
    private LinearLayout linear_ebillCount;
    private LinearLayout linear_ebillAmount;
    private LinearLayout linear_ebillCountDay;
    private LinearLayout linear_today_ebillCount;
    private View view;

    /**
     * Baidu client, replaced with a new instance each time initLocation runs; every stop and
     * unregister call acts on the latest one.
     */
    public LocationClient mLocationClient = null;
    private LocationListener myListener = new LocationListener();
    /**
     * Last Baidu fix accepted as precise enough (radius at most 500 m); it stays at its previous
     * value when a fix is rejected.
     */
    private Double longitude = 0.0;
    private Double latitude = 0.0;
    /**
     * Rounded WGS-84 coordinates last written into gdMessageInfo and sent to the fence check.
     */
    private Double longitudePost = 0.0;
    private Double latitudePost = 0.0;
    /**
     * Latest fix from the system LocationManager, the fallback when the Baidu fix fails or is too
     * coarse; 0.0 means none has arrived yet.
     */
    private Double syslongitude = 0.0;
    private Double syslatitude = 0.0;
    private String infoLog;
    private String addr;
    private String signStr;
    private LocationManager sysmgr;
    private MyLocationListener syslistener;

    private GdMessageInfo gdMessageInfo;

    /**
     * Set by newInstance and tested in onHiddenChanged; it holds the most recently created
     * instance.
     */
    public static GdPhotoSignFragment fragment = null;

    /**
     * The only way the GdMessageInfo reaches this fragment; initview, initData and the location
     * callbacks all dereference it, so the argument must not be null.
     */
    public static GdPhotoSignFragment newInstance(GdMessageInfo messageInfo) {
        fragment = new GdPhotoSignFragment();
        Bundle args = new Bundle();
        args.putSerializable("messageInfo", messageInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters here: preference must exist before initData reads it, gdMessageInfo must
        // be read before initview and initData use it, and the counter and fence views must be
        // found before the asynchronous replies reach the handler.
        GdLog.d("SignatureApp", "PhotoSignFragment");
        view = inflater.inflate(R.layout.activity_photo_sign, container,
                false);
        photo_sign_btn = (TextView) view.findViewById(R.id.photo_sign_btn);
        preference = getActivity().getSharedPreferences(configPath,
                Context.MODE_PRIVATE);
        GPSPlace = (TextView)view.findViewById(R.id.GPSPlace);
        linear_ebillCount = (LinearLayout)view.findViewById(R.id.linear_ebillCount);
        linear_ebillAmount = (LinearLayout)view.findViewById(R.id.linear_ebillAmount);
        linear_ebillCountDay = (LinearLayout)view.findViewById(R.id.linear_ebillCountDay);
        linear_today_ebillCount = (LinearLayout)view.findViewById(R.id.linear_today_ebillCount);
        photo_sign_btn.setOnClickListener(this);
        linear_today_ebillCount.setOnClickListener(this);
        Bundle bundle = getArguments();
        if(bundle != null){
            gdMessageInfo = (GdMessageInfo)bundle.getSerializable("messageInfo");
        }
        initview(view);
        initData(view);
        initLocation();
        initSystemService();
        return view;
    }

    /**
     * Derives three request flags from the user, records each on gdMessageInfo so later screens
     * see the same values, then posts the account and model to the statistics URL on a new thread;
     * the handler's REQUEST_CODE case receives the reply. Example: user type VE_XN_SHIP_PF with
     * operation F01 gives bizType 1 (F01 is not in the bizType 2 list) and trafficType CHE.
     */
    private void initData(View view) {
        JsonObject json = new JsonObject();
        // bizType 2 covers SHIP_XN, and VE_XN_SHIP_PF only when the operation is D01 or F02; every
        // other combination, including POLICE, falls to 1.
        if (gdMessageInfo.getUserType().equals(ParamConstants.SHIP_XN)||(gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF)&&(gdMessageInfo.getOperationType().equals("D01")||gdMessageInfo.getOperationType().equals("F02")))) {
            json.addProperty("bizType", "2");
            gdMessageInfo.setBizType(Integer.valueOf("2"));
        } else {
            json.addProperty("bizType", "1");
            gdMessageInfo.setBizType(Integer.valueOf("1"));
        }
        // The transfer flag comes from the stored site_Transfer_status preference and defaults to
        // 0 when it has never been saved.
        if(preference.getBoolean("site_Transfer_status", false)){
            json.addProperty("transferFlag", 1);
            gdMessageInfo.setTransferFlag(1);
        }else{
            json.addProperty("transferFlag", 0);
            gdMessageInfo.setTransferFlag(0);
        }
        // Unlike bizType, F01 is included here, so VE_XN_SHIP_PF with D01, F01 or F02 is treated
        // as vehicle traffic; other operations such as D02 fall to SHIP.
        if(gdMessageInfo.getUserType().equals(ParamConstants.VE_PF)||(gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF)&&(gdMessageInfo.getOperationType().equals("D01")||gdMessageInfo.getOperationType().equals("F01")||gdMessageInfo.getOperationType().equals("F02")))){
            json.addProperty("trafficType", ParamConstants.CHE);
            gdMessageInfo.setTrafficType(ParamConstants.CHE);
        }else{
            json.addProperty("trafficType", ParamConstants.SHIP);
            gdMessageInfo.setTrafficType(ParamConstants.SHIP);
        }
        json.addProperty("account", GlobalVariable.account);
        json.addProperty("model", GlobalVariable.model);
        CommonThread common = new CommonThread(handler, getContext(), json, Urls.INI_INDEX_COUNT, REQUEST_CODE);
        new Thread(common.postRunnable).start();
    }


    /**
     * Finds the header and counter views and fills the title, captions and amount unit according
     * to the user type, or the operation type for VE_XN_SHIP_PF. A combination that matches no
     * branch, such as POLICE, keeps the layout's default texts.
     */
    private void initview(View view) {
        weilan = (LinearLayout)view.findViewById(R.id.weilan);
        weilan_info = (TextView)view.findViewById(R.id.weilan_info);
        egnrName = (TextView)view.findViewById(R.id.egnrName);
        statistical_remarks = (TextView)view.findViewById(R.id.statistical_remarks);
        count_remarks = (TextView)view.findViewById(R.id.count_remarks);
        ebillCount = (TextView)view.findViewById(R.id.ebillCount);
        ebillAmount = (TextView)view.findViewById(R.id.ebillAmount);
        ebillCountDay = (TextView)view.findViewById(R.id.ebillCountDay);
        ebillCount_unit = (TextView)view.findViewById(R.id.ebillCount_unit);
        ebillAmount_unit = (TextView)view.findViewById(R.id.ebillAmount_unit);
        ebillCountDay_unit = (TextView)view.findViewById(R.id.ebillCountDay_unit);
        System.out.println("=====messageInfo======="+gdMessageInfo.getUserType());
        System.out.println("=====CONSUMEORDISCHARGE_2======="+(gdMessageInfo.getUserType() == ParamConstants.VE_PF));
        // Project users show the project name; the disposal-site branches show getDisposalName,
        // while F01 and F02 show getEgnrName under a comprehensive-use-plant caption.
        if(gdMessageInfo.getUserType().equals(ParamConstants.VE_PF)){
            egnrName.setText("工程名:"+gdMessageInfo.getGdUserInfo().getEgnrName());
            statistical_remarks.setText("排放数据");
            count_remarks.setText("已排放量");
            ebillAmount_unit.setText("方");
            Drawable nav_up=getResources().getDrawable(R.drawable.photosign_gongcheng);
            egnrName.setCompoundDrawablesWithIntrinsicBounds(nav_up, null, null, null);
        }else if(gdMessageInfo.getUserType().equals(ParamConstants.SHIP_XN)){
            egnrName.setText("消纳场:"+gdMessageInfo.getGdUserInfo().getDisposalName());
            statistical_remarks.setText("消纳备案量");
            count_remarks.setText("已消纳量");
            // SHIP_XN and D02 measure amounts in tons, while the other branches use cubic metres.
            ebillAmount_unit.setText("吨");
            Drawable nav_up=getResources().getDrawable(R.mipmap.icon_xiaona_name);
            egnrName.setCompoundDrawablesWithIntrinsicBounds(nav_up, null, null, null);
        }else if(gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF) && gdMessageInfo.getOperationType().equals("D01")){
            egnrName.setText("消纳场:"+gdMessageInfo.getGdUserInfo().getDisposalName());
            statistical_remarks.setText("消纳备案量");
            count_remarks.setText("已消纳量");
            ebillAmount_unit.setText("方");
            Drawable nav_up=getResources().getDrawable(R.mipmap.icon_xiaona_name);
            egnrName.setCompoundDrawablesWithIntrinsicBounds(nav_up, null, null, null);
        }else if(gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF) && gdMessageInfo.getOperationType().equals("F01")){
            egnrName.setText("综合利用厂:"+gdMessageInfo.getGdUserInfo().getEgnrName());
            statistical_remarks.setText("排放备案量");
            count_remarks.setText("已排放量");
            ebillAmount_unit.setText("方");
            Drawable nav_up=getResources().getDrawable(R.mipmap.icon_xiaona_name);
            egnrName.setCompoundDrawablesWithIntrinsicBounds(nav_up, null, null, null);
        }else if(gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF) && gdMessageInfo.getOperationType().equals("F02")){
            egnrName.setText("综合利用厂:"+gdMessageInfo.getGdUserInfo().getEgnrName());
            statistical_remarks.setText("消纳备案量");
            count_remarks.setText("已消纳量");
            ebillAmount_unit.setText("方");
            Drawable nav_up=getResources().getDrawable(R.mipmap.icon_xiaona_name);
            egnrName.setCompoundDrawablesWithIntrinsicBounds(nav_up, null, null, null);
        }else if(gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF) && gdMessageInfo.getOperationType().equals("D02")){
            egnrName.setText("消纳场:"+gdMessageInfo.getGdUserInfo().getDisposalName());
            Drawable nav_up=getResources().getDrawable(R.mipmap.icon_xiaona_name);
            egnrName.setCompoundDrawablesWithIntrinsicBounds(nav_up, null, null, null);
            statistical_remarks.setText("消纳备案量");
            count_remarks.setText("已消纳量");
            ebillAmount_unit.setText("吨");
        }
    }

    /**
     * The photo button starts a capture; the today counter opens HomeActivity on tab 2, passing
     * the current gdMessageInfo with it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.photo_sign_btn:
                onClickPhotoSignBtn(view);
                break;
            case R.id.linear_today_ebillCount:
                Intent intent = new Intent(getContext(),HomeActivity.class);
                Bundle bundle = new Bundle();
                gdMessageInfo.setTabType("2");
                bundle.putSerializable("messageInfo",gdMessageInfo);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

        }
    }

    /**
     * Gate for the photo button, overwritten by every fence-check reply in the handler; it starts
     * true, so photos are allowed until the first reply says the device is outside the fence.
     */
    private boolean checkLocation = true;

    /**
     * Only proceeds inside the fence. Baidu location stops before any camera opens; the system
     * listener keeps running. Vehicle-type users go to the plate-recognition camera with request
     * code 101; other users, such as SHIP_XN, get the system camera with request code 1000 once
     * the camera permission is granted.
     */
    private void onClickPhotoSignBtn(View view) {
        if(checkLocation) {
            //关闭定位
            System.out.println("====停止定位====");
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
            if(gdMessageInfo.getUserType().equals(ParamConstants.VE_PF)||gdMessageInfo.getUserType().equals(ParamConstants.POLICE)||(gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF)&&(gdMessageInfo.getOperationType().equals("D01")||gdMessageInfo.getOperationType().equals("F02")||gdMessageInfo.getOperationType().equals("F01")))){
                Intent intent = new Intent(getContext(), PlateidCameraActivity.class);
                CoreSetup cs = new CoreSetup();
                // takePicMode false is passed to the recognition activity through a CoreSetup
                // extra; its result arrives with a RecogResult array.
                cs.takePicMode = false;
                intent.putExtra("coreSetup", cs);
                startActivityForResult(intent, 101);
            }else{
                //申请访问相机权限
                new RxPermissions(getActivity()).request(Manifest.permission.CAMERA)
                        .subscribe(new Action1<Boolean>(){
                            @Override
                            public void call(Boolean granted){
                                if (granted) {
                                    //申请成功
                                    Constants.shipno_uri = SelectPicturePopupWindowUtils.createImagePathUri(getActivity());
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Constants.shipno_uri);
                                    startActivityForResult(intent, 1000);
                                }else {
                                    //申请失败
                                    Toast.makeText(getActivity(),"请在应用管理里开启相机服务权限，否则无法使用",Toast.LENGTH_LONG).show();
                                }
                            }
                        });
            }
        }else{
            toast("未在场所围栏范围内禁止拍照签认");
        }
    }

    /**
     * Starts periodic Baidu fixes in bd09ll coordinates with an address lookup; fixes arrive in
     * myListener roughly every 50 s (span 50000 ms), and each one can trigger a fence check.
     */
    private void initLocation() {
        mLocationClient = new LocationClient(getContext());
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        int span = 50000;
        option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setLocationNotify(false);//可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIgnoreKillProcess(true);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setWifiCacheTimeOut(5 * 60 * 1000);//可选，如果设置了该接口，首次启动定位时，会先判断当前WiFi是否超出有效期，若超出有效期，会先重新扫描WiFi，然后定位
        option.setEnableSimulateGps(false);//可选，设置是否需要过滤GPS仿真结果，默认需要

        option.setNeedNewVersionRgc(true); //设置是否需要最新版本的地址信息
        option.setIsNeedAddress(true);
        option.setNeedNewVersionRgc(true);
        option.setAddrType("all");
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * Routes camera results to the next screen and closes the host activity. The 101 branch needs
     * only a non-null data intent and does not check resultCode; the 1000 branch needs RESULT_OK
     * and reads the image from the saved shipno_uri.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data != null && requestCode == 101){
            String sType = data.getStringExtra("scanActivityType");
            GdLog.d(TAG,"scanActivityType========"+sType);
            // A scanActivityType of 1 from the recognition screen sends the user to HomeActivity
            // on tab 1 and skips plate confirmation.
            if("1".equals(sType)){
                Intent intent = new Intent(getContext(),HomeActivity.class);
                Bundle bundle = new Bundle();
                gdMessageInfo.setTabType("1");
                bundle.putSerializable("messageInfo",gdMessageInfo);
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().finish();
            }else {
                // Element 0 is the recognised plate number and element 4 is logged and forwarded
                // as the reliability value; the plate is also saved as gdMessageInfo's scan
                // result.
                String[] strArr = data.getStringArrayExtra("RecogResult");
                GdLog.d(TAG, "================" + strArr);

                List<ResultListInfo> resultList = new ArrayList<>();
                ResultListInfo info = new ResultListInfo();
                info.setKey("车牌号码");
                info.setValue(strArr[0]);
                resultList.add(info);
                GdLog.d("PhotoSignFragment识别结果车牌号可信度", strArr[4]);
                String imagePath = data.getStringExtra("savePicturePath");
                gdMessageInfo.setScanResults(strArr[0]);
                // Field users (VE_XN_SHIP_PF doing F01 or F02) confirm on
                // PhotoSignFieldCarNoConfirmActivity; every other plate result goes to
                // PhotoSignCarNoConfirmActivity with the same extras.
                if(gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF)&&(gdMessageInfo.getOperationType().equals("F01")||gdMessageInfo.getOperationType().equals("F02"))){
                    Intent intent = new Intent(getContext(), PhotoSignFieldCarNoConfirmActivity.class);
                    intent.putExtra("resultlist", (Serializable) resultList);
                    intent.putExtra("messageInfo", gdMessageInfo);
                    intent.putExtra("imagePath", imagePath);
                    intent.putExtra("reliability", strArr[4]);
                    startActivity(intent);
                    getActivity().finish();
                }else{
                    Intent intent = new Intent(getContext(), PhotoSignCarNoConfirmActivity.class);
                    intent.putExtra("resultlist", (Serializable) resultList);
                    intent.putExtra("messageInfo", gdMessageInfo);
                    intent.putExtra("imagePath", imagePath);
                    intent.putExtra("reliability", strArr[4]);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        }else if(resultCode == (getActivity()).RESULT_OK && requestCode == 1000){
            String imagePath = CommonUtil.getImagePathFromUri(Constants.shipno_uri, getActivity());
            Intent intent = new Intent(getContext(), PhotoSignShipNoConfirmActivity.class);
            intent.putExtra("messageInfo", gdMessageInfo);
            intent.putExtra("imagePath",imagePath );
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Showing the fragment again reloads the counters and restarts both location sources; in every
     * other case both sources are stopped so no fixes arrive while it is hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (fragment != null && !hidden) {
            initData(view);
            initLocation();
            initSystemService();
        } else {
            //关闭定位
            System.out.println("====停止定位====");
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
            if (sysmgr != null && syslistener != null) {
                sysmgr.removeUpdates(syslistener);
            }
        }
    }

    /**
     * Criteria for choosing the system provider: fine accuracy at low power, with no cost and
     * without speed, bearing or altitude data.
     */
    private static Criteria getCriteria() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);//高精度
        criteria.setSpeedRequired(false);//不要求速度信息
        criteria.setCostAllowed(false);//不允许产生费用
        criteria.setBearingRequired(false);//不要求方位信息
        criteria.setAltitudeRequired(false);//不要求海拨信息
        criteria.setPowerRequirement(Criteria.POWER_LOW);//低功耗
        return criteria;
    }

    /**
     * Sets up the system fallback fix. It does nothing but show a toast when the GPS provider is
     * off, and returns only when both the fine and the coarse permission are missing. Otherwise it
     * seeds syslongitude and syslatitude from the last known location of the best enabled
     * provider, then asks for updates every 1000 ms or every 10 m of movement.
     */
    private void initSystemService(){
        sysmgr = (LocationManager)getContext().getSystemService(Context.LOCATION_SERVICE);
        if (sysmgr.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if ((getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) &&
                    (getContext().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {

                toast("没有权限");
                return;
            }
            syslistener = new MyLocationListener();
            //确定定位方式
            Criteria criteria = getCriteria();
            // With enabledOnly true, only providers that are currently enabled are considered.
            String provider = sysmgr.getBestProvider(criteria, true);
            Location location;
            location = sysmgr.getLastKnownLocation(provider);
            if(location != null){
                syslongitude = location.getLongitude();
                syslatitude = location.getLatitude();
            }
            //1秒更新一次，或最小位移变化超过10米更新一次；
            sysmgr.requestLocationUpdates(provider, 1000, 10, syslistener);
        } else {
            toast("系统检测到未开启GPS定位服务");
        }
    }

    //定位监听
    public class LocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // Starts as the system source; only an accepted Baidu fix switches it to 0, which is
            // the only case that sends a fence check.
            int location_Provider = 1;//邻近定位返回值：0 百度定位，1 系统定位

            double lat = location.getLatitude();
            double lon = location.getLongitude();
            float radius = location.getRadius();

            // Double.toString gives 4.9E-324 for Double.MIN_VALUE, which this code treats as a
            // failed fix. With a positive system fix it falls back to that; otherwise the fix is
            // ignored and gdMessageInfo keeps its previous coordinates.
            if("4.9E-324".equals(Double.toString(lat)) || "4.9E-324".equals(Double.toString(lon))){
                infoLog = "定位错误原因====="+location.getLocType()+","+location.getLocTypeDescription();
                GdLog.e(TAG, infoLog);
                System.out.println("定位错误原因====="+location.getLocType()+","+location.getLocTypeDescription());
                if(syslongitude > 0 && syslatitude > 0){
                    location_Provider = 1;//系统定位
                }else{
                    return;
                }
            }else{
                infoLog = "定位精度 单位为米=====" + Float.toString(radius);
                System.out.println(infoLog);
                // A radius over 500 m counts as too coarse and takes the same fallback as a
                // failure. Example: radius 35 accepts the fix, while 800 uses the system fix or
                // returns. The address is still shown for both of these non-error cases.
                if(radius > 500) {
                    infoLog = "GPS信号弱，当前定位精度：" + Float.toString(radius) + location.getLocType()+location.getLocTypeDescription();
                    GdLog.e(TAG, infoLog);
                    if(syslongitude > 0 && syslatitude > 0){
                        location_Provider = 1;//系统定位
                    }else{
                        return;
                    }
                }else{
                    latitude = location.getLatitude();    //获取纬度信息
                    longitude = location.getLongitude();    //获取经度信息
                    location_Provider = 0;//百度定位
                }
                addr = location.getAddrStr();
                if(addr != null && addr.length()>1){
                    GPSPlace.setText(addr);
                }
            }

            // Positive coordinates are required, and the fence check runs only for an accepted
            // Baidu fix; the result arrives as what code 201. On the fallback path only the
            // rounded system coordinates are stored and checkLocation keeps its last value.
            if(longitude > 0 && latitude > 0 && location_Provider == 0){
                // Converts the bd09ll values requested in initLocation through PositionUtil before
                // rounding; gdMessageInfo stores them as "lng,lat".
                Gps gps = PositionUtil.bd09_To_Gps84(longitude, latitude);
                longitudePost = LngLatsplitString(gps.getWgLon());
                latitudePost = LngLatsplitString(gps.getWgLat());
                gdMessageInfo.setLongitudeAndLatitude(String.valueOf(longitudePost)+","+String.valueOf(latitudePost));
                JsonObject json = new JsonObject();
                json.addProperty("lng", longitudePost);
                json.addProperty("lat", latitudePost);
                CommonThread common = new CommonThread(handler, getContext(), json, Urls.FENCE_JUDGE, 201);
                new Thread(common.postRunnable).start();
            }else{
                longitudePost = LngLatsplitString(syslongitude);
                latitudePost = LngLatsplitString(syslatitude);
                gdMessageInfo.setLongitudeAndLatitude(String.valueOf(longitudePost)+","+String.valueOf(latitudePost));
            }
            System.out.println("定位经纬度====="+longitudePost.toString() +","+ latitudePost.toString()+",详细地址："+addr+location.getLocType()+location.getLocTypeDescription());
        }
    }
    //系统定位监听
    class MyLocationListener implements android.location.LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            syslongitude = location.getLongitude();
            syslatitude = location.getLatitude();
            System.out.println("手机系统定位结果====="+String.valueOf(syslongitude)+","+String.valueOf(syslatitude));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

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
     * Stops both sources. The null checks are needed because initSystemService returns before
     * creating syslistener when GPS is off or permission is missing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //停止定位监听
        mLocationClient.unRegisterLocationListener(myListener);
        mLocationClient.stop();
        if (sysmgr != null && syslistener != null) {
            sysmgr.removeUpdates(syslistener);
        }
    }

    /**
     * Skips the toast once the fragment has no context, since location callbacks and replies may
     * arrive after it detaches.
     */
    private void toast(String str){
        if(null != str && getContext() != null){
            Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created on the thread that builds the fragment, so every case runs on that thread and may
     * touch views; the background posts deliver their results here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String msgContent = null;
            switch (msg.what) {
                case REQUEST_CODE://首页统计结果
                    try {
                        // Expects total.LOADAMOUNT, total.COUNT and today.COUNT. The counts are
                        // cut at their first dot, so 12345.0 becomes 12345, while the amount is
                        // shown as received. A missing key or parse error is logged and leaves the
                        // counters unchanged.
                        JSONObject respObj = new JSONObject(String.valueOf(msg.obj));
                        String totalAmount = respObj.getJSONObject("total").getString("LOADAMOUNT");
                        String totalCount = respObj.getJSONObject("total").getString("COUNT");
                        String todayCount = respObj.getJSONObject("today").getString("COUNT");
                        GdLog.d("count",respObj.toString());
                        String totalCount1 = totalCount.substring(0, totalCount.indexOf("."));
                        String todayCount1 = todayCount.substring(0, todayCount.indexOf("."));
                        if (!StringUtils.isEmpty(totalCount1)) {
                            // Long values get pushed down and shrunk to fit: 5 to 7 characters get
                            // a top margin of 20 at 18sp, 8 or more get 30 at 14sp, and shorter
                            // values get margin 0 with the size left unchanged. Example: 12345 is
                            // 5 characters, so margin 20 and 18sp. An empty value shows 0.
                            if(totalCount1.length()>=5){
                                if(totalCount1.length()>=8){
                                    setTopMargin(linear_ebillCount,30);
                                    ebillCount.setText(totalCount1);
                                    ebillCount.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                                }else{
                                    setTopMargin(linear_ebillCount,20);
                                    ebillCount.setText(totalCount1);
                                    ebillCount.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                                }
                            }else{
                                setTopMargin(linear_ebillCount,0);
                                ebillCount.setText(totalCount1);
                            }
                        } else {
                            setTopMargin(linear_ebillCount,0);
                            ebillCount.setText("0");
                        }
                        if (!StringUtils.isEmpty(totalAmount)) {
                            if(totalAmount.length()>=5){
                                if(totalAmount.length()>=8){
                                    setTopMargin(linear_ebillAmount,30);
                                    ebillAmount.setText(totalAmount);
                                    ebillAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                                }else{
                                    setTopMargin(linear_ebillAmount,20);
                                    ebillAmount.setText(totalAmount);
                                    ebillAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                                }
                            }else{
                                setTopMargin(linear_ebillAmount,0);
                                ebillAmount.setText(totalAmount);
                            }
                        } else {
                            setTopMargin(linear_ebillAmount,0);
                            ebillAmount.setText("0");
                        }
                        if (!StringUtils.isEmpty(todayCount1)) {
                            if(todayCount1.length()>=5){
                                if(todayCount1.length()>=8){
                                    setTopMargin(linear_ebillCountDay,30);
                                    ebillCountDay.setText(todayCount1);
                                    ebillCountDay.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                                }else{
                                    setTopMargin(linear_ebillCountDay,20);
                                    ebillCountDay.setText(todayCount1);
                                    ebillCountDay.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                                }
                            }else{
                                setTopMargin(linear_ebillCountDay,0);
                                ebillCountDay.setText(todayCount1);
                            }
                        } else {
                            setTopMargin(linear_ebillCountDay,0);
                            ebillCountDay.setText("0");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        GdLog.e(TAG, e.getStackTrace());
                    }
                    break;
                case 103:
                    toast("---------------------n" +
                            "nn");
                    break;
                // Fence-check reply: msg.obj is read as a Boolean that becomes the photo gate.
                // Outside the fence it shows the outside banner with no icon; inside, the caption
                // names the construction site for VE_PF users and the disposal site for everyone
                // else.
                case 201:
                    boolean isInfence= (Boolean) msg.obj;
                    checkLocation = isInfence;
                    if(!isInfence){
                        weilan_info.setText("未在场所围栏范围内");
                        weilan.setBackgroundResource(R.mipmap.icon_hulanwai);
                        weilan_info.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        break;
                    }
                    if(gdMessageInfo.getUserType().equals(ParamConstants.VE_PF)){
                        weilan_info.setText("已进入工地绘制的电子围栏范围");
                    }else{
                        weilan_info.setText("已进入消纳场绘制的电子围栏范围");
                    }
                    weilan.setBackgroundResource(R.mipmap.icon_hulannei);
                    Drawable nav_up=getResources().getDrawable(R.mipmap.icon_fh,null);
                    weilan_info.setCompoundDrawablesWithIntrinsicBounds(nav_up, null, null, null);
                    break;
                // 401 and 404 carry a ready-made message string that is shown as is.
                case 401:
                    msgContent = (String) msg.obj;
                    toast(msgContent);
                    break;
                case 404://请求异常
                    msgContent = (String) msg.obj;
                    toast(msgContent);
                    break;
            }
        }
    };

    /**
     * Runs the fence check directly on its own thread. Looper.prepare lets toast be called on this
     * worker thread, and Looper.loop then runs this thread's queue so those toasts appear; loop
     * does not return until that looper quits.
     */
    Runnable BaseAreaFindParamPostRun = new Runnable() {
        @Override
        public void run() {
            try {
                Looper.prepare();
                Boolean isOpen = HttpRequestUtils.isOpenNetwork(getContext());
                if (isOpen) {

                    String url = Urls.FENCE_JUDGE;// 接口地址
                    JsonObject param = new JsonObject();
                    param.addProperty("lng", longitudePost);
                    param.addProperty("lat", latitudePost);
                    HttpRequestUtils httpRequest = new HttpRequestUtils();
                    ResultInfo responseData = httpRequest.postAction(url, param);
                    System.out.println("结果==========="+responseData);
                    // Only code 200 is forwarded as what code 201, carrying the whole ResultInfo;
                    // other codes show the server message, or a generic system-error text when it
                    // is empty.
                    if (responseData.getCode() == 200) {
                        sendMessage(201, responseData);
                    } else {
                        toast((StringUtils.isEmpty(responseData.getMsg())) ? "系统异常" : responseData.getMsg());
                    }
                } else {
                    toast("无网络连接");
                }
                Looper.loop();
            } catch (Exception e) {
                e.printStackTrace();
                GdLog.e(TAG, e.getStackTrace());
            }
        }
    };

    /**
     * Both overloads wrap a what code and payload in a new Message for the handler; they differ
     * only in the payload type stored in obj.
     */
    private void sendMessage(int what, String msg) {
        Message message = new Message();
        message.what = what;
        message.obj = msg;
        handler.sendMessage(message);
    }

    private void sendMessage(int what, ResultInfo result) {
        Message message = new Message();
        message.what = what;
        message.obj = result;
        handler.sendMessage(message);
    }

    /**
     * Rounds to six decimal places by formatting and parsing back; for example, 113.2644871
     * formats to "113.264487" and returns 113.264487. The value is unboxed, so a null argument
     * throws.
     */
    Double LngLatsplitString(Double LngLat) {

        double db;
        String resultString = null;

        db = LngLat;
        resultString = String.format("%.6f", db);


        return Double.parseDouble(resultString);
    }

    /**
     * Prepares a looper on whatever thread runs it and does nothing else; it never calls loop.
     */
    Runnable obsRun = new Runnable() {
        @Override
        public void run() {
            try {
                Looper.prepare();
            } catch (Exception e) {
                Log.e(TAG, e.getStackTrace());
                e.printStackTrace();
            }
        }
    };

    /**
     * Changes only the top margin and keeps left, right and bottom as they are. setMargins takes
     * pixels, so 30 means 30 px, not dp. The view's layout params must be MarginLayoutParams or
     * the cast throws.
     */
    public static void setTopMargin(View v, int topValue){

        ViewGroup.MarginLayoutParams mParams= (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        mParams.setMargins(mParams.leftMargin, topValue ,mParams.rightMargin,mParams.bottomMargin);
        v.setLayoutParams(mParams);

    }

}
