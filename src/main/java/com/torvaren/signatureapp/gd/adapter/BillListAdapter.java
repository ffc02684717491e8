/*
 * Binds a list of BillVo bills to rows of the electronic-list layout, turning each bill's node
 * status, bill type, soil flag, vehicle approval and times into labels, colours and visibility.
 * getView reuses row views through a BillListHolder kept in the view tag and fills every field. It
 * stores the row position on the action button for the click listener and starts a load of the
 * bill's first posType 1 image on a static pool shared by all instances. Loaded bytes come back as
 * messages to a per-bind Handler, which forwards them to the adapter's handler only while the
 * row's image view has not been rebound; that handler decodes the bytes and sets the bitmap.
 */
package com.torvaren.signatureapp.gd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.gd.entity.BillImgVo;
import com.torvaren.signatureapp.gd.entity.BillVo;
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;
import com.torvaren.signatureapp.gd.log.GdLog;
import com.torvaren.signatureapp.gd.thread.ObsServiceThread;
import com.torvaren.signatureapp.gd.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The list passed in is kept as the same reference, so changes to it show once the list view is
 * told to refresh.
 */
public class BillListAdapter extends BaseAdapter {
    private static final String TAG = "BillListAdapter";
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private Integer bizType;
    private List<BillVo> billVoList;
    private ElectronicListAdapter.MyClickListener mListener;
    private GdMessageInfo gdMessageInfo;
    /**
     * Holds the bytes of the most recent image message; each message overwrites it.
     */
    private byte[] imgData;//图片
    /*
     线程池
     */
    private static ExecutorService executorService = Executors.newFixedThreadPool(15); //创建固定大小的线程池

    private Integer isTobeUpload;// 是否是待上传的 1是

