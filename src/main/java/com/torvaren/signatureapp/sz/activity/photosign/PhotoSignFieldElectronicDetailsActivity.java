/*
 * Shows one electronic transport bill for a scanned vehicle and lets the operator sign, upload,
 * modify or cancel it, with behaviour split on whether messageInfo.getDumprruckOrShip() is "F01".
 * onCreate reads the intent, runs initView, then fills the form from a DumpDataResult (detailsType
 * "0") or from an existing EbillElectronicBillNew (detailsType "1"). Click handlers validate
 * input, copy screen values onto the shared ebillElectronicBillNew and start worker threads that
 * are given the handler. The handler's what codes then show results, store the bill locally
 * through SignatureDao, or open HomeActivity. dumpType, dumpInitType, dumpTypeStatus, the photo
 * lists and cancelUploadFlag carry state between these steps.
 */
package com.torvaren.signatureapp.sz.activity.photosign;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.torvaren.signatureapp.sz.thread.EbillFieldThread;
import com.torvaren.signatureapp.sz.thread.ObsServiceThread;
import com.torvaren.signatureapp.sz.thread.OprateNodeThread;
import com.torvaren.signatureapp.gd.utils.CommonUtil;
import com.torvaren.signatureapp.sz.util.Constants;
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
 * 综合利用接口 接口对接
 */
public class PhotoSignFieldElectronicDetailsActivity extends AppCompatActivity implements View.OnClickListener, ImageEditContainer.ImageEditContainerListener {

    private static final String TAG = PhotoSignFieldElectronicDetailsActivity.class.getSimpleName();

    /**
     * The activity registers itself as this container's edit listener, so taps on images come back
     * through doAddImage, doEditLocalImage and doEditRemoteImage.
     */
    private ImageEditContainer layImageContainer;
    /**
     * The popups are held in static fields, and each dialog method replaces the reference every
     * time it opens. The anonymous listeners inside a dialog reach their popup through these
     * fields to dismiss it.
     */
    private static PopupWindow DetailsCancelPop;
    private static PopupWindow updCarNodialogPop;
    private static PopupWindow selectConsumptionFieldPop;
    private static PopupWindow bubbleTipsPop;
    private MessageInfo messageInfo;
    private CancelReasonListAdapter cancelReasonListAdapter;
    private ListView cancelreasonlist_view;
    private SignatureDao signatureDao;
    /**
     * Serialises every request body and parses the DumpDataResult in the handler. Date fields such
     * as outTime and disposalTime are written and read as text in the "yyyy-MM-dd HH:mm:ss"
     * pattern.
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private TextView photosign_electronic_details_carno; //车牌号
    private TextView upd_carno; //修改车牌号
    private Button photosign_details_upload; //查看轨迹、上传
    private Button photosign_details_cancel; //修改、取消
    private EditText loading_capacity; //装载量
    private Button engineering_residue_btn; //工程渣土
    private Button engineering_mud_btn; //工程泥浆
    private Button construction_waste_btn;//建筑废弃物
    private Button demolition_waste_btn;// 拆除废弃物
    private Button decoration_waste_btn;//装修废弃物
    private Button engineering_residue_btn2; //工程渣土(被动吸纳)
    private Button engineering_mud_btn2; //工程泥浆（泥砂）
    /**
     * Set to 1 only when a changed plate is confirmed in UpdCarNodialogShow. The
     * FIELD_GET_INIT_INFO_SUCCESS case passes it to initDumpDataResult as initType, and that
     * method sets it back to 0 when it sees 1.
     */
    private Integer initTypeModity=0;
    /**
     * Waste type code of the current selection: the five buttons use 1 to 5, and the two passive
     * buttons use 1 and 5. It stays null until a button, xnpfDetailsInitview or initDumpDataResult
     * sets it, and checkInput rejects the form while it is null.
     */
    private Integer dumpType;
    /**
     * Waste type from the application, parsed from DumpDataResult.getDumpType() in
     * initDumpDataResult, or set to 0 in InitFieldXnData. The button handlers call equals on it,
     * so one of those two methods has to run first.
     */
    private Integer dumpInitType;

    /**
     * Default waste type derived in onCreate from the stored preference. It is 1 or 5 on
     * detailsType "0" and stays 0 otherwise; initDumpDataResult falls back to dumpInitType when it
     * is 0.
     */
    private Integer dumpTypeSign=0;
    /**
     * 1 when dumpType equals dumpInitType, otherwise 0. It chooses between the checked style with
     * white text and the red style, and it is sent with the bill through setDumpTypeStatus.
     */
    private Integer dumpTypeStatus=0;
    private ConsumptionListAdapter consumptionListAdapter;
    private ConsumptionEngrListAdapter consumptionEngrListAdapter;
    private List<EbillDisposalField> ebillDisposalFieldList; //计划前往的消纳场列表
    /**
     * Filtered copy of ebillDisposalFieldList, rebuilt by getNewData on every keystroke in the
     * picker's search box. The filtered list's item listener indexes into this list, not the full
     * one.
     */
    private List<EbillDisposalField> ebillDisposalFieldListNew;
    private List<EbillEngineeringInfo> ebillEngineeringInfoList; //排放工程列表
    /**
     * Filtered copy of ebillEngineeringInfoList, rebuilt by getNewEngineerData for the engineering
     * picker's search box.
     */
    private List<EbillEngineeringInfo> ebillEngineeringInfoListNew;
    private TextView declare_consume; //申报消纳场信息
    private TextView dischargeEngineering_name; //排放进场工程
    private TextView actual_consume; //实际消纳场信息
    private ListView consumelist_view;
    private TextView engineering_consume_info;
    private TextView project_name_info;
    private TextView project_name;
    private TextView construction_unit_info;
    private TextView construction_unit;
    private TextView project_address;
    private TextView project_address_info;
    private TextView enclosure_name;
    private LinearLayout layout_actualabsorptionfield;
    private TextView layout_enclosure_name;
    private ImageView photosignelectronic_details_back;
    private TextView bill_details; //电子联单异常信息
    private TextView tranUnit;
    private TextView ebillId; //联单编号
    private Drawable mNavup;
    private EditText dialog_hint_text;
    private LinearLayout linear_wastetype1;
    private LinearLayout linear_wastetype0;
    private LinearLayout linear_wastetype2;
    private TextView wastetype_name;
    private ImageView img_secondary_modification;
    /**
     * Cancel reasons for the F01 dialog. onClickDetailsCancelBtn demands free text when the chosen
     * entry is "其他原因", which is the last element here.
     */
    private String[] reasonArray = new String[]{"信息填写错误", "图片拍摄错误", "装载非建筑废弃物出场", "运输车辆未经核准，不允许装载建筑废弃物出场", "其他原因"};
    /**
     * Cancel reasons for the non-F01 dialog, used the same way by onClickXNDetailsCancelBtn;
     * "其他原因" is again the last element.
     */
    private String[] reasonArrayXn = new String[]{"信息填写错误", "图片拍摄错误", "装载非建筑废弃物入场", "缺失排放源头信息，不允许装载建筑废弃物入场", "运输车辆未经核准，不允许装载建筑废弃物入场", "驶入未经核准的消纳场所，不允许装载建筑废弃物入场", "其他原因"};
    private Integer nInitPost = 0;
    private String gpChildName1;
    private String gpChildName2;
    /**
     * The bill shown and edited on this screen. It comes from the intent (detailsType "1") or from
     * the DumpDataResult in InitFieldXnData, or initDumpDataResult creates it when it is still
     * null. Every upload path serialises this same object.
     */
    private EbillElectronicBillNew ebillElectronicBillNew = null;
    /**
     * Local file paths of photos. compressImage appends to it only on detailsType "0", and
     * doEditLocalImage removes from it. When ebillVehicleImageList is empty, the two bill setters
     * turn these paths into image records through EbillElectronicBillService.compressImg.
     */
    private List<String> imgUrlList = new ArrayList<String>();
    /**
     * Counts the non-empty paths passed to compressImage. On detailsType "0", the item created
     * when the count reaches 1 cannot be deleted, so the first photo, normally the plate photo
     * from the intent, stays.
     */
    private int imageNumber = 0;
    /**
     * Each compressImage call increments and then decrements it, so a call leaves it unchanged;
     * ImageThread.run decrements it once more.
     */
    private int compressImage;
    /**
     * A value of 2 makes setSbillElectronicBillNewField write status 2, and any other value gives
     * status 1. onClickDetailsCancelBtn sets 2; onClickReUploadBtn, dialog type 2 and the F01
     * check-success path set 1.
     */
    private int cancelUploadFlag = 0;
    private static String configPath = "appSetting";
    private SharedPreferences preference = null;
    /**
     * Tracks whether the right arrow is currently drawn on declare_consume, so
     * PlanDeclareConsumeShowHide only touches the view when the state changes.
     */
    private Boolean mNavupBool = false;
    /**
     * Same flag for dischargeEngineering_name. onClick also uses it to gate the engineering
     * picker, so that picker opens only after DischargeEngineeringShowHide(true) has run.
     */
    private Boolean mNavupBoolEngineer = false;
    /**
     * Path of the plate photo passed in as the "carno_image" extra; compressImage ignores it when
     * it is empty.
     */
    private String carnoImageURL = "";
    private TextView electronic_status;
    /**
     * Set to -1 at start and on back, to 0 by the modify/cancel button and to 3 by the upload
     * button.
     */
    private Integer nButtonType = -1;
    private TextView electronic_status_detail;
    private ScrollView scrollView_details;
    /**
     * Image records of the bill. detailsStatusInit fills it from local files, handler case 206
     * replaces it with the remote list, or the setters build it from imgUrlList when it is empty.
     * doEditRemoteImage removes entries by file name.
     */
    private List<EbillVehicleImage> ebillVehicleImageList = new ArrayList<EbillVehicleImage>();
    /**
     * Reused buffer of trimmed image records that hold only recordId, imgType, imgName and
     * createUserId. Each request path clears and refills it and attaches it to the bill, so those
     * requests do not carry image bytes.
     */
    private List<EbillVehicleImage> ebillTmpImageList = new ArrayList<EbillVehicleImage>();
    /**
     * Formats the track start and end times passed to TrackViewActivity.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private LinearLayout layout_field_construction;
    private EditText field_in_weight;
    private EditText field_out_weight;
    private TextView detail_confirm;
    private EditText field_net_weight;
    private LinearLayout field_layout_in_weight;
    private LinearLayout field_layout_out_weight;
    private LinearLayout field_layout_net_weight;

    /**
     * Request codes declared for activity results; onActivityResult acts only on the camera
     * request 1000.
     */
    private static final int REQUEST_CODE_SITE = 211;
    private static final int INSERT_REQUEST_CODE_SITE = 212;
    private static final int UPDATE_REQUEST_CODE = 203;
    /**
     * Message what values handled by handler. Each server call has a success code and a failure
     * code, and 909 is a generic failure that only shows msg.obj as a toast.
     */
    private static final int FIELD_GET_INIT_INFO_SUCCESS=500; //获取联单初始化信息成功
    private static final int FIELD_GET_INIT_INFO_FAIL=501;  //获取联单初始化信息失败

    private static final int FIELD_INSERT_SUCCESS=510;
    private static final int FIELD_INSERT_FAIL=511;

    private static final int FIELD_UPDATE_SUCCESS=520;
    private static final int FIELD_UPDATE_FAIL=521;

    private static final int FIELD_MODIFY_SUCCESS=530;
    private static final int FIELD_MODIFY_FAIL=531;

    private static final int FIELD_XN_MODIFY_SUCCESS=532;  //修改消纳包重量接口
    private static final int FIELD_XN_MODIFY_FAIL=533;  //修改消纳包重量接口

    private static final int FIELD_CHECK_SUCCESS=540;
    private static final int FIELD_CHECK_FAIL=541;

    private static final int FIELD_EBILL_FAIL=909;

    /**
     * Divider views between the weight rows; initView hides all three, together with the weight
     * rows, on F01.
     */
    private View layout_weight_view3;
    private View layout_weight_view2;
    private View layout_weight_view1;
    /**
     * dialog
     */
    private LoadingDialog dialogShow;

    /**
     * Resolves views, reads the intent, then branches. detailsType "0" builds a new bill from the
     * serialized "dumpDataResult" extra, and detailsType "1" shows the serialized
     * "ebillElectronicBillNew" extra. Any other detailsType leaves the form filled only by
     * initView and never creates signatureDao.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_sign_field_electronic_details);
        photosign_electronic_details_carno=(TextView) findViewById(R.id.field_photosign_electronic_details_carno);
        // setCompoundDrawables draws a drawable at its current bounds, so the 60 by 60 pixel
        // bounds are set first. Later code replaces this icon using
        // setCompoundDrawablesWithIntrinsicBounds.
        Drawable drawable = getResources().getDrawable(R.drawable.electroniclist_normal);
        drawable.setBounds(0, 0, 60, 60);
        photosign_electronic_details_carno.setCompoundDrawables(drawable, null, null, null);
        loading_capacity=(EditText) findViewById(R.id.field_loading_capacity);
        engineering_residue_btn=(Button) findViewById(R.id.field_engineering_residue_btn);
        engineering_mud_btn=(Button) findViewById(R.id.field_engineering_mud_btn);
        construction_waste_btn=(Button)findViewById(R.id.field_construction_waste_btn);
        demolition_waste_btn=(Button)findViewById(R.id.field_demolition_waste_btn);
        decoration_waste_btn=(Button)findViewById(R.id.field_decoration_waste_btn);

        scrollView_details=(ScrollView)findViewById(R.id.field_scrollView_details);

        engineering_residue_btn2=(Button) findViewById(R.id.field_engineering_residue_btn2);//被动吸纳的
        engineering_mud_btn2=(Button) findViewById(R.id.field_engineering_mud_btn2);

        field_in_weight=(EditText)findViewById(R.id.field_in_weight);
        field_out_weight=(EditText)findViewById(R.id.field_out_weight);
        field_net_weight=(EditText)findViewById(R.id.field_net_weight);

        detail_confirm=(TextView)findViewById(R.id.field_details_confirm);
        declare_consume=(TextView) findViewById(R.id.field_declare_consume);
        dischargeEngineering_name=(TextView) findViewById(R.id.field_dischargeEngineering_name);
        actual_consume=(TextView) findViewById(R.id.field_actual_consume);
        ebillId=(TextView) findViewById(R.id.field_ebillId);

        photosignelectronic_details_back=(ImageView) findViewById(R.id.field_photosignelectronic_details_back);


        photosign_details_cancel=(Button)findViewById(R.id.field_photosign_details_cancel);
        photosign_details_upload=(Button)findViewById(R.id.field_photosign_details_upload);
        electronic_status=(TextView) findViewById(R.id.field_electronic_status);
        upd_carno=(TextView) findViewById(R.id.field_upd_carno);
        electronic_status_detail=(TextView) findViewById(R.id.field_electronic_status_detail);
        // Placeholder status text in red (ARGB 0xffFA5151). initDumpDataResult or
        // xnpfDetailsInitview overwrite it once bill data is known.
        electronic_status_detail.setText("未经核准车辆联单");
        electronic_status_detail.setTextColor(0xffFA5151);
        bill_details=(TextView) findViewById(R.id.field_electronic_status_bill_detail);
        bill_details.setText("");
        bill_details.setTextColor(0xff07C160);
        mNavup = getResources().getDrawable(R.drawable.icon_right);
        // Mode 0 is Context.MODE_PRIVATE. The "appSetting" file supplies the preferred waste kind
        // and the planned disposal field read further down.
        preference = this.getApplicationContext().getSharedPreferences(configPath, 0);

        // The extras may be missing according to this check, but messageInfo is dereferenced right
        // after, so a caller has to supply the "messageInfo" extra.
        Bundle bundle=this.getIntent().getExtras();
        if(bundle!=null){
            messageInfo = (MessageInfo) bundle.getSerializable("messageInfo");
            carnoImageURL=bundle.getString("carno_image");
        }
        // initView must run before the code below. It assigns linear_wastetype2 and the other
        // layouts that the F01 branch and the detailsType branches touch.
        initView();

        // F01 wires only the two passive-type buttons and shows their row; otherwise the five-type
        // buttons are wired. Buttons that are not wired do nothing when tapped.
        if(messageInfo.getDumprruckOrShip().equals("F01")){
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
        loading_capacity.addTextChangedListener(loadingCapacityTextWatcher);// 装载量数量统计

        field_in_weight.addTextChangedListener(InWeightTextWatcher);// 进场量小数位数统计

        field_out_weight.addTextChangedListener(OutWeightTextWatcher);// 出场量小数位数统计
        // Net weight is never typed; the in-weight and out-weight watchers compute it as in minus
        // out.
        field_net_weight.setEnabled(false);
        // Keeps the soft keyboard hidden when the screen opens, even though the screen has
        // editable fields.
        getWindow().setSoftInputMode(  WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        nButtonType = -1;
        electronic_status.setVisibility(View.GONE);
        dumpTypeSign=0;
        // detailsType "0": a bill being created from a scan.
        if(messageInfo.getDetailsType().equals("0")){
            // The preferred waste kind maps to dumpTypeSign. The first array entry or an empty
            // preference gives 1, the second entry gives 5, and any other stored text also gives
            // 1. For example, a stored second entry yields dumpTypeSign 5, which equals the
            // passive mud button's code.
            String[] array = new String[]{"泥砂分离后的余泥尾料", "砖瓦、陶瓷等惰性建筑废弃物"};
            gpChildName1 = preference.getString("建筑废弃物种类", "");
            if(gpChildName1.isEmpty()){
                gpChildName1=array[0];
            }
            // Name of the preferred disposal field. initDumpDataResult preselects the field whose
            // name equals it exactly, or the first list entry if none does.
            gpChildName2 = preference.getString("计划前往的消纳场", "");
            if(gpChildName1.equals(array[0])){
                dumpTypeSign=1;
            }else if(gpChildName1.equals(array[1])){
                dumpTypeSign=5;
            }else{
                dumpTypeSign=1;
            }
            // F01 fills the form from the result with initType 0, then adds the plate photo as the
            // first, undeletable image.
            if(messageInfo.getDumprruckOrShip().equals("F01")) {
                initDumpDataResult((DumpDataResult) bundle.getSerializable("dumpDataResult"),0);
                compressImage(carnoImageURL);
                PlanDeclareConsumeShowHide(true);
            }else{
                // Non-F01 side: InitFieldXnData takes the bill out of the same result and fills
                // the disposal view.
                InitFieldXnData((DumpDataResult) bundle.getSerializable("dumpDataResult"));
                PlanDeclareConsumeShowHide(false);
            }
            // signatureDao is created on both the detailsType "0" and "1" paths. insertLocalDB and
            // deleteLocalDB depend on it.
            signatureDao = new SignatureDao(this);
        }else if(messageInfo.getDetailsType().equals("1")){
            signatureDao = new SignatureDao(this);
            // The bill must be set before detailsStatusInit, which reads its images, times, modify
            // type and except type.
            ebillElectronicBillNew =  (EbillElectronicBillNew) bundle.getSerializable("ebillElectronicBillNew");
            detailsStatusInit();
            PlanDeclareConsumeShowHide(false);
            xnpfDetailsInitview(ebillElectronicBillNew);
        }

    }

    /**
     * Shows the waste type as a read-only label instead of buttons. Codes 1 to 5 each set their
     * name; any other non-empty code leaves the label as it was, and an empty code clears it.
     */
    private void DumpTypeShowSiger(){

        linear_wastetype2.setVisibility(View.GONE);
        linear_wastetype1.setVisibility(View.GONE);
        linear_wastetype0.setVisibility(View.VISIBLE);
        actual_consume.setHint("");
        if(StringUtils.isNotEmpty(ebillElectronicBillNew.getDumpType())){

            if(ebillElectronicBillNew.getDumpType()==1){
                wastetype_name.setText("工程渣土");
            }else if(ebillElectronicBillNew.getDumpType()==2){
                wastetype_name.setText("工程泥浆");
            }else if(ebillElectronicBillNew.getDumpType()==3){
                wastetype_name.setText("施工废弃物");
            }else if(ebillElectronicBillNew.getDumpType()==4){
                wastetype_name.setText("拆除废弃物");
            }else if(ebillElectronicBillNew.getDumpType()==5){
                wastetype_name.setText("装修废弃物");
            }
        }else{
            wastetype_name.setText("");
        }

    }

