package com.torvaren.signatureapp.sz.activity.photosign;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.HomeActivity;
import com.torvaren.signatureapp.sz.LoginActivity;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.sz.adapter.CancelReasonListAdapter;
import com.torvaren.signatureapp.sz.adapter.ConsumptionEngrListAdapter;
import com.torvaren.signatureapp.sz.adapter.ConsumptionListAdapter;
import com.torvaren.signatureapp.sz.adapter.ImageEditContainer;
import com.torvaren.signatureapp.sz.adapter.LicensePlateView;
import com.torvaren.signatureapp.sz.databaseHelper.Signature;
import com.torvaren.signatureapp.sz.databaseHelper.SignatureDao;
import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.model.ImageItem;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.sz.model.RemoteImageItem;
import com.torvaren.signatureapp.sz.model.userinfo.DumpDataRequest;
import com.torvaren.signatureapp.sz.model.userinfo.DumpDataResult;
import com.torvaren.signatureapp.sz.model.userinfo.EbillDisposalField;
import com.torvaren.signatureapp.sz.model.userinfo.EbillElectronicBillNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillEngineeringInfo;
import com.torvaren.signatureapp.sz.model.userinfo.EbillOprateNodeNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillVehicleImage;
import com.torvaren.signatureapp.sz.service.EbillElectronicBillService;
import com.torvaren.signatureapp.sz.service.EbillOprateNodeNewService;
import com.torvaren.signatureapp.sz.thread.AutoUploadVehicleThread;
import com.torvaren.signatureapp.sz.thread.EbillElectronicBillNewThread;
import com.torvaren.signatureapp.sz.thread.EbillXnThread;
import com.torvaren.signatureapp.sz.thread.ObsServiceThread;
import com.torvaren.signatureapp.sz.thread.OprateNodeThread;
import com.torvaren.signatureapp.gd.utils.CommonUtil;
import com.torvaren.signatureapp.sz.util.Constants;
import com.torvaren.signatureapp.sz.util.DESUtil;
import com.torvaren.signatureapp.gd.utils.DataHolder;
import com.torvaren.signatureapp.gd.utils.FilePathUtils;
import com.torvaren.signatureapp.sz.util.RequestUtils;
import com.torvaren.signatureapp.gd.utils.SelectPicturePopupWindowUtils;
import com.torvaren.signatureapp.gd.utils.StringUtils;
import com.torvaren.signatureapp.gd.utils.dialogUtil;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import rx.functions.Action1;
import uk.co.senab.photoview.PhotoView;

/**
 * The activity is its own click listener and its own listener for image container events, so both
 * sets of callbacks are implemented here.
 *
 * Screen for viewing, signing and uploading one electronic bill for a vehicle. Network work runs
 * on plain threads, and results come back to the UI as numbered Handler messages. When a request
 * fails, the bill is saved locally and the screen returns home.
 *
 * Details screen for a photo-signed electronic bill. One click handler routes each button
 * according to messageInfo's consume-or-discharge, uploaded and details types.
 *
 * Detail screen for a photo-signed electronic bill. It fills the bill from the dump data, manages
 * captured and remote images, and saves the bill to the local database for background upload.
 */
public class PhotoSignElectronicDetailsActivity extends AppCompatActivity implements View.OnClickListener, ImageEditContainer.ImageEditContainerListener {
    /**
     * initView looks these labels up once, and their captions are retitled per
     * consume-or-discharge mode. The same TextView can therefore show project details on one side
     * and disposal-site details on the other. For example, project_address holds the exit time in
     * the CONSUMEORDISCHARGE_33 layout.
     */
    private TextView project_name, project_name_info;
    private TextView project_address, project_address_info;
    private TextView construction_unit, construction_unit_info;
    private TextView dischargeEngineering_name;
    private LinearLayout soil_exception_details_upload_line;
    private LinearLayout layout_actualabsorptionfield;
    private ImageView photosignelectronic_details_back;
    private ImageView img_secondary_modification;
    private TextView electronic_status_bill_detail;
    private TextView electronic_status, electronic_status_detail;
    private LinearLayout linear_photosign_details_site_transfer;
    /**
     * The texts of photosign_details_cancel and photosign_details_upload are rewritten by initData
     * and detailsStatusInit, for example to modify, upload or view track. onClick does not look at
     * the text. It routes on messageInfo's flags, so a new label needs a matching branch there.
     */
    private Button photosign_details_cancel, photosign_details_upload, site_transfer_out_btn, site_transfer_inner_btn, soil_exception_upload_btn;
    private ScrollView scrollView_details;
    /**
     * 进度条显示
     */
    private LoadingDialog dialogShow;
    /**
     * Date fields are written and read only with this pattern. It keeps whole seconds, so
     * milliseconds are lost on a round trip, and a date string in any other pattern fails to
     * parse.
     *
     * This is the same pattern as format below, so dates in JSON and dates on screen are written
     * alike.
     *
     * Dates in request JSON are written in this pattern, e.g. 2020-01-31 08:05:00.
     *
     * Date fields such as updTime are serialised in this pattern, for example "2000-01-02
     * 03:04:05".
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    /**
     * Created in onCreate before any worker can post a local save. insertLocalDB and deleteLocalDB
     * use it to keep at most one stored row per ebillId.
     */
    private SignatureDao signatureDao;
    /**
     * The bill under edit. It may arrive in the intent extras, be replaced in handler cases 201,
     * 208 and 211, or be created empty in initDumpDataResult when still null. Worker Runnables
     * mutate and serialise this same object.
     */
    private EbillElectronicBillNew ebillElectronicBillNew;
    private static final String TAG = "PhotoSignElectronicDetailsActivity";
    /**
     * Selected waste type. Per DumpTypeShow, 1 to 5 stand for the five waste buttons. It is set by
     * the button handlers, initDumpDataResult, xnDetailsInitview and
     * xnDetailsPassiveAbsorptionView, and checkInput rejects the form while it is empty.
     */
    private Integer dumpType;

    //压缩中的图片计数
    private int compressImage;
    /**
     * Name of the private SharedPreferences file. The keys read here are the default waste type
     * name, the default planned disposal field name and the boolean site_Transfer_status, which
     * switches on the in-site transfer flow.
     */
    private static String configPath = "appSetting";
    private SharedPreferences preference;
    /**
     * Image strip for the plate photos. This activity registers itself as its listener, so taps on
     * the add button and on existing items arrive in doAddImage, doEditLocalImage and
     * doEditRemoteImage.
     */
    private ImageEditContainer layImageContainer;
    /**
     * Counts images added through compressImage over the screen's life. For a new bill
     * (detailsType "0") the first one added cannot be deleted, and every later one can.
     */
    private int imageNumber;
    /**
     * Read from the "messageInfo" extra. Nearly every method reads it without a null check, so
     * onCreate fails at getDetailsType if the extra is absent.
     */
    private MessageInfo messageInfo;
    private ListView cancelreasonlist_view;
    /**
     * Rebuilt each time a cancel dialog opens. Its getClearSelection returns -1 until a reason row
     * is tapped, and the confirm handlers rely on that value.
     */
    private CancelReasonListAdapter cancelReasonListAdapter;
    /**
     * This is static, so one popup reference is shared by every instance of this activity and
     * outlives any single one. Opening it from a new instance replaces the reference left by an
     * earlier instance. The same applies to the other static popups below.
     *
     * These popups are static, so they are shared by every instance of this activity, and a
     * dismiss from one instance closes the window opened by another.
     *
     * Static, so it is shared by every instance of this activity. Both selection dialogs write to
     * this one field, so only the most recently opened popup can be reached through it.
     */
    private static PopupWindow selectConsumptionFieldPop;
    /**
     * Right-arrow drawable shared by PlanDeclareConsumeShowHide and DischargeEngineeringShowHide.
     * Both set its bounds before attaching it, because setCompoundDrawables draws nothing for a
     * drawable without bounds.
     */
    private Drawable mNavup;
    /**
     * The click handlers map these buttons to dumpType values: engineering_residue_btn 1,
     * engineering_mud_btn 2, construction_waste_btn 3, demolition_waste_btn 4 and
     * decoration_waste_btn 5.
     */
    private Button construction_waste_btn, demolition_waste_btn, decoration_waste_btn, engineering_mud_btn, engineering_residue_btn;
    /**
     * Two alternative waste-type rows. DumpTypeShowSiger shows row 0 with the plain name and hides
     * row 1. The site-transfer branches do the reverse to show the selectable buttons again.
     */
    private LinearLayout linear_wastetype0, linear_wastetype1;
    private TextView wastetype_name;
    private TextView details_confirm;
    /**
     * Load amount box, normalised by loadingCapacityTextWatcher. Its text is parsed with
     * Float.parseFloat in several places. Some callers check for empty text first and some do not,
     * so those others rely on checkInput having rejected an empty box earlier.
     */
    private EditText loading_capacity;
    /**
     * Search box of whichever selection popup was opened last. Both selection TextWatchers read
     * this field rather than the EditText they are attached to.
     */
    private EditText dialog_hint_text;
    //标记取消原因上传1：筛运初次上传，2：取消上传
    private int cancelUploadFlag;
    /**
     * Defaults read from preferences in onCreate. gpChildName1 is a waste type name turned into
     * dumpTypeSign, and gpChildName2 is compared with disposal field names in initDumpDataResult
     * to preselect one.
     */
    private String gpChildName1;
    private String gpChildName2;
    /**
     * Assigned in the constructor and attached in onCreate, once loading_capacity has been looked
     * up.
     */
    private TextWatcher loadingCapacityTextWatcher;
    private ListView consumelist_view;
    private ConsumptionListAdapter consumptionListAdapter;
    private ConsumptionEngrListAdapter consumptionEngrListAdapter;
    /**
     * Full lists come from DumpDataResult. Each *New list is a filtered copy that is cleared and
     * refilled on every keystroke in the search box. The item-click listeners installed after
     * filtering index into the filtered list, so a row position is not valid against the full
     * list.
     */
    private List<EbillDisposalField> ebillDisposalFieldList;
    private List<EbillEngineeringInfo> ebillEngineeringInfoList;
    private List<EbillDisposalField> ebillDisposalFieldListNew;
    private List<EbillEngineeringInfo> ebillEngineeringInfoListNew;
    private TextView engineering_consume_info;
    /**
     * Plate-edit popup. It is static like the other popups, so a later open from any instance
     * replaces the reference that the confirm and cancel buttons dismiss.
     */
    private static PopupWindow updCarNodialogPop;
    private static PopupWindow DetailsCancelPop;
    private static PopupWindow bubbleTipsPop;

    private TextView ebillId;
    private TextView enclosure_name;
    private TextView layout_enclosure_name;
    private TextView photosign_electronic_details_carno;
    private TextView upd_carno;
    private TextView actual_consume;
    private TextView declare_consume;
    /**
     * These values match the literal what codes the Runnables send: 201 dump data, 202 insert or
     * site-out result, 203 site-inner result, 204 open-bill check, 211 site transfer init.
     * handleMessage switches on the literals except for the two LOCAL codes. Editing one of the
     * other constants does not reroute anything.
     */
    private static final int REQUEST_CODE = 201;
    private static final int INSERT_REQUEST_CODE = 202;
    private static final int LOCAL_INSERT_REQUEST_CODE = 2021;
    private static final int LOCAL_INSERT_REQUEST_CODE2 = 2022;
    private static final int UPDATE_REQUEST_CODE = 203;
    private static final int CHECK_REQUEST_CODE = 204;
    private static final int REQUEST_CODE_SITE = 211;
    private TextView tranUnit;
    /**
     * Waste type recorded on the application. initDumpDataResult sets it (1 when the result has
     * none), and xnDetailsPassiveAbsorptionView sets it to 0. The five waste handlers call equals
     * on it, so one of those methods must have run before a waste button is tapped.
     */
    private Integer dumpInitType;

    /**
     * One-based position of the preferred waste type name in onCreate's list, or 0 when there is
     * no match. For example, the second name gives 2. initDumpDataResult replaces 0 with
     * dumpInitType.
     */
    private Integer dumpTypeSign = 0;
    /**
     * 1 when the chosen waste type equals dumpInitType and 0 otherwise. DumpTypeShow paints a 0
     * button red, and the value is copied into the bill before each send.
     */
    private Integer dumpTypeStatus = 0;

