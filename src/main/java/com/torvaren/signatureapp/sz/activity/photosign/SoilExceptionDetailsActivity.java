/*
 * Shows or records a soil exception for one transport bill, either a vehicle bill or a ship bill,
 * chosen by the consume-or-discharge code of the MessageInfo that the calling screen put into
 * DataHolder along with the bill and its image list. With details type "1" and code 4 or 12 the
 * screen is read-only: the soil type, note and stored soil images (image type 3 for vehicles, 4
 * for ships) are filled in from the bill. Otherwise the user picks a soil type, writes a note and
 * adds camera photos. On submit the bill is marked, the photos become image records appended to
 * the bill's image list, and two threads start: one uploads the images and then posts the updated
 * bill, the other records an operation node. Worker results come back to a shared Handler as
 * message codes, with the full bill JSON when upload or update fails, and the screen opens
 * HomeActivity at once without waiting for them.
 */
package com.torvaren.signatureapp.sz.activity.photosign;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.HomeActivity;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.sz.adapter.ImageEditContainer;
import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.model.ImageItem;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.sz.model.RemoteImageItem;
import com.torvaren.signatureapp.sz.model.userinfo.EbillElectronicBillNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillOprateNodeNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillSeaTransBillNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillSeabillImageNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillVehicleImage;
import com.torvaren.signatureapp.sz.service.EbillElectronicBillService;
import com.torvaren.signatureapp.sz.service.EbillOprateNodeNewService;
import com.torvaren.signatureapp.sz.thread.OprateNodeThread;
import com.torvaren.signatureapp.gd.utils.CommonUtil;
import com.torvaren.signatureapp.sz.util.Constants;
import com.torvaren.signatureapp.gd.utils.DataHolder;
import com.torvaren.signatureapp.gd.utils.FilePathUtils;
import com.torvaren.signatureapp.sz.util.RequestUtils;
import com.torvaren.signatureapp.gd.utils.SelectPicturePopupWindowUtils;
import com.torvaren.signatureapp.gd.utils.StringUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import rx.functions.Action1;

import uk.co.senab.photoview.PhotoView;

public class SoilExceptionDetailsActivity extends AppCompatActivity implements View.OnClickListener,ImageEditContainer.ImageEditContainerListener{
    /**
     * Soil type code written to the bill on submit; the spinner listener sets it to position + 1,
     * so the first entry of the soil type array gives 1. It stays 0 until the listener has fired
     * once.
     */
    private int dictKey;
    /**
     * Counter raised and lowered in compressImage and lowered in ImageThread; within compressImage
     * the two steps cancel out, so it ends where it began.
     */
    private int compressImage;
    private TextView soilExceptionTextTv;

    private TextView soilExceptionTypeTv;

    private ImageView soil_exception_back;
    private Spinner soil_exception_spinner;
    private EditText soil_exception_note;
    //确认按钮
    private Button soil_exception_submit_btn;
    /**
     * Comes from DataHolder in initData; its consume-or-discharge code picks vehicle or ship
     * handling and its details type picks read-only or capture mode.
     */
    private MessageInfo messageInfo;
    /**
     * Set only when the code is CONSUMEORDISCHARGE_4; the ship fields below are set in the other
     * case.
     */
    private EbillElectronicBillNew ebillElectronicBillNew;
    private EbillSeaTransBillNew ebillSeaTransBillNew;
    /**
     * Replaced in initData by the held vehicle image list; on submit the new soil images are
     * appended to it, so the upload sends the earlier images and the new ones together.
     */
    private List<EbillVehicleImage> ebillVehicleImageList = new ArrayList<EbillVehicleImage>();
    /**
     * Buffer for the reduced image copies sent with the vehicle bill update; cleared at the start
     * of each build.
     */
    private List<EbillVehicleImage> ebillTmpImageList = new ArrayList<EbillVehicleImage>();
    /**
     * Soil images built from the last vehicle submit; while it is empty, submit insists on a
     * readable camera file first.
     */
    private List<EbillVehicleImage> soilImageList = new ArrayList<EbillVehicleImage>();
    /**
     * Ship image list from DataHolder; receives the new soil images on submit, as the vehicle list
     * does.
     */
    private List<EbillSeabillImageNew> seaTransImageList = new ArrayList<>();
    /**
     * Buffer for the reduced ship image copies sent with the ship bill update.
     */
    private List<EbillSeabillImageNew> seaTransTmpImageList = new ArrayList<>();
    /**
     * Soil images built from the camera paths on a ship submit.
     */
    private List<EbillSeabillImageNew> soilSeaTransImageList = new ArrayList<>();

