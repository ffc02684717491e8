/*
 * Lets the user view or report a soil exception on a bill. onCreate reads the message info, bill
 * and image list that DataHolder holds. If detailsType is "1" it shows a read-only view: the
 * spinner is set from the bill's soil type, and only images with posType 3 are Base64-decoded and
 * displayed. Otherwise the user takes up to three camera photos, picks a type, writes a note and
 * submits. Submission compresses the photos, uploads all bill images and, through the handler,
 * chains a bill update, then an operator node, then a jump to HomeActivity. A 401 reply instead
 * saves the bill locally for a background upload. One CommonThread in netThread and one
 * main-thread handler carry each network step.
 */
package com.torvaren.signatureapp.gd.activity.photoSign;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.gd.activity.HomeActivity;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.gd.adapter.ImageEditContainer;
import com.torvaren.signatureapp.gd.constants.Urls;
import com.torvaren.signatureapp.sz.databaseHelper.Signature;
import com.torvaren.signatureapp.gd.databaseHelper.SignatureDao;
import com.torvaren.signatureapp.gd.entity.BillImgVo;
import com.torvaren.signatureapp.gd.entity.BillVo;
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;
import com.torvaren.signatureapp.gd.model.ImageItem;
import com.torvaren.signatureapp.gd.model.RemoteImageItem;
import com.torvaren.signatureapp.gd.model.userinfo.EbillOprateNodeNew;
import com.torvaren.signatureapp.gd.service.EbillElectronicBillService;
import com.torvaren.signatureapp.gd.service.EbillOprateNodeNewService;
import com.torvaren.signatureapp.gd.thread.AutoUploadVehicleThread;
import com.torvaren.signatureapp.gd.thread.CommonThread;
import com.torvaren.signatureapp.gd.utils.CommonUtil;
import com.torvaren.signatureapp.gd.utils.Constants;
import com.torvaren.signatureapp.gd.utils.DataHolder;
import com.torvaren.signatureapp.gd.utils.FilePathUtils;
import com.torvaren.signatureapp.gd.utils.SelectPicturePopupWindowUtils;
import com.torvaren.signatureapp.gd.utils.StringUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * Receives the image container's callbacks for adding a photo, editing or deleting a local photo,
 * and editing or deleting a remote image.
 */
public class SoilExceptionDetailsActivity extends AppCompatActivity implements View.OnClickListener, ImageEditContainer.ImageEditContainerListener {

    private static final String TAG = "SoilExceptionDetailsActivity";
    private TextView soilExceptionTextTv;
    private ImageView soil_exception_back;
    private EditText soil_exception_note;
    private Button soil_exception_submit_btn;
    private ImageEditContainer layImageContainer;
    private TextView soilExceptionTypeTv;
    private Spinner soil_exception_spinner;
    private GdMessageInfo gdMessageInfo;
    private BillVo billVo;
    /**
     * Replaced in initData by the list stored under "image". Submit appends new soil images to it,
     * and message 103 replaces it with the list returned by setObsUrl.
     */
    private List<BillImgVo> billImageList = new ArrayList<>();

    /**
     * Empty until submit fills it from compressSoilImg. doEditRemoteImage removes entries whose
     * image name matches a deleted file.
     */
    private List<BillImgVo> soilImageList = new ArrayList<>();
    /**
     * Local paths of photos taken in edit mode, in the order they were taken. Submit checks only
     * the first entry's bytes.
     */
    private List<String> imgUrlList = new ArrayList<>();

