/*
 * Holds Runnables that each run one server request for electronic bills and report the outcome to
 * a Handler as a Message, so the caller runs them on a worker thread and receives results on the
 * handler's thread. Every Runnable first prepares a Looper and checks the network, posting 401
 * when there is none. Most send parameterBody as the request body; the bill initialisation
 * Runnable posts the jsonObject field through OkGo instead. The what codes separate outcomes: 205
 * or 2050 for bill lists, 205 and 207 for raw reply text, and 400 to 405 for the different
 * failures. A LoadingDialog is created on first show and reused.
 */
package com.torvaren.signatureapp.gd.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.gd.constants.Urls;
import com.torvaren.signatureapp.gd.entity.ResultInfo;
import com.torvaren.signatureapp.gd.log.GdLog;
import com.torvaren.signatureapp.gd.model.userinfo.EbillElectronicBillNew;
import com.torvaren.signatureapp.gd.utils.HttpRequestUtils;
import com.torvaren.signatureapp.gd.utils.OkGoHttpUtil;
import com.torvaren.signatureapp.gd.utils.ResultInfoCallback;
import com.torvaren.signatureapp.gd.utils.StringUtils;
import com.lzy.okgo.model.Response;

import java.util.List;

import org.json.JSONObject;

public class EbillElectronicBillNewThread {
	private static final String TAG = "EbillElectronicBillNewThread ===> ";
	// handler响应
	private Handler handler;
	private Context context;
	// 发送json对象
	private String parameterBody;
	/**
	 * Read only by CheckByParamPostRun.
	 */
	private JsonObject jsonObject;
	//加载框
	private LoadingDialog dialog;
	//事件类型
	private String dataType;

	public EbillElectronicBillNewThread(Handler mHandler, Context context, String parameterBody) {
		this.handler = mHandler;
		this.context = context;
		this.parameterBody = parameterBody;
	}

	/**
	 * The only constructor that sets jsonObject, the body CheckByParamPostRun sends.
	 */
	public EbillElectronicBillNewThread(Handler mHandler, Context context, JsonObject jsonObject,String extra) {
		this.handler = mHandler;
		this.context = context;
		this.parameterBody = parameterBody;
		this.jsonObject = jsonObject;
	}

	/**
	 * The only constructor that sets dataType; with the others it stays null, so the two list
	 * queries post 2050 instead of 205.
	 */
	public EbillElectronicBillNewThread(Handler mHandler, Context context, String parameterBody,String dataType) {
		this.handler = mHandler;
		this.context = context;
		this.parameterBody = parameterBody;
		this.dataType = dataType;
	}
	/**
	 * The dialog is built once against context and then reused, so repeated calls show the same
	 * instance; clearLoading does nothing before the first show.
	 */
	public void showLoading() {
		if (dialog == null) {
			dialog = new LoadingDialog(context);
		}
		dialog.show();
	}

	/**
	 * 隐藏加载框
	 */
	public void clearLoading() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 查询电子联单列表
	 */
	public Runnable SelectEbillElectronicBillNewPostRun = new Runnable() {
		@Override
		public void run() {
			try {
				// Looper.prepare throws if this thread already has a Looper. The catch then posts
				// 405 to the handler, so each run needs a thread without one.
				Looper.prepare();
				// 检查网络
				if (!HttpRequestUtils.isOpenNetwork(context)) {
					sendMessage(401, "无网络连接");
					return;
				}
				String loginUrl = "/ebillElectronicBillNew/selectByParam";
				HttpRequestUtils request = new HttpRequestUtils();
				System.out.println(parameterBody);
				String resultContext = request.requestPost(loginUrl, parameterBody);
				// 服务器内部异常
				if (resultContext.isEmpty() || resultContext.equals("系统异常") || resultContext.contains("Bad Gateway")) {
					sendMessage(405, "vehisel网络异常");
					return;
				}
				JSONObject jsonObject = new JSONObject(resultContext);
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				// The response must hold a "data" array of bills. If it is missing or malformed,
				// the exception is logged and 405 is posted.
				List<EbillElectronicBillNew> resultBean = gson.fromJson(jsonObject.get("data").toString(), new TypeToken<List<EbillElectronicBillNew>>() {
				}.getType());
				System.out.println(resultBean.size());
				// Only dataType "1" yields what 205; null or any other value yields 2050, with the
				// parsed list as obj in both cases.
				if ("1".equals(dataType)) {
					sendMessage(205, resultBean);
				}else{
					sendMessage(2050, resultBean);
				}
				// quit is called before loop, so loop returns at once instead of blocking the
				// worker thread; this pair is reached only on the success path.
				Looper.myLooper().quit();
				Looper.loop();
			} catch (Exception e) {
				e.printStackTrace();
				GdLog.e(TAG, e.getStackTrace());
				sendMessage(405, "vehisel网络异常");
			}
		}
	};