    /**
     * Path from the "carno_image" extra. It is added to the image strip once server data arrives;
     * an empty path is ignored by compressImage.
     */
    private String   carnoImageURL = "";
    /**
     * ebillVehicleImageList holds full image records with data, from compressImg, local files or
     * ObsServiceThread. ebillTmpImageList holds copies with only record id, type, name and
     * creator, and that is what goes inside the bill JSON. It is cleared and refilled before each
     * send, and local saves put the full list back so the stored row keeps the image bytes.
     */
    private List<EbillVehicleImage> ebillVehicleImageList = new ArrayList<>();
    private List<EbillVehicleImage> ebillTmpImageList     = new ArrayList<>();
    /**
     * Used on the main thread for the time texts in handler case 208 and for the start and end
     * extras passed to the track view.
     */
    private SimpleDateFormat        format                = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Set by onClick before each action: -1 back or initial, 0 cancel, 3 upload, 1 site-transfer
     * out, 2 site-transfer in. Handler cases 204 and 211, initDumpDataResult and dialogShow read
     * it to pick the flow that follows the reply.
     */
    private Integer         nButtonType                   = -1;// 请求返回 按钮状态类型
    /**
     * Set only in handler case 211 from the reply's siteTransfer value. The cancel button checks
     * for 1 to leave the screen without opening the cancel dialog.
     */
    private Integer         nTransferStatus               = -1;// 消纳端 是否走场内转运流程标志（0=否；1=是）
    /**
     * Tracks whether the arrow is currently attached to declare_consume, so
     * PlanDeclareConsumeShowHide changes the drawables only on a real toggle. It does not decide
     * whether the picker opens.
     */
    private Boolean         mNavupBool                    = false;// 修改跳转页面标志
    /**
     * Tracks whether the arrow is attached to dischargeEngineering_name. onClick also opens the
     * project picker only while it is true.
     */
    private Boolean         mNavupBoolEngineer            = false;// 点击工程名称判断是否是修改跳转
    /**
     * 0 until set. initData sets 1 for the first site-transfer load, and dialogShow sets 2 before
     * reloading through SiteTransportInit2PostRun. Handler case 211 uses it to choose the
     * read-only or the editable layout.
     */
    private Integer nInitPost = 0;// 判断是否显示初始化界面状态
    /**
     * Reruns the project search on every change. It rebuilds the adapter from getNewEngineerData
     * and reinstalls the click listener, so the tapped position is looked up in the filtered list.
     */
    private TextWatcher selectConsumptionSiteText = new TextWatcher() {// 选择排放工程展示

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            Log.d("TAG","beforeTextChanged--------------->");
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if(dialog_hint_text.getText() != null){
                String editText = dialog_hint_text.getText().toString();
                // getNewEngineerData clears and refills the list this field already points to,
                // then returns that same list. Assigning the result here therefore changes nothing
                // when the list already existed.
                ebillEngineeringInfoListNew = getNewEngineerData(editText);
                consumptionEngrListAdapter = new ConsumptionEngrListAdapter(getApplication().getApplicationContext(), ebillEngineeringInfoListNew);
                consumelist_view.setAdapter(consumptionEngrListAdapter);
                consumelist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                        System.out.println("i=======" + i);
                        EbillEngineeringInfo ebillEngineeringInfo = ebillEngineeringInfoListNew.get(i);
                        dischargeEngineering_name.setText(ebillEngineeringInfo.getEgnrName());
                        ebillElectronicBillNew.setConstructSiteName(ebillEngineeringInfo.getEgnrName());
                        // The static popup reference is the one set by dischargeEngineeringDialog,
                        // which is the popup holding this list.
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
    /**
     * Same flow as selectConsumptionSiteText but over disposal fields. Picking a row stores both
     * the field id and the field name on the bill, which later sends carry.
     */
    private TextWatcher selectConsumptionFieldText = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.d("TAG","beforeTextChanged--------------->");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(dialog_hint_text.getText() != null){
                String editText = dialog_hint_text.getText().toString();
                // getNewData skips the loop when the full list is null, so typing before any dump
                // data arrives yields an empty list rather than an exception.
                ebillDisposalFieldListNew = getNewData(editText);
                consumptionListAdapter = new ConsumptionListAdapter(getApplication().getApplicationContext(), ebillDisposalFieldListNew);
                consumelist_view.setAdapter(consumptionListAdapter);
                consumelist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                        System.out.println("i=======" + i);
                        EbillDisposalField ebillDisposalField = ebillDisposalFieldListNew.get(i);
                        declare_consume.setText(ebillDisposalField.getFieldName());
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

    /**
     * Reasons for the discharge-side cancel dialog. The confirm handler compares the chosen row
     * with the literal text of the last entry to demand a typed reason, so a changed label must
     * change there too.
     */
    private String[] reasonArray = new String[]{
        "信息填写错误",
        "图片拍摄错误",
        "装载非建筑废弃物出场",
        "运输车辆未经核准，不允许装载建筑废弃物出场",
        "其他原因"};

    /**
     * Reasons for the other side's cancel dialog, with the same literal match on its last entry.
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

    /**
     * Started by onClickDetailsUploadBtn and onClickDetailsSiteOutBtn after checkInput passes. It
     * asks the server whether the vehicle already has an unfinished bill. A usable reply goes to
     * handler case 204. A failed request saves the bill as a new one through
     * LOCAL_INSERT_REQUEST_CODE instead.
     */
    Runnable CheckByParamPostRun = new Runnable() {    // 联单查询
        @Override
        public void run() {
            try {

                // Prepares a Looper on this worker thread, so that code run here which needs one,
                // such as the toast calls, can work off the UI thread. Looper.loop() further down
                // returns at once, as the looper is quit once the result is sent.
                Looper.prepare();

                EbillElectronicBillNew checkBill = new EbillElectronicBillNew();
                checkBill.setVehicleNo(messageInfo.getCarNo());
                // userOperType "1" marks the CONSUMEORDISCHARGE_2 side and "2" any other. The same
                // rule appears in SiteTransportUpdate2Run, which always sends "2".
                if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)){
                    checkBill.setUserOperType("1");
                }else{
                    checkBill.setUserOperType("2");
                }
                String currentVehicle = gson.toJson(checkBill);
                RequestUtils requestUtils = new RequestUtils();
                System.out.println(currentVehicle);

                String checkByParam = requestUtils.requestPost("/ebillElectronicBillNew/checkByParam", currentVehicle);

                // The failure test used by every request in this file: empty text, the exact
                // system-error text, or any text containing Bad Gateway. Any other body, including
                // a JSON error reply, is treated as usable and parsed by the handler.
                if(checkByParam.isEmpty() || "系统异常".equals(checkByParam) || checkByParam.contains("Bad Gateway")){
                    toast("网络异常，请检查网络后重新操作...");
                    // Images are compressed here only if no earlier step did it, so an existing
                    // list is reused rather than compressed twice.
                    if (ebillVehicleImageList.size() < 1) {//如果ebillVehicleImageList<1,则进行图片的重新压缩
                        ebillVehicleImageList = EbillElectronicBillService.compressImg(imgUrlList, ebillElectronicBillNew.getEbillId(),
                                messageInfo.getUserId(), getApplicationContext());
                    }
                    // Setting 1 makes setSbillElectronicBillNewField write status 1 instead of the
                    // cancelled status 2.
                    cancelUploadFlag = 1;
                    // 补充联单数据
                    setSbillElectronicBillNewField(ebillElectronicBillNew);
                    // setSbillElectronicBillNewField left the metadata-only list on the bill. The
                    // full list is put back so the stored row carries the image data the
                    // background uploader needs.
                    ebillElectronicBillNew.setEbillVehicleImageList(ebillVehicleImageList);
                    String str = gson.toJson(ebillElectronicBillNew);
                    sendMessage(LOCAL_INSERT_REQUEST_CODE,str);
                } else {
                    sendMessage(204, checkByParam);
                }

                Looper.myLooper().quit();
                Looper.loop();

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("PhotoSignElectronicDetailsActivity", e.getStackTrace());
            }
        }
    };

    /**
     * Started by onClickDetailsSiteInnerBtn. For a bill not already saved locally, it stamps the
     * entry data: coordinates, updating user, times, fence, disposal field (from projectId),
     * status 3 and userOperType "2". Then it uploads the image files. Only when the upload returns
     * a usable body does it post the bill to siteTransportUpdate. The reply goes to handler case
     * 203, and failures save locally under LOCAL_INSERT_REQUEST_CODE2.
     */
    Runnable SiteTransportUpdate2Run = new Runnable() {//多图片上传
        @Override
        public void run() {
            try {
                Looper.prepare();

                // uploadedType "1" marks a bill loaded from the local store, whose fields are
                // already set. Only for other bills is compressImg run here, replacing any list
                // built earlier.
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

                if (ebillVehicleImageList.size() < 1) {//如果ebillVehicleImageList<1,则进行图片的重新压缩
                    ebillVehicleImageList = EbillElectronicBillService.compressImg(imgUrlList, ebillElectronicBillNew.getEbillId(),
                            messageInfo.getUserId(), getApplicationContext());
                }

                //联单中只带图片的基本信息，不带图片数据
                ebillTmpImageList.clear();
                // The bill JSON carries image metadata only, while upLoadFile receives the full
                // records with data.
                for(int i=0;i<ebillVehicleImageList.size();i++){
                    EbillVehicleImage ebillVehicleImage = new EbillVehicleImage();
                    ebillVehicleImage.setRecordId(ebillVehicleImageList.get(i).getRecordId());
                    ebillVehicleImage.setImgType(ebillVehicleImageList.get(i).getImgType());
                    ebillVehicleImage.setImgName(ebillVehicleImageList.get(i).getImgName());
                    ebillVehicleImage.setCreateUserId(ebillVehicleImageList.get(i).getCreateUserId());
                    ebillTmpImageList.add(ebillVehicleImage);
                }
                ebillElectronicBillNew.setEbillVehicleImageList(ebillTmpImageList);

                RequestUtils requestUtils = new RequestUtils();

                //上传多张图片
                ebillElectronicBillNew.setIeFlag("I");
                try {

                    // The bill is posted only when this call returns a non-failure body, so a
                    // failed upload never leaves the bill on the server without its images.
                    String returns = requestUtils.upLoadFile(
                            ebillVehicleImageList,
                            "/ebillVehicleImage/upload");

                    if (returns.isEmpty() || "系统异常".equals(returns) || returns.contains("Bad Gateway")) {
                        // The full list replaces the metadata list so the local row keeps the
                        // image data.
                        ebillElectronicBillNew.setEbillVehicleImageList(ebillVehicleImageList);
                        String eebnStr = gson.toJson(ebillElectronicBillNew);
                        sendMessage(LOCAL_INSERT_REQUEST_CODE2, eebnStr);
                        // The looper is quit and the method returns, so the bill is not posted
                        // after a failed upload.
                        Looper.myLooper().quit();
                        Looper.loop();
                        return;
                    }
                } catch (Exception e) {
                    Log.e("图片上传异常", e.getMessage());
                    ebillElectronicBillNew.setEbillVehicleImageList(ebillVehicleImageList);
                    sendMessage(LOCAL_INSERT_REQUEST_CODE2, gson.toJson(ebillElectronicBillNew));
                    Looper.myLooper().quit();
                    Looper.loop();
                    return;
                }

                // The posted JSON is whatever DESUtil.eBillXnAddKey returns for the bill, using
                // Log.context as the Context. SiteTransportUpdatePostRun uses eBillPFAddKey for
                // the same endpoint.
                String checkByParam = requestUtils.requestPost("/ebillElectronicBillNew/siteTransportUpdate", gson.toJson(DESUtil.eBillXnAddKey(ebillElectronicBillNew, Log.context)));

                if(checkByParam.isEmpty() || "系统异常".equals(checkByParam) || checkByParam.contains("Bad Gateway")){
                    toast("网络异常(siteupdate),请检查网络后重新操作...");
                    ebillElectronicBillNew.setEbillVehicleImageList(ebillVehicleImageList);
                    String eebnStr = gson.toJson(ebillElectronicBillNew);
                    sendMessage(LOCAL_INSERT_REQUEST_CODE2, eebnStr);
                } else {
                    // The literal 203 sends the reply to the handler case that deletes the local
                    // copy on success.
                    sendMessage(203, checkByParam);
                }

                Looper.myLooper().quit();
                Looper.loop();

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("PhotoSignElectronicDetailsActivity", e.getStackTrace());
            }
        }
    };

    /**
     * Started from handler case 204 when site transfer is on and the site-out button was pressed.
     * It uploads the images first. If the upload fails, it fills the bill fields (unless the bill
     * came from the local store) and saves locally under LOCAL_INSERT_REQUEST_CODE. Otherwise it
     * posts the bill to siteTransportUpdate with ieFlag "E" and sends the reply to case 202.
     */
    Runnable SiteTransportUpdatePostRun = new Runnable() {//多图片上传
        @Override
        public void run() {
            try {
                Looper.prepare();

                RequestUtils requestUtils = new RequestUtils();

                // This Runnable also accepts a null list, which the other Runnables do not check
                // for.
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
                        // Bills from the local store keep the values they were saved with. Only a
                        // new bill gets the creation fields before being stored.
                        if (!"1".equals(messageInfo.getUploadedType())) setSbillElectronicBillNewField(ebillElectronicBillNew);
                        ebillElectronicBillNew.setEbillVehicleImageList(ebillVehicleImageList);
                        sendMessage(LOCAL_INSERT_REQUEST_CODE, gson.toJson(ebillElectronicBillNew));
                        toast("网络异常(upload),请检查网络后重新操作...");
                        Looper.myLooper().quit();
                        Looper.loop();
                        return;
                    }

                } catch (Exception e) {
                    Log.e("图片上传异常", e.getMessage());
                    if (ebillVehicleImageList.size() > 0) {
                        if (!"1".equals(messageInfo.getUploadedType())) setSbillElectronicBillNewField(ebillElectronicBillNew);
                        ebillElectronicBillNew.setEbillVehicleImageList(ebillVehicleImageList);
                        sendMessage(LOCAL_INSERT_REQUEST_CODE, gson.toJson(ebillElectronicBillNew));
                        return;
                    }
                }

                // For a new bill, setSbillElectronicBillNewField builds the metadata list itself.
                // For a stored bill the list is built here instead.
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

                // SiteTransportUpdate2Run sends "I" to the same endpoint. The flag is the only
                // field set in both that tells the two calls apart here.
                ebillElectronicBillNew.setIeFlag("E");
                String checkByParam = requestUtils.requestPost("/ebillElectronicBillNew/siteTransportUpdate", gson.toJson(DESUtil.eBillPFAddKey(ebillElectronicBillNew, Log.context)));

                if(checkByParam.isEmpty() || "系统异常".equals(checkByParam) || checkByParam.contains("Bad Gateway")){
                    ebillElectronicBillNew.setEbillVehicleImageList(ebillVehicleImageList);
                    String eebnStr = gson.toJson(ebillElectronicBillNew);
                    sendMessage(LOCAL_INSERT_REQUEST_CODE, eebnStr);
                    toast("网络异常(siteupdate),请检查网络后重新操作...");
                } else {
                    // The reply uses case 202, the same handling as an insert: success removes the
                    // local row and image files.
                    sendMessage(202, checkByParam);
                }

                Looper.myLooper().quit();
                Looper.loop();

            } catch (Exception e) {
                Log.e("PhotoSignElectronicDetailsActivity", e.getStackTrace());
                e.printStackTrace();
            }
        }
    };

    /**
     * Shared by the new-bill path from case 204, by re-upload, by the discharge cancel dialog and
     * by the dialogShow confirm. It prepares the image list and the bill fields, uploads the image
     * files, then posts the bill to insertByParam. The reply goes to case 202, and any failure
     * stores the bill locally under LOCAL_INSERT_REQUEST_CODE.
     */
    Runnable InsertEbillElectronicBillNewPostRun = new Runnable() {//插入同时上传多图片
        @Override
        public void run() {
            try {

                Looper.prepare();

                // A stored bill (uploadedType "1") keeps its saved fields and only gets a fresh
                // metadata list. A new bill is filled by setSbillElectronicBillNewField, which
                // also builds that list.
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
                    // This call also applies cancelUploadFlag, so a bill sent from the cancel
                    // dialog goes out with status 2.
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
                        // After this return the bill is not posted; the stored row is uploaded
                        // later by AutoUploadVehicleThread.
                        toast("图片上传返回异常,请重新签认...");
                        ebillElectronicBillNew.setEbillVehicleImageList(ebillVehicleImageList);
                        String eebnStr = gson.toJson(ebillElectronicBillNew);
                        sendMessage(LOCAL_INSERT_REQUEST_CODE, eebnStr);
                        return;
                    }

                } catch (Exception e) {
                    Log.e("图片上传异常", e.getMessage());
                    if (ebillVehicleImageList.size() > 0) {
                        ebillElectronicBillNew.setEbillVehicleImageList(ebillVehicleImageList);
                        sendMessage(LOCAL_INSERT_REQUEST_CODE, gson.toJson(ebillElectronicBillNew));
                        return;
                    }
                }

                // Here the key helper gets the application Context, where the site update
                // Runnables pass Log.context.
                String checkByParam = requestUtils.requestPost("/ebillElectronicBillNew/insertByParam", gson.toJson(DESUtil.eBillPFAddKey(ebillElectronicBillNew, getApplicationContext())));
                if(checkByParam.isEmpty() || "系统异常".equals(checkByParam) || checkByParam.contains("Bad Gateway")){
                    ebillElectronicBillNew.setEbillVehicleImageList(ebillVehicleImageList);
                    String eebnStr = gson.toJson(ebillElectronicBillNew);
                    sendMessage(LOCAL_INSERT_REQUEST_CODE, eebnStr);
                } else {
                    sendMessage(202, checkByParam);
                }

                Looper.myLooper().quit();
                Looper.loop();

            } catch (Exception e) {
                Log.e("PhotoSignElectronicDetailsActivity", e.getStackTrace());
                e.printStackTrace();
            }
        }
    };

    /**
     * Used only by the CONSUMEORDISCHARGE_33 layout. It asks for the newest bill of messageInfo's
     * plate and sends the reply to case 208. With no network, or on a failed reply, it shows a
     * toast and returns to HomeActivity on tab "1".
     */
    Runnable GetNewByVehicleNoPostRun = new Runnable() {
        @Override
        public void run() {
            try {

                Looper.prepare();

                if (!RequestUtils.isOpenNetwork(getApplicationContext())) {
                    toast("无网络连接");
                    goHomeActivity("1");
                    Looper.myLooper().quit();
                    Looper.loop();
                } else {
                    DumpDataRequest dumpDataRequests = new DumpDataRequest();
                    dumpDataRequests.setVehicleNo(messageInfo.getCarNo());
                    String currentVehicle = gson.toJson(dumpDataRequests);
                    RequestUtils requestUtils = new RequestUtils();
                    System.out.println(currentVehicle);

                    String newByVehicleNo = requestUtils.requestPost("/ebillElectronicBillNew/selectNewByParam", currentVehicle);

                    if(newByVehicleNo.isEmpty() || "系统异常".equals(newByVehicleNo) || newByVehicleNo.contains("Bad Gateway")){
                        toast("网络异常");
                        goHomeActivity("1");
                        Looper.myLooper().quit();
                        Looper.loop();
                    } else {
                        sendMessage(208, newByVehicleNo);
                        Looper.myLooper().quit();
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
     * Reload started from the dialogShow confirm after nInitPost is set to 2. It sends project id
     * and plate to siteTransportInit2 and hands the reply to case 211. Unlike
     * SiteTransportInitPostRun it stays on this screen on failure and only shows a toast.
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

                Looper.myLooper().quit();
                Looper.loop();

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("PhotoSignElectronicDetailsActivity", e.getStackTrace());
            }
        }
    };

    /**
     * First load for the in-site transfer flow, started from initData with nInitPost 1. A usable
     * reply goes to case 211, where the transfer flag in the result picks the layout. No network
     * or a failed reply sends the user back to HomeActivity.
     */
    Runnable SiteTransportInitPostRun = new Runnable() {
        @Override
        public void run() {
            try {

                Looper.prepare();

                // 进行网络的监测，如果无网络连接不进行接口的请求
                if (!RequestUtils.isOpenNetwork(getApplicationContext())) {
                    toast("无网络连接(site)，请检查网络后重新操作...");
                    Looper.myLooper().quit();
                    Looper.loop();
                    // goHomeActivity runs after the looper has been quit and loop has returned. It
                    // starts HomeActivity through this activity even though the call comes from
                    // the worker thread.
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
                        Looper.myLooper().quit();
                        Looper.loop();
                        goHomeActivity("1");
                    } else {
                        sendMessage(211, siteTransportInit);
                        Looper.myLooper().quit();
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
     * Default first load when site transfer does not apply. CONSUMEORDISCHARGE_2 sends the project
     * id to getByProjectId, and other modes send the field id to getByFieldId. Both replies go to
     * case 201.
     */
    Runnable DumpDataRequestPostRun = new Runnable() {
        @Override
        public void run() {
            try {

                Looper.prepare();

                // 进行网络的监测，如果无网络连接不进行接口的请求
                if (!RequestUtils.isOpenNetwork(getApplicationContext())) {
                    toast("无网络连接，请检查网络后重新操作...");
                    Looper.myLooper().quit();
                    Looper.loop();
                    goHomeActivity("1");
                } else {
                    DumpDataRequest dumpDataRequests = new DumpDataRequest();
                    // Only one of the two ids is set, matching the endpoint chosen below with the
                    // same test.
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
                        Looper.myLooper().quit();
                        Looper.loop();
                        goHomeActivity("1");
                    } else {
                        sendMessage(201, siteTransportInit);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("PhotoSignElectronicDetailsActivity", e.getStackTrace());
            }
        }
    };

    //更新UI操作,这里只处理简单的数据显示,对于复杂的加载在子线程中完成.
    private Handler handler = new Handler(){

        //接收耗时操作发来的更新ui消息,进行处理
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This Handler is created during construction on the main thread, so handleMessage
            // runs there and may touch views. Codes: 0 closes the bubble tip; 201, 202, 203, 204,
            // 208 and 211 come from the Runnables above; 2021 and 2022 are local saves. 205, 206
            // and 207 are posted by the helper thread objects given this handler. 206 carries a
            // List, and every other code carries a String.
            switch (msg.what) {
                // Posted by delayedOperation two seconds after setbubbleTipsPop. It dismisses
                // whichever tip the static field currently holds.
                case 0:
                    if (bubbleTipsPop != null) {
                        bubbleTipsPop.dismiss();
                    }
                    break;
                // The upload button was disabled before CheckByParamPostRun started. It is enabled
                // again only on the branch that opens the confirm dialog; the other branch leaves
                // the screen.
                case 204: // 排放端检查联单信息
                    clearLoading();
                    String checkByParam = (String) msg.obj;
                    try {
                        JSONObject jsonArrayCheckByParam = new JSONObject(checkByParam);
                        // bResult true means the server reports an unfinished bill for the plate.
                        // The user then confirms in dialogShow with flag 1, whose confirm handler
                        // repeats the choice made in the else branch below.
                        Boolean bResult = (Boolean) jsonArrayCheckByParam.getJSONObject("data").get("bResult");
                        Log.d("d", "==========排放端检查联单信息=================" + jsonArrayCheckByParam);
                        if (bResult) {// 存在未完结的联单信息，生成弹窗进行询问
                            // The site-out wording is used only when site transfer is on and the
                            // site-out button (nButtonType 1) started the check.
                            String message = preference.getBoolean("site_Transfer_status", false) && nButtonType.equals(1) ? messageInfo.getCarNo()+"存在尚未完结的联单，是否确认生成新的联单，重新出场？" : messageInfo.getCarNo()+"存在尚未完结的联单，是否确认生成？";
                            dialogShow(PhotoSignElectronicDetailsActivity.this, message, 1);
                            photosign_details_upload.setEnabled(true);
                        } else {// 生成新的联单
                            // The flag is set before either thread starts, so
                            // setSbillElectronicBillNewField writes status 1.
                            cancelUploadFlag = 1;
                            if (preference.getBoolean("site_Transfer_status", false) && nButtonType.equals(1)) {
                                new Thread(SiteTransportUpdatePostRun).start();
                            } else {
                                new Thread(InsertEbillElectronicBillNewPostRun).start();

                                try {
                                    Thread.currentThread();
                                    // The main thread pauses 300 ms after starting the insert
                                    // thread and before the node record is sent. The screen stays
                                    // unresponsive during that pause.
                                    Thread.sleep(300);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // 记录节点 -签证上传操作成功
                                EbillOprateNodeNew ebillOprateNodeNew = EbillOprateNodeNewService.addEbillOprateNodeNew(ebillElectronicBillNew.getEbillId(),
                                        ebillElectronicBillNew.getVehicleNo(), 1, 0, "车辆排放签证", messageInfo);
                                addOprateNodeNew(ebillOprateNodeNew);
                            }
                            // The screen goes home right away. The insert reply still arrives
                            // later on this handler as 202 or 2021, because goHomeActivity does
                            // not finish this activity.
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
                        // The data value is turned back into text and parsed with gson. If the
                        // reply has no data key, get throws JSONException and only the log and
                        // clearLoading run.
                        String data = jsonArraySiteTransport.get("data").toString();
                        Log.d("d", "==========获取车辆联单详情消纳场==================" + data);
                        if (!StringUtils.isEmpty(data)) {
                            DumpDataResult result = (DumpDataResult) gson.fromJson(
                                    data, DumpDataResult.class);

                            // The CONSUMEORDISCHARGE_2 side fills a new bill from the application
                            // data, while other sides take the existing bill from the result and
                            // show it read-only apart from the waste type.
                            if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)) {
                                initDumpDataResult(result, 0);

                                compressImage(carnoImageURL);
                            } else {
                                ebillElectronicBillNew = result.getEbillElectronicBillNew();

                                // The strip is limited to one image, so the plate photo added next
                                // fills it.
                                layImageContainer.setTotalImageQuantity(1);// 图片限定上限数
                                compressImage(carnoImageURL);

                                // 按钮的显示
                                upd_carno.setVisibility(View.GONE);
                                // The signing fence fields come from this operator's messageInfo,
                                // not from the server reply.
                                ebillElectronicBillNew.setSignedFieldFence(messageInfo.getFieldId());
                                ebillElectronicBillNew.setSignedFieldFenceName(messageInfo.getEgnrName());
                                // A bill for which isNotEmpty reports no status is treated as
                                // arriving without an exit record. The passive view resets the
                                // form for entry, and the engineering list lets the user pick the
                                // source project.
                                if (!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())) {
                                    ebillEngineeringInfoList = result.getEngineeringInfoList();
                                    xnDetailsPassiveAbsorptionView(ebillElectronicBillNew);
                                } else {
                                    // 实际消纳场字段文本展示
                                    if (ebillElectronicBillNew.getStatus() == 1) {// 消纳场未进场状态
                                        // Status 1 keeps the declared-field arrow, status 3
                                        // removes it, and checkAbnormalDisplay decides between the
                                        // exception and finished labels. Any other status value
                                        // changes neither label.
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
                    // Runs after the try, so the loading dialog closes even when the reply could
                    // not be parsed.
                    clearLoading();
                    break;
                case 202://保存联单信息返回
                    clearLoading();
                    String siteTransportUpdate = (String) msg.obj;
                    try {
                        JSONObject jsonSiteTransportUpdate = new JSONObject(siteTransportUpdate);

                        // The cast requires "success" to be a JSON boolean; any other type throws
                        // ClassCastException, which the JSONException catch does not handle.
                        Boolean success = (boolean) jsonSiteTransportUpdate.get("success");
                        Log.d("d", "==========保存联单信息=================" + jsonSiteTransportUpdate);
                        if (success) {
                            deleteLocalDB(ebillElectronicBillNew.getEbillId());//删除本地数据
                            deleteLocalImg();//删除本地图片
                        } else {
                            // The server's already-submitted reply is handled like success: the
                            // local row and image files are removed so the background uploader
                            // does not resend them.
                            if ("数据已存在请勿重复提交".equals(jsonSiteTransportUpdate.get("showMsg").toString())) {
                                // 删除本地数据
                                deleteLocalDB(ebillElectronicBillNew.getEbillId());
                                // 删除本地图片
                                deleteLocalImg();
                            } else if ("非法参数！请重新登录！".equals(jsonSiteTransportUpdate.get("showMsg").toString())) {
                                // On an invalid-parameters reply the login screen opens; this
                                // activity is not finished.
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
                        // On success the local copy is deleted. Other failures show the server's
                        // message, as case 202 does.
                        if (success) {
                            deleteLocalDB(ebillElectronicBillNew.getEbillId());//删除本地数据
                            deleteLocalImg();//删除本地图片
                        } else {
                            if ("非法参数！请重新登录！".equals(jsonArraySiteTransport.get("showMsg").toString())) {
                                LongToast("非法参数！请重新登录");
                                startActivity(new Intent(PhotoSignElectronicDetailsActivity.this, LoginActivity.class));
                            } else {
                                LongToast(jsonArraySiteTransport.get("showMsg").toString());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("PhotoSignElectronicDetailsActivity", e.getStackTrace());
                    }
                    break;
                // On success the home screen opens on tab "2", and the tab field is set to "2" as
                // well.
                case 205://排放端修改联单信息返回
                    clearLoading();
                    String siteTransportUpdate2 = (String) msg.obj;
                    try {
                        JSONObject jsonArraySiteTransportUpdate2 = new JSONObject(siteTransportUpdate2);

                        Boolean success = (boolean) jsonArraySiteTransportUpdate2.get("success");
                        Log.d("d", "==========排放端修改联单信息=================" + jsonArraySiteTransportUpdate2);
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
                        // This checks whether the text "data" appears anywhere in the reply, not
                        // whether a data key exists. If it appears only in some other value,
                        // getString throws and the catch logs it.
                        if (jsonArray.toString().indexOf("data") >= 0) {
                            String GetByVehicleNo2 = jsonArray.getString("data");
                            // org.json's getString turns a JSON null into the text "null", so that
                            // text is checked along with emptiness.
                            if (!"null".equals(GetByVehicleNo2) && !StringUtils.isEmpty(GetByVehicleNo2)) {
                                ebillElectronicBillNew = (EbillElectronicBillNew) gson.fromJson(GetByVehicleNo2, EbillElectronicBillNew.class);

                                layImageContainer.setTotalImageQuantity(1);// 图片限定上限数

                                compressImage(carnoImageURL);

                                // 按钮的显示
                                upd_carno.setVisibility(View.GONE);
                                // Status 1 and status 3 are drawn the same way as in case 201; the
                                // case 201 comment explains the labels.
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
                                // Flag 0 shows a close-only dialog, and its close button returns
                                // to HomeActivity.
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
                // The only code whose obj is a List. Images of type 3 are not drawn. The list
                // replaces ebillVehicleImageList, so later deletes and sends use the server
                // images.
                case 206:
                    ebillVehicleImageList = (List<EbillVehicleImage>) msg.obj;
                    layImageContainer.setTotalImageQuantity(1);// 图片限定上限数
                    System.out.println("ebillVehicleImageList=============" + ebillVehicleImageList.size());
                    if (ebillVehicleImageList.size() > 0) {
                        layImageContainer.setVisibility(View.VISIBLE);

                        for (int i = 0; i < ebillVehicleImageList.size(); i++) {
                            EbillVehicleImage ebillVehicleImage = ebillVehicleImageList.get(i);
                            if(ebillVehicleImage.getImgType() != 3){
                                compressImageData(ebillVehicleImage.getImgData());
                            }
                        }
                    }
                    break;
                // insertLocalDB's first parameter gets the bill JSON and its second the flag "1".
                // insertSignature therefore receives id, JSON and flag in that order. The screen
                // then goes home on tab "2".
                case LOCAL_INSERT_REQUEST_CODE:// 请求失败，联单保存至本地
                    String localBill = (String) msg.obj;
                    insertLocalDB(localBill, "1");
                    messageInfo.setElectronicTabType("1");
                    clearLoading();
                    goHomeActivity("2");
                    break;
                // Same as the previous case, but with flag "2", which marks a save from the site
                // update flow.
                case LOCAL_INSERT_REQUEST_CODE2:// 消纳端请求失败，联单保存至本地
                    String localBill2 = (String) msg.obj;
                    insertLocalDB(localBill2, "2");
                    messageInfo.setElectronicTabType("1");
                    clearLoading();
                    goHomeActivity("2");
                    break;
                // Passing 1 tells initDumpDataResult that only the plate changed, so a waste type
                // already chosen is kept rather than reset from the defaults.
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

                            // siteTransfer 0 means there is no transfer bill. The current bill is
                            // dropped so initDumpDataResult builds a fresh one with the reply's
                            // ebillId.
                            if (result.getSiteTransfer() == 0) {
                                nTransferStatus = 0;
                                ebillElectronicBillNew = null;
                                // nInitPost 2 is the reload after the user confirmed generating a
                                // new bill. The editable entry layout is restored before the data
                                // is applied.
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

                                // After the site-out or upload buttons (nButtonType 1 or 3), the
                                // plate photo was already added on the first load, so it is not
                                // added again.
                                if (!nButtonType.equals(1) && !nButtonType.equals(3)) {
                                    compressImage(carnoImageURL);
                                }
                            } else {
                                // A transfer bill exists. It is taken from the reply, the photo is
                                // added, and the layout depends on nInitPost.
                                nTransferStatus = 1;
                                ebillElectronicBillNew = result.getEbillElectronicBillNew();

                                layImageContainer.setTotalImageQuantity(1);// 图片限定上限数

                                compressImage(carnoImageURL);

                                // 按钮的显示
                                upd_carno.setVisibility(View.GONE);
                                // 始终显示联单确认
                                details_confirm.setText("联单确认");
                                // The load amount is read from the input box. An empty box, as
                                // when the screen opens, keeps the bill's own load amount.
                                ebillElectronicBillNew.setLoadAmount(loading_capacity.getText().toString().isEmpty() ? ebillElectronicBillNew.getLoadAmount() : Float.parseFloat(loading_capacity.getText().toString()));// 装载量
                                ebillElectronicBillNew.setSignedFieldFence(messageInfo.getFieldId());// 消纳场id
                                ebillElectronicBillNew.setSignedFieldFenceName(messageInfo.getEgnrName());// 消纳场名称
                                // 获取联单类型
                                dumpType = ebillElectronicBillNew.getDumpType();
                                dumpTypeStatus = ebillElectronicBillNew.getDumpTypeStatus();

                                // nInitPost 1 is the first load: fields are read-only and the
                                // waste type shows as a name only. nInitPost 2 reopens the
                                // editable layout.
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
                                        // In the read-only first load the declared-field arrow
                                        // stays off even when the bill's status is 1.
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
                // Case 211 has no break and runs on into default, which only breaks.
                default:
                    break;
            }
        }
    };
    // //////////////////////////////////////////Save&Update///////////////////////////

    public PhotoSignElectronicDetailsActivity() {
        // Normalises the load amount as the user types. Each setText call in onTextChanged runs
        // this watcher again on the new text, and the return statements stop the current run from
        // continuing with the old text.
        loadingCapacityTextWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("TAG","beforeTextChanged--------------->");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rules, in order: a leading 0 must be followed by '.'; a leading '.' becomes
                // "0."; at most one decimal digit is kept; a value of 14 or more becomes 13.9. For
                // example, "05" becomes "0", "." becomes "0.", "12.34" becomes "12.3", and "20.5"
                // becomes "13.9".
                Log.d("TAG","onTextChanged--------------->");
                // 限制输入格式：小数点后只能输入一位，最大值13.9

                if (s.toString().startsWith("0") && s.toString().trim().length() > 1
                        && !s.toString().substring(1, 2).equals(".")) {
                    //删除多余输入的字（不会显示出来）
                    loading_capacity.setText(s.subSequence(0, 1));
                    // The text is cut back to the single "0". The cursor is placed after it,
                    // because setText moves the cursor to the start.
                    loading_capacity.setSelection(1);
                    return;
                }

                //判空需要,首位若为"."，变为"0."
                if (s.toString().startsWith(".")) {
                    // "0." parses to 0.0 in the range check below, so the entry stays valid while
                    // the user continues typing.
                    loading_capacity.setText("0.");
                    loading_capacity.setSelection(2);
                    return;
                }

                //小数点后超过一位时截断
                if (s.toString().contains(".")&&(s.length()-1-s.toString().indexOf("."))>1){
                    // The text is cut to the '.' plus one digit. For example, the dot at position
                    // 2 of "12.34" gives subSequence(0, 4), which is "12.3".
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 1+1);
                    loading_capacity.setText(s);
                    loading_capacity.setSelection(s.length());
                }

                // The range check uses s as it stands after truncation. For "15.55", s is already
                // "15.5", which parses to 15.5 and is set to "13.9".
                if(s.length()>0){
                    if (Float.parseFloat(s.toString())<0) {
                        loading_capacity.setText("0");
                    }
                    // Parsing "0." yields 0.0 and parsing "13.9" stays under 14, so the texts this
                    // watcher sets itself pass the next run.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_sign_electronic_details);
        // The DAO exists before initData starts any thread that could post a local save.
        signatureDao = new SignatureDao(PhotoSignElectronicDetailsActivity.this);
        photosign_electronic_details_carno = findViewById(R.id.photosign_electronic_details_carno);
        // 使用getDrawable方法获取drawable对象
        Drawable drawable = getResources().getDrawable(R.drawable.electroniclist_normal);
        // setCompoundDrawables draws with the bounds given here, 60 by 60 pixels. Later icons use
        // setCompoundDrawablesWithIntrinsicBounds instead.
        drawable.setBounds(0, 0, 60, 60);
        // 使用setCompoundDrawables方法在TextView中设置图标
        photosign_electronic_details_carno.setCompoundDrawables(drawable, null, null, null);

        loading_capacity = findViewById(R.id.loading_capacity);

        engineering_residue_btn = findViewById(R.id.engineering_residue_btn);
        engineering_mud_btn = findViewById(R.id.engineering_mud_btn);
        construction_waste_btn = findViewById(R.id.construction_waste_btn);
        demolition_waste_btn = findViewById(R.id.demolition_waste_btn);
        decoration_waste_btn = findViewById(R.id.decoration_waste_btn);
        site_transfer_out_btn = findViewById(R.id.photosign_details_site_transfer_out);
        site_transfer_inner_btn = findViewById(R.id.photosign_details_site_transfer_inner);
        soil_exception_upload_btn = findViewById(R.id.soil_exception_details_upload);
        scrollView_details = findViewById(R.id.scrollView_details);
        details_confirm = findViewById(R.id.details_confirm);
        declare_consume = findViewById(R.id.declare_consume);
        dischargeEngineering_name = findViewById(R.id.dischargeEngineering_name);
        actual_consume = findViewById(R.id.actual_consume);
        ebillId = findViewById(R.id.ebillId);

        photosignelectronic_details_back = findViewById(R.id.photosignelectronic_details_back);
        photosign_details_cancel = findViewById(R.id.photosign_details_cancel);
        photosign_details_upload = findViewById(R.id.photosign_details_upload);

        electronic_status = findViewById(R.id.electronic_status);
        upd_carno = findViewById(R.id.upd_carno);

        electronic_status_detail = findViewById(R.id.electronic_status_detail);
        // Placeholder approval label. initDumpDataResult, xnDetailsInitview or
        // xnDetailsPassiveAbsorptionView replace it once data is known.
        electronic_status_detail.setText("未经核准车辆联单");
        electronic_status_detail.setTextColor(0xFFFA5151);

        electronic_status_bill_detail = findViewById(R.id.electronic_status_bill_detail);
        electronic_status_bill_detail.setText("");
        electronic_status_bill_detail.setTextColor(0xFF07C160);

        mNavup = getResources().getDrawable(R.drawable.icon_right);
        preference = getApplicationContext().getSharedPreferences(configPath, MODE_PRIVATE);
        engineering_residue_btn.setOnClickListener(this);
        engineering_mud_btn.setOnClickListener(this);
        construction_waste_btn.setOnClickListener(this);
        demolition_waste_btn.setOnClickListener(this);
        decoration_waste_btn.setOnClickListener(this);
        declare_consume.setOnClickListener(this);
        dischargeEngineering_name.setOnClickListener(this);
        photosign_details_cancel.setOnClickListener(this);
        photosign_details_upload.setOnClickListener(this);
        photosignelectronic_details_back.setOnClickListener(this);
        photosign_electronic_details_carno.setOnClickListener(this);
        upd_carno.setOnClickListener(this);
        site_transfer_out_btn.setOnClickListener(this);
        site_transfer_inner_btn.setOnClickListener(this);
        soil_exception_upload_btn.setOnClickListener(this);

        layImageContainer = findViewById(R.id.lay_image_container);
        // The container calls back into this activity for adding, editing or deleting images.
        layImageContainer.setEditListener(this);
        layImageContainer.setBtnImageResource(R.drawable.icon_picture_photograph);

        // The watcher is attached before initData, so load amounts written by code are also
        // checked by it. For example, the "11.0" written by xnDetailsPassiveAbsorptionView passes
        // unchanged.
        loading_capacity.addTextChangedListener(loadingCapacityTextWatcher);

        // The keyboard stays hidden when the screen opens, even though the load box is editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            messageInfo = (MessageInfo) bundle.getSerializable("messageInfo");
            carnoImageURL = bundle.getString("carno_image");
            // The bill extra may be absent for a new bill. initDumpDataResult then creates one,
            // but initData's detailsStatusInit path needs it present.
            ebillElectronicBillNew = (EbillElectronicBillNew) bundle.getSerializable("ebillElectronicBillNew");
        }
        dumpTypeSign = 0;
        // For a new bill the preferred waste type becomes its one-based position in dumpTypes. For
        // example, the third name gives 3, and an empty preference counts as the first name,
        // giving 1.
        if (messageInfo.getDetailsType().equals("0")) {
            String[] dumpTypes = {"工程渣土", "工程泥浆", "施工废弃物", "拆除废弃物", "装修废弃物"};
            gpChildName1 = preference.getString("建筑废弃物种类", ""); //默认选项

            if (gpChildName1.isEmpty()) {
                gpChildName1 = "工程渣土";
            }
            gpChildName2 = preference.getString("计划前往的消纳场", ""); //默认选项

            for (int i = 0; i < dumpTypes.length; i++) {
                if (gpChildName1.equals(dumpTypes[i])) {
                    // A name missing from dumpTypes leaves dumpTypeSign at 0, and
                    // initDumpDataResult then uses the application's own waste type.
                    dumpTypeSign = i + 1;
                    break;
                }
            }

        }
        // Reset before initView and initData, whose data paths compare nButtonType when their
        // replies arrive.
        nButtonType = -1;
        // initView must come first: it looks up the rows that initData and detailsStatusInit show
        // or hide.
        initView();
        electronic_status.setVisibility(View.GONE);
        initData();
        // The project picker stays closed until xnDetailsPassiveAbsorptionView enables it for a
        // bill with an engineering list.
        DischargeEngineeringShowHide(false);
        dischargeEngineering_name.setEnabled(false);
    }

    private void initData() {
        // detailsType "0" is a new bill, whose data is loaded from the server. Otherwise the bill
        // passed in the intent is shown and refreshed by detailsStatusInit.
        if ("0".equals(messageInfo.getDetailsType())) {
            PlanDeclareConsumeShowHide(true);
            if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_33)) {
                photosign_details_cancel.setVisibility(View.GONE);
                upd_carno.setVisibility(View.GONE);
                linear_photosign_details_site_transfer.setVisibility(View.GONE);
                // The bottom margin leaves room for the buttons shown: 200 pixels with one button
                // row, and 400 when initView shows the site-transfer row as well.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scrollView_details.getLayoutParams();
                layoutParams.bottomMargin = 200;
                scrollView_details.setLayoutParams(layoutParams);
                photosign_details_upload.setText("查看轨迹");
                layout_actualabsorptionfield.setVisibility(View.VISIBLE);
                // CONSUMEORDISCHARGE_33 shows the plate's latest bill read-only, so its upload
                // button opens the track view.
                new Thread(GetNewByVehicleNoPostRun).start();

            } else {
                showLoading();
                // The transfer flow needs both the preference and the CONSUMEORDISCHARGE_2 side.
                // nInitPost 1 makes case 211 use the read-only layout for an existing transfer
                // bill.
                if(preference.getBoolean("site_Transfer_status", false) && messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)){ //站内运输
                    nInitPost = 1;
                    new Thread(SiteTransportInitPostRun).start();
                    photosign_details_upload.setText("直接出场确认");
                    upd_carno.setVisibility(View.GONE);
                }else{
                    new Thread(DumpDataRequestPostRun).start();
                }
            }

        } else {
            detailsStatusInit();
            PlanDeclareConsumeShowHide(false);
            // The passed bill must not be null here, because xnDetailsInitview reads it directly.
            xnDetailsInitview(ebillElectronicBillNew);
        }
    }

    /**
     * Read-only waste display: the button row is hidden and the type name is shown instead. A
     * dumpType outside 1 to 5 leaves the previous name text in place.
     */
    private void DumpTypeShowSiger() { //显示建废种类
        linear_wastetype1.setVisibility(View.GONE);
        linear_wastetype0.setVisibility(View.VISIBLE);
        actual_consume.setHint("");
        if (StringUtils.isNotEmpty(ebillElectronicBillNew.getDumpType())) {
            if (ebillElectronicBillNew.getDumpType() == 1) {
                wastetype_name.setText("工程渣土");
            } else if (ebillElectronicBillNew.getDumpType() == 2) {
                wastetype_name.setText("工程泥浆");
            } else if (ebillElectronicBillNew.getDumpType() == 3) {
                wastetype_name.setText("施工废弃物");
            } else if (ebillElectronicBillNew.getDumpType() == 4) {
                wastetype_name.setText("拆除废弃物");
            } else if (ebillElectronicBillNew.getDumpType() == 5) {
                wastetype_name.setText("装修废弃物");
            }
        }else{
            wastetype_name.setText("");
        }

    }

    private void detailsStatusInit() {

        // uploadedType "1" marks a bill kept in the local store after a failed upload. Its images
        // are read back from the app's own image folder so they can be sent again without
        // recompressing.
        if ("1".equals(messageInfo.getUploadedType())) { //待上传状态

            layImageContainer.setTotalImageQuantity(1);
            photosign_details_cancel.setText("取消");
            linear_photosign_details_site_transfer.setVisibility(View.GONE);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scrollView_details.getLayoutParams();
            layoutParams.bottomMargin = 200;
            scrollView_details.setLayoutParams(layoutParams);
            DumpTypeShowSiger();
            photosign_details_upload.setText("上传");
            electronic_status.setText("待上传");
            electronic_status.setVisibility(View.VISIBLE);
            loading_capacity.setEnabled(false);

            // This local list comes from the bill and hides the field of the same name. The loop
            // adds each record to the field through this.
            List<EbillVehicleImage> ebillVehicleImageList = ebillElectronicBillNew.getEbillVehicleImageList();
            if (ebillVehicleImageList.size() > 0) {
                for (int i = 0; i < ebillVehicleImageList.size(); i++) {
                    EbillVehicleImage ebillVehicleImage = ebillVehicleImageList.get(i);
                    String uploadImgUrl = FilePathUtils.getlocalFileUrl(getApplicationContext()) + "/image/" + ebillVehicleImage.getImgName();
                    compressImage(uploadImgUrl);
                    // The bytes are loaded now because onClickReUploadBtn compresses again only
                    // when the field list is empty.
                    ebillVehicleImage.setImgData(FilePathUtils.getBytesByFile(uploadImgUrl));
                    this.ebillVehicleImageList.add(ebillVehicleImage);
                }
            } else {
                layImageContainer.setVisibility(View.GONE);
            }
            if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)) {
                layout_actualabsorptionfield.setVisibility(View.GONE);
            } else {
                layout_actualabsorptionfield.setVisibility(View.VISIBLE);
            }
            upd_carno.setVisibility(View.GONE);

        } else {
            // Status 1 is drawn as exited. The bill can still be modified, so the data is reloaded
            // from the server and the cancel button becomes the modify button.
            if (messageInfo.getDetailsStatus() == 1) { //已出场

                showLoading();
                new Thread(DumpDataRequestPostRun).start();
                PlanDeclareConsumeShowHide(true);
                photosign_details_cancel.setText("修改");
                linear_photosign_details_site_transfer.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scrollView_details.getLayoutParams();
                layoutParams.bottomMargin = 200;
                scrollView_details.setLayoutParams(layoutParams);
                photosign_details_upload.setText("查看轨迹");

                if(preference.getBoolean("site_Transfer_status", false) && messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)){ //站内运输
                    upd_carno.setVisibility(View.GONE);
                }

                electronic_status.setVisibility(View.VISIBLE);
                electronic_status.setText("已出场");
                electronic_status.setBackgroundResource(R.drawable.electroniclist_ycclist_bg);
                electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_F29858));
                // modityType "2" shows the marker image for a bill that has been modified.
                if ("2".equals(ebillElectronicBillNew.getModityType())) {
                    img_secondary_modification.setVisibility(View.VISIBLE);
                } else {
                    img_secondary_modification.setVisibility(View.GONE);
                }
                layout_actualabsorptionfield.setVisibility(View.GONE);

            } else if (messageInfo.getDetailsStatus() == 3) { //已完结

                PlanDeclareConsumeShowHide(false);
                upd_carno.setVisibility(View.GONE);
                loading_capacity.setEnabled(false);
                linear_photosign_details_site_transfer.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scrollView_details.getLayoutParams();
                layoutParams.bottomMargin = 200;
                scrollView_details.setLayoutParams(layoutParams);
                photosign_details_cancel.setVisibility(View.GONE);
                photosign_details_upload.setText("查看轨迹");
                electronic_status.setVisibility(View.VISIBLE);

                // checkAbnormalDisplay returns null only for an exception type free of the codes
                // it knows, and that case shows the finished label.
                String s = checkAbnormalDisplay(ebillElectronicBillNew.getExceptType());
                if (s != null) {
                    electronic_status.setText("异常");
                    electronic_status.setBackgroundResource(R.drawable.electroniclist_yclist_bg);
                    electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_status_FA5151));
                    electronic_status_bill_detail.setText(s);
                    electronic_status_bill_detail.setTextColor(0xFFFA5151);
                } else {
                    electronic_status.setText("已完结");
                    electronic_status.setBackgroundResource(R.drawable.electroniclist_ywjlist_bg);
                    electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_07C160));
                    electronic_status_bill_detail.setVisibility(View.GONE);
                }

                if ("2".equals(ebillElectronicBillNew.getModityType())) {
                    img_secondary_modification.setVisibility(View.VISIBLE);
                } else {
                    img_secondary_modification.setVisibility(View.GONE);
                }
                layout_actualabsorptionfield.setVisibility(View.VISIBLE);

            } else if (messageInfo.getDetailsStatus() == 2) { //已取消
                PlanDeclareConsumeShowHide(false);
                linear_photosign_details_site_transfer.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scrollView_details.getLayoutParams();
                layoutParams.bottomMargin = 200;
                scrollView_details.setLayoutParams(layoutParams);
                upd_carno.setVisibility(View.GONE);
                loading_capacity.setEnabled(false);
                photosign_details_cancel.setVisibility(View.GONE);
                photosign_details_upload.setText("查看轨迹");
                electronic_status.setText("已取消");
                electronic_status.setVisibility(View.VISIBLE);
                electronic_status.setBackgroundResource(R.drawable.electroniclist_yclist_bg);
                electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_btn_999999));
            }

            // Server images replace the local strip. ObsServiceThread fetches them and posts them
            // to the handler as what 206.
            layImageContainer.setVisibility(View.GONE);
            ObsServiceThread obsServiceThread = new ObsServiceThread(handler, getApplicationContext(), ebillElectronicBillNew.getEbillVehicleImageList());
            new Thread(obsServiceThread.GetObsImgListThread).start();
        }
    }

    private void initView(){
        //工程信息消纳信息
        engineering_consume_info = (TextView) findViewById(R.id.engineering_consume_info);
        //消纳单位
        construction_unit_info = (TextView) findViewById(R.id.construction_unit_info);
        //消纳单位
        construction_unit = (TextView) findViewById(R.id.construction_unit);
        //工程名称/消纳场地
        project_name_info = (TextView) findViewById(R.id.project_name_info);
        //工程名称
        project_name = (TextView)findViewById(R.id.project_name);
        //工程地址
        project_address_info = (TextView)findViewById(R.id.project_address_info);
        //工程地址/围栏名称
        project_address = (TextView) findViewById(R.id.project_address);
        //围挡名称
        enclosure_name = (TextView) findViewById(R.id.enclosure_name);
        //围挡名称布局
        layout_enclosure_name = (TextView) findViewById(R.id.layout_enclosure_name);
        //消纳场地拍照核载内容
        layout_actualabsorptionfield = (LinearLayout) findViewById(R.id.layout_actualabsorptionfield);
        //选迁电子联单布局
        linear_photosign_details_site_transfer = (LinearLayout) findViewById(R.id.linear_photosign_details_site_transfer);

        //土质异常上报线
        soil_exception_details_upload_line =(LinearLayout) findViewById(R.id.soil_exception_details_upload_line);
        soil_exception_details_upload_line.setVisibility(View.GONE);

        preference = getApplicationContext().getSharedPreferences(configPath,MODE_PRIVATE);
        // The site-transfer button row exists only for CONSUMEORDISCHARGE_2 with
        // site_Transfer_status on. The larger 400-pixel margin makes room for it.
        if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)){
            //隐藏核载
            layout_actualabsorptionfield.setVisibility(View.GONE);
            //控制选迁布局显示隐藏
            if (preference.getBoolean("site_Transfer_status",false)){
                linear_photosign_details_site_transfer.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) scrollView_details.getLayoutParams();
                marginLayoutParams.bottomMargin = 400;
                scrollView_details.setLayoutParams(marginLayoutParams);
            } else {
                linear_photosign_details_site_transfer.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) scrollView_details.getLayoutParams();
                marginLayoutParams.bottomMargin = 200;
                scrollView_details.setLayoutParams(marginLayoutParams);
            }
        }else {
            linear_photosign_details_site_transfer.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)scrollView_details.getLayoutParams();
            marginLayoutParams.bottomMargin = 200;
            scrollView_details.setLayoutParams(marginLayoutParams);
            layout_actualabsorptionfield.setVisibility(View.VISIBLE);
        }
        linear_wastetype1 = (LinearLayout) findViewById(R.id.linear_wastetype1);
        linear_wastetype0 = (LinearLayout) findViewById(R.id.linear_wastetype0);
        wastetype_name = (TextView) findViewById(R.id.wastetype_name);
        img_secondary_modification = (ImageView) findViewById(R.id.img_secondary_modification);
        tranUnit = (TextView) findViewById(R.id.tranUnit);

        // Label texts change by mode: the CONSUMEORDISCHARGE_2 side shows project data,
        // CONSUMEORDISCHARGE_33 shows transport data with exit and completion times, and other
        // modes show disposal-site data.
        if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)){
            engineering_consume_info.setText("工程信息");
            construction_unit.setText(StringUtils.isEmpty(messageInfo.getCstrUnit())?"":  messageInfo.getCstrUnit());
            project_name.setText(StringUtils.isEmpty(messageInfo.getEgnrName())?"":messageInfo.getEgnrName());
            project_address.setText(StringUtils.isEmpty(messageInfo.getEgnrAddress()) ? "" : messageInfo.getEgnrAddress());
            enclosure_name.setText(!StringUtils.isEmpty(messageInfo.getSignFenceName()) ? messageInfo.getSignFenceName() : "");
            //隐藏核载
            layout_actualabsorptionfield.setVisibility(View.GONE);
            //显示内容框
            layout_enclosure_name.setVisibility(View.VISIBLE);
            enclosure_name.setVisibility(View.VISIBLE);

        }else if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_33)){
            engineering_consume_info.setText("运输信息");
            construction_unit_info.setText("运输单位：");
            construction_unit.setText(StringUtils.isEmpty(messageInfo.getCstrUnit())?"":  messageInfo.getCstrUnit());
            project_name.setText(!StringUtils.isEmpty(messageInfo.getEgnrName()) ? messageInfo.getEgnrName() : "");
            project_address_info.setText("出场时间：");
            layout_enclosure_name.setText("完结时间：");
            //隐藏核载
            layout_actualabsorptionfield.setVisibility(View.GONE);
        }else{
            engineering_consume_info.setText("消纳信息");
            construction_unit_info.setText("消纳运营单位：");
            construction_unit.setText(StringUtils.isEmpty(messageInfo.getDisposalUnit())?"":  messageInfo.getDisposalUnit().trim());
            project_name_info.setText("消纳场所地址：");
            project_name.setText(StringUtils.isEmpty(messageInfo.getDisposalUnitAddress())?"":  messageInfo.getDisposalUnitAddress());
            project_address_info.setText("围栏名称：");
            project_address.setText(!StringUtils.isEmpty(messageInfo.getSignFenceName()) ? messageInfo.getSignFenceName() : "");
            layout_enclosure_name.setVisibility(View.GONE);
            //显示核载字段
            layout_actualabsorptionfield.setVisibility(View.VISIBLE);
            enclosure_name.setVisibility(View.GONE);
            loading_capacity.setEnabled(false);
            // The soil exception row is offered on new bills. For existing bills it appears only
            // when the bill's soilFlag is "1", and then its button reads as a details button.
            if(messageInfo.getDetailsType().equals("0")){
                soil_exception_details_upload_line.setVisibility(View.VISIBLE);
            }else if(messageInfo.getDetailsType().equals("1") && ebillElectronicBillNew.getSoilFlag().equals("1")){
                //需要上报土质异常信息
                soil_exception_upload_btn.setText("土质异常详情");
                soil_exception_details_upload_line.setVisibility(View.VISIBLE);
            }else{
                soil_exception_details_upload_line.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The disposal field picker opens only on the CONSUMEORDISCHARGE_2 side, for bills whose
     * uploadedType is "2" and whose status is neither 3 nor 2. Other taps do nothing.
     */
    private void  showSelectConsumptionFieldDialog(){
        if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)){
            if(messageInfo.getDetailsStatus()!=3){
                if("2".equals(messageInfo.getUploadedType())){
                    if(messageInfo.getDetailsStatus()!=2){
                        dischargeShowDialog();
                    }
                }
            }
        }
    }

    /**
     * The project picker is offered only in the CONSUMEORDISCHARGE_12 and CONSUMEORDISCHARGE_4
     * modes.
     */
    private void  showSelectDischargeEngineeringDialog(){
        if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_12)
                || messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4)){
                dischargeEngineeringDialog();
        }
    }

    //选择排放工程名称
    private void dischargeEngineeringDialog(){
        // Builds the bottom project picker over ebillEngineeringInfoList. Until the user types,
        // taps index the full list; after typing, selectConsumptionSiteText installs a listener
        // over the filtered list.
        View view = LayoutInflater.from(this).inflate(R.layout.select_consumption_field_dialog, null);
        selectConsumptionFieldPop = new PopupWindow(view,RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT,true);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        int heightPixels = displayMetrics.heightPixels;
        // The popup's height is the full display height in pixels minus 250.
        selectConsumptionFieldPop.setHeight(heightPixels-250);

        // With no list, the popup opens without rows.
        if (ebillEngineeringInfoList != null) {
            consumelist_view = (ListView) view.findViewById(R.id.consumelist_view);
            consumptionEngrListAdapter = new ConsumptionEngrListAdapter(getApplication().getApplicationContext(),ebillEngineeringInfoList);
            consumelist_view.setAdapter(consumptionEngrListAdapter);
            consumelist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    System.out.println("i======="+i);
                    //ListView中的某条Item被单击后到了这里
                    EbillEngineeringInfo engineeringInfo = (EbillEngineeringInfo) ebillEngineeringInfoList.get(i);
                    //选择排放工程
                    dischargeEngineering_name.setText(engineeringInfo.getEgnrName());
                    //记录选择的排放工程名称
                    ebillElectronicBillNew.setConstructSiteName(engineeringInfo.getEgnrName());
                    selectConsumptionFieldPop.dismiss();
                }
            });
        }
        dialog_hint_text = (EditText) view.findViewById(R.id.dialog_hint_text);
        dialog_hint_text.setHint("请选择排放工程");
        dialog_hint_text.addTextChangedListener(selectConsumptionSiteText);
        ImageView dialog_cancel = (ImageView)view.findViewById(R.id.dialog_cancel);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectConsumptionFieldPop.dismiss();
            }
        });
        selectConsumptionFieldPop.setAnimationStyle(R.style.popWindow_animation);
        // dialogUtil.initPop returns the popup to use, so the field is reassigned before showing.
        selectConsumptionFieldPop = dialogUtil.initPop(PhotoSignElectronicDetailsActivity.this, selectConsumptionFieldPop);
        selectConsumptionFieldPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    //选择计划前往消纳场消纳弹框
    private void dischargeShowDialog(){
        // Builds the disposal field picker the same way. A pick stores the field id and name on
        // the bill and shows the name in declare_consume.
        View view = LayoutInflater.from(this).inflate(R.layout.select_consumption_field_dialog, null);
        selectConsumptionFieldPop = new PopupWindow(view,RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT,true);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        int heightPixels = displayMetrics.heightPixels;
        consumelist_view = (ListView) view.findViewById(R.id.consumelist_view);
        selectConsumptionFieldPop.setHeight(heightPixels-250);

        if (ebillDisposalFieldList != null) {
            consumptionListAdapter = new ConsumptionListAdapter(getApplication().getApplicationContext(),ebillDisposalFieldList);
            consumelist_view.setAdapter(consumptionListAdapter);
            consumelist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    System.out.println("i======="+i);
                    //ListView中的某条Item被单击后到了这里
                    EbillDisposalField disposalField = (EbillDisposalField) ebillDisposalFieldList.get(i);
                    //选择计划前往消纳场
                    declare_consume.setText(disposalField.getFieldName());
                    ebillElectronicBillNew.setSignedField(disposalField.getFieldId());
                    ebillElectronicBillNew.setSignedFieldName(disposalField.getFieldName());
                    selectConsumptionFieldPop.dismiss();
                }
            });
        }
        dialog_hint_text = (EditText) view.findViewById(R.id.dialog_hint_text);
        dialog_hint_text.setHint("请选择计划前往消纳场");
        dialog_hint_text.addTextChangedListener(selectConsumptionFieldText);
        ImageView dialog_cancel = (ImageView)view.findViewById(R.id.dialog_cancel);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectConsumptionFieldPop.dismiss();
            }
        });
        selectConsumptionFieldPop.setAnimationStyle(R.style.popWindow_animation);
        selectConsumptionFieldPop = dialogUtil.initPop(PhotoSignElectronicDetailsActivity.this, selectConsumptionFieldPop);
        selectConsumptionFieldPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 计划搜索时过滤数据
     */
    private List<EbillEngineeringInfo> getNewEngineerData(String filterStr){
        // The list object is reused: cleared when it exists and created when it does not. The
        // adapter still showing the old list sees the new contents.
        if (ebillEngineeringInfoListNew != null) {
            ebillEngineeringInfoListNew.clear();
        } else {
            ebillEngineeringInfoListNew = new ArrayList<EbillEngineeringInfo>();
        }
        for (int i = 0; i < ebillEngineeringInfoList.size(); i++) {
            EbillEngineeringInfo filterDateStr = (EbillEngineeringInfo) ebillEngineeringInfoList.get(i);
            // Matching is a case-sensitive substring test, so an empty filter keeps every project.
            // Copies carry only the name, since that is all the picker writes back.
            if (filterDateStr.getEgnrName().contains(filterStr)) {
                EbillEngineeringInfo disposalField = new EbillEngineeringInfo();
                disposalField.setEgnrName(filterDateStr.getEgnrName());
                ebillEngineeringInfoListNew.add(disposalField);
            }
        }
        return ebillEngineeringInfoListNew;
    }

    /**
     * 计划搜索时过滤数据
     */
    private List<EbillDisposalField> getNewData(String filterStr){
        if (ebillDisposalFieldListNew != null) {
            ebillDisposalFieldListNew.clear();
        } else {
            ebillDisposalFieldListNew = new ArrayList<EbillDisposalField>();
        }
        // The null check in the loop condition makes a missing field list give an empty result.
        for (int i = 0; ebillDisposalFieldList != null && i < ebillDisposalFieldList.size(); i++) {
            EbillDisposalField filterDateStr = (EbillDisposalField) ebillDisposalFieldList.get(i);
            // Copies keep the name and the id, because choosing a row sets both on the bill. For
            // example, filter "East" keeps "East Yard" and drops "West Yard".
            if (filterDateStr.getFieldName().contains(filterStr)) {
                EbillDisposalField disposalField = new EbillDisposalField();
                disposalField.setFieldName(filterDateStr.getFieldName());
                disposalField.setFieldId(filterDateStr.getFieldId());
                ebillDisposalFieldListNew.add(disposalField);
            }
        }
        return ebillDisposalFieldListNew;
    }

    /**
     * Plate correction popup. A plate of 8 characters opens with the extra cell and the new-energy
     * box ticked, and any other length hides them. Ticking the box later shows or hides that cell.
     */
    public void UpdCarNodialogShow(String vNo) {
        View view = LayoutInflater.from(this).inflate(R.layout.upd_carno_dialog,null);
        updCarNodialogPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        DisplayMetrics dm = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getRealMetrics(dm);
        int screenHeight = dm.heightPixels;

        final LicensePlateView upd_carno_dialog_no = view.findViewById(R.id.upd_carno_dialog_no);
        final CheckBox upd_carno_new_energy = view.findViewById(R.id.upd_carno_new_energy);
        RelativeLayout upd_carno_dialog = view.findViewById(R.id.upd_carno_dialog);
        upd_carno_dialog_no.setInputListener(new LicensePlateView.InputListener() {
            @Override
            public void inputComplete(String inputNo) {
            }

            @Override
            public void deleteContent() {
            }
        });
        upd_carno_dialog_no.setKeyboardContainerLayout(upd_carno_dialog);
        upd_carno_new_energy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                CheckBox view = (CheckBox) compoundButton;
                switch (view.getId()) {
                    case R.id.upd_carno_new_energy:
                        if (b) {
                            upd_carno_dialog_no.showLastView();
                        } else {
                            upd_carno_dialog_no.hideLastView();
                        }
                        break;
                }
            }
        });
        if (vNo.length() == 8) {
            upd_carno_dialog_no.showLastView();
            upd_carno_new_energy.setChecked(true);
        } else {
            upd_carno_dialog_no.hideLastView();
            upd_carno_new_energy.setChecked(false);
        }
        upd_carno_dialog_no.clearEditText();
        // The input is cleared before the current plate is written in, so old content does not
        // remain.
        upd_carno_dialog_no.setEditContent(vNo);
        Button upd_carno_dialog_cancel = view.findViewById(R.id.upd_carno_dialog_cancel);
        Button upd_carno_dialog_confirm = view.findViewById(R.id.upd_carno_dialog_confirm);

        upd_carno_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newCarNo = upd_carno_dialog_no.getEditContent();
                // Only a changed plate updates the view and messageInfo and starts GetTranByVeNo
                // with the project id and the new plate. The helper thread posts its reply to
                // handler.
                if(!newCarNo.equals(photosign_electronic_details_carno.getText().toString())){
                    photosign_electronic_details_carno.setText(newCarNo);
                    messageInfo.setCarNo(newCarNo);

                    // 用新车牌号向后台查询运输信息
                    DumpDataRequest ebillRequest = new DumpDataRequest();
                    ebillRequest.setProjectId(messageInfo.getProjectId());
                    ebillRequest.setVehicleNo(newCarNo);
                    final String ebillRequestJson = gson.toJson(ebillRequest);
                    EbillElectronicBillNewThread ebillElectronicBillNewThread = new EbillElectronicBillNewThread(handler, getApplicationContext(),ebillRequestJson);
                    new Thread(ebillElectronicBillNewThread.GetTranByVeNo ).start();
                }
                updCarNodialogPop.dismiss();

            }
        });
        upd_carno_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updCarNodialogPop.dismiss();
            }
        });
        updCarNodialogPop.setAnimationStyle(R.style.popWindow_animation);
        updCarNodialogPop = dialogUtil.initPop(this, updCarNodialogPop);
        updCarNodialogPop.showAtLocation(view, Gravity.CENTER, 0, 0);
    }
    /**
     * Opens the track view for the bill's vehicle. The window starts at the exit time, or one day
     * before now without one, and ends at the disposal time, or now. A window of 604800000 ms (7
     * days) or more only shows a toast.
     */
    private void onClickTrackViewBtn(View view) {
        Date startTime = null;
        Date endTime = null;
        Intent intent = new Intent(getApplicationContext(), TrackViewActivity.class);
        Bundle bundle = new Bundle();

        bundle.putString("data_type", "1");
        bundle.putString("car_no", ebillElectronicBillNew.getVehicleNo());

        Calendar   cal_1=Calendar.getInstance();//获取当前日期
        cal_1.add(Calendar.DATE,-1);
        if(ebillElectronicBillNew.getOutTime()!= null){
            startTime =ebillElectronicBillNew.getOutTime();
        }else {
            startTime = cal_1.getTime();
        }
        if(ebillElectronicBillNew.getDisposalTime()!= null){
            endTime =ebillElectronicBillNew.getDisposalTime();
        }else {
            endTime = new Date();
        }

        // Example: exit three days ago and no disposal time gives about 259200000 ms, under the
        // limit, so the track view opens.
        if(endTime.getTime()-startTime.getTime()<604800000 ){
            bundle.putString("start_time",format.format(startTime));
            bundle.putString("end_time",format.format(endTime));
            intent.putExtras(bundle);
            startActivity(intent);
        }else{
            toast( "时间跨度超过7天，轨迹数据无效。" );
        }
    }

    /**
     * Re-sends a bill kept in the local store. It needs either a compressed list or a readable
     * first photo file before InsertEbillElectronicBillNewPostRun starts. The node record is sent
     * without waiting for the reply.
     */
    private void onClickReUploadBtn(){
        cancelUploadFlag=1;
        if(ebillVehicleImageList.size()<1){
            boolean isPic = false;
            if (imgUrlList != null && imgUrlList.size() > 0 && FilePathUtils.getBytesByFile(imgUrlList.get(0)) != null
                    && FilePathUtils.getBytesByFile(imgUrlList.get(0)).length > 0) {
                isPic = true;
            }
            if(!isPic) {
                toast("车牌图片未生成，请等待或重新拍照...");
                return;
            }else {
                // 压缩图片
                ebillVehicleImageList = EbillElectronicBillService.compressImg(imgUrlList, ebillElectronicBillNew.getEbillId(), messageInfo.getUserId(), getApplicationContext());
            }
        }
        new Thread(InsertEbillElectronicBillNewPostRun).start();

        // getStatus must not be null here. Status 2 records node code 4 and any other status code
        // 2.
        if(ebillElectronicBillNew.getStatus().intValue() == 2){
            addOprateNodeNew(EbillOprateNodeNewService.addEbillOprateNodeNew(ebillElectronicBillNew.getEbillId(),ebillElectronicBillNew.getVehicleNo(), 4, 0, ebillElectronicBillNew.getRemark(),messageInfo));
        }else{
            addOprateNodeNew(EbillOprateNodeNewService.addEbillOprateNodeNew(ebillElectronicBillNew.getEbillId(),ebillElectronicBillNew.getVehicleNo(), 2, 0, ebillElectronicBillNew.getRemark(),messageInfo));
        }
        toast("操作成功");
        goHomeActivity("1");
    }
    /**
     * Records node code 8 with the bill's remark and returns home on tab "1" without a reason
     * dialog. The View overload below is the one that shows the dialog.
     */
    private void onClickXNDetailsCancelBtn() {
        addOprateNodeNew(EbillOprateNodeNewService.addEbillOprateNodeNew(ebillElectronicBillNew.getEbillId(),ebillElectronicBillNew.getVehicleNo(), 8, 0, ebillElectronicBillNew.getRemark(),messageInfo));

        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        Bundle bundle = new Bundle();
        messageInfo.setTabType("1");
        bundle.putSerializable("messageInfo", messageInfo);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * Confirmation flag 1. dialogShow's confirm handler checks detailsType "1" with status 1 and
     * sends the modification.
     */
    private void onClickPFDetailsUpdateBtn(){
        dialogShow(this, "确认对联单" + ebillElectronicBillNew.getEbillId() + "进行修改？", 1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        
        switch (id) {
            case R.id.photosign_details_cancel:
                    // The cancel button is disabled while its branch runs and enabled again at the
                    // end of the case. Threads the branch starts may still be running then.
                    photosign_details_cancel.setEnabled(false);

                    nButtonType = 0;
                if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)) {
                    // On the CONSUMEORDISCHARGE_2 side a locally stored bill is simply closed.
                    // Otherwise a new bill with an existing transfer bill leaves the screen, a new
                    // bill opens the cancel reasons, and an exited bill (status 1) asks to confirm
                    // a modification.
                    if ("1".equals(messageInfo.getUploadedType()) ) {
                        onClickDetailsBackBtn(v);
                    }else {
                        String verify=checkInput();
                        if ("0".equals(messageInfo.getDetailsType())) {
                            if (preference.getBoolean("site_Transfer_status", false) && nTransferStatus.equals(1)) {
                                toast("操作成功");
                                goHomeActivity("1");
                            } else {
                                if(StringUtils.isEmpty(verify)){
                                    onClickDetailsCancelBtn(v);
                                }else {
                                    toast(verify);
                                }

                            }
                        }else if("1".equals(messageInfo.getDetailsType()) && messageInfo.getDetailsStatus() == 1) {
                            if(StringUtils.isEmpty(verify)){
                                onClickPFDetailsUpdateBtn();
                            }else {
                                toast(verify);
                            }
                        }
                    }
                }else {
                    // On the other sides a locally stored bill is sent through EbillXnThread, with
                    // the load box text passed as price. Any other bill opens the reason dialog.
                    if ("1".equals(messageInfo.getUploadedType()) ) {    //处置单位上传价格的校验
                            if(ebillVehicleImageList.size()<1 && imgUrlList.size()<1){
                                toast("车牌图片未生成，请等待或重新拍照...");
                                // This early return skips the enable at the end of the case, so
                                // the button is enabled here.
                                photosign_details_cancel.setEnabled(true);
                                return;
                            }
                            if (ebillVehicleImageList.isEmpty()){
                                ebillVehicleImageList = EbillElectronicBillService.compressImg(imgUrlList, ebillElectronicBillNew.getEbillId(), messageInfo.getUserId(), getApplicationContext());
                            }

                            ebillElectronicBillNew.setDumpType(dumpType);
                            ebillElectronicBillNew.setDumpTypeStatus(dumpTypeStatus);
                            String price =loading_capacity.getText().toString();
                            EbillXnThread ebillXnThread = new EbillXnThread(handler,getApplicationContext(),messageInfo,ebillElectronicBillNew,ebillVehicleImageList,price);
                            new Thread(ebillXnThread.UpdateEbillPostRunXn).start();
                            try {
                                Thread.currentThread();
                                // A 500 ms pause on the main thread between starting EbillXnThread
                                // and sending node code 7.
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            addOprateNodeNew(EbillOprateNodeNewService.addEbillOprateNodeNew(ebillElectronicBillNew.getEbillId(),ebillElectronicBillNew.getVehicleNo(), 7, 0, ebillElectronicBillNew.getRemark(),messageInfo));
                            toast("操作成功");
                            goHomeActivity("1");
                    }else{
                        onClickXNDetailsCancelBtn(v);
                    }
                }
                photosign_details_cancel.setEnabled(true);
                break;
            case R.id.photosign_details_upload:
                photosign_details_upload.setEnabled(false);

                // nButtonType 3 marks the upload button, which initDumpDataResult and dialogShow
                // check later.
                nButtonType = 3;
                if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_33)) {
                    onClickTrackViewBtn(v);
                }else {
                // detailsType "0" is a new bill and is uploaded. A locally stored bill is re-sent
                // on the CONSUMEORDISCHARGE_2 side and uploaded on others. Any other existing bill
                // opens the track view.
                if ("0".equals(messageInfo.getDetailsType()) ) {
                    onClickDetailsUploadBtn(v);
                }else if ("1".equals(messageInfo.getUploadedType()) ) {
                    if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)) {
                        onClickReUploadBtn();
                    }else {
                        onClickDetailsUploadBtn(v);
                    }
                }else {
                       onClickTrackViewBtn(v);
                  }
                }
                // Enabled again right away. On the CONSUMEORDISCHARGE_2 upload path,
                // onClickDetailsUploadBtn disabled it just before, and case 204 enables it again
                // too.
                photosign_details_upload.setEnabled(true);
                break;
            case R.id.photosignelectronic_details_back:
                nButtonType = -1;
                onClickDetailsBackBtn(v);
                break;
            case R.id.soil_exception_details_upload:
                onClickSoilExceptionUploadBtn(v);
                break;
            case R.id.photosign_details_site_transfer_out:
                nButtonType = 1;
                onClickDetailsSiteOutBtn(v);
                break;
            case R.id.photosign_details_site_transfer_inner:
                nButtonType = 2;
                onClickDetailsSiteInnerBtn(v);
                break;
            case R.id.dischargeEngineering_name:
                // The project picker opens only while its arrow is shown, which
                // xnDetailsPassiveAbsorptionView sets when an engineering list exists.
                if(mNavupBoolEngineer){
                    showSelectDischargeEngineeringDialog();
                }
                break;
            case R.id.construction_waste_btn:
                // On the CONSUMEORDISCHARGE_2 side the waste type can change when uploadedType is
                // "2" or when isNotEmpty reports no bill status. On other sides only the status
                // condition applies. The four waste buttons below use the same gate.
                if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2) ) {
                    if ("2".equals(messageInfo.getUploadedType())) {
                        onClickConstructionwasteBtn(v);
                        break;
                    }else{
                        if (!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){
                            onClickConstructionwasteBtn(v);
                            break;
                        }
                    }
                } else {
                    if (!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){
                        onClickConstructionwasteBtn(v);
                        break;
                    }
                }
                break;
            case R.id.decoration_waste_btn:
                // Same gate as construction_waste_btn.
                if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2) ) {
                    if ("2".equals(messageInfo.getUploadedType())) {
                        onClickDecorationwasteBtn(v);
                        break;
                    }else{
                        if (!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){
                            onClickDecorationwasteBtn(v);
                            break;
                        }
                    }
                } else {
                    if (!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){
                        onClickDecorationwasteBtn(v);
                        break;
                    }
                }
                break;
            case R.id.engineering_mud_btn:
                // Same gate as construction_waste_btn.
                if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)) {
                    if ("2".equals(messageInfo.getUploadedType())) {
                        onClickEngineeringmudBtn(v);
                        break;
                    }else{
                        if (!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())) {
                            onClickEngineeringmudBtn(v);
                            break;
                        }
                    }
                } else {
                    if (!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){
                        onClickEngineeringmudBtn(v);
                        break;
                    }
                }
                break;
            case R.id.engineering_residue_btn:
                // Same gate as construction_waste_btn.
                if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)) {
                    if ("2".equals(messageInfo.getUploadedType())) {
                        onClickEngineeringresidueBtn(v);
                        break;
                    }else{
                        if (!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){
                            onClickEngineeringresidueBtn(v);
                            break;
                        }
                    }
                } else {
                    if (!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){
                        onClickEngineeringresidueBtn(v);
                        break;
                    }
                }
                break;
            case R.id.demolition_waste_btn:
                // Same gate as construction_waste_btn.
                if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)) {
                    if ("2".equals(messageInfo.getUploadedType())) {
                        onClickDemolitionwasteBtn(v);
                        break;
                    }else{
                        if (!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){
                            onClickDemolitionwasteBtn(v);
                            break;
                        }
                    }
                } else {
                    if (!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){
                        onClickDemolitionwasteBtn(v);
                        break;
                    }
                }
                break;
            case R.id.upd_carno:
                // The popup starts from the plate currently on screen, which a previous correction
                // may have changed.
                UpdCarNodialogShow(photosign_electronic_details_carno.getText().toString());
                break;
            case R.id.declare_consume:
                showSelectConsumptionFieldDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 取消按钮弹框
     *
     * @param view
     */
    private void onClickDetailsCancelBtn(View view){
        // Discharge-side cancel dialog. On confirm, the bill is sent through the insert Runnable
        // with cancelUploadFlag 2, so it goes out with status 2 and the reason as remark. Node
        // code 3 is recorded and the screen goes home.
        View popupView = LayoutInflater.from(PhotoSignElectronicDetailsActivity.this)
                .inflate(R.layout.photo_sign_cancel_dialog, null);
        DetailsCancelPop = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ListView reasonListView = popupView.findViewById(R.id.cancelreasonlist_view);
        cancelReasonListAdapter = new CancelReasonListAdapter(getApplication().getApplicationContext(), reasonArray);
        reasonListView.setAdapter(cancelReasonListAdapter);

        TextView backView = popupView.findViewById(R.id.cancelreason_dialog_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailsCancelPop.dismiss();
            }
        });

        TextView confirmView = popupView.findViewById(R.id.cancelreason_dialog_confirm);
        EditText cancelreason_other_edit = popupView.findViewById(R.id.cancelreason_other_edit);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //标记取消上传 1：电子联单初次上传，2：电子联单取消上传
                cancelUploadFlag = 2;
                String returnMsg = "";
                // -1 means no reason row was tapped yet, so the dialog stays open with a prompt.
                int index = cancelReasonListAdapter.getClearSelection();
                if(index == -1){
                    toast("请选择取消原因！");
                    return;
                }else{
                    //选择"其他原因"时需填写具体原因
                    if(reasonArray[index].equals("其他原因")){
                        String str = cancelreason_other_edit.getText().toString();
                        if(str.isEmpty()){
                            toast("请输入其他原因！");
                            return;
                        }else{
                            returnMsg = "其他原因" + str;
                        }
                    }else {
                        returnMsg = reasonArray[index];
                    }
                }
                showLoading();
                //保存原因
                ebillElectronicBillNew.setRemark(returnMsg);
                //电子运单车辆识别图片集合
                if (ebillVehicleImageList.size() < 1) {
                    // Compressed now if needed, so the thread below starts with images even when
                    // setSbillElectronicBillNewField would otherwise compress them.
                    ebillVehicleImageList = EbillElectronicBillService.compressImg(imgUrlList, ebillElectronicBillNew.getEbillId(), messageInfo.getUserId(), getApplicationContext());
                }
                //执行联单上传
                new Thread(InsertEbillElectronicBillNewPostRun).start();
                // 记录 节点信息
                EbillOprateNodeNew eonn = EbillOprateNodeNewService.addEbillOprateNodeNew(ebillElectronicBillNew.getEbillId(),
                        ebillElectronicBillNew.getVehicleNo(), 3,
                        0, returnMsg, messageInfo);

                addOprateNodeNew(eonn);
                DetailsCancelPop.dismiss();
                toast("操作成功");
                goHomeActivity("1");

            }
        });

        reasonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                System.out.println("i=======" + i);
                // clearSelection records the tapped row and notifyDataSetChanged redraws the list
                // to show it.
                cancelReasonListAdapter.clearSelection(i);
                cancelReasonListAdapter.notifyDataSetChanged();
            }
        });

        DetailsCancelPop.setAnimationStyle(R.style.popWindow_animation);
        DetailsCancelPop = dialogUtil.initPop(this, DetailsCancelPop);
        DetailsCancelPop.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
    }
    /**
     * 消纳场取消按钮弹框
     *
     * @param view
     */
    private void onClickXNDetailsCancelBtn(View view){
        // Cancel dialog for the other sides, using reasonArrayXn. Confirm only stores the reason,
        // sends node code 8 with it and goes home; no bill upload starts here.
        View popupView = LayoutInflater.from(PhotoSignElectronicDetailsActivity.this)
                .inflate(R.layout.photo_sign_cancel_dialog, null);
        DetailsCancelPop = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ListView reasonListView = popupView.findViewById(R.id.cancelreasonlist_view);
        cancelReasonListAdapter = new CancelReasonListAdapter(getApplication().getApplicationContext(), reasonArrayXn);
        reasonListView.setAdapter(cancelReasonListAdapter);

        TextView backView = popupView.findViewById(R.id.cancelreason_dialog_back);
        EditText cancelreason_other_edit = (EditText) popupView
                .findViewById(R.id.cancelreason_other_edit);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailsCancelPop.dismiss();
            }
        });

        TextView confirmView = popupView.findViewById(R.id.cancelreason_dialog_confirm);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //标记取消上传"2"
                cancelUploadFlag = 2;
                String returnMsg = "";
                int index = cancelReasonListAdapter.getClearSelection();
                if(index == -1){
                    toast("请选择取消原因！");
                    return;
                }else{
                    //选择"其他原因"时需填写具体原因
                    if(reasonArrayXn[index].equals("其他原因")){
                        String str = cancelreason_other_edit.getText().toString();
                        if(str.isEmpty()){
                            toast("请输入其他原因！");
                            return;
                        }else{
                            returnMsg = "其他原因" + str;
                        }
                    }else {
                        returnMsg = reasonArrayXn[index];
                    }
                }

                //保存原因
                ebillElectronicBillNew.setRemark(returnMsg);
                // 记录 节点信息
                EbillOprateNodeNew eonn = EbillOprateNodeNewService.addEbillOprateNodeNew(ebillElectronicBillNew.getEbillId(),
                        ebillElectronicBillNew.getVehicleNo(), 8,
                        0, returnMsg, messageInfo);

                addOprateNodeNew(eonn);
                DetailsCancelPop.dismiss();
                toast("操作成功");
                goHomeActivity("1");

            }
        });

        reasonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                System.out.println("i=======" + i);
                cancelReasonListAdapter.clearSelection(i);
                cancelReasonListAdapter.notifyDataSetChanged();
            }
        });

        DetailsCancelPop.setAnimationStyle(R.style.popWindow_animation);
        DetailsCancelPop = dialogUtil.initPop(this, DetailsCancelPop);
        DetailsCancelPop.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
    }
    /**
     * 详情上传
     *
     * @param view
     */
    private void onClickDetailsUploadBtn(View view) {
        // On the CONSUMEORDISCHARGE_2 side, checkInput must pass before CheckByParamPostRun runs,
        // and case 204 continues the flow. Other sides send the bill directly through
        // EbillXnThread, with the load box text as its last argument.
        if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)) {//出场签名，重量校验
            String ishint = checkInput();//判断签名，重量是否为空
            if (!StringUtils.isEmpty(ishint)) {
                toast(ishint);
                return;
            }
            photosign_details_upload.setEnabled(false);//拦截上传事件
            showLoading();
            new Thread(CheckByParamPostRun).start();
        } else {//其他场景直接上传
            // An empty list requires a readable first photo with at least one byte; that file is
            // then compressed into records.
            if (ebillVehicleImageList.size() < 1) {
                boolean imageFlag = false;//标记车牌图片不为空且byte长度大于0
                if (imgUrlList != null && imgUrlList.size() > 0){
                    String imgFilePath = imgUrlList.get(0);
                    if(FilePathUtils.getBytesByFile(imgFilePath) != null && FilePathUtils.getBytesByFile(imgFilePath).length > 0){
                        imageFlag = true;
                    }
                }
                if (!imageFlag) {
                    toast("车牌图片未生成，请等待或重新拍照...");
                    return;
                }
                ebillVehicleImageList = EbillElectronicBillService.compressImg(imgUrlList, ebillElectronicBillNew.getEbillId(), messageInfo.getUserId(), getApplicationContext());
            }
            //记录渣土类型及符合状态
            ebillElectronicBillNew.setDumpType(dumpType);
            ebillElectronicBillNew.setDumpTypeStatus(dumpTypeStatus);

            String downMsg = loading_capacity.getText().toString();
            EbillXnThread ebillXnThread = new EbillXnThread(
                    handler,getApplicationContext(),messageInfo,ebillElectronicBillNew,ebillVehicleImageList,downMsg);
            new Thread(ebillXnThread.UpdateEbillPostRunXn).start();

            try {
                // A 100 ms pause on the main thread between starting EbillXnThread and recording
                // node code 6.
                Thread.currentThread().sleep(100);//阻断100毫秒
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // 记录 节点信息
            EbillOprateNodeNew eonn = EbillOprateNodeNewService.addEbillOprateNodeNew(ebillElectronicBillNew.getEbillId(),
                    ebillElectronicBillNew.getVehicleNo(), 6,
                    0, "车辆消纳签认", messageInfo);

            addOprateNodeNew(eonn);
            toast("操作成功");
            goHomeActivity("1");
        }
    }

    /**
     * 场内出场
     *
     * @param view
     */
    private void onClickDetailsSiteOutBtn(View view) {
        // The same open-bill check as the upload button. Case 204 sees nButtonType 1, so with site
        // transfer on, a new bill goes to SiteTransportUpdatePostRun.
        String ishint = checkInput();
        if (StringUtils.isEmpty(ishint)) {
            showLoading();
            new Thread(CheckByParamPostRun).start();
        } else {
            toast(ishint);
        }
    }

    /**
     * 场内转运入场
     *
     * @param view
     */
    private void onClickDetailsSiteInnerBtn(View view) {
        // Starts the site-inner update, records node code 12 and leaves at once. The reply is
        // still handled by case 203 or saved as a 2022 local row.
        String ishint = checkInput();
        if (StringUtils.isEmpty(ishint)) {
            showLoading();
            new Thread(SiteTransportUpdate2Run).start();
            // 记录 节点信息
            EbillOprateNodeNew eonn = EbillOprateNodeNewService.addEbillOprateNodeNew(ebillElectronicBillNew.getEbillId(),
                    ebillElectronicBillNew.getVehicleNo(), 12,
                    0, "场内转运入场", messageInfo);

            addOprateNodeNew(eonn);
            toast("操作成功");
            goHomeActivity("1");
        } else {
            toast(ishint);
        }
    }

    /**
     * 土方异常上传数据
     * @param view
     */
    private void onClickSoilExceptionUploadBtn(View view){
        // Same photo requirement as onClickDetailsUploadBtn.
        if(ebillVehicleImageList==null||ebillVehicleImageList.size()<1){
            boolean imageFlag = false;//标记车牌图片不为空且byte长度大于0
            if (imgUrlList != null && imgUrlList.size() > 0){
                String imgFilePath = imgUrlList.get(0);
                if(FilePathUtils.getBytesByFile(imgFilePath) != null && FilePathUtils.getBytesByFile(imgFilePath).length > 0){
                    imageFlag = true;
                }
            }
            if (!imageFlag) {
                toast("车牌图片未生成，请等待或重新拍照...");
                return;
            }
            ebillVehicleImageList = EbillElectronicBillService.compressImg(imgUrlList,
                    ebillElectronicBillNew.getEbillId(),
                    messageInfo.getUserId(),getApplicationContext());

        }
        ebillElectronicBillNew.setDumpType(dumpType);
        ebillElectronicBillNew.setDumpTypeStatus(dumpTypeStatus);
        // parseFloat throws on an empty or non-numeric load box, which is not checked on this
        // path.
        ebillElectronicBillNew.setLoadAmount(Float.parseFloat(String.valueOf(loading_capacity.getText())));
        //数据传递
        DataHolder.getInstance().setData("messageInfo",messageInfo);
        DataHolder.getInstance().setData("billVo",ebillElectronicBillNew);
        DataHolder.getInstance().setData("image",ebillVehicleImageList);
        //跳转土方异常上传页
        Intent intent = new Intent(getApplicationContext(),SoilExceptionDetailsActivity.class);
        startActivity(intent);
    }
    /**
     * @param view
     */
    private void onClickDetailsBackBtn(View view) {
        // Only finishes this screen. Threads already started keep running and may still post to
        // the handler.
        this.finish();
    }

    /**
     * 工程残余土
     *
     * @param view
     */
    private void onClickEngineeringresidueBtn(View view) {
        // Picking a type compares it with dumpInitType. For example, with dumpInitType 2, tapping
        // this button gives dumpType 1 and dumpTypeStatus 0, paints it red and shows the mismatch
        // tip. The other waste handlers follow the same steps with their own type.
        dumpType = 1;
        //如果选中的渣土别名与接受渣土种类一致，则渣土名称渣土符合状态为符合
        if(dumpInitType.equals(dumpType)){
            DumpTypeShow(dumpType, 1);
            dumpTypeStatus = 1;//获取渣土名称符合状态
        }else{//如果不一致，则渣土名称渣土符合状态为不符合
            DumpTypeShow(dumpType, 0);
            dumpTypeStatus = 0;//获取渣土名称不符合状态
            String tips = "所选种类与申请废弃物种类不一致";
            setbubbleTipsPop(tips, engineering_residue_btn, "center");
        }
        HideDumptype(dumpType);
    }

    /**
     * 工程淤泥
     *
     * @param view
     */
    private void onClickEngineeringmudBtn(View view) {
        // Same steps as onClickEngineeringresidueBtn, with dumpType 2.
        dumpType = 2;
        //如果选中的渣土别名与接受渣土种类一致，则渣土名称渣土符合状态为符合
        if(dumpInitType.equals(dumpType)){
            DumpTypeShow(dumpType, 1);
            dumpTypeStatus = 1;//获取渣土名称符合状态
        }else{//如果不一致，则渣土名称渣土符合状态为不符合
            DumpTypeShow(dumpType, 0);
            dumpTypeStatus = 0;//获取渣土名称不符合状态
            String tips = "所选种类与申请废弃物种类不一致";
            setbubbleTipsPop(tips, engineering_mud_btn, "center");
        }
        HideDumptype(dumpType);
    }

    //将未选中的渣土种类按钮恢复为默认样式
    private void HideDumptype(Integer DumpType) {
        // Restores the default grey style on every waste button except the chosen one. A type
        // outside 1 to 5 resets all five.
        if (!DumpType.equals(1)) {
            engineering_residue_btn.setBackgroundResource(R.drawable.electroniclist_btn);
            engineering_residue_btn.setTextColor(ContextCompat.getColor(this,R.color.electroniclist_btn_999999));
        }
        if (!DumpType.equals(2)) {
            engineering_mud_btn.setBackgroundResource(R.drawable.electroniclist_btn);
            engineering_mud_btn.setTextColor(ContextCompat.getColor(this,R.color.electroniclist_btn_999999));
        }
        if (!DumpType.equals(3)) {
            construction_waste_btn.setBackgroundResource(R.drawable.electroniclist_btn);
            construction_waste_btn.setTextColor(ContextCompat.getColor(this,R.color.electroniclist_btn_999999));
        }
        if (!DumpType.equals(4)) {
            demolition_waste_btn.setBackgroundResource(R.drawable.electroniclist_btn);
            demolition_waste_btn.setTextColor(ContextCompat.getColor(this,R.color.electroniclist_btn_999999));
        }
        if (!DumpType.equals(5)) {
            decoration_waste_btn.setBackgroundResource(R.drawable.electroniclist_btn);
            decoration_waste_btn.setTextColor(ContextCompat.getColor(this,R.color.electroniclist_btn_999999));
        }
    }
    /**
     * 建筑垃圾
     *
     * @param view
     */
    private void onClickConstructionwasteBtn(View view) {
        // Same steps as onClickEngineeringresidueBtn, with dumpType 3.
        dumpType = 3;
        if(dumpInitType.equals(dumpType)){
            DumpTypeShow(dumpType, 1);
            dumpTypeStatus = 1;//获取渣土名称符合状态
        }else{
            DumpTypeShow(dumpType, 0);
            dumpTypeStatus = 0;//获取渣土名称不符合状态
            String tips = "所选种类与申请废弃物种类不一致";
            setbubbleTipsPop(tips, construction_waste_btn, "center");
        }
        HideDumptype(dumpType);
    }

    /**
     * 拆迁垃圾
     *
     * @param view
     */
    private void onClickDemolitionwasteBtn(View view) {
        // Same steps as onClickEngineeringresidueBtn, with dumpType 4.
        dumpType = 4;
        if(dumpInitType.equals(dumpType)){
            DumpTypeShow(dumpType, 1);
            dumpTypeStatus = 1;//获取渣土名称符合状态
        }else{
            DumpTypeShow(dumpType, 0);
            dumpTypeStatus = 0;//获取渣土名称不符合状态
            String tips = "所选种类与申请废弃物种类不一致";
            setbubbleTipsPop(tips, demolition_waste_btn, "center");
        }
        HideDumptype(dumpType);
    }

    /**
     * 装修垃圾
     *
     * @param view
     */
    private void onClickDecorationwasteBtn(View view) {
        // Same steps as onClickEngineeringresidueBtn, with dumpType 5.
        dumpType = 5;
        if(dumpInitType.equals(dumpType)){
            DumpTypeShow(dumpType, 1);
            dumpTypeStatus = 1;//获取渣土名称符合状态
        }else{
            DumpTypeShow(dumpType, 0);
            dumpTypeStatus = 0;//获取渣土名称不符合状态
            String tips = "所选种类与申请废弃物种类不一致";
            setbubbleTipsPop(tips, decoration_waste_btn, "center");
        }
        HideDumptype(dumpType);
    }

    /**
     * Adds the file at compresspath to the image strip as a local item (dataType "0") and does not
     * change the file. For a new bill the path also joins imgUrlList, which compressImg later
     * reads.
     */
    private void compressImage(String compresspath) {
        System.out.println("===compressImage====" + compresspath);
        // Null or empty paths are skipped, as when the "carno_image" extra was missing.
        if (TextUtils.isEmpty(compresspath)) {
            return;
        }
        // compressImage is raised and lowered again within this call, so only imageNumber keeps a
        // lasting count.
        imageNumber++;
        compressImage++;
        ImageItem imageItem = new ImageItem();
        imageItem.storedPath = (compresspath);
        imageItem.dataType = ("0");
        if ("0".equals(messageInfo.getDetailsType())) {
            imgUrlList.add(compresspath);
            System.out.println("拍照添加图片=====" + compresspath);
        }
        compressImage--;
        List<String> compressList = new ArrayList<>();
        compressList.add(compresspath);
        if ("0".equals(messageInfo.getDetailsType())) {
            // The first image on a new bill, normally the plate photo, cannot be deleted. Photos
            // taken later can.
            if (imageNumber == 1) {
                imageItem.setIsdel(false);
            } else {
                imageItem.setIsdel(true);
            }

        } else {
            imageItem.setIsdel(false);
        }
        layImageContainer.addNewImageItem(imageItem);
    }

    /**
     * 服务器 图片是byte格式
     *
     * @param buff
     */
    private void compressImageData(byte[] buff) {
        // Server images arrive as bytes. Only non-empty arrays become remote items (dataType "1").
        if (buff != null && buff.length > 0) {
            ImageItem imageItem = new ImageItem();
            imageItem.imgData = buff;
            imageItem.dataType = ("1");
            layImageContainer.addNewImageItem(imageItem);
        }
    }

    /**
     * Both toast helpers are called from the main thread and from worker Runnables.
     */
    private void LongToast(String strTemp) {
        Toast.makeText(PhotoSignElectronicDetailsActivity.this, strTemp, Toast.LENGTH_LONG).show();
    }

    private void toast(String strTemp) {
        Toast.makeText(PhotoSignElectronicDetailsActivity.this, strTemp, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void doAddImage() {
        // The camera permission is requested first. Once granted, the capture output URI goes into
        // the static Constants.uri, and onActivityResult reads it back for request code 1000.
        RxPermissions rxPermission = new RxPermissions(PhotoSignElectronicDetailsActivity.this);
        rxPermission.request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
            public void call(Boolean granted) {
                if (granted) {
                    Constants.uri = SelectPicturePopupWindowUtils.createImagePathUri(PhotoSignElectronicDetailsActivity.this.getApplicationContext());
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Constants.uri);
                    startActivityForResult(intent, 1000);
                } else {
                    Toast.makeText(getApplicationContext(), "请在应用管理里开启相机服务权限，否则无法使用",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void doEditLocalImage(ImageItem item) {
        System.out.println("22222=====" + item.isDeleted);
        // A deleted item's path is removed from imgUrlList and its file is deleted, so neither
        // compressImg nor checkInput counts it. Any other edit opens the preview.
        if (null != item) {
            layImageContainer.updateEditedImageItem(item);
            if (item.isDeleted) {
                File file = new File(item.storedPath);
                Iterator<String> it = imgUrlList.iterator();
                while (it.hasNext()) {
                    String urlString = it.next();
                    if (file.getPath().equals(urlString)) {
                        it.remove();
                    }
                }
                file.delete();
            } else {
                dialogImageShow(PhotoSignElectronicDetailsActivity.this, item);
            }
        }
    }

    public void showLoading() {
        // One LoadingDialog is created lazily and reused for every later show.
        if (dialogShow == null) {
            dialogShow = new LoadingDialog(this);
        }
        dialogShow.show();
    }

    public void clearLoading() {
        // Does nothing if showLoading never ran.
        if (null != dialogShow) {
            dialogShow.dismiss();
        }
    }

    public void dialogImageShow(Context context, ImageItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View imagetView = LayoutInflater.from(context).inflate(R.layout.image_dialog, null);
        builder.setCancelable(true);
        PhotoView photoView = (PhotoView) imagetView.findViewById(R.id.image_preview);
        // Local items load from their file through Glide when the file exists. Remote items decode
        // their bytes, and undecodable data gives a null bitmap.
        if ("0".equals(item.dataType)) {
            if (TextUtils.isEmpty(item.storedPath)) {
                return;
            }
            File file = new File(item.storedPath);
            if (file.exists()) {
                Glide.with(context).load(file).crossFade().into(photoView);
            }
        } else {
            Bitmap bmpT = BitmapFactory.decodeByteArray(item.imgData, 0, item.imgData.length);
            photoView.setImageBitmap(bmpT);
        }

        final Dialog show = builder.create();
        show.show();
        // The content view is set after show(), replacing the builder's empty content with the
        // inflated preview layout.
        show.getWindow().setContentView(imagetView);
        show.getWindow().setGravity(Gravity.CENTER);

        //获得dialog的window窗口
        ImageView listtianjia2;
        listtianjia2 = (ImageView) show.getWindow().findViewById(R.id.image_dialog_back);

        //获得window窗口的属性
        WindowManager.LayoutParams lp = show.getWindow().getAttributes();

        //设置窗口宽度为充满全屏
        Display d = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        d.getSize(outSize);
        // The preview window is sized to the full display width and height reported by getSize.
        lp.width = (int) (outSize.x * 1.0);
        lp.height = (int) (outSize.y * 1);
        //将属性设置给窗口
        show.getWindow().setAttributes(lp);

        listtianjia2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                show.dismiss();
            }
        });
    }

    @Override
    public void doEditRemoteImage(RemoteImageItem item) {
        System.out.println("333333" + item.thumbUrl);
        if (null != item) {
            // A record is removed when its imgName equals the file name of the item's thumbUrl.
            // The file at thumbUrl is then deleted.
            if (item.isDeleted) {
                layImageContainer.removeRemoteImageItem(item);
                File file = new File(item.thumbUrl);
                Iterator<EbillVehicleImage> it = ebillVehicleImageList.iterator();
                while (it.hasNext()) {
                    EbillVehicleImage vehicleImage = it.next();
                    if (file.getName().equals(vehicleImage.getImgName())) {
                        it.remove();
                    }
                }
                file.delete();
            } else {
                layImageContainer.updateRemoteImageItem(item);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("onActivityResult============" + requestCode);
        // 操作成功
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 1000: // 拍照
                        System.out.println("onActivityResult============" + requestCode);
                        compressImage(CommonUtil.getImagePathFromUri(Constants.uri, PhotoSignElectronicDetailsActivity.this));
                        break;
                    default:
                        break;
                }
                break;
            case Activity.RESULT_CANCELED:
                // 操作取消
                break;

            default:
                break;
        }
    }

    /**
     * Fills the creation fields of a new bill from messageInfo and the form. An empty load box
     * gives 0, and "12.5" gives 12.5. Status is 2 when cancelUploadFlag is 2 and 1 otherwise. The
     * bill ends up carrying the metadata-only image list.
     */
    private void setSbillElectronicBillNewField(EbillElectronicBillNew eebn) {
        // The driver field receives messageInfo's longitude-and-latitude text, or "" when that is
        // blank.
        eebn.setDriver(StringUtils.isEmpty(messageInfo.getLongitudeAndLatitude()) ? "" : messageInfo.getLongitudeAndLatitude());
        eebn.setVehicleNo(messageInfo.getCarNo());//车辆车牌号
        eebn.setLoadAmount(loading_capacity.getText().toString().isEmpty() ? 0f : Float.parseFloat(loading_capacity.getText().toString()));
        eebn.setOutTime(new Date());
        eebn.setCreateUserId(messageInfo.getUserId());//建立人
        eebn.setCreateUserName(messageInfo.getUserName());//建立人
        eebn.setCreateTime(new Date());
        eebn.setIsDelete(0);//逻辑删除
        eebn.setEbillType(5.0);
        if (cancelUploadFlag == 2) {
            eebn.setStatus(2);
        } else {
            eebn.setStatus(1);
        }
        eebn.setSiteFence(messageInfo.getSignFence());//签名时位置
        eebn.setConstructSite(messageInfo.getProjectId());//工程名称
        eebn.setConstructSiteName(messageInfo.getEgnrName());//工程名称名
        eebn.setTranType(messageInfo.getScanResults());
        eebn.setDumpType(dumpType);
        eebn.setSiteAuditStatus(messageInfo.getPrjInfoSiteAuditStatus());
        // The full list stays in ebillVehicleImageList for upLoadFile and local saves, while the
        // bill gets metadata copies below.
        if (ebillVehicleImageList.size() < 1) {
            ebillVehicleImageList = EbillElectronicBillService.compressImg(imgUrlList, eebn.getEbillId(), messageInfo.getUserId(), getApplicationContext());//把压缩图片信息存进图片车辆信息中
        }
        eebn.setDumpTypeStatus(dumpTypeStatus);
        ebillTmpImageList.clear();
        for (int i = 0; i < ebillVehicleImageList.size(); i++) {
            EbillVehicleImage ebillVehicleImage = new EbillVehicleImage();
            ebillVehicleImage.setRecordId(ebillVehicleImageList.get(i).getRecordId());
            ebillVehicleImage.setImgType(ebillVehicleImageList.get(i).getImgType());
            ebillVehicleImage.setImgName(ebillVehicleImageList.get(i).getImgName());
            ebillVehicleImage.setCreateUserId(ebillVehicleImageList.get(i).getCreateUserId());
            ebillTmpImageList.add(ebillVehicleImage);
        }
        eebn.setEbillVehicleImageList(ebillTmpImageList);
    }

    /**
     * 功能说明：将电子联单数据插入到本地数据库
     * 操作步骤：1.根据ebillId查询数据库是否有之前存储过的相同联单，如果有先删除
     * 2.执行插入
     * 3.开启同步线程(防止没联网的情况存进数据库)
     */
    private void insertLocalDB(String localFileUrlString, String ebillElectronicBillNewString) {
        //先验证本地数据库中是否有此联单
        List<Signature> list = signatureDao.getEBillId(ebillElectronicBillNew.getEbillId());
        // Any row already stored for this ebillId is deleted first, so the bill has at most one
        // stored row.
        if (null != list && list.size() > 0) {
            signatureDao.deleteSignature(ebillElectronicBillNew.getEbillId());
        }
        System.out.println("bill" + ebillElectronicBillNewString);
        // The uploader thread starts only after a successful insert. A newly constructed thread is
        // not alive yet, so the check passes and each successful insert starts a new
        // AutoUploadVehicleThread.
        if (signatureDao.insertSignature(ebillElectronicBillNew.getEbillId(), localFileUrlString, ebillElectronicBillNewString)) {
            AutoUploadVehicleThread autoUploadVehicleThread = new AutoUploadVehicleThread(getApplicationContext());
            if (!autoUploadVehicleThread.isAlive()) {
                autoUploadVehicleThread.start();
            }
        }
    }

    /**
     * 根据ebillId删除本地数据库里图片信息
     *
     * @param sbillId
     */
    private void deleteLocalDB(String sbillId) {
        // Removes the stored row after the server accepted the bill.
        signatureDao.deleteSignature(sbillId);
    }

    /**
     * Callable from any thread, since sendMessage queues the Message for handler's main-thread
     * looper.
     */
    private void sendMessage(int i, String s) {
        Message message = new Message();
        message.what = i;
        message.obj = s;
        handler.sendMessage(message);
    }

    /**
     * Applies dump data from the server: disposal fields, the application's waste type, vehicle
     * approval and transport unit. With a second argument of 1 (plate change), a waste type
     * already chosen is kept. Otherwise defaults come from preferences.
     */
    private void initDumpDataResult(DumpDataResult dumpDataResult, Integer dumpTypeStatus3) {
        ebillDisposalFieldList = dumpDataResult.getEbillDisposalFieldList();
        // A missing type defaults to 1. Any other value must be a numeric string, because parseInt
        // throws on anything else.
        if (dumpDataResult.getDumpType() == null) {
            this.dumpInitType = 1;
        } else {
            this.dumpInitType = Integer.parseInt(dumpDataResult.getDumpType());
        }
        PlanDeclareConsumeShowHide(true);
        // vechileStatus 0 shows the unapproved icon and label. Any other value shows approved. The
        // value is also stored on the bill as vehicleAptitude.
        if (dumpDataResult.getVechileStatus() == 0) {
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_yc);
            photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            electronic_status_detail.setText("未经核准车辆联单");
            electronic_status_detail.setTextColor(0xFFFA5151);
            electronic_status_detail.setVisibility(View.VISIBLE);

        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_zc);
            photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            electronic_status_detail.setVisibility(View.VISIBLE);
            electronic_status_detail.setText("已核准车辆");
            electronic_status_detail.setTextColor(0xFF07C160);
        }
        // For an exited bill (status 1) the bill's own type is shown. After a plate change it is
        // also copied into the fields that are sent.
        if (messageInfo.getDetailsStatus() == 1) {
            if (dumpTypeStatus3.equals(1)) {
                this.dumpType = ebillElectronicBillNew.getDumpType();
                this.dumpTypeStatus = ebillElectronicBillNew.getDumpTypeStatus();
                DumpTypeShow(dumpType, dumpTypeStatus);
            } else {
                DumpTypeShow(ebillElectronicBillNew.getDumpType(), ebillElectronicBillNew.getDumpTypeStatus());
            }
        } else {
            layImageContainer.setTotalImageQuantity(1);
            // A new bill is created only when none exists, taking the reply's ebillId. An existing
            // bill keeps its id.
            if (ebillElectronicBillNew == null) {
                ebillElectronicBillNew = new EbillElectronicBillNew();
                ebillElectronicBillNew.setEbillId(dumpDataResult.getEbillId());
                ebillId.setText(dumpDataResult.getEbillId());
            }
            details_confirm.setText("联单确认");
            if (dumpTypeStatus3.equals(1)) {
                DumpTypeShow(this.dumpType, dumpTypeStatus);
            } else {
                // 未选过类型时取初始类型；与初始类型不同则标记为异常
                dumpTypeStatus = 1;
                // Example: dumpTypeSign 0 takes dumpInitType with status 1. dumpTypeSign 3 against
                // dumpInitType 1 gives status 0 and a red button. Equal values give status 1.
                if (dumpTypeSign.equals(0)) {
                    dumpTypeSign = dumpInitType;
                } else if (!dumpTypeSign.equals(this.dumpInitType)) {
                    dumpTypeStatus = 0;
                } else {
                    dumpTypeStatus = 1;
                }
                this.dumpType = dumpTypeSign;
                DumpTypeShow(dumpTypeSign, dumpTypeStatus);
                ebillElectronicBillNew.setDumpType(dumpTypeSign);
                ebillElectronicBillNew.setDumpTypeStatus(dumpTypeStatus);
            }
        }
        // For bills other than detailsType "1", the field named gpChildName2 is preselected, and
        // the first field when none matches. An empty list leaves the declared field blank.
        if (!("1").equals(messageInfo.getDetailsType())) {
            if (null != ebillDisposalFieldList && ebillDisposalFieldList.size() > 0) {
                boolean bFlag = false;
                for (int i = 0; i < ebillDisposalFieldList.size(); i++) {
                    EbillDisposalField ebillDisposalField = ebillDisposalFieldList.get(i);
                    if (ebillDisposalField.getFieldName().equals(gpChildName2)) {
                        bFlag = true;
                        declare_consume.setText(ebillDisposalField.getFieldName());
                        ebillElectronicBillNew.setSignedField(ebillDisposalField.getFieldId());
                        ebillElectronicBillNew.setSignedFieldName(ebillDisposalField.getFieldName());

                        break;
                    }
                }
                if (!bFlag) {
                    EbillDisposalField ebillDisposalField = ebillDisposalFieldList.get(0);
                    declare_consume.setText(ebillDisposalField.getFieldName());
                    ebillElectronicBillNew.setSignedField(ebillDisposalField.getFieldId());
                    ebillElectronicBillNew.setSignedFieldName(ebillDisposalField.getFieldName());

                }
            }

        }
        tranUnit.setText(dumpDataResult.getTranUnit());
        dischargeEngineering_name.setText(messageInfo.getEgnrName());
        photosign_electronic_details_carno.setText(messageInfo.getCarNo());
        ebillElectronicBillNew.setVehicleAptitude(dumpDataResult.getVechileStatus());
        ebillElectronicBillNew.setVehicleNo(messageInfo.getCarNo());
        ebillElectronicBillNew.setApplyNo(dumpDataResult.getApplyId());
        ebillElectronicBillNew.setApplyStatus(dumpDataResult.getApplyStatus());
        ebillElectronicBillNew.setTranUnit(dumpDataResult.getTranUnit());
        ebillElectronicBillNew.setTranUnitId(dumpDataResult.getTranUnitId());
        // After the upload button with site transfer on, the site-transfer row is replaced by a
        // single confirm button, and the fields become editable again.
        if (preference.getBoolean("site_Transfer_status", false) && nButtonType.equals(3)) {
            linear_photosign_details_site_transfer.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) scrollView_details.getLayoutParams();
            marginLayoutParams.bottomMargin = 200;
            scrollView_details.setLayoutParams(marginLayoutParams);
            details_confirm.setText("联单确认");
            photosign_details_upload.setText("确认");
            photosign_details_upload.setEnabled(true);
            layout_enclosure_name.setVisibility(View.VISIBLE);
            linear_wastetype1.setVisibility(View.VISIBLE);
            linear_wastetype0.setVisibility(View.GONE);
            layout_actualabsorptionfield.setVisibility(View.GONE);
            enclosure_name.setVisibility(View.VISIBLE);
            loading_capacity.setEnabled(true);
            PlanDeclareConsumeShowHide(true);
            declare_consume.setEnabled(true);
        }
        // Scrolls back to the top, since the layout above may have changed height.
        scrollView_details.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * 功能说明：删除本地存的之前的图片
     */
    private void deleteLocalImg() {
        // Removes the image files named in ebillVehicleImageList from the app's image folder.
        // Files already gone are skipped.
        for (int i = 0; i < ebillVehicleImageList.size(); i++) {
            EbillVehicleImage ebillVehicleImage = ebillVehicleImageList.get(i);
            String storePath = FilePathUtils.getlocalFileUrl(getApplicationContext()) + "/image/" + ebillVehicleImage.getImgName();
            File file = new File(storePath);
            if (file.exists()) {
                file.delete();//删除之前的图片
            }
        }
    }

    /**
     * Sets the tab on messageInfo and opens HomeActivity with it. This activity is not finished,
     * so posted replies are still handled.
     */
    private void goHomeActivity(String tabType) {
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        Bundle bundle = new Bundle();
        messageInfo.setTabType(tabType);
        bundle.putSerializable("messageInfo", messageInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //电子联单信息页面控件显示跟隐藏状态切换
    private void PlanDeclareConsumeShowHide(boolean isFlag) {
        // Changes only the arrow on declare_consume. Whether the picker opens is decided in
        // showSelectConsumptionFieldDialog. Repeated calls with the same value do nothing.
        if (isFlag) {
            if (!mNavupBool) {
                mNavup.setBounds(0, 0, mNavup.getMinimumWidth(), mNavup.getMinimumHeight());
                declare_consume.setCompoundDrawables(null, null, mNavup, null);
                mNavupBool = true;
            }
        } else {
            if (mNavupBool) {
                declare_consume.setCompoundDrawables(null, null, null, null);
                mNavupBool = false;
            }
        }
    }

    //电子联单信息页面控件显示跟隐藏状态切换
    private void DischargeEngineeringShowHide(boolean isFlag) {
        // Same toggle for the project name. Here the flag also gates the project picker in
        // onClick.
        if (isFlag) {
            if (!mNavupBoolEngineer) {
                mNavup.setBounds(0, 0, mNavup.getMinimumWidth(), mNavup.getMinimumHeight());
                dischargeEngineering_name.setCompoundDrawables(null, null, mNavup, null);
                mNavupBoolEngineer = true;
            }
        } else {
            if (mNavupBoolEngineer) {
                dischargeEngineering_name.setCompoundDrawables(null, null, null, null);
                mNavupBoolEngineer = false;
            }
        }
    }

    //联单类型改色， 选中联单变色
    /*  type = 1 工程渣土 ；  type = 2 工程渣浆 ；  type = 3 建筑垃圾 ；  type = 4拆建废料 ；  type = 5 装修垃圾  */
    private void DumpTypeShow(Integer type, Integer state) {
        // state 0 paints the chosen button red and any other state paints it as selected.
        // HideDumptype then resets the others.
        if (StringUtils.isNotEmpty(type)) {
            if (type.equals(1)) {
                if (state.equals(0)) {
                    engineering_residue_btn.setBackgroundResource(R.drawable.electroniclist_yc_btn);
                    engineering_residue_btn.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_status_FA5151));
                } else {
                    engineering_residue_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
                    engineering_residue_btn.setTextColor(ContextCompat.getColor(this, R.color.white_color));
                }
            } else if (type.equals(2)) {
                if (state.equals(0)) {
                    engineering_mud_btn.setBackgroundResource(R.drawable.electroniclist_yc_btn);
                    engineering_mud_btn.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_status_FA5151));
                } else {
                    engineering_mud_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
                    engineering_mud_btn.setTextColor(ContextCompat.getColor(this, R.color.white_color));
                }
            } else if (type.equals(3)) {
                if (state.equals(0)) {
                    construction_waste_btn.setBackgroundResource(R.drawable.electroniclist_yc_btn);
                    construction_waste_btn.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_status_FA5151));
                } else {
                    construction_waste_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
                    construction_waste_btn.setTextColor(ContextCompat.getColor(this, R.color.white_color));
                }
            } else if (type.equals(4)) {
                if (state.equals(0)) {
                    demolition_waste_btn.setBackgroundResource(R.drawable.electroniclist_yc_btn);
                    demolition_waste_btn.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_status_FA5151));
                } else {
                    demolition_waste_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
                    demolition_waste_btn.setTextColor(ContextCompat.getColor(this, R.color.white_color));
                }
            } else if (type.equals(5)) {
                if (state.equals(0)) {
                    decoration_waste_btn.setBackgroundResource(R.drawable.electroniclist_yc_btn);
                    decoration_waste_btn.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_status_FA5151));
                } else {
                    decoration_waste_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
                    decoration_waste_btn.setTextColor(ContextCompat.getColor(this, R.color.white_color));
                }
            }
            //点击隐藏联单类型对话框
            HideDumptype(type);
        }
    }

    /*
     * 联单详情初始化
     */
    private void xnDetailsInitview(EbillElectronicBillNew eebn) {
        // Copies the bill into the form and overwrites dumpType and dumpTypeStatus with the bill's
        // values. A bill with a status, not shown as exited, shows its waste type as plain text;
        // otherwise the buttons are painted.
        System.out.println("ebllli==============" + eebn.getEbillId());
        photosign_electronic_details_carno.setText(eebn.getVehicleNo());
        ebillId.setText(eebn.getEbillId());
        dischargeEngineering_name.setText(eebn.getConstructSiteName());
        dumpType = eebn.getDumpType();
        dumpTypeStatus = eebn.getDumpTypeStatus();
        if (StringUtils.isNotEmpty(eebn.getStatus())
                && messageInfo.getDetailsStatus() != 1) {
            DumpTypeShowSiger();// 废弃物种类显示
        } else {
            DumpTypeShow(eebn.getDumpType(), eebn.getDumpTypeStatus());
            // 废弃物种类显示
        }
        // The load amount is written through the watcher. For example, 11.0 becomes "11.0" and
        // passes unchanged, while a value of 14 or more would be cut to 13.9.
        loading_capacity.setText(eebn.getLoadAmount() == null ? "" : eebn
                .getLoadAmount().toString());
        if (eebn.getLoadAmount() == null) {
            loading_capacity.setHint("");
        }

        declare_consume.setText(eebn.getSignedFieldName());
        actual_consume.setText(eebn.getSignedFieldFenceName());
        if (StringUtils.isEmpty(eebn.getSignedFieldName())) {
            declare_consume.setHint("");
        }
        // vehicleAptitude 1 shows approved; null or any other value shows unapproved.
        if (null != eebn.getVehicleAptitude()
                && 1 == eebn.getVehicleAptitude()) {
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_zc);
            photosign_electronic_details_carno
                    .setCompoundDrawablesWithIntrinsicBounds(drawable, null,
                            null, null);
            electronic_status_detail.setVisibility(View.VISIBLE);
            electronic_status_detail.setText("已核准车辆");
            electronic_status_detail
                    .setTextColor(Color.parseColor("#07C160"));

        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_yc);
            photosign_electronic_details_carno
                    .setCompoundDrawablesWithIntrinsicBounds(drawable, null,
                            null, null);
            electronic_status_detail.setVisibility(View.VISIBLE);
            electronic_status_detail.setText("未经核准车辆联单");
            electronic_status_detail
                    .setTextColor(Color.parseColor("#FA5151"));
        }
        tranUnit.setText(eebn.getTranUnit());
    }

    /**
     * 被动吸纳初始化方法
     * Title: xnDetailsPassiveAbsorptionView
     *
     * @param eebn
     */
    private void xnDetailsPassiveAbsorptionView(EbillElectronicBillNew eebn) {
        // Prepares entry for a bill without a status. Fields are cleared and the residue button is
        // painted red. Load defaults to "11.0" and stays editable. The project picker is enabled
        // only when an engineering list exists.
        photosign_electronic_details_carno.setText(eebn.getVehicleNo());
        ebillId.setText(eebn.getEbillId());
        dischargeEngineering_name.setText("");
        loading_capacity.setText("");
        declare_consume.setText("");
        actual_consume.setText("");

        engineering_residue_btn.setBackgroundResource(R.drawable.electroniclist_yc_btn);
        engineering_residue_btn
                .setTextColor(ContextCompat.getColor(this, R.color.electroniclist_status_FA5151));

        // 接口参数赋值
        dumpTypeStatus = dumpInitType = 0;
        dumpType = 1;
        details_confirm.setText("联单确认");

        // 车辆类型颜色
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_yc);
        photosign_electronic_details_carno
                .setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        electronic_status_detail.setVisibility(View.VISIBLE);
        electronic_status_detail.setText("未经核准车辆联单");
        electronic_status_detail.setTextColor(Color.parseColor("#FA5151"));

        // 初始化运输单位
        tranUnit.setText(eebn.getTranUnit());

        // 异常展示
        electronic_status.setVisibility(View.VISIBLE);
        // A null exceptType still yields the first exception text, so such a bill shows the
        // exception label.
        String abnormalText = checkAbnormalDisplay(eebn.getExceptType());
        if (abnormalText != null) {
            electronic_status.setText("异常");
            electronic_status.setBackgroundResource(R.drawable.electroniclist_yclist_bg);
            electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_status_FA5151));
            electronic_status_bill_detail.setText(abnormalText);
            electronic_status_bill_detail.setTextColor(Color.parseColor("#FA5151"));
            electronic_status_bill_detail.setVisibility(View.VISIBLE);
        } else {
            electronic_status_bill_detail.setVisibility(View.GONE);
        }

        //前置限制接口字段协调
        actual_consume.setText(eebn.getSignedFieldFenceName());
        declare_consume.setHint("");
        loading_capacity.setText("11.0");
        loading_capacity.setEnabled(true);
        PlanDeclareConsumeShowHide(false);
        //排放工程
        if (ebillEngineeringInfoList == null) {
            dischargeEngineering_name.setEnabled(false);
        } else {
            DischargeEngineeringShowHide(true);
            dischargeEngineering_name.setEnabled(true);
        }

    }

    /**
     * Flag 0 gives a close-only notice, whose button returns home. Flag 1 gives a confirm dialog.
     * Confirm sends the modification for an exited bill opened from the finished list, reloads the
     * transfer data when site transfer is on after buttons 1 or 3, and otherwise inserts the bill.
     */
    public void dialogShow(final Context context, String mesage, final int showFlag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater factory = LayoutInflater.from(context);
        final View view = factory.inflate(R.layout.tooltips_dialog, null);
        builder.setCancelable(false); // 返回键及屏幕点击消失提示框
        TextView dialog_message_info = (TextView) view
                .findViewById(R.id.dialog_message_info);
        dialog_message_info.setText(mesage);
        Button dialog_cancel = (Button) view.findViewById(R.id.dialog_cancel);
        Button dialog_confirm = (Button) view
                .findViewById(R.id.dialog_confirm);
        // The notice cannot be dismissed by back or outside taps (setCancelable false), so its
        // close button is the only way out.
        if (showFlag == 0) {
            dialog_confirm.setVisibility(View.GONE);
            dialog_cancel.setText("关闭");
        }
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(messageInfo.getDetailsType())
                        && messageInfo.getDetailsStatus() == 1) {
                    // 从已完成tab点击修改按钮进入时
                    String myVehicleNo = photosign_electronic_details_carno
                            .getText().toString();
                    // An empty plate blocks the modification and leaves the dialog open.
                    if (StringUtils.isEmpty(myVehicleNo)) {
                        toast("车牌号不能为空");
                        return;
                    }
                    // 吸纳
                    ebillElectronicBillNew.setUpdUserId(messageInfo.getUserId());
                    ebillElectronicBillNew.setUpdUserName(messageInfo.getUserName());
                    // checkInput rejected an empty load box before the modify button opened this
                    // dialog. parseFloat still throws on other non-numeric text.
                    ebillElectronicBillNew.setLoadAmount(Float
                            .parseFloat(loading_capacity.getText().toString()));
                    ebillElectronicBillNew.setVehicleNo(myVehicleNo);

                    ebillElectronicBillNew.setUpdTime(new Date());
                    // A modified bill goes back to status 1 with modityType "2", the value
                    // detailsStatusInit uses to show the modified marker.
                    ebillElectronicBillNew.setStatus(1);
                    ebillElectronicBillNew.setModityType("2");
                    ebillElectronicBillNew.setUserOperType("1");
                    ebillElectronicBillNew.setDumpType(dumpType);
                    ebillElectronicBillNew.setDumpTypeStatus(dumpTypeStatus);
                    String serializeElectronicBill = gson
                            .toJson(ebillElectronicBillNew);
                    showLoading();
                    EbillElectronicBillNewThread nt = new EbillElectronicBillNewThread(
                            handler, getApplicationContext(),
                            serializeElectronicBill);

                    // The update thread's reply reaches the handler, whose case 205 returns home
                    // on success. This branch leaves the dialog open until then.
                    Thread thread = new Thread(nt.UpdateEbillElectronicBillNewPostRun);
                    thread.start();
                    EbillOprateNodeNew newEbillOprateNodeNew = EbillOprateNodeNewService
                            .addEbillOprateNodeNew(
                                    ebillElectronicBillNew.getEbillId(),
                                    ebillElectronicBillNew.getVehicleNo(), 5, 0,"车辆排放修改", messageInfo);
                    addOprateNodeNew(newEbillOprateNodeNew);
                } else {
                    cancelUploadFlag = 1;
                    // Reached from case 204's open-bill dialog or the site-transfer buttons.
                    // nInitPost 2 makes the reload in case 211 restore the editable layout.
                    if (preference
                            .getBoolean("site_Transfer_status", false)// 判断登录人有没有吸纳权限
                            && (nButtonType.equals(1) || nButtonType.equals(3))) {// 判断按钮是吸纳或确认吸纳按钮
                        nInitPost = 2;
                        showLoading();

                        Thread thread = new Thread(SiteTransportInit2PostRun);
                        thread.start();
                        dialog.dismiss();
                    } else {// 排放份
                        // Same photo requirement as onClickDetailsUploadBtn. A failing check
                        // leaves the dialog open.
                        if (ebillVehicleImageList.size() < 1) {// 车辆图片为空时
                            boolean imageFlag = false;
                            if (imgUrlList != null && imgUrlList.size() > 0) {
                                String path = imgUrlList.get(0);
                                byte[] bytes = FilePathUtils
                                        .getBytesByFile(path);
                                if (bytes != null && bytes.length > 0) {
                                    imageFlag = true;
                                }
                            }
                            if (!imageFlag) {
                                toast("车牌图片未生成，请等待或重新拍照...");
                                return;
                            }
                            ebillVehicleImageList = EbillElectronicBillService
                                    .compressImg(imgUrlList,
                                            ebillElectronicBillNew.getEbillId(),
                                            messageInfo.getUserId(),
                                            getApplicationContext());// 生成有序图片组
                        }
                        showLoading();
                        Thread thread = new Thread(
                                InsertEbillElectronicBillNewPostRun);
                        thread.start();
                        EbillOprateNodeNew newEbillOprateNodeNew = EbillOprateNodeNewService
                                .addEbillOprateNodeNew(
                                        ebillElectronicBillNew.getEbillId(),
                                        ebillElectronicBillNew.getVehicleNo(),
                                        1,
                                        0,
                                        "车辆排放端签认", messageInfo);
                        addOprateNodeNew(newEbillOprateNodeNew);
                        dialog.dismiss();
                        toast("操作成功");
                        goHomeActivity("1");

                    }
                }
            }
        });
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With flag 0 the close button returns home. The dialog itself is not dismissed
                // there.
                if (showFlag == 0) {
                    Intent intent = new Intent(context, HomeActivity.class);
                    Bundle bundle = new Bundle();
                    messageInfo.setTabType("1");
                    bundle.putSerializable("messageInfo", messageInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 正确性校验
     *
     * @return
     */
    private String checkInput() {
        // Returns the first problem found, or "" when the form passes. Checks run in order: load
        // amount, waste type, declared field, then at least one photo for a new bill. For example,
        // an empty load box is reported even when the waste type is also missing.
        String result = "";


        if (StringUtils.isEmpty(loading_capacity.getText().toString())) {
            result = "请输入装载量！";
            return result;
        }
        if (!StringUtils.isNotEmpty(dumpType)) {
            result = "请选择废弃物种类！";
            return result;
        }
        if (StringUtils.isEmpty(declare_consume.getText().toString())) {
            result = "请选择申报消纳场信息！";
            return result;
        }
        if (imgUrlList.size() < 1 && "0".equals(messageInfo.getDetailsType())) {
            result = "至少需要一张照片！";
            return result;
        }
        return result;
    }

    /**
     * @param content
     * @param v
     * @param position 气泡显示位置(left/right/center)
     */
    private void setbubbleTipsPop(final String content, View v, String position) {
        // A tip half the screen wide, shown under the anchor view. The arrow image sits 25 pixels
        // from the left or right edge, or centred for any other position text.
        bubbleTipsPop = new PopupWindow(getApplicationContext());
        View view = null;
        LinearLayout linearLayoutButtonMain = null;
        int width = CommonUtil.getScreenWidth(this);
        CommonUtil.getScreenHeight(this);

        // 宽度为屏幕宽度的一半
        bubbleTipsPop.setWidth(width / 2);
        bubbleTipsPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable and outside-touchable, so a tap elsewhere closes it. Tapping the tip closes it
        // too, and otherwise delayedOperation closes it after two seconds.
        bubbleTipsPop.setFocusable(true);
        bubbleTipsPop.setTouchable(true);
        bubbleTipsPop.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        bubbleTipsPop.setBackgroundDrawable(dw);

        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(
                        android.content.Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.bubble_tips, null);
        TextView tv_car_empty = (TextView) view.findViewById(R.id.tv_car_empty);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_triangle);
        tv_car_empty.setText(content);
        LinearLayout.LayoutParams ivTmp = (LinearLayout.LayoutParams) iv.getLayoutParams();
        if ("left".equals(position)) {
            int person_left_margin = 25;
            ivTmp.leftMargin = person_left_margin;
            ivTmp.gravity = Gravity.LEFT;
        } else if ("right".equals(position)) {
            int person_right_margin = 25;
            ivTmp.rightMargin = person_right_margin;
            ivTmp.gravity = Gravity.RIGHT;
        } else {
            ivTmp.gravity = Gravity.CENTER;
        }
        iv.setLayoutParams(ivTmp);
        linearLayoutButtonMain = (LinearLayout) view.findViewById(R.id.pop_layout2);

        linearLayoutButtonMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bubbleTipsPop.dismiss();
            }
        });

        bubbleTipsPop.setContentView(view);
        bubbleTipsPop.showAsDropDown(v, 0, 0);

        delayedOperation(2);// 气泡展示2秒
    }

    /**
     * 延时操作
     *
     * @param time
     */
    private void delayedOperation(final int time) {

        // A plain thread sleeps time seconds and then posts what 0. For example, 2 means 2000 ms.
        new Thread() {
            @Override
            public void run() {
                try {

                    sleep(time * 1000);
                    sendMessage(0, "延时操作");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("PhotoSignElectronicDetailsActivity", e.getStackTrace());
                }
            }
        }.start();
    }

    /**
     * 异常展示
     *
     * @param exceptType 异常类型
     * @return
     */
    private String checkAbnormalDisplay(String exceptType) {
        // Order decides the result: null or any "5" wins, then "6", then "7". The test is a
        // substring match, so "6,7" gives the "6" text and "15" matches "5". A type with none of
        // these, such as "1", returns null.
        String abnormalDesc = null;
        if (exceptType == null || exceptType.contains("5")) {
            abnormalDesc = "无源头联单";
        } else if (exceptType.contains("6")) {
            abnormalDesc = "无消纳联单";
        } else if (exceptType.contains("7")) {
            abnormalDesc = "未到核准消纳场所联单";
        }
        return abnormalDesc;
    }

    public void addOprateNodeNew(EbillOprateNodeNew newEbillOprateNodeNew) {
        // The node is serialised with the shared gson and its date pattern, then posted on a new
        // thread. Callers do not wait for the reply.
        String serializeOprateNodeNew = gson.toJson(newEbillOprateNodeNew);
        OprateNodeThread nt = new OprateNodeThread(handler, getApplicationContext(),
                serializeOprateNodeNew);
        Thread thread = new Thread(nt.addOprateNodeThread);
        thread.start();
    }

    /**
     * Records a path for an image. It adds the path to imgUrlList for new bills, lowers the
     * compressImage counter and sets the item's storedPath. It reads the activity's fields, so it
     * must run while this activity's state is current.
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
            if ("0".equals(messageInfo.getDetailsType())) {
                imgUrlList.add(imgPath);

            }
            compressImage--;
            imageItem.storedPath = imgPath;
        }
    }
}
