/*
 * Shows one ship waste-transfer bill for either the disposal end (userType SHIP_XN) or the
 * discharge end, and lets the user photograph, edit the load, cancel, re-upload or view the route.
 * onCreate reads a GdMessageInfo from the extras, fills shared BillVo fields, and then initData
 * picks the layout: a new record when detailsType is "0", otherwise an existing bill. A submit
 * runs as a chain through the Handler: images go up (103), then the bill is inserted (2021) or
 * updated (2022), then an operator node is posted (2023) and HomeActivity opens. The CommonThread
 * in netThread is reused along the chain, and nodeRemark picks the node text and the home tab.
 */
package com.torvaren.signatureapp.gd.activity.photoSign;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.gd.activity.HomeActivity;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.gd.adapter.CancelReasonListAdapter;
import com.torvaren.signatureapp.gd.adapter.ConsumptionListAdapter;
import com.torvaren.signatureapp.gd.adapter.ImageEditContainer;
import com.torvaren.signatureapp.gd.constants.GlobalVariable;
import com.torvaren.signatureapp.gd.constants.ParamConstants;
import com.torvaren.signatureapp.gd.constants.Urls;
import com.torvaren.signatureapp.sz.databaseHelper.Signature;
import com.torvaren.signatureapp.gd.databaseHelper.SignatureDao;
import com.torvaren.signatureapp.gd.entity.BillImgVo;
import com.torvaren.signatureapp.gd.entity.BillVo;
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;
import com.torvaren.signatureapp.gd.entity.PlanFiledOrOutEngerVo;
import com.torvaren.signatureapp.gd.log.GdLog;
import com.torvaren.signatureapp.gd.model.ImageItem;
import com.torvaren.signatureapp.gd.model.RemoteImageItem;
import com.torvaren.signatureapp.gd.model.userinfo.EbillOprateNodeNew;
import com.torvaren.signatureapp.gd.service.EbillElectronicBillService;
import com.torvaren.signatureapp.gd.service.EbillOprateNodeNewService;
import com.torvaren.signatureapp.gd.thread.CommonThread;
import com.torvaren.signatureapp.gd.thread.ObsServiceThread;
import com.torvaren.signatureapp.gd.utils.CommonUtil;
import com.torvaren.signatureapp.gd.utils.Constants;
import com.torvaren.signatureapp.gd.utils.DataHolder;
import com.torvaren.signatureapp.gd.utils.FilePathUtils;
import com.torvaren.signatureapp.gd.utils.SelectPicturePopupWindowUtils;
import com.torvaren.signatureapp.gd.utils.StringUtils;
import com.torvaren.signatureapp.gd.utils.dialogUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import rx.functions.Action1;

import uk.co.senab.photoview.PhotoView;

public class PhotoSignShipBillDetailsActivity extends AppCompatActivity implements View.OnClickListener, ImageEditContainer.ImageEditContainerListener {

    private static final String TAG = PhotoSignShipBillDetailsActivity.class.getSimpleName();
    /**
     * Status, unit and bill-number labels; several are bound in initView, so nothing may touch
     * them before onCreate calls it.
     */
    private TextView ship_enclosure_name, operating_unit_address, operating_unit, ship_photosign_electronic_details_carno, ship_ebillId, ship_declare_consume, ship_dischargeEngineering_name, ship_tranUnit, ship_actual_consume, ship_electronic_status, electronic_status_ship_bill_detail, electronic_status_ship_detail;
    private LinearLayout ship_layout_declare_consume, ship_layout_actualabsorptionfield, layout_ship_tranUnit;
    private EditText ship_loading_capacity;
    private ImageView ship_photosignelectronic_details_back, ship_img_secondary_modification;
    private Button ship_photosign_details_cancel, ship_photosign_details_upload, ship_soil_exception_btn;
    private ImageEditContainer layImageContainer;
    /**
     * Raised and lowered by the same amount inside addLayImage, so it ends each call at the value
     * it started with.
     */
    private int compressImage;
    private String gpChildName2, gpChildName1;
    /**
     * Name of the private SharedPreferences file that holds the saved planned disposal site read
     * in onCreate.
     */
    private static String configPath = "appSetting";
    private SharedPreferences preference = null;
    private GdMessageInfo gdMessageInfo;
    private static final int REQUEST_CODE = 201;
    /**
     * Static, so it holds whichever cancel-reason popup was built last; both the discharge and the
     * disposal cancel dialogs assign it.
     */
    private static PopupWindow DetailsCancelPop;
    private Drawable mNavupShip;
    /**
     * Tracks whether the arrow icon is currently attached to ship_declare_consume, so
     * PlanShipDeclareConsumeShowHide only touches the view when the state really changes.
     */
    private Boolean mNavupBoolShip = false;
    private CancelReasonListAdapter cancelReasonListAdapter;
    private EditText dialog_hint_text;
    private static PopupWindow selectConsumptionFieldPop;
    private ListView consumelist_view;
    private ConsumptionListAdapter consumptionListAdapter;
    private List<PlanFiledOrOutEngerVo> planXNFieldList;
    /**
     * Path of the car-number photo passed in the extras; addLayImage skips it when it is empty, so
     * the container can start with no image.
     */
    private String carNoImageURL = "";
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private TextView ship_details_confirm;
    private Integer wasteType;
    private Integer applyWasteType;
    private SignatureDao signatureDao;
    /**
     * Kept as a field but not read or appended to anywhere in this class.
     */
    private StringBuffer exceptionType = new StringBuffer();
    private LoadingDialog dialog;
    private int cancelUploadFlag = 0;
    /**
     * Counts images added through addLayImage in this screen; in new-record mode the image with
     * count 1 is the car-number photo and is marked not deletable.
     */
    private int imageNumber = 0;
    private Integer defaultWasteType = 0;
    /**
     * Starts equal to defaultWasteType (0) and is copied into the bill's wasteTypeFlag by
     * setBillCommonValue.
     */
    private Integer wasteTypeStatus = defaultWasteType;
    private BillVo billVo = null;
    /**
     * Local paths of the photos taken in new-record mode, with the car-number image first.
     * checkInput needs at least two entries, and compression reads from this list.
     */
    private List<String> imgUrlList = new ArrayList<>();
    /**
     * Images ready for upload. When it is non-empty, setBillImageList skips compressing again, so
     * a failed upload can be retried with the same files. The 206 and 103 messages replace it.
     */
    private List<BillImgVo> billImageList = new ArrayList<BillImgVo>();
    /**
     * One network worker shared by the upload, bill and operator-node steps; upload and
     * addOperatorNode reuse it through setValue when it exists.
     */
    CommonThread netThread = null;
    private List<PlanFiledOrOutEngerVo> outEngerList;
    /**
     * Set before a submit and read in the 2021, 2022 and 2023 handler cases. When empty, those
     * cases fall back to default node texts and to home tab "1".
     */
    String nodeRemark = "";
    //排放端取消原因
    private String[] reasonArray = new String[]{"信息填写错误", "图片拍摄错误", "装载非建筑垃圾出场", "船舶未经备案，不允许装载建筑垃圾出场", "其他原因"};
    //消纳端取消原因
    private String[] reasonArrayXn = new String[]{"信息填写错误", "图片拍摄错误", "装载非建筑垃圾入场", "联单无装船点排放信息，不允许装载建筑垃圾入场；", "其他原因"};


