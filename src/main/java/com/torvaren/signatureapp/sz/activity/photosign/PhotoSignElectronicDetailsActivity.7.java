package com.torvaren.signatureapp.sz.activity.photosign;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.HomeActivity;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.sz.adapter.ImageEditContainer;
import com.torvaren.signatureapp.sz.databaseHelper.Signature;
import com.torvaren.signatureapp.sz.databaseHelper.SignatureDao;
import com.torvaren.signatureapp.sz.model.ImageItem;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.sz.model.RemoteImageItem;
import com.torvaren.signatureapp.sz.model.userinfo.DumpDataResult;
import com.torvaren.signatureapp.sz.model.userinfo.EbillDisposalField;
import com.torvaren.signatureapp.sz.model.userinfo.EbillElectronicBillNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillVehicleImage;
import com.torvaren.signatureapp.sz.service.EbillElectronicBillService;
import com.torvaren.signatureapp.sz.thread.AutoUploadVehicleThread;
import com.torvaren.signatureapp.gd.utils.CommonUtil;
import com.torvaren.signatureapp.sz.util.Constants;
import com.torvaren.signatureapp.gd.utils.FilePathUtils;
import com.torvaren.signatureapp.sz.util.SelectPicturePopupWindowUtils;
import com.torvaren.signatureapp.gd.utils.StringUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import rx.functions.Action1;

import uk.co.senab.photoview.PhotoView;

/**
 * Detail screen for a photo-signed electronic bill. It fills the bill from the dump data, manages
 * captured and remote images, and saves the bill to the local database for background upload.
 */
public class PhotoSignElectronicDetailsActivity extends AppCompatActivity implements View.OnClickListener, ImageEditContainer.ImageEditContainerListener {

    private int compressImage;
    private MessageInfo messageInfo;
    private TextView photosign_electronic_details_carno, tranUnit, declare_consume, details_confirm;
    private ScrollView scrollView_details;
    private LinearLayout linear_photosign_details_site_transfer, linear_wastetype0, linear_wastetype1, layout_actualabsorptionfield;
    private Button photosign_details_upload;
    private int cancelUploadFlag;
    private TextView dischargeEngineering_name;
    private TextView ebillId;
    private ImageEditContainer layImageContainer;
    private EditText loading_capacity;
    private Drawable mNavup;
    private TextView electronic_status_detail;
    private SignatureDao signatureDao;
    private Handler handler;
    private Integer nButtonType;
    private SharedPreferences preference;
    private LoadingDialog dialogShow;
    private List<EbillDisposalField> ebillDisposalFieldList;
    private List<EbillVehicleImage> ebillVehicleImageList;
    private List<EbillVehicleImage> ebillTmpImageList;
    private List<String> imgUrlList;
    private EbillElectronicBillNew ebillElectronicBillNew;
    private Boolean mNavupBool, mNavupBoolEngineer;
    private String gpChildName2;
    private TextView enclosure_name, layout_enclosure_name;
    private Button decoration_waste_btn, engineering_residue_btn, engineering_mud_btn, construction_waste_btn, demolition_waste_btn;
    private Integer dumpInitType;
    /**
     * dumpTypeSign uses 0 for "no type picked yet"; dumpTypeStatus is 1 for normal and 0 for
     * abnormal.
     */
    private Integer dumpType, dumpTypeStatus, dumpTypeSign;//选择联单类型标志位。

    private void LongToast(String strTemp) {
        Toast.makeText(PhotoSignElectronicDetailsActivity.this, strTemp, Toast.LENGTH_LONG).show();
    }

