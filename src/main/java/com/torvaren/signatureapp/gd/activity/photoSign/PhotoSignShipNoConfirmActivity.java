/*
 * Runs the ship-number confirmation step of photo signing. It compresses the photo passed in the
 * intent, Base64-encodes it and posts it to the OCR endpoint on a background thread, then shows
 * the returned text as the ship number. All background replies come back through handler, which
 * dispatches on msg.what to fill in the number, process a bill check, or close the loading dialog.
 * Confirm sends the number with the business and traffic types to the bill-init endpoint; the
 * reply is stored in gdMessageInfo before the bill details screen opens. Rescan retakes the photo
 * with the camera and repeats the OCR path.
 */
package com.torvaren.signatureapp.gd.activity.photoSign;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.gd.activity.HomeActivity;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.gd.constants.ParamConstants;
import com.torvaren.signatureapp.gd.constants.Urls;
import com.torvaren.signatureapp.gd.entity.BillVo;
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;
import com.torvaren.signatureapp.gd.log.GdLog;
import com.torvaren.signatureapp.gd.thread.CommonThread;
import com.torvaren.signatureapp.gd.utils.BitmapUtil;
import com.torvaren.signatureapp.gd.utils.CommonUtil;
import com.torvaren.signatureapp.gd.utils.Constants;
import com.torvaren.signatureapp.gd.utils.FilePathUtils;
import com.torvaren.signatureapp.gd.utils.SelectPicturePopupWindowUtils;
import com.torvaren.signatureapp.gd.utils.StringUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import rx.functions.Action1;

/**
 * 照片签名相机轮船号确认
 */
public class PhotoSignShipNoConfirmActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tag passed to GdLog in the bill-check case of handler.
     */
    private static final String TAG = "PhotoSignShipNoConfirmActivity";

    /**
     * 轮船号图片
     */
    private ImageView ship_photosign_carno_img;

    /**
     * 加载框
     */
    private LoadingDialog dialog;

    /**
     * 轮船号图片转bitmap
     */
    private Bitmap baseBitmap;

    /**
     * Used only in the bill-check reply to turn the current time into whole seconds before
     * subtracting the bill's out time.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Codes given to CommonThread and read back as msg.what in handler: 700 selects the bill-check
     * case and 711 the OCR case.
     */
    private static final int SHIP_CHECK_SUCCESS = 700;
    private static final int SHIP_CHECK_FAIL = 701;
    private static final int SHIP_RECOGNITION_SUCCESS = 711;

    private static final int SHIP_GET_INIT_INFO_SUCCESS = 800;
    private static final int SHIP_GET_INIT_INFO_FAIL = 801;

    /**
     * 图片集合
     */
    private ArrayList<Bitmap> bitmaps = new ArrayList<>();

    /**
     * Path of the current photo. After each compression it points at the compressed copy, which is
     * the file sent to OCR and passed on as carImageUrl.
     */
    private String basePath;

    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    /**
     * Read from the intent extra "messageInfo", updated on this screen (carNo, bill, detail flags,
     * tab type) and handed to whichever screen opens next.
     */
    private GdMessageInfo gdMessageInfo;

    /**
     * 船舶号
     */
    private TextView photosign_shipno;
    /**
     * 返回主界面
     */
    private ImageView ship_photosigncarnoconfirm_back;

    /**
     * 重新扫描
     */
    private Button photosignshipnoconfirm_resweepbtn;


    /**
     * 确认
     */
    private Button photosignshipnoconfirm_confirmbtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gd_activity_photo_sign_ship_no_confirm);
        // The loading dialog stays up until handler receives the OCR reply or a code that closes
        // it.
        showLoading();
        // initData must run before initView, because initView shows baseBitmap. Replies are queued
        // to the main thread, so none is handled before onCreate returns and the views exist.
        initData();
        initView();
    }

    /**
     * Reads the intent extras, writes a compressed copy of the photo, keeps its bitmap and starts
     * the OCR request on it.
     */
    private void initData() {
        // 获取消息实体类
        gdMessageInfo = (GdMessageInfo) getIntent().getSerializableExtra("messageInfo");

        // 获取图片
        basePath = getIntent().getStringExtra("imagePath");

        // The compressed copy is named by the current time in milliseconds, so each capture gets
        // its own file in the app's image directory.
        String newPath = FilePathUtils.getlocalFileUrl(
                getApplicationContext()) + "/image/" + System.currentTimeMillis() + ".jpg";

        try {
            // If compression throws, the stack trace is printed and basePath is still switched to
            // newPath below.
            BitmapUtil.compressAndGenImage(basePath, newPath,
                    200, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        basePath = newPath;
        baseBitmap = BitmapUtil.getBitmap(newPath);
        // getBitmap may return null, so only a decoded bitmap is added to bitmaps.
        if (baseBitmap != null) {
            bitmaps.add(baseBitmap);
        }

        List<File> files = new ArrayList<>();
        File file = new File(newPath);
        files.add(file);

        // 上传图片识别船舶号
        JsonObject jsonObject = new JsonObject();
        // The compressed file's bytes are sent as a Base64 string under "file"; every 3 bytes
        // become 4 characters.
        byte[] fileBytes = FilePathUtils.getBytesByFile(newPath);
        String fileStr = Base64.getEncoder().encodeToString(fileBytes);
        jsonObject.addProperty("file", fileStr);
        // The request runs on its own thread. CommonThread gets handler and
        // SHIP_RECOGNITION_SUCCESS, and handler's case for that code reads msg.obj as the
        // recognized text.
        CommonThread photoShipNoThread = new CommonThread(handler, getApplicationContext(), jsonObject, Urls.PIC_SHIP_OCR, SHIP_RECOGNITION_SUCCESS);
        Thread photoShipNo = new Thread(photoShipNoThread.postRunnable);
        photoShipNo.start();
    }

    /**
     * Binds the views, shows the compressed photo and registers this activity as the click
     * listener for back, rescan and confirm.
     */
    private void initView() {
        ship_photosign_carno_img = (ImageView) findViewById(R.id.ship_photosign_carno_img);
        ship_photosigncarnoconfirm_back = (ImageView) findViewById(R.id.ship_photosigncarnoconfirm_back);
        photosign_shipno = (TextView) findViewById(R.id.photosign_shipno);
        photosignshipnoconfirm_resweepbtn = (Button) findViewById(R.id.photosignshipnoconfirm_resweepbtn);
        photosignshipnoconfirm_confirmbtn = (Button) findViewById(R.id.photosignshipnoconfirm_confirmbtn);

        // If decoding failed, baseBitmap is null and the image view is left empty.
        ship_photosign_carno_img.setImageBitmap(baseBitmap);

        ship_photosigncarnoconfirm_back.setOnClickListener(this);
        photosignshipnoconfirm_resweepbtn.setOnClickListener(this);
        photosignshipnoconfirm_confirmbtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; a click from any other view does nothing.
        switch (v.getId()) {
            case R.id.photosignshipnoconfirm_confirmbtn:
                onClickConfirmBtn(v);
                break;
            case R.id.photosignshipnoconfirm_resweepbtn:
                onClickResweepbtnBtn(v);
                break;
            case R.id.ship_photosigncarnoconfirm_back:
                onClickPhotosignshipnoconfirmbackBtn(v);
                break;
        }
    }

    /**
     * 确认
     *
     * @param view
     */
    private void onClickConfirmBtn(View view) {
        // An empty number stops here with a toast, so no request is sent and no loading dialog
        // appears.
        String shipNo = photosign_shipno.getText().toString();
        if (StringUtils.isEmpty(shipNo)) {
            Toast.makeText(getApplicationContext(), "请输入船舶号", Toast.LENGTH_LONG).show();
            return;
        }

        //检查是否存在船舶联单(十分钟之内)
        showLoading();
        // The request carries the number plus bizType and trafficType from gdMessageInfo. The
        // loading dialog shown above is closed in handler when the reply arrives.
        JsonObject initJsonObject = new JsonObject();
        initJsonObject.addProperty("trafficNo", shipNo);
        initJsonObject.addProperty("bizType", gdMessageInfo.getBizType());
        initJsonObject.addProperty("trafficType", gdMessageInfo.getTrafficType());

        // SHIP_CHECK_SUCCESS routes the answer to the bill-handling case in handler.
        CommonThread shipInitThread = new CommonThread(handler, getApplicationContext(), initJsonObject, Urls.Bill_INIT, SHIP_CHECK_SUCCESS);
        Thread shipInit = new Thread(shipInitThread.postRunnable);
        shipInit.start();
    }

    /**
     * 跳转至船舶联单详情界面
     */
    private void goToElectronicDetails() {
        // Copies the displayed number into gdMessageInfo and sets detailsType "0", detailsStatus 0
        // and uploadedType "2" before handing it on. The next screen receives the compressed
        // photo's path as carImageUrl.
        gdMessageInfo.setCarNo(photosign_shipno.getText().toString());
        gdMessageInfo.setDetailsType("0");
        gdMessageInfo.setDetailsStatus(0);
        gdMessageInfo.setUploadedType("2");
        Intent intent = new Intent(PhotoSignShipNoConfirmActivity.this, PhotoSignShipBillDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageInfo", gdMessageInfo);
        bundle.putString("carImageUrl", basePath);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 重新扫描
     *
     * @param view
     */
    private void onClickResweepbtnBtn(View view) {
        // Asks for camera permission first. On grant, a new output URI is stored in the shared
        // Constants.shipno_uri so onActivityResult can locate the photo, and the camera starts
        // with request code 1000.
        new RxPermissions(this)
                .request(Manifest.permission.CAMERA)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {//允许权限，加载摄像头
                            Constants.shipno_uri = SelectPicturePopupWindowUtils.createImagePathUri(getApplicationContext());
                            //原图
                            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Constants.shipno_uri);
                            startActivityForResult(intentFromCapture, 1000);
                        } else {//不允许权限，弹出框提示用户
                            Toast.makeText(getApplicationContext(),
                                    "请在应用管理里开启相机服务权限，否则无法使用",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * 返回主界面
     *
     * @param view
     */
    private void onClickPhotosignshipnoconfirmbackBtn(View view) {
        Intent intent = new Intent(PhotoSignShipNoConfirmActivity.this, HomeActivity.class);
        Bundle bundle = new Bundle();
        // Sets tabType to "1" and sends gdMessageInfo back to HomeActivity.
        gdMessageInfo.setTabType("1");
        bundle.putSerializable("messageInfo", gdMessageInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * 拍照返回后压缩图片并识别船舶号
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture with request code 1000 is handled. A cancelled camera leaves
        // the current photo and number unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000) {
                //从uri获取文件path
                basePath = CommonUtil.getImagePathFromUri(Constants.shipno_uri, PhotoSignShipNoConfirmActivity.this);
                //给图片赋值
                ship_photosign_carno_img.setImageBitmap(BitmapUtil.getBitmap(basePath));

                //input图片压缩
                String newPath = FilePathUtils.getlocalFileUrl(
                        getApplicationContext()) + "/image/" + System.currentTimeMillis() + ".jpg";
                try {
                    // Same compression as in initData; on IOException the trace is printed and
                    // basePath still moves to newPath.
                    BitmapUtil.compressAndGenImage(basePath, newPath, 200, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                basePath = newPath;

                List<File> files = new ArrayList<>();
                File file = new File(newPath);
                files.add(file);

                JsonObject jsonObject = new JsonObject();
                byte[] fileBytes = FilePathUtils.getBytesByFile(newPath);
                String fileStr = Base64.getEncoder().encodeToString(fileBytes);
                jsonObject.addProperty("file", fileStr);
                // Same OCR request as in initData; its reply overwrites the shown number and
                // gdMessageInfo.carNo.
                CommonThread photoShipNoThread = new CommonThread(handler, getApplicationContext(), jsonObject, Urls.PIC_SHIP_OCR, SHIP_RECOGNITION_SUCCESS);
                Thread photoShipNo = new Thread(photoShipNoThread.postRunnable);
                photoShipNo.start();
            }
        }
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs on the UI thread and may
     * touch views. Every background reply passes through here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 404 only closes the loading dialog. Code 401 also reads msg.obj as a String
                // and shows it in a toast.
                case 404:
                    clearLoading();
                    break;
                case 401:
                    //返回异常
                    clearLoading();
                    String statusMsg = (String) msg.obj;
                    toast(statusMsg);
                    break;
                case SHIP_CHECK_SUCCESS:
                    //返回结果
                    clearLoading();
                    try {
                        // msg.obj is serialized with fastjson and read back as a BillVo. Any
                        // exception in this block is caught and logged, and then no navigation
                        // happens.
                        BillVo billVo = JSON.parseObject(JSONObject.toJSONString(msg.obj), BillVo.class);

                        // The bill's traffic number is replaced with the displayed text before the
                        // bill is stored in gdMessageInfo.
                        billVo.setTrafficNo(photosign_shipno.getText().toString());
                        gdMessageInfo.setBillVo(billVo);

                        GdLog.d(TAG, "==========检查是否存在船舶联单(十分钟之内)================");

                        // Every branch, with or without an out time, ends in
                        // goToElectronicDetails. The user type and operation type only decide
                        // whether the elapsed minutes are computed and printed first.
                        if (gdMessageInfo.getUserType().equals(ParamConstants.SHIP_XN)) {
                            if (StringUtils.isEmpty(billVo.getOutTime())) {
                                goToElectronicDetails();
                            } else {
                                // Formatting then parsing drops milliseconds: 10:00:05.900 becomes
                                // 10:00:05. The difference uses integer division, so 150,000 ms
                                // apart gives 2 minutes.
                                Date dt1 = dateFormat.parse(dateFormat.format(new Date()));
                                Date dt2 = billVo.getOutTime();
                                Long min = (dt1.getTime() - dt2.getTime()) / (1000 * 60);
                                System.out.println("min=====" + min);
                                goToElectronicDetails();
                            }
                        } else if (gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF) && gdMessageInfo.getOperationType().equals("D02")) {
                            if (StringUtils.isEmpty(billVo.getOutTime())) {
                                goToElectronicDetails();
                            } else {
                                Date dt1 = dateFormat.parse(dateFormat.format(new Date()));
                                Date dt2 = billVo.getOutTime();
                                Long min = (dt1.getTime() - dt2.getTime()) / (1000 * 60);
                                System.out.println("min=====" + min);
                                goToElectronicDetails();
                            }
                        } else {
                            goToElectronicDetails();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        StackTraceElement[] ss = e.getStackTrace();
                        GdLog.e(TAG, ss);
                    }
                    break;
                // These codes do nothing and leave the loading dialog as it is.
                case SHIP_CHECK_FAIL:
                    break;
                case SHIP_GET_INIT_INFO_FAIL:
                    break;
                case SHIP_RECOGNITION_SUCCESS:
                    //返回结果
                    clearLoading();

                    // msg.obj is cast to String. Text that StringUtils.isEmpty accepts gives an
                    // empty number; otherwise the trimmed text is cut to its first 20 characters,
                    // so a 25-character result keeps characters 1 to 20.
                    String objstr = (String) msg.obj;

                    // 船舶号最多保留20位
                    String shipNo = "";
                    if (StringUtils.isEmpty(objstr)) {
                        shipNo = "";
                    } else if (objstr.trim().length() > 20) {
                        shipNo = objstr.trim().substring(0, 20);
                    } else {
                        shipNo = objstr.trim();
                    }
                    // Both gdMessageInfo.carNo and the text view get the result; confirm later
                    // reads the text view.
                    gdMessageInfo.setCarNo(shipNo);
                    photosign_shipno.setText(shipNo);
                    break;
                // Any other code only closes the loading dialog.
                default:
                    clearLoading();
            }
        }
    };

    /**
     * Builds a prompt from gd_tooltips_dialog showing info that a tap outside cannot dismiss.
     * Confirm returns to HomeActivity with tabType "1", the same as the back button; cancel only
     * closes the prompt.
     */
    public void dialogShow(final Context context, String info) {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.gd_tooltips_dialog, null);
        builder.setCancelable(false); // 设置点击屏幕Dialog不消失
        final TextView message_info = view.findViewById(R.id.dialog_message_info);
        message_info.setText(info);

        final Button dialog_cancel = view.findViewById(R.id.dialog_cancel);
        final Button dialog_confirm = view.findViewById(R.id.dialog_confirm);

        final android.app.AlertDialog dialog = builder.create();
        dialog.show();
        // The custom view is set on the window after show(), replacing the dialog's default
        // content, and the window is centred.
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);

        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhotoSignShipNoConfirmActivity.this, HomeActivity.class);
                Bundle bundle = new Bundle();
                gdMessageInfo.setTabType("1");
                bundle.putSerializable("messageInfo", gdMessageInfo);
                intent.putExtras(bundle);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void toast(String str) {
        Toast toast = Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Creates one LoadingDialog on first use and reuses it on every later call.
     */
    public void showLoading() {
        if (dialog == null) {
            dialog = new LoadingDialog(this);
        }
        dialog.show();
    }

    /**
     * The null check lets handler call this even if no loading dialog was ever created.
     */
    public void clearLoading() {
        if (dialog != null) {
            dialog.dismiss();
        }

    }
}
