package com.torvaren.signatureapp.sz.activity.photosign;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.adapter.CancelReasonListAdapter;
import com.torvaren.signatureapp.sz.adapter.ImageEditContainer;
import com.torvaren.signatureapp.sz.model.ImageItem;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.sz.model.userinfo.EbillElectronicBillNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillOprateNodeNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillVehicleImage;
import com.torvaren.signatureapp.sz.service.EbillElectronicBillService;
import com.torvaren.signatureapp.sz.service.EbillOprateNodeNewService;
import com.torvaren.signatureapp.sz.thread.EbillXnThread;
import com.torvaren.signatureapp.sz.util.Constants;
import com.torvaren.signatureapp.gd.utils.DataHolder;
import com.torvaren.signatureapp.gd.utils.FilePathUtils;
import com.torvaren.signatureapp.gd.utils.StringUtils;
import com.torvaren.signatureapp.gd.utils.dialogUtil;
import java.util.ArrayList;
import java.util.List;

public class PhotoSignElectronicDetailsActivity extends AppCompatActivity implements View.OnClickListener, ImageEditContainer.ImageEditContainerListener {

    private MessageInfo messageInfo;
    private List<EbillVehicleImage> ebillVehicleImageList;   //图片集
    private EbillElectronicBillNew ebillElectronicBillNew;

    private List<String> imgUrlList;
    //压缩中的图片计数
    private int compressImage;
    private ImageEditContainer layImageContainer;
    private int imageNumber;

    private Button photosign_details_upload;//上传按钮
    /**
     * This field is static, so every instance of this screen shares it. Each back or confirm
     * listener dismisses the popup that was assigned last.
     */
    private static PopupWindow DetailsCancelPop;

    private String[] reasonArray;
    private String[] reasonArrayXn;
    private ListView cancelreasonlist_view;
    private CancelReasonListAdapter cancelReasonListAdapter;

    //标记取消原因上传1：筛运初次上传，2：取消上传
    private int cancelUploadFlag;

    private Integer dumpTypeStatus;  //渣土种类符合状态
    private Integer dumpType;  //1.工程残余土 2.工程淤泥 3.建筑垃圾 4.拆迁垃圾 5.装修垃圾
    private Integer dumpInitType;   //申请的渣土种类

    private Button engineering_residue_btn;//工程残余土
    private Button engineering_mud_btn;//工程淤泥
    private Button construction_waste_btn;//建筑垃圾
    private Button demolition_waste_btn;//拆迁垃圾
    private Button decoration_waste_btn;//装修垃圾

    private EditText loading_capacity;//装载重量

    Runnable CheckByParamPostRun;
    Runnable SiteTransportUpdate2Run;
    Runnable InsertEbillElectronicBillNewPostRun;

    private Handler handler;