    /**
     * Returns true when disposalTime lies less than 60 whole minutes before now, and false for
     * null. For example, a disposal 45 minutes ago gives 2,700,000 ms, which is 45 minutes, so
     * true; 90 minutes ago gives false. A time in the future yields a negative difference and
     * therefore true.
     */
    public boolean checkDispTimeDifference(Date disposalTime){

        if (disposalTime == null) {
            return false;
        }

        Date curtime = new Date();

        long timediff = curtime.getTime()-disposalTime.getTime();

        // Integer division drops the remainder, so 59 minutes 59 seconds still counts as 59.
        long minutes = timediff/(60*1000);

        if (minutes < 60) {
            return true;
        }

        return false;

    }

    /**
     * Sets up buttons and status for an existing bill. uploadedType "1" means the bill is saved
     * locally and waiting for upload, and its images are read from the local image folder.
     * Otherwise detailsStatus selects the state (1, 3 or 2), and the images are fetched from
     * remote storage and arrive later in handler case 206.
     */
    private void detailsStatusInit(){


        // Pending upload: the left button is relabelled "上传" and the right one "取消". onClick sends
        // the left one to onClickReUploadBtn on F01 or to a type 7 operation node otherwise, and
        // the right one to onClickDetailsBackBtn.
        if("1".equals(messageInfo.getUploadedType())){
            layImageContainer.setTotalImageQuantity(1);
            photosign_details_cancel.setText("上传");
            // Reserves a 200 px bottom margin under the scroll view; the same margin is set in
            // initView and again in the branches below.
            ViewGroup.MarginLayoutParams params=(ViewGroup.MarginLayoutParams)scrollView_details.getLayoutParams();
            params.bottomMargin=200;
            scrollView_details.setLayoutParams(params);

            DumpTypeShowSiger();

            photosign_details_upload.setText("取消");
            electronic_status.setText("待上传");
            electronic_status.setVisibility(View.VISIBLE);
            loading_capacity.setEnabled(false);

            // This local list shadows the field. Each image is loaded from "<local
            // dir>/image/<imgName>", added to the container, given its file bytes and then
            // appended to this.ebillVehicleImageList.
            List<EbillVehicleImage> ebillVehicleImageList=ebillElectronicBillNew.getEbillVehicleImageList();

            // With no image records, the container is hidden.
            if(ebillVehicleImageList.size()>0){
                for(int i=0;i<ebillVehicleImageList.size();i++){
                    EbillVehicleImage ebillVehicleImage=ebillVehicleImageList.get(i);

                    String  Url = FilePathUtils.getlocalFileUrl(getApplicationContext()) + "/image/"
                            + ebillVehicleImage.getImgName();
                    compressImage(Url);
                    ebillVehicleImage.setImgData(FilePathUtils.getBytesByFile(Url));
                    this.ebillVehicleImageList.add(ebillVehicleImage);
                }
            }else{
                layImageContainer.setVisibility(View.GONE);
            }
            if(messageInfo.getDumprruckOrShip().equals("F01")){
                layout_actualabsorptionfield.setVisibility(View.GONE);
            }else{
                layout_actualabsorptionfield.setVisibility(View.VISIBLE);
            }

            upd_carno.setVisibility(View.GONE);

        }else{

            // Status 1: the bill's side data is fetched again with the current plate. The reply
            // reaches FIELD_GET_INIT_INFO_SUCCESS, which calls initDumpDataResult with
            // initTypeModity, 0 at this point. The loading dialog stays up until that reply
            // arrives.
            if(messageInfo.getDetailsStatus()==1){
                showLoading();
                DumpDataRequest dumpDataRequest=new DumpDataRequest();
                dumpDataRequest.setFieldNo(messageInfo.getFieldNo());
                dumpDataRequest.setFieldId(messageInfo.getFieldId());
                dumpDataRequest.setVehicleNo(messageInfo.getCarNo());
                String param=gson.toJson(dumpDataRequest);
                EbillFieldThread ebillFieldThread = new EbillFieldThread(handler,this.getApplicationContext(),param,messageInfo.getDumprruckOrShip());
                new Thread(ebillFieldThread.getInitInfoField).start();
                PlanDeclareConsumeShowHide(true);
                photosign_details_cancel.setText("修改");
                ViewGroup.MarginLayoutParams params=(ViewGroup.MarginLayoutParams)scrollView_details.getLayoutParams();
                params.bottomMargin=200;
                scrollView_details.setLayoutParams(params);
                photosign_details_upload.setText("查看轨迹");
                electronic_status.setVisibility(View.VISIBLE);
                electronic_status.setText("已出场");
                electronic_status.setBackgroundResource(R.drawable.electroniclist_ycclist_bg);
                electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_F29858));

                // Modify type "2" shows the secondary-modification badge; dialog type 1 writes
                // that value when it sends a modification.
                if("2".equals(ebillElectronicBillNew.getModityType())){
                    img_secondary_modification.setVisibility(View.VISIBLE);
                }else{
                    img_secondary_modification.setVisibility(View.GONE);
                }
                layout_actualabsorptionfield.setVisibility(View.GONE);

            }else if(messageInfo.getDetailsStatus()==3){

                // Status 3: the bill is finished or abnormal. Only the non-F01 side may still
                // modify it, and only within 60 minutes of disposal; otherwise the weight fields
                // are locked and the modify button is hidden.
                PlanDeclareConsumeShowHide(false);
                upd_carno.setVisibility(View.GONE);
                loading_capacity.setEnabled(false);
                //修改
                ViewGroup.MarginLayoutParams params=(ViewGroup.MarginLayoutParams)scrollView_details.getLayoutParams();
                params.bottomMargin=200;
                scrollView_details.setLayoutParams(params);

                ebillElectronicBillNew.getDumpType();

                if (messageInfo.getDumprruckOrShip().equals("F02")){
                    // Within the hour, the modify button stays visible. onClick sends it to
                    // onClickXNDetailsUpdateBtn, because detailsType is "1" and the status is 3.
                    if(checkDispTimeDifference(ebillElectronicBillNew.getDisposalTime())){
                        photosign_details_cancel.setText("修改");
                        ViewGroup.MarginLayoutParams params1=(ViewGroup.MarginLayoutParams)scrollView_details.getLayoutParams();
                        params1.bottomMargin=200;
                        scrollView_details.setLayoutParams(params1);
                        photosign_details_upload.setText("查看轨迹");
                    }else{
                        field_out_weight.setEnabled(false);
                        field_net_weight.setEnabled(false); //计算得出的 不可输入
                        field_in_weight.setEnabled(false);
                        photosign_details_cancel.setVisibility(View.GONE);
                        photosign_details_upload.setText("查看轨迹");
                    }
                }else{
                    field_out_weight.setEnabled(false);
                    field_net_weight.setEnabled(false); //计算得出的 不可输入
                    field_in_weight.setEnabled(false);
                    photosign_details_cancel.setVisibility(View.GONE);
                    photosign_details_upload.setText("查看轨迹");
                }
                electronic_status.setVisibility(View.VISIBLE);
                // checkAbnormalDisplay returns null only when exceptType is non-null and contains
                // none of "5", "6" or "7". A null result shows the completed state; any other
                // result shows the abnormal state with that text.
                String abnormalDisplay = this.checkAbnormalDisplay(ebillElectronicBillNew.getExceptType());

                if(abnormalDisplay!=null) {
                    electronic_status.setText("异常");
                    electronic_status.setBackgroundResource(R.drawable.electroniclist_yclist_bg);
                    electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_status_FA5151));
                    bill_details.setText(abnormalDisplay);
                    bill_details.setTextColor(0xffFA5151);
                }else {
                    electronic_status.setText("已完结");
                    electronic_status.setBackgroundResource(R.drawable.electroniclist_ywjlist_bg);
                    electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_07C160));
                    bill_details.setVisibility(View.GONE);
                }
                if("2".equals(ebillElectronicBillNew.getModityType())){
                    img_secondary_modification.setVisibility(View.VISIBLE);
                }else{
                    img_secondary_modification.setVisibility(View.GONE);
                }
                layout_actualabsorptionfield.setVisibility(View.VISIBLE);


            }else if(messageInfo.getDetailsStatus()==2){
                // Status 2: the bill is cancelled, everything is read-only, and only the track
                // button remains.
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
            // Images of already uploaded bills are hidden here. Handler case 206 shows them again
            // once ObsServiceThread returns the records with their bytes.
            layImageContainer.setVisibility(View.GONE);
            ObsServiceThread obsServiceThread = new ObsServiceThread(handler,this.getApplicationContext(),ebillElectronicBillNew.getEbillVehicleImageList());
            new Thread(obsServiceThread.GetObsImgListThread).start();

        }
    }
    /**
     * Assigns the remaining views and sets the labels and values of the information block for the
     * two sides. F01 shows operating unit details and hides the actual-field row, the fence name
     * and the three weight rows. The other side shows disposal unit, address and fence, and
     * disables the load amount field. Empty messageInfo values are shown as empty text.
     */
    private void initView(){
        engineering_consume_info=(TextView)findViewById(R.id.field_engineering_consume_info);
        project_name_info=(TextView)findViewById(R.id.field_project_name_info);
        project_name=(TextView)findViewById(R.id.field_project_name);
        construction_unit_info=(TextView)findViewById(R.id.field_construction_unit_info);
        construction_unit=(TextView)findViewById(R.id.field_construction_unit);
        project_address_info=(TextView)findViewById(R.id.field_project_address_info);
        project_address=(TextView)findViewById(R.id.field_project_address);
        enclosure_name=(TextView)findViewById(R.id.field_enclosure_name);
        layout_enclosure_name=(TextView)findViewById(R.id.field_layout_enclosure_name);
        layout_actualabsorptionfield=(LinearLayout)findViewById(R.id.field_layout_actualabsorptionfield);
        layout_field_construction=(LinearLayout)findViewById(R.id.layout_field_construction);
        field_layout_in_weight=(LinearLayout)findViewById(R.id.field_layout_in_weight);
        field_layout_out_weight=(LinearLayout)findViewById(R.id.field_layout_out_weight);
        field_layout_net_weight=(LinearLayout)findViewById(R.id.field_layout_net_weight);
        layout_weight_view3=(View)findViewById(R.id.layout_weight_view3);

        layout_weight_view2=(View)findViewById(R.id.layout_weight_view2);
        layout_weight_view1=(View)findViewById(R.id.layout_weight_view1);
        preference = this.getApplicationContext().getSharedPreferences(configPath, 0);

        // scrollView_details is assigned in onCreate before initView runs, so it is non-null here.
        ViewGroup.MarginLayoutParams params=(ViewGroup.MarginLayoutParams)scrollView_details.getLayoutParams();
        params.bottomMargin=200;
        scrollView_details.setLayoutParams(params);
        layout_actualabsorptionfield.setVisibility(View.VISIBLE);
        linear_wastetype1=(LinearLayout)findViewById(R.id.field_linear_wastetype1);
        linear_wastetype0=(LinearLayout)findViewById(R.id.field_linear_wastetype0);
        linear_wastetype2=(LinearLayout)findViewById(R.id.field_linear_wastetype2);
        wastetype_name=(TextView)findViewById(R.id.field_wastetype_name);
        img_secondary_modification=(ImageView)findViewById(R.id.field_img_secondary_modification);
        tranUnit=(TextView)findViewById(R.id.field_tranUnit);
        linear_wastetype1.setVisibility(View.GONE);
        if(messageInfo.getDumprruckOrShip().equals("F01")) {
            layout_actualabsorptionfield.setVisibility(View.GONE);
            engineering_consume_info.setText("综合利用厂信息");
            construction_unit_info.setText("运营单位：");
            construction_unit.setText(StringUtils.isEmpty(messageInfo.getCstrUnit())?"":messageInfo.getCstrUnit());
            project_name_info.setText("运营单位名称：");
            project_name.setText(StringUtils.isEmpty(messageInfo.getEgnrName())?"":messageInfo.getEgnrName());
            project_address_info.setText("场所地址：");
            project_address.setText(StringUtils.isEmpty(messageInfo.getDisposalUnitAddress())?"":messageInfo.getDisposalUnitAddress());
            enclosure_name.setText(!StringUtils.isEmpty(messageInfo.getSignFenceName())?messageInfo.getSignFenceName():"");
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
            engineering_consume_info.setText("消纳信息");
            construction_unit_info.setText("消纳运营单位：");
            construction_unit.setText(StringUtils.isEmpty(messageInfo.getDisposalUnit())?"":messageInfo.getDisposalUnit().trim());
            project_name_info.setText("消纳场所地址：");
            project_name.setText(StringUtils.isEmpty(messageInfo.getDisposalUnitAddress())?"":messageInfo.getDisposalUnitAddress());
            project_address_info.setText("围栏名称：");
            project_address.setText(!StringUtils.isEmpty(messageInfo.getSignFenceName())?messageInfo.getSignFenceName():"");
            layout_enclosure_name.setVisibility(View.GONE);
            layout_actualabsorptionfield.setVisibility(View.VISIBLE);
            enclosure_name.setVisibility(View.GONE);
            linear_wastetype2.setVisibility(View.GONE);
            linear_wastetype0.setVisibility(View.VISIBLE);
            loading_capacity.setEnabled(false);

        }


    }
    /**
     * Opens the planned disposal field picker only on F01, when uploadedType is "2" and the status
     * is neither 3 nor 2. In every other case a tap on declare_consume does nothing.
     */
    private void showSelectConsumptionFieldDialog() {
        if(messageInfo.getDumprruckOrShip().equals("F01")){
            if(messageInfo.getDetailsStatus()!=3 && "2".equals(messageInfo.getUploadedType()) && messageInfo.getDetailsStatus()!=2){ //修改
                dischargeShowDialog();

            }
        }

    }

    /**
     * Thin wrapper; onClick calls it only while mNavupBoolEngineer is true.
     */
    private void showSelectDischargeEngineeringDialog() {
        dischargeEngineeringDialog();

    }

    /**
     * Bottom popup that lists ebillEngineeringInfoList, sized to the real screen height minus 250
     * px. Picking a row writes the engineering name to the label and to the bill's
     * constructSiteName. Typing in the search box swaps in a filtered list through
     * selectConsumptionSiteText.
     */
    private void dischargeEngineeringDialog(){
        View view = LayoutInflater.from(this).inflate(R.layout.select_consumption_field_dialog, null);
        /*pop窗口*/
        selectConsumptionFieldPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int heightPixels = dm.heightPixels;
        selectConsumptionFieldPop.setHeight(heightPixels - 250);

        // With a null list no adapter is set, so the popup opens with an empty list.
        if(ebillEngineeringInfoList!=null){
            consumelist_view = (ListView) view.findViewById(R.id.consumelist_view);
            consumptionEngrListAdapter = new ConsumptionEngrListAdapter(getApplication().getApplicationContext(), ebillEngineeringInfoList);
            consumelist_view.setAdapter(consumptionEngrListAdapter);
            consumelist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    System.out.println("i=======" + i);
                    EbillEngineeringInfo ebillEngineeringInfo = ebillEngineeringInfoList.get(i);
                    dischargeEngineering_name.setText(ebillEngineeringInfo.getEgnrName());
                    ebillElectronicBillNew.setConstructSiteName(ebillEngineeringInfo.getEgnrName());
                    selectConsumptionFieldPop.dismiss();
                }
            });
        }
        dialog_hint_text = (EditText) view.findViewById(R.id.dialog_hint_text);
        dialog_hint_text.setHint("请选择排放工程");
        dialog_hint_text.addTextChangedListener(selectConsumptionSiteText);

        ImageView dialog_cancel = (ImageView) view.findViewById(R.id.dialog_cancel);

        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectConsumptionFieldPop.dismiss();
            }
        });
        // 设置动画
        selectConsumptionFieldPop.setAnimationStyle(R.style.popWindow_animation);
        // dialogUtil.initPop returns the popup to show. The field is reassigned to that popup so
        // the dismiss calls in the listeners act on the same instance.
        selectConsumptionFieldPop = dialogUtil.initPop(PhotoSignFieldElectronicDetailsActivity.this, selectConsumptionFieldPop);
        selectConsumptionFieldPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Same popup for the planned disposal field. A pick stores the field id as signedField and the
     * name as signedFieldName on the bill, and shows the name in declare_consume. The list view is
     * looked up before the null check because selectConsumptionFieldText later reuses
     * consumelist_view.
     */
    private void dischargeShowDialog() {

        View view = LayoutInflater.from(this).inflate(R.layout.select_consumption_field_dialog, null);

        /*pop窗口*/
        selectConsumptionFieldPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int heightPixels = dm.heightPixels;
        consumelist_view = (ListView) view.findViewById(R.id.consumelist_view);
        selectConsumptionFieldPop.setHeight(heightPixels - 250);
        if(ebillDisposalFieldList!=null){
            consumptionListAdapter = new ConsumptionListAdapter(getApplication().getApplicationContext(), ebillDisposalFieldList);
            consumelist_view.setAdapter(consumptionListAdapter);
            consumelist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    System.out.println("i=======" + i);
                    EbillDisposalField ebillDisposalField = ebillDisposalFieldList.get(i);
                    declare_consume.setText(ebillDisposalField.getFieldName());

                    ebillElectronicBillNew.setSignedField(ebillDisposalField.getFieldId());
                    ebillElectronicBillNew.setSignedFieldName(ebillDisposalField.getFieldName());
                    selectConsumptionFieldPop.dismiss();
                }
            });
        }

        dialog_hint_text = (EditText) view.findViewById(R.id.dialog_hint_text);
        dialog_hint_text.setHint("请选择计划前往消纳场");
        dialog_hint_text.addTextChangedListener(selectConsumptionFieldText);

        ImageView dialog_cancel = (ImageView) view.findViewById(R.id.dialog_cancel);

        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectConsumptionFieldPop.dismiss();
            }
        });
        // 设置动画
        selectConsumptionFieldPop.setAnimationStyle(R.style.popWindow_animation);
        selectConsumptionFieldPop = dialogUtil.initPop(PhotoSignFieldElectronicDetailsActivity.this, selectConsumptionFieldPop);
        selectConsumptionFieldPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Runnable that records a stored image path. On detailsType "0" it appends the path to
     * imgUrlList; it then decrements the compressImage counter and writes the path into the
     * ImageItem.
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

            if("0".equals(messageInfo.getDetailsType())){
                imgUrlList.add(imgPath);
            }
            compressImage--;

            imageItem.storedPath = imgPath;
        }
    }
    /**
     * Search box watcher for the engineering picker. Each change rebuilds the filtered list and a
     * new adapter, and re-registers the item listener so that the clicked index refers to the
     * filtered list rather than the full one.
     */
    private TextWatcher selectConsumptionSiteText = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (dialog_hint_text.getText() != null) {
                String ret = dialog_hint_text.getText().toString();

                // getNewEngineerData clears and refills the same list object every time, so the
                // previous adapter's data changes as well; a new adapter is set right after.
                ebillEngineeringInfoListNew = getNewEngineerData(ret);

                consumptionEngrListAdapter = new ConsumptionEngrListAdapter(getApplication().getApplicationContext(), ebillEngineeringInfoListNew);
                consumelist_view.setAdapter(consumptionEngrListAdapter);
                consumelist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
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

            Log.d("TAG", "afterTextChanged--------------->");
        }
    };
    /**
     * Search watcher for the disposal field picker. It works like selectConsumptionSiteText, but a
     * click on a filtered row stores field id and name on the bill.
     */
    private TextWatcher selectConsumptionFieldText = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (dialog_hint_text.getText() != null) {
                String ret = dialog_hint_text.getText().toString();

                ebillDisposalFieldListNew = getNewData(ret);
                consumptionListAdapter = new ConsumptionListAdapter(getApplication().getApplicationContext(), ebillDisposalFieldListNew);
                consumelist_view.setAdapter(consumptionListAdapter);
                consumelist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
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

            Log.d("TAG", "afterTextChanged--------------->");
        }
    };
    /**
     * Case-sensitive substring filter over ebillEngineeringInfoList by engineering name. An empty
     * search text matches every entry, because String.contains("") is true. Matches are new
     * objects carrying only the name. Example: entries "East Road" and "North Bridge" with the
     * search "Road" give one copy of the first.
     */
    private List<EbillEngineeringInfo> getNewEngineerData(String searchParam){

        if (ebillEngineeringInfoListNew != null) {
            ebillEngineeringInfoListNew.clear();
        } else {
            ebillEngineeringInfoListNew = new ArrayList<EbillEngineeringInfo>();
        }

        for (int i=0; i<ebillEngineeringInfoList.size();i++) {

            EbillEngineeringInfo ebillEngineeringInfo =ebillEngineeringInfoList.get(i);
            if(ebillEngineeringInfo.getEgnrName().contains(searchParam)){
                EbillEngineeringInfo engineeringInfo=new EbillEngineeringInfo();
                engineeringInfo.setEgnrName(ebillEngineeringInfo.getEgnrName());
                ebillEngineeringInfoListNew.add(engineeringInfo);
            }
        }

        return ebillEngineeringInfoListNew;
    }
    /**
     * Same filter over ebillDisposalFieldList by field name. The copies carry the field name and
     * field id, the two values the picker writes to the bill.
     */
    private List<EbillDisposalField> getNewData(String searchParam)  {

        if (ebillDisposalFieldListNew != null) {
            ebillDisposalFieldListNew.clear();
        } else {

            ebillDisposalFieldListNew = new ArrayList<EbillDisposalField>();
        }

        for (int i=0; i<ebillDisposalFieldList.size();i++) {

            EbillDisposalField ebillDisposalField =ebillDisposalFieldList.get(i);
            if(ebillDisposalField.getFieldName().contains(searchParam)){

                EbillDisposalField disposalField=new EbillDisposalField();
                disposalField.setFieldName(ebillDisposalField.getFieldName());
                disposalField.setFieldId(ebillDisposalField.getFieldId());
                ebillDisposalFieldListNew.add(disposalField);
            }
        }

        return ebillDisposalFieldListNew;
    }

    /**
     * Single click dispatcher for every wired view. The waste-type cases share one rule: on F01
     * with uploadedType "2" the selection may always change; otherwise it changes only while
     * isNotEmpty reports the bill's status as empty.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.field_dischargeEngineering_name:
                // The arrow flag doubles as the enable switch, so the picker opens only after
                // xnDetailsPassiveAbsorptionView has found an engineering list.
                if(mNavupBoolEngineer){
                    showSelectDischargeEngineeringDialog(); //排放工程
                }
                break;
            case R.id.field_declare_consume:
                showSelectConsumptionFieldDialog(); //消纳场名称
                break;
            case R.id.field_photosignelectronic_details_back:
                nButtonType=-1;
                onClickDetailsBackBtn(v);
                break;
            case R.id.field_upd_carno: //修改车辆信息
                UpdCarNodialogShow(photosign_electronic_details_carno.getText().toString());
                break;
            case R.id.field_photosign_details_cancel: //修改 取消
                // The button is disabled for the synchronous part of the handling and enabled
                // again at the end of this case.
                photosign_details_cancel.setEnabled(false);
                nButtonType=0;
                if(messageInfo.getDumprruckOrShip().equals("F01")) {
                    if ("1".equals(messageInfo.getUploadedType())) { //待上传点击 取消, 变成待完结状态
                        onClickReUploadBtn();
                    }else{ //修改 取消


                        // checkInput returns an empty string when load amount, waste type, planned
                        // field and, on detailsType "0", a photo are all present. Otherwise it
                        // returns the first failing message.
                        String result = checkInput();

                        // detailsType "0" opens the cancel reason dialog, and an existing bill in
                        // status 1 opens the modify confirmation. Other combinations do nothing.
                        if(messageInfo.getDetailsType().equals("0")){
                            if (StringUtils.isEmpty(result)) {
                                onClickDetailsCancelBtn(v);
                            } else {
                                toast(result);
                            }

                        }else if(messageInfo.getDetailsType().equals("1") && messageInfo.getDetailsStatus()==1){
                            if (StringUtils.isEmpty(result)) {
                                onClickPFDetailsUpdateBtn();
                            } else {
                                toast(result);
                            }
                        }
                    }

                }else{
                    if ("1".equals(messageInfo.getUploadedType())) { //待上传点击 取消, 变成待完结状态

                        // Either a remote image record or a local photo path must exist; with
                        // neither, the method returns early.
                        if(ebillVehicleImageList.size()<1 && imgUrlList.size()<1 ){
                            toast("车牌图片未生成，请等待或重新拍照...");
                            return;
                        }

                        // This path records only an operation node of type 7 and returns home; it
                        // sends no bill request.
                        EbillOprateNodeNew ebillOprateNodeNew = EbillOprateNodeNewService
                                .addEbillOprateNodeNew(ebillElectronicBillNew.getEbillId(),ebillElectronicBillNew.getVehicleNo(),7,0,"综合利用厂消纳端待上传取消",messageInfo);
                        addOprateNodeNew(ebillOprateNodeNew);
                        toast("操作成功");
                        goHomeActivity("1");

                    }else{ //修改 取消
                        // An existing status 3 bill opens the weight modify confirmation; every
                        // other case opens the cancel reason dialog with reasonArrayXn.
                        if(messageInfo.getDetailsType().equals("1") && messageInfo.getDetailsStatus()==3){
                            onClickXNDetailsUpdateBtn();
                        }else{
                            onClickXNDetailsCancelBtn(v);
                        }
                    }
                }

                photosign_details_cancel.setEnabled(true);
                break;
            case R.id.field_photosign_details_upload: //查看轨迹 上传
                photosign_details_upload.setEnabled(false);
                nButtonType=3;
                // On a new bill the right button uploads. On an existing bill it opens the track,
                // except on a pending upload, where the button is labelled as cancel and just
                // closes the screen.
                if("0".equals(messageInfo.getDetailsType())){
                    onClickDetailsUploadBtn(v);
                }else{
                    if(!"1".equals(messageInfo.getUploadedType())){
                        onClickTrackViewBtn(v);
                    }else{
                        onClickDetailsBackBtn(v);
                    }
                }
                photosign_details_upload.setEnabled(true);
                break;
            case R.id.field_engineering_residue_btn: //余泥渣土
                if(messageInfo.getDumprruckOrShip().equals("F01")){
                    if("2".equals(messageInfo.getUploadedType())){
                        onClickEngineeringresidueBtn(v);
                    }else{ //非进场状态
                        // The condition is negated, so the selection runs only when isNotEmpty
                        // reports the status as empty.
                        if(!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){ //非进场状态能编辑一次
                            onClickEngineeringresidueBtn(v);
                        }
                    }
                }else{
                    if(!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){ //非进场状态能编辑一次
                        onClickEngineeringresidueBtn(v);
                    }
                }
                break;
            case R.id.field_engineering_mud_btn: //工程泥浆
                if(messageInfo.getDumprruckOrShip().equals("F01")){
                    if("2".equals(messageInfo.getUploadedType())){
                        onClickEngineeringmudBtn(v);
                    }else{ //非进场状态
                        if(!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){ //非进场状态能编辑一次
                            onClickEngineeringmudBtn(v);
                        }
                    }
                }else{
                    if(!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){ //非进场状态能编辑一次
                        onClickEngineeringmudBtn(v);
                    }
                }


                break;
            case R.id.field_construction_waste_btn: //建筑废弃物
                if(messageInfo.getDumprruckOrShip().equals("F01")){
                    if("2".equals(messageInfo.getUploadedType())){
                        onClickConstructionwasteBtn(v);
                    }else{ //非进场状态
                        if(!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){ //非进场状态能编辑一次
                            onClickConstructionwasteBtn(v);
                        }
                    }
                }else{
                    if(!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){ //非进场状态能编辑一次
                        onClickConstructionwasteBtn(v);
                    }
                }


                break;
            case R.id.field_demolition_waste_btn: // 拆除废弃物
                if(messageInfo.getDumprruckOrShip().equals("F01")){
                    if("2".equals(messageInfo.getUploadedType())){
                        onClickDemolitionwasteBtn(v);
                    }else{ //非进场状态
                        if(!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){ //非进场状态能编辑一次
                            onClickDemolitionwasteBtn(v);
                        }
                    }
                }else{
                    if(!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){ //非进场状态能编辑一次
                        onClickDemolitionwasteBtn(v);
                    }
                }

                break;
            case R.id.field_decoration_waste_btn: //装修废弃物
                if(messageInfo.getDumprruckOrShip().equals("F01")){
                    if("2".equals(messageInfo.getUploadedType())){
                        onClickDecorationwasteBtn(v);
                    }else{ //非进场状态
                        if(!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){ //非进场状态能编辑一次
                            onClickDecorationwasteBtn(v);
                        }
                    }
                }else{
                    if(!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){ //非进场状态能编辑一次
                        onClickDecorationwasteBtn(v);
                    }
                }
                break;
            case R.id.field_engineering_residue_btn2: //余泥渣土(被动吸纳)
                if(messageInfo.getDumprruckOrShip().equals("F01")){
                    if("2".equals(messageInfo.getUploadedType())){
                        onClickEngineeringresidueBtn2(v);
                    }else{ //非进场状态
                        if(!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){ //非进场状态能编辑一次
                            onClickEngineeringresidueBtn2(v);
                        }
                    }
                }else{
                    if(!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){ //非进场状态能编辑一次
                        onClickEngineeringresidueBtn2(v);
                    }
                }
                break;
            case R.id.field_engineering_mud_btn2: //工程泥浆（泥砂）(被动吸纳)
                if(messageInfo.getDumprruckOrShip().equals("F01")){
                    if("2".equals(messageInfo.getUploadedType())){
                        onClickEngineeringmudBtn2(v);
                    }else{ //非进场状态
                        if(!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){ //非进场状态能编辑一次
                            onClickEngineeringmudBtn2(v);
                        }
                    }
                }else{
                    if(!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){ //非进场状态能编辑一次
                        onClickEngineeringmudBtn2(v);
                    }
                }
                break;

            default:
                break;

        }

    }
    /**
     * Plate edit popup. An 8-character plate switches the input to its extra last slot and ticks
     * the new-energy box; other lengths hide that slot. Confirm sends nothing unless the edited
     * plate differs from the label.
     */
    public void UpdCarNodialogShow(String carNo){

        View view = LayoutInflater.from(this).inflate(R.layout.upd_carno_dialog, null);
        updCarNodialogPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int heightPixels = dm.heightPixels;
        final LicensePlateView upd_carno_dialog_no = (LicensePlateView)view.findViewById(R.id.upd_carno_dialog_no);
        final CheckBox carno_new_energy = (CheckBox)view.findViewById(R.id.upd_carno_new_energy);
        final RelativeLayout relativeLayout =(RelativeLayout)view.findViewById(R.id.upd_carno_dialog);

        upd_carno_dialog_no.setInputListener(new LicensePlateView.InputListener() {
            @Override
            public void deleteContent() {

            }

            @Override
            public void inputComplete(String carnNo) {

            }
        });
        upd_carno_dialog_no.setKeyboardContainerLayout(relativeLayout);
        // Ticking or unticking the new-energy box shows or hides the extra last slot of the plate
        // input.
        carno_new_energy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()){
                    case R.id.upd_carno_new_energy:
                        if (isChecked) {
                            upd_carno_dialog_no.showLastView();
                        } else {
                            upd_carno_dialog_no.hideLastView();
                        }
                        break;

                }
            }
        });
        // Example: a 7-character plate hides the last slot and unticks the box, while an
        // 8-character plate shows the slot and ticks the box.
        if(carNo.length()==8){
            upd_carno_dialog_no.showLastView();
            carno_new_energy.setChecked(true);
        }else{
            upd_carno_dialog_no.hideLastView();
            carno_new_energy.setChecked(false);
        }


        upd_carno_dialog_no.clearEditText();
        upd_carno_dialog_no.setEditContent(carNo);

        Button lin_CancelUpdate = (Button)view.findViewById(R.id.upd_carno_dialog_cancel);
        Button lin_ConfirmUpdate = (Button)view.findViewById(R.id.upd_carno_dialog_confirm);

        lin_ConfirmUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 车牌号有修改，才提交数据
                String carNoStr = upd_carno_dialog_no.getEditContent();
                // When the plate has changed, the label and messageInfo take the new value, and
                // the side data is requested again for it. initTypeModity 1 tells
                // initDumpDataResult to keep the user's current waste choice instead of the stored
                // one.
                if (!carNoStr.equals(photosign_electronic_details_carno.getText().toString())) {
                    photosign_electronic_details_carno.setText(carNoStr);
                    messageInfo.setCarNo(carNoStr);
                    DumpDataRequest dumpDataRequest=new DumpDataRequest();
                    dumpDataRequest.setFieldNo(messageInfo.getFieldNo());
                    dumpDataRequest.setFieldId(messageInfo.getFieldId());
                    dumpDataRequest.setVehicleNo(carNoStr);
                    String param=gson.toJson(dumpDataRequest);

                    initTypeModity=1; //修改车牌号

                    showLoading();
                    EbillFieldThread ebillFieldThread = new EbillFieldThread(handler,getApplicationContext(),param,messageInfo.getDumprruckOrShip());
                    new Thread(ebillFieldThread.getInitInfoField).start();

                }
                updCarNodialogPop.dismiss();
            }
        });
        lin_CancelUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updCarNodialogPop.dismiss();
            }

        });

        // 设置动画
        updCarNodialogPop.setAnimationStyle(R.style.popWindow_animation);
        updCarNodialogPop = dialogUtil.initPop(PhotoSignFieldElectronicDetailsActivity.this, updCarNodialogPop);
        updCarNodialogPop.showAtLocation(view, Gravity.CENTER, 0, 0);

    }

    //查看轨迹
    private void onClickTrackViewBtn(View v){
        // Opens TrackViewActivity for the bill's vehicle between out time and disposal time. A
        // missing out time falls back to 24 hours ago and a missing disposal time to now, and the
        // span must be under 7 days (604,800,000 ms). Example: out at 08:00 and disposal 50 hours
        // later gives 180,000,000 ms, so the track opens; a span of 8 days shows a toast instead.
        Intent intent = new Intent(getApplicationContext(), TrackViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("data_type", "1");
        bundle.putString("car_no", ebillElectronicBillNew.getVehicleNo());

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);

        Date outTime = ebillElectronicBillNew.getOutTime() != null ? ebillElectronicBillNew.getOutTime() : calendar.getTime();
        Date disposalTime = ebillElectronicBillNew.getDisposalTime() != null ? ebillElectronicBillNew.getDisposalTime() : new Date();

        if(disposalTime.getTime()- outTime.getTime() < 7 * 24 * 60 * 60 * 1000L){
            bundle.putString("start_time", format.format(outTime));
            bundle.putString("end_time", format.format(disposalTime));
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            //最多只能查询近一周的轨迹。
            toast("时间跨度超过7天，轨迹数据无效。");
        }

    }

    /**
     * Uploads a locally pending F01 bill. It requires at least one image, copies the screen values
     * onto the bill with cancelUploadFlag 1, starts the insert thread, records an operation node,
     * and opens HomeActivity at once without waiting for the insert reply.
     */
    private void onClickReUploadBtn() {

        cancelUploadFlag = 1; //取消上传 ，变成待完结状态

        if(ebillVehicleImageList.size()<1 && imgUrlList.size()<1){
            toast("至少需要一张照片！");
            return;
        }else{
            setSbillElectronicBillNewField(ebillElectronicBillNew);
            showLoading();
            // The handler's FIELD_INSERT_SUCCESS and FIELD_INSERT_FAIL cases deal with the insert
            // result. The handler keeps running because goHomeActivity starts HomeActivity without
            // finishing this activity.
            EbillFieldThread ebillFieldThread = new EbillFieldThread(handler,this.getApplicationContext(),ebillElectronicBillNew,ebillVehicleImageList);
            new Thread(ebillFieldThread.InsertBillNewField).start();

            EbillOprateNodeNew ebillOprateNodeNew=null;
            // The node type is 4 for a bill in status 2 and 2 otherwise;
            // setSbillElectronicBillNewField above has just written the status from
            // cancelUploadFlag.
            if(ebillElectronicBillNew.getStatus()==2){ //取消状态 到消纳端 取消状态
                ebillOprateNodeNew = EbillOprateNodeNewService
                        .addEbillOprateNodeNew(ebillElectronicBillNew.getEbillId(),ebillElectronicBillNew.getVehicleNo(),4,0,ebillElectronicBillNew.getRemark(),messageInfo);
            }else{
                ebillOprateNodeNew = EbillOprateNodeNewService
                        .addEbillOprateNodeNew(ebillElectronicBillNew.getEbillId(),ebillElectronicBillNew.getVehicleNo(),2,0,ebillElectronicBillNew.getRemark(),messageInfo);
            }
            addOprateNodeNew(ebillOprateNodeNew);
            toast("操作成功");
            goHomeActivity("1");
        }

    }

    //排放端 修改
    private void onClickPFDetailsUpdateBtn(){
        // Asks for confirmation; dialog type 1 then sends the modified F01 bill through
        // ModifyBillNewField.
        dialogShow(this, "确认对联单" + ebillElectronicBillNew.getEbillId() + "进行修改？", 1);

    }

    //消纳端修改
    private void onClickXNDetailsUpdateBtn(){
        // Asks for confirmation; dialog type 3 then sends only the three weights through
        // modifyXnBillNewField.
        dialogShow(this, "确认对联单" + ebillElectronicBillNew.getEbillId() + "进行修改？",3);

    }


    /**
     * Cancel reason popup for F01. Confirm requires a selected reason. "其他原因" also requires text
     * and is stored as that prefix followed by the text, so "其他原因" plus "rain" gives "其他原因rain".
     * The reason goes into the bill's remark and the operation node. cancelUploadFlag 2 makes the
     * setter write status 2, and the bill is sent by the insert thread before HomeActivity opens.
     */
    private void onClickDetailsCancelBtn(View v){
        final View view = LayoutInflater.from(this).inflate(R.layout.photo_sign_cancel_dialog, null);
        /*pop窗口*/
        DetailsCancelPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        cancelreasonlist_view = (ListView) view.findViewById(R.id.cancelreasonlist_view);
        cancelReasonListAdapter = new CancelReasonListAdapter(getApplication().getApplicationContext(), reasonArray);
        cancelreasonlist_view.setAdapter(cancelReasonListAdapter);

        TextView cancelreason_dialog_back = (TextView) view.findViewById(R.id.cancelreason_dialog_back);
        cancelreason_dialog_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailsCancelPop.dismiss();
            }
        });

        TextView cancelreason_dialog_confirm = (TextView) view.findViewById(R.id.cancelreason_dialog_confirm);
        final EditText cancelreason_other_edit = (EditText)view.findViewById(R.id.cancelreason_other_edit);
        cancelreason_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //修改 取消功能

                // getClearSelection returns -1 until a row is tapped; the row listener below
                // stores the tapped index.
                if (cancelReasonListAdapter.getClearSelection() == -1) {
                   toast("请选择取消原因！");
                } else {
                    String cancelReasonListItem = "";
                    if (reasonArray[cancelReasonListAdapter.getClearSelection()].equals("其他原因")){
                        if(cancelreason_other_edit.getText().toString().isEmpty()){
                            toast("请输入其他原因！");
                            return;
                        }else{
                            cancelReasonListItem = "其他原因"+cancelreason_other_edit.getText().toString();
                        }
                    }else{
                        cancelReasonListItem = reasonArray[cancelReasonListAdapter.getClearSelection()];
                    }
                    cancelUploadFlag = 2; //取消功能
                    showLoading();
                    //取消原因放备注字段
                    ebillElectronicBillNew.setRemark(cancelReasonListItem);
                    // The remark is already set when the insert thread later serialises the bill,
                    // so the reason travels with it.
                    setSbillElectronicBillNewField(ebillElectronicBillNew);
                    EbillFieldThread ebillFieldThread = new EbillFieldThread(handler,getApplicationContext(),ebillElectronicBillNew,ebillVehicleImageList);
                    new Thread(ebillFieldThread.InsertBillNewField).start();
                    // Operation node type 3 carries the same reason text.
                    EbillOprateNodeNew ebillOprateNodeNew = EbillOprateNodeNewService
                            .addEbillOprateNodeNew(ebillElectronicBillNew.getEbillId(),ebillElectronicBillNew.getVehicleNo(),3,0,cancelReasonListItem,messageInfo);
                    addOprateNodeNew(ebillOprateNodeNew);
                    DetailsCancelPop.dismiss();
                    toast("操作成功");
                    goHomeActivity("1");
                }
            }
        });



        cancelreasonlist_view.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                System.out.println("i=======" + i);
                cancelReasonListAdapter.clearSelection(i);
                cancelReasonListAdapter.notifyDataSetChanged();

            }
        });
        // 设置动画
        DetailsCancelPop.setAnimationStyle(R.style.popWindow_animation);
        DetailsCancelPop = dialogUtil.initPop(PhotoSignFieldElectronicDetailsActivity.this, DetailsCancelPop);
        DetailsCancelPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Cancel reason popup for the non-F01 side. Validation matches the F01 dialog, but confirm
     * only writes the reason to the bill's remark and records an operation node of type 8; it
     * sends no bill request from here.
     */
    private void onClickXNDetailsCancelBtn(View v){
        final View view = LayoutInflater.from(this).inflate(R.layout.photo_sign_cancel_dialog, null);
        /*pop窗口*/
        DetailsCancelPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        cancelreasonlist_view = (ListView) view.findViewById(R.id.cancelreasonlist_view);
        cancelReasonListAdapter = new CancelReasonListAdapter(getApplication().getApplicationContext(), reasonArrayXn);
        cancelreasonlist_view.setAdapter(cancelReasonListAdapter);

        TextView cancelreason_dialog_back = (TextView) view.findViewById(R.id.cancelreason_dialog_back);
        final EditText cancelreason_other_edit = (EditText)view.findViewById(R.id.cancelreason_other_edit);
        cancelreason_dialog_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailsCancelPop.dismiss();
            }
        });

        TextView cancelreason_dialog_confirm = (TextView) view.findViewById(R.id.cancelreason_dialog_confirm);
        cancelreason_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //消纳端取消
                // The flag is set before validation, so it becomes 2 even when the confirm is
                // rejected.
                cancelUploadFlag = 2; //取消功能

                if (cancelReasonListAdapter.getClearSelection() == -1) {
                    toast("请选择取消原因！");
                } else {
                    String cancelReasonListItem = "";
                    if (reasonArrayXn[cancelReasonListAdapter.getClearSelection()].equals("其他原因")){
                        if(cancelreason_other_edit.getText().toString().isEmpty()){
                            toast("请输入其他原因！");
                            return;
                        }else{
                            cancelReasonListItem = "其他原因"+cancelreason_other_edit.getText().toString();
                        }
                    }else{
                        cancelReasonListItem = reasonArrayXn[cancelReasonListAdapter.getClearSelection()];
                    }
                    ebillElectronicBillNew.setRemark(cancelReasonListItem);
                    EbillOprateNodeNew ebillOprateNodeNew = EbillOprateNodeNewService
                            .addEbillOprateNodeNew(ebillElectronicBillNew.getEbillId(),ebillElectronicBillNew.getVehicleNo(),8,0,cancelReasonListItem,messageInfo);
                    addOprateNodeNew(ebillOprateNodeNew);
                    DetailsCancelPop.dismiss();
                    toast("操作成功");
                    goHomeActivity("1");
                }
            }
        });



        cancelreasonlist_view.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                System.out.println("i=======" + i);
                cancelReasonListAdapter.clearSelection(i);
                cancelReasonListAdapter.notifyDataSetChanged();

            }
        });
        // 设置动画
        DetailsCancelPop.setAnimationStyle(R.style.popWindow_animation);
        DetailsCancelPop = dialogUtil.initPop(PhotoSignFieldElectronicDetailsActivity.this, DetailsCancelPop);
        DetailsCancelPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Starts the server check that comes before creating a bill. F01 must pass checkInput and
     * sends userOperType "3"; the other side needs at least one image and sends "4". The request
     * carries only the plate and that type. FIELD_CHECK_SUCCESS or FIELD_CHECK_FAIL then builds
     * and sends the actual bill.
     */
    private void onClickDetailsUploadBtn(View v) {


        if(messageInfo.getDumprruckOrShip().equals("F01")){
            String result = checkInput();
            if (!StringUtils.isEmpty(result)) {
                toast(result);
            } else {


                EbillElectronicBillNew ebillElectronicBill = new EbillElectronicBillNew();
                ebillElectronicBill.setVehicleNo(messageInfo.getCarNo());
                ebillElectronicBill.setUserOperType("3");
                showLoading();
                String param=gson.toJson(ebillElectronicBill);
                EbillFieldThread ebillFieldThread = new EbillFieldThread(handler,getApplicationContext(),param,messageInfo.getDumprruckOrShip());
                new Thread(ebillFieldThread.CheckBillNewField).start();

            }
        }else{
            if(ebillVehicleImageList.size()<1 && imgUrlList.size()<1 ){
                toast("至少需要一张照片！");
                return;
            }else{

                EbillElectronicBillNew ebillElectronicBill = new EbillElectronicBillNew();
                ebillElectronicBill.setVehicleNo(messageInfo.getCarNo());
                ebillElectronicBill.setUserOperType("4");
                showLoading();
                String param=gson.toJson(ebillElectronicBill);
                EbillFieldThread ebillFieldThread = new EbillFieldThread(handler,getApplicationContext(),param,messageInfo.getDumprruckOrShip());
                new Thread(ebillFieldThread.CheckBillNewField).start();

            }
        }

    }

    /**
     * Closes this screen without sending anything.
     */
    private void onClickDetailsBackBtn(View v){
        finish();
    }

    /**
     * Greys out whichever passive button does not match the given code. Code 1 keeps the residue
     * button, code 5 keeps the mud button, and any other code greys both. The selected button's
     * colour is left to DumpType2Show.
     */
    private void HideDumptype2(Integer DumpType){

        if(!DumpType.equals(1)){
            engineering_residue_btn2.setBackgroundResource(R.drawable.electroniclist_btn);
            engineering_residue_btn2.setTextColor(ContextCompat.getColor(this , R.color.electroniclist_btn_999999));
        }

        if(!DumpType.equals(5)){
            engineering_mud_btn2.setBackgroundResource(R.drawable.electroniclist_btn);
            engineering_mud_btn2.setTextColor(ContextCompat.getColor(this , R.color.electroniclist_btn_999999));
        }

    }

    /**
     * Same for the five type buttons, with codes 1 to 5 for residue, mud, construction, demolition
     * and decoration.
     */
    private void HideDumptype(Integer DumpType){

        if(!DumpType.equals(1)){
            engineering_residue_btn.setBackgroundResource(R.drawable.electroniclist_btn);
            engineering_residue_btn.setTextColor(ContextCompat.getColor(this , R.color.electroniclist_btn_999999));
        }

        if(!DumpType.equals(2)){
            engineering_mud_btn.setBackgroundResource(R.drawable.electroniclist_btn);
            engineering_mud_btn.setTextColor(ContextCompat.getColor(this , R.color.electroniclist_btn_999999));
        }

        if(!DumpType.equals(3)){
            construction_waste_btn.setBackgroundResource(R.drawable.electroniclist_btn);
            construction_waste_btn.setTextColor(ContextCompat.getColor(this , R.color.electroniclist_btn_999999));
        }

        if(!DumpType.equals(4)){
            demolition_waste_btn.setBackgroundResource(R.drawable.electroniclist_btn);
            demolition_waste_btn.setTextColor(ContextCompat.getColor(this , R.color.electroniclist_btn_999999));
        }

        if(!DumpType.equals(5)){
            decoration_waste_btn.setBackgroundResource(R.drawable.electroniclist_btn);
            decoration_waste_btn.setTextColor(ContextCompat.getColor(this , R.color.electroniclist_btn_999999));
        }

    }
    /**
     * Selects passive code 1. A match with dumpInitType shows the checked style and sets status 1.
     * A mismatch shows the red style, sets status 0 and shows a bubble tip that closes itself
     * after one second. The other passive button is greyed afterwards.
     */
    private void onClickEngineeringresidueBtn2(View v){

        dumpType=1;
        if(dumpInitType.equals(dumpType)){
            DumpType2Show(dumpType,1);
            dumpTypeStatus=1;
        }else{
            DumpType2Show(dumpType,0);
            dumpTypeStatus=0;
            setbubbleTipsPop("所选种类与申请废弃物种类不一致", engineering_residue_btn2,"center");
        }

        engineering_mud_btn2.setBackgroundResource(R.drawable.electroniclist_btn);
        engineering_mud_btn2.setTextColor(ContextCompat.getColor(this , R.color.electroniclist_btn_999999));

    }

    /**
     * The passive mud button uses code 5, not 2, so it matches the second preference entry in
     * onCreate and the check for 5 in HideDumptype2.
     */
    private void onClickEngineeringmudBtn2(View v){

        dumpType=5;
        if(dumpInitType.equals(dumpType)){
            DumpType2Show(dumpType,1);
            dumpTypeStatus=1;
        }else{
            DumpType2Show(dumpType,0);
            dumpTypeStatus=0;
            setbubbleTipsPop("所选种类与申请废弃物种类不一致", engineering_mud_btn2,"center");
        }

        engineering_residue_btn2.setBackgroundResource(R.drawable.electroniclist_btn);
        engineering_residue_btn2.setTextColor(ContextCompat.getColor(this , R.color.electroniclist_btn_999999));
    }

    /**
     * The five-type handlers follow one pattern. Each sets dumpType, compares it with dumpInitType
     * to choose the style and dumpTypeStatus, shows a bubble on a mismatch, then greys the other
     * four through HideDumptype. Example: with dumpInitType 2, a tap here gives dumpType 1, status
     * 0 and a red residue button.
     */
    private void onClickEngineeringresidueBtn(View v){
        dumpType=1;
        if(dumpInitType.equals(dumpType)){
            DumpTypeShow(dumpType,1);
            dumpTypeStatus=1;
        }else{
            DumpTypeShow(dumpType,0);
            dumpTypeStatus=0;
            setbubbleTipsPop("所选种类与申请废弃物种类不一致", engineering_residue_btn,"center");
        }
        HideDumptype(dumpType);

    }

    private void onClickEngineeringmudBtn(View v){
        dumpType=2;
        if(dumpInitType.equals(dumpType)){
            DumpTypeShow(dumpType,1);
            dumpTypeStatus=1;
        }else{
            DumpTypeShow(dumpType,0);
            dumpTypeStatus=0;
            setbubbleTipsPop("所选种类与申请废弃物种类不一致", engineering_mud_btn,"center");
        }
        HideDumptype(dumpType);

    }

    private void onClickConstructionwasteBtn(View v){

        dumpType=3;
        if(dumpInitType.equals(dumpType)){
            DumpTypeShow(dumpType,1);
            dumpTypeStatus=1;
        }else{
            DumpTypeShow(dumpType,0);
            dumpTypeStatus=0;
            setbubbleTipsPop("所选种类与申请废弃物种类不一致", construction_waste_btn,"center");
        }
        HideDumptype(dumpType);

    }

    private void onClickDemolitionwasteBtn(View v){
        dumpType=4;
        if(dumpInitType.equals(dumpType)){
            DumpTypeShow(dumpType,1);
            dumpTypeStatus=1;
        }else{
            DumpTypeShow(dumpType,0);
            dumpTypeStatus=0;
            setbubbleTipsPop("所选种类与申请废弃物种类不一致", demolition_waste_btn,"center");
        }
        HideDumptype(dumpType);

    }

    private void onClickDecorationwasteBtn(View v){
        dumpType=5;
        if(dumpInitType.equals(dumpType)){
            DumpTypeShow(dumpType,1);
            dumpTypeStatus=1;
        }else{
            DumpTypeShow(dumpType,0);
            dumpTypeStatus=0;
            setbubbleTipsPop("所选种类与申请废弃物种类不一致", decoration_waste_btn,"center");
        }
        HideDumptype(dumpType);

    }



    /**
     * Adds the image at a local path to the container as dataType "0". On detailsType "0" the path
     * also goes to imgUrlList, the first image added cannot be deleted, and later ones can. On
     * detailsType "1" no image can be deleted. Example: the plate photo arrives first with
     * imageNumber 1 and is locked; a camera photo comes second and is deletable. No file is read
     * here.
     */
    private  void compressImage(String storedPath){
        System.out.println("===compressImage===="+storedPath);

        // An empty path returns before any counter changes, so a missing plate photo does not use
        // up the undeletable first slot.
        if (TextUtils.isEmpty(storedPath)) {
            return;
        }

        imageNumber++;
        compressImage++;
        final ImageItem imgItem = new ImageItem();
        imgItem.storedPath =storedPath;
        imgItem.dataType="0";
        if("0".equals(messageInfo.getDetailsType())){
            imgUrlList.add(storedPath);
            System.out.println("拍照添加图片====="+storedPath);
        }
        compressImage--;

        List<String> data = new ArrayList<>();

        data.add(storedPath);

        if("0".equals(messageInfo.getDetailsType())){ //详情显示第一张图片，第一张图片不能删除

            if(imageNumber==1){
                imgItem.setIsdel(false);
            }else{
                imgItem.setIsdel(true);
            }

        }else{
            imgItem.setIsdel(false);
        }


        layImageContainer.addNewImageItem(imgItem);

    }

    /**
     * Adds remote image bytes to the container as dataType "1"; null or empty arrays are skipped.
     */
    private  void compressImageData(byte [] bShareFile){

        if(bShareFile!=null && bShareFile.length>0){
            final ImageItem imgItem_m = new ImageItem();
            imgItem_m.imgData =bShareFile;
            imgItem_m.dataType="1";
            layImageContainer.addNewImageItem(imgItem_m);

        }

    }

    /**
     * Asks for the camera permission, then starts the camera with a new output Uri kept in the
     * static Constants.uri. onActivityResult reads that Uri back for request 1000. A refusal only
     * shows a long toast.
     */
    @Override
    public void doAddImage() {

        new RxPermissions(this)
                .request(Manifest.permission.CAMERA)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            // 已经获取权限，调用相机拍照
                            Constants.uri = SelectPicturePopupWindowUtils.createImagePathUri(getApplicationContext());
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Constants.uri);
                            startActivityForResult(intent, 1000);

                        } else {
                            // 未获取权限
                            Toast.makeText(getApplicationContext(), "请在应用管理里开启相机服务权限，否则无法使用", Toast.LENGTH_LONG).show();
                        }

                    }
                });

    }

    /**
     * One LoadingDialog is created lazily and reused, so showLoading and clearLoading act on the
     * same instance.
     */
    public void showLoading(){
        if(dialogShow == null){
            dialogShow = new LoadingDialog(this);
        }
        dialogShow.show();
    }
    public void clearLoading(){

        if(dialogShow!=null){
            dialogShow.dismiss();
        }
    }


    /**
     * Full-screen preview of one image. Local items (dataType "0") load the file through Glide
     * only if it exists, and an empty path returns before any dialog is built. Other items decode
     * imgData into a bitmap. The dialog is sized to the display's width and height.
     */
    public void dialogImageShow(Context context, ImageItem imgItem){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.image_dialog,null);
        builder.setCancelable(true);

        final PhotoView image_preview=(PhotoView) view.findViewById(R.id.image_preview);

        if("0".equals(imgItem.dataType)){
            if (TextUtils.isEmpty(imgItem.storedPath)) {
                return;
            }

            File file = new File(imgItem.storedPath);
            if (file.exists()) {

                Glide.with(context).load(file)
                        .crossFade()
                        .into(image_preview);
            }
        }else{
            image_preview.setImageBitmap(BitmapFactory.decodeByteArray(imgItem.imgData, 0, imgItem.imgData.length));
        }

        final Dialog dialog = builder.create();
        dialog.show();
        // The custom layout is installed after show(), so it replaces the content the AlertDialog
        // created. The back button is then looked up in the dialog window.
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);

        ImageView image_dialog_back = (ImageView) dialog.getWindow().findViewById(R.id.image_dialog_back);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Point point = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(point);
        lp.width = (int) (point.x * 1);
        lp.height = (int)(point.y*1);

        dialog.getWindow().setAttributes(lp);

        image_dialog_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
    }

    /**
     * Container callback for a local image. A deleted item removes every imgUrlList entry equal to
     * its path and deletes the file; any other action opens the preview.
     */
    @Override
    public void doEditLocalImage(ImageItem item) {
        System.out.println("22222====="+item.isDeleted);

        if (item != null) {

            layImageContainer.updateEditedImageItem(item);

            if(item.isDeleted){ //删除本地图片

                File removeFile = new File(item.storedPath);
                // An Iterator is used so entries can be removed while walking the list without a
                // ConcurrentModificationException.
                Iterator<String> it = imgUrlList.iterator();
                while (it.hasNext()) {
                    if (removeFile.getPath().equals(it.next())) {
                        it.remove();
                    }
                }

                removeFile.delete();

            }else{
                dialogImageShow(this, item);
            }

        }

    }

    /**
     * Callback for a remote image. Deletion drops the container item, removes the records whose
     * imgName equals the file name of thumbUrl, and deletes that path; other actions refresh the
     * item.
     */
    @Override
    public void doEditRemoteImage(RemoteImageItem item) {
        System.out.println("333333" +item.thumbUrl);

        if (item != null) {

            if(item.isDeleted){
                layImageContainer.removeRemoteImageItem(item);

                File removeFile = new File(item.thumbUrl);
                Iterator<EbillVehicleImage> it=ebillVehicleImageList.iterator();
                while(it.hasNext()) {
                    EbillVehicleImage ebillVehicleImage = it.next();
                    if(removeFile.getName().equals(ebillVehicleImage.getImgName())){
                        it.remove();
                    }
                }
                removeFile.delete();
            }else{
                layImageContainer.updateRemoteImageItem(item);
            }
        }

    }
    /**
     * Handles only the camera request 1000 with RESULT_OK. The captured file's path is resolved
     * from Constants.uri and added like any other local image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        System.out.println("onActivityResult============" +requestCode);

        if (resultCode != RESULT_OK) { //用户未做任何操作
            return;
        }

        if (requestCode == 1000) {

            System.out.println("onActivityResult============" +requestCode);
            String imagePath = CommonUtil.getImagePathFromUri(Constants.uri, this);
            compressImage(imagePath);
        }
    }

    /**
     * Short and long toast helpers tied to this activity.
     */
    private void toast(String msg) {
        Toast.makeText(PhotoSignFieldElectronicDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
    }
    private void LongToast(String msg) {
        Toast.makeText(PhotoSignFieldElectronicDetailsActivity.this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Copies the disposal-side values onto the bill before an update: location, updater, disposal
     * field and time, the three weights as typed strings, and the fence. Only a bill without
     * status also gets vehicleAptitude 0, exceptType "5" and the load amount. The status then
     * becomes 3 and userOperType "2".
     */
    private void setSbillElectronicBillNewFieldXn(EbillElectronicBillNew ebillElectronicBill){

        ebillElectronicBill.setEnterArea(StringUtils.isEmpty(messageInfo.getLongitudeAndLatitude())?"":messageInfo.getLongitudeAndLatitude());
        ebillElectronicBill.setUpdUserId(messageInfo.getUserId());
        ebillElectronicBill.setUpdUserName(messageInfo.getUserName());
        ebillElectronicBill.setUpdTime(new Date());
        ebillElectronicBill.setDisposalField(messageInfo.getFieldId());
        ebillElectronicBill.setDisposalTime(new Date());
        ebillElectronicBill.setInWeight(field_in_weight.getText().toString());
        ebillElectronicBill.setOutWeight(field_out_weight.getText().toString());
        ebillElectronicBill.setNetWeight(field_net_weight.getText().toString());
        ebillElectronicBill.setFieldFence(messageInfo.getSignFence());

        if(!StringUtils.isNotEmpty(ebillElectronicBill.getStatus())) { //非进场状态能编辑一次
            ebillElectronicBill.setVehicleAptitude(0);
            ebillElectronicBill.setExceptType("5");
            // An empty field gives 0f; otherwise the text is parsed, so "11.0" gives 11.0f.
            ebillElectronicBill.setLoadAmount(loading_capacity.getText().toString().isEmpty() ? 0f : Float.parseFloat(loading_capacity.getText().toString()));
        }

        ebillElectronicBill.setStatus(3);
        ebillElectronicBill.setUserOperType("2");

        // Image records are built from the local paths only when none exist yet; existing records,
        // local or remote, are reused.
        if(ebillVehicleImageList.size()<1){
            ebillVehicleImageList = EbillElectronicBillService.compressImg(imgUrlList, ebillElectronicBill.getEbillId(),messageInfo.getUserId(),this.getApplicationContext());
        }


        // The bill gets trimmed copies of the records without image bytes. FIELD_CHECK_FAIL and
        // FIELD_INSERT_FAIL later replace them with the full list before storing the bill locally.
        ebillTmpImageList.clear();
        for(int i=0;i<ebillVehicleImageList.size();i++){
            EbillVehicleImage ebillVehicleImage=new EbillVehicleImage();
            ebillVehicleImage.setRecordId(ebillVehicleImageList.get(i).getRecordId());
            ebillVehicleImage.setImgType(ebillVehicleImageList.get(i).getImgType());
            ebillVehicleImage.setImgName(ebillVehicleImageList.get(i).getImgName());
            ebillVehicleImage.setCreateUserId(ebillVehicleImageList.get(i).getCreateUserId());
            ebillTmpImageList.add(ebillVehicleImage);
        }
        ebillElectronicBill.setEbillVehicleImageList(ebillTmpImageList);


    }
    /**
     * Copies the F01 screen values onto the bill before an insert: plate, load amount, out time
     * and creation data set to now, bill type 5, fence, project and its name, transport mode,
     * waste type and its status. The status is 2 when cancelUploadFlag is 2 and 1 otherwise.
     */
    private void setSbillElectronicBillNewField(EbillElectronicBillNew ebillElectronicBill) {

        //将页面数据赋值给待上传的model对象
        // 车牌号
        ebillElectronicBill.setVehicleNo(messageInfo.getCarNo());

        ebillElectronicBill.setLoadAmount(loading_capacity.getText().toString().isEmpty() ? 0f : Float.parseFloat(loading_capacity.getText().toString()));
        // 出场实际时间
        ebillElectronicBill.setOutTime(new Date());

        ebillElectronicBill.setCreateUserId(messageInfo.getUserId());
        ebillElectronicBill.setCreateUserName(messageInfo.getUserName());
        ebillElectronicBill.setCreateTime(new Date());
        ebillElectronicBill.setIsDelete(0);
        ebillElectronicBill.setEbillType(5d);
        if(cancelUploadFlag==2){ //修改 取消
            ebillElectronicBill.setStatus(2);
        }else{
            ebillElectronicBill.setStatus(1);
        }


        ebillElectronicBill.setSiteFence(messageInfo.getSignFence());
        ebillElectronicBill.setConstructSite(messageInfo.getProjectId());  //项目ID
        // constructSiteName is taken from messageInfo.getEgnrName() here, replacing any value
        // already on the bill.
        ebillElectronicBill.setConstructSiteName(messageInfo.getEgnrName());

        ebillElectronicBill.setTranType(messageInfo.getScanResults());  //运输模式

        ebillElectronicBill.setDumpType(dumpType);

        if(ebillVehicleImageList.size()<1){
            ebillVehicleImageList = EbillElectronicBillService.compressImg(imgUrlList, ebillElectronicBill.getEbillId(),messageInfo.getUserId(),this.getApplicationContext());
        }


        ebillElectronicBill.setDumpTypeStatus(dumpTypeStatus);//0：未按申报种类排放 1：按申报种类排放
        ebillElectronicBill.setSiteAuditStatus(messageInfo.getPrjInfoSiteAuditStatus());
        ebillTmpImageList.clear();
        for(int i=0;i<ebillVehicleImageList.size();i++){
            EbillVehicleImage ebillVehicleImage=new EbillVehicleImage();
            ebillVehicleImage.setRecordId(ebillVehicleImageList.get(i).getRecordId());
            ebillVehicleImage.setImgType(ebillVehicleImageList.get(i).getImgType());
            ebillVehicleImage.setImgName(ebillVehicleImageList.get(i).getImgName());
            ebillVehicleImage.setCreateUserId(ebillVehicleImageList.get(i).getCreateUserId());
            ebillTmpImageList.add(ebillVehicleImage);
        }
        ebillElectronicBill.setEbillVehicleImageList(ebillTmpImageList);

    }


    /**
     * Keeps one local row per bill id: an existing row is deleted before the new JSON and status
     * are inserted. After a successful insert, an AutoUploadVehicleThread is created and started.
     */
    private void insertLocalDB(String param,String status){
        // 放到本地数据库，已存在的同一联单先删除
        List<Signature> lstSignature = signatureDao.getEBillId(ebillElectronicBillNew.getEbillId());
        if(lstSignature!=null && lstSignature.size() > 0){
            signatureDao.deleteSignature(ebillElectronicBillNew.getEbillId());
        }
        boolean boolAddLocal = signatureDao.insertSignature(ebillElectronicBillNew.getEbillId(), param, status);
        if(boolAddLocal){
            // 启动线程自动上传
            AutoUploadVehicleThread autoUploadVehicleThread = new AutoUploadVehicleThread(this.getApplicationContext());
            if (!autoUploadVehicleThread.isAlive()) {
                autoUploadVehicleThread.start();
            }
        }
    }

    private void deleteLocalDB(String ebillId){

        signatureDao.deleteSignature(ebillId);

    }
    /**
     * Fills a new bill on the non-F01 side from the scan result. A bill with no status is treated
     * as passive absorption: dumpInitType becomes 0, so any type tapped later differs from it and
     * is marked red with status 0. A bill with status 1 or 3 also gets its status badge, and then
     * the bill's own values are shown.
     */
    private void InitFieldXnData(DumpDataResult dumpDataResult){
        ebillElectronicBillNew = dumpDataResult.getEbillElectronicBillNew();
        layImageContainer.setTotalImageQuantity(1);
        compressImage(carnoImageURL);
        upd_carno.setVisibility(View.GONE);

        ebillElectronicBillNew.setSignedFieldFence(messageInfo.getFieldId());
        ebillElectronicBillNew.setSignedFieldFenceName(messageInfo.getEgnrName());

        if(!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){ //非进场状态能编辑一次
            engineering_residue_btn.setBackgroundResource(R.drawable.electroniclist_yc_btn);
            engineering_residue_btn.setTextColor(ContextCompat.getColor(this ,R.color.electroniclist_status_FA5151));
            dumpTypeStatus=0;
            dumpType=1;
            dumpInitType=0;
            // DumpTypeShow falls back to code 1 and status 0 when the bill's values are null.
            DumpTypeShow(ebillElectronicBillNew.getDumpType(),ebillElectronicBillNew.getDumpTypeStatus());
            ebillEngineeringInfoList=dumpDataResult.getEngineeringInfoList();
            xnDetailsPassiveAbsorptionView(ebillElectronicBillNew);
            detail_confirm.setText("联单确认");
        }else{

            if(ebillElectronicBillNew.getStatus()==1){//已出场
                detail_confirm.setText("联单确认");
                PlanDeclareConsumeShowHide(true);
                electronic_status.setVisibility(View.VISIBLE);
                electronic_status.setText("已出场");
                electronic_status.setBackgroundResource(R.drawable.electroniclist_ycclist_bg);
                electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext() ,R.color.electroniclist_F29858));

            }else if(ebillElectronicBillNew.getStatus()==3){ //已经处理
                PlanDeclareConsumeShowHide(false);
                electronic_status.setVisibility(View.VISIBLE);
                //电子联单状态 状态-异常
                String abnormalDisplay = this.checkAbnormalDisplay(ebillElectronicBillNew.getExceptType());
                if(abnormalDisplay!=null) {
                    electronic_status.setText("异常");
                    electronic_status.setBackgroundResource(R.drawable.electroniclist_yclist_bg);
                    electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext() ,R.color.electroniclist_status_FA5151));
                    bill_details.setText(abnormalDisplay);
                    bill_details.setTextColor(0xffFA5151);
                    bill_details.setVisibility(View.VISIBLE);
                }else {
                    electronic_status.setText("已完结");
                    electronic_status.setBackgroundResource(R.drawable.electroniclist_ywjlist_bg);
                    electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext() ,R.color.electroniclist_07C160));
                    bill_details.setVisibility(View.GONE);
                }

            }
            xnpfDetailsInitview(ebillElectronicBillNew);
        }
    }


    /**
     * Posts a message to handler; delayedOperation uses it from a background thread.
     */
    private void sendMessage(int what, String obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * Fills the F01 form from a DumpDataResult, both on first entry (initType 0) and after a plate
     * change (initType 1). Status 1 checks the waste choice again against the application's type;
     * other statuses set up a new bill and pick a default type. The planned disposal field is
     * preselected, and plate, transport unit and application data are copied onto the bill.
     */
    private void initDumpDataResult(DumpDataResult dumpDataResult,Integer initType){
        // dumpInitType is parsed from the result's dumpType text just after this line; a
        // non-numeric value throws NumberFormatException.
        ebillDisposalFieldList=dumpDataResult.getEbillDisposalFieldList();

        //电子联单申请表信息-废弃物类型
        dumpInitType = Integer.parseInt(dumpDataResult.getDumpType());

        PlanDeclareConsumeShowHide(true);
        // 车辆审核状态
        if(dumpDataResult.getVechileStatus()== 0){
            // Vehicle status 0 gets the red icon and a warning. Any other value gets the green
            // icon, with the text hidden on F02 and a green confirmation on F01.
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_yc);
            photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            electronic_status_detail.setText("未经排放备案车辆联单");
            electronic_status_detail.setTextColor(0xffFA5151);
            electronic_status_detail.setVisibility(View.VISIBLE);
        }else{

            Drawable drawable = getResources().getDrawable(R.mipmap.icon_zc);
            photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

            if(messageInfo.getDumprruckOrShip().equals("F02")){
                electronic_status_detail.setVisibility(View.INVISIBLE);
            }else{
                electronic_status_detail.setVisibility(View.VISIBLE);
                electronic_status_detail.setText("已排放备案车辆");
                electronic_status_detail.setTextColor(0xff07C160);

            }


        }
        if(messageInfo.getDetailsStatus() == 1){

            // Plate change: the current choice is kept, or code 1 if no choice has been made, and
            // its status is computed again. Example: dumpType 5 against dumpInitType 1 gives
            // status 0, so the passive mud button turns red.
            if(initType.equals(1)){ //修改车牌号
                initTypeModity=0;

                if(!StringUtils.isNotEmpty(dumpType)){
                    dumpType=1;
                }

                if(dumpType.equals(dumpInitType)){

                    dumpTypeStatus=1;
                }else{
                    dumpTypeStatus=0;
                }

                DumpType2Show(dumpType, dumpTypeStatus);
            }else{
                // First entry: the bill's stored type is compared with the application's type and
                // shown on the passive buttons.
                if(dumpInitType.equals(ebillElectronicBillNew.getDumpType())){
                    dumpTypeStatus=1;

                }else{
                    dumpTypeStatus=0;
                }
                DumpType2Show(ebillElectronicBillNew.getDumpType(), dumpTypeStatus);

            }

        }else{

            // New bill: the container's image quantity is set to 1, and the bill object is created
            // with the result's id only if none exists yet.
            layImageContainer.setTotalImageQuantity(1);
            if(ebillElectronicBillNew==null){
                ebillElectronicBillNew=new EbillElectronicBillNew();
                ebillElectronicBillNew.setEbillId(dumpDataResult.getEbillId());
                ebillId.setText(dumpDataResult.getEbillId());
            }


            if(initType.equals(1)){ //修改车牌号
                initTypeModity=0;
                DumpTypeShow(dumpType, dumpTypeStatus);
            }else{
                detail_confirm.setText("联单确认");
                dumpTypeStatus=1;

                // 未选择种类时默认取申请的废弃物种类
                if(dumpTypeSign.equals(0)){
                    // Example: with no preferred type (0) and dumpInitType 1, the choice becomes 1
                    // with status 1. With dumpTypeSign 5 and dumpInitType 1, the choice stays 5
                    // and the status drops to 0. The result is written to the bill as well.
                    dumpTypeSign=dumpInitType;
                }else if(!dumpTypeSign.equals(dumpInitType)){
                    dumpTypeStatus=0;
                }
                dumpType=dumpTypeSign;
                DumpType2Show(dumpType, dumpTypeStatus);

                ebillElectronicBillNew.setDumpType(dumpTypeSign);
                ebillElectronicBillNew.setDumpTypeStatus(dumpTypeStatus);


            }

        }

        // Preselects the planned field: the first entry whose name equals the stored preference
        // exactly, or else the first entry. An empty or null list leaves declare_consume and the
        // bill unchanged.
        if(!"1".equals(messageInfo.getDetailsType())){
            boolean flag=false;
            if(ebillDisposalFieldList!=null && ebillDisposalFieldList.size()>0) {
                for (int i = 0; i < ebillDisposalFieldList.size(); i++) {
                    EbillDisposalField ebillDisposalField = ebillDisposalFieldList.get(i);

                    if(ebillDisposalField.getFieldName().equals(gpChildName2)){
                        declare_consume.setText(ebillDisposalField.getFieldName());
                        flag=true;

                        ebillElectronicBillNew.setSignedField(ebillDisposalField.getFieldId());
                        ebillElectronicBillNew.setSignedFieldName(ebillDisposalField.getFieldName());
                        break;
                    }

                }

                if(!flag){
                    EbillDisposalField ebillDisposalField = ebillDisposalFieldList.get(0);
                    declare_consume.setText(ebillDisposalField.getFieldName());

                    ebillElectronicBillNew.setSignedField(ebillDisposalField.getFieldId());
                    ebillElectronicBillNew.setSignedFieldName(ebillDisposalField.getFieldName());
                }

            }
        }
        tranUnit.setText(dumpDataResult.getTranUnit());
        dischargeEngineering_name.setText(messageInfo.getEgnrName());
        // 车牌号（修改）
        photosign_electronic_details_carno.setText(messageInfo.getCarNo());


        // Plate and application data are copied onto the bill here, so every later setter and
        // request sees them.
        ebillElectronicBillNew.setVehicleNo(messageInfo.getCarNo());
        ebillElectronicBillNew.setApplyNo(dumpDataResult.getApplyId());
        ebillElectronicBillNew.setApplyStatus(dumpDataResult.getApplyStatus());
        ebillElectronicBillNew.setTranUnit(dumpDataResult.getTranUnit());
        ebillElectronicBillNew.setTranUnitId(dumpDataResult.getTranUnitId());

        //滚动条初始化页面
        scrollView_details.fullScroll(ScrollView.FOCUS_UP);
    }
    /**
     * Deletes each local image file named by ebillVehicleImageList, skipping files that do not
     * exist. It runs after the server accepts an insert or an update.
     */
    private void deleteLocalImg(){

        for(int k=0;k<ebillVehicleImageList.size();k++){ //删除本地图片
            EbillVehicleImage ebillVehicleImage=ebillVehicleImageList.get(k);
            String  Url = FilePathUtils.getlocalFileUrl(getApplicationContext()) + "/image/"
                    + ebillVehicleImage.getImgName();
            File imgFile = new File(Url);
            if (imgFile.exists()) { //必须存在才需要删除
                imgFile.delete();
            }
        }

    }
    /**
     * Opens HomeActivity with messageInfo carrying the tab to show, which is "1" or "2" in this
     * class. This activity is not finished, so replies that still reach handler are processed.
     */
    private void goHomeActivity(String TabType){
        Intent intent = new Intent(this.getApplicationContext(), HomeActivity.class);
        Bundle bundle = new Bundle();
        messageInfo.setTabType(TabType);
        bundle.putSerializable("messageInfo",messageInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Adds or removes the right arrow on declare_consume. The shared mNavup drawable first gets
     * bounds from its minimum size, because setCompoundDrawables uses the existing bounds. The
     * flag skips calls that would not change anything.
     */
    private void PlanDeclareConsumeShowHide(boolean boolvalue){
        if(boolvalue){
            if(!mNavupBool){
                mNavup.setBounds(0, 0, mNavup.getMinimumWidth(), mNavup.getMinimumHeight());
                declare_consume.setCompoundDrawables(null, null, mNavup, null); //设置drawableRight
                mNavupBool=true;
            }
        }else{
            if(mNavupBool){
                declare_consume.setCompoundDrawables(null, null, null, null); //清除drawableRight
                mNavupBool=false;
            }
        }
    }

    /**
     * Same for dischargeEngineering_name; its flag also gates the engineering picker in onClick.
     */
    private void DischargeEngineeringShowHide(boolean boolvalue){

        if(boolvalue){
            if(!mNavupBoolEngineer){
                mNavup.setBounds(0, 0, mNavup.getMinimumWidth(), mNavup.getMinimumHeight());
                dischargeEngineering_name.setCompoundDrawables(null, null, mNavup, null); //设置drawableRight
                mNavupBoolEngineer=true;
            }
        }else{
            if(mNavupBoolEngineer){
                dischargeEngineering_name.setCompoundDrawables(null, null, null, null); //清除drawableRight
                mNavupBoolEngineer=false;
            }
        }
    }
    /**
     * Styles the passive button for a code. Status 0 gives the red style, and any other status
     * gives the checked style with white text; then the other button is greyed. Null arguments
     * become code 1 and status 0. The parameters shadow the fields of the same names, so the
     * fields are not changed. Example: code 5 with status 1 marks the mud button checked and greys
     * the residue button.
     */
    private void DumpType2Show(Integer dumpType,Integer dumpTypeStatus){

        dumpTypeStatus=StringUtils.isNotEmpty(dumpTypeStatus)?dumpTypeStatus:0;
        dumpType=StringUtils.isNotEmpty(dumpType)?dumpType:1;
        if(dumpType.equals(1)){
            if(dumpTypeStatus.equals(0))
            {
                engineering_residue_btn2.setBackgroundResource(R.drawable.electroniclist_yc_btn);
                engineering_residue_btn2.setTextColor(ContextCompat.getColor(this ,R.color.electroniclist_status_FA5151));
            }else{
                engineering_residue_btn2.setBackgroundResource(R.drawable.electroniclist_btn_check);
                engineering_residue_btn2.setTextColor(ContextCompat.getColor(this ,R.color.white_color));
            }
        }else if(dumpType.equals(5)){
            if(dumpTypeStatus.equals(0))
            {
                engineering_mud_btn2.setBackgroundResource(R.drawable.electroniclist_yc_btn);
                engineering_mud_btn2.setTextColor(ContextCompat.getColor(this ,R.color.electroniclist_status_FA5151));
            }else{
                engineering_mud_btn2.setBackgroundResource(R.drawable.electroniclist_btn_check);
                engineering_mud_btn2.setTextColor(ContextCompat.getColor(this ,R.color.white_color));
            }
        }
        HideDumptype2(dumpType);
    }

    /**
     * Five-button version of DumpType2Show with codes 1 to 5; any other code only greys all five
     * buttons through HideDumptype.
     */
    private void DumpTypeShow(Integer dumpType,Integer dumpTypeStatus){

        dumpTypeStatus=StringUtils.isNotEmpty(dumpTypeStatus)?dumpTypeStatus:0;
        dumpType=StringUtils.isNotEmpty(dumpType)?dumpType:1;
        if(dumpType.equals(1)){
            if(dumpTypeStatus.equals(0))
            {
                engineering_residue_btn.setBackgroundResource(R.drawable.electroniclist_yc_btn);
                engineering_residue_btn.setTextColor(ContextCompat.getColor(this ,R.color.electroniclist_status_FA5151));
            }else{
                engineering_residue_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
                engineering_residue_btn.setTextColor(ContextCompat.getColor(this ,R.color.white_color));
            }
        }else if(dumpType.equals(2)){
            if(dumpTypeStatus.equals(0))
            {
                engineering_mud_btn.setBackgroundResource(R.drawable.electroniclist_yc_btn);
                engineering_mud_btn.setTextColor(ContextCompat.getColor(this ,R.color.electroniclist_status_FA5151));
            }else{
                engineering_mud_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
                engineering_mud_btn.setTextColor(ContextCompat.getColor(this ,R.color.white_color));
            }
        }else if(dumpType.equals(3)){
            if(dumpTypeStatus.equals(0))
            {
                construction_waste_btn.setBackgroundResource(R.drawable.electroniclist_yc_btn);
                construction_waste_btn.setTextColor(ContextCompat.getColor(this ,R.color.electroniclist_status_FA5151));
            }else{
                construction_waste_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
                construction_waste_btn.setTextColor(ContextCompat.getColor(this ,R.color.white_color));
            }
        }else if(dumpType.equals(4)){
            if(dumpTypeStatus.equals(0))
            {
                demolition_waste_btn.setBackgroundResource(R.drawable.electroniclist_yc_btn);
                demolition_waste_btn.setTextColor(ContextCompat.getColor(this ,R.color.electroniclist_status_FA5151));
            }else{
                demolition_waste_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
                demolition_waste_btn.setTextColor(ContextCompat.getColor(this ,R.color.white_color));
            }
        }else if(dumpType.equals(5)){
            if(dumpTypeStatus.equals(0))
            {
                decoration_waste_btn.setBackgroundResource(R.drawable.electroniclist_yc_btn);
                decoration_waste_btn.setTextColor(ContextCompat.getColor(this ,R.color.electroniclist_status_FA5151));
            }else{
                decoration_waste_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
                decoration_waste_btn.setTextColor(ContextCompat.getColor(this ,R.color.white_color));
            }
        }
        HideDumptype(dumpType);
    }

    /**
     * Fills the form from an existing bill: plate, id, weights, engineering name, load amount,
     * planned and actual fields, and transport unit. It also sets the dumpType and dumpTypeStatus
     * fields from the bill, so later modify requests send those values again unless a button
     * changes them. It ends by closing the loading dialog.
     */
    private void xnpfDetailsInitview(EbillElectronicBillNew ebillElectronicBill){
        System.out.println("ebllli=============="+ebillElectronicBill.getEbillId());
        photosign_electronic_details_carno.setText(ebillElectronicBill.getVehicleNo());
        ebillId.setText(ebillElectronicBill.getEbillId());
        field_net_weight.setText(ebillElectronicBill.getNetWeight());
        field_in_weight.setText(ebillElectronicBill.getInWeight());
        field_out_weight.setText(ebillElectronicBill.getOutWeight());

        dischargeEngineering_name.setText(ebillElectronicBill.getConstructSiteName());
        dumpType = ebillElectronicBill.getDumpType();

        dumpTypeStatus = ebillElectronicBill.getDumpTypeStatus();


        // A null load amount shows empty text with no hint.
        loading_capacity.setText(ebillElectronicBill.getLoadAmount()!=null?ebillElectronicBill.getLoadAmount().toString():"");
        if(ebillElectronicBill.getLoadAmount() == null){
            loading_capacity.setHint("");
        }
        declare_consume.setText(ebillElectronicBill.getSignedFieldName());
        actual_consume.setText(ebillElectronicBill.getSignedFieldFenceName());
        if(StringUtils.isEmpty(ebillElectronicBill.getSignedFieldName())){
            declare_consume.setHint("");
        }

        // The "F02" side shows the type as a label; F01 shows the styled buttons.
        if(messageInfo.getDumprruckOrShip().equals("F02")){
            DumpTypeShowSiger();
        }else{
            DumpTypeShow(ebillElectronicBill.getDumpType(), ebillElectronicBill.getDumpTypeStatus());
        }

        // vehicleAptitude 1 shows the approved icon and text; null or any other value shows the
        // unapproved state.
        if(ebillElectronicBill.getVehicleAptitude()!=null && ebillElectronicBill.getVehicleAptitude().equals(1)){
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_zc);
            photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            electronic_status_detail.setVisibility(View.VISIBLE);
            electronic_status_detail.setText("已核准车辆");
            electronic_status_detail.setTextColor(0xff07C160);


        }else{
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_yc);
            photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            electronic_status_detail.setVisibility(View.VISIBLE);
            electronic_status_detail.setText("未经核准车辆联单");
            electronic_status_detail.setTextColor(0xffFA5151);
        }


        tranUnit.setText(ebillElectronicBill.getTranUnit());

        clearLoading();

    }

    /**
     * Prepares a non-F01 bill with no status. Fields are cleared, the vehicle is shown as
     * unapproved, and the abnormal text comes from exceptType. The load amount becomes editable
     * and is preset to "11.0". The engineering picker is enabled only when
     * ebillEngineeringInfoList, assigned just before the call, is non-null.
     */
    private void xnDetailsPassiveAbsorptionView(EbillElectronicBillNew ebillElectronicBill){
        photosign_electronic_details_carno.setText(ebillElectronicBill.getVehicleNo());
        ebillId.setText(ebillElectronicBill.getEbillId());
        dischargeEngineering_name.setText("");

        loading_capacity.setText("");
        declare_consume.setText("");
        actual_consume.setText("");
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_yc);
        photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        electronic_status_detail.setVisibility(View.VISIBLE);
        electronic_status_detail.setText("未经核准车辆联单");//排放车辆处理状态
        electronic_status_detail.setTextColor(0xffFA5151);

        tranUnit.setText(ebillElectronicBill.getTranUnit());
        electronic_status.setVisibility(View.VISIBLE);
        String abnormalDisplay = this.checkAbnormalDisplay(ebillElectronicBill.getExceptType());
        if(abnormalDisplay!=null) {
            electronic_status.setText("异常");
            electronic_status.setBackgroundResource(R.drawable.electroniclist_yclist_bg);
            electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext() ,R.color.electroniclist_status_FA5151));
            bill_details.setText(abnormalDisplay);
            bill_details.setTextColor(0xffFA5151);
            bill_details.setVisibility(View.VISIBLE);

        }else {
            bill_details.setVisibility(View.GONE);
        }

        actual_consume.setText(ebillElectronicBill.getSignedFieldFenceName());
        declare_consume.setHint("");

        // The preset passes through loadingCapacityTextWatcher unchanged, because it has one
        // decimal and is below 14.
        loading_capacity.setText("11.0");
        loading_capacity.setEnabled(true); //已出场可编辑修改
        PlanDeclareConsumeShowHide(false);

        if(ebillEngineeringInfoList==null){
            dischargeEngineering_name.setEnabled(false);

        }else{
            DischargeEngineeringShowHide(true);
            dischargeEngineering_name.setEnabled(true);
        }


    }

    //tooltips_dialog.xml
    public void dialogShow(final Context context, final String showinfo, final int displayType){
        // Confirmation dialog with four modes. Type 0 shows only a close button that opens
        // HomeActivity on tab "1". Type 1 sends the modified F01 bill, type 2 creates the bill
        // despite an unfinished one, and type 3 sends the edited weights. The dialog is not
        // cancelable, so it closes only through its buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.tooltips_dialog,null);
        builder.setCancelable(false);

        TextView dialog_message = (TextView) view.findViewById(R.id.dialog_message_info);
        dialog_message.setText(showinfo);

        final Button dialog_btn_cancel = (Button) view.findViewById(R.id.dialog_cancel);
        final Button dialog_btn_confirm = (Button) view.findViewById(R.id.dialog_confirm);

        if(displayType==0){
            dialog_btn_confirm.setVisibility(View.GONE);
            dialog_btn_cancel.setText("关闭");
        }
        /*启动弹窗*/
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        /*点击确定*/
        dialog_btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm is disabled while the request is prepared, so a second tap cannot start
                // it twice, and it is enabled again at the end.
                dialog_btn_confirm.setEnabled(false);

                if(displayType==1){

                    // The plate comes from the label, which UpdCarNodialogShow keeps in step with
                    // messageInfo.
                    String carNo=photosign_electronic_details_carno.getText().toString();
                    if(StringUtils.isEmpty(carNo)){
                        toast("车牌号不能为空");
                        dialog_btn_confirm.setEnabled(true);
                        return;
                    }

                    ebillElectronicBillNew.setUpdUserId(messageInfo.getUserId());
                    ebillElectronicBillNew.setUpdUserName(messageInfo.getUserName());
                    // checkInput confirmed that loading_capacity was non-empty before this dialog
                    // opened.
                    ebillElectronicBillNew.setLoadAmount(Float.parseFloat(loading_capacity.getText().toString()));
                    ebillElectronicBillNew.setVehicleNo(carNo);
                    ebillElectronicBillNew.setUpdTime(new Date());
                    // A modified bill stays in status 1 and gets modify type "2", which makes the
                    // badge appear the next time the bill is shown.
                    ebillElectronicBillNew.setStatus(1);
                    ebillElectronicBillNew.setModityType("2");
                    ebillElectronicBillNew.setUserOperType("1");
                    ebillElectronicBillNew.setDumpType(dumpType);
                    ebillElectronicBillNew.setDumpTypeStatus(dumpTypeStatus);

                    ebillTmpImageList.clear();
                    for(int i=0;i<ebillVehicleImageList.size();i++){
                        EbillVehicleImage ebillVehicleImage=new EbillVehicleImage();
                        ebillVehicleImage.setRecordId(ebillVehicleImageList.get(i).getRecordId());
                        ebillVehicleImage.setImgType(ebillVehicleImageList.get(i).getImgType());
                        ebillVehicleImage.setImgName(ebillVehicleImageList.get(i).getImgName());
                        ebillVehicleImage.setCreateUserId(ebillVehicleImageList.get(i).getCreateUserId());
                        ebillTmpImageList.add(ebillVehicleImage);
                    }
                    ebillElectronicBillNew.setEbillVehicleImageList(ebillTmpImageList);

                    String param=gson.toJson(ebillElectronicBillNew);
                    showLoading();
                    EbillFieldThread ebillFieldThread = new EbillFieldThread(handler,getApplicationContext(),param,messageInfo.getDumprruckOrShip());
                    new Thread(ebillFieldThread.ModifyBillNewField).start();
                    EbillOprateNodeNew ebillOprateNodeNew = EbillOprateNodeNewService
                            .addEbillOprateNodeNew(ebillElectronicBillNew.getEbillId(),ebillElectronicBillNew.getVehicleNo(),5,0,"车辆排放修改",messageInfo);
                    addOprateNodeNew(ebillOprateNodeNew);


                }else if(displayType==2){ //推送待维护联单
                    // Type 2 follows the same insert path as a clean check: status 1, insert
                    // thread, operation node type 1, then HomeActivity.
                    cancelUploadFlag = 1; //取消上传 ，变成待完结状态

                    setSbillElectronicBillNewField(ebillElectronicBillNew);
                    showLoading();
                    EbillFieldThread ebillFieldThread = new EbillFieldThread(handler,getApplicationContext(),ebillElectronicBillNew,ebillVehicleImageList);
                    new Thread(ebillFieldThread.InsertBillNewField).start();
                    EbillOprateNodeNew ebillOprateNodeNew = EbillOprateNodeNewService
                            .addEbillOprateNodeNew(ebillElectronicBillNew.getEbillId(),ebillElectronicBillNew.getVehicleNo(),1,0,"车辆排放端签认",messageInfo);
                    addOprateNodeNew(ebillOprateNodeNew);
                    dialog.dismiss();
                    toast("操作成功");
                    goHomeActivity("1");

                }else if(displayType==3){

                    // Type 3 needs at least one of the two weights; with both empty, it shows a
                    // toast and returns.
                    String v_in_weight = field_in_weight.getText().toString();
                    String v_out_weight = field_out_weight.getText().toString();
                    if(StringUtils.isEmpty(v_in_weight) && StringUtils.isEmpty(v_out_weight)){
                        toast("称重数据为空，不作修改");
                        return;
                    }

                    String v_net_weight = field_net_weight.getText().toString();
                    // The body is assembled by string concatenation. Example: id E1, in "12.5",
                    // out "3" and net "9.5" give
                    // {"ebillId":"E1","inWeight":"12.5","outWeight":"3","netWeight":"9.5"}.
                    String param="{\"ebillId\":\""+ebillElectronicBillNew.getEbillId()+"\",\"inWeight\":\""+v_in_weight+"\",\"outWeight\":\""+v_out_weight+"\",\"netWeight\":\""+v_net_weight+"\"}";
                    showLoading();
                    EbillFieldThread ebillFieldThread = new EbillFieldThread(handler,getApplicationContext(),param,messageInfo.getDumprruckOrShip());
                    new Thread(ebillFieldThread.modifyXnBillNewField).start();

                    EbillOprateNodeNew ebillOprateNodeNew = EbillOprateNodeNewService
                            .addEbillOprateNodeNew(ebillElectronicBillNew.getEbillId(),ebillElectronicBillNew.getVehicleNo(),1,0,"车辆消纳修改称重",messageInfo);
                    addOprateNodeNew(ebillOprateNodeNew);
                    dialog.dismiss();
                    toast("操作成功");
                }

                dialog_btn_confirm.setEnabled(true);

            }
        });
        /*点击取消*/
        dialog_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Type 0 has no confirm button, so its close button goes home; the other types
                // just dismiss the dialog.
                if(displayType==0){ //只显示关闭按钮

                    Intent intent = new Intent(context, HomeActivity.class);
                    Bundle bundle = new Bundle();
                    messageInfo.setTabType("1");
                    bundle.putSerializable("messageInfo",messageInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }else{
                    dialog.dismiss();
                }

            }
        });
    }

    /**
     * Keeps the in weight a number below 100 with at most three decimals and recomputes the net
     * weight. Each setText inside the watcher fires it again, which is why the normalising
     * branches return right away.
     */
    private TextWatcher InWeightTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d("TAG", "onTextChanged--------------->");

            // A leading zero followed by anything but a dot is cut back to "0", so "05" becomes
            // "0"; "0.5" is kept.
            if ((s.toString()).startsWith("0")
                    && (s.toString()).trim().length() > 1
                    && !(s.toString()).substring(1, 2).equals(".")) {

                field_in_weight.setText(s.subSequence(0, 1));
                field_in_weight.setSelection(1);
                return;
            }
            // A leading dot becomes "0.", with the cursor after it.
            if (s.toString().startsWith(".")) {

                field_in_weight.setText("0.");
                field_in_weight.setSelection(2);
                return;
            }

            // More than three decimals are cut to three: "1.23456" has five digits after the dot
            // and becomes "1.234".
            if(s.toString().contains(".")){
                if((s.length() - 1 - s.toString().indexOf(".")) > 3){
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 1 +3);
                    field_in_weight.setText(s);
                    field_in_weight.setSelection(s.length());
                }
            }
            // Values of 100 or more are replaced by "99", so "150" becomes "99".
            if(s.length() > 0){
                if(Float.parseFloat(s.toString()) < 0){
                    field_in_weight.setText("0");
                }
                if(Float.parseFloat(s.toString()) >= 100){
                    field_in_weight.setText("99");
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.d("TAG", "afterTextChanged--------------->");

            // The net weight is recomputed only when both weights are present. An in weight below
            // the out weight clears the in and net weights and shows a warning. Otherwise net is
            // in minus out, subtracted as BigDecimal from the typed text and converted to float.
            // Example: in "12.5" and out "3.25" give "9.25".
            String v_out_weight = field_out_weight.getText().toString() ;
            String v_in_weight = field_in_weight.getText().toString();
            if(v_out_weight.isEmpty() || v_in_weight.isEmpty()){
                Log.d("TAG", "afterTextChanged---------InWeightTextWatcher------>");
            }else{
                Float scaleVolume = Float.parseFloat(field_out_weight.getText().toString()) ;
                Float loadAmount = Float.parseFloat(field_in_weight.getText().toString()) ;
                if (loadAmount - scaleVolume < 0) {
                    field_in_weight.setText("");
                    field_net_weight.setText("");
                    toast("称量数据填写异常");
                }else{
                    field_net_weight.setText(String.valueOf(new BigDecimal(v_in_weight).subtract(new BigDecimal(v_out_weight)).floatValue()));
                }
            }

        }
    };
    /**
     * Mirror of InWeightTextWatcher for the out weight. It applies the same normalising rules, but
     * an invalid pair clears the out weight instead of the in weight.
     */
    private TextWatcher OutWeightTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d("TAG", "onTextChanged--------------->");

            if ((s.toString()).startsWith("0")
                    && (s.toString()).trim().length() > 1
                    && !(s.toString()).substring(1, 2).equals(".")) {

                field_out_weight.setText(s.subSequence(0, 1));
                field_out_weight.setSelection(1);
                return;
            }
            if (s.toString().startsWith(".")) {

                field_out_weight.setText("0.");
                field_out_weight.setSelection(2);
                return;
            }

            if(s.toString().contains(".")){
                if((s.length() - 1 - s.toString().indexOf(".")) > 3){
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 1 +3);
                    field_out_weight.setText(s);
                    field_out_weight.setSelection(s.length());
                }
            }

            if(s.length() > 0){
                if(Float.parseFloat(s.toString()) < 0){
                    field_out_weight.setText("0");
                }
                if(Float.parseFloat(s.toString()) >= 100){
                    field_out_weight.setText("99");
                }
            }


        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.d("TAG", "afterTextChanged--------------->");

            String v_out_weight = field_out_weight.getText().toString() ;
            String v_in_weight = field_in_weight.getText().toString();
            if(v_out_weight.isEmpty() || v_in_weight.isEmpty()){
                Log.d("TAG", "afterTextChanged---------OutWeightTextWatcher------>");
            }else{
                Float scaleVolume = Float.parseFloat(field_out_weight.getText().toString()) ;
                Float loadAmount = Float.parseFloat(field_in_weight.getText().toString()) ;
                if (loadAmount - scaleVolume < 0) {
                    field_out_weight.setText("");
                    field_net_weight.setText("");
                    toast("称量数据填写异常");
                }else{
                    field_net_weight.setText(String.valueOf(new BigDecimal(v_in_weight).subtract(new BigDecimal(v_out_weight)).floatValue()));
                }
            }

        }
    };

    /**
     * Keeps the load amount below 14 with one decimal. A leading zero and a leading dot are
     * handled as in the weight watchers. A second decimal is cut, so "12.34" becomes "12.3", and
     * 14 or more becomes "13.9", so "15" gives "13.9".
     */
    private TextWatcher loadingCapacityTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d("TAG", "onTextChanged--------------->");

            if ((s.toString()).startsWith("0")
                    && (s.toString()).trim().length() > 1
                    && !(s.toString()).substring(1, 2).equals(".")) {

                loading_capacity.setText(s.subSequence(0, 1));
                loading_capacity.setSelection(1);
                return;
            }
            if (s.toString().startsWith(".")) {

                loading_capacity.setText("0.");
                loading_capacity.setSelection(2);
                return;
            }

            // s is reassigned after a cut, so the range check below runs on the shortened text.
            if(s.toString().contains(".")){
                if((s.length() - 1 - s.toString().indexOf(".")) > 1){
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 1 +1);
                    loading_capacity.setText(s);
                    loading_capacity.setSelection(s.length());
                }
            }
            if(s.length() > 0){
                if(Float.parseFloat(s.toString()) < 0){
                    loading_capacity.setText("0");
                }
                if(Float.parseFloat(s.toString()) >= 14){
                    loading_capacity.setText("13.9");
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.d("TAG", "afterTextChanged--------------->");
        }
    };


    //输入校验
    private String checkInput(){

        // Returns the message of the first failing check, in this order: load amount, waste type,
        // planned field text, then, on detailsType "0", at least one local photo. Returns "" when
        // all checks pass.
        if(StringUtils.isEmpty(loading_capacity.getText().toString())){
            return "请输入装载量！";
        }else{
            System.out.println("==============="+ebillElectronicBillNew.getDumpType());
            if(!StringUtils.isNotEmpty(dumpType)){
                return "请选择废弃物种类！";
            }else if(StringUtils.isEmpty(declare_consume.getText().toString())){
                return "请选择申报消纳场信息！";
            }else if(imgUrlList.size()<1 && "0".equals(messageInfo.getDetailsType())){
                return "至少需要一张照片！";
            }
            else{
                return "";
            }
        }

    }

    /**气泡提示**/
    private void setbubbleTipsPop(String bubbleTips,View pLocview,String direction) {

        // Shows a tip bubble under the anchor view, half the screen wide, on a transparent
        // background, with its arrow at the left or right (25 px margin) or centred. Tapping the
        // bubble closes it, and delayedOperation(1) closes it after one second through handler
        // message 0.
        bubbleTipsPop = new PopupWindow(this.getApplicationContext());
        int width = CommonUtil.getScreenWidth(this);
        CommonUtil.getScreenHeight(this);
        bubbleTipsPop.setWidth(width/2);
        bubbleTipsPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        bubbleTipsPop.setFocusable(true);
        bubbleTipsPop.setTouchable(true);
        bubbleTipsPop.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        bubbleTipsPop.setBackgroundDrawable(dw);

        LayoutInflater inflater = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.bubble_tips, null);
        TextView tv_car_empty = (TextView) contentView.findViewById(R.id.tv_car_empty);
        ImageView iv_triangle = (ImageView)contentView.findViewById(R.id.iv_triangle);

        tv_car_empty.setText(bubbleTips);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)(iv_triangle.getLayoutParams());
        if("left".equals(direction)){
            layoutParams.leftMargin=25;
            layoutParams.gravity=Gravity.LEFT;
        }else if("right".equals(direction)){
            layoutParams.rightMargin=25;
            layoutParams.gravity=Gravity.RIGHT;
        }else{
            layoutParams.gravity=Gravity.CENTER;
        }
        iv_triangle.setLayoutParams(layoutParams);

        LinearLayout pop_layout2 = (LinearLayout) contentView.findViewById(R.id.pop_layout2);

        pop_layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bubbleTipsPop.dismiss();
            }
        });

        bubbleTipsPop.setContentView(contentView);
        bubbleTipsPop.showAsDropDown(pLocview, 0, 0);
        delayedOperation(1);
    }

    /**
     * Sleeps delayTime seconds on a new thread and then posts what 0, so the dismissal itself
     * happens on the handler's thread. Example: 1 waits 1000 ms.
     */
    private void delayedOperation(int delayTime){
        final int time = delayTime;
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(time*1000);// 延时
                    sendMessage(0, "延时操作");//发送延时操作消息
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("PhotoSignFieldElectronicDetailsActivity",e.getStackTrace());
                }
            }
        }.start();
    }

    /**
     * Receives every result posted by the worker threads. It is created with the no-argument
     * constructor while the activity is being built, so it runs on that thread's looper and may
     * touch views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int nType = msg.what;
            String strRt = null;
            switch (nType) {
                // Closes the current bubble. A newer bubble replaces bubbleTipsPop, so an earlier
                // timer closes the newest bubble.
                case 0: //延时关闭气泡提示
                    if(bubbleTipsPop!=null){
                        bubbleTipsPop.dismiss();
                    }
                    break;
                case FIELD_EBILL_FAIL:
                    clearLoading();
                    toast((String)msg.obj);
                    break;
                // Check reply. Success with data.bResult false means the plate already has a bill,
                // and the close-only dialog opens. bResult true with an empty resultMsg creates
                // the bill (F01 insert, node 1) or updates it (other side, node 6) and goes home.
                // A non-empty resultMsg asks F01 for confirmation with dialog type 2 and only
                // shows a toast on the other side.
                case FIELD_CHECK_SUCCESS:
                    clearLoading();
                    try {
                        strRt = (String) msg.obj;
                        JSONObject json = new JSONObject(strRt);

                        if((Boolean)json.get("success")){
                            JSONObject objReturn = json.getJSONObject("data");
                            boolean isResult = (Boolean)objReturn.get("bResult");

                            if(!isResult){
                                String showinfo = messageInfo.getCarNo() + "已生成联单,无需重复拍照";
                                dialogShow(PhotoSignFieldElectronicDetailsActivity.this, showinfo, 0);
                                return;
                            }else{
                                String msgInfo = (String) objReturn.get("resultMsg");
                                if(msgInfo.isEmpty()){

                                    if(messageInfo.getDumprruckOrShip().equals("F01")){
                                        cancelUploadFlag = 1; //取消上传 ，变成待完结状态
                                        //排放端 直接进场
                                        setSbillElectronicBillNewField(ebillElectronicBillNew);
                                        EbillFieldThread ebillFieldThread = new EbillFieldThread(handler,getApplicationContext(),ebillElectronicBillNew,ebillVehicleImageList);
                                        new Thread(ebillFieldThread.InsertBillNewField).start();

                                        try {
                                            // Blocks this thread for 300 ms after starting the
                                            // insert thread, so the operation node request starts
                                            // later than the insert request.
                                            Thread.currentThread().sleep(300);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        EbillOprateNodeNew ebillOprateNodeNew = EbillOprateNodeNewService
                                                .addEbillOprateNodeNew(ebillElectronicBillNew.getEbillId(),ebillElectronicBillNew.getVehicleNo(),1,0,"综合利用厂车辆排放签认",messageInfo);
                                        addOprateNodeNew(ebillOprateNodeNew);
                                    }else{

                                        //消纳端 联单修改
                                        setSbillElectronicBillNewFieldXn(ebillElectronicBillNew);
                                        EbillFieldThread ebillFieldThread = new EbillFieldThread(handler,getApplicationContext(),ebillElectronicBillNew,ebillVehicleImageList);
                                        new Thread(ebillFieldThread.UpdateBillNewField).start(); //联单修改

                                        try {
                                            // Same pause, here 400 ms, before the node request on
                                            // the update path.
                                            Thread.currentThread().sleep(400);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                        EbillOprateNodeNew ebillOprateNodeNew = EbillOprateNodeNewService
                                                .addEbillOprateNodeNew(ebillElectronicBillNew.getEbillId(),ebillElectronicBillNew.getVehicleNo(),6,0,"综合利用厂车辆消纳签认",messageInfo);

                                        addOprateNodeNew(ebillOprateNodeNew);

                                    }

                                    toast("操作成功");
                                    goHomeActivity("1");
                                }else{
                                    if(messageInfo.getDumprruckOrShip().equals("F01")){
                                        String showinfo = messageInfo.getCarNo() + "存在尚未完结的联单，是否确认生成？";
                                        dialogShow(PhotoSignFieldElectronicDetailsActivity.this, showinfo, 2); //推送待维护联单
                                        photosign_details_upload.setEnabled(true);
                                    }else{
                                        toast(msgInfo);
                                    }
                                }
                            }

                        }else{
                            toast((String)json.get("showmsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("PhotoSignFieldElectronicDetailsActivity",e.getStackTrace());
                    }
                    break;
                // If the check request fails, the bill is still built and stored locally with
                // status "5" (F01) or "6" (F02). Home then opens on tab "2".
                case FIELD_CHECK_FAIL:
                    clearLoading();
                    if(messageInfo.getDumprruckOrShip().equals("F01")){
                        //排放端 直接进场
                        setSbillElectronicBillNewField(ebillElectronicBillNew);
                    }else{
                        //消纳端 联单修改
                        setSbillElectronicBillNewFieldXn(ebillElectronicBillNew);
                    }
                    // The full image list replaces the trimmed copies the setter attached, so the
                    // stored JSON keeps every record field for the later upload.
                    ebillElectronicBillNew.setEbillVehicleImageList(ebillVehicleImageList);
                    String param = gson.toJson(ebillElectronicBillNew);
                    insertLocalDB(param, "F01".equals(messageInfo.getDumprruckOrShip()) ? "5" : "6");
                    messageInfo.setElectronicTabType("1");
                    goHomeActivity("2");
                    break;
                // A successful insert removes the local pending row and the local image files. A
                // failure with the exact showMsg "非法参数！请重新登录！" opens the login screen; any
                // other failure shows its showMsg.
                case FIELD_INSERT_SUCCESS: //新增联单信息
                    // A JSON error or a missing key ends in the generic catch, which only logs it.
                    clearLoading();
                    try {
                        strRt = (String) msg.obj;
                        JSONObject json = new JSONObject(strRt);
                        if((Boolean)json.get("success")){

                            deleteLocalDB(ebillElectronicBillNew.getEbillId());
                            deleteLocalImg();

                        }else{
                            if("非法参数！请重新登录！".equals(json.get("showMsg").toString())){
                                LongToast("非法参数！请重新登录");
                                Intent intent = new Intent(PhotoSignFieldElectronicDetailsActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }else{
                                LongToast(json.get("showMsg").toString());
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("PhotoSignFieldElectronicDetailsActivity",e.getStackTrace());
                    }
                    break;
                case FIELD_INSERT_FAIL: //新增联单失败，存入本地待上传
                    // The bill is stored in the local table with status "5", and HomeActivity
                    // opens on tab "2".
                    ebillElectronicBillNew.setEbillVehicleImageList(ebillVehicleImageList);
                    String param1 = gson.toJson(ebillElectronicBillNew);
                    insertLocalDB(param1,"5");
                    messageInfo.setElectronicTabType("1");
                    clearLoading();
                    goHomeActivity("2");
                    break;

                case FIELD_UPDATE_SUCCESS:
                    // Update reply. Success removes the local row and the image files. A failure
                    // opens the login screen for the exact relogin message and otherwise shows the
                    // message.
                    clearLoading();
                    try {
                        strRt = (String) msg.obj;
                        JSONObject json = new JSONObject(strRt);
                        boolean bResult = (Boolean) json.get("success");
                        Log.d("d", "==========消纳端修改联单信息=================" + json);
                        if(bResult){

                            deleteLocalDB(ebillElectronicBillNew.getEbillId());
                            deleteLocalImg();

                        }else{
                            if("非法参数！请重新登录！".equals(json.get("showMsg").toString())){
                                LongToast("非法参数！请重新登录");
                                Intent intent = new Intent(PhotoSignFieldElectronicDetailsActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }else{
                                LongToast(json.get("showMsg").toString());
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("PhotoSignFieldElectronicDetailsActivity",e.getStackTrace());
                    }
                    break;
                case FIELD_UPDATE_FAIL:
                    // msg.obj itself is stored as the pending payload with status "6".
                    String param2 = (String) msg.obj;
                    insertLocalDB(param2,"6");
                    messageInfo.setElectronicTabType("1");
                    clearLoading();
                    goHomeActivity("2");
                    break;

                case FIELD_XN_MODIFY_SUCCESS:
                    // Weight modify reply. Success shows a toast and opens HomeActivity on tab "2"
                    // with electronic tab "2"; the relogin message opens the login screen.
                    clearLoading();
                    try {
                        strRt = (String) msg.obj;
                        JSONObject json = new JSONObject(strRt);
                        boolean bResult = (Boolean) json.get("success");
                        Log.d("d", "==========排放端修改联单信息=================" + json);
                        if(bResult){
                            toast("更新联单重量成功");
                            messageInfo.setElectronicTabType("2");
                            goHomeActivity("2");

                        }else{
                            if("非法参数！请重新登录！".equals(json.get("showMsg").toString())){
                                LongToast("非法参数！请重新登录");
                                Intent intent = new Intent(PhotoSignFieldElectronicDetailsActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }else{
                                toast(json.get("showMsg").toString());
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("PhotoSignFieldElectronicDetailsActivity",e.getStackTrace());
                    }
                    break;

                case FIELD_MODIFY_SUCCESS:
                    // Modify reply for the F01 bill, handled like the weight reply.
                    clearLoading();
                    try {
                        strRt = (String) msg.obj;
                        JSONObject json = new JSONObject(strRt);
                        boolean bResult = (Boolean) json.get("success");
                        Log.d("d", "==========排放端修改联单信息=================" + json);
                        if(bResult){
                            toast("修改成功");
                            messageInfo.setElectronicTabType("2");
                            goHomeActivity("2");

                        }else{
                            if("非法参数！请重新登录！".equals(json.get("showMsg").toString())){
                                LongToast("非法参数！请重新登录");
                                Intent intent = new Intent(PhotoSignFieldElectronicDetailsActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }else{
                                toast(json.get("showMsg").toString());
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("PhotoSignFieldElectronicDetailsActivity",e.getStackTrace());
                    }
                    break;
                case FIELD_XN_MODIFY_FAIL:
                case FIELD_MODIFY_FAIL:
                    // Both modify failures only show msg.obj.
                    clearLoading();
                    toast((String)msg.obj);
                    break;
                case FIELD_GET_INIT_INFO_SUCCESS: //编辑非待办进入页面获取信息成功
                    // Init info reply. The data object is parsed with the shared gson and applied
                    // by initDumpDataResult with initTypeModity, which is 1 after a plate change
                    // and 0 otherwise. A false success flag shows the whole JSON.
                    clearLoading();
                    try {

                        strRt = (String) msg.obj;
                        JSONObject json = new JSONObject(strRt);
                        if((Boolean)json.get("success")){
                            String strReturn =  json.get("data").toString();

                            DumpDataResult dumpDataResult = gson.fromJson(strReturn, DumpDataResult.class);
                            initDumpDataResult(dumpDataResult,initTypeModity);

                        }else{
                            toast(json.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("PhotoSignFieldElectronicDetailsActivity",e.getStackTrace());
                    }
                    break;
                case FIELD_GET_INIT_INFO_FAIL:
                    clearLoading();
                    strRt = (String) msg.obj;
                    toast(strRt);
                    break;

                case 206:
                    // Remote images from ObsServiceThread replace ebillVehicleImageList. The
                    // container becomes visible, and each record's bytes are added as a dataType
                    // "1" item.
                    ebillVehicleImageList = (List<EbillVehicleImage>) msg.obj;
                    layImageContainer.setTotalImageQuantity(1);
                    System.out.println("ebillVehicleImageList============="+ebillVehicleImageList.size());
                    if(ebillVehicleImageList.size()>0){
                        layImageContainer.setVisibility(View.VISIBLE);
                        for(int i=0;i<ebillVehicleImageList.size();i++){
                            EbillVehicleImage ebillVehicleImage=ebillVehicleImageList.get(i);
                            compressImageData(ebillVehicleImage.getImgData());
                        }
                    }
                    break;
                default:
                    // Any other code only closes the loading dialog.
                    clearLoading();
                    break;
            }
        }
    };

    /**
     * 验证异常显示内容
     */
    private String checkAbnormalDisplay(String exceptValues){

        // Maps exceptType to an abnormal text by substring, checking "5", then "6", then "7"; null
        // is treated like "5". Example: "6,7" gives the text for "6", and "1" gives null, which
        // callers show as finished.
        if(exceptValues==null || exceptValues.contains("5")){
            return "无源头联单";
        }else if(exceptValues.contains("6")){
            return "无消纳联单";
        }else if(exceptValues.contains("7")){
            return "未到核准消纳场所联单";
        }

        return null;
    }

    public void addOprateNodeNew(EbillOprateNodeNew ebillOprateNodeNew){
        // Serialises the operation node and sends it from a new OprateNodeThread thread; callers
        // do not wait for it.
        String param = gson.toJson(ebillOprateNodeNew);
        OprateNodeThread oprateNodeThread = new OprateNodeThread(handler,this.getApplicationContext(),param);
        new Thread(oprateNodeThread.addOprateNodeThread).start();

    }

}
