/*
 * Carries out the bill's field-station network calls as Runnables, and each one posts its outcome
 * to the caller's Handler as a Message. The Message's what is one of the integer codes below, and
 * its obj is either the server's response string or a text. The (parameterBody, Flag) constructor
 * serves the check, project-check, modify, init-info and weight-modify runnables, which post
 * parameterBody unchanged. The bill-and-images constructor serves insert and update, which upload
 * the images first and then post the bill serialized by gson. Each runnable calls Looper.prepare,
 * sends its message, then quits and enters the Looper, so it needs a thread that has no Looper
 * yet.
 */
package com.torvaren.signatureapp.gd.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.gd.log.GdLog;
import com.torvaren.signatureapp.gd.model.userinfo.EbillElectronicBillNew;
import com.torvaren.signatureapp.gd.model.userinfo.EbillVehicleImage;
import com.torvaren.signatureapp.gd.utils.HttpRequestUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 电票场站请求线程类
 */
public class EbillFieldThread {
	private static final String TAG = "EbillElectronicBillNewThread ===> ";

	/**
	 * Message codes come in SUCCESS/FAIL pairs, each pair posted by one runnable; FIELD_EBILL_FAIL
	 * (909) is the shared code some runnables use for no network or a caught exception.
	 */
	private static final int FIELD_CHECK_SUCCESS = 540;

	private static final int FIELD_CHECK_FAIL = 541;

	private static final int FIELD_PROJECT_CHECK_SUCCESS = 550;

	private static final int FIELD_PROJECT_CHECK_FAIL = 551;

	private static final int FIELD_EBILL_FAIL = 909;

	private static final int FIELD_MODIFY_SUCCESS = 530;

	private static final int FIELD_MODIFY_FAIL = 531;

	private static final int FIELD_XN_MODIFY_SUCCESS = 532;

	private static final int FIELD_XN_MODIFY_FAIL = 533;

	private static final int FIELD_LOCAL_INSERT_REQUEST_CODE2 = 503;

	private static final int FIELD_UPDATE_REQUEST_CODE = 505;

	private static final int FIELD_REQUEST_CODE_SITE = 507;

	private static final int FIELD_INSERT_REQUEST_CODE_SITE = 508;

	private static final int FIELD_GET_INIT_INFO_SUCCESS = 500;

	private static final int FIELD_GET_INIT_INFO_FAIL = 501;

	private static final int FIELD_UPDATE_SUCCESS = 520;

	private static final int FIELD_UPDATE_FAIL = 521;

	private static final int FIELD_INSERT_SUCCESS = 510;

	private static final int FIELD_INSERT_FAIL = 511;

	private Handler handler;

	private Context context;

	private LoadingDialog dialog;

	/**
	 * Stays null under the (parameterBody, Flag) constructor; only insert and update read it, and
	 * they also attach the image list to it before serializing on failure.
	 */
	private EbillElectronicBillNew ebillElectronicBillNew = null;

	private String parameterBody;

	private String dataType;

	/**
	 * Dates in the bill JSON are written in this pattern, so the server must parse the same
	 * format.
	 */
	private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();

	/**
	 * Starts empty and is replaced by the second constructor's list; when the list is empty, an
	 * upload exception in insert or update does not stop the bill from being posted.
	 */
	private List<EbillVehicleImage> ebillImageList = new ArrayList<>();

	/**
	 * Builds the dialog on first call and reuses it afterwards, so one dialog serves all calls on
	 * this object.
	 */
	public void showLoading() {
		if (null == dialog)
			dialog = new LoadingDialog(context);
		dialog.show();
	}

	/**
	 * Does nothing if showLoading was never called.
	 */
	public void clearLoading() {
		if (null != dialog)
			dialog.dismiss();
	}

	/**
	 * Flag is stored as dataType and is read only by getInitInfoField.
	 */
	public EbillFieldThread(Handler handler, Context context,
			String parameterBody, String Flag) {
		this.handler = handler;

		this.context = context;

		this.parameterBody = parameterBody;

		this.dataType = Flag;
	}

