/*
 * Shows the photo-sign screen for the site held in messageInfo. It labels the site by its
 * consume-or-discharge type, fetches bill counters on a background thread and shows whether the
 * device is inside the electronic fence. newInstance puts messageInfo into the arguments, and they
 * must carry it before onCreateView runs initview and initData, because both read it. The stats
 * threads are given the shared handler, whose codes 205 and 2004 refresh the counters and the
 * fence banner. checkLocation is set by showArea, which is reached through the static
 * getHomeParam, and it gates the photo button. That button opens either a plate-recognition camera
 * or the system camera, and onActivityResult forwards the picture to a confirm screen and finishes
 * the host activity.
 */
package com.torvaren.signatureapp.sz.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.os.Bundle;
import android.os.Handler;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.HomeActivity;
import com.torvaren.signatureapp.sz.activity.photosign.PhotoSignCarNoConfirmActivity;
import com.torvaren.signatureapp.sz.activity.photosign.PhotoSignFieldCarNoConfirmActivity;
import com.torvaren.signatureapp.sz.activity.photosign.PhotoSignShipNoConfirmActivity;
import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.model.Gps;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.sz.model.ResultListInfo;
import com.torvaren.signatureapp.sz.service.LocationServer;
import com.torvaren.signatureapp.sz.thread.EbillElectronicBillNewThread;
import com.torvaren.signatureapp.sz.thread.ShipThread;
import com.torvaren.signatureapp.gd.utils.CommonUtil;
import com.torvaren.signatureapp.sz.util.Constants;
import com.torvaren.signatureapp.sz.util.PositionUtil;
import com.torvaren.signatureapp.gd.utils.SelectPicturePopupWindowUtils;
import com.torvaren.signatureapp.gd.utils.StringUtils;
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
 * Implements OnClickListener itself, so onClick dispatches on view id for the photo button and the
 * today-count tile.
 */
