/*
 * Fetches images through ObsService off the main thread and hands the results to a Handler. The
 * list constructor feeds the two list Runnables, which send code 206 with the returned BillImgVo
 * list. The six-argument constructor feeds the single-image paths. These send a map holding the
 * ImageView under imgview and the fetched result under result: GetObsImgThread sends it as code
 * 200 and createFixedThreadPool as 207. Each path reads only the fields its own constructor sets.
 */
package com.torvaren.signatureapp.gd.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.torvaren.signatureapp.gd.entity.BillImgVo;
import com.torvaren.signatureapp.gd.log.GdLog;
import com.torvaren.signatureapp.gd.service.ObsService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 *OBS获取图片
 */
public class ObsServiceThread {
    private static final String TAG = "ObsServiceThread ===> ";
    private Handler handler;
    private Context context;
    private String imgUrl;
    private String fileName;
    private ImageView imgview;
    private ExecutorService executorService;
    private List<?> imageList;

    public ObsServiceThread(Handler handler, Context context, List<?> imageList) {
        this.handler = handler;
        this.context = context;
        this.imageList = imageList;
    }

    public ObsServiceThread(Handler handler, Context context, String imgUrl, String fileName, ImageView imgview, ExecutorService executorService) {
        this.handler = handler;
        this.context = context;
        this.imgUrl = imgUrl;
        this.fileName = fileName;
        this.imgview = imgview;
        this.executorService = executorService;
    }


    //获取车辆图片
    public Runnable GetObsImgThread = new Runnable() {
        @Override
        public void run() {
            try {
                Looper.prepare();
                ObsService.getCarNoImgUrl(fileName, imgUrl, context);
                Map<String, Object> map = new HashMap<>();
                map.put("imgview",imgview);
                // The map pairs the fetched result with the ImageView it was requested for.
                map.put("result",ObsService.getCarNoImgUrl(fileName, imgUrl, context));
                sendMessage(200,map);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }catch (Exception e){
                // On an exception nothing is sent to the handler.
                e.printStackTrace();
                System.out.println("exception...");
            }

        }
    };

    /**
     * Set in the finally block after the first pass. The while loop therefore runs its body once,
     * and a later run of the same Runnable does nothing.
     */
    private Boolean isDone  = false ;
    //获取列表图片
    public Runnable GetObsImgListThread = new Runnable() {
        @Override
        public void run() {
            while (isDone != true){
                try {
                    Looper.prepare();
                    List<BillImgVo> imageListNew = ObsService.getImg(imageList,context);
                    sendMessage(206, imageListNew);
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }catch (Exception e){
                    e.printStackTrace();
                    GdLog.e(TAG, e.getStackTrace());
                }finally {
                    isDone = true;
                }
            }
        }
    };

    //获取列表图片
    public Runnable GetObsSign = new Runnable() {
        @Override
        public void run() {
            try {
                Looper.prepare();
                List<BillImgVo> imageListNew = ObsService.getImg(imageList,context);
                System.out.println("返回的imageListNew");
                // Prints each returned item to standard output before sending the same list as
                // code 206.
                imageListNew.forEach(System.out::println);
                sendMessage(206, imageListNew);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }catch (Exception e){
                e.printStackTrace();
                GdLog.e(TAG, e.getStackTrace());
            }
        }
    };

    /**
     * Needs the executor from the six-argument constructor. Unlike the Runnables, the pooled task
     * prepares no Looper and sends the byte array with code 207.
     */
    public void createFixedThreadPool(){
        executorService.execute(() -> {
            System.out.println(Thread.currentThread().getName() + " =============线程池线程获取图片");
            byte[] imgUrl2  = ObsService.getCarNoImgUrl(fileName, imgUrl, context);
            Map<String, Object> map = new HashMap<>();
            map.put("imgview",imgview);
            map.put("result",imgUrl2);
            sendMessage(207,map);
        });
    }

    private void sendMessage(int requestCode, Object result) {
        Message msg = new Message();
        msg.what = requestCode;
        msg.obj = result;
        handler.sendMessage(msg);
    }
}
