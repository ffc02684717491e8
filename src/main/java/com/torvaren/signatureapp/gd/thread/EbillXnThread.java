/*
 * Completes a bill's update on a worker thread and reports the outcome through the Handler. When
 * the uploaded type is not "1", each Runnable stamps the bill with the caller's location, user,
 * field, fence and fresh times; it then uploads the vehicle images and posts the bill to the
 * server. A step fails when its reply is empty, equals 系统异常, or contains Bad Gateway. On a failure
 * the handler gets code 2022 with the bill as JSON, carrying its full image list; on success it
 * gets 203 with the server's reply. Both Runnables work on the same bill, image lists and Gson
 * instance.
 */
package com.torvaren.signatureapp.gd.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;
import com.torvaren.signatureapp.gd.log.GdLog;
import com.torvaren.signatureapp.gd.model.userinfo.EbillElectronicBillNew;
import com.torvaren.signatureapp.gd.model.userinfo.EbillVehicleImage;
import com.torvaren.signatureapp.gd.utils.HttpRequestUtils;
import com.torvaren.signatureapp.gd.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *订单处理
 */
public class EbillXnThread {
    private static final String TAG = "EbillXnThread ===> ";
    private static final int INSERT_REQUEST_CODE = 202;
    /**
     * Sent as msg.what together with the raw server reply once the update post succeeds.
     */
    private static final int UPDATE_REQUEST_CODE = 203;
    private static final int CHECK_REQUEST_CODE = 204;
    private static final int REQUEST_CODE =201;
    private static final int REQUEST_CODE_SITE =211;
    private static final int INSERT_REQUEST_CODE_SITE = 212;
    private static final int LOCAL_INSERT_REQUEST_CODE2 = 2022;//local 提交服务器失败
    private LoadingDialog dialog;
    private Handler handler;
    private Context context;
    private String dataType;
    private GdMessageInfo gdMessageInfo;
    private EbillElectronicBillNew ebillElectronicBillNew= null;
    private String strLoadAmount;
    /**
     * A scratch list reused by both Runnables. Before each update post it is cleared, refilled
     * with trimmed image copies, and attached to the bill in place of the full list.
     */
    private List<EbillVehicleImage> ebillTmpImageList = new ArrayList<>();//任务暂用
    private List<EbillVehicleImage> ebillVehicleImageList;
    /**
     * Nulls are written out as JSON null, and Date fields such as the update and disposal times
     * use the pattern yyyy-MM-dd HH:mm:ss.
     */
    Gson gson = new GsonBuilder().serializeNulls().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private String parameterBody;

    /**
     * Stores the references it is given without copying them. Nothing runs until one of the
     * Runnables is executed.
     */
    public EbillXnThread(Handler handler, Context context, GdMessageInfo gdMessageInfo
            , EbillElectronicBillNew ebillElectronicBillNew, List<EbillVehicleImage> ebillVehicleImageList, String strLoadAmount) {
        this.handler = handler;
        this.context = context;
        this.gdMessageInfo = gdMessageInfo;
        this.ebillElectronicBillNew = ebillElectronicBillNew;
        this.strLoadAmount = strLoadAmount;
        this.ebillVehicleImageList = ebillVehicleImageList;
    }

    /**
     * Creates the dialog on first use and reuses it afterwards, so repeated calls show the same
     * dialog.
     */
    public void showLoading() {
        if (dialog == null) {
            dialog = new LoadingDialog(context);
        }
        dialog.show();
    }