	/**
	 * Sets only the bill and image list, which insert and update use; parameterBody and dataType
	 * stay null.
	 */
	public EbillFieldThread(Handler handler, Context context,
			EbillElectronicBillNew ebillElectronicBillNew,
			List<EbillVehicleImage> ebillImageList) {
		this.handler = handler;

		this.context = context;

		this.ebillElectronicBillNew = ebillElectronicBillNew;

		this.ebillImageList = ebillImageList;

	}

	/**
	 * Posts parameterBody to checkByParam; an empty response, the escaped error text, or one
	 * containing "Bad Gateway" counts as failure, e.g. "502 Bad Gateway" gives 541 with a fixed
	 * text and not the response.
	 */
	public Runnable CheckBillNewField = new Runnable() {

		@Override
		public void run() {
			try {

				Looper.prepare();
				// 结果返回
				String result;

				// 网络状态只做检测，不影响后续请求
				HttpRequestUtils.isOpenNetwork(context);

				String url = "/compEbill/checkByParam";

				HttpRequestUtils httpRequestUtils = new HttpRequestUtils();
				result = httpRequestUtils.requestPost(url, parameterBody);
				if (result.equals("")
						|| result.equals("\u7cfb\u7edf\u5f02\u5e38")
						|| result.contains("Bad Gateway")) {
					sendMessage(FIELD_CHECK_FAIL, "fieldcheck网络异常");
				} else {
					sendMessage(FIELD_CHECK_SUCCESS, result);
				}
				Looper.myLooper().quit();
				Looper.loop(); // 进入loop中的循环，查看消息队列
			} catch (Exception e) {
				sendMessage(FIELD_EBILL_FAIL, "fieldcheck异常");
				GdLog.e(TAG, e.getStackTrace());
			}

		}
	};

	/**
	 * Unlike CheckBillNewField, it checks the network first and sends 551 without one; an
	 * exception here is only logged, so the handler gets no message.
	 */
	public Runnable checkFieldProject = new Runnable() {

		@Override
		public void run() {

			try {
				Looper.prepare();
				// 结果返回
				String result;

				if (HttpRequestUtils.isOpenNetwork(context)) {
					String url = "/compEbill/checkFieldNo";

					HttpRequestUtils httpRequestUtils = new HttpRequestUtils();
					result = httpRequestUtils.requestPost(url, parameterBody);
					// Failure is recognized only by exact match with one of three fixed texts; any
					// other response, empty included, is posted as 550.
					if (result.equals("连接超时") || result.equals("服务器异常")
							|| result.equals("服务连接失败")) {
						sendMessage(FIELD_PROJECT_CHECK_FAIL, "网络连接超时");
					} else {
						sendMessage(FIELD_PROJECT_CHECK_SUCCESS, result);
					}
				} else
					sendMessage(FIELD_PROJECT_CHECK_FAIL, "无网络连接");

				Looper.myLooper().quit();
				Looper.loop(); // 进入loop中的循环，查看消息队列
			} catch (Exception e) {
				e.printStackTrace();
				GdLog.e(TAG, e.getStackTrace());

			}

		}
	};

	/**
	 * Without a network it posts the shared 909 code rather than 531; the failure test matches
	 * checkFieldProject's.
	 */
	public Runnable ModifyBillNewField = new Runnable() {

		@Override
		public void run() {

			try {
				Looper.prepare();
				// 结果返回
				String result;

				if (HttpRequestUtils.isOpenNetwork(context)) {
					String url = "/compEbill/updateByParam";

					HttpRequestUtils httpRequestUtils = new HttpRequestUtils();
					result = httpRequestUtils.requestPost(url, parameterBody);
					if (result.equals("连接超时") || result.equals("服务器异常")
							|| result.equals("服务连接失败")) {
						sendMessage(FIELD_MODIFY_FAIL, "网络连接超时");
					} else {
						sendMessage(FIELD_MODIFY_SUCCESS, result);
					}
				} else
					sendMessage(FIELD_EBILL_FAIL, "无网络连接");

				Looper.myLooper().quit();
				Looper.loop(); // 进入loop中的循环，查看消息队列
			} catch (Exception e) {
				e.printStackTrace();
				GdLog.e(TAG, e.getStackTrace());
			}
		}
	};