    /**
     * Views are bound before initView because it and later steps write to them. initView must run
     * before ship_electronic_status is hidden, since that view is bound there. setBillCommonValue
     * runs before initData so the bill already carries the shared fields when any branch submits
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gd_activity_photo_sign_ship_electronic_details);
        signatureDao = new SignatureDao(this);
        ship_photosign_electronic_details_carno = (TextView) findViewById(R.id.ship_photosign_electronic_details_carno);
        Drawable top = this.getResources().getDrawable(R.drawable.electroniclist_normal);
        top.setBounds(0, 0, 60, 60);
        ship_photosign_electronic_details_carno.setCompoundDrawables(top, null, null, null);
        ship_declare_consume = (TextView) findViewById(R.id.ship_declare_consume);
        ship_photosignelectronic_details_back = (ImageView) findViewById(R.id.ship_photosignelectronic_details_back);
        ship_photosign_details_cancel = (Button) findViewById(R.id.ship_photosign_details_cancel);
        ship_photosign_details_upload = (Button) findViewById(R.id.ship_photosign_details_upload);
        ship_loading_capacity = (EditText) findViewById(R.id.ship_loading_capacity);
        ship_soil_exception_btn = (Button) findViewById(R.id.ship_soil_exception_btn);
        preference = getApplicationContext().getSharedPreferences(configPath,   MODE_PRIVATE);
        //读取配置中保存的计划前往的消纳场
        gpChildName2 = preference.getString("计划前往的消纳场","");
        electronic_status_ship_detail = (TextView) findViewById(R.id.electronic_status_ship_detail);
        electronic_status_ship_bill_detail = (TextView) findViewById(R.id.electronic_status_ship_bill_detail);
        electronic_status_ship_bill_detail.setTextColor(0xFFFA5151);
        ship_details_confirm = (TextView) findViewById(R.id.ship_details_confirm);
        //点击事件监听
        ship_declare_consume.setOnClickListener(this);
        ship_photosign_details_cancel.setOnClickListener(this);
        ship_photosign_details_upload.setOnClickListener(this);
        ship_photosignelectronic_details_back.setOnClickListener(this);
        ship_photosign_electronic_details_carno.setOnClickListener(this);
        ship_soil_exception_btn.setOnClickListener(this);
        //拍照模块
        layImageContainer = (ImageEditContainer) findViewById(R.id.ship_lay_image_container);
        layImageContainer.setEditListener(this);
        layImageContainer.setBtnImageResource(R.drawable.icon_picture_photograph);//设置显示拍照图标
        //装载容量实时监听
        ship_loading_capacity.addTextChangedListener(loadingCapacityTextWatcher);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //引用图标
        mNavupShip =  getResources().getDrawable(R.drawable.icon_right);
        //接收传过来的对象messageInfo
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            gdMessageInfo = (GdMessageInfo) bundle.getSerializable("messageInfo");
            carNoImageURL = bundle.getString("carImageUrl");
        }
        billVo = gdMessageInfo.getBillVo();
        planXNFieldList = gdMessageInfo.getGdUserInfo().getPlanXNFiledList();
        //船舶号图标及备案状态显示
        if (gdMessageInfo.getUserType().equals(ParamConstants.SHIP_XN)) {
            Drawable normal = getResources().getDrawable(R.mipmap.icon_zc);
            ship_photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(normal, null, null, null);
            electronic_status_ship_detail.setVisibility(View.INVISIBLE);
        } else {
            Drawable normal = getResources().getDrawable(R.mipmap.icon_yc);
            ship_photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(normal, null, null, null);
            electronic_status_ship_detail.setText("未经备案船舶联单");
            electronic_status_ship_detail.setTextColor(0xFFFA5151);
        }
        initView();
        ship_electronic_status.setVisibility(View.GONE);
        setBillCommonValue();
        initData();
    }
    /**
     * Copies account, apply number, traffic type, biz type, transfer flag and ship number from the
     * message into billVo. wasteType is copied only when it is non-null, so the bill keeps its own
     * value otherwise. wasteTypeFlag is always set, to 0 unless wasteTypeStatus was changed.
     */
    public void setBillCommonValue(){
        billVo.setModel(String.valueOf(GlobalVariable.model));
        //operator
        billVo.setAccount(GlobalVariable.account);
        //申请单号
        billVo.setApplyNo(gdMessageInfo.getGdUserInfo().getApplyNo());
        //项目申请状态
        billVo.setProjApplyStatus(gdMessageInfo.getGdUserInfo().getProjApplyStatus());
        //运输类型
        billVo.setTrafficType(gdMessageInfo.getTrafficType());
        //业务类型
        billVo.setBizType(String.valueOf(gdMessageInfo.getBizType()));
        //跨界标志
        billVo.setTransferFlag(gdMessageInfo.getTransferFlag());
        //垃圾种类
        if (wasteType != null) {
            billVo.setWasteType(String.valueOf(wasteType));
        }
        billVo.setWasteTypeFlag(wasteTypeStatus);


        //船舶号
        billVo.setTrafficNo(gdMessageInfo.getCarNo());

    }
    /**
     * detailsType "0" means a freshly photographed record: the planned-site arrow is shown, and
     * the disposal or discharge confirm view is built. Any other value is treated as an existing
     * bill: status buttons and images are set up, then the stored details are rendered.
     */
    private void initData() {
        if ("0".equals(gdMessageInfo.getDetailsType()))
        {//新增页面
            PlanShipDeclareConsumeShowHide(true);
            if (gdMessageInfo.getUserType().equals(ParamConstants.SHIP_XN)) {
                xnConfirmShow();
            } else {
                pfConfirmShow();
            }
        }
        else {
            PlanShipDeclareConsumeShowHide(false);
            detailsStatusInit();
            xnDetailsInitview(billVo);
        }
    }

