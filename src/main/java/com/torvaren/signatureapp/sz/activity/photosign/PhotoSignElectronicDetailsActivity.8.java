package com.torvaren.signatureapp.sz.activity.photosign;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.HomeActivity;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.sz.adapter.ImageEditContainer;
import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.model.ImageItem;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.sz.model.userinfo.EbillElectronicBillNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillEngineeringInfo;
import com.torvaren.signatureapp.sz.model.userinfo.EbillOprateNodeNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillVehicleImage;
import com.torvaren.signatureapp.sz.service.EbillElectronicBillService;
import com.torvaren.signatureapp.sz.service.EbillOprateNodeNewService;
import com.torvaren.signatureapp.sz.thread.EbillElectronicBillNewThread;
import com.torvaren.signatureapp.sz.thread.OprateNodeThread;
import com.torvaren.signatureapp.gd.utils.CommonUtil;
import com.torvaren.signatureapp.gd.utils.FilePathUtils;
import com.torvaren.signatureapp.gd.utils.StringUtils;
import java.util.Date;
import java.util.List;

public class PhotoSignElectronicDetailsActivity extends AppCompatActivity implements
        View.OnClickListener, ImageEditContainer.ImageEditContainerListener {

    private static PopupWindow bubbleTipsPop;

    private TextView electronic_status;
    private TextView electronic_status_bill_detail;
    private TextView photosign_electronic_details_carno;
    private TextView electronic_status_detail;
    private TextView details_confirm; // 确认按钮
    private TextView dischargeEngineering_name;
    private EditText loading_capacity; // 装载量
    private TextView declare_consume; // 申报消纳
    private TextView actual_consume; // 实际消纳
    private TextView ebillId;

    private Button engineering_residue_btn;

    private TextView tranUnit; // 运输单位

    /**
     * Date fields such as updTime are serialised in this pattern, for example "2000-01-02
     * 03:04:05".
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create();
    private MessageInfo messageInfo;

    private SharedPreferences preference;

    private Integer dumpType;
    private Integer dumpInitType;
    private Integer dumpTypeStatus;

    private EbillElectronicBillNew ebillElectronicBillNew;
    private List<EbillVehicleImage> ebillVehicleImageList;
    private List<EbillEngineeringInfo> ebillEngineeringInfoList;

    private LoadingDialog dialogShow;

    private int cancelUploadFlag;
    private int compressImage;
    private List<String> imgUrlList;
    private Handler handler;

    private Integer nButtonType;
    private Integer nInitPost;

    Runnable InsertEbillElectronicBillNewPostRun, SiteTransportInit2PostRun;

    /*
     * 联单详情初始化
     */
    private void xnDetailsInitview(EbillElectronicBillNew eebn) {
        System.out.println("ebllli==============" + eebn.getEbillId());
        photosign_electronic_details_carno.setText(eebn.getVehicleNo());
        ebillId.setText(eebn.getEbillId());
        dischargeEngineering_name.setText(eebn.getConstructSiteName());
        dumpType = eebn.getDumpType();
        dumpTypeStatus = eebn.getDumpTypeStatus();
        // The single-type display is used only when the bill has a status and was not opened with
        // detailsStatus 1. Otherwise the selectable display is built from the bill's type and type
        // status.
        if (StringUtils.isNotEmpty(eebn.getStatus())
                && messageInfo.getDetailsStatus() != 1) {
            DumpTypeShowSiger();// 废弃物种类显示
        } else {
            DumpTypeShow(eebn.getDumpType(), eebn.getDumpTypeStatus());
            // 废弃物种类显示
        }
        // A null load amount shows empty text and no hint, rather than the literal "null".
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
        // A null aptitude is treated the same as any value other than 1, so the vehicle shows as
        // not approved.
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
        // A null result hides the detail line. The status badge stays visible but keeps whatever
        // text it already had.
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
        // The load amount is prefilled and left editable, so the user may change it before
        // confirming.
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
     * With showFlag 0 the dialog is informational only. The confirm button is hidden, and the
     * cancel button becomes "关闭" and navigates home instead of dismissing.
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
        if (showFlag == 0) {
            dialog_confirm.setVisibility(View.GONE);
            dialog_cancel.setText("关闭");
        }
        final Dialog dialog = builder.create();
        dialog.show();
        // The layout is placed on the window after show(), replacing the content the dialog
        // installs when it is first shown.
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This edit path is taken only for detailsType "1" combined with detailsStatus 1.
                if ("1".equals(messageInfo.getDetailsType())
                        && messageInfo.getDetailsStatus() == 1) {
                    // 从已完成tab点击修改按钮进入时
                    String myVehicleNo = photosign_electronic_details_carno
                            .getText().toString();
                    if (StringUtils.isEmpty(myVehicleNo)) {
                        toast("车牌号不能为空");
                        return;
                    }
                    // 吸纳
                    ebillElectronicBillNew.setUpdUserId(messageInfo.getUserId());
                    ebillElectronicBillNew.setUpdUserName(messageInfo.getUserName());
                    // The load field must hold a parseable number here, because Float.parseFloat
                    // throws on empty or non-numeric text.
                    ebillElectronicBillNew.setLoadAmount(Float
                            .parseFloat(loading_capacity.getText().toString()));
                    ebillElectronicBillNew.setVehicleNo(myVehicleNo);

                    ebillElectronicBillNew.setUpdTime(new Date());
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

                    // The update runs in the background. The operation node (type 5) is posted
                    // right away, without waiting for the update's result.
                    Thread thread = new Thread(nt.UpdateEbillElectronicBillNewPostRun);
                    thread.start();
                    EbillOprateNodeNew newEbillOprateNodeNew = EbillOprateNodeNewService
                            .addEbillOprateNodeNew(
                                    ebillElectronicBillNew.getEbillId(),
                                    ebillElectronicBillNew.getVehicleNo(), 5, 0,"车辆排放修改", messageInfo);
                    addOprateNodeNew(newEbillOprateNodeNew);
                } else {
                    // This flag is set before branching, so both the absorb path and the discharge
                    // path see it.
                    cancelUploadFlag = 1;
                    // The absorb path needs both the stored permission flag and a button type of 1
                    // or 3. Everything else falls through to discharge-side signing.
                    if (preference
                            .getBoolean("site_Transfer_status", false)// 判断登录人有没有吸纳权限
                            && (nButtonType.equals(1) || nButtonType.equals(3))) {// 判断按钮是吸纳或确认吸纳按钮
                        nInitPost = 2;
                        showLoading();

                        Thread thread = new Thread(SiteTransportInit2PostRun);
                        thread.start();
                        dialog.dismiss();
                    } else {// 排放份
                        // Images are compressed only when none exist yet. Only the first captured
                        // path is checked, and its file must read as non-empty bytes before any
                        // image is built.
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
                        // The success toast and the navigation home happen immediately and do not
                        // wait for the insert thread to finish.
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
                if (showFlag == 0) {
                    Intent intent = new Intent(context, HomeActivity.class);
                    Bundle bundle = new Bundle();
                    // The tab type is set to "1" before navigating home, so it travels with the
                    // bundle.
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
        // An empty string means every check passed. Otherwise the message of the first failing
        // check is returned, in this order: load, waste type, declared site, photo.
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
        // A photo is required only when detailsType is "0", which matches the only case where
        // ImageThread adds paths.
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
        // The popup is held in a static field, so each call replaces the reference to the previous
        // bubble.
        bubbleTipsPop = new PopupWindow(getApplicationContext());
        View view = null;
        LinearLayout linearLayoutButtonMain = null;
        int width = CommonUtil.getScreenWidth(this);
        CommonUtil.getScreenHeight(this);

        // 宽度为屏幕宽度的一半
        bubbleTipsPop.setWidth(width / 2);
        bubbleTipsPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Together with the background drawable set below, these settings let a touch outside the
        // bubble dismiss it.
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
        // The triangle's margins are in pixels, 25 px from the chosen edge. Any position other
        // than "left" or "right" centres it.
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

        // Tapping the bubble body dismisses it as well.
        linearLayoutButtonMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bubbleTipsPop.dismiss();
            }
        });

        bubbleTipsPop.setContentView(view);
        bubbleTipsPop.showAsDropDown(v, 0, 0);

        // This posts message 0 after 2 seconds.
        delayedOperation(2);// 气泡展示2秒
    }

    /**
     * 延时操作
     *
     * @param time
     */
    private void delayedOperation(final int time) {

        new Thread() {
            @Override
            public void run() {
                try {

                    // Seconds are converted to milliseconds on a background thread, so the UI is
                    // not blocked. For example, 2 becomes 2000 ms.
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
        String abnormalDesc = null;
        // Checks run in a fixed order, so the first match wins. A null type counts as "5". For
        // example, "67" gives 无消纳联单 and "57" gives 无源头联单. Any other value returns null, which the
        // caller treats as "no abnormality".
        if (exceptType == null || exceptType.contains("5")) {
            abnormalDesc = "无源头联单";
        } else if (exceptType.contains("6")) {
            abnormalDesc = "无消纳联单";
        } else if (exceptType.contains("7")) {
            abnormalDesc = "未到核准消纳场所联单";
        }
        return abnormalDesc;
    }

    /**
     * Each node record is serialised and posted on its own thread. The caller gets no result back.
     */
    public void addOprateNodeNew(EbillOprateNodeNew newEbillOprateNodeNew) {
        String serializeOprateNodeNew = gson.toJson(newEbillOprateNodeNew);
        OprateNodeThread nt = new OprateNodeThread(handler, getApplicationContext(),
                serializeOprateNodeNew);
        Thread thread = new Thread(nt.addOprateNodeThread);
        thread.start();
    }

    /**
     * Records one finished image by storing its path on the item and counting it off the pending
     * total.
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
            // Paths are collected for upload only when detailsType is "0".
            if ("0".equals(messageInfo.getDetailsType())) {
                imgUrlList.add(imgPath);

            }
            // The pending count drops whether or not the path was added.
            compressImage--;
            imageItem.storedPath = imgPath;
        }
    }

}
