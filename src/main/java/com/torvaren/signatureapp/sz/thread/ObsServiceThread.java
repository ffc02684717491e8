/*
 * Fetches images through ObsService off the main thread and hands the results to a Handler. The
 * first constructor serves a single image: createFixedThreadPool submits the fetch to the given
 * executor and sends the bytes together with their ImageView as what 200. The second constructor
 * serves a list: GetObsImgListThread returns vehicle images as what 206, and
 * GetObsShipImgListThread returns ship bill images as what 310.
 */
package com.torvaren.signatureapp.sz.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.model.userinfo.EbillSeabillImageNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillVehicleImage;
import com.torvaren.signatureapp.sz.util.ObsService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * OBS图片获取线程
 * */

public class ObsServiceThread {

    private static final String TAG = "ObsServiceThread ===> ";

    /**
     * Left untyped because the same list goes to getImg or to getShipImg, depending on which
     * runnable runs.
     */
    private List<?> imageList;

    private Handler handler;
    private Context context;
    private ExecutorService executorService;

    private String imgUrl;
    private String fileName;
    private ImageView imgview;

    public ObsServiceThread(Handler handler, Context context, String imgUrl, String fileName, ImageView imgview, ExecutorService executorService) {
        this.handler = handler;
        this.context = context;
        this.imgUrl = imgUrl;
        this.fileName = fileName;
        this.imgview = imgview;
        this.executorService = executorService;
    }

    /**
     * Leaves executorService, imgUrl, fileName and imgview null, so pair it with the list
     * runnables, not with createFixedThreadPool.
     */
    public ObsServiceThread(Handler handler, Context context, List<?> imageList) {
        this.handler = handler;
        this.context = context;
        this.imageList = imageList;
    }

    //从obs桶获取图片
    public void createFixedThreadPool() {
        // 向线程池提交任务，结果通过handler返回
        executorService.execute(() -> {
            System.out.println(Thread.currentThread().getName() + " =============线程池线程获取图片");
            // The bytes and their target view travel together in one map under the keys imgview
            // and result, so the handler knows which view each result belongs to when several
            // fetches are in flight.
            byte[] bytImgResult = ObsService.getCarNoImgUrl(fileName, imgUrl, context);
            Map<String, Object> objImgResultMapTmp = new HashMap<String, Object>();
            objImgResultMapTmp.put("imgview", imgview);
            objImgResultMapTmp.put("result", bytImgResult);
            sendMessage(200, objImgResultMapTmp);
        });
    }

    /**
     * Fetches the vehicle image list; the result arrives as what 206, and Looper.loop then handles
     * the messages already queued on this thread and returns.
     */
    public Runnable GetObsImgListThread = new Runnable() {
        @Override
        public void run() {
            try {
                Looper.prepare();
                List<EbillVehicleImage>  imageList1 = ObsService.getImg(imageList,context);
                sendMessage(206, imageList1);
                Looper.myLooper().quitSafely();
                Looper.loop();
            } catch (Exception ex) {
                // On failure only a log entry is written, and the handler receives no 206 message.
                ex.printStackTrace();
                Log.e(TAG, ex.getStackTrace());
            }

        }
    };

    public Runnable GetObsShipImgListThread = new Runnable() {
        @Override
        public void run() {
            try {
                Looper.prepare();
                List<EbillSeabillImageNew>  imageList1 = ObsService.getShipImg(imageList,context);
                // The ship result uses what 310, kept separate from the vehicle list's 206.
                sendMessage(310, imageList1);

                Looper.myLooper().quitSafely();
                Looper.loop();
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e(TAG, ex.getStackTrace());
            }

        }
    };

    /**
     * Called from executor or worker threads; the message is processed on the handler's own
     * thread.
     */
    private void sendMessage(int what, Object object) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = object;
        handler.sendMessage(msg);
    }
}
