/*
 * Shows a photo of a ship's plate, sends a compressed copy to a background ShipThread for
 * recognition, and lets the user confirm the recognized name before moving on. onCreate shows the
 * loading dialog, then initData reads the messageInfo and imagePath extras, compresses the photo
 * and starts ShipDistinguishPostRun; the answer comes back through handler, which fills the name
 * view and messageInfo. The confirm button sends the name and role to ShipCheckRun, and the
 * handler uses the reply either to open PhotoSignShipElectronicDetailsActivity or to show a
 * dialog. A retake goes through the camera, with Constants.shipno_uri shared between the request
 * and onActivityResult, and repeats compression and recognition.
 */
package com.torvaren.signatureapp.sz.activity.photosign;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.HomeActivity;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.sz.model.userinfo.EbillSeaTransBillNew;
import com.torvaren.signatureapp.sz.thread.ShipThread;
import com.torvaren.signatureapp.gd.utils.BitmapUtil;
import com.torvaren.signatureapp.gd.utils.CommonUtil;
import com.torvaren.signatureapp.sz.util.Constants;
import com.torvaren.signatureapp.gd.utils.FilePathUtils;
import com.torvaren.signatureapp.gd.utils.SelectPicturePopupWindowUtils;
import com.torvaren.signatureapp.gd.utils.StringUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 拍照收货扫码：船舶车牌识别确认页
 * 获取图片信息，展示识别后车牌号码
 *
 */
public class PhotoSignShipNoConfirmActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "PhotoSignShipNoConfirmActivity";
    /**
     * Starts as the imagePath extra and is then replaced by the compressed copy's path; that copy
     * is what goToElectronicDetails passes on as carno_image.
     */
    private String basePath; // 相机图片文件路径
    private Bitmap baseBitmap; // 相机图片
    /**
     * The what values handler switches on; SHIP_GET_INIT_INFO_SUCCESS only dismisses the loading
     * dialog.
     */
    private static final int SHIP_CHECK_SUCCESS = 700; //船舶校验成功
    private static final int SHIP_CHECK_FAIL = 701; //船舶校验失败
    private static final int SHIP_GET_INIT_INFO_SUCCESS = 800; //船舶获取初始化内容成功
    private static final int SHIP_GET_INIT_INFO_FAIL = 801; //船舶获取初始化内容失败
    private static final int SHIP_RECOGNITION_SUCCESS = 711; //船舶识别成功
    private ImageView ship_photosign_carno_img; // 拍摄的船舶车牌号照片
    private TextView photosign_shipno; // 船舶车牌号
    private Button photosignshipnoconfirm_resweepbtn; // 重新识别按钮
    private Button photosignshipnoconfirm_confirmbtn; // 下一步按钮
    private ImageView ship_photosigncarnoconfirm_back;  // 返回按钮
    /**
     * Only the first photo from initData is added here; retakes in onActivityResult do not add to
     * this list.
     */
    private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>(); // 记录图片集
    private MessageInfo messageInfo; // 启动参数
    /**
     * Dates in the bill JSON built by onClickConfirmBtn are written with this pattern.
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    /**
     * Parses the outTime returned by the ship check, and reformats the current time so both sides
     * have second precision.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            String content = null;
            switch (msg.what) {
                case SHIP_RECOGNITION_SUCCESS:
                    // Dismissed first so the page is usable even if parsing below fails.
                    clearLoading();
                    try {
                        content = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(content);
                        // success is read only when the reply text contains "success" after its
                        // first character; otherwise the name view and messageInfo stay unchanged.
                        if (jsonObject.toString().indexOf("success") > 0) {
                            boolean success = (boolean) jsonObject.get("success");
                            if (success) {
                                if (jsonObject.toString().indexOf("data") > 0) {
                                    String data = (String) jsonObject.get("data");
                                    if(StringUtils.isEmpty(data)){
                                        data = "";
                                    } else {
                                        // Example: a 25-character reply is trimmed and cut to its
                                        // first 20 characters; a reply of 20 characters or fewer
                                        // is only trimmed.
                                        if (data.length() > 20) {
                                            data = data.trim().substring(0, 20);
                                        } else {
                                            data = data.trim();
                                        }
                                    }
                                    // The scan result and the displayed name are kept equal, since
                                    // onClickConfirmBtn and goToElectronicDetails read the view.
                                    messageInfo.setScanResults(data);
                                    photosign_shipno.setText(data);
                                } else {
                                    // A successful reply without data clears the name, so the user
                                    // must type one before confirming.
                                    messageInfo.setScanResults("");
                                    photosign_shipno.setText("");
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A malformed reply or a non-boolean or non-string value ends up here; the
                        // previous name stays on screen.
                        e.printStackTrace();
                        Log.e(TAG, e.getStackTrace());
                    }
                    break;
                case SHIP_CHECK_SUCCESS:
                    content = (String) msg.obj;
                    JSONObject jsonObject = null;
                    try {
                        clearLoading();
                        jsonObject = new JSONObject(content);
                        Log.d(TAG, "==========检查是否存在船舶联单(十分钟之内)================" + jsonObject);
                        // When data.bResult is false the details page opens directly; when true,
                        // outTime decides, and only for the two roles handled below.
                        boolean success = (boolean) jsonObject.getJSONObject("data").get("bResult");
                        if (success) {
                            // Role 12 and role 4 with D02 get identical handling; any other role
                            // with bResult true only dismisses the loading dialog.
                            if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_12)){
                                // 消纳
                               String result = jsonObject.getJSONObject("data").get("outTime").toString();
                               // A JSON null converts to the text "null", so both forms mean no
                               // outTime and the details page opens.
                               if(result == null || result.equals("null")){
                                   // 满足条件，生成电子联单
                                   goToElectronicDetails();
                               } else {
                                   // Minutes between now and outTime, truncated by integer
                                   // division. Example: now 10:15:30, outTime 10:05:00 gives
                                   // 630000 ms, so 10 minutes and the dialog; at 10:16:00 it is 11
                                   // and the details page opens. An outTime later than now gives a
                                   // negative value and also shows the dialog.
                                   Date dt1 = dateFormat.parse(dateFormat.format(new Date()));
                                   Date dt2 = dateFormat.parse(result);
                                   Long min = (dt1.getTime() - dt2.getTime()) / (1000 * 60);
                                   System.out.println("min=====" + min);
                                   if (min <= 10){
                                       // 提示十分钟内不能完成
                                       String s = photosign_shipno.getText().toString() + "已生成联单,无需重复拍照";
                                        // The dialog lets the user go back to the home page or
                                        // stay here.
                                        dialogShow(PhotoSignShipNoConfirmActivity.this, s);
                                   } else {
                                       // 满足条件，生成电子联单
                                       goToElectronicDetails();
                                   }
                               }
                            }else if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && messageInfo.getDumprruckOrShip().equals("D02")) {
                                // Same outTime and ten-minute rule as the role 12 branch above.
                                String result = jsonObject.getJSONObject("data").get("outTime").toString();
                                if(result == null || result.equals("null")){
                                    // 满足条件，生成电子联单
                                    goToElectronicDetails();
                                } else {
                                    Date dt1 = dateFormat.parse(dateFormat.format(new Date()));
                                    Date dt2 = dateFormat.parse(result);
                                    Long min = (dt1.getTime() - dt2.getTime()) / (1000 * 60);
                                    System.out.println("min=====" + min);
                                    if (min <= 10){
                                        // 提示十分钟内不能完成
                                        String s = photosign_shipno.getText().toString() + "已生成联单,无需重复拍照";
                                        dialogShow(PhotoSignShipNoConfirmActivity.this, s);
                                    } else {
                                        // 满足条件，生成电子联单
                                        goToElectronicDetails();
                                    }
                                }
                            }
                        } else {
                            // 满足条件，生成电子联单
                            goToElectronicDetails();
                        }
                    } catch (Exception e) {
                        // Missing keys, wrong types or an unparsable outTime end here; loading is
                        // already dismissed, but the user gets no message.
                        e.printStackTrace();
                        Log.e(TAG, e.getStackTrace());
                    }
                    break;
                case SHIP_GET_INIT_INFO_SUCCESS:
                    clearLoading();
                    break;
                // These codes carry a text in msg.obj that is shown as a toast.
                case 401:
                case SHIP_CHECK_FAIL:
                case SHIP_GET_INIT_INFO_FAIL:
                    clearLoading();
                    content = (String) msg.obj;
                    toast(content);
                    break;
                default:
                    // Any other code only dismisses the loading dialog.
                    clearLoading();
            }
        }
    };

    /**
     * Created lazily by showLoading and reused for every request on this page.
     */
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_sign_ship_no_confirm);
        // Shown before initData starts recognition and dismissed when the handler receives any
        // message.
        showLoading();
        // 获取数据
        initData();
        // 初始化控件
        initView();
    }

    /**
     * 函数功能描述：初始化数据
     */
    private void initData() {
        // 获取启动传递过来的参数
        Intent intent = getIntent();
        // Later code dereferences messageInfo without null checks, so the launching activity must
        // supply this extra.
        messageInfo = (MessageInfo) intent.getSerializableExtra("messageInfo");
        // 获取拍摄的车牌号图片
        basePath = intent.getStringExtra("imagePath");
        //压缩图片
        String targetPath = FilePathUtils.getlocalFileUrl(getApplicationContext()) +  "/image/" +  System.currentTimeMillis() + ".jpg";
        try {
            // A compression failure is only printed; the steps below still read targetPath.
            BitmapUtil.compressAndGenImage(basePath, targetPath, 200, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 识别图片上的船舶车牌号
        ShipThread thread = new ShipThread(handler, getApplicationContext(), FilePathUtils.getBytesByFile(targetPath));
        // Recognition runs off the main thread; its reply reaches handler as a message.
        new Thread(thread.ShipDistinguishPostRun).start();
        // From here on the page works with the compressed copy.
        basePath = targetPath;
        // 设置拍摄的车牌号照片
        baseBitmap = BitmapUtil.getBitmap(basePath);
        // A null bitmap is not stored, but initView still passes baseBitmap to the ImageView,
        // which then shows nothing.
        if (baseBitmap != null) {
            bitmaps.add(baseBitmap);
        }
    }

    /**
     * 函数功能描述：初始化控件
     */
    private void initView() {
        // Runs after initData, so baseBitmap is already decoded when the preview is set.
        ship_photosign_carno_img = (ImageView) findViewById(R.id.ship_photosign_carno_img);
        ship_photosigncarnoconfirm_back = (ImageView) findViewById(R.id.ship_photosigncarnoconfirm_back);
        photosign_shipno =  (TextView) findViewById(R.id.photosign_shipno);
        photosignshipnoconfirm_resweepbtn = (Button) findViewById(R.id.photosignshipnoconfirm_resweepbtn);
        photosignshipnoconfirm_confirmbtn = (Button) findViewById(R.id.photosignshipnoconfirm_confirmbtn);
        ship_photosign_carno_img.setImageBitmap(baseBitmap);
        ship_photosigncarnoconfirm_back.setOnClickListener(this);
        photosignshipnoconfirm_resweepbtn.setOnClickListener(this);
        photosignshipnoconfirm_confirmbtn.setOnClickListener(this);
    }

    /**
     * 函数功能描述：触发不同的按钮
     *
     * @param view 控件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.photosignshipnoconfirm_confirmbtn:
                // 下一步按钮
                onClickConfirmBtn(view);
                break;
            case R.id.photosignshipnoconfirm_resweepbtn:
                // 重新识别按钮
                onClickResweepbtnBtn(view);
                break;
            case R.id.ship_photosigncarnoconfirm_back:
                // 返回按钮
                onClickPhotosignshipnoconfirmbackBtn(view);
                break;
            default:
        }
    }

    /**
     * 函数功能描述：点击下一步按钮
     *
     * @param view 被点击的按钮view
     */
    private void onClickConfirmBtn(View view) {
        // The name is either the recognition result or whatever the user typed into the view.
        final String shipno = photosign_shipno.getText().toString();
        if (StringUtils.isEmpty(shipno)) {
            Toast.makeText(getApplicationContext(), "请输入船舶号", Toast.LENGTH_LONG).show();
            return;
        }
        EbillSeaTransBillNew bill = new EbillSeaTransBillNew();
        // 判别是消纳还是排放
        if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_12)) {
            bill.setUserOperType("2"); // 消纳
        } else if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && messageInfo.getDumprruckOrShip().equals("D02")) {
            bill.setUserOperType("1"); // 排放
        } else {
            toast("角色选择出错");
            return;
        }
        // Shown only after validation, so the early returns above never leave the loading dialog
        // open.
        showLoading();
        bill.setShipName(photosign_shipno.getText().toString());
        // 校验船舶是否存在车辆联单
        String JsonParam = gson.toJson(bill);
        // ShipCheckRun receives the bill as JSON; its reply comes back to handler as
        // SHIP_CHECK_SUCCESS or a failure code.
        ShipThread thread = new ShipThread(handler, getApplicationContext(), JsonParam);
        new Thread(thread.ShipCheckRun).start();
    }

    /**
     * Copies the confirmed name into messageInfo as carNo, marks the bill editable and pending
     * upload, then opens the details page; this activity is not finished, so it stays on the back
     * stack.
     */
    private void goToElectronicDetails(){
        System.out.println("======messageInfo======" + messageInfo.getConsumeOrDischarge());
        messageInfo.setCarNo(photosign_shipno.getText().toString());
        messageInfo.setDetailsType("0"); // 是否可编辑， 0为可编辑
        messageInfo.setDetailsStatus(0); // 默认为0
        messageInfo.setUploadedType("2"); // 默认上传状态为待上传
        // 跳转到电子联单详情页
        Intent electronicDetailsIntent = new Intent(PhotoSignShipNoConfirmActivity.this, PhotoSignShipElectronicDetailsActivity.class);
        Bundle electronicDetailsIntentBundle = new Bundle();
        electronicDetailsIntentBundle.putSerializable("messageInfo", messageInfo);
        // basePath is the compressed copy, not the camera's original file.
        electronicDetailsIntentBundle.putString("carno_image", basePath);
        electronicDetailsIntent.putExtras(electronicDetailsIntentBundle);
        startActivity(electronicDetailsIntent);
    }

    /**
     * 函数功能描述：点击重新识别按钮
     *
     * @param view 被点击的按钮view
     */
    private void onClickResweepbtnBtn(View view) {
        // Camera permission is requested on every retake; the camera opens only when it is
        // granted.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.CAMERA)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if(granted) {
                            //实例化intent，指向摄像头
                            Constants.shipno_uri = SelectPicturePopupWindowUtils.createImagePathUri(getApplicationContext());
                            //获取图片路径，把图片转化为uri路径
                            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Constants.shipno_uri);
                            // Request code 1000 is the one onActivityResult checks.
                            startActivityForResult(openCameraIntent, 1000);
                        } else {
                            Toast.makeText(getApplicationContext(), "请在应用管理里开启相机服务权限，否则无法使用", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * 函数功能描述：点击返回按钮
     *
     * @param view 被点击的按钮view
     */
    private void onClickPhotosignshipnoconfirmbackBtn(View view) {
        // Returns to HomeActivity on tab type 1 without finishing this page.
        Intent intent = new Intent(this, HomeActivity.class);
        Bundle bundle = new Bundle();
        messageInfo.setTabType("1"); // 跳转到待签名
        bundle.putSerializable("messageInfo", messageInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 函数功能描述：拍摄图片保存到相应目录，并获取图片位置
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        返回数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves the previous photo and name unchanged.
        if (resultCode == RESULT_OK) {
            if (1000 == requestCode) {
                basePath = CommonUtil.getImagePathFromUri(Constants.shipno_uri, this);
                // The preview shows the camera's full-size original, while recognition and later
                // steps use the compressed copy.
                ship_photosign_carno_img.setImageBitmap(BitmapUtil.getBitmap(basePath));
                String targetPath = FilePathUtils.getlocalFileUrl(getApplicationContext()) + "/image/"  +  System.currentTimeMillis() + ".jpg";
                //压缩图片
                try {
                    // As in initData, a failure is only printed and the compressed path is still
                    // used.
                    BitmapUtil.compressAndGenImage(basePath, targetPath, 200, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                basePath = targetPath;

                // 识别船舶车牌号
                ShipThread thread = new ShipThread(handler, getApplicationContext(), FilePathUtils.getBytesByFile(targetPath));
                new Thread(thread.ShipDistinguishPostRun).start();
            }
        }
    }

    /**
     * Shows a non-cancelable prompt with the given text. Confirm goes to HomeActivity on tab type
     * 1; cancel only closes the prompt and leaves the user on this page.
     */
    public void dialogShow(Context context, String data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.tooltips_dialog, null);
        builder.setCancelable(false); // 设置点击空白处不关闭弹窗
        TextView info_message = (TextView) view.findViewById(R.id.dialog_message_info);
        info_message.setText(data);
        Button cancelBtn = (Button) view.findViewById(R.id.dialog_cancel);
        Button confirmBtn = (Button) view.findViewById(R.id.dialog_confirm);
        final Dialog dialog = builder.create();
        dialog.show();
        // Set after show() so the custom layout replaces the one the AlertDialog installs when it
        // is shown.
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhotoSignShipNoConfirmActivity.this, HomeActivity.class);
                Bundle bundle = new Bundle();
                messageInfo.setTabType("1");
                bundle.putSerializable("messageInfo", messageInfo);
                intent.putExtras(bundle);
                startActivity(intent);
                // 隐藏对话框
                dialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏对话框
                dialog.dismiss();
            }
        });
    }

    private void toast(String content) {
        // Uses the application context, so the toast does not depend on this activity's window.
        Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates the dialog only once and shows it again for each later request.
     */
    public void showLoading() {
        if(dialog == null) {
            dialog = new LoadingDialog(this);
        }
        dialog.show();
    }

    /**
     * Can be called when nothing is showing, as the handler does for every message code.
     */
    public void clearLoading() {
        if(dialog != null) {
            dialog.dismiss();
        }
    }
}
