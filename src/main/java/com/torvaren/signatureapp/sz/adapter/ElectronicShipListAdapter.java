/*
 * Binds each ship transport bill in a list to a row showing the ship name, a status badge, a
 * filing badge, the exit and disposal times, the start and end points, a second-modification
 * marker and a bow photo. getView builds or reuses a view holder for the row. It picks the badge
 * from the upload flag, the bill status and the exception type mapped through
 * checkAbnormalDisplayItem. It then starts a photo load on a static thread pool that every adapter
 * instance shares. The loaded bytes come back as a message, which a per-row handler passes to the
 * shared handler only if the row still belongs to that bind; the shared handler then decodes them
 * into the row's ImageView.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.model.userinfo.EbillSeaTransBillNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillSeabillImageNew;
import com.torvaren.signatureapp.sz.thread.ObsServiceThread;
import com.torvaren.signatureapp.gd.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 描述：船管家电子联单内河list_adapter
 * @ClassNmae ElectronicShipListAdapter
**/
public class ElectronicShipListAdapter extends BaseAdapter {
	private static final String TAG = "ElectronicShipListAdapter";
	/**
	 * Read by position in getCount and getView. Only the reference is stored, so changes made to
	 * this list show up on the next bind.
	 */
	private List<EbillSeaTransBillNew> ebillList;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private Integer mOperType;
	/**
	 * When this equals 1, every row shows the pending-upload badge and the bill status is not
	 * consulted. It must be non-null, because getView calls equals on it.
	 */
	private Integer mEbillUpload;
	/**
	 * Fixed pool of 15 threads, static, so all adapter instances and all rows queue their photo
	 * loads on the same threads.
	 */
	private static ExecutorService executorService = Executors.newFixedThreadPool(15);

	public ElectronicShipListAdapter(Context context, List<EbillSeaTransBillNew> ebillList, Integer mOperType, Integer mEbillUpload) {
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.ebillList = ebillList;
		this.mOperType = mOperType;
		this.mEbillUpload = mEbillUpload;
	}

	public ElectronicShipListAdapter() {

	}

