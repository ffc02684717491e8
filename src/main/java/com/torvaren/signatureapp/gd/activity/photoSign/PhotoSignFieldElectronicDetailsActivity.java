/*
 * Shows one electronic waste-transport bill at a field site and lets the user create, cancel,
 * modify, re-upload or weigh it. The screen splits by operation type ("F01" or any other) and by
 * detailsType: "0" builds a new bill from a DumpDataResult, "1" shows an existing bill passed in
 * the extras. onCreate reads GdMessageInfo, initView relabels the rows, then initDumpDataResult,
 * InitFieldXnData or detailsStatusInit fill the screen. Actions start EbillFieldThread,
 * ObsServiceThread or OprateNodeThread runnables on new threads, each given the shared handler;
 * its message codes drive the follow-up, local saves and the return to HomeActivity.
 */
package com.torvaren.signatureapp.gd.activity.photoSign;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.gd.activity.HomeActivity;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.gd.adapter.CancelReasonListAdapter;
import com.torvaren.signatureapp.gd.adapter.ConsumptionEngrListAdapter;
import com.torvaren.signatureapp.gd.adapter.ConsumptionListAdapter;
import com.torvaren.signatureapp.gd.adapter.ImageEditContainer;
import com.torvaren.signatureapp.sz.adapter.LicensePlateView;
import com.torvaren.signatureapp.sz.databaseHelper.Signature;
import com.torvaren.signatureapp.gd.databaseHelper.SignatureDao;
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;
import com.torvaren.signatureapp.gd.entity.PlanFiledOrOutEngerVo;
import com.torvaren.signatureapp.gd.log.GdLog;
import com.torvaren.signatureapp.gd.model.ImageItem;
import com.torvaren.signatureapp.gd.model.RemoteImageItem;
import com.torvaren.signatureapp.gd.model.userinfo.DumpDataRequest;
import com.torvaren.signatureapp.gd.model.userinfo.DumpDataResult;
import com.torvaren.signatureapp.gd.model.userinfo.EbillDisposalField;
import com.torvaren.signatureapp.gd.model.userinfo.EbillElectronicBillNew;
import com.torvaren.signatureapp.gd.model.userinfo.EbillEngineeringInfo;
import com.torvaren.signatureapp.gd.model.userinfo.EbillOprateNodeNew;
import com.torvaren.signatureapp.gd.model.userinfo.EbillVehicleImage;
import com.torvaren.signatureapp.gd.service.EbillOprateNodeNewService;
import com.torvaren.signatureapp.gd.thread.AutoUploadVehicleThread;
import com.torvaren.signatureapp.gd.thread.EbillFieldThread;
import com.torvaren.signatureapp.gd.thread.ObsServiceThread;
import com.torvaren.signatureapp.gd.thread.OprateNodeThread;
import com.torvaren.signatureapp.gd.utils.CommonUtil;
import com.torvaren.signatureapp.gd.utils.Constants;
import com.torvaren.signatureapp.gd.utils.FilePathUtils;
import com.torvaren.signatureapp.gd.utils.SelectPicturePopupWindowUtils;
import com.torvaren.signatureapp.gd.utils.StringUtils;
import com.torvaren.signatureapp.gd.utils.dialogUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.math.BigDecimal;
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
 * Handles clicks for every button through one onClick switch on view id, and takes the
 * ImageEditContainer callbacks for adding, previewing and deleting photos. The bill object
 * ebillElectronicBillNew, the waste-type fields and the image lists are shared by the click
 * handlers, the text watchers and the handler.
 */
public class PhotoSignFieldElectronicDetailsActivity extends AppCompatActivity implements View.OnClickListener, ImageEditContainer.ImageEditContainerListener {
    private static final String TAG = PhotoSignFieldElectronicDetailsActivity.class.getSimpleName();
    /**
     * Message codes the handler switches on, paired as success and failure. The failure cases for
     * insert, update and check save the bill into the local store before going home: status "5"
     * for insert and check failures, "6" for update failures.
     */
    private static final int FIELD_INSERT_SUCCESS = 510;
    private static final int FIELD_INSERT_FAIL = 511;
    private static final int FIELD_UPDATE_SUCCESS = 520;
    private static final int FIELD_UPDATE_FAIL = 521;
    private static final int FIELD_MODIFY_SUCCESS = 530;
    private static final int FIELD_MODIFY_FAIL = 531;
    private static final int FIELD_XN_MODIFY_SUCCESS = 532;
    private static final int FIELD_XN_MODIFY_FAIL = 533;
    private static final int FIELD_CHECK_SUCCESS = 540;
    private static final int FIELD_CHECK_FAIL = 541;
    /**
     * The init-info pair carries the raw JSON reply. On success its "data" object is parsed into a
     * DumpDataResult and passed to initDumpDataResult.
     */
    private static final int FIELD_GET_INIT_INFO_SUCCESS = 500;
    private static final int FIELD_GET_INIT_INFO_FAIL = 501;
    /**
     * Shares a case with the other plain failure codes: the loading dialog closes and msg.obj is
     * shown as a toast.
     */
    private static final int FIELD_EBILL_FAIL = 909;

    /**
     * linear_wastetype2 is shown for "F01", where onCreate wires only the two *_btn2 buttons.
     * linear_wastetype0 is shown otherwise and by DumpTypeShowSiger. linear_wastetype1 is hidden
     * in initView and in DumpTypeShowSiger.
     */
    private LinearLayout linear_wastetype1, linear_wastetype0,linear_wastetype2;
    /**
     * loading_capacity is held to 0 up to 13.9 with one decimal by its watcher. The in and out
     * weights are held to 0 up to 99 with three decimals. field_net_weight is disabled in onCreate
     * and only set from the other two weights.
     */
    private EditText loading_capacity,field_in_weight,field_out_weight,field_net_weight,dialog_hint_text;
    /**
     * The labels of photosign_details_cancel and photosign_details_upload change with the bill
     * state (upload, modify, cancel, view track). onClick chooses their action from gdMessageInfo
     * and the bill, not from the label text.
     */
    private Button engineering_residue_btn, engineering_mud_btn, construction_waste_btn, demolition_waste_btn, decoration_waste_btn,
            photosign_details_cancel,photosign_details_upload,soil_exception_details,engineering_residue_btn2,engineering_mud_btn2;
    private TextView tranUnit, wastetype_name,photosign_electronic_details_carno, declare_consume, dischargeEngineering_name, actual_consume,ebillId,
            electronic_status, electronic_status_detail,electronic_status_bill_detail,project_name,project_address,enclosure_name,upd_carno,
            project_name_info,project_address_info,construction_unit,construction_unit_info,layout_enclosure_name,engineering_consume_info;

    private ListView consumelist_view,cancelreasonlist_view;
    private LinearLayout layout_field_construction,layout_actualabsorptionfield,field_layout_in_weight,field_layout_out_weight,field_layout_net_weight;
    private ImageView photosignelectronic_details_back,img_secondary_modification;
    /**
     * Opened on the "appSetting" file. onCreate reads the stored waste kind and planned disposal
     * field from it by their keys.
     */
    private SharedPreferences preference;
    private static String configPath = "appSetting";
    private ScrollView scrollView_details;
    private View layout_weight_view1,layout_weight_view2,layout_weight_view3;

    /**
     * Incremented and decremented within compressImage, so it nets zero there; ImageThread lowers
     * it by one more.
     */
    private int compressImage;
    /**
     * Counts compressImage calls that had a non-empty path. In the new-bill flow the first image,
     * the plate photo added in onCreate, is marked not deletable and every later one is deletable.
     */
    private int imageNumber;
    private Drawable mNavup;
    private TextView detail_confirm;
    private LoadingDialog dialogShow;
    /**
     * dumpType is the waste type currently picked (1 to 5) and dumpInitType is the type from the
     * DumpDataResult it is compared with. dumpTypeStatus is 1 on a match and 0 on a mismatch.
     * dumpTypeSign is the type taken from the stored preference. initTypeModity is 1 only while a
     * reload triggered by a plate change is pending.
     */
    private Integer dumpType,dumpInitType,dumpTypeStatus = 0,dumpTypeSign = 0, initTypeModity = 0;
    /**
     * carnoImageURL is the plate photo path from the "carno_image" extra, shown as the first
     * image. gpChildName1 and gpChildName2 hold the stored waste-kind and planned-field preference
     * values.
     */
    private String carnoImageURL = "",gpChildName1,gpChildName2;

    /**
     * Serializes bills and operation nodes for the server and the local store; dates are written
     * in the same pattern as format below.
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private EbillElectronicBillNew ebillElectronicBillNew;
    private GdMessageInfo gdMessageInfo;
    private SignatureDao signatureDao;
    private ImageEditContainer layImageContainer;

    /**
     * The full lists from the server feed the pickers. The *New lists are rebuilt on each
     * keystroke in a picker's search box, and item clicks then index into them.
     */
    private List<EbillEngineeringInfo> ebillEngineeringInfoList,ebillEngineeringInfoListNew;
    private List<EbillDisposalField> ebillDisposalFieldList,ebillDisposalFieldListNew;
    /**
     * Image records of the bill; in the saved-bill and remote cases they carry image bytes.
     * Replaced wholesale by handler case 206 and trimmed by doEditRemoteImage.
     */
    private List<EbillVehicleImage> ebillVehicleImageList = new ArrayList<>();
    /**
     * Copies of the image records without image bytes (record id, type, name, creator), attached
     * to the bill before it is sent.
     */
    private List<EbillVehicleImage> ebillTmpImageList = new ArrayList<>();
    /**
     * Paths of photos shown in the new-bill flow (detailsType "0"), including the plate photo. It
     * is the photo count behind the "at least one photo" checks and shrinks when a local image is
     * deleted.
     */
    private List<String> imgUrlList = new ArrayList<>();
    private ConsumptionListAdapter consumptionListAdapter;
    private ConsumptionEngrListAdapter consumptionEngrListAdapter;
    private CancelReasonListAdapter cancelReasonListAdapter;
    /**
     * Formats the start and end times passed to TrackViewActivity.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Static so one reference per popup is kept. Each show method replaces the reference before
     * showing, so dismiss calls act on the popup shown last.
     */
    private static PopupWindow selectConsumptionFieldPop,bubbleTipsPop,updCarNodialogPop;
    private static PopupWindow DetailsCancelPop;

    /**
     * Track whether the arrow drawable is attached to declare_consume and to
     * dischargeEngineering_name. mNavupBoolEngineer also gates the project picker in onClick.
     */
    private Boolean mNavupBool = false,mNavupBoolEngineer = false;
    /**
     * nButtonType records which button was pressed last: 0 for the cancel slot, 3 for the upload
     * slot, -1 for back.
     */
    private Integer nButtonType = -1,nInitPost = 0;

    /**
     * Cancel reasons for "F01" bills. The adapter's selected index points into this array, and the
     * last entry, meaning "other reason", requires free text that is appended to it.
     */
    private String[] reasonArray = {"信息填写错误", "图片拍摄错误", "装载非建筑垃圾出场",
            "车辆未备案，不允许装载建筑垃圾出场", "其他原因"};
    /**
     * Cancel reasons used by the non-"F01" cancel dialog. Same layout and the same last "other
     * reason" entry, with entry wording instead of exit wording.
     */
    private String[] reasonArrayXn = {"信息填写错误", "图片拍摄错误", "装载非建筑垃圾入场",
            "无工程源头联单信息，不允许装载建筑垃圾入场", "其他原因"};

    /**
     * Read by setSbillElectronicBillNewField: 2 writes bill status 2 (cancelled) and any other
     * value writes status 1. Each send path sets it right before building the bill.
     */
    private int cancelUploadFlag;

    /**
     * Binds the views, reads the extras, then fills the screen by operation type and detailsType.
     * gdMessageInfo must come from the "messageInfo" extra, because initView and every branch
     * below read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gd_activity_photo_sign_field_electronic_details);

        photosign_electronic_details_carno = findViewById(R.id.field_photosign_electronic_details_carno);
        Drawable statusDrawable = getResources().getDrawable(R.drawable.electroniclist_normal);
        // setCompoundDrawables uses the drawable's bounds, so a 60 by 60 pixel box is set first;
        // the WithIntrinsicBounds variant used later replaces this icon at its natural size.
        statusDrawable.setBounds(0, 0, 60, 60);
        photosign_electronic_details_carno.setCompoundDrawables(statusDrawable, null, null, null);

        loading_capacity = findViewById(R.id.field_loading_capacity);
        engineering_residue_btn = findViewById(R.id.field_engineering_residue_btn);
        engineering_mud_btn = findViewById(R.id.field_engineering_mud_btn);
        construction_waste_btn = findViewById(R.id.field_construction_waste_btn);
        demolition_waste_btn = findViewById(R.id.field_demolition_waste_btn);
        decoration_waste_btn = findViewById(R.id.field_decoration_waste_btn);
        scrollView_details = findViewById(R.id.field_scrollView_details);
        engineering_residue_btn2 = findViewById(R.id.field_engineering_residue_btn2);
        engineering_mud_btn2 = findViewById(R.id.field_engineering_mud_btn2);

        field_in_weight = findViewById(R.id.field_in_weight);
        field_out_weight = findViewById(R.id.field_out_weight);
        field_net_weight = findViewById(R.id.field_net_weight);
        detail_confirm = findViewById(R.id.field_details_confirm);

        declare_consume = findViewById(R.id.field_declare_consume);
        dischargeEngineering_name = findViewById(R.id.field_dischargeEngineering_name);
        actual_consume = findViewById(R.id.field_actual_consume);
        ebillId = findViewById(R.id.field_ebillId);
        photosignelectronic_details_back = findViewById(R.id.field_photosignelectronic_details_back);
        photosign_details_cancel = findViewById(R.id.field_photosign_details_cancel);
        photosign_details_upload = findViewById(R.id.field_photosign_details_upload);
        soil_exception_details = findViewById(R.id.field_soil_exception_details);
        electronic_status = findViewById(R.id.field_electronic_status);
        upd_carno = findViewById(R.id.field_upd_carno);
        electronic_status_detail = findViewById(R.id.field_electronic_status_detail);
        // Default red status line. initDumpDataResult and xnpfDetailsInitview later rewrite or
        // hide it from the vehicle status.
        electronic_status_detail.setText("未经核准车辆联单");
        electronic_status_detail.setTextColor(0xFFFA5151);

        electronic_status_bill_detail = findViewById(R.id.field_electronic_status_bill_detail);
        electronic_status_bill_detail.setText("");
        electronic_status_bill_detail.setTextColor(0xFF07C160);

        mNavup = getResources().getDrawable(R.drawable.icon_right);
        // initView reads the same file again; both calls return the same preferences.
        preference = getApplicationContext().getSharedPreferences(configPath, Context.MODE_PRIVATE);

        // messageInfo is the GdMessageInfo that selects every branch; carno_image is the plate
        // photo path, which compressImage skips when it is empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            gdMessageInfo = (GdMessageInfo) bundle.getSerializable("messageInfo");
            carnoImageURL = bundle.getString("carno_image");
        }

        // Must run before the "F01" check below, because initView is what assigns
        // linear_wastetype2 and the other rows that branch uses.
        initView();

        // "F01" screens react only to the two-button set. Other operation types get the
        // five-button set, and linear_wastetype2 is hidden.
        if(gdMessageInfo.getOperationType().equals("F01")){
            engineering_residue_btn2.setOnClickListener(this);
            engineering_mud_btn2.setOnClickListener(this);
            linear_wastetype2.setVisibility(View.VISIBLE);
        }else{
            linear_wastetype2.setVisibility(View.GONE);
            engineering_residue_btn.setOnClickListener(this);
            engineering_mud_btn.setOnClickListener(this);
            construction_waste_btn.setOnClickListener(this);
            demolition_waste_btn.setOnClickListener(this);
            decoration_waste_btn.setOnClickListener(this);
        }

        declare_consume.setOnClickListener(this);
        dischargeEngineering_name.setOnClickListener(this);

        photosign_details_cancel.setOnClickListener(this);
        photosign_details_upload.setOnClickListener(this);
        photosignelectronic_details_back.setOnClickListener(this);
        photosign_electronic_details_carno.setOnClickListener(this);
        upd_carno.setOnClickListener(this);

        layImageContainer = (ImageEditContainer) findViewById(R.id.field_lay_image_container);
        layImageContainer.setEditListener(this);
        layImageContainer.setBtnImageResource(R.drawable.icon_picture_photograph);

        // The watchers clamp each input as it is typed. The net weight field is disabled so it
        // only changes when the weight watchers compute it.
        loading_capacity.addTextChangedListener(loadingCapacityTextWatcher);
        field_in_weight.addTextChangedListener(InWeightTextWatcher);
        field_out_weight.addTextChangedListener(OutWeightTextWatcher);
        field_net_weight.setEnabled(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        nButtonType = -1;

        electronic_status.setVisibility(View.GONE);

        dumpTypeSign = 0;
        // detailsType "0" builds a new bill from the DumpDataResult extra; "1" shows the existing
        // bill from the ebillElectronicBillNew extra.
        if(gdMessageInfo.getDetailsType().equals("0")){
            String arr[] = {"泥砂分离后的余泥尾料", "砖瓦、陶瓷等惰性建筑垃圾"};
            // An empty stored kind falls back to the first option, so a fresh install behaves as
            // if the first kind had been chosen.
            gpChildName1 = preference.getString("建筑垃圾种类", "");
            if(gpChildName1.isEmpty()){
                gpChildName1 = "泥砂分离后的余泥尾料";
            }
            gpChildName2 = preference.getString("计划前往的消纳场", "");

            // Maps the stored kind to a waste type: the first option gives 1, the second gives 5,
            // anything else gives 1. For example, a stored second option makes dumpTypeSign 5, and
            // initDumpDataResult then compares 5 with the application's type.
            if(gpChildName1.equals("泥砂分离后的余泥尾料")){
                dumpTypeSign = 1;
            }else  if(gpChildName1.equals("砖瓦、陶瓷等惰性建筑垃圾")){
                dumpTypeSign = 5;
            }else{
                dumpTypeSign = 1;
            }

            // "F01" builds the view from DumpDataResult with initType 0. ebillElectronicBillNew is
            // still null here, so initDumpDataResult creates it unless detailsStatus is 1. The
            // plate photo is then added as the first image, and the planned-field arrow is
            // attached.
            if(gdMessageInfo.getOperationType().equals("F01")){
                initDumpDataResult( (DumpDataResult) bundle.getSerializable("dumpDataResult"), 0);
                compressImage(carnoImageURL);
                PlanDeclareConsumeShowHide(true);
            }else{
                // Other operation types take the bill itself from the DumpDataResult; the planned
                // field is read-only, so its arrow is removed.
                InitFieldXnData((DumpDataResult) bundle.getSerializable("dumpDataResult"));
                PlanDeclareConsumeShowHide(false);
            }
            // Needed by insertLocalDB, which the failure cases of handler call after a failed
            // send.
            signatureDao = new SignatureDao(this);
        }else  if(gdMessageInfo.getDetailsType().equals("1")){

            // Existing bill: detailsStatusInit sets labels, buttons and images by state, then
            // xnpfDetailsInitview copies the bill's values into the fields.
            ebillElectronicBillNew = (EbillElectronicBillNew) bundle.getSerializable("ebillElectronicBillNew");
            signatureDao = new SignatureDao(this);
            detailsStatusInit();

            PlanDeclareConsumeShowHide(false);
            xnpfDetailsInitview(ebillElectronicBillNew);
        }
    }

    /**
     * Shows the waste type as a text label instead of buttons, for the "F02" view and saved bills.
     * Types 1 to 5 map to the five kind names; a non-empty value outside 1 to 5 leaves the label
     * unchanged, and an empty type clears it.
     */
    private void DumpTypeShowSiger() {

        linear_wastetype2.setVisibility(View.GONE);
        linear_wastetype1.setVisibility(View.GONE);
        linear_wastetype0.setVisibility(View.VISIBLE);
        actual_consume.setHint("");
        if (StringUtils.isNotEmpty(ebillElectronicBillNew.getDumpType())) {
            if (ebillElectronicBillNew.getDumpType() == 1) {
                wastetype_name.setText("工程渣土");
            } else if (ebillElectronicBillNew.getDumpType() == 2) {
                wastetype_name.setText("工程泥浆");
            } else if (ebillElectronicBillNew.getDumpType() == 3) {
                wastetype_name.setText("施工垃圾");
            } else if (ebillElectronicBillNew.getDumpType() == 4) {
                wastetype_name.setText("拆除垃圾");
            } else if (ebillElectronicBillNew.getDumpType() == 5) {
                wastetype_name.setText("装修垃圾");
            }
        }else{
            wastetype_name.setText("");
        }
    }

