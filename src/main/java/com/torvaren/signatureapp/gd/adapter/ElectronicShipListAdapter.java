/*
 * Binds BillVo waybills to ship-list rows showing a ship number, a status badge, a filing hint,
 * exit and disposal times, start and disposal places, a change marker and a head photo. getView
 * reuses rows through ShipElectroniclistHolder and fills each field from the bill plus the
 * operation type and upload flag given to the constructor. The status also considers a soil flag,
 * so a finished bill can be marked abnormal for its soil alone. Each bind queues a photo request
 * on the static pool. Results come back as code 207 messages on a per-row Handler and reach the
 * shared handler only while the row still holds that bind's token.
 */
package com.torvaren.signatureapp.gd.adapter;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("UseValueOf")
public class ElectronicShipListAdapter extends BaseAdapter {
    private static final String TAG = "ElectronicShipListAdapter";
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private Integer mOperType;
    private Integer mEbillUpload;//是否需要上传1-需要上传
    private GdMessageInfo gdMessageInfo;
    private List<BillVo> ebillList;
    /**
     * Fixed pool of 15 threads shared by all instances of this adapter for image requests. Extra
     * requests wait in its queue.
     */
    private static ExecutorService executorService = Executors.newFixedThreadPool(15);
    /**
     * Bound to the Looper of the thread that creates the adapter. It acts only on code 207, whose
     * Map carries the bytes under "result" and the target ImageView under "imgview". Null or
     * undecodable bytes give a null bitmap, which clears the image.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 207) {
                Map map = (Map) msg.obj;
                byte[] bytes = (byte[]) map.get("result");
                ImageView imgView = (ImageView) map.get("imgview");
                Bitmap imgBitMap = null;
                try {
                    if(bytes != null) {
                        imgBitMap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GdLog.e(TAG,e.getStackTrace());
                }
                imgView.setImageBitmap(imgBitMap);
            }
        }
    };

    /**
     * Leaves the list null, so getCount reports no rows.
     */
    public ElectronicShipListAdapter() {
    }

    /**
     * mOperType and mEbillUpload are unboxed in getView, so both must be non-null. An mEbillUpload
     * of 1 shows every row as pending upload.
     */
    public ElectronicShipListAdapter(Context context, List<BillVo> billvos, Integer mOperType, Integer mEbillUpload, GdMessageInfo gdMessageInfo) {
        this.mContext = context;
        this.gdMessageInfo = gdMessageInfo;
        mLayoutInflater = LayoutInflater.from(context);
        this.ebillList = billvos;
        this.mOperType = mOperType;
        this.mEbillUpload = mEbillUpload;
    }

