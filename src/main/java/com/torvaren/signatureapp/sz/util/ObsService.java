/*
 * Fetches image bytes from an OBS bucket with the OBS Java client and attaches them to the app's
 * image model objects. getImg and getShipImg map each item's imgUrl to an object key, download it
 * through readStream, and return the items that received data. getCarNoImgUrl returns bytes for
 * one car-number image, preferring a local file and falling back to the bucket. Each call opens
 * its own ObsClient with the shared ak, sk and endPoint constants and closes it in finally.
 */
package com.torvaren.signatureapp.sz.util;

import android.content.Context;

import com.torvaren.signatureapp.gd.utils.FilePathUtils;
import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.model.userinfo.EbillSeabillImageNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillVehicleImage;
import com.obs.services.ObsClient;
import com.obs.services.model.ObsObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * obs对象存储服务
 */
public class ObsService {
    private static final String TAG = "ObsService ===> ";
    static final String ak = "YOUR_ACCESS_KEY";
    static final String sk = "YOUR_SECRET_KEY";

    // endpoint是访问OBS的域名。
    static final String endPoint = System.getProperty("sz.ObsService.endPoint", "obs.myhwclouds.com");


   /**
    * Every element of obj must be an EbillVehicleImage, otherwise the cast throws and the catch
    * below ends the loop. Items are updated in place with setImgData, and those same objects fill
    * the returned list.
    */
   public static List<EbillVehicleImage> getImg(List<?> obj, Context context){
    ObsClient obsClient = null;
    InputStream input = null;
    List<EbillVehicleImage> imgList = new ArrayList<EbillVehicleImage>();
    String bucketName = "htbd-bkt-0801";
    try{
        // 1、连接obs
        obsClient = new ObsClient(ak, sk, endPoint);

        // 2、获取图片
        for (int i = 0; i < obj.size(); i++) {
            EbillVehicleImage ebillVehicleImage = (EbillVehicleImage)obj.get(i);

            String imgUrl = ebillVehicleImage.getImgUrl();
            System.out.println("imgUrl============="+imgUrl);

            // The key is the imgUrl tail starting at the first ebill_ship_img, or else at
            // ebill_img. For example, a URL ending in /ebill_img/a.jpg yields the key
            // ebill_img/a.jpg.
            int index = imgUrl.indexOf("ebill_ship_img");
            if(index < 0){
                index = imgUrl.indexOf("ebill_img");
            }
            // 3、获取OBS对象
            ObsObject object = obsClient.getObject(bucketName, imgUrl.substring(index));

            // 4、转字节数据
            if(object != null){
                System.out.println(object.getObjectKey());
                input = object.getObjectContent();
                byte[] bytes = readStream(input);
                // Objects with empty content are left out, so the result can be shorter than obj.
                if(bytes.length > 0){
                    ebillVehicleImage.setImgData(bytes);
                    imgList.add(ebillVehicleImage);
                }
                // 关闭流
                object.getObjectContent().close();
            }

        }
        if(input != null){
            input.close();
        }

    }catch (Exception e){
        e.printStackTrace();
        Log.e(TAG, e.getStackTrace());
    }finally {
        if(obsClient != null){
            try {
                obsClient.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    return imgList;
}
//返回EbillSeabillImageNew list
    public static List<EbillSeabillImageNew> getShipImg(List<?> obj, Context context){
        ObsClient obsClient = null;
        InputStream input = null;
        List<EbillSeabillImageNew> imgList = new ArrayList<EbillSeabillImageNew>();
        String bucketName = "htbd-bkt-0801";
        try{
            // 1、连接obs
            obsClient = new ObsClient(ak, sk, endPoint);

            // 2、获取图片
            for (int i = 0; i < obj.size(); i++) {
                EbillSeabillImageNew ebillSeabillImage = (EbillSeabillImageNew)obj.get(i);

                String imgUrl = ebillSeabillImage.getImgUrl();
                int index = imgUrl.indexOf("ebill_ship_img");
                if(index < 0){
                    index = imgUrl.indexOf("ebill_img");
                }
                String imgUrl1=imgUrl.substring(index);
                System.out.println("imgUrl============="+imgUrl1);

                // 3、获取OBS对象

                ObsObject object = obsClient.getObject(bucketName, imgUrl1);

                // 4、转字节数据
                if(object != null){
                    System.out.println(object.getObjectKey());
                    input = object.getObjectContent();
                    byte[] bytes = readStream(input);
                    if(bytes.length > 0){
                        ebillSeabillImage.setImgData(bytes);
                        imgList.add(ebillSeabillImage);
                    }
                    // 关闭流
                    object.getObjectContent().close();
                }

            }
            if(input != null){
                input.close();
            }

        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, e.getStackTrace());
        }finally {
            if(obsClient != null){
                try {
                    obsClient.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return imgList;
    }
/**
 * 获取车牌图片，本地没有时从obs下载
 */
public static byte[] getCarNoImgUrl(String carNo, String imgUrl, Context context){
    byte[] bytes = null;
    ObsClient obsClient = null;
    InputStream input = null;
    String bucketName = "htbd-bkt-0801";

    try{
        // The local copy lives at the local file root plus /image/ plus carNo. When it exists, no
        // client is created and imgUrl is never read.
        File file = new File(FilePathUtils.getlocalFileUrl(context) + "/image/" + carNo);
        // 1、获取本地
        if(file.exists()){
            bytes = FilePathUtils.getBytesByFile(file.getPath());
        }else{// 2、连接obs
            obsClient = new ObsClient(ak, sk, endPoint);

            int index = imgUrl.indexOf("ebill_ship_img");
            if(index < 0){
                index = imgUrl.indexOf("ebill_img");
            }
            String imagePath=imgUrl.substring(index);

            System.out.println("getCarNoImgUrl============="+imagePath);

            // 3、获取OBS对象
            ObsObject object = obsClient.getObject(bucketName, imagePath);

            // 4、转字节数据
            if(object != null){
                // bytes stays null when getObject returns null, and downloaded bytes are returned
                // without being written to the local path.
                input = object.getObjectContent();
                bytes = readStream(input);
                // 关闭流
                object.getObjectContent().close();
            }
            if(input != null){
                input.close();
            }
        }
    }catch (Exception e){
        e.printStackTrace();
        Log.e(TAG, e.toString());
    }finally {
        if(obsClient != null){
            try {
                obsClient.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, e.getStackTrace());
            }
        }
    }
    return bytes;
}


    /**
     * @description 根据url获取图片流数据
     */
    public static byte[] readStream(InputStream input) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = input.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.close();
        input.close();
        return out.toByteArray();
    }
}
