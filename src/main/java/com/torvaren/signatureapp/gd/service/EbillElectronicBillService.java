/*
 * Turns local photo paths into BillImgVo records for an electronic bill. BitmapUtil compresses
 * each path into a new JPEG under the app's local image folder, and a record is built with the
 * bill number, entry stage, position type, traffic type, local path and file name. The three
 * compress methods differ only in the last flag passed to compressAndGenImage and in the position
 * types they assign. After upload, setObsUrl replaces each record's local path with the returned
 * URL, matched by index. It therefore needs a list from a compress method and URLs in the same
 * order.
 */
package com.torvaren.signatureapp.gd.service;

import android.content.Context;

import com.torvaren.signatureapp.gd.entity.BillImgVo;
import com.torvaren.signatureapp.gd.entity.BillVo;
import com.torvaren.signatureapp.gd.log.GdLog;
import com.torvaren.signatureapp.gd.utils.BitmapUtil;
import com.torvaren.signatureapp.gd.utils.FilePathUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *@desc  电子联单 业务类
 */
public class EbillElectronicBillService {

    /**
     * Tag passed to GdLog when compression or URL assignment fails.
     */
    private static final String TAG = "EbillElectronicBillService";

    /**
     * Shared by all the static methods, and used only to print the start and end times of
     * compression.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     *
     * @param imgList 需要压缩的图片
     * @param billVo 待上传图片所属的电子联单
     * @param entryType 图片上传阶段
     * @param context 上下文参数
     * @return 压缩后返回的图片对象
     */
    public static List<BillImgVo> compressImage(List<String> imgList, BillVo billVo, Integer entryType, Context context){
        // Any exception, including a null imgList or billVo, ends the loop and is logged. The
        // caller then gets an empty list, but never null.
        System.out.println("图片压缩开始时间===================="+format.format(new Date()));
        List<BillImgVo> billImgVoList = new ArrayList<>();
        try {
            for (int i = 0; i < imgList.size(); i++) {

                String sourcePath = imgList.get(i);

                // The file name is built from the bill number and the current millisecond: bill B1
                // at millis 1000 gives <local dir>/image/B1_1000.jpg.
                String targetPath = FilePathUtils.getlocalFileUrl(context)+ "/image/"+billVo.getBillNo()+"_"+System.currentTimeMillis() + ".jpg";
                // The arguments 300 and true are passed unchanged to BitmapUtil. The true flag is
                // the only difference from compressImageNoDelete, which passes false.
                BitmapUtil.compressAndGenImage(sourcePath, targetPath, 300,true);
                BillImgVo billImgVo = new BillImgVo();
                billImgVo.setBillNo(billVo.getBillNo());  //联单编号
                billImgVo.setEntryType(entryType); //录入节点

                // Only the first path gets position type 1, and every later one gets 2. For three
                // paths the types are 1, 2, 2.
                if (i == 0) { //位置类型
                    billImgVo.setPosType(1);
                } else {
                    billImgVo.setPosType(2);
                }



                billImgVo.setImgUrl(targetPath); //图片本地路径
                billImgVo.setTrafficType(billVo.getTrafficType()); //运输类型
                billImgVo.setImgName(new File(targetPath).getName()); //图片名称
                billImgVoList.add(billImgVo);
            }
            System.out.println("图片压缩结束时间===================="+format.format(new Date()));
        }catch (Exception e){
            e.printStackTrace();
            GdLog.e(TAG,e.getStackTrace());
            // The list is emptied on failure, so the caller never receives records for only part
            // of the input.
            billImgVoList.clear();
        }

        return billImgVoList;
    }


