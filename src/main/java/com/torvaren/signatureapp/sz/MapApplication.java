/*
 * Sets up process-wide services at app start: a default TLS socket factory for HttpsURLConnection,
 * the map SDK with BD09LL coordinates, OkGo, and xCrash crash capture on a background thread. Java
 * crashes, native crashes and ANRs all go to one callback, which uploads the tombstone file
 * through RequestUtils and then deletes it. An OkHttp configuration is also built here, with
 * timeouts, logging, cookies, common headers and params, and a trust manager that checks
 * certificate dates before calling the platform trust manager.
 */
package com.torvaren.signatureapp.sz;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.torvaren.signatureapp.gd.constants.GlobalVariable;
import com.torvaren.signatureapp.sz.util.RequestUtils;
import com.torvaren.signatureapp.gd.utils.UpdateAppUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.lzy.okgo.https.HttpsUtils;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import xcrash.ICrashCallback;
import xcrash.TombstoneManager;
import xcrash.TombstoneParser;
import xcrash.XCrash;

public class MapApplication extends Application {
    /**
     * Shared by the Java, native and ANR hooks set in onCreate, so all three report the same way.
     */
    ICrashCallback callback = new ICrashCallback() {
        @Override
        public void onCrash(String logPath, String emergency) {
            sendReport(logPath, emergency);
        }
    };

    public static Context getMapAppContext() {
        return BMapManager.getContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs first, so the default HTTPS socket factory is in place before the map SDK and OkGo
        // are initialised.
        handleSSLHandshake();
        SDKInitializer.initialize(this);
        SDKInitializer.setCoordType(CoordType.BD09LL);

        OkGo.getInstance().init(this);

        // xCrash is initialised off the main thread, so crashes that happen before this thread
        // finishes are not captured.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // xCrash库自定义参数初始化
                XCrash.InitParameters parameters = new XCrash.InitParameters();
                parameters.setAppVersion(UpdateAppUtil.getVersion(getApplicationContext()));
                // Keeps up to 4 placeholder files of 100 KB each, and log-file maintenance starts
                // 3000 ms after init.
                parameters.setPlaceholderCountMax(4).setPlaceholderSizeKb(100).setLogFileMaintainDelayMs(3000);
                // With rethrow on, a crash still reaches the system after the callback, so the
                // process ends as usual; Java file-descriptor dumps are off.
                parameters.setJavaRethrow(true).setJavaDumpFds(false).setJavaCallback(callback);
                parameters.setNativeRethrow(true).setNativeCallback(callback);
                parameters.setAnrCallback(callback);
                XCrash.init(getApplicationContext(),parameters);
            }
        }).start();
    }

    /**
     * init(null, null, ...) makes TLS use the platform's default key and trust managers. If setup
     * throws, the exception is ignored and the previous default factory stays.
     */
    public static void handleSSLHandshake() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception ignored) {
        }
    }

    private void sendReport(String logPath, String emergency) {
        try {
            Map<String, String> crashInfoMap = TombstoneParser.parse(logPath, emergency);
            new JSONObject(crashInfoMap).toString();

            RequestUtils requestUtils = new RequestUtils();
            // permitAll lifts StrictMode on the calling thread, so the blocking network upload can
            // run from the crash callback even on the main thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            //上传日志
            String result = requestUtils.upLoadFileCrash(new File(logPath), "/ebillVehicleImage/upload");
            System.out.println("====上传异常文件结束====" + result);
        } catch (Exception e) {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(ba);
            e.printStackTrace(ps);
            String result = ba.toString();
            System.out.println("====开始上传异常文件====" + result);
        }
        // Runs whether the upload succeeded or threw, so each crash file is sent at most once.
        TombstoneManager.deleteTombstone(logPath);
    }

    private void initOKGO() {
        HttpHeaders headers = new HttpHeaders();
        // The token, model and account are read from GlobalVariable when this method runs; the
        // strings stored then are what every request carries.
        headers.put("Authorization", GlobalVariable.token);
        headers.put("Content-Type", "application/json;charset=utf-8");

        HttpParams params = new HttpParams();
        params.put("model",GlobalVariable.model);
        params.put("account",GlobalVariable.account);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //超时时间设置，默认60秒
        //全局的读取超时时间
        //全局的写入超时时间
        //全局的连接超时时间
        builder.readTimeout(60000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60000, TimeUnit.MILLISECONDS);

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        //log颜色级别，决定了log在控制台显示的颜色
        loggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);

        //可以设置https的证书
        HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(new SafeTrustManager());
        builder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);

        //设置https的域名访问规则
        builder.hostnameVerifier(new SafeHostnameVerifier());

        //===============配置cookie==================
        builder.cookieJar(new CookieJarImpl(new DBCookieStore(MapApplication.this)));

        //全局公共头
        OkGo.getInstance().init(this)                           //必须调用初始化
                .setOkHttpClient(builder.build())               //建议设置OkHttpClient，不设置将使用默认的
                .setCacheMode(CacheMode.NO_CACHE)    //全局统一缓存模式，默认不使用缓存，可以不传
                .setCacheTime(-1)     //全局统一缓存时间，默认永不过期，可以不传
                .setRetryCount(3)                               //全局统一超时重连次数，默认为三次，那么最差的情况会请求4次(一次原始请求，三次重连请求)，不需要可以设置为0
                .addCommonHeaders(headers)  //全局公共头
                .addCommonParams(params);    //全局公共参数
    }

    /**
     * Initialising the factory with a null KeyStore selects the system's trusted CAs. Returns the
     * first X509TrustManager found, and throws IllegalStateException if none exists or setup
     * fails.
     */
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    /**
     * Checks each certificate's validity period first and then delegates to the platform trust
     * manager. An expired or not-yet-valid certificate therefore fails with CertificateException
     * before chain validation.
     */
    private class SafeTrustManager implements X509TrustManager {

        private final X509TrustManager defaultTrustManager = platformTrustManager();

        @Override
        public void checkClientTrusted(
                java.security.cert.X509Certificate[] chain,
                String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(
                java.security.cert.X509Certificate[] chain,
                String authType) throws CertificateException {
            for (java.security.cert.X509Certificate cert : chain) {
                try {
                    cert.checkValidity();
                } catch (Exception e) {
                    throw new CertificateException(e);
                }
            }
            defaultTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
            return defaultTrustManager.getAcceptedIssuers();
        }
    }

    /**
     * Delegates to HttpsURLConnection's default verifier, so OkHttp checks hostnames the same way
     * platform connections do.
     */
    private class SafeHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
