/*
 * Updates an electronic bill on the server from a worker thread and reports the outcome to a
 * Handler. The runnable stamps the bill with user, time, field and fence data, uploads the vehicle
 * images, then posts the bill with trimmed image records to the update endpoint. A usable reply
 * goes to the handler as what 203. If the server is unreachable at either step, the bill is sent
 * as JSON under what 2022 for local saving. The bill, image list and message info are fields set
 * in the constructor, and ebillTmpImageList is refilled on each run.
 */
package com.torvaren.signatureapp.sz.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.sz.model.userinfo.EbillElectronicBillNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillVehicleImage;
import com.torvaren.signatureapp.sz.util.Constants;
import com.torvaren.signatureapp.sz.util.DESUtil;
import com.torvaren.signatureapp.sz.util.RequestUtils;
import com.torvaren.signatureapp.gd.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EbillXnThread {
    private static final String TAG = "EbillXnThread ===> ";
    private static final int REQUEST_CODE = 201;
    private static final int INSERT_REQUEST_CODE = 202;
    private static final int UPDATE_REQUEST_CODE = 203;
    private static final int CHECK_REQUEST_CODE = 204;
    private static final int REQUEST_CODE_SITE = 211;
    private static final int INSERT_REQUEST_CODE_SITE = 212;
    private static final int LOCAL_INSERT_REQUEST_CODE2 = 2022;         //本地保存运单
    private Handler handler;
    private Context context;
    private LoadingDialog dialog;
    private EbillElectronicBillNew ebillElectronicBillNew = null;
    private List<EbillVehicleImage> ebillVehicleImageList;
    /**
     * Holds the trimmed image copies sent with the update; it is emptied before each rebuild.
     */
    private List<EbillVehicleImage> ebillTmpImageList = new ArrayList<EbillVehicleImage>();
    private MessageInfo messageInfo;
    private String strLoadAmount;
    private String dataType;
    private String parameterBody;
    /**
     * serializeNulls makes unset fields appear as JSON null, both in the request body and in the
     * bill handed back for local saving; dates use yyyy-MM-dd HH:mm:ss.
     */
    Gson gson = new GsonBuilder()
            .serializeNulls()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create();

    public EbillXnThread(Handler handler, Context context, MessageInfo messageInfo, EbillElectronicBillNew ebillElectronicBillNew,
                         List<EbillVehicleImage> ebillVehicleImageList, String strLoadAmount) {
        this.handler = handler;
        this.context = context;
        this.messageInfo = messageInfo;
        this.ebillElectronicBillNew = ebillElectronicBillNew;
        this.strLoadAmount = strLoadAmount;
        this.ebillVehicleImageList = ebillVehicleImageList;
    }

    /**
     * Creates the dialog once and reuses it on later calls.
     */
    public void showLoading() {
        if (dialog == null) {
            dialog = new LoadingDialog(this.context);
        }
        dialog.show();
    }

    public void clearLoading() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Queues the code and payload on the handler, so results are handled on the handler's thread,
     * not on this worker thread.
     */
    private void sendMessage(int what, Object object) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = object;
        handler.sendMessage(msg);
    }

