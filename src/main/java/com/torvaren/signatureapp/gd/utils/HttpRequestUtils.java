/*
 * Sends blocking HTTP POSTs and returns the response. JSON requests go through post, which uses
 * HttpURLConnection and reports failure as the text 系统异常. postAction adds account, model and the
 * stored token and always returns a ResultInfo. The two multipart uploads write each part by hand
 * and share readAll for the reply.
 */
package com.torvaren.signatureapp.gd.utils;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torvaren.signatureapp.gd.constants.GlobalVariable;
import com.torvaren.signatureapp.gd.entity.ResultInfo;
import com.torvaren.signatureapp.gd.log.GdLog;
import com.torvaren.signatureapp.gd.model.userinfo.EbillVehicleImage;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求工具（同步，需在子线程调用）。requestPost 与上传方法在路径前拼接 Config.path，
 * requestPostLogin 与 postAction 使用传入的完整地址。
 */
public class HttpRequestUtils {
	private static final String TAG = "HttpRequestUtils ===>";

	/**
	 * 判断网络是否打开
	 * @param context
	 * @return
	 */
	public static boolean isOpenNetwork(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when no network is active, which counts as closed.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	/**
	 * 使用java原生的URL请求,post请求
	 * @param path 相对路径
	 * @param json
	 * @return 返回内容，异常时返回"系统异常"
	 */
	public String requestPost(String path, String json) {
		// path is appended directly to Config.path, so any separator between them must come from
		// one of the two strings.
		return post(Config.path + path, json);
	}

	/**
	 * 登录专用请求
	 * @param path 完整地址
	 * @param json
	 * @return 返回内容，异常时返回"系统异常"
	 */
	public String requestPostLogin(String path, String json) {
		return post(path, json);
	}

	/**
	 * Returns the response body with line breaks removed, or 系统异常 once any exception is logged. In
	 * both cases the finally block closes the writer and reader and disconnects.
	 */
	private String post(String path, String json) {
		HttpURLConnection conn = null;
		PrintWriter writer = null;
		BufferedReader in = null;
		BufferedInputStream bufferedInputStream = null;
		StringBuilder backResult = new StringBuilder();
		try {
			URL url = new URL(path);
			System.out.println("url======" + path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// Allows up to 10 seconds to connect and 50 seconds between reads; past either, a
			// SocketTimeoutException lands in the catch.
			conn.setReadTimeout(50000);//设置读取超时时间50秒
			conn.setConnectTimeout(10000);// 设置连接超时时间10秒
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/json");
			conn.connect();
			writer = new PrintWriter(conn.getOutputStream());
			// The body must be written and flushed before getResponseCode, because reading the
			// code completes the request.
			writer.print(json);// 写入参数
			writer.flush();

			// Non-200 replies are still read, from the error stream, so callers get the server's
			// error body as a normal string.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				bufferedInputStream = new BufferedInputStream(conn.getInputStream());
			} else {
				bufferedInputStream = new BufferedInputStream(conn.getErrorStream());
			}
			in = new BufferedReader(new InputStreamReader(bufferedInputStream, "UTF-8"));
			String line;
			// readLine drops line breaks, so a multi-line reply comes back joined into one line.
			while ((line = in.readLine()) != null) {
				backResult.append(line);
			}
			return backResult.toString();
		} catch (Exception e) {
			GdLog.e(TAG, e.getStackTrace());
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
				if (in != null) {
					in.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (IOException io) {
				io.printStackTrace();
			}
		}
		return "系统异常";
	}

	/**
	 * 省平台同步post请求（带token）
	 * @param path 完整地址
	 * @param json
	 * @return 不为null，异常时code为500
	 */
	public ResultInfo postAction(String path, JsonObject json) {
		// Mutates the caller's JsonObject: account is added only when absent, while model is
		// always overwritten with GlobalVariable.model.
		if (json.get("account") == null) {
			json.addProperty("account", GlobalVariable.account);
		}
		json.addProperty("model", GlobalVariable.model);
		ResultInfo resultInfo = null;
		try {
			// A new OkHttpClient is created per call, and execute blocks the calling thread until
			// the reply arrives.
			OkHttpClient client = new OkHttpClient();
			RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
			Request request = new Request.Builder()
					.url(path)
					.addHeader("Authorization", GlobalVariable.token)
					.post(body)
					.build();
			Response response = client.newCall(request).execute();
			// The body is parsed regardless of HTTP status; an empty body makes Gson return null,
			// which falls through to the 500 result below.
			resultInfo = new Gson().fromJson(response.body().string(), ResultInfo.class);
		} catch (Exception e) {
			GdLog.e(TAG, e.getStackTrace());
		}
		// Guarantees a non-null result: any exception or unparsable reply yields code 500 with
		// message 系统异常.
		if (resultInfo == null) {
			resultInfo = new ResultInfo();
			resultInfo.setCode(500);
			resultInfo.setMsg("系统异常");
		}
		return resultInfo;
	}

	/**
	 * 文件上传(资源路径不固定)
	 */
	public String upLoadFile(List<EbillVehicleImage> ebillVehicleImageList, String pathUrl) {
		String result = null;
		try {
			// 开启连接
			URL url1 = new URL(Config.path + pathUrl);
			HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
			conn.setDoInput(true); // 允许输入流，即允许下载
			conn.setDoOutput(true); // 允许输出流，即允许上传
			conn.setUseCaches(false); // 不使用缓冲
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8"); // 设置编码
			// Each part below starts with "--" plus this boundary, and byteEnd adds a trailing
			// "--" to close the whole body.
			String BOUNDARY = "--7daf10c20d06"; // 边界标识
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			// 请求参数数据结尾处的终界：最后一个boundary之前要加上“--”以表示这是所有参数的终界，
			byte[] byteEnd = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();
			DataOutputStream out1 = new DataOutputStream(conn.getOutputStream());

			// 主键是ebillid作为参数，单独保存为一个参数，取第一条记录的ebillid
			String id = ebillVehicleImageList.get(0).getRecordId();
			StringBuilder sData = new StringBuilder();
			sData.append("--").append(BOUNDARY).append("\r\n");
			// Only the first image's recordId is sent as ebillid, so all images in the request are
			// filed under that one id.
			sData.append("Content-Disposition:form-data;").append("name=\"ebillid\";").append("\r\n");
			sData.append("Content-Type:text").append("\r\n\r\n");
			out1.write(sData.toString().getBytes());
			out1.write(id.getBytes(), 0, id.length());
			out1.write("\r\n".getBytes());

			// One uploadFile part per image, in list order, with imgName as the filename and
			// imgData as raw bytes.
			for (EbillVehicleImage ebillVehicleImage : ebillVehicleImageList) {
				StringBuilder sb1 = new StringBuilder();
				sb1.append("--").append(BOUNDARY).append("\r\n");
				sb1.append("Content-Disposition:form-data;").append("name=\"uploadFile\";");
				sb1.append(" filename=\"").append(ebillVehicleImage.getImgName()).append("\";").append("\r\n");
				sb1.append("Content-Type:image/jpeg").append("\r\n\r\n");
				out1.write(sb1.toString().getBytes());
				byte[] buffer = ebillVehicleImage.getImgData();
				out1.write(buffer, 0, buffer.length);
				out1.write("\r\n".getBytes());
			}
			// 写入数据结尾处
			out1.write(byteEnd);
			out1.flush();
			// getInputStream sends the request and waits; an error status of 400 or above raises
			// IOException, so the method then returns null.
			result = readAll(conn.getInputStream());
			out1.close();
			conn.disconnect();
			GdLog.d(TAG, "上传成功，result--->" + result);
		} catch (IOException e) {
			GdLog.e(TAG, e.getStackTrace());
		}
		return result;
	}

	/**
	 * 上传船舶识别图片
	 * @param imgName
	 * @param imageBT
	 * @param pathUrl
	 * @return 异常时返回"系统异常"
	 */
	public String upLoadShipDistinguish(String imgName, byte[] imageBT, String pathUrl) {
		String result;
		try {
			URL url1 = new URL(Config.path + pathUrl);
			HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
			conn.setDoInput(true); // 允许输入流，即允许下载
			conn.setDoOutput(true); // 允许输出流，即允许上传
			conn.setUseCaches(false); // 不使用缓冲
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8"); // 设置编码
			String BOUNDARY = "--7daf10c20d06"; // 边界标识
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			byte[] byteEnd = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();
			DataOutputStream out1 = new DataOutputStream(conn.getOutputStream());
			StringBuilder sb1 = new StringBuilder();
			sb1.append("--").append(BOUNDARY).append("\r\n");
			sb1.append("Content-Disposition:form-data;").append("name=\"image\";");
			// Sends a single part named image with a fixed filename, whatever the real image name
			// is.
			sb1.append(" filename=\"").append("test.jpg").append("\";").append("\r\n");
			sb1.append("Content-Type:image/jpeg").append("\r\n\r\n");
			out1.write(sb1.toString().getBytes());
			out1.write(imageBT, 0, imageBT.length);
			out1.write("\r\n".getBytes());
			out1.write(byteEnd);
			out1.flush();
			result = readAll(conn.getInputStream());
			out1.close();
			conn.disconnect();
			GdLog.d(TAG, "船舶上传成功，返回结果result--->" + result);
		} catch (IOException e) {
			e.printStackTrace();
			GdLog.e(TAG, e.toString());
			// Unlike upLoadFile, failure here gives the text 系统异常 rather than null.
			return "系统异常";
		}
		return result;
	}

	// 读取返回结果（UTF-8，去除首尾空白）
	private String readAll(InputStream in) throws IOException {
		// Collects the stream in 1 KB reads and closes it, then decodes the bytes as UTF-8 and
		// trims surrounding whitespace, including a trailing newline.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len;
		while ((len = in.read(data)) != -1) {
			baos.write(data, 0, len);
		}
		in.close();
		return new String(baos.toByteArray(), Charset.forName("utf-8")).trim();
	}
}
