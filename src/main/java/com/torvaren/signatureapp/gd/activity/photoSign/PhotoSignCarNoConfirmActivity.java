/*
 * Shows a licence plate recognised from a photo, lets the user correct it, and sends it to the
 * server. The image path, results list, message info and confidence come in through the intent.
 * Confirm posts the plate on a background CommonThread, whose reply reaches the main-thread
 * handler as a message code; that reply leads to the bill-details screen, the home screen or a
 * dialog. Rescan, the back button and the back key all reopen PlateidCameraActivity for a result,
 * and onActivityResult refreshes the plate, image and image path. The shared GdMessageInfo is
 * changed here and passed on to each next screen.
 */
package com.torvaren.signatureapp.gd.activity.photoSign;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.gd.activity.HomeActivity;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.sz.adapter.LicensePlateView;
import com.torvaren.signatureapp.gd.constants.ParamConstants;
import com.torvaren.signatureapp.gd.constants.Urls;
import com.torvaren.signatureapp.gd.entity.BillVo;
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;
import com.torvaren.signatureapp.gd.log.GdLog;
import com.torvaren.signatureapp.sz.model.ResultListInfo;
import com.torvaren.signatureapp.gd.thread.CommonThread;
import com.torvaren.signatureapp.gd.utils.StringUtils;
import com.kernal.plateid.CoreSetup;
import com.kernal.plateid.activity.PlateidCameraActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The plate editor reports input through LicensePlateView.InputListener, but both callbacks are
 * empty; the plate is read from the view only when confirm is pressed.
 */
