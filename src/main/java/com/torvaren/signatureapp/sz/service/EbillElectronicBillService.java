/*
 * Turns lists of local image paths into upload records for an electronic bill. Each path is
 * compressed into a new JPEG under the app's image directory and wrapped in an EbillVehicleImage
 * or an EbillSeabillImageNew. All four static methods follow the same loop and share one date
 * format that is used only for timing messages on standard output. The vehicle variants attach the
 * compressed file's bytes, while the ship variants carry only the file name plus upload account,
 * time and status. Any exception ends the loop, and the method returns the records built so far.
 */
package com.torvaren.signatureapp.sz.service;

import android.content.Context;

import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.model.userinfo.EbillSeabillImageNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillVehicleImage;
import com.torvaren.signatureapp.gd.utils.BitmapUtil;
import com.torvaren.signatureapp.gd.utils.FilePathUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EbillElectronicBillService {

    /**
     * Shared by all four methods only to stamp the start and end console messages; it never
     * reaches the records.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static final String TAG = "EbillElectronicBillService";

    /**
     * Builds one vehicle image record per path, in input order, all tagged with the same record id
     * and creator. An empty list yields an empty result, and a null list does too, because the
     * NullPointerException is caught below.
     */
    public static List<EbillVehicleImage> compressImg(List<String> imgList, String id, String userAccount, Context context) {
        System.out.println("图片压缩开始时间====================" + format.format(new Date()));
        List<EbillVehicleImage> result = new ArrayList<EbillVehicleImage>();
        EbillVehicleImage ebillVehicleImage;
        try {
            for (int i = 0; i < imgList.size(); i++) {
                String url = imgList.get(i);
                // Output path is directory + "/image/" + id + "_" + current millis + ".jpg", so id
                // A1 at millis 1234567890123 gives .../image/A1_1234567890123.jpg. Two images
                // handled within the same millisecond map to the same path.
                String localUr = FilePathUtils.getlocalFileUrl(context) + "/image/"
                        + id + "_" + System.currentTimeMillis() + ".jpg";
                // Writes the compressed copy to localUr, and the lines below read that file, so
                // this step must finish before the name and bytes are taken.
                BitmapUtil.compressAndGenImage(url, localUr, 200, true);
                ebillVehicleImage = new EbillVehicleImage();
                ebillVehicleImage.setRecordId(id);
                // Type depends only on the source path text: any path containing "PlateNumber" is
                // type 1, and every other path is type 2.
                if (url.contains("PlateNumber")) {
                    ebillVehicleImage.setImgType(1);
                } else {
                    ebillVehicleImage.setImgType(2);
                }
                ebillVehicleImage.setImgName(new File(localUr).getName());
                // Bytes are read from the compressed output file, not from the source path, so the
                // record carries the compressed image.
                ebillVehicleImage.setImgData(FilePathUtils.getBytesByFile(localUr));
                ebillVehicleImage.setCreateUserId(userAccount);
                result.add(ebillVehicleImage);
            }
            System.out.println("图片压缩结束时间====================" + format.format(new Date()));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getStackTrace());
        }
        return result;
    }

    /**
     * Builds seabill image records from ship photos. Unlike compressImg, it stores no image bytes,
     * so only the generated file name links each record to its compressed file on disk.
     */
    public static List<EbillSeabillImageNew> compressShipImg(List<String> seaList, String id, String userAccount, Context context) {
        System.out.println("图片压缩开始时间====================" + format.format(new Date()));
        List<EbillSeabillImageNew> result = new ArrayList<EbillSeabillImageNew>();
        EbillSeabillImageNew ebillSeabillImageNew;
        try {
            for (int i = 0; i < seaList.size(); i++) {
                String url = seaList.get(i);
                String localUr = FilePathUtils.getlocalFileUrl(context) + "/image/"
                        + id + "_" + System.currentTimeMillis() + ".jpg";
                BitmapUtil.compressAndGenImage(url, localUr, 200, true);
                ebillSeabillImageNew = new EbillSeabillImageNew();
                ebillSeabillImageNew.setEbillNo(id);
                // Position decides type: the first path becomes type 1 and every later one type 2,
                // so a list of three gives types 1, 2, 2 and the caller's ordering matters.
                if (i == 0) {
                    ebillSeabillImageNew.setImgType(1);
                } else {
                    ebillSeabillImageNew.setImgType(2);
                }
                ebillSeabillImageNew.setImgName(new File(localUr).getName());
                ebillSeabillImageNew.setUploadAccount(userAccount);
                // Each record takes its own timestamp as it is built, so the times within one
                // batch can differ.
                ebillSeabillImageNew.setUploadTime(new Date());
                ebillSeabillImageNew.setStatus(1);
                result.add(ebillSeabillImageNew);
            }
            System.out.println("图片压缩结束时间====================" + format.format(new Date()));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getStackTrace());
        }
        return result;
    }

    /**
     * Same flow as compressImg, but every record gets type 3 regardless of what its path contains.
     */
    public static List<EbillVehicleImage> compressSoilImg(List<String> imgList, String id, String userAccount, Context context) {
        System.out.println("图片压缩开始时间====================" + format.format(new Date()));
        List<EbillVehicleImage> result = new ArrayList<EbillVehicleImage>();
        EbillVehicleImage ebillVehicleImage;
        try {
            for (int i = 0; i < imgList.size(); i++) {
                String url = imgList.get(i);
                String localUr = FilePathUtils.getlocalFileUrl(context) + "/image/"
                        + id + "_" + System.currentTimeMillis() + ".jpg";
                BitmapUtil.compressAndGenImage(url, localUr, 200, true);
                ebillVehicleImage = new EbillVehicleImage();
                ebillVehicleImage.setRecordId(id);
                ebillVehicleImage.setImgType(3);
                ebillVehicleImage.setImgName(new File(localUr).getName());
                ebillVehicleImage.setImgData(FilePathUtils.getBytesByFile(localUr));
                ebillVehicleImage.setCreateUserId(userAccount);
                result.add(ebillVehicleImage);
            }
            System.out.println("图片压缩结束时间====================" + format.format(new Date()));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getStackTrace());
        }
        return result;
    }

    /**
     * Same flow as compressShipImg, but every record gets type 4 regardless of its position, and
     * still no image bytes are stored.
     */
    public static List<EbillSeabillImageNew> compressSoilShipImg(List<String> seaList, String id, String userAccount, Context context) {
        System.out.println("图片压缩开始时间====================" + format.format(new Date()));
        List<EbillSeabillImageNew> result = new ArrayList<EbillSeabillImageNew>();
        EbillSeabillImageNew ebillSeabillImageNew;
        try {
            for (int i = 0; i < seaList.size(); i++) {
                String url = seaList.get(i);
                String localUr = FilePathUtils.getlocalFileUrl(context) + "/image/"
                        + id + "_" + System.currentTimeMillis() + ".jpg";
                BitmapUtil.compressAndGenImage(url, localUr, 200, true);
                ebillSeabillImageNew = new EbillSeabillImageNew();
                ebillSeabillImageNew.setEbillNo(id);
                ebillSeabillImageNew.setImgType(4);
                ebillSeabillImageNew.setImgName(new File(localUr).getName());
                ebillSeabillImageNew.setUploadAccount(userAccount);
                ebillSeabillImageNew.setUploadTime(new Date());
                ebillSeabillImageNew.setStatus(1);
                result.add(ebillSeabillImageNew);
            }
            System.out.println("图片压缩结束时间====================" + format.format(new Date()));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getStackTrace());
        }
        return result;
    }
}