    private void toast(String strTemp) {
        Toast.makeText(PhotoSignElectronicDetailsActivity.this, strTemp, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void doAddImage() {
        RxPermissions rxPermission = new RxPermissions(PhotoSignElectronicDetailsActivity.this);
        rxPermission.request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
            public void call(Boolean granted) {
                if (granted) {
                    // The camera app writes the photo to this URI and returns no image data, so
                    // the URI is kept in Constants.uri for onActivityResult to read back.
                    Constants.uri = SelectPicturePopupWindowUtils.createImagePathUri(PhotoSignElectronicDetailsActivity.this.getApplicationContext());
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Constants.uri);
                    // Request code 1000 must match the case in onActivityResult, or the captured
                    // photo is never processed.
                    startActivityForResult(intent, 1000);
                } else {
                    Toast.makeText(getApplicationContext(), "请在应用管理里开启相机服务权限，否则无法使用",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void doEditLocalImage(ImageItem item) {
        System.out.println("22222=====" + item.isDeleted);
        if (null != item) {
            layImageContainer.updateEditedImageItem(item);
            if (item.isDeleted) {
                File file = new File(item.storedPath);
                // The iterator's remove avoids ConcurrentModificationException. Every URL equal to
                // the file's path is dropped before the file is deleted.
                Iterator<String> it = imgUrlList.iterator();
                while (it.hasNext()) {
                    String urlString = it.next();
                    if (file.getPath().equals(urlString)) {
                        it.remove();
                    }
                }
                file.delete();
            } else {
                dialogImageShow(PhotoSignElectronicDetailsActivity.this, item);
            }
        }
    }

    public void showLoading() {
        if (dialogShow == null) {
            dialogShow = new LoadingDialog(this);
        }
        dialogShow.show();
    }

    public void clearLoading() {
        if (null != dialogShow) {
            dialogShow.dismiss();
        }
    }

    public void dialogImageShow(Context context, ImageItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View imagetView = LayoutInflater.from(context).inflate(R.layout.image_dialog, null);
        builder.setCancelable(true);
        PhotoView photoView = (PhotoView) imagetView.findViewById(R.id.image_preview);
        // Data type "0" means the image is a local file; any other type is decoded from the
        // imgData bytes. An empty storedPath returns before any dialog is built.
        if ("0".equals(item.dataType)) {
            if (TextUtils.isEmpty(item.storedPath)) {
                return;
            }
            File file = new File(item.storedPath);
            if (file.exists()) {
                Glide.with(context).load(file).crossFade().into(photoView);
            }
        } else {
            Bitmap bmpT = BitmapFactory.decodeByteArray(item.imgData, 0, item.imgData.length);
            photoView.setImageBitmap(bmpT);
        }

        final Dialog show = builder.create();
        // The content view is replaced after show(). The back button is then looked up in the
        // dialog window, which only works once that layout is installed.
        show.show();
        show.getWindow().setContentView(imagetView);
        show.getWindow().setGravity(Gravity.CENTER);

        //获得dialog的window窗口
        ImageView listtianjia2;
        listtianjia2 = (ImageView) show.getWindow().findViewById(R.id.image_dialog_back);

        //获得window窗口的属性
        WindowManager.LayoutParams lp = show.getWindow().getAttributes();

        //设置窗口宽度为充满全屏
        Display d = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        d.getSize(outSize);
        // Width and height are set to the full display size; the factors of 1 leave the values
        // unchanged.
        lp.width = (int) (outSize.x * 1.0);
        lp.height = (int) (outSize.y * 1);
        //将属性设置给窗口
        show.getWindow().setAttributes(lp);

        listtianjia2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                show.dismiss();
            }
        });
    }

    @Override
    public void doEditRemoteImage(RemoteImageItem item) {
        System.out.println("333333" + item.thumbUrl);
        if (null != item) {
            if (item.isDeleted) {
                layImageContainer.removeRemoteImageItem(item);
                File file = new File(item.thumbUrl);
                Iterator<EbillVehicleImage> it = ebillVehicleImageList.iterator();
                while (it.hasNext()) {
                    EbillVehicleImage vehicleImage = it.next();
                    // Entries are matched by the file name at the end of thumbUrl, and all matches
                    // are removed.
                    if (file.getName().equals(vehicleImage.getImgName())) {
                        it.remove();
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
        // 操作成功
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 1000: // 拍照
                        System.out.println("onActivityResult============" + requestCode);
                        // Reads the file path from the URI saved in doAddImage. Another capture
                        // started before this result arrives would overwrite that URI.
                        compressImage(CommonUtil.getImagePathFromUri(Constants.uri, PhotoSignElectronicDetailsActivity.this));
                        break;
                    default:
                        break;
                }
                break;
            case Activity.RESULT_CANCELED:
                // 操作取消
                break;

            default:
                break;
        }
    }

    /**
     * Copies location, vehicle, user, load amount, site and dump type data onto the bill.
     * imgUrlList and ebillVehicleImageList must be non-null.
     */
    private void setSbillElectronicBillNewField(EbillElectronicBillNew eebn) {
        eebn.setDriver(StringUtils.isEmpty(messageInfo.getLongitudeAndLatitude()) ? "" : messageInfo.getLongitudeAndLatitude());
        eebn.setVehicleNo(messageInfo.getCarNo());//车辆车牌号
        // An empty field gives 0. Any other text must parse as a float, or Float.parseFloat throws
        // NumberFormatException.
        eebn.setLoadAmount(loading_capacity.getText().toString().isEmpty() ? 0f : Float.parseFloat(loading_capacity.getText().toString()));
        eebn.setOutTime(new Date());
        eebn.setCreateUserId(messageInfo.getUserId());//建立人
        eebn.setCreateUserName(messageInfo.getUserName());//建立人
        eebn.setCreateTime(new Date());
        eebn.setIsDelete(0);//逻辑删除
        eebn.setEbillType(5.0);
        // Status is 2 only when cancelUploadFlag is 2; every other value gives 1.
        if (cancelUploadFlag == 2) {
            eebn.setStatus(2);
        } else {
            eebn.setStatus(1);
        }
        eebn.setSiteFence(messageInfo.getSignFence());//签名时位置
        eebn.setConstructSite(messageInfo.getProjectId());//工程名称
        eebn.setConstructSiteName(messageInfo.getEgnrName());//工程名称名
        eebn.setTranType(messageInfo.getScanResults());
        eebn.setDumpType(dumpType);
        eebn.setSiteAuditStatus(messageInfo.getPrjInfoSiteAuditStatus());
        // Images are compressed from imgUrlList only when the list is empty, so an existing list
        // is reused as is. The bill's ebillId must already be set, because the compressed records
        // are tied to it.
        if (ebillVehicleImageList.size() < 1) {
            ebillVehicleImageList = EbillElectronicBillService.compressImg(imgUrlList, eebn.getEbillId(), messageInfo.getUserId(), getApplicationContext());//把压缩图片信息存进图片车辆信息中
        }
        eebn.setDumpTypeStatus(dumpTypeStatus);
        // The list is cleared before copying, so repeated calls do not pile up entries. Only
        // record id, type, name and creator id are carried over to the bill.
        ebillTmpImageList.clear();
        for (int i = 0; i < ebillVehicleImageList.size(); i++) {
            EbillVehicleImage ebillVehicleImage = new EbillVehicleImage();
            ebillVehicleImage.setRecordId(ebillVehicleImageList.get(i).getRecordId());
            ebillVehicleImage.setImgType(ebillVehicleImageList.get(i).getImgType());
            ebillVehicleImage.setImgName(ebillVehicleImageList.get(i).getImgName());
            ebillVehicleImage.setCreateUserId(ebillVehicleImageList.get(i).getCreateUserId());
            ebillTmpImageList.add(ebillVehicleImage);
        }
        // The bill holds this shared list rather than a copy, so a later call to this method
        // changes what the bill points to.
        eebn.setEbillVehicleImageList(ebillTmpImageList);
    }

    /**
     * 功能说明：将电子联单数据插入到本地数据库
     * 操作步骤：1.根据ebillId查询数据库是否有之前存储过的相同联单，如果有先删除
     * 2.执行插入
     * 3.开启同步线程(防止没联网的情况存进数据库)
     */
    private void insertLocalDB(String localFileUrlString, String ebillElectronicBillNewString) {
        //先验证本地数据库中是否有此联单
        List<Signature> list = signatureDao.getEBillId(ebillElectronicBillNew.getEbillId());
        // Rows for the same ebillId are removed first, so the local table keeps at most one record
        // per bill.
        if (null != list && list.size() > 0) {
            signatureDao.deleteSignature(ebillElectronicBillNew.getEbillId());
        }
        System.out.println("bill" + ebillElectronicBillNewString);
        // The upload thread starts only when the insert reports success.
        if (signatureDao.insertSignature(ebillElectronicBillNew.getEbillId(), localFileUrlString, ebillElectronicBillNewString)) {
            AutoUploadVehicleThread autoUploadVehicleThread = new AutoUploadVehicleThread(getApplicationContext());
            if (!autoUploadVehicleThread.isAlive()) {
                autoUploadVehicleThread.start();
            }
        }
    }

    /**
     * 根据ebillId删除本地数据库里图片信息
     *
     * @param sbillId
     */
    private void deleteLocalDB(String sbillId) {
        signatureDao.deleteSignature(sbillId);
    }

    /**
     * message.what carries the code i and message.obj the text s for the handler.
     */
    private void sendMessage(int i, String s) {
        Message message = new Message();
        message.what = i;
        message.obj = s;
        handler.sendMessage(message);
    }

    private void initDumpDataResult(DumpDataResult dumpDataResult, Integer dumpTypeStatus3) {
        ebillDisposalFieldList = dumpDataResult.getEbillDisposalFieldList();
        // A missing dump type falls back to 1. A non-numeric value makes Integer.parseInt throw.
        if (dumpDataResult.getDumpType() == null) {
            this.dumpInitType = 1;
        } else {
            this.dumpInitType = Integer.parseInt(dumpDataResult.getDumpType());
        }
        PlanDeclareConsumeShowHide(true);
        // A vehicle status of 0 means unapproved; any other value is treated as approved.
        if (dumpDataResult.getVechileStatus() == 0) {
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_yc);
            photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            electronic_status_detail.setText("未经核准车辆联单");
            // Fully opaque ARGB colour values.
            electronic_status_detail.setTextColor(0xFFFA5151);
            electronic_status_detail.setVisibility(View.VISIBLE);

        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_zc);
            photosign_electronic_details_carno.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            electronic_status_detail.setVisibility(View.VISIBLE);
            electronic_status_detail.setText("已核准车辆");
            electronic_status_detail.setTextColor(0xFF07C160);
        }
        // Detail status 1 shows the type and status already stored on the bill. Other statuses
        // limit the container to one image and create the bill if it is absent.
        if (messageInfo.getDetailsStatus() == 1) {
            // dumpTypeStatus3 must not be null, since equals is called on it.
            if (dumpTypeStatus3.equals(1)) {
                this.dumpType = ebillElectronicBillNew.getDumpType();
                this.dumpTypeStatus = ebillElectronicBillNew.getDumpTypeStatus();
                DumpTypeShow(dumpType, dumpTypeStatus);
            } else {
                DumpTypeShow(ebillElectronicBillNew.getDumpType(), ebillElectronicBillNew.getDumpTypeStatus());
            }
        } else {
            layImageContainer.setTotalImageQuantity(1);
            if (ebillElectronicBillNew == null) {
                ebillElectronicBillNew = new EbillElectronicBillNew();
                ebillElectronicBillNew.setEbillId(dumpDataResult.getEbillId());
                ebillId.setText(dumpDataResult.getEbillId());
            }
            details_confirm.setText("联单确认");
            if (dumpTypeStatus3.equals(1)) {
                DumpTypeShow(this.dumpType, dumpTypeStatus);
            } else {
                // 未选过类型时取初始类型；与初始类型不同则标记为异常
                dumpTypeStatus = 1;
                // A dumpTypeSign of 0 means no type has been picked yet, so the initial type is
                // adopted and the status stays 1.
                if (dumpTypeSign.equals(0)) {
                    dumpTypeSign = dumpInitType;
                } else if (!dumpTypeSign.equals(this.dumpInitType)) {
                    dumpTypeStatus = 0;
                } else {
                    dumpTypeStatus = 1;
                }
                this.dumpType = dumpTypeSign;
                DumpTypeShow(dumpTypeSign, dumpTypeStatus);
                ebillElectronicBillNew.setDumpType(dumpTypeSign);
                ebillElectronicBillNew.setDumpTypeStatus(dumpTypeStatus);
            }
        }
        // Unless the detail type is "1", the signed field is the entry whose name matches
        // gpChildName2, or the first entry when none matches. A null or empty list leaves the
        // signed field unchanged.
        if (!("1").equals(messageInfo.getDetailsType())) {
            if (null != ebillDisposalFieldList && ebillDisposalFieldList.size() > 0) {
                boolean bFlag = false;
                for (int i = 0; i < ebillDisposalFieldList.size(); i++) {
                    EbillDisposalField ebillDisposalField = ebillDisposalFieldList.get(i);
                    if (ebillDisposalField.getFieldName().equals(gpChildName2)) {
                        bFlag = true;
                        declare_consume.setText(ebillDisposalField.getFieldName());
                        ebillElectronicBillNew.setSignedField(ebillDisposalField.getFieldId());
                        ebillElectronicBillNew.setSignedFieldName(ebillDisposalField.getFieldName());

                        break;
                    }
                }
                if (!bFlag) {
                    EbillDisposalField ebillDisposalField = ebillDisposalFieldList.get(0);
                    declare_consume.setText(ebillDisposalField.getFieldName());
                    ebillElectronicBillNew.setSignedField(ebillDisposalField.getFieldId());
                    ebillElectronicBillNew.setSignedFieldName(ebillDisposalField.getFieldName());

                }
            }

        }
        tranUnit.setText(dumpDataResult.getTranUnit());
        dischargeEngineering_name.setText(messageInfo.getEgnrName());
        photosign_electronic_details_carno.setText(messageInfo.getCarNo());
        // ebillElectronicBillNew must be non-null here. The detail-status-1 branch does not create
        // it.
        ebillElectronicBillNew.setVehicleAptitude(dumpDataResult.getVechileStatus());
        ebillElectronicBillNew.setVehicleNo(messageInfo.getCarNo());
        ebillElectronicBillNew.setApplyNo(dumpDataResult.getApplyId());
        ebillElectronicBillNew.setApplyStatus(dumpDataResult.getApplyStatus());
        ebillElectronicBillNew.setTranUnit(dumpDataResult.getTranUnit());
        ebillElectronicBillNew.setTranUnitId(dumpDataResult.getTranUnitId());
        // Applies only when site transfer is on and the button type is 3. The bottom margin is in
        // pixels.
        if (preference.getBoolean("site_Transfer_status", false) && nButtonType.equals(3)) {
            linear_photosign_details_site_transfer.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) scrollView_details.getLayoutParams();
            marginLayoutParams.bottomMargin = 200;
            scrollView_details.setLayoutParams(marginLayoutParams);
            details_confirm.setText("联单确认");
            photosign_details_upload.setText("确认");
            photosign_details_upload.setEnabled(true);
            layout_enclosure_name.setVisibility(View.VISIBLE);
            linear_wastetype1.setVisibility(View.VISIBLE);
            linear_wastetype0.setVisibility(View.GONE);
            layout_actualabsorptionfield.setVisibility(View.GONE);
            enclosure_name.setVisibility(View.VISIBLE);
            loading_capacity.setEnabled(true);
            PlanDeclareConsumeShowHide(true);
            declare_consume.setEnabled(true);
        }
        // Scrolls back to the top after the views above have changed.
        scrollView_details.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * 功能说明：删除本地存的之前的图片
     */
    private void deleteLocalImg() {
        for (int i = 0; i < ebillVehicleImageList.size(); i++) {
            EbillVehicleImage ebillVehicleImage = ebillVehicleImageList.get(i);
            // Paths are built as local root + "/image/" + image name. Only files that exist are
            // deleted.
            String storePath = FilePathUtils.getlocalFileUrl(getApplicationContext()) + "/image/" + ebillVehicleImage.getImgName();
            File file = new File(storePath);
            if (file.exists()) {
                file.delete();//删除之前的图片
            }
        }
    }

    private void goHomeActivity(String tabType) {
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        Bundle bundle = new Bundle();
        // tabType is set before messageInfo is serialized into the bundle; setting it afterwards
        // would not reach HomeActivity.
        messageInfo.setTabType(tabType);
        bundle.putSerializable("messageInfo", messageInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //电子联单信息页面控件显示跟隐藏状态切换
    private void PlanDeclareConsumeShowHide(boolean isFlag) {
        if (isFlag) {
            // mNavupBool tracks whether the arrow is shown, so repeated calls do nothing. It must
            // be initialised to non-null before the first call, since it is unboxed here.
            if (!mNavupBool) {
                // setCompoundDrawables uses the drawable's own bounds, so they are set first or
                // the arrow is drawn with empty bounds.
                mNavup.setBounds(0, 0, mNavup.getMinimumWidth(), mNavup.getMinimumHeight());
                declare_consume.setCompoundDrawables(null, null, mNavup, null);
                mNavupBool = true;
            }
        } else {
            if (mNavupBool) {
                declare_consume.setCompoundDrawables(null, null, null, null);
                mNavupBool = false;
            }
        }
    }

    //电子联单信息页面控件显示跟隐藏状态切换
    private void DischargeEngineeringShowHide(boolean isFlag) {
        if (isFlag) {
            if (!mNavupBoolEngineer) {
                // The same mNavup drawable is shared with declare_consume, and the bounds set here
                // apply to both views.
                mNavup.setBounds(0, 0, mNavup.getMinimumWidth(), mNavup.getMinimumHeight());
                dischargeEngineering_name.setCompoundDrawables(null, null, mNavup, null);
                mNavupBoolEngineer = true;
            }
        } else {
            if (mNavupBoolEngineer) {
                dischargeEngineering_name.setCompoundDrawables(null, null, null, null);
                mNavupBoolEngineer = false;
            }
        }
    }

    //联单类型改色， 选中联单变色
    /*  type = 1 工程渣土 ；  type = 2 工程渣浆 ；  type = 3 建筑垃圾 ；  type = 4拆建废料 ；  type = 5 装修垃圾  */
    private void DumpTypeShow(Integer type, Integer state) {
        // State 0 draws the button for the given type in the abnormal style, and any other state
        // in the checked style. Types outside 1 to 5 change no button. For types 1 to 5, state
        // must be non-null.
        if (StringUtils.isNotEmpty(type)) {
            if (type.equals(1)) {
                if (state.equals(0)) {
                    engineering_residue_btn.setBackgroundResource(R.drawable.electroniclist_yc_btn);
                    engineering_residue_btn.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_status_FA5151));
                } else {
                    engineering_residue_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
                    engineering_residue_btn.setTextColor(ContextCompat.getColor(this, R.color.white_color));
                }
            } else if (type.equals(2)) {
                if (state.equals(0)) {
                    engineering_mud_btn.setBackgroundResource(R.drawable.electroniclist_yc_btn);
                    engineering_mud_btn.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_status_FA5151));
                } else {
                    engineering_mud_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
                    engineering_mud_btn.setTextColor(ContextCompat.getColor(this, R.color.white_color));
                }
            } else if (type.equals(3)) {
                if (state.equals(0)) {
                    construction_waste_btn.setBackgroundResource(R.drawable.electroniclist_yc_btn);
                    construction_waste_btn.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_status_FA5151));
                } else {
                    construction_waste_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
                    construction_waste_btn.setTextColor(ContextCompat.getColor(this, R.color.white_color));
                }
            } else if (type.equals(4)) {
                if (state.equals(0)) {
                    demolition_waste_btn.setBackgroundResource(R.drawable.electroniclist_yc_btn);
                    demolition_waste_btn.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_status_FA5151));
                } else {
                    demolition_waste_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
                    demolition_waste_btn.setTextColor(ContextCompat.getColor(this, R.color.white_color));
                }
            } else if (type.equals(5)) {
                if (state.equals(0)) {
                    decoration_waste_btn.setBackgroundResource(R.drawable.electroniclist_yc_btn);
                    decoration_waste_btn.setTextColor(ContextCompat.getColor(this, R.color.electroniclist_status_FA5151));
                } else {
                    decoration_waste_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
                    decoration_waste_btn.setTextColor(ContextCompat.getColor(this, R.color.white_color));
                }
            }
            //点击隐藏联单类型对话框
            HideDumptype(type);
        }
    }
}