	@Override
	public int getCount() {
		return ebillList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches the row's child views in the row view's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	static class ShipElectroniclistHolder {
		public TextView car_no; // 船名
		public TextView sreah_status;// 凭证状态
		public TextView outtime;
		public TextView disposalTime;
		public TextView constructSiteName; // 装货点
		public TextView signedFieldFenceName; // 卸货点
		public ImageView list_secondary_modification; // 二次修改角标标识
		public ImageView car_head_img;//船头照片
		public TextView ship_status_ve_item_detail;// icon_yc 未经备案船舶联单 已备案船舶联单
		public TextView ship_status_bill_item_detail; // 异常类型
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ShipElectroniclistHolder holder = null;
		final EbillSeaTransBillNew estbn = ebillList.get(position);
		// A null convertView means a new row: it is inflated with a null parent and the holder is
		// stored as its tag. Otherwise the holder is read back from that tag.
		if (convertView == null) {
			view = mLayoutInflater.inflate(R.layout.activity_electroniclist_ship_item, null);
			holder = new ShipElectroniclistHolder();
			holder.car_no = (TextView) view.findViewById(R.id.car_no);
			holder.sreah_status = (TextView) view.findViewById(R.id.sreah_status);
			holder.outtime = (TextView) view.findViewById(R.id.outtime);
			holder.disposalTime = (TextView) view.findViewById(R.id.disposalTime);
			holder.constructSiteName = (TextView) view.findViewById(R.id.constructSiteName);
			holder.signedFieldFenceName = (TextView) view.findViewById(R.id.signedFieldFenceName);
			holder.list_secondary_modification = (ImageView) view.findViewById(R.id.list_secondary_modification);
			holder.car_head_img = (ImageView)view.findViewById(R.id.car_head_img);
			holder.ship_status_ve_item_detail = (TextView) view.findViewById(R.id.ship_status_ve_item_detail);
			holder.ship_status_bill_item_detail = (TextView) view.findViewById(R.id.ship_status_bill_item_detail);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ShipElectroniclistHolder) view.getTag();
		}
		holder.car_no.setText(estbn.getShipName());

		//待上传
		if (mEbillUpload.equals(1)) {
			holder.sreah_status.setText("待上传");
			holder.sreah_status.setBackgroundResource(R.drawable.electroniclist_tobeupload);
			holder.sreah_status.setTextColor(ContextCompat.getColor(mContext, R.color.baseBlue));
			holder.ship_status_bill_item_detail.setVisibility(View.GONE);
		} else {
			// Status 1 shows exited and 2 shows cancelled. Status 3 shows either finished or
			// abnormal, depending on the exception type.
			if (estbn.getStatus() == 1) {
				holder.sreah_status.setText("已出场");
				holder.sreah_status.setBackgroundResource(R.drawable.electroniclist_ycclist_bg);
				holder.sreah_status.setTextColor(ContextCompat.getColor(mContext, R.color.electroniclist_F29858));

				holder.ship_status_bill_item_detail.setVisibility(View.GONE);
			} else if (estbn.getStatus() == 3) {
				// Exception type "0" means finished. Any other value, including null, goes through
				// checkAbnormalDisplayItem, and a null result from it also falls back to finished.
				// For example, "6" gives the red abnormal badge with the no-disposal-bill label
				// under it.
				if (estbn.getExceptType() != null && "0".equals(estbn.getExceptType())) {
					holder.sreah_status.setText("已完结");
					holder.sreah_status.setBackgroundResource(R.drawable.electroniclist_ywjlist_bg);
					holder.sreah_status.setTextColor(ContextCompat.getColor(mContext, R.color.electroniclist_07C160));

					holder.ship_status_bill_item_detail.setVisibility(View.GONE);
				} else {
					//判断异常类型
					String abItem = checkAbnormalDisplayItem(estbn.getExceptType());
					if (abItem != null) { 
						holder.sreah_status.setText("异常");
						holder.sreah_status.setBackgroundResource(R.drawable.electroniclist_yclist_bg);
						holder.sreah_status.setTextColor(ContextCompat.getColor(mContext, R.color.electroniclist_status_FA5151));
						holder.sreah_status.setVisibility(View.VISIBLE);
						holder.ship_status_bill_item_detail.setVisibility(View.VISIBLE);
						holder.ship_status_bill_item_detail.setText(abItem);
						holder.ship_status_bill_item_detail.setTextColor(0xFFFA5151);
					} else {
						holder.sreah_status.setText("已完结");
						holder.sreah_status.setBackgroundResource(R.drawable.electroniclist_ywjlist_bg);
						holder.sreah_status.setTextColor(ContextCompat.getColor(mContext, R.color.electroniclist_07C160));
						holder.ship_status_bill_item_detail.setVisibility(View.GONE);
					}
				}
			} else if (estbn.getStatus() == 2) {
				holder.sreah_status.setText("已取消");
				holder.sreah_status.setBackgroundResource(R.drawable.electroniclist_ycclist_bg);
				holder.sreah_status.setTextColor(ContextCompat.getColor(mContext, R.color.textColorGray));
				holder.ship_status_bill_item_detail.setVisibility(View.GONE);
			}
		}

		/* 艘次备案情况 0: 未经备案船舶联单 1 已备份 船舶联单*/
		if (estbn.getShipAptitude() != null && estbn.getShipAptitude().equals(0)) {
			// A filing value of exactly 0 gives the abnormal icon and red unfiled text. Null or
			// any other value takes the filed branch, with the normal icon and green text.
			Drawable drawableLeft = mContext.getResources().getDrawable(R.mipmap.icon_yc);
			holder.car_no.setCompoundDrawablesWithIntrinsicBounds(drawableLeft,null,null,null);

			holder.ship_status_ve_item_detail.setText("未经备案船舶联单");
			holder.ship_status_ve_item_detail.setTextColor(0xFFFA5151);
			holder.ship_status_ve_item_detail.setVisibility(View.VISIBLE);
		} else {
			Drawable drawableLeft = mContext.getResources().getDrawable(R.mipmap.icon_zc);
			holder.car_no.setCompoundDrawablesWithIntrinsicBounds(drawableLeft,null,null,null);

			holder.ship_status_ve_item_detail.setVisibility(View.INVISIBLE);
			holder.ship_status_ve_item_detail.setVisibility(View.VISIBLE);
			holder.ship_status_ve_item_detail.setText("已备案船舶联单");
			holder.ship_status_ve_item_detail.setTextColor(0xFF07C160);
		}
		//出场时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// A missing exit time shows as blank, while a missing finish time below shows "--".
		String outTime;
		if (estbn.getOutTime() != null) {
			outTime = sdf.format(estbn.getOutTime());
		} else {
			outTime = "";
		}
		holder.outtime.setText(outTime);

		//处置时间
		if (estbn.getFinishTime() == null) {
			holder.disposalTime.setText("--");
		} else {
			String finishTime= sdf.format(estbn.getFinishTime());
			holder.disposalTime.setText(finishTime);
		}

		//装货点.
		if (StringUtils.isEmpty(estbn.getLdpFenceName())){
			// Names that StringUtils.isEmpty reports as empty show "--" after the label.
			holder.constructSiteName.setText("起点：--");
		} else {
			holder.constructSiteName.setText("起点：" + estbn.getLdpFenceName());
		}

		//卸货点.
		if (StringUtils.isEmpty(estbn.getUlpFenceName())){
			holder.signedFieldFenceName.setText("终点：--");
		} else {
			holder.signedFieldFenceName.setText("终点：" + estbn.getUlpFenceName());
		}
		//ModityType 二次修改类型
		if ("2".equals(estbn.getModityType())) {
			holder.list_secondary_modification.setVisibility(View.VISIBLE);
		} else {
			holder.list_secondary_modification.setVisibility(View.GONE);
		}

		//显示图片
		String imgUrl = "";
		String imgName = "";
		// Scans all images and keeps the last one whose type is 1. With no match, the URL and name
		// stay empty strings and the load is still started with them. The image list must be
		// non-null, since size() is called on it.
		for (int y = 0; y < estbn.getEbillSeabillImageNewList().size(); y++) {
			EbillSeabillImageNew eti = (EbillSeabillImageNew) estbn.getEbillSeabillImageNewList().get(y);
			if (eti.getImgType() == 1) {
				imgUrl = eti.getImgUrl();
				imgName = eti.getImgName();
			}
		}

		// Every bind starts a new load aimed at this row's ImageView on the shared pool. The
		// result comes back through the handler only while this bind is still the view's latest.
		final ImageView targetView = holder.car_head_img;
		// A new token per bind is stored on the image view, keyed by the view's own id. Rebinding
		// a recycled row replaces the tag, so a slower load from the earlier bind fails the
		// identity check below and is dropped instead of painting another bill's photo.
		final Object loadToken = new Object();
		targetView.setTag(R.id.car_head_img, loadToken);
		// Created inside getView, so it binds to the looper of the thread that calls getView (the
		// UI thread for an AdapterView), and handleMessage runs on that thread.
		Handler rowHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (targetView.getTag(R.id.car_head_img) == loadToken) {
					handler.handleMessage(msg);
				}
			}
		};
		// Hands the row handler, image URL and name, target view and shared pool to
		// ObsServiceThread, then calls createFixedThreadPool. Results reach the shared handler
		// only through rowHandler.
		ObsServiceThread obsServiceThread = new ObsServiceThread(rowHandler, mContext, imgUrl, imgName, holder.car_head_img, executorService);
		obsServiceThread.createFixedThreadPool();

		return view;
	}

	/**
	 * 描述：异常类型对应的显示文字
	 * @Method checkAbnormalDisplayItem
	 * @Param ebillExceptType
	 * @Return java.lang.String
	 **/
	private String checkAbnormalDisplayItem(String ebillExceptType) {
		String disPlayItem = null;
		// Checks run in the order 5, 6, 7 using contains, so a combined type such as "65" gets the
		// no-source-bill label, and null maps there too. A type containing none of these digits
		// returns null, which getView shows as finished.
		if (ebillExceptType == null || ebillExceptType.contains("5")) {
			disPlayItem = "无源头联单";
		} else if (ebillExceptType.contains("6")) {
			disPlayItem = "无消纳联单";
		} else if (ebillExceptType.contains("7")) {
			disPlayItem = "未到备案卸船点联单";
		}
		return disPlayItem;
	}

	/**
	 * Shared by all rows. It acts only on what == 200, whose obj must be a map holding the
	 * "result" bytes and the target "imgview". Any other message code is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 200) {
				Map<String, Object> maps = (Map<String, Object>) msg.obj;
				byte[] result = (byte[]) maps.get("result");
				ImageView imgview = (ImageView) maps.get("imgview");
				// If the bytes are null or decoding fails, bmp stays null. decodeByteArray also
				// returns null for data it cannot decode. setImageBitmap(null) then clears the
				// view, so a previous row's photo does not stay.
				Bitmap bmp = null;
				if (result != null) {
					try {
						bmp = BitmapFactory.decodeByteArray(result, 0, result.length);
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, e.getStackTrace());
					}
				}
				imgview.setImageBitmap(bmp);
			}
		}
	};
}
