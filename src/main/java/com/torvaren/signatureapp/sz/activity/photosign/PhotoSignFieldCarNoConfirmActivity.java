/*
 * Lets a site user check and correct a licence plate read from a photo, then asks the server
 * whether a bill may be made for it before opening the electronic bill details screen. Intent
 * extras supply the recognition list, the shared MessageInfo, the image path and a confidence
 * value; the plate view is filled from the first result, and a confidence of 70 or below raises a
 * warning dialog that offers a rescan. Confirm sends a check request on a background
 * EbillFieldThread runnable, and the Handler chains a second init-info request when the check
 * passes, then navigates with the parsed DumpDataResult. The rescan button, the back button and
 * the back key all reopen the plate camera, and onActivityResult fills the screen again from the
 * new scan.
 */
package com.torvaren.signatureapp.sz.activity.photosign;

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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.HomeActivity;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.sz.adapter.LicensePlateView;
import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.sz.model.ResultListInfo;
import com.torvaren.signatureapp.sz.model.userinfo.DumpDataRequest;
import com.torvaren.signatureapp.sz.model.userinfo.DumpDataResult;
import com.torvaren.signatureapp.sz.model.userinfo.EbillElectronicBillNew;
import com.torvaren.signatureapp.sz.thread.EbillFieldThread;
import com.torvaren.signatureapp.gd.utils.StringUtils;
import com.kernal.plateid.CoreSetup;
import com.kernal.plateid.activity.PlateidCameraActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoSignFieldCarNoConfirmActivity extends AppCompatActivity implements View.OnClickListener, LicensePlateView.InputListener  {

    private ImageView photosigncarnoconfirm_back;
    private LicensePlateView photosign_carno;
    private ImageView photosign_carno_img;
    private Button photosigncarnoconfirm_resweepbtn;
    private Button photosigncarnoconfirm_confirmbtn;
    /**
     * Recognition results passed in by the launching screen; only the first entry is read, in
     * initView.
     */
    private List<ResultListInfo> listResult;
    /**
     * Decoded from basePath once in initData and shown as the plate picture.
     */
    private Bitmap cropBitmap;
    /**
     * Path of the plate image; replaced after each rescan and forwarded to the details screen as
     * "carno_image".
     */
    private String basePath;
    /**
     * Shared by request serialization and by parsing the "data" part of the init-info response;
     * the pattern applies to Date fields.
     */
    private Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create();
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Session object carried between screens; its getDumprruckOrShip code picks the request type,
     * and it is updated here before being forwarded.
     */
    private MessageInfo messageInfo;
    /**
     * Set by the handler on a successful init-info response and read by goToElectronicDetails.
     */
    private DumpDataResult dumpDataResult;
    private RelativeLayout mContainer;
    private String thumbPath;
    private String cropPath;
    private LoadingDialog dialogShow;
    private static final String TAG="PhotoSignFieldCarNoConfirmActivity";
    private static String configPath = "appSetting";
    /**
     * Recognition confidence from the intent; 70 or below triggers the check-your-result dialog.
     */
    private double reliability;
    private CheckBox new_energy;
    private int recogCode;
    private String FieldInitData;
    private ArrayList<Bitmap> bitmaps = new ArrayList<>();

    /**
     * msg.what values that handleMessage dispatches on; each carries a String in msg.obj.
     */
    private static final int FIELD_GET_INIT_INFO_SUCCESS = 500;
    private static final int FIELD_GET_INIT_INFO_FAIL = 501;

    private static final int FIELD_CHECK_SUCCESS = 540;
    private static final int FIELD_CHECK_FAIL = 541;
    private static final int FIELD_EBILL_FAIL = 909;

    /**
     * Passed to goToElectronicDetails; both values put the same dumpDataResult extra.
     */
    private static final int FIELD_USER_TYPE_PF = 101;
    private static final int FIELD_USER_TYPE_XN = 102;

    /**
     * Request code for every camera launch, matched in onActivityResult.
     */
    private static final int REQUEST_CODE = 101;
    private SharedPreferences preference = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_sign_field_car_no_confirm);
        AlertDialog.Builder builder =new AlertDialog.Builder(this);
        builder.setCancelable(false);
        // initData must run first because initView reads listResult, cropBitmap and reliability.
        initData();
        initView();
    }



    private void initData() {
        // The launching screen must supply "resultlist", "imagePath" and "reliability";
        // parseDouble throws on a missing or non-numeric value, and for example "85.5" gives 85.5,
        // which is above the warning threshold.
        listResult = (List<ResultListInfo>) getIntent().getSerializableExtra("resultlist");
        messageInfo = (MessageInfo) getIntent().getSerializableExtra("messageInfo");
        basePath = getIntent().getStringExtra("imagePath");
        reliability=Double.parseDouble(getIntent().getStringExtra("reliability"));
        cropBitmap = BitmapFactory.decodeFile(basePath);
    }
    /**
     *点击回退键时调起扫描界面
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does not close this screen; it reopens the camera with takePicMode off and
        // consumes the event by returning true.
        if ((KeyEvent.KEYCODE_BACK == keyCode)) {
            Intent intent = new Intent(PhotoSignFieldCarNoConfirmActivity.this,PlateidCameraActivity.class);
            CoreSetup coreSetup = new CoreSetup();
            coreSetup.takePicMode = false;
            intent.putExtra("coreSetup", coreSetup);
            //定义配置SDK的请求码，在识别回调函数验证使用
            startActivityForResult(intent, REQUEST_CODE);
            return true;
        }
        return false;
    }

    private void initView() {
        photosign_carno_img = findViewById(R.id.field_photosign_carno_img);
        photosigncarnoconfirm_back = findViewById(R.id.field_photosigncarnoconfirm_back);
        photosign_carno = findViewById(R.id.field_photosign_carno);
        photosigncarnoconfirm_resweepbtn = findViewById(R.id.field_photosigncarnoconfirm_resweepbtn);
        photosigncarnoconfirm_confirmbtn = findViewById(R.id.field_photosigncarnoconfirm_confirmbtn);
        mContainer=findViewById(R.id.main_rl_field_container);
        new_energy=findViewById(R.id.field_new_energy);
        NewEnergyListener newEnergyListener = new NewEnergyListener();
        new_energy.setOnCheckedChangeListener(newEnergyListener);

        photosigncarnoconfirm_back.setOnClickListener(this);
        photosigncarnoconfirm_resweepbtn.setOnClickListener(this);
        photosigncarnoconfirm_confirmbtn.setOnClickListener(this);
        photosign_carno.setInputListener(this);
        photosign_carno.setKeyboardContainerLayout(mContainer);
        // A value of 8 characters is treated as a new-energy plate: the extra last cell is shown
        // and the checkbox ticked, while a 7-character value hides it.
        if (listResult.size() > 0) {
            ResultListInfo resultListInfo = listResult.get(0);
            if (resultListInfo.getValue().length() == 8) {
                photosign_carno.showLastView();
                new_energy.setChecked(true);
            } else {
                photosign_carno.hideLastView();
                new_energy.setChecked(false);
            }
            // Cleared first so the new value does not mix with earlier content.
            photosign_carno.clearEditText();
            photosign_carno.setEditContent(resultListInfo.getValue());
            photosign_carno_img.setImageBitmap(cropBitmap);

        }
        // For example, a reliability of 70 shows the dialog and 70.1 does not; type 1 relabels the
        // cancel button as a rescan.
        if (listResult.size() > 0 && reliability <= 70) {
            dialogShow(PhotoSignFieldCarNoConfirmActivity.this, "车牌识别结果为："+listResult.get(0).getValue()+"，请核实结果是否正确！",1);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id to the three button handlers.
        switch (v.getId()) {
            case R.id.field_photosigncarnoconfirm_resweepbtn:
               onClickResweepbtnBtn();
                break;
            case R.id.field_photosigncarnoconfirm_confirmbtn:
                onClickConfirmBtn(v);
                break;
            case R.id.field_photosigncarnoconfirm_back:
                onClickPhotosigncarnoconfirmbackBtn(v);
                break;
                default:
                    break;
        }
    }

    /**
     * Required by LicensePlateView.InputListener; the plate is read on confirm instead.
     */
    @Override
    public void inputComplete(String number) {
    }

    @Override
    public void deleteContent() {

    }
    //显示加载 loading
    public void showLoading() {
        if(dialogShow==null){
            dialogShow=new LoadingDialog(PhotoSignFieldCarNoConfirmActivity.this);
        }
        dialogShow.show();
    }
    //关闭加载 loading
    public void clearLoading(){
        if(null!=dialogShow){
            dialogShow.dismiss();
        }
    }
    /**
     * 确认按钮
     */
    private void onClickConfirmBtn(View view) {
        // A plate must be non-empty and at least 7 characters long before any request is made.
        String carNo =photosign_carno.getEditContent();
        if(StringUtils.isEmpty(carNo)){
            Toast.makeText(getApplicationContext(), "请输入车牌号", Toast.LENGTH_LONG).show();
            return;
        }
        if(carNo.length()<7){
            Toast.makeText(getApplicationContext(), "车牌号输入不完整", Toast.LENGTH_LONG).show();
            return;
        }

        EbillElectronicBillNew ebillElectronicBillNew = new EbillElectronicBillNew();
        // Role code "F01" sends operation type "3" and "F02" sends "4"; any other code stops here,
        // before the loading dialog appears.
        if(messageInfo.getDumprruckOrShip().equals("F01")){
            ebillElectronicBillNew.setUserOperType("3");
            ebillElectronicBillNew.setVehicleNo(photosign_carno.getEditContent());
        }else if(messageInfo.getDumprruckOrShip().equals("F02")){
            ebillElectronicBillNew.setUserOperType("4");
            ebillElectronicBillNew.setVehicleNo(photosign_carno.getEditContent());
        }else {
            Toast.makeText(getApplicationContext(), "用户角色异常", Toast.LENGTH_LONG).show();
            return;
        }
        // The loading dialog is shown only after validation, so early returns leave no spinner;
        // the handler dismisses it when a result arrives.
        showLoading();

        // 将数据转为JSON
        String jsonString = gson.toJson(ebillElectronicBillNew);
        // The handler was created on the main thread, so results posted to it from the background
        // thread are handled on the UI thread.
        EbillFieldThread ebillFieldThread = new EbillFieldThread(handler, getApplicationContext(),jsonString,messageInfo.getDumprruckOrShip());
        //确认电子联单
        new Thread(ebillFieldThread.CheckBillNewField).start();
    }


    /**
     * Marks messageInfo for a new details view and stores the plate as edited, not the raw scan,
     * before starting the details screen.
     */
    private void goToElectronicDetails(Integer whichUser) {
        System.out.println("======messageInfo======"+messageInfo.getConsumeOrDischarge());
        messageInfo.setDetailsType("0");
        messageInfo.setDetailsStatus(0);
        messageInfo.setCarNo(photosign_carno.getEditContent());
        messageInfo.setUploadedType("2");
        Intent intent = new Intent(PhotoSignFieldCarNoConfirmActivity.this, PhotoSignFieldElectronicDetailsActivity.class);
        Bundle bundle=new Bundle();
        // An unknown user type only shows a toast; the details screen still starts, without the
        // dumpDataResult extra.
        if(whichUser==FIELD_USER_TYPE_PF){
            bundle.putSerializable("dumpDataResult",dumpDataResult);
        }else if (whichUser==FIELD_USER_TYPE_XN){
            bundle.putSerializable("dumpDataResult",dumpDataResult);
        }else{
            toast("初始化角色错误");
        }
        bundle.putSerializable("messageInfo",messageInfo);
        // basePath is the latest scan's image if the user rescanned.
        bundle.putString("carno_image",basePath);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Type 0 makes confirm return to HomeActivity with tab type "1"; type 1 makes cancel start a
     * rescan; every other button and type pairing only closes the dialog.
     */
    public void dialogShow(Context context, String message,int type) {
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.tooltips_dialog, null);
        // Not cancelable, so the user must press one of the two buttons.
        normalDialog.setCancelable(false);

        TextView dialog_message_info = view.findViewById(R.id.dialog_message_info);
        dialog_message_info.setText(message);
        Button cancelButton = view.findViewById(R.id.dialog_cancel);
        Button confirmButton = view.findViewById(R.id.dialog_confirm);
        if (type == 1) {
            cancelButton.setText("重扫");
        }
        final Dialog dialog = normalDialog.create();
        dialog.show();
        // The inflated layout replaces the window content after show(), so the builder's default
        // content is not used.
        dialog.getWindow().setContentView(view);

        dialog.getWindow().setGravity(Gravity.CENTER);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type==0){
                    Intent intent = new Intent(PhotoSignFieldCarNoConfirmActivity.this, HomeActivity.class);
                    Bundle bundle=new Bundle();
                    messageInfo.setTabType("1");
                    bundle.putSerializable("messageInfo",messageInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type==1){
                    onClickResweepbtnBtn();
                }
                dialog.dismiss();
            }
        });
    }

    private void toast(String message){
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Every case reads msg.obj as a String: a JSON body for the success codes and a
            // message for the failure codes.
            String resultMessage=(String) msg.obj;
            switch (msg.what){
                // Init-info response: the "data" part is parsed into dumpDataResult; code "1001"
                // shows the two result texts joined and stays here, while any other code opens the
                // details screen.
                case FIELD_GET_INIT_INFO_SUCCESS:
                    clearLoading();
                    try {
                        JSONObject json =new JSONObject(resultMessage);
                        boolean success=(boolean) json.get("success");
                        if(success){
                            String isUserInfo=json.get("data").toString();
                            dumpDataResult=gson.fromJson(isUserInfo,DumpDataResult.class);
                            if (dumpDataResult.getCode() != null && dumpDataResult.getCode().equals("1001")) {
                                toast(dumpDataResult.getStrResult() + dumpDataResult.getStrResult2());
                            } else {
                                goToElectronicDetails(FIELD_USER_TYPE_PF);
                            }
                        }
                        else
                        {
                            // When success is false the whole JSON object is shown as the toast
                            // text.
                            toast(json.toString());
                        }
                    } catch (Exception e) {
                        // Parse errors are only logged; the loading dialog has already been
                        // cleared above.
                        e.printStackTrace();
                        Log.e("PhotoSignFieldCarNoConfirmActivity",e.getStackTrace());
                    }
                    break;
                // Check response: success false shows "showmsg"; a false bResult means the plate
                // already has a bill (F01) or a finished bill (F02), and the user is offered a
                // return home.
                case FIELD_CHECK_SUCCESS:
                    try {
                        JSONObject object = new JSONObject(resultMessage);
                        boolean success = (boolean) object.get("success");
                        if (!success) {
                            toast((String) object.get("showmsg"));
                            clearLoading();
                            return;
                        }
                        JSONObject data = object.getJSONObject("data");
                        boolean result = (boolean) data.get("bResult");
                        if (!result) {
                            // For role codes other than F01 and F02 no dialog appears, but loading
                            // is still cleared.
                            if(messageInfo.getDumprruckOrShip().equals("F02")){
                                String isLastCar= photosign_carno.getEditContent()+"联单已完结,无需重复拍照";
                                dialogShow(PhotoSignFieldCarNoConfirmActivity.this,isLastCar,0);
                            }else if(messageInfo.getDumprruckOrShip().equals("F01")){
                                String isLastCar= photosign_carno.getEditContent()+"已生成联单,无需重复拍照";
                                dialogShow(PhotoSignFieldCarNoConfirmActivity.this,isLastCar,0);
                            }
                            clearLoading();
                            return;
                        }
                        // Check passed: a second request with field number, field id and plate
                        // starts; the loading dialog stays open until its response arrives.
                        DumpDataRequest dumpDataRequest=new DumpDataRequest();
                        dumpDataRequest.setFieldNo(messageInfo.getFieldNo());
                        dumpDataRequest.setFieldId(messageInfo.getFieldId());
                        dumpDataRequest.setVehicleNo(photosign_carno.getEditContent());
                        String jsonString = gson.toJson(dumpDataRequest);
                        EbillFieldThread ebillFieldThread = new EbillFieldThread(handler, getApplicationContext(),jsonString,messageInfo.getDumprruckOrShip());
                        new Thread(ebillFieldThread.getInitInfoField).start();

                    } catch (JSONException e) {
                        // Loading is cleared here because no further response will come.
                        e.printStackTrace();
                        Log.e(TAG,e.getStackTrace());
                        clearLoading();
                    }
                    break;
                // All three failure codes share one path: dismiss loading and show the message
                // text.
                case FIELD_GET_INIT_INFO_FAIL:
                case FIELD_CHECK_FAIL:
                case FIELD_EBILL_FAIL:
                    clearLoading();
                    toast(resultMessage);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows or hides the eighth plate cell with the checkbox; it also runs when initView or
     * onActivityResult call setChecked and the state changes.
     */
    private class NewEnergyListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int compoundId = buttonView.getId();
            if (compoundId == R.id.field_new_energy) {
                if (isChecked) {
                    photosign_carno.showLastView();
                } else {
                    photosign_carno.hideLastView();
                }
            }
        }
    }

    /**
     * Behaves the same as the back key and the rescan button: reopens the camera for a fresh scan.
     */
    private void onClickPhotosigncarnoconfirmbackBtn(View view) {
        Intent intent = new Intent(PhotoSignFieldCarNoConfirmActivity.this, PlateidCameraActivity.class);
        CoreSetup coreSetup = new CoreSetup();
        coreSetup.takePicMode = false;
        intent.putExtra("coreSetup", coreSetup);
        startActivityForResult(intent, REQUEST_CODE);
    }
    private void onClickResweepbtnBtn() {
        Intent intent = new Intent(PhotoSignFieldCarNoConfirmActivity.this, PlateidCameraActivity.class);
        CoreSetup coreSetup = new CoreSetup();
        coreSetup.takePicMode = false;
        intent.putExtra("coreSetup", coreSetup);
        startActivityForResult(intent, REQUEST_CODE);
    }
    /**
     *接收识别回调结果，后续操作代码需要在此处编写
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent is ignored, and the screen keeps its current plate.
        if (data!=null) {
            //这里获取识别结果的整数回调码
            if (requestCode == REQUEST_CODE) {
                String resultType = data.getStringExtra("scanActivityType");
                Log.d(TAG, "scanActivityType========" + resultType);
                // Scan type "1" means the user left the camera, so the app returns to the home
                // screen with tab type "1".
                if ("1".equals(resultType)) {
                    Intent intent = new Intent(PhotoSignFieldCarNoConfirmActivity.this, HomeActivity.class);
                    Bundle bundle=new Bundle();
                    messageInfo.setTabType("1");
                    bundle.putSerializable("messageInfo",messageInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);

                } else {
                    // Index 0 of RecogResult is the plate text and index 4 its confidence, read
                    // below.
                    String[] sResult = data.getStringArrayExtra("RecogResult");
                    Log.d("d", "================" + sResult[0]);
                    // The raw scan is kept in messageInfo even if the user later edits the plate.
                    messageInfo.setScanResults(sResult[0]);

                    // This list only supplies the value for the fields and the warning text;
                    // listResult is left unchanged.
                    List<ResultListInfo> resultList = new ArrayList<>();
                    ResultListInfo resultListInfo = new ResultListInfo();
                    resultListInfo.setKey("车牌号码");
                    resultListInfo.setValue(sResult[0]);
                    resultList.add(resultListInfo);
                    //识别可信度
                    Log.d("识别结果车牌号可信度", sResult[4]);

                    // Updated so that confirm forwards the new image path; cropBitmap keeps the
                    // first image.
                    basePath = data.getStringExtra("savePicturePath");
                    photosign_carno.clearEditText();
                    photosign_carno.setEditContent(resultListInfo.getValue());
                    if (resultListInfo.getValue().length() == 8) {
                        photosign_carno.showLastView();
                        new_energy.setChecked(true);
                    } else {
                        photosign_carno.hideLastView();
                        new_energy.setChecked(false);
                    }
                    // The keyboard opens at once so a misread plate can be corrected.
                    photosign_carno.showkeyboard();
                    Bitmap ResultBitmap = BitmapFactory.decodeFile(basePath);
                    photosign_carno_img.setImageBitmap(ResultBitmap);
                    // The same 70 threshold as in initView, for example a confidence of "65" shows
                    // the rescan warning.
                    if (Double.parseDouble(sResult[4]) <= 70) {
                        dialogShow(PhotoSignFieldCarNoConfirmActivity.this, "车牌识别结果为："+resultList.get(0).getValue()+"，请核实结果是否正确！",1);
                    }
                }
            }
        }
    }


}