    /**
     * bizType and isTobeUpload must be non-null, because getView unboxes both to compare them with
     * numbers.
     */
    public BillListAdapter(Context context, List<BillVo> billVoList, ElectronicListAdapter.MyClickListener listener
            , Integer bizType, Integer isTobeUpload, GdMessageInfo gdMessageInfo) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.billVoList = billVoList;
        this.gdMessageInfo = gdMessageInfo;
        this.mListener = listener;
        this.bizType = bizType;
        this.isTobeUpload = isTobeUpload;
    }

    /**
     * Leaves every field null; getCount then reports 0, so a list shows no rows.
     */
    public BillListAdapter() {
    }

    @Override
    public int getCount() {
        return billVoList == null ? 0 : billVoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not looked up through getItem; the click path uses the position stored in the
        // button tag instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns false for null, and true when date lies less than 20 whole minutes before now. The
     * millisecond difference is divided as a long before it becomes a double, so 19 min 59 s gives
     * 19 and true, while exactly 20 min gives 20 and false. A date in the future gives a negative
     * count and also true.
     */
    public boolean checkTimeDifference(Date date) {
        boolean falg = false;
        if (date == null) {
            return falg;
        } else {
            Date dateNow = new Date();
            long timeNOW = dateNow.getTime();
            long timeTask = date.getTime();
            double minute = (timeNOW - timeTask) / (1000 * 60);  // 相差分钟数
            if (minute < 20) {
                return true;
            }
        }
        return falg;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are read straight from the list by position, so the list must still hold at least
        // getCount() entries when this runs.
        final BillVo billVo = billVoList.get(position);
        BillListHolder holder;
        // A row is inflated only when no recycled view is offered; otherwise the holder saved in
        // the tag supplies the child views without new lookups.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.gd_activity_electroniclist_item, null);
            holder = new BillListHolder();
            holder.car_no = convertView.findViewById(R.id.car_no);
            holder.sreah_status = convertView.findViewById(R.id.sreah_status);
            holder.outtime = convertView.findViewById(R.id.outtime);
            holder.disposalTime = convertView.findViewById(R.id.disposalTime);
            holder.constructSiteName = convertView.findViewById(R.id.constructSiteName);
            holder.signedFieldFenceName = convertView.findViewById(R.id.signedFieldFenceName);
            holder.list_secondary_modification = convertView.findViewById(R.id.list_secondary_modification);
            holder.car_head_img = convertView.findViewById(R.id.car_head_img);
            holder.layout_electronic_item_setfree = convertView.findViewById(R.id.layout_electronic_item_setfree);
            holder.btn_electronic_item = convertView.findViewById(R.id.btn_electronic_item);
            holder.electronic_status_ve_item_detail = convertView.findViewById(R.id.electronic_status_ve_item_detail);
            holder.electronic_status_bill_item_detail = convertView.findViewById(R.id.electronic_status_bill_item_detail);
            convertView.setTag(holder);
        } else {
            holder = (BillListHolder) convertView.getTag();
        }

        holder.car_no.setText(billVo.getTrafficNo());
        // In a pending-upload list every row shows as to be uploaded, whatever its node status,
        // and the bill detail line is hidden.
        if (isTobeUpload.equals(1)) {
            holder.sreah_status.setText("待上传");
            holder.sreah_status.setBackgroundResource(R.drawable.electroniclist_tobeupload);
            holder.sreah_status.setTextColor(ContextCompat.getColor(mContext, R.color.baseBlue));
            holder.electronic_status_bill_item_detail.setVisibility(View.GONE);
        } else {
            // Only node statuses 1, 2 and 3 touch the status views; null or any other value leaves
            // them as the last bind of this recycled view set them.
            if (billVo.getBillNodeStatus() != null) {
                if (billVo.getBillNodeStatus() == 1) {
                    holder.sreah_status.setText("已出场");
                    holder.sreah_status.setBackgroundResource(R.drawable.electroniclist_ycclist_bg);
                    holder.sreah_status.setTextColor(ContextCompat.getColor(mContext, R.color.electroniclist_F29858));
                    holder.electronic_status_bill_item_detail.setVisibility(View.GONE);
                } else if (billVo.getBillNodeStatus() == 3) {
                    // With status 3, bill type 0 counts as finished without checking the soil
                    // flag; any other type goes through checkAbnormalDisplayItem and the soil
                    // flag.
                    if (Integer.valueOf(0).equals(billVo.getBillType())) {
                        holder.sreah_status.setText("已完结");
                        holder.sreah_status.setBackgroundResource(R.drawable.electroniclist_ywjlist_bg);
                        holder.sreah_status.setTextColor(ContextCompat.getColor(mContext, R.color.electroniclist_07C160));
                        holder.electronic_status_bill_item_detail.setVisibility(View.GONE);
                    } else {
                        // A null result means the bill type is not 2, 3 or 4. The row counts as
                        // finished only if, in addition, soilFlag is 0 or null; otherwise it is
                        // shown as abnormal.
                        String displayItem = checkAbnormalDisplayItem(billVo.getBillType());
                        if (displayItem == null && (billVo.getSoilFlag() == null || billVo.getSoilFlag() == 0)) { // 业务开展正常
                            holder.sreah_status.setText("已完结");
                            holder.sreah_status.setBackgroundResource(R.drawable.electroniclist_ywjlist_bg);
                            holder.sreah_status.setTextColor(ContextCompat.getColor(mContext, R.color.electroniclist_07C160));
                            holder.electronic_status_bill_item_detail.setVisibility(View.GONE);
                        } else {
                            holder.sreah_status.setVisibility(View.VISIBLE);
                            holder.sreah_status.setText("异常");
                            holder.sreah_status.setBackgroundResource(R.drawable.electroniclist_yclist_bg);
                            holder.sreah_status.setTextColor(ContextCompat.getColor(mContext, R.color.electroniclist_status_FA5151));
                            holder.electronic_status_bill_item_detail.setVisibility(View.VISIBLE);
                            // A bill-type label wins over the soil label: type 3 with soilFlag 1
                            // shows the type 3 text, not the soil text.
                            if (displayItem != null) {
                                holder.electronic_status_bill_item_detail.setText(displayItem);
                            } else {
                                // Reached only when there is no type label, so soilFlag is
                                // non-null and non-zero here; a value of 1 gets the soil label.
                                if (billVo.getSoilFlag() == 1) {
                                    holder.electronic_status_bill_item_detail.setText("土质异常联单 ");
                                } else {
                                    holder.electronic_status_bill_item_detail.setText(displayItem);
                                }
                            }
                            holder.electronic_status_bill_item_detail.setTextColor(0xfffa5151);
                        }
                    }
                } else if (billVo.getBillNodeStatus() == 2) {
                    holder.sreah_status.setText("已取消");
                    holder.sreah_status.setBackgroundResource(R.drawable.electroniclist_ycclist_bg);
                    holder.sreah_status.setTextColor(ContextCompat.getColor(mContext, R.color.textColorGray));
                    holder.electronic_status_bill_item_detail.setVisibility(View.GONE);
                }
            }
        }

        // Reset on each bind so a recycled row does not keep the previous bill's vehicle note; the
        // branches below show it again where needed.
        holder.electronic_status_ve_item_detail.setVisibility(View.INVISIBLE);
        // Approved vehicles always get the icon_zc marker, and only bizType 1 adds the approved
        // note. Otherwise bizType 2 shows icon_zc with no note, and every other value shows
        // icon_yc plus the red unapproved note.
        if (billVo.getTrafficApplyStatus() != null && billVo.getTrafficApplyStatus().equals(1)) {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_zc);
            holder.car_no.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            if (bizType == 1) {
                holder.electronic_status_ve_item_detail.setVisibility(View.VISIBLE);
                holder.electronic_status_ve_item_detail.setText("已核准车辆");
                holder.electronic_status_ve_item_detail.setTextColor(0xff07c160);
            }
        } else {//未经工地核准
            if (bizType == 2) {
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_zc);
                holder.car_no.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_yc);
                holder.car_no.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                holder.electronic_status_ve_item_detail.setVisibility(View.VISIBLE);
                holder.electronic_status_ve_item_detail.setText("未经核准车辆联单");
                holder.electronic_status_ve_item_detail.setTextColor(0xfffa5151);
            }

        }
        // A missing out time shows as an empty string, while a missing disposal time shows as
        // "--".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String outTime = "";
        if (billVo.getOutTime() != null) {
            outTime = sdf.format(billVo.getOutTime());
        }
        holder.outtime.setText(outTime);
        if (billVo.getDisTime() == null) {
            holder.disposalTime.setText("--");
        } else {
            String disTime = sdf.format(billVo.getDisTime());
            holder.disposalTime.setText(disTime);
        }
        // The release layout appears only when disposal was under 20 minutes ago, bizType is not 1
        // and the list is not pending upload; a null disposal time hides it.
        if (checkTimeDifference(billVo.getDisTime()) && bizType != 1 && isTobeUpload != 1) {
            holder.layout_electronic_item_setfree.setVisibility(View.VISIBLE);
        } else {
            holder.layout_electronic_item_setfree.setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(billVo.getOutPlaceName())) {
            holder.constructSiteName.setText("起点：--");
        } else {
            holder.constructSiteName.setText("起点：" + billVo.getOutPlaceName());
        }
        if (StringUtils.isEmpty(billVo.getDisPlaceName())) {
            holder.signedFieldFenceName.setText("终点：--");
        } else {
            holder.signedFieldFenceName.setText("终点：" + billVo.getDisPlaceName());
        }
        //判断是否是二次修改
        if (billVo.getModifyFlag() == 1) {
            holder.list_secondary_modification.setVisibility(View.VISIBLE);
        } else {
            holder.list_secondary_modification.setVisibility(View.GONE);
        }
        String imgurl = "";
        String imgName = "";
        // Takes the first image with posType 1; if none matches, url and name stay empty and are
        // still passed to the loader.
        for (int i = 0; i < billVo.getImgList().size(); i++) {
            BillImgVo imgVo = (BillImgVo) billVo.getImgList().get(i);
            if (imgVo.getPosType() == 1) {
                imgurl = imgVo.getImgUrl();
                imgName = imgVo.getImgName();
                break;
            }
        }
        // The shared listener reads the row from the tag set next, which is refreshed on each bind
        // because recycled buttons carry older positions.
        holder.btn_electronic_item.setOnClickListener(mListener);
        holder.btn_electronic_item.setTag(position);
        // All rows share the adapter's one pool of 15 threads. Results come back through a per-bind
        // handler, which passes them on to handler only while the image view still has this bind.
        final Object imgToken = new Object();
        // A new object on each bind; rebinding the view replaces it, so a result still in flight
        // for an older bind fails the identity check below.
        holder.car_head_img.setTag(R.id.car_head_img, imgToken);
        final ImageView rowImgView = holder.car_head_img;
        // Created inside getView, which the list view calls on the main thread, so its messages
        // are handled on that thread.
        Handler rowHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (rowImgView.getTag(R.id.car_head_img) == imgToken) {
                    handler.handleMessage(msg);
                }
            }
        };
        // Built anew on each bind so it carries this bind's rowHandler, image url and name, and
        // the shared pool.
        ObsServiceThread obsServiceThread = new ObsServiceThread(rowHandler, mContext, imgurl
                , imgName
                , holder.car_head_img, executorService);
        obsServiceThread.createFixedThreadPool();

        return convertView;
    }

    /**
     * Returns a label for bill types 2, 3 and 4 and null for every other type, which getView reads
     * as no type problem.
     */
    private String checkAbnormalDisplayItem(int billType) {
        if (billType == 2) {
            return "无源头联单";
        } else if (billType == 3) {
            return "无消纳联单";
        } else if (billType == 4) {
            return "未到核准消纳场所联单";
        } else {
            return null;
        }
    }

    /**
     * Codes 200 and 207 take the same path: the map's "result" bytes are decoded and set on the
     * map's "imgview". Any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 200:
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    imgData = (byte[]) map.get("result");
                    ImageView imgView = (ImageView) map.get("imgview");
                    Bitmap bitmapImg = null;
                    if (imgData != null) {
                        try {
                            bitmapImg = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                        } catch (Exception e) {
                            e.printStackTrace();
                            GdLog.e(TAG, e.getStackTrace());
                        }

                    }
                    // A null bitmap, from missing bytes or from data BitmapFactory cannot decode,
                    // clears the image instead of leaving the previous row's picture.
                    imgView.setImageBitmap(bitmapImg);

                    break;
                case 207:
                    Map<String, Object> errormap = (Map<String, Object>) msg.obj;
                    imgData = (byte[]) errormap.get("result");

                    ImageView errorimgView = (ImageView) errormap.get("imgview");
                    Bitmap ImgBit = null;
                    if (imgData != null) {
                        try {
                            ImgBit = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                        } catch (Exception e) {
                            e.printStackTrace();
                            GdLog.e(TAG, e.getStackTrace());
                        }

                    }
                    errorimgView.setImageBitmap(ImgBit);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Caches a row's child views so rebinding a recycled row skips repeated findViewById calls.
     */
    static class BillListHolder {
        public TextView car_no;  //车辆号
        public TextView sreah_status; //状态
        public TextView outtime;//出场时间
        public TextView disposalTime;// 处置时间
        public TextView constructSiteName;//起点名称
        public TextView signedFieldFenceName;//终点名称
        public ImageView list_secondary_modification;//二次修改标识
        public ImageView car_head_img;//车辆头像
        public LinearLayout layout_electronic_item_setfree;
        private Button btn_electronic_item;
        public TextView electronic_status_ve_item_detail;
        public TextView electronic_status_bill_item_detail;
    }

    /**
     * Turns a click into myOnClick(position, view) by reading an Integer from the clicked view's
     * tag, which must be set before any click arrives.
     */
    public static abstract class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // 将position保存在当前的View的Tag中，这样就可以通过v.getTag()来获取当前点击的是第几行
            int e = (Integer) v.getTag();
            myOnClick(e, v);
        }

        public abstract void myOnClick(int position, View v);
    }
}