	/**
	 * 查询土壤异常联单列表
	 */
	public Runnable SelectSoilExceptionBillNewPostRun = new Runnable() {
		@Override
		public void run() {
			try {
				Looper.prepare();
				// 检查网络
				if (!HttpRequestUtils.isOpenNetwork(context)) {
					sendMessage(401, "无网络连接");
					return;
				}
				String loginUrl = "/ebillElectronicBillNew/selectByParamEx";
				HttpRequestUtils request = new HttpRequestUtils();
				System.out.println("parameterBody" +parameterBody);
				String resultContext = request.requestPost(loginUrl, parameterBody);
				// 服务器内部异常
				if (resultContext.isEmpty() || resultContext.equals("系统异常") || resultContext.contains("Bad Gateway")) {
					sendMessage(405, "vehisel网络异常");
					return;
				}
				JSONObject jsonObject = new JSONObject(resultContext);
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				List<EbillElectronicBillNew> resultBean = gson.fromJson(jsonObject.get("data").toString(), new TypeToken<List<EbillElectronicBillNew>>() {
				}.getType());
				System.out.println(resultBean.size());
				if ("1".equals(dataType)) {
					sendMessage(205, resultBean);
				}else{
					sendMessage(2050, resultBean);
				}
				Looper.myLooper().quit();
				Looper.loop();
			} catch (Exception e) {
				e.printStackTrace();
				// Unlike the bill-list query, a parse or request failure here is only logged and
				// the handler receives no message.
				GdLog.e(TAG, e.getStackTrace());
			}
		}
	};

	/**
	 * 修改联单
	 */
	public Runnable UpdateEbillElectronicBillNewPostRun = new Runnable() {
		@Override
		public void run() {
			try {
				Looper.prepare();
				// 检查网络
				if (!HttpRequestUtils.isOpenNetwork(context)) {
					sendMessage(401, "无网络连接");
				} else {
					String loginUrl = "/ebillElectronicBillNew/updateByParam";
					HttpRequestUtils request = new HttpRequestUtils();
					String resultContext = request.requestPost(loginUrl, parameterBody);
					// Three exact reply texts map to 402, 403 and 405; any other reply, empty
					// included, is posted unparsed as 205.
					if (resultContext.equals("连接超时")) {
						sendMessage(402, "网络连接超时");
						return;
					} else if (resultContext.equals("服务器异常")) {
						sendMessage(403, "服务异常");
						return;
					} else if (resultContext.equals("服务连接失败")) {
						sendMessage(405, "服务连接失败");
						return;
					} else {
						sendMessage(205, resultContext);
					}
				}
				Looper.myLooper().quit();
				Looper.loop();
			} catch (Exception e) {
				e.printStackTrace();
				GdLog.e(TAG, e.getStackTrace());
			}
		}
	};

