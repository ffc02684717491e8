package com.torvaren.signatureapp.sz.activity.photosign;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.HomeActivity;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.sz.adapter.ImageEditContainer;
import com.torvaren.signatureapp.sz.adapter.LicensePlateView;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.sz.model.userinfo.DumpDataRequest;
import com.torvaren.signatureapp.sz.model.userinfo.EbillElectronicBillNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillVehicleImage;
import com.torvaren.signatureapp.sz.service.EbillElectronicBillService;
import com.torvaren.signatureapp.sz.service.EbillOprateNodeNewService;
import com.torvaren.signatureapp.sz.thread.EbillElectronicBillNewThread;
import com.torvaren.signatureapp.sz.thread.EbillXnThread;
import com.torvaren.signatureapp.sz.util.Constants;
import com.torvaren.signatureapp.gd.utils.FilePathUtils;
import com.torvaren.signatureapp.gd.utils.StringUtils;
import com.torvaren.signatureapp.gd.utils.dialogUtil;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Details screen for a photo-signed electronic bill. One click handler routes each button
 * according to messageInfo's consume-or-discharge, uploaded and details types.
 */
public class PhotoSignElectronicDetailsActivity extends AppCompatActivity implements View.OnClickListener , ImageEditContainer.ImageEditContainerListener{
    private int cancelUploadFlag;
    private Button photosign_details_cancel;
    private Button photosign_details_upload;
    private TextView photosign_electronic_details_carno;
    private EditText loading_capacity;
    /**
     * This field is static, so every instance of the activity shares the latest popup. The confirm
     * and cancel buttons dismiss whatever popup it holds at that moment.
     */
    private static PopupWindow updCarNodialogPop;
    private Integer nButtonType;
    private Integer dumpType;
    private Integer dumpTypeStatus;
    private Integer nTransferStatus;
    private Boolean mNavupBoolEngineer;
    /**
     * Dates in request JSON are written in this pattern, e.g. 2020-01-31 08:05:00.
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private MessageInfo messageInfo;
    private List<EbillVehicleImage> ebillVehicleImageList;
    private SimpleDateFormat format;
    private SharedPreferences preference;
    private List<String> imgUrlList;
    private EbillElectronicBillNew ebillElectronicBillNew;
    private Handler handler;
    Runnable InsertEbillElectronicBillNewPostRun;

    /**
     * Shows a popup for correcting the plate number, prefilled with vNo. vNo must not be null,
     * because its length is read.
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
        // An eight-character plate shows the extra last input box and checks the new-energy box.
        // Any other length hides that box and unchecks it. The check listener is registered above,
        // so toggling the box later keeps the last box in step.
        if (vNo.length() == 8) {
            upd_carno_dialog_no.showLastView();
            upd_carno_new_energy.setChecked(true);
        } else {
            upd_carno_dialog_no.hideLastView();
            upd_carno_new_energy.setChecked(false);
        }
        // The field is cleared before the current plate is filled in, so no characters left over
        // from an earlier input remain.
        upd_carno_dialog_no.clearEditText();
        upd_carno_dialog_no.setEditContent(vNo);
        Button upd_carno_dialog_cancel = view.findViewById(R.id.upd_carno_dialog_cancel);
        Button upd_carno_dialog_confirm = view.findViewById(R.id.upd_carno_dialog_confirm);

        upd_carno_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newCarNo = upd_carno_dialog_no.getEditContent();
                // Only a changed plate updates the label and messageInfo and starts a new query.
                // The popup is dismissed either way.
                if(!newCarNo.equals(photosign_electronic_details_carno.getText().toString())){
                    photosign_electronic_details_carno.setText(newCarNo);
                    messageInfo.setCarNo(newCarNo);

                    // 用新车牌号向后台查询运输信息
                    DumpDataRequest ebillRequest = new DumpDataRequest();
                    ebillRequest.setProjectId(messageInfo.getProjectId());
                    ebillRequest.setVehicleNo(newCarNo);
                    final String ebillRequestJson = gson.toJson(ebillRequest);
                    EbillElectronicBillNewThread ebillElectronicBillNewThread = new EbillElectronicBillNewThread(handler, getApplicationContext(),ebillRequestJson);
                    // The transport lookup runs off the UI thread. Its result comes back through
                    // handler, so handler must already be set when this runs.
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
        // The animation is set before initPop. The popup initPop returns replaces the field, and
        // that is the one that is shown.
        updCarNodialogPop.setAnimationStyle(R.style.popWindow_animation);
        updCarNodialogPop = dialogUtil.initPop(this, updCarNodialogPop);
        updCarNodialogPop.showAtLocation(view, Gravity.CENTER, 0, 0);
    }
    /**
     * Opens the vehicle track for this bill, from its out time to its disposal time. A missing
     * start falls back to 24 hours ago and a missing end falls back to now.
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

        // 604800000 ms is 7 × 24 × 60 × 60 × 1000, a span of seven days. Spans of seven days or
        // more show a toast and never open the track screen. With both times missing, the span is
        // about one day (yesterday to now), so it always passes.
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
     * Re-uploads the bill. Images are compressed only when none exist yet, and then only if the
     * first photo file has bytes. Otherwise it stops with a toast.
     */
    private void onClickReUploadBtn(){
        cancelUploadFlag=1;
        if(ebillVehicleImageList.size()<1){
            boolean isPic = false;
            // Only the first image path is checked; the files after it are not checked here.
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
        // The upload thread is started and not waited on. The operation node, toast and navigation
        // below run whether or not the upload succeeds.
        new Thread(InsertEbillElectronicBillNewPostRun).start();

        // getStatus() must not be null here. Status 2 records node type 4, and any other status
        // records type 2.
        if(ebillElectronicBillNew.getStatus().intValue() == 2){
            addOprateNodeNew(EbillOprateNodeNewService.addEbillOprateNodeNew(ebillElectronicBillNew.getEbillId(),ebillElectronicBillNew.getVehicleNo(), 4, 0, ebillElectronicBillNew.getRemark(),messageInfo));
        }else{
            addOprateNodeNew(EbillOprateNodeNewService.addEbillOprateNodeNew(ebillElectronicBillNew.getEbillId(),ebillElectronicBillNew.getVehicleNo(), 2, 0, ebillElectronicBillNew.getRemark(),messageInfo));
        }
        toast("操作成功");
        goHomeActivity("1");
    }
    /**
     * Records operation node type 8, then returns to the home screen on tab "1".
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

    private void onClickPFDetailsUpdateBtn(){
        // Asks for confirmation before changing bill ebillId. The 1 picks the dialog's action.
        dialogShow(this, "确认对联单" + ebillElectronicBillNew.getEbillId() + "进行修改？", 1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        
        switch (id) {
            case R.id.photosign_details_cancel:
                    // The button stays disabled while the click is handled and is enabled again at
                    // the end of this case. The early return for missing images enables it before
                    // returning.
                    photosign_details_cancel.setEnabled(false);

                    nButtonType = 0;
                if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)) {
                    if ("1".equals(messageInfo.getUploadedType()) ) {
                        onClickDetailsBackBtn(v);
                    }else {
                        String verify=checkInput();
                        if ("0".equals(messageInfo.getDetailsType())) {
                            // When site transfer is on and nTransferStatus is 1, the screen just
                            // goes home and skips input checking. nTransferStatus must not be null
                            // on this path.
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
                    if ("1".equals(messageInfo.getUploadedType()) ) {    //处置单位上传价格的校验
                            // Stops only when there are neither compressed images nor photo paths.
                            // If paths exist, they are compressed below.
                            if(ebillVehicleImageList.size()<1 && imgUrlList.size()<1){
                                toast("车牌图片未生成，请等待或重新拍照...");
                                photosign_details_cancel.setEnabled(true);
                                return;
                            }
                            if (ebillVehicleImageList.isEmpty()){
                                ebillVehicleImageList = EbillElectronicBillService.compressImg(imgUrlList, ebillElectronicBillNew.getEbillId(), messageInfo.getUserId(), getApplicationContext());
                            }

                            // The dump type and its status are copied onto the bill before the
                            // update thread reads it.
                            ebillElectronicBillNew.setDumpType(dumpType);
                            ebillElectronicBillNew.setDumpTypeStatus(dumpTypeStatus);
                            String price =loading_capacity.getText().toString();
                            EbillXnThread ebillXnThread = new EbillXnThread(handler,getApplicationContext(),messageInfo,ebillElectronicBillNew,ebillVehicleImageList,price);
                            new Thread(ebillXnThread.UpdateEbillPostRunXn).start();
                            // The calling thread pauses 500 ms after starting the update and
                            // before recording node 7. The update thread is not joined.
                            try {
                                Thread.currentThread();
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

                nButtonType = 3;
                // For CONSUMEORDISCHARGE_33 the upload button always opens the track view,
                // whatever the details type is.
                if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_33)) {
                    onClickTrackViewBtn(v);
                }else {
                // Details type "0" always uploads. Uploaded type "1" re-uploads only for
                // CONSUMEORDISCHARGE_2. Every other case opens the track view.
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
                // mNavupBoolEngineer is unboxed, so it must be set before this button can be
                // clicked.
                if(mNavupBoolEngineer){
                    showSelectDischargeEngineeringDialog();
                }
                break;
            // A waste type can be picked in CONSUMEORDISCHARGE_2 mode when the uploaded type is
            // "2". In any mode it can be picked when the bill has no status. Otherwise the click
            // does nothing. The break inside each branch leaves the same way as the one at the end
            // of the case.
            case R.id.construction_waste_btn:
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
                // The dialog opens with the plate as currently displayed, which may already hold
                // an earlier edit.
                UpdCarNodialogShow(photosign_electronic_details_carno.getText().toString());
                break;
            case R.id.declare_consume:
                showSelectConsumptionFieldDialog();
                break;
            default:
                break;
        }
    }

    private LoadingDialog dialogShow;
}