    @Override
    public int getCount() {
        return ebillList == null ? 0 : ebillList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are read straight from ebillList by position, so the list must not change size
        // without the adapter being notified.
        BillVo billVo = ebillList.get(position);
        // Views are looked up only when a row is inflated. Recycled rows reuse their holder, so
        // each field below must be set on every bind, or it keeps the earlier bill's value.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.gd_activity_electroniclist_ship_item, null);
             /* 新建一个座位 */
            ShipElectroniclistHolder holder = new ShipElectroniclistHolder();
            holder.car_no = convertView.findViewById(R.id.car_no);
            holder.sreah_status = convertView.findViewById(R.id.sreah_status);
            holder.outtime = convertView.findViewById(R.id.outtime);
            holder.disposalTime = convertView.findViewById(R.id.disposalTime);
            holder.constructSiteName = convertView.findViewById(R.id.constructSiteName);
            holder.signedFieldFenceName = convertView.findViewById(R.id.signedFieldFenceName);
            holder.list_secondary_modification = convertView.findViewById(R.id.list_secondary_modification);
            holder.car_head_img = convertView.findViewById(R.id.car_head_img);
            holder.ship_status_ve_item_detail = convertView.findViewById(R.id.ship_status_ve_item_detail);
            holder.ship_status_bill_item_detail = convertView.findViewById(R.id.ship_status_bill_item_detail);
	        /*把挂牌放到当前的convertView中*/
            convertView.setTag(holder);
        }
        ShipElectroniclistHolder holder = (ShipElectroniclistHolder) convertView.getTag();
        holder.car_no.setText(billVo.getTrafficNo());
        // 判断是否待上传记录
        if (mEbillUpload.equals(1)) {
            holder.sreah_status.setText("待上传");
            holder.sreah_status.setBackgroundResource(R.drawable.electroniclist_tobeupload);
            holder.sreah_status.setTextColor(ContextCompat.getColor(mContext,R.color.baseBlue));
            holder.ship_status_bill_item_detail.setVisibility(View.GONE);
        }else {
	        // 判断状态
            holder.sreah_status.setText("");
            holder.sreah_status.setBackgroundResource(0);
            holder.ship_status_bill_item_detail.setVisibility(View.GONE);
            if (billVo.getBillNodeStatus() != null) {
                if (billVo.getBillNodeStatus() == 1) {
                    holder.sreah_status.setText("已出场");
                    holder.sreah_status.setBackgroundResource(R.drawable.electroniclist_ycclist_bg);
                    holder.sreah_status.setTextColor(ContextCompat.getColor(mContext,R.color.electroniclist_F29858));
                    holder.ship_status_bill_item_detail.setVisibility(View.GONE);
                } else if (billVo.getBillNodeStatus() == 3) {

                    // Bill type 0 is always finished. For any other type, either a label from
                    // checkAbnormalDisplayItem or a non-zero soil flag makes the row abnormal.
                    if (!Integer.valueOf(0).equals(billVo.getBillType())) {
                        String abnormalItem = checkAbnormalDisplayItem(billVo.getBillType());
                        // Completed only when the type has no abnormal label and the soil flag is
                        // 0 or null. Everything else is shown as abnormal.
                        if (abnormalItem == null && (billVo.getSoilFlag() == null || billVo.getSoilFlag() == 0)) {
                            holder.sreah_status.setText("已完结");
                            holder.sreah_status.setBackgroundResource(R.drawable.electroniclist_ywjlist_bg);
                            holder.sreah_status.setTextColor(ContextCompat.getColor(mContext,R.color.electroniclist_07C160));
                            holder.ship_status_bill_item_detail.setVisibility(View.GONE);
                        } else {
                            holder.sreah_status.setText("异常");
                            holder.sreah_status.setBackgroundResource(R.drawable.electroniclist_yclist_bg);
                            holder.sreah_status.setTextColor(ContextCompat.getColor(mContext,R.color.electroniclist_status_FA5151));
                            holder.sreah_status.setVisibility(View.VISIBLE);
                            holder.ship_status_bill_item_detail.setVisibility(View.VISIBLE);
                            // A type label takes precedence over the soil label. Type 3 with soil
                            // flag 1 shows the no-disposal label, while type 1 with soil flag 1
                            // has no type label and shows the soil-abnormal label.
                            if (abnormalItem != null) {
                                holder.ship_status_bill_item_detail.setText(abnormalItem);
                            }  else if(billVo.getSoilFlag() == 1) {
                            	holder.ship_status_bill_item_detail.setText("土质异常联单");
	                        } else {
		                        holder.ship_status_bill_item_detail.setText(abnormalItem);
	                        }
	                        holder.ship_status_bill_item_detail.setTextColor(0xfffa5151);
                        }
                    } else {
                    	// billVo.getBillType() ==0;就是已完结的运单
                        holder.sreah_status.setText("已完结");
                        holder.sreah_status.setBackgroundResource(R.drawable.electroniclist_ywjlist_bg);
                        holder.sreah_status.setTextColor(ContextCompat.getColor(mContext,R.color.electroniclist_07C160));
                        holder.ship_status_bill_item_detail.setVisibility(View.GONE);
                    }

                } else if (billVo.getBillNodeStatus() == 2) {
                    holder.sreah_status.setText("已取消");
                    holder.sreah_status.setBackgroundResource(R.drawable.electroniclist_ycclist_bg);
                    holder.sreah_status.setTextColor(ContextCompat.getColor(mContext,R.color.textColorGray));
                    holder.ship_status_bill_item_detail.setVisibility(View.GONE);
                }
            }
        }