    /**
     * Does nothing if showLoading was never called.
     */
    public void clearLoading() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    //放行
    public Runnable UpdateEbillPostRunXn = new Runnable() {
        @Override
        public void run() {
            try {
                // Looper.prepare throws if the thread already has a Looper. That exception is
                // caught below like any other.
                Looper.prepare();
                // Bills whose uploaded type is "1" skip the stamping and are posted as they are.
                // Any other value, null included, gets the current user, field, fence and two new
                // timestamps.
                if(!"1".equals(gdMessageInfo.getUploadedType())){
                    // A null coordinate string throws here and ends in the outer catch, which
                    // passes the bill to the handler as 2022.
                    ebillElectronicBillNew.setEnterArea(gdMessageInfo.getLongitudeAndLatitude().isEmpty()?"":gdMessageInfo.getLongitudeAndLatitude());
                    ebillElectronicBillNew.setUpdUserId(gdMessageInfo.getUserId());
                    ebillElectronicBillNew.setUpdUserName(gdMessageInfo.getUserName());
                    ebillElectronicBillNew.setUpdTime(new Date());
                    ebillElectronicBillNew.setDisposalField(gdMessageInfo.getFieldId());
                    ebillElectronicBillNew.setDisposalTime(new Date());
                    ebillElectronicBillNew.setFieldFence(gdMessageInfo.getSignFence());
                    //状态为空时取传入的装载数量
                    if (!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){
                        // An empty string gives 0, and "12.5" gives 12.5f. Non-numeric or null
                        // text throws, which lands in the outer catch and is sent as 2022.
                        ebillElectronicBillNew.setLoadAmount(strLoadAmount.isEmpty()?0: Float.parseFloat(strLoadAmount));
                    }
                    // Status 3 and operation type "2" are set after the load amount check, so the
                    // check sees the status the bill arrived with.
                    ebillElectronicBillNew.setStatus(3);
                    ebillElectronicBillNew.setUserOperType("2");
                }
                HttpRequestUtils httpRequestUtils = new HttpRequestUtils();
                try {
                    // Uploads the images in the list. The reply is only tested for failure text
                    // and is not used further.
                    String stringPhoto = httpRequestUtils.upLoadFile(ebillVehicleImageList,"/ebillVehicleImage/upload");
                    // For example, a reply of "502 Bad Gateway" counts as a failure, as does an
                    // empty string. Any other text, including an error body worded differently,
                    // counts as success.
                    if(stringPhoto.isEmpty() || stringPhoto.equals("系统异常") || stringPhoto.contains("Bad Gateway")){
                        ebillElectronicBillNew.setEbillVehicleImageList(ebillVehicleImageList);
                        String parameterBody = gson.toJson(ebillElectronicBillNew);
                        sendMessage(LOCAL_INSERT_REQUEST_CODE2,parameterBody);//插入失败,则传递ebillElectronicBillNew到local 否则进入下一步
                        // Quitting before loop() makes loop() return at once instead of blocking,
                        // so the worker thread can finish.
                        Looper.myLooper().quit();
                        Looper.loop();
                        return;
                    }
                } catch (java.lang.Exception e) {
                    // An exception from the upload is logged, and the bill with the full image
                    // list goes to the handler as 2022 without the update post. A bill with no
                    // images has nothing to upload and goes ahead.
                    GdLog.e("图片上传异常",e.getMessage());
                    if (ebillVehicleImageList.size() > 0) {
                        ebillElectronicBillNew.setEbillVehicleImageList(ebillVehicleImageList);
                        sendMessage(LOCAL_INSERT_REQUEST_CODE2,gson.toJson(ebillElectronicBillNew));
                        return;
                    }
                }

                // The copy keeps only the record id, image type, image name and creator id of each
                // image. Any other field stays as it is on a newly built EbillVehicleImage.
                ebillTmpImageList.clear();
                //复制一份List
                for( int i = 0 ; i < ebillVehicleImageList.size(); i++){
                    EbillVehicleImage vo = new EbillVehicleImage();
                    vo.setRecordId(ebillVehicleImageList.get(i).getRecordId());
                    vo.setImgType(ebillVehicleImageList.get(i).getImgType());
                    vo.setImgName(ebillVehicleImageList.get(i).getImgName());
                    vo.setCreateUserId(ebillVehicleImageList.get(i).getCreateUserId());
                    ebillTmpImageList.add(vo);
                }
                // The trimmed copies are attached before serializing, so the post body carries
                // them rather than the caller's image objects.
                ebillElectronicBillNew.setEbillVehicleImageList(ebillTmpImageList);
                // The reply is tested with the same three failure checks as the upload.
                String result = httpRequestUtils.requestPost("/ebillElectronicBillNew/updateByParam", gson.toJson(ebillElectronicBillNew));
                if(result.isEmpty() || result.equals("系统异常") || result.contains("Bad Gateway")){
                    ebillElectronicBillNew.setEbillVehicleImageList(ebillVehicleImageList);//添加失败 需要恢复原数据方便用户再次提交需要直接使用 不可删除
                    sendMessage(LOCAL_INSERT_REQUEST_CODE2,gson.toJson(ebillElectronicBillNew));//插入失败,则传递ebillElectronicBillNew到local 否则进入下一步
                }else{
                    // Success passes the raw reply text to the handler, not the bill.
                    sendMessage(UPDATE_REQUEST_CODE,result);
                }
                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception above ends here, and the bill is then passed to the handler as
                // 2022.
                GdLog.e("EbillXnThread ===> ", e.getStackTrace());
                ebillElectronicBillNew.setEbillVehicleImageList(ebillVehicleImageList);
                sendMessage(LOCAL_INSERT_REQUEST_CODE2,gson.toJson(ebillElectronicBillNew));
            }
        }
    };