    /**
     * Same steps, output and failure handling as compressImage. The only difference is that the
     * last argument to compressAndGenImage is false.
     */
    public static List<BillImgVo> compressImageNoDelete(List<String> imgList, BillVo billVo, Integer entryType, Context context){
        System.out.println("图片压缩开始时间===================="+format.format(new Date()));
        List<BillImgVo> billImgVoList = new ArrayList<>();
        try {
            for (int i = 0; i < imgList.size(); i++) {

                String sourcePath = imgList.get(i);

                String targetPath = FilePathUtils.getlocalFileUrl(context)+ "/image/"+billVo.getBillNo()+"_"+System.currentTimeMillis() + ".jpg";
                BitmapUtil.compressAndGenImage(sourcePath, targetPath, 300,false);
                BillImgVo billImgVo = new BillImgVo();
                billImgVo.setBillNo(billVo.getBillNo());  //联单编号
                billImgVo.setEntryType(entryType); //录入节点

                if (i == 0) { //位置类型
                    billImgVo.setPosType(1);
                } else {
                    billImgVo.setPosType(2);
                }



                billImgVo.setImgUrl(targetPath); //图片本地路径
                billImgVo.setTrafficType(billVo.getTrafficType()); //运输类型
                billImgVo.setImgName(new File(targetPath).getName()); //图片名称
                billImgVoList.add(billImgVo);
            }
            System.out.println("图片压缩结束时间===================="+format.format(new Date()));
        }catch (Exception e){
            e.printStackTrace();
            GdLog.e(TAG,e.getStackTrace());
            billImgVoList.clear();
        }

        return billImgVoList;
    }


    /**
     * Compresses with the same flag as compressImage, but gives every record position type 3
     * whatever its index.
     */
    public static List<BillImgVo> compressSoilImg(List<String> imgList, BillVo billVo, Integer entryType, Context context){
        System.out.println("图片压缩开始时间===================="+format.format(new Date()));
        List<BillImgVo> billImgVoList = new ArrayList<>();
        try {
            for (int i = 0; i < imgList.size(); i++) {

                String sourcePath = imgList.get(i);

                String targetPath = FilePathUtils.getlocalFileUrl(context)+ "/image/"+billVo.getBillNo()+"_"+System.currentTimeMillis() + ".jpg";
                BitmapUtil.compressAndGenImage(sourcePath, targetPath, 300,true);
                BillImgVo billImgVo = new BillImgVo();
                billImgVo.setBillNo(billVo.getBillNo());  //联单编号
                billImgVo.setEntryType(entryType); //录入节点




                billImgVo.setPosType(3);

                billImgVo.setImgUrl(targetPath); //图片本地路径
                billImgVo.setTrafficType(billVo.getTrafficType()); //运输类型
                billImgVo.setImgName(new File(targetPath).getName()); //图片名称
                billImgVoList.add(billImgVo);
            }
            System.out.println("图片压缩结束时间===================="+format.format(new Date()));
        }catch (Exception e){
            e.printStackTrace();
            GdLog.e(TAG,e.getStackTrace());
            billImgVoList.clear();
        }

        return billImgVoList;
    }


    /**
     * 将图片上传obs后返回的obs地址设置到 联单图片对象中
     * @param billImgVoList 待上传的图片集合
     * @param obsUrlList 返回的obs地址
     * @return 设置好obs地址的 联单图片 对象集合
     */
    public static List<BillImgVo> setObsUrl(List<BillImgVo> billImgVoList,List<String> obsUrlList) {

        try {
            // Updates the records in place and returns the same list, pairing record i with URL i.
            for (int i = 0; i < billImgVoList.size(); i++) {

                // Keeps the text before the first '?', so "a.jpg?x=1" becomes "a.jpg". If a URL
                // has no '?', indexOf returns -1 and substring throws.
                billImgVoList.get(i).setImgUrl(obsUrlList.get(i).substring(0,obsUrlList.get(i).indexOf("?")));
            }
        }catch (Exception e){
            // Unlike the compress methods, this method does not clear the list on failure. Records
            // before the failing index already hold URLs, while later ones keep their local paths,
            // and the list is still returned.
            e.printStackTrace();
            GdLog.e(TAG,e.getStackTrace());
        }


        return billImgVoList;

    }


}