	/**
	 * 首页联单数量
	 */
	public Runnable HomePageStatPostRun = new Runnable() {
		@Override
		public void run() {
			try {
				Looper.prepare();
				// 检查网络
				if (!HttpRequestUtils.isOpenNetwork(context)) {
					sendMessage(401, "无网络连接");
					return;
				}
				String loginUrl = "/ebillElectronicBillNew/selectByParamEbillCount";
				HttpRequestUtils request = new HttpRequestUtils();
				String resultContext = request.requestPost(loginUrl, parameterBody);
				// 服务器内部异常
				if (resultContext.isEmpty() || resultContext.equals("系统异常") || resultContext.contains("Bad Gateway")) {
					sendMessage(404, "count网络异常");
					return;
				}
				// The count reply is passed on as raw text, leaving parsing to the handler;
				// failures use 404 rather than the 405 of the list queries.
				sendMessage(205, resultContext);
				Looper.myLooper().quit();
				Looper.loop();
			} catch (Exception e) {
				e.printStackTrace();
				GdLog.e(TAG, e.getStackTrace());
			}
		}
	};

	/**
	 * 新建联单
	 */
	public Runnable CheckByParamPostRun = new Runnable() {
		@Override
		public void run() {
			try {
				Looper.prepare();
				// 检查网络
				if (!HttpRequestUtils.isOpenNetwork(context)) {
					sendMessage(401, "无网络连接");
				} else {
					OkGoHttpUtil.getInstance().postByOkGo(Urls.Bill_INIT, jsonObject, new ResultInfoCallback() {
						@Override
						public void onError(Response response) {
							sendMessage(400, !StringUtils.isEmpty(response.message()) ? response.message() : "系统异常");
						}

						@Override
						public void onSuccess(Response<ResultInfo> response) {
							// A 200 reply only prints the data and posts nothing, so the handler
							// hears from this Runnable only on failure: 400 from onError with the
							// response message, or 404 with the body's msg, each falling back to
							// the system-error text when empty.
							if (response.isSuccessful() && response.body().getCode() == 200) {
								System.out.println("测试body" + response.body().getData());
							} else {
								sendMessage(404, !StringUtils.isEmpty(response.body().getMsg()) ? response.body().getMsg() : "系统异常");
							}
						}
					});

				}
				Looper.myLooper().quit();
				Looper.loop();
			} catch (Exception gre) {
				// Any exception here is posted as 401, the same code as a missing network, with a
				// different text.
				sendMessage(401, "check异常");
				GdLog.e(TAG, gre.getStackTrace());
			}
		}
	};


	/**
	 * 通过车牌号查询转运单
	 */
	public Runnable GetTranByVeNo = new Runnable() {
		@Override
		public void run() {
			try {
				Looper.prepare();
				// 检查网络
				if (!HttpRequestUtils.isOpenNetwork(context)) {
					sendMessage(401, "无网络连接");
					return;
				}
				String loginUrl = "/ebillDumpApplyForm/getTranByVeNo";
				HttpRequestUtils request = new HttpRequestUtils();
				System.out.println(parameterBody);
				String resultContext = request.requestPost(loginUrl, parameterBody);
				// 服务器内部异常
				if (resultContext.isEmpty() || resultContext.equals("系统异常") || resultContext.contains("Bad Gateway")) {
					sendMessage(404, "veNo网络异常");
					return;
				}
				// The reply goes out as raw text under 207, a code no other Runnable here uses.
				sendMessage(207, resultContext);
				Looper.myLooper().quit();
				Looper.loop();
			} catch (Exception e) {
				e.printStackTrace();
				GdLog.e(TAG, e.getStackTrace());
			}
		}
	};


	/**
	 * 发送消息到handler
	 * @param what
	 * @param object
	 */
	private void sendMessage(int what, Object object) {
		// Each call builds a new Message and queues it on handler, so delivery happens on the
		// handler's own thread; every constructor sets handler from its argument, and it must not
		// be null.
		Message msg = new Message();
		msg.what = what;
		msg.obj = object;
		handler.sendMessage(msg);
	}
}
