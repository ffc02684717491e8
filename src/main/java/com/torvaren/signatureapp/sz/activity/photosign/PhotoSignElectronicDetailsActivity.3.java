package com.torvaren.signatureapp.sz.activity.photosign;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.adapter.ImageEditContainer;
import com.torvaren.signatureapp.sz.databaseHelper.SignatureDao;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.sz.model.userinfo.EbillElectronicBillNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillVehicleImage;
import com.torvaren.signatureapp.sz.thread.ObsServiceThread;
import com.torvaren.signatureapp.sz.util.Constants;
import com.torvaren.signatureapp.gd.utils.FilePathUtils;
import com.torvaren.signatureapp.gd.utils.StringUtils;
import java.util.List;

public class PhotoSignElectronicDetailsActivity extends AppCompatActivity implements View.OnClickListener, ImageEditContainer.ImageEditContainerListener {

    private LinearLayout linear_wastetype1;
    private LinearLayout linear_wastetype0;
    private ScrollView scrollView_details;
    private TextView ebillId;
    private Integer nInitPost;
    private ImageEditContainer layImageContainer; //图片
    private TextView dischargeEngineering_name;

    private EditText loading_capacity; //装载量
    private TextView actual_consume, declare_consume; //实际消纳，申报消纳

    private TextView photosign_electronic_details_carno; //车牌号

    private ImageView photosignelectronic_details_back; //返回
    private TextView upd_carno; //修改车牌号

    private TextView electronic_status; //状态
    private TextView electronic_status_detail; //未经核准车辆联单
    private TextView electronic_status_bill_detail; //异常描述
    private Button site_transfer_out_btn;
    private Button site_transfer_inner_btn;
    private Button engineering_residue_btn; //工程渣土
    private Button engineering_mud_btn; //工程泥浆
    private Button construction_waste_btn; //施工废弃物
    private Button demolition_waste_btn; //拆除废弃物
    private Button decoration_waste_btn; //装修废弃物
    private Button soil_exception_upload_btn; //土方异常上传
    private TextView details_confirm;
    private LinearLayout linear_photosign_details_site_transfer;
    private LinearLayout layout_actualabsorptionfield; //实际消纳场布局
    private TextView wastetype_name; //建废种类

    private Button photosign_details_cancel, photosign_details_upload; //取消，上传
    private ImageView img_secondary_modification;

    private Handler handler;

    private Drawable mNavup;

    private static String configPath = "appSetting";
    private SharedPreferences preference;

    private MessageInfo messageInfo;

    private String carnoImageURL;

    private String gpChildName1, gpChildName2; // 选项

    private Integer dumpTypeSign; //1工程渣土, 2工程泥浆,3施工废弃物,4拆除废弃物,5装修废弃物
    private List<EbillVehicleImage> ebillVehicleImageList;
    private int compressImage;

    Runnable SiteTransportInitPostRun;   //站内运输初始化
    Runnable DumpDataRequestPostRun; //获取详情信息

    private EbillElectronicBillNew ebillElectronicBillNew;

    private SignatureDao signatureDao;
    private Integer nButtonType;

    Runnable GetNewByVehicleNoPostRun;