	/**
	 * 获取场站信息
	 */
	public Runnable getInitInfoField = new Runnable() {

		@Override
		public void run() {
			try {
				Looper.prepare();
				// 结果返回
				String result;

				if (HttpRequestUtils.isOpenNetwork(context)) {
					HttpRequestUtils httpRequestUtils = new HttpRequestUtils();

					System.out.println(parameterBody);
					// 工程项目情况下
					if (dataType.equals("F01")) {
						// Flag "F01" picks the project lookup and any other value picks the field
						// lookup; a null dataType throws, which the catch reports as 909.
						String url = "/compEbill/getByProjectId";
						result = httpRequestUtils.requestPost(url,
								parameterBody);
					} else {
						String url = "/compEbill/getByFieldId";
						result = httpRequestUtils.requestPost(url,
								parameterBody);
					}
					// The second isEmpty test repeats the first, so the conditions are empty, the
					// escaped error text, or "Bad Gateway".
					if (result.isEmpty()
							|| result.equals("\u7cfb\u7edf\u5f02\u5e38")
							|| result.contains("Bad Gateway") || result.isEmpty()) {
						sendMessage(FIELD_GET_INIT_INFO_FAIL, "网络异常,请检查网络后重新操作...");
					} else {
						sendMessage(FIELD_GET_INIT_INFO_SUCCESS, result);
					}

					// Quit and loop sit inside the network branch, so the no-network path skips
					// them.
					Looper.myLooper().quit();
					Looper.loop(); // 进入loop中的循环，查看消息队列
				} else
					sendMessage(FIELD_EBILL_FAIL, "无网络连接");

			} catch (Exception e) {
				sendMessage(FIELD_EBILL_FAIL, "field异常");
				GdLog.e(TAG, e.getStackTrace());
			}
		}
	};

	/**
	 * 新增场站信息
	 */
	public Runnable InsertBillNewField = new Runnable() {

		@Override
		public void run() {
			try {

				// 结果返回
				String result;

				Looper.prepare();
				HttpRequestUtils httpRequestUtils = new HttpRequestUtils();

				try {
					// Uploads the images before the bill so that an upload failure stops the bill
					// from being posted.
					String resultUpLoad = httpRequestUtils.upLoadFile(
							ebillImageList, "/ebillVehicleImage/upload");

					// On a failed upload it posts 511 with the bill JSON, image list included, so
					// the receiver keeps the unsent data; it then quits and returns before
					// insertByParam.
					if (resultUpLoad.isEmpty()
							|| resultUpLoad.equals("\u7cfb\u7edf\u5f02\u5e38")
							|| resultUpLoad.contains("Bad Gateway")) {
						// 图片上传异常
						ebillElectronicBillNew
								.setEbillVehicleImageList(ebillImageList);
						String mF01BillModelStr = gson
								.toJson(ebillElectronicBillNew);
						sendMessage(FIELD_INSERT_FAIL, mF01BillModelStr);
						Looper.myLooper().quit();
						Looper.loop(); // 进入loop中的循环，查看消息队列
						return;
					}
				} catch (Exception e) {
					// An exception while uploading images is logged and reported as
					// FIELD_INSERT_FAIL. A bill with no images has nothing to upload and goes ahead.
					GdLog.e("图片上传异常", e.getMessage());
					if (ebillImageList.size() > 0) {
						ebillElectronicBillNew
								.setEbillVehicleImageList(ebillImageList);
						sendMessage(FIELD_INSERT_FAIL, gson.toJson(ebillElectronicBillNew));
						return;
					}
				}

				// Posts the whole bill as gson JSON; on success the raw response goes out as 510,
				// and on failure the bill JSON with images goes out as 511.
				String url = "/compEbill/insertByParam";

				result = httpRequestUtils.requestPost(url,
						gson.toJson(ebillElectronicBillNew));
				if (result.isEmpty()
						|| result.equals("\u7cfb\u7edf\u5f02\u5e38")
						|| result.contains("Bad Gateway")) {
					ebillElectronicBillNew
							.setEbillVehicleImageList(ebillImageList);
					String mF01BillModelStr = gson
							.toJson(ebillElectronicBillNew);
					sendMessage(FIELD_INSERT_FAIL, mF01BillModelStr);
				} else {
					sendMessage(FIELD_INSERT_SUCCESS, result);
				}
				Looper.myLooper().quit();
				Looper.loop(); // 进入loop中的循环，查看消息队列
			} catch (Exception e) {
				GdLog.e(TAG, e.getStackTrace());
				e.printStackTrace();
			}
		}
	};