    /**
     * Disposal-end new record. Two image slots are set up and the car-number photo is added first.
     * billType then decides the status: null or 0 means the ship came with no bill, so the
     * passive-absorption view is used. 1 is shown as left the site, 3 as completed or abnormal,
     * and other values render details without a status label.
     */
    private void xnConfirmShow() {
        ship_details_confirm.setText("联单确认");
        layImageContainer.setTotalImageQuantity(2);//默认加载2张图片
        addLayImage(carNoImageURL);//加入车牌图片


        //根据联单类型显示状态
        if (billVo.getBillType() != null && billVo.getBillType().intValue() != 0) {
            if (billVo.getBillType().intValue() == 1) {//已出场
                PlanShipDeclareConsumeShowHide(true);//计划前往消纳场高亮
                ship_electronic_status.setVisibility(View.VISIBLE);
                ship_electronic_status.setText("已出场");
                ship_electronic_status.setBackgroundResource(R.drawable.electroniclist_ycclist_bg);
                ship_electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_F29858));
            } else if (billVo.getBillType().intValue() == 3) {
                PlanShipDeclareConsumeShowHide(false);//计划前往消纳场置灰
                ship_electronic_status.setVisibility(View.VISIBLE);
                // A null result means no abnormal condition matched, so the bill is shown as
                // completed; any text is shown in red as the reason for the abnormal state.
                String str = checkAbnormalDisplay(billVo.getBillType());
                if (str == null) {
                    ship_electronic_status.setText("已完结");
                    ship_electronic_status.setBackgroundResource(R.drawable.electroniclist_ywjlist_bg);
                    ship_electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_07C160));
                    electronic_status_ship_bill_detail.setVisibility(View.GONE);
                } else {
                    ship_electronic_status.setText("异常");
                    ship_electronic_status.setBackgroundResource(R.drawable.electroniclist_yclist_bg);
                    ship_electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_status_FA5151));
                    electronic_status_ship_bill_detail.setVisibility(View.VISIBLE);
                    electronic_status_ship_bill_detail.setText(str);
                    electronic_status_ship_bill_detail.setTextColor(0xFFFA5151);
                }
            }
            xnDetailsInitview(billVo);
        } else {
            PlanShipDeclareConsumeShowHide(false);//计划前往消纳场置灰
            xnDetailsPassiveAbsorptionView(billVo);//处理未带联单时的被动接纳显示逻辑
        }
    }

    //排放端新增数据显示
    private void pfConfirmShow()
    {
        //首先判断是否备案
        if (billVo.getTrafficApplyStatus()!=null && billVo.getTrafficApplyStatus()!=0)
        {//已经备案
            // The ship counts as registered when trafficApplyStatus is non-null and non-zero; a
            // null or 0 status gets the unregistered icon and red label.
            Drawable normal = getResources().getDrawable(R.mipmap.icon_zc);
            ship_photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(normal, null, null, null);
            electronic_status_ship_detail.setText("已备案船舶联单");
            electronic_status_ship_detail.setTextColor(0xFF07C160);
        }
        else
        {//未经备案
            Drawable normal = getResources().getDrawable(R.mipmap.icon_yc);
            ship_photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(normal, null, null, null);
            electronic_status_ship_detail.setText("未经备案船舶联单");
            electronic_status_ship_detail.setTextColor(0xFFFA5151);
        }
        //已出场时不再初始化以下内容
        if (gdMessageInfo.getDetailsStatus().intValue() == 1) {
            // A bill that has already left the site (detailsStatus 1) keeps its stored values, so
            // images, the default load and the planned site are not reset.
            return;
        }
        // Two image slots, with the car-number image in the first. The load defaults to "1000"
        // when the bill has none, and goes through loadingCapacityTextWatcher like typed input.
        layImageContainer.setTotalImageQuantity(2);//默认加载2张图片
        addLayImage(carNoImageURL);//加入车牌图片
        ship_dischargeEngineering_name.setText(gdMessageInfo.getGdUserInfo().getDisposalName());
        //运输单位
        ship_tranUnit.setText(billVo.getTranName());
        //联单号
        ship_ebillId.setText(billVo.getBillNo());
        //装载容量默认1000
        if (billVo.getLoadAmount() != null) {
            ship_loading_capacity.setText(String.valueOf(billVo.getLoadAmount()));
        } else {
            ship_loading_capacity.setText("1000");
        }
        // Picks the planned disposal site whose name equals the one saved in preferences. If none
        // matches, the first entry in planXNFieldList is used. Either way both the bill's site
        // number and its name are set. An empty or null list leaves the bill's site unchanged.
        if (planXNFieldList != null && planXNFieldList.size() > 0) {
            boolean flag = false;
            for (int i = 0; i < planXNFieldList.size(); i++) {
                PlanFiledOrOutEngerVo planFiledOVo = planXNFieldList.get(i);
                if (planFiledOVo.getPlanDisFieldName().equals(gpChildName2)) {
                    ship_declare_consume.setText(planFiledOVo.getPlanDisFieldName());//计划前往消纳场
                    billVo.setPlanDisFieldNo(planFiledOVo.getPlanDisFieldNo());
                    billVo.setPlanDisFieldName(planFiledOVo.getPlanDisFieldName());
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                ship_declare_consume.setText(planXNFieldList.get(0).getPlanDisFieldName());//默认计划前往消纳场
                billVo.setPlanDisFieldNo(planXNFieldList.get(0).getPlanDisFieldNo());
                billVo.setPlanDisFieldName(planXNFieldList.get(0).getPlanDisFieldName());
            }
        }
    }

    /**
     * Binds the remaining views and fills the unit and fence labels. The address label shows
     * disposalUnit, or disposalName when disposalUnit is empty. For the disposal end the
     * actual-site row is shown and the load field is locked.
     */
    private void initView() {
        ship_photosign_electronic_details_carno.setText(gdMessageInfo.getCarNo());
        operating_unit_address = (TextView) findViewById(R.id.operating_unit_address);
        operating_unit = (TextView) findViewById(R.id.operating_unit);
        ship_enclosure_name = (TextView) findViewById(R.id.ship_enclosure_name);
        ship_electronic_status =  (TextView)findViewById(R.id.ship_electronic_status);
        ship_tranUnit =  (TextView)findViewById(R.id.ship_tranUnit);
        ship_dischargeEngineering_name = (TextView) findViewById(R.id.ship_dischargeEngineering_name);
        ship_actual_consume = (TextView) findViewById(R.id.ship_actual_consume);
        ship_ebillId = (TextView) findViewById(R.id.ship_ebillId);
        ship_img_secondary_modification = (ImageView) findViewById(R.id.ship_img_secondary_modification);
        operating_unit_address.setText(StringUtils.isEmpty(gdMessageInfo.getGdUserInfo().getDisposalUnit()) ? gdMessageInfo.getGdUserInfo().getDisposalName() : gdMessageInfo.getGdUserInfo().getDisposalUnit());
        operating_unit.setText(gdMessageInfo.getGdUserInfo().getDisposalUnit());
        ship_enclosure_name.setText(gdMessageInfo.getGdUserInfo().getFenceName());


        ship_layout_declare_consume = (LinearLayout) findViewById(R.id.ship_layout_declare_consume);

        layout_ship_tranUnit = (LinearLayout) findViewById(R.id.layout_ship_tranUnit);
        layout_ship_tranUnit.setVisibility(View.GONE);

        ship_layout_actualabsorptionfield = (LinearLayout) findViewById(R.id.ship_layout_actualabsorptionfield);
        if (gdMessageInfo.getUserType().equals(ParamConstants.SHIP_XN)) {
            ship_layout_actualabsorptionfield.setVisibility(View.VISIBLE);
            ship_loading_capacity.setEnabled(false);
        } else {
            ship_layout_actualabsorptionfield.setVisibility(View.GONE);
        }
        // The soil-exception button is shown in only two cases: disposal-end new records, and
        // existing bills whose soilFlag is 1, where it opens details. Everything else hides it.
        if (gdMessageInfo.getDetailsType().equals("0") && gdMessageInfo.getUserType().equals(ParamConstants.SHIP_XN) ) {//消纳端新增数据显示土质异常按钮
            ship_soil_exception_btn.setVisibility(View.VISIBLE);
        } else if(gdMessageInfo.getDetailsType().equals("1") && billVo.getSoilFlag()!=null && billVo.getSoilFlag() == 1)
        {//soilFlag为1时显示土质异常详情
            ship_soil_exception_btn.setText("土质异常详情");
            ship_soil_exception_btn.setVisibility(View.VISIBLE);
        }
        else {
            ship_soil_exception_btn.setVisibility(View.GONE);
        }
    }

    //计划前往消纳场下拉图标显示或隐藏
    private void PlanShipDeclareConsumeShowHide(boolean flag) {
        // true attaches the right-arrow drawable at its minimum size; false removes all compound
        // drawables from the planned-site label. Repeated calls with the same flag do nothing
        // because of mNavupBoolShip.
        if (flag) {
            if (!mNavupBoolShip) {
                    /* 把引用 xml放在 配置对应的边界 */
                mNavupShip.setBounds(0, 0, mNavupShip.getMinimumWidth(), mNavupShip.getMinimumHeight());
                    /* 设置它的位置如:.left .top */
                ship_declare_consume.setCompoundDrawables(null, null, mNavupShip, null);
                mNavupBoolShip = true;
            }

        } else {
            if (mNavupBoolShip) {
                ship_declare_consume.setCompoundDrawables(null, null, null, null);
                mNavupBoolShip = false;
            }

        }

    }

    //设置不同状态，展示底部两个文字按钮的文字。
    private void detailsStatusInit() {
        // uploadedType "1" means a bill saved locally after a failed submit. Its images are
        // reloaded from the local image folder by name, and billImageList is filled, so a retry
        // uploads them without compressing again. The load field is locked. With no stored images,
        // the container is hidden.
        if ("1".equals(gdMessageInfo.getUploadedType())) {
            layImageContainer.setTotalImageQuantity(2);//默认加载2张图片
            ship_photosign_details_cancel.setText("取消");
            ship_photosign_details_upload.setText("上传");
            ship_electronic_status.setText("待上传");
            ship_electronic_status.setVisibility(View.VISIBLE);
            ship_loading_capacity.setEnabled(false);
            List<BillImgVo> billImageLists = billVo.getImgList();
            if (null != billImageLists && billImageLists.size() > 0) {
                for (int i = 0; i < billImageLists.size(); i++) {
                    BillImgVo billImg = billImageLists.get(i);
                    addLayImage(FilePathUtils.getlocalFileUrl(getApplicationContext()) + "/image/" + billImg.getImgName());
                    billImageList.add(billImg);
                }
            } else {
                layImageContainer.setVisibility(View.GONE);
            }
            if (gdMessageInfo.getUserType().equals(ParamConstants.SHIP_XN)) {
                ship_layout_actualabsorptionfield.setVisibility(View.VISIBLE);
                ship_loading_capacity.setEnabled(false);
            } else {
                ship_layout_actualabsorptionfield.setVisibility(View.GONE);
            }
        } else {
            // Existing bills are labelled by detailsStatus: 1 left the site (buttons become modify
            // and track), 3 completed or abnormal, 2 cancelled. The left button is hidden for 3
            // and 2. Images are not local here, so the container is hidden until message 206
            // brings them.
            if (gdMessageInfo.getDetailsStatus().intValue() == 1) {//已出场
                PlanShipDeclareConsumeShowHide(true);
                ship_photosign_details_cancel.setText("修改");
                ship_photosign_details_upload.setText("查看轨迹");
                ship_electronic_status.setText("已出场");
                ship_electronic_status.setVisibility(View.VISIBLE);
                ship_electronic_status.setBackgroundResource(R.drawable.electroniclist_ycclist_bg);
                ship_electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_F29858));
                if (billVo.getModifyFlag()==1){//是否二次修改
                    ship_img_secondary_modification.setVisibility(View.VISIBLE);
                }else {
                    ship_img_secondary_modification.setVisibility(View.GONE);
                }
                ship_layout_actualabsorptionfield.setVisibility(View.GONE);
            } else if (gdMessageInfo.getDetailsStatus().intValue() == 3) {//已完结
                PlanShipDeclareConsumeShowHide(false);//计划前往消纳场置灰
                ship_loading_capacity.setEnabled(false);
                ship_photosign_details_cancel.setVisibility(View.GONE);
                ship_photosign_details_upload.setText("查看轨迹");
                ship_electronic_status.setVisibility(View.VISIBLE);
                String str = checkAbnormalDisplay(billVo.getBillType());
                if (str == null) {
                    ship_electronic_status.setText("已完结");
                    ship_electronic_status.setBackgroundResource(R.drawable.electroniclist_ywjlist_bg);
                    ship_electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_07C160));
                    electronic_status_ship_bill_detail.setVisibility(View.GONE);
                } else {
                    ship_electronic_status.setText("异常");
                    ship_electronic_status.setBackgroundResource(R.drawable.electroniclist_yclist_bg);
                    ship_electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_status_FA5151));
                    electronic_status_ship_bill_detail.setText(str);
                    electronic_status_ship_bill_detail.setTextColor(0xFFFA5151);
                    electronic_status_ship_bill_detail.setVisibility(View.VISIBLE);
                }
                if (billVo.getModifyFlag()==1){//是否二次修改
                    ship_img_secondary_modification.setVisibility(View.VISIBLE);
                }else {
                    ship_img_secondary_modification.setVisibility(View.GONE);
                }
                ship_layout_actualabsorptionfield.setVisibility(View.VISIBLE);
            } else if (gdMessageInfo.getDetailsStatus().intValue() == 2) {//已取消
                PlanShipDeclareConsumeShowHide(false);//计划前往消纳场置灰
                ship_loading_capacity.setEnabled(false);
                ship_photosign_details_cancel.setVisibility(View.GONE);
                ship_photosign_details_upload.setText("查看轨迹");
                ship_electronic_status.setText("已取消");
                ship_electronic_status.setVisibility(View.VISIBLE);
                ship_electronic_status.setBackgroundResource(R.drawable.electroniclist_ycclist_bg);
                ship_electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_btn_999999));
                ship_layout_actualabsorptionfield.setVisibility(View.GONE);

            }
            layImageContainer.setVisibility(View.GONE);
            // The loading dialog stays up until the 206 handler case, or the default case,
            // dismisses it after ObsServiceThread delivers the image list.
            showLoading();
            final ObsServiceThread getObsImgVo = new ObsServiceThread(handler, getApplicationContext(), billVo.getImgList());
            new Thread(getObsImgVo.GetObsImgListThread).start();
        }
    }

    /**
     * 联单详情渲染
     * @param billVo
     */
    private void xnDetailsInitview(BillVo billVo) {
        //船舶号
        ship_photosign_electronic_details_carno.setText(billVo.getTrafficNo());
        //联单号
        ship_ebillId.setText(billVo.getBillNo());
        //受纳消纳场名称
        ship_dischargeEngineering_name.setText(gdMessageInfo.getGdUserInfo().getDisposalName());
        //装载容量
        ship_loading_capacity.setText(billVo.getLoadAmount() != null ? String.valueOf(billVo.getLoadAmount()) : "");
        // With no load amount the field is left blank, and its hint is cleared as well, so nothing
        // suggests a value for a bill that never had one.
        if (billVo.getLoadAmount() == null) {
            ship_loading_capacity.setHint("");
        }
        //计划前往消纳场

        ship_declare_consume.setText(billVo.getPlanDisFieldName());
        ship_actual_consume.setText(billVo.getDisPlaceName());
        // With no planned site, both the hint and the dropdown arrow are removed, so the label
        // reads as empty and not selectable.
        if (StringUtils.isEmpty(billVo.getPlanDisFieldName())) {
            ship_declare_consume.setHint("");
            ship_declare_consume.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        //船舶号图标及备案状态显示
        if (gdMessageInfo.getUserType().equals(ParamConstants.SHIP_XN)) {
            Drawable normal = getResources().getDrawable(R.mipmap.icon_zc);
            ship_photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(normal, null, null, null);
            electronic_status_ship_detail.setVisibility(View.INVISIBLE);
        } else {
            // Same registration rule as pfConfirmShow: a non-null, non-zero trafficApplyStatus
            // counts as registered.
            if (billVo.getTrafficApplyStatus()!=null && billVo.getTrafficApplyStatus()!=0)
            {//已经备案
                Drawable normal = getResources().getDrawable(R.mipmap.icon_zc);
                ship_photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(normal, null, null, null);
                electronic_status_ship_detail.setText("已备案船舶联单");
                electronic_status_ship_detail.setTextColor(0xFF07C160);
            }
            else
            {//未经备案
                Drawable normal = getResources().getDrawable(R.mipmap.icon_yc);
                ship_photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(normal, null, null, null);
                electronic_status_ship_detail.setText("未经备案船舶联单");
                electronic_status_ship_detail.setTextColor(0xFFFA5151);
            }
        }
        //运输单位
        ship_tranUnit.setText(billVo.getTranName());
        // Dismisses any loading dialog shown before rendering; it does nothing if none was
        // created.
        clearLoading();
    }

    /**
     * The site picker opens only for the discharge end on a bill that is neither completed (3) nor
     * cancelled (2). Disposal users and closed bills get no reaction.
     */
    private void showSelectConsumptionFieldDialog() {
        if (gdMessageInfo.getUserType().equals(ParamConstants.SHIP_XN) || gdMessageInfo.getDetailsStatus().intValue() == 3 || gdMessageInfo.getDetailsStatus().intValue() == 2) {
        } else {//排放端计划前往消纳场下拉框显示选择
            dischargeShowDialog();
        }
    }

    /**
     * Builds a bottom popup listing planXNFieldList, with a search box. Its height is the real
     * screen height minus 250 px, so a 2400 px screen gives 2150 px. Picking a row writes the
     * site's name and number into the label and the bill, then closes the popup.
     */
    private void dischargeShowDialog() {
        View contentView = LayoutInflater.from(PhotoSignShipBillDetailsActivity.this).inflate(R.layout.select_consumption_field_dialog, null);
        selectConsumptionFieldPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //获取屏幕高度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int screenHeight = dm.heightPixels;
        //设置窗口高度
        selectConsumptionFieldPop.setHeight(screenHeight - 250);

        consumelist_view = contentView.findViewById(R.id.consumelist_view);
        consumptionListAdapter = new ConsumptionListAdapter(getApplication().getApplicationContext(), planXNFieldList);
        consumelist_view.setAdapter(consumptionListAdapter);//完成适配

        consumelist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                System.out.println("i=======" + i);
                ship_declare_consume.setText(planXNFieldList.get(i).getPlanDisFieldName());
                billVo.setPlanDisFieldNo(planXNFieldList.get(i).getPlanDisFieldNo());
                billVo.setPlanDisFieldName(planXNFieldList.get(i).getPlanDisFieldName());

                selectConsumptionFieldPop.dismiss();
            }
        });

        dialog_hint_text = (EditText) contentView.findViewById(R.id.dialog_hint_text);
        dialog_hint_text.setHint("请选择计划前往消纳场");
        dialog_hint_text.addTextChangedListener(selectConsumptionFieldText);
        ImageView cancel_text = (ImageView) contentView.findViewById(R.id.dialog_cancel);
        cancel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectConsumptionFieldPop.dismiss();

            }
        });

        //设置弹出窗体动画效果
        selectConsumptionFieldPop.setAnimationStyle(R.style.popWindow_animation);
        selectConsumptionFieldPop = dialogUtil.initPop(this, selectConsumptionFieldPop);
        //在底部显示弹窗
        selectConsumptionFieldPop.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Refilters the site list on each keystroke and swaps in a new adapter. The click listener is
     * rebound to the filtered list so that row index i maps into navList and not into the full
     * list.
     */
    private TextWatcher selectConsumptionFieldText = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            GdLog.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (dialog_hint_text.getText() != null) {
                //在editText发生改变后输出editText改变后文字
                String str = dialog_hint_text.getText().toString();

                List<PlanFiledOrOutEngerVo> navList = getNewData(str);
                //根据字符串查找出对象集合。
                consumptionListAdapter = new ConsumptionListAdapter(getApplication().getApplicationContext(), navList);

                consumelist_view.setAdapter(consumptionListAdapter);//重新适配
                consumelist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                        System.out.println("i=======" + i);
                        ship_declare_consume.setText(navList.get(i).getPlanDisFieldName());
                        billVo.setPlanDisFieldNo(navList.get(i).getPlanDisFieldNo());
                        billVo.setPlanDisFieldName(navList.get(i).getPlanDisFieldName());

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

    //装载容量输入限制：最多一位小数，小于10000
    private TextWatcher loadingCapacityTextWatcher = new TextWatcher() {

        // Enforces the load format on each change. A leading 0 not followed by "." is cut back to
        // "0" ("05" becomes "0"). A leading "." becomes "0.". Digits past one decimal are dropped
        // ("12.345" becomes "12.3"). Values of 10000 or more become "9999.9". Each setText here
        // fires the watcher again on the corrected text.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            GdLog.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            GdLog.d("TAG", "onTextChanged--------------->");
            if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
                ship_loading_capacity.setText(s.subSequence(0, 1));
                ship_loading_capacity.setSelection(1);
                return;
            }
            if (s.toString().startsWith(".")) {
                ship_loading_capacity.setText("0.");
                ship_loading_capacity.setSelection(2);
                return;
            }
            if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 1) {
                s = s.toString().subSequence(0, s.toString().indexOf(".") + 1 + 1);
                ship_loading_capacity.setText(s);
                ship_loading_capacity.setSelection(s.length());
            }
            // After the corrections above, the text should parse as a float; a negative value is
            // reset to "0", and 12000 is capped to "9999.9".
            if (s.length() > 0) {
                if (Float.parseFloat(s.toString()) < 0.0F) {
                    ship_loading_capacity.setText("0");
                }
                if (Float.parseFloat(s.toString()) >= 10000.0F) {
                    ship_loading_capacity.setText("9999.9");
                }
            }
        }

        // Keeps billVo.loadAmount in step with the field. Empty text leaves the previous amount in
        // the bill, so clearing the field does not clear the bill.
        @Override
        public void afterTextChanged(Editable s) {
            if (!StringUtils.isEmpty(s)) {
                billVo.setLoadAmount(BigDecimal.valueOf(Double.parseDouble(String.valueOf(s))));
            }
            GdLog.d("TAG", "afterTextChanged--------------->");
        }
    };

    /**
     * Case-sensitive substring match on the site name. An empty search string matches every entry,
     * because every string contains "", so clearing the box shows the full list again.
     */
    private List<PlanFiledOrOutEngerVo> getNewData(String newStr) {//搜索功能
        List<PlanFiledOrOutEngerVo> newList = new ArrayList<>();
        for (int i = 0; i < planXNFieldList.size(); i++) {
            if (planXNFieldList.get(i).getPlanDisFieldName().contains(newStr)) {
                newList.add(planXNFieldList.get(i));
            }
        }
        return newList;
    }

    /**
     * Routes the view clicks. The left button is disabled while its handler runs and enabled again
     * afterwards; the popup and dialog flows it starts finish later. The upload button proceeds
     * only when CommonUtil.isFastClick() returns true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ship_declare_consume:
                showSelectConsumptionFieldDialog();
                break;
            case R.id.ship_photosignelectronic_details_back:
                onClickDetailsBackBtn(v);
                break;
            case R.id.ship_photosign_details_cancel: {

                ship_photosign_details_cancel.setEnabled(false);
                // At the disposal end, a locally saved bill just closes the screen, and anything
                // else opens the cancel-reason popup. At the discharge end, the same button
                // re-uploads a saved bill, cancels a new record after validation, or modifies a
                // bill that has left the site.
                if (gdMessageInfo.getUserType().equals(ParamConstants.SHIP_XN)) {//消纳端
                    if ("1".equals(gdMessageInfo.getUploadedType()))
                    {
                        finish();
                    }
                    else {
                        onClickXNDetailsCancelBtn(v);//取消逻辑
                    }
                } else {//排放端
                    if ("1".equals(gdMessageInfo.getUploadedType())) {//待上传重新上传
                        onClickReUploadBtn();
                    } else if ("0".equals(gdMessageInfo.getDetailsType())) {//从拍照过来的
                        String str = checkInput(1);
                        if (StringUtils.isEmpty(str)) {
                            onClickDetailsCancelBtn(v);
                        } else {
                            toast(str);
                        }

                    } else if ("1".equals(gdMessageInfo.getDetailsType()) && gdMessageInfo.getDetailsStatus().intValue() == 1) {//排放端修改
                        String str = checkInput(0);//只校验装载容量和拍照数量
                        if (StringUtils.isEmpty(str)) {
                            onClickPFDetailsUpdateBtn();
                        } else {
                            toast(str);
                        }

                    }
                }
                ship_photosign_details_cancel.setEnabled(true);


            }

                break;

            case R.id.ship_photosign_details_upload: {
                if (CommonUtil.isFastClick()) {
                    ship_photosign_details_upload.setEnabled(false);
                    // New records are uploaded and signed, saved bills are re-uploaded, and any
                    // other bill opens the route view.
                    if ("0".equals(gdMessageInfo.getDetailsType()))
                    {//新增，上传
                        onClickDetailsUploadBtn(v);
                    } else if ("1".equals(gdMessageInfo.getUploadedType())) {//待上传重新上传
                        onClickReUploadBtn();
                    } else//查看轨迹
                    {onClickTrackViewBtn(v);
                    }

                    ship_photosign_details_upload.setEnabled(true);
                }
                break;
            }
            case R.id.ship_soil_exception_btn: {
                onClickSoilExceptionBtn(v);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Maps billType to the abnormal-reason text, or null when nothing is abnormal. null or 2 gives
     * the no-source text. 3 and 4 give their own texts. Otherwise soilFlag 1 gives the soil text.
     * So billType 1 with soilFlag null returns null and the bill shows as completed.
     */
    private String checkAbnormalDisplay(Integer billType) {
        String str = null;
        if (null != billType && billType != 2) {
            if (billType == 3) {
                str = "无消纳联单";
            } else if (billType == 4) {
                str = "未到备案卸船点联单";
            } else if (null != billVo.getSoilFlag() && billVo.getSoilFlag() == 1) {
                str = "土质异常联单";
            }
        } else {
            str = "无源头联单";
        }
        return str;
    }

    /**
     * Opens TrackViewActivity for the ship's traffic code. The window starts at outTime, or 24
     * hours before now, and ends at disTime, or now. Only spans under 604,800,000 ms (7 days) are
     * accepted: outTime Monday 10:00 with disTime next Monday 09:00 is 6 days 23 hours, so it is
     * allowed.
     */
    private void onClickTrackViewBtn(View view) {
        Intent intent = new Intent(getApplicationContext(), TrackViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("data_type", "2");
        bundle.putString("car_no", billVo.getTrafficCode().toString());
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        Date lastDay = null;
        if (billVo.getOutTime() != null) {
            lastDay = billVo.getOutTime();
        } else {
            lastDay = c.getTime();
        }
        Date nowDay = null;
        if (billVo.getDisTime() != null) {
            nowDay = billVo.getDisTime();
        } else {
            nowDay = new Date();
        }
        if ((nowDay.getTime() - lastDay.getTime()) < 7 * 24 * 60 * 60 * 1000) {
            bundle.putString("start_time", format.format(lastDay));
            bundle.putString("end_time", format.format(nowDay));
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            toast("时间跨度超过7天，轨迹数据无效。");
        }

    }

    /**
     * Disposal-end cancel popup using the disposal reason list. The selected index comes from the
     * adapter, with -1 meaning none. The reason entry that requires free text takes the edit box
     * contents with a prefix. Confirming posts a cancel operator node directly, without
     * re-uploading images or updating the bill first.
     */
    private void onClickXNDetailsCancelBtn(View view) {
        View contentView = LayoutInflater.from(PhotoSignShipBillDetailsActivity.this).inflate(R.layout.photo_sign_cancel_dialog, null);
        DetailsCancelPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        ListView cancelreasonlist_view = (ListView) contentView.findViewById(R.id.cancelreasonlist_view); //获取自定义View中的控件
        cancelReasonListAdapter = new CancelReasonListAdapter(getApplication().getApplicationContext(), reasonArrayXn);
        cancelreasonlist_view.setAdapter(cancelReasonListAdapter);//完成适配
        TextView cancelreason_dialog_back = (TextView) contentView.findViewById(R.id.cancelreason_dialog_back);
        final EditText cancelreason_other_edit = (EditText) contentView.findViewById(R.id.cancelreason_other_edit);
        cancelreason_dialog_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailsCancelPop.dismiss();
            }
        });
        TextView cancelreason_dialog_confirm = (TextView) contentView.findViewById(R.id.cancelreason_dialog_confirm);
        cancelreason_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelUploadFlag = 2;
                if (cancelReasonListAdapter.getClearSelection()==-1){
                    toast("请选择取消原因！");
                } else {
                    String str = "";
                    if (reasonArrayXn[cancelReasonListAdapter.getClearSelection()].equals("其他原因")) {
                        if (cancelreason_other_edit.getText().toString().isEmpty()) {
                            toast("请输入其他原因！");
                            return;
                        } else {

                            str = "其他原因:"+cancelreason_other_edit.getText().toString();//其他原因，
                        }
                    } else {

                        str = reasonArrayXn[cancelReasonListAdapter.getClearSelection()];//选择的原因
                    }
                    billVo.setCancelReason(str);
                    //提交取消操作的节点
                    addOperatorNode("船舶消纳取消");
                }
            }
        });

        cancelreasonlist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                System.out.println("i=======" + i);
                cancelReasonListAdapter.clearSelection(i);
                cancelReasonListAdapter.notifyDataSetChanged();
            }
        });

        //设置弹出窗体动画效果
        DetailsCancelPop.setAnimationStyle(R.style.popWindow_animation);
        DetailsCancelPop = dialogUtil.initPop(this, DetailsCancelPop);
        //在底部显示弹窗
        DetailsCancelPop.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Asks for confirmation before the discharge end modifies a bill that has left the site; the
     * real work runs in dialogShow's confirm branch.
     */
    private void onClickPFDetailsUpdateBtn() {//排放端二次修改
        dialogShow(this,"确认对联单"+billVo.getBillNo()+"进行修改？");
    }

    /**
     * Sets nodeRemark so that, after the node is posted, the 2023 case deletes the local copy of
     * this bill and returns to tab "1".
     */
    private void onClickReUploadBtn() {//待上传重新上传
        cancelUploadFlag = 1;
        nodeRemark = "待上传数据重新上传";
        setBillImageList();
    }
    /**
     * Validates input, then makes sure billImageList holds compressed images: only when it is
     * empty is the first photo checked for readable bytes and the list compressed from imgUrlList.
     * Then upload starts. A missing first photo stops with a toast and re-enables the upload
     * button.
     */
    private void setBillImageList() {//图片上传
        String str = checkInput(1);
        if (StringUtils.isEmpty(str)) {
            showLoading();
            ship_photosign_details_upload.setEnabled(false);
            if (billImageList.size() < 1) {//避免首次上传失败，重复上传，再次重新压缩图片
                //图片数据没有生成进来
                boolean picFlag = false;
                if (imgUrlList != null && imgUrlList.size() > 0) {
                    String imgUrl = imgUrlList.get(0);
                    if (FilePathUtils.getBytesByFile(imgUrl) != null && FilePathUtils.getBytesByFile(imgUrl).length > 0) {
                        picFlag = true;
                    }
                }
                if (!picFlag) {
                    toast("图片未生成，请等待或重新拍照...");
                    clearLoading();
                    ship_photosign_details_upload.setEnabled(true);
                    return;
                }
                billImageList = EbillElectronicBillService.compressImage(imgUrlList, billVo, gdMessageInfo.getBizType(),getApplicationContext());
            }
            upload(billImageList);

        } else {
            toast(str);
        }
    }
    /**
     * Sends the image batch to Urls.PIC_SIGNATURE, asking for result code 103. The JSON carries
     * the traffic type, method type 1, the image count and the bill number. The upload itself uses
     * billImageList.
     */
    private void upload(List<BillImgVo> billImgList) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("trafficType", gdMessageInfo.getTrafficType());
        //上传方式
        jsonObject.addProperty("methodType", 1);
        //图片张数
        jsonObject.addProperty("imgNo", billImgList.size());
        //联单号
        jsonObject.addProperty("billNo", billVo.getBillNo());

        if(netThread!=null)
        {
            netThread.setValue(jsonObject, Urls.PIC_SIGNATURE, 103);
            netThread.setBillImgVoList(1,billImageList);
            // When netThread already exists, the OBS upload is reused and started on a new
            // thread. The result still comes back through the handler as message 103.
            new Thread(netThread.obsRunnable).start();
        }
        else
        {
            netThread = new CommonThread(handler, getApplicationContext(), jsonObject, Urls.PIC_SIGNATURE, 103);
            netThread.setBillImgVoList(1,billImageList);
            new Thread(netThread.obsRunnable).start();
        }
    }
    /**
     * Discharge-end cancel popup. The reason rules are the same as for the disposal end, but
     * confirming marks the bill with node status 2 and sends it through the full image-upload and
     * insert chain before closing the popup.
     */
    private void onClickDetailsCancelBtn(View view) {//排放端取消
        View contentView = LayoutInflater.from(PhotoSignShipBillDetailsActivity.this).inflate(R.layout.photo_sign_cancel_dialog, null);
        DetailsCancelPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        ListView cancelreasonlist_view = (ListView) contentView.findViewById(R.id.cancelreasonlist_view); //获取自定义View中的控件
        cancelReasonListAdapter = new CancelReasonListAdapter(getApplication().getApplicationContext(), reasonArray);
        cancelreasonlist_view.setAdapter(cancelReasonListAdapter);//完成适配
        TextView cancelreason_dialog_back = (TextView) contentView.findViewById(R.id.cancelreason_dialog_back);
        cancelreason_dialog_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailsCancelPop.dismiss();
            }
        });
        TextView cancelreason_dialog_confirm = (TextView) contentView.findViewById(R.id.cancelreason_dialog_confirm);
        final EditText cancelreason_other_edit = (EditText) contentView.findViewById(R.id.cancelreason_other_edit);
        cancelreason_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelUploadFlag = 2;
                if (cancelReasonListAdapter.getClearSelection()==-1){
                    toast("请选择取消原因！");
                } else {
                    String str = "";
                    if (reasonArray[cancelReasonListAdapter.getClearSelection()].equals("其他原因")) {
                        if (cancelreason_other_edit.getText().toString().isEmpty()) {
                            toast("请输入其他原因！");
                            return;
                        } else {

                            str = "其他原因:"+cancelreason_other_edit.getText().toString();//其他原因，
                        }
                    } else {

                        str = reasonArray[cancelReasonListAdapter.getClearSelection()];//选择的原因
                    }
                    billVo.setCancelReason(str);
                    billVo.setBillNodeStatus(2);
                    setBillImageList();

                    DetailsCancelPop.dismiss();
                }
            }
        });

        cancelreasonlist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                System.out.println("i=======" + i);
                cancelReasonListAdapter.clearSelection(i);
                cancelReasonListAdapter.notifyDataSetChanged();
            }
        });

        //设置弹出窗体动画效果
        DetailsCancelPop.setAnimationStyle(R.style.popWindow_animation);
        DetailsCancelPop = dialogUtil.initPop(this, DetailsCancelPop);
        //在底部显示弹窗
        DetailsCancelPop.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Fills the end-specific fields and posts the bill. The disposal end updates through
     * Urls.UPDATE_BILL, and the result comes back as 2022. The discharge end inserts through
     * Urls.INSERT_BILL, and the result comes back as 2021. Either way the handler then posts the
     * operator node.
     */
    private void addOrUpdateBill() {
        submitBillVo();
        if (gdMessageInfo.getUserType().equals(ParamConstants.SHIP_XN)) {//消纳端更新联单
            netThread = new CommonThread(handler, getApplicationContext(), billVo, Urls.UPDATE_BILL, 2022);
            new Thread(netThread.postRunnable).start();
        } else {//排放端新增联单
            netThread = new CommonThread(handler, getApplicationContext(), billVo, Urls.INSERT_BILL, 2021);
            new Thread(netThread.postRunnable).start();
        }
    }

    private void onClickDetailsUploadBtn(View view) {
        setBillImageList();
    }

    /**
     * Prepares the same images as the upload path, but compresses with compressImageNoDelete, then
     * fills the bill. SoilExceptionDetailsActivity gets the images, bill and message through the
     * DataHolder singleton under the keys "image", "billVo" and "messageInfo", not through extras.
     */
    private void onClickSoilExceptionBtn(View view) {
        String str = checkInput(1);
        if (StringUtils.isEmpty(str)) {
            boolean picFlag = true;
            if (billImageList == null || billImageList.size() < 1) {
                //图片数据没有生成进来
                picFlag = false;
                if (imgUrlList != null && imgUrlList.size() > 0) {
                    String imgUrl = imgUrlList.get(0);
                    if (FilePathUtils.getBytesByFile(imgUrl) != null && FilePathUtils.getBytesByFile(imgUrl).length > 0) {
                        picFlag = true;
                    }
                }
                if (!picFlag) {
                    toast("图片未生成，请等待或重新拍照...");
                    return;
                }
                billImageList = EbillElectronicBillService.compressImageNoDelete(imgUrlList, billVo, gdMessageInfo.getBizType(), getApplicationContext());
            }
            submitBillVo();
            Intent intent = new Intent(getApplicationContext(), SoilExceptionDetailsActivity.class);
            DataHolder.getInstance().setData("image", billImageList);
            DataHolder.getInstance().setData("billVo", billVo);
            DataHolder.getInstance().setData("messageInfo", gdMessageInfo);
            startActivity(intent);
        } else {
            toast(str);
        }

    }

    /**
     * Resets modifyFlag to 0 and copies the load field into the bill. It then stamps either the
     * disposal side (user, current time, OCR number, weight, site name) or the discharge side (the
     * matching out fields). The load field is parsed directly, so it should already hold a number.
     */
    private void submitBillVo() {
        billVo.setModifyFlag(0);
        billVo.setLoadAmount(BigDecimal.valueOf(Double.parseDouble(String.valueOf(ship_loading_capacity.getText()))));
        if (gdMessageInfo.getUserType().equals(ParamConstants.SHIP_XN)) {//消纳端
            billVo.setDisUserId(gdMessageInfo.getGdUserInfo().getAccount());
            billVo.setDisTime(new Date());
            billVo.setDisOcrNo(gdMessageInfo.getCarNo());
            billVo.setDisWeight(BigDecimal.valueOf(Double.parseDouble(String.valueOf(ship_loading_capacity.getText()))));
            billVo.setDisPlaceName(gdMessageInfo.getGdUserInfo().getDisposalName());
            System.out.println("update 传的vo" + billVo.toString());
        } else {//排放端
            billVo.setOutOcrNo(gdMessageInfo.getCarNo());
            billVo.setOutPlaceName(gdMessageInfo.getGdUserInfo().getDisposalName());
            billVo.setOutTime(new Date());
            billVo.setOutUserId(gdMessageInfo.getGdUserInfo().getAccount());
            billVo.setOutWeight(BigDecimal.valueOf(Double.parseDouble(String.valueOf(ship_loading_capacity.getText()))));
            System.out.println("传的bill" + billVo.toString());
        }
    }

    /**
     * Returns an empty string when the input is valid, otherwise the message to toast. A new
     * record needs at least two photos, because the first is the car-number image. The text "0" is
     * rejected, but "0.0" passes this check.
     */
    private String checkInput(Integer method) {

        if (StringUtils.isEmpty(ship_loading_capacity.getText().toString())) {
            return "请输入装载量！";
        } else if (ship_loading_capacity.getText().toString().equals("0")) {
            return "装载量不能为0！";
        } else if (imgUrlList.size() < 2 && "0".equals(gdMessageInfo.getDetailsType())) {
            return "至少需要拍摄一张船舱照片！";
        }
        else {
            return "";
        }
    }

    private void onClickDetailsBackBtn(View view) {
        this.finish();
    }

    /**
     * Adds one image path to the container. Empty paths are ignored. Only new records add the path
     * to imgUrlList, which feeds compression. In new-record mode every image after the first can
     * be deleted; existing bills never allow deletion.
     */
    private void addLayImage(String storedPath) {
        if (TextUtils.isEmpty(storedPath)) {
            return;
        }
        imageNumber = imageNumber + 1;
        compressImage = compressImage + 1;
        ImageItem imageItem = new ImageItem();
        imageItem.storedPath = storedPath;
        imageItem.dataType = "0";
        if("0".equals(gdMessageInfo.getDetailsType())) { //添加拍照图片才有压缩功能
            imgUrlList.add(storedPath);
        }
        compressImage = compressImage - 1;
        List<String> list = new ArrayList<>();
        list.add(storedPath);
        if("0".equals(gdMessageInfo.getDetailsType())) {
            if (imageNumber == 1) {
                imageItem.setIsdel(false); //第一张车牌照片不能删除
            } else {
                imageItem.setIsdel(true);
            }
        }else
        {
            imageItem.setIsdel(false);
        }
        layImageContainer.addNewImageItem(imageItem);

    }

    /**
     * Adds a server-loaded image by raw bytes (dataType "1"), as opposed to a file path (dataType
     * "0"). A null or empty array is skipped.
     */
    private void compressImageData(byte[] imgData) {
        if (imgData == null || imgData.length < 1) {
            return;
        }
        ImageItem imageItem = new ImageItem();
        imageItem.imgData = imgData;
        imageItem.dataType = "1";
        layImageContainer.addNewImageItem(imageItem);
    }

    /**
     * Asks for the camera permission, then starts the camera with output written to a new URI kept
     * in the static Constants.uri. onActivityResult reads it back for request code 1000, so
     * nothing else should overwrite it in between.
     */
    @Override
    public void doAddImage() {//拍照前申请相机权限，未授权时提示用户打开权限

        final RxPermissions rxPermissions = new RxPermissions(PhotoSignShipBillDetailsActivity.this);
        rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>(){

            @Override
            public void call(Boolean aBoolean) {
                if(aBoolean){
                    Constants.uri = SelectPicturePopupWindowUtils.createImagePathUri(getApplicationContext());
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Constants.uri);
                    startActivityForResult(intent, 1000);
                }else{
                    Toast.makeText(getApplicationContext(),"请在应用管理里开启相机服务权限，否则无法使用",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Called by the image container. A deleted image drops every matching path from imgUrlList and
     * has its file removed, so checkInput and compression no longer see it. Any other edit opens
     * the preview dialog.
     */
    @Override
    public void doEditLocalImage(ImageItem item) {
        System.out.println("22222");
        if (item != null) {
            layImageContainer.updateEditedImageItem(item);
            if (item.isDeleted) {
                final File file = new File(item.storedPath);
                /**
                 * 移除list中的对象
                 */

                Iterator<String> it = imgUrlList.iterator();
                while (it.hasNext()) {
                    String tmp = it.next();
                    if (file.getPath().equals(tmp)) {
                        it.remove();
                    }
                }
                file.delete();
            } else {
                dialogImageShow(this, item);//预览图片
            }
        }
    }

    /**
     * Full-screen preview. dataType "0" loads the stored file with Glide only if it exists. Any
     * other type decodes imgData as a bitmap. An empty path returns before the dialog is created.
     */
    public void dialogImageShow(final Context context, ImageItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.image_dialog, null);
        builder.setCancelable(true);    //点击对话框以外的区域是否让对话框消失


        PhotoView image = (PhotoView) view.findViewById(R.id.image_preview);
        if ("0".equals(item.dataType)) {
            if (TextUtils.isEmpty(item.storedPath)) {
                return;
            }
            File file = new File(item.storedPath);
            if (file.exists()) {
                Glide.with(context).load(file).crossFade().into(image);
            }
        } else {
            image.setImageBitmap(BitmapFactory.decodeByteArray(item.imgData, 0, item.imgData.length));
        }

        //创建对话框
        final Dialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getWindow().setContentView(view);
        alertDialog.getWindow().setGravity(Gravity.CENTER);//可以设置显示的位置
        ImageView image_dialog_back = (ImageView) alertDialog.getWindow().findViewById(R.id.image_dialog_back);

        //获取窗体大小
        WindowManager m = this.getWindowManager();
        // The dialog window is sized to the full default-display size; the 1.0 factors keep the
        // width and height equal to the screen's.
        Display d = m.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes(); //获取对话框当前的参值
        Point size = new Point();
        d.getSize(size); // 获取屏幕宽、高用
        p.width = (int) (size.x * 1.0); // 宽度设置为屏幕
        p.height = (int) (size.y * 1.0); // 高度设置为屏幕
        alertDialog.getWindow().setAttributes(p);     //设置生效

        image_dialog_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void doEditRemoteImage(RemoteImageItem remoteImageItem) {
        System.out.println("333333");
        if (remoteImageItem != null) {
            if (remoteImageItem.isDeleted) {
                layImageContainer.removeRemoteImageItem(remoteImageItem);
            } else {
                layImageContainer.updateRemoteImageItem(remoteImageItem);
            }
        }
    }

    /**
     * Only a successful capture with request code 1000 adds an image; a cancelled camera leaves
     * the container unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("onActivityResult============" + requestCode);
        // 拍照返回后添加图片
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                System.out.println("onActivityResult============" +requestCode);
                String imagePath = CommonUtil.getImagePathFromUri(Constants.uri,this);
                addLayImage(imagePath);
            }
        }
    }

    private void toast(String msg) {
        Toast.makeText(PhotoSignShipBillDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes the local file for each entry in billImageList, using the same local image folder
     * and names that detailsStatusInit reads; files already gone are skipped.
     */
    private void deleteLocalImg() {
        for (int i = 0; i < billImageList.size(); i++) {
            BillImgVo billImg = billImageList.get(i);
            String str = FilePathUtils.getlocalFileUrl(getApplicationContext()) + "/image/" + billImg.getImgName();
            File f = new File(str);
            if (f.exists()) {
                f.delete();
            }
        }
    }

    //消纳端未带联单时的被动接纳数据渲染
    private void xnDetailsPassiveAbsorptionView(BillVo billVo) {

        // Disposal-end view for a ship that arrived without a bill. The load starts at an editable
        // "1000", the planned site is blank and has no arrow, and the status comes from
        // checkAbnormalDisplay like the other views.
        ship_photosign_electronic_details_carno.setText(billVo.getTrafficNo());
        ship_ebillId.setText(billVo.getBillNo());
        ship_dischargeEngineering_name.setText(gdMessageInfo.getGdUserInfo().getDisposalName());
        ship_loading_capacity.setText("1000");//默认1000
        ship_loading_capacity.setEnabled(true);
        ship_declare_consume.setText("");
        if (gdMessageInfo.getUserType().equals(ParamConstants.SHIP_XN)) {
            Drawable normal = getResources().getDrawable(R.mipmap.icon_zc);
            ship_photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(normal, null, null, null);
            electronic_status_ship_detail.setVisibility(View.INVISIBLE);
        } else {//排放端
            Drawable normal = getResources().getDrawable(R.mipmap.icon_yc);
            ship_photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(normal, null, null, null);
            electronic_status_ship_detail.setText("未经备案船舶联单");
            electronic_status_ship_detail.setTextColor(0xFFFA5151);
        }
        ship_tranUnit.setText(billVo.getTranName());
        ship_electronic_status.setVisibility(View.VISIBLE);
        String str = checkAbnormalDisplay(billVo.getBillType());
        if (str == null) {
            ship_electronic_status.setText("已完结");
            ship_electronic_status.setBackgroundResource(R.drawable.electroniclist_ywjlist_bg);
            ship_electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_07C160));
            electronic_status_ship_bill_detail.setVisibility(View.GONE);
        } else {
            ship_electronic_status.setText("异常");
            ship_electronic_status.setBackgroundResource(R.drawable.electroniclist_yclist_bg);
            ship_electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_status_FA5151));
            electronic_status_ship_bill_detail.setVisibility(View.VISIBLE);
            electronic_status_ship_bill_detail.setText(str);
            electronic_status_ship_bill_detail.setTextColor(0xFFFA5151);
        }

        ship_actual_consume.setText(billVo.getDisPlaceName());
        ship_loading_capacity.setHint("");
        ship_declare_consume.setHint("");
        ship_declare_consume.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        layImageContainer.setTotalImageQuantity(2);
    }

    /**
     * Confirmation dialog that cannot be dismissed by tapping outside. For a departed bill in
     * detail mode, confirming sets modifyFlag 1 and updates the bill directly with result 2022.
     * Otherwise it starts the sign-and-upload chain with the discharge sign remark.
     */
    public void dialogShow(final Context context,String msg) {

           AlertDialog.Builder builder = new AlertDialog.Builder(context);
           View view = LayoutInflater.from(context).inflate(R.layout.tooltips_dialog, null);
           builder.setCancelable(false);    //点击对话框以外的区域是否让对话框消失

           TextView dialog_message_info = (TextView) view.findViewById(R.id.dialog_message_info);
        dialog_message_info.setText(msg);
           Button dialog_cancel = (Button) view.findViewById(R.id.dialog_cancel);
           Button dialog_confirm = (Button) view.findViewById(R.id.dialog_confirm);



           //创建对话框
           final Dialog alertDialog = builder.create();
           alertDialog.show();
           alertDialog.getWindow().setContentView(view);
           alertDialog.getWindow().setGravity(Gravity.CENTER);//可以设置显示的位置

           dialog_confirm.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                   if ("1".equals(gdMessageInfo.getDetailsType()) && gdMessageInfo.getDetailsStatus().intValue() == 1) {//二次修改
                       billVo.setLoadAmount(BigDecimal.valueOf(Double.parseDouble(String.valueOf(ship_loading_capacity.getText()))));
                       billVo.setModifyFlag(1);
                       showLoading();
                       nodeRemark = "船舶排放端二次修改";
                       netThread = new CommonThread(handler, getApplicationContext(), billVo, Urls.UPDATE_BILL, 2022);
                       new Thread(netThread.postRunnable).start();
                   }
                   else {//上传图片并签认
                       showLoading();
                       cancelUploadFlag =1;
                       nodeRemark = "船舶排放签认";
                       setBillImageList();
                       alertDialog.dismiss();
                   }
               }
           });
            dialog_cancel.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   alertDialog.dismiss();
               }
           });

       }

    /**
     * Opens HomeActivity with the message, after setting its tab type to the given string.
     * Exceptions from building or starting the intent are printed and the screen stays open.
     */
    private void goHomeActivity(String str) {
        try {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), HomeActivity.class);
            Bundle bundle = new Bundle();
            gdMessageInfo.setTabType(str);
            bundle.putSerializable("messageInfo", gdMessageInfo);
            intent.putExtras(bundle);
            startActivity(intent);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives results from the worker threads on the main thread. Each what code is one step of
     * the upload, bill and node chain, or a failure path.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 103 carries the stored image URLs. EbillElectronicBillService.setObsUrl
                // merges them into billImageList, which is attached to the bill before it is
                // inserted or updated.
                case 103://图片上传成功后写入图片地址并提交联单
                {
                    List<String> obsUrls = (List<String>) msg.obj;
                    billImageList = EbillElectronicBillService.setObsUrl(billImageList, obsUrls);
                    billVo.setImgList(billImageList);
                    addOrUpdateBill();//联单新增或更新
                    break;
                }
                // Message 206 carries the bill's image list from ObsServiceThread. Only entries
                // whose posType is not 3 and whose entryType equals the message's bizType are
                // decoded from Base64 and shown, and the container's slot count is set to that
                // number, 0 when none match.
                case 206://获取图片数据
                {
                    billImageList = (List<BillImgVo>) msg.obj;
                    System.out.println("billImageList============="+billImageList.size());
                    int number = 0;
                    if (billImageList.size()>0)
                    {
                        layImageContainer.setVisibility(View.VISIBLE);
                        for (int i=0; i<billImageList.size();i++){
                            if (billImageList.get(i).getPosType()!=3 && billImageList.get(i).getEntryType().equals(gdMessageInfo.getBizType()))//显示拍照和车牌照片
                            {
                                number +=1;
                                byte[] imgData = Base64.getDecoder().decode(billImageList.get(i).getImgData());
                                compressImageData(imgData);

                            }
                        }
                    } else {
                        number=0;
                    }
                    layImageContainer.setTotalImageQuantity(number);
                    clearLoading();
                    break;
                }
                // Message 401 is a failed submit. The bill and its images are filled and saved
                // locally as JSON, with type "3" for bizType 1 and "4" otherwise. The user is then
                // sent to home tab "2" with the electronic tab set to "1".
                case 401://提交失败，保存到本地待上传
                {
                    clearLoading();
                    billVo.setImgList(billImageList);
                    submitBillVo();
                    if (String.valueOf(gdMessageInfo.getBizType()).equals("1")) {
                        insertLocalDB(String.valueOf(JSON.toJSON(billVo)), "3");
                    } else {
                        insertLocalDB(String.valueOf(JSON.toJSON(billVo)), "4");
                    }
                    gdMessageInfo.setElectronicTabType("1");
                    goHomeActivity("2");
                    break;
                }
                case 404://请求失败
                {
                    clearLoading();
                    String str = (String) msg.obj;
                    toast(str);
                    break;
                }
                // An insert success posts an operator node, using nodeRemark or the default
                // discharge-insert text when nodeRemark is empty.
                case 2021://联单新增成功后添加操作节点
                {
                    String remarkInsert = StringUtils.isEmpty(nodeRemark)?"船舶排放端新增":nodeRemark;
                    addOperatorNode(remarkInsert);
                    break;
                }
                // An update success posts an operator node, using nodeRemark or the default
                // disposal-sign text when nodeRemark is empty.
                case 2022://联单更新成功后添加操作节点
                {
                    String remarkUpdate = StringUtils.isEmpty(nodeRemark)?"船舶消纳端签认":nodeRemark;
                    addOperatorNode(remarkUpdate);
                    break;
                }
                case 2023://操作节点提交成功
                {
                    clearLoading();
                    toast("操作成功");
                    // Picks the home tab from nodeRemark. The secondary-modify and pending-confirm
                    // remarks go to tab "2". The re-upload remark first deletes the local copy of
                    // the bill, then goes to tab "1". Empty or any other remark goes to tab "1".
                    if (StringUtils.isEmpty(nodeRemark))
                    {
                        goHomeActivity("1");
                    }else
                    if (nodeRemark.equals("船舶排放端二次修改"))
                    {
                        goHomeActivity("2");
                    }
                    else if (nodeRemark.equals("船舶排放端待上传联单确认"))
                    {
                        goHomeActivity("2");
                    }
                    else if (nodeRemark.equals("待上传数据重新上传"))
                    {
                        boolean isDeleted = signatureDao.deleteSignature(billVo.getBillNo());
                        if (isDeleted) {
                            System.out.println("删除成功");
                        }
                        goHomeActivity("1");
                    }
                    else{
                        goHomeActivity("1");
                    }
                break;
                }
                default:
                {
                    clearLoading();
                    break;
                }
            }
        }

    };

    /**
     * Keeps at most one local row per bill number by deleting any existing rows before inserting,
     * so repeated failures replace the saved copy and do not add another.
     */
    private void insertLocalDB(String billJson, String type) {
        List<Signature> list = signatureDao.queryByBillNo(billVo.getBillNo());
        if (list != null && list.size() > 0) {
            signatureDao.deleteSignature(billVo.getBillNo());
        }
        if (signatureDao.insertSignature(billVo.getBillNo(), billJson, type)) {
            System.out.println("本地插入成功");
        }
    }

    private void deleteLocalDB(String billNo) {
        signatureDao.deleteSignature(billNo);
    }

    /**
     * Creates the loading dialog once and reuses it, so repeated calls show the same dialog and
     * one clearLoading hides it.
     */
    public void showLoading() {
        if (dialog == null) {
            dialog = new LoadingDialog(this);
        }
        dialog.show();
    }

    public void clearLoading() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Builds the operator node from the message and posts it to Urls.APK_NODE with result 2023.
     * The existing netThread is reused when present, so its earlier handler goes on receiving the
     * result.
     */
    private void addOperatorNode(String operatorNode)
    {
        EbillOprateNodeNew eonn = EbillOprateNodeNewService.addOperatorNodeNew(operatorNode,gdMessageInfo);

        //添加联单操作节点
        if(netThread!=null)
        {
            netThread.setValue(eonn, Urls.APK_NODE, 2023);
            new Thread(netThread.apkNodeNodeRunnable).start();
        }
        else
        {
            netThread = new CommonThread(handler, getApplicationContext(), eonn, Urls.APK_NODE, 2023);
            new Thread(netThread.apkNodeNodeRunnable).start();
        }

    }

}