    /**
     * Whole minutes between disposalTime and now; true when fewer than 60. Example: a disposal 45
     * minutes ago gives 45 and returns true, one 2 hours ago gives 120 and returns false, and null
     * always returns false.
     */
    public boolean checkDispTimeDifference(java.util.Date disposalTime) {

        if (disposalTime == null) {
            return false;
        } else {
            Date curDate = new Date();
            // Integer division drops the remainder, so 59 minutes 59 seconds still counts as 59; a
            // disposal time in the future gives a negative count and so true.
            long time = (curDate.getTime() - disposalTime.getTime()) / (60 * 1000);
            if (time < 60) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Sets up an existing bill by state. uploadedType "1" is a bill saved on the device awaiting
     * upload; otherwise detailsStatus picks a layout: 1 exited, 3 completed or abnormal, 2
     * cancelled. Every branch except the saved one then loads the images from remote storage.
     */
    private void detailsStatusInit() {

        // Saved bill: the cancel slot reads "upload" and the upload slot reads "cancel". onClick
        // maps the cancel slot to onClickReUploadBtn for "F01", and the upload slot to
        // onClickDetailsBackBtn, which only closes the screen.
        if ("1".equals(gdMessageInfo.getUploadedType())) {
            // Allows one image in total for this bill.
            layImageContainer.setTotalImageQuantity(1);
            photosign_details_cancel.setText("上传");

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) scrollView_details.getLayoutParams();
            lp.bottomMargin = 200;
            scrollView_details.setLayoutParams(lp);
            DumpTypeShowSiger();
            photosign_details_upload.setText("取消");
            electronic_status.setText("待上传");
            electronic_status.setVisibility(View.VISIBLE);
            loading_capacity.setEnabled(false);
            // Rebuilds each saved image from the app's local "/image/" folder. Its bytes are
            // attached so a re-upload or local save carries the image data. An empty list hides
            // the image area instead.
            List<EbillVehicleImage> imgList = ebillElectronicBillNew.getEbillVehicleImageList();

            if(imgList.size() > 0){
                for (int i = 0; i < imgList.size(); i++) {
                    EbillVehicleImage eei = imgList.get(i);
                    // compressImage adds nothing to imgUrlList here because detailsType is "1", so
                    // the re-upload check relies on ebillVehicleImageList.
                    String path = FilePathUtils.getlocalFileUrl(getApplicationContext()) + "/image/" + eei.getImgName();
                    compressImage(path);
                    eei.setImgData(FilePathUtils.getBytesByFile(path));
                    ebillVehicleImageList.add(eei);
                }
            }else{
                layImageContainer.setVisibility(View.GONE);
            }

            if(gdMessageInfo.getOperationType().equals("F01")){
                layout_actualabsorptionfield.setVisibility(View.GONE);
            }else{
                layout_actualabsorptionfield.setVisibility(View.VISIBLE);
            }
            upd_carno.setVisibility(View.GONE);
        } else {
            // Exited bill: the init info is fetched again for this field and plate. The reply
            // reaches initDumpDataResult with initTypeModity 0, which compares the bill's waste
            // type with the application type and redraws the two-button set.
            if (gdMessageInfo.getDetailsStatus() == 1) {
                showLoading();

                // The same three keys that UpdCarNodialogShow sends after a plate change.
                DumpDataRequest data = new DumpDataRequest();
                data.setFieldNo(gdMessageInfo.getFieldNo());
                data.setFieldId(gdMessageInfo.getFieldId());
                data.setVehicleNo(gdMessageInfo.getCarNo());

                String jsonInfo = gson.toJson(data);

                EbillFieldThread ebillFieldThread = new EbillFieldThread(
                        handler, getApplicationContext(), jsonInfo, gdMessageInfo.getOperationType());
                new Thread(ebillFieldThread.getInitInfoField).start();

                PlanDeclareConsumeShowHide(true);
                photosign_details_cancel.setText("修改");

                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) scrollView_details.getLayoutParams();
                lp.bottomMargin = 200;
                scrollView_details.setLayoutParams(lp);
                photosign_details_upload.setText("查看轨迹");
                electronic_status.setVisibility(View.VISIBLE);
                electronic_status.setText("已出场");
                electronic_status.setBackgroundResource(R.drawable.electroniclist_ycclist_bg);
                electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_F29858));

                // modityType "2" is the value dialogShow mode 1 writes when a bill is modified; it
                // shows the img_secondary_modification marker.
                if ("2".equals(ebillElectronicBillNew.getModityType())) {
                    img_secondary_modification.setVisibility(View.VISIBLE);
                } else {
                    img_secondary_modification.setVisibility(View.GONE);
                }
                layout_actualabsorptionfield.setVisibility(View.GONE);
            } else if (gdMessageInfo.getDetailsStatus() == 3) {

                PlanDeclareConsumeShowHide(false);
                upd_carno.setVisibility(View.GONE);
                loading_capacity.setEnabled(false);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) scrollView_details.getLayoutParams();
                lp.bottomMargin = 200;
                scrollView_details.setLayoutParams(lp);
                ebillElectronicBillNew.getDumpType();

                if (gdMessageInfo.getOperationType().equals("F02") && checkDispTimeDifference(ebillElectronicBillNew.getDisposalTime())) {
                    photosign_details_cancel.setText("修改");
                    ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) scrollView_details.getLayoutParams();
                    lp2.bottomMargin = 200;
                    scrollView_details.setLayoutParams(lp2);

