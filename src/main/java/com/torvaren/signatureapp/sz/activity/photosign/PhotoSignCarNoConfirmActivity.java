/*
 * Lets the user check and correct a licence plate read from a photo before the photo-sign flow
 * goes on. initData takes the recognition results, messageInfo, image path and reliability from
 * the launching intent. initView then fills the plate input and thumbnail, sets the new-energy box
 * by plate length, and warns when reliability is 70 or below. On confirm, messageInfo's
 * consume-or-discharge type decides the next step: open the electronic details screen directly, or
 * post a bill check on a worker thread whose reply the handler turns into either a repeat warning
 * or the details screen. Back, rescan and the warning dialog relaunch the plate camera, and
 * onActivityResult refills the screen from the new scan or returns home.
 */
package com.torvaren.signatureapp.sz.activity.photosign;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import com.torvaren.signatureapp.sz.HomeActivity;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.sz.adapter.LicensePlateView;
import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.sz.model.ResultListInfo;
import com.torvaren.signatureapp.sz.model.userinfo.EbillElectronicBillNew;
import com.torvaren.signatureapp.sz.thread.EbillElectronicBillNewThread;
import com.torvaren.signatureapp.sz.util.Constants;
import com.torvaren.signatureapp.gd.utils.StringUtils;
import com.kernal.plateid.CoreSetup;
import com.kernal.plateid.activity.PlateidCameraActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class PhotoSignCarNoConfirmActivity extends AppCompatActivity implements View.OnClickListener, LicensePlateView.InputListener {

    /**
     * Request code shared by all three plate camera launches; onActivityResult acts only on
     * results carrying it.
     */
    private static final int REQUEST_CODE = 101;
    private static final String TAG = "PhotoSignCarNoConfirmActivity";

    private String basePath;
    private String cropPath;
    private String thumbPath;
    /**
     * Recognition confidence parsed from the intent; a value of 70.0 or less makes initView show
     * the verify dialog.
     */
    private double reliability;
    /**
     * Only the first entry is used: its value becomes the editable plate text and its length picks
     * the new-energy state.
     */
    private List<ResultListInfo> listResult;
    /**
     * Carried through the whole flow; its consume-or-discharge type selects the confirm branch,
     * and it is changed and forwarded to the details and home screens.
     */
    private MessageInfo messageInfo;
    private Button photosigncarnoconfirm_resweepbtn, photosigncarnoconfirm_confirmbtn;
    private ImageView photosigncarnoconfirm_back;
    /**
     * Decoded once from the starting image; later scans decode straight into the image view and
     * leave this field as it was.
     */
    private Bitmap cropBitmap;
    private RelativeLayout mContainer;
    private LicensePlateView photosign_carno;
    private CheckBox new_energy;
    private ImageView photosign_carno_img;
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    /**
     * Same pattern as the Gson date format; the handler uses it to parse the server's outTime and
     * to truncate the current time to whole seconds.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static String configPath = "appSetting";
    private SharedPreferences preference = null;
    /**
     * Created on first use by showLoading and reused afterwards; clearLoading only dismisses it.
     */
    private LoadingDialog dialogShow;
    private int recogCode;
    private ArrayList<Bitmap> bitmaps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_sign_car_no_confirm);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this).setCancelable(false);
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        // The caller must supply the extras "resultlist", "messageInfo", "imagePath" and
        // "reliability", and reliability must be a numeric string because it is parsed with
        // Double.parseDouble.
        listResult = (List<ResultListInfo>) intent.getSerializableExtra("resultlist");
        messageInfo = (MessageInfo) intent.getSerializableExtra("messageInfo");
        basePath = intent.getStringExtra("imagePath");
        reliability = Double.parseDouble(intent.getStringExtra("reliability"));

        // decodeFile returns null if the file cannot be decoded, in which case the image view
        // shows nothing.
        cropBitmap = BitmapFactory.decodeFile(basePath);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean tokenKey = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Intent intent = new Intent(this, PlateidCameraActivity.class);
            CoreSetup coreSetup = new CoreSetup();
            // All camera launches in this class build the same CoreSetup with takePicMode set to
            // false and pass it under the key "coreSetup".
            coreSetup.takePicMode = false;
            intent.putExtra("coreSetup", coreSetup);
            startActivityForResult(intent, REQUEST_CODE);
            tokenKey = true;
        }
        return tokenKey;
    }

    private void initView() {
        photosign_carno_img = (ImageView) findViewById(R.id.photosign_carno_img);
        photosigncarnoconfirm_back = findViewById(R.id.photosigncarnoconfirm_back);
        photosign_carno = findViewById(R.id.photosign_carno);
        photosigncarnoconfirm_resweepbtn = findViewById(R.id.photosigncarnoconfirm_resweepbtn);
        photosigncarnoconfirm_confirmbtn = findViewById(R.id.photosigncarnoconfirm_confirmbtn);
        mContainer = (RelativeLayout) findViewById(R.id.main_rl_container);
        new_energy = findViewById(R.id.new_energy);

        NewEnergyListener newEnergyListener = new NewEnergyListener();
        new_energy.setOnCheckedChangeListener(newEnergyListener);

        photosigncarnoconfirm_back.setOnClickListener(this);
        photosigncarnoconfirm_resweepbtn.setOnClickListener(this);
        photosigncarnoconfirm_confirmbtn.setOnClickListener(this);
        // Both InputListener callbacks below are empty, so the plate text is read only when
        // confirm is pressed.
        photosign_carno.setInputListener(this);
        photosign_carno.setKeyboardContainerLayout(mContainer);

        // An 8-character result is treated as a new-energy plate, which shows the extra last cell
        // and checks the box; a 7-character one hides the cell. setChecked also fires
        // NewEnergyListener, which repeats the same show or hide.
        if (listResult.size() > 0) {
            ResultListInfo resultListInfo = listResult.get(0);
            if (resultListInfo.getValue().length() == 8) {
                photosign_carno.showLastView();
                new_energy.setChecked(true);
            } else {
                photosign_carno.hideLastView();
                new_energy.setChecked(false);
            }
            // Clearing first keeps characters from an earlier value out of the cells.
            photosign_carno.clearEditText();
            photosign_carno.setEditContent(resultListInfo.getValue());
            photosign_carno_img.setImageBitmap(cropBitmap);
        }

        // The check is inclusive, so 70.0 shows the dialog and 70.1 does not; type 1 turns the
        // dialog's cancel button into a rescan.
        if ( reliability <= 70.0 && listResult.size() > 0){   //如果识别结果的可信度不高于70%
            dialogShow(PhotoSignCarNoConfirmActivity.this ,"车牌识别结果为：" + listResult.get(0).getValue() + "，请核实结果是否正确！" ,1);
        }
    }

    @Override
    public void deleteContent() {

    }

    @Override
    public void inputComplete(String carno) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.photosigncarnoconfirm_back:
                onClickPhotosigncarnoconfirmbackBtn(view);
                break;
            case R.id.photosigncarnoconfirm_resweepbtn:
                onClickResweepbtnBtn();
                break;
            case R.id.photosigncarnoconfirm_confirmbtn:
                // onClickConfirmBtn returns as soon as any request thread has started, so the
                // button is enabled again before the server reply reaches the handler.
                photosigncarnoconfirm_confirmbtn.setEnabled(false);
                onClickConfirmBtn(view);
                photosigncarnoconfirm_confirmbtn.setEnabled(true);
                break;
            default:
                break;
        }
    }

    /**
     * Every message branch in the handler calls clearLoading, so a dialog shown here is dismissed
     * once the request thread answers.
     */
    public void showLoading(){
        if (dialogShow == null) {
            dialogShow = new LoadingDialog(this);
        }
        dialogShow.show();
    }

    /**
     * 停止进度条
     */
    public void clearLoading(){
        if (dialogShow != null) {
            dialogShow.dismiss();
        }
    }

    /**
     * A plate must have at least 7 characters: an empty one or a 6-character one gets a toast and
     * stops here, while 7 or 8 characters pass. A consume-or-discharge type matching none of the
     * three branches does nothing.
     */
    private void onClickConfirmBtn(View view) {

        //判断输入的车牌号是否为空
        String carNo=photosign_carno.getEditContent();
        if(StringUtils.isEmpty(carNo)){
            Toast.makeText(getApplicationContext(),"请输入车牌号",Toast.LENGTH_LONG).show();
            return;
        } else if (carNo.length() < 7) {
            Toast.makeText(getApplicationContext(),"车牌号输入不完整",Toast.LENGTH_LONG).show();
            return;
        }
        //根据消纳或排放类型分别处理
        if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)){
            //查询该车是否已存在联单
            EbillElectronicBillNew mEbillElectronicBillNew=new EbillElectronicBillNew();
            mEbillElectronicBillNew.setVehicleNo(photosign_carno.getEditContent());
            // User operation type "1" is sent in this branch and "2" in the "D01" branch;
            // otherwise the two requests are built the same way.
            mEbillElectronicBillNew.setUserOperType("1");
            String jsonBill = gson.toJson(mEbillElectronicBillNew);
            // The loading dialog goes up before the thread starts and is taken down by whichever
            // handler branch receives the reply.
            showLoading();
            EbillElectronicBillNewThread ebillElectronicBillNewThread = new EbillElectronicBillNewThread(handler,
                    PhotoSignCarNoConfirmActivity.this.getApplicationContext(),jsonBill);
            // CheckByParamPostRun runs off the UI thread; its reply comes back through the
            // handler, which is keyed on message codes 200, 401 and 404.
            new Thread(ebillElectronicBillNewThread.CheckByParamPostRun).start();
        } else if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) &&
                messageInfo.getDumprruckOrShip().equals("D01")){
            //查询该车是否已存在联单
            EbillElectronicBillNew mEbillElectronicBillNew=new EbillElectronicBillNew();
            mEbillElectronicBillNew.setVehicleNo(photosign_carno.getEditContent());
            mEbillElectronicBillNew.setUserOperType("2");
            String jsonBill = gson.toJson(mEbillElectronicBillNew);
            showLoading();
            EbillElectronicBillNewThread ebillElectronicBillNewThread = new EbillElectronicBillNewThread(handler,
                    PhotoSignCarNoConfirmActivity.this.getApplicationContext(),jsonBill);
            new Thread(ebillElectronicBillNewThread.CheckByParamPostRun).start();
        } else if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_33)){
            // This type skips the server check and opens the details screen at once.
            goToElectronicDetails();
        }
    }

    private void goToElectronicDetails() {
        System.out.println("======messageInfo======"+messageInfo.getConsumeOrDischarge());
        // Stamps messageInfo with details type "0", status 0, the plate as typed now and uploaded
        // type "2" before handing it on. basePath is the latest scan's image, and this screen is
        // left on the back stack.
        messageInfo.setDetailsType("0");
        messageInfo.setDetailsStatus(0);
        messageInfo.setCarNo(photosign_carno.getEditContent());
        messageInfo.setUploadedType("2");
        Intent intent = new Intent(PhotoSignCarNoConfirmActivity.this, PhotoSignElectronicDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageInfo", messageInfo);
        bundle.putString("carno_image",  basePath);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 200 carries the JSON body. If data.bResult is false the flow continues to
            // details; if true, data.outTime decides whether the photo counts as a repeat.
            switch (msg.what){
                case 200:
                    clearLoading();
                    String message = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        Log.d(TAG, "=========="+"检查是否存在联单(十分钟之内)================" + jsonObject);


                        // A missing bResult, or one that is not a boolean, throws and lands in the
                        // catch below, leaving the user on this screen with the loading dialog
                        // already gone.
                        Boolean aBoolean = (Boolean) jsonObject.getJSONObject("data").get("bResult");
                        if (aBoolean){
                            if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)){
                                String outTime = jsonObject.getJSONObject("data").get("outTime").toString();

                                // A JSON null outTime turns into the string "null" through
                                // toString, so that case also goes on to details.
                                if (outTime != null && !outTime.equals("null")) {
                                    //获取时间差
                                    Date curDate = dateFormat.parse(dateFormat.format(new Date()));
                                    Date beforeDate = dateFormat.parse(outTime);
                                    // Integer division truncates to whole minutes. For example,
                                    // outTime 10:00:00 with now at 10:05:59 gives 359000 / 60000 =
                                    // 5 and is blocked, while 10:06:00 gives 6 and continues; an
                                    // outTime in the future gives a negative value and is also
                                    // blocked.
                                    Long min = (curDate.getTime() - beforeDate.getTime()) / (60 * 1000);
                                    System.out.println("min=====" + min);
                                    if (min <= 5) {
                                        String carno = photosign_carno.getEditContent();
                                        String tip = carno + "已生成联单,无需重复拍照";
                                        // Type 0 makes the dialog's confirm button return to
                                        // HomeActivity.
                                        dialogShow(PhotoSignCarNoConfirmActivity.this, tip ,0);
                                    } else {
                                        goToElectronicDetails();
                                    }
                                }else {
                                    goToElectronicDetails();
                                }
                            }else if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) &&
                                    messageInfo.getDumprruckOrShip().equals("D01")){
                                String outTime = jsonObject.getJSONObject("data").get("outTime").toString();

                                if (outTime != null && !outTime.equals("null")) {
                                    //获取时间差
                                    Date curDate = dateFormat.parse(dateFormat.format(new Date()));
                                    Date beforeDate = dateFormat.parse(outTime);
                                    Long min = (curDate.getTime() - beforeDate.getTime()) / (60 * 1000);
                                    System.out.println("min=====" + min);
                                    if (min <= 5) {
                                        String carno = photosign_carno.getEditContent();
                                        // Same five-minute rule as the branch above, with a
                                        // different message for this type.
                                        String tip = carno + "联单已完结,无需重复拍照";
                                        dialogShow(PhotoSignCarNoConfirmActivity.this, tip ,0);
                                    } else {
                                        goToElectronicDetails();
                                    }
                                }else {
                                    goToElectronicDetails();
                                }
                            }
                        }else {
                            goToElectronicDetails();
                        }
                    } catch (Exception e) {
                        // On any parse failure the stack trace is logged and nothing is shown to
                        // the user.
                        e.printStackTrace();
                        Log.e(TAG, e.getStackTrace());
                    }
                    break;
                case 401:
                    clearLoading();
                    String nologinStr = (String) msg.obj;
                    // For 401 and 404 the message object is expected to be a String and is shown
                    // as a short toast.
                    toast(nologinStr);
                    break;
                case 404://404的错误信息
                    clearLoading();
                    String errorStr = (String) msg.obj;
                    toast(errorStr);
                    break;
                default:
                    // Any other code only removes the loading dialog.
                    clearLoading();
                    break;
            }
        }
    };
    /**
     * 显示提示框
     *
     * @param context
     * @param message
     * @param type
     */
    public void dialogShow(Context context, String message , int type) {
        //提示框
        final AlertDialog.Builder alert = new AlertDialog.Builder(context);
        final View v = LayoutInflater.from(context).inflate(R.layout.tooltips_dialog,null);
        // The dialog cannot be dismissed by back or an outside touch, so the user has to press one
        // of its two buttons.
        alert.setCancelable(false);
        TextView seterro = (TextView)v.findViewById(R.id.dialog_message_info);
        seterro.setText(message);
        Button cancel = (Button)v.findViewById(R.id.dialog_cancel);
        Button ok = (Button)v.findViewById(R.id.dialog_confirm);
        // Type 1 relabels cancel as rescan; type 0 only changes what confirm does; any other type
        // makes both buttons just dismiss.
        if ( type==1){
            cancel.setText("重扫");
        }
        //弹框
        final AlertDialog dialog = alert.create();
        dialog.show();
        // The custom layout is set on the window after show(), once the dialog window exists, and
        // replaces the builder's default content.
        dialog.getWindow().setContentView(v);
        dialog.getWindow().setGravity(Gravity.CENTER);//屏幕中央
        //确定
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For type 0, confirm opens the home screen with messageInfo's tab type set to "1"
                // before the dialog closes.
                if (type==0){
                    Intent intent = new Intent(PhotoSignCarNoConfirmActivity.this, HomeActivity.class);
                    Bundle bundle = new Bundle();
                    messageInfo.setTabType("1");
                    bundle.putSerializable("messageInfo", messageInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                dialog.dismiss();
            }
        });
        //取消
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For type 1, cancel relaunches the plate camera before the dialog closes.
                if ( type==1){
                    onClickResweepbtnBtn();
                }
                dialog.dismiss();
            }
        });
    }

    private void toast(String s) {
        Toast.makeText(getApplicationContext(),s,Toast.LENGTH_SHORT).show();
    }

    /**
     * Fires both when the user taps the box and when initView or onActivityResult call setChecked
     * after a recognition, keeping the last plate cell in step with the box.
     */
    private class NewEnergyListener implements CompoundButton.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()){
                case R.id.new_energy:
                    if(isChecked){
                        photosign_carno.showLastView();
                    }else{
                        photosign_carno.hideLastView();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Launches the same camera request as the back key and back button, so any of them ends in
     * onActivityResult with REQUEST_CODE.
     */
    private void onClickResweepbtnBtn() {
        Intent intent = new Intent(this, PlateidCameraActivity.class);
        CoreSetup coreSetup = new CoreSetup();
        coreSetup.takePicMode = false;
        intent.putExtra("coreSetup", coreSetup);
        startActivityForResult(intent, REQUEST_CODE);
    }

    private void onClickPhotosigncarnoconfirmbackBtn(View view) {
        //跳转到扫码界面
        Intent intent = new Intent(PhotoSignCarNoConfirmActivity.this, PlateidCameraActivity.class);
        CoreSetup coreSetup = new CoreSetup();
        coreSetup.takePicMode = false;
        intent.putExtra("coreSetup", coreSetup);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case REQUEST_CODE:
                    String scanType = data.getStringExtra("scanActivityType");
                    Log.d(TAG , "scanActivityType========" + scanType);
                    // A scanActivityType of "1" goes to the home screen with tab type "1" instead
                    // of loading a plate.
                    if ("1".equals(scanType)) {
                        Intent intent = new Intent(PhotoSignCarNoConfirmActivity.this, HomeActivity.class);
                        Bundle bundle = new Bundle();
                        messageInfo.setTabType("1");
                        bundle.putSerializable("messageInfo", messageInfo);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        // RecogResult is read with the plate at index 0 and its confidence, as a
                        // numeric string, at index 4.
                        String[] result = data.getStringArrayExtra("RecogResult");
                        if (result.length < 1) {
                            toast("车牌号码为空");
                        } else {
                            Log.d("d", "================" +result[0]);
                            messageInfo.setScanResults(result[0]); //得到车牌号
                            ResultListInfo resultListInfo = new ResultListInfo();
                            resultListInfo.setKey("车牌号码");
                            resultListInfo.setValue(result[0]);
                            Log.d("识别结果车牌号可信度",result[4]); //识别结果车牌号可信度

                            // basePath now points to the new picture, so goToElectronicDetails
                            // forwards this image rather than the first one.
                            basePath = data.getStringExtra("savePicturePath");

                            photosign_carno.clearEditText();
                            photosign_carno.setEditContent(result[0]);
                            // Same 8-character new-energy rule as initView, applied to the new
                            // scan.
                            if (result[0].length() == 8) {
                                photosign_carno.showLastView();
                                new_energy.setChecked(true);
                            } else {
                                photosign_carno.hideLastView();
                                new_energy.setChecked(false);
                            }
                            // After a rescan the plate keyboard opens at once so the user can
                            // correct the text.
                            photosign_carno.showkeyboard();
                            photosign_carno_img.setImageBitmap(BitmapFactory.decodeFile(basePath));

                            // Same inclusive 70.0 threshold as initView, but applied to the
                            // confidence returned by this scan.
                            if ( Double.parseDouble(result[4]) <= 70.0){   //如果识别结果的可信度不高于70%
                                dialogShow(PhotoSignCarNoConfirmActivity.this ,"车牌识别结果为：" + result[0] + "，请核实结果是否正确！" ,1);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