    /**
     * Serializes the bill and node objects for the requests; Date fields such as the update and
     * disposal times are written with this pattern instead of Gson's default form.
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private static final String TAG = "SoilExceptionDetailsActivity";
    private String strLoadAmount;
    private ImageEditContainer layImageContainer;

    //拍摄本地图片
    private List<String> imgUrlList = new ArrayList<>();
    /**
     * Loading dialog, created on first use by showLoading and reused afterwards.
     */
    private LoadingDialog dialog;

    /**
     * Message codes that the workers pass through sendMessage; the handler below only logs
     * whichever code arrives.
     */
    private static final int UPDATE_REQUEST_CODE = 0xCB;
    private static final int LOCAL_INSERT_REQUEST_CODE2 = 2022;
    private static final int SHIP_UPDATE_SUCCESS = 0x2d0;
    private static final int SHIP_UPDATE_FAIL = 0x2d1;


    /**
     * Built with the no-argument constructor while the activity object is being created, so it
     * runs on the main thread's looper; worker threads and OprateNodeThread post their results
     * here, and it only logs each message.
     */
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg){
            super.handleMessage(msg);

            Log.e(TAG, "msg===" + msg);
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soil_exception_details);

        //获取页面数据
        initData();
        //初始化页面
        initView();

        // Read-only vehicle view: all inputs are disabled, submit is hidden and the stored soil
        // type and remark are shown.
        if(messageInfo.getDetailsType().equals("1")&&messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4)){
            Log.v("myTag","车");
            soil_exception_note.setEnabled(false);
            soilExceptionTextTv.setText("土质异常详情");
            layImageContainer.setEnabled(false);
            layImageContainer.setVisibility(View.VISIBLE);
            soil_exception_spinner.setEnabled(false);
            // Converts the stored 1-based code back to a spinner position, the inverse of dictKey
            // = position + 1; soil type "2" selects position 1.
            soil_exception_spinner.setSelection(Integer.parseInt(ebillElectronicBillNew.getSoilType())-1);
            soil_exception_note.setText(ebillElectronicBillNew.getSoilRemark());
            soil_exception_submit_btn.setVisibility(View.GONE);
            // The container is limited to a single image in this view.
            layImageContainer.setTotalImageQuantity(1);

            // Only images with type 3 are shown, the type that submit gives to vehicle soil
            // photos.
            if(ebillVehicleImageList != null && ebillVehicleImageList.size() > 0){
                for(int x = 0; x < ebillVehicleImageList.size(); x++){
                    EbillVehicleImage temp = ebillVehicleImageList.get(x);
                    if(temp.getImgType() == 3){
                        compressImageData(temp.getImgData());
                    }
                }

            }


        }else if(messageInfo.getDetailsType().equals("1")&&messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_12)){
            Log.v("myTag","船");

            Log.v("imageList",seaTransImageList.toString());
            soil_exception_note.setEnabled(false);
            soilExceptionTextTv.setText("土质异常详情");
            layImageContainer.setEnabled(false);
            layImageContainer.setVisibility(View.VISIBLE);
            soil_exception_spinner.setEnabled(false);
            // Same 1-based conversion as the vehicle branch, read from the ship bill.
            soil_exception_spinner.setSelection(Integer.parseInt(ebillSeaTransBillNew.getSoilType())-1);
            soil_exception_note.setText(ebillSeaTransBillNew.getSoilRemark());
            soil_exception_submit_btn.setVisibility(View.GONE);
            layImageContainer.setTotalImageQuantity(1);

            // Ship soil photos carry image type 4, so only those are shown.
            if(seaTransImageList != null && seaTransImageList.size() > 0){
                for(int x = 0; x < seaTransImageList.size(); x++){
                    EbillSeabillImageNew temp = seaTransImageList.get(x);
                    if(temp.getImgType() == 4){
                        compressImageData(temp.getImgData());
                    }
                }

            }


        }
    }
    /**
     * Lazily creates the dialog, so repeated calls show the same instance rather than stacking new
     * ones.
     */
    public void showLoading() {
        if (dialog == null) {
            dialog = new LoadingDialog(this);
        }
        dialog.show();
    }
    /**
     * Does nothing when showLoading has never run.
     */
    public void clearLoading() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Expects "messageInfo", "billVo" and "image" to be in DataHolder before this activity starts;
     * the bill and list are cast to the vehicle types for code 4 and to the ship types for any
     * other code.
     */
    private void initData() {
        messageInfo = (MessageInfo) DataHolder.getInstance().getData("messageInfo");
        if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4)) {
            ebillElectronicBillNew = (EbillElectronicBillNew) DataHolder.getInstance().getData("billVo");
            ebillVehicleImageList = (List<EbillVehicleImage>) DataHolder.getInstance().getData("image");
        } else {
            ebillSeaTransBillNew = (EbillSeaTransBillNew) DataHolder.getInstance().getData("billVo");
            seaTransImageList = (List<EbillSeabillImageNew>) DataHolder.getInstance().getData("image");
        }
    }

    /**
     * Binds the views and sets this activity as the image container listener, so camera, edit and
     * preview requests from the container land in doAddImage and the doEdit methods.
     */
    private void initView() {
        soilExceptionTextTv = (TextView) findViewById(R.id.soil_exception_text_tv);
        soilExceptionTypeTv = (TextView) findViewById(R.id.soil_exception_type_tv);
        soil_exception_back = (ImageView) findViewById(R.id.soil_exception_back);
        soil_exception_note = (EditText) findViewById(R.id.soil_exception_note);
        soil_exception_submit_btn = (Button) findViewById(R.id.soil_exception_submit);
        layImageContainer= (ImageEditContainer) findViewById(R.id.soil_image_container);
        layImageContainer.setEditListener(this);
        layImageContainer.setBtnImageResource(R.drawable.icon_picture_photograph);

        soilExceptionTypeTv.setVisibility(View.VISIBLE);

        soil_exception_spinner = (Spinner) findViewById(R.id.soil_exception_spinner);
        // The order of the soilTypes array defines the codes: entry n, counted from 0, is stored
        // as n + 1.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.soilTypes, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        soil_exception_spinner.setAdapter(adapter);
        soil_exception_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedRole = parent.getItemAtPosition(position).toString();
                Toast.makeText(SoilExceptionDetailsActivity.this,selectedRole,Toast.LENGTH_SHORT).show();

                // Keeps the selection as the 1-based code that submit writes into the bill.
                dictKey=position+1;
                parent.setVisibility(View.VISIBLE);
                ((TextView) view).setTextColor(Color.BLACK);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        soil_exception_spinner.setVisibility(View.VISIBLE);

        soil_exception_back.setOnClickListener(this);
        soil_exception_submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.soil_exception_back:
                finish();
                break;
            case R.id.soil_exception_submit:
                // Submit runs only when CommonUtil.isFastClick returns true for this tap.
                if (CommonUtil.isFastClick()) {
                    onClickSoilExceptionBtn(v);
                }
                break;
            default:
                break;
        }
    }

    //确认按钮的绑定事件
    private void onClickSoilExceptionBtn(View v) {
        //进行一个校验时候已经拍照
        if(soilImageList.size()<1){
            // Only the first captured path is checked: the list must be non-empty and that file
            // must read to a non-empty byte array, otherwise the user is told to wait or retake
            // the photo and nothing is sent.
            if (imgUrlList == null || !(imgUrlList.size() > 0) || !(FilePathUtils.getBytesByFile(imgUrlList.get(0)) != null && FilePathUtils.getBytesByFile(imgUrlList.get(0)).length > 0)) {
                toast("图片未生成，请等待或重新拍照...");
                return;
            }

        }
            // Shown before the branch picks ship or vehicle; nothing in this method dismisses it.
            showLoading();
            //检验完毕上传更新状态
            if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_12)) {
                //更新货轮服务
                if (soilExceptionTypeTv.getText() != null) {
                    // Writes the spinner's 1-based code, or 0 if no selection was ever reported.
                    ebillSeaTransBillNew.setSoilType(String.valueOf(dictKey));
                }
                // Soil flag "1" and status 3 are set together on every submit, whatever the chosen
                // soil type.
                ebillSeaTransBillNew.setSoilFlag("1");
                ebillSeaTransBillNew.setStatus(3);
                ebillSeaTransBillNew.setSoilRemark(soil_exception_note.getText().toString());
                // 压缩图片
                soilSeaTransImageList = EbillElectronicBillService.compressSoilShipImg(imgUrlList, ebillSeaTransBillNew.getEbillId(), messageInfo.getUserId(), getApplicationContext());
                EbillSeabillImageNew ebillSeabillImageNew = new EbillSeabillImageNew();
                // Each compressed image is tagged type 4 and appended, so the upload sends old and
                // new images together and the read-only view can find them again by that type.
                for(int i = 0; i < soilSeaTransImageList.size(); i++){
                    EbillSeabillImageNew temp = soilSeaTransImageList.get(i);
                    temp.setImgType(4);
                    seaTransImageList.add(temp);
                }
                // The worker reads the ship bill and seaTransImageList, so both must be fully
                // prepared before the thread starts.
                new Thread(UpdateSoilSeaTransBillNew).start();

                // 添加状态变更
                EbillOprateNodeNew ebillOprateNodeNew = EbillOprateNodeNewService.addEbillOprateNodeNew(ebillSeaTransBillNew.getEbillId(), ebillSeaTransBillNew.getShipName(), 6, 1, ebillSeaTransBillNew.getRemark(),messageInfo);

                // Runs on its own thread alongside the update thread, so the node request and the
                // bill update have no fixed order.
                addOprateNodeNew(ebillOprateNodeNew);
            }else {


                //更新车辆服务
                if (soilExceptionTypeTv.getText() != null) {
                    ebillElectronicBillNew.setSoilType(String.valueOf(dictKey));
                }
                ebillElectronicBillNew.setSoilFlag("1");
                ebillElectronicBillNew.setStatus(3);
                ebillElectronicBillNew.setSoilRemark(soil_exception_note.getText().toString());
                // 压缩图片
                soilImageList = EbillElectronicBillService.compressSoilImg(imgUrlList, ebillElectronicBillNew.getEbillId(), messageInfo.getUserId(), getApplicationContext());
                EbillVehicleImage ebillVehicleImage = new EbillVehicleImage();
                // Tagged type 3, the type the read-only vehicle view filters on.
                for(int i = 0; i < soilImageList.size(); i++){
                    EbillVehicleImage temp = soilImageList.get(i);
                    temp.setImgType(3);
                    ebillVehicleImageList.add(temp);
                }
                // As with the ship branch, the bill and image list are finished before the worker
                // starts reading them.
                new Thread(UpdateSoilExceptionPostRunXn).start();

                // 添加状态变更
                EbillOprateNodeNew ebillOprateNodeNew = EbillOprateNodeNewService.addEbillOprateNodeNew(ebillElectronicBillNew.getEbillId(), ebillElectronicBillNew.getVehicleNo(), 7, 0, ebillElectronicBillNew.getRemark(),messageInfo);

                // Node posted on a separate thread, independent of the bill update result.
                addOprateNodeNew(ebillOprateNodeNew);
            }
        // Reached right after the threads start, so the success toast and navigation never depend
        // on whether upload or update later succeeds.
        toast("操作成功");
        goHomeActivity("1");
    }

    //土质异常服务（车）
    public Runnable UpdateSoilExceptionPostRunXn = new Runnable() {
        @Override
        public void run() {
            try {
                // Each run starts on a new Thread, so prepare() is called once per thread. It
                // gives this worker a message queue so calls such as Toast can be made from it.
                // loop() then returns at once, as the looper is quit once the result is sent.
                Looper.prepare();
                // Upload and dispatch fields are stamped only when uploadedType is not "1"; an
                // empty location string is stored as "".
                if (!"1".equals(messageInfo.getUploadedType())) {
                    ebillElectronicBillNew.setEnterArea(messageInfo.getLongitudeAndLatitude().isEmpty() ? "" : messageInfo.getLongitudeAndLatitude());
                    ebillElectronicBillNew.setUpdUserId(messageInfo.getUserId());
                    ebillElectronicBillNew.setUpdUserName(messageInfo.getUserName());
                    ebillElectronicBillNew.setUpdTime(new Date());
                    ebillElectronicBillNew.setDisposalField(messageInfo.getFieldId());
                    ebillElectronicBillNew.setDisposalTime(new Date());
                    ebillElectronicBillNew.setFieldFence(messageInfo.getSignFence());
                    if (!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())) {
                        ebillElectronicBillNew.setLoadAmount(ebillElectronicBillNew.getLoadAmount());
                    }
                    ebillElectronicBillNew.setUserOperType("2");
                }
                // One RequestUtils serves both the image upload and the bill update in this run.
                RequestUtils requestUtils = new RequestUtils();
                String retValue = "";
                try {
                    retValue = requestUtils.upLoadFile(ebillVehicleImageList, "/ebillVehicleImage/upload");
                    // An empty reply, the exact text "系统异常" or any reply containing "Bad Gateway"
                    // counts as a failed upload. The whole bill, images included, goes to the
                    // handler and the update request is skipped. An exception here is logged and
                    // handled the same way; with no images there is nothing to upload and the
                    // update goes ahead.
                    if (retValue.isEmpty() || retValue.equals("系统异常")||retValue.contains("Bad Gateway")) {
                        ebillElectronicBillNew.setEbillVehicleImageList(ebillVehicleImageList);
                        String objJson = gson.toJson(ebillElectronicBillNew);
                        sendMessage(LOCAL_INSERT_REQUEST_CODE2, objJson);
                        Looper.myLooper().quit();
                        Looper.loop();
                        return;
                    }
                } catch (Exception e) {
                    Log.e("图片上传异常",e.getMessage());
                    // The fallback message is sent only when there were images to upload; with an
                    // empty list the code falls through to the bill update.
                    if (ebillVehicleImageList.size() > 0) {
                        ebillElectronicBillNew.setEbillVehicleImageList(ebillVehicleImageList);
                        sendMessage(LOCAL_INSERT_REQUEST_CODE2, gson.toJson(ebillElectronicBillNew));
                        return;
                    }
                }
                 // The update carries reduced copies with only record id, type, name and creator,
                 // so image bytes are not sent a second time after the upload step.
                 ebillTmpImageList.clear();
                for (int i = 0; i < ebillVehicleImageList.size(); i++) {
                    EbillVehicleImage temp=new EbillVehicleImage();
                    temp.setRecordId(ebillVehicleImageList.get(i).getRecordId());
                    temp.setImgType(ebillVehicleImageList.get(i).getImgType());
                    temp.setImgName(ebillVehicleImageList.get(i).getImgName());
                    temp.setCreateUserId(ebillVehicleImageList.get(i).getCreateUserId());
                    ebillTmpImageList.add(temp);
                }
                // The bill temporarily holds the reduced copies; the fallback path below puts the
                // full list back before serializing.
                ebillElectronicBillNew.setEbillVehicleImageList(ebillTmpImageList);
                String objJson = gson.toJson(ebillElectronicBillNew);
                // Same failure test as the upload; on failure the bill is re-serialized with the
                // full image list so the fallback payload can be resent later.
                retValue = requestUtils.requestPost("/ebillElectronicBillNew/updateByParamEx", objJson);
                if (retValue.isEmpty() || retValue.equals("系统异常") || retValue.contains("Bad Gateway")) {
                    ebillElectronicBillNew.setEbillVehicleImageList(ebillVehicleImageList);
                    sendMessage(LOCAL_INSERT_REQUEST_CODE2, gson.toJson(ebillElectronicBillNew));
                } else {
                    // A successful reply is forwarded unchanged under the update success code.
                    sendMessage(UPDATE_REQUEST_CODE, retValue);
                }

                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG,e.getStackTrace());
            }
        }
    };
    //土质异常服务（船）
    public Runnable UpdateSoilSeaTransBillNew = new Runnable() {
        // Ship counterpart of the vehicle worker: it does not stamp upload fields, passes the app
        // context to the upload, and also treats a reply containing "更新异常" as a failed update.
        @Override
        public void run() {
            try {
                Looper.prepare();

                RequestUtils requestUtils = new RequestUtils();
                String retValue = "";
                try {
                    // Fails the same way as the vehicle upload: an empty reply, "系统异常" or a "Bad
                    // Gateway" reply sends the full bill under the ship failure code.
                    retValue = requestUtils.upLoadShipFile(seaTransImageList, "/ebillSeabillImageNew/upload", getApplicationContext());
                    if (retValue.isEmpty() || retValue.equals("系统异常")||retValue.contains("Bad Gateway")) {
                        ebillSeaTransBillNew.setEbillSeabillImageNewList(seaTransImageList);
                        String objJson = gson.toJson(ebillSeaTransBillNew);
                        sendMessage(SHIP_UPDATE_FAIL, objJson);
                        Looper.myLooper().quit();
                        Looper.loop();
                        return;
                    }
                } catch (Exception e) {
                    Log.e("图片上传异常",e.getMessage());
                    // Only when there were images does an upload exception end the run; with none,
                    // the update is still attempted.
                    if (seaTransImageList.size() > 0) {
                        ebillSeaTransBillNew.setEbillSeabillImageNewList(seaTransImageList);
                        sendMessage(SHIP_UPDATE_FAIL, gson.toJson(ebillSeaTransBillNew));
                        return;
                    }
                }

                // Reduced copies keep bill number, type, name, upload account, upload time and
                // status; image bytes are left out of the update request.
                seaTransTmpImageList.clear();
                for (int i = 0; i < seaTransImageList.size(); i++) {
                    EbillSeabillImageNew temp=new EbillSeabillImageNew();
                    temp.setEbillNo(seaTransImageList.get(i).getEbillNo());
                    temp.setImgType(seaTransImageList.get(i).getImgType());
                    temp.setImgName(seaTransImageList.get(i).getImgName());
                    temp.setUploadAccount(seaTransImageList.get(i).getUploadAccount());
                    temp.setUploadTime(seaTransImageList.get(i).getUploadTime());
                    temp.setStatus(seaTransImageList.get(i).getStatus());
                    seaTransTmpImageList.add(temp);
                }
                ebillSeaTransBillNew.setEbillSeabillImageNewList(seaTransTmpImageList);
                String objJson = gson.toJson(ebillSeaTransBillNew);
                retValue = requestUtils.requestPost("/ebillSeaTransBillNew/updateByParamEx", objJson);
                // Besides the upload failure texts, "更新异常" anywhere in the reply also counts as a
                // failed update.
                if (retValue.isEmpty() || retValue.contains("更新异常") || retValue.equals("系统异常")||retValue.contains("Bad Gateway")) {
                    // Toast from this worker thread, which works because the thread called
                    // Looper.prepare.
                    toast("网络异常,数据保存至待上传列表");
                    ebillSeaTransBillNew.setEbillSeabillImageNewList(seaTransImageList);
                    objJson = gson.toJson(ebillSeaTransBillNew);
                    sendMessage(SHIP_UPDATE_FAIL, objJson);
                } else {

                    // On success the server reply goes to the handler under the ship success code.
                    sendMessage(SHIP_UPDATE_SUCCESS, retValue);
                }

                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception e) {
                Log.e(TAG,e.getStackTrace());
            }
        }
    };
    /**
     * Counts the camera images passed to compressImage; only the first one gets a different delete
     * flag in capture mode.
     */
    private int imageNumber = 0;
    /**
     * Wraps a result code and string payload in a Message for the main-thread handler.
     */
    private void sendMessage(int responseCode, String retValue){
        Message msg = new Message();
        msg.what = responseCode;
        msg.obj = retValue;
        handler.sendMessage(msg);
    }


    //插入一条操作服务
    public void addOprateNodeNew(EbillOprateNodeNew ebillOprateNodeNew){
        String objJson = gson.toJson(ebillOprateNodeNew);
        OprateNodeThread oprateNodeThread = new OprateNodeThread(handler,this.getApplicationContext(),objJson);
        new Thread(oprateNodeThread.addOprateNodeThread).start();
    }

    private void toast(String mes){
        Toast.makeText(this, mes, Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes the tab type into the shared messageInfo before passing it as a Serializable extra;
     * this activity is not finished here.
     */
    private void goHomeActivity(String tabType){
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        Bundle bundle = new Bundle();
        messageInfo.setTabType(tabType);
        bundle.putSerializable("messageInfo", messageInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    /**
     * Adds a camera file to the container as a local item (dataType "0") without changing the
     * file; an empty path is ignored before any counter moves.
     */
    private void compressImage(String path) {
        System.out.println("===compressImage===="+path);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        imageNumber++;

        compressImage++;

        ImageItem imageItem = new ImageItem();
        imageItem.storedPath = path;
        imageItem.dataType = "0";
        // Only in capture mode (details type "0") does the path join imgUrlList, the list that
        // submit turns into soil images.
        if("0".equals(messageInfo.getDetailsType())){
            imgUrlList.add(path);
            System.out.println("拍照添加图片====="+path);
        }
        compressImage--;
        List<String> ebList = new ArrayList<>();
        ebList.add(path);
        if("0".equals(messageInfo.getDetailsType())){
            // In capture mode the first image gets isdel false and every later one true: with
            // imageNumber 1 the flag is false, with 2 it is true.
            if (imageNumber == 1) {
                imageItem.setIsdel(false);
            } else {
                imageItem.setIsdel(true);
            }
        }else{
            imageItem.setIsdel(false);
        }
        layImageContainer.addNewImageItem(imageItem);
    }
    /**
     * 显示图片
     *
     * */
    private void compressImageData(byte[] imgData) {
        if(imgData != null && imgData.length>0 ) {
            ImageItem imageItem = new ImageItem();
            imageItem.imgData = imgData;
            imageItem.dataType = "1";
            layImageContainer.addNewImageItem(imageItem);
        }
    }

    @Override
    public void doAddImage() {
        // Camera permission is requested each time; on grant the output URI is kept in the static
        // Constants.uri, which onActivityResult reads back, so nothing may replace it between
        // launching the camera and the result.
        new RxPermissions(this).request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if(aBoolean){
                    Constants.uri = SelectPicturePopupWindowUtils.createImagePathUri(getApplicationContext());
                    //开启照相机
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,Constants.uri);
                    // Request code 1000 must match the check in onActivityResult.
                    SoilExceptionDetailsActivity.this.startActivityForResult(cameraIntent, 1000);
                }else{
                    Toast.makeText(getApplicationContext(),"请在应用管理里开启相机服务权限，否则无法使用",Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    public void doEditLocalImage(ImageItem item) {

        System.out.println("22222====="+item.isDeleted);
        // The container is updated first; a deleted item then loses every matching path in
        // imgUrlList before its file is removed, so submit no longer sends it.
        if(item!=null){
            layImageContainer.updateEditedImageItem(item);
            if(item.isDeleted==true){
                File file = new File(item.storedPath);
                Iterator<String> it = imgUrlList.iterator();
                while(it.hasNext()){
                    String imgUrl = it.next();
                    if(file.getPath().equals(imgUrl)){
                        it.remove();
                    }
                }
                file.delete();
            }else{
                // Items that are not deleted open the full-screen preview.
                dialogImageShow(SoilExceptionDetailsActivity.this,item);
            }
        }
    }
    /**
     * Preview for both kinds of item: dataType "0" loads the stored file through Glide, any other
     * type decodes imgData as a bitmap.
     */
    public void dialogImageShow(Context context, ImageItem imageItem) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.image_dialog,null);
        builder.setCancelable(true);
        PhotoView imageView = view.findViewById(R.id.image_preview);
        if("0".equals(imageItem.dataType)) {
            // An empty path returns before the dialog is created, so nothing opens; a missing file
            // still opens the dialog with an empty image.
            if (TextUtils.isEmpty(imageItem.storedPath)) {
                return;
            }
            File file = new File(imageItem.storedPath);
            if (file.exists()) {
                Glide.with(context).load(file).crossFade().into(imageView);
            }
        }else{
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageItem.imgData, 0, imageItem.imgData.length);
            imageView.setImageBitmap(bitmap);
        }
        // The content view is set on the window after show, so the custom layout replaces the
        // builder's default content.
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        ImageView closeView = dialog.getWindow().findViewById(R.id.image_dialog_back);
        WindowManager.LayoutParams lp=dialog.getWindow().getAttributes();
        Point outSize = new Point();
        // 通过 WindowManager 获取
        getWindowManager().getDefaultDisplay().getSize(outSize);
        //设置宽高
        lp.width= (int) (outSize.x*1.0f);
        // A factor of 1.0 makes the dialog the full display size, for example 1080 × 2160 stays
        // 1080 × 2160.
        lp.height= (int) (outSize.y*1.0f);

        dialog.getWindow().setAttributes(lp);
        // The close icon is looked up in the dialog window, because the custom view is attached
        // there.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void doEditRemoteImage(RemoteImageItem item) {
        System.out.println("333333"+item.thumbUrl);
        if(item!=null){
            if(item.isDeleted==true){
                layImageContainer.removeRemoteImageItem(item);
                File file = new File(item.thumbUrl);
                Iterator<EbillVehicleImage> it = soilImageList.iterator();

                while(it.hasNext()){
                    EbillVehicleImage ebillVehicleImage = it.next();
                    // Matches on file name only: a thumb path ending in x.jpg removes every soil
                    // image named x.jpg.
                    if(file.getName().equals(ebillVehicleImage.getImgName())){
                        it.remove();
                    }
                }
                file.delete();
            }else {
                layImageContainer.updateRemoteImageItem(item);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("onActivityResult============"+requestCode);
        // A cancelled or failed capture is ignored, so no path is added for it.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1000) {
            System.out.println("onActivityResult============"+requestCode);

            // The path comes from the static URI set in doAddImage just before the camera started.
            String imagePathFromUri = CommonUtil.getImagePathFromUri(Constants.uri, this);
            compressImage(imagePathFromUri);

        }
    }


    /**
     * Removes the local copies of every vehicle image, looked up by image name under the app's
     * local "image" folder; files that do not exist are skipped.
     */
    private void deleteLocalImg() {
        for (int i = 0; i < ebillVehicleImageList.size(); i++) {
            EbillVehicleImage ebillVehicleImage=ebillVehicleImageList.get(i);
            String saveDir = FilePathUtils.getlocalFileUrl(getApplicationContext())+"/"+ "image";
            String filePath= saveDir + "/" + ebillVehicleImage.getImgName();
            File f = new File(filePath);
            if(f.exists()) {
                f.delete();
            }

        }
    }

    /**
     * Runnable that records a processed image path: in capture mode it appends the path to
     * imgUrlList, lowers the compressImage counter and sets the item's stored path.
     */
    public class ImageThread implements Runnable {

        private ImageItem imageItem;
        private String imgPath;

        public ImageThread(ImageItem imageItem, String imgPath) {
            this.imageItem = imageItem;
            this.imgPath = imgPath;
        }

        @Override
        public void run() {
            if("0".equals(messageInfo.getDetailsType())) {
                imgUrlList.add(imgPath);
            }
            compressImage--;
            imageItem.storedPath = imgPath;
        }
    }
}