public class PhotoSignCarNoConfirmActivity extends AppCompatActivity implements View.OnClickListener,
        LicensePlateView.InputListener {

    /**
     * Every camera launch in this class uses this code, and onActivityResult handles only results
     * carrying it.
     */
    private static final int REQUEST_CODE = 101;
    private LicensePlateView photosign_carno;
    private ImageView photosigncarnoconfirm_back;
    private Button photosigncarnoconfirm_resweepbtn;
    private Button photosigncarnoconfirm_confirmbtn;
    private ImageView photosign_carno_img;
    /**
     * Decoded once from the incoming image path. After a rescan the image view is set straight
     * from the new file, so this bitmap keeps the first picture.
     */
    private Bitmap cropBitmap;
    private ArrayList<Bitmap> bitmaps = new ArrayList<>();
    private static String configPath = "appSetting";
    private int recogCode;
    private LoadingDialog dialogShow;
    private String basePath;
    private String cropPath;
    private RelativeLayout mContainer;
    private GdMessageInfo gdMessageInfo;
    private List<ResultListInfo> listResult;
    private CheckBox new_energy;
    /**
     * Recognition confidence from the intent, compared against 70 to decide whether the user must
     * check the plate.
     */
    private double reliability;
    private String thumbPath;
    private SharedPreferences preference = null;
    private static final String TAG = "PhotoSignCarNoConfirmActivity";

    private Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    /**
     * Pattern stops at seconds, so format-then-parse of the current time drops its milliseconds
     * before minute differences are taken.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gd_activity_photo_sign_car_no_confirm);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);
        // Must run before initView, which reads listResult, cropBitmap and reliability.
        initData();
        initView();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // initView calls size() on this list, so the "resultlist" extra has to be present.
        listResult = (List<ResultListInfo>) getIntent().getSerializableExtra("resultlist");
        gdMessageInfo = (GdMessageInfo) getIntent().getSerializableExtra("messageInfo");
        basePath = getIntent().getStringExtra("imagePath");
        // Double.parseDouble throws if the "reliability" extra is missing or not numeric, so the
        // caller must always send it as a number string.
        reliability = Double.parseDouble(getIntent().getStringExtra("reliability"));
        // BitmapFactory.decodeFile returns null when the file cannot be decoded; the image view is
        // then left empty.
        cropBitmap = BitmapFactory.decodeFile(basePath);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (returns true) and sends the user to the camera instead of
        // closing this screen; other keys report not handled.
        if (KeyEvent.KEYCODE_BACK == keyCode  ) {
            Intent in = new Intent(this,
                    PlateidCameraActivity.class);
            CoreSetup setup = new CoreSetup();
            //关闭大图模式
            setup.takePicMode = false;
            in.putExtra("coreSetup", setup);
            startActivityForResult(in, REQUEST_CODE);
            return true;
        }
        return false;
    }

    /**
     * Keeps the plate view's extra last cell in step with the checkbox: ticked shows it, unticked
     * hides it.
     */
    private class NewEnergyListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (button.getId() == R.id.new_energy) {
                if (isChecked) {
                    photosign_carno.showLastView();
                } else {
                    photosign_carno.hideLastView();
                }
            }
        }
    }

    private void initView() {
        photosign_carno_img = findViewById(R.id.photosign_carno_img);
        photosigncarnoconfirm_back = findViewById(R.id.photosigncarnoconfirm_back);
        photosign_carno = findViewById(R.id.photosign_carno);
        photosigncarnoconfirm_resweepbtn = findViewById(R.id.photosigncarnoconfirm_resweepbtn);
        photosigncarnoconfirm_confirmbtn = findViewById(R.id.photosigncarnoconfirm_confirmbtn);
        mContainer = findViewById(R.id.main_rl_container);
        new_energy = findViewById(R.id.new_energy);
        PhotoSignCarNoConfirmActivity.NewEnergyListener newEnergyListener = new PhotoSignCarNoConfirmActivity.NewEnergyListener();
        new_energy.setOnCheckedChangeListener(newEnergyListener);
        photosigncarnoconfirm_back.setOnClickListener(this);
        photosigncarnoconfirm_resweepbtn.setOnClickListener(this);
        photosigncarnoconfirm_confirmbtn.setOnClickListener(this);
        photosign_carno.setInputListener(this);
        photosign_carno.setKeyboardContainerLayout(mContainer);
        // Only the first result is used. An 8-character value is treated as the longer plate: the
        // last cell is shown and the box ticked; a 7-character value hides that cell. setChecked
        // also fires NewEnergyListener, which repeats the same show or hide.
        if (listResult.size() > 0) {
            ResultListInfo resultListInfo = listResult.get(0);
            if (resultListInfo.getValue().length() == 8) {
                photosign_carno.showLastView();
                new_energy.setChecked(true);
            } else {
                photosign_carno.hideLastView();
                new_energy.setChecked(false);
            }
            // Cleared first so characters of a previous value cannot remain in the cells.
            photosign_carno.clearEditText();
            photosign_carno.setEditContent(resultListInfo.getValue());
            photosign_carno_img.setImageBitmap(cropBitmap);
        }

        // Same confidence rule as after a rescan: at or below 70 a blocking dialog asks the user
        // to check the plate, with a rescan button. It reads the first result, so it is shown only
        // when there is one.
        if (reliability <= 70 && listResult.size() > 0) {
            dialogShow(this, "车牌识别结果为：" +
                    listResult.get(0).getValue() + "，请核实结果是否正确！", 1);

        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches clicks from the back image, rescan button and confirm button, the three views
        // registered in initView.
        switch (v.getId()) {
            case R.id.photosigncarnoconfirm_back:
                onClickPhotosigncarnoconfirmbackBtn(v);
                break;
            case R.id.photosigncarnoconfirm_resweepbtn:
                onClickResweepbtnBtn();
                break;
            case R.id.photosigncarnoconfirm_confirmbtn:
                photosigncarnoconfirm_confirmbtn.setEnabled(false);
                onClickConfirmBtn(v);
                photosigncarnoconfirm_confirmbtn.setEnabled(true);
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                //出错
                case 204:
                case 205:
                case 207:
                case 400:
                case 403:
                case 407:
                case 409:
                    clearLoading();
                    break;
                case 404:
                    clearLoading();
                    // msg.obj is cast to String here, so replies with this code must carry the
                    // text to show.
                    toast((String) msg.obj);
                    break;
                //成功
                case 200:
                    // msg.obj is written to JSON and read back as BillVo, so any map-like payload
                    // binds to the bean. The plate typed by the user then overrides the bill's
                    // trafficNo.
                    clearLoading();
                    try {
                        String info = JSONObject.toJSONString(msg.obj);
                        BillVo vo = JSON.parseObject(info, BillVo.class);
                        vo.setTrafficNo(photosign_carno.getEditContent());
                        gdMessageInfo.setBillVo(vo);
                        GdLog.d(TAG, "==========检查是否存在联单(十分钟之内)================" + vo.toString());
                        // For VE_PF users a bill with no out time goes straight to details;
                        // otherwise the minutes since the out time decide.
                        if (gdMessageInfo.getUserType().equals(ParamConstants.VE_PF)) {
                            if (StringUtils.isEmpty(vo.getOutTime())) {
                                goToElectronicDetails();
                            } else {
                                Date date = dateFormat.parse(dateFormat.format(new Date()));
                                Date outTime = vo.getOutTime();
                                // Whole minutes, with integer division rounding toward zero.
                                // Example: now 10:20:30 and out time 10:16:00 give 270000 ms,
                                // which is 4 minutes, so the dialog blocks a repeat photo. An out
                                // time of 10:14:00 gives 6 minutes and opens details. 5 min 59 s
                                // still counts as 5, and an out time in the future gives a
                                // negative value, which also blocks.
                                Long min = (date.getTime() - outTime.getTime()) / (60 * 1000);
                                System.out.println("min=====" + min);
                                if (min <= 5) {
                                    String info1 = photosign_carno.getEditContent() + "已生成联单,无需重复拍照";
                                    // Type 0 dialog: its confirm button returns to the home
                                    // screen.
                                    dialogShow(PhotoSignCarNoConfirmActivity.this, info1, 0);
                                } else {
                                    goToElectronicDetails();
                                }
                            }
                        } else if (gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF)
                                && gdMessageInfo.getOperationType().equals("D01")) {
                            if (vo.getOutTime() == null) {
                                goToElectronicDetails();
                            } else {
                                Date date = dateFormat.parse(dateFormat.format(new Date()));
                                Date outTime = vo.getOutTime();
                                Long min = (date.getTime() - outTime.getTime()) / (60 * 1000);
                                System.out.println("min=====" + min);
                                goToElectronicDetails();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        GdLog.e(TAG, e.getStackTrace());
                    }
                    break;
                //公安查询车辆最新联单
                case 201:
                    clearLoading();
                    // The bill list is rebuilt from msg.obj the same way as the single bill. Only
                    // the first entry is used, and a null or empty list shows a type 0 dialog that
                    // leads home.
                    List<BillVo> bills = JSON.parseArray(JSONObject.toJSONString(msg.obj), BillVo.class);
                    if (bills == null || bills.isEmpty()) {
                        dialogShow(PhotoSignCarNoConfirmActivity.this, photosign_carno.getEditContent() + "未有生成联单信息.", 0);
                    } else {
                        gdMessageInfo.setBillVo(bills.get(0));
                        goToElectronicDetails();
                    }
                    break;
                //请求过期
                case 401:
                    clearLoading();
                    // msg.obj must be a String for this toast, as in the 404 case.
                    String str2 = (String) msg.obj;
                    toast(str2);
                    break;

                default:
                    clearLoading();
                    break;
            }
        }
    };

    public void showLoading() {
        // Creates one LoadingDialog lazily and reuses it for every later request.
        if (dialogShow == null) {
            dialogShow = new LoadingDialog(PhotoSignCarNoConfirmActivity.this);
        }
        dialogShow.show();
    }

    public void clearLoading() {
        // Does nothing if no request has been made yet, since the dialog is created only in
        // showLoading.
        if (dialogShow != null) {
            dialogShow.dismiss();
        }
    }

    /**
     * 点击确认按钮
     *
     * @param view
     */
    private void onClickConfirmBtn(View view) {
        // Empty input and input shorter than 7 characters are refused with a toast. Seven
        // characters or more go to the server.
        String str = null;
        str = photosign_carno.getEditContent();
        if (StringUtils.isEmpty(str)) {
            Toast.makeText(getApplicationContext(), "请输入车牌号", Toast.LENGTH_LONG).show();
            return;
        } else if (str.length() < 7) {
            Toast.makeText(getApplicationContext(), "车牌号输入不完整", Toast.LENGTH_LONG).show();
            return;
        } else {
            // Police users skip the server bill check and look up the plate's latest bill instead.
            if (gdMessageInfo.getUserType().equals(ParamConstants.POLICE)) {
                JsonObject param = new JsonObject();
                param.addProperty("trafficNo", photosign_carno.getEditContent());
                // The 201 passed here matches the handler case that reads a list of bills.
                CommonThread obj = new CommonThread(handler, getApplicationContext(),
                        param, Urls.POLICE_QUERY_BILL, 201);
                // The loading dialog is shown after the thread starts. Handler messages run on the
                // main thread only after this click handler returns, so the dismiss can never run
                // before the show.
                new Thread(obj.postRunnable).start();
                showLoading();
            } else {
                JsonObject param = new JsonObject();
                param.addProperty("trafficNo", photosign_carno.getEditContent());
                param.addProperty("bizType", gdMessageInfo.getBizType());
                param.addProperty("trafficType", gdMessageInfo.getTrafficType());
                // Non-police users send bizType and trafficType from the message info too. Code
                // 200 matches the handler case that checks for a recent bill.
                CommonThread obj = new CommonThread(handler, getApplicationContext(),
                        param, Urls.Bill_INIT, 200);
                new Thread(obj.postRunnable).start();
                showLoading();
            }
        }
    }
    /**
     * 去电子联单页面
     */
    private void goToElectronicDetails() {
        // Writes into the shared message info before passing it on. The plate comes from the
        // editor, not the recognition result, so user corrections carry forward.
        gdMessageInfo.setDetailsType("0");
        gdMessageInfo.setDetailsStatus(0);
        gdMessageInfo.setCarNo(photosign_carno.getEditContent());
        gdMessageInfo.setUploadedType("2");
        Intent intent = new Intent(PhotoSignCarNoConfirmActivity.this,
                PhotoSignBillDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageInfo", gdMessageInfo);
        // basePath is replaced after each rescan, so details always get the latest photo path.
        bundle.putString("carImageUrl", basePath);
        intent.putExtras(bundle);
        // This screen is not finished, so going back from details returns here.
        startActivity(intent);
    }
    /**
     * dialog弹出框
     *
     * @param type  0 回到主页面
     *              1 会重新扫描
     */
    public void dialogShow(Context context, String message, int type) {
        // Type 0: confirm goes to the home screen, with tab type "1". Type 1: the cancel button is
        // relabelled and starts a rescan. Every other button only dismisses the dialog.
        AlertDialog.Builder myDialog = new AlertDialog.Builder(context);
        View myView = LayoutInflater.from(context).inflate(R.layout.tooltips_dialog, null);
        // Not cancelable, so the user must press one of the two buttons.
        myDialog.setCancelable(false);

        TextView messageinfo = myView.findViewById(R.id.dialog_message_info);
        messageinfo.setText(message);

        Button ScanBtn = myView.findViewById(R.id.dialog_cancel);
        Button enterBtn = myView.findViewById(R.id.dialog_confirm);

        if (type == 1) {
            ScanBtn.setText("重扫");
        }

        final Dialog dialog = myDialog.create();
        dialog.show();
        //这里的显示的界面属性就是自定义的myView的属性。
        dialog.getWindow().setContentView(myView);
        dialog.getWindow().setGravity(Gravity.CENTER);
        enterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回到主界面
                if (type == 0) {
                    Intent intent = new Intent(PhotoSignCarNoConfirmActivity.this, HomeActivity.class);
                    Bundle bundle = new Bundle();
                    // Tab type "1" is set on the shared message info before it is handed to
                    // HomeActivity, as onActivityResult also does.
                    gdMessageInfo.setTabType("1");
                    bundle.putSerializable("messageInfo", gdMessageInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                dialog.dismiss();
            }
        });

        ScanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    // Reopens the camera; its result comes back through onActivityResult.
                    onClickResweepbtnBtn();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * toast
     */
    private void toast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }


    /**
     * 点击重新扫描
     */
    private void onClickResweepbtnBtn() {
        // Also reached from the type 1 dialog. The result returns to onActivityResult under
        // REQUEST_CODE.
        Intent in = new Intent(this,
                PlateidCameraActivity.class);
        CoreSetup setup = new CoreSetup();
        //关闭大图模式
        setup.takePicMode = false;
        in.putExtra("coreSetup", setup);
        startActivityForResult(in, REQUEST_CODE);
    }

    /**
     * 点击返回按钮
     *
     * @param view
     */
    private void onClickPhotosigncarnoconfirmbackBtn(View view) {
        // Same camera launch as the rescan button and the back key, so leaving this screen always
        // means scanning again.
        Intent in = new Intent(this,
                PlateidCameraActivity.class);
        CoreSetup setup = new CoreSetup();
        //关闭大图模式
        setup.takePicMode = false;
        in.putExtra("coreSetup", setup);
        startActivityForResult(in, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, as when the camera closes without returning data, leaves the screen
        // unchanged.
        if (data != null) {
            switch (requestCode) {
                case REQUEST_CODE:
                    String scanActivityType = data.getStringExtra("scanActivityType");
                    GdLog.d(TAG, "scanActivityType========" + scanActivityType);
                    // The camera can ask to leave scanning; scanActivityType "1" sends the user to
                    // the home screen instead of updating the plate.
                    if ("1".equals(scanActivityType)) {
                        Intent intent = new Intent(PhotoSignCarNoConfirmActivity.this, HomeActivity.class);
                        Bundle bundle = new Bundle();
                        gdMessageInfo.setTabType("1");
                        bundle.putSerializable("messageInfo", gdMessageInfo);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        return;
                    }
                    // Index 0 is the plate and index 4 its confidence, so a non-empty array must
                    // hold at least five entries.
                    String[] RecogResult = data.getStringArrayExtra("RecogResult");
                    if (RecogResult.length < 1) {
                        toast("车牌号码为空");
                        return;
                    }
                    GdLog.d("d", "================" + RecogResult[0]);
                    // Only the editor, image, image path and scan result are refreshed;
                    // listResult, reliability and cropBitmap keep their first values.
                    gdMessageInfo.setScanResults(RecogResult[0]);
                    ResultListInfo resultlist = new ResultListInfo();
                    resultlist.setKey("车牌号码");
                    resultlist.setValue(RecogResult[0]);
                    //车牌号码可信度
                    GdLog.d("识别结果车牌号可信度", RecogResult[4]);
                    basePath = data.getStringExtra("savePicturePath");
                    photosign_carno.clearEditText();
                    photosign_carno.setEditContent(RecogResult[0]);
                    // Same 8-character rule as in initView for showing the extra cell.
                    if (RecogResult[0].length() == 8) {
                        photosign_carno.showLastView();
                        new_energy.setChecked(true);
                    } else {
                        photosign_carno.hideLastView();
                        new_energy.setChecked(false);
                    }
                    // The keyboard is opened right away so the user can correct the new result.
                    photosign_carno.showkeyboard();
                    photosign_carno_img.setImageBitmap(BitmapFactory.decodeFile(basePath));
                    // Same threshold of 70 as at start-up: 70 or below asks the user to check,
                    // with a rescan button.
                    if (Double.parseDouble(RecogResult[4]) <= 70) {
                        dialogShow(this, "车牌识别结果为：" + RecogResult[0] + "，请核实结果是否正确！", 1);

                    }
            }
        }
    }

    /**
     * Left empty; no action is taken while the user deletes characters.
     */
    @Override
    public void deleteContent() {

    }

    /**
     * Left empty; the plate is read only when confirm is pressed.
     */
    @Override
    public void inputComplete(String w) {

    }
}
