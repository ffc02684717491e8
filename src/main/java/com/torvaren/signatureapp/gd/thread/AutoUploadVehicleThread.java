/*
 * A background thread that pushes locally held bills to the server, one pass every ten seconds,
 * and ends once nothing is left. Each pass reads bills from SignatureDao, attaches Base64 image
 * data read from the app's image folder, and posts each bill through sendRequest. A code 200 reply
 * deletes that bill's local signature record. The dao field is set in run, so sendRequest and
 * insertLocalDB need run to have started.
 */
package com.torvaren.signatureapp.gd.thread;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvaren.signatureapp.gd.constants.Urls;
import com.torvaren.signatureapp.sz.databaseHelper.Signature;
import com.torvaren.signatureapp.gd.databaseHelper.SignatureDao;
import com.torvaren.signatureapp.gd.entity.BillImgVo;
import com.torvaren.signatureapp.gd.entity.BillVo;
import com.torvaren.signatureapp.gd.entity.ResultInfo;
import com.torvaren.signatureapp.gd.log.GdLog;
import com.torvaren.signatureapp.gd.utils.FilePathUtils;
import com.torvaren.signatureapp.gd.utils.OkGoHttpUtil;
import com.torvaren.signatureapp.gd.utils.ResultInfoCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Description: 自动上传车辆联单
 * 
 */
public class AutoUploadVehicleThread extends Thread {
	private static final String TAG = "AutoUploadVehicleThread ===> ";
	private Context context;
	private SignatureDao signatureDao;

	public AutoUploadVehicleThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		GdLog.d(TAG, "自动上传车辆联单线程开始");
		signatureDao = new SignatureDao(context);
		int checkTime = 1000 * 10;// 每过10秒上传一次
		String param = "";
		List<BillVo> billList = new ArrayList<>();
		while (true) {
			try {
				param = "'1','2'";
				billList = signatureDao.getLocalBillVoList(param);
				GdLog.d(TAG, "车辆联单自动上传，本地待上传数量：" + billList.size());
				// The '5','6' group is read only when '1','2' is empty; with 2 bills of type '1'
				// and 3 of type '5', this pass sends the 2, and the 3 wait for a pass that finds
				// no '1' or '2' bills. Both empty ends the thread.
				if (billList.size() <= 0) {
					param = "'5','6'";
					billList = signatureDao.getLocalBillVoList(param);
					GdLog.d(TAG, "车辆联单自动上传，综合利用企业本地待上传数量：" + billList.size());
					if (billList.size() <= 0) {
						break;
					}
				}
				/*
				 * 逐个上传本地联单
				 */
				for (int i = 0; i < billList.size(); i++) {
					// Bills go out one by one in list order; below, bizType "1" is routed to the
					// insert endpoint and any other value to update, and a null bizType throws and
					// ends this pass.
					BillVo billVo = billList.get(i);
					/* 图片处理 */
					List<BillImgVo> imgList = billVo.getImgList();
					List<BillImgVo> imgVoList = new ArrayList<BillImgVo>();
					if (imgList != null && imgList.size() > 0) {
						for (int j = 0; j < imgList.size(); j++) {
							BillImgVo imgVo = imgList.get(j);
							// 根据图片名称获取图片文件
							String imgPath = FilePathUtils.getlocalFileUrl(context) + "/image/" + imgVo.getImgName();
							byte[] bytes = FilePathUtils.getBytesByFile(imgPath);
							// When the file read yields null, imgData is set to null and the bill
							// is still sent.
							imgVo.setImgData(bytes == null ? null : java.util.Base64.getEncoder().encodeToString(bytes));
							imgVoList.add(imgVo);
						}
					}
					/* 保存操作 */
					if (billVo.getBizType().equals("1")) {
						/* 初始化 */
						sendRequest(Urls.INSERT_BILL, billVo);
					}
					/* 其余操作全部都是update接口 */
					else {
						/* 其余操作 */
						sendRequest(Urls.UPDATE_BILL, billVo);
					}
				}
				Thread.sleep(checkTime);
			} catch (InterruptedException e) {
				// An interrupt cuts the pause short, and the next pass follows at once.
			} catch (Exception e) {
				// An exception skips the remaining bills; the next pass starts after the usual wait.
				GdLog.d(TAG, "自动上传车辆联单线程异常" + e);
				try {
					Thread.sleep(checkTime);
				} catch (InterruptedException ignored) {
				}
			}
		}
	}

	/**
	 * 向本地数据库插入数据
	 * 
	 * @param img
	 *            签名图片
	 * @param userInfo
	 *            用户信息
	 * @param billNo
	 *            单号
	 */
	private void insertLocalDB(String img, String userInfo, String billNo) {
		List<Signature> signatureList = signatureDao.queryByBillNo(billNo);
		if (signatureList != null) {
			if (signatureList.size() > 0) {
				signatureDao.deleteSignature(billNo);
			}
		}
		signatureDao.insertSignature(billNo, img, userInfo);
	}


	/**
	 * 上传联单
	 * @param url
	 * @param billVo
	 */
	public void sendRequest(String url, BillVo billVo) {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		OkGoHttpUtil.getInstance().postByOkGo(url, gson.toJson(billVo), new ResultInfoCallback() {
			@Override
			public void onSuccess(Response<ResultInfo> response) {
				try {
					// Only an HTTP success whose body carries code 200 deletes the local record;
					// any other code, and onError, leave it stored. A null body throws inside this
					// try and is only logged.
					if (response.isSuccessful() && response.body().getCode() == 200) {
						System.out.println("接口返回的data" + response.body().getData());
						// 删除本地待上传信息
						signatureDao.deleteSignature(billVo.getBillNo());
					}
				}catch(Exception e){
					System.out.println("报500");
					GdLog.e(TAG, e.getStackTrace());
				}
			}

			@Override
			public void onError(Response response) {

			}
		});

	}
}
