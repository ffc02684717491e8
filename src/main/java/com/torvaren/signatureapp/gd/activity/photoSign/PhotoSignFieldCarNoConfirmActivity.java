/*
 * Shows a recognised licence plate with its photo and lets the operator correct, confirm or rescan
 * it before an electronic bill is opened. Intent extras supply the recognition list, message info,
 * image path and reliability score; initView fills the plate editor and warns when the score is
 * low. Confirm sends a bill check on a worker thread; the handler given to that thread switches on
 * the check and init codes, and a passed check starts a second worker thread for the plate's
 * initial data, which then opens the details screen. The back key, back button and rescan all
 * relaunch the plate camera for a result, and onActivityResult either returns home or loads the
 * new plate and image. gdMessageInfo is shared, mutated state that is passed along on every
 * navigation.
 */
package com.torvaren.signatureapp.gd.activity.photoSign;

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

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.gd.activity.HomeActivity;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.sz.adapter.LicensePlateView;
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;
import com.torvaren.signatureapp.gd.log.GdLog;
import com.torvaren.signatureapp.sz.model.ResultListInfo;
import com.torvaren.signatureapp.gd.model.userinfo.DumpDataRequest;
import com.torvaren.signatureapp.gd.model.userinfo.DumpDataResult;
import com.torvaren.signatureapp.gd.model.userinfo.EbillElectronicBillNew;
import com.torvaren.signatureapp.gd.thread.EbillFieldThread;
import com.torvaren.signatureapp.gd.utils.StringUtils;
import com.kernal.plateid.CoreSetup;
import com.kernal.plateid.activity.PlateidCameraActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车牌识别确认页面
 */
public class PhotoSignFieldCarNoConfirmActivity extends AppCompatActivity implements View.OnClickListener, LicensePlateView.InputListener {

    /**
     * Tag for the GdLog calls in the handler.
     */
    private static final String TAG = "PhotoSignFieldCarNoConfirmActivity";
    private ImageView photosigncarnoconfirm_back;
    private ImageView photosign_carno_img;
    private Button photosigncarnoconfirm_resweepbtn, photosigncarnoconfirm_confirmbtn;
    // 识别回传后车牌号显示到的控件
    private LicensePlateView photosign_carno;
    // 识别结果car对象
    private List<ResultListInfo> listResult;
    // 截图路径
    private String basePath;
    // 静默调用识别接口返回的图片(裁切/未裁切)
    private String cropPath, thumbPath;
    /**
     * Decoded once in initData from the first image path; after a rescan the new image is decoded
     * straight into the view, so this field keeps the first picture.
     */
    private Bitmap cropBitmap;
    // 推送车牌、用户类型消息
    private GdMessageInfo gdMessageInfo;
    // 车牌查询接口返回
    private DumpDataResult dumpDataResult;
    // 软键盘弹出-布局
    private RelativeLayout mContainer;

    /**
     * Serialises both outgoing requests and the parsed DumpDataResult, so date fields in that JSON
     * must use this pattern.
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static String configPath = "appSetting";
    private SharedPreferences preference = null;

    private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private CheckBox new_energy;
    // 接口-成功标志
    private final static int FIELD_GET_INIT_INFO_SUCCESS = 500;
    // 接口-失败标志
    private final static int FIELD_GET_INIT_INFO_FAIL = 501;
    // 接口-成功标志
    private final static int FIELD_CHECK_SUCCESS = 540;
    // 接口-失败标志
    private final static int FIELD_CHECK_FAIL = 541;

    private int recogCode;
    /**
     * Parsed from a string extra in initData; a score at or below 70.0 triggers the verification
     * dialog.
     */
    private double reliability;
    /**
     * Shares the value 101 with FIELD_USER_TYPE_PF, but the two are compared in different places
     * (activity request codes versus goToElectronicDetails), so they do not clash.
     */
    private static final int REQUEST_CODE = 101;
    private final static int FIELD_USER_TYPE_PF = 101;
    private final static int FIELD_USER_TYPE_XN = 102;
    // 初始化数据
    private String FieldInitData;
    /**
     * Created lazily by showLoading and reused for every request.
     */
    private LoadingDialog dialogShow;

