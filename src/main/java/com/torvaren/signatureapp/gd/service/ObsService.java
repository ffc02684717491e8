/*
 * Moves bill images between the app and an OBS bucket through the OBS SDK, reading objects
 * directly by key and writing or checking them through temporary signed URLs sent with OkHttp. The
 * three readers (getImg, getSignImg and getCarNoImgUrl) cut an object key out of a full image URL
 * at its "ebill_ship_img" or "ebill_img" segment, then drain the object body through readStream.
 * putSignatureUrl and downLoadBySignatureUrl each open an ObsClient and sign requests with the
 * same image/jpeg Content-Type header. They count a transfer as done only on HTTP 200. The
 * OBS-using methods share the static credentials, endpoint and bucket, and no other state lives
 * between calls.
 */
package com.torvaren.signatureapp.gd.service;

import android.content.Context;

import com.torvaren.signatureapp.gd.entity.BillImgVo;
import com.torvaren.signatureapp.gd.entity.ObsInfo;
import com.torvaren.signatureapp.gd.log.GdLog;
import com.torvaren.signatureapp.gd.utils.DateUtils;
import com.torvaren.signatureapp.gd.utils.FilePathUtils;
import com.lzy.okgo.utils.IOUtils;
import com.obs.services.ObsClient;
import com.obs.services.model.HttpMethodEnum;
import com.obs.services.model.ObsObject;
import com.obs.services.model.TemporarySignatureRequest;
import com.obs.services.model.TemporarySignatureResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ObsService {

    private final static String TAG = "ObsService ===> ";

    static final String ak = "YOUR_ACCESS_KEY";
    static final String sk = "YOUR_SECRET_KEY";

    /**
     * Read once from the system property "gd.ObsService.endPoint" when the class loads, falling
     * back to the default; it is public and non-final, so a later assignment affects only clients
     * created after it.
     */
    public static String endPoint = System.getProperty("gd.ObsService.endPoint", "obs.cn-north-1.myhuaweicloud.com");
    public static String bucketName = "htbd-bkt-0801";

    /**
     * Each element is cast to BillImgVo, so a list holding another type throws ClassCastException.
     * The outer catch then ends the loop and returns only the images gathered before the failure.
     * Found images are Base64-encoded into the same BillImgVo instances that are returned.
     */
    public static List<BillImgVo> getImg(List<?> imgUrlList, Context context) {
        List<BillImgVo> imgList = new ArrayList<>();
        ObsClient obsClient = null;
        InputStream inputStream = null;
        try {
            obsClient = new ObsClient(ak, sk, endPoint);
            for (int i = 0; i < imgUrlList.size(); i++) {
                BillImgVo json = (BillImgVo) imgUrlList.get(i);
                File file = new File(FilePathUtils.getlocalFileUrl(context) + "/image/" + json.getImgName());
                System.out.println("imgUrl=============" + json.getImgUrl());
                String imgUrl = json.getImgUrl();
                Integer index =  imgUrl.indexOf("ebill_ship_img");
                if (index < 0) {
                    index = imgUrl.indexOf("ebill_img");
                }
                imgUrl = imgUrl.substring(index);
                // replace removes every "_ship" in the key, including any inside the file name.
                imgUrl = imgUrl.replace("_ship","");
                System.out.println("替换imgUrl=============" + imgUrl);
                // A failing fetch lands in the catch below, so one bad key stops the rest of the
                // list.
                ObsObject obsObject = obsClient.getObject(bucketName, imgUrl);

                if (obsObject != null) {

                    inputStream = obsObject.getObjectContent();
                    System.out.println("NiHao====="+inputStream);
                    // readStream closes the stream after draining it.
                    byte[] byt = readStream(inputStream);

                    // Empty objects are left out, so the result can be shorter than the input and
                    // its positions need not match the input's.
                    if (byt.length > 0) {
                        json.setImgData(Base64.getEncoder().encodeToString(byt));
                        imgList.add(json);
                    }
                    obsObject.getObjectContent().close();
                }
            }
            // Only the stream from the last fetched object is still referenced here.
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            GdLog.e(TAG, e.getStackTrace());
        } finally {
            // 关闭OBSClient。
            try {
                if (obsClient != null) {
                    obsClient.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imgList;
    }

    /**
     * If a file named carNoUrl already exists under the local image directory, its bytes are
     * returned and OBS is never contacted; obsClient then stays null, so the finally block has
     * nothing to close. Returns null when the fetch fails or no object comes back.
     */
    public static byte[] getCarNoImgUrl(String carNoUrl, String imgUrl, Context context) {

        ObsClient obsClient = null;
        InputStream inputStream = null;
        byte[] byt = null;
        try {
            File file = new File(FilePathUtils.getlocalFileUrl(context) + "/image/" + carNoUrl);
            if (!file.exists()) {
                obsClient = new ObsClient(ak, sk, endPoint);

                // Unlike getImg, the "_ship" part is kept: ".../ebill_ship_img/p.jpg" becomes
                // "ebill_ship_img/p.jpg". A URL with neither segment makes substring throw, and
                // the method returns null.
                Integer index =  imgUrl.indexOf("ebill_ship_img");
                if (index < 0) {
                    index = imgUrl.indexOf("ebill_img");
                }
                imgUrl = imgUrl.substring(index);
                System.out.println("getCarNoImgUrl=============" + imgUrl);
                ObsObject obsObject = obsClient.getObject(bucketName, imgUrl);
                if (obsObject != null) {

                    inputStream = obsObject.getObjectContent();
                    byt = readStream(inputStream);

                    obsObject.getObjectContent().close();
                }
            } else {
                byt = FilePathUtils.getBytesByFile(file.getPath());
            }
            if (inputStream != null) {
                inputStream.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            GdLog.e(TAG, e.toString());
        } finally {
            // 关闭OBSClient。
            try {
                if (obsClient != null) {
                    obsClient.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                GdLog.e(TAG, e.getStackTrace());
            }
        }
        return byt;
    }

    /**
     * Follows the same key cutting, "_ship" removal, empty-body skipping and
     * stop-on-first-exception rules as getImg, and logs the key of each fetched object.
     */
    public static List<BillImgVo> getSignImg(List<?> imgUrlList, Context context) {
        List<BillImgVo> imgList = new ArrayList<>();
        ObsClient obsClient = null;
        InputStream inputStream = null;
        try {
            obsClient = new ObsClient(ak, sk, endPoint);
            for (int i = 0; i < imgUrlList.size(); i++) {
                BillImgVo json = (BillImgVo) imgUrlList.get(i);
                System.out.println("imgUrl=============" + json.getImgUrl());
                String imgUrl = json.getImgUrl();
                Integer index =  imgUrl.indexOf("ebill_ship_img");
                if (index < 0) {
                    index = imgUrl.indexOf("ebill_img");
                }
                imgUrl = imgUrl.substring(index);
                imgUrl = imgUrl.replace("_ship","");
                System.out.println("替换imgUrl=============" + imgUrl);
                // Fetches the computed object key
                 ObsObject obsObject = obsClient.getObject(bucketName, imgUrl);

                if (obsObject != null) {
                    System.out.println(obsObject.getObjectKey());
                    inputStream = obsObject.getObjectContent();
                    byte[] byt = readStream(inputStream);

                    if (byt.length > 0) {
                        json.setImgData(Base64.getEncoder().encodeToString(byt));
                        imgList.add(json);
                    }
                    obsObject.getObjectContent().close();
                }
            }
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            GdLog.e(TAG, e.getStackTrace());
        } finally {
            // 关闭OBSClient。
            try {
                if (obsClient != null) {
                    obsClient.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imgList;
    }


    /**
     * Copies in 1024-byte chunks until read returns -1, then closes the given stream, so callers
     * must not read from it again. An empty stream yields a zero-length array, and read errors
     * propagate to the caller.
     */
    public static byte[] readStream(InputStream inputStream) throws Exception {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inputStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        outSteam.close();
        inputStream.close();
        return outSteam.toByteArray();
    }


    /**
     * The whole response body is loaded into memory before disconnecting, so the returned
     * ByteArrayInputStream stays readable after the connection closes. Any exception returns null,
     * including a bad URL or an HTTP error status, which makes getInputStream throw. Only a
     * 20-second connect timeout is set.
     */
    public static InputStream getStreamByUrl(String photoUrl) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(photoUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(20000);
            byte[] data =  IOUtils.toByteArray(connection.getInputStream());
            InputStream inputStream = new ByteArrayInputStream(data);
            return inputStream;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        return null;

    }

    /**
     * For each BillImgVo, signs a PUT valid for 3600 seconds on a new object key and uploads the
     * local file at that item's getImgUrl path. The signed URL is collected only when the upload
     * answers 200. IOExceptions from the calls propagate to the caller.
     */
    public static List<String> putSignatureUrl ( List<String> imgUrl, List<BillImgVo> billImgVos) throws IOException {

        List<String> callBackUrl = new ArrayList<>();

// 创建ObsClient实例。
        com.obs.services.ObsClient obsClient = new ObsClient(ak, sk, endPoint);

// 创建签名请求，设置桶名，有效期为3600秒
        String contentType = "image/jpeg";
        // Content-Type is signed with the request, so the upload must send the same value. The
        // loop below copies the signed headers onto the request, and the body is created with the
        // same media type.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", contentType);
        for (int i = 0; i < billImgVos.size(); i++) {
            // Example: the second item of bill "B1" gets
            // "ebill_img_bak/<datePath>/B1_<dateTimeNow>_2.jpg". The 1-based index keeps keys
            // distinct when several images share one timestamp.
            String objectKey = "ebill_img_bak/" + DateUtils.datePath()   + "/" + billImgVos.get(i).getBillNo() + "_" + DateUtils.dateTimeNow() + "_" + (i + 1 ) + ".jpg";
            TemporarySignatureRequest req = new TemporarySignatureRequest(HttpMethodEnum.PUT, 3600);
            req.setBucketName(bucketName);
            req.setObjectKey(objectKey);
            req.setHeaders(headers);
            TemporarySignatureResponse temporarySignatureResponse = obsClient.createTemporarySignature(req);

            System.out.println("Creating object using temporary signature url:");
            System.out.println("上传的objectKey " + objectKey);
            Request.Builder builder = new Request.Builder();

            for (Map.Entry<String, String> entry : temporarySignatureResponse.getActualSignedRequestHeaders().entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }

            Request request = builder.url(temporarySignatureResponse.getSignedUrl())
                    .put(RequestBody.create(MediaType.parse(contentType), new File(billImgVos.get(i).getImgUrl()))).build();
            OkHttpClient client;
            // With redirects and retries turned off, exactly one PUT reaches the signed URL; a new
            // client is built for every item.
            client = new OkHttpClient.Builder().followRedirects(false).retryOnConnectionFailure(false).cache(null)
                    .build();

            Response response;

            response = client.newCall(request).execute();

            System.out.println("\tStatus:" + response.code());
            // The body is read only for logging, and response.code() can still be read after
            // close.
            if (null != response.body()) {
                System.out.println("\tContent:" + response.body().string() + "\n");
            }
            response.close();
            // Any other status is skipped without error, so the returned list can be shorter than
            // billImgVos. Each entry is the PUT-signed URL.
            if (response.code() == 200) {
                System.out.println("\tlocal连obs给的" + temporarySignatureResponse.getSignedUrl());
                callBackUrl.add(temporarySignatureResponse.getSignedUrl());
            }
        }
    return callBackUrl;
    }

    /**
     * Uses only the first element of the list, so an empty list throws IndexOutOfBoundsException.
     * It signs its own GET for that key, but sends the request to the signed URL carried by the
     * list entry, with headers taken from the locally signed request. It returns true only on 200,
     * and the body is read for logging and not stored.
     */
    public static Boolean downLoadBySignatureUrl (List<ObsInfo.SignKeyUrl> signKeyUrl) throws IOException {
// 创建ObsClient实例。
        com.obs.services.ObsClient obsClient = new ObsClient(ak, sk, endPoint);

        // 创建签名请求，设置桶名和对象名，有效期为3600秒
        String contentType = "image/jpeg";
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", contentType);

        TemporarySignatureRequest req = new TemporarySignatureRequest(HttpMethodEnum.GET, 3600);
        req.setBucketName(bucketName);
        req.setObjectKey(signKeyUrl.get(0).getObjectKey());
        req.setHeaders(headers);
        TemporarySignatureResponse temporarySignatureResponse = obsClient.createTemporarySignature(req);


        System.out.println("Creating object using temporary signature url:");
        System.out.println("\tobs给的" + temporarySignatureResponse.getSignedUrl());
        System.out.println("\t后台给的" + signKeyUrl.get(0).getSignedUrl());
        Request.Builder builder = new Request.Builder();

        for (Map.Entry<String, String> entry : temporarySignatureResponse.getActualSignedRequestHeaders().entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }

        Request request = builder.url(signKeyUrl.get(0).getSignedUrl()).get().build();

        OkHttpClient client;
        // Redirects and retries are off, so a redirect or connection failure is reported through
        // the status or an exception, not followed.
        client = new OkHttpClient.Builder().followRedirects(false).retryOnConnectionFailure(false).cache(null)
                .build();

        Response response;

        response = client.newCall(request).execute();
        System.out.println("\tStatus:" + response.code());
        if (null != response.body()) {
            System.out.println("\tContent:" + response.body().string() + "\n");
        }
        response.close();
        if (response.code() == 200) {
            return true;
        }
            return false;
        }

    }