    /**
     * 取消按钮弹框
     *
     * @param view
     */
    private void onClickDetailsCancelBtn(View view){
        View popupView = LayoutInflater.from(PhotoSignElectronicDetailsActivity.this)
                .inflate(R.layout.photo_sign_cancel_dialog, null);
        // The last argument makes the popup focusable, so the "other reason" EditText can get
        // keyboard input.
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
                // The index points into reasonArray, the same array given to the adapter above. -1
                // means no row has been picked.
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
                cancelReasonListAdapter.clearSelection(i);
                cancelReasonListAdapter.notifyDataSetChanged();
            }
        });

        DetailsCancelPop.setAnimationStyle(R.style.popWindow_animation);
        // initPop may hand back a different PopupWindow, so the field is reassigned. The show call
        // and the dismiss listeners then act on whatever it returns.
        DetailsCancelPop = dialogUtil.initPop(this, DetailsCancelPop);
        DetailsCancelPop.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
    }
    /**
     * 消纳场取消按钮弹框
     *
     * @param view
     */
    private void onClickXNDetailsCancelBtn(View view){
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
        // Only CONSUMEORDISCHARGE_2 goes through checkInput and the check thread. Every other
        // value takes the direct upload branch below.
        if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)) {//出场签名，重量校验
            String ishint = checkInput();//判断签名，重量是否为空
            if (!StringUtils.isEmpty(ishint)) {
                toast(ishint);
                return;
            }
            // The button is disabled so a second tap cannot start another check thread while this
            // one runs.
            photosign_details_upload.setEnabled(false);//拦截上传事件
            showLoading();
            new Thread(CheckByParamPostRun).start();
        } else {//其他场景直接上传
            if (ebillVehicleImageList.size() < 1) {
                boolean imageFlag = false;//标记车牌图片不为空且byte长度大于0
                if (imgUrlList != null && imgUrlList.size() > 0){
                    String imgFilePath = imgUrlList.get(0);
                    // Only the first photo path is tested. It must read back as a non-null,
                    // non-empty byte array before compression is allowed.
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

            // The raw text is passed on unparsed, so an empty field reaches the thread as an empty
            // string.
            String downMsg = loading_capacity.getText().toString();
            EbillXnThread ebillXnThread = new EbillXnThread(
                    handler,getApplicationContext(),messageInfo,ebillElectronicBillNew,ebillVehicleImageList,downMsg);
            new Thread(ebillXnThread.UpdateEbillPostRunXn).start();

            try {
                // This pauses the calling thread for 100 ms after starting the upload thread. It
                // does not wait for the upload to finish, so the node record and the page change
                // below can run before or alongside it.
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
        // This starts the same check thread as the upload branch, but it leaves the upload button
        // enabled.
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
        String ishint = checkInput();
        if (StringUtils.isEmpty(ishint)) {
            showLoading();
            // The transfer update runs on a background thread. The node 12 record and the page
            // change do not wait for it.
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
        // The load field must hold a number at this point, because Float.parseFloat throws
        // NumberFormatException on empty or non-numeric text. This path does not run checkInput
        // first.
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
        this.finish();
    }

    /**
     * 工程残余土
     *
     * @param view
     */
    private void onClickEngineeringresidueBtn(View view) {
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
        // This runs after DumpTypeShow so the selected button keeps its new style. Only the other
        // four are reset.
        HideDumptype(dumpType);
    }

    /**
     * 工程淤泥
     *
     * @param view
     */
    private void onClickEngineeringmudBtn(View view) {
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


    private void compressImage(String compresspath) {
        System.out.println("===compressImage====" + compresspath);
        if (TextUtils.isEmpty(compresspath)) {
            return;
        }
        // imageNumber counts every non-empty path received. In detailsType "0" it decides which
        // item can be deleted.
        imageNumber++;
        compressImage++;
        ImageItem imageItem = new ImageItem();
        imageItem.storedPath = (compresspath);
        imageItem.dataType = ("0");
        if ("0".equals(messageInfo.getDetailsType())) {
            // Paths join imgUrlList only when detailsType is "0". In every other mode the upload
            // check at 258 sees an empty or null list.
            imgUrlList.add(compresspath);
            System.out.println("拍照添加图片=====" + compresspath);
        }
        // The counter goes up and back down within the same call, so after each call it stands
        // where it started.
        compressImage--;
        List<String> compressList = new ArrayList<>();
        compressList.add(compresspath);
        if ("0".equals(messageInfo.getDetailsType())) {
            // The first photo cannot be deleted and later ones can. In modes other than "0", no
            // image can be deleted.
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
        // A null or zero-length buffer is ignored, and nothing is added to the container.
        if (buff != null && buff.length > 0) {
            ImageItem imageItem = new ImageItem();
            imageItem.imgData = buff;
            // "1" marks an image held as server bytes, and "0" marks a local file path.
            imageItem.dataType = ("1");
            layImageContainer.addNewImageItem(imageItem);
        }
    }
}
