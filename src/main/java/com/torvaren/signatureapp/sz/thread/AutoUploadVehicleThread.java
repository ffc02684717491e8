/*
 * Retries vehicle transport bills that were kept locally after a failed submit, running as a
 * background thread. Each pass reads stored records of type 1 or 2. Only when there are none does
 * it fall back to the list from getAllFieldVehicle, whose bills go to the compEbill endpoints and
 * are stored back as type 5 or 6 instead. For each bill the thread reads the image files from
 * local storage, uploads them, and then posts the bill to an insert or update endpoint chosen by
 * its status. Success deletes the local record, and failure rewrites it through insertLocalDB for
 * a later pass.
 */
package com.torvaren.signatureapp.sz.thread;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvaren.signatureapp.sz.databaseHelper.Signature;
import com.torvaren.signatureapp.sz.databaseHelper.SignatureDao;
import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.model.userinfo.EbillElectronicBillNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillVehicleImage;
import com.torvaren.signatureapp.sz.util.DESUtil;
import com.torvaren.signatureapp.gd.utils.FilePathUtils;
import com.torvaren.signatureapp.sz.util.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 自动上传数据线程
 */
public class AutoUploadVehicleThread extends Thread {

    private static final String TAG = "AutoUploadVehicleThread ===> ";
    private Context context;
    private SignatureDao signatureDao;//数据库

    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public AutoUploadVehicleThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {

        Log.d(TAG, "自动上传车辆联单线程开始");
        // isFirst is never changed, so the loop ends only through the break taken when both lists
        // come back empty.
        boolean isFirst = true;
        signatureDao = new SignatureDao(context);
        do {
            try {
                // 读取type为1，2的数据，重新上传
                List<EbillElectronicBillNew> list=signatureDao.getAllVehicle("'1','2'");// 取出所有已提交没有上传的车辆联单信息
                Log.d(TAG, "车辆联单自动上传，本地待上传数量：" + list.size());
                // isComp marks which list this pass is working through, and it picks the endpoint
                // paths and stored types below, so a single pass never mixes bills from the two
                // lists.
                boolean isComp=false;
                if (list.size() <= 0){
                    // 取出综合利用企业的待上传联单
                    list = signatureDao.getAllFieldVehicle();
                    Log.d(TAG, "车辆联单自动上传，综合利用企业本地待上传数量：" + list.size());
                    if (list.size() <= 0){
                        break;
                    }else {
                        isComp=true;
                    }
                }
                // 如果本地信息大于0，自动上传
                for (int i = 0; i < list.size(); i++) {
                    EbillElectronicBillNew bill = list.get(i);
                    List<EbillVehicleImage> ebillVehicleImages = bill.getEbillVehicleImageList();
                    List<EbillVehicleImage> imageList = new ArrayList<EbillVehicleImage>();
                    List<EbillVehicleImage> imageLists = new ArrayList<EbillVehicleImage>();
                    // Reading images, uploading them and posting the bill all happen only for a
                    // bill with at least one image; a bill with none goes to the final else.
                    if (ebillVehicleImages.size() > 0) {
                        // 将图片放入imaeList中
                        for (int j = 0; j < ebillVehicleImages.size(); j++) {
                            EbillVehicleImage img = ebillVehicleImages.get(j);
                            // 获取文件
                            byte[] data = FilePathUtils.getBytesByFile(FilePathUtils.getlocalFileUrl(context) + "/image"
                                    + "/" + img.getImgName());
                            img.setImgData(data);
                            imageList.add(img);
                        }
                        RequestUtils requestUtils = new RequestUtils();
                        //上传图片信息
                        try {
                            String message = requestUtils.upLoadFile(imageList, "/ebillVehicleImage/upload");
                            // 图片上传失败时跳过该联单
                            if (message.isEmpty() || message.equals("系统异常") || message.contains("Bad Gateway")){
                                continue;
                            }
                        }catch (Exception e){
                            Log.e("图片上传异常",e.getMessage());
                            // A thrown upload also skips the bill and leaves its stored record
                            // unchanged, so the next pass reads it again.
                            continue;
                        }
                        // The bytes are cleared once the upload has gone through, and because
                        // these are the bill's own image objects, the JSON serialized below as the
                        // local copy carries no image data.
                        for (EbillVehicleImage img : imageList) {
                            img.setImgData(null);
                        }
                        // Status 1 or 2 is posted to insert and stored back as type 1, or 5 for
                        // the fallback list, while status 3 is posted to update and stored back as
                        // type 2, or 6. For any other status the images are uploaded but the bill
                        // is not posted.
                        if (bill.getStatus() == 1 || bill.getStatus() == 2) {
                            Log.d(TAG, "已出场车辆联单自动上传，联单编号：" + bill.getEbillId());
                            // This is serialized before the image list is swapped, so the local
                            // copy keeps the loaded image entries without their bytes.
                            String signatureJson = gson.toJson(bill);
                            imageLists.clear();
                            // Request image entries carry only the record id, image type, image
                            // name and creator id.
                            for(int k=0;k<imageList.size();k++){
                                EbillVehicleImage emd=new EbillVehicleImage();
                                emd.setRecordId(imageList.get(k).getRecordId());
                                emd.setImgType(imageList.get(k).getImgType());
                                emd.setImgName(imageList.get(k).getImgName());
                                emd.setCreateUserId(imageList.get(k).getCreateUserId());
                                imageLists.add(emd);
                            }
                            bill.setEbillVehicleImageList(imageLists);
                            // The request body is the serialized result of DESUtil for this bill
                            // and context, not the bill object itself.
                            String signature  = gson.toJson(DESUtil.eBillPFAddKey(bill, context));
                            System.out.println("本地的插入的联单编号为："+bill.getEbillId());
                            String path = "/ebillElectronicBillNew/insertByParam";
                            String type="1";
                            if (isComp){
                                path = "/compEbill/insertByParam";
                                type = "5";
                            }
                            String json = requestUtils.requestPost(path, signature);
                            // The reply is parsed only when it is non-empty and is neither the
                            // system-error text nor a gateway page; any other reply counts as a
                            // failed post and rewrites the record.
                            if (!json.isEmpty() && !json.equals("系统异常")&&!json.contains("Bad Gateway")) {
                                Log.d(TAG, "已出场车辆联单返回值为：" + json);
                                JSONObject JSONObject = new JSONObject(json);
                                // The cast unboxes the success field, so a reply without a boolean
                                // there throws, and the outer catch abandons the rest of this
                                // pass.
                                boolean succ = (boolean) JSONObject.get("success");
                                Log.d("d","=========="+"保存联单信息"+"================="+JSONObject);
                                if (succ) {
                                    signatureDao.deleteSignature(bill.getEbillId());
                                }else if ("数据已存在请勿重复提交".equals(JSONObject.get("showMsg").toString())){
                                    signatureDao.deleteSignature(bill.getEbillId());
                                }  else {
                                    Log.d(TAG, "车辆联单重新上传后台入库失败，重新插入本地数据库，联单编号为："
                                            + bill.getEbillId());
                                    insertLocalDB(signatureJson, type, bill.getEbillId());
                                }
                            } else {
                                insertLocalDB(signatureJson, type, bill.getEbillId());
                                Log.d(TAG, "已出场车辆联单重新上传失败重新插入本地数据库，联单编号为："
                                        + bill.getEbillId());
                            }
                        } else if (bill.getStatus() == 3) {
                            String signatureJson = gson.toJson(bill);
                            imageLists.clear();
                            for(int k=0;k<imageList.size();k++){
                                EbillVehicleImage emd=new EbillVehicleImage();
                                emd.setRecordId(imageList.get(k).getRecordId());
                                emd.setImgType(imageList.get(k).getImgType());
                                emd.setImgName(imageList.get(k).getImgName());
                                emd.setCreateUserId(imageList.get(k).getCreateUserId());
                                imageLists.add(emd);
                            }
                            bill.setEbillVehicleImageList(imageLists);
                            // This update branch has no duplicate-message check, so every reply
                            // whose success is false stores the bill again as type 2 or 6.
                            String signature  = gson.toJson(DESUtil.eBillXnAddKey(bill, context));
                            String path="/ebillElectronicBillNew/updateByParam";
                            String type = "2";
                            if (isComp){
                                path= "/compEbill/updateByParam";
                                type="6";
                            }
                            String json = requestUtils.requestPost(path, signature);
                            if (!json.isEmpty() && !json.equals("系统异常") && !json.contains("Bad Gateway")){
                                JSONObject JSONObject = new JSONObject(json);
                                boolean succ = (boolean) JSONObject.get("success");
                                if (succ) {
                                    signatureDao.deleteSignature(bill.getEbillId());
                                } else {
                                    Log.d(TAG, "已消纳车辆联单重新上传后台入库失败，重新插入本地数据库，联单编号为："
                                            + bill.getEbillId());
                                    insertLocalDB(signatureJson, type, bill.getEbillId());
                                }
                            } else {
                                System.out.println("本地的插入的"+bill.toString());
                                insertLocalDB(signatureJson, type, bill.getEbillId());
                                Log.d(TAG, "已出场车辆联单重新上传失败重新插入本地数据库，联单编号为："
                                        + bill.getEbillId());
                            }
                        }
                    }else {
                        // A bill with an empty image list is deleted from the local store without
                        // any request being sent.
                        signatureDao.deleteSignature(bill.getEbillId());
                    }
                }
                // This is the pause between passes. After an exception the catch below pauses
                // for the same time before the next pass.
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                // An interrupt cuts the pause short, and the next pass follows at once.
            } catch (Exception e) {
                Log.d(TAG, "自动上传车辆联单线程异常" + e.getStackTrace());
                try {
                    // The same ten-second pause follows an exception, so a pass that keeps failing
                    // does not restart straight away.
                    Thread.sleep(10000);
                } catch (InterruptedException ignored) {
                }
            }
        } while (isFirst);
    }

    /**
     * 数据重新入库
     *
     * @param signatureJson json数据
     * @param type          类型
     * @param eBillId       联单编号
     */
    private void insertLocalDB(String signatureJson, String type, String eBillId) {

        // Any stored record for the id is deleted before the JSON is inserted with the given type.
        // For example, a fallback-list bill of status 3 whose update fails arrives here with type
        // 6, and it is stored again under type 6.
        List<Signature> signature = signatureDao.getEBillId(eBillId);
        if (!(signature==null) && signature.size() > 0) {
            signatureDao.deleteSignature(eBillId);
        }
        signatureDao.insertSignature(eBillId, signatureJson, type);
    }
}