    /**
     * With no Looper argument the handler binds to the creating thread's looper, the main thread
     * here, so the toasts and dialogs below run on the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every case treats obj as a String: a response body for the success codes, message
            // text for the fail codes.
            String result = (String) msg.obj;
            switch (msg.what) {
                case FIELD_CHECK_SUCCESS:
                    try {
                        JSONObject json = new JSONObject(result);
                        // "success" must be a JSON boolean for this cast to work.
                        if ((boolean) json.get("success")) {
                            JSONObject data = json.getJSONObject("data");
                            // True means no bill blocks this plate, so the flow goes on to load
                            // initial data; false means a bill already exists for it.
                            boolean iresult = (boolean) data.get("bResult");
                            if (iresult) {
                                /**
                                 * 校验通过，查询车牌的初始化数据
                                 */
                                DumpDataRequest requestDump = new DumpDataRequest();
                                requestDump.setFieldNo(gdMessageInfo.getFieldNo());
                                requestDump.setFieldId(gdMessageInfo.getFieldId());
                                // The plate is read again from the editor here, so edits made
                                // while the check was running are what get queried.
                                requestDump.setVehicleNo(photosign_carno.getEditContent());
                                String DumpDataRequest = gson.toJson(requestDump);
                                // 获取初始化数据信息
                                EbillFieldThread getFieldDataThread = new EbillFieldThread(handler, getApplicationContext(), DumpDataRequest, gdMessageInfo.getOperationType());
                                new Thread(getFieldDataThread.getInitInfoField).start();
                                // Returning skips clearLoading below, so the spinner stays up
                                // until FIELD_GET_INIT_INFO_SUCCESS or FAIL dismisses it.
                                return;
                            } else {

                                // F02 reports the bill as finished and F01 as already created;
                                // both use the type 0 dialog, whose confirm returns home. Any
                                // other type shows no dialog but still clears the spinner.
                                if (gdMessageInfo.getOperationType().equals("F02")) {
                                    String message = photosign_carno.getEditContent() + "联单已完结,无需重复拍照";
                                    dialogShow(PhotoSignFieldCarNoConfirmActivity.this, message, 0);
                                } else if (gdMessageInfo.getOperationType().equals("F01")) {
                                    String message = photosign_carno.getEditContent() + "已生成联单,无需重复拍照";
                                    dialogShow(PhotoSignFieldCarNoConfirmActivity.this, message, 0);
                                }
                                clearLoading();
                                return;
                            }
                        } else {
                            String showmsg = (String) json.get("showmsg");
                            toast(showmsg);
                            clearLoading();
                            return;
                        }
                    } catch (JSONException e) {
                        // A parse error falls through to the clearLoading after the catch, so the
                        // spinner does not stay stuck.
                        e.printStackTrace();
                        GdLog.e(TAG, e.getStackTrace());
                    }
                    clearLoading();
                    break;
                case FIELD_CHECK_FAIL:
                    clearLoading();
                    toast(result);
                    break;

                case FIELD_GET_INIT_INFO_SUCCESS:
                    // Dismissed first so every outcome below leaves no spinner.
                    clearLoading();
                    try {
                        JSONObject json = new JSONObject(result);
                        if ((boolean) json.get("success")) {
                            // The data object is turned back into text so Gson can map it onto
                            // DumpDataResult.
                            String initData = json.get("data").toString();
                            dumpDataResult = gson.fromJson(initData, DumpDataResult.class);
                            // Code "1001" blocks navigation and shows the two result strings
                            // joined, e.g. "A" and "B" toast "AB"; a null or any other code opens
                            // the details screen.
                            if (dumpDataResult.getCode() != null && dumpDataResult.getCode().equals("1001")) {
                                toast(dumpDataResult.getStrResult() + dumpDataResult.getStrResult2());
                            } else {
                                goToElectronicDetails(FIELD_USER_TYPE_PF);
                            }
                        } else {
                            toast(json.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        GdLog.e(TAG, e.getStackTrace());
                    }
                    break;

                case FIELD_GET_INIT_INFO_FAIL:
                    clearLoading();
                    toast(result);
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gd_activity_photo_sign_field_car_no_confirm);
        new AlertDialog.Builder(this).setCancelable(false);
        // initData must run first because initView reads listResult, reliability and cropBitmap.
        initData();
        initView();
    }


    /**
     * 初始化识别车牌数据
     */
    private void initData() {
        // The caller must supply "resultlist"; without it listResult is null and initView fails at
        // size().
        listResult = (List<ResultListInfo>) getIntent().getSerializableExtra("resultlist");
        gdMessageInfo = (GdMessageInfo) getIntent().getSerializableExtra("messageInfo");
        basePath = getIntent().getStringExtra("imagePath");
        // "reliability" is required and must be numeric, or parseDouble throws during onCreate.
        reliability = Double.parseDouble(getIntent().getStringExtra("reliability"));
        // BitmapFactory returns null for an unreadable path, which simply leaves the image view
        // empty.
        cropBitmap = BitmapFactory.decodeFile(basePath);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reopens the camera instead of closing this screen and returns true to consume the
        // key; other keys return false without calling super.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Intent cameraIntent = new Intent(this, PlateidCameraActivity.class);
            CoreSetup coreSetup = new CoreSetup();
            coreSetup.takePicMode = false;
            cameraIntent.putExtra("coreSetup", coreSetup);
            // The camera's reply arrives in onActivityResult under REQUEST_CODE.
            startActivityForResult(cameraIntent, REQUEST_CODE);
            return true;
        }
        return false;
    }

    /**
     * 初始化页面控件,监听等
     */
    private void initView() {
        photosign_carno_img = findViewById(R.id.field_photosign_carno_img);
        photosigncarnoconfirm_back = findViewById(R.id.field_photosigncarnoconfirm_back);
        photosign_carno = findViewById(R.id.field_photosign_carno);
        photosigncarnoconfirm_resweepbtn = findViewById(R.id.field_photosigncarnoconfirm_resweepbtn);
        photosigncarnoconfirm_confirmbtn = findViewById(R.id.field_photosigncarnoconfirm_confirmbtn);
        mContainer = (RelativeLayout) findViewById(R.id.main_rl_field_container);
        new_energy = findViewById(R.id.field_new_energy);
        // Registered before the setChecked calls below, so those calls also fire the listener and
        // toggle the last plate cell a second time.
        new_energy.setOnCheckedChangeListener(new NewEnergyListener());

        // 设置点击事件
        photosigncarnoconfirm_back.setOnClickListener(this);
        photosigncarnoconfirm_resweepbtn.setOnClickListener(this);
        photosigncarnoconfirm_confirmbtn.setOnClickListener(this);
        photosign_carno.setInputListener(this);
        photosign_carno.setKeyboardContainerLayout(mContainer);
        // Only the first result is used. An 8-character value shows the eighth cell and checks the
        // new-energy box; any other length, e.g. 7, hides it.
        if (listResult.size() > 0) {
            ResultListInfo result = listResult.get(0);
            if (result.getValue().length() == 8) {
                photosign_carno.showLastView();
                new_energy.setChecked(true);
            } else {
                photosign_carno.hideLastView();
                new_energy.setChecked(false);
            }
            // Clearing first stops the previous plate's characters from mixing with the new value.
            photosign_carno.clearEditText();
            photosign_carno.setEditContent(result.getValue());
            photosign_carno_img.setImageBitmap(cropBitmap);
        }
        // This reads the first result, so it prompts only when listResult has one. A score of
        // exactly 70.0 still prompts.
        if (reliability <= 70.0 && listResult.size() > 0) {
            dialogShow(this, "车牌识别结果为：" + listResult.get(0).getValue() + "，请核实结果是否正确！", 1);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 返回
            case R.id.field_photosigncarnoconfirm_back:
                onClickPhotosigncarnoconfirmbackBtn(view);
                break;
            case R.id.field_photosigncarnoconfirm_confirmbtn:
                onClickConfirmBtn(view);
                break;
            case R.id.field_photosigncarnoconfirm_resweepbtn:
                // 重新扫描
                onClickResweepbtnBtn();
                break;
            default:
                break;
        }
    }

    /**
     * 显示加载
     */
    public void showLoading() {
        // Reuses the one dialog, so repeated calls show the same instance.
        if (dialogShow == null) {
            dialogShow = new LoadingDialog(this);
        }
        dialogShow.show();


    }

    /**
     * 取消加载
     */
    public void clearLoading() {
        // Does nothing when no loading dialog has been created yet.
        if (dialogShow != null) {
            dialogShow.dismiss();
        }
    }

    /**
     * 点击确定按钮
     *
     * @param view
     */
    private void onClickConfirmBtn(View view) {
        String editContent = photosign_carno.getEditContent();
        if (StringUtils.isEmpty(editContent)) {
            Toast.makeText(getApplicationContext(), "请输入车牌号", Toast.LENGTH_LONG).show();
            return;
        }
        // At least 7 characters are required; 8-character new-energy plates pass, and longer input
        // is not rejected here.
        if (editContent.length() < 7) {
            Toast.makeText(getApplicationContext(), "车牌号输入不完整", Toast.LENGTH_LONG).show();
            return;
        }
        EbillElectronicBillNew ebillElectronicBillNew = new EbillElectronicBillNew();
        // F01 maps to user operation type "3" and F02 to "4"; any other type stops before the
        // spinner or any request.
        if (gdMessageInfo.getOperationType().equals("F01")) {
            ebillElectronicBillNew.setUserOperType("3");
            ebillElectronicBillNew.setVehicleNo(photosign_carno.getEditContent());
        } else if (gdMessageInfo.getOperationType().equals("F02")) {
            ebillElectronicBillNew.setUserOperType("4");
            ebillElectronicBillNew.setVehicleNo(photosign_carno.getEditContent());
        } else {
            Toast.makeText(getApplicationContext(), "用户角色异常", Toast.LENGTH_LONG).show();
            return;
        }
        // The spinner is shown before the thread starts and is cleared by the handler's check or
        // init cases.
        showLoading();
        String text = gson.toJson(ebillElectronicBillNew);
        EbillFieldThread EbillFieldThread = new EbillFieldThread(handler, getApplicationContext(), text, gdMessageInfo.getOperationType());
        // Runs the check on a plain new thread; its result comes back through handler as
        // FIELD_CHECK_SUCCESS or FIELD_CHECK_FAIL.
        new Thread(EbillFieldThread.CheckBillNewField).start();
    }

    /**
     * 跳转普通用户电子联单详情
     */
    private void goToElectronicDetails(Integer userType) {
        System.out.println("======messageInfo======" + gdMessageInfo.getUserType());
        // These fields are written onto the shared message object, so they travel both to the
        // details screen and to any later return home.
        gdMessageInfo.setDetailsType("0");
        gdMessageInfo.setDetailsStatus(0);
        gdMessageInfo.setCarNo(photosign_carno.getEditContent());
        gdMessageInfo.setUploadedType("2");

        Intent Ebillintent = new Intent(PhotoSignFieldCarNoConfirmActivity.this, PhotoSignFieldElectronicDetailsActivity.class);
        Bundle bundle = new Bundle();
        // userType is an Integer unboxed for this comparison. Both known types pass the same
        // dumpDataResult; an unknown type toasts but still opens details without it.
        if (userType == FIELD_USER_TYPE_PF) {
            bundle.putSerializable("dumpDataResult", dumpDataResult);
        } else if (userType == FIELD_USER_TYPE_XN) {
            bundle.putSerializable("dumpDataResult", dumpDataResult);
        } else {
            toast("初始化角色错误");
        }
        bundle.putSerializable("messageInfo", gdMessageInfo);
        bundle.putString("carno_image", basePath);
        Ebillintent.putExtras(bundle);
        // This activity is not finished, so it stays on the back stack.
        startActivity(Ebillintent);
    }

    /**
     * 显示消息提示框
     *
     * @param context 上下文
     * @param message 需要显示的消息
     * @param type    显示的消息的类型
     *                0、联单已存在的提示，确定后返回首页
     *                1、车牌置信度低的提示
     */
    public void dialogShow(Context context, String message, int type) {
        // Type 0 is the existing-bill notice and type 1 the low-confidence warning; the type
        // decides what each button does.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.tooltips_dialog, null);
        // Not cancelable, so only the two buttons can close it.
        builder.setCancelable(false);
        TextView dialog_message_info = (TextView) v.findViewById(R.id.dialog_message_info);
        dialog_message_info.setText(message);

        Button dialog_cancel = (Button) v.findViewById(R.id.dialog_cancel);
        Button dialog_confirm = (Button) v.findViewById(R.id.dialog_confirm);
        // Type 1 relabels cancel as rescan; type 0 keeps the layout's own text.
        if (type == 1) {
            dialog_cancel.setText("重扫");
        }
        Dialog dialog = builder.create();
        dialog.show();
        // Set after show because AlertDialog installs its own content when first shown; doing it
        // afterwards replaces that with the custom layout.
        dialog.getWindow().setContentView(v);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 0 confirm goes home with tab type "1"; type 1 confirm only closes, keeping
                // the plate for editing.
                if (type == 0) {
                    Intent homeIntent = new Intent(PhotoSignFieldCarNoConfirmActivity.this, HomeActivity.class);
                    Bundle bundle = new Bundle();
                    gdMessageInfo.setTabType("1");
                    bundle.putSerializable("messageInfo", gdMessageInfo);
                    homeIntent.putExtras(bundle);
                    startActivity(homeIntent);
                }
                dialog.dismiss();
            }
        });

        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 1 cancel relaunches the camera; type 0 cancel only closes.
                if (type == 1) {
                    onClickResweepbtnBtn();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 弹出提示信息
     */
    private void toast(String resMsg) {
        Toast toast = Toast.makeText(getApplicationContext(), resMsg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 点击重新扫描按钮
     */
    private void onClickResweepbtnBtn() {
        // Same camera launch as the back key and back button, all reporting under REQUEST_CODE.
        Intent cameraIntent = new Intent(PhotoSignFieldCarNoConfirmActivity.this, PlateidCameraActivity.class);
        CoreSetup coreSetup = new CoreSetup();
        // 是否从拍照界面开始
        coreSetup.takePicMode = false;
        cameraIntent.putExtra("coreSetup", coreSetup);
        startActivityForResult(cameraIntent, REQUEST_CODE);
    }

    /**
     * 点击返回按钮
     */
    private void onClickPhotosigncarnoconfirmbackBtn(View view) {
        Intent cameraIntent = new Intent(PhotoSignFieldCarNoConfirmActivity.this, PlateidCameraActivity.class);
        CoreSetup coreSetup = new CoreSetup();
        // 是否从拍照界面开始
        coreSetup.takePicMode = false;
        cameraIntent.putExtra("coreSetup", coreSetup);
        startActivityForResult(cameraIntent, REQUEST_CODE);
    }

    /**
     * 识别回传图片
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        返回值
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reply without data is ignored, leaving the current plate and image unchanged.
        if (data != null) {
            switch (requestCode) {
                // 回传正确值
                case REQUEST_CODE:
                    String type = data.getStringExtra("scanActivityType");
                    GdLog.d(TAG, "scanActivityType========" + type);
                    // Type "1" from the camera means leave for the home screen instead of loading
                    // a new plate.
                    if ("1".equals(type)) {
                        Intent intent = new Intent(PhotoSignFieldCarNoConfirmActivity.this, HomeActivity.class);
                        Bundle bundle = new Bundle();
                        gdMessageInfo.setTabType("1");
                        bundle.putSerializable("messageInfo", gdMessageInfo);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        // Index 0 holds the plate and index 4 its reliability as text; a missing
                        // array or one shorter than 5 entries throws here.
                        String[] RecogResult = data.getStringArrayExtra("RecogResult");
                        GdLog.d("d", ("================" + RecogResult[0]));
                        gdMessageInfo.setScanResults(RecogResult[0]);
                        // This local list shadows the field, so the field still holds the original
                        // results.
                        List<ResultListInfo> listResult = new ArrayList<>();
                        ResultListInfo info = new ResultListInfo();
                        info.setKey("车牌号码");
                        info.setValue(RecogResult[0]);
                        listResult.add(info);
                        GdLog.d("识别结果车牌号可信度", RecogResult[4]);
                        // Replacing basePath makes later navigation to details send the new image
                        // path.
                        basePath = data.getStringExtra("savePicturePath");
                        photosign_carno.clearEditText();
                        photosign_carno.setEditContent(info.getValue());
                        if (info.getValue().length() == 8) {
                            photosign_carno.showLastView();
                            new_energy.setChecked(true);
                        } else {
                            photosign_carno.hideLastView();
                            new_energy.setChecked(false);
                        }
                        // After a rescan the keyboard opens straight away so the operator can
                        // correct the plate.
                        photosign_carno.showkeyboard();
                        photosign_carno_img.setImageBitmap(BitmapFactory.decodeFile(basePath));
                        // Uses the same 70.0 threshold as initView, so a score of exactly 70.0
                        // still prompts.
                        if (Double.parseDouble(RecogResult[4]) <= 70.0) {
                            dialogShow(this, "车牌识别结果为：" + listResult.get(0).getValue() + "，请核实结果是否正确！", 1);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Deleting characters triggers nothing on this screen.
     */
    @Override
    public void deleteContent() {

    }

    /**
     * Completing input triggers nothing; the plate is only read when confirm is pressed.
     */
    @Override
    public void inputComplete(String value) {

    }

    // 识别后-车牌号类型点击事件
    private class NewEnergyListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the new-energy box is handled; checking it shows the eighth plate cell and
            // unchecking hides it.
            switch (buttonView.getId()) {
                case R.id.field_new_energy:
                    if (isChecked) {
                        photosign_carno.showLastView();
                    } else {
                        photosign_carno.hideLastView();
                    }
                    break;

            }
        }
    }
}
