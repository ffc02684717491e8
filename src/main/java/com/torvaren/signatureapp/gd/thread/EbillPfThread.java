/*
 * Holds the state for a bill request: handler, context, message info, bill, image list and
 * load-amount string. It adds a lazily created loading dialog and a helper that posts codes to the
 * handler. No Runnable is defined here, and its codes lie in the 2xx range rather than
 * EbillFieldThread's 5xx range.
 */
package com.torvaren.signatureapp.gd.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;
import com.torvaren.signatureapp.gd.model.userinfo.EbillElectronicBillNew;
import com.torvaren.signatureapp.gd.model.userinfo.EbillVehicleImage;

import java.util.List;

/**
 * 电票请求线程类
 */
public class EbillPfThread {
	private static final String TAG = "EbillXnThread ===> ";

	private static final int REQUEST_CODE = 201;

	private static final int INSERT_REQUEST_CODE = 202;

	private static final int UPDATE_REQUEST_CODE = 203;

	private static final int CHECK_REQUEST_CODE = 204;

	private static final int REQUEST_CODE_SITE = 211;

	private static final int INSERT_REQUEST_CODE_SITE = 212;

	private Handler handler;

	private Context context;

	private LoadingDialog dialog;

	private GdMessageInfo gdMessageInfo;

	private EbillElectronicBillNew ebillElectronicBillNew = null;

	private String strLoadAmount;

	private String dataType;

	private String parameterBody;

	private List<EbillVehicleImage> ebillVehicleImageList;

	private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();

	/**
	 * Creates the dialog once on this context and shows the same instance on later calls.
	 */
	public void showLoading() {
		if (null == dialog)
			dialog = new LoadingDialog(context);
		dialog.show();
	}

	public void clearLoading() {
		if (null != dialog)
			dialog.dismiss();
	}

	/**
	 * Leaves dataType and parameterBody null; strLoadAmount is kept as a string, unparsed.
	 */
	public EbillPfThread(Handler handler, Context context,
			GdMessageInfo gdMessageInfo,
			EbillElectronicBillNew ebillElectronicBillNew,
			List<EbillVehicleImage> ebillVehicleImageList, String strLoadAmount) {
		this.handler = handler;

		this.context = context;

		this.gdMessageInfo = gdMessageInfo;

		this.ebillElectronicBillNew = ebillElectronicBillNew;

		this.strLoadAmount = strLoadAmount;

		this.ebillVehicleImageList = ebillVehicleImageList;
	}

	/**
	 * Each call sends a new Message whose what is the code and whose obj is the payload.
	 */
	private void sendMessage(int what, Object obj) {
		Message match = new Message();
		match.what = what;
		match.obj = obj;
		handler.sendMessage(match);
	}
}