	/**
	 * 修改重量
	 */
	public Runnable modifyXnBillNewField = new Runnable() {

		@Override
		public void run() {
			try {

				// Uses parameterBody from the first constructor; failure posts 533 with a fixed
				// text, not the response.
				Looper.prepare();
				// 结果返回
				String result;

				HttpRequestUtils httpRequestUtils = new HttpRequestUtils();

				String url = "/compEbill/modifyByParam";

				result = httpRequestUtils.requestPost(url, parameterBody);
				if (result.isEmpty()
						|| result.equals("\u7cfb\u7edf\u5f02\u5e38")
						|| result.contains("Bad Gateway")) {
					sendMessage(FIELD_XN_MODIFY_FAIL, "修改称重失败");
				} else {
					sendMessage(FIELD_XN_MODIFY_SUCCESS, result);
				}
				Looper.myLooper().quit();
				Looper.loop(); // 进入loop中的循环，查看消息队列
			} catch (Exception e) {
				GdLog.e(TAG, e.getStackTrace());
				e.printStackTrace();
			}
		}
	};

	/**
	 * 更新场站信息
	 */
	public Runnable UpdateBillNewField = new Runnable() {

		@Override
		public void run() {

			try {
				Looper.prepare();
				// 结果返回
				String result;

				HttpRequestUtils httpRequestUtils = new HttpRequestUtils();

				// Same flow as InsertBillNewField, but with codes 520/521 and updateByParam, the
				// endpoint ModifyBillNewField also posts to, here with the bill JSON.
				try {
					String resultUpLoad = httpRequestUtils.upLoadFile(
							ebillImageList, "/ebillVehicleImage/upload");

					if (resultUpLoad.isEmpty()
							|| resultUpLoad.equals("\u7cfb\u7edf\u5f02\u5e38")
							|| resultUpLoad.contains("Bad Gateway")) {
						// 图片上传异常
						ebillElectronicBillNew
								.setEbillVehicleImageList(ebillImageList);
						String mF01BillModelStr = gson
								.toJson(ebillElectronicBillNew);
						sendMessage(FIELD_UPDATE_FAIL, mF01BillModelStr);
						Looper.myLooper().quit();
						Looper.loop(); // 进入loop中的循环，查看消息队列
						return;
					}
				} catch (Exception e) {
					GdLog.e("图片上传异常", e.getMessage());
					// An upload exception fails the update only when there were images; with an
					// empty list it goes on to post the bill.
					if (ebillImageList.size() > 0) {
						ebillElectronicBillNew
								.setEbillVehicleImageList(ebillImageList);
						sendMessage(FIELD_UPDATE_FAIL, gson.toJson(ebillElectronicBillNew));
						return;
					}
				}

				String url = "/compEbill/updateByParam";
				result = httpRequestUtils.requestPost(url,
						gson.toJson(ebillElectronicBillNew));
				if (result.isEmpty()
						|| result.equals("\u7cfb\u7edf\u5f02\u5e38")
						|| result.contains("Bad Gateway")) {
					ebillElectronicBillNew
							.setEbillVehicleImageList(ebillImageList);
					String mF01BillModelStr = gson
							.toJson(ebillElectronicBillNew);
					sendMessage(FIELD_UPDATE_FAIL, mF01BillModelStr);
				} else {
					sendMessage(FIELD_UPDATE_SUCCESS, result);
				}

				Looper.myLooper().quit();
				Looper.loop(); // 进入loop中的循环，查看消息队列
			} catch (Exception e) {
				e.printStackTrace();
				GdLog.e(TAG, e.getStackTrace());
			}
		}
	};

	/**
	 * Builds a fresh Message per call; the Handler runs its handling on the handler's own thread,
	 * not on the request thread.
	 */
	private void sendMessage(int what, Object obj) {
		Message match = new Message();
		match.what = what;
		match.obj = obj;
		handler.sendMessage(match);
	}
}