//更新运单,调用接口
    public Runnable UpdateEbillPostRunXn = new Runnable() {
        @Override
        public void run() {
            try {
                // Looper.prepare throws if the running thread already has a Looper; the outer
                // catch then replies 203 with "系统异常", so this must run on a thread without one.
                Looper.prepare();
                // An uploaded type of "1" skips all stamping, and the bill is sent as it was
                // given.
                if (!"1".equals(messageInfo.getUploadedType())) {

                    // A missing position becomes an empty string rather than null.
                    ebillElectronicBillNew.setEnterArea(StringUtils.isEmpty(messageInfo.getLongitudeAndLatitude()) ? "" : messageInfo.getLongitudeAndLatitude());
                    ebillElectronicBillNew.setUpdUserId(messageInfo.getUserId());
                    ebillElectronicBillNew.setUpdUserName(messageInfo.getUserName());
                    ebillElectronicBillNew.setUpdTime(new Date());
                    ebillElectronicBillNew.setDisposalField(messageInfo.getFieldId());
                    ebillElectronicBillNew.setDisposalTime(new Date());
                    ebillElectronicBillNew.setFieldFence(messageInfo.getSignFence());   //电子围栏
                    // The load amount is written only while the bill has no status. Empty text
                    // gives 0 and "12.5" gives 12.5f; non-numeric text makes parseFloat throw,
                    // which ends in the outer catch.
                    if (!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())) {
                        ebillElectronicBillNew.setLoadAmount(strLoadAmount.isEmpty() ? 0 : Float.parseFloat(strLoadAmount));
                    }
                    // Status 3 and operation type "2" are set after the load amount check, so that
                    // check sees the status the bill arrived with.
                    ebillElectronicBillNew.setStatus(3);
                    ebillElectronicBillNew.setUserOperType("2");
                }
                RequestUtils utils = new RequestUtils();
                //先上传图片
                try {
                    String uploadImgResult = utils.upLoadFile(ebillVehicleImageList, "/ebillVehicleImage/upload");
                    // An empty reply, "系统异常" or "Bad Gateway" counts as unreachable. The bill with
                    // the full image list is then handed back for local saving, and no update is
                    // attempted. An exception here is handled the same way; with no images there
                    // is nothing to upload and the update goes ahead.
                    if (uploadImgResult.isEmpty() || uploadImgResult.equals("系统异常") || uploadImgResult.contains("Bad Gateway")) {
                        ebillElectronicBillNew.setEbillVehicleImageList(ebillVehicleImageList);
                        String strJsonOprateNote = gson.toJson(ebillElectronicBillNew);
                        sendMessage(LOCAL_INSERT_REQUEST_CODE2, strJsonOprateNote);
                        // quit drops anything still queued, so the following loop returns at once
                        // and the run ends.
                        Looper.myLooper().quit();
                        Looper.loop();
                        return;
                    }
                } catch (Exception e) {
                    Log.e("图片上传异常", e.getMessage());
                    if (ebillVehicleImageList.size() > 0) {
                        ebillElectronicBillNew.setEbillVehicleImageList(ebillVehicleImageList);
                        sendMessage(LOCAL_INSERT_REQUEST_CODE2, gson.toJson(ebillElectronicBillNew));
                        return;
                    }
                }

                // The list is a field that survives across runs of this runnable; clearing it
                // stops a second run from sending each image twice.
                ebillTmpImageList.clear();
                //循环遍历，传入单据号，类型，图片名，创建人ID
                for (int i = 0; i < ebillVehicleImageList.size(); i++) {
                    EbillVehicleImage ebillVehicleImage = new EbillVehicleImage();
                    ebillVehicleImage.setRecordId(ebillVehicleImageList.get(i).getRecordId());
                    ebillVehicleImage.setImgType(ebillVehicleImageList.get(i).getImgType());
                    ebillVehicleImage.setImgName(ebillVehicleImageList.get(i).getImgName());
                    ebillVehicleImage.setCreateUserId(ebillVehicleImageList.get(i).getCreateUserId());
                    ebillTmpImageList.add(ebillVehicleImage);
                }
                ebillElectronicBillNew.setEbillVehicleImageList(ebillTmpImageList);

                // The key-adding helper depends on the consume-or-discharge mode:
                // CONSUMEORDISCHARGE_2 uses eBillPFAddKey, and any other value uses eBillXnAddKey.
                // A null mode throws and ends in the outer catch.
                String strUpdateEbillPostRunResult = utils.requestPost("/ebillElectronicBillNew/updateByParam", messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2) ? gson.toJson(DESUtil.eBillPFAddKey(ebillElectronicBillNew, context)) : gson.toJson(DESUtil.eBillXnAddKey(ebillElectronicBillNew, context)));
                // Uses the same reachability test as the image upload.
                if (!strUpdateEbillPostRunResult.isEmpty() && !strUpdateEbillPostRunResult.equals("系统异常") && !strUpdateEbillPostRunResult.contains("Bad Gateway")) {//接口可以连通
                    sendMessage(UPDATE_REQUEST_CODE, strUpdateEbillPostRunResult);
                } else {//如果不能连通，则直接插入电子运单
                    // Swaps the full image objects back in for the trimmed copies before the bill
                    // is serialized for local saving.
                    ebillElectronicBillNew.setEbillVehicleImageList(ebillVehicleImageList);
                    sendMessage(LOCAL_INSERT_REQUEST_CODE2, gson.toJson(ebillElectronicBillNew));

                }
                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception ex) {
                // Any failure not caught earlier, such as a bad load amount or a throwing request,
                // is reported as 203 with "系统异常", the same text the reachability test treats as a
                // failure.
                ex.printStackTrace();
                Log.e(TAG, ex.getStackTrace());
                sendMessage(UPDATE_REQUEST_CODE, "系统异常");
            }
        }
    };
}