public class PhotoSignFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; onHiddenChanged passes it on to initData.
     */
    private View view;
    private TextView photo_sign_btn;
    private boolean isFastTest = false;
    /**
     * Opened in onCreateView on the appSetting file with mode 0 (private); initData reads the
     * site_Transfer_status flag from it.
     */
    private SharedPreferences preference = null;
    private TextView GPSPlace;
    private TextView egnrName;
    private TextView statistical_remarks;
    private TextView ebillCount;
    private TextView count_remarks;
    private TextView ebillAmount;
    private TextView ebillCountDay;
    private TextView weilan_info;
    private TextView ebillCount_unit;
    private TextView ebillAmount_unit;
    private TextView ebillCountDay_unit;

    private LinearLayout weilan;
    private LinearLayout linear_ebillCount;
    private LinearLayout linear_ebillAmount;
    private LinearLayout linear_ebillCountDay;
    private LinearLayout linear_today_ebillCount;
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private MessageInfo messageInfo;
    private static String configPath = "appSetting";
    /**
     * Most recent instance built by newInstance. getHomeParam forwards to it and onHiddenChanged
     * checks that it is non-null, so a later newInstance call redirects those updates to the newer
     * fragment.
     */
    public static PhotoSignFragment fragment;
    /**
     * Last accepted fix from the location listener. It stays 0.0 until a fix with a radius of 500
     * m or less arrives, and the listener converts it only when both it and latitude are positive.
     */
    private Double longitude = 0.0;
    private Double latitude = 0.0;
    /**
     * Rounded, converted coordinates last written into messageInfo as "longitude,latitude".
     */
    private Double longitudePost = 0.0;
    private Double latitudePost = 0.0;
    /**
     * Fallback pair. The listener uses it, rounded, when a fix fails or is too coarse, but only if
     * both values are positive; otherwise the callback returns and leaves messageInfo untouched.
     */
    private Double syslongitude = 0.0;
    private Double syslatitude = 0.0;
    private String addr;
    /**
     * Whether the device is inside the fence. Only showArea sets it, and onClickPhotoSignBtn
     * refuses to open a camera while it is false.
     */
    private Boolean checkLocation = false;
    /**
     * Text of the most recent location log line, overwritten on each fix.
     */
    private String infoLog;
    private LocationServer locationServer;
    private Boolean showFragment;

    public PhotoSignFragment() {
    }

    /**
     * Stores messageInfo under the key messageInfo, which onCreateView reads back, and records the
     * instance in the static fragment field.
     */
    public static PhotoSignFragment newInstance(MessageInfo messageInfo) {
        fragment = new PhotoSignFragment();
        Bundle args = new Bundle();
        args.putSerializable("messageInfo", messageInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static entry point for the host activity: it forwards the fence state and place text to the
     * latest instance, and does nothing before newInstance has run.
     */
    public static void getHomeParam(Boolean checkLocation, String addr, String place) {
        System.out.println("=======接受了homeActivity参数");
        if (fragment != null) {
            fragment.showArea(checkLocation, addr, place);
        }
    }

    /**
     * Applies a fence result. A non-empty addr updates the place label, place becomes
     * messageInfo's coordinates (a null or empty place stores ""), and checkLocat sets
     * checkLocation and picks the inside or outside banner.
     */
    public void showArea(Boolean checkLocat, String addr, String place) {
        if (GPSPlace != null && addr != null && !addr.isEmpty()) {
            GPSPlace.setText(addr);
        }
        //防止访问错误
        if (getContext() != null && getContext().getResources() != null) {
            // Runs only while the fragment has a context; a call after detachment leaves
            // checkLocation and the stored coordinates as they were, though the place label may
            // already have changed.
            messageInfo.setLongitudeAndLatitude(StringUtils.isEmpty(place) ? "" : place);
            System.out.println("=======showArea==" + messageInfo.getLongitudeAndLatitude());
            if (checkLocat) {
                checkLocation = true;
                // Only CONSUMEORDISCHARGE_2 gets the 工地 wording; every other type,
                // CONSUMEORDISCHARGE_4 included, gets the 消纳场 wording.
                if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)) {
                    weilan_info.setText("已进入工地绘制的电子围栏范围");
                } else {
                    weilan_info.setText("已进入消纳场绘制的电子围栏范围");
                }
                weilan.setBackgroundResource(R.mipmap.icon_hulannei);
                // The icon is loaded with a null theme and drawn left of the banner text at its
                // intrinsic size.
                Drawable drawableLeft = getResources().getDrawable(R.mipmap.icon_fh, null);
                weilan_info.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
            } else {
                checkLocation = false;
                if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)) {
                    weilan_info.setText("未在工地绘制的电子围栏范围");
                } else {
                    weilan_info.setText("未在消纳场绘制的电子围栏范围");
                }
                // The outside-fence styling is wrapped so that a resource failure is logged
                // instead of thrown; the text and checkLocation are already set by then.
                try {
                    weilan.setBackgroundResource(R.mipmap.icon_hulanwai);
                    Drawable drawableLeft = getResources().getDrawable(R.mipmap.electroniclist_abnormal, null);
                    weilan_info.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                } catch (Exception err) {
                    Log.e("PhotoSignFragment", err.getStackTrace());
                }
            }
        } else {
            System.out.println("=======showArea==资源被释放不能使用");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The listeners are attached before messageInfo is read from the arguments. initview and
        // initData come last because both dereference messageInfo with no null check, so the
        // arguments must carry it.
        Log.d("SignatureApp", "PhotoSignFragment");
        view = inflater.inflate(R.layout.activity_photo_sign, container, false);
        photo_sign_btn = (TextView) view.findViewById(R.id.photo_sign_btn);
        preference = getActivity().getSharedPreferences(configPath, 0);

        GPSPlace = (TextView) view.findViewById(R.id.GPSPlace);
        linear_ebillCount = (LinearLayout) view.findViewById(R.id.linear_ebillCount);
        linear_ebillAmount = (LinearLayout) view.findViewById(R.id.linear_ebillAmount);
        linear_ebillCountDay = (LinearLayout) view.findViewById(R.id.linear_ebillCountDay);
        linear_today_ebillCount = (LinearLayout) view.findViewById(R.id.linear_today_ebillCount);

        photo_sign_btn.setOnClickListener(this);
        linear_today_ebillCount.setOnClickListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            messageInfo = (MessageInfo) bundle.getSerializable("messageInfo");
        }
        initview(view);
        initData(view);
        return view;
    }

    //初始化数据
    private void initData(View view) {
        // Builds a JSON filter for the user by string concatenation and starts at most one
        // background stats thread; the view parameter is not read.
        String im2Json = "";
        //判断查询哪个接口
        if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_12) || messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && (messageInfo.getDumprruckOrShip().equals("D01") || messageInfo.getDumprruckOrShip().equals("F02"))) {
            // Java binds && tighter than ||, so the test above reads CONSUMEORDISCHARGE_12, or
            // CONSUMEORDISCHARGE_4 with D01 or F02. Those types query by updUserId; all others
            // query by createUserId.
            im2Json = "{\"updUserId\":\"" + messageInfo.getUserId() + "\"}";
        } else {
            im2Json = "{\"createUserId\":\"" + messageInfo.getUserId() + "\"}";
        }
        if (preference.getBoolean("site_Transfer_status", false) && messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)) {
            // When the site_Transfer_status preference is on and the type is CONSUMEORDISCHARGE_2,
            // the filter is replaced by createUserId plus ebillType 1, overriding the choice
            // above.
            im2Json = "{\"createUserId\":\"" + messageInfo.getUserId() + "\",\"ebillType\":\"1\"}";
        }
        if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2) || messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && (messageInfo.getDumprruckOrShip().equals("D01") || messageInfo.getDumprruckOrShip().equals("F02") || messageInfo.getDumprruckOrShip().equals("F01"))) {
            // CONSUMEORDISCHARGE_2, or CONSUMEORDISCHARGE_4 with D01, F01 or F02, uses the bill
            // thread. Example: type 4 with F01 queries by createUserId, since F01 is absent from
            // the first test, yet still lands here; type 4 with D01 queries by updUserId.
            EbillElectronicBillNewThread ebillElectronicBillNewThread = new EbillElectronicBillNewThread(handler, getContext(), im2Json);
            // Only the HomePageStatPostRun runnable runs, on a new plain Thread, so the caller
            // returns without waiting for it.
            new Thread(ebillElectronicBillNewThread.HomePageStatPostRun).start();
        } else if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_12) || messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && messageInfo.getDumprruckOrShip().equals("D02")) {
            // CONSUMEORDISCHARGE_12, or CONSUMEORDISCHARGE_4 with D02, uses the ship thread. Any
            // other combination starts no thread, and the counters keep their layout text.
            ShipThread conShipThread = new ShipThread(handler, getContext(), im2Json);
            new Thread(conShipThread.HomePageStatPostRun).start();
        }
    }

    /**
     * Binds the counter and banner views, then sets the site label, section titles and amount unit
     * by type; the first matching branch wins. The unit is 方 for type 2 and for type 4 with D01,
     * F01 or F02, and 吨 for type 12 and for type 4 with D02.
     */
    private void initview(View view) {
        weilan = (LinearLayout) view.findViewById(R.id.weilan);
        weilan_info = (TextView) view.findViewById(R.id.weilan_info);
        egnrName = (TextView) view.findViewById(R.id.egnrName);
        statistical_remarks = (TextView) view.findViewById(R.id.statistical_remarks);
        count_remarks = (TextView) view.findViewById(R.id.count_remarks);
        ebillCount = (TextView) view.findViewById(R.id.ebillCount);
        ebillAmount = (TextView) view.findViewById(R.id.ebillAmount);
        ebillCountDay = (TextView) view.findViewById(R.id.ebillCountDay);
        ebillCount_unit = (TextView) view.findViewById(R.id.ebillCount_unit);
        ebillAmount_unit = (TextView) view.findViewById(R.id.ebillAmount_unit);
        ebillCountDay_unit = (TextView) view.findViewById(R.id.ebillCountDay_unit);
        System.out.println("=====messageInfo=======" + messageInfo.getConsumeOrDischarge());
        System.out.println("=====CONSUMEORDISCHARGE_2=======" + (messageInfo.getConsumeOrDischarge() == Constants.CONSUMEORDISCHARGE_2));
        if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)) {
            egnrName.setText("工程名:" + messageInfo.getEgnrName());
            statistical_remarks.setText("排放数据");
            count_remarks.setText("已排放量");
            ebillAmount_unit.setText("方");
            Drawable drawableLeft = getResources().getDrawable(R.drawable.photosign_gongcheng);
            egnrName.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
        } else if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_12)) {
            egnrName.setText("消纳场:" + messageInfo.getEgnrName());
            statistical_remarks.setText("消纳备案量");
            count_remarks.setText("已消纳量");
            ebillAmount_unit.setText("吨");
            Drawable drawableLeft = getResources().getDrawable(R.mipmap.icon_xiaona_name);
            egnrName.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
        } else if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && messageInfo.getDumprruckOrShip().equals("D01")) {
            egnrName.setText("消纳场:" + messageInfo.getEgnrName());
            statistical_remarks.setText("消纳备案量");
            count_remarks.setText("已消纳量");
            ebillAmount_unit.setText("方");
            Drawable drawableLeft = getResources().getDrawable(R.mipmap.icon_xiaona_name);
            egnrName.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
        } else if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && messageInfo.getDumprruckOrShip().equals("F01")) {
            // F01 uses the discharge titles, while F02 below shares the 消纳 titles.
            egnrName.setText("综合利用厂:" + messageInfo.getEgnrName());
            statistical_remarks.setText("排放备案量");
            count_remarks.setText("已排放量");
            ebillAmount_unit.setText("方");
            Drawable drawableLeft = getResources().getDrawable(R.mipmap.icon_xiaona_name);
            egnrName.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
        } else if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && messageInfo.getDumprruckOrShip().equals("F02")) {
            egnrName.setText("综合利用厂:" + messageInfo.getEgnrName());
            statistical_remarks.setText("消纳备案量");
            count_remarks.setText("已消纳量");
            ebillAmount_unit.setText("方");
            Drawable drawableLeft = getResources().getDrawable(R.mipmap.icon_xiaona_name);
            egnrName.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
        } else if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && messageInfo.getDumprruckOrShip().equals("D02")) { //水运4，点船舶
            egnrName.setText("消纳场:" + messageInfo.getEgnrName());
            Drawable drawableLeft = getResources().getDrawable(R.mipmap.icon_xiaona_name);
            egnrName.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
            statistical_remarks.setText("消纳备案量");
            count_remarks.setText("已消纳量");
            ebillAmount_unit.setText("吨");
        }
    }

    //设置onClick事件
    @Override
    public void onClick(View view) {
        // Only the two views registered in onCreateView reach this dispatch.
        switch (view.getId()) {
            case R.id.photo_sign_btn:
                onClickPhotoSignBtn(view);
                break;
            case R.id.linear_today_ebillCount:
                // The today-count tile reopens HomeActivity with tabType 2 and startQuickThread 1.
                // It sends the same messageInfo object, so the tabType change also stays in this
                // fragment.
                Intent intent = new Intent(getContext(), HomeActivity.class);
                Bundle bundle = new Bundle();
                messageInfo.setTabType("2");
                bundle.putInt("startQuickThread", 1);
                bundle.putSerializable("messageInfo", messageInfo);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    private void onClickPhotoSignBtn(View view) {
        // A fresh fragment starts with checkLocation false, so showArea must have reported an
        // inside-fence result before either camera opens.
        if (!checkLocation) {
            toast("未在场所围栏范围内禁止拍照签认");
            return;
        }
        System.out.println("====停止定位====");
        if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2) || (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && (messageInfo.getDumprruckOrShip().equals("D01") || messageInfo.getDumprruckOrShip().equals("F02") || messageInfo.getDumprruckOrShip().equals("F01")))) {
            // Truck-style types open the plate-recognition camera with takePicMode off under
            // request code 101; onActivityResult reads its RecogResult extras.
            Intent intent = new Intent(getContext(), PlateidCameraActivity.class);
            CoreSetup setup = new CoreSetup();
            setup.takePicMode = false;
            intent.putExtra("coreSetup", setup);
            startActivityForResult(intent, 101);
            return;
        } else {
            // Other types request the CAMERA permission first. The callback runs once the user
            // answers, and a denial only shows a toast.
            new RxPermissions(getActivity()).request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    if (aBoolean) {
                        // The output Uri is kept in the static Constants.shipno_uri so that
                        // onActivityResult can read it back under request 1000, since the capture
                        // intent gets the Uri only as EXTRA_OUTPUT.
                        Constants.shipno_uri = SelectPicturePopupWindowUtils.createImagePathUri(getActivity());// 存储相片
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Constants.shipno_uri);
                        startActivityForResult(intent, 1000);
                    } else {
                        Toast.makeText(getActivity(), "请在应用管理里开启相机服务权限，否则无法使用", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Handles two request codes. 101 comes from the plate camera and is handled whenever data is
     * present, whatever the result code. 1000 comes from the system camera and is handled only on
     * RESULT_OK. Every forwarding path starts a follow-up activity and finishes the host activity.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent responseData) {
        super.onActivityResult(requestCode, responseCode, responseData);
        System.out.println("onActivityResult============" + requestCode);
        System.out.println("resultCode============" + responseCode);
        System.out.println("data============" + responseData);
        if (responseData != null && requestCode == 101) {
            String scanActivityType = responseData.getStringExtra("scanActivityType");
            Log.d("PhotoSignFragment", "scanActivityType========" + scanActivityType);
            // scanActivityType 1 returns to HomeActivity on tab 1 instead of confirming a plate.
            if ("1".equals(scanActivityType)) {
                Intent intent = new Intent(getContext(), HomeActivity.class);
                Bundle bundle = new Bundle();
                messageInfo.setTabType("1");
                bundle.putSerializable("messageInfo", messageInfo);
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().finish();
            } else {
                // Index 0 is the plate text and index 4 is the confidence, which is logged and
                // forwarded as reliability, so the recognizer result must hold at least five
                // entries.
                String[] RecogResult = responseData.getStringArrayExtra("RecogResult");
                Log.d("PhotoSignFragment", "================" + RecogResult);
                List<ResultListInfo> resultlist = new ArrayList<ResultListInfo>();
                // The confirm screen gets a one-item list keyed 车牌号码 holding the plate. ArrayList
                // implements Serializable, so the cast for putExtra holds.
                ResultListInfo resultListInfo = new ResultListInfo();
                resultListInfo.setKey("车牌号码");
                resultListInfo.setValue(RecogResult[0]);
                resultlist.add(resultListInfo);
                Log.d("PhotoSignFragment识别结果车牌号可信度", RecogResult[4]);
                String savePicturePath = responseData.getStringExtra("savePicturePath");
                messageInfo.setScanResults(RecogResult[0]);

                // Type 4 with F01 or F02 goes to the field confirm screen, and every other
                // plate-camera type goes to the car confirm screen; both receive the same four
                // extras.
                if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && (messageInfo.getDumprruckOrShip().equals("F01") || messageInfo.getDumprruckOrShip().equals("F02"))){
                    Intent intent = new Intent(getContext(), PhotoSignFieldCarNoConfirmActivity.class);
                    intent.putExtra("resultlist", (Serializable) resultlist);
                    intent.putExtra("messageInfo", messageInfo);
                    intent.putExtra("imagePath", savePicturePath);
                    intent.putExtra("reliability", RecogResult[4]);
                    startActivity(intent);
                    getActivity().finish();
                }else{
                    Intent intent = new Intent(getContext(), PhotoSignCarNoConfirmActivity.class);
                    intent.putExtra("resultlist", (Serializable) resultlist);
                    intent.putExtra("messageInfo", messageInfo);
                    intent.putExtra("imagePath", savePicturePath);
                    intent.putExtra("reliability", RecogResult[4]);
                    startActivity(intent);
                    getActivity().finish();
                }


            }
        } else {
            // Reached for request 1000, and for 101 when no data came back. The latter matches no
            // case and is ignored, as is any cancelled capture.
            switch (responseCode) {
                case Activity.RESULT_OK:
                    switch (requestCode) {
                        case 1000:
                            // Turns the Uri saved before capture into a file path for the ship
                            // confirm screen.
                            String path = CommonUtil.getImagePathFromUri(Constants.shipno_uri, getActivity());
                            Intent intent = new Intent(getContext(), PhotoSignShipNoConfirmActivity.class);
                            intent.putExtra("messageInfo", messageInfo);
                            intent.putExtra("imagePath", path);
                            startActivity(intent);
                            getActivity().finish();
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again, initData re-fetches the counters, so each show starts
        // another stats thread. The static fragment check only confirms that newInstance has run.
        super.onHiddenChanged(hidden);
        //如果不是隐藏状态
        if (fragment != null && !hidden) {
            initData(view);
            showFragment = true;
            System.out.println("=====进来了");
        } else {
            showFragment = false;
            System.out.println("=====出去了");
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the fragment, and handleMessage runs there. Codes 401 and 404 toast msg.obj, 205
     * fills the counters and 2004 repaints the fence banner; other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String content;
            switch (msg.what) {
                case 404:
                    content = (String) msg.obj;
                    toast(content);
                    break;
                case 401:
                    content = (String) msg.obj;
                    toast(content);
                    break;
                case 205: {
                    content = (String) msg.obj;
                    try {
                        // 205 expects msg.obj to be JSON whose data object holds ebillCount,
                        // ebillAmount and ebillCountDay. org.json throws JSONException when data
                        // or any key is missing, and since every value is read before any view
                        // changes, the catch leaves all three counters as they were.
                        JSONObject str = new JSONObject(content);
                        String count = "0";
                        String amount = "0";
                        String prsShount = "0";
                        if (str.getJSONObject("data") != null) {
                            count = str.getJSONObject("data").getString("ebillCount");
                            amount = str.getJSONObject("data").getString("ebillAmount");
                            prsShount = str.getJSONObject("data").getString("ebillCountDay");
                        }
                        Log.d("count", str.toString());
                        // Each counter is sized by its text length. Under 5 characters it gets top
                        // margin 0 and keeps its current text size; 5 to 7 gets margin 20 and
                        // 18sp; 8 or more gets margin 30 and 14sp. Example: "1234" gets margin 0,
                        // and "123456" gets margin 20 at 18sp.
                        if (!StringUtils.isEmpty(count)) {
                            StringBuilder builder = new StringBuilder(count);
                            if (builder.length() >= 5) {
                                if (builder.length() >= 8) {
                                    setTopMargin(linear_ebillCount, 30);
                                    ebillCount.setText(count);
                                    ebillCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                } else {
                                    setTopMargin(linear_ebillCount, 20);
                                    ebillCount.setText(count);
                                    ebillCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                                }
                            } else {
                                setTopMargin(linear_ebillCount, 0);
                                ebillCount.setText(count);
                            }
                        } else {
                            // An empty value shows 0 with zero top margin.
                            setTopMargin(linear_ebillCount, 0);
                            ebillCount.setText("0");
                        }

                        // Any decimal point in the amount counts toward the length, so "123456.5"
                        // has 8 characters and gets margin 30 at 14sp.
                        if (!StringUtils.isEmpty(amount)) {
                            StringBuilder builder = new StringBuilder(amount);
                            if (builder.length() >= 5) {
                                if (builder.length() >= 8) {
                                    setTopMargin(linear_ebillAmount, 30);
                                    ebillAmount.setText(amount);
                                    ebillAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                } else {
                                    setTopMargin(linear_ebillAmount, 20);
                                    ebillAmount.setText(amount);
                                    ebillAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                                }
                            } else {
                                setTopMargin(linear_ebillAmount, 0);
                                ebillAmount.setText(amount);
                            }
                        } else {
                            setTopMargin(linear_ebillAmount, 0);
                            ebillAmount.setText("0");
                        }

                        // ebillCountDay, held in prsShount, fills the daily column with the same
                        // thresholds.
                        if (!StringUtils.isEmpty(prsShount)) {
                            StringBuilder builder = new StringBuilder(prsShount);
                            if (builder.length() >= 5) {
                                if (builder.length() >= 8) {
                                    setTopMargin(linear_ebillCountDay, 30);
                                    ebillCountDay.setText(prsShount);
                                    ebillCountDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                } else {
                                    setTopMargin(linear_ebillCountDay, 20);
                                    ebillCountDay.setText(prsShount);
                                    ebillCountDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                                }
                            } else {
                                setTopMargin(linear_ebillCountDay, 0);
                                ebillCountDay.setText(prsShount);
                            }
                        } else {
                            setTopMargin(linear_ebillCountDay, 0);
                            ebillCountDay.setText("0");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("PhotoSignFragment", e.getStackTrace());
                    }
                }
                break;
                case 2004:
                    // Repaints the banner from the current checkLocation without changing it,
                    // using the same texts and icons as showArea.
                    try {
                        //判斷是否進入電子圍欄
                        if (checkLocation) {
                            if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)) {
                                weilan_info.setText("已进入工地绘制的电子围栏范围");
                            } else {
                                weilan_info.setText("已进入消纳场绘制的电子围栏范围");
                            }
                            weilan.setBackgroundResource(R.mipmap.icon_hulannei);
                            Drawable drawableLeft = getResources().getDrawable(R.mipmap.icon_fh, null);
                            weilan_info.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                        } else {
                            if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)) {
                                weilan_info.setText("未在工地绘制的电子围栏范围");
                            } else {
                                weilan_info.setText("未在消纳场绘制的电子围栏范围");
                            }
                            try {
                                weilan.setBackgroundResource(R.mipmap.icon_hulanwai);
                                Drawable drawableLeft = getResources().getDrawable(R.mipmap.electroniclist_abnormal, null);
                                weilan_info.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                            } catch (Exception e) {
                                Log.e("PhotoSignFragment", e.getStackTrace());
                            }
                        }
                    } catch (Exception e) {
                        // Any exception, such as getResources on a detached fragment, is logged
                        // rather than rethrown.
                        Log.e("PhotoSignFragment", e.getStackTrace());
                    }
                    break;
                default:
                    break;
            }
        }
    };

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

    private void toast(String message) {
        // Drops null messages and calls made while the fragment has no context, since a handler
        // message can arrive after the fragment leaves its activity.
        if (message != null && getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    Double LngLatsplitString(Double LngLat) {
        // Rounds to six decimals by formatting with %.6f and parsing the text back; for example,
        // 22.5432109 becomes 22.543211.
        LngLat = Double.parseDouble(String.format("%.6f", LngLat));
        return LngLat;
    }

    private void sendMessage(int code, String message) {
        Message msg = new Message();
        msg.what = code;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    public static void setTopMargin(View view, int topMargin) {
        // Only the top margin changes, and the other three are kept. setMargins takes pixels, so
        // the 20 and 30 passed by the handler are pixels, not dp. The layout params must be
        // MarginLayoutParams or the cast throws, and setLayoutParams applies the change.
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        margin.setMargins(margin.leftMargin, topMargin, margin.rightMargin, margin.bottomMargin);
        view.setLayoutParams(margin);
    }

    // 定义BDLocationListener 接口
    private class LocationListener extends BDAbstractLocationListener {
        /**
         * Handles each location fix. It checks the fix, updates the place label and writes
         * "longitude,latitude" into messageInfo; it never changes checkLocation.
         */
        @Override
        public void onReceiveLocation(BDLocation arg0) {
            // These locals shadow the latitude and longitude fields, which is why the fields are
            // written through PhotoSignFragment.this.
            double latitude = arg0.getLatitude();
            double longitude = arg0.getLongitude();
            float accuracy = arg0.getRadius();
            String latitudeStr = Double.toString(latitude);
            String longitudeStr = Double.toString(longitude);
            //latitude：维度  longitude 经度   accuracy：定位精度
            boolean changeGpsCode = false;
            // A coordinate that prints as 4.9E-324, the text of Double.MIN_VALUE, counts as a
            // failed fix. The location type is logged, then the fallback pair is used if both
            // values are positive; otherwise the callback returns and nothing changes.
            if ("4.9E-324".equals(latitudeStr) || "4.9E-324".equals(longitudeStr)) {
                infoLog = "定位错误原因=====" + arg0.getLocType() + "," + arg0.getLocTypeDescription();
                Log.e("PhotoSignFragment", infoLog);
                System.out.println("定位错误原因=====" + arg0.getLocType() + "," + arg0.getLocTypeDescription());
                if (syslongitude > 0 && syslatitude > 0) {
                    changeGpsCode = true;
                } else {
                    return;
                }
            } else {
                infoLog = "定位精度 单位为米=====" + Float.toString(accuracy);
                Log.e("PhotoSignFragment", infoLog);
                System.out.println(infoLog);
                // A radius above 500 m counts as weak. Example: radius 620 takes the fallback or
                // returns, while radius 35 stores the fix in the fields.
                if (accuracy > 500) {
                    infoLog = "GPS信号弱，当前定位精度：" + Float.toString(accuracy) + arg0.getLocType() + arg0.getLocTypeDescription();
                    Log.e("PhotoSignFragment", infoLog);
                    if (syslongitude > 0 && syslatitude > 0) {
                        changeGpsCode = true;
                    } else {
                        return;
                    }
                } else {
                    PhotoSignFragment.this.latitude = arg0.getLatitude();
                    PhotoSignFragment.this.longitude = arg0.getLongitude();
                }
                // Runs for weak and good fixes alike, so the label can show a fresh address even
                // when the coordinates fall back; on the failed path addr keeps its old value. An
                // address of one character or fewer leaves the label unchanged.
                addr = arg0.getAddrStr();
                if (addr.length() > 1) {
                    GPSPlace.setText(addr);
                }
            }
            // Uses the stored fix only when both fields are positive and no fallback was chosen.
            // The pair passes through PositionUtil.bd09_To_Gps84 and each part is rounded.
            // Example: a converted pair of 113.9876543 and 22.5432109 is stored as
            // "113.987654,22.543211", longitude first.
            if (PhotoSignFragment.this.longitude > 0 && PhotoSignFragment.this.latitude > 0 && !changeGpsCode) {
                Gps gps = PositionUtil.bd09_To_Gps84(PhotoSignFragment.this.longitude, PhotoSignFragment.this.latitude);
                longitudePost = LngLatsplitString(gps.getWgLon());
                latitudePost = LngLatsplitString(gps.getWgLat());
                messageInfo.setLongitudeAndLatitude(String.valueOf(longitudePost) + "," + String.valueOf(latitudePost));
            } else {
                // Otherwise the fallback pair is rounded and stored in the same order, even when
                // it still holds 0.0.
                longitudePost = LngLatsplitString(syslongitude);
                latitudePost = LngLatsplitString(syslatitude);
                messageInfo.setLongitudeAndLatitude(String.valueOf(longitudePost) + "," + String.valueOf(latitudePost));
            }
            System.out.println("定位经纬度=====" + longitudePost.toString() + "," + latitudePost.toString() + ",详细地址：" + addr + arg0.getLocType() + arg0.getLocTypeDescription());
        }
    }
}