    //异常放行(补信息)
    public Runnable UpdateSoilExceptionPostRunXn = new Runnable() {
        @Override
        public void run() {
            try {
                // Same steps as the update post above, with three differences: the status is left
                // unchanged, the post goes to updateByParamEx, and an escaping exception only
                // reaches the log.
                Looper.prepare();
                if(!"1".equals(gdMessageInfo.getUploadedType())){
                    ebillElectronicBillNew.setEnterArea(gdMessageInfo.getLongitudeAndLatitude().isEmpty()?"":gdMessageInfo.getLongitudeAndLatitude());
                    ebillElectronicBillNew.setUpdUserId(gdMessageInfo.getUserId());
                    ebillElectronicBillNew.setUpdUserName(gdMessageInfo.getUserName());
                    ebillElectronicBillNew.setUpdTime(new Date());
                    ebillElectronicBillNew.setDisposalField(gdMessageInfo.getFieldId());
                    ebillElectronicBillNew.setDisposalTime(new Date());
                    ebillElectronicBillNew.setFieldFence(gdMessageInfo.getSignFence());
                    //状态为空时取传入的装载数量
                    if (!StringUtils.isNotEmpty(ebillElectronicBillNew.getStatus())){
                        ebillElectronicBillNew.setLoadAmount(strLoadAmount.isEmpty()?0: Float.parseFloat(strLoadAmount));
                    }
                    // Only the operation type is set here. The status keeps the value the bill
                    // came with.
                    ebillElectronicBillNew.setUserOperType("2");

                }
                HttpRequestUtils httpRequestUtils = new HttpRequestUtils();
                try {
                    String stringPhoto = httpRequestUtils.upLoadFile(ebillVehicleImageList,"/ebillVehicleImage/upload");
                    if(stringPhoto.isEmpty() || stringPhoto.equals("系统异常") || stringPhoto.contains("Bad Gateway")){
                        ebillElectronicBillNew.setEbillVehicleImageList(ebillVehicleImageList);
                        String parameterBody = gson.toJson(ebillElectronicBillNew);
                        sendMessage(LOCAL_INSERT_REQUEST_CODE2,parameterBody);//插入失败,则传递ebillElectronicBillNew到local 否则进入下一步
                        Looper.myLooper().quit();
                        Looper.loop();
                        return;
                    }
                } catch (java.lang.Exception e) {
                    GdLog.e("图片上传异常",e.getMessage());
                    if (ebillVehicleImageList.size() > 0) {
                        ebillElectronicBillNew.setEbillVehicleImageList(ebillVehicleImageList);
                        sendMessage(LOCAL_INSERT_REQUEST_CODE2,gson.toJson(ebillElectronicBillNew));
                        return;
                    }
                }

                ebillTmpImageList.clear();
                //复制一份List
                for( int i = 0 ; i < ebillVehicleImageList.size(); i++){
                    EbillVehicleImage vo = new EbillVehicleImage();
                    vo.setRecordId(ebillVehicleImageList.get(i).getRecordId());
                    vo.setImgType(ebillVehicleImageList.get(i).getImgType());
                    vo.setImgName(ebillVehicleImageList.get(i).getImgName());
                    vo.setCreateUserId(ebillVehicleImageList.get(i).getCreateUserId());
                    ebillTmpImageList.add(vo);
                }
                ebillElectronicBillNew.setEbillVehicleImageList(ebillTmpImageList);
                String result = httpRequestUtils.requestPost("/ebillElectronicBillNew/updateByParamEx", gson.toJson(ebillElectronicBillNew));
                if(result.isEmpty() || result.equals("系统异常") || result.contains("Bad Gateway")){
                    ebillElectronicBillNew.setEbillVehicleImageList(ebillVehicleImageList);//添加失败 需要恢复原数据方便用户再次提交需要直接使用 不可删除
                    sendMessage(LOCAL_INSERT_REQUEST_CODE2,gson.toJson(ebillElectronicBillNew));//插入失败,则传递ebillElectronicBillNew到local 否则进入下一步
                }else{
                    sendMessage(UPDATE_REQUEST_CODE,result);
                }
                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception e) {
                e.printStackTrace();
                // No message is sent from this catch, so the handler receives nothing when an
                // exception escapes the steps above.
                GdLog.e("EbillXnThread ===> ", e.getStackTrace());
            }
        }
    };



    /**
     * Builds a new Message with the code as what and the payload as obj. The handler processes it
     * on its own Looper's thread, not on this worker thread.
     */
    private void sendMessage(int requestCode, Object result) {
        Message msg = new Message();
        msg.what = requestCode;
        msg.obj = result;
        handler.sendMessage(msg);
    }
}
