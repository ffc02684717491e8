package com.torvaren.signatureapp.sz.activity.photosign;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.LoginActivity;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.sz.adapter.ConsumptionEngrListAdapter;
import com.torvaren.signatureapp.sz.adapter.ConsumptionListAdapter;
import com.torvaren.signatureapp.sz.adapter.ImageEditContainer;
import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.sz.model.userinfo.DumpDataRequest;
import com.torvaren.signatureapp.sz.model.userinfo.DumpDataResult;
import com.torvaren.signatureapp.sz.model.userinfo.EbillDisposalField;
import com.torvaren.signatureapp.sz.model.userinfo.EbillElectronicBillNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillEngineeringInfo;
import com.torvaren.signatureapp.sz.model.userinfo.EbillOprateNodeNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillVehicleImage;
import com.torvaren.signatureapp.sz.service.EbillElectronicBillService;
import com.torvaren.signatureapp.sz.service.EbillOprateNodeNewService;
import com.torvaren.signatureapp.sz.util.Constants;
import com.torvaren.signatureapp.sz.util.DESUtil;
import com.torvaren.signatureapp.sz.util.RequestUtils;
import com.torvaren.signatureapp.gd.utils.StringUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for viewing, signing and uploading one electronic bill for a vehicle. Network work runs
 * on plain threads, and results come back to the UI as numbered Handler messages. When a request
 * fails, the bill is saved locally and the screen returns home.
 */
