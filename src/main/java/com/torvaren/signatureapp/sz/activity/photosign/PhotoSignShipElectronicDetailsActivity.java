/*
 * Drives one screen for a ship transport bill, on the CONSUMEORDISCHARGE_12 side (logged as 消纳端,
 * consumption) and on the other side (logged as 排放端, discharge), covering display, signing,
 * cancelling, modifying and uploading. onCreate reads messageInfo, an image path and possibly a
 * bill from the intent. initData then either asks ShipThread for initial data when details type is
 * "0", or renders the bill that was passed in. Network work runs as Runnables on plain threads,
 * which report through sendMessage to one Handler. That Handler updates views, saves failed
 * uploads to the local signature table for AutoUploadShipThread, and opens HomeActivity. The bill
 * object, imageList, imgUrlList, cancelUploadFlag and exceptionType are shared by the click
 * handlers, those threads and the Handler, and every path that needs images fills imageList only
 * while it is still null or empty.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.torvaren.signatureapp.sz.adapter.ConsumptionListAdapter;
import com.torvaren.signatureapp.sz.adapter.ImageEditContainer;
import com.torvaren.signatureapp.sz.databaseHelper.Signature;
import com.torvaren.signatureapp.sz.databaseHelper.SignatureDao;
import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.model.ImageItem;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.sz.model.RemoteImageItem;
import com.torvaren.signatureapp.sz.model.userinfo.DumpDataResult;
import com.torvaren.signatureapp.sz.model.userinfo.EbillDisposalField;
import com.torvaren.signatureapp.sz.model.userinfo.EbillOprateNodeNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillSeaTransBillNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillSeabillImageNew;
import com.torvaren.signatureapp.sz.service.EbillElectronicBillService;
import com.torvaren.signatureapp.sz.service.EbillOprateNodeNewService;
import com.torvaren.signatureapp.sz.thread.AutoUploadShipThread;
import com.torvaren.signatureapp.sz.thread.ObsServiceThread;
import com.torvaren.signatureapp.sz.thread.OprateNodeThread;
import com.torvaren.signatureapp.sz.thread.ShipThread;
import com.torvaren.signatureapp.gd.utils.CommonUtil;
import com.torvaren.signatureapp.sz.util.Constants;
import com.torvaren.signatureapp.sz.util.DESUtil;
import com.torvaren.signatureapp.gd.utils.DataHolder;
import com.torvaren.signatureapp.gd.utils.FilePathUtils;
import com.torvaren.signatureapp.sz.util.RequestUtils;
import com.torvaren.signatureapp.gd.utils.SelectPicturePopupWindowUtils;
import com.torvaren.signatureapp.gd.utils.StringUtils;
import com.torvaren.signatureapp.gd.utils.dialogUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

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

public class PhotoSignShipElectronicDetailsActivity extends AppCompatActivity implements View.OnClickListener, ImageEditContainer.ImageEditContainerListener {

    private static final String TAG = "PhotoSignShipElectronicDetailsActivity";
    /**
     * Name of the private SharedPreferences file read in onCreate. Only the key 计划前往的消纳场 (planned
     * disposal field) is taken from it, into gpChildName2.
     */
    private static String configPath = "appSetting";
    private int compressImage;
    /**
     * Disposal fields returned by the init request. They are used for the default declared field,
     * for the picker list in dischargeShowDialog and as the source that getNewData filters.
     */
    private List<EbillDisposalField> ebillDisposalFieldList;
    private MessageInfo messageInfo;
    /**
     * Image path from the "carno_image" intent extra. On init success compressImage adds it as the
     * first image item. When it is empty or null, compressImage returns without adding anything.
     */
    private String carnoImageURL = "";
    /**
     * Image records for the bill. They are built by EbillElectronicBillService.compressShipImg
     * from imgUrlList, or taken from a stored bill in detailsStatusInit. Every writer assigns this
     * list only when it is null or empty, so whichever path runs first decides its contents for
     * the rest of the screen's life.
     */
    private List<EbillSeabillImageNew> imageList;
    /**
     * The bill being shown or edited. It comes from the intent extras and is replaced on init
     * success. Click handlers and the upload Runnables mutate it in place and then serialize it
     * with gson.
     */
    private EbillSeaTransBillNew ebillSeaTransBillNew;
    /**
     * Serializes Date fields as "yyyy-MM-dd HH:mm:ss" in every bill and node JSON sent or stored.
     * It also parses the DumpDataResult in the init response.
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    /**
     * Formats the start and end times handed to TrackViewActivity, in the same pattern that gson
     * uses for dates.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Holds the remote image list delivered with message 310.
     */
    private List<EbillSeabillImageNew> seaTransImageList = new ArrayList<>();
    private SharedPreferences preference = null;
    private static final int REQUEST_CODE = 201;
    private String gpChildName1;
    private String gpChildName2;
    private ListView consumelist_view;
    private EditText dialog_hint_text;
    private ConsumptionListAdapter consumptionListAdapter;
    /**
     * Filtered copy of ebillDisposalFieldList produced by getNewData. The same instance is cleared
     * and refilled on every keystroke in the picker's search box, and it is also the list the
     * picker adapter shows.
     */
    private List<EbillDisposalField> ebillDisposalFieldListNew;
    /**
     * Arrow drawn at the right of the declared-field text. mNavupBoolShip records whether it is
     * attached now, so PlanShipDeclareConsumeShowHide only touches the view when the state
     * actually changes.
     */
    private Drawable mNavupShip;
    private Boolean mNavupBoolShip = false;

    private ImageView ship_photosignelectronic_details_back;
    private Button ship_photosign_details_cancel;
    private Button ship_photosign_details_upload;
    private Button ship_soil_exception_btn;
    private TextView ship_details_confirm;
    private TextView ship_photosign_electronic_details_carno;
    private TextView electronic_status_ship_detail;
    private TextView electronic_status_ship_bill_detail;
    private TextView operating_unit;
    private TextView operating_unit_address;
    private TextView ship_enclosure_name;
    private TextView ship_electronic_status;
    private TextView ship_tranUnit;
    private TextView ship_dischargeEngineering_name;
    private TextView ship_ebillId;
    private EditText ship_loading_capacity;
    private TextView ship_declare_consume;
    private TextView ship_actual_consume;
    private ImageEditContainer layImageContainer;
    private ImageView ship_img_secondary_modification;
    private LinearLayout ship_layout_declare_consume;
    private LinearLayout layout_ship_tranUnit;
    private LinearLayout ship_layout_actualabsorptionfield;

    /**
     * Cancel reasons for the discharge side. The index selected in CancelReasonListAdapter is used
     * directly into this array. An entry equal to 其他原因 (other reason) requires free text, and that
     * check compares strings, not positions.
     */
    private String[] reasonArray = {"信息填写错误", "图片拍摄错误", "装载非建筑废弃物出场", "船舶未经备案，不允许装载建筑废弃物出场", "其他原因"};
    /**
     * Cancel reasons shown by onClickXNDetailsCancelBtn on the CONSUMEORDISCHARGE_12 side. They
     * follow the same index and 其他原因 rules as reasonArray.
     */
    private String[] reasonArrayXn = {"信息填写错误", "图片拍摄错误", "装载非建筑废弃物入场", "联单无装船点排放信息，不允许装载建筑废弃物入场；", "其他原因"};
    private CancelReasonListAdapter cancelReasonListAdapter;
    /**
     * Local photo paths, appended by compressImage only when details type is "0" and removed again
     * when an image is deleted in the container. The check methods reject a size below 2: the
     * carno image added at init takes one slot, so at least one photo must have been taken.
     */
    private List<String> imgUrlList = new ArrayList<String>();
    /**
     * Counts images passed to compressImage. For details type "0" the item with count 1, normally
     * the carno image, is added as not deletable, and every later photo is deletable.
     */
    private int imageNumber = 0;
    private LoadingDialog dialog;
    /**
     * Reused list holding the image records sent with the bill. Each upload Runnable clears it
     * before refilling it and attaching it to the bill.
     */
    private List<EbillSeabillImageNew> ebillTmpImageList = new ArrayList<>();
    /**
     * Exception codes written into the bill. detailsStatusInit appends the stored bill's code to
     * it. When it is empty, setEbillSeaTransBillNewField and dialogShow write "0" instead.
     */
    private StringBuffer exceptionType = new StringBuffer();
    private SignatureDao signatureDao;
    /**
     * what codes for the Handler: 700/701 carry the ship check result, 720/721 the
     * CONSUMEORDISCHARGE_12 update result, and 800/801 the init result. The literals 0, 301, 306,
     * 309, 310 and 311 are handled directly in the switch.
     */
    private static final int SHIP_CHECK_SUCCESS = 700;
    private static final int SHIP_CHECK_FAIL = 701;
    /**
     * Selects the status that setEbillSeaTransBillNewField writes. 2 is set when a cancel reason
     * is confirmed and gives status 2. Any other value, including the initial 0 and the 1 set
     * before signing, gives status 1.
     */
    private int cancelUploadFlag = 0;
    private static final int SHIP_UPDATE_SUCCESS = 720;
    private static final int SHIP_UPDATE_FAIL = 721;
    private static final int SHIP_GET_INIT_INFO_SUCCESS = 800;
    private static final int SHIP_GET_INIT_INFO_FAIL = 801;
    /**
     * Built during activity construction on the main thread, so the no-argument Handler binds to
     * the main looper. Messages posted from the worker threads through sendMessage are therefore
     * handled where views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str;
            switch (msg.what) {
                // Shows the text carried in the message, then returns to the home screen on tab
                // "1".
                case 301:
                    clearLoading();
                    str = (String) msg.obj;
                    toast(str);
                    goHomeActivity("1");
                    break;
                // Posted by InsertEbillSeaTransBillNewPostRun when an upload cannot complete. The
                // bill JSON, with its full image list, is stored as type "3" so that
                // AutoUploadShipThread can send it later, and the user is taken to the pending
                // tab.
                case 306:
                    str = (String) msg.obj;
                    insertLocalDB(str, "3");
                    clearLoading();
                    //跳转待签列表界面
                    messageInfo.setElectronicTabType("1");
                    goHomeActivity("2");
                    break;
                // Posted by delayedOperation once its delay has passed, and closes the bubble tip
                // if one is showing.
                case 0: {
                    if (bubbleTipsPop != null) {
                        bubbleTipsPop.dismiss();
                    }
                    break;
                }
                // Reply from insertByParam. Success, or the reply 数据已存在请勿重复提交 (data already
                // exists, do not resubmit), removes the locally saved row and the image files
                // listed in imageList, because the server already holds the bill.
                case 309: {
                    clearLoading();
                    str = (String) msg.obj;
                    try {
                        JSONObject result = new JSONObject(str);
                        boolean success = (boolean) result.get("success");
                        Log.d("d", "==========保存联单信息=================" + result);
                        if (success) {
                            deleteLocalDB(ebillSeaTransBillNew.getEbillId());
                            deleteLocalImg();
                        } else {
                            if ("数据已存在请勿重复提交".equals(result.get("showMsg").toString())) {
                                deleteLocalDB(ebillSeaTransBillNew.getEbillId());
                                deleteLocalImg();
                            } else {
                                // A reply of 非法参数！请重新登录！ (illegal parameter, please log in again)
                                // sends the user to LoginActivity. This is the same handling used
                                // in cases 311 and SHIP_UPDATE_SUCCESS.
                                if ("非法参数！请重新登录！".equals(result.get("showMsg").toString())) {
                                    LongToast("非法参数！请重新登录");
                                    startActivity(new Intent(PhotoSignShipElectronicDetailsActivity.this, LoginActivity.class));
                                } else {
                                    // Other server refusals reset the cancel flag and show the
                                    // server's message.
                                    cancelUploadFlag = 1;
                                    LongToast(result.get("showMsg").toString());
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getStackTrace());
                    }
                    break;
                }
                // Carries the remote images fetched by ObsServiceThread for a bill already on the
                // server. Items whose imgType is not 4 are added from their byte data. The
                // container is made visible again only when at least one item arrived, because
                // detailsStatusInit hid it.
                case 310: {
                    List<EbillSeabillImageNew> ebillVehicleImageList = (List<EbillSeabillImageNew>) msg.obj;
                    seaTransImageList = (List<EbillSeabillImageNew>) msg.obj;
                    layImageContainer.setTotalImageQuantity(2);
                    System.out.println("ebillVehicleImageList=============" + ebillVehicleImageList.size());
                    if (ebillVehicleImageList.size() > 0) {
                        layImageContainer.setVisibility(View.VISIBLE);
                        for (int i = 0; i < ebillVehicleImageList.size(); i++) {
                            EbillSeabillImageNew imageItem = ebillVehicleImageList.get(i);
                            if (imageItem.getImgType() != 4) {
                                compressImageData(imageItem.getImgData());
                            }
                        }
                    }
                    break;
                }
                // Reply to a discharge-side modification. On success the user lands on home tab
                // "2" with electronic tab "2". A failure stays on this screen and shows the server
                // message.
                case 311: {
                    clearLoading();
                    str = (String) msg.obj;
                    try {
                        JSONObject result = new JSONObject(str);
                        boolean success = (boolean) result.get("success");
                        Log.d("d", "==========排放端修改联单信息=================" + result);
                        if (success) {
                            toast("操作成功");
                            messageInfo.setElectronicTabType("2");
                            goHomeActivity("2");
                        } else {
                            if ("非法参数！请重新登录！".equals(result.get("showMsg").toString())) {
                                LongToast("非法参数！请重新登录");
                                startActivity(new Intent(PhotoSignShipElectronicDetailsActivity.this, LoginActivity.class));
                            } else {
                                toast(result.get("showMsg").toString());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getStackTrace());
                    }
                    break;
                }
                // Reply from updateByParam. The caller already navigated away when it started the
                // thread, so this case only deletes the local copy on success or shows the server
                // message.
                case SHIP_UPDATE_SUCCESS: {
                    str = (String) msg.obj;
                    try {
                        JSONObject result = new JSONObject(str);
                        boolean success = (boolean) result.get("success");
                        Log.d("d", "==========消纳端修改联单信息=================" + result);
                        if (success) {
                            deleteLocalDB(ebillSeaTransBillNew.getEbillId());
                            deleteLocalImg();
                        } else {
                            if ("非法参数！请重新登录！".equals(result.get("showMsg").toString())) {
                                LongToast("非法参数！请重新登录");
                                startActivity(new Intent(PhotoSignShipElectronicDetailsActivity.this, LoginActivity.class));
                            } else {
                                LongToast(result.get("showMsg").toString());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getStackTrace());
                    }
                    break;
                }
                // The CONSUMEORDISCHARGE_12 update could not be sent. The bill JSON is kept
                // locally as type "4", separate from the type "3" used for discharge inserts, and
                // the user is sent to the pending tab.
                case SHIP_UPDATE_FAIL: {
                    cancelUploadFlag = 1;
                    str = (String) msg.obj;
                    insertLocalDB(str, "4");
                    //跳转待签列表界面
                    messageInfo.setElectronicTabType("1");
                    goHomeActivity("2");
                    break;
                }
                // Reply to ShipCheckRun. A true data.bResult means this ship still has an
                // unfinished bill, so a confirm dialog asks before creating another one. A false
                // value inserts at once with cancelUploadFlag 1, so the bill gets status 1.
                case SHIP_CHECK_SUCCESS: {
                    clearLoading();
                    str = (String) msg.obj;
                    try {
                        JSONObject strResult = new JSONObject(str);
                        JSONObject result = strResult.getJSONObject("data");
                        boolean strvalue = (boolean) result.get("bResult");
                        Log.d("d", "==========排放端检查联单信息=================" + strResult);
                        if (strvalue) {
                            String msgStr = messageInfo.getCarNo() + "存在尚未完结的联单，是否确认生成？";
                            dialogShow(PhotoSignShipElectronicDetailsActivity.this, msgStr);
                        } else {
                            cancelUploadFlag = 1;
                            new Thread(InsertEbillSeaTransBillNewPostRun).start();
                            //记录船舶签单节点操作
                            EbillOprateNodeNew ebillOprateNodeNew = EbillOprateNodeNewService.addEbillOprateNodeNew(ebillSeaTransBillNew.getEbillId(),
                                    ebillSeaTransBillNew.getShipName(), 1, 1, "船舶排放签认", messageInfo);
                            addOprateNodeNew(ebillOprateNodeNew);
                            goHomeActivity("1");
                            toast("操作成功");
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, e.getStackTrace());
                    }
                    break;
                }
                // The check request itself failed. The bill is completed locally and saved as type
                // "3" so that it is uploaded later. cancelUploadFlag is set to 1 before
                // setEbillSeaTransBillNewField runs, so a signing is saved with status 1.
                case SHIP_CHECK_FAIL: {
                    clearLoading();
                    if (imageList == null || imageList.size() < 1) {
                        imageList = EbillElectronicBillService.compressShipImg(imgUrlList, ebillSeaTransBillNew.getEbillId(), messageInfo.getUserId(), getApplicationContext());
                    }
                    cancelUploadFlag = 1;
                    if(!"1".equals(messageInfo.getUploadedType())){
                        setEbillSeaTransBillNewField(ebillSeaTransBillNew);
                    }
                    String jsonObj = gson.toJson(ebillSeaTransBillNew);
                    insertLocalDB(jsonObj, "3");
                    messageInfo.setElectronicTabType("1");
                    goHomeActivity("2");
                    break;
                }
                // Init reply. Its data string is parsed into DumpDataResult. An empty data string
                // does nothing beyond closing the loading dialog, and a null parse result shows
                // 返回结果为空 (result is empty).
                case SHIP_GET_INIT_INFO_SUCCESS: {
                    clearLoading();
                    str = (String) msg.obj;
                    try {
                        JSONObject resultInit = new JSONObject(str);
                        String dataStr = resultInit.get("data").toString();
                        Log.d("d", "==========船舶签认初始化================" + resultInit);
                        if (!StringUtils.isEmpty(dataStr)) {
                            DumpDataResult lResult = gson.fromJson(dataStr, DumpDataResult.class);
                            if (lResult == null) {
                                toast("返回结果为空");
                                return;
                            }
                            ship_details_confirm.setText("联单确认");
                            ebillDisposalFieldList = lResult.getEbillDisposalFieldList();
                            // The CONSUMEORDISCHARGE_12 side takes the whole bill from the server
                            // and stamps this user's field as the signed fence. The status then
                            // chooses the view: no status is the passive view, 1 is shown as 已出场
                            // (departed), and 3 as finished or as an exception, depending on
                            // checkAbnormalDisplay.
                            if ((messageInfo.getConsumeOrDischarge()).equals(Constants.CONSUMEORDISCHARGE_12)) {
                                ebillSeaTransBillNew = lResult.getEbillSeaTransBillNew();
                                compressImage(carnoImageURL);
                                layImageContainer.setTotalImageQuantity(2);
                                ebillSeaTransBillNew.setSignedUlpFence(messageInfo.getFieldId());//目的消纳场
                                ebillSeaTransBillNew.setSignedUlpFenceName(messageInfo.getEgnrName());
                                // When StringUtils.isNotEmpty rejects the status, the bill is
                                // shown with xnDetailsPassiveAbsorptionView and the method
                                // returns. Because of that return, xnDetailsInitview below never
                                // runs for it.
                                if (!StringUtils.isNotEmpty(ebillSeaTransBillNew.getStatus())) {
                                    PlanShipDeclareConsumeShowHide(false);
                                    System.out.println("无源消纳联单=====");
                                    xnDetailsPassiveAbsorptionView(ebillSeaTransBillNew);
                                    return;
                                } else if (ebillSeaTransBillNew.getStatus() == 1) {
                                    PlanShipDeclareConsumeShowHide(true);
                                    ship_electronic_status.setVisibility(View.VISIBLE);
                                    ship_electronic_status.setText("已出场");
                                    ship_electronic_status.setBackgroundResource(R.drawable.electroniclist_ycclist_bg);
                                    ship_electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_F29858));
                                } else if (ebillSeaTransBillNew.getStatus() == 3) {
                                    PlanShipDeclareConsumeShowHide(false);
                                    ship_electronic_status.setVisibility(View.VISIBLE);
                                    String exceptTypeStr = checkAbnormalDisplay(ebillSeaTransBillNew.getExceptType());
                                    if (exceptTypeStr == null) {
                                        ship_electronic_status.setText("已完结");
                                        ship_electronic_status.setBackgroundResource(R.drawable.electroniclist_ywjlist_bg);
                                        ship_electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_07C160));
                                        electronic_status_ship_bill_detail.setVisibility(View.GONE);
                                    } else {
                                        ship_electronic_status.setText("异常");
                                        ship_electronic_status.setBackgroundResource(R.drawable.electroniclist_yclist_bg);
                                        ship_electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_status_FA5151));
                                        electronic_status_ship_bill_detail.setVisibility(View.VISIBLE);
                                        electronic_status_ship_bill_detail.setText(exceptTypeStr);
                                        electronic_status_ship_bill_detail.setTextColor(0xFFFA5151);
                                    }
                                }

                                xnDetailsInitview(ebillSeaTransBillNew);

                            } else {
                                // On the discharge side only the ship registration state comes
                                // from lResult. A vehicle status of 0 shows the unregistered icon
                                // and text, and any other value shows the registered ones.
                                if (lResult.getVechileStatus() == 0) {
                                    Drawable ycCarNo = getResources().getDrawable(R.mipmap.icon_yc);
                                    ship_photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(ycCarNo, null, null, null);
                                    electronic_status_ship_detail.setText("未经备案船舶联单");
                                    electronic_status_ship_detail.setTextColor(0xFFFA5151);
                                } else {
                                    Drawable zcCarNo = getResources().getDrawable(R.mipmap.icon_zc);
                                    ship_photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(zcCarNo, null, null, null);
                                    electronic_status_ship_detail.setText("已备案船舶联单");
                                    electronic_status_ship_detail.setTextColor(0xFF07C160);
                                }

                                // Details status 1 reaches here only through detailsStatusInit,
                                // which re-requests init just to refresh the registration badge.
                                // Returning here keeps the bill passed in the extras instead of
                                // replacing it below.
                                if (messageInfo.getDetailsStatus() == 1) {
                                    return;
                                }
                                // A new signing starts from an empty bill. The fields set below,
                                // the declared field and the loading amount typed later are all
                                // that setEbillSeaTransBillNewField builds on.
                                ebillSeaTransBillNew = new EbillSeaTransBillNew();

                                //回显图片
                                layImageContainer.setTotalImageQuantity(2);
                                compressImage(carnoImageURL);
                                ship_dischargeEngineering_name.setText(messageInfo.getSignFenceName());//建筑垃圾受纳场
                                ship_tranUnit.setText(lResult.getTranUnit());//运输单位
                                ship_ebillId.setText(lResult.getEbillId());//运输联单号
                                // A null ship tonnage is shown as "0". checkInput rejects that
                                // exact text, so the user must type a real amount before signing.
                                if (lResult.getShipGrt() != null) {
                                    ship_loading_capacity.setText(lResult.getShipGrt());
                                } else {
                                    ship_loading_capacity.setText("0");
                                }

                                // Preselects the declared field whose name equals the saved
                                // preference gpChildName2, or the first entry when none matches.
                                // For example, with fields [A, B] and B saved, B is chosen; with
                                // nothing saved, A is chosen. An empty or null list leaves the
                                // field unset.
                                if (ebillDisposalFieldList != null && ebillDisposalFieldList.size() > 0) {
                                    boolean flag = false;
                                    for (int j = 0; j < ebillDisposalFieldList.size(); j++) {
                                        EbillDisposalField ebillDisposalField = ebillDisposalFieldList.get(j);
                                        if (ebillDisposalField.getFieldName().equals(gpChildName2)) {
                                            ship_declare_consume.setText(ebillDisposalField.getFieldName());
                                            ebillSeaTransBillNew.setSignedUlpNo(ebillDisposalField.getFieldId());
                                            ebillSeaTransBillNew.setSignedUlpName(ebillDisposalField.getFieldName());
                                            flag = true;
                                            break;
                                        }
                                    }
                                    if (flag == false) {
                                        EbillDisposalField ebillDisposalField = ebillDisposalFieldList.get(0);
                                        ship_declare_consume.setText(ebillDisposalField.getFieldName());
                                        ebillSeaTransBillNew.setSignedUlpNo(ebillDisposalField.getFieldId());
                                        ebillSeaTransBillNew.setSignedUlpName(ebillDisposalField.getFieldName());
                                    }
                                }
                                ebillSeaTransBillNew.setShipAptitude(lResult.getVechileStatus());//是否已备案
                                ebillSeaTransBillNew.setShipName(messageInfo.getCarNo());//车船编号
                                ebillSeaTransBillNew.setEbillId(lResult.getEbillId());//运输联单id
                                ebillSeaTransBillNew.setTranUnit(lResult.getTranUnit());//运输单位
                                ebillSeaTransBillNew.setTranUnitId(lResult.getTranUnitId());//单位纳税统一识别码
                                ebillSeaTransBillNew.setShipNineCode(lResult.getShipNineCode());
                                ebillSeaTransBillNew.setApplyNo(lResult.getApplyId());//备案单id
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getStackTrace());
                    }
                    break;
                }
                case SHIP_GET_INIT_INFO_FAIL: {
                    clearLoading();
                    str = (String) msg.obj;
                    toast(str);
                    goHomeActivity("1");
                    break;
                }
            }

        }
    };

    /**
     * Keeps the loading amount to a non-negative number below 10000 with at most one decimal. Each
     * setText inside onTextChanged runs the watcher again with the new text.
     */
    private TextWatcher loadingCapacityTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable editable) {
            Log.d("TAG", "afterTextChanged--------------->");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d("TAG", "onTextChanged--------------->");
            //以0开头时后面只能跟小数点
            if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
                ship_loading_capacity.setText(s.subSequence(0, 1));
                ship_loading_capacity.setSelection(1);
                return;
            }
            //以小数点开头时补0
            if (s.toString().startsWith(".")) {
                ship_loading_capacity.setText("0.");
                ship_loading_capacity.setSelection(2);
                return;
            }
            //只保留一位小数
            if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 1) {
                s = s.toString().subSequence(0, s.toString().indexOf(".") + 1 + 1);
                ship_loading_capacity.setText(s);
                ship_loading_capacity.setSelection(s.length());
            }
            if (s.length() > 0) {
                if (Float.parseFloat(s.toString()) < 0) {
                    ship_loading_capacity.setText("0");
                }
                // Any value from 10000 up is clamped. For example, typing "12000" sets "9999.9".
                if (Float.parseFloat(s.toString()) >= 10000) {
                    ship_loading_capacity.setText("9999.9");
                }
            }
        }
    };

    /**
     * The extras must be read before initView, which reads messageInfo and, for details type "1",
     * the bill. ship_electronic_status is only found in initView, so it can only be hidden after
     * that call, and initData runs last because it may start requests whose replies use all these
     * views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_sign_ship_electronic_details);
        signatureDao = new SignatureDao(this);
        ship_photosign_electronic_details_carno = findViewById(R.id.ship_photosign_electronic_details_carno);
        Drawable normalCarNo = getResources().getDrawable(R.drawable.electroniclist_normal);
        normalCarNo.setBounds(0, 0, 60, 60);
        ship_photosign_electronic_details_carno.setCompoundDrawables(normalCarNo, null, null, null);
        ship_declare_consume = findViewById(R.id.ship_declare_consume);
        ship_photosignelectronic_details_back = findViewById(R.id.ship_photosignelectronic_details_back);
        ship_photosign_details_cancel = findViewById(R.id.ship_photosign_details_cancel);
        ship_photosign_details_upload = findViewById(R.id.ship_photosign_details_upload);
        ship_loading_capacity = findViewById(R.id.ship_loading_capacity);
        ship_soil_exception_btn = findViewById(R.id.ship_soil_exception_btn);
        // The preference is read once here. A later change to the saved planned field does not
        // reach an open screen.
        preference = getApplicationContext().getSharedPreferences(configPath, Context.MODE_PRIVATE);
        gpChildName2 = preference.getString("计划前往的消纳场", "");
        electronic_status_ship_detail = findViewById(R.id.electronic_status_ship_detail);
        electronic_status_ship_bill_detail = findViewById(R.id.electronic_status_ship_bill_detail);
        electronic_status_ship_bill_detail.setTextColor(0xFFFA5151);
        ship_details_confirm = findViewById(R.id.ship_details_confirm);

        ship_declare_consume.setOnClickListener(this);
        ship_photosign_details_cancel.setOnClickListener(this);
        ship_photosign_details_upload.setOnClickListener(this);
        ship_photosignelectronic_details_back.setOnClickListener(this);
        ship_photosign_electronic_details_carno.setOnClickListener(this);
        ship_soil_exception_btn.setOnClickListener(this);

        layImageContainer = findViewById(R.id.ship_lay_image_container);
        layImageContainer.setEditListener(this);
        layImageContainer.setBtnImageResource(R.drawable.icon_picture_photograph);
        ship_loading_capacity.addTextChangedListener(loadingCapacityTextWatcher);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mNavupShip = getResources().getDrawable(R.drawable.icon_right);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            messageInfo = (MessageInfo) bundle.getSerializable("messageInfo");
            carnoImageURL = bundle.getString("carno_image");
            ebillSeaTransBillNew = (EbillSeaTransBillNew) bundle.getSerializable("ebillSeaTransBillNew");
        }
        // The unregistered badge is the default until the init reply or xnDetailsInitview sets the
        // real state.
        Drawable ycCarNo = getResources().getDrawable(R.mipmap.icon_yc);
        ship_photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(ycCarNo, null, null, null);
        electronic_status_ship_detail.setText("未经备案船舶联单");
        electronic_status_ship_detail.setTextColor(0xFFFA5151);
        initView();
        ship_electronic_status.setVisibility(View.GONE);
        initData();
    }

    /**
     * Details type "0" is a new signing: the loading dialog stays up until the init reply arrives
     * on code 800 or 801. Any other type renders the bill from the extras without a request for
     * init data.
     */
    private void initData() {
        if ("0".equals(messageInfo.getDetailsType())) {
            showLoading();
            PlanShipDeclareConsumeShowHide(true);
            // The request body is built by string concatenation. For example, field number F1 and
            // ship S9 give {"fieldNo":"F1","shipName":"S9"}. The same body goes to the loading
            // endpoint of either side.
            String eBillJsonStr = "{\"fieldNo\":\"" + this.messageInfo.getFieldNo() + "\",\"shipName\":\"" + this.messageInfo.getCarNo() + "\"}";
            if ((messageInfo.getConsumeOrDischarge()).equals(Constants.CONSUMEORDISCHARGE_12)) {
                ShipThread shipThread = new ShipThread(handler, getApplicationContext(), eBillJsonStr);
                new Thread(shipThread.ShipXNLoadingPostRun).start();
            } else {
                ShipThread shipThread = new ShipThread(handler, getApplicationContext(), eBillJsonStr);
                new Thread(shipThread.ShipLoadingPostRun).start();
            }

        } else {
            PlanShipDeclareConsumeShowHide(false);
            detailsStatusInit();
            xnDetailsInitview(ebillSeaTransBillNew);
        }
    }

    /**
     * Finds the remaining views and fills the unit and fence text from messageInfo. It needs
     * messageInfo, and for details type "1" also the bill, because the soil flag is read from it.
     */
    private void initView() {
        ship_photosign_electronic_details_carno.setText(messageInfo.getCarNo());
        //建筑垃圾运输单位
        operating_unit_address = findViewById(R.id.operating_unit_address);
        operating_unit = findViewById(R.id.operating_unit);
        ship_enclosure_name = findViewById(R.id.ship_enclosure_name);
        ship_electronic_status = findViewById(R.id.ship_electronic_status);
        ship_tranUnit = findViewById(R.id.ship_tranUnit);
        ship_dischargeEngineering_name = findViewById(R.id.ship_dischargeEngineering_name);
        ship_actual_consume = findViewById(R.id.ship_actual_consume);
        ship_ebillId = findViewById(R.id.ship_ebillId);
        ship_img_secondary_modification = findViewById(R.id.ship_img_secondary_modification);

        operating_unit_address.setText(StringUtils.isEmpty(messageInfo.getDisposalUnitAddress()) ? "" : messageInfo.getDisposalUnitAddress());
        operating_unit.setText(StringUtils.isEmpty(messageInfo.getDisposalUnit()) ? "" : messageInfo.getDisposalUnit());
        ship_enclosure_name.setText(!StringUtils.isEmpty(messageInfo.getSignFenceName()) ? messageInfo.getSignFenceName() : "");
        ship_layout_declare_consume = findViewById(R.id.ship_layout_declare_consume);
        layout_ship_tranUnit = findViewById(R.id.layout_ship_tranUnit);
        layout_ship_tranUnit.setVisibility(View.GONE);
        ship_layout_actualabsorptionfield = findViewById(R.id.ship_layout_actualabsorptionfield);
        // On the CONSUMEORDISCHARGE_12 side the loading amount is read-only and the actual
        // consumption field row is shown.
        if ((messageInfo.getConsumeOrDischarge()).equals(Constants.CONSUMEORDISCHARGE_12)) {
            ship_layout_actualabsorptionfield.setVisibility(View.VISIBLE);
            ship_loading_capacity.setEnabled(false);
        }

        // The soil exception button is offered for a new CONSUMEORDISCHARGE_12 signing. For an
        // existing bill it appears only when its soil flag is "1", relabelled 土质异常详情 (soil
        // exception details).
        if (messageInfo.getDetailsType().equals("0") && (messageInfo.getConsumeOrDischarge()).equals(Constants.CONSUMEORDISCHARGE_12)) {
            ship_soil_exception_btn.setVisibility(View.VISIBLE);
        } else if (messageInfo.getDetailsType().equals("1") && ebillSeaTransBillNew.getSoilFlag().equals("1")) {
            ship_soil_exception_btn.setText("土质异常详情");
            ship_soil_exception_btn.setVisibility(View.VISIBLE);
        } else {
            ship_soil_exception_btn.setVisibility(View.GONE);
        }
    }

    /**
     * 计划前往消纳场位置显示与隐藏
     *
     * @param mNavupBoolPlan 是否显示
     */
    private void PlanShipDeclareConsumeShowHide(boolean mNavupBoolPlan) {
        // Drawables set through setCompoundDrawables are not drawn without bounds, so the arrow's
        // bounds are set from its minimum size before it is attached. The flag prevents repeating
        // this when the state has not changed.
        if (mNavupBoolPlan) {
            if (!mNavupBoolShip) {
                mNavupShip.setBounds(0, 0, mNavupShip.getMinimumWidth(), mNavupShip.getMinimumHeight());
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

    private void detailsStatusInit() {
        // Uploaded type "1" is a bill saved locally after a failed upload. The two buttons swap
        // labels to 上传 (upload) and 取消 (cancel), matching onClick, where the cancel button
        // re-uploads and the upload button finishes the screen.
        if ("1".equals(messageInfo.getUploadedType())) {
            layImageContainer.setTotalImageQuantity(2);
            ship_photosign_details_cancel.setText("上传");
            ship_photosign_details_upload.setText("取消");
            ship_electronic_status.setText("待上传");
            ship_electronic_status.setVisibility(View.VISIBLE);
            ship_loading_capacity.setEnabled(false);

            exceptionType.append(ebillSeaTransBillNew.getExceptType());
            imageList = ebillSeaTransBillNew.getEbillSeabillImageNewList();
            // Stored images are read back from the app's local image folder by imgName, since the
            // saved bill refers to files and not to bytes. A stored bill without images hides the
            // container.
            if (imageList.size() > 0) {
                for (int i = 0; i < imageList.size(); i++) {
                    EbillSeabillImageNew ebillSeabillImageNew = imageList.get(i);
                    compressImage(FilePathUtils.getlocalFileUrl(getApplicationContext()) + "/image/" + ebillSeabillImageNew.getImgName());
                }
            } else {
                layImageContainer.setVisibility(View.GONE);
            }
            if ((messageInfo.getConsumeOrDischarge()).equals(Constants.CONSUMEORDISCHARGE_12)) {
                ship_layout_actualabsorptionfield.setVisibility(View.VISIBLE);
                ship_loading_capacity.setEnabled(false);
            } else {
                ship_layout_actualabsorptionfield.setVisibility(View.GONE);
            }
        } else {
            // Status 1 (departed) can still be modified through the cancel button, now labelled 修改
            // (modify). The init request started here only refreshes the registration badge,
            // because its handler returns early for status 1.
            if (messageInfo.getDetailsStatus() == 1) {
                PlanShipDeclareConsumeShowHide(true);
                String eBillJsonStr = "{\"fieldNo\":\"" + this.messageInfo.getFieldNo() + "\",\"shipName\":\"" + this.messageInfo.getCarNo() + "\"}";
                ShipThread shipThread = new ShipThread(handler, getApplicationContext(), eBillJsonStr);
                new Thread(shipThread.ShipLoadingPostRun).start();

                ship_photosign_details_cancel.setText("修改");
                ship_photosign_details_upload.setText("查看轨迹");
                ship_electronic_status.setText("已出场");
                ship_electronic_status.setVisibility(View.VISIBLE);
                ship_electronic_status.setBackgroundResource(R.drawable.electroniclist_ycclist_bg);
                ship_electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_F29858));
                // A modify type of "2" marks a bill changed a second time, shown by the secondary
                // modification icon. dialogShow sets that value when a modification is confirmed.
                if ("2".equals(ebillSeaTransBillNew.getModityType())) {
                    ship_img_secondary_modification.setVisibility(View.VISIBLE);
                } else {
                    ship_img_secondary_modification.setVisibility(View.GONE);
                }
                ship_layout_actualabsorptionfield.setVisibility(View.GONE);

            } else if (messageInfo.getDetailsStatus() == 3) {
                PlanShipDeclareConsumeShowHide(false);
                ship_loading_capacity.setEnabled(false);
                ship_photosign_details_cancel.setVisibility(View.GONE);
                ship_photosign_details_upload.setText("查看轨迹");

                ship_electronic_status.setVisibility(View.VISIBLE);
                String exceptTypeStr = checkAbnormalDisplay(ebillSeaTransBillNew.getExceptType());
                if (exceptTypeStr == null) {
                    ship_electronic_status.setText("已完结");
                    ship_electronic_status.setBackgroundResource(R.drawable.electroniclist_ywjlist_bg);
                    ship_electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_07C160));
                    electronic_status_ship_bill_detail.setVisibility(View.GONE);
                } else {
                    ship_electronic_status.setText("异常");
                    ship_electronic_status.setBackgroundResource(R.drawable.electroniclist_yclist_bg);
                    ship_electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_status_FA5151));
                    electronic_status_ship_bill_detail.setText(exceptTypeStr);
                    electronic_status_ship_bill_detail.setTextColor(0xFFFA5151);
                    electronic_status_ship_bill_detail.setVisibility(View.VISIBLE);
                }
                if ("2".equals(ebillSeaTransBillNew.getModityType())) {
                    ship_img_secondary_modification.setVisibility(View.VISIBLE);
                } else {
                    ship_img_secondary_modification.setVisibility(View.GONE);
                }
                ship_layout_actualabsorptionfield.setVisibility(View.VISIBLE);

            } else if (messageInfo.getDetailsStatus() == 2) {
                PlanShipDeclareConsumeShowHide(false);
                ship_loading_capacity.setEnabled(false);
                ship_photosign_details_cancel.setVisibility(View.GONE);
                ship_photosign_details_upload.setText("查看轨迹");
                ship_electronic_status.setText("已取消");
                ship_electronic_status.setVisibility(View.VISIBLE);
                ship_electronic_status.setBackgroundResource(R.drawable.electroniclist_ycclist_bg);
                ship_electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_btn_999999));
                ship_layout_actualabsorptionfield.setVisibility(View.GONE);
            }
            // For a server bill, local images are hidden and the remote list is fetched. The
            // reply, code 310, shows the container again when it has items.
            layImageContainer.setVisibility(View.GONE);
            ObsServiceThread obsServiceThread = new ObsServiceThread(handler, getApplicationContext(), ebillSeaTransBillNew.getEbillSeabillImageNewList());
            new Thread(obsServiceThread.GetObsShipImgListThread).start();
        }
    }


    /**
     * Fills the shared views from a bill that already exists and closes the loading dialog, since
     * it is the last step of both init paths that reach it. A missing loading amount or declared
     * name also clears the hint and the arrow, so empty fields read as blank and not as prompts.
     */
    private void xnDetailsInitview(EbillSeaTransBillNew ebillSeaTransBillNew) {
        System.out.println("ebllli==============" + ebillSeaTransBillNew.getSignedUlpFenceName());
        ship_photosign_electronic_details_carno.setText(ebillSeaTransBillNew.getShipName());//车船编号
        ship_ebillId.setText(ebillSeaTransBillNew.getEbillId());//联单id
        ship_dischargeEngineering_name.setText(ebillSeaTransBillNew.getLdpFenceName());//目的排放场
        ship_loading_capacity.setText(ebillSeaTransBillNew.getLoadingAmount() != null ? ebillSeaTransBillNew.getLoadingAmount().toString() : "");
        if (ebillSeaTransBillNew.getLoadingAmount() == null) {
            ship_loading_capacity.setHint("");
        }

        ship_declare_consume.setText(ebillSeaTransBillNew.getSignedUlpName());
        ship_actual_consume.setText(ebillSeaTransBillNew.getSignedUlpFenceName());
        if (StringUtils.isEmpty(ebillSeaTransBillNew.getSignedUlpName())) {
            ship_declare_consume.setHint("");
            ship_declare_consume.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // getShipAptitude is compared with the boxed value 0. Zero shows the unregistered badge,
        // and any other value shows the registered one.
        if (ebillSeaTransBillNew.getShipAptitude().equals(0)) {
            Drawable ycCarNo = getResources().getDrawable(R.mipmap.icon_yc);
            ship_photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(ycCarNo, null, null, null);
            electronic_status_ship_detail.setText("未经备案船舶联单");
            electronic_status_ship_detail.setTextColor(0xFFFA5151);
        } else {
            Drawable zcCarNo = getResources().getDrawable(R.mipmap.icon_zc);
            ship_photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(zcCarNo, null, null, null);
            electronic_status_ship_detail.setText("已备案船舶联单");
            electronic_status_ship_detail.setTextColor(0xFF07C160);
        }

        ship_tranUnit.setText(ebillSeaTransBillNew.getTranUnit());//运输单位

        clearLoading();
    }

    //选择申报消纳场弹出框
    private static PopupWindow selectConsumptionFieldPop;
    /**
     * Both popup references are static so that their own click listeners can dismiss them. Each
     * show method replaces the reference with a new window.
     */
    private static PopupWindow DetailsCancelPop;

    /**
     * The declared-field picker opens only on the discharge side, and not for a finished bill
     * (status 3) or a cancelled one (status 2). In those cases the click does nothing.
     */
    private void showSelectConsumptionFieldDialog() {
        if (!(messageInfo.getConsumeOrDischarge()).equals(Constants.CONSUMEORDISCHARGE_12)) {
            if (messageInfo.getDetailsStatus() == 3 || messageInfo.getDetailsStatus() == 2) {
            } else {
                dischargeShowDialog();
            }
        }
    }

    /**
     * Shows ebillDisposalFieldList in a bottom popup as tall as the real screen height minus 250
     * px; for example, a 2400 px screen gives 2150 px. A tap copies that field's id and name into
     * the bill and closes the popup.
     */
    private void dischargeShowDialog() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        View v = mLayoutInflater.inflate(R.layout.select_consumption_field_dialog,
                null);
        selectConsumptionFieldPop = new PopupWindow(v,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int height = dm.heightPixels;
        selectConsumptionFieldPop.setHeight(height - 250);

        consumelist_view = (ListView) v.findViewById(R.id.consumelist_view);
        consumptionListAdapter = new ConsumptionListAdapter(this.getApplication().getApplicationContext(),
                ebillDisposalFieldList);
        consumelist_view.setAdapter(consumptionListAdapter);

        consumelist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int i, long id) {
                System.out.println("i=======" + i);
                EbillDisposalField ebillDisposalField = ebillDisposalFieldList.get(i);
                ship_declare_consume.setText(ebillDisposalField.getFieldName());
                ebillSeaTransBillNew.setSignedUlpNo(ebillDisposalField.getFieldId());
                ebillSeaTransBillNew.setSignedUlpName(ebillDisposalField.getFieldName());
                selectConsumptionFieldPop.dismiss();
            }
        });

        dialog_hint_text = (EditText) v.findViewById(R.id.dialog_hint_text);
        dialog_hint_text.setHint("请选择计划前往消纳场");
        dialog_hint_text.addTextChangedListener(selectConsumptionFieldText);

        ImageView dialog_cancel = (ImageView) v.findViewById(R.id.dialog_cancel);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                selectConsumptionFieldPop.dismiss();
            }
        });

        selectConsumptionFieldPop.setAnimationStyle(R.style.popWindow_animation);
        // dialogUtil.initPop returns the window that is then shown, so the field is reassigned
        // before showAtLocation.
        selectConsumptionFieldPop = dialogUtil.initPop(this, selectConsumptionFieldPop);
        selectConsumptionFieldPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Rebuilds the picker from the search text on every change. The click listener is replaced
     * together with the adapter, so tap positions index the filtered list and not the full one.
     */
    private TextWatcher selectConsumptionFieldText = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable editable) {
            Log.d("TAG", "afterTextChanged--------------->");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (dialog_hint_text.getText() != null) {
                String str = dialog_hint_text.getText().toString();
                ebillDisposalFieldListNew = getNewData(str);
                consumptionListAdapter = new ConsumptionListAdapter(
                        getApplication().getApplicationContext(), ebillDisposalFieldListNew);
                consumelist_view.setAdapter(consumptionListAdapter);
                consumelist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                        System.out.println("i=======" + i);
                        EbillDisposalField ebillDisposalField = ebillDisposalFieldListNew.get(i);
                        ship_declare_consume.setText(ebillDisposalField.getFieldName());
                        ebillSeaTransBillNew.setSignedUlpNo(ebillDisposalField.getFieldId());
                        ebillSeaTransBillNew.setSignedUlpName(ebillDisposalField.getFieldName());
                        selectConsumptionFieldPop.dismiss();
                    }
                });
            }
        }

    };

    /**
     * Keeps the fields whose names contain the filter text, a case-sensitive substring test, so an
     * empty filter keeps them all. Only the name and id are copied into new objects, and the same
     * list instance is returned each time.
     */
    private List<EbillDisposalField> getNewData(String filterStr) {
        if (ebillDisposalFieldListNew != null) {
            ebillDisposalFieldListNew.clear();
        } else
            ebillDisposalFieldListNew = new ArrayList<EbillDisposalField>();
        for (int i = 0; i < ebillDisposalFieldList.size(); i++) {
            EbillDisposalField ebillDisposalField = ebillDisposalFieldList.get(i);
            if (ebillDisposalField.getFieldName().contains(filterStr)) {
                EbillDisposalField ebillDisposalFieldTmp = new EbillDisposalField();
                ebillDisposalFieldTmp.setFieldName(ebillDisposalField.getFieldName());
                ebillDisposalFieldTmp.setFieldId(ebillDisposalField.getFieldId());
                ebillDisposalFieldListNew.add(ebillDisposalFieldTmp);
            }
        }
        return ebillDisposalFieldListNew;
    }


    @Override
    public void onClick(View view) {
        // Each button is disabled while its handler runs and enabled again once the handler
        // returns. Work started on threads or in dialogs continues after it is enabled.
        switch (view.getId()) {
            case R.id.ship_soil_exception_btn:
                onClickSoilExceptionBtn(view);
                break;
            case R.id.ship_declare_consume:
                showSelectConsumptionFieldDialog();
                break;
            case R.id.ship_photosignelectronic_details_back:
                onClickDetailsBackBtn(view);
                break;
            case R.id.ship_photosign_details_cancel:
                ship_photosign_details_cancel.setEnabled(false);
                // On the CONSUMEORDISCHARGE_12 side, a stored pending bill is sent again through
                // the update thread, while any other bill opens the cancel reason popup.
                if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_12)) {
                    if ("1".equals(messageInfo.getUploadedType())) {
                        new Thread(UpdateXNEbillSeaTransBillNew).start();
                        goHomeActivity("1");
                        toast("操作成功");
                    } else {
                        onClickXNDetailsCancelBtn(view);
                    }
                } else {
                    // On the discharge side, a stored bill is re-uploaded. A new bill is checked
                    // with checkInput2(1), which skips the photo rule, before the cancel popup. A
                    // departed bill (status 1) is checked with checkInput2(0) before the modify
                    // confirmation.
                    if ("1".equals(messageInfo.getUploadedType())) {
                        onClickReUploadBtn();
                    } else {
                        if ("0".equals(messageInfo.getDetailsType())) {
                            String msg = checkInput2(1);
                            if (StringUtils.isEmpty(msg)) {
                                onClickDetailsCancelBtn(view);
                            } else {
                                toast(msg);
                            }
                        } else if ("1".equals(messageInfo.getDetailsType())) {
                            if (messageInfo.getDetailsStatus() == 1) {
                                String msg = checkInput2(0);
                                if (StringUtils.isEmpty(msg)) {
                                    onClickPFDetailsUpdateBtn();
                                } else {
                                    toast(msg);
                                }
                            }
                        }
                    }
                }
                ship_photosign_details_cancel.setEnabled(true);
                break;
            case R.id.ship_photosign_details_upload:
                ship_photosign_details_upload.setEnabled(false);
                // For a new signing this button signs. For a stored pending bill it is labelled 取消
                // and only finishes the screen. For other bills it opens the track view.
                if ("0".equals(messageInfo.getDetailsType())) {
                    onClickDetailsUploadBtn(view);
                } else {
                    if ("1".equals(messageInfo.getUploadedType())) {
                        onClickDetailsBackBtn(view);
                    } else {
                        onClickTrackViewBtn(view);
                    }
                }
                ship_photosign_details_upload.setEnabled(true);
                break;
        }
    }

    /**
     * Maps exception codes to text by substring, in the order 5, then 6, then 7, and a null code
     * counts as 5. For example, "6,7" gives 无消纳联单 (no consumption bill), and "0" gives null, which
     * callers show as finished.
     */
    private String checkAbnormalDisplay(String exceptType) {
        String exceptTypeStr = null;
        if (exceptType == null || exceptType.contains("5")) {
            exceptTypeStr = "无源头联单";
        } else if (exceptType.contains("6")) {
            exceptTypeStr = "无消纳联单";
        } else if (exceptType.contains("7")) {
            exceptTypeStr = "未到备案卸船点联单";
        }
        return exceptTypeStr;
    }

    private static PopupWindow bubbleTipsPop;

    /**
     * Shows a half-screen-wide tip under the given view, with its arrow at the left, right or
     * centre. delayedOperation(2) closes it after about two seconds through message 0, and a tap
     * on its body closes it at once.
     */
    private void setbubbleTipsPop(String tipsMsg, View view, String popWindowPos) {
        bubbleTipsPop = new PopupWindow(getApplicationContext());
        int WidthPix = CommonUtil.getScreenWidth(this);
        CommonUtil.getScreenHeight(this);

        bubbleTipsPop.setWidth(WidthPix / 2);
        bubbleTipsPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        bubbleTipsPop.setFocusable(true);
        bubbleTipsPop.setTouchable(true);
        bubbleTipsPop.setOutsideTouchable(true);
        // 设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0x00000000);
        bubbleTipsPop.setBackgroundDrawable(dw);

        // 设置popupWindow的绑定的布局
        LayoutInflater mLayoutInflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mLayoutInflater.inflate(R.layout.bubble_tips, null);

        TextView textView = (TextView) v.findViewById(R.id.tv_car_empty);
        ImageView mImageView = (ImageView) v.findViewById(R.id.iv_triangle);
        textView.setText(tipsMsg);
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
        if ("left".equals(popWindowPos)) {
            para.leftMargin = 25;
            para.gravity = Gravity.LEFT;
        } else if ("right".equals(popWindowPos)) {
            para.rightMargin = 25;
            para.gravity = Gravity.RIGHT;
        } else {
            para.gravity = Gravity.CENTER;
        }
        mImageView.setLayoutParams(para);

        LinearLayout pop_layout2 = (LinearLayout) v.findViewById(R.id.pop_layout2);
        pop_layout2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                bubbleTipsPop.dismiss();
            }
        });

        bubbleTipsPop.setContentView(v);
        bubbleTipsPop.showAsDropDown(view, 0, 0);
        delayedOperation(2);
    }

    /**
     * Sleeps on a new thread for the given number of seconds, then posts message 0 to the Handler.
     * The dismissal therefore runs on the main thread.
     */
    private void delayedOperation(final int tiem) {
        new Thread() {
            public void run() {
                try {
                    this.sleep(tiem * 1000);
                    sendMessage(0, "延时操作");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getStackTrace());
                }
            }
        }.start();

    }


    /**
     * Opens the track view for the ship's nine-digit code (九位码); an empty code only shows a toast.
     * The window runs from the out time, or one day ago, to the finish time, or now.
     */
    private void onClickTrackViewBtn(View view) {
        if (StringUtils.isEmpty(ebillSeaTransBillNew.getShipNineCode())) {
            toast("船舶九位码为空，无法查看轨迹！");
            return;
        }

        Intent intent = new Intent(getApplicationContext(), TrackViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("data_type", "2");
        bundle.putString("car_no", ebillSeaTransBillNew.getShipNineCode().toString());
        Calendar ca = Calendar.getInstance();
        ca.add(Calendar.DATE, -1);
        Date outDate = ebillSeaTransBillNew.getOutTime() != null ? ebillSeaTransBillNew.getOutTime() : ca.getTime();
        Date finishTime = ebillSeaTransBillNew.getFinishTime() != null ? ebillSeaTransBillNew.getFinishTime() : new Date();
        // The 7L makes the product a long; 1000*60*60*24*7 is 604,800,000 ms. For example, an out
        // time of 3 days ago with no finish time passes, and one of 8 days ago is refused with a
        // toast.
        if ((finishTime.getTime() - outDate.getTime()) < 1000 * 60 * 60 * 24 * 7L) {// 时间跨度大于1周时不查询
            bundle.putString("start_time", format.format(outDate));
            bundle.putString("end_time", format.format(finishTime));
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            toast("时间跨度超过7天，轨迹数据无效。");
        }
    }

    /**
     * Cancel popup for the CONSUMEORDISCHARGE_12 side, using reasonArrayXn. Confirming records the
     * reason as an operation node and goes home on tab "1". The bill itself is not sent by this
     * path.
     */
    private void onClickXNDetailsCancelBtn(View view) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        View v = mLayoutInflater.inflate(R.layout.photo_sign_cancel_dialog,
                null);
        DetailsCancelPop = new PopupWindow(v,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ListView cancelreasonlist_view = (ListView) v
                .findViewById(R.id.cancelreasonlist_view);
        cancelReasonListAdapter = new CancelReasonListAdapter(this
                .getApplication().getApplicationContext(), reasonArrayXn);
        cancelreasonlist_view.setAdapter(cancelReasonListAdapter);

        TextView cancelreason_dialog_back = (TextView) v
                .findViewById(R.id.cancelreason_dialog_back);
        final EditText cancelreason_other_edit = (EditText) v
                .findViewById(R.id.cancelreason_other_edit);

        cancelreason_dialog_back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                DetailsCancelPop.dismiss();
            }
        });

        TextView cancelreason_dialog_confirm = (TextView) v
                .findViewById(R.id.cancelreason_dialog_confirm);
        cancelreason_dialog_confirm.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                cancelUploadFlag = 2;
                // getClearSelection returns -1 until a row is tapped. The item click listener
                // below stores the tapped index through clearSelection.
                if (cancelReasonListAdapter.getClearSelection() == -1) {
                    toast("请选择取消原因！");
                    return;
                } else {
                    String canceRemark;
                    if (reasonArrayXn[cancelReasonListAdapter.getClearSelection()].equals("其他原因")) {
                        if (cancelreason_other_edit.getText().toString().isEmpty()) {
                            toast("请输入其他原因！");
                            return;
                        }
                        canceRemark = "其他原因:" + cancelreason_other_edit.getText().toString();
                    } else {
                        canceRemark = reasonArrayXn[cancelReasonListAdapter.getClearSelection()];
                    }
                    ebillSeaTransBillNew.setRemark(canceRemark);
                    // Node code 8 with the reason text as its label. It is sent on its own thread
                    // through addOprateNodeNew.
                    EbillOprateNodeNew ebillOprateNodeNew = EbillOprateNodeNewService.addEbillOprateNodeNew(ebillSeaTransBillNew.getEbillId(),
                            ebillSeaTransBillNew.getShipName(), 8, 1, canceRemark, messageInfo);
                    addOprateNodeNew(ebillOprateNodeNew);
                    toast("操作成功");
                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                    Bundle bundle = new Bundle();
                    messageInfo.setTabType("1");
                    bundle.putSerializable("messageInfo", messageInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        cancelreasonlist_view
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int i, long id) {
                        System.out.println("i=======" + i);
                        cancelReasonListAdapter.clearSelection(i);
                        cancelReasonListAdapter.notifyDataSetChanged();
                    }
                });

        DetailsCancelPop.setAnimationStyle(R.style.popWindow_animation);
        DetailsCancelPop = dialogUtil.initPop(this, DetailsCancelPop);
        DetailsCancelPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Only asks for confirmation. The actual update is built in dialogShow's confirm branch for
     * details type "1" and status 1.
     */
    private void onClickPFDetailsUpdateBtn() {
        String message = "确认对联单" + ebillSeaTransBillNew.getEbillId() + "进行修改？";
        dialogShow(this, message);
    }

    /**
     * Re-sends a stored bill as it was saved. setEbillSeaTransBillNewField is skipped for uploaded
     * type "1", so the status and times are not stamped again. A stored cancelled bill (status 2)
     * records node 4, and any other records node 2.
     */
    private void onClickReUploadBtn() {
        showLoading();
        new Thread(InsertEbillSeaTransBillNewPostRun).start();
        EbillOprateNodeNew ebillOprateNodeNew = null;
        if (ebillSeaTransBillNew.getStatus() == 2) {
            ebillOprateNodeNew = EbillOprateNodeNewService.addEbillOprateNodeNew(ebillSeaTransBillNew.getEbillId(),
                    ebillSeaTransBillNew.getShipName(), 4, 1, ebillSeaTransBillNew.getRemark(), messageInfo);
        } else {
            ebillOprateNodeNew = EbillOprateNodeNewService.addEbillOprateNodeNew(ebillSeaTransBillNew.getEbillId(),
                    ebillSeaTransBillNew.getShipName(), 2, 1, ebillSeaTransBillNew.getRemark(), messageInfo);
        }
        addOprateNodeNew(ebillOprateNodeNew);
        goHomeActivity("1");
        toast("操作成功");
    }

    /**
     * Cancel popup for the discharge side, using reasonArray. Confirming uploads the bill as
     * cancelled and records node 3.
     */
    private void onClickDetailsCancelBtn(View view) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        View v = mLayoutInflater.inflate(R.layout.photo_sign_cancel_dialog,
                null);
        DetailsCancelPop = new PopupWindow(v,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ListView cancelreasonlist_view = (ListView) v
                .findViewById(R.id.cancelreasonlist_view);
        cancelReasonListAdapter = new CancelReasonListAdapter(this
                .getApplication().getApplicationContext(), reasonArray);
        cancelreasonlist_view.setAdapter(cancelReasonListAdapter);

        TextView cancelreason_dialog_back = (TextView) v
                .findViewById(R.id.cancelreason_dialog_back);
        cancelreason_dialog_back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                DetailsCancelPop.dismiss();
            }
        });

        TextView cancelreason_dialog_confirm = (TextView) v
                .findViewById(R.id.cancelreason_dialog_confirm);
        final EditText cancelreason_other_edit = (EditText) v
                .findViewById(R.id.cancelreason_other_edit);
        cancelreason_dialog_confirm.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Setting the flag to 2 before the insert thread starts makes
                // setEbillSeaTransBillNewField give the bill status 2. The remark is also set
                // before the start, because the thread serializes the shared bill object.
                cancelUploadFlag = 2;
                if (cancelReasonListAdapter.getClearSelection() == -1) {
                    toast("请选择取消原因！");
                    return;
                } else {
                    String canceRemark;
                    if (reasonArray[cancelReasonListAdapter.getClearSelection()].equals("其他原因")) {
                        if (cancelreason_other_edit.getText().toString().isEmpty()) {
                            toast("请输入其他原因！");
                            return;
                        }
                        canceRemark = "其他原因:" + cancelreason_other_edit.getText().toString();
                    } else {
                        canceRemark = reasonArray[cancelReasonListAdapter.getClearSelection()];
                    }
                    ebillSeaTransBillNew.setRemark(canceRemark);
                    //上传至服务器
                    showLoading();
                    new Thread(InsertEbillSeaTransBillNewPostRun).start();
                    EbillOprateNodeNew ebillOprateNodeNew = EbillOprateNodeNewService.addEbillOprateNodeNew(ebillSeaTransBillNew.getEbillId(),
                            ebillSeaTransBillNew.getShipName(), 3, 1, canceRemark, messageInfo);
                    addOprateNodeNew(ebillOprateNodeNew);
                    DetailsCancelPop.dismiss();
                    goHomeActivity("1");
                    toast("操作成功");
                }
            }
        });
        cancelreasonlist_view
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int i, long id) {
                        System.out.println("i=======" + i);
                        cancelReasonListAdapter.clearSelection(i);
                        cancelReasonListAdapter.notifyDataSetChanged();
                    }
                });

        DetailsCancelPop.setAnimationStyle(R.style.popWindow_animation);
        DetailsCancelPop = dialogUtil.initPop(this, DetailsCancelPop);
        DetailsCancelPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }


    /**
     * On the CONSUMEORDISCHARGE_12 side this completes the bill as status 3 with this user's fence
     * and account, and sends it through UpdateXNEbillSeaTransBillNew. On the other side it asks
     * the server whether the ship has an open bill; the reply arrives on code 700 or 701.
     */
    private void onClickDetailsUploadBtn(View view) {
        String msg;
        if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_12)) {
            msg = checkInput3();
            if (!StringUtils.isEmpty(msg)) {
                toast(msg);
                return;
            }
            ebillSeaTransBillNew.setFinishTime(new Date());
            ebillSeaTransBillNew.setUnloadingPointNo(messageInfo.getFieldNo());
            ebillSeaTransBillNew.setUlpFence(messageInfo.getSignFence());
            ebillSeaTransBillNew.setUlpFenceName(messageInfo.getSignFenceName());
            ebillSeaTransBillNew.setUpdater(messageInfo.getUserName());
            ebillSeaTransBillNew.setUlpSignedAcct(messageInfo.getUserId());
            ebillSeaTransBillNew.setUpdateTime(new Date());
            ebillSeaTransBillNew.setUserOperType("2");

            // A bill reaching completion with no status never had a departure record, so it is
            // marked with exception code 5, which checkAbnormalDisplay shows as 无源头联单 (no source
            // bill).
            if (!StringUtils.isNotEmpty(ebillSeaTransBillNew.getStatus())) {
                ebillSeaTransBillNew.setExceptType("5");
            }
            ebillSeaTransBillNew.setStatus(3);
            ebillSeaTransBillNew.setShipNameUlp(messageInfo.getScanResults());
            // Images are prepared on the main thread here, so the update thread finds imageList
            // already filled and does not build it again.
            if (imageList == null || imageList.size() < 1) {
                imageList = EbillElectronicBillService.compressShipImg(imgUrlList, ebillSeaTransBillNew.getEbillId(), messageInfo.getUserId(), getApplicationContext());
            }

            new Thread(UpdateXNEbillSeaTransBillNew).start();
            EbillOprateNodeNew ebillOprateNodeNew = EbillOprateNodeNewService.addEbillOprateNodeNew(ebillSeaTransBillNew.getEbillId(),
                    ebillSeaTransBillNew.getShipName(), 6, 1, "船舶消纳签认", messageInfo);
            addOprateNodeNew(ebillOprateNodeNew);
            goHomeActivity("1");
            toast("操作成功");
        } else {
            msg = checkInput();
            if (!StringUtils.isEmpty(msg)) {
                toast(msg);
                return;
            }
            // This local bill is only the check payload, holding the ship name and operation type
            // "1". The field bill is left unchanged until the check reply is handled.
            EbillSeaTransBillNew ebillSeaTransBillNew = new EbillSeaTransBillNew();
            ebillSeaTransBillNew.setShipName(messageInfo.getCarNo());
            ebillSeaTransBillNew.setUserOperType("1");
            String lJson = gson.toJson(ebillSeaTransBillNew);
            ShipThread shipThread = new ShipThread(handler, getApplicationContext(), lJson);
            new Thread(shipThread.ShipCheckRun).start();
        }
    }

    /**
     * Completes the bill the same way as the upload button, but instead of sending it, hands
     * messageInfo, the bill and its images to SoilExceptionDetailsActivity through DataHolder
     * under the keys "messageInfo", "billVo" and "image".
     */
    private void onClickSoilExceptionBtn(View view) {
        String msg;
        if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_12)) {
            msg = checkInput3();
            if (!StringUtils.isEmpty(msg)) {
                toast(msg);
                return;
            }
            ebillSeaTransBillNew.setFinishTime(new Date());
            ebillSeaTransBillNew.setUnloadingPointNo(messageInfo.getFieldNo());
            ebillSeaTransBillNew.setUlpFence(messageInfo.getSignFence());
            ebillSeaTransBillNew.setUlpFenceName(messageInfo.getSignFenceName());
            ebillSeaTransBillNew.setUpdater(messageInfo.getUserName());
            ebillSeaTransBillNew.setUlpSignedAcct(messageInfo.getUserId());
            ebillSeaTransBillNew.setUpdateTime(new Date());
            ebillSeaTransBillNew.setUserOperType("2");

            if (!StringUtils.isNotEmpty(ebillSeaTransBillNew.getStatus())) {
                ebillSeaTransBillNew.setExceptType("5");
            }
            ebillSeaTransBillNew.setStatus(3);
            ebillSeaTransBillNew.setShipNameUlp(messageInfo.getScanResults());

            DataHolder.getInstance().setData("messageInfo",messageInfo);
            DataHolder.getInstance().setData("billVo",ebillSeaTransBillNew);
            // An existing bill, details type "1", passes its own image list. A new one passes the
            // images compressed from the photos taken here.
            if (("1").equals(messageInfo.getDetailsType())) {
                DataHolder.getInstance().setData("image",ebillSeaTransBillNew.getEbillSeabillImageNewList());
            }else{
                if (imageList == null || imageList.size() < 1) {
                    imageList = EbillElectronicBillService.compressShipImg(imgUrlList, ebillSeaTransBillNew.getEbillId(), messageInfo.getUserId(), getApplicationContext());
                }
                DataHolder.getInstance().setData("image",imageList);
            }
            startActivity(new Intent(getApplicationContext(), SoilExceptionDetailsActivity.class));
        }
    }

    private void onClickDetailsBackBtn(View view) {
        finish();
    }


    /**
     * Adds a local file path to the image container as a data type "0" item. Only new signings
     * record the path in imgUrlList, which is what the photo checks and compressShipImg read. A
     * null or empty path is ignored.
     */
    private void compressImage(final String photoPath) {
        if (TextUtils.isEmpty(photoPath))
            return;
        imageNumber++;
        compressImage++;
        final ImageItem imageItem = new ImageItem();
        imageItem.storedPath = photoPath;
        imageItem.dataType = "0";
        if ("0".equals(messageInfo.getDetailsType())) {
            imgUrlList.add(photoPath);
        }
        // compressImage is increased and decreased within the same call, so after each call its
        // value is the same as before.
        compressImage--;
        final List<String> objects = new ArrayList<String>();
        objects.add(photoPath);
        if ("0".equals(messageInfo.getDetailsType())) {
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
     * Adds image bytes, such as the remote images from message 310, as a data type "1" item. Null
     * or empty arrays are ignored.
     */
    private void compressImageData(final byte[] photoPath) {
        if (photoPath == null || photoPath.length <= 0)
            return;
        final ImageItem imageItem = new ImageItem();
        imageItem.imgData = photoPath;
        imageItem.dataType = "1";
        layImageContainer.addNewImageItem(imageItem);
    }

    /*----------------------- ImageEditContainer ----------------------*/
    @Override
    public void doAddImage() {
        // The camera output URI is kept in the static Constants.uri, because onActivityResult
        // reads it back to find the photo. Request code 1000 is the one onActivityResult handles.
        new RxPermissions(PhotoSignShipElectronicDetailsActivity.this).request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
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

    /**
     * A deletion removes every matching path from imgUrlList and deletes the file. The iterator's
     * remove avoids a ConcurrentModificationException while the list is walked. Any other edit
     * opens the preview.
     */
    @Override
    public void doEditLocalImage(final ImageItem item) {
        System.out.println("22222");
        if (item != null) {
            layImageContainer.updateEditedImageItem(item);
            if (item.isDeleted) {
                File file = new File(item.storedPath);
                Iterator<String> scanreportInfoIterator = imgUrlList.iterator();
                while (scanreportInfoIterator.hasNext()) {
                    String itemStr = scanreportInfoIterator.next();
                    if (file.getPath().equals(itemStr)) {
                        scanreportInfoIterator.remove();
                    }
                }
                file.delete();
            } else {
                dialogImageShow(this,item);
            }
        }
    }

    /**
     * Full-screen preview. A data type "0" item is loaded from its file with Glide, and is skipped
     * when the file is missing. Other items are decoded from imgData. An empty stored path returns
     * before any dialog is built.
     */
    public void dialogImageShow(Context context, ImageItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.image_dialog, (ViewGroup) null);
        builder.setCancelable(true);
        PhotoView image_preview = view.findViewById(R.id.image_preview);
        if (("0").equals(item.dataType)) {
            if (TextUtils.isEmpty(item.storedPath))
                return;
            final File file = new File(item.storedPath);
            if (file.exists()) {
                Glide.with(context).load(file)
                        .crossFade()
                        .into(image_preview);
            }
        } else {
            image_preview.setImageBitmap(BitmapFactory.decodeByteArray(item.imgData, 0, item.imgData.length));
        }

        Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        ImageView image_dialog_back = (ImageView) dialog.getWindow().findViewById(R.id.image_dialog_back);//获取布局元素
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        Point outSize = new Point();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getSize(outSize);
        // The window is sized to the display size taken from getSize, at a scale of 1.0 for both
        // width and height.
        params.width = (int) (1.0f * outSize.x);
        params.height = (int) (1.0f * outSize.y);
        dialog.getWindow().setAttributes(params);

        image_dialog_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Remote images are removed from or updated in the container only. No list or file in this
     * activity changes.
     */
    @Override
    public void doEditRemoteImage(RemoteImageItem item) {
        System.out.println("333333");
        if (item != null) {
            if (item.isDeleted) {
                layImageContainer.removeRemoteImageItem(item);
            } else {
                layImageContainer.updateRemoteImageItem(item);
            }
        }
    }
    /*----------------------- ImageEditContainer ----------------------*/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK capture with request code 1000 is added. The path is resolved from the
        // URI saved in doAddImage.
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("onActivityResult============" + requestCode);
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 1000) {
            System.out.println("onActivityResult============" + requestCode);
            String photoPath = CommonUtil.getImagePathFromUri(Constants.uri, this);
            compressImage(photoPath);
        }
    }

    private void toast(String msg) {
        Toast.makeText(PhotoSignShipElectronicDetailsActivity.this,
                msg, Toast.LENGTH_SHORT).show();
    }

    private void LongToast(String msg) {
        Toast.makeText(PhotoSignShipElectronicDetailsActivity.this,
                msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Deletes the files named by imageList under the local image folder once the server holds the
     * bill. Files already gone are skipped.
     */
    private void deleteLocalImg() {
        for (int i = 0; i < imageList.size(); i++) {
            EbillSeabillImageNew ebillSeabillImageNew = imageList.get(i);
            String localUrl = FilePathUtils.getlocalFileUrl(getApplicationContext()) + "/image/" + ebillSeabillImageNew.getImgName();
            File file = new File(localUrl);
            if (file.exists()) {
                file.delete();
            }
        }
    }


    /**
     * Shows a CONSUMEORDISCHARGE_12 bill that has no status. Discharge-side fields are cleared and
     * their hints removed, and the ship is always shown as unregistered. The status badge follows
     * checkAbnormalDisplay, so a null exception code shows as 无源头联单.
     */
    private void xnDetailsPassiveAbsorptionView(EbillSeaTransBillNew ebillSeaTransBillNew) {
        ship_photosign_electronic_details_carno.setText(ebillSeaTransBillNew.getShipName());//车船编号
        ship_ebillId.setText(ebillSeaTransBillNew.getEbillId());//联单id
        ship_dischargeEngineering_name.setText("");//目的排放场
        ship_loading_capacity.setText("");
        ship_declare_consume.setText("");

        Drawable ycCarNo = getResources().getDrawable(R.mipmap.icon_yc);
        ship_photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(ycCarNo, null, null, null);
        electronic_status_ship_detail.setText("未经备案船舶联单");
        electronic_status_ship_detail.setTextColor(0xFFFA5151);

        ship_tranUnit.setText(ebillSeaTransBillNew.getTranUnit());//运输单位
        ship_electronic_status.setVisibility(View.VISIBLE);

        String exceptTypeStr = checkAbnormalDisplay(ebillSeaTransBillNew.getExceptType());
        if (exceptTypeStr == null) {
            ship_electronic_status.setText("已完结");
            ship_electronic_status.setBackgroundResource(R.drawable.electroniclist_ywjlist_bg);
            ship_electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_07C160));
            electronic_status_ship_bill_detail.setVisibility(View.GONE);
        } else {
            ship_electronic_status.setText("异常");
            ship_electronic_status.setBackgroundResource(R.drawable.electroniclist_yclist_bg);
            ship_electronic_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.electroniclist_status_FA5151));
            electronic_status_ship_bill_detail.setVisibility(View.VISIBLE);
            electronic_status_ship_bill_detail.setText(exceptTypeStr);
            electronic_status_ship_bill_detail.setTextColor(0xFFFA5151);
        }

        ship_actual_consume.setText(ebillSeaTransBillNew.getSignedUlpFenceName());
        ship_loading_capacity.setHint("");
        ship_declare_consume.setHint("");
        ship_declare_consume.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }


    /**
     * Stamps a discharge-side bill before it is uploaded or stored. It copies the ship, user,
     * fence and timestamps, and turns empty loading text into 0.0, while "12.5" gives 12.5. It
     * also chooses status 2 or 1 from cancelUploadFlag, writes the exception code, and attaches
     * imageList, building that list first when it is still empty.
     */
    private void setEbillSeaTransBillNewField(EbillSeaTransBillNew ebillSeaTransBillNew) {
        ebillSeaTransBillNew.setShipName(messageInfo.getCarNo());//车船编号
        ebillSeaTransBillNew.setLoadingAmount(ship_loading_capacity.getText().toString().isEmpty() ? 0.0 : Double.parseDouble(ship_loading_capacity.getText().toString()));
        ebillSeaTransBillNew.setOutTime(new Date());
        ebillSeaTransBillNew.setCreator(messageInfo.getUserName());
        ebillSeaTransBillNew.setInsertTime(new Date());
        ebillSeaTransBillNew.setLdpSignedAcct(messageInfo.getUserId());
        ebillSeaTransBillNew.setCreateTime(new Date());
        ebillSeaTransBillNew.setShipNameLdp(messageInfo.getScanResults());
        ebillSeaTransBillNew.setIsDelete(0);
        if (cancelUploadFlag == 2) {
            ebillSeaTransBillNew.setStatus(2);//已取消
        } else {
            ebillSeaTransBillNew.setStatus(1);//已出场
        }

        ebillSeaTransBillNew.setWasteType(1);
        ebillSeaTransBillNew.setLdpFence(messageInfo.getSignFence());//目的排放场
        ebillSeaTransBillNew.setLdpFenceName(messageInfo.getSignFenceName());//目的排放场
        ebillSeaTransBillNew.setLoadingPointNo(messageInfo.getFieldNo());//目的排放场code
        if (StringUtils.isEmpty(exceptionType.toString())) {
            ebillSeaTransBillNew.setExceptType("0");//异常代码为0
        } else {
            ebillSeaTransBillNew.setExceptType(exceptionType.toString());//异常信息
        }

        if (imageList == null || imageList.size() < 1) {
            imageList = EbillElectronicBillService.compressShipImg(imgUrlList, ebillSeaTransBillNew.getEbillId(), messageInfo.getUserId(), getApplicationContext());
        }
        ebillSeaTransBillNew.setEbillSeabillImageNewList(imageList);
    }

    /**
     * Confirm dialog with two uses. For a departed bill with details type "1" it sends a
     * modification: status 1, modify type "2", node 5. Otherwise it inserts a new bill with
     * cancelUploadFlag 1 and node 1, then goes home. The dialog cannot be closed by touching
     * outside it.
     */
    public void dialogShow(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.tooltips_dialog, (ViewGroup) null);
        builder.setCancelable(false);
        TextView dialog_message_info = view.findViewById(R.id.dialog_message_info);
        dialog_message_info.setText(message);
        Button dialog_cancel = view.findViewById(R.id.dialog_cancel);
        Button dialog_confirm = view.findViewById(R.id.dialog_confirm);

        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if ("1".equals(messageInfo.getDetailsType()) && messageInfo.getDetailsStatus() == 1) {
                    ebillSeaTransBillNew.setUpdater(messageInfo.getUserName());
                    ebillSeaTransBillNew.setUlpSignedAcct(messageInfo.getUserId());
                    // The loading text is parsed without an empty check. onClick allows this
                    // dialog only after checkInput2(0) has rejected empty text.
                    ebillSeaTransBillNew.setLoadingAmount(Double.parseDouble(ship_loading_capacity.getText().toString()));
                    ebillSeaTransBillNew.setUpdateTime(new Date());
                    ebillSeaTransBillNew.setStatus(1);
                    ebillSeaTransBillNew.setModityType("2");//二次修改
                    ebillSeaTransBillNew.setUserOperType("1");
                    if (StringUtils.isEmpty(exceptionType.toString())) {
                        ebillSeaTransBillNew.setExceptType("0");//异常代码为0
                    } else {
                        ebillSeaTransBillNew.setExceptType(exceptionType.toString());//异常信息
                    }
                    String lJson = gson.toJson(ebillSeaTransBillNew);
                    ShipThread shipThread = new ShipThread(handler, getApplicationContext(), lJson);
                    new Thread(shipThread.UpdatePFEbillSeaTransBillNew).start();
                    EbillOprateNodeNew ebillOprateNodeNew = EbillOprateNodeNewService.addEbillOprateNodeNew(ebillSeaTransBillNew.getEbillId(),
                            ebillSeaTransBillNew.getShipName(), 5, 1, "船舶排放修改签认", messageInfo);
                    addOprateNodeNew(ebillOprateNodeNew);

                } else {
                    showLoading();
                    cancelUploadFlag = 1;
                    new Thread(InsertEbillSeaTransBillNewPostRun).start();
                    EbillOprateNodeNew ebillOprateNodeNew = EbillOprateNodeNewService.addEbillOprateNodeNew(ebillSeaTransBillNew.getEbillId(),
                            ebillSeaTransBillNew.getShipName(), 1, 1, "船舶排放签认", messageInfo);
                    addOprateNodeNew(ebillOprateNodeNew);
                    dialog.dismiss();
                    goHomeActivity("1");
                    toast("操作成功");
                }
            }
        });

        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The tab to open is stored on messageInfo, which is passed whole to HomeActivity under the
     * key "messageInfo".
     */
    private void goHomeActivity(String TabType) {
        Intent intent = new Intent(
                getApplicationContext(),
                HomeActivity.class);
        Bundle bundle = new Bundle();
        messageInfo.setTabType(TabType);
        bundle.putSerializable("messageInfo", messageInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Returns the first problem found, or "" when the input is acceptable. Only the exact text "0"
     * is refused as zero; the watcher turns text like "05" into "0".
     */
    private String checkInput() {
        if (StringUtils.isEmpty(ship_loading_capacity.getText().toString())) {
            return "请输入装载量！";
        } else if (ship_loading_capacity.getText().toString().equals("0")) {
            return "装载量不能为0！";
        } else if (StringUtils.isEmpty(ship_declare_consume.getText().toString())) {
            return "请选择申报卸船点信息！";
        } else if (imgUrlList.size() < 2 && "0".equals(messageInfo.getDetailsType())) {
            return "至少需要拍摄一张船舱照片！";
        }

        return "";
    }

    /**
     * Same rules as checkInput. A strint of 1 skips the photo rule, which lets a new
     * discharge-side bill be cancelled before any photo is taken.
     */
    private String checkInput2(Integer strint) {
        if (StringUtils.isEmpty(ship_loading_capacity.getText().toString())) {
            return "请输入装载量！";
        } else if (ship_loading_capacity.getText().toString().equals("0")) {
            return "装载量不能为0！";
        } else if (StringUtils.isEmpty(ship_declare_consume.getText().toString())) {
            return "请选择申报卸船点信息！";
        } else if (strint.equals(0) && imgUrlList.size() < 2 && "0".equals(messageInfo.getDetailsType())) {
            return "至少需要拍摄一张船舱照片！";
        }
        return "";
    }

    /**
     * Only the photo rule applies on the CONSUMEORDISCHARGE_12 side, and only for a new signing,
     * details type "0".
     */
    private String checkInput3() {
        if (imgUrlList.size() < 2 && "0".equals(messageInfo.getDetailsType())) {
            return "至少需要拍摄一张船舱照片！";
        }
        return "";
    }


    //本地保存
    private void insertLocalDB(String lJson, String Type) {
        // Keeps at most one local row per bill id by deleting any existing row first. A new
        // AutoUploadShipThread is started only when the insert succeeds; a newly constructed
        // thread is not yet alive, so start always runs then.
        List<Signature> list2 = signatureDao.getEBillId(ebillSeaTransBillNew.getEbillId());
        if (list2 != null && list2.size() > 0) {
            signatureDao.deleteSignature(ebillSeaTransBillNew.getEbillId());
        }
        if (signatureDao.insertSignature(ebillSeaTransBillNew.getEbillId(), lJson, Type)) {
            AutoUploadShipThread autoUploadShipThread = new AutoUploadShipThread(getApplicationContext());

            if (!autoUploadShipThread.isAlive())
                autoUploadShipThread.start();
        }
    }

    //上传成功后删除本地保存的联单信息
    private void deleteLocalDB(String EbillId) {
        // Removes the local row after the server has accepted the bill, so AutoUploadShipThread
        // does not send it again.
        signatureDao.deleteSignature(EbillId);
    }

    /**
     * Discharge-side upload on a worker thread. Looper.prepare gives this thread a looper, which
     * its toast calls need. It stamps the bill unless it is a stored pending one, uploads the
     * images, then posts the bill to insertByParam. Failures go to code 306 to be stored, and the
     * server reply goes to code 309.
     */
    Runnable InsertEbillSeaTransBillNewPostRun = new Runnable() {
        public void run() {
            try {
                Looper.prepare();
                if (imageList == null || imageList.size() < 1) {
                    imageList = EbillElectronicBillService.compressShipImg(imgUrlList, ebillSeaTransBillNew.getEbillId(), messageInfo.getUserId(), getApplicationContext());
                }
                if(!"1".equals(messageInfo.getUploadedType())){
                    setEbillSeaTransBillNewField(ebillSeaTransBillNew);
                }
                RequestUtils requestUtils = new RequestUtils();
                //上传图片
                try {
                    String resultImage = requestUtils.upLoadShipFile(imageList, "/ebillSeabillImageNew/upload", getApplicationContext());
                    // An empty reply, "系统异常" or a reply containing "Bad Gateway" counts as a
                    // network failure. A thrown exception is logged and handled the same way; a
                    // bill with no images has nothing to upload and goes on to the check below.
                    if (resultImage.isEmpty() || resultImage.equals("系统异常") || resultImage.contains("Bad Gateway")) {
                        ebillSeaTransBillNew.setEbillSeabillImageNewList(imageList);
                        String jsonObj = gson.toJson(ebillSeaTransBillNew);
                        sendMessage(306, jsonObj);
                        Looper.myLooper().quit();
                        Looper.loop();
                        return;
                    }
                } catch (Exception e) {
                    Log.e("InsertEbillSeaTransBillNewPostRun", e.getMessage());
                    if (imageList.size() > 0) {
                        ebillSeaTransBillNew.setEbillSeabillImageNewList(imageList);
                        sendMessage(306, gson.toJson(ebillSeaTransBillNew));
                        return;
                    }
                }


                //上传联单数据
                ebillTmpImageList.clear();
                for (int i = 0; i < imageList.size(); i++) {
                    EbillSeabillImageNew imageItem = new EbillSeabillImageNew();
                    imageItem.setEbillNo(imageList.get(i).getEbillNo());
                    imageItem.setImgType(imageList.get(i).getImgType());
                    imageItem.setImgName(imageList.get(i).getImgName());
                    imageItem.setUploadAccount(imageList.get(i).getUploadAccount());
                    imageItem.setUploadTime(imageList.get(i).getUploadTime());
                    imageItem.setStatus(imageList.get(i).getStatus());
                    ebillTmpImageList.add(imageItem);
                }
                ebillSeaTransBillNew.setEbillSeabillImageNewList(ebillTmpImageList);
                // The payload is the object returned by DESUtil.eBillSeaPFAddKey, not the shared
                // bill itself.
                EbillSeaTransBillNew result = DESUtil.eBillSeaPFAddKey(ebillSeaTransBillNew, Log.context);
                String jsonObj = gson.toJson(result);
                // With no image records the bill is not posted. It is stored through code 306 and
                // the user is asked to sign again.
                if (ebillTmpImageList.size() < 1) {
                    toast(ebillSeaTransBillNew.getShipName() + "图片数据为空，请重新签认");
                    ebillSeaTransBillNew.setEbillSeabillImageNewList(imageList);
                    String jsonObj2 = gson.toJson(ebillSeaTransBillNew);
                    sendMessage(306, jsonObj2);
                } else {
                    String resultInsertEbill = requestUtils.requestPost("/ebillSeaTransBillNew/insertByParam", jsonObj);
                    if (resultInsertEbill.isEmpty() || resultInsertEbill.equals("系统异常") || resultInsertEbill.contains("Bad Gateway")) {
                        toast("网络异常");
                        ebillSeaTransBillNew.setEbillSeabillImageNewList(imageList);
                        String jsonObj2 = gson.toJson(ebillSeaTransBillNew);
                        sendMessage(306, jsonObj2);
                    } else {
                        sendMessage(309, resultInsertEbill);
                    }
                }
                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.getStackTrace());
            }
        }
    };

    /**
     * CONSUMEORDISCHARGE_12 upload on a worker thread. It follows the same steps as the discharge
     * insert, but copies whole image records, posts to updateByParam and reports through
     * SHIP_UPDATE_FAIL or SHIP_UPDATE_SUCCESS. A reply containing 更新异常 (update error) also counts
     * as a failure, so the bill is stored as type "4".
     */
    public Runnable UpdateXNEbillSeaTransBillNew = new Runnable() {
        public void run() {
            try {
                Looper.prepare();
                if (imageList == null || imageList.size() < 1) {
                    imageList = EbillElectronicBillService.compressShipImg(imgUrlList, ebillSeaTransBillNew.getEbillId(), messageInfo.getUserId(), getApplicationContext());
                }
                //上传联单图片
                RequestUtils requestUtils = new RequestUtils();
                try {
                    String ImageResult = requestUtils.upLoadShipFile(imageList, "/ebillSeabillImageNew/upload", getApplicationContext());
                    if (ImageResult.isEmpty() || ImageResult.equals("系统异常") || ImageResult.contains("Bad Gateway")) {
                        ebillSeaTransBillNew.setEbillSeabillImageNewList(imageList);
                        String jsonObj2 = gson.toJson(ebillSeaTransBillNew);
                        sendMessage(SHIP_UPDATE_FAIL, jsonObj2);
                        Looper.myLooper().quit();
                        Looper.loop();
                        return;
                    }
                } catch (Exception e) {
                    Log.e("图片上传异常", e.getMessage());
                    if (imageList.size() > 0) {
                        ebillSeaTransBillNew.setEbillSeabillImageNewList(imageList);
                        sendMessage(SHIP_UPDATE_FAIL, gson.toJson(ebillSeaTransBillNew));
                        return;
                    }
                }

                //修改联单数据
                ebillTmpImageList.clear();
                for (int i = 0; i < imageList.size(); i++) {
                    ebillTmpImageList.add(imageList.get(i));
                }
                ebillSeaTransBillNew.setEbillSeabillImageNewList(ebillTmpImageList);
                EbillSeaTransBillNew result = DESUtil.eBillSeaXnAddKey(ebillSeaTransBillNew, Log.context);
                String jsonObj2 = gson.toJson(result);
                String resultUpdateEbill = requestUtils.requestPost("/ebillSeaTransBillNew/updateByParam", jsonObj2);
                if (resultUpdateEbill.isEmpty() || resultUpdateEbill.contains("更新异常") || resultUpdateEbill.equals("系统异常") || resultUpdateEbill.contains("Bad Gateway")) {
                    toast("网络异常,数据保存至待上传列表");
                    ebillSeaTransBillNew.setEbillSeabillImageNewList(imageList);
                    String jsonObj3 = gson.toJson(ebillSeaTransBillNew);
                    sendMessage(SHIP_UPDATE_FAIL, jsonObj3);
                } else {
                    sendMessage(SHIP_UPDATE_SUCCESS, resultUpdateEbill);
                }
                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception e) {
                Log.e(TAG, e.getStackTrace());
            }
        }
    };

    /**
     * Posts a what code and payload to the main-thread Handler. This is the only route by which
     * the worker threads reach the views.
     */
    private void sendMessage(int what, Object obj) {
        Message lMessage = new Message();
        lMessage.what = what;
        lMessage.obj = obj;
        handler.sendMessage(lMessage);
    }

    //加载显示
    public void showLoading() {
        // The loading dialog is created once and reused by every later call.
        if (dialog == null) {
            dialog = new LoadingDialog(this);
        }
        dialog.show();
    }

    //加载隐藏
    public void clearLoading() {
        // Safe to call before showLoading has ever run, since it does nothing while no dialog
        // exists.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    //操作节点
    public void addOprateNodeNew(EbillOprateNodeNew ebillOprateNodeNews) {
        // Records an operation node as JSON on its own thread through OprateNodeThread. Callers
        // start it right after the bill upload thread, so the two requests run independently of
        // each other.
        String loprateNodeJson = gson.toJson(ebillOprateNodeNews);
        OprateNodeThread oprateNodeThread = new OprateNodeThread(handler, getApplicationContext(), loprateNodeJson);
        new Thread(oprateNodeThread.addOprateNodeThread).start();
    }
}
