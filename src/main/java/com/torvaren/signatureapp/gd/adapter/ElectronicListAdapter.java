/*
 * Binds a list of BillVo waybills to list rows, each showing a plate number, a status badge, an
 * approval hint, exit and disposal times, start and end places, a change marker and a vehicle-head
 * photo. getView reuses rows through ElectroniclistHolder. It fills each field from the bill and
 * from the operation type and upload flag given to the constructor, then queues a photo request on
 * a static pool shared by all instances. Fetched bytes come back as messages on a per-row Handler.
 * That Handler forwards them to the shared handler only while the row still holds the same request
 * token, so a recycled row does not show a photo requested for an earlier bill. Row buttons carry
 * their position as a tag, which MyClickListener reads back.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.gd.entity.BillImgVo;
import com.torvaren.signatureapp.gd.entity.BillVo;
import com.torvaren.signatureapp.gd.log.GdLog;
import com.torvaren.signatureapp.gd.model.userinfo.EbillElectronicBillNew;
import com.torvaren.signatureapp.gd.thread.ObsServiceThread;
import com.torvaren.signatureapp.gd.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("UseValueOf")
public class ElectronicListAdapter extends BaseAdapter {
    private static final String TAG = "ElectronicListAdapter";
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private Integer mOperType;
    private Integer mEbillUpload;//是否需要上传1-需要上传
    private MyClickListener mListener;

    /**
     * Base listener for the per-row buttons. It reads the position that getView stored as the
     * view's tag and passes it to myOnClick. Attach it only to views whose tag is an Integer,
     * because a missing tag fails when unboxed to int.
     */
    public abstract static class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            myOnClick((Integer) v.getTag(), v);
        }

        public abstract void myOnClick(int position, View v);
    }

    private List<EbillElectronicBillNew> ebillList;
    private List<BillVo> billVoList;
    /**
     * This is a fixed pool of 15 threads. Because it is static, every adapter instance shares it,
     * and requests beyond 15 wait in its queue instead of starting new threads.
     */
    private static ExecutorService executorService = Executors.newFixedThreadPool(15);
    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates the adapter, and that thread must have one. Nothing posts to it directly: each row's
     * Handler calls its handleMessage after checking the request token.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only code 200 carries a photo. The message object is a Map holding the bytes under
            // "result" and the target ImageView under "imgview".
            if (msg.what == 200) {
                Map map = (Map) msg.obj;
                byte[] bytes = (byte[]) map.get("result");
                ImageView imgView = (ImageView) map.get("imgview");
                Bitmap imgBitMap = null;
                try {
                    // If the bytes are null or BitmapFactory cannot decode them, imgBitMap stays
                    // null. Setting null then clears the row's image instead of leaving the
                    // earlier one.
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
    public ElectronicListAdapter() {
    }

    /**
     * mEbillUpload and mOper are unboxed or compared in getView, so both must be non-null. An
     * mEbillUpload of 1 puts every row in pending-upload mode.
     */
    public ElectronicListAdapter(Context context, List<BillVo> billvos, MyClickListener listener, Integer mOper, Integer mEbillUpload) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.billVoList = billvos;
        this.mListener = listener;
        this.mOperType = mOper;
        this.mEbillUpload = mEbillUpload;
    }

    @Override
    public int getCount() {
        return billVoList == null ? 0 : billVoList.size();
    }

    /**
     * Returns true when outTime is less than 20 whole minutes before now. The millisecond
     * difference is divided down to minutes with truncation: 19 min 59 s gives 19 and true, while
     * exactly 20 min gives 20 and false. A future time gives a negative difference and also
     * returns true; null returns false.
     */
    public boolean checkTimeDifference(Date outTime) {
        long diff = 0;
        if (outTime==null)
            return false;
        Date d1=new Date();
        diff=d1.getTime()-outTime.getTime();
        if (diff/(60*1000)<20) {
            return true;
        }else {
            return false;
        }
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
        // Rows are read straight from billVoList by position, so the list must not change size
        // without the adapter being notified.
        BillVo billVo = billVoList.get(position);
        // Views are looked up only when a row is first inflated. Recycled rows reuse the holder
        // kept in their tag, so every field below must be set on each bind, or it keeps the
        // previous bill's value.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.gd_activity_electroniclist_item, null);
             /* 新建一个座位 */
            ElectroniclistHolder holder = new ElectroniclistHolder();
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
	        /*把挂牌放到当前的convertView中*/
            convertView.setTag(holder);
        }
        ElectroniclistHolder holder = (ElectroniclistHolder) convertView.getTag();
        holder.car_no.setText(billVo.getTrafficNo());
        // 判断是否待上传记录
        if (mEbillUpload.equals(1)) {
            holder.sreah_status.setText("待上传");
            holder.sreah_status.setBackgroundResource(R.drawable.electroniclist_tobeupload);
            holder.sreah_status.setTextColor(ContextCompat.getColor(mContext,R.color.baseBlue));
            holder.electronic_status_bill_item_detail.setVisibility(View.GONE);
        }else {
	        // 判断状态
	        if (billVo.getBillNodeStatus() == 1) {
		        holder.sreah_status.setText("已出场");
                holder.sreah_status.setBackgroundResource(R.drawable.electroniclist_ycclist_bg);
                holder.sreah_status.setTextColor(ContextCompat.getColor(mContext,R.color.electroniclist_F29858));
		        holder.electronic_status_bill_item_detail.setVisibility(View.GONE);
	        } else if (billVo.getBillNodeStatus() == 3) {

		        // Bill type 0 is a normal finished bill. Any other type is mapped to a display
		        // label, and a non-null label turns the badge into the red abnormal state with the
		        // label shown beneath it.
		        if (!Integer.valueOf(0).equals(billVo.getBillType())){
                	String abnormalItem = checkAbnormalDisplayItem(billVo.getBillType());
		        	if(abnormalItem == null){
				        holder.sreah_status.setText("已完结");
                        holder.sreah_status.setBackgroundResource(R.drawable.electroniclist_ywjlist_bg);
                        holder.sreah_status.setTextColor(ContextCompat.getColor(mContext,R.color.electroniclist_07C160));
				        holder.electronic_status_bill_item_detail.setVisibility(View.GONE);
			        }else {
				        holder.sreah_status.setVisibility(View.VISIBLE);
				        holder.sreah_status.setText("异常");
                        holder.sreah_status.setBackgroundResource(R.drawable.electroniclist_yclist_bg);
                        holder.sreah_status.setTextColor(ContextCompat.getColor(mContext,R.color.electroniclist_status_FA5151));
				        holder.electronic_status_bill_item_detail.setVisibility(View.VISIBLE);
				        holder.electronic_status_bill_item_detail.setText(abnormalItem);
				        holder.electronic_status_bill_item_detail.setTextColor(0xfffa5151);
			        }
		        } else {
		        	// billVo.getBillType() ==0;就是已完结的运单
			        holder.sreah_status.setText("已完结");
                    holder.sreah_status.setBackgroundResource(R.drawable.electroniclist_ywjlist_bg);
                    holder.sreah_status.setTextColor(ContextCompat.getColor(mContext,R.color.electroniclist_07C160));
			        holder.electronic_status_bill_item_detail.setVisibility(View.GONE);
		        }

            } else if (billVo.getBillNodeStatus() == 2) {
                holder.sreah_status.setText("已取消");
                holder.sreah_status.setBackgroundResource(R.drawable.electroniclist_ycclist_bg);
                holder.sreah_status.setTextColor(ContextCompat.getColor(mContext,R.color.textColorGray));
                holder.electronic_status_bill_item_detail.setVisibility(View.GONE);
            }
        }

        // 车辆核准状态显示
        holder.electronic_status_ve_item_detail.setVisibility(View.INVISIBLE);
        // The detail line was first hidden with INVISIBLE, which keeps its space. It is shown only
        // for approved vehicles under operation type 1, or for unapproved vehicles under any
        // operation type other than 2.
        if (billVo.getProjApplyStatus() != null && billVo.getProjApplyStatus().equals(1)) {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_zc);
            holder.car_no.setCompoundDrawablesWithIntrinsicBounds(drawable,    //左
                    null,  //上
                    null, //右
                    null); //下
            if (mOperType == 1){
                holder.electronic_status_ve_item_detail.setVisibility(View.VISIBLE);
                holder.electronic_status_ve_item_detail.setText("已核准车辆");
                holder.electronic_status_ve_item_detail.setTextColor(0xff07c160);
            }
        } else {
        	// Under operation type 2, unapproved vehicles get the same icon as approved ones and
        	// no warning. Every other operation type gets the other icon and the red warning.
        	if (mOperType == 2) {
		        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_zc);
		        holder.car_no.setCompoundDrawablesWithIntrinsicBounds(drawable,    //左
				        null,  //上
				        null, //右
				        null); //下
	        } else {
		        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_yc);
		        holder.car_no.setCompoundDrawablesWithIntrinsicBounds(drawable,    //左
				        null,  //上
				        null, //右
				        null); //下
		        holder.electronic_status_ve_item_detail.setVisibility(View.VISIBLE);
		        holder.electronic_status_ve_item_detail.setText("未经核准车辆联单");
		        holder.electronic_status_ve_item_detail.setTextColor(0xfffa5151);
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

        // The free-vehicle control appears only for bills disposed of within the last 20 minutes
        // (see checkTimeDifference), and only outside operation type 1 and outside upload mode.
        if (checkTimeDifference(billVo.getDisTime()) && mOperType != 1 && mEbillUpload != 1){
            holder.layout_electronic_item_setfree.setVisibility(View.VISIBLE);
        }else {
            holder.layout_electronic_item_setfree.setVisibility(View.GONE);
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

        if (StringUtils.isEmpty(billVo.getPlanDisFieldName())) {
	        holder.signedFieldFenceName.setText(billInfoEndNameNone);
        } else {
	        holder.signedFieldFenceName.setText(billInfoEndName + billVo.getPlanDisFieldName());
        }
	    //二次变更的显示
        if ("2".equals(billVo.getModifyFlag())){
	        holder.list_secondary_modification.setVisibility(View.VISIBLE);
        } else {
	        holder.list_secondary_modification.setVisibility(View.GONE);
        }
        String imgName = "";
        String imgUrl = "";
        // The first image whose entry type is 1 becomes the vehicle-head photo. If none matches,
        // the URL and name stay empty strings and are still passed to ObsServiceThread. The image
        // list itself must be non-null.
        int entryType = 1;

        for (int i = 0; i < billVo.getImgList().size(); i++) {
            BillImgVo billImgVo = (BillImgVo) billVo.getImgList().get(i);
            int index = billImgVo.getEntryType();
            if (entryType == index) {
                imgUrl = billImgVo.getImgUrl();
                imgName = billImgVo.getImgName();
                break;
            }
        }
        //处理当前位置按钮
        holder.btn_electronic_item.setOnClickListener(mListener);
        // MyClickListener reads this tag back. It must be set on every bind, because a recycled
        // row moves to another position.
        holder.btn_electronic_item.setTag(position);
        //车头图片
        final Object imgRequest = new Object();
        holder.car_head_img.setTag(R.id.car_head_img, imgRequest);
        final ImageView rowImg = holder.car_head_img;
        // This Handler is created on the thread running getView, so its messages are handled
        // there. It calls the shared handler's handleMessage directly instead of sending a new
        // message.
        Handler rowHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (rowImg.getTag(R.id.car_head_img) == imgRequest) {
                    handler.handleMessage(msg);
                }
            }
        };
        // The static pool is passed in, so requests from all adapter instances share its 15
        // threads.
        ObsServiceThread obsServiceThread = new ObsServiceThread(rowHandler, mContext, imgUrl, imgName, holder.car_head_img, executorService);
        // The bytes come back later as a what == 200 message. If this is still the row's latest
        // request, it is passed to handler, which sets them on car_head_img.
        obsServiceThread.createFixedThreadPool();
        return convertView;
    }

    /**
     * Maps a bill type to an abnormal label. The label starts as the no-source label; types 3 and
     * 4 replace it with their own labels, and any other type, such as 2 or 5, keeps the no-source
     * label.
     */
    private String checkAbnormalDisplayItem(int billType) {
        // 联单异常类型
       String exceptType = "无源头联单";
        switch (billType) {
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
     * Holds one row's views, so getView looks them up once per inflation instead of on every bind.
     */
    static class ElectroniclistHolder {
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
        //设为空车按钮
        public LinearLayout layout_electronic_item_setfree;
        private Button btn_electronic_item;
        //车辆核准状态提示
        public TextView electronic_status_ve_item_detail;
        //异常联单提示
        public TextView electronic_status_bill_item_detail;
    }
}