    /**
     * Shared by upload and addOperatorNode, which reuse it when it is set. updateBill always
     * replaces it with a new instance.
     */
    CommonThread netThread = null;
    private LoadingDialog dialog;
    /**
     * 1-based soil type taken from the spinner: position 0 gives 1, position 2 gives 3. It stays 0
     * until the selection listener has run.
     */
    private int dictKey;
    private int compressImage;
    private String nodeRemark;
    private SignatureDao signatureDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gd_activity_soil_exception_details);
        this.initData();
        this.initView();
        this.signatureDao = new SignatureDao(this);
        // Any value other than "1" means edit mode. gdMessageInfo must already be in DataHolder,
        // or this call throws NullPointerException.
        if(gdMessageInfo.getDetailsType().equals("1")){
            this.soil_exception_note.setEnabled(false);
            this.soilExceptionTextTv.setText("土质异常详情");
            layImageContainer.setEnabled(false);
            layImageContainer.setVisibility(View.VISIBLE);
            soil_exception_spinner.setEnabled(false);
            // Stored types start at 1 and spinner positions at 0, so soilType 2 selects position
            // 1. This is the inverse of dictKey = position + 1.
            soil_exception_spinner.setSelection(billVo.getSoilType()-1);
            this.soil_exception_note.setText(StringUtils.isEmpty(billVo.getSoilRemark())?"":billVo.getSoilRemark());
            soil_exception_submit_btn.setVisibility(View.GONE);
            layImageContainer.setEnabled(false);
            int soilCount=0;
            // billImageList may be null when DataHolder held no "image" entry, so it is checked
            // before the loop.
            if(billImageList != null && billImageList.size()>0){
                for(int i=0;i<billImageList.size();i++){
                    BillImgVo vo = billImageList.get(i);
                    if(vo.getPosType()==3){
                        // Each matching image goes into the container as a remote item holding its
                        // raw bytes, not a file path.
                        this.compressImageData(Base64.getDecoder().decode(vo.getImgData()));
                        soilCount++;
                    }
                }
            }
            System.out.println("土质异常数量" + soilCount);
            // Both modes cap the container at three images.
            layImageContainer.setTotalImageQuantity(3);
        }else{
            layImageContainer.setTotalImageQuantity(3);
        }
    }

    //显示请求网络对话框
    public void showLoading() {
        // The dialog is created on first use and then reused, so repeated calls show the same
        // instance.
        if (dialog == null) {
            dialog = new LoadingDialog(this);
        }
        dialog.show();
    }

    //隐藏请求网络对话框
    public void clearLoading() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void initData() {
        // These unchecked casts replace the field defaults, so each field is whatever DataHolder
        // holds under its key, possibly null.
        this.gdMessageInfo = (GdMessageInfo) DataHolder.getInstance().getData("messageInfo");
        this.billVo = (BillVo) DataHolder.getInstance().getData("billVo");
        this.billImageList = (List<BillImgVo>) DataHolder.getInstance().getData("image");
    }

    private void initView() {
        this.soilExceptionTextTv=findViewById(R.id.soil_exception_text_tv);
        this.soilExceptionTypeTv=findViewById(R.id.soil_exception_type_tv);
        this.soil_exception_back = findViewById(R.id.soil_exception_back);
        this.soil_exception_note = findViewById(R.id.soil_exception_note);
        this.soil_exception_submit_btn = findViewById(R.id.soil_exception_submit);
        this.layImageContainer = findViewById(R.id.soil_image_container);
        this.layImageContainer.setEditListener(this);
        this.layImageContainer.setBtnImageResource(R.drawable.icon_picture_photograph);
        this.soilExceptionTypeTv.setVisibility(View.VISIBLE);
        this.soil_exception_spinner=findViewById(R.id.soil_exception_spinner);
        // Labels come from R.array.soilTypes. Their order must match the numeric soil types stored
        // on the bill.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.soilTypes, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.soil_exception_spinner.setAdapter(adapter);
        this.soil_exception_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parrent, View item,
                                       int position, long row) {

                String value = parrent.getItemAtPosition(position).toString();
                // Every selection shows the chosen label in a short toast and updates dictKey.
                Toast.makeText(SoilExceptionDetailsActivity.this, value, Toast.LENGTH_SHORT).show();
                dictKey = position + 1;
                //改变默认选中项字体的颜色
                parrent.setVisibility(View.VISIBLE);
                ((TextView) item).setTextColor(Color.BLACK);//设置颜色
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        this.soil_exception_spinner.setVisibility(View.VISIBLE);

        this.soil_exception_back.setOnClickListener(this);
        this.soil_exception_submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.soil_exception_back:
                this.finish();
                break;
            case R.id.soil_exception_submit:
                // Submission goes ahead only when CommonUtil.isFastClick() returns true for this
                // tap.
                if (CommonUtil.isFastClick()) {
                    this.onClickSoilExceptionBtn(view);
                }
                break;
            default:
                break;
        }
    }

    private void onClickSoilExceptionBtn(View view) {
        // The loading dialog and disabled button are set before validation, so the early return
        // below undoes both. Without that the screen would stay blocked.
        this.showLoading();
        this.soil_exception_submit_btn.setEnabled(false);
        //土质图片为空的提示
        if (soilImageList.size() < 1) {
            boolean firstImg = false;
            if (imgUrlList != null && imgUrlList.size() > 0) {
                String imgUrl = imgUrlList.get(0);
                if (FilePathUtils.getBytesByFile(imgUrl) != null) {
                    byte[] imgData = FilePathUtils.getBytesByFile(imgUrl);
                    if (imgData.length > 0) {
                        firstImg = true;
                    }
                }
            }
            if (!firstImg) {
                this.toast("图片未生成，请等待或重新拍照...");
                this.clearLoading();
                this.soil_exception_submit_btn.setEnabled(true);
                return;
            }
        }

        // getText() on a TextView normally returns non-null, so the spinner's dictKey is usually
        // copied onto the bill.
        if(this.soilExceptionTypeTv.getText()!=null){
            this.billVo.setSoilType(this.dictKey);
        }
        // A fixed node status of 4 and a soil flag of 1 are written before upload, so the later
        // bill update and the offline copy both carry them.
        this.billVo.setBillNodeStatus(4);
        this.billVo.setSoilFlag(1);
        this.billVo.setSoilRemark(this.soil_exception_note.getText().toString());
        // The compressed images are appended to the existing ones. The upload therefore sends
        // every image of the bill: with two existing images and one new photo, imgNo becomes 3.
        soilImageList = EbillElectronicBillService.compressSoilImg(imgUrlList, billVo, gdMessageInfo.getBizType(), getApplicationContext());
        for (int i = 0; i < soilImageList.size(); i++) {
            billImageList.add(soilImageList.get(i));
        }
        upload(billImageList);
    }

    private void upload(List<BillImgVo> imgList) {
        JsonObject imgParam = new JsonObject();
        imgParam.addProperty("trafficType", gdMessageInfo.getTrafficType());
        imgParam.addProperty("methodType", 1);
        // imgNo is the count of images being sent, not an index.
        imgParam.addProperty("imgNo", imgList.size());
        imgParam.addProperty("billNo", billVo.getBillNo());
        // A reused CommonThread is given the new request, and its runnable runs on a new thread as
        // a newly created one does.
        if (netThread != null) {
            netThread.setValue(imgParam, Urls.PIC_SIGNATURE, 103);
            netThread.setBillImgVoList(1, billImageList);
            new Thread(netThread.obsRunnable).start();
        } else {
            netThread = new CommonThread(handler, getApplicationContext(), imgParam, Urls.PIC_SIGNATURE, 103);
            netThread.setBillImgVoList(1, billImageList);
            new Thread(netThread.obsRunnable).start();
        }
    }

    /**
     * Built with no explicit Looper while the activity is being constructed, so messages are
     * handled on the main thread. The success chain is 103 → updateBill → 2022 → addOperatorNode →
     * 2023 → HomeActivity. 401 takes the offline path, and 404 reports an error.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 103:
                    // The object numbers returned by the upload are merged into the image list,
                    // which is attached to the bill before updateBill logs its size.
                    List<String> objectNoList = (List<String>) msg.obj;//回调数据
                    billImageList = EbillElectronicBillService.setObsUrl(billImageList, objectNoList);
                    billVo.setImgList(billImageList);
                    updateBill();
                    break;
                case 2022:
                    SoilExceptionDetailsActivity.this.clearLoading();
                    // With an empty nodeRemark, the fixed soil-exception report text becomes the
                    // operator node remark.
                    SoilExceptionDetailsActivity.this.addOperatorNode(StringUtils.isEmpty(nodeRemark) ? "土质异常上报" : nodeRemark);
                    break;
                case 2023:
                    SoilExceptionDetailsActivity.this.clearLoading();
                    SoilExceptionDetailsActivity.this.toast("操作成功");
                    SoilExceptionDetailsActivity.this.goHomeActivity("1");
                    break;
                case 401:
                    SoilExceptionDetailsActivity.this.clearLoading();
                    SoilExceptionDetailsActivity.this.toast("无网络连接");
                    // billVo is reloaded from DataHolder if it was lost, because the fields below
                    // are written onto it.
                    if(billVo==null){
                        billVo = (BillVo) DataHolder.getInstance().getData("billVo");
                    }
                    billVo.setImgList(billImageList);
                    billVo.setModifyFlag(0);
                    // These disposal fields match those set in updateBill, so the locally saved
                    // bill looks like the one that would have been posted.
                    billVo.setDisUserId(gdMessageInfo.getGdUserInfo().getAccount());
                    billVo.setDisTime(new Date());
                    billVo.setDisOcrNo(gdMessageInfo.getCarNo());
                    billVo.setDisPlaceName(gdMessageInfo.getGdUserInfo().getDisposalName());
                    // The bill is serialized with fastjson and saved with upload status "2". The
                    // user is then sent home on tab "2" with electronicTabType "1".
                    SoilExceptionDetailsActivity.this.insertLocalDB(JSON.toJSON(billVo) + "", "2");
                    gdMessageInfo.setElectronicTabType("1");
                    SoilExceptionDetailsActivity.this.goHomeActivity("2");
                    break;
                case 404:
                    SoilExceptionDetailsActivity.this.clearLoading();
                    // Only this branch re-enables the submit button, because the request failed
                    // and the user may retry. The server's message text arrives as a String in
                    // msg.obj.
                    SoilExceptionDetailsActivity.this.soil_exception_submit_btn.setEnabled(true);
                    String data = (String) msg.obj;
                    SoilExceptionDetailsActivity.this.toast(data);
                    break;
                default:
                    SoilExceptionDetailsActivity.this.clearLoading();
                    break;
            }
        }
    };

    /**
     * Wraps a code and a String into a handler message, matching branches such as 404 that read
     * msg.obj as a String.
     */
    private void sendMessage(int requestCode, String message) {
        Message msg = new Message();
        msg.what = requestCode;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    private void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void goHomeActivity(String tabType) {
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        Bundle bundle = new Bundle();
        // The tab is written into the shared gdMessageInfo, which is then passed as a Serializable
        // extra. This activity is not finished here.
        gdMessageInfo.setTabType(tabType);
        bundle.putSerializable("messageInfo", gdMessageInfo);
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    private void addOperatorNode(String remark) {
        // By this point updateBill has set netThread, so the reuse branch normally runs and the
        // node-upload runnable posts 2023 on success.
        EbillOprateNodeNew eon = EbillOprateNodeNewService.addOperatorNodeNew(remark, gdMessageInfo);
        if (netThread != null) {
            netThread.setValue(eon, Urls.APK_NODE, 2023);
            new Thread(netThread.apkNodeNodeRunnable).start();
        } else {
            netThread = new CommonThread(handler, getApplicationContext(), eon, Urls.APK_NODE, 2023);
            new Thread(netThread.apkNodeNodeRunnable).start();
        }
    }

    private void updateBill() {
        // Stamps the bill with a modify flag of 0, the user's account, the current time, the car
        // number and the disposal place before posting it. The println needs the image list that
        // message 103 set just before this call.
        this.billVo.setModifyFlag(0);
        //电子面单内容
        this.billVo.setDisUserId(gdMessageInfo.getGdUserInfo().getAccount());
        this.billVo.setDisTime(new Date());
        this.billVo.setDisOcrNo(gdMessageInfo.getCarNo());
        this.billVo.setDisPlaceName(gdMessageInfo.getGdUserInfo().getDisposalName());
        System.out.println("数量" + billVo.getImgList().size() + "update 传的vo" + billVo.toString());
        // A new CommonThread is always built here, and its post runnable reports back as message
        // 2022.
        this.netThread = new CommonThread(handler, getApplicationContext(), this.billVo, Urls.UPDATE_BILL, 2022);
        new Thread(netThread.postRunnable).start();
    }

    private void insertLocalDB(String content, String uploadStatus) {
        // Any existing rows for the same bill number are deleted first, so the local table keeps
        // one record per bill.
        List<Signature> signatures = signatureDao.queryByBillNo(billVo.getBillNo());
        if (signatures != null && signatures.size() > 0) {
            //删除批次号相同的脏数据，再插入
            signatureDao.deleteSignature(billVo.getBillNo());
        }
        boolean flag = this.signatureDao.insertSignature(billVo.getBillNo(), content, uploadStatus);
        if (flag) {
            System.out.println("本地插入成功");
        }
        // An auto-upload thread is started only after a successful insert, so it has a stored
        // record to work on.
        if (flag) {
            AutoUploadVehicleThread autoUploadThread = new AutoUploadVehicleThread(getApplicationContext());
            if (!autoUploadThread.isAlive()) {
                autoUploadThread.start();
            }
        }
    }

    /**
     * Counts photos added during this activity's life and never goes down. In edit mode the first
     * photo gets isdel false and later ones get isdel true, so deleting a photo does not reset
     * this.
     */
    private int imageNumber = 0;

    private void compressImage(String imgPath) {
        System.out.println("===compressImage===="+imgPath);
        // An empty path, such as one from an unresolved capture URI, adds nothing and leaves the
        // counters unchanged.
        if (TextUtils.isEmpty(imgPath)) {
            return;
        }
        imageNumber++;
        compressImage++;
        ImageItem item = new ImageItem();
        //记录当前接收状态为本地图片
        item.storedPath = imgPath;
        item.dataType = "0";
        // Only edit mode records paths for submission. In detail mode images come from the bill's
        // bytes instead.
        if("0".equals(gdMessageInfo.getDetailsType())){
        	imgUrlList.add(imgPath);
        	System.out.println("拍照添加图片====="+imgPath);
        }
        compressImage--;
        List<String> filenames = new ArrayList<>();
        filenames.add(imgPath);

        // Detail mode always uses isdel false. In edit mode it depends on imageNumber: first photo
        // false, second and third true.
        if ("0".equals(gdMessageInfo.getDetailsType())) {
            if (imageNumber == 1) {
                item.setIsdel(false);
            } else {
                item.setIsdel(true);
            }
        } else {
            item.setIsdel(false);
        }
        layImageContainer.addNewImageItem(item);
    }

    private void compressImageData(byte[] imgByte) {

        // Null or empty byte arrays are ignored, so a blank imgData entry adds no empty tile.
        if (imgByte == null || imgByte.length <= 0) {
            return;
        }
        ImageItem item = new ImageItem();
        //记录当前接收状态为远程图片
        item.imgData = imgByte;
        item.dataType = "1";
        layImageContainer.addNewImageItem(item);
    }

    @Override
    public void doAddImage() {
        //申请相机权限
        RxPermissions rxPermission = new RxPermissions(this);
        // Camera permission is requested first. On grant, the output URI is kept in the static
        // Constants.uri, because onActivityResult (request 1000) reads the file path from it.
        rxPermission.request(Manifest.permission.CAMERA).subscribe(grant -> {
            if (grant) {
                Constants.uri = SelectPicturePopupWindowUtils.createImagePathUri(getApplicationContext());
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Constants.uri);
                startActivityForResult(intent, 1000);
            } else {
                Toast.makeText(getApplicationContext(), "请在应用管理里开启相机服务权限，否则无法使用", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void doEditLocalImage(ImageItem item) {
        System.out.println("22222====="+item.isDeleted);
        if (item != null) {
            layImageContainer.updateEditedImageItem(item);
            if (item.isDeleted) {
                File file = new File(item.storedPath);
                Iterator<String> urls = imgUrlList.iterator();
                while(urls.hasNext()){
                    String imageUrl = urls.next();
                    if(file.getPath().equals(imageUrl)){
                        urls.remove();
                    }
                }

                file.delete();
            }else{
                dialogImageShow(this,item);
            }
        }
    }

    /**
     * Local items (dataType "0") load their file with Glide. All others decode their stored bytes
     * into a Bitmap. A local item with an empty path returns before any dialog is built.
     */
    public void dialogImageShow(Context context, ImageItem imageItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.image_dialog, null);
        builder.setCancelable(true);
        PhotoView image_preview = view.findViewById(R.id.image_preview);
        if ("0".equals(imageItem.dataType)) {
            if (TextUtils.isEmpty(imageItem.storedPath)) {
                return;
            }
            File file = new File(imageItem.storedPath);
            if (file.exists()) {
                Glide.with(context).load(file).crossFade().into(image_preview);
            }
        }else{
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageItem.imgData, 0,
                    imageItem.imgData.length);
            image_preview.setImageBitmap(bitmap);
        }
        final Dialog dialog = builder.create();
        dialog.show();
        // The custom view is set only after show(), once the dialog window exists, so the back
        // button is looked up through that window.
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        ImageView image_dialog_back = (ImageView) dialog.getWindow().findViewById(R.id.image_dialog_back);
        WindowManager.LayoutParams params=dialog.getWindow().getAttributes();
        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);
        // The factor 1.0 sizes the dialog to the whole display: a 1080×2340 screen gives params of
        // 1080×2340.
        params.width=(int) (outSize.x*1.0f);
        params.height=(int)(outSize.y*1.0f);
        dialog.getWindow().setAttributes(params);
        image_dialog_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void doEditRemoteImage(RemoteImageItem item) {
        System.out.println("333333"+item.thumbUrl);
        if (item != null) {

            if (item.isDeleted) {
                layImageContainer.removeRemoteImageItem(item);
                File file = new File(item.thumbUrl);
                Iterator<BillImgVo> imageUrls2 = soilImageList.iterator();
                while(imageUrls2.hasNext()){
                    BillImgVo billImgVo = imageUrls2.next();
                    if(file.getName().equals(billImgVo.getImgName())){
                        imageUrls2.remove();
                    }
                }
                file.delete();
            } else {
                layImageContainer.updateRemoteImageItem(item);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("onActivityResult============" + requestCode);
        // A cancelled or failed capture returns here, so no image item or path is added.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1000) {
            System.out.println("onActivityResult============" + requestCode);
            String imgPath = "";
            imgPath = CommonUtil.getImagePathFromUri(Constants.uri, this);
            this.compressImage(imgPath);
        }
    }

    /**
     * Each bill image maps to a file under the local directory's image folder: imgName "a.jpg"
     * gives <localFileUrl>/image/a.jpg. Files that do not exist are skipped.
     */
    private void deleteLocalImg() {
        for (int i = 0; i < this.billImageList.size(); i++) {
            BillImgVo vo = this.billImageList.get(i);
            String imgUrl = FilePathUtils.getlocalFileUrl(getApplicationContext()) + "/image/" + vo.getImgName();
            File file = new File(imgUrl);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Runnable that records a photo path (in edit mode only), lowers the compressImage counter and
     * stores the path on the given image item.
     */
    public class ImageThread implements Runnable {

        private ImageItem imageItem;
        private String imgPath;

        public ImageThread(ImageItem imageItem, String imgPath) {
            this.imageItem = imageItem;
            this.imgPath = imgPath;
        }

        @Override
        public void run() {
            //存到list中，记录本地图片路径
            if ("0".equals(gdMessageInfo.getDetailsType())) {
                imgUrlList.add(imgPath);
            }
            compressImage--;
            this.imageItem.storedPath = imgPath;
        }
    }
}
