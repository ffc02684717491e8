/*
 * Retries ship transport bills that were stored locally after a failed submit, running as a
 * background thread. Each pass reads every stored record of type 3 or 4 from SignatureDao and
 * uploads the bill's images. It then posts the bill itself to an insert or update endpoint chosen
 * by its status. A server success removes the local record, and a failed post rewrites it through
 * insertLocalDB so a later pass retries it. Passes repeat ten seconds apart, and the thread
 * returns as soon as a pass finds nothing pending.
 */
package com.torvaren.signatureapp.sz.thread;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvaren.signatureapp.sz.databaseHelper.Signature;
import com.torvaren.signatureapp.sz.databaseHelper.SignatureDao;
import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.model.userinfo.EbillSeaTransBillNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillSeabillImageNew;
import com.torvaren.signatureapp.sz.util.DESUtil;
import com.torvaren.signatureapp.sz.util.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 自动上传船舶联单信息
 */
public class AutoUploadShipThread extends Thread {
    private static final String TAG = "AutoUploadShipThread ===> ";
    private Context context;
    private SignatureDao signatureDao;//数据库

    /**
     * Dates in serialized bills are written in the pattern yyyy-MM-dd HH:mm:ss, both in the copy
     * kept locally and in the request bodies.
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public AutoUploadShipThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Log.d(TAG, "自动上传船舶联单线程开始");
        boolean isFirst=true;
        // The DAO is created here on the worker thread rather than in the constructor, and
        // insertLocalDB uses it, so that method may only be called from within run.
        signatureDao = new SignatureDao(context);
        // isFirst is never changed, so passes keep repeating until the return below finds an empty
        // list.
        do {
            try {
                //读取 type 为 3，4 的数据，重新上传
                List<EbillSeaTransBillNew> list = signatureDao.getAllShip("'3','4'");// 取出所有已提交没有上传的船舶联单信息
                Log.d(TAG, "船舶联单自动上传，本地待上传数量：" + list.size());
                // 本地没有待上传数据时结束线程
                if (list.size() <= 0) {
                    return;
                }
                // 如果本地信息大于0，自动上传
                for (int i = 0; i < list.size(); i++) {
                    EbillSeaTransBillNew ebillSeaTransBill = list.get(i);
                    List<EbillSeabillImageNew> ebillSeabillImageNews = ebillSeaTransBill.getEbillSeabillImageNewList();
                    List<EbillSeabillImageNew> imageNewList = new ArrayList<EbillSeabillImageNew>();
                    //原始数据
                    String signatureJson = gson.toJson(ebillSeaTransBill);
                    RequestUtils requestUtils = new RequestUtils();
                    //上传图片信息
                    try {
                        // A failed image upload (an exception, or no reply: upLoadShipFile
                        // answers null) is logged, and the bill stays local without being posted,
                        // so it is read again on the next pass.
                        String message = requestUtils.upLoadShipFile(ebillSeabillImageNews, "/ebillSeabillImageNew/upload", context);
                        // An empty reply, the fixed system-error text or a Bad Gateway page are
                        // also treated as a failed upload; continue skips the post and leaves the
                        // stored record untouched.
                        if (message == null || message.isEmpty() || message.equals("系统异常") || message.contains("Bad Gateway")) {
                            continue;
                        }
                    }catch (Exception e){
                        Log.e("ebillSeabillImageNew-upload",e.getMessage());
                        continue;
                    }
                    // Status 1 or 2 is posted to the insert endpoint and stored back as type 3 on
                    // failure, while status 3 goes to the update endpoint and is stored back as
                    // type 4. A bill with any other status gets its images uploaded but is never
                    // posted, and its stored record stays as it was.
                    if (ebillSeaTransBill.getStatus() == 1 || ebillSeaTransBill.getStatus() == 2) {
                        Log.d(TAG, "已出场船舶联单自动上传，联单编号：" + ebillSeaTransBill.getEbillId());
                        imageNewList.clear();
                        // The request carries fresh image objects holding only these six fields,
                        // so anything else on the loaded images is left out of the body.
                        for(int x=0;x<ebillSeabillImageNews.size();x++){
                            EbillSeabillImageNew im=new EbillSeabillImageNew();
                            im.setEbillNo(ebillSeabillImageNews.get(x).getEbillNo());
                            im.setImgType(ebillSeabillImageNews.get(x).getImgType());
                            im.setImgName(ebillSeabillImageNews.get(x).getImgName());
                            im.setUploadAccount(ebillSeabillImageNews.get(x).getUploadAccount());
                            im.setUploadTime(ebillSeabillImageNews.get(x).getUploadTime());
                            im.setStatus(ebillSeabillImageNews.get(x).getStatus());
                            imageNewList.add(im);
                        }
                        ebillSeaTransBill.setEbillSeabillImageNewList(imageNewList);
                        String json = requestUtils.requestPost("/ebillSeaTransBillNew/insertByParam",
                                gson.toJson(DESUtil.eBillSeaPFAddKey(ebillSeaTransBill, context)));
                        // The reply is parsed only when it is non-empty and is neither the
                        // system-error text nor a gateway page; any other reply counts as a failed
                        // post.
                        if (!json.isEmpty() && !json.equals("系统异常")&&!json.contains("Bad Gateway")) {
                            JSONObject JSONObject = new JSONObject(json);
                            // The cast unboxes the success field, so a reply without a boolean
                            // there throws, and the outer catch then abandons the remaining bills
                            // of this pass.
                            boolean succ = (boolean) JSONObject.get("success");
                            if (succ) {
                                signatureDao.deleteSignature(ebillSeaTransBill.getEbillId());
                            }else if ("数据已存在请勿重复提交".equals(JSONObject.get("showMsg").toString())){
                                signatureDao.deleteSignature(ebillSeaTransBill.getEbillId());
                            } else {
                                Log.d(TAG, "重新上传后台入库失败，重新插入本地数据库，联单编号为："
                                        + ebillSeaTransBill.getEbillId());
                                insertLocalDB(signatureJson, "3", ebillSeaTransBill.getEbillId());
                            }
                        } else {
                            insertLocalDB(signatureJson, "3", ebillSeaTransBill.getEbillId());
                            Log.d(TAG, "已出场船舶联单重新上传失败重新插入本地数据库，联单编号为："
                                    + ebillSeaTransBill.getEbillId());
                        }
                    }else if (ebillSeaTransBill.getStatus() == 3) {
                        Log.d(TAG, "已消纳船舶联单自动上传，联单编号：" + ebillSeaTransBill.getEbillId());
                        imageNewList.clear();
                        for(int x=0;x<ebillSeabillImageNews.size();x++){
                            EbillSeabillImageNew eim=new EbillSeabillImageNew();
                            eim.setEbillNo(ebillSeabillImageNews.get(x).getEbillNo());
                            eim.setImgType(ebillSeabillImageNews.get(x).getImgType());
                            eim.setImgName(ebillSeabillImageNews.get(x).getImgName());
                            eim.setUploadAccount(ebillSeabillImageNews.get(x).getUploadAccount());
                            eim.setUploadTime(ebillSeabillImageNews.get(x).getUploadTime());
                            eim.setStatus(ebillSeabillImageNews.get(x).getStatus());
                            imageNewList.add(eim);
                        }
                        ebillSeaTransBill.setEbillSeabillImageNewList(imageNewList);
                        // Consumed bills are updated rather than inserted, and this branch has no
                        // duplicate-message check, so every reply whose success is false rewrites
                        // the record as type 4.
                        String json = requestUtils.requestPost("/ebillSeaTransBillNew/updateByParam",
                                gson.toJson(DESUtil.eBillSeaXnAddKey(ebillSeaTransBill, context)));
                        if (!json.isEmpty() && !json.equals("系统异常") &&!json.contains("Bad Gateway")){
                            JSONObject JSONObject = new JSONObject(json);
                            boolean succ = (boolean) JSONObject.get("success");
                            if (succ) {
                                signatureDao.deleteSignature(ebillSeaTransBill.getEbillId());
                            } else {
                                Log.d(TAG, "已消纳船舶联单重新上传后台入库失败，重新插入本地数据库，联单编号为："
                                        + ebillSeaTransBill.getEbillId());
                                insertLocalDB(signatureJson, "4", ebillSeaTransBill.getEbillId());
                            }
                        } else {
                            insertLocalDB(signatureJson, "4", ebillSeaTransBill.getEbillId());
                            Log.d(TAG, "已出场船舶联单重新上传失败重新插入本地数据库，联单编号为："
                                    + ebillSeaTransBill.getEbillId());
                        }
                    }
                }
                // This is the pause between passes. An exception skips it, so the catch below
                // waits as well before the next pass.
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                // An interrupt cuts the pause short, and the next pass follows at once.
            } catch (Exception e) {
                Log.e(TAG, "自动上传船舶联单线程异常" + e.getStackTrace());
                e.printStackTrace();
                try {
                    // Pausing here as well keeps a pass that fails on every attempt from
                    // restarting straight away.
                    Thread.sleep(10000);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
        } while (isFirst);
    }

    /**
     * 船舶联单重新入库
     *
     * @param signatureJson json数据
     * @param type          类型
     * @param eBillId       联单编号
     */
    private void insertLocalDB(String signatureJson, String type, String eBillId) {

        // Any record already stored under the id is deleted before the new JSON is inserted with
        // the given type. For example, a failed insert post arrives with type 3 and is stored
        // again as type 3, so the next getAllShip call with '3','4' reads it once more.
        List<Signature> signature = signatureDao.getEBillId(eBillId);
        if (!(signature==null) && signature.size() > 0) {
            signatureDao.deleteSignature(eBillId);
        }
        signatureDao.insertSignature(eBillId, signatureJson, type);
    }

}