    private TextWatcher loadingCapacityTextWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_sign_electronic_details);
        signatureDao = new SignatureDao(PhotoSignElectronicDetailsActivity.this);
        photosign_electronic_details_carno = findViewById(R.id.photosign_electronic_details_carno);
        // 使用getDrawable方法获取drawable对象
        Drawable drawable = getResources().getDrawable(R.drawable.electroniclist_normal);
        // setCompoundDrawables draws the icon at its own bounds, so without this 60x60 box the
        // icon would not show.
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
        electronic_status_detail.setText("未经核准车辆联单");
        // This is an ARGB colour with full alpha. It is the same value used below for the abnormal
        // description text.
        electronic_status_detail.setTextColor(0xFFFA5151);

        electronic_status_bill_detail = findViewById(R.id.electronic_status_bill_detail);
        electronic_status_bill_detail.setText("");
        // This starts empty. Only the finished-with-exception branch of detailsStatusInit fills it
        // and recolours it.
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
        layImageContainer.setEditListener(this);
        layImageContainer.setBtnImageResource(R.drawable.icon_picture_photograph);

        // The listener is attached before any text is set on loading_capacity, so later setText
        // calls also reach it.
        loading_capacity.addTextChangedListener(loadingCapacityTextWatcher);

        // The keyboard stays hidden on entry even though loading_capacity is editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            messageInfo = (MessageInfo) bundle.getSerializable("messageInfo");
            carnoImageURL = bundle.getString("carno_image");
            ebillElectronicBillNew = (EbillElectronicBillNew) bundle.getSerializable("ebillElectronicBillNew");
        }
        // This stays 0 unless the saved waste type matches one of the five labels. Detail types
        // other than "0" always keep 0.
        dumpTypeSign = 0;
        if (messageInfo.getDetailsType().equals("0")) {
            // The order must match the codes 1-5 on dumpTypeSign and in DumpTypeShowSiger. The
            // index plus one is the code, so "工程泥浆" at index 1 gives 2.
            String[] dumpTypes = {"工程渣土", "工程泥浆", "施工废弃物", "拆除废弃物", "装修废弃物"};
            gpChildName1 = preference.getString("建筑废弃物种类", ""); //默认选项

            // With no saved choice this falls back to the first type, so a fresh install gets code
            // 1.
            if (gpChildName1.isEmpty()) {
                gpChildName1 = "工程渣土";
            }
            gpChildName2 = preference.getString("计划前往的消纳场", ""); //默认选项

            for (int i = 0; i < dumpTypes.length; i++) {
                if (gpChildName1.equals(dumpTypes[i])) {
                    dumpTypeSign = i + 1;
                    break;
                }
            }

        }
        // -1 means no button type has been chosen yet.
        nButtonType = -1;
        // Keep initView ahead of initData. initData uses linear_photosign_details_site_transfer,
        // layout_actualabsorptionfield and wastetype_name, and onCreate assigns none of them.
        initView();
        // The status is hidden before initData so that only the detailsStatusInit branches that
        // set a status make it visible. Moving this after initData would hide it in every case.
        electronic_status.setVisibility(View.GONE);
        initData();
        // This runs after initData, so it overrides whatever initData did synchronously to the
        // discharge-engineering field.
        DischargeEngineeringShowHide(false);
        dischargeEngineering_name.setEnabled(false);
    }

    /**
     * Detail type "0" shows a live bill that is loaded over the network. Any other type shows the
     * bill passed in the intent.
     */
    private void initData() {
        if ("0".equals(messageInfo.getDetailsType())) {
            PlanDeclareConsumeShowHide(true);
            // Mode 33 is read-only. There is no cancel, no plate edit and no site transfer, and
            // the main button only shows the track.
            if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_33)) {
                photosign_details_cancel.setVisibility(View.GONE);
                upd_carno.setVisibility(View.GONE);
                linear_photosign_details_site_transfer.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scrollView_details.getLayoutParams();
                // Margins in layout params are pixels. The same 200 is used in every branch that
                // hides the site-transfer row.
                layoutParams.bottomMargin = 200;
                scrollView_details.setLayoutParams(layoutParams);
                photosign_details_upload.setText("查看轨迹");
                layout_actualabsorptionfield.setVisibility(View.VISIBLE);
                new Thread(GetNewByVehicleNoPostRun).start();

            } else {
                // The loading indicator covers both requests started below.
                showLoading();
                // Site transport needs both the saved flag, which defaults to false, and discharge
                // mode 2. Otherwise the normal detail request runs.
                if(preference.getBoolean("site_Transfer_status", false) && messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)){ //站内运输
                    // This is set before the thread starts so the runnable sees 1.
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
            xnDetailsInitview(ebillElectronicBillNew);
        }
    }

    /**
     * Codes 1-5 follow the dumpTypes order in onCreate. Any other non-empty code leaves the
     * previous label in place.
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

        // Uploaded type "1" is a bill saved locally and not yet sent. It allows one image, and its
        // fields are read-only.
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

            List<EbillVehicleImage> ebillVehicleImageList = ebillElectronicBillNew.getEbillVehicleImageList();
            if (ebillVehicleImageList.size() > 0) {
                for (int i = 0; i < ebillVehicleImageList.size(); i++) {
                    EbillVehicleImage ebillVehicleImage = ebillVehicleImageList.get(i);
                    // Images for pending bills are read from the app's local "/image/" folder
                    // under the name stored on the bill.
                    String uploadImgUrl = FilePathUtils.getlocalFileUrl(getApplicationContext()) + "/image/" + ebillVehicleImage.getImgName();
                    // Compression runs first, so the bytes read on the next line are whatever
                    // compressImage leaves at that path.
                    compressImage(uploadImgUrl);
                    ebillVehicleImage.setImgData(FilePathUtils.getBytesByFile(uploadImgUrl));
                    this.ebillVehicleImageList.add(ebillVehicleImage);
                }
            } else {
                // With no stored images the image area is hidden instead of shown empty.
                layImageContainer.setVisibility(View.GONE);
            }
            // Discharge mode 2 hides the actual absorption field. Every other mode shows it.
            if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)) {
                layout_actualabsorptionfield.setVisibility(View.GONE);
            } else {
                layout_actualabsorptionfield.setVisibility(View.VISIBLE);
            }
            upd_carno.setVisibility(View.GONE);

        } else {
            // Detail status 1 is exited, 3 is finished and 2 is cancelled. Any other value skips
            // all three branches and only runs the image fetch at the end.
            if (messageInfo.getDetailsStatus() == 1) { //已出场

                showLoading();
                // The detail request starts before the rest of this branch sets up the screen, and
                // its result arrives later.
                new Thread(DumpDataRequestPostRun).start();
                PlanDeclareConsumeShowHide(true);
                photosign_details_cancel.setText("修改");
                linear_photosign_details_site_transfer.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scrollView_details.getLayoutParams();
                layoutParams.bottomMargin = 200;
                scrollView_details.setLayoutParams(layoutParams);
                photosign_details_upload.setText("查看轨迹");

                // In site transport the plate cannot be edited, matching the same condition in
                // initData.
                if(preference.getBoolean("site_Transfer_status", false) && messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)){ //站内运输
                    upd_carno.setVisibility(View.GONE);
                }

                electronic_status.setVisibility(View.VISIBLE);
                electronic_status.setText("已出场");
                electronic_status.setBackgroundResource(R.drawable.electroniclist_ycclist_bg);
                electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_F29858));
                // A modify type of "2" shows the secondary-modification marker. This check is
                // repeated for finished bills.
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

                // A null result means no exception text. A non-null text marks the bill as
                // abnormal and is shown as its description.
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
                    // A normal finished bill hides the description line entirely rather than
                    // leaving it blank.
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

            // For every state except pending upload, the local image editor stays hidden. The
            // bill's images are fetched from OBS on a background thread, and results go through
            // handler.
            layImageContainer.setVisibility(View.GONE);
            ObsServiceThread obsServiceThread = new ObsServiceThread(handler, getApplicationContext(), ebillElectronicBillNew.getEbillVehicleImageList());
            new Thread(obsServiceThread.GetObsImgListThread).start();
        }
    }

}
