/*
 * Shows one waste-transport bill passed in as a serialized GdMessageInfo; the discharge side can
 * create, cancel or modify it, the disposal side can confirm or cancel it, and police can view its
 * track. initLayout must run first in onCreate, because it binds the views and preferences that
 * getDefaultValue, initView, setBillCommonValue and initData then fill by user type, details type
 * and status. Network runnables report back as numbered handler messages, which chain image upload
 * (103), bill insert or update (2021, 2022) and node record (2023) before opening HomeActivity.
 * The form, the load-amount watcher, the pickers and the handler all write into the shared billVo.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.gd.activity.HomeActivity;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.gd.adapter.CancelReasonListAdapter;
import com.torvaren.signatureapp.gd.adapter.ConsumptionEngrListAdapter;
import com.torvaren.signatureapp.gd.adapter.ConsumptionListAdapter;
import com.torvaren.signatureapp.gd.adapter.ImageEditContainer;
import com.torvaren.signatureapp.sz.adapter.LicensePlateView;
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
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.functions.Action1;

import uk.co.senab.photoview.PhotoView;

/**
 * Implements ImageEditContainerListener so the photo strip calls doAddImage to take a picture,
 * doEditLocalImage for photos on disk and doEditRemoteImage for downloaded ones.
 * View.OnClickListener routes the buttons bound in initLayout through the single onClick switch at
 * the end.
 */
public class PhotoSignBillDetailsActivity extends AppCompatActivity implements View.OnClickListener, ImageEditContainer.ImageEditContainerListener {

    private static final String TAG = "PhotoSignBillDetailsActivity";
    private Button site_transfer_out_btn;//场地转运出场
    private Button site_transfer_inner_btn;//场地转运进场
    private ImageView photosignelectronic_details_back;
    private Button photosign_details_cancel, photosign_details_upload;
    private TextView declare_consume;//计划前往消纳场
    private TextView dischargeEngineering_name;//选择排放工程
    private TextView actual_consume, ebillId, electronic_status, electronic_status_detail;
    private TextView electronic_status_bill_detail;
    private TextView details_confirm;
    private EditText loading_capacity;
    private TextView photosign_electronic_details_carno;//车牌号
    /**
     * Static, so a popup created by one instance of this activity stays referenced after it closes
     * and is replaced by the next one. The inner listeners dismiss through these fields, and
     * initPop's return value is stored back into them before showing.
     */
    private static PopupWindow DetailsCancelPop, selectConsumptionFieldPop, updCarNodialogPop, bubbleTipsPop;
    private CancelReasonListAdapter cancelReasonListAdapter;
    private ConsumptionListAdapter consumptionListAdapter;
    private ConsumptionEngrListAdapter consumptionEngrListAdapter;
    /**
     * Discharge-side cancel reasons shown by CancelReasonListAdapter. The adapter's selected index
     * reads this array, and the entry 其他原因 is matched by its text to demand the free-text box, so
     * renaming it changes which choice needs extra input.
     */
    private String[] reasonArray = new String[]{"信息填写错误", "图片拍摄错误", "装载非建筑垃圾出场", "车辆未列入核准证，不允许装载建筑垃圾出场", "其他原因"};
    /**
     * Disposal-side counterpart of reasonArray, used by onClickXNDetailsCancelBtn. It keeps 其他原因
     * with the same text, which the confirm listener compares against.
     */
    private String[] reasonArrayXn = new String[]{"信息填写错误", "图片拍摄错误", "装载非建筑垃圾入场", "无工程源头联单信息，不允许装载建筑垃圾入场", "其他原因"};
    private ListView cancelreasonlist_view;
    private ListView consumelist_view;
    private Button engineering_residue_btn, engineering_mud_btn, construction_waste_btn, demolition_waste_btn, decoration_waste_btn;
    private LinearLayout linear_wastetype1, linear_wastetype0;
    private TextView wastetype_name;
    private ScrollView scrollView_details;
    private TextView engineering_consume_info;
    private TextView construction_unit, construction_unit_info, project_name_info, project_name, project_address_info;
    private TextView project_address, layout_enclosure_name, enclosure_name;
    private EditText dialog_hint_text;
    private SignatureDao signatureDao;
    private LinearLayout soil_exception_details_upload_line;
    private Button soil_exception_upload_btn;
    private LinearLayout linear_photosign_details_site_transfer;
    /**
     * Waste type codes run 1 to 5 in the button order residue, mud, construction, demolition,
     * decoration, with 0 meaning none chosen. applyWasteType comes from the user's application and
     * defaultWasteType from preferences. wasteTypeStatus is 1 when the chosen type equals
     * applyWasteType and 0 when it differs.
     */
    private Integer applyWasteType, wasteType, defaultWasteType, wasteTypeStatus;
    /**
     * SharedPreferences file holding the preferred waste type name, the preferred planned disposal
     * field name and the site_Transfer_status switch that are read across this activity.
     */
    private static String configPath = "appSetting";
    /**
     * gpChildName1 holds the preferred waste type name and gpChildName2 the planned disposal field
     * name, both resolved in getDefaultValue. setInitData matches gpChildName2 against
     * planXNFieldList to preselect a field.
     */
    private String gpChildName2, gpChildName1;
    /**
     * Formats the start and end times handed to TrackViewActivity.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private ImageEditContainer layImageContainer;
    private TextView tranUnit;
    private GdMessageInfo gdMessageInfo;
    private String carImageUrl;
    private List<PlanFiledOrOutEngerVo> planXNFieldList, outEngerList;
    private SharedPreferences preference = null;
    /**
     * Records the last action button: -1 for none or back, 0 for cancel or modify, 1 for transfer
     * out, 2 for transfer in, 3 for upload. The upload confirm dialog checks for 1 or 3 when site
     * transfer is on.
     */
    private Integer nButtonType = -1;
    private Integer nTransferStatus = -1;
    private LinearLayout layout_actualabsorptionfield;
    private TextView upd_carno;
    private ImageView img_secondary_modification;
    private Drawable mNavUp;
    /**
     * Track whether the shared mNavUp arrow is currently drawn on declare_consume and on
     * dischargeEngineering_name, so repeated show or hide calls do nothing. mNavUpBoolEngineer
     * also decides whether tapping the discharge project opens its picker.
     */
    private Boolean mNavUpBool = false, mNavUpBoolEngineer = false;
    private Integer nInitPost = 0;
    /**
     * Set to 1 by the upload paths and to 2 when a cancel reason is confirmed.
     */
    private int cancelUploadFlag = 0;
    /**
     * Counts images passed to addLayImage. In a new bill the first one is the car plate photo,
     * which is made undeletable.
     */
    private int imageNumber = 0;

