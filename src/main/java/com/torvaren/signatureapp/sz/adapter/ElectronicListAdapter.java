/*
 * Builds each row of an electronic bill list: vehicle number, a status label chosen from the
 * upload flag, bill status and exception type, an approval note, out and disposal times, start and
 * end site names, a second-modification marker and a vehicle image loaded in the background. The
 * button on each row is tagged with its position and routed to one MyClickListener, whose
 * myOnClick receives that position. That button's container appears only while checkTimeDifference
 * finds the disposal time under 20 minutes old and neither mode value is 1. Image loads run on one
 * static 15-thread pool, and each result reaches handler only through a per-row Handler that
 * passes on just the newest load for that view.
 */
package com.torvaren.signatureapp.sz.adapter;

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
import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.model.userinfo.EbillElectronicBillNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillVehicleImage;
import com.torvaren.signatureapp.sz.thread.ObsServiceThread;
import com.torvaren.signatureapp.gd.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ElectronicListAdapter extends BaseAdapter {

	private static final String TAG = "ElectronicListAdapter";

	private Context mContext;
	private List<EbillElectronicBillNew> ebillList;
	private LayoutInflater mLayoutInflater;
	private Integer mOperType;
	private Integer mEbillUpload;
	private MyClickListener mListener;
	/**
	 * Static, so every adapter instance and every row shares the same 15 worker threads, created
	 * once with the class.
	 */
	private static ExecutorService executorService = Executors.newFixedThreadPool(15);
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that builds the
	 * adapter; in getView, rowHandler calls this handleMessage directly, so decoding and setting
	 * the image run on the thread dispatching rowHandler's messages.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only code 200 is acted on, and its object must be a map holding the byte array under
			// "result" and the target ImageView under "imgview".
			if (msg.what==200) {
				Map<String, Object> mapReturn = (Map<String, Object>) msg.obj;
				byte[] bytes = (byte[]) mapReturn.get("result");
				ImageView imgview = (ImageView) mapReturn.get("imgview");
				Bitmap bitmap = null;
				if(bytes != null) {
					try {
						bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG,e.getStackTrace());
					}
				}
				// When no bytes arrive or decoding yields nothing, bitmap stays null and
				// setImageBitmap(null) clears the image, so a recycled row does not keep the
				// previous vehicle's picture.
				imgview.setImageBitmap(bitmap);
			}
		}
	};

	public ElectronicListAdapter(){
	}

	/**
	 * getView compares operType and ebillUpload with 1: ebillUpload equal to 1 gives every row the
	 * pending-upload label, and either value being 1 hides the free-sign button container.
	 */
	public ElectronicListAdapter(Context context, List<EbillElectronicBillNew> ebillList, MyClickListener listenner, Integer operType, Integer ebillUpload) {
		this.mContext = context;
		mLayoutInflater=LayoutInflater.from(context);
		this.ebillList = ebillList;
		this.mListener = listenner;
		this.mOperType = operType;
		this.mEbillUpload = ebillUpload;
	}

	@Override
	public int getCount() {
		return ebillList.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	/**
	 * Returns true only when lastSubmitTime is non-null and fewer than 20 whole minutes old.
	 * Integer division truncates, so 19 min 59 s gives 19 and true, while exactly 20 min gives 20
	 * and false. A time in the future gives zero or a negative count and also true.
	 */
	public boolean checkTimeDifference(Date lastSubmitTime) {
		if(lastSubmitTime == null) {
			return false;
		}
		boolean isOverTimeStatus = false;
		Date currentTimeVal = new Date(); //当前时间
		// 如果在规定时间内显示设置自由按钮 60*20==> 60s * 20 (值为20分钟)
		long minute = (currentTimeVal.getTime() - lastSubmitTime.getTime()) / 60000;
		if(Double.valueOf(minute) < 20) {
			isOverTimeStatus = true;
		}
		return isOverTimeStatus;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		final ElectroniclistHolder electroniclistHolder;

		EbillElectronicBillNew ebilleleectronicbillnew = ebillList.get(i);

		// Child views are looked up once per inflated row and cached in the holder; every field
		// below is set again on each call because the row may be a recycled one.
		if(view==null){
			view = mLayoutInflater.inflate(R.layout.activity_electroniclist_item, null);
			electroniclistHolder=new ElectroniclistHolder();

			electroniclistHolder.car_no = view.findViewById(R.id.car_no);//车牌号
			electroniclistHolder.sreah_status = view.findViewById(R.id.sreah_status);//联单状态
			electroniclistHolder.outtime = view.findViewById(R.id.outtime);//出场时间

			electroniclistHolder.disposalTime = view.findViewById(R.id.disposalTime);//判断20分钟自由签
			electroniclistHolder.constructSiteName = view.findViewById(R.id.constructSiteName);
			electroniclistHolder.signedFieldFenceName = view.findViewById(R.id.signedFieldFenceName);
			electroniclistHolder.list_secondary_modification = view.findViewById(R.id.list_secondary_modification);//二次修改
			electroniclistHolder.car_head_img = view.findViewById(R.id.car_head_img);
			electroniclistHolder.layout_electronic_item_setfree = view.findViewById(R.id.layout_electronic_item_setfree);//20分钟自由签功能
			electroniclistHolder.btn_electronic_item = view.findViewById(R.id.btn_electronic_item);//20分钟自由签按钮

			electroniclistHolder.electronic_status_ve_item_detail = view.findViewById(R.id.electronic_status_ve_item_detail);//核准状态显示
			electroniclistHolder.electronic_status_bill_item_detail = view.findViewById(R.id.electronic_status_bill_item_detail);//异常状态显示
			view.setTag(electroniclistHolder);
		}else{
			electroniclistHolder = (ElectroniclistHolder) view.getTag();
		}

		//车牌号
		electroniclistHolder.car_no.setText(ebilleleectronicbillnew.getVehicleNo());
		//联单状态显示
		if (mEbillUpload.equals(1)) {// 三种状态(待上传)
			// With the upload flag at 1 the bill's own status and exception type are not
			// consulted.
			electroniclistHolder.sreah_status.setText("待上传");
			electroniclistHolder.sreah_status.setBackgroundResource(R.drawable.electroniclist_tobeupload);
			electroniclistHolder.sreah_status.setTextColor(ContextCompat.getColor(this.mContext,R.color.baseBlue));
			electroniclistHolder.electronic_status_bill_item_detail.setVisibility(View.GONE);
		} else {
			// Status 1, 3 and 2 are checked in turn; under status 3 the exception type decides
			// between the finished label and the abnormal label with detail text.
			if (ebilleleectronicbillnew.getStatus() == 1) {// 三种状态(签名进度：已出场)
				electroniclistHolder.sreah_status.setText("已出场");
				electroniclistHolder.sreah_status.setBackgroundResource(R.drawable.electroniclist_ycclist_bg);
				electroniclistHolder.sreah_status.setTextColor(ContextCompat.getColor(this.mContext, R.color.electroniclist_F29858));
				electroniclistHolder.electronic_status_bill_item_detail.setVisibility(View.GONE);
			} else if(ebilleleectronicbillnew.getStatus() ==3) {// 三种状态(已完结)

				// Only the exact string "0" counts as no exception; a null type goes on to
				// checkAbnormalDisplayItem, which maps null to the no-source text, so it is shown
				// as abnormal.
				if("0".equals(ebilleleectronicbillnew.getExceptType())) {//无异常
					electroniclistHolder.sreah_status.setText("已完结");
					electroniclistHolder.sreah_status.setBackgroundResource(R.drawable.electroniclist_ywjlist_bg);
					electroniclistHolder.sreah_status.setTextColor(ContextCompat.getColor(this.mContext, R.color.electroniclist_07C160));
					electroniclistHolder.electronic_status_bill_item_detail.setVisibility(View.GONE);
				} else {
					String exceptType = ebilleleectronicbillnew.getExceptType();
					String abnormalInfo = checkAbnormalDisplayItem(exceptType);
					// A type containing none of 5, 6 or 7, such as "1", yields null and is shown
					// as finished, the same as "0".
					if(abnormalInfo == null) {//异常信息内容
						electroniclistHolder.sreah_status.setText("已完结");
						electroniclistHolder.sreah_status.setBackgroundResource(R.drawable.electroniclist_ywjlist_bg);
						electroniclistHolder.sreah_status.setTextColor(ContextCompat.getColor(this.mContext, R.color.electroniclist_07C160));
						electroniclistHolder.electronic_status_bill_item_detail.setVisibility(View.GONE);
					} else {
						electroniclistHolder.sreah_status.setVisibility(View.VISIBLE);
						electroniclistHolder.sreah_status.setText("异常");
						electroniclistHolder.sreah_status.setBackgroundResource(R.drawable.electroniclist_yclist_bg);
						electroniclistHolder.sreah_status.setTextColor(ContextCompat.getColor(this.mContext, R.color.electroniclist_status_FA5151));
						electroniclistHolder.electronic_status_bill_item_detail.setVisibility(View.VISIBLE);
						electroniclistHolder.electronic_status_bill_item_detail.setText(abnormalInfo);
						electroniclistHolder.electronic_status_bill_item_detail.setTextColor(0xFFFA5151);
					}
				}

			} else if (ebilleleectronicbillnew.getStatus() ==2){// 三种状态(已取消)
				electroniclistHolder.sreah_status.setText("已取消");
				electroniclistHolder.sreah_status.setBackgroundResource(R.drawable.electroniclist_ycclist_bg);
				electroniclistHolder.sreah_status.setTextColor(ContextCompat.getColor(this.mContext,R.color.textColorGray));
				electroniclistHolder.electronic_status_bill_item_detail.setVisibility(View.GONE);
			}
		}
		//订单在核准状态显示
		electroniclistHolder.electronic_status_ve_item_detail.setVisibility(View.INVISIBLE);
		// Only a non-null vehicle aptitude equal to Integer 1 counts as approved; null or any
		// other value gets the other icon and the red unapproved note. Each icon is placed left of
		// the plate text at its intrinsic size.
		if (ebilleleectronicbillnew.getVehicleAptitude() !=null && ebilleleectronicbillnew.getVehicleAptitude().equals(1)) {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_zc);
            electroniclistHolder.car_no.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			electroniclistHolder.electronic_status_ve_item_detail.setVisibility(View.VISIBLE);
			electroniclistHolder.electronic_status_ve_item_detail.setText("已核准车辆");
			electroniclistHolder.electronic_status_ve_item_detail.setTextColor(0xFF07C160);
        } else {
			Drawable drawable_yc = mContext.getResources().getDrawable(R.mipmap.icon_yc);
			electroniclistHolder.car_no.setCompoundDrawablesWithIntrinsicBounds(drawable_yc, null, null, null);
			electroniclistHolder.electronic_status_ve_item_detail.setVisibility(View.VISIBLE);
			electroniclistHolder.electronic_status_ve_item_detail.setText("未经核准车辆联单");
			electroniclistHolder.electronic_status_ve_item_detail.setTextColor(0xFFFA5151);
		}
		//出场时间
		SimpleDateFormat fmt =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String strOutTime = "";//出场时间
		if(ebilleleectronicbillnew.getOutTime() != null) {
			strOutTime= fmt.format(ebilleleectronicbillnew.getOutTime());
		}
		electroniclistHolder.outtime.setText(strOutTime);
		//扫描消纳单20分钟后无法免签
		//签字时间
		if(ebilleleectronicbillnew.getDisposalTime() == null){
			electroniclistHolder.disposalTime.setText("--");
		}else {
			String strSignInTime = fmt.format(ebilleleectronicbillnew.getDisposalTime());
			electroniclistHolder.disposalTime.setText(strSignInTime);
		}
		//20分钟内且非待上传时显示自由签
		if(checkTimeDifference(ebilleleectronicbillnew.getDisposalTime()) && mOperType != 1 && mEbillUpload != 1) {
			electroniclistHolder.layout_electronic_item_setfree.setVisibility(View.VISIBLE);
		} else {
			electroniclistHolder.layout_electronic_item_setfree.setVisibility(View.GONE);
		}
		//起点
		if(StringUtils.isEmpty(ebilleleectronicbillnew.getConstructSiteName())) {
			electroniclistHolder.constructSiteName.setText("起点：--");
		} else {
			electroniclistHolder.constructSiteName.setText("起点："+ ebilleleectronicbillnew.getConstructSiteName());
		}
		//终点
		if(StringUtils.isEmpty(ebilleleectronicbillnew.getSignedFieldFenceName())) {
			electroniclistHolder.signedFieldFenceName.setText("终点：--");
		} else {
			electroniclistHolder.signedFieldFenceName.setText("终点："+ ebilleleectronicbillnew.getSignedFieldFenceName());
		}
		//列表二次修改
		if("2".equals(ebilleleectronicbillnew.getModityType())){
			electroniclistHolder.list_secondary_modification.setVisibility(View.VISIBLE);
		} else {
			electroniclistHolder.list_secondary_modification.setVisibility(View.GONE);
		}
		// Both stay empty when no image has type 1, and the empty values are still handed to the
		// loader below; an empty image list skips the loop.
		String signUrl = "";
		String signImageName = "";
		for (int j = 0; j < ebilleleectronicbillnew.getEbillVehicleImageList().size(); j++) {
			EbillVehicleImage ebillVehicleImageitem = ebilleleectronicbillnew.getEbillVehicleImageList().get(j);
			/* 取第一张类型为1的图片 */
			if (ebillVehicleImageitem.getImgType() == 1) {
				signUrl = ebillVehicleImageitem.getImgUrl();
				signImageName = ebillVehicleImageitem.getImgName();
				break;
			}
		}
		// One listener serves every row; tagging the button with its position lets
		// MyClickListener.onClick recover the row index from the clicked view.
		electroniclistHolder.btn_electronic_item.setOnClickListener(mListener);
		electroniclistHolder.btn_electronic_item.setTag(i);
		//调用图片加载线程
		final ImageView targetView = electroniclistHolder.car_head_img;
		// A new object on every call, so no two loads ever share a token and an identity check
		// tells them apart.
		final Object loadToken = new Object();
		// A keyed setTag needs an application resource id as its key, hence the view id; this
		// keyed tag is separate from the view's plain tag.
		targetView.setTag(R.id.car_head_img, loadToken);
		Handler rowHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Apply only the latest load started for this view; a recycled row ignores older results.
				if (targetView.getTag(R.id.car_head_img) == loadToken) {
					handler.handleMessage(msg);
				}
			}
		};
		// The loader gets rowHandler rather than handler, so whatever it posts back passes the
		// token check before the image is set, and its work runs on the shared static pool.
		new ObsServiceThread(rowHandler, mContext, signUrl, signImageName, targetView, executorService).createFixedThreadPool();
		return view;
	}
	/**
	 * 根据异常类型返回页面显示文本内容，无需显示时返回null
	 */
	private String checkAbnormalDisplayItem(String exceptTypeInit) {
		String abnormalType = null;
		if(exceptTypeInit == null || exceptTypeInit.contains("5")) {//无源头
			abnormalType = "无源头联单";//源头联单
		} else if(exceptTypeInit.contains("6")) {//没消结联单
			abnormalType = "无消纳联单";//消纳单
		} else if(exceptTypeInit.contains("7")) {//未到核准消纳场所异常
			abnormalType = "未到核准消纳场所联单";//异常————未到核准消纳场所
		}
		return abnormalType;
	}

	/**
	 * The clicked view's tag must be the Integer row position that getView sets on the row button;
	 * subclasses implement myOnClick to act on that row.
	 */
	public abstract static class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			myOnClick((Integer) v.getTag(), v);
		}
		public abstract void myOnClick(int position, View v);
	}

	/**
	 * Cached child views of one row layout, stored as the row's tag; btn_electronic_item is
	 * private but still reachable from the enclosing adapter, since a nested class shares access
	 * with its outer class.
	 */
	static class ElectroniclistHolder{
		public TextView car_no;
		public TextView sreah_status;
		public TextView outtime;
		public TextView disposalTime;
		public TextView constructSiteName;
		public TextView signedFieldFenceName;
		public ImageView list_secondary_modification;
		public ImageView car_head_img;
		public LinearLayout layout_electronic_item_setfree;
		public TextView electronic_status_ve_item_detail;
		public TextView electronic_status_bill_item_detail;
		private Button btn_electronic_item;

	}

}
