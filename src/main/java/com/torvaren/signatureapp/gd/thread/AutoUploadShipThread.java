/*
 * A background thread that polls the local store for bills with type values '3' or '4', logging
 * how many remain every ten seconds, and ends once none are left. The dao is created inside run,
 * so the private helper below needs run to have started.
 */
package com.torvaren.signatureapp.gd.thread;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvaren.signatureapp.sz.databaseHelper.Signature;
import com.torvaren.signatureapp.gd.databaseHelper.SignatureDao;
import com.torvaren.signatureapp.gd.entity.BillVo;
import com.torvaren.signatureapp.gd.log.GdLog;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Description: 自动上传船舶联单
 * 
 */
public class AutoUploadShipThread extends Thread {

	private static final String TAG = "AutoUploadShipThread ===> ";
	private Context context;
	private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	private SignatureDao signatureDao;

	public AutoUploadShipThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		GdLog.d(TAG, "自动上传船舶联单线程开始");
		signatureDao = new SignatureDao(context);
		int checkTime = 1000 * 10;
		String param = "";
		List<BillVo> billList = new ArrayList<>();
		while (true) {
			try {
				param = "'3','4'";
				billList = signatureDao.getLocalBillVoList(param);
				GdLog.d(TAG, "船舶联单自动上传，本地待上传数量：" + billList.size());
				// An empty result ends run and with it the thread, which does not restart when new
				// bills appear later.
				if (billList.size() <= 0) {
					break;
				}
				//睡眠时间
				Thread.sleep(checkTime);
			} catch (Exception e) {
				// This catch has no sleep, so after an exception the next query runs at once
				// rather than 10 s later.
				GdLog.e(TAG, "自动上传船舶联单线程异常" + e.getStackTrace());
				e.printStackTrace();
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
		// Existing rows for billNo are deleted before the insert; a null or empty query result
		// skips the delete.
		List<Signature> signatureList = signatureDao.queryByBillNo(billNo);
		if (signatureList != null) {
			if (signatureList.size() > 0) {
				signatureDao.deleteSignature(billNo);
			}
		}
		signatureDao.insertSignature(billNo, img, userInfo);
	}
}