    private BillVo billVo = null;//存储票据信息
    /**
     * Local file paths of photos for a new bill (details type 0). checkInput requires at least
     * one, setBillImageList and the soil exception flow compress them into billImageList, and
     * deleting a photo removes its path here.
     */
    private List<String> imgUrlList = new ArrayList<>();// 图片路径 (用于未上传前压缩实时图像)
    /**
     * Image records sent with the bill. They are filled from the saved pending list, from
     * compression of imgUrlList, or from download reply 206, and message 103 writes the uploaded
     * addresses into them before the bill request.
     */
    private List<BillImgVo> billImageList = new ArrayList<>();// 联单图片VO对象list
    /**
     * Reused by uploadOrDowLoad and addOperatorNode. addOrUpdateBill and the modify confirmation
     * replace it with a new CommonThread.
     */
    CommonThread netThread = null;
    /**
     * Incremented when an image is added and decremented once its path is recorded, both in
     * addLayImage and in ImageThread.
     */
    private int compressImage;
    private LoadingDialog dialogShow;
    /**
     * Remark stored with the process node after a bill request succeeds. Message 2023 also
     * compares it against fixed texts to pick the home tab and to decide whether to delete the
     * local signature row.
     */
    String nodeRemark = "";    // 节点备注


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gd_activity_photo_sign_electronic_details);
        // Runs first because it assigns preference, scrollView_details and the other views that
        // getDefaultValue and initView read.
        initLayout();//初始化布局
        // Loads gdMessageInfo and billVo from the intent, and resolves the default waste type and
        // planned field for new bills.
        getDefaultValue();
        nButtonType = -1;
        initView();//根据用户类型初始化
        electronic_status.setVisibility(View.GONE);
        // Stamps account, apply number, types, transfer flag and plate from gdMessageInfo onto
        // billVo before any screen state is chosen, so initData works on the stamped bill.
        this.setBillCommonValue();
        // Starts with the discharge project arrow hidden and the field disabled. Only the passive
        // absorption view turns them on, and only when outEngerList has entries.
        DischargeEngineeringShowHide(false);
        dischargeEngineering_name.setEnabled(false);
        this.initData();
    }

    //-------------------------设置默认值---------------------------//

    private void getDefaultValue() {
        // The intent is expected to carry messageInfo, and may carry carImageUrl, the path of the
        // photo shown first in the image strip.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            gdMessageInfo = (GdMessageInfo) bundle.getSerializable("messageInfo");
            carImageUrl = bundle.getString("carImageUrl");
        }
        // Requires messageInfo in the extras, since gdMessageInfo is used with no null check from
        // here on.
        billVo = gdMessageInfo.getBillVo();
        // An empty application waste type becomes 0, while non-numeric text makes parseInt throw.
        // For example, "2" gives applyWasteType 2.
        this.applyWasteType = StringUtils.isEmpty(gdMessageInfo.getGdUserInfo().getWasteType()) ? 0 : Integer.parseInt(gdMessageInfo.getGdUserInfo().getWasteType());
        this.wasteType = StringUtils.isEmpty(billVo.getWasteType()) ? 0 : Integer.valueOf(billVo.getWasteType());
        this.wasteTypeStatus = billVo.getWasteTypeFlag();
        this.planXNFieldList = gdMessageInfo.getGdUserInfo().getPlanXNFiledList();
        this.outEngerList = gdMessageInfo.getGdUserInfo().getOutEngerList();
        this.defaultWasteType = 0;
        // Only a new bill (details type 0) resolves preferences. Listed bills keep
        // defaultWasteType 0 and blank preference names.
        if (gdMessageInfo.getDetailsType().equals("0")) {
            String default_wasteType_array[] = {"工程渣土", "工程泥浆", "施工垃圾", "拆除垃圾", "装修垃圾"};//垃圾种类可选值
            gpChildName1 = this.preference.getString("建筑垃圾种类", "");//优选设置的值
            // With no stored preference, the first name in the array is used for display only.
            if (gpChildName1.isEmpty()) {
                gpChildName1 = default_wasteType_array[0];
            }
            // defaultWasteType becomes the matching index plus one only when a preference is
            // actually stored. For example, a stored 施工垃圾 sits at index 2 and gives 3. With no
            // stored value it stays 0, so setInitData falls back to applyWasteType.
            for (int i = 0; i < default_wasteType_array.length; i++) {
                if (!this.preference.getString("建筑垃圾种类", "").isEmpty() && gpChildName1.equals(default_wasteType_array[i])) {//优选文字存在，取对应的种类值
                    this.defaultWasteType = i + 1;
                    break;
                }
            }
            // With no planned disposal fields the name stays blank. Otherwise the stored
            // preference is used, or the first field's name when none is stored.
            if (this.planXNFieldList == null || this.planXNFieldList.size() == 0) {
                gpChildName2 = "";
            } else {
                gpChildName2 = this.preference.getString("计划前往的消纳场", "");
                this.preference.getString("planFieldNo", "");//消纳场id
                if (gpChildName2.isEmpty()) {
                    gpChildName2 = this.planXNFieldList.get(0).getPlanDisFieldName();
                }
            }
        }
    }

    private void initView() {
        linear_wastetype1 = (LinearLayout) findViewById(R.id.linear_wastetype1);
        linear_wastetype0 = (LinearLayout) findViewById(R.id.linear_wastetype0);
        wastetype_name = (TextView) findViewById(R.id.wastetype_name);
        this.img_secondary_modification = (ImageView) findViewById(R.id.img_secondary_modification);
        this.tranUnit = (TextView) findViewById(R.id.tranUnit);
        this.engineering_consume_info = (TextView) findViewById(R.id.engineering_consume_info);
        this.construction_unit_info = (TextView) findViewById(R.id.construction_unit_info);
        this.construction_unit = (TextView) findViewById(R.id.construction_unit);
        this.project_name_info = (TextView) findViewById(R.id.project_name_info);
        this.project_name = (TextView) findViewById(R.id.project_name);
        this.project_address_info = (TextView) findViewById(R.id.project_address_info);
        this.project_address = (TextView) findViewById(R.id.project_address);
        this.enclosure_name = (TextView) findViewById(R.id.enclosure_name);
        this.layout_enclosure_name = (TextView) findViewById(R.id.layout_enclosure_name);
        this.layout_actualabsorptionfield = (LinearLayout) findViewById(R.id.layout_actualabsorptionfield);
        this.linear_photosign_details_site_transfer = (LinearLayout) findViewById(R.id.linear_photosign_details_site_transfer);
        this.soil_exception_details_upload_line = (LinearLayout) findViewById(R.id.soil_exception_details_upload_line);
        // Hidden by default; only the disposal-side branch below may show it.
        this.soil_exception_details_upload_line.setVisibility(View.GONE);//默认是隐藏拍摄照片
        // Reopens the same preference file that initLayout already opened.
        preference = getApplicationContext().getSharedPreferences(configPath, 0);
        // On the discharge side the site transfer buttons appear only when the
        // site_Transfer_status preference is true. In that case the scroll view's bottom margin
        // grows from 200 to 400 pixels so content stays above the taller button bar.
        if (gdMessageInfo.getUserType().equals(ParamConstants.VE_PF)) {
            this.layout_actualabsorptionfield.setVisibility(View.GONE);
            Boolean transferStatus = preference.getBoolean("site_Transfer_status", false);
            if (transferStatus) {
                this.linear_photosign_details_site_transfer.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.scrollView_details.getLayoutParams();
                params.bottomMargin = 400;
                this.scrollView_details.setLayoutParams(params);
            } else {
                this.linear_photosign_details_site_transfer.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.scrollView_details.getLayoutParams();
                params.bottomMargin = 200;
                this.scrollView_details.setLayoutParams(params);
            }
        } else {
            this.linear_photosign_details_site_transfer.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.scrollView_details.getLayoutParams();
            params.bottomMargin = 200;
            this.scrollView_details.setLayoutParams(params);
            this.layout_actualabsorptionfield.setVisibility(View.VISIBLE);
        }
        // Adds the photo from the intent. An empty path is skipped inside addLayImage, and for a
        // new bill this path becomes the first entry of imgUrlList.
        addLayImage(carImageUrl);//联单图片
        this.ebillId.setText(String.valueOf(billVo.getBillNo()));//联单号
        this.photosign_electronic_details_carno.setText(billVo.getTrafficNo());
        this.dischargeEngineering_name.setText(gdMessageInfo.getGdUserInfo().getEgnrName());//排放工程名称
        // The three branches relabel the same info block: project details for the discharge side,
        // transport details for police, and disposal site details for all other user types.
        if (gdMessageInfo.getUserType().equals(ParamConstants.VE_PF)) {//排放端
            this.tranUnit.setText(billVo.getTranName());
            this.engineering_consume_info.setText("工程信息");
            this.construction_unit.setText(gdMessageInfo.getGdUserInfo().getConstructUnit());
            this.project_name.setText(gdMessageInfo.getGdUserInfo().getEgnrName());
            this.project_address.setText(gdMessageInfo.getGdUserInfo().getProjAddr());
            this.enclosure_name.setText(gdMessageInfo.getGdUserInfo().getFenceName());
            layout_actualabsorptionfield.setVisibility(View.GONE);
            this.layout_enclosure_name.setVisibility(View.VISIBLE);
            this.enclosure_name.setVisibility(View.VISIBLE);
            this.declare_consume.setText(gpChildName2);
        } else if (gdMessageInfo.getUserType().equals(ParamConstants.POLICE)) {
            this.engineering_consume_info.setText("运输信息");
            this.construction_unit_info.setText("运输单位：");
            this.construction_unit.setText(StringUtils.isEmpty(gdMessageInfo.getBillVo().getTranName()) ? "" : gdMessageInfo.getBillVo().getTranName());
            this.project_name.setText(StringUtils.isEmpty(gdMessageInfo.getGdUserInfo().getEgnrName()) ? "" : gdMessageInfo.getGdUserInfo().getEgnrName());
            this.project_address_info.setText("出场时间：");
            this.layout_enclosure_name.setText("完结时间：");
            this.layout_actualabsorptionfield.setVisibility(View.GONE);
        } else {
            // Any other user type is treated as the disposal side and the load amount becomes
            // read-only. The soil exception row is shown for a pending bill, or for a listed bill
            // whose soilFlag is 1, where its button is relabeled to open the details.
            this.engineering_consume_info.setText("消纳信息");
            this.construction_unit_info.setText("消纳运营单位：");
            this.construction_unit.setText(gdMessageInfo.getGdUserInfo().getDisposalUnit());
            this.project_name_info.setText("消纳场所地址：");
            this.project_name.setText(gdMessageInfo.getGdUserInfo().getDisposalAddress());
            this.project_address_info.setText("围栏名称：");
            this.project_address.setText(gdMessageInfo.getGdUserInfo().getFenceName());
            this.layout_enclosure_name.setVisibility(View.GONE);
            this.layout_actualabsorptionfield.setVisibility(View.VISIBLE);
            this.enclosure_name.setVisibility(View.GONE);
            this.loading_capacity.setEnabled(false);
            if (gdMessageInfo.getDetailsType().equals("0")) {//待上传状态
                this.soil_exception_details_upload_line.setVisibility(View.VISIBLE);
            } else if (gdMessageInfo.getDetailsType().equals("1") && this.billVo.getSoilFlag() != null && this.billVo.getSoilFlag() == 1) {
                this.soil_exception_upload_btn.setText("土质异常详情");
                this.soil_exception_details_upload_line.setVisibility(View.VISIBLE);
            } else {
                this.soil_exception_details_upload_line.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stamps billVo with the session and message values that the later requests send with it.
     * wasteType and wasteTypeStatus here are the ones read in getDefaultValue; later changes reach
     * billVo through wasteTypeButtonColorShow.
     */
    public void setBillCommonValue() {
        this.billVo.setModel(String.valueOf(GlobalVariable.model));
        this.billVo.setAccount(GlobalVariable.account);//用户账号
        this.billVo.setApplyNo(gdMessageInfo.getGdUserInfo().getApplyNo());//申请编号
        this.billVo.setProjApplyStatus(gdMessageInfo.getGdUserInfo().getProjApplyStatus());//工程申请状态
        this.billVo.setTrafficType(gdMessageInfo.getTrafficType());//运输类型
        this.billVo.setBizType(String.valueOf(gdMessageInfo.getBizType()));//联单移动端标识
        this.billVo.setTransferFlag(gdMessageInfo.getTransferFlag());//场地转运标识
        this.billVo.setWasteType(String.valueOf(this.wasteType));
        this.billVo.setWasteTypeFlag(this.wasteTypeStatus);
        // The plate from gdMessageInfo replaces whatever plate the bill already had. The plate
        // dialog later writes a changed plate back with setTrafficNo.
        this.billVo.setTrafficNo(gdMessageInfo.getCarNo());//车牌号码
    }

    //初始化数据详情
    private void initData() {
        // Details type 0 is a bill being confirmed. Police see it read-only with the upload button
        // turned into a track viewer, and the discharge and disposal sides then get separate
        // setups.
        if ("0".equals(gdMessageInfo.getDetailsType())) {//排放：待提交    消纳:待核准
            PlanDeclareConsumeShowHide(true);
            if (gdMessageInfo.getUserType().equals(ParamConstants.POLICE)) {
                this.photosign_details_cancel.setVisibility(View.GONE);
                this.upd_carno.setVisibility(View.GONE);
                this.linear_photosign_details_site_transfer.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.scrollView_details.getLayoutParams();
                params.bottomMargin = 200;
                this.scrollView_details.setLayoutParams(params);
                this.photosign_details_upload.setText("查看轨迹");
                this.layout_actualabsorptionfield.setVisibility(View.VISIBLE);
            }
            if (gdMessageInfo.getUserType().equals(ParamConstants.VE_PF)) {//排放-待提交；消纳--待核准
                pfConfirmShow();
            } else {
                xnConfirmShow();
            }
        } else {//列表中联单详情
            if (gdMessageInfo.getUserType().equals(ParamConstants.VE_PF)) {//排放端
                pfDetailsShow();
                PlanDeclareConsumeShowHide(true);
            } else {
                xnDetailShow();
                PlanDeclareConsumeShowHide(false);
            }
            detailsStatusInit();
        }
    }
    //------------------------初始化数据---------------------------//

    public void pfConfirmShow() {
        // Mode 0 tells setInitData this is a new bill, so it resolves the default waste type and
        // preselects a planned disposal field.
        this.setInitData(0);
    }

    public void xnConfirmShow() {
        // Passes 1 to setTotalImageQuantity and hides the plate edit link before choosing a layout
        // by bill type.
        this.layImageContainer.setTotalImageQuantity(1);
        this.upd_carno.setVisibility(View.GONE);
        // A null bill type or type 2 means no source bill, so the passive absorption layout with
        // its editable fields is used. Any other type is shown from the stored bill.
        if (this.billVo.getBillType() == null || this.billVo.getBillType() == 2) {
            this.xnDetailsPassiveAbsorptionView(this.billVo);
        } else {
            // A bill with no stored waste type is shown as text, which comes out blank, rather
            // than as buttons.
            if (StringUtils.isEmpty(this.billVo.getWasteType())) {
                this.wasteTypeDetailShow();
            }
            if (this.billVo.getBillType() == 1) {
                PlanDeclareConsumeShowHide(false);
                this.electronic_status.setVisibility(View.VISIBLE);
                this.electronic_status.setText("已出场");//已出场
                this.electronic_status.setBackgroundResource(R.drawable.electroniclist_ycclist_bg);
                this.electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_F29858));
            } else if (this.billVo.getBillType() == 3) {
                PlanDeclareConsumeShowHide(false);
                this.electronic_status.setVisibility(View.VISIBLE);
                String display = this.checkAbnormalDisplay(this.billVo.getBillType());
                if (display != null) {
                    this.electronic_status.setText("异常");
                    this.electronic_status.setBackgroundResource(R.drawable.electroniclist_yclist_bg);
                    this.electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_status_FA5151));
                    this.electronic_status_bill_detail.setText(display);
                    this.electronic_status_bill_detail.setTextColor(0xFFFA5151);
                    this.electronic_status_bill_detail.setVisibility(View.VISIBLE);//显示联单异常信息
                } else {
                    this.electronic_status.setText("已完结");//已完结
                    this.electronic_status.setBackgroundResource(R.drawable.electroniclist_ywjlist_bg);
                    this.electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_07C160));
                    this.electronic_status_bill_detail.setVisibility(View.GONE);//隐藏联单异常信息
                }
            }
            // Fills plate, bill number, fields, load and approval state from the stored bill for
            // the types handled in this branch.
            this.XNDetailsInitview(this.billVo);
        }
    }

    public void pfDetailsShow() {
        // Setting this text fires loadingCapacityTextWatcher, which parses it back into billVo's
        // load amount. An absent amount shows as an empty field.
        this.loading_capacity.setText(this.billVo.getLoadAmount() != null ? String.valueOf(this.billVo.getLoadAmount()) : "");
        // Mode 1 keeps the bill's stored waste type and planned field instead of choosing
        // defaults.
        this.setInitData(1);
        this.tranUnit.setText(this.billVo.getTranName());
        this.declare_consume.setText(StringUtils.isEmpty(billVo.getPlanDisFieldName()) ? "" : this.billVo.getPlanDisFieldName());
        this.layout_actualabsorptionfield.setVisibility(View.GONE);
    }

    public void xnDetailShow() {
        this.layout_actualabsorptionfield.setVisibility(View.VISIBLE);
        this.XNDetailsInitview(this.billVo);
    }

    private void detailsStatusInit() {
        // Uploaded type 1 is a bill saved on the device and not yet sent. Its photos are read from
        // the app's image folder, and the buttons become cancel and upload.
        if ("1".equals(gdMessageInfo.getUploadedType())) {//待上传列表，显示本地保存的图片
            this.layImageContainer.setTotalImageQuantity(1);
            photosign_details_cancel.setText("取消");
            this.linear_photosign_details_site_transfer.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.scrollView_details.getLayoutParams();
            params.bottomMargin = 200;
            this.scrollView_details.setLayoutParams(params);
            this.wasteTypeDetailShow();
            photosign_details_upload.setText("上传");
            electronic_status.setText("待上传");//待上传
            electronic_status.setVisibility(View.VISIBLE);
            this.loading_capacity.setEnabled(false);
            // The saved bill is expected to carry a non-null image list. Each name resolves to
            // <local dir>/image/<imgName>, is shown in the strip and is added to billImageList,
            // which lets setBillImageList skip compression on re-upload.
            List<BillImgVo> imgList = billVo.getImgList();
            if (imgList.size() > 0) {
                for (int i = 0; i < imgList.size(); i++) {
                    BillImgVo billImgVo = imgList.get(i);
                    String path = FilePathUtils.getlocalFileUrl(getApplicationContext()) + "/image/" + billImgVo.getImgName();
                    this.addLayImage(path);
                    this.billImageList.add(billImgVo);
                }
            } else {
                this.layImageContainer.setVisibility(View.GONE);
            }
            this.upd_carno.setVisibility(View.GONE);
        } else {
            // Status 1 (left the site) keeps the modify button and the track view. Status 3 shows
            // abnormal or finished, and status 2 shows cancelled with editing disabled.
            if (gdMessageInfo.getDetailsStatus() == 1) { //1正常状态，显示已出场，查看轨迹按钮
                PlanDeclareConsumeShowHide(true);
                photosign_details_cancel.setText("修改");//修改
                this.linear_photosign_details_site_transfer.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.scrollView_details.getLayoutParams();
                params.bottomMargin = 200;
                this.scrollView_details.setLayoutParams(params);
                this.photosign_details_upload.setText("查看轨迹");
                // With site transfer on, the discharge side also loses the plate edit link.
                Boolean transferStatus = preference.getBoolean("site_Transfer_status", false);
                if (transferStatus && gdMessageInfo.getUserType().equals(ParamConstants.VE_PF)) {
                    this.upd_carno.setVisibility(View.GONE);
                }
                electronic_status.setVisibility(View.VISIBLE);
                electronic_status.setText("已出场");//已出场
                electronic_status.setBackgroundResource(R.drawable.electroniclist_ycclist_bg);
                electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_F29858));
                // Modify flag 1 marks a bill already changed once and shows the
                // second-modification mark. The flag is unboxed, so the bill must carry it.
                if (this.billVo.getModifyFlag() == 1) {
                    this.img_secondary_modification.setVisibility(View.VISIBLE);
                } else {
                    this.img_secondary_modification.setVisibility(View.GONE);
                }
                this.layout_actualabsorptionfield.setVisibility(View.GONE);
            } else if (gdMessageInfo.getDetailsStatus() == 3) {//3异常或完结状态，查看轨迹按钮
                PlanDeclareConsumeShowHide(false);
                this.upd_carno.setVisibility(View.GONE);
                this.loading_capacity.setEnabled(false);
                this.linear_photosign_details_site_transfer.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.scrollView_details.getLayoutParams();
                params.bottomMargin = 200;
                this.scrollView_details.setLayoutParams(params);
                this.photosign_details_cancel.setVisibility(View.GONE);
                this.photosign_details_upload.setText("查看轨迹");
                this.electronic_status.setVisibility(View.VISIBLE);
                // Uses the same abnormal check as the disposal views. Any non-null label shows a
                // red 异常 badge with the label; otherwise the bill shows as finished.
                String display = this.checkAbnormalDisplay(this.billVo.getBillType());
                if (display != null) {
                    this.electronic_status.setText("异常");
                    this.electronic_status.setBackgroundResource(R.drawable.electroniclist_yclist_bg);
                    this.electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_status_FA5151));
                    this.electronic_status_bill_detail.setText(display);
                    this.electronic_status_bill_detail.setTextColor(0xFFFA5151);
                } else {
                    this.electronic_status.setText("已完结");//已完结
                    this.electronic_status.setBackgroundResource(R.drawable.electroniclist_ywjlist_bg);
                    this.electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_07C160));
                    this.electronic_status_bill_detail.setVisibility(View.GONE);
                }
                if (this.billVo.getModifyFlag() == 1) {
                    this.img_secondary_modification.setVisibility(View.VISIBLE);
                } else {
                    this.img_secondary_modification.setVisibility(View.GONE);
                }
                this.layout_actualabsorptionfield.setVisibility(View.VISIBLE);
            } else if (gdMessageInfo.getDetailsStatus() == 2) {//2取消状态  	显示为已取消，置灰，不显示修改按钮
                PlanDeclareConsumeShowHide(false);
                this.linear_photosign_details_site_transfer.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.scrollView_details.getLayoutParams();
                params.bottomMargin = 200;
                this.scrollView_details.setLayoutParams(params);
                this.upd_carno.setVisibility(View.GONE);
                this.loading_capacity.setEnabled(false);
                this.photosign_details_cancel.setVisibility(View.GONE);
                this.photosign_details_upload.setText("查看轨迹");
                this.electronic_status.setText("已取消");//已取消
                this.electronic_status.setVisibility(View.VISIBLE);
                this.electronic_status.setBackgroundResource(R.drawable.electroniclist_yclist_bg);
                this.electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_btn_999999));
            }
            // For server bills the strip stays hidden until message 206 brings the downloaded
            // images.
            this.layImageContainer.setVisibility(View.GONE);

            // The loading dialog opened here is closed by message 206, or by any code the handler
            // does not list.
            showLoading();
            // ObsServiceThread fetches the bill's images on a separate thread and posts the result
            // to handler. The image list must be non-null, because its size is printed first.
            ObsServiceThread obsServiceThread = new ObsServiceThread(this.handler, getApplicationContext(), this.billVo.getImgList());
            System.out.println("数量" + this.billVo.getImgList().size());
            Thread thread = new Thread(obsServiceThread.GetObsImgListThread);//开启联单图片下载线程
            thread.start();

        }
    }


    /**
     * Shared discharge-side setup: num 0 builds a new bill with defaults, and num 1 shows a stored
     * bill. Message 200 reruns it after a plate change, so it must give the same result when
     * called again.
     */
    private void setInitData(Integer num) {//初始化展开UI
        PlanDeclareConsumeShowHide(true);
        // A non-null, non-zero traffic approval status counts as an approved vehicle and gets the
        // normal icon. Null or 0 gets the warning icon and red text.
        if (this.billVo.getTrafficApplyStatus() != null && this.billVo.getTrafficApplyStatus() != 0) {//已核准
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_zc);
            photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            // For user type VE_XN_SHIP_PF with operation D01, the approval line is hidden and the
            // normal icon is shown, whatever the status.
            if (gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF) && gdMessageInfo.getOperationType().equals("D01")) {//消纳联单详情
                this.electronic_status_detail.setVisibility(View.INVISIBLE);
            } else {
                this.electronic_status_detail.setVisibility(View.VISIBLE);
                this.electronic_status_detail.setText("已核准车辆");
                this.electronic_status_detail.setTextColor(0xFF07C160);
            }
        } else {//未核准
            if (gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF) && gdMessageInfo.getOperationType().equals("D01")) {//消纳联单详情
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_zc);
                photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                this.electronic_status_detail.setVisibility(View.INVISIBLE);
            } else {
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_yc);
                photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                this.electronic_status_detail.setText("未经核准车辆联单");
                this.electronic_status_detail.setTextColor(0xFFFA5151);
                this.electronic_status_detail.setVisibility(View.VISIBLE);
            }
        }
        // When the bill status is 1, num 1 highlights the stored type as buttons and num 0 shows
        // it as text. Other statuses take the branch below.
        if (gdMessageInfo.getDetailsStatus() == 1) {//联单详情状态为已出场时
            if (num.equals(1)) {//联单详情
                this.wasteTypeButtonColorShow(this.wasteType, this.wasteTypeStatus);//设置联单种类
            } else {
                this.wasteTypeDetailShow();
            }
        } else {
            this.layImageContainer.setTotalImageQuantity(1);
            this.details_confirm.setText("联单详情");//联单详情
            if (num.equals(1)) {//联单详情
                this.wasteTypeDetailShow();
            } else {
                // Resolves a new bill's type. With no preference (0) and an application type of 2,
                // the bill gets type 2 with status 1. With a preference of 3 and an application
                // type of 2, it gets type 3 with status 0, drawn red.
                this.wasteTypeStatus = 1;//与申请种类一致
                if (this.defaultWasteType.equals(0)) {//无优选值，取申请联单种类
                    this.defaultWasteType = this.applyWasteType;
                } else if (!this.defaultWasteType.equals(this.applyWasteType)) {//优选值与申请值不一致
                    this.wasteTypeStatus = 0;
                }
                this.wasteType = this.defaultWasteType;//联单种类值
                wasteTypeButtonColorShow(this.wasteType, this.wasteTypeStatus);//设置联单种类
            }
        }
        // For anything but a listed bill, the planned field is chosen by matching gpChildName2 by
        // name, falling back to the first field. The choice is written into billVo as well as the
        // label.
        if (!"1".equals(gdMessageInfo.getDetailsType())) {
            //新增单时，自动选择计划消纳场
            if (this.planXNFieldList != null && this.planXNFieldList.size() > 0) {
                boolean flag = false;
                for (int i = 0; i < this.planXNFieldList.size(); i++) {
                    PlanFiledOrOutEngerVo planFiledOrOutEngerVo = this.planXNFieldList.get(i);
                    if (planFiledOrOutEngerVo.getPlanDisFieldName().equals(gpChildName2)) {
                        this.declare_consume.setText(planFiledOrOutEngerVo.getPlanDisFieldName());
                        billVo.setPlanDisFieldNo(planFiledOrOutEngerVo.getPlanDisFieldNo());//计划消纳场ID
                        billVo.setPlanDisFieldName(planFiledOrOutEngerVo.getPlanDisFieldName());//计划消纳场名称
                        flag = true;
                        break;
                    }
                }
                if (!flag) {//默认值在消纳场站数据中不存在，取第一个
                    this.declare_consume.setText(this.planXNFieldList.get(0).getPlanDisFieldName());
                    billVo.setPlanDisFieldNo(this.planXNFieldList.get(0).getPlanDisFieldNo());//计划消纳场ID
                    billVo.setPlanDisFieldName(this.planXNFieldList.get(0).getPlanDisFieldName());//计划消纳场名称
                }
            }
        } else {//联单详情，回显计划消纳场
            this.declare_consume.setText(StringUtils.isEmpty(billVo.getPlanDisFieldName()) ? "" : this.billVo.getPlanDisFieldName());
        }
        this.tranUnit.setText(this.billVo.getTranName());//运输单位
        this.dischargeEngineering_name.setText(gdMessageInfo.getGdUserInfo().getEgnrName());//从登录信息中工程名称
        // Falls back to the plate from gdMessageInfo when the bill has none.
        this.photosign_electronic_details_carno.setText(StringUtils.isEmpty(this.billVo.getTrafficNo()) ? gdMessageInfo.getCarNo() : this.billVo.getTrafficNo());//车牌号
        // Returns the scroll view to the top after the layout changes.
        this.scrollView_details.fullScroll(ScrollView.FOCUS_UP);
    }


    /**
     * Fills the disposal-side view from the stored bill. Both call sites pass this.billVo, and the
     * body reads the parameter and the field interchangeably.
     */
    private void XNDetailsInitview(BillVo billVo) {
        this.layImageContainer.setTotalImageQuantity(1);
        this.photosign_electronic_details_carno.setText(this.billVo.getTrafficNo());//车牌号
        this.ebillId.setText(billVo.getBillNo());//联单号
        this.dischargeEngineering_name.setText(this.billVo.getOutEgnrName());//排放工程名称
        this.actual_consume.setText(this.billVo.getDisPlaceName());//消纳场所名称
        // The bill's waste type must be numeric text, since Integer.valueOf throws on null or
        // other text. For example, "4" gives 4.
        this.wasteType = Integer.valueOf(this.billVo.getWasteType());
        this.wasteTypeStatus = this.billVo.getWasteTypeFlag();
        //消纳联单详情视图展示
        if (StringUtils.isNotEmpty(this.billVo.getBillType()) && gdMessageInfo.getDetailsStatus() != 1) {
            this.wasteTypeDetailShow();
        } else {
            this.wasteTypeButtonColorShow(Integer.valueOf(this.billVo.getWasteType()), this.billVo.getWasteTypeFlag());
        }
        this.loading_capacity.setText(this.billVo.getLoadAmount() != null ? String.valueOf(this.billVo.getLoadAmount()) : "");//装载量
        if (this.billVo.getLoadAmount() == null) {
            this.loading_capacity.setHint("");//清空提示
        }
        // declare_consume shows the planned field from the bill, while actual_consume is
        // overwritten with the user's own disposal site name.
        this.declare_consume.setText(this.billVo.getPlanDisFieldName());//计划消纳场名称
        this.actual_consume.setText(gdMessageInfo.getGdUserInfo().getDisposalName());//实际消纳场名称
        if (StringUtils.isEmpty(this.billVo.getPlanDisFieldName())) {
            this.declare_consume.setHint("");//清空提示
        }
        this.tranUnit.setText(this.billVo.getTranName());//运输单位
        // Same approval rule as setInitData: non-null and non-zero means approved.
        if (this.billVo.getTrafficApplyStatus() != null && this.billVo.getTrafficApplyStatus() != 0) {//已核准车辆联单
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_zc);
            this.photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            if (gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF) && gdMessageInfo.getOperationType().equals("D01")) {//消纳联单详情
                this.electronic_status_detail.setVisibility(View.INVISIBLE);
            } else {
                this.electronic_status_detail.setVisibility(View.VISIBLE);
                this.electronic_status_detail.setText("已核准车辆");
                this.electronic_status_detail.setTextColor(0xFF07C160);
            }
        } else {//未核准车辆联单
            if (gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF) && gdMessageInfo.getOperationType().equals("D01")) {//消纳联单详情
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_zc);
                this.photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                this.electronic_status_detail.setVisibility(View.INVISIBLE);
            } else {
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_yc);
                this.photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                this.electronic_status_detail.setVisibility(View.VISIBLE);
                this.electronic_status_detail.setText("未经核准车辆联单");
                this.electronic_status_detail.setTextColor(0xFFFA5151);
            }
        }
    }

    //被动消纳，无源头联单
    private void xnDetailsPassiveAbsorptionView(BillVo billVo) {
        this.details_confirm.setText("联单确认");//填写信息
        this.photosign_electronic_details_carno.setText(billVo.getTrafficNo());//车牌号
        this.ebillId.setText(billVo.getBillNo());//联单号
        // With no source bill, the project, load and field labels start blank and are then
        // refilled below from the user's own disposal site and from defaults.
        this.dischargeEngineering_name.setText("");//排放工程名称
        this.loading_capacity.setText("");//装载量
        this.declare_consume.setText("");//计划消纳场
        this.actual_consume.setText("");//实际消纳场
        // Status 0 draws the chosen type red. A waste type of 0 becomes engineering residue inside
        // wasteTypeButtonColorShow.
        this.wasteTypeButtonColorShow(Integer.valueOf(billVo.getWasteType()), 0);
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_zc);
        this.photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        this.electronic_status_detail.setVisibility(View.INVISIBLE);
        this.tranUnit.setText(billVo.getTranName());//运输单位
        this.electronic_status.setVisibility(View.VISIBLE);
        // This view is only used for bill type null or 2, for which checkAbnormalDisplay returns
        // its no-source-bill label, so the abnormal branch runs.
        String display = this.checkAbnormalDisplay(billVo.getBillType());
        if (display != null) {
            this.electronic_status.setText("异常");
            this.electronic_status.setBackgroundResource(R.drawable.electroniclist_yclist_bg);
            this.electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_status_FA5151));
            this.electronic_status_bill_detail.setText(display);
            this.electronic_status_bill_detail.setTextColor(0xFFFA5151);
            this.electronic_status_bill_detail.setVisibility(View.VISIBLE);
        } else {
            this.electronic_status_bill_detail.setVisibility(View.GONE);
        }
        this.actual_consume.setText(gdMessageInfo.getGdUserInfo().getDisposalName());//消纳场所名称（实际消纳场）
        this.declare_consume.setHint("");//计划消纳场，清空提示
        // The default 11.0 goes through loadingCapacityTextWatcher into billVo. The field is made
        // editable because this side enters the load.
        this.loading_capacity.setText("11.0");    //装载量默认值
        this.loading_capacity.setEnabled(true);
        PlanDeclareConsumeShowHide(false);
        // The discharge project picker is enabled, and its arrow shown, only when outEngerList has
        // entries.
        if (this.outEngerList == null || this.outEngerList.size() == 0) {
            dischargeEngineering_name.setEnabled(false);
        } else {
            DischargeEngineeringShowHide(true);
            dischargeEngineering_name.setEnabled(true);
        }
    }


    //联单异常展示信息
    private String checkAbnormalDisplay(Integer billType) {
        // Returns the abnormal label, or null for a normal bill. null or 2 means no source bill, 3
        // no disposal bill, 4 not at the approved site. Otherwise soilFlag 1 marks soil abnormal,
        // and a null soilFlag counts as normal.
        if (billType != null && billType != 2) {
            if (billType == 3) {
                return "无消纳联单";
            } else if (billType == 4) {
                return "未到核准消纳场所联单";
            } else if (this.billVo.getSoilFlag() != null && this.billVo.getSoilFlag() == 1) {
                return "土质异常联单";
            }
        } else {
            return "无源头联单";
        }
        return null;
    }

    /*计划消纳场下拉标志展开/合并*/
    private void PlanDeclareConsumeShowHide(boolean flag) {
        //展开
        if (flag) {
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
            // size before attaching. mNavUp is the same Drawable object that
            // DischargeEngineeringShowHide uses.
            if (!mNavUpBool) {
                mNavUp.setBounds(0, 0, mNavUp.getMinimumWidth(), mNavUp.getMinimumHeight());
                declare_consume.setCompoundDrawables(null, null, mNavUp, null);
                mNavUpBool = true;
            }
        } else {
            if (mNavUpBool) {
                declare_consume.setCompoundDrawables(null, null, null, null);
                mNavUpBool = false;
            }
        }
    }

    /**
     * Returns an empty string when the form passes. Otherwise it returns the message for the first
     * rule that fails, checked in this order: load amount, waste type, then at least one photo for
     * a new bill.
     */
    private String checkInput() {
        String validation = "";
        if (StringUtils.isEmpty(loading_capacity.getText().toString())) {
            validation = "请输入装载量！";
        } else if (!StringUtils.isNotEmpty(this.wasteType)) {
            validation = "请选择垃圾种类！";
        } else if (this.imgUrlList.size() < 1 && "0".equals(gdMessageInfo.getDetailsType())) {
            validation = "至少需要一张照片！";
        }
        return validation;
    }

    //---------------------监听事件-----------------------------//
    //详情确定上传按钮
    private void onClickDetailsUploadBtn(View v) {
        this.setBillImageList();
    }


    //详情返回按钮
    private void onClickDetailsBackBtn(View v) {
        this.finish();
    }

    //跳转轨迹视图
    private void onClickTrackViewBtn(View v) {
        // Passes data_type 1, the plate and a time window to TrackViewActivity.
        Intent trackViewIntent = new Intent(getApplicationContext(), TrackViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("data_type", "1");
        bundle.putString("car_no", billVo.getTrafficNo());
        Calendar nowTime = Calendar.getInstance();//获取当前系统时间
        // Without an exit time the window starts one day before now; without a disposal time it
        // ends now.
        nowTime.add(Calendar.DAY_OF_MONTH, -1);
        Date outTime = billVo.getOutTime() != null ? billVo.getOutTime() : nowTime.getTime();
        Date disTime = billVo.getDisTime() != null ? billVo.getDisTime() : new Date();
        long dis = disTime.getTime() - outTime.getTime();
        // The window must be shorter than 604800000 ms, which is 7 × 24 × 3600 × 1000. For
        // example, the defaults give 86400000 ms and open the track, while an 8-day span only
        // shows a toast.
        if (dis < 604800000L) {//7天
            bundle.putString("start_time", format.format(outTime));
            bundle.putString("end_time", format.format(disTime));
            trackViewIntent.putExtras(bundle);
            startActivity(trackViewIntent);
        } else {
            this.toast("时间跨度超过7天，轨迹数据无效。");
        }
    }

    //设置联单图片
    private void setBillImageList() {
        // Only the discharge side is blocked by checkInput here; other user types go straight to
        // upload.
        String check_txt = checkInput();
        if (gdMessageInfo.getUserType().equals(ParamConstants.VE_PF) && !StringUtils.isEmpty(check_txt)) {
            this.toast(check_txt);
        } else {
            // Shows loading and disables upload until a reply clears it. The early return below
            // undoes both itself.
            this.showLoading();
            this.photosign_details_upload.setEnabled(false);
            boolean imgFlag = false;
            // Compression runs only when billImageList is still empty, so images loaded from the
            // pending list or from an earlier compression are sent as they are.
            if (this.billImageList.size() < 1) {
                // The first photo must read back as non-empty bytes; otherwise the user is asked
                // to wait or retake it.
                if (this.imgUrlList != null && this.imgUrlList.size() > 0) {
                    String img = this.imgUrlList.get(0);
                    byte[] bytes = FilePathUtils.getBytesByFile(img);
                    if (bytes != null && bytes.length > 0) {
                        imgFlag = true;
                    }
                }
                if (!imgFlag) {
                    this.toast("车牌图片未生成，请等待或重新拍照...");
                    this.clearLoading();
                    this.photosign_details_upload.setEnabled(true);
                    return;
                }
                this.billImageList = EbillElectronicBillService.compressImage(this.imgUrlList, billVo, gdMessageInfo.getBizType(), getApplicationContext());
            }
            // Method type 1 uploads the images. Its reply, message 103, continues with the bill
            // request.
            this.uploadOrDowLoad(1, this.billImageList);
        }
    }

    //上传、下载图片
    private void uploadOrDowLoad(int type, List<BillImgVo> list) {
        // Builds the request summary from traffic type, method type, image count and bill number.
        // For example, two images give imgNo 2.
        JsonObject jsonresult_contet = new JsonObject();
        jsonresult_contet.addProperty("trafficType", gdMessageInfo.getTrafficType());//运输类别
        jsonresult_contet.addProperty("methodType", type);//操作类型，1-上传图片

        jsonresult_contet.addProperty("imgNo", list.size());//联单图片数量
        jsonresult_contet.addProperty("billNo", billVo.getBillNo());//联单号
        // A CommonThread left from an earlier request is reused, and its runnable runs on a new
        // Thread either way. The reply arrives as
        // message 103 with the uploaded image list.
        if (netThread != null) {
            netThread.setValue(jsonresult_contet, Urls.PIC_SIGNATURE, 103);
            netThread.setBillImgVoList(type, list);
            new Thread(netThread.obsRunnable).start();
        } else {
            netThread = new CommonThread(handler, getApplicationContext(), jsonresult_contet, Urls.PIC_SIGNATURE, 103);
            netThread.setBillImgVoList(type, list);
            Thread thread = new Thread(netThread.obsRunnable);
            thread.start();
        }
    }

    private void onClickReUploadBtn() {
        // This remark makes message 2023 delete this bill's local signature row and return to tab
        // 1 once the re-upload succeeds.
        cancelUploadFlag = 1;
        this.nodeRemark = "待上传数据重新上传";
        setBillImageList();
    }

    //弹出详情确认弹框
    private void onClickPFDetailsUpdateBtn() {
        // Type 1 shows the confirm button. Its listener sees details type 1 with status 1 and
        // takes the modify path.
        this.dialogShow(PhotoSignBillDetailsActivity.this, "确认对联单" + this.billVo.getBillNo() + "进行修改？", 1);
    }

    /**
     * Type 0 is an information box whose only button returns home on tab 1. Type 1 asks for
     * confirmation, and its confirm action depends on the bill state.
     */
    public void dialogShow(Context context, String msg, int type) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        //加载dialog布局
        View dialogView = LayoutInflater.from(context).inflate(R.layout.tooltips_dialog, null);
        dialog.setCancelable(false);
        TextView dialog_message_info = (TextView) dialogView.findViewById(R.id.dialog_message_info);
        dialog_message_info.setText(msg);

        Button dialog_cancel = (Button) dialogView.findViewById(R.id.dialog_cancel);
        Button dialog_confirm = (Button) dialogView.findViewById(R.id.dialog_confirm);
        if (type == 0) {
            dialog_confirm.setVisibility(View.GONE);
            dialog_cancel.setText("关闭");
        }
        // This local dialogShow shadows the LoadingDialog field of the same name. The listeners
        // below dismiss this alert, while showLoading still uses the field.
        final Dialog dialogShow = dialog.create();
        dialogShow.show();
        // The custom view is set on the window after show(), replacing the builder's default
        // content.
        dialogShow.getWindow().setContentView(dialogView);
        dialogShow.getWindow().setGravity(Gravity.CENTER);

        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listed bill with status 1 is modified here. The plate must not be empty, and
                // the load amount text is parsed, which relies on checkInput having required it to
                // be non-empty before the dialog opened.
                if ("1".equals(gdMessageInfo.getDetailsType()) && gdMessageInfo.getDetailsStatus() == 1) {//修改
                    if (StringUtils.isEmpty(photosign_electronic_details_carno.getText().toString())) {
                        PhotoSignBillDetailsActivity.this.toast("车牌号不能为空");
                    } else {
                        billVo.setLoadAmount(BigDecimal.valueOf(Double.parseDouble(String.valueOf(loading_capacity.getText()))));
                        PhotoSignBillDetailsActivity.this.showLoading();
                        billVo.setModifyFlag(1);
                        //联单信息更新
                        nodeRemark = "车辆排放端二次修改";
                        // Sends UPDATE_BILL. Reply 2022 records the node with the remark above,
                        // and 2023 then returns to tab 2.
                        netThread = new CommonThread(handler, getApplicationContext(), billVo, Urls.UPDATE_BILL, 2022);
                        new Thread(netThread.postRunnable).start();
                        dialogShow.dismiss();
                    }
                } else {//上传
                    cancelUploadFlag = 1;
                    // With site transfer on and the last button being transfer out (1) or upload
                    // (3), this branch sets nInitPost to 2 and shows loading instead of calling
                    // setBillImageList.
                    if (preference.getBoolean("site_Transfer_status", false) && (nButtonType.equals(1) || nButtonType.equals(3))) {
                        nInitPost = 2;
                        PhotoSignBillDetailsActivity.this.showLoading();
                        dialogShow.dismiss();
                    } else {
                        // Otherwise uploads through setBillImageList. This remark sends the user
                        // to tab 2 after node 2023.
                        nodeRemark = "排放端待上传联单确认";
                        setBillImageList();
                        dialogShow.dismiss();
                    }
                }

            }
        });
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    PhotoSignBillDetailsActivity.this.goHomeActivity("1");
                } else {
                    dialogShow.dismiss();
                }
            }
        });
    }

    /*排放端联单取消弹框 */
    private void onClickDetailsCancelBtn(View v) {
        View intoCarLayout = LayoutInflater.from(this).inflate(R.layout.gd_photo_sign_cancel_dialog, null);
        // A focusable popup (last argument true) listing the discharge-side reasons. It is stored
        // in the static DetailsCancelPop so the listeners can reach it.
        DetailsCancelPop = new PopupWindow(intoCarLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ListView cancelreasonlist_view = (ListView) intoCarLayout.findViewById(R.id.cancelreasonlist_view);//取消列表
        cancelReasonListAdapter = new CancelReasonListAdapter(this.getApplication().getApplicationContext(), reasonArray);
        cancelreasonlist_view.setAdapter(cancelReasonListAdapter);

        TextView cancelreason_dialog_back = (TextView) intoCarLayout.findViewById(R.id.cancelreason_dialog_back);
        cancelreason_dialog_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DetailsCancelPop.dismiss();
            }
        });
        TextView cancelreason_dialog_confirm = (TextView) intoCarLayout.findViewById(R.id.cancelreason_dialog_confirm);
        EditText cancelreason_other_edit = (EditText) intoCarLayout.findViewById(R.id.cancelreason_other_edit);

        cancelreason_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before validation, so the flag is 2 even when the user still has to pick a
                // reason.
                cancelUploadFlag = 2;
                // getClearSelection returns -1 until a row is tapped; the item listener below
                // records the index.
                if (cancelReasonListAdapter.getClearSelection() == -1) {
                    PhotoSignBillDetailsActivity.this.toast("请选择取消原因！");
                } else if (reasonArray[cancelReasonListAdapter.getClearSelection()].equals("其他原因")) {
                    if (cancelreason_other_edit.getText().toString().isEmpty()) {
                        PhotoSignBillDetailsActivity.this.toast("请输入其他原因！");
                    } else {
                        billVo.setCancelReason("其他原因" + cancelreason_other_edit.getText().toString());
                        // Node status 2 marks the bill cancelled. The bill is then sent through
                        // the same upload, insert and node chain as a confirmation.
                        billVo.setBillNodeStatus(2);
                        setBillImageList();//联单取消操作
                        DetailsCancelPop.dismiss();
                    }
                } else {
                    billVo.setCancelReason(reasonArray[cancelReasonListAdapter.getClearSelection()]);
                    billVo.setBillNodeStatus(2);
                    setBillImageList();
                    DetailsCancelPop.dismiss();
                }
            }
        });
        cancelreasonlist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                System.out.println("i=======" + i);
                cancelReasonListAdapter.clearSelection(i);
                cancelReasonListAdapter.notifyDataSetChanged();
            }
        });
        DetailsCancelPop.setAnimationStyle(R.style.popWindow_animation);//设置动画
        // initPop's result replaces the popup before it is shown; the animation set above is on
        // the object passed in.
        DetailsCancelPop = dialogUtil.initPop(this, DetailsCancelPop);
        DetailsCancelPop.showAtLocation(intoCarLayout, Gravity.BOTTOM, 0, 0);
    }

    /*消纳端联单取消弹框*/
    private void onClickXNDetailsCancelBtn(View v) {
        View intoCarLayout = LayoutInflater.from(this).inflate(R.layout.gd_photo_sign_cancel_dialog, null);
        DetailsCancelPop = new PopupWindow(intoCarLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ListView cancelreasonlist_view = (ListView) intoCarLayout.findViewById(R.id.cancelreasonlist_view);//取消列表
        // Uses reasonArrayXn, so the index from the adapter reads the disposal-side texts.
        cancelReasonListAdapter = new CancelReasonListAdapter(this.getApplication().getApplicationContext(), this.reasonArrayXn);
        cancelreasonlist_view.setAdapter(cancelReasonListAdapter);
        TextView cancelreason_dialog_back = (TextView) intoCarLayout.findViewById(R.id.cancelreason_dialog_back);
        EditText cancelreason_other_edit = (EditText) intoCarLayout.findViewById(R.id.cancelreason_other_edit);
        cancelreason_dialog_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DetailsCancelPop.dismiss();
            }
        });
        TextView cancelreason_dialog_confirm = (TextView) intoCarLayout.findViewById(R.id.cancelreason_dialog_confirm);
        cancelreason_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUploadFlag = 2;
                if (cancelReasonListAdapter.getClearSelection() == -1) {
                    PhotoSignBillDetailsActivity.this.toast("请选择取消原因！");
                } else if (PhotoSignBillDetailsActivity.this.reasonArrayXn[cancelReasonListAdapter.getClearSelection()].equals("其他原因")) {
                    if (cancelreason_other_edit.getText().toString().isEmpty()) {
                        PhotoSignBillDetailsActivity.this.toast("请输入其他原因！");
                    } else {
                        billVo.setCancelReason("其他原因" + cancelreason_other_edit.getText().toString());
                        // The disposal side does not resend the bill; only a node with remark
                        // 车辆消纳取消 is recorded. nodeRemark is not changed here, so message 2023
                        // returns to tab 1 unless an earlier action set it.
                        PhotoSignBillDetailsActivity.this.addOperatorNode("车辆消纳取消");
                        DetailsCancelPop.dismiss();//取消
                    }
                } else {
                    billVo.setCancelReason(reasonArrayXn[cancelReasonListAdapter.getClearSelection()]);
                    PhotoSignBillDetailsActivity.this.addOperatorNode("车辆消纳取消");
                    DetailsCancelPop.dismiss();//取消
                }
            }
        });
        cancelreasonlist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                System.out.println("i=======" + i);
                cancelReasonListAdapter.clearSelection(i);
                cancelReasonListAdapter.notifyDataSetChanged();
            }
        });
        DetailsCancelPop.setAnimationStyle(R.style.popWindow_animation);//设置动画
        DetailsCancelPop = dialogUtil.initPop(this, DetailsCancelPop);
        DetailsCancelPop.showAtLocation(intoCarLayout, Gravity.BOTTOM, 0, 0);
    }

    /*联单确认 场地转运出场事件调取*/
    private void onClickDetailsSiteOutBtn(View v) {
        // Validates the form and shows the loading dialog when it passes. onClick opens the plate
        // dialog before this runs.
        String check_txt = checkInput();
        if (StringUtils.isEmpty(check_txt)) {
            showLoading();

        } else {
            this.toast(check_txt);
        }
    }

    /* 联单确认  场地转运进场事件调取*/
    private void onClickDetailsSiteInnerBtn(View v) {
        String check_txt = checkInput();
        if (StringUtils.isEmpty(check_txt)) {
            showLoading();

        } else {
            this.toast(check_txt);
        }
    }

    /*怀疑土壤异常确认上传事件*/
    private void onClickSoilExceptionUploadBtn(View v) {
        // Needs a valid form and, when billImageList is null or empty, a readable first photo
        // before moving on.
        String check_txt = checkInput();
        if (StringUtils.isEmpty(check_txt)) {
            boolean imgFlag = false;
            if (this.billImageList == null || this.billImageList.size() < 1) {
                if (this.imgUrlList != null && this.imgUrlList.size() > 0) {
                    String img = this.imgUrlList.get(0);
                    byte[] bytes = FilePathUtils.getBytesByFile(img);
                    if (bytes != null && bytes.length > 0) {
                        imgFlag = true;
                    }
                }
                if (!imgFlag) {
                    this.toast("车牌图片未生成，请等待或重新拍照...");
                    return;
                }
                // Uses compressImageNoDelete here, whereas setBillImageList calls compressImage.
                this.billImageList = EbillElectronicBillService.compressImageNoDelete(this.imgUrlList, billVo, gdMessageInfo.getBizType(), getApplicationContext());
            }
            // Fills billVo's out or dis fields with the current time and user before the bill is
            // handed over.
            this.submitBillVo();
            //跳转

            DataHolder.getInstance().setData("messageInfo", gdMessageInfo);
            // The message, bill and image list reach SoilExceptionDetailsActivity through the
            // DataHolder singleton; the intent itself carries no extras.
            DataHolder.getInstance().setData("billVo", billVo);
            DataHolder.getInstance().setData("image", this.billImageList);
            Intent soilExceptionDetailsIntent = new Intent(getApplicationContext(), SoilExceptionDetailsActivity.class);
            startActivity(soilExceptionDetailsIntent);
        } else {
            this.toast(check_txt);
        }
    }

    //---------------------设置联单种类-----------------------------//
    public void updateWasteType(int wasteType) {
        // Compares applyWasteType with the chosen code. An equal code draws the button checked
        // with status 1; a different code draws it red with status 0 and shows a half-width bubble
        // under that button. For example, an application type of 1 and a tap on mud (2) give
        // status 0 and a bubble under engineering_mud_btn.
        if (this.applyWasteType.equals(wasteType)) {//与申请一致
            this.wasteTypeStatus = 1;
            this.wasteTypeButtonColorShow(wasteType, 1);// 设置联单上种类颜色样式
        } else {//不一致
            this.wasteTypeButtonColorShow(wasteType, 0);
            this.wasteTypeStatus = 0;
            if (wasteType == 1) {
                setBubbleTipsPop("所选种类与申请垃圾种类不一致", engineering_residue_btn, "center");
            } else if (wasteType == 2) {
                setBubbleTipsPop("所选种类与申请垃圾种类不一致", engineering_mud_btn, "center");
            } else if (wasteType == 3) {
                setBubbleTipsPop("所选种类与申请垃圾种类不一致", construction_waste_btn, "center");
            } else if (wasteType == 4) {
                setBubbleTipsPop("所选种类与申请垃圾种类不一致", demolition_waste_btn, "center");
            } else if (wasteType == 5) {
                setBubbleTipsPop("所选种类与申请垃圾种类不一致", decoration_waste_btn, "center");
            }
        }
        // Resets the other four buttons; for nonzero codes, wasteTypeButtonColorShow has already
        // done this.
        this.hideWasteType(wasteType);
    }

    //工程渣土
    private void onClickEngineeringResidueBtn(View v) {
        // Codes 1 to 5 in these handlers match the index plus one used in getDefaultValue and the
        // names in wasteTypeDetailShow.
        this.wasteType = 1;
        updateWasteType(this.wasteType);
    }

    //工程泥浆
    private void onClickEngineeringmudBtn(View v) {
        this.wasteType = 2;
        updateWasteType(this.wasteType);
    }

    //施工垃圾
    private void onClickConstructionwasteBtn(View v) {
        this.wasteType = 3;
        updateWasteType(this.wasteType);
    }

    //拆除垃圾
    private void onClickDemolitionwasteBtn(View v) {
        this.wasteType = 4;
        updateWasteType(this.wasteType);
    }

    //装修垃圾
    private void onClickDecorationwasteBtn(View v) {
        this.wasteType = 5;
        updateWasteType(this.wasteType);
    }

    /*设置气泡提示框*/
    private void setBubbleTipsPop(String msg, View view, String direction) {
        bubbleTipsPop = new PopupWindow(this.getApplicationContext());
        // The bubble is half the screen width and as tall as its content.
        int w = CommonUtil.getScreenWidth(this) / 2;
        int h = CommonUtil.getScreenHeight(this);
        bubbleTipsPop.setWidth(w);
        bubbleTipsPop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        bubbleTipsPop.setFocusable(true);
        bubbleTipsPop.setTouchable(true);
        bubbleTipsPop.setOutsideTouchable(true);
        // A transparent background drawable is set so the outside-touch dismissal takes effect on
        // the popup.
        ColorDrawable drawable = new ColorDrawable(0);
        bubbleTipsPop.setBackgroundDrawable(drawable);
        LayoutInflater inflater = LayoutInflater.from(this.getApplicationContext());
        View contertview = inflater.inflate(R.layout.bubble_tips, null);
        TextView tv_msg = (TextView) contertview.findViewById(R.id.tv_car_empty);
        ImageView iv_triangle = (ImageView) contertview.findViewById(R.id.iv_triangle);

        tv_msg.setText(msg);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_triangle.getLayoutParams();
        // direction places the bubble's pointer: left or right with a 25 pixel margin, and
        // centered for anything else. updateWasteType passes center.
        if ("left".equals(direction)) {
            layoutParams.leftMargin = 25;
            layoutParams.gravity = Gravity.LEFT;
        } else if ("right".equals(direction)) {
            layoutParams.rightMargin = 25;
            layoutParams.gravity = Gravity.RIGHT;
        } else {
            layoutParams.gravity = Gravity.CENTER;
        }
        iv_triangle.setLayoutParams(layoutParams);
        LinearLayout pop_layout2 = (LinearLayout) contertview.findViewById(R.id.pop_layout2);
        pop_layout2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                bubbleTipsPop.dismiss();
            }
        });
        bubbleTipsPop.setContentView(contertview);
        // Shown directly below the anchor button.
        bubbleTipsPop.showAsDropDown(view, 0, 0);
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
            }
        };
        timer.schedule(task, 1000);
    }

    //垃圾种类文字展示
    private void wasteTypeDetailShow() {
        // Switches from the five buttons to a single text label, and maps the bill's stored code
        // to its name, from "1" for 工程渣土 through "5" for 装修垃圾. Null or any other text shows blank.
        this.linear_wastetype1.setVisibility(View.GONE);
        this.linear_wastetype0.setVisibility(View.VISIBLE);
        this.actual_consume.setHint("");//清空提示
        if (this.billVo.getWasteType() == null) {
            this.wastetype_name.setText("");
        } else if (this.billVo.getWasteType().equals("1")) {
            this.wastetype_name.setText("工程渣土");
        } else if (this.billVo.getWasteType().equals("2")) {
            this.wastetype_name.setText("工程泥浆");
        } else if (this.billVo.getWasteType().equals("3")) {
            this.wastetype_name.setText("施工垃圾");
        } else if (this.billVo.getWasteType().equals("4")) {
            this.wastetype_name.setText("拆除垃圾");
        } else if (this.billVo.getWasteType().equals("5")) {
            this.wastetype_name.setText("装修垃圾");
        } else {
            this.wastetype_name.setText("");
        }
    }

    //联单种类选中
    private void wasteTypeButtonColorShow(Integer wasteType, Integer status) {
        // Writes the type and status into the fields and into billVo before drawing, so callers
        // use this to change the bill's waste type as well as the buttons.
        this.wasteType = wasteType;
        this.wasteTypeStatus = status;
        this.billVo.setWasteType(String.valueOf(this.wasteType));
        this.billVo.setWasteTypeFlag(this.wasteTypeStatus);
        // Type 0 with status 0 becomes engineering residue drawn red. wasteType and billVo switch
        // to 1 but the flag stays 0, and because the parameter is still 0, the branch below and
        // the reset of the other buttons are skipped.
        if (wasteType == 0 && status == 0) {//默认工程渣土
            this.wasteType = 1;
            this.billVo.setWasteType(String.valueOf(1));
            this.engineering_residue_btn.setBackgroundResource(R.drawable.electroniclist_yc_btn);
            this.engineering_residue_btn.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_status_FA5151));
        }
        // Each code paints its button red for status 0, or checked white for any other status. A
        // code outside 1 to 5 paints nothing but still resets all five.
        if (wasteType != 0) {//有选择
            if (wasteType.equals(1)) {//工程渣土
                if (status.equals(0)) {//申请种类与单选种类不一致，按钮置红
                    this.engineering_residue_btn.setBackgroundResource(R.drawable.electroniclist_yc_btn);
                    this.engineering_residue_btn.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_status_FA5151));
                } else {//申请种类与单选种类一致
                    this.engineering_residue_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
                    this.engineering_residue_btn.setTextColor(ContextCompat.getColor(this, R.color.white_color));
                }
            } else if (wasteType.equals(2)) {
                if (status.equals(0)) {
                    this.engineering_mud_btn.setBackgroundResource(R.drawable.electroniclist_yc_btn);
                    this.engineering_mud_btn.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_status_FA5151));
                } else {
                    this.engineering_mud_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
                    this.engineering_mud_btn.setTextColor(ContextCompat.getColor(this, R.color.white_color));
                }
            } else if (wasteType.equals(3)) {
                if (status.equals(0)) {
                    this.construction_waste_btn.setBackgroundResource(R.drawable.electroniclist_yc_btn);
                    this.construction_waste_btn.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_status_FA5151));
                } else {
                    this.construction_waste_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
                    this.construction_waste_btn.setTextColor(ContextCompat.getColor(this, R.color.white_color));
                }
            } else if (wasteType.equals(4)) {
                if (status.equals(0)) {
                    this.demolition_waste_btn.setBackgroundResource(R.drawable.electroniclist_yc_btn);
                    this.demolition_waste_btn.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_status_FA5151));
                } else {
                    this.demolition_waste_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
                    this.demolition_waste_btn.setTextColor(ContextCompat.getColor(this, R.color.white_color));
                }
            } else if (wasteType.equals(5)) {
                if (status.equals(0)) {
                    this.decoration_waste_btn.setBackgroundResource(R.drawable.electroniclist_yc_btn);
                    this.decoration_waste_btn.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_status_FA5151));
                } else {
                    this.decoration_waste_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
                    this.decoration_waste_btn.setTextColor(ContextCompat.getColor(this, R.color.white_color));
                }
            }
            this.hideWasteType(wasteType);
        }
    }

    //其余联单种类选中样式归零
    private void hideWasteType(Integer wasteType) {
        // Gives every button except the one for wasteType the plain grey style; a code of 0 resets
        // all five.
        if (!wasteType.equals(1)) {//工程渣土
            this.engineering_residue_btn.setBackgroundResource(R.drawable.electroniclist_btn);
            this.engineering_residue_btn.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_btn_999999));
        }
        if (!wasteType.equals(2)) {//工程泥浆
            this.engineering_mud_btn.setBackgroundResource(R.drawable.electroniclist_btn);
            this.engineering_mud_btn.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_btn_999999));
        }
        if (!wasteType.equals(3)) {//施工垃圾
            this.construction_waste_btn.setBackgroundResource(R.drawable.electroniclist_btn);
            this.construction_waste_btn.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_btn_999999));
        }
        if (!wasteType.equals(4)) {//拆除垃圾
            this.demolition_waste_btn.setBackgroundResource(R.drawable.electroniclist_btn);
            this.demolition_waste_btn.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_btn_999999));
        }
        if (!wasteType.equals(5)) {//装修垃圾
            this.decoration_waste_btn.setBackgroundResource(R.drawable.electroniclist_btn);
            this.decoration_waste_btn.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_btn_999999));
        }
    }
    //----------------------设置联单种类-----------------------------//

    //----------------------二次修改车牌弹框-----------------------------//
    public void UpdCarNodialogShow(String carNo) {
        // Lets the user retype the plate in a LicensePlateView keyboard; the new-energy box shows
        // or hides its last slot.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.gd_upd_carno_dialog, null);
        updCarNodialogPop = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
        int screenHeight = outMetrics.heightPixels;
        LicensePlateView upd_carno_dialog_no = (LicensePlateView) dialogView.findViewById(R.id.upd_carno_dialog_no);
        CheckBox upd_carno_new_energy = (CheckBox) dialogView.findViewById(R.id.upd_carno_new_energy);
        RelativeLayout upd_carno_dialog = (RelativeLayout) dialogView.findViewById(R.id.upd_carno_dialog);
        upd_carno_dialog_no.setInputListener(new LicensePlateView.InputListener() {
            @Override
            public void inputComplete(String carNumber) {

            }

            @Override
            public void deleteContent() {

            }
        });
        upd_carno_dialog_no.setKeyboardContainerLayout(upd_carno_dialog);//设置键盘容器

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
        //判断是否为新能源车牌
        if (carNo.length() == 8) {
            upd_carno_dialog_no.showLastView();
            upd_carno_new_energy.setChecked(true);
        } else {
            upd_carno_dialog_no.hideLastView();
            upd_carno_new_energy.setChecked(false);
        }
        // Cleared before filling, so the view holds only carNo.
        upd_carno_dialog_no.clearEditText();
        upd_carno_dialog_no.setEditContent(carNo);
        Button upd_carno_dialog_cancel = (Button) dialogView.findViewById(R.id.upd_carno_dialog_cancel);
        Button upd_carno_dialog_confirm = (Button) dialogView.findViewById(R.id.upd_carno_dialog_confirm);
        upd_carno_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txt = upd_carno_dialog_no.getEditContent();
                // Only a changed plate is saved into the label and billVo and sent to Bill_INIT.
                // Reply 200 refreshes the approval status and transport unit, then reruns
                // setInitData.
                if (!txt.equals(photosign_electronic_details_carno.getText().toString())) {
                    photosign_electronic_details_carno.setText(txt);
                    billVo.setTrafficNo(txt);
                    JsonObject jsonresult_contet = new JsonObject();
                    jsonresult_contet.addProperty("trafficNo", txt);
                    jsonresult_contet.addProperty("bizType", gdMessageInfo.getBizType());
                    jsonresult_contet.addProperty("trafficType", gdMessageInfo.getTrafficType());
                    // A local CommonThread is used here, so the netThread field is left untouched.
                    CommonThread netThread = new CommonThread(PhotoSignBillDetailsActivity.this.handler, getApplicationContext(), jsonresult_contet, Urls.Bill_INIT, 200);
                    new Thread(netThread.postRunnable).start();
                }
                updCarNodialogPop.dismiss();
            }
        });
        upd_carno_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updCarNodialogPop.dismiss();
            }
        });
        updCarNodialogPop.setAnimationStyle(R.style.popWindow_animation);//设置动画
        updCarNodialogPop = dialogUtil.initPop(this, updCarNodialogPop);
        updCarNodialogPop.showAtLocation(dialogView, Gravity.CENTER, 0, 0);
    }

    //------------------------车牌窗口-----------------------------//

    //---------------------默认输入框/提示框------------------------//
    //加载提示框
    public void showLoading() {
        // Creates one LoadingDialog lazily and reuses it for every later call.
        if (dialogShow == null) {
            dialogShow = new LoadingDialog(PhotoSignBillDetailsActivity.this);
        }
        dialogShow.show();
    }

    //取消提示框
    public void clearLoading() {
        // Does nothing before the first showLoading.
        if (dialogShow != null) {
            dialogShow.dismiss();
        }
    }

    //提示
    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    //跳转首页
    private void goHomeActivity(String tabType) {
        // Sends the message info back with the chosen tab; this activity is not finished here.
        Intent homeActivityIntent = new Intent(getApplicationContext(), HomeActivity.class);
        Bundle bundle = new Bundle();
        gdMessageInfo.setTabType(tabType);
        bundle.putSerializable("messageInfo", gdMessageInfo);
        homeActivityIntent.putExtras(bundle);
        startActivity(homeActivityIntent);
    }

    /**
     * Copies the form into billVo just before sending or saving, and a load amount text must parse
     * as a number; an empty one keeps the bill's own load amount and weight. The discharge side
     * fills the out fields and the others the dis fields, each stamped with the current time.
     */
    private void submitBillVo() {
        // Resets the modify flag. The modify path in dialogShow sets the flag to 1 and posts
        // UPDATE_BILL without calling this method.
        billVo.setModifyFlag(0);
        billVo.setLoadAmount(loading_capacity.getText().toString().isEmpty() ? billVo.getLoadAmount() : BigDecimal.valueOf(Double.parseDouble(String.valueOf(loading_capacity.getText()))));
        if (gdMessageInfo.getUserType().equals(ParamConstants.VE_PF)) {
            billVo.setOutOcrNo(gdMessageInfo.getCarNo());//确认过的车牌号码
            billVo.setOutEgnrName(gdMessageInfo.getGdUserInfo().getEgnrName());//排放工程名称
            billVo.setOutEgnrNo(gdMessageInfo.getGdUserInfo().getEgnrNo());//排放工程ID
            billVo.setOutPlaceNo(gdMessageInfo.getGdUserInfo().getProjNo());//排放场所 ID
            billVo.setOutPlaceName(gdMessageInfo.getGdUserInfo().getProjName());//排放场所名称
            billVo.setOutTime(new Date()); //出场时间
            billVo.setOutUserId(gdMessageInfo.getGdUserInfo().getAccount());//用户ID
            // Parsed with no empty fallback. The discharge-side flows that reach here pass
            // checkInput first, and it rejects an empty load amount.
            billVo.setOutWeight(BigDecimal.valueOf(Double.parseDouble(String.valueOf(loading_capacity.getText()))));//重量
            System.out.println("传的bill" + billVo.toString());
        } else {
            billVo.setDisUserId(gdMessageInfo.getGdUserInfo().getAccount());//用户ID
            billVo.setDisTime(new Date());//入场时间
            billVo.setDisOcrNo(gdMessageInfo.getCarNo());//实际入场车牌
            billVo.setDisWeight(loading_capacity.getText().toString().isEmpty() ? billVo.getDisWeight() : BigDecimal.valueOf(Double.parseDouble(String.valueOf(loading_capacity.getText()))));//重量
            billVo.setDisPlaceNo(gdMessageInfo.getGdUserInfo().getDisposalNo());//消纳场所 ID
            billVo.setDisPlaceName(gdMessageInfo.getGdUserInfo().getDisposalName());//消纳场所名称
            System.out.println("update传的bill" + billVo.toString());
        }
    }

    //新增或更新联单信息
    private void addOrUpdateBill() {
        // Called from message 103 once the images are uploaded. The discharge side inserts (reply
        // 2021) and other sides update (reply 2022), each on a fresh CommonThread stored in
        // netThread.
        this.submitBillVo();
        if (gdMessageInfo.getUserType().equals(ParamConstants.VE_PF)) {
            netThread = new CommonThread(handler, getApplicationContext(), billVo, Urls.INSERT_BILL, 2021);
            new Thread(netThread.postRunnable).start();
        } else {
            netThread = new CommonThread(handler, getApplicationContext(), billVo, Urls.UPDATE_BILL, 2022);
            new Thread(netThread.postRunnable).start();
        }
    }


    //更新流程节点
    private void addOperatorNode(String remarks) {

        // An existing netThread is reused for the node request, on a new Thread (its runnable
        // ends in Looper.loop()). Success comes back as message 2023.
        EbillOprateNodeNew eonn = EbillOprateNodeNewService.addOperatorNodeNew(remarks, gdMessageInfo);
        if (netThread != null) {
            netThread.setValue(eonn, Urls.APK_NODE, 2023);
            new Thread(netThread.apkNodeNodeRunnable).start();
        } else {
            netThread = new CommonThread(handler, getApplicationContext(), eonn, Urls.APK_NODE, 2023);
            Thread thread = new Thread(netThread.apkNodeNodeRunnable);
            thread.start();
        }
    }

    private void addLayImage(String path) {
        System.out.println("===addLayImage====" + path);
        // Empty or null paths are ignored, such as a missing carImageUrl.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        imageNumber++;
        compressImage++;
        ImageItem item = new ImageItem();
        item.storedPath = path;
        item.dataType = "0";
        // Only a new bill records the path for upload; listed bills just display it.
        if ("0".equals(gdMessageInfo.getDetailsType())) {
            imgUrlList.add(path);
            System.out.println("拍照添加图片=====" + path);
        }
        compressImage--;
        List<String> list = new ArrayList<>();
        list.add(path);
        if ("0".equals(gdMessageInfo.getDetailsType())) {
            // In a new bill the first image, the car plate photo, cannot be deleted while later
            // photos can. In listed bills no image can be deleted.
            if (imageNumber == 1) {
                item.setIsdel(false);//车牌照片不可删除，其余均可删除
            } else {
                item.setIsdel(true);
            }
        } else {
            item.setIsdel(false);
        }

        this.layImageContainer.addNewImageItem(item);
    }

    /**
     * Shows downloaded image bytes as item type 1; null or empty data adds nothing.
     */
    private void compressImageData(byte[] imgData) {
        if (imgData == null || imgData.length <= 0) {
            return;
        }

        ImageItem item = new ImageItem();
        item.imgData = imgData;
        item.dataType = "1";
        this.layImageContainer.addNewImageItem(item);
    }

    /**
     * Runnable that records a compressed image's path. For a new bill it appends the path to
     * imgUrlList, then lowers compressImage and sets the item's storedPath.
     */
    public class ImageThread implements Runnable {
        private ImageItem imageItem;
        private String imgPath;

        public ImageThread(ImageItem item, String path) {
            this.imageItem = item;
            this.imgPath = path;
        }

        @Override
        public void run() {
            if ("0".equals(gdMessageInfo.getDetailsType())) {
                imgUrlList.add(imgPath);
            }
            compressImage--;
            imageItem.storedPath = imgPath;
        }
    }


    //------------------------图片布局-----------------------------//

    @Override
    public void doAddImage() {
        // Asks for the camera permission. When it is granted, a new output Uri is kept in the
        // static Constants.uri and the camera starts with request code 1000, which
        // onActivityResult reads back.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    Constants.uri = SelectPicturePopupWindowUtils.createImagePathUri(getApplicationContext());
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Constants.uri);
                    startActivityForResult(intent, 1000);
                } else {
                    Toast.makeText(getApplicationContext(), "请在应用管理里开启相机服务权限，否则无法使用", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void doEditLocalImage(ImageItem imageItem) {
        System.out.println("22222=====" + imageItem.isDeleted);
        if (imageItem != null) {
            // The container is updated first. A deleted photo then loses its path from imgUrlList,
            // matched by exact string, and its file is deleted; any other edit opens the
            // full-screen preview.
            this.layImageContainer.updateEditedImageItem(imageItem);
            if (imageItem.isDeleted) {
                File file = new File(imageItem.storedPath);
                Iterator<String> iterator = imgUrlList.iterator();
                while (iterator.hasNext()) {
                    String imgUrl = iterator.next();
                    if (file.getPath().equals(imgUrl)) {
                        iterator.remove();
                    }
                }
                file.delete();
            } else {
                this.dialogImageShow(PhotoSignBillDetailsActivity.this, imageItem);
            }
        }
    }


    public void dialogImageShow(Context context, ImageItem imageItem) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        //加载dialog布局
        View dialogView = LayoutInflater.from(context).inflate(R.layout.gd_image_dialog, null);
        dialog.setCancelable(true);
        PhotoView image_preview = (PhotoView) dialogView.findViewById(R.id.image_preview);
        // Type 0 items load from storedPath through Glide when the file exists, and an empty path
        // returns before the dialog is built. Other items decode imgData in place.
        if ("0".equals(imageItem.dataType)) {
            if (TextUtils.isEmpty(imageItem.storedPath)) {
                return;
            }
            File mfile = new File(imageItem.storedPath);
            if (mfile.exists()) {
                Glide.with(context).load(mfile).crossFade().into(image_preview);
            }
        } else {
            image_preview.setImageBitmap(BitmapFactory.decodeByteArray(imageItem.imgData, 0, imageItem.imgData.length));
        }
        final Dialog dialogShow = dialog.create();
        dialogShow.show();
        //设置dialog布局
        dialogShow.getWindow().setContentView(dialogView);
        //设置dialog的位置
        dialogShow.getWindow().setGravity(Gravity.CENTER);
        ImageView image_dialog_back = (ImageView) dialogShow.getWindow().findViewById(R.id.image_dialog_back);
        //设置dialog宽高
        WindowManager.LayoutParams p = dialogShow.getWindow().getAttributes();
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // A scale of 1.0 makes the dialog the full display size.
        p.width = (int) (size.x * 1.0F);
        p.height = (int) (size.y * 1.0F);
        dialogShow.getWindow().setAttributes(p);
        image_dialog_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogShow.dismiss();
            }
        });
    }


    @Override
    public void doEditRemoteImage(RemoteImageItem remoteImageItem) {
        // A deleted downloaded image is removed from the container, its BillImgVo is dropped when
        // the image name equals the file name at the end of thumbUrl, and that file is deleted.
        // Other edits just update the item.
        if (remoteImageItem != null) {
            if (remoteImageItem.isDeleted) {
                this.layImageContainer.removeRemoteImageItem(remoteImageItem);
                File file = new File(remoteImageItem.thumbUrl);
                Iterator<BillImgVo> iterator = billImageList.iterator();
                while (iterator.hasNext()) {
                    BillImgVo imgVo = iterator.next();
                    if (file.getName().equals(imgVo.getImgName())) {
                        iterator.remove();
                    }
                }
                file.delete();
            } else {
                this.layImageContainer.updateRemoteImageItem(remoteImageItem);
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("onActivityResult============" + requestCode);
        // A cancelled or failed capture is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1000) {
            /*拍照操作*/
            System.out.println("onActivityResult============" + requestCode);
            // The photo path is resolved from the Uri saved in doAddImage, and the photo is added
            // like any other image.
            String imgPath = CommonUtil.getImagePathFromUri(Constants.uri, this);
            this.addLayImage(imgPath);
        }
    }

    /*删除本地图片*/
    private void deleteLocalImg() {
        // Deletes each image of billImageList from <local dir>/image/<imgName>; names whose files
        // are absent are skipped.
        for (int i = 0; i < this.billImageList.size(); i++) {
            BillImgVo imgVo = this.billImageList.get(i);
            String path = FilePathUtils.getlocalFileUrl(getApplicationContext()) + "/image/" + imgVo.getImgName();
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Posts a code and a string to handler, into the same switch the worker threads use.
     */
    private void sendMessage(int code, String data) {
        Message message = new Message();
        message.what = code;
        message.obj = data;
        handler.sendMessage(message);
    }

    /**
     * Keeps one local row per bill number: an existing row is deleted before the JSON is inserted
     * with the given status.
     */
    private void insertLocalDB(String data, String status) {
        List<Signature> list = this.signatureDao.queryByBillNo(this.billVo.getBillNo());//联单数据已存在时先删除
        if (list != null && list.size() > 0) {
            this.signatureDao.deleteSignature(this.billVo.getBillNo());
        }
        if (this.signatureDao.insertSignature(this.billVo.getBillNo(), data, status)) {
            System.out.println("本地插入成功");
        }
    }


    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper. Every case runs on the UI thread, which lets the network replies update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reply to the image upload: the uploaded addresses are merged into billImageList
                // and set on billVo, then the bill itself is inserted or updated.
                case 103: {
                    List<String> list = (List<String>) msg.obj;
                    billImageList = EbillElectronicBillService.setObsUrl(billImageList, list);//设置Obs图片地址
                    billVo.setImgList(billImageList);//设置图片obs地址
                    addOrUpdateBill();//更新联单状态
                    break;
                }
                // Reply to Bill_INIT after a plate change. Only approval status, transport name
                // and transport id are copied, and setInitData is rerun in the mode that matches
                // the current details type.
                case 200: {//更新弹框车牌
                    clearLoading();
                    try {
                        // The reply object is turned into JSON text and parsed again to get a
                        // BillVo. A failure is logged and the screen keeps its old values.
                        BillVo carNoVo = JSON.parseObject(JSONObject.toJSONString(msg.obj), BillVo.class);//转换最新联单数据
                        billVo.setTrafficApplyStatus(carNoVo.getTrafficApplyStatus());
                        billVo.setTranName(carNoVo.getTranName());
                        billVo.setTranId(carNoVo.getTranId());
                        if (gdMessageInfo.getDetailsType().equals("0")) {
                            setInitData(0);
                        } else {
                            setInitData(1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        GdLog.e(TAG, e.getStackTrace());
                    }
                    break;
                }
                // The bill was inserted. The node remark is nodeRemark, or 车辆排放端新增 when none was
                // set.
                case 2021://排放端，新增联单成功
                {
                    //插入流程节点
                    addOperatorNode(StringUtils.isEmpty(nodeRemark) ? "车辆排放端新增" : nodeRemark);
                    break;
                }
                // The bill was updated. Without a remark the node text is 车辆消纳端签认.
                case 2022://消纳端，更新联单成功
                {
                    //插入流程节点
                    addOperatorNode(StringUtils.isEmpty(nodeRemark) ? "车辆消纳端签认" : nodeRemark);
                    break;
                }
                // Last step of each chain. A blank remark goes to tab 1, and the modify and
                // confirm remarks go to tab 2. The re-upload remark first deletes the local
                // signature row and then goes to tab 1, as does any other remark.
                case 2023: {//流程节点添加成功
                    clearLoading();
                    PhotoSignBillDetailsActivity.this.toast("操作成功");
                    if (StringUtils.isEmpty(nodeRemark)) {
                        goHomeActivity("1");
                    } else if (nodeRemark.equals("车辆排放端二次修改")) {//排放端修改信息
                        goHomeActivity("2");
                    } else if (nodeRemark.equals("排放端待上传联单确认")) {//排放端待上传的数据上传成功
                        goHomeActivity("2");
                    } else if (nodeRemark.equals("待上传数据重新上传")) {
                        //清除signature数据表中的联单数据
                        if (PhotoSignBillDetailsActivity.this.signatureDao.deleteSignature(PhotoSignBillDetailsActivity.this.billVo.getBillNo())) {
                            System.out.println("删除成功");
                        }
                        goHomeActivity("1");
                    } else {
                        goHomeActivity("1");
                    }
                    break;
                }
                // The error text from the worker is shown as a toast.
                case 404: {
                    clearLoading();
                    String result = (String) msg.obj;
                    PhotoSignBillDetailsActivity.this.toast(result);
                    break;
                }
                // Code 401 saves the bill on the device. Images and form are copied into billVo
                // and stored as JSON, with status 1 for biz type 1 and 2 otherwise, and the app
                // then returns to tab 2 with electronic tab 1.
                case 401: {
                    clearLoading();
                    PhotoSignBillDetailsActivity.this.billVo.setImgList(PhotoSignBillDetailsActivity.this.billImageList);
                    PhotoSignBillDetailsActivity.this.submitBillVo();//缓存数据赋值
                    if (String.valueOf(gdMessageInfo.getBizType()).equals("1")) {
                        String json = String.valueOf(JSON.toJSON(billVo));
                        PhotoSignBillDetailsActivity.this.insertLocalDB(json, "1");
                    } else {
                        String json = String.valueOf(JSON.toJSON(billVo));
                        PhotoSignBillDetailsActivity.this.insertLocalDB(json, "2");
                    }
                    PhotoSignBillDetailsActivity.this.gdMessageInfo.setElectronicTabType("1");
                    PhotoSignBillDetailsActivity.this.goHomeActivity("2");
                    break;
                }
                // Downloaded images: entries with position type 3, or whose entry type does not
                // equal gdMessageInfo's biz type, are skipped. The rest are Base64-decoded and
                // shown.
                case 206: {//下载图片 集合
                    billImageList = (List<BillImgVo>) msg.obj;
                    layImageContainer.setTotalImageQuantity(1);
                    System.out.println("billImageList=============" + billImageList.size());
                    if (billImageList.size() > 0) {
                        layImageContainer.setVisibility(View.VISIBLE);
                        for (int i = 0; i < billImageList.size(); i++) {
                            if (billImageList.get(i).getPosType() != 3 && billImageList.get(i).getEntryType().equals(gdMessageInfo.getBizType())) {
                                byte[] data = Base64.getDecoder().decode(billImageList.get(i).getImgData());
                                compressImageData(data);
                            }
                        }
                    }
                    clearLoading();
                    break;
                }
                // Single-image download for an ImageView passed in the map. An undecodable or null
                // result sets a null bitmap, which clears the view.
                case 207: {//多线程下载图片
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    byte[] result = (byte[]) map.get("result");
                    ImageView img = (ImageView) map.get("imgview");
                    Bitmap bitmap = null;
                    if (result != null) {
                        try {
                            bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
                        } catch (Exception e) {
                            e.printStackTrace();
                            GdLog.e(TAG, e.getStackTrace());
                        }
                    }
                    img.setImageBitmap(bitmap);
                    break;
                }
                // Any other code only closes the loading dialog.
                default:
                    clearLoading();
                    break;
            }
        }
    };

    /* ---------------------- 初始化布局 ------------------------------------------------------------ */
    public void initLayout() {
        // Binds views and listeners and opens the preferences. It reads nothing from the intent,
        // so onCreate runs it before getDefaultValue.
        this.signatureDao = new SignatureDao(PhotoSignBillDetailsActivity.this);//本地存储sql
        photosign_electronic_details_carno = (TextView) findViewById(R.id.photosign_electronic_details_carno);//车牌号
        Drawable drawable1 = this.getResources().getDrawable(R.drawable.electroniclist_normal);
        // setCompoundDrawables needs explicit bounds; 60 by 60 pixels sizes the left icon.
        drawable1.setBounds(0, 0, 60, 60);
        photosign_electronic_details_carno.setCompoundDrawables(drawable1, null, null, null);
        loading_capacity = (EditText) findViewById(R.id.loading_capacity);//装载量

        engineering_residue_btn = (Button) findViewById(R.id.engineering_residue_btn);//工程渣土btn
        engineering_mud_btn = (Button) findViewById(R.id.engineering_mud_btn);//工程泥浆btn
        construction_waste_btn = (Button) findViewById(R.id.construction_waste_btn);//施工垃圾btn
        demolition_waste_btn = (Button) findViewById(R.id.demolition_waste_btn);//拆除垃圾btn
        decoration_waste_btn = (Button) findViewById(R.id.decoration_waste_btn);//装修垃圾btn

        site_transfer_out_btn = (Button) findViewById(R.id.photosign_details_site_transfer_out);//场地转运出场btn
        site_transfer_inner_btn = (Button) findViewById(R.id.photosign_details_site_transfer_inner);//场地转运进场btn

        soil_exception_upload_btn = (Button) findViewById(R.id.soil_exception_details_upload);

        this.scrollView_details = (ScrollView) findViewById(R.id.scrollView_details);//滚动视图

        details_confirm = (TextView) findViewById(R.id.details_confirm);//填写信息
        declare_consume = (TextView) findViewById(R.id.declare_consume);//计划前往消纳场
        dischargeEngineering_name = (TextView) findViewById(R.id.dischargeEngineering_name);//排放工程名称
        actual_consume = (TextView) findViewById(R.id.actual_consume);//实际消纳场
        ebillId = (TextView) findViewById(R.id.ebillId);//联单号

        photosignelectronic_details_back = (ImageView) findViewById(R.id.photosignelectronic_details_back);//关闭按钮

        photosign_details_cancel = (Button) findViewById(R.id.photosign_details_cancel);//取消按钮
        photosign_details_upload = (Button) findViewById(R.id.photosign_details_upload);//上传按钮

        electronic_status = (TextView) findViewById(R.id.electronic_status);//联单状态
        upd_carno = (TextView) findViewById(R.id.upd_carno);//二次修改按钮
        electronic_status_detail = (TextView) findViewById(R.id.electronic_status_detail);//车辆核准状态
        electronic_status_detail.setText("未经核准车辆联单");//设置为红色
        electronic_status_detail.setTextColor(0xFFFA5151);

        electronic_status_bill_detail = (TextView) findViewById(R.id.electronic_status_bill_detail);
        electronic_status_bill_detail.setText("");
        electronic_status_bill_detail.setTextColor(0xFF07C160);

        // One arrow drawable is shared by the planned field label and the discharge project label.
        mNavUp = getResources().getDrawable(R.drawable.icon_right);

        this.preference = getApplicationContext().getSharedPreferences(configPath, 0);
        //监听事件
        this.engineering_residue_btn.setOnClickListener(this);
        this.engineering_mud_btn.setOnClickListener(this);
        this.construction_waste_btn.setOnClickListener(this);
        this.demolition_waste_btn.setOnClickListener(this);
        this.decoration_waste_btn.setOnClickListener(this);

        this.declare_consume.setOnClickListener(this);//计划前往消纳场
        this.dischargeEngineering_name.setOnClickListener(this);

        this.photosign_details_cancel.setOnClickListener(this);
        this.photosign_details_upload.setOnClickListener(this);
        this.photosignelectronic_details_back.setOnClickListener(this);
        this.photosign_electronic_details_carno.setOnClickListener(this);
        this.upd_carno.setOnClickListener(this);
        this.site_transfer_out_btn.setOnClickListener(this);
        this.site_transfer_inner_btn.setOnClickListener(this);
        this.soil_exception_upload_btn.setOnClickListener(this);
        layImageContainer = (ImageEditContainer) findViewById(R.id.lay_image_container);
        layImageContainer.setEditListener(this);
        layImageContainer.setBtnImageResource(R.drawable.icon_picture_photograph); // 设置显示类型
        // From here on, any setText on loading_capacity, including the calls in initView and
        // initData, also updates billVo's load amount.
        loading_capacity.addTextChangedListener(loadingCapacityTextWatcher);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    //装载量输入限制：一位小数，小于14
    private TextWatcher loadingCapacityTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            // Each non-empty edit is parsed into billVo's load amount, so the bill carries the
            // text as last corrected.
            if (!StringUtils.isEmpty(s)) {
                billVo.setLoadAmount(BigDecimal.valueOf(Double.parseDouble(String.valueOf(s))));
            }
            GdLog.d("TAG", "afterTextChanged--------------->");

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
            GdLog.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            GdLog.d("TAG", "onTextChanged--------------->");

            // A leading 0 must be followed by a dot, so 05 becomes 0.
            if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    loading_capacity.setText(s.subSequence(0, 1));
                    loading_capacity.setSelection(1);
                    return;
                }
            }

            // A leading dot becomes 0.
            if (s.toString().startsWith(".")) {
                loading_capacity.setText("0.");
                loading_capacity.setSelection(2);
                return;
            }

            if (s.toString().contains(".")) {
                // Keeps one decimal digit. In 12.34 the dot is at index 2 and 5 - 1 - 2 = 2 digits
                // follow it, so the text is cut to 12.3.
                if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 1 + 1);
                    loading_capacity.setText(s);
                    loading_capacity.setSelection(s.length());
                }
            }

            // Values of 14 or more become 13.9. Each setText here fires this watcher again with
            // the corrected text.
            if (s.length() > 0) {
                if (Float.parseFloat(s.toString()) < 0) {
                    loading_capacity.setText("0");
                }

                if (Float.parseFloat(s.toString()) >= 14){
                    loading_capacity.setText("13.9");
                }
            }


        }
    };

    /**
     * 设置排放工程下拉标志显示状态
     *
     * @param hideOrShow true-show，false-hide
     */
    private void DischargeEngineeringShowHide(boolean hideOrShow) {
        //展开
        if (hideOrShow) {
            // Same drawable handling as PlanDeclareConsumeShowHide, tracked by mNavUpBoolEngineer.
            // onClick also checks that flag before opening the discharge project picker.
            if (!mNavUpBoolEngineer) {
                mNavUp.setBounds(0, 0, mNavUp.getMinimumWidth(), mNavUp.getMinimumHeight());
                dischargeEngineering_name.setCompoundDrawables(null, null, mNavUp, null);
                mNavUpBoolEngineer = true;
            }
        } else {
            if (mNavUpBoolEngineer) {
                dischargeEngineering_name.setCompoundDrawables(null, null, null, null);
                mNavUpBoolEngineer = false;
            }
        }
    }

    private void showSelectConsumptionFieldDialog() {//弹出计划前往消纳场选择框
        // The planned field picker opens only for the discharge side with uploaded type 2, and
        // only for statuses other than 2 and 3.
        if (gdMessageInfo.getUserType().equals(ParamConstants.VE_PF)) {
            if (gdMessageInfo.getDetailsStatus() != 3 && "2".equals(gdMessageInfo.getUploadedType())) {
                if (gdMessageInfo.getDetailsStatus() == 2) {
                    return;
                }
                this.dischargeShowDialog();
            }
        }
    }

    private void dischargeShowDialog() {
        View intoCarLayout = LayoutInflater.from(this).inflate(R.layout.select_consumption_field_dialog, null);
        selectConsumptionFieldPop = new PopupWindow(intoCarLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
        int screenHeight = outMetrics.heightPixels;
        consumelist_view = (ListView) intoCarLayout.findViewById(R.id.consumelist_view);
        // The popup's height is the real screen height minus 250 pixels.
        selectConsumptionFieldPop.setHeight(screenHeight - 250);
        // With no planned field list, the popup opens with no adapter. The search box below
        // filters the same list as the user types.
        if (this.planXNFieldList != null) {
            consumptionListAdapter = new ConsumptionListAdapter(this.getApplication().getApplicationContext(), this.planXNFieldList);
            consumelist_view.setAdapter(consumptionListAdapter);
            consumelist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    System.out.println("i=======" + i);
                    // A selection writes both the label and billVo's planned field id and name.
                    declare_consume.setText((planXNFieldList.get(i)).getPlanDisFieldName());
                    billVo.setPlanDisFieldNo((planXNFieldList.get(i)).getPlanDisFieldNo());//计划消纳场ID
                    billVo.setPlanDisFieldName((planXNFieldList.get(i)).getPlanDisFieldName());//计划消纳场名称
                    selectConsumptionFieldPop.dismiss();
                }
            });
        }
        dialog_hint_text = (EditText) intoCarLayout.findViewById(R.id.dialog_hint_text);
        dialog_hint_text.setHint("请选择计划前往消纳场");
        dialog_hint_text.addTextChangedListener(selectConsumptionFieldText);

        ImageView dialog_cancel = (ImageView) intoCarLayout.findViewById(R.id.dialog_cancel);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectConsumptionFieldPop.dismiss();
            }
        });
        selectConsumptionFieldPop.setAnimationStyle(R.style.popWindow_animation);//设置动画
        selectConsumptionFieldPop = dialogUtil.initPop(this, selectConsumptionFieldPop);
        selectConsumptionFieldPop.showAtLocation(intoCarLayout, Gravity.BOTTOM, 0, 0);
    }

    //弹出选择排放工程列表
    private void showSelectDischargeEngineeringDialog() {
        // The discharge project picker is for user types SHIP_XN and VE_XN_SHIP_PF.
        if (gdMessageInfo.getUserType().equals(ParamConstants.SHIP_XN) || gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF)) {
            this.dischargeEngineeringDialog();
        }
    }

    private void dischargeEngineeringDialog() {
        View intoCarLayout = LayoutInflater.from(this).inflate(R.layout.select_consumption_field_dialog, null);
        // Reuses the selectConsumptionFieldPop field and the same layout as the planned field
        // picker; only the list, the hint and the watcher differ.
        selectConsumptionFieldPop = new PopupWindow(intoCarLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
        int screenHeight = outMetrics.heightPixels;
        selectConsumptionFieldPop.setHeight(screenHeight - 250);
        if (this.outEngerList != null) {
            consumelist_view = (ListView) intoCarLayout.findViewById(R.id.consumelist_view);
            consumptionEngrListAdapter = new ConsumptionEngrListAdapter(this.getApplication().getApplicationContext(), this.outEngerList);
            consumelist_view.setAdapter(consumptionEngrListAdapter);
            consumelist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    System.out.println("i=======" + i);
                    // The chosen discharge project's name and number go into the label and into
                    // billVo.
                    dischargeEngineering_name.setText((outEngerList.get(i)).getOutEgnrName());
                    billVo.setOutEgnrName(outEngerList.get(i).getOutEgnrName());
                    billVo.setOutEgnrNo(outEngerList.get(i).getOutEgnrNo());
                    selectConsumptionFieldPop.dismiss();
                }
            });
        }
        dialog_hint_text = (EditText) intoCarLayout.findViewById(R.id.dialog_hint_text);
        dialog_hint_text.setHint("请选择排放工程");
        dialog_hint_text.addTextChangedListener(selectConsumptionSiteText);

        ImageView dialog_cancel = (ImageView) intoCarLayout.findViewById(R.id.dialog_cancel);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectConsumptionFieldPop.dismiss();
            }
        });
        selectConsumptionFieldPop.setAnimationStyle(R.style.popWindow_animation);//设置动画
        selectConsumptionFieldPop = dialogUtil.initPop(this, selectConsumptionFieldPop);
        selectConsumptionFieldPop.showAtLocation(intoCarLayout, Gravity.BOTTOM, 0, 0);
    }

    //自定义排放工程搜索框
    private TextWatcher selectConsumptionSiteText = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
            GdLog.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Each change rebuilds the list from the query. Item clicks index the filtered
            // navList, so position 0 after typing is the first match, not the first project.
            if (dialog_hint_text.getText() != null) {
                String enginerName = dialog_hint_text.getText().toString();
                List<PlanFiledOrOutEngerVo> navList = getNewEngineerData(enginerName);
                consumptionEngrListAdapter = new ConsumptionEngrListAdapter(getApplication().getApplicationContext(), navList);
                consumelist_view.setAdapter(consumptionEngrListAdapter);
                consumelist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        dischargeEngineering_name.setText(navList.get(i).getOutEgnrName());//排放工程名称
                        billVo.setOutEgnrName(navList.get(i).getOutEgnrName());//排放工程名称
                        billVo.setOutEgnrNo(navList.get(i).getOutEgnrNo());//排放工程ID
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

    //自定义计划消纳场搜索框
    private TextWatcher selectConsumptionFieldText = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
            GdLog.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Same rebuild for planned fields: clicks index the filtered list, and the pick fills
            // the label and billVo's planned field id and name.
            if (dialog_hint_text.getText() != null) {
                String consumptionNameRE = dialog_hint_text.getText().toString();//拾取文本框输入的值
                List<PlanFiledOrOutEngerVo> navList = getNewData(consumptionNameRE);//根据值获取过滤集合
                consumptionListAdapter = new ConsumptionListAdapter(getApplication().getApplicationContext(), navList);
                consumelist_view.setAdapter(consumptionListAdapter);
                consumelist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        declare_consume.setText(navList.get(i).getPlanDisFieldName());//计划消纳场
                        billVo.setPlanDisFieldNo(navList.get(i).getPlanDisFieldNo());//计划消纳场ID
                        billVo.setPlanDisFieldName(navList.get(i).getPlanDisFieldName());//计划消纳场名称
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

    //根据用户输入文本获取新的消纳场集合
    private List<PlanFiledOrOutEngerVo> getNewData(String consumptionName) {
        // Keeps the fields whose name contains the query, as a case-sensitive substring match, in
        // list order.
        List<PlanFiledOrOutEngerVo> navList = new ArrayList<PlanFiledOrOutEngerVo>();
        for (int i = 0; i < planXNFieldList.size(); i++) {
            if (planXNFieldList.get(i).getPlanDisFieldName().contains(consumptionName)) {
                navList.add(planXNFieldList.get(i));
            }
        }
        return navList;
    }

    //根据用户输入文本获取新的排放工程集合
    private List<PlanFiledOrOutEngerVo> getNewEngineerData(String outEngerName) {
        // Keeps the discharge projects whose name contains the query, as a case-sensitive
        // substring match, in list order.
        List<PlanFiledOrOutEngerVo> navList = new ArrayList<PlanFiledOrOutEngerVo>();
        for (int i = 0; i < outEngerList.size(); i++) {
            if (outEngerList.get(i).getOutEgnrName().contains(outEngerName)) {
                navList.add(outEngerList.get(i));
            }
        }
        return navList;
    }

    //-----------------------点击事件封装---------------------------//
    @Override
    public void onClick(View v) {
        // Dispatches by view id for the buttons bound in initLayout.
        switch (v.getId()) {

            case R.id.photosignelectronic_details_back: {//关闭详情界面
                // Back resets nButtonType before closing.
                nButtonType = -1;
                this.onClickDetailsBackBtn(v);
                break;
            }
            case R.id.ship_photosignelectronic_details_back: {
                this.onClickDetailsBackBtn(v);
                break;
            }
            case R.id.photosign_details_cancel: {//取消/修改按钮
                // The button is disabled while this case runs and re-enabled at its end.
                photosign_details_cancel.setEnabled(false);
                nButtonType = 0;
                if (gdMessageInfo.getUserType().equals(ParamConstants.VE_PF)) {//排放端取消
                    // On the discharge side, a pending local bill just closes. A new bill opens
                    // the cancel reasons after validation, unless site transfer is on and
                    // nTransferStatus is 1. A listed bill with status 1 opens the modify
                    // confirmation.
                    if ("1".equals(gdMessageInfo.getUploadedType())) {
                        this.onClickDetailsBackBtn(v);//待上传列表-点击取消关闭
                    } else {
                        String check_txt = this.checkInput();
                        if ("0".equals(gdMessageInfo.getDetailsType())) {
                            if (!preference.getBoolean("site_Transfer_status", false) || !nTransferStatus.equals(1)) {
                                if (StringUtils.isEmpty(check_txt)) {
                                    this.onClickDetailsCancelBtn(v);
                                } else {
                                    this.toast(check_txt);
                                }
                            }
                        } else if ("1".equals(gdMessageInfo.getDetailsType()) && gdMessageInfo.getDetailsStatus() == 1) {//修改联单
                            if (StringUtils.isEmpty(check_txt)) {
                                onClickPFDetailsUpdateBtn();
                            } else {
                                this.toast(check_txt);
                            }
                        }
                    }
                } else {//消纳端
                    // On other sides, a pending local bill closes and anything else opens the
                    // disposal-side cancel reasons.
                    if ("1".equals(gdMessageInfo.getUploadedType())) {
                        this.finish();
                    } else {
                        this.onClickXNDetailsCancelBtn(v);//联单详情取消操作
                    }
                }
                photosign_details_cancel.setEnabled(true);
                break;
            }


            case R.id.upd_carno: {//车牌修改事件调用弹窗
                this.UpdCarNodialogShow(this.photosign_electronic_details_carno.getText().toString());
                break;
            }
            case R.id.photosign_details_upload: {//上传或查看轨迹
                // Handled only when CommonUtil.isFastClick returns true. nButtonType 3 marks an
                // upload for the confirm dialog.
                if (CommonUtil.isFastClick()) {
                    photosign_details_upload.setEnabled(false);
                    nButtonType = 3;
                    // Police always view the track. Others upload a new bill, re-upload a pending
                    // local one, or view the track of a listed one.
                    if (gdMessageInfo.getUserType().equals(ParamConstants.POLICE)) {//查看轨迹
                        this.onClickTrackViewBtn(v);
                    } else {
                        if ("0".equals(gdMessageInfo.getDetailsType())) {//待上传联单
                            this.onClickDetailsUploadBtn(v);
                        } else if ("1".equals(gdMessageInfo.getUploadedType())) {
                            this.onClickReUploadBtn();//待上传列表重新上传
                        } else {
                            this.onClickTrackViewBtn(v);
                        }
                    }
                    // Re-enabled as soon as the chosen action returns, including after
                    // setBillImageList has disabled it.
                    photosign_details_upload.setEnabled(true);
                }
                break;
            }
            // Transfer out and transfer in both open the plate dialog first, then validate with
            // nButtonType 1 or 2.
            case R.id.photosign_details_site_transfer_out: {//场地转运出场
                //车牌修改事件调用弹窗
                this.UpdCarNodialogShow(this.photosign_electronic_details_carno.getText().toString());
                nButtonType = 1;
                this.onClickDetailsSiteOutBtn(v);
                break;
            }
            case R.id.photosign_details_site_transfer_inner: {//场地转运进场
                //车牌修改事件调用弹窗
                this.UpdCarNodialogShow(this.photosign_electronic_details_carno.getText().toString());
                nButtonType = 2;
                this.onClickDetailsSiteInnerBtn(v);
                break;
            }

            case R.id.engineering_residue_btn: {//工程渣土
                // The discharge side with uploaded type 2 may pick any waste type; in other cases
                // a pick is allowed only when the bill has no bill type. The four cases below
                // follow the same rule.
                if (gdMessageInfo.getUserType().equals(ParamConstants.VE_PF) && "2".equals(gdMessageInfo.getUploadedType())) {
                    this.onClickEngineeringResidueBtn(v);
                } else {
                    if (!StringUtils.isNotEmpty(this.billVo.getBillType())) {//无联单类型时可选择
                        this.onClickEngineeringResidueBtn(v);
                    }
                }
                break;
            }

            case R.id.engineering_mud_btn: {//工程泥浆
                if (gdMessageInfo.getUserType().equals(ParamConstants.VE_PF) && "2".equals(gdMessageInfo.getUploadedType())) {
                    this.onClickEngineeringmudBtn(v);
                } else {
                    if (!StringUtils.isNotEmpty(this.billVo.getBillType())) {//无联单类型时可选择
                        this.onClickEngineeringmudBtn(v);
                    }
                }
                break;
            }
            case R.id.construction_waste_btn: {//施工垃圾
                if (gdMessageInfo.getUserType().equals(ParamConstants.VE_PF) && "2".equals(gdMessageInfo.getUploadedType())) {
                    this.onClickConstructionwasteBtn(v);
                } else {
                    if (!StringUtils.isNotEmpty(this.billVo.getBillType())) {//无联单类型时可选择
                        this.onClickConstructionwasteBtn(v);
                    }
                }
                break;
            }
            case R.id.demolition_waste_btn: {//拆除垃圾
                if (gdMessageInfo.getUserType().equals(ParamConstants.VE_PF) && "2".equals(gdMessageInfo.getUploadedType())) {
                    this.onClickDemolitionwasteBtn(v);
                } else {
                    if (!StringUtils.isNotEmpty(this.billVo.getBillType())) {//无联单类型时可选择
                        this.onClickDemolitionwasteBtn(v);
                    }
                }
                break;
            }
            case R.id.decoration_waste_btn: {//装修垃圾
                if (gdMessageInfo.getUserType().equals(ParamConstants.VE_PF) && "2".equals(gdMessageInfo.getUploadedType())) {
                    this.onClickDecorationwasteBtn(v);
                } else {
                    if (!StringUtils.isNotEmpty(this.billVo.getBillType())) {//无联单类型时可选择
                        this.onClickDecorationwasteBtn(v);
                    }
                }
                break;
            }
            case R.id.declare_consume: {//计划消纳场下拉框
                showSelectConsumptionFieldDialog();//消纳场下拉
                break;
            }
            case R.id.dischargeEngineering_name: {//选择排放工程
                // Opens the discharge project picker only while its arrow is shown, which the
                // passive absorption view turns on when projects exist.
                if (mNavUpBoolEngineer) {
                    showSelectDischargeEngineeringDialog();
                }
                break;
            }
            case R.id.soil_exception_details_upload: {//怀疑土质异常 拍摄照片
                this.onClickSoilExceptionUploadBtn(v);
                break;
            }
            default:
                break;
        }
    }

}