public class PhotoSignElectronicDetailsActivity extends AppCompatActivity
        implements View.OnClickListener, ImageEditContainer.ImageEditContainerListener {

    private MessageInfo messageInfo;

    private Integer dumpTypeSign = 0;
    private Integer dumpTypeStatus = 0;

    private LoadingDialog dialogShow;

    private ImageEditContainer layImageContainer;

    private TextView upd_carno;// 车号
    private TextView construction_unit;    // 建设单位
    private TextView electronic_status;    // 消纳场状态
    private TextView electronic_status_bill_detail;
    private TextView project_name;        // 项目名称
    private TextView project_address;    // 项目地址
    private TextView dischargeEngineering_name;    // 消纳场-排放项目名称
    private TextView enclosure_name;    // 消纳场-围档编码
    private TextView declare_consume;    // 申报消纳-消纳场围档
    private TextView layout_enclosure_name;    // 消纳场-围档编码 TextView
    private LinearLayout linear_wastetype0;     // 财政救助费 应收费 Linear
    private LinearLayout linear_wastetype1;     // 市政救助费 应收费 Linear
    private LinearLayout layout_actualabsorptionfield;  // 实际消纳场围档 布局

    private TextView details_confirm;    // 电子联单

    private EditText loading_capacity;        // 电子联单-装载量

    private String   carnoImageURL = "";
    /**
     * This is the same pattern as format below, so dates in JSON and dates on screen are written
     * alike.
     */
    private Gson     gson          = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private Button   photosign_details_upload;// 签证上传
    /**
     * Holds the full images, data included, for the file upload. The bill itself is sent with the
     * slim copies in ebillTmpImageList.
     */
    private List<EbillVehicleImage> ebillVehicleImageList = new ArrayList<>();
    /**
     * This list is cleared and refilled on every upload, so the bill must not rely on an earlier
     * set of copies.
     */
    private List<EbillVehicleImage> ebillTmpImageList     = new ArrayList<>();
    private SimpleDateFormat        format                = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SharedPreferences       preference            = null;
    private Integer         nButtonType                   = -1;// 请求返回 按钮状态类型
    private Integer         nTransferStatus               = -1;// 消纳端 是否走场内转运流程标志（0=否；1=是）
    private Boolean         mNavupBool                    = false;// 修改跳转页面标志
    private Boolean         mNavupBoolEngineer            = false;// 点击工程名称判断是否是修改跳转
    /**
     * These popups are static, so they are shared by every instance of this activity, and a
     * dismiss from one instance closes the window opened by another.
     */
    private static PopupWindow selectConsumptionFieldPop;// 选择消纳排放围挡弹窗
    private static PopupWindow bubbleTipsPop;// 气泡信息弹窗
    private ConsumptionListAdapter consumptionListAdapter;// 消纳排放围挡适配器
    private ConsumptionEngrListAdapter consumptionEngrListAdapter;// 消纳排放工程适配器
    private ListView consumelist_view;
    /**
     * The handler checks the values 1 and 2. Any other value leaves the form layout unchanged.
     */
    private Integer nInitPost = 0;// 判断是否显示初始化界面状态
    private EditText dialog_hint_text;// 弹窗搜索输入框
    private TextWatcher selectConsumptionSiteText = new TextWatcher() {// 选择排放工程展示

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            Log.d("TAG","beforeTextChanged--------------->");
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if(dialog_hint_text.getText() != null){
                String editText = dialog_hint_text.getText().toString();
                // Each keystroke filters the engineering list again, builds a new adapter and sets
                // a new click listener. The clicked position is read from the list field, which
                // always matches the adapter shown.
                ebillEngineeringInfoListNew = getNewEngineerData(editText);
                consumptionEngrListAdapter = new ConsumptionEngrListAdapter(getApplication().getApplicationContext(), ebillEngineeringInfoListNew);
                consumelist_view.setAdapter(consumptionEngrListAdapter);
                consumelist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                        System.out.println("i=======" + i);
                        // Picking a project only sets its name on the bill; no id is stored.
                        EbillEngineeringInfo ebillEngineeringInfo = ebillEngineeringInfoListNew.get(i);
                        dischargeEngineering_name.setText(ebillEngineeringInfo.getEgnrName());
                        ebillElectronicBillNew.setConstructSiteName(ebillEngineeringInfo.getEgnrName());
                        selectConsumptionFieldPop.dismiss();
                    }
                });
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            Log.d("TAG","afterTextChanged--------------->");
        }
    };
    private TextWatcher selectConsumptionFieldText = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.d("TAG","beforeTextChanged--------------->");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(dialog_hint_text.getText() != null){
                String editText = dialog_hint_text.getText().toString();
                // Same pattern as the project search, over the disposal fields.
                ebillDisposalFieldListNew = getNewData(editText);
                consumptionListAdapter = new ConsumptionListAdapter(getApplication().getApplicationContext(), ebillDisposalFieldListNew);
                consumelist_view.setAdapter(consumptionListAdapter);
                consumelist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                        System.out.println("i=======" + i);
                        EbillDisposalField ebillDisposalField = ebillDisposalFieldListNew.get(i);
                        declare_consume.setText(ebillDisposalField.getFieldName());
                        // Both the field id and its name are copied, so the bill and the text on
                        // screen stay in step.
                        ebillElectronicBillNew.setSignedField(ebillDisposalField.getFieldId());// 消纳场id
                        ebillElectronicBillNew.setSignedFieldName(ebillDisposalField.getFieldName());// 消纳场名称
                        selectConsumptionFieldPop.dismiss();
                    }
                });
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            Log.d("TAG","afterTextChanged--------------->");
        }
    };

    private String[] reasonArray = new String[]{
        "信息填写错误",
        "图片拍摄错误",
        "装载非建筑废弃物出场",
        "运输车辆未经核准，不允许装载建筑废弃物出场",
        "其他原因"};

    /**
     * Entry-side (入场) reasons. This array is longer than reasonArray, so an index valid for one is
     * not valid for the other.
     */
    private String[] reasonArrayXn = new String[]{
            "信息填写错误",
            "图片拍摄错误",
            "装载非建筑废弃物入场",
            "缺失排放源头信息，不允许装载建筑废弃物入场",
            "运输车辆未经核准，不允许装载建筑废弃物入场",
            "驶入未经核准的消纳场所，不允许装载建筑废弃物入场",
            "其他原因"};

    // //////////////////////////////////////////Save&Update///////////////////////////
    private List<String> imgUrlList   = new ArrayList<>();
    private int          imageNumber  = 0;
    private int          cancelUploadFlag = 0;

    Runnable CheckByParamPostRun = new Runnable() {    // 联单查询
        @Override
        public void run() {
            try {

                // Prepares a Looper on this worker thread, so that code run here which needs one,
                // such as the toast calls, can work off the UI thread. Looper.loop() further down
                // does not return until the looper quits.
                Looper.prepare();

                EbillElectronicBillNew checkBill = new EbillElectronicBillNew();
                checkBill.setVehicleNo(messageInfo.getCarNo());
                // For CONSUMEORDISCHARGE_2 the check is sent with userOperType "1", and for every
                // other mode with "2".
                if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)){
                    checkBill.setUserOperType("1");
                }else{
                    checkBill.setUserOperType("2");
                }
                String currentVehicle = gson.toJson(checkBill);
                RequestUtils requestUtils = new RequestUtils();
                System.out.println(currentVehicle);

                String checkByParam = requestUtils.requestPost("/ebillElectronicBillNew/checkByParam", currentVehicle);

                // An empty reply, the literal "系统异常", or a reply containing "Bad Gateway" all
                // count as a network failure. Every request in this class uses the same three-way
                // test.
                if(checkByParam.isEmpty() || "系统异常".equals(checkByParam) || checkByParam.contains("Bad Gateway")){
                    toast("网络异常，请检查网络后重新操作...");
                    // Images are compressed only when none are held yet, so a retry reuses the
                    // list from an earlier attempt instead of compressing again.
                    if (ebillVehicleImageList.size() < 1) {//如果ebillVehicleImageList<1,则进行图片的重新压缩
                        ebillVehicleImageList = EbillElectronicBillService.compressImg(imgUrlList, ebillElectronicBillNew.getEbillId(),
                                messageInfo.getUserId(), getApplicationContext());
                    }
                    cancelUploadFlag = 1;
                    // 补充联单数据
                    setSbillElectronicBillNewField(ebillElectronicBillNew);
                    String str = gson.toJson(ebillElectronicBillNew);
                    // Code 2021 makes the handler store this JSON bill locally with type "1" and
                    // leave the screen. Everything needed for a later resend, including the image
                    // list, must be set on the bill before it is serialized.
                    sendMessage(2021,str);
                } else {
                    sendMessage(204, checkByParam);
                }

                Looper.loop();

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("PhotoSignElectronicDetailsActivity", e.getStackTrace());
            }
        }
    };

    Runnable SiteTransportUpdate2Run = new Runnable() {//多图片上传
        @Override
        public void run() {
            try {
                Looper.prepare();

                // When uploadedType is not "1", the entry-side fields are filled here from
                // messageInfo: coordinates, updater, times, fence, the field id used as both
                // disposal field and signed fence, status 3 and userOperType "2". When it is "1",
                // the bill is sent as it already stands.
                if (!"1".equals(messageInfo.getUploadedType())) {
                    ebillElectronicBillNew.setEnterArea(StringUtils.isEmpty(messageInfo.getLongitudeAndLatitude()) ? "" : messageInfo.getLongitudeAndLatitude());// 进场坐标
                    ebillElectronicBillNew.setUpdUserId(messageInfo.getUserId());
                    ebillElectronicBillNew.setUpdUserName(messageInfo.getUserName());
                    ebillElectronicBillNew.setUpdTime(new Date());
                    ebillElectronicBillNew.setDisposalTime(new Date());
                    ebillElectronicBillNew.setFieldFence(messageInfo.getSignFence());
                    ebillElectronicBillNew.setDisposalField(messageInfo.getProjectId());// 消纳场id
                    ebillElectronicBillNew.setSignedFieldFence(messageInfo.getProjectId());// 消纳场围档签证编码
                    ebillElectronicBillNew.setSignedFieldFenceName(messageInfo.getEgnrName());// 消纳场围档签证名称
                    ebillElectronicBillNew.setStatus(3);
                    ebillElectronicBillNew.setUserOperType("2");
                    ebillVehicleImageList = EbillElectronicBillService.compressImg(imgUrlList, ebillElectronicBillNew.getEbillId(),
                            messageInfo.getUserId(), getApplicationContext());//图片压缩
                }

                // This is reached in both uploadedType branches, so an empty list is compressed
                // again even after the compression just above.
                if (ebillVehicleImageList.size() < 1) {//如果ebillVehicleImageList<1,则进行图片的重新压缩
                    ebillVehicleImageList = EbillElectronicBillService.compressImg(imgUrlList, ebillElectronicBillNew.getEbillId(),
                            messageInfo.getUserId(), getApplicationContext());
                }

                //联单中只带图片的基本信息，不带图片数据
                ebillTmpImageList.clear();
                // Builds a copy of each image with only recordId, imgType, imgName and
                // createUserId set, so the bill JSON carries the image details but not the image
                // data. The full list stays in ebillVehicleImageList for the file upload.
                for(int i=0;i<ebillVehicleImageList.size();i++){
                    EbillVehicleImage ebillVehicleImage = new EbillVehicleImage();
                    ebillVehicleImage.setRecordId(ebillVehicleImageList.get(i).getRecordId());
                    ebillVehicleImage.setImgType(ebillVehicleImageList.get(i).getImgType());
                    ebillVehicleImage.setImgName(ebillVehicleImageList.get(i).getImgName());
                    ebillVehicleImage.setCreateUserId(ebillVehicleImageList.get(i).getCreateUserId());
                    ebillTmpImageList.add(ebillVehicleImage);
                }
                // From here until a failure path resets it, the bill points at the slim copies,
                // not at the images that hold data.
                ebillElectronicBillNew.setEbillVehicleImageList(ebillTmpImageList);

                RequestUtils requestUtils = new RequestUtils();

                //上传多张图片
                ebillElectronicBillNew.setIeFlag("I");
                try {

                    String returns = requestUtils.upLoadFile(
                            ebillVehicleImageList,
                            "/ebillVehicleImage/upload");

                    if (returns.isEmpty() || "系统异常".equals(returns) || returns.contains("Bad Gateway")) {
                        // On failure the full image list, with data, is put back on the bill
                        // before serializing, so the locally saved bill keeps the pictures for a
                        // later resend.
                        ebillElectronicBillNew.setEbillVehicleImageList(ebillVehicleImageList);
                        String eebnStr = gson.toJson(ebillElectronicBillNew);
                        sendMessage(2022, eebnStr);
                        Looper.loop();
                        return;
                    }
                } catch (Exception e) {
                    Log.e("图片上传异常", e.getMessage());
                }

                // This path marks the bill "I" and adds the key with eBillXnAddKey. The
                // discharge-side runnables mark it "E" and use eBillPFAddKey.
                String checkByParam = requestUtils.requestPost("/ebillElectronicBillNew/siteTransportUpdate", gson.toJson(DESUtil.eBillXnAddKey(ebillElectronicBillNew, Log.context)));

                if(checkByParam.isEmpty() || "系统异常".equals(checkByParam) || checkByParam.contains("Bad Gateway")){
                    toast("网络异常(siteupdate),请检查网络后重新操作...");
                    ebillElectronicBillNew.setEbillVehicleImageList(ebillVehicleImageList);
                    String eebnStr = gson.toJson(ebillElectronicBillNew);
                    // Code 2022 saves the bill locally with type "2". This is the entry-side
                    // counterpart of 2021.
                    sendMessage(2022, eebnStr);
                } else {
                    sendMessage(203, checkByParam);
                }

                Looper.loop();

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("PhotoSignElectronicDetailsActivity", e.getStackTrace());
            }
        }
    };

    Runnable SiteTransportUpdatePostRun = new Runnable() {//多图片上传
        @Override
        public void run() {
            try {
                Looper.prepare();

                RequestUtils requestUtils = new RequestUtils();

                // This runnable also accepts a null image list and compresses from imgUrlList in
                // that case. The other runnables only test the size.
                if (ebillVehicleImageList == null || ebillVehicleImageList.size() < 1) {//如果ebillVehicleImageList<1,则进行图片的重新压缩
                    ebillVehicleImageList = EbillElectronicBillService.compressImg(imgUrlList, ebillElectronicBillNew.getEbillId(),
                            messageInfo.getUserId(), getApplicationContext());
                }

                //上传多张图片
                try {

                    String returns = requestUtils.upLoadFile(
                            ebillVehicleImageList,
                            "/ebillVehicleImage/upload");
                    // 判断接口返回的状态码，根据情况处理数据
                    if (returns.isEmpty() || "系统异常".equals(returns) || returns.contains("Bad Gateway")) {
                        // Here the failed upload passes an empty string, not the serialized bill,
                        // to the local-save handler.
                        sendMessage(2021, "");
                        toast("网络异常(upload),请检查网络后重新操作...");
                        Looper.loop();
                        return;
                    }

                } catch (Exception e) {
                    Log.e("图片上传异常", e.getMessage());
                }

                // When uploadedType is not "1", the discharge fields are filled by
                // setSbillElectronicBillNewField. Otherwise only the image list is replaced with
                // copies that carry no image data.
                if (!"1".equals(messageInfo.getUploadedType())) {
                    setSbillElectronicBillNewField(ebillElectronicBillNew);
                } else {
                    //联单中只带图片的基本信息，不带图片数据
                    ebillTmpImageList.clear();
                    for(int i=0;i<ebillVehicleImageList.size();i++){
                        EbillVehicleImage ebillVehicleImage = new EbillVehicleImage();
                        ebillVehicleImage.setRecordId(ebillVehicleImageList.get(i).getRecordId());
                        ebillVehicleImage.setImgType(ebillVehicleImageList.get(i).getImgType());
                        ebillVehicleImage.setImgName(ebillVehicleImageList.get(i).getImgName());
                        ebillVehicleImage.setCreateUserId(ebillVehicleImageList.get(i).getCreateUserId());
                        ebillTmpImageList.add(ebillVehicleImage);
                    }
                    ebillElectronicBillNew.setEbillVehicleImageList(ebillTmpImageList);
                }

                // "E" marks a discharge-side request. This is the same endpoint that
                // SiteTransportUpdate2Run calls with "I".
                ebillElectronicBillNew.setIeFlag("E");
                String checkByParam = requestUtils.requestPost("/ebillElectronicBillNew/siteTransportUpdate", gson.toJson(DESUtil.eBillPFAddKey(ebillElectronicBillNew, Log.context)));

                if(checkByParam.isEmpty() || "系统异常".equals(checkByParam) || checkByParam.contains("Bad Gateway")){
                    ebillElectronicBillNew.setEbillVehicleImageList(ebillVehicleImageList);
                    String eebnStr = gson.toJson(ebillElectronicBillNew);
                    sendMessage(2021, eebnStr);
                    toast("网络异常(siteupdate),请检查网络后重新操作...");
                } else {
                    sendMessage(202, checkByParam);
                }

                Looper.loop();

            } catch (Exception e) {
                Log.e("PhotoSignElectronicDetailsActivity", e.getStackTrace());
                e.printStackTrace();
            }
        }
    };

    Runnable InsertEbillElectronicBillNewPostRun = new Runnable() {//插入同时上传多图片
        @Override
        public void run() {
            try {

                Looper.prepare();

                // For uploadedType "1", the bill gets data-free image copies. For any other value,
                // the discharge fields are filled instead and the image list on the bill is left
                // as it is.
                if ("1".equals(messageInfo.getUploadedType())) {
                    if (ebillVehicleImageList.size() < 1) {//如果ebillVehicleImageList<1,则进行图片的重新压缩
                        ebillVehicleImageList = EbillElectronicBillService.compressImg(imgUrlList,ebillElectronicBillNew.getEbillId(),
                                messageInfo.getUserId(), getApplicationContext());
                    }
                    //联单中只带图片的基本信息，不带图片数据
                    ebillTmpImageList.clear();
                    for(int i=0;i<ebillVehicleImageList.size();i++){
                        EbillVehicleImage ebillVehicleImage = new EbillVehicleImage();
                        ebillVehicleImage.setRecordId(ebillVehicleImageList.get(i).getRecordId());
                        ebillVehicleImage.setImgType(ebillVehicleImageList.get(i).getImgType());
                        ebillVehicleImage.setImgName(ebillVehicleImageList.get(i).getImgName());
                        ebillVehicleImage.setCreateUserId(ebillVehicleImageList.get(i).getCreateUserId());
                        ebillTmpImageList.add(ebillVehicleImage);
                    }
                    ebillElectronicBillNew.setEbillVehicleImageList(ebillTmpImageList);
                } else {
                    if (ebillVehicleImageList.size() < 1) {//如果ebillVehicleImageList<1,则进行图片的重新压缩
                        ebillVehicleImageList = EbillElectronicBillService.compressImg(imgUrlList,ebillElectronicBillNew.getEbillId(),
                                messageInfo.getUserId(), getApplicationContext());
                    }
                    setSbillElectronicBillNewField(ebillElectronicBillNew);
                }

                RequestUtils requestUtils = new RequestUtils();

                //上传多张图片
                try {

                    String returns = requestUtils.upLoadFile(
                            ebillVehicleImageList,
                            "/ebillVehicleImage/upload");
                    // 判断接口返回的状态码，根据情况处理数据
                    if (returns.isEmpty() || "系统异常".equals(returns) || returns.contains("Bad Gateway")) {
                        // On this failure the bill is saved locally through 2021 and the thread
                        // returns before Looper.loop() is reached.
                        toast("图片上传返回异常,请重新签认...");
                        ebillElectronicBillNew.setEbillVehicleImageList(ebillVehicleImageList);
                        String eebnStr = gson.toJson(ebillElectronicBillNew);
                        sendMessage(2021, eebnStr);
                        return;
                    }

                } catch (Exception e) {
                    Log.e("图片上传异常", e.getMessage());
                }

                // The key is added with getApplicationContext() here, while the update paths pass
                // Log.context.
                String checkByParam = requestUtils.requestPost("/ebillElectronicBillNew/insertByParam", gson.toJson(DESUtil.eBillPFAddKey(ebillElectronicBillNew, getApplicationContext())));
                if(checkByParam.isEmpty() || "系统异常".equals(checkByParam) || checkByParam.contains("Bad Gateway")){
                    ebillElectronicBillNew.setEbillVehicleImageList(ebillVehicleImageList);
                    String eebnStr = gson.toJson(ebillElectronicBillNew);
                    sendMessage(2021, eebnStr);
                } else {
                    sendMessage(202, checkByParam);
                }

                Looper.loop();

            } catch (Exception e) {
                Log.e("PhotoSignElectronicDetailsActivity", e.getStackTrace());
                e.printStackTrace();
            }
        }
    };

    Runnable GetNewByVehicleNoPostRun = new Runnable() {
        @Override
        public void run() {
            try {

                Looper.prepare();

                // Without a network the request is skipped and the user is sent home with "1".
                if (!RequestUtils.isOpenNetwork(getApplicationContext())) {
                    toast("无网络连接");
                    Looper.loop();
                    goHomeActivity("1");
                } else {
                    DumpDataRequest dumpDataRequests = new DumpDataRequest();
                    dumpDataRequests.setVehicleNo(messageInfo.getCarNo());
                    String currentVehicle = gson.toJson(dumpDataRequests);
                    RequestUtils requestUtils = new RequestUtils();
                    System.out.println(currentVehicle);

                    // Looks up the newest bill by plate. A reply that is not a failure goes to
                    // case 208.
                    String newByVehicleNo = requestUtils.requestPost("/ebillElectronicBillNew/selectNewByParam", currentVehicle);

                    if(newByVehicleNo.isEmpty() || "系统异常".equals(newByVehicleNo) || newByVehicleNo.contains("Bad Gateway")){
                        toast("网络异常");
                        Looper.loop();
                        goHomeActivity("1");
                    } else {
                        sendMessage(208, newByVehicleNo);
                        Looper.loop();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("PhotoSignElectronicDetailsActivity", e.getStackTrace());
            }
        }
    };

    /**
     * Unlike SiteTransportInitPostRun, a failure here only shows a toast and stays on the screen.
     */
    Runnable SiteTransportInit2PostRun = new Runnable() {
        @Override
        public void run() {
            try {

                Looper.prepare();

                // 进行网络的监测，如果无网络连接不进行接口的请求
                if (!RequestUtils.isOpenNetwork(getApplicationContext())) {
                    toast("无网络连接");
                } else {
                    DumpDataRequest dumpDataRequests = new DumpDataRequest();
                    dumpDataRequests.setProjectId(messageInfo.getProjectId());
                    dumpDataRequests.setVehicleNo(messageInfo.getCarNo());
                    String currentVehicle = gson.toJson(dumpDataRequests);
                    RequestUtils requestUtils = new RequestUtils();

                    String siteTransportInit = requestUtils.requestPost("/ebillElectronicBillNew/siteTransportInit2", currentVehicle);
                    if(siteTransportInit.isEmpty() || "系统异常".equals(siteTransportInit) || siteTransportInit.contains("Bad Gateway")){
                        toast("网络异常");
                    }else {
                        sendMessage(211, siteTransportInit);
                    }
                }

                Looper.loop();

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("PhotoSignElectronicDetailsActivity", e.getStackTrace());
            }
        }
    };

    Runnable SiteTransportInitPostRun = new Runnable() {
        @Override
        public void run() {
            try {

                Looper.prepare();

                // 进行网络的监测，如果无网络连接不进行接口的请求
                if (!RequestUtils.isOpenNetwork(getApplicationContext())) {
                    toast("无网络连接(site)，请检查网络后重新操作...");
                    Looper.loop();
                    goHomeActivity("1");
                } else {
                    DumpDataRequest dumpDataRequests = new DumpDataRequest();
                    dumpDataRequests.setProjectId(messageInfo.getProjectId());
                    dumpDataRequests.setVehicleNo(messageInfo.getCarNo());
                    String currentVehicle = gson.toJson(dumpDataRequests);
                    RequestUtils requestUtils = new RequestUtils();

                    String siteTransportInit = requestUtils.requestPost("/ebillElectronicBillNew/siteTransportInit", currentVehicle);

                    if(siteTransportInit.isEmpty() || "系统异常".equals(siteTransportInit) || siteTransportInit.contains("Bad Gateway")){
                        toast("网络异常(site),请检查网络后重新操作...");
                        Looper.loop();
                        goHomeActivity("1");
                    } else {
                        sendMessage(211, siteTransportInit);
                        Looper.loop();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("PhotoSignElectronicDetailsActivity", e.getStackTrace());
            }
        }
    };

    /**
     * The request key depends on the mode. CONSUMEORDISCHARGE_2 sends projectId to getByProjectId,
     * and all other modes send fieldId to getByFieldId. Either reply goes to case 201.
     */
    Runnable DumpDataRequestPostRun = new Runnable() {
        @Override
        public void run() {
            try {

                Looper.prepare();

                // 进行网络的监测，如果无网络连接不进行接口的请求
                if (!RequestUtils.isOpenNetwork(getApplicationContext())) {
                    toast("无网络连接，请检查网络后重新操作...");
                    Looper.loop();
                    goHomeActivity("1");
                } else {
                    DumpDataRequest dumpDataRequests = new DumpDataRequest();
                    // messageInfo.getConsumeOrDischarge() must not be null here, since equals is
                    // called on it.
                    if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)){
                        dumpDataRequests.setProjectId(messageInfo.getProjectId());
                    }else{
                        dumpDataRequests.setFieldId(messageInfo.getFieldId());
                    }
                    dumpDataRequests.setVehicleNo(messageInfo.getCarNo());
                    String currentVehicle = gson.toJson(dumpDataRequests);
                    RequestUtils requestUtils = new RequestUtils();

                    String siteTransportInit = "";
                    if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)){
                        siteTransportInit = requestUtils.requestPost("/ebillDumpApplyForm/getByProjectId", currentVehicle);
                    }else{
                        siteTransportInit = requestUtils.requestPost("/ebillDumpApplyForm/getByFieldId", currentVehicle);
                    }
                    if(siteTransportInit.isEmpty() || "系统异常".equals(siteTransportInit) || siteTransportInit.contains("Bad Gateway")){
                        toast("网络异常,请检查网络后重新操作...");
                        Looper.loop();
                        goHomeActivity("1");
                    } else {
                        sendMessage(201, siteTransportInit);
                        Looper.loop();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("PhotoSignElectronicDetailsActivity", e.getStackTrace());
            }
        }
    };
    private List<EbillDisposalField> ebillDisposalFieldListNew = null;
    private List<EbillEngineeringInfo> ebillEngineeringInfoListNew = null;

    //更新UI操作,这里只处理简单的数据显示,对于复杂的加载在子线程中完成.
    private Handler handler = new Handler(){

        //接收耗时操作发来的更新ui消息,进行处理
        @Override
        public void handleMessage(Message msg) {
            // This Handler is created with the no-argument constructor, so it binds to the Looper
            // of the thread that builds the activity. Every case below therefore runs on that
            // thread and may touch views. The worker runnables only reach it through sendMessage.
            super.handleMessage(msg);
            // Codes in use. 0 closes the bubble tip. 201 and 211 load a bill. 202, 203 and 205
            // handle save results. 204 handles the open-bill check. 206 receives images. 207
            // handles a plate change. 208 handles the lookup by plate. 2021 and 2022 save the bill
            // locally.
            switch (msg.what) {
                case 0:
                    if (bubbleTipsPop != null) {
                        bubbleTipsPop.dismiss();
                    }
                    break;
                case 204: // 排放端检查联单信息
                    clearLoading();
                    String checkByParam = (String) msg.obj;
                    try {
                        JSONObject jsonArrayCheckByParam = new JSONObject(checkByParam);
                        // bResult must be a JSON boolean under "data". A value of any other type
                        // throws ClassCastException, and only JSONException is caught below.
                        Boolean bResult = (Boolean) jsonArrayCheckByParam.getJSONObject("data").get("bResult");
                        Log.d("d", "==========排放端检查联单信息=================" + jsonArrayCheckByParam);
                        if (bResult) {// 存在未完结的联单信息，生成弹窗进行询问
                            // The wording asks about leaving the site again only when the
                            // site-transfer preference is on and the button type is 1. Otherwise
                            // it asks about creating the bill.
                            String message = preference.getBoolean("site_Transfer_status", false) && nButtonType.equals(1) ? messageInfo.getCarNo()+"存在尚未完结的联单，是否确认生成新的联单，重新出场？" : messageInfo.getCarNo()+"存在尚未完结的联单，是否确认生成？";
                            dialogShow(PhotoSignElectronicDetailsActivity.this, message, 1);
                            photosign_details_upload.setEnabled(true);
                        } else {// 生成新的联单
                            // cancelUploadFlag is set to 1 on this path and on the network-failure
                            // path in CheckByParamPostRun.
                            cancelUploadFlag = 1;
                            // The same two conditions pick the path. The update path posts to
                            // siteTransportUpdate, and all other cases insert a new bill.
                            if (preference.getBoolean("site_Transfer_status", false) && nButtonType.equals(1)) {
                                new Thread(SiteTransportUpdatePostRun).start();
                            } else {
                                new Thread(InsertEbillElectronicBillNewPostRun).start();

                                // This sleep blocks the UI thread for 300 ms. The insert thread is
                                // not joined, so nothing but this delay orders the operation-node
                                // record after the insert.
                                try {
                                    Thread.currentThread();
                                    Thread.sleep(300);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // 记录节点 -签证上传操作成功
                                EbillOprateNodeNew ebillOprateNodeNew = EbillOprateNodeNewService.addEbillOprateNodeNew(ebillElectronicBillNew.getEbillId(),
                                        ebillElectronicBillNew.getVehicleNo(), 1, 0, "车辆排放签证", messageInfo);
                                addOprateNodeNew(ebillOprateNodeNew);
                            }
                            // The success toast and the navigation do not wait for either worker
                            // thread. Their result arrives later as 202 or 2021.
                            toast("操作成功");
                            goHomeActivity("1");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("PhotoSignElectronicDetailsActivity", e.getStackTrace());
                    }

                    break;
                case 201://获取车辆联单详情消纳场返回信息
                    String siteTransportInit = (String) msg.obj;
                    try {
                        JSONObject jsonArraySiteTransport = new JSONObject(siteTransportInit);
                        String data = jsonArraySiteTransport.get("data").toString();
                        Log.d("d", "==========获取车辆联单详情消纳场==================" + data);
                        // In mode CONSUMEORDISCHARGE_2, the result feeds initDumpDataResult. In
                        // any other mode, the bill inside the result replaces the current one and
                        // is shown read-only with one image.
                        if (!StringUtils.isEmpty(data)) {
                            DumpDataResult result = (DumpDataResult) gson.fromJson(
                                    data, DumpDataResult.class);

                            if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)) {
                                initDumpDataResult(result, 0);

                                compressImage(carnoImageURL);
                            } else {
                                ebillElectronicBillNew = result.getEbillElectronicBillNew();

                                layImageContainer.setTotalImageQuantity(1);// 图片限定上限数
                                compressImage(carnoImageURL);

                                // 按钮的显示
                                upd_carno.setVisibility(View.GONE);
                                // The signed fence id comes from messageInfo.getFieldId() here.
                                // The entry-side update runnable uses getProjectId() for the same
                                // field.
                                ebillElectronicBillNew.setSignedFieldFence(messageInfo.getFieldId());
                                ebillElectronicBillNew.setSignedFieldFenceName(messageInfo.getEgnrName());
                                // When StringUtils treats the status as empty, the engineering
                                // list is taken from the result and the passive-absorption view is
                                // shown. Otherwise status 1 and 3 choose the status badge.
                                if (!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())) {
                                    ebillEngineeringInfoList = result.getEngineeringInfoList();
                                    xnDetailsPassiveAbsorptionView(ebillElectronicBillNew);
                                } else {
                                    // 实际消纳场字段文本展示
                                    if (ebillElectronicBillNew.getStatus() == 1) {// 消纳场未进场状态
                                        PlanDeclareConsumeShowHide(true);
                                        electronic_status.setVisibility(View.VISIBLE);
                                        details_confirm.setText("联单确认");
                                        electronic_status.setText("已出场");
                                        electronic_status.setBackgroundResource(R.drawable.electroniclist_ycclist_bg);// 设置背景色
                                        electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_F29858));
                                    } else if (ebillElectronicBillNew.getStatus() == 3) {// 已完结
                                        PlanDeclareConsumeShowHide(false);
                                        electronic_status.setVisibility(View.VISIBLE);
                                        String display = checkAbnormalDisplay(ebillElectronicBillNew.getExceptType());
                                        // A non-null text from checkAbnormalDisplay turns a
                                        // finished bill into the red "异常" badge with that text
                                        // shown. A null text shows the green "已完结" badge.
                                        if (display != null) {
                                            electronic_status.setText("异常");
                                            electronic_status.setBackgroundResource(R.drawable.electroniclist_yclist_bg);// 设置背景色
                                            electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_status_FA5151));
                                            electronic_status_bill_detail.setText(display);
                                            electronic_status_bill_detail.setTextColor(0xFFFA5151);
                                            electronic_status_bill_detail.setVisibility(View.VISIBLE);
                                        } else {
                                            electronic_status.setText("已完结");
                                            electronic_status.setBackgroundResource(R.drawable.electroniclist_ywjlist_bg);// 设置背景色
                                            electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_07C160));
                                            electronic_status_bill_detail.setVisibility(View.GONE);
                                        }
                                    }
                                    xnDetailsInitview(ebillElectronicBillNew);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("PhotoSignElectronicDetailsActivity", e.getStackTrace());
                    }
                    // Unlike the other cases, loading is cleared only after parsing, so it is also
                    // cleared after a JSON error.
                    clearLoading();
                    break;
                case 202://保存联单信息返回
                    clearLoading();
                    String siteTransportUpdate = (String) msg.obj;
                    try {
                        JSONObject jsonSiteTransportUpdate = new JSONObject(siteTransportUpdate);

                        // "success" must be a JSON boolean. Any other type fails the cast.
                        Boolean success = (boolean) jsonSiteTransportUpdate.get("success");
                        Log.d("d", "==========保存联单信息=================" + jsonSiteTransportUpdate);
                        if (success) {
                            deleteLocalDB(ebillElectronicBillNew.getEbillId());//删除本地数据
                            deleteLocalImg();//删除本地图片
                        } else {
                            // A duplicate-submission reply is treated like success: the local
                            // record and images are deleted, so the saved bill is not sent again.
                            if ("数据已存在请勿重复提交".equals(jsonSiteTransportUpdate.get("showMsg").toString())) {
                                // 删除本地数据
                                deleteLocalDB(ebillElectronicBillNew.getEbillId());
                                // 删除本地图片
                                deleteLocalImg();
                            } else if ("非法参数！请重新登录！".equals(jsonSiteTransportUpdate.get("showMsg").toString())) {
                                // This reply text sends the user to the login screen. It is
                                // compared exactly, including the full-width "！".
                                LongToast("非法参数！请重新登录");
                                startActivity(new Intent(PhotoSignElectronicDetailsActivity.this, LoginActivity.class));
                            } else {
                                LongToast(jsonSiteTransportUpdate.get("showMsg").toString());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("PhotoSignElectronicDetailsActivity", e.getStackTrace());
                    }
                    break;
                case 203://消纳入场业务信息录入
                    clearLoading();
                    String siteupdate = (String) msg.obj;
                    try {
                        JSONObject jsonArraySiteTransport = new JSONObject(siteupdate);
                        Boolean success = (boolean) jsonArraySiteTransport.get("success");
                        Log.d("d", "==========消纳端修改联单信息=================" + jsonArraySiteTransport);
                        // On success the local copy is deleted. Failures other than the re-login
                        // text are dropped without a message, unlike case 202.
                        if (success) {
                            deleteLocalDB(ebillElectronicBillNew.getEbillId());//删除本地数据
                            deleteLocalImg();//删除本地图片
                        } else {
                            if ("非法参数！请重新登录！".equals(jsonArraySiteTransport.get("showMsg").toString())) {
                                LongToast("非法参数！请重新登录");
                                startActivity(new Intent(PhotoSignElectronicDetailsActivity.this, LoginActivity.class));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("PhotoSignElectronicDetailsActivity", e.getStackTrace());
                    }
                    break;
                case 205://排放端修改联单信息返回
                    clearLoading();
                    String siteTransportUpdate2 = (String) msg.obj;
                    try {
                        JSONObject jsonArraySiteTransportUpdate2 = new JSONObject(siteTransportUpdate2);

                        Boolean success = (boolean) jsonArraySiteTransportUpdate2.get("success");
                        Log.d("d", "==========排放端修改联单信息=================" + jsonArraySiteTransportUpdate2);
                        // On success the tab type is set to "2" before navigating. The local-save
                        // cases set it to "1".
                        if (success) {
                            messageInfo.setElectronicTabType("2");
                            goHomeActivity("2");
                        } else {
                            if ("非法参数！请重新登录！".equals(jsonArraySiteTransportUpdate2.get("showMsg").toString())) {
                                LongToast("非法参数！请重新登录");
                                startActivity(new Intent(PhotoSignElectronicDetailsActivity.this, LoginActivity.class));
                            } else {
                                toast(jsonArraySiteTransportUpdate2.get("showMsg").toString());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("PhotoSignElectronicDetailsActivity", e.getStackTrace());
                    }
                    break;
                case 208: // 交警端查询联单返回信息
                    clearLoading();
                    String GetByVehicleNo = (String) msg.obj;
                    Log.d("d", "==========交警端查询联单返回信息=================" + GetByVehicleNo);

                    try {
                        JSONObject jsonArray = new JSONObject(GetByVehicleNo);
                        // This looks for "data" anywhere in the serialized reply, not only as a
                        // key. A reply with the text only in a value passes this test, and
                        // getString then throws JSONException.
                        if (jsonArray.toString().indexOf("data") >= 0) {
                            String GetByVehicleNo2 = jsonArray.getString("data");
                            // getString returns the text "null" for a JSON null, so both "null"
                            // and empty mean that no bill exists for this plate.
                            if (!"null".equals(GetByVehicleNo2) && !StringUtils.isEmpty(GetByVehicleNo2)) {
                                ebillElectronicBillNew = (EbillElectronicBillNew) gson.fromJson(GetByVehicleNo2, EbillElectronicBillNew.class);

                                layImageContainer.setTotalImageQuantity(1);// 图片限定上限数

                                compressImage(carnoImageURL);

                                // 按钮的显示
                                upd_carno.setVisibility(View.GONE);
                                if (ebillElectronicBillNew.getStatus() == 1) {// 消纳场未进场状态
                                    PlanDeclareConsumeShowHide(true);
                                    electronic_status.setVisibility(View.VISIBLE);
                                    electronic_status.setText("已出场");
                                    electronic_status.setBackgroundResource(R.drawable.electroniclist_ycclist_bg);// 设置背景色
                                    electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_F29858));
                                } else if (ebillElectronicBillNew.getStatus() == 3) {// 已完结
                                    PlanDeclareConsumeShowHide(false);
                                    electronic_status.setVisibility(View.VISIBLE);
                                    String display = checkAbnormalDisplay(ebillElectronicBillNew.getExceptType());
                                    if (display != null) {
                                        electronic_status.setText("异常");
                                        electronic_status.setBackgroundResource(R.drawable.electroniclist_yclist_bg);// 设置背景色
                                        electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_status_FA5151));
                                        electronic_status_bill_detail.setText(display);
                                        electronic_status_bill_detail.setTextColor(0xFFFA5151);
                                        electronic_status_bill_detail.setVisibility(View.VISIBLE);
                                    } else {
                                        electronic_status.setText("已完结");
                                        electronic_status.setBackgroundResource(R.drawable.electroniclist_ywjlist_bg);// 设置背景色
                                        electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_07C160));
                                        electronic_status_bill_detail.setVisibility(View.GONE);
                                    }
                                }

                                // 字段内容的显示
                                construction_unit.setText(StringUtils.isEmpty(messageInfo.getCstrUnit()) ? "" : messageInfo.getCstrUnit());
                                project_name.setText(ebillElectronicBillNew.getConstructSiteName());
                                xnDetailsInitview(ebillElectronicBillNew);
                                if (ebillElectronicBillNew.getOutTime() != null)
                                    project_address.setText(format.format(ebillElectronicBillNew.getOutTime()));
                                else
                                    project_address.setText("---");
                                if (ebillElectronicBillNew.getDisposalTime() != null)
                                    enclosure_name.setText(format.format(ebillElectronicBillNew.getDisposalTime()));
                                else
                                    enclosure_name.setText("---");
                            } else {
                                // No bill for this plate: the dialog is shown with type 0, while
                                // the open-bill prompt in case 204 uses type 1.
                                String text = messageInfo.getCarNo() + "未有生成联单信息.";
                                dialogShow(PhotoSignElectronicDetailsActivity.this, text, 0);
                            }
                        } else {
                            String text = messageInfo.getCarNo() + "未有生成联单信息.";
                            dialogShow(PhotoSignElectronicDetailsActivity.this, text, 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("PhotoSignElectronicDetailsActivity", e.getStackTrace());
                    }

                    break;
                case 206:
                    ebillVehicleImageList = (List<EbillVehicleImage>) msg.obj;
                    layImageContainer.setTotalImageQuantity(1);// 图片限定上限数
                    System.out.println("ebillVehicleImageList=============" + ebillVehicleImageList.size());
                    // The container is made visible only when at least one image arrived. Its
                    // limit is set to 1 either way.
                    if (ebillVehicleImageList.size() > 0) {
                        layImageContainer.setVisibility(View.VISIBLE);

                        for (int i = 0; i < ebillVehicleImageList.size(); i++) {
                            EbillVehicleImage ebillVehicleImage = ebillVehicleImageList.get(i);
                            // Images of type 3 are kept in the list but are not displayed here.
                            if(ebillVehicleImage.getImgType() != 3){
                                compressImageData(ebillVehicleImage.getImgData());
                            }
                        }
                    }
                    break;
                case 2021:// 请求失败，联单保存至本地
                    String localBill = (String) msg.obj;
                    // The second argument tells the two local-save kinds apart: "1" here for the
                    // discharge side, "2" in case 2022.
                    insertLocalDB(localBill, "1");
                    messageInfo.setElectronicTabType("1");
                    clearLoading();
                    goHomeActivity("2");
                    break;
                case 2022:// 消纳端请求失败，联单保存至本地
                    String localBill2 = (String) msg.obj;
                    insertLocalDB(localBill2, "2");
                    messageInfo.setElectronicTabType("1");
                    clearLoading();
                    goHomeActivity("2");
                    break;
                case 207:// 车牌修改车辆联单信息
                    clearLoading();
                    String updCarNo = (String) msg.obj;
                    try {
                        JSONObject jsonUpdCarNo = new JSONObject(updCarNo);
                        String data = jsonUpdCarNo.get("data").toString();
                        Log.d("d", "==========排放端修改车牌返回信息=================" + jsonUpdCarNo);
                        if (!StringUtils.isEmpty(data)) {
                            DumpDataResult result = (DumpDataResult) gson.fromJson(
                                    data, DumpDataResult.class);
                            initDumpDataResult(result, 1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("PhotoSignElectronicDetailsActivity", e.getStackTrace());
                    }
                    break;
                case 211:// 消纳端签证返回信息
                    clearLoading();
                    String siteTransportInit1 = (String) msg.obj;
                    try {
                        JSONObject jsonArraySiteTransport1 = new JSONObject(siteTransportInit1);
                        String data = jsonArraySiteTransport1.get("data").toString();
                        Log.d("d", "==========获取场内转运车辆联单详情消纳场==================" + data);
                        if (!StringUtils.isEmpty(data)) {
                            DumpDataResult result = (DumpDataResult) gson.fromJson(
                                    data, DumpDataResult.class);

                            // siteTransfer 0 means this vehicle does not take the in-site transfer
                            // path. The current bill is cleared and the declaration form is
                            // rebuilt from the result.
                            if (result.getSiteTransfer() == 0) {
                                nTransferStatus = 0;
                                ebillElectronicBillNew = null;
                                if (nInitPost.equals(2)) {
                                    layout_enclosure_name.setVisibility(View.VISIBLE);// 实际消纳场围档编码
                                    linear_wastetype1.setVisibility(View.VISIBLE);// 市政救助费 应收费
                                    linear_wastetype0.setVisibility(View.GONE); // 财政救助费 应收费
                                    layout_actualabsorptionfield.setVisibility(View.GONE);// 否则 隐藏
                                    // 文本内容的隐藏展示
                                    enclosure_name.setVisibility(View.VISIBLE);// 消纳场围挡编码名称  消纳方
                                    loading_capacity.setEnabled(true);// 输入框的状态设置-可操作
                                    // 申报消纳消纳场地
                                    PlanDeclareConsumeShowHide(true); //Boolean flag true:申报消纳 false：实际消纳
                                    declare_consume.setEnabled(true);
                                    // 消纳场状态隐藏
                                    electronic_status.setVisibility(View.GONE);
                                }
                                initDumpDataResult(result, 0);

                                // When the button type is 1 or 3, the plate image is not
                                // compressed on this path.
                                if (!nButtonType.equals(1) && !nButtonType.equals(3)) {
                                    compressImage(carnoImageURL);
                                }
                            } else {
                                // siteTransfer other than 0 takes the bill from the result and
                                // keeps the transfer status at 1 for later checks.
                                nTransferStatus = 1;
                                ebillElectronicBillNew = result.getEbillElectronicBillNew();

                                layImageContainer.setTotalImageQuantity(1);// 图片限定上限数

                                compressImage(carnoImageURL);

                                // 按钮的显示
                                upd_carno.setVisibility(View.GONE);
                                // 始终显示联单确认
                                details_confirm.setText("联单确认");
                                // The load amount is read from the input box. The text must parse
                                // as a float, so an empty box throws NumberFormatException here.
                                ebillElectronicBillNew.setLoadAmount(Float.parseFloat(loading_capacity.getText().toString()));// 装载量
                                ebillElectronicBillNew.setSignedFieldFence(messageInfo.getFieldId());// 消纳场id
                                ebillElectronicBillNew.setSignedFieldFenceName(messageInfo.getEgnrName());// 消纳场名称
                                // 获取联单类型
                                dumpType = ebillElectronicBillNew.getDumpType();
                                // dumpType and dumpTypeStatus are taken from the bill before the
                                // nInitPost 1 layout shows the dump type.
                                dumpTypeStatus = ebillElectronicBillNew.getDumpTypeStatus();

                                // nInitPost 1 locks the form to the actual-absorption view.
                                // nInitPost 2 keeps it editable as a declaration. Any other value
                                // leaves the layout unchanged.
                                if (nInitPost.equals(1)) {
                                    layout_enclosure_name.setVisibility(View.GONE);// 实际消纳场围档编码
                                    layout_actualabsorptionfield.setVisibility(View.VISIBLE);// 实际消纳场
                                    // 文本内容的显示
                                    enclosure_name.setVisibility(View.GONE);
                                    // 输入框的状态设置
                                    loading_capacity.setEnabled(false);// 输入框的状态设置-不可操作
                                    // 申报消纳消纳场地
                                    PlanDeclareConsumeShowHide(false); //Boolean flag true:申报消纳 false：实际消纳
                                    declare_consume.setEnabled(false);
                                    // 消纳类型显示
                                    DumpTypeShowSiger();
                                } else if (nInitPost.equals(2)) {
                                    layout_enclosure_name.setVisibility(View.VISIBLE);// 实际消纳场围档编码
                                    linear_wastetype1.setVisibility(View.VISIBLE);// 市政救助费 应收费
                                    linear_wastetype0.setVisibility(View.GONE); // 财政救助费 应收费
                                    layout_actualabsorptionfield.setVisibility(View.GONE);// 否则 隐藏
                                    // 文本内容的隐藏展示
                                    enclosure_name.setVisibility(View.VISIBLE);
                                    // 输入框的状态设置
                                    loading_capacity.setEnabled(true);// 输入框的状态设置-可操作
                                    // 申报消纳消纳场地
                                    PlanDeclareConsumeShowHide(true); //Boolean flag true:申报消纳 false：实际消纳
                                    declare_consume.setEnabled(true);
                                }

                                // 实际消纳场字段文本展示
                                if (!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())) {
                                    xnDetailsPassiveAbsorptionView(ebillElectronicBillNew);
                                } else {
                                    // 实际消纳场字段文本展示
                                    if (ebillElectronicBillNew.getStatus() == 1) {// 消纳场未进场状态
                                        // With nInitPost 1, the declaration rows stay hidden even
                                        // for a bill that has left its site.
                                        if (!nInitPost.equals(1))
                                            PlanDeclareConsumeShowHide(true);
                                        electronic_status.setVisibility(View.VISIBLE);
                                        electronic_status.setText("已出场");
                                        electronic_status.setBackgroundResource(R.drawable.electroniclist_ycclist_bg);// 设置背景色
                                        electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_F29858));
                                    }
                                    // 字段内容的显示
                                    xnDetailsInitview(ebillElectronicBillNew);
                                }

                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("PhotoSignElectronicDetailsActivity", e.getStackTrace());
                    }
                // Case 211 has no break and ends here, where the default only breaks.
                default:
                    break;
            }
        }
    };
    // //////////////////////////////////////////Save&Update///////////////////////////

    private EbillElectronicBillNew ebillElectronicBillNew = null;
    private List<EbillEngineeringInfo> ebillEngineeringInfoList;
    private int compressImage;
    private Integer dumpType;
    private TextWatcher loadingCapacityTextWatcher;

    public PhotoSignElectronicDetailsActivity() {
        // This watcher is built in the constructor. It only reads loading_capacity when text
        // changes, so it can exist before the views are bound.
        loadingCapacityTextWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("TAG","beforeTextChanged--------------->");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input rules, worked through. "05" becomes "0", because a leading zero may only
                // be followed by ".". ".5" becomes "0.". "12.34" is cut to "12.3". Any value of 14
                // or more becomes "13.9". Each rule that rewrites the text returns at once, except
                // the decimal cut, which falls through so the range check runs on the shortened
                // text.
                Log.d("TAG","onTextChanged--------------->");
                // 限制输入格式：小数点后只能输入一位，最大值13.9

                if (s.toString().startsWith("0") && s.toString().trim().length() > 1
                        && !s.toString().substring(1, 2).equals(".")) {
                    //删除多余输入的字（不会显示出来）
                    loading_capacity.setText(s.subSequence(0, 1));
                    // Keeps only the "0" and puts the cursor after it. "0." and "0.5" pass,
                    // because their second character is ".".
                    loading_capacity.setSelection(1);
                    return;
                }

                //判空需要,首位若为"."，变为"0."
                if (s.toString().startsWith(".")) {
                    // A leading "." is turned into "0." so that the number parsed further down
                    // always has a digit before the point.
                    loading_capacity.setText("0.");
                    loading_capacity.setSelection(2);
                    return;
                }

                //小数点后超过一位时截断
                if (s.toString().contains(".")&&(s.length()-1-s.toString().indexOf("."))>1){
                    // Keeps everything up to the first "." plus one more character. For "12.34",
                    // indexOf(".") is 2, so this is subSequence(0, 4), giving "12.3".
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 1+1);
                    loading_capacity.setText(s);
                    loading_capacity.setSelection(s.length());
                }

                if(s.length()>0){
                    if (Float.parseFloat(s.toString())<0) {
                        loading_capacity.setText("0");
                    }
                    // The upper bound is exclusive at 14, so 13.9 is the largest value that
                    // survives. Both range checks parse the text as a float and only run when it
                    // is not empty.
                    if (Float.parseFloat(s.toString())>=14f) {
                        loading_capacity.setText("13.9");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("TAG","afterTextChanged--------------->");
            }
        };
    }

}
