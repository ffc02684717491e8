/*
 * Sends the app's HTTP requests and returns each server reply as text. It has a network check, a
 * GET that only logs its reply, JSON POSTs built with HttpURLConnection or OkHttp, and multipart
 * image uploads whose bodies are written by hand. Most methods build their URL by putting
 * Config.path in front of a relative path. The methods share no mutable state, so each call is
 * independent. Every request runs synchronously on the calling thread.
 */
package com.torvaren.signatureapp.sz.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.torvaren.signatureapp.gd.utils.FilePathUtils;
import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.model.userinfo.EbillSeabillImageNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillVehicleImage;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestUtils {
	private static final String TAG = "RequestUtils ===>";
	private SharedPreferences preference = null;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * 判断网络是否打开
	 * @param context
	 * @return
	 */
	public static boolean isOpenNetwork(Context context) {
		// Returns false when there is no active network. Otherwise the active network info is
		// fetched a second time and its isAvailable result is returned.
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}
	
	/**
	 * 请求get方式内部进行封装(非Json形式)
	 */
	private void requestGet(HashMap<String, String> params) {
		// 封装请求参数
		try {
			// Builds the query string from the map. Order follows HashMap iteration, not insertion
			// order.
			StringBuilder stringBuilder = new StringBuilder();
			int pos = 0;
			for (String key : params.keySet()) {
				// pos stops a '&' from being placed before the first pair; for example {a="x y",
				// b="1"} can become "a=x+y&b=1", since URLEncoder turns a space into '+'.
				if (pos > 0) {
					stringBuilder.append("&");
				}
				// A null map value makes URLEncoder.encode throw; the outer catch logs the error
				// and no request is sent.
				String paramstr = String.format("%s=%s", key,
						URLEncoder.encode(params.get(key), "utf-8"));
				stringBuilder.append(paramstr);
				pos++;
			}
			Log.d(TAG, "params--get-->>" + stringBuilder.toString());
			// The query goes after the '?' of a fixed servlet address, so this method does not use
			// Config.path.
			String path = "http://10.0.2.2:8080/TestServices/servlet/LoginDateServlet?"
					+ stringBuilder.toString();

			// 开启请求
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 配置请求参数
			conn.setConnectTimeout(5000); // 设置请求超时时间
			conn.setReadTimeout(5000); // 设置读取超时时间
			conn.setUseCaches(true); // 设置缓存可用
			conn.setRequestMethod("GET");
			
			// 设置请求信息的Content-Type
			conn.setRequestProperty("Content-Type", "application/json");
			conn.addRequestProperty("Connection", "Keep-Alive");
			conn.connect();
			// 获取响应
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream(); // InputStream
				// streamToString reads the stream to its end and closes it. The reply is only
				// logged, because this method returns nothing.
				Log.e(TAG, "Get方式请求成功，result--->" + streamToString(is));
			} else {
				// 请求失败
				Log.e(TAG, "Get方式请求失败");
			}
			conn.disconnect(); // 断开连接
		} catch (Exception e) {
			// 出现异常
			Log.e(TAG, e.toString());
		}
	}


	/***********************************OK http请求方式*********************************************/
	public  String requestOkHttpPost(String path, String json) {
		// The placeholder string is returned unchanged when the call throws or the status is not
		// 2xx.
		String result = "系统异常";
		OkHttpClient client = new OkHttpClient();
		final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
		RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, json);
		Request request = new Request.Builder()
				.url(path)
				.addHeader("cookie","test")
				.post(body)
				.build();
		client.newCall(request);
		try {
			// execute() blocks until the whole response arrives, so callers must run this off the
			// Android main thread.
			Response response = client.newCall(request).execute();
			// A non-2xx response is dropped, and the caller gets the placeholder instead of the
			// error body.
			if (response.isSuccessful()){
				result = response.body().string();
			}
		} catch (Exception e) {
			Log.d("HttpUtil", "同步post请求失败！");
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * 使用java原生的URL请求,post请求
	 * @param path
	 * @param json
	 * @return
	 */
	public  String requestPost(String path, String json) {
		HttpURLConnection conn = null;
		PrintWriter writer = null;
		BufferedReader in = null;
		BufferedInputStream bufferedInputStream = null;
		StringBuilder backResult = new StringBuilder();
		try {
			// path is relative and is joined directly onto Config.path, so any slash between them
			// must come from one side or the other.
			URL url = new URL(Config.path + path);
			System.out.println("url======"+Config.path + path);
			conn = (HttpURLConnection)url.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setReadTimeout(50000);//设置读取超时时间50秒
			conn.setConnectTimeout(10000);// 设置连接超时时间10秒
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/json");
			// The connection is opened before the body is written. The flush sends the JSON before
			// getResponseCode() waits for the reply.
			conn.connect();
			// PrintWriter on a bare OutputStream encodes the JSON with the platform default
			// charset. The reply, by contrast, is decoded as UTF-8.
			writer = new PrintWriter(conn.getOutputStream());
			writer.print(json);// 写入参数
			writer.flush();

			// A non-200 reply is read from the error stream. This way server error bodies reach
			// the caller as text and are not thrown.
			if (conn.getResponseCode()==HttpURLConnection.HTTP_OK){
				bufferedInputStream = new BufferedInputStream(conn.getInputStream());
			}else {
				bufferedInputStream = new BufferedInputStream(conn.getErrorStream());
			}
			in = new BufferedReader(new InputStreamReader(bufferedInputStream,"UTF-8"));
			String line;
			// readLine drops line breaks, so a reply of "a\nb" is returned as "ab".
			while ( ( line = in.readLine())!= null ){
				backResult.append(line);
			}
			// The finally block still runs after this return. The placeholder at the end is
			// reached only when an exception was caught.
			return backResult.toString();
		} catch (Exception e) {
			Log.e(TAG,e.getStackTrace());
		}finally {
			// Closes the writer, then the reader, then disconnects. One IOException here skips the
			// closes that come after it.
			try {
				if (writer!=null){
					writer.close();
				}
				if (in!=null){
					in.close();
				}
				if (conn!=null){
					conn.disconnect();
				}
			}catch (IOException io){
				io.printStackTrace();
			}
		}
		return "系统异常";
	}

	/**
	 * 登录专用请求
	 * @param path
	 * @param json
	 * @return
	 */
	public  String requestPostLogin(String path, String json) {
		// Same steps as requestPost, line for line. The only difference is the extra
		// printStackTrace in the catch block.
		HttpURLConnection conn = null;
		PrintWriter writer = null;
		BufferedReader in = null;
		BufferedInputStream bufferedInputStream = null;
		StringBuilder backResult = new StringBuilder();
		try {
			URL url = new URL(Config.path + path);
			System.out.println("url======"+Config.path + path);
			conn = (HttpURLConnection)url.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setReadTimeout(50000);//设置读取超时时间50秒
			conn.setConnectTimeout(10000);// 设置连接超时时间10秒
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/json");
			conn.connect();
			writer = new PrintWriter(conn.getOutputStream());
			writer.print(json);// 写入参数
			writer.flush();

			if (conn.getResponseCode()==HttpURLConnection.HTTP_OK){
				bufferedInputStream = new BufferedInputStream(conn.getInputStream());
			}else {
				bufferedInputStream = new BufferedInputStream(conn.getErrorStream());
			}
			in = new BufferedReader(new InputStreamReader(bufferedInputStream,"UTF-8"));
			String line;
			while ( ( line = in.readLine())!= null ){
				backResult.append(line);
			}
			return backResult.toString();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG,e.getStackTrace());
		}finally {
			try {
				if (writer!=null){
					writer.close();
				}
				if (in!=null){
					in.close();
				}
				if (conn!=null){
					conn.disconnect();
				}
			}catch (IOException io){
				io.printStackTrace();
			}
		}
		return "系统异常";
	}
	

	/**
	 * 将InputStream转换为String
	 * @param in InputStream
	 * @return String，出错时返回null
	 */
	public String streamToString(InputStream in) {
		try {
			// Copies the stream in 1024-byte chunks until read() returns -1, then closes it. The
			// closes are skipped if a read throws.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = in.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			baos.close();
			in.close();
			byte[] byteArray = baos.toByteArray();
			// The bytes are decoded with the platform default charset. Any failure gives null, so
			// callers that log the result print "null".
			return new String(byteArray);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return null;
		}
	}

	/**
	 * 该项暂未使用
	 * 文件下载
	 */
	private void downloadFile(String path) {
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 配置请求参数
			conn.setConnectTimeout(5000); // 设置请求超时时间
			conn.setReadTimeout(5000); // 设置读取超时时间
			conn.setUseCaches(true); // 设置缓存可用
			conn.setRequestMethod("GET");
			// 设置请求信息的Content-Type
			conn.setRequestProperty("Content-Type", "application/json");
			conn.addRequestProperty("Connection", "Keep-Alive");
			conn.connect();
			// 获取响应
			if (conn.getResponseCode() == 200) {
				File file = new File("");
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				InputStream is = conn.getInputStream();
				int len = 0;
				// Copies the response body into the output stream in 1024-byte chunks until end of
				// stream.
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
			} else {
				// 请求失败
				Log.e(TAG, "文件下载失败");
			}
			conn.disconnect(); // 断开连接
		} catch (Exception e) {
			// 出现异常
			Log.e(TAG, e.toString());
		}
	}

	// 报错文件上传
	public String upLoadFileCrash(File file,String pathUrl){
		String path = Config.path + pathUrl;
		OkHttpClient client = new OkHttpClient().newBuilder()
				.build();
		MediaType mediaType = MediaType.parse("application/json");
		// Builds an OkHttp multipart form with two parts: the file under "uploadFile" and a fixed
		// "ebillid" text field with value "123".
		MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("uploadFile",file.getName(),RequestBody.create(MediaType.parse("application/json"),file))
				.addFormDataPart("ebillid","123").build();
		Request request = new Request.Builder()
				.url(path)
				.method("POST", body)
				.addHeader("Content-Type", "application/json")
				.addHeader("Accept", "*/*")
				.build();
		String upLoadResult = "";
		try {
			// The body is returned whatever the status code, so server error pages come back as if
			// they were results. An IOException leaves the empty string.
			upLoadResult = client.newCall(request).execute().body().string();
		} catch (IOException e) {
			Log.e(TAG,e.getStackTrace());
		}
		return upLoadResult;
	}

	/**
	 * 文件上传(资源路径不固定)
	 */
	public String upLoadFile(List<EbillVehicleImage> ebillVehicleImageList, String pathUrl) {
		// Stays null when any IOException occurs, from connecting through reading the reply.
		String result = null;
		try {
			// 声明数据输出流对象
			DataOutputStream out1 = null;
			// 开启连接
			URL url1 = new URL(Config.path + pathUrl);
			HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
			// 设置请求参数
			conn.setDoInput(true); // 允许输入流，即允许下载
			conn.setDoOutput(true); // 允许输出流，即允许上传
			conn.setUseCaches(false); // 不使用缓冲
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8"); // 设置编码
			// 设置请求信息的Content-Type
			String BOUNDARY = "--7daf10c20d06"; // 边界标识
			// The header names BOUNDARY itself. Each part in the body then begins with "--" +
			// BOUNDARY, so because BOUNDARY already starts with two dashes, each delimiter line
			// carries four.
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			
			String randomline = BOUNDARY;
			// 请求参数数据结尾处的终界：最后一个boundary之前要加上“--”以表示这是所有参数的终界，
			String strEnd = "\r\n--" + randomline + "--\r\n";
			byte[] byteEnd = strEnd.getBytes();
			// 声明数据输出流
			out1 = new DataOutputStream(conn.getOutputStream());
			
			// 主键是ebillid作为参数，单独保存为一个参数，取第一条记录的ebillid
			String id = ebillVehicleImageList.get(0).getRecordId();
			StringBuilder sData = new StringBuilder();
			// A text part is its delimiter line, its headers, a blank line, the value, then CRLF.
			// The server splits the parts by this layout.
			sData.append("--").append(randomline).append("\r\n");
			sData.append("Content-Disposition:form-data;").append("name=\"ebillid\";").append("\r\n");
			sData.append("Content-Type:text").append("\r\n\r\n");
			out1.write(sData.toString().getBytes());
			out1.write(id.getBytes(), 0, id.length());
			out1.write("\r\n".getBytes());

			// Writes one part per image, all under the same field name "uploadFile". Each takes
			// its filename from getImgName and is labelled image/jpeg whatever its real format.
			for (int k = 0; k < ebillVehicleImageList.size(); k++) {
				// 在此拼接文件path_file_name
				EbillVehicleImage ebillVehicleImage = ebillVehicleImageList.get(k);
				String file_name = ebillVehicleImage.getImgName();
				StringBuilder sb1 = new StringBuilder();
				sb1.append("--").append(randomline).append("\r\n");
				sb1.append("Content-Disposition:form-data;").append("name=\"uploadFile\";");
				sb1.append(" filename=\"").append(file_name).append("\";").append("\r\n");
				sb1.append("Content-Type:image/jpeg").append("\r\n\r\n");
				out1.write(sb1.toString().getBytes());
				// The image bytes come from the model object already in memory. No file is read
				// here.
				byte buffer[] = ebillVehicleImage.getImgData();
				out1.write(buffer, 0, buffer.length);
				out1.write("\r\n".getBytes());
			}

			// 写入数据结尾处
			out1.write(byteEnd);
			// 刷新缓冲区
			out1.flush();
			// 获取返回结果
			InputStream in = conn.getInputStream();
			byte[] data = new byte[1024];
			StringBuffer sb1 = new StringBuffer();
			int len;
			while ((len = in.read(data)) != -1) {
				// 获取结果
				sb1.append(new String(data, 0, len, Charset.forName("utf-8")));
			}
			// The reply is built from UTF-8 decoded chunks and trimmed of leading and trailing
			// whitespace.
			result = sb1.toString().trim();
			System.out.println(result);
			// 关闭流
			in.close();
			out1.close();
			// 关闭连接
			conn.disconnect();
			Log.d(TAG,"上传成功，result--->" + result);
		} catch (IOException e) {
			Log.e(TAG,e.getStackTrace());
		}
		return result;
	}


	/**
	 * 上传海运单图片文件
	 * @param pathUrl
	 * @return
	 */
	public String upLoadShipFile(List<EbillSeabillImageNew> EbillSeabillImage, String pathUrl, Context context) {
		// Stays null on any IOException, and also when reading the reply fails inside the inner
		// try.
		String result = null;
		try {
			URL url1 = new URL(Config.path + pathUrl);
			HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
			// 设置请求参数
			conn.setDoInput(true); // 允许输入流，即允许下载
			conn.setDoOutput(true); // 允许输出流，即允许上传
			conn.setUseCaches(false); // 不使用缓冲
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8"); // 设置编码
			// 设置请求信息的Content-Type
			String BOUNDARY = "--7daf10c20d06"; // 边界标识
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

			String randomline = BOUNDARY;
			// 请求参数数据结尾处的终界：最后一个boundary之前要加上“--”以表示这是所有参数的终界，
			String strEnd = "\r\n--" + randomline + "--\r\n";
			byte[] byteEnd = strEnd.getBytes();
			// 声明数据输出流
			DataOutputStream out1 = new DataOutputStream(conn.getOutputStream());
			// 主键是ebillid作为参数，单独保存为一个参数，取第一条记录的ebillid
			//海运提单号
			String id = EbillSeabillImage.get(0).getEbillNo();
			StringBuilder sData = new StringBuilder();
			sData.append("--").append(randomline).append("\r\n");
			sData.append("Content-Disposition:form-data;").append("name=\"ebillid\";").append("\r\n");
			sData.append("Content-Type:text").append("\r\n\r\n");
			out1.write(sData.toString().getBytes());
			out1.write(id.getBytes(), 0, id.length());
			out1.write("\r\n".getBytes());

			for (int k = 0; k < EbillSeabillImage.size(); k++) {
				// 在此拼接文件path_file_name
				String file_name = EbillSeabillImage.get(k).getImgName();
				// Unlike upLoadFile, each image's bytes are read from disk just before its part is
				// written. The path is the app's local file directory plus "/image/" plus the
				// image name.
				byte[] buffer = FilePathUtils.getBytesByFile(FilePathUtils.getlocalFileUrl(context) +"/image/"+ file_name);
				StringBuilder sb1 = new StringBuilder();
				sb1.append("--").append(randomline).append("\r\n");
				sb1.append("Content-Disposition:form-data;").append("name=\"uploadFile\";");
				sb1.append(" filename=\"").append(file_name).append("\";").append("\r\n");
				sb1.append("Content-Type:image/jpeg").append("\r\n\r\n");
				out1.write(sb1.toString().getBytes());
				out1.write(buffer, 0, buffer.length);
				out1.write("\r\n".getBytes());
			}
			// 写入数据结尾处
			out1.write(byteEnd);
			// 刷新缓冲区
			out1.flush();
			// 获取返回结果
			InputStream in = conn.getInputStream();
			// A failed read is swallowed here, so the streams are still closed and the connection
			// ends, with result left null.
			try{
				byte[] data = new byte[1024];
				StringBuffer sb1 = new StringBuffer();
				int len;
				while ((len = in.read(data)) != -1) {
					// 获取结果
					sb1.append(new String(data, 0, len, Charset.forName("utf-8")));
				}
				result = sb1.toString().trim();
			}catch (IOException e){}
			// 关闭流
			in.close();
			out1.close();
			// 关闭连接
			conn.disconnect();
			Log.d(TAG,"上传成功，result--->" + result);
		} catch (IOException e) {
			Log.e(TAG,e.getStackTrace());
		}
		return result;
	}

	/**
	 * 上传船舶识别图片
	 * @param imgName
	 * @param imageBT
	 * @param pathUrl
	 * @return
	 */
	public String upLoadShipDistinguish(String imgName, byte[] imageBT, String pathUrl){
		// Sends one image in a part named "image" under the fixed filename "test.jpg". It waits up
		// to 20 seconds for a reply, where the other uploads wait 30.
		String result;
		try {
			URL url1 = new URL(Config.path + pathUrl);
			HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
			// 设置请求参数
			conn.setDoInput(true); // 允许输入流，即允许下载
			conn.setDoOutput(true); // 允许输出流，即允许上传
			conn.setUseCaches(false); // 不使用缓冲
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8"); // 设置编码
			// 设置请求信息的Content-Type
			String BOUNDARY = "--7daf10c20d06"; // 边界标识
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

			String randomline = BOUNDARY;
			// 请求参数数据结尾处的终界：最后一个boundary之前要加上“--”以表示这是所有参数的终界，
			String strEnd = "\r\n--" + randomline + "--\r\n";
			byte[] byteEnd = strEnd.getBytes();
			// 声明数据输出流
			DataOutputStream out1 = new DataOutputStream(conn.getOutputStream());
			// 在此拼接文件path_file_name
			StringBuilder sb1 = new StringBuilder();
			sb1.append("--").append(randomline).append("\r\n");
			sb1.append("Content-Disposition:form-data;").append("name=\"image\";");
			sb1.append(" filename=\"").append("test.jpg").append("\";").append("\r\n");
			sb1.append("Content-Type:image/jpeg").append("\r\n\r\n");
			out1.write(sb1.toString().getBytes());
			// The whole array is written, so a null imageBT throws NullPointerException. This
			// catch does not handle that, so it reaches the caller.
			out1.write(imageBT, 0, imageBT.length);
			out1.write("\r\n".getBytes());
			// 写入数据结尾处
			out1.write(byteEnd);
			// 刷新缓冲区
			out1.flush();
			// 获取返回结果
			InputStream in = conn.getInputStream();
			byte[] data = new byte[1024];
			StringBuffer sb2 = new StringBuffer();
			int len;
			// Like the other uploads, it reads the reply in 1024-byte chunks decoded as UTF-8.
			while ((len = in.read(data)) != -1) {
				// 获取结果
				sb2.append(new String(data, 0, len, Charset.forName("utf-8")));
			}
			result = sb2.toString().trim();
			System.out.println(result);
			// 关闭流
			in.close();
			out1.close();
			// 关闭连接
			conn.disconnect();
			Log.d(TAG,"船舶上传成功，返回结果result--->" + result);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG,e.toString());
			// On IOException this method returns the placeholder string, where upLoadFile and
			// upLoadShipFile return null.
			return "系统异常";
		}
		return result;
	}


}