                    photosign_details_upload.setText("查看轨迹");

                }else {
                    // Outside that window the weights are locked and the cancel slot is hidden, so
                    // the only action left is viewing the track.
                    field_out_weight.setEnabled(false);
                    field_net_weight.setEnabled(false);
                    field_in_weight.setEnabled(false);
                    photosign_details_cancel.setVisibility(View.GONE);
                    photosign_details_upload.setText("查看轨迹");
                }
                electronic_status.setVisibility(View.VISIBLE);
                // checkAbnormalDisplay returns a remark for exception types containing 5, 6 or 7,
                // or a null type. A remark marks the bill abnormal in red; null marks it completed
                // and hides the detail line.
                String remark = checkAbnormalDisplay(ebillElectronicBillNew.getExceptType());
                if (remark != null) {
                    electronic_status.setText("异常");
                    electronic_status.setBackgroundResource(R.drawable.electroniclist_yclist_bg);
                    electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_status_FA5151));
                    electronic_status_bill_detail.setText(remark);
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
            } else if (gdMessageInfo.getDetailsStatus() == 2) {
                PlanDeclareConsumeShowHide(false);
                upd_carno.setVisibility(View.GONE);
                loading_capacity.setEnabled(false);
                photosign_details_cancel.setVisibility(View.GONE);
                photosign_details_upload.setText("查看轨迹");
                electronic_status.setText("已取消");
                electronic_status.setVisibility(View.VISIBLE);
                electronic_status.setBackgroundResource(R.drawable.electroniclist_yclist_bg);
                electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_btn_999999));
            }
            // Remote images are loaded on a new thread. Handler case 206 takes the fetched list,
            // replaces ebillVehicleImageList and shows the container again when there are images.
            layImageContainer.setVisibility(View.GONE);
            ObsServiceThread obsServiceThread = new ObsServiceThread(handler, getApplicationContext(),
                    ebillElectronicBillNew.getEbillVehicleImageList());
            new Thread(obsServiceThread.GetObsImgListThread).start();

        }
    }

    /**
     * Binds the information rows and relabels them by operation type. "F01" shows the utilization
     * plant's operator, name, address and the two-button waste set, and hides weights, the
     * actual-field row and the construction rows. Other types show disposal unit, address and
     * fence name, with the five-button set and the load locked.
     */
    private void initView() {

        engineering_consume_info = findViewById(R.id.field_engineering_consume_info);
        construction_unit_info = findViewById(R.id.field_construction_unit_info);
        construction_unit = findViewById(R.id.field_construction_unit);
        project_name_info = findViewById(R.id.field_project_name_info);
        project_name = findViewById(R.id.field_project_name);
        project_address_info = findViewById(R.id.field_project_address_info);
        project_address = findViewById(R.id.field_project_address);
        enclosure_name = findViewById(R.id.field_enclosure_name);

        layout_enclosure_name = findViewById(R.id.field_layout_enclosure_name);
        layout_actualabsorptionfield = findViewById(R.id.field_layout_actualabsorptionfield);

        layout_field_construction = findViewById(R.id.layout_field_construction);

        field_layout_in_weight = findViewById(R.id.field_layout_in_weight);
        field_layout_out_weight = findViewById(R.id.field_layout_out_weight);
        field_layout_net_weight = findViewById(R.id.field_layout_net_weight);
        layout_weight_view3 = findViewById(R.id.layout_weight_view3);
        layout_weight_view2 = findViewById(R.id.layout_weight_view2);
        layout_weight_view1 = findViewById(R.id.layout_weight_view1);

        preference = getApplicationContext().getSharedPreferences(configPath, Context.MODE_PRIVATE);

        // Bottom margin of 200 pixels under the scroll area; detailsStatusInit sets the same value
        // again in its branches.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) scrollView_details.getLayoutParams();
        lp.bottomMargin = 200;
        scrollView_details.setLayoutParams(lp);

        layout_actualabsorptionfield.setVisibility(View.VISIBLE);

        linear_wastetype1 = findViewById(R.id.field_linear_wastetype1);
        linear_wastetype0 = findViewById(R.id.field_linear_wastetype0);
        linear_wastetype2 = findViewById(R.id.field_linear_wastetype2);
        wastetype_name = findViewById(R.id.field_wastetype_name);

        img_secondary_modification = findViewById(R.id.field_img_secondary_modification);
        tranUnit = findViewById(R.id.field_tranUnit);
        linear_wastetype1.setVisibility(View.GONE);

        // layout_actualabsorptionfield was made visible just above and is hidden again here for
        // "F01", so "F01" always ends with it hidden.
        if(gdMessageInfo.getOperationType().equals("F01")){
            layout_actualabsorptionfield.setVisibility(View.GONE);
            engineering_consume_info.setText("综合利用厂信息");

            construction_unit_info.setText("运营单位：");
            construction_unit.setText(StringUtils.isEmpty(gdMessageInfo.getCstrUnit()) ? "" : gdMessageInfo.getCstrUnit());

            project_name_info.setText("运营单位名称：");
            project_name.setText(StringUtils.isEmpty(gdMessageInfo.getEgnrName()) ? "" : gdMessageInfo.getEgnrName());

            project_address_info.setText("场所地址：");
            project_address.setText(StringUtils.isEmpty(gdMessageInfo.getDisposalUnitAddress()) ? "" : gdMessageInfo.getDisposalUnitAddress());

            enclosure_name.setText(StringUtils.isEmpty(gdMessageInfo.getSignFenceName()) ? "" : gdMessageInfo.getSignFenceName());
            layout_field_construction.setVisibility(View.GONE);
            layout_actualabsorptionfield.setVisibility(View.GONE);
            layout_enclosure_name.setVisibility(View.GONE);
            enclosure_name.setVisibility(View.GONE);

            linear_wastetype2.setVisibility(View.VISIBLE);
            linear_wastetype0.setVisibility(View.GONE);


            field_layout_in_weight.setVisibility(View.GONE);
            field_layout_out_weight.setVisibility(View.GONE);
            field_layout_net_weight.setVisibility(View.GONE);
            layout_weight_view3.setVisibility(View.GONE);
            layout_weight_view2.setVisibility(View.GONE);
            layout_weight_view1.setVisibility(View.GONE);

        }else{
            // Disposal side: the load is disabled here. xnDetailsPassiveAbsorptionView re-enables
            // it for bills without a status.
            engineering_consume_info.setText("消纳信息");
            construction_unit_info.setText("消纳运营单位：");
            construction_unit.setText(StringUtils.isEmpty(gdMessageInfo.getDisposalUnit()) ? "" : gdMessageInfo.getDisposalUnit().trim());

            project_name_info.setText("消纳场所地址：");
            project_name.setText(StringUtils.isEmpty(gdMessageInfo.getDisposalUnitAddress()) ? "" : gdMessageInfo.getDisposalUnitAddress());

            project_address_info.setText("围栏名称：");
            project_address.setText(StringUtils.isEmpty(gdMessageInfo.getSignFenceName()) ? "" : gdMessageInfo.getSignFenceName());

            layout_enclosure_name.setVisibility(View.GONE);
            layout_actualabsorptionfield.setVisibility(View.VISIBLE);

            enclosure_name.setVisibility(View.GONE);

            linear_wastetype2.setVisibility(View.GONE);
            linear_wastetype0.setVisibility(View.VISIBLE);
            loading_capacity.setEnabled(false);
        }
    }

    /**
     * Opens the planned-field picker only for "F01" bills that are not completed (3), not
     * cancelled (2), and have uploadedType "2". Every other case ignores the tap.
     */
    private void showSelectConsumptionFieldDialog() {
        if(gdMessageInfo.getOperationType().equals("F01")&&gdMessageInfo.getDetailsStatus() != 3){
            if ("2".equals(gdMessageInfo.getUploadedType())) {
                if(gdMessageInfo.getDetailsStatus() != 2){
                    dischargeShowDialog();
                }
            }
        }
    }

    /**
     * Reached from onClick only while mNavupBoolEngineer is true, which
     * DischargeEngineeringShowHide sets when an engineering list exists.
     */
    private void showSelectDischargeEngineeringDialog() {
        dischargeEngineeringDialog();
    }

    /**
     * Bottom sheet listing engineering projects by name. Picking one writes its name into the
     * bill's construct site name. The search box swaps in a filtered list through
     * selectConsumptionSiteText.
     */
    private void dischargeEngineeringDialog() {

        View popView = LayoutInflater.from(this).inflate(R.layout.select_consumption_field_dialog, null);
        selectConsumptionFieldPop = new PopupWindow(popView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        int screenHeight = dm.heightPixels;

        // Screen height from getRealMetrics, which includes system bars, minus 250 pixels; a
        // 2340-pixel screen gives a 2090-pixel sheet.
        selectConsumptionFieldPop.setHeight(screenHeight - 250);

        // The adapter is built from this list in the same order, so row index i picks the same
        // entry here. Once a search filters the list, the watcher installs a listener that indexes
        // the filtered list instead.
        if (ebillEngineeringInfoList != null) {
            consumelist_view = (ListView) popView.findViewById(R.id.consumelist_view);
            consumptionEngrListAdapter = new ConsumptionEngrListAdapter(getApplication().getApplicationContext(), getOutEngerList(ebillEngineeringInfoList));
            consumelist_view.setAdapter(consumptionEngrListAdapter);

            consumelist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {

                    System.out.println("i=======" + i);
                    EbillEngineeringInfo ebillEngineeringInfo = ebillEngineeringInfoList.get(i);
                    dischargeEngineering_name.setText(ebillEngineeringInfo.getEgnrName());

                    ebillElectronicBillNew.setConstructSiteName(ebillEngineeringInfo.getEgnrName());

                    selectConsumptionFieldPop.dismiss();
                }
            });
        }

        dialog_hint_text = (EditText) popView.findViewById(R.id.dialog_hint_text);
        dialog_hint_text.setHint("请选择排放工程");
        dialog_hint_text.addTextChangedListener(selectConsumptionSiteText);

        ImageView dialog_cancel = (ImageView) popView.findViewById(R.id.dialog_cancel);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectConsumptionFieldPop.dismiss();
            }
        });

        selectConsumptionFieldPop.setAnimationStyle(R.style.popWindow_animation);
        // initPop returns the popup that is shown, and the static reference is updated to it
        // before showAtLocation.
        selectConsumptionFieldPop = dialogUtil.initPop(this, selectConsumptionFieldPop);
        selectConsumptionFieldPop.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Bottom sheet of disposal fields for the planned destination. Picking one writes both the
     * field id and name into the bill, which setSbillElectronicBillNewField leaves untouched when
     * the bill is sent.
     */
    private void dischargeShowDialog() {

        View popView = LayoutInflater.from(this).inflate(R.layout.select_consumption_field_dialog, null);
        selectConsumptionFieldPop = new PopupWindow(popView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        int screenHeight = dm.heightPixels;

        consumelist_view = (ListView) popView.findViewById(R.id.consumelist_view);

        selectConsumptionFieldPop.setHeight(screenHeight - 250);

        // With a null list the sheet opens empty and row clicks have no listener.
        if (ebillDisposalFieldList != null) {
            consumptionListAdapter = new ConsumptionListAdapter(getApplication().getApplicationContext(), getPlanFieldList(ebillDisposalFieldList));
            consumelist_view.setAdapter(consumptionListAdapter);

            consumelist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {

                    System.out.println("i=======" + i);
                    EbillDisposalField ebillDisposalField = ebillDisposalFieldList.get(i);
                    declare_consume.setText(ebillDisposalField.getFieldName());

                    ebillElectronicBillNew.setSignedField(ebillDisposalField.getFieldId());
                    ebillElectronicBillNew.setSignedFieldName(ebillDisposalField.getFieldName());

                    selectConsumptionFieldPop.dismiss();
                }
            });
        }

        dialog_hint_text = (EditText) popView.findViewById(R.id.dialog_hint_text);
        dialog_hint_text.setHint("请选择计划前往消纳场");
        dialog_hint_text.addTextChangedListener(selectConsumptionFieldText);

        ImageView dialog_cancel = (ImageView) popView.findViewById(R.id.dialog_cancel);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectConsumptionFieldPop.dismiss();
            }
        });

        selectConsumptionFieldPop.setAnimationStyle(R.style.popWindow_animation);
        selectConsumptionFieldPop = dialogUtil.initPop(this, selectConsumptionFieldPop);
        selectConsumptionFieldPop.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Filters engineering projects by substring on each keystroke. The adapter and click listener
     * are replaced together, so clicked indexes refer to the filtered list. An empty query matches
     * every name, because contains("") is true.
     */
    private TextWatcher selectConsumptionSiteText = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            GdLog.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The filtered copies carry only the project name, which is all the click listener
            // reads.
            if(dialog_hint_text.getText()!=null){
                String site = dialog_hint_text.getText().toString();
                ebillEngineeringInfoListNew = getNewEngineerData(site);
                consumptionEngrListAdapter = new ConsumptionEngrListAdapter(getApplication().getApplicationContext(), getOutEngerList(ebillEngineeringInfoListNew));
                consumelist_view.setAdapter(consumptionEngrListAdapter);
                consumelist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {

                        System.out.println("i=======" + i);
                        EbillEngineeringInfo ebillEngineeringInfo = ebillEngineeringInfoListNew.get(i);
                        dischargeEngineering_name.setText(ebillEngineeringInfo.getEgnrName());

                        ebillElectronicBillNew.setConstructSiteName(ebillEngineeringInfo.getEgnrName());

                        selectConsumptionFieldPop.dismiss();
                    }
                });
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            GdLog.d("TAG", "afterTextChanged--------------->");
        }
    };

    /**
     * Same filtering for disposal fields. The copies keep both name and id, so a pick from a
     * filtered list still sets signedField.
     */
    private TextWatcher selectConsumptionFieldText = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            GdLog.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if(dialog_hint_text.getText()!=null){
                String site = dialog_hint_text.getText().toString();
                // getNewData clears and refills the same list object. The previous adapter holds
                // its own copied names from getPlanFieldList, so it is not emptied.
                ebillDisposalFieldListNew = getNewData(site);
                consumptionListAdapter = new ConsumptionListAdapter(getApplication().getApplicationContext(), getPlanFieldList(ebillDisposalFieldListNew));
                consumelist_view.setAdapter(consumptionListAdapter);
                consumelist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {

                        System.out.println("i=======" + i);
                        EbillDisposalField ebillDisposalField = ebillDisposalFieldListNew.get(i);
                        declare_consume.setText(ebillDisposalField.getFieldName());

                        ebillElectronicBillNew.setSignedField(ebillDisposalField.getFieldId());
                        ebillElectronicBillNew.setSignedFieldName(ebillDisposalField.getFieldName());


                        selectConsumptionFieldPop.dismiss();
                    }
                });
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            GdLog.d("TAG", "afterTextChanged--------------->");
        }
    };

    /**
     * Keeps projects whose name contains str, as name-only copies in the original order. Example:
     * names "East yard" and "West yard" with query "West" return one copy, "West yard".
     */
    private List<EbillEngineeringInfo> getNewEngineerData(String str) {

        // Reuses the list object between keystrokes: it is cleared when present and created on
        // first use.
        if (ebillEngineeringInfoListNew != null) {
            ebillEngineeringInfoListNew.clear();
        } else {
            ebillEngineeringInfoListNew = new ArrayList<EbillEngineeringInfo>();
        }
        for (int i = 0; i < ebillEngineeringInfoList.size(); i++) {
            EbillEngineeringInfo ebillEngineeringInfo = ebillEngineeringInfoList.get(i);
            if (ebillEngineeringInfo.getEgnrName().contains(str)) {
                EbillEngineeringInfo ebillEngineeringInfoNew = new EbillEngineeringInfo();
                ebillEngineeringInfoNew.setEgnrName(ebillEngineeringInfo.getEgnrName());
                ebillEngineeringInfoListNew.add(ebillEngineeringInfoNew);
            }
        }
        return ebillEngineeringInfoListNew;
    }

    /**
     * Keeps disposal fields whose name contains str, copying name and id, in the original order.
     * An empty str returns a copy of every field.
     */
    private List<EbillDisposalField> getNewData(String str) {

        if (ebillDisposalFieldListNew != null) {
            ebillDisposalFieldListNew.clear();
        } else {
            ebillDisposalFieldListNew = new ArrayList<EbillDisposalField>();
        }

        for (int i = 0; i < ebillDisposalFieldList.size(); i++) {
            EbillDisposalField ebillDisposalField = ebillDisposalFieldList.get(i);
            if (ebillDisposalField.getFieldName().contains(str)) {
                EbillDisposalField ebillDisposalFieldNew = new EbillDisposalField();
                ebillDisposalFieldNew.setFieldName(ebillDisposalField.getFieldName());
                ebillDisposalFieldNew.setFieldId(ebillDisposalField.getFieldId());
                ebillDisposalFieldListNew.add(ebillDisposalFieldNew);
            }
        }
        return ebillDisposalFieldListNew;
    }

    /**
     * The picker adapters list planned fields and outgoing projects by name, so the disposal
     * fields and engineering projects go into them as such, in the same order.
     */
    private List<PlanFiledOrOutEngerVo> getPlanFieldList(List<EbillDisposalField> fieldList) {
        List<PlanFiledOrOutEngerVo> planFieldList = new ArrayList<PlanFiledOrOutEngerVo>();
        for (int i = 0; i < fieldList.size(); i++) {
            PlanFiledOrOutEngerVo planFiledOrOutEngerVo = new PlanFiledOrOutEngerVo();
            planFiledOrOutEngerVo.setPlanDisFieldName(fieldList.get(i).getFieldName());
            planFieldList.add(planFiledOrOutEngerVo);
        }
        return planFieldList;
    }

    private List<PlanFiledOrOutEngerVo> getOutEngerList(List<EbillEngineeringInfo> engineeringList) {
        List<PlanFiledOrOutEngerVo> outEngerList = new ArrayList<PlanFiledOrOutEngerVo>();
        for (int i = 0; i < engineeringList.size(); i++) {
            PlanFiledOrOutEngerVo planFiledOrOutEngerVo = new PlanFiledOrOutEngerVo();
            planFiledOrOutEngerVo.setOutEgnrName(engineeringList.get(i).getEgnrName());
            outEngerList.add(planFiledOrOutEngerVo);
        }
        return outEngerList;
    }

    /**
     * Clamps the in-weight text as it is typed. Each setText re-enters the watcher, and returning
     * after a rewrite leaves the recursive call to finish the checks. afterTextChanged recomputes
     * the net weight when both weights are present.
     */
    private TextWatcher InWeightTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            GdLog.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            GdLog.d("TAG", "onTextChanged--------------->");

            // A leading zero followed by a digit other than a point is cut to "0": "05" becomes
            // "0", while "0.5" passes. The length check keeps substring(1, 2) in range.
            if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
                field_in_weight.setText(s.subSequence(0, 1));
                field_in_weight.setSelection(1);
                return;
            }

            // A leading point becomes "0." with the cursor after it, so ".5" typed from empty
            // starts as "0.".
            if (s.toString().startsWith(".")) {
                field_in_weight.setText("0.");
                field_in_weight.setSelection(2);
                return;
            }

            // Digits after the point are length minus 1 minus the point's index. "1.2345" has
            // length 6 and the point at 1, giving 4 decimals, above 3, so it is cut to index 1 + 1
            // + 3 = 5, giving "1.234".
            if (s.toString().contains(".")) {

                if (s.length() - 1 - s.toString().indexOf(".") > 3) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 1 + 3);
                    field_in_weight.setText(s);
                    field_in_weight.setSelection(s.length());
                }
            }

            // Values of 100 or more become "99"; "150" is replaced by "99".
            if (s.length() > 0) {

                if (Float.parseFloat(s.toString()) < 0) {
                    field_in_weight.setText("0");
                }
                if (Float.parseFloat(s.toString()) >= 100) {
                    field_in_weight.setText("99");
                }
            }
        }

        // With both weights filled, net is in minus out. BigDecimal parses the typed text so the
        // difference carries no binary float noise: in 12.5 and out 3.25 give "9.25". An empty
        // field skips the computation.
        @Override
        public void afterTextChanged(Editable s) {

            GdLog.d("TAG", "afterTextChanged--------------->");

            String out_weight = field_out_weight.getText().toString();
            String in_weight = field_in_weight.getText().toString();

            if (!out_weight.isEmpty() && !in_weight.isEmpty()) {

                Float out_fit = Float.parseFloat(field_out_weight.getText().toString());
                Float in_fit = Float.parseFloat(field_in_weight.getText().toString());

                // An in-weight below the out-weight clears the in field and the net field and
                // warns that the weighing data is wrong; the out field is kept.
                if(in_fit-out_fit<0){
                    field_in_weight.setText("");
                    field_net_weight.setText("");
                    toast("秤量数据填写异常");
                    return;
                }
                field_net_weight.setText(String.valueOf(new BigDecimal(in_weight).subtract(new BigDecimal(out_weight)).floatValue()));
            } else {
                GdLog.d("TAG", "afterTextChanged---------InWeightTextWatcher------>");
            }
        }
    };

    /**
     * Same clamps as the in-weight watcher: no leading zero before a digit, point-first input
     * becomes "0.", three decimals, below 100. The net weight is recomputed on each change.
     */
    private TextWatcher OutWeightTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            GdLog.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            GdLog.d("TAG", "onTextChanged--------------->");

            if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
                field_out_weight.setText(s.subSequence(0, 1));
                field_out_weight.setSelection(1);
                return;
            }

            if (s.toString().startsWith(".")) {
                field_out_weight.setText("0.");
                field_out_weight.setSelection(2);
                return;
            }

            if (s.toString().contains(".")) {
                if (s.length() - 1 - s.toString().indexOf(".") > 3) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 1 + 3);
                    field_out_weight.setText(s);
                    field_out_weight.setSelection(s.length());
                }
            }

            if (s.length() > 0) {

                if (Float.parseFloat(s.toString()) < 0) {
                    field_out_weight.setText("0");
                }
                if (Float.parseFloat(s.toString()) >= 100) {
                    field_out_weight.setText("99");
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            GdLog.d("TAG", "afterTextChanged--------------->");

            String out_weight = field_out_weight.getText().toString();
            String in_weight = field_in_weight.getText().toString();

            if(!out_weight.isEmpty() && !in_weight.isEmpty()) {

                Float out_fit = Float.parseFloat(field_out_weight.getText().toString());
                Float in_fit = Float.parseFloat(field_in_weight.getText().toString());

                // On a conflict this watcher clears the out field, so whichever field was just
                // edited is the one emptied.
                if(in_fit-out_fit<0){
                    field_out_weight.setText("");
                    field_net_weight.setText("");
                    toast("秤量数据填写异常");
                    return;
                }
                field_net_weight.setText(String.valueOf(new BigDecimal(in_weight).subtract(new BigDecimal(out_weight)).floatValue()));
            } else {
                GdLog.d("TAG", "afterTextChanged---------OutWeightTextWatcher------>");
            }


        }
    };

    /**
     * Load amount: same leading-zero and point rules, but one decimal and a cap just under 14.
     * "12.34" becomes "12.3" and "15" becomes "13.9". No derived value is updated afterwards.
     */
    private TextWatcher loadingCapacityTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            GdLog.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            GdLog.d("TAG", "onTextChanged--------------->");

            if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
                loading_capacity.setText(s.subSequence(0, 1));
                loading_capacity.setSelection(1);
                return;
            }

            if (s.toString().startsWith(".")) {
                loading_capacity.setText("0.");
                loading_capacity.setSelection(2);
                return;
            }

            // One decimal: "8.75" has 2 digits after the point, so it is cut to index + 1 + 1,
            // giving "8.7".
            if (s.toString().contains(".")) {
                if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 1 + 1);
                    loading_capacity.setText(s);
                    loading_capacity.setSelection(s.length());
                }
            }

            if (s.length() > 0) {

                if (Float.parseFloat(s.toString()) < 0) {
                    loading_capacity.setText("0");
                }
                if (Float.parseFloat(s.toString()) >= 14) {
                    loading_capacity.setText("13.9");
                }

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            GdLog.d("TAG", "afterTextChanged--------------->");
        }
    };

    /**
     * Dispatches every wired button. The waste-type buttons respond for "F01" bills with
     * uploadedType "2", or otherwise only when StringUtils.isNotEmpty reports the bill's status as
     * empty. The two action slots do different work depending on operation type, uploadedType,
     * detailsType and detailsStatus.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.field_construction_waste_btn:
                // For "F01" with uploadedType "2" the choice is open. Otherwise a bill that
                // already has a status keeps its stored waste type, because the tap is ignored.
                if(gdMessageInfo.getOperationType().equals("F01") && "2".equals(gdMessageInfo.getUploadedType())){
                    onClickConstructionwasteBtn(view);
                }else{
                    if(!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){
                        onClickConstructionwasteBtn(view);
                    }
                }
                break;
            case R.id.field_declare_consume:
                showSelectConsumptionFieldDialog();
                break;
            case R.id.field_decoration_waste_btn:

                if(gdMessageInfo.getOperationType().equals("F01") && "2".equals(gdMessageInfo.getUploadedType())){
                    onClickDecorationwasteBtn(view);
                }else{
                    if(!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){
                        onClickDecorationwasteBtn(view);
                    }
                }
                break;
            case R.id.field_demolition_waste_btn:
                if(gdMessageInfo.getOperationType().equals("F01") && "2".equals(gdMessageInfo.getUploadedType())){
                    onClickDemolitionwasteBtn(view);
                }else{
                    if(!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){
                        onClickDemolitionwasteBtn(view);
                    }
                }
                break;

            // Without an engineering list the arrow flag stays false and the project row ignores
            // taps.
            case R.id.field_dischargeEngineering_name:
                if (mNavupBoolEngineer) {
                    showSelectDischargeEngineeringDialog();
                }
                break;
            case R.id.field_engineering_mud_btn:
                if(gdMessageInfo.getOperationType().equals("F01") && "2".equals(gdMessageInfo.getUploadedType())){
                    onClickEngineeringmudBtn(view);
                }else{
                    if(!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){
                        onClickEngineeringmudBtn(view);
                    }
                }
                break;

            case R.id.field_engineering_mud_btn2:
                if(gdMessageInfo.getOperationType().equals("F01") && "2".equals(gdMessageInfo.getUploadedType())){
                    onClickEngineeringmudBtn2(view);
                }else{
                    if(!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){
                        onClickEngineeringmudBtn2(view);
                    }
                }
                break;

            case R.id.field_engineering_residue_btn:

                if(gdMessageInfo.getOperationType().equals("F01") && "2".equals(gdMessageInfo.getUploadedType())){
                    onClickEngineeringresidueBtn(view);
                }else{
                    if(!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){
                        onClickEngineeringresidueBtn(view);
                    }
                }
                break;

            case R.id.field_engineering_residue_btn2:
                if(gdMessageInfo.getOperationType().equals("F01") && "2".equals(gdMessageInfo.getUploadedType())){
                    onClickEngineeringresidueBtn2(view);
                }else{
                    if(!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){
                        onClickEngineeringresidueBtn2(view);
                    }
                }
                break;

            // The button is disabled while this runs synchronously and re-enabled at the end. Any
            // return in between has to re-enable it itself, as the missing-image branch does.
            case R.id.field_photosign_details_cancel:
                photosign_details_cancel.setEnabled(false);
                nButtonType = 0;
                if(gdMessageInfo.getOperationType().equals("F01")){

                    // "F01": a saved bill is re-uploaded. Otherwise checkInput must pass, then a
                    // new bill opens the cancel-reason sheet and an exited existing bill asks to
                    // confirm a modification.
                    if ("1".equals(gdMessageInfo.getUploadedType())) {
                        onClickReUploadBtn();
                    }else{
                        // checkInput returns the first failing message, or an empty string when
                        // load, waste type, planned field and, for new bills, a photo are all
                        // present.
                        String info = checkInput();
                        if("0".equals(gdMessageInfo.getDetailsType())){
                            if (StringUtils.isEmpty(info)) {
                                onClickDetailsCancelBtn(view);
                            } else {
                                toast(info);
                            }
                        }else if("1".equals(gdMessageInfo.getDetailsType()) && gdMessageInfo.getDetailsStatus() == 1){
                            if (StringUtils.isEmpty(info)) {
                                onClickPFDetailsUpdateBtn();
                            }else{
                                toast(info);
                            }
                        }
                    }

                }else{
                    // Disposal side, saved bill: cancelling needs at least one image in either
                    // list. It records operation node type 7 and goes home without sending the
                    // bill itself.
                    if ("1".equals(gdMessageInfo.getUploadedType())) {
                        // Both lists must be empty to block, so one remote record or one photo
                        // path is enough.
                        if(ebillVehicleImageList.size() < 1){
                            if(imgUrlList.size() < 1){
                                toast("车牌图片未生成，请等待或重新拍照...");
                                photosign_details_cancel.setEnabled(true);
                                return;
                            }
                        }
                        EbillOprateNodeNew eonn = EbillOprateNodeNewService.addEbillOprateNodeNew(ebillElectronicBillNew.getEbillId(), ebillElectronicBillNew.getVehicleNo(), 7, 0, "综合利用厂消纳端待上传取消", gdMessageInfo);
                        addOprateNodeNew(eonn);
                        toast("操作成功");
                        goHomeActivity("1");
                    }else if ("1".equals(gdMessageInfo.getDetailsType()) && gdMessageInfo.getDetailsStatus() == 3) {
                        onClickXNDetailsUpdateBtn();
                    } else {
                        onClickXNDetailsCancelBtn(view);
                    }
                }

                photosign_details_cancel.setEnabled(true);
                break;

            // New bills run the pre-submit check. For existing bills a saved one just closes the
            // screen and any other opens the track view. The button is re-enabled right away,
            // since the check reply arrives later through the handler.
            case R.id.field_photosign_details_upload:
                photosign_details_upload.setEnabled(false);
                nButtonType = 3;
                if ("0".equals(gdMessageInfo.getDetailsType())) {
                    onClickDetailsUploadBtn(view);
                } else{
                    if ("1".equals(gdMessageInfo.getUploadedType())) {
                        onClickDetailsBackBtn(view);
                    }else{
                        onClickTrackViewBtn(view);
                    }
                }
                photosign_details_upload.setEnabled(true);
                break;
            case R.id.field_photosignelectronic_details_back:
                nButtonType = -1;
                onClickDetailsBackBtn(view);
                break;
            case R.id.field_soil_exception_details:
                onClickSoilExceptionDetailsBtn(view);
                break;
            // Opens the plate editor seeded with the plate currently shown.
            case R.id.field_upd_carno:
                UpdCarNodialogShow(photosign_electronic_details_carno.getText().toString());
                break;
        }
    }

    /**
     * Lets the user correct the plate. Confirming a different plate updates the screen and
     * gdMessageInfo, then fetches the init info again with initTypeModity set to 1.
     * initDumpDataResult then re-scores the current dumpType against the new application type
     * instead of taking the bill's stored one.
     */
    public void UpdCarNodialogShow(String carno) {
        View popView = LayoutInflater.from(this).inflate(R.layout.upd_carno_dialog, null);
        updCarNodialogPop = new PopupWindow(popView, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        int screenHeight = dm.heightPixels;

        Button upd_carno_dialog_cancel;
        LicensePlateView upd_carno_dialog_no;
        RelativeLayout upd_carno_dialog;
        CheckBox upd_carno_new_energy;

        upd_carno_dialog_no = (LicensePlateView) popView.findViewById(R.id.upd_carno_dialog_no);
        upd_carno_new_energy = (CheckBox) popView.findViewById(R.id.upd_carno_new_energy);
        upd_carno_dialog = (RelativeLayout) popView.findViewById(R.id.upd_carno_dialog);

        // The completion and delete callbacks are left empty; the plate is read only on confirm.
        upd_carno_dialog_no.setInputListener(new LicensePlateView.InputListener() {
            @Override
            public void inputComplete(String str) {

            }

            @Override
            public void deleteContent() {

            }
        });

        // The plate view draws its own keyboard inside this layout of the popup.
        upd_carno_dialog_no.setKeyboardContainerLayout(upd_carno_dialog);
        upd_carno_new_energy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.getId() == R.id.upd_carno_new_energy) {
                    if (isChecked) {
                        upd_carno_dialog_no.showLastView();
                    } else {
                        upd_carno_dialog_no.hideLastView();
                    }
                }
            }
        });

        // An 8-character plate checks the new-energy box and shows the extra character cell; any
        // other length hides it. The check listener is already registered, so setChecked also
        // toggles the cell.
        if (carno.length() == 8) {
            upd_carno_dialog_no.showLastView();
            upd_carno_new_energy.setChecked(true);
        } else {
            upd_carno_dialog_no.hideLastView();
            upd_carno_new_energy.setChecked(false);
        }
        // The content is cleared before the current plate is written, so the editor never starts
        // with leftover characters.
        upd_carno_dialog_no.clearEditText();
        upd_carno_dialog_no.setEditContent(carno);

        upd_carno_dialog_cancel = (Button) popView.findViewById(R.id.upd_carno_dialog_cancel);

        Button upd_carno_dialog_confirm;
        upd_carno_dialog_confirm = (Button) popView.findViewById(R.id.upd_carno_dialog_confirm);
        upd_carno_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                String str = upd_carno_dialog_no.getEditContent();

                // An unchanged plate only closes the popup and sends nothing.
                if (!str.equals(photosign_electronic_details_carno.getText().toString())) {
                    photosign_electronic_details_carno.setText(str);
                    gdMessageInfo.setCarNo(str);

                    DumpDataRequest data = new DumpDataRequest();
                    data.setFieldNo(gdMessageInfo.getFieldNo());
                    data.setFieldId(gdMessageInfo.getFieldId());
                    data.setVehicleNo(str);

                    String jsonInfo = gson.toJson(data);
                    // Makes the next FIELD_GET_INIT_INFO_SUCCESS call initDumpDataResult with
                    // initType 1; that call sets it back to 0.
                    initTypeModity = 1;
                    showLoading();

                    EbillFieldThread ebillFieldThread = new EbillFieldThread(
                            handler, getApplicationContext(), jsonInfo, gdMessageInfo.getOperationType());
                    new Thread(ebillFieldThread.getInitInfoField).start();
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
        updCarNodialogPop.showAtLocation(popView, Gravity.CENTER, 0, 0);
    }

    /**
     * Opens TrackViewActivity for this vehicle between out time and disposal time. A missing out
     * time means now minus one day, and a missing disposal time means now.
     */
    private void onClickTrackViewBtn(View view) {
        Intent intent = new Intent(getApplicationContext(), TrackViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("data_type", "1");
        bundle.putString("car_no", ebillElectronicBillNew.getVehicleNo());

        Calendar calendar = Calendar.getInstance();//日历对象
        calendar.add(Calendar.DATE, -1);//设置为当前系统时间-1
        Date outTime,disposalTime;

        if(ebillElectronicBillNew.getOutTime()!=null){
            outTime = ebillElectronicBillNew.getOutTime();
        }else{
            outTime = calendar.getTime();
        }

        if(ebillElectronicBillNew.getDisposalTime()!=null){
            disposalTime = ebillElectronicBillNew.getDisposalTime();
        }else{
            disposalTime = new Date();
        }

        // The window must be under 7 days, 604,800,000 ms; the long suffix keeps the product in
        // long arithmetic. Example: out 2 days ago with no disposal gives 2 days and opens the
        // track; 8 days shows the invalid-span toast.
        if(disposalTime.getTime() - outTime.getTime() < 7*24*60*60*1000l){
            bundle.putString("start_time",format.format(outTime));
            bundle.putString("end_time",format.format(disposalTime));
            intent.putExtras(bundle);
            startActivity(intent);
        }else{
            toast("时间跨度超过7天，轨迹数据无效。");
        }

    }

    /**
     * Re-upload of a bill saved on the device, which needs at least one image. The bill is rebuilt
     * with status 1, or 2 if it was saved as a cancellation, sent, and recorded as an operation
     * node. The user is then sent home without
     * waiting. A failed insert comes back as FIELD_INSERT_FAIL and is saved locally again.
     */
    private void onClickReUploadBtn() {
        cancelUploadFlag = Integer.valueOf(2).equals(ebillElectronicBillNew.getStatus()) ? 2 : 1;

        if (ebillVehicleImageList.size() < 1) {
            if (imgUrlList.size() < 1) {
                toast("至少需要一张照片！");
                return;
            }
        }

        // Overwrites out time and create time with now and sets status 2 or 1 from
        // cancelUploadFlag, so the check below sees exactly one of those two values.
        setSbillElectronicBillNewField(ebillElectronicBillNew);
        showLoading();
        EbillFieldThread ebillFieldThread = new EbillFieldThread(handler, getApplicationContext(), ebillElectronicBillNew,
                ebillVehicleImageList);
        new Thread(ebillFieldThread.InsertBillNewField).start();
        EbillOprateNodeNew eonn;
        // A cancellation is recorded as operation node type 4, any other re-upload as type 2, both
        // with the bill's remark as text.
        if(ebillElectronicBillNew.getStatus() == 2){
            eonn = EbillOprateNodeNewService.addEbillOprateNodeNew(ebillElectronicBillNew.getEbillId(), ebillElectronicBillNew.getVehicleNo(), 4, 0, ebillElectronicBillNew.getRemark(), gdMessageInfo);
        }else{
            eonn = EbillOprateNodeNewService.addEbillOprateNodeNew(ebillElectronicBillNew.getEbillId(), ebillElectronicBillNew.getVehicleNo(), 2, 0, ebillElectronicBillNew.getRemark(), gdMessageInfo);
        }

        // The node request starts without waiting for the insert; a failed insert is handled only
        // by the FIELD_INSERT_FAIL case.
        addOprateNodeNew(eonn);
        toast("操作成功");
        goHomeActivity("1");
    }

    /**
     * Asks to confirm modifying an exited "F01" bill. The literal 01 is octal but still equals 1,
     * selecting dialogShow mode 1.
     */
    private void onClickPFDetailsUpdateBtn() {

        String info = "确认对联单" + ebillElectronicBillNew.getEbillId() + "进行修改？";
        dialogShow(PhotoSignFieldElectronicDetailsActivity.this, info, 01);
    }

    /**
     * Weight-update confirmation; the octal literal 03 equals 3, selecting dialogShow mode 3.
     */
    private void onClickXNDetailsUpdateBtn() {
        String info = "确认对联单" + ebillElectronicBillNew.getEbillId() + "进行修改？";
        dialogShow(PhotoSignFieldElectronicDetailsActivity.this, info, 03);
    }

    /**
     * Opens SoilExceptionDetailsActivity with no extras.
     */
    private void onClickSoilExceptionDetailsBtn(View view) {
        Intent intent = new Intent();
        intent.setClass(this, SoilExceptionDetailsActivity.class);
        startActivity(intent);
    }

    /**
     * Cancel-reason sheet for a new "F01" bill. Confirming sends the bill with status 2 and the
     * chosen reason as remark, records operation node type 3 and goes home. getClearSelection
     * returns -1 until a row is tapped.
     */
    private void onClickDetailsCancelBtn(View view) {

        View popView = LayoutInflater.from(this).inflate(R.layout.photo_sign_cancel_dialog, null);
        DetailsCancelPop = new PopupWindow(popView, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, true);

        ListView cancelreasonlist_view;
        cancelreasonlist_view = (ListView) popView.findViewById(R.id.cancelreasonlist_view);
        cancelReasonListAdapter = new CancelReasonListAdapter(getApplication().getApplicationContext(),reasonArray);
        cancelreasonlist_view.setAdapter(cancelReasonListAdapter);

        TextView cancelreason_dialog_back = (TextView) popView.findViewById(R.id.cancelreason_dialog_back);
        cancelreason_dialog_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailsCancelPop.dismiss();
            }
        });

        TextView cancelreason_dialog_confirm = (TextView) popView.findViewById(R.id.cancelreason_dialog_confirm);
        EditText cancelreason_other_edit = (EditText) popView.findViewById(R.id.cancelreason_other_edit);
        cancelreason_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until a reason row is selected.
                if(cancelReasonListAdapter.getClearSelection() == -1){
                    toast("请选择取消原因！");
                    return;
                }else{
                    String reason;
                    // "Other reason" needs text, which is appended to that label: typing "wrong
                    // plate" gives the label followed directly by "wrong plate".
                    if(reasonArray[cancelReasonListAdapter.getClearSelection()].equals("其他原因")){
                        if(cancelreason_other_edit.getText().toString().isEmpty()){
                            toast("请输入其他原因！");
                            return;
                        } else {
                            reason = "其他原因" +  cancelreason_other_edit.getText().toString();
                        }
                    }else{
                        reason = reasonArray[cancelReasonListAdapter.getClearSelection()];
                    }

                    // Set before setSbillElectronicBillNewField so the bill goes out with status
                    // 2; the remark is set first and that method does not overwrite it.
                    cancelUploadFlag = 2;
                    showLoading();
                    ebillElectronicBillNew.setRemark(reason);
                    setSbillElectronicBillNewField(ebillElectronicBillNew);

                    EbillFieldThread ebillFieldThread = new EbillFieldThread(handler, getApplicationContext(), ebillElectronicBillNew,
                            ebillVehicleImageList);
                    new Thread(ebillFieldThread.InsertBillNewField).start();

                    // Node type 3 carries the same reason text as the bill's remark.
                    EbillOprateNodeNew eonn = EbillOprateNodeNewService.addEbillOprateNodeNew(ebillElectronicBillNew.getEbillId(), ebillElectronicBillNew.getVehicleNo(), 3, 0, reason, gdMessageInfo);
                    addOprateNodeNew(eonn);
                    DetailsCancelPop.dismiss();
                    toast("操作成功");
                    goHomeActivity("1");
                }
            }
        });

        // Tapping a row stores its index in the adapter and redraws the list so the selection is
        // shown.
        cancelreasonlist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {

                System.out.println("i=======" + i);
                cancelReasonListAdapter.clearSelection(i);
                cancelReasonListAdapter.notifyDataSetChanged();
            }
        });

        DetailsCancelPop.setAnimationStyle(R.style.popWindow_animation);
        DetailsCancelPop = dialogUtil.initPop(this, DetailsCancelPop);
        DetailsCancelPop.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Disposal-side cancel-reason sheet, using reasonArrayXn. Confirming stores the reason on the
     * bill object and records operation node type 8 with it. No bill insert or update thread is
     * started here.
     */
    private void onClickXNDetailsCancelBtn(View view) {

        View popView = LayoutInflater.from(this).inflate(R.layout.photo_sign_cancel_dialog, null);
        DetailsCancelPop = new PopupWindow(popView, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, true);

        ListView cancelreasonlist_view;
        cancelreasonlist_view = (ListView) popView.findViewById(R.id.cancelreasonlist_view);
        cancelReasonListAdapter = new CancelReasonListAdapter(getApplication().getApplicationContext(),reasonArrayXn);
        cancelreasonlist_view.setAdapter(cancelReasonListAdapter);

        TextView cancelreason_dialog_back = (TextView) popView.findViewById(R.id.cancelreason_dialog_back);
        EditText cancelreason_other_edit = (EditText) popView.findViewById(R.id.cancelreason_other_edit);
        cancelreason_dialog_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailsCancelPop.dismiss();
            }
        });

        TextView cancelreason_dialog_confirm = (TextView) popView.findViewById(R.id.cancelreason_dialog_confirm);
        cancelreason_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cancelReasonListAdapter.getClearSelection() == -1){
                    toast("请选择取消原因！");
                    return;
                }else{
                    String reason;
                    if(reasonArrayXn[cancelReasonListAdapter.getClearSelection()].equals("其他原因")){
                        if(cancelreason_other_edit.getText().toString().isEmpty()){
                            toast("请输入其他原因！");
                            return;
                        } else {
                            reason = "其他原因" +  cancelreason_other_edit.getText().toString();
                        }
                    }else{
                        reason = reasonArrayXn[cancelReasonListAdapter.getClearSelection()];
                    }

                    // Only the in-memory bill is changed here.
                    cancelUploadFlag = 2;
                    ebillElectronicBillNew.setRemark(reason);
                    // The node request is the only server call in this path; the user is sent home
                    // without waiting for it.
                    EbillOprateNodeNew eonn = EbillOprateNodeNewService.addEbillOprateNodeNew(ebillElectronicBillNew.getEbillId(), ebillElectronicBillNew.getVehicleNo(), 8, 0, reason, gdMessageInfo);
                    addOprateNodeNew(eonn);
                    DetailsCancelPop.dismiss();
                    toast("操作成功");
                    goHomeActivity("1");
                }
            }
        });

        cancelreasonlist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {

                System.out.println("i=======" + i);
                cancelReasonListAdapter.clearSelection(i);
                cancelReasonListAdapter.notifyDataSetChanged();
            }
        });

        DetailsCancelPop.setAnimationStyle(R.style.popWindow_animation);
        DetailsCancelPop = dialogUtil.initPop(this, DetailsCancelPop);
        DetailsCancelPop.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Pre-submit check for a new bill. A minimal bill with only the plate and userOperType is
     * serialized and sent ("3" for "F01", "4" otherwise). FIELD_CHECK_SUCCESS or FIELD_CHECK_FAIL
     * then performs the real submit or the local save.
     */
    private void onClickDetailsUploadBtn(View view) {

        if(gdMessageInfo.getOperationType().equals("F01")){

            String info = checkInput();

            if (!StringUtils.isEmpty(info)) {
                toast(info);
                return;
            }

            // This local bill shadows the field; the field bill, with the user's choices, is the
            // one the handler later sends.
            EbillElectronicBillNew ebillElectronicBillNew = new EbillElectronicBillNew();
            ebillElectronicBillNew.setVehicleNo(gdMessageInfo.getCarNo());
            ebillElectronicBillNew.setUserOperType("3");

            showLoading();
            String jsonInfo = gson.toJson(ebillElectronicBillNew);
            EbillFieldThread ebillFieldThread = new EbillFieldThread(
                    handler, getApplicationContext(), jsonInfo, gdMessageInfo.getOperationType());
            new Thread(ebillFieldThread.CheckBillNewField).start();

        }else{
            // The disposal side skips checkInput and requires only an image in either list.
            if (ebillVehicleImageList.size() < 1) {
                if (imgUrlList.size() < 1) {
                    toast("至少需要一张照片！");
                    return;
                }
            }

            EbillElectronicBillNew ebillElectronicBillNew = new EbillElectronicBillNew();
            ebillElectronicBillNew.setVehicleNo(gdMessageInfo.getCarNo());
            ebillElectronicBillNew.setUserOperType("4");

            showLoading();
            String jsonInfo = gson.toJson(ebillElectronicBillNew);
            EbillFieldThread ebillFieldThread = new EbillFieldThread(
                    handler, getApplicationContext(), jsonInfo, gdMessageInfo.getOperationType());
            new Thread(ebillFieldThread.CheckBillNewField).start();
        }


    }

    /**
     * Only finishes this activity; nothing is saved.
     */
    private void onClickDetailsBackBtn(View view) {
        finish();
    }

    /**
     * Restores the normal style on whichever of the two "F01" buttons is not wasteType. Example: 5
     * resets the residue button and leaves the mud button as drawn.
     */
    private void HideDumptype2(Integer wasteType) {

        if (wasteType != 1) {
            engineering_residue_btn2.setBackgroundResource(R.drawable.electroniclist_btn);
            engineering_residue_btn2.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_btn_999999));
        }

        if (wasteType != 5) {
            engineering_mud_btn2.setBackgroundResource(R.drawable.electroniclist_btn);
            engineering_mud_btn2.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_btn_999999));
        }
    }

    /**
     * Restores the normal style on each of the five buttons whose type (1 to 5) differs from
     * wasteType, leaving only the picked one highlighted.
     */
    private void HideDumptype(Integer wasteType) {

        if (wasteType != 1) {
            engineering_residue_btn.setBackgroundResource(R.drawable.electroniclist_btn);
            engineering_residue_btn.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_btn_999999));
        }

        if (wasteType != 2) {
            engineering_mud_btn.setBackgroundResource(R.drawable.electroniclist_btn);
            engineering_mud_btn.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_btn_999999));
        }

        if (wasteType != 3) {
            construction_waste_btn.setBackgroundResource(R.drawable.electroniclist_btn);
            construction_waste_btn.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_btn_999999));
        }

        if (wasteType != 4) {
            demolition_waste_btn.setBackgroundResource(R.drawable.electroniclist_btn);
            demolition_waste_btn.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_btn_999999));
        }

        if (wasteType != 5) {
            decoration_waste_btn.setBackgroundResource(R.drawable.electroniclist_btn);
            decoration_waste_btn.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_btn_999999));
        }
    }

    /**
     * Picks type 1 on the two-button set. A match with dumpInitType draws it as normal and sets
     * dumpTypeStatus 1. A mismatch draws it red, sets 0 and shows a tip under the button for one
     * second. dumpInitType must already be set by initDumpDataResult or InitFieldXnData.
     */
    private void onClickEngineeringresidueBtn2(View view) {

        dumpType = 1;
        if (dumpInitType.equals(dumpType)) {
            DumpType2Show(dumpType, 1);//正常
            dumpTypeStatus = 1;
        } else {
            DumpType2Show(dumpType, 0);//异常
            dumpTypeStatus = 0;
            setbubbleTipsPop("所选种类与申请垃圾种类不一致", engineering_residue_btn2, "center");
        }

        engineering_mud_btn2.setBackgroundResource(R.drawable.electroniclist_btn);
        engineering_mud_btn2.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_btn_999999));
    }

    private void onClickEngineeringmudBtn2(View view) {
        dumpType = 5;
        if (dumpInitType.equals(dumpType)) {
            DumpType2Show(dumpType, 1);//正常
            dumpTypeStatus = 1;
        } else {
            DumpType2Show(dumpType, 0);//异常
            dumpTypeStatus = 0;
            setbubbleTipsPop("所选种类与申请垃圾种类不一致", engineering_mud_btn2, "center");
        }
        engineering_residue_btn2.setBackgroundResource(R.drawable.electroniclist_btn);
        engineering_residue_btn2.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_btn_999999));
    }

    /**
     * Five-button set, type 1; the other four handlers differ only in type (2 to 5) and button.
     * InitFieldXnData sets dumpInitType to 0, so in that flow every pick is scored as a mismatch
     * with status 0.
     */
    private void onClickEngineeringresidueBtn(View view) {
        dumpType = 1;
        if (dumpInitType.equals(dumpType)) {
            DumpTypeShow(dumpType, 1);//正常
            dumpTypeStatus = 1;
        } else {
            DumpTypeShow(dumpType, 0);//异常
            dumpTypeStatus = 0;
            setbubbleTipsPop("所选种类与申请垃圾种类不一致", engineering_residue_btn, "center");
        }
        HideDumptype(dumpType);
    }

    private void onClickEngineeringmudBtn(View view) {
        dumpType = 2;
        if (dumpInitType.equals(dumpType)) {
            DumpTypeShow(dumpType, 1);//正常
            dumpTypeStatus = 1;
        } else {
            DumpTypeShow(dumpType, 0);//异常
            dumpTypeStatus = 0;
            setbubbleTipsPop("所选种类与申请垃圾种类不一致", engineering_mud_btn, "center");
        }
        HideDumptype(dumpType);
    }

    private void onClickConstructionwasteBtn(View view) {
        dumpType = 3;
        if (dumpInitType.equals(dumpType)) {
            DumpTypeShow(dumpType, 1);//正常
            dumpTypeStatus = 1;
        } else {
            DumpTypeShow(dumpType, 0);//异常
            dumpTypeStatus = 0;
            setbubbleTipsPop("所选种类与申请垃圾种类不一致", construction_waste_btn, "center");
        }
        HideDumptype(dumpType);
    }

    private void onClickDemolitionwasteBtn(View view) {
        dumpType = 4;
        if (dumpInitType.equals(dumpType)) {
            DumpTypeShow(dumpType, 1);//正常
            dumpTypeStatus = 1;
        } else {
            DumpTypeShow(dumpType, 0);//异常
            dumpTypeStatus = 0;
            setbubbleTipsPop("所选种类与申请垃圾种类不一致", demolition_waste_btn, "center");
        }
        HideDumptype(dumpType);
    }

    private void onClickDecorationwasteBtn(View view) {
        dumpType = 5;
        if (dumpInitType.equals(dumpType)) {
            DumpTypeShow(dumpType, 1);//正常
            dumpTypeStatus = 1;
        } else {
            DumpTypeShow(dumpType, 0);//异常
            dumpTypeStatus = 0;
            setbubbleTipsPop("所选种类与申请垃圾种类不一致", decoration_waste_btn, "center");
        }
        HideDumptype(dumpType);
    }

    /**
     * Adds the image at path to the container as a local-file item (dataType "0") without altering
     * the file. An empty path does nothing and leaves the counters unchanged.
     */
    private void compressImage(final String path) {
        System.out.println("===compressImage====" + path);
        // The early return comes before imageNumber is raised, so a missing plate photo makes the
        // next camera photo the first, non-deletable image.
        if (TextUtils.isEmpty(path)) return;

        imageNumber++;
        compressImage++;

        final ImageItem imageItem = new ImageItem();
        imageItem.storedPath = path;
        imageItem.dataType = "0";

        // Only the new-bill flow counts local photos in imgUrlList; saved bills use
        // ebillVehicleImageList instead.
        if ("0".equals(gdMessageInfo.getDetailsType())) {
            imgUrlList.add(path);
            System.out.println("拍照添加图片====="+path);
        }

        // Paired with the increment above; this method leaves the counter unchanged.
        compressImage--;

        ArrayList<String> paths = new ArrayList<String>();
        paths.add(path);

        // Example in the new-bill flow: the plate photo is call 1 and is not deletable; a camera
        // photo is call 2 and is deletable. In other flows no image is deletable.
        if ("0".equals(gdMessageInfo.getDetailsType())) {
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
     * Adds downloaded image bytes as a dataType "1" item; null or empty arrays are skipped.
     */
    private void compressImageData(byte[] imgData) {

        if (imgData != null && imgData.length > 0) {
            final ImageItem imageItem = new ImageItem();
            imageItem.imgData = imgData;
            imageItem.dataType = "1";
            layImageContainer.addNewImageItem(imageItem);
        }

    }

    /**
     * Requests camera permission and starts the camera with request code 1000. The output Uri is
     * kept in the shared Constants.uri, where onActivityResult reads it back.
     */
    @Override
    public void doAddImage() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    // A new target Uri is made for each photo, so each capture writes its own
                    // file.
                    Constants.uri = SelectPicturePopupWindowUtils.createImagePathUri(getApplicationContext());
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Constants.uri);
                    startActivityForResult(intent,
                            1000);

                } else {
                    Toast.makeText(getApplicationContext(), "请在应用管理里开启相机服务权限，否则无法使用", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Local image callback. A deleted item has its path removed from imgUrlList and its file
     * deleted, lowering the photo count used by checkInput; a kept item opens the preview.
     */
    @Override
    public void doEditLocalImage(ImageItem imageItem) {
        System.out.println("22222====="+imageItem.isDeleted);
        if (imageItem != null) {
            layImageContainer.updateEditedImageItem(imageItem);
            // Entries are matched on File.getPath, so they must be stored in the same form as
            // storedPath for the removal to hit.
            if (imageItem.isDeleted) {
                File file = new File(imageItem.storedPath);
                for (Iterator<String> iterator = imgUrlList.iterator(); iterator.hasNext(); ) {
                    String data = iterator.next();
                    if (file.getPath().equals(data)) {
                        iterator.remove();
                    }
                }
                file.delete();

            } else {
                dialogImageShow(PhotoSignFieldElectronicDetailsActivity.this, imageItem);
            }
        }
    }

    /**
     * Creates one LoadingDialog lazily and reuses it, so repeated calls show the same dialog.
     */
    public void showLoading() {
        if (dialogShow == null) {
            dialogShow = new LoadingDialog(PhotoSignFieldElectronicDetailsActivity.this);
        }
        dialogShow.show();
    }

    public void clearLoading() {
        if (dialogShow != null) {
            dialogShow.dismiss();
        }
    }

    /**
     * Full-screen preview: a local file is loaded with Glide when it exists, and other items are
     * decoded from their bytes. An empty stored path returns before any dialog is built.
     */
    public void dialogImageShow(Context context, ImageItem imageItem) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
        View popView= LayoutInflater.from(context).inflate(R.layout.image_dialog, null);
        normalDialog.setCancelable(true);
        final PhotoView view = (PhotoView) popView.findViewById(R.id.image_preview);

        // dataType "0" is set by compressImage for files, and "1" by compressImageData for bytes.
        if ("0".equals(imageItem.dataType)) {

            if (TextUtils.isEmpty(imageItem.storedPath)) return;
            File file = new File(imageItem.storedPath);
            if (file.exists()) {
                //加载本地图片
                Glide.with(context).load(file).crossFade().into(view);
            }
        } else {

            Bitmap bitmap = BitmapFactory.decodeByteArray(imageItem.imgData, 0, imageItem.imgData.length);
            view.setImageBitmap(bitmap);
        }

        // The content view is set after show(), because AlertDialog installs its own content when
        // first shown and would replace an earlier one.
        final Dialog dialog = normalDialog.create();
        dialog.show();
        dialog.getWindow().setContentView(popView);
        dialog.getWindow().setGravity(Gravity.CENTER);

        ImageView dialog_image_back =(ImageView) dialog.getWindow().findViewById(R.id.image_dialog_back);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        Point outSize = new Point();
        ((WindowManager)(getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getSize(outSize);
        // The factor 1.0 sizes the window to the full display size from getSize.
        params.width = (int) (outSize.x * 1.0f);
        params.height = (int) (outSize.y * 1.0f);
        dialog.getWindow().setAttributes(params);

        dialog_image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Remote image callback. Deleting removes the record whose image name equals the file name of
     * thumbUrl, so a later resend omits it, and deletes that file.
     */
    @Override
    public void doEditRemoteImage(RemoteImageItem imageItem) {
        System.out.println("333333"+imageItem.thumbUrl);
        if (imageItem != null) {
            if (imageItem.isDeleted) {
                layImageContainer.removeRemoteImageItem(imageItem);
                File file = new File(imageItem.thumbUrl);
                for (Iterator<EbillVehicleImage> iterator = ebillVehicleImageList.iterator(); iterator.hasNext(); ) {
                    EbillVehicleImage data = iterator.next();

                    // Matching is by file name only, so "/a/x.jpg" removes a record named "x.jpg".
                    if (file.getName().equals(data.getImgName())) {
                        iterator.remove();
                    }
                }
                file.delete();
            } else {
                layImageContainer.updateRemoteImageItem(imageItem);
            }
        }
    }

    /**
     * Only a successful capture with request code 1000 adds the photo; a cancelled capture returns
     * early.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {

        super.onActivityResult(requestCode, resultCode, imageReturnIntent);
        System.out.println("onActivityResult============" + requestCode);

        if (resultCode != RESULT_OK) {
            return;
        }

        // The path is resolved from the Uri saved by doAddImage, then added through compressImage
        // like the plate photo.
        if (requestCode == 1000) {
            System.out.println("onActivityResult============" + requestCode);
            String path = CommonUtil.getImagePathFromUri(Constants.uri, this);
            compressImage(path);
        }
    }

    private void toast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills a disposal-side bill before the update: updater, disposal field, disposal time now,
     * the three weights as typed text and the fence. Status is set to 3 and userOperType to "2",
     * and image copies without bytes are attached.
     */
    private void setSbillElectronicBillNewFieldXn(EbillElectronicBillNew ebillElectronicBillNew) {

        ebillElectronicBillNew.setUpdUserId(gdMessageInfo.getUserId());
        ebillElectronicBillNew.setUpdUserName(gdMessageInfo.getUserName());
        ebillElectronicBillNew.setUpdTime(new Date());
        ebillElectronicBillNew.setDisposalField(gdMessageInfo.getFieldId());
        ebillElectronicBillNew.setDisposalTime(new Date());
        ebillElectronicBillNew.setInWeight(field_in_weight.getText().toString());
        ebillElectronicBillNew.setOutWeight(field_out_weight.getText().toString());
        ebillElectronicBillNew.setNetWeight(field_net_weight.getText().toString());

        ebillElectronicBillNew.setFieldFence(gdMessageInfo.getSignFence());

        // A bill without a status gets vehicleAptitude 0, exception type "5" and the typed load
        // (empty gives 0). checkAbnormalDisplay turns type "5" into the "no source bill" remark.
        if(!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){
            ebillElectronicBillNew.setVehicleAptitude(0);
            ebillElectronicBillNew.setExceptType("5");
            ebillElectronicBillNew.setLoadAmount(loading_capacity.getText().toString().isEmpty() ? 0f : Float.parseFloat(loading_capacity.getText().toString()));
        }

        // Set after the status check above, since that check decides whether exception type and
        // load are written.
        ebillElectronicBillNew.setStatus(3);

        ebillElectronicBillNew.setUserOperType("2");

        if (ebillVehicleImageList.size() < 1) {
            ebillTmpImageList.clear();
        }
        // Copies record id, type, name and creator of each image; the bytes stay out of the update
        // payload.
        for (int i = 0; i < ebillVehicleImageList.size(); i++) {

            EbillVehicleImage ebillVehicleImage = new EbillVehicleImage();
            ebillVehicleImage.setRecordId(ebillVehicleImageList.get(i).getRecordId());
            ebillVehicleImage.setImgType(ebillVehicleImageList.get(i).getImgType());
            ebillVehicleImage.setImgName(ebillVehicleImageList.get(i).getImgName());
            ebillVehicleImage.setCreateUserId(ebillVehicleImageList.get(i).getCreateUserId());

            ebillTmpImageList.add(ebillVehicleImage);
        }
        ebillElectronicBillNew.setEbillVehicleImageList(ebillTmpImageList);

    }

    /**
     * Fills an emission-side bill before an insert: plate, load (empty gives 0), out and create
     * time now, creator, not deleted, bill type 5.0, status from cancelUploadFlag, site and fence,
     * scan result as transport type, and dumpType.
     */
    private void setSbillElectronicBillNewField(EbillElectronicBillNew ebillElectronicBillNew) {

        ebillElectronicBillNew.setVehicleNo(gdMessageInfo.getCarNo());
        // Float.parseFloat only sees non-empty text here; the watcher keeps it a number between 0
        // and 13.9.
        ebillElectronicBillNew.setLoadAmount(loading_capacity.getText().toString().isEmpty() ? 0f : Float.parseFloat(loading_capacity.getText().toString()));
        ebillElectronicBillNew.setOutTime(new Date());
        ebillElectronicBillNew.setCreateUserId(gdMessageInfo.getUserId());
        ebillElectronicBillNew.setCreateUserName(gdMessageInfo.getUserName());
        ebillElectronicBillNew.setCreateTime(new Date());
        ebillElectronicBillNew.setIsDelete(0);
        ebillElectronicBillNew.setEbillType(5d);

        // 2 marks a cancellation; the re-upload, cancel-sheet and check paths set the flag just
        // before calling.
        if (cancelUploadFlag == 2) {
            ebillElectronicBillNew.setStatus(2);
        } else {
            ebillElectronicBillNew.setStatus(1);
        }

        ebillElectronicBillNew.setSiteFence(gdMessageInfo.getSignFence());
        ebillElectronicBillNew.setConstructSite(gdMessageInfo.getProjectId());
        ebillElectronicBillNew.setConstructSiteName(gdMessageInfo.getEgnrName());
        ebillElectronicBillNew.setTranType(gdMessageInfo.getScanResults());

        ebillElectronicBillNew.setDumpType(dumpType);

        // dumpTypeStatus is written only when ebillVehicleImageList is empty; otherwise the bill
        // keeps the value it already had.
        if (ebillVehicleImageList.size() < 1) {
            ebillElectronicBillNew.setDumpTypeStatus(dumpTypeStatus);
        }
        ebillElectronicBillNew.setSiteAuditStatus(gdMessageInfo.getPrjInfoSiteAuditStatus());

        // Cleared first, so the attached list holds exactly one copy per current image record,
        // without image bytes.
        ebillTmpImageList.clear();
        for (int i = 0; i < ebillVehicleImageList.size(); i++) {

            EbillVehicleImage ebillVehicleImage = new EbillVehicleImage();
            ebillVehicleImage.setRecordId(ebillVehicleImageList.get(i).getRecordId());
            ebillVehicleImage.setImgType(ebillVehicleImageList.get(i).getImgType());
            ebillVehicleImage.setImgName(ebillVehicleImageList.get(i).getImgName());
            ebillVehicleImage.setCreateUserId(ebillVehicleImageList.get(i).getCreateUserId());

            ebillTmpImageList.add(ebillVehicleImage);
        }
        ebillElectronicBillNew.setEbillVehicleImageList(ebillTmpImageList);
    }

    /**
     * Stores the bill JSON under its bill id with the given status string, first deleting any
     * earlier row for that id so one row per bill remains. A successful insert starts
     * AutoUploadVehicleThread.
     */
    private void insertLocalDB(String jsonInfo, String status) {
        String billNo = ebillElectronicBillNew.getEbillId();
        List<Signature> merchants = signatureDao.queryByBillNo(billNo);
        // A null or empty query result skips the delete.
        if (merchants != null && merchants.size() > 0) {
            signatureDao.deleteSignature(ebillElectronicBillNew.getEbillId());
        }

        boolean flag = signatureDao.insertSignature(ebillElectronicBillNew.getEbillId(), jsonInfo, status);

        if (flag) {
            // A thread that was just constructed is never alive, so the check passes and the
            // thread starts after every successful insert.
            AutoUploadVehicleThread autoUploadVehicleThread = new AutoUploadVehicleThread(getApplicationContext());
            if (!autoUploadVehicleThread.isAlive()) {
                autoUploadVehicleThread.start();
            }
        }
    }

    private void deleteLocalDB(String ebillId) {
        signatureDao.deleteSignature(ebillId);
    }

    /**
     * Disposal-side new bill: takes the bill from the result, adds the plate photo as the only
     * image, and records the current field and its name as the signed fence. A bill without a
     * status is set up for entry; one with status 1 or 3 is shown with its state.
     */
    private void InitFieldXnData(DumpDataResult dumpDataResult) {

        ebillElectronicBillNew = dumpDataResult.getEbillElectronicBillNew();

        // Set before the plate photo is added, so the container allows just that image.
        layImageContainer.setTotalImageQuantity(1);
        compressImage(carnoImageURL);

        upd_carno.setVisibility(View.GONE);

        // The signed fence is this site, whatever the bill carried.
        ebillElectronicBillNew.setSignedFieldFence(gdMessageInfo.getFieldId());
        ebillElectronicBillNew.setSignedFieldFenceName(gdMessageInfo.getEgnrName());
        // No status yet: residue is pre-marked red, with dumpType 1, status 0 and dumpInitType 0.
        // The stored type is redrawn; with null values DumpTypeShow defaults to type 1 drawn red.
        // The engineering list is kept for the project picker.
        if(!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){
            engineering_residue_btn.setBackgroundResource(R.drawable.electroniclist_yc_btn);
            engineering_residue_btn.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_status_FA5151));
            dumpTypeStatus =0;
            dumpType = 1;
            dumpInitType = 0;
            DumpTypeShow(ebillElectronicBillNew.getDumpType(),ebillElectronicBillNew.getDumpTypeStatus());

            ebillEngineeringInfoList = dumpDataResult.getEngineeringInfoList();
            xnDetailsPassiveAbsorptionView(ebillElectronicBillNew);
            detail_confirm.setText("联单确认");
        }else{

            // Status 1 shows "exited" in orange with the planned-field arrow; status 3 shows
            // completed or abnormal from the exception type. Other statuses only get the field
            // copy below.
            if (ebillElectronicBillNew.getStatus()==1){
                detail_confirm.setText("联单确认");
                PlanDeclareConsumeShowHide(true);
                electronic_status.setVisibility(View.VISIBLE);
                electronic_status.setText("已出场");
                electronic_status.setBackgroundResource(R.drawable.electroniclist_ycclist_bg);
                electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_F29858));
            } else  if (ebillElectronicBillNew.getStatus()==3){
                PlanDeclareConsumeShowHide(false);
                electronic_status.setVisibility(View.VISIBLE);
                String remark = checkAbnormalDisplay(ebillElectronicBillNew.getExceptType());
                if (remark != null) {
                    electronic_status.setText("异常");
                    electronic_status.setBackgroundResource(R.drawable.electroniclist_yclist_bg);
                    electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.electroniclist_status_FA5151));
                    electronic_status_bill_detail.setText(remark);
                    electronic_status_bill_detail.setTextColor(0xFFFA5151);
                    electronic_status_bill_detail.setVisibility(View.VISIBLE);
                }else{
                    electronic_status.setText("已完结");
                    electronic_status.setBackgroundResource(R.drawable.electroniclist_ywjlist_bg);
                    electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_07C160));
                    electronic_status_bill_detail.setVisibility(View.GONE);
                }
            }
            xnpfDetailsInitview(ebillElectronicBillNew);
        }
    }

    /**
     * Posts a message to handler; handler was created on the main thread, so handleMessage runs
     * there even when this is called from a background thread.
     */
    private void sendMessage(int messageWhat, String str) {
        Message msg = new Message();
        msg.what = messageWhat;
        msg.obj = str;
        handler.sendMessage(msg);
    }

    /**
     * Fills the screen from a DumpDataResult. initType 0 is the first load and 1 is a reload after
     * a plate change. It sets the vehicle icon and line, scores the waste type against the
     * application type, defaults the planned field for new bills, and copies transport and
     * application data onto the bill.
     */
    private void initDumpDataResult(DumpDataResult dumpDataResult, Integer initType) {

        ebillDisposalFieldList = dumpDataResult.getEbillDisposalFieldList();
        dumpInitType = Integer.parseInt(dumpDataResult.getDumpType());

        PlanDeclareConsumeShowHide(true);

        // Vehicle status 0 draws the red icon and "not filed" line for "F01"; "F02" shows the
        // normal icon and hides the line. Any other status draws the normal icon, and "F01" adds
        // the green "filed" line.
        int vechileStatus = dumpDataResult.getVechileStatus();
        if (vechileStatus == 0) {
            if(gdMessageInfo.getOperationType().equals("F02")){
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_zc);
                photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                electronic_status_detail.setVisibility(View.INVISIBLE);
            }else{
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_yc);
                photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                electronic_status_detail.setText("未经排放备案车辆联单");
                electronic_status_detail.setTextColor(0xFFFA5151);
                electronic_status_detail.setVisibility(View.VISIBLE);
            }
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_zc);
            photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            if(gdMessageInfo.getOperationType().equals("F02")){
                electronic_status_detail.setVisibility(View.INVISIBLE);
            }else{
                electronic_status_detail.setVisibility(View.VISIBLE);
                electronic_status_detail.setText("已排放备案车辆");
                electronic_status_detail.setTextColor(0xFF07C160);
            }
        }

        // Exited bill. After a plate change the current pick (1 when empty) is scored against the
        // new application type; on first load the bill's stored type is scored. Example: stored 5
        // against application 1 draws the mud button red with status 0.
        if (gdMessageInfo.getDetailsStatus() == 1) {
            // initTypeModity goes back to 0 here and in the new-bill branch, so a later plain
            // fetch is treated as a first load.
            if (initType.equals(1)) {
                initTypeModity = 0;
                if (!StringUtils.isNotEmpty(dumpType)) {
                    dumpType = 1;
                }
                if (dumpType.equals(dumpInitType)) {
                    dumpTypeStatus = 1;
                } else {
                    dumpTypeStatus = 0;
                }
                DumpType2Show(dumpType, dumpTypeStatus);
            } else {
                if (dumpInitType.equals(ebillElectronicBillNew.getDumpType())) {
                    dumpTypeStatus = 1;
                } else {
                    dumpTypeStatus = 0;
                }
                DumpType2Show(ebillElectronicBillNew.getDumpType(), dumpTypeStatus);
            }
        } else {
            // New bill: a bill is created only if none exists yet, with the server's bill id shown
            // on screen.
            layImageContainer.setTotalImageQuantity(1);
            if (ebillElectronicBillNew == null) {
                ebillElectronicBillNew = new EbillElectronicBillNew();
                ebillElectronicBillNew.setEbillId(dumpDataResult.getEbillId());
                ebillId.setText(dumpDataResult.getEbillId());
            }
            // After a plate change the current pick and status are redrawn on the five-button set
            // without re-scoring.
            if (initType.equals(1)) {
                initTypeModity = 0;
                DumpTypeShow(dumpType, dumpTypeStatus);
            } else {
                // First load: dumpTypeSign 0 adopts the application type with status 1. A
                // different stored type keeps that type with status 0. Example: stored 5 against
                // application 1 gives dumpType 5 with status 0, written onto the bill.
                detail_confirm.setText("联单确认");
                Integer status = 1;
                if (dumpTypeSign.equals(0)) {
                    dumpTypeSign = dumpInitType;
                } else if (!dumpTypeSign.equals(dumpInitType)) {
                    status = 0;
                }
                dumpType = dumpTypeSign;
                dumpTypeStatus = status;
                DumpType2Show(dumpType, status);
                ebillElectronicBillNew.setDumpType(dumpTypeSign);
                ebillElectronicBillNew.setDumpTypeStatus(dumpTypeStatus);
            }
        }

        if (!"1".equals(gdMessageInfo.getDetailsType())) {
            if (ebillDisposalFieldList != null && ebillDisposalFieldList.size() > 0) {
                // prefer the saved planned field, otherwise fall back to the first one
                boolean found = false;
                for (int i = 0; i < ebillDisposalFieldList.size(); i++) {
                    EbillDisposalField ebillDisposalField = ebillDisposalFieldList.get(i);
                    if (ebillDisposalField.getFieldName().equals(gpChildName2)) {
                        declare_consume.setText(ebillDisposalField.getFieldName());
                        ebillElectronicBillNew.setSignedField(ebillDisposalField.getFieldId());
                        ebillElectronicBillNew.setSignedFieldName(ebillDisposalField.getFieldName());
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    EbillDisposalField ebillDisposalField = ebillDisposalFieldList.get(0);
                    declare_consume.setText(ebillDisposalField.getFieldName());
                    ebillElectronicBillNew.setSignedField(ebillDisposalField.getFieldId());
                    ebillElectronicBillNew.setSignedFieldName(ebillDisposalField.getFieldName());
                }
            }
        }

        // Runs for every initType and state; the bill must exist by here, which the new-bill
        // branch guarantees when detailsStatus is not 1.
        tranUnit.setText(dumpDataResult.getTranUnit());
        dischargeEngineering_name.setText(gdMessageInfo.getEgnrName());
        photosign_electronic_details_carno.setText(gdMessageInfo.getCarNo());
        ebillElectronicBillNew.setVehicleNo(gdMessageInfo.getCarNo());
        ebillElectronicBillNew.setApplyNo(dumpDataResult.getApplyId());
        ebillElectronicBillNew.setApplyStatus(dumpDataResult.getApplyStatus());
        ebillElectronicBillNew.setTranUnit(dumpDataResult.getTranUnit());
        ebillElectronicBillNew.setTranUnitId(dumpDataResult.getTranUnitId());
        scrollView_details.fullScroll(View.FOCUS_UP);
    }

    /**
     * Main-thread dispatcher for background results and the bubble timer. Most cases close the
     * loading dialog first; failures either toast or save the bill locally and go home.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Code 0 comes from delayedOperation and closes the latest bubble tip.
                case 0:
                    if (bubbleTipsPop != null) {
                        bubbleTipsPop.dismiss();
                    }
                    break;
                // A success flag in the reply leads to parsing "data" and re-initialising; any
                // other reply is shown raw. Parse errors are logged and leave the screen as it
                // was.
                case FIELD_GET_INIT_INFO_SUCCESS:
                    clearLoading();
                    try {

                        String result = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(result);
                        Boolean success = (Boolean) jsonObject.get("success");

                        if (success) {

                            String data = jsonObject.get("data").toString();
                            DumpDataResult dumpDataResult = gson.fromJson(data, DumpDataResult.class);

                            initDumpDataResult(dumpDataResult, initTypeModity);
                        } else {
                            toast(jsonObject.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        GdLog.e(TAG,e.getStackTrace());
                    }
                    break;
                // Each of these carries a display message string in msg.obj.
                case FIELD_GET_INIT_INFO_FAIL:
                case FIELD_EBILL_FAIL:
                case FIELD_MODIFY_FAIL:
                case FIELD_XN_MODIFY_FAIL:
                    clearLoading();
                    toast((String) msg.obj);
                    break;
                // The user was already sent home when the insert started, so success only closes
                // the loading dialog.
                case FIELD_INSERT_SUCCESS:
                    clearLoading();
                    break;
                // Failed insert: the bill is saved with its full image list under status "5" for
                // AutoUploadVehicleThread, the message's electronic tab is set to "1", and the
                // user goes home on tab "2".
                case FIELD_INSERT_FAIL:

                    ebillElectronicBillNew.setEbillVehicleImageList(ebillVehicleImageList);
                    String jsonStr = gson.toJson(ebillElectronicBillNew);
                    insertLocalDB(jsonStr, "5");
                    gdMessageInfo.setElectronicTabType("1");
                    clearLoading();

                    goHomeActivity("2");

                    break;
                // The reply is only logged; the success flag is read but not acted on.
                case FIELD_UPDATE_SUCCESS:
                    clearLoading();
                    try {
                        String result = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(result);
                        Boolean success = (Boolean) jsonObject.get("success");
                        GdLog.d("d", "==========消纳端修改联单信息=================" + jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        GdLog.e(TAG,e.getStackTrace());
                    }
                    break;
                // Failed update: msg.obj is stored as the bill JSON under status "6", then the
                // user goes home on tab "2".
                case FIELD_UPDATE_FAIL:
                    String res = (String) msg.obj;
                    insertLocalDB(res, "6");
                    gdMessageInfo.setElectronicTabType("1");
                    clearLoading();
                    goHomeActivity("2");
                    break;
                // A successful modification goes home on tab "2"; a refusal shows the server's
                // "showMsg".
                case FIELD_MODIFY_SUCCESS:
                    clearLoading();
                    try {
                        String result = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(result);
                        Boolean success = (Boolean) jsonObject.get("success");
                        GdLog.d("d", "==========排放端修改联单信息=================" + jsonObject);
                        if (success) {
                            toast("修改成功");
                            gdMessageInfo.setElectronicTabType("2");
                            goHomeActivity("2");
                        }else {
                            toast(jsonObject.get("showMsg").toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        GdLog.e(TAG,e.getStackTrace());
                    }
                    break;
                // Same handling after a weight update sent by dialogShow mode 3.
                case FIELD_XN_MODIFY_SUCCESS:
                    clearLoading();
                    try {
                        String result = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(result);
                        Boolean success = (Boolean) jsonObject.get("success");
                        GdLog.d("d", "==========排放端修改联单信息=================" + jsonObject);
                        if (success) {
                            toast("更新联单重量成功");
                            gdMessageInfo.setElectronicTabType("2");
                            goHomeActivity("2");
                        }else {
                            toast(jsonObject.get("showMsg").toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        GdLog.e(TAG,e.getStackTrace());
                    }
                    break;

                // Result of the pre-submit check. With success and data.bResult true, a non-empty
                // resultMsg means the vehicle has unfinished bills: "F01" asks to confirm (mode 2)
                // and other types only show the message. An empty resultMsg submits at once.
                // bResult false means a bill already exists, shown in a close-only dialog.
                case FIELD_CHECK_SUCCESS:
                    clearLoading();
                    try {
                        String result = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(result);

                        Boolean success = (Boolean) jsonObject.get("success");
                        if (success) {

                            // data must hold a boolean "bResult" and a string "resultMsg"; a
                            // missing key throws JSONException and is only logged.
                            JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                            Boolean bResult = (Boolean) jsonObject2.get("bResult");

                            if (bResult) {

                                // Empty resultMsg is the go-ahead; any text blocks or asks,
                                // depending on the side.
                                String  jsonstr = (String) jsonObject2.get("resultMsg");
                                if(!jsonstr.isEmpty()){

                                    if(gdMessageInfo.getOperationType().equals("F01")) {

                                        String string = gdMessageInfo.getCarNo() + "存在尚未完结的联单，是否确认生成？";
                                        dialogShow(PhotoSignFieldElectronicDetailsActivity.this, string, 2);
                                        photosign_details_upload.setEnabled(true);
                                    }else{
                                        toast(jsonstr);
                                    }

                                }else{

                                    if(gdMessageInfo.getOperationType().equals("F01")) {

                                        // "F01" immediate submit: insert as status 1, then
                                        // operation node type 1 for the discharge sign-off.
                                        cancelUploadFlag = 1;
                                        setSbillElectronicBillNewField(ebillElectronicBillNew);
                                        EbillFieldThread ebillFieldThread = new EbillFieldThread(handler, getApplicationContext(), ebillElectronicBillNew,
                                                ebillVehicleImageList);
                                        new Thread(ebillFieldThread.InsertBillNewField).start();

                                        // The main thread waits 300 ms after starting the insert
                                        // before starting the node request; the screen is frozen
                                        // for that time.
                                        try {
                                            Thread.currentThread().sleep(300);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                        EbillOprateNodeNew eonn = EbillOprateNodeNewService.addEbillOprateNodeNew(ebillElectronicBillNew.getEbillId(), ebillElectronicBillNew.getVehicleNo(), 1, 0, "综合利用厂车辆排放签认", gdMessageInfo);
                                        addOprateNodeNew(eonn);

                                    }else{

                                        // Disposal side immediate submit: the bill is completed as
                                        // status 3 and sent as an update; after 400 ms the node is
                                        // recorded as type 6.
                                        setSbillElectronicBillNewFieldXn(ebillElectronicBillNew);
                                        EbillFieldThread ebillFieldThread = new EbillFieldThread(handler, getApplicationContext(), ebillElectronicBillNew,
                                                ebillVehicleImageList);
                                        new Thread(ebillFieldThread.UpdateBillNewField).start();

                                        try {
                                            Thread.currentThread().sleep(400);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                        EbillOprateNodeNew eonn = EbillOprateNodeNewService.addEbillOprateNodeNew(ebillElectronicBillNew.getEbillId(), ebillElectronicBillNew.getVehicleNo(), 6, 0, "综合利用厂车辆消纳签认", gdMessageInfo);
                                        addOprateNodeNew(eonn);

                                    }

                                    toast("操作成功");
                                    goHomeActivity("1");

                                }

                            } else{

                                // The vehicle already has a bill; closing this dialog (mode 0)
                                // goes home on tab "1".
                                String  jsonstr = gdMessageInfo.getCarNo()+"已生成联单,无需重复拍照";
                                dialogShow(PhotoSignFieldElectronicDetailsActivity.this,jsonstr,0);

                            }
                        } else {
                            // This reply's message key is read as "showmsg".
                            toast((String) jsonObject.get("showmsg"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        GdLog.e(TAG,e.getStackTrace());
                    }
                    break;

                // The check request failed: the bill is built as it would be sent for the side in
                // use, saved locally as status "5", and the user goes home on tab "2".
                case FIELD_CHECK_FAIL:
                    clearLoading();

                    if(gdMessageInfo.getOperationType().equals("F01")) {
                        setSbillElectronicBillNewField(ebillElectronicBillNew);
                    }else{
                        setSbillElectronicBillNewFieldXn(ebillElectronicBillNew);
                    }

                    ebillElectronicBillNew.setEbillVehicleImageList(ebillVehicleImageList);
                    String jsonStr2 = gson.toJson(ebillElectronicBillNew);
                    insertLocalDB(jsonStr2, "5");
                    gdMessageInfo.setElectronicTabType("1");

                    goHomeActivity("2");

                    break;

                // Code 206 carries the remote image list. It replaces ebillVehicleImageList, and
                // each record with bytes is added to the container as a byte item.
                case 206:

                    ebillVehicleImageList = (List<EbillVehicleImage>) msg.obj;
                    layImageContainer.setTotalImageQuantity(1);

                    System.out.println("ebillVehicleImageList=============" + ebillVehicleImageList.size());
                    if (ebillVehicleImageList.size() > 0) {
                        layImageContainer.setVisibility(View.VISIBLE);
                        for (
                                int i = 0;
                                i < ebillVehicleImageList.size(); i++) {
                            EbillVehicleImage ebillVehicleImage = ebillVehicleImageList.get(i);
                            compressImageData(ebillVehicleImage.getImgData());
                        }
                    }
                    break;
                // Any other code, for example one not handled above, only closes the loading
                // dialog.
                default:
                    clearLoading();
                    break;
            }
        }
    };

    /**
     * Deletes the local "/image/" file of each image record that exists on disk.
     */
    private void deleteLocalImg() {
        for (int i = 0; i < ebillVehicleImageList.size(); i++) {
            EbillVehicleImage ebillVehicleImage = ebillVehicleImageList.get(i);
            String path = FilePathUtils.getlocalFileUrl(getApplicationContext()) + "/image/" + ebillVehicleImage.getImgName();
            final File fileTmp = new File(path);
            if (fileTmp.exists()) {
                fileTmp.delete();
            }
        }
    }

    /**
     * Returns to HomeActivity on the given tab, passing the shared message info. This activity is
     * not finished here, so it stays on the back stack.
     */
    private void goHomeActivity(String str) {
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        Bundle bundle = new Bundle();
        gdMessageInfo.setTabType(str);
        bundle.putSerializable("messageInfo", gdMessageInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Attaches or removes the right-arrow drawable on the planned-field row. The flag makes
     * repeated calls with the same value do nothing, and setCompoundDrawables needs the bounds set
     * first.
     */
    private void PlanDeclareConsumeShowHide(boolean flag) {
        if (flag) {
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

    /**
     * Same toggle for the project row. Its flag also decides in onClick whether the project picker
     * opens.
     */
    private void DischargeEngineeringShowHide(boolean flag) {
        if (flag) {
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

    //mode 0:异常； mode 1:正常
    private void DumpType2Show(Integer wasteType, Integer mode) {

        // When StringUtils.isNotEmpty reports mode empty it becomes 0, drawn red; an empty
        // wasteType becomes 1. Example: two nulls draw the residue button red and reset the mud
        // button.
        Integer zero = 0;
        if (StringUtils.isNotEmpty(mode)) {
        } else {
            mode= zero;
        }
        if (StringUtils.isNotEmpty(wasteType)) {
        } else {
            wasteType= 1;//默认设置
        }

        // Only types 1 and 5 have buttons here. Any other type draws nothing, and HideDumptype2
        // then resets both buttons.
        if (wasteType==1){
            if(mode.equals(zero)){
                engineering_residue_btn2.setBackgroundResource(R.drawable.electroniclist_yc_btn);
                engineering_residue_btn2.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_status_FA5151));
            }else{
                engineering_residue_btn2.setBackgroundResource(R.drawable.electroniclist_btn_check);
                engineering_residue_btn2.setTextColor(ContextCompat.getColor(this, R.color.white_color));
            }
        }else if(wasteType==5){
            if(mode.equals(zero)){
                engineering_mud_btn2.setBackgroundResource(R.drawable.electroniclist_yc_btn);
                engineering_mud_btn2.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_status_FA5151));
            }else{
                engineering_mud_btn2.setBackgroundResource(R.drawable.electroniclist_btn_check);
                engineering_mud_btn2.setTextColor(ContextCompat.getColor(this, R.color.white_color));
            }
        }
        HideDumptype2(wasteType);
    }

    //mode 0:异常； mode 1:正常
    private void DumpTypeShow(Integer wasteType, Integer mode) {

        // Same defaults as DumpType2Show for the five-button set. Types outside 1 to 5 leave all
        // five buttons reset by HideDumptype.
        Integer zero = 0;
        if (StringUtils.isNotEmpty(mode)) {
        } else {
            mode= zero;
        }
        if (StringUtils.isNotEmpty(wasteType)) {
        } else {
            wasteType= 1;//默认设置
        }

        if (wasteType==1){
            if(mode.equals(zero)){
                engineering_residue_btn.setBackgroundResource(R.drawable.electroniclist_yc_btn);
                engineering_residue_btn.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_status_FA5151));
            }else{
                engineering_residue_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
                engineering_residue_btn.setTextColor(ContextCompat.getColor(this, R.color.white_color));
            }
        }else if(wasteType==2){
            if(mode.equals(zero)){
                engineering_mud_btn.setBackgroundResource(R.drawable.electroniclist_yc_btn);
                engineering_mud_btn.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_status_FA5151));
            }else{
                engineering_mud_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
                engineering_mud_btn.setTextColor(ContextCompat.getColor(this, R.color.white_color));
            }
        }else if(wasteType==3){
            if(mode.equals(zero)){
                construction_waste_btn.setBackgroundResource(R.drawable.electroniclist_yc_btn);
                construction_waste_btn.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_status_FA5151));
            }else{
                construction_waste_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
                construction_waste_btn.setTextColor(ContextCompat.getColor(this, R.color.white_color));
            }
        }else if(wasteType==4){
            if(mode.equals(zero)){
                demolition_waste_btn.setBackgroundResource(R.drawable.electroniclist_yc_btn);
                demolition_waste_btn.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_status_FA5151));
            }else{
                demolition_waste_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
                demolition_waste_btn.setTextColor(ContextCompat.getColor(this, R.color.white_color));
            }
        }else if(wasteType==5){
            if(mode.equals(zero)){
                decoration_waste_btn.setBackgroundResource(R.drawable.electroniclist_yc_btn);
                decoration_waste_btn.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_status_FA5151));
            }else{
                decoration_waste_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
                decoration_waste_btn.setTextColor(ContextCompat.getColor(this, R.color.white_color));
            }
        }
        HideDumptype(wasteType);
    }

    /**
     * Copies an existing bill into the fields: plate, bill id, weights, project, load, planned and
     * actual fields, waste type, vehicle approval icon, soil-exception button and transport unit.
     * It closes the loading dialog at the end.
     */
    private void xnpfDetailsInitview(EbillElectronicBillNew ebillElectronicBillNew) {

        System.out.println("ebllli=============="+ebillElectronicBillNew.getEbillId());
        photosign_electronic_details_carno.setText( ebillElectronicBillNew.getVehicleNo());
        ebillId.setText(ebillElectronicBillNew.getEbillId());
        field_net_weight.setText(ebillElectronicBillNew.getNetWeight());
        field_in_weight.setText(ebillElectronicBillNew.getInWeight());
        field_out_weight.setText(ebillElectronicBillNew.getOutWeight());
        dischargeEngineering_name.setText(ebillElectronicBillNew.getConstructSiteName());

        // The current pick and status come from the bill, so a later save or modification sends
        // the stored values unless the user picks again.
        dumpType = ebillElectronicBillNew.getDumpType();

        dumpTypeStatus = ebillElectronicBillNew.getDumpTypeStatus();

        // A null load shows empty text with no hint.
        loading_capacity.setText(ebillElectronicBillNew.getLoadAmount() != null ? ebillElectronicBillNew.getLoadAmount().toString() : "");
        if(ebillElectronicBillNew.getLoadAmount() == null){
            loading_capacity.setHint("");
        }

        declare_consume.setText(ebillElectronicBillNew.getSignedFieldName());
        actual_consume.setText(ebillElectronicBillNew.getSignedFieldFenceName());
        if (StringUtils.isEmpty(ebillElectronicBillNew.getSignedFieldName())) {
            declare_consume.setHint("");
        }
        // "F02" shows the waste type as a label; other types draw the five-button set.
        if(gdMessageInfo.getOperationType().equals("F02")){
            DumpTypeShowSiger();
        }else{
            DumpTypeShow(ebillElectronicBillNew.getDumpType(),ebillElectronicBillNew.getDumpTypeStatus());
        }
        // vehicleAptitude 1 means approved: the normal icon, and the green line for "F01". Any
        // other value gives the red icon and line for "F01", while "F02" always shows the normal
        // icon and hides the line.
        if (ebillElectronicBillNew.getVehicleAptitude() != null && ebillElectronicBillNew.getVehicleAptitude().equals(1)) {
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_zc);
            photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            if(gdMessageInfo.getOperationType().equals("F02")){
                electronic_status_detail.setVisibility(View.INVISIBLE);
            }else{
                electronic_status_detail.setVisibility(View.VISIBLE);
                electronic_status_detail.setText("已核准车辆");
                electronic_status_detail.setTextColor(0xFF07C160);
            }
        } else {
            if(gdMessageInfo.getOperationType().equals("F02")){
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_zc);
                photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                electronic_status_detail.setVisibility(View.INVISIBLE);
            }else{
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_yc);
                photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                electronic_status_detail.setVisibility(View.VISIBLE);
                electronic_status_detail.setText("未经核准车辆联单");
                electronic_status_detail.setTextColor(0xFFFA5151);
            }
        }

        // Soil type "1" shows the soil-exception button; any other value hides it.
        if (ebillElectronicBillNew.getSoilType().equals("1")) {
            soil_exception_details.setVisibility(View.VISIBLE);
        } else {
            soil_exception_details.setVisibility(View.GONE);
        }

        tranUnit.setText(ebillElectronicBillNew.getTranUnit());
        // In the exited-bill path this runs in onCreate, before the init-info reply arrives.
        clearLoading();
    }

    /**
     * Disposal-side bill with no status: clears project, load and both field rows, shows the
     * normal vehicle icon and an abnormal label from the exception type. Load is set to "11.0" and
     * made editable, and the project picker is enabled only when an engineering list exists.
     */
    private void xnDetailsPassiveAbsorptionView(EbillElectronicBillNew ebillElectronicBillNew) {
        photosign_electronic_details_carno.setText(ebillElectronicBillNew.getVehicleNo());
        ebillId.setText( ebillElectronicBillNew.getEbillId());
        dischargeEngineering_name.setText("");
        loading_capacity.setText("");
        declare_consume.setText("");
        actual_consume.setText("");
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_zc);
        photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        electronic_status_detail.setVisibility(View.INVISIBLE);

        tranUnit.setText(ebillElectronicBillNew.getTranUnit());

        electronic_status.setVisibility(View.VISIBLE);
        // The bill's exception type is null or already set; null gives the "no source bill"
        // remark.
        String remark = checkAbnormalDisplay(ebillElectronicBillNew.getExceptType());
        if (remark != null) {
            electronic_status.setText("异常");
            electronic_status.setBackgroundResource(R.drawable.electroniclist_yclist_bg);
            electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.electroniclist_status_FA5151));
            electronic_status_bill_detail.setText(remark);
            electronic_status_bill_detail.setTextColor(0xFFFA5151);
            electronic_status_bill_detail.setVisibility(View.VISIBLE);
        }else{
            electronic_status_bill_detail.setVisibility(View.GONE);
        }

        actual_consume.setText(ebillElectronicBillNew.getSignedFieldFenceName());
        declare_consume.setHint("");
        // The load starts at "11.0" and stays editable, within the watcher's 13.9 cap.
        loading_capacity.setText("11.0");
        loading_capacity.setEnabled(true);

        PlanDeclareConsumeShowHide(false);

        // With no list the project row is disabled and its arrow flag stays false.
        if(ebillEngineeringInfoList == null){
            dischargeEngineering_name.setEnabled(false);
        }else{
            DischargeEngineeringShowHide(true);
            dischargeEngineering_name.setEnabled(true);
        }

    }

    /**
     * Non-cancellable confirmation dialog whose confirm button acts by mode. 0 is information
     * only, with confirm hidden and close going home. 1 modifies an exited "F01" bill, 2 creates a
     * bill despite unfinished ones, and 3 updates weights.
     */
    public void dialogShow(final Context context, String message, final int mode) {

        AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
        View popView = LayoutInflater.from(context).inflate(R.layout.tooltips_dialog, null);
        // 设置对话框为不可取消，只能通过点击选择条目来取消对话框
        normalDialog.setCancelable(false);

        TextView dialog_message_info = (TextView) popView.findViewById(R.id.dialog_message_info);
        dialog_message_info.setText(message);
        Button dialog_cancel = (Button) popView.findViewById(R.id.dialog_cancel);
        Button dialog_btn_confirm = (Button) popView.findViewById(R.id.dialog_confirm);

        // Mode 0 keeps only a "close" button.
        if(mode == 0){
            dialog_btn_confirm.setVisibility(View.GONE);
            dialog_cancel.setText("关闭");
        }

        final Dialog dialog = normalDialog.create();
        dialog.show();
        dialog.getWindow().setContentView(popView);
        dialog.getWindow().setGravity(Gravity.CENTER);

        dialog_btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while the chosen mode runs and re-enabled at the end or on each early
                // return.
                dialog_btn_confirm.setEnabled(false);

                // Mode 1 sends a modification: updater, load, plate, update time, status 1,
                // modityType "2", userOperType "1" and the current waste pick. Operation node type
                // 5 is recorded, and the dialog stays open until FIELD_MODIFY_SUCCESS goes home.
                if(mode == 1){

                    String carno = photosign_electronic_details_carno.getText().toString();
                    if (StringUtils.isEmpty(carno)) {
                        toast("车牌号不能为空");
                        dialog_btn_confirm.setEnabled(true);
                        return;
                    }

                    ebillElectronicBillNew.setUpdUserId(gdMessageInfo.getUserId());
                    ebillElectronicBillNew.setUpdUserName(gdMessageInfo.getUserName());
                    // checkInput passed before this dialog opened, so the load text was non-empty.
                    ebillElectronicBillNew.setLoadAmount(Float.parseFloat(loading_capacity.getText().toString()));
                    ebillElectronicBillNew.setVehicleNo(carno);
                    ebillElectronicBillNew.setUpdTime(new Date());
                    ebillElectronicBillNew.setStatus(1);
                    ebillElectronicBillNew.setModityType("2");

                    ebillElectronicBillNew.setUserOperType("1");

                    ebillElectronicBillNew.setDumpType(dumpType);
                    ebillElectronicBillNew.setDumpTypeStatus(dumpTypeStatus);

                    // Sends image copies without bytes, one per current record.
                    ebillTmpImageList.clear();
                    for (int i = 0; i < ebillVehicleImageList.size(); i++) {
                        EbillVehicleImage ebillVehicleImage = new EbillVehicleImage();
                        ebillVehicleImage.setRecordId(ebillVehicleImageList.get(i).getRecordId());
                        ebillVehicleImage.setImgType(ebillVehicleImageList.get(i).getImgType());
                        ebillVehicleImage.setImgName(ebillVehicleImageList.get(i).getImgName());
                        ebillVehicleImage.setCreateUserId(ebillVehicleImageList.get(i).getCreateUserId());
                        ebillTmpImageList.add(ebillVehicleImage);
                    }
                    ebillElectronicBillNew.setEbillVehicleImageList(ebillTmpImageList);

                    String jsonInfo = gson.toJson(ebillElectronicBillNew);

                    showLoading();
                    EbillFieldThread ebillFieldThread = new EbillFieldThread(
                            handler, getApplicationContext(), jsonInfo, gdMessageInfo.getOperationType());
                    new Thread(ebillFieldThread.ModifyBillNewField).start();

                    EbillOprateNodeNew eonn = EbillOprateNodeNewService.addEbillOprateNodeNew(ebillElectronicBillNew.getEbillId(), ebillElectronicBillNew.getVehicleNo(), 5, 0, "车辆排放修改", gdMessageInfo);
                    addOprateNodeNew(eonn);

                }else if(mode == 2){

                    // Mode 2 performs the same insert as the immediate "F01" submit, with status 1
                    // and node type 1, then goes home without waiting.
                    cancelUploadFlag = 1;
                    setSbillElectronicBillNewField(ebillElectronicBillNew);
                    showLoading();
                    EbillFieldThread ebillFieldThread = new EbillFieldThread(handler, getApplicationContext(), ebillElectronicBillNew,
                            ebillVehicleImageList);
                    new Thread(ebillFieldThread.InsertBillNewField).start();

                    EbillOprateNodeNew eonn = EbillOprateNodeNewService.addEbillOprateNodeNew(ebillElectronicBillNew.getEbillId(), ebillElectronicBillNew.getVehicleNo(), 1, 0, "车辆排放端签认", gdMessageInfo);
                    addOprateNodeNew(eonn);
                    dialog.dismiss();
                    toast("操作成功");
                    goHomeActivity("1");
                } else if (mode == 3) {
                    // Mode 3 sends only the bill id and the three weights as text.
                    String in_weight = field_in_weight.getText().toString();
                    String out_weight = field_out_weight.getText().toString();
                    // Only both weights empty cancels the update; one filled weight is enough to
                    // send.
                    if(StringUtils.isEmpty(in_weight) && StringUtils.isEmpty(out_weight)){
                        toast("秤重数据为空，不作修改");
                        dialog_btn_confirm.setEnabled(true);
                        return;
                    }
                    String netweight = field_net_weight.getText().toString();
                    // Built by string joining: in 12.5 and out 3.25 give the fields
                    // "inWeight":"12.5", "outWeight":"3.25" and "netWeight":"9.25" next to the
                    // bill id.
                    String jsonInfo = "{\"ebillId\":\"" + ebillElectronicBillNew.getEbillId()
                            + "\",\"inWeight\":\"" + in_weight + "\",\"outWeight\":\"" + out_weight
                            + "\",\"netWeight\":\"" + netweight + "\"}";
                    showLoading();
                    EbillFieldThread ebillFieldThread = new EbillFieldThread(
                            handler, getApplicationContext(), jsonInfo, gdMessageInfo.getOperationType());
                    new Thread(ebillFieldThread.modifyXnBillNewField).start();

                    EbillOprateNodeNew eonn = EbillOprateNodeNewService.addEbillOprateNodeNew(ebillElectronicBillNew.getEbillId(), ebillElectronicBillNew.getVehicleNo(), 1, 0, "车辆消纳修改秤重", gdMessageInfo);
                    addOprateNodeNew(eonn);
                    dialog.dismiss();
                    toast("操作成功");
                }

                // Runs after every mode that did not return early, so the button can be pressed
                // again while the dialog is open.
                dialog_btn_confirm.setEnabled(true);
            }
        });

        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 opens HomeActivity on tab "1" without dismissing; the other modes just
                // close.
                if(mode == 0){
                    Intent intent = new Intent(context, HomeActivity.class);
                    Bundle bundle = new Bundle();
                    gdMessageInfo.setTabType("1");
                    bundle.putSerializable("messageInfo", gdMessageInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    dialog.dismiss();
                }

            }
        });
    }

    /**
     * Checks in order: load, waste type, planned field, then for new bills at least one photo in
     * imgUrlList. The first failure's message is returned, so the user sees one problem at a time.
     */
    private String checkInput() {

        if (StringUtils.isEmpty(loading_capacity.getText().toString())) {
            return "请输入装载量！";
        }

            System.out.println("==============="+ebillElectronicBillNew.getDumpType());
            if (!StringUtils.isNotEmpty(dumpType)) {
                return "请选择垃圾种类！";
            }


        if (StringUtils.isEmpty(declare_consume.getText().toString())) {
            return "请选择申报消纳场信息！";
        }

        // Existing bills skip the photo check here.
        if (imgUrlList.size() < 1 && "0".equals(gdMessageInfo.getDetailsType())) {
            return "至少需要一张照片！";
        }
        // An empty string means every check passed; callers test it with StringUtils.isEmpty.
        return "";
    }

    /**
     * Shows a bubble tip under popView with its arrow on the left, the right or, for any other
     * value, the center. The tip closes on tap, on an outside touch, or after one second via
     * delayedOperation.
     */
    private void setbubbleTipsPop(String str, View popView, String side) {

        bubbleTipsPop = new PopupWindow(getApplicationContext());

        int width = CommonUtil.getScreenWidth(PhotoSignFieldElectronicDetailsActivity.this);
        int height = CommonUtil.getScreenHeight(PhotoSignFieldElectronicDetailsActivity.this);

        // Half the screen width, with height fitted to the text.
        bubbleTipsPop.setWidth(width / 2);
        bubbleTipsPop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // 设置popView的focusable属性，若不设置，popView上的组件无法响应事件。
        bubbleTipsPop.setFocusable(true);
        bubbleTipsPop.setTouchable(true);
        // 设置点击popView之外的区域，popView消失
        bubbleTipsPop.setOutsideTouchable(true);

        // A transparent background drawable lets the outside-touch setting close the popup.
        ColorDrawable dw = new ColorDrawable(0);
        bubbleTipsPop.setBackgroundDrawable(dw);

        LayoutInflater infalter = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View vPopWindow = infalter.inflate(R.layout.bubble_tips, null);

        TextView tv_car_empty = (TextView) vPopWindow.findViewById(R.id.tv_car_empty);
        ImageView iv_triangle = (ImageView) vPopWindow.findViewById(R.id.iv_triangle);

        tv_car_empty.setText(str);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv_triangle.getLayoutParams();
        // Left and right add a 25-pixel margin from that edge; center uses no margin.
        if ("left".equals(side)) {
            lp.gravity = Gravity.LEFT;
            lp.leftMargin = 25;
        } else if ("right".equals(side)) {
            lp.gravity = Gravity.RIGHT;
            lp.rightMargin = 25;
        } else {
            lp.gravity = Gravity.CENTER;
        }
        iv_triangle.setLayoutParams(lp);

        LinearLayout pop_layout2 = (LinearLayout) vPopWindow.findViewById(R.id.pop_layout2);
        pop_layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bubbleTipsPop.dismiss();
            }
        });

        bubbleTipsPop.setContentView(vPopWindow);
        bubbleTipsPop.showAsDropDown(popView, 0, 0);

        // After one second message 0 reaches handler, which dismisses whatever bubbleTipsPop holds
        // then.
        delayedOperation(1);
    }

    /**
     * Sleeps nTime seconds on a new thread, then posts code 0 to handler; nTime 1 waits 1000 ms.
     */
    private void delayedOperation(int nTime) {

        new Thread() {
            public void run() {
                try {
                    Thread.currentThread().sleep(nTime * 1000);
                    sendMessage(0, "延时操作");
                } catch (Exception e) {
                    e.printStackTrace();
                    GdLog.e(TAG, e.getStackTrace());
                }
            }
        }.start();
    }

    /**
     * Turns the exception type string into a remark, or null for a normal bill. Digits are tested
     * in the order 5, 6, 7, and a null type counts as 5.
     */
    private String checkAbnormalDisplay(String exceptType) {

        String expContent = null;
        // Example: "67" has no 5, so the 6 remark ("no disposal bill") is returned; "57" gives the
        // 5 remark, and "8" gives null.
        if (exceptType == null || exceptType.contains("5")) {
            expContent = "无源头联单";
        } else if (exceptType.contains("6")) {
            expContent = "无消纳联单";
        } else if (exceptType.contains("7")) {
            expContent = "未到核准消纳场所联单";
        }

        return expContent;
    }

    /**
     * Serializes the operation node and sends it on a new thread with the shared handler. Callers
     * continue at once and never wait for the result.
     */
    public void addOprateNodeNew(EbillOprateNodeNew ebillOprateNodeNew) {
        String jsonInfo = gson.toJson(ebillOprateNodeNew);
        OprateNodeThread oprateNodeThread = new OprateNodeThread(handler, getApplicationContext(), jsonInfo);
        new Thread(oprateNodeThread.addOprateNodeThread).start();
    }

    /**
     * Runnable that records imgPath in imgUrlList for the new-bill flow, lowers compressImage by
     * one and stores the path on the item.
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
            if ("0".equals(gdMessageInfo.getDetailsType())) {
                imgUrlList.add(imgPath);
            }
            compressImage -= 1;
            imageItem.storedPath = imgPath;
        }
    }
}