        // 船舶备案状态显示
        if (billVo.getTrafficApplyStatus() != null&&billVo.getTrafficApplyStatus().equals(1)) {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_zc);
            holder.car_no.setCompoundDrawablesWithIntrinsicBounds(drawable,    //左
                    null,  //上
                    null, //右
                    null); //下
	        holder.ship_status_ve_item_detail.setVisibility(View.INVISIBLE);
            if (mOperType == 1){
                holder.ship_status_ve_item_detail.setVisibility(View.VISIBLE);
                holder.ship_status_ve_item_detail.setText("已备案船舶联单");
                holder.ship_status_ve_item_detail.setTextColor(0xff07c160);
            }
        } else {
	        Drawable drawable;
        	// Under operation type 2, unfiled ships are shown like filed ones, with no hint. Every
        	// other operation type uses icon_yc and the red not-filed hint.
        	if (mOperType == 2) {
		        drawable = mContext.getResources().getDrawable(R.mipmap.icon_zc);
		        holder.car_no.setCompoundDrawablesWithIntrinsicBounds(drawable,    //左
				        null,  //上
				        null, //右
				        null); //下
		        holder.ship_status_ve_item_detail.setVisibility(View.INVISIBLE);
	        } else {
		        drawable = mContext.getResources().getDrawable(R.mipmap.icon_yc);
		        holder.car_no.setCompoundDrawablesWithIntrinsicBounds(drawable,    //左
				        null,  //上
				        null, //右
				        null); //下
		        holder.ship_status_ve_item_detail.setText("未经备案船舶联单");
		        holder.ship_status_ve_item_detail.setTextColor(0xfffa5151);
		        holder.ship_status_ve_item_detail.setVisibility(View.VISIBLE);
	        }

        }
	    // A new formatter is created on each call, since SimpleDateFormat is not thread-safe. A
	    // missing exit time shows empty text, while a missing disposal time shows "--".
	    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String outTime = "";
        if (billVo.getOutTime() != null) {
            outTime = format.format(billVo.getOutTime());
        }
        holder.outtime.setText(outTime);
        if (billVo.getDisTime() == null) {
            holder.disposalTime.setText("--");
        } else {
            String payDisTime = format.format(billVo.getDisTime());
            holder.disposalTime.setText(payDisTime);
        }

        String billInfoStartName = "起点：";
        String billInfoStartNameNone = "起点：--";
        if (StringUtils.isEmpty(billVo.getOutPlaceName())) {
	        holder.constructSiteName.setText(billInfoStartNameNone);
        } else {
	        holder.constructSiteName.setText(billInfoStartName + billVo.getOutPlaceName());
        }
        String billInfoEndName = "终点：";
        String billInfoEndNameNone = "终点：--";

        // The end place comes from the disposal place name, not from the planned field name that
        // the vehicle list uses.
        if (StringUtils.isEmpty(billVo.getDisPlaceName())) {
	        holder.signedFieldFenceName.setText(billInfoEndNameNone);
        } else {
	        holder.signedFieldFenceName.setText(billInfoEndName + billVo.getDisPlaceName());
        }
	    //二次变更的显示
	    if (billVo.getModifyFlag() == 1){
		    holder.list_secondary_modification.setVisibility(View.VISIBLE);
	    } else {
		    holder.list_secondary_modification.setVisibility(View.GONE);
	    }
        String imgName = "";
        String imgUrl = "";

        // The head photo is the first image with position type 1. A null list or no match leaves
        // the URL and name as empty strings, which are still passed on.
        if(billVo.getImgList()!=null){
            for (int i = 0; i < billVo.getImgList().size(); i++) {
                BillImgVo billImgVo = (BillImgVo) billVo.getImgList().get(i);
                if (billImgVo.getPosType() == 1) {
                    imgUrl = billImgVo.getImgUrl();
                    imgName = billImgVo.getImgName();
                    break;
                }
            }
        }
        //车头图片
        final Object imgToken = new Object();
        holder.car_head_img.setTag(R.id.car_head_img, imgToken);
        final ImageView rowImgView = holder.car_head_img;
        // This Handler runs on the thread that called getView. It calls the shared handler's
        // handleMessage directly instead of sending the message again.
        Handler rowHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Results for a row that has since been rebound are dropped.
                if (rowImgView.getTag(R.id.car_head_img) == imgToken) {
                    handler.handleMessage(msg);
                }
            }
        };
        // The row Handler, the target ImageView and the static pool are passed to ObsServiceThread
        // together. Only replies with code 207 are turned into a bitmap.
        ObsServiceThread obsServiceThread = new ObsServiceThread(rowHandler, mContext, imgUrl, imgName, holder.car_head_img, executorService);
        obsServiceThread.createFixedThreadPool();
        return convertView;
    }

    /**
     * Returns a label for types 2, 3 and 4, and null for any other type, such as 1 or 5. A null
     * result lets the soil flag decide whether a finished bill is abnormal.
     */
    private String checkAbnormalDisplayItem(int billType) {
        // 区分无源头/无消纳/未到核准消纳场所的联单
        String exceptType = null;
        switch (billType) {
	        case 2:
		        exceptType = "无源头联单";
		        break;
	        case 3:
		        exceptType = "无消纳联单";
		        break;
	        case 4:
		        exceptType = "未到核准消纳场所联单";
	        	break;
        }
        return exceptType;
    }

    /**
     * Holds one row's views, so they are looked up once per inflated row instead of on every bind.
     */
    static class ShipElectroniclistHolder {
        //车牌
        public TextView car_no;
        //状态
        public TextView sreah_status;
        //出场时间
        public TextView outtime;
        //完成时间
        public TextView disposalTime;
        //起点
        public TextView constructSiteName;
        //终点
        public TextView signedFieldFenceName;
        //二次修改标志
        public ImageView list_secondary_modification;
        //车头照
        public ImageView car_head_img;
        //船舶备案状态提示
        public TextView ship_status_ve_item_detail;
        //异常联单提示
        public TextView ship_status_bill_item_detail;
    }
}
