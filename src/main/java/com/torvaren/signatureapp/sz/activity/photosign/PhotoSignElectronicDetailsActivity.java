package com.torvaren.signatureapp.sz.activity.photosign;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.sz.adapter.CancelReasonListAdapter;
import com.torvaren.signatureapp.sz.adapter.ConsumptionEngrListAdapter;
import com.torvaren.signatureapp.sz.adapter.ConsumptionListAdapter;
import com.torvaren.signatureapp.sz.adapter.ImageEditContainer;
import com.torvaren.signatureapp.sz.databaseHelper.SignatureDao;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.sz.model.userinfo.EbillDisposalField;
import com.torvaren.signatureapp.sz.model.userinfo.EbillElectronicBillNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillEngineeringInfo;
import com.torvaren.signatureapp.sz.model.userinfo.EbillVehicleImage;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The activity is its own click listener and its own listener for image container events, so both
 * sets of callbacks are implemented here.
 */
public class PhotoSignElectronicDetailsActivity extends AppCompatActivity implements View.OnClickListener, ImageEditContainer.ImageEditContainerListener {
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
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private SignatureDao signatureDao;
    private EbillElectronicBillNew ebillElectronicBillNew;
    private static final String TAG = "PhotoSignElectronicDetailsActivity";
    /**
     * These boxed fields start as null. Using one where an int is expected unboxes it and throws
     * NullPointerException until it has been set. The same holds for the other Integer and Boolean
     * fields in this class.
     */
    private Integer dumpTypeSign;
    private Integer dumpTypeStatus;
    private Integer dumpType;
    private String carnoImageURL;

    private int compressImage;
    private static String configPath = "appSetting";
    private SharedPreferences preference;
    private ImageEditContainer layImageContainer;
    private List<String> imgUrlList;
    private int imageNumber;
    Runnable CheckByParamPostRun;
    Runnable InsertEbillElectronicBillNewPostRun;
    Runnable SiteTransportUpdatePostRun;
    private Integer nButtonType;
    Runnable GetNewByVehicleNoPostRun;
    Runnable SiteTransportInitPostRun;
    private Integer nInitPost;
    Runnable DumpDataRequestPostRun;
    private Integer nTransferStatus;
    Runnable SiteTransportUpdate2Run;
    Runnable SiteTransportInit2PostRun;
    private MessageInfo messageInfo;
    private ListView cancelreasonlist_view;
    private CancelReasonListAdapter cancelReasonListAdapter;
    /**
     * This is static, so one popup reference is shared by every instance of this activity and
     * outlives any single one. Opening it from a new instance replaces the reference left by an
     * earlier instance. The same applies to the other static popups below.
     */
    private static PopupWindow selectConsumptionFieldPop;
    private TextWatcher selectConsumptionSiteText;
    private TextWatcher selectConsumptionFieldText;
    private Drawable mNavup;
    private Boolean mNavupBool;
    private Button construction_waste_btn, demolition_waste_btn, decoration_waste_btn, engineering_mud_btn, engineering_residue_btn;
    private LinearLayout linear_wastetype0, linear_wastetype1;
    private TextView wastetype_name;
    private TextView details_confirm;
    private EditText loading_capacity;
    private String[] reasonArray;
    private String[] reasonArrayXn;
    private EditText dialog_hint_text;
    private Handler handler;
    private int cancelUploadFlag;
    private String gpChildName1;
    private String gpChildName2;
    private TextWatcher loadingCapacityTextWatcher;
    private ListView consumelist_view;
    private ConsumptionListAdapter consumptionListAdapter;
    private ConsumptionEngrListAdapter consumptionEngrListAdapter;
    private List<EbillDisposalField> ebillDisposalFieldList;
    private List<EbillEngineeringInfo> ebillEngineeringInfoList;
    private List<EbillDisposalField> ebillDisposalFieldListNew;
    private List<EbillEngineeringInfo> ebillEngineeringInfoListNew;
    private TextView engineering_consume_info;
    private static PopupWindow updCarNodialogPop;
    private static PopupWindow DetailsCancelPop;
    private static PopupWindow bubbleTipsPop;

    private TextView ebillId;
    private TextView enclosure_name;
    private TextView layout_enclosure_name;
    private List<EbillVehicleImage> ebillVehicleImageList;
    private List<EbillVehicleImage> ebillTmpImageList;
    private TextView photosign_electronic_details_carno;
    private TextView upd_carno;
    private TextView actual_consume;
    private TextView declare_consume;
    /**
     * Each request code must differ from the others so that a returned result can be matched to
     * the request that started it.
     */
    private static final int REQUEST_CODE = 201;
    private static final int INSERT_REQUEST_CODE = 202;
    private static final int LOCAL_INSERT_REQUEST_CODE = 2021;
    private static final int LOCAL_INSERT_REQUEST_CODE2 = 2022;
    private static final int UPDATE_REQUEST_CODE = 203;
    private static final int CHECK_REQUEST_CODE = 204;
    private static final int REQUEST_CODE_SITE = 211;
    private SimpleDateFormat format;
    private TextView tranUnit;
    private Boolean mNavupBoolEngineer;
    private Integer dumpInitType;
}
