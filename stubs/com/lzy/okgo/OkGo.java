// Stand-in for OkGo's com.lzy.okgo.OkGo (library not served here): holds the application, the
// okhttp3 client, the common headers and params and the retry count, and starts GET/POST requests.
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkGo {

    public static final long DEFAULT_MILLISECONDS = 60000;      //默认的超时时间

    private static final OkGo INSTANCE = new OkGo();

    private Application context;
    private Handler mDelivery;
    private OkHttpClient okHttpClient;
    private CacheMode mCacheMode = CacheMode.NO_CACHE;
    private long mCacheTime = -1;
    private int mRetryCount = 3;
    private HttpHeaders mCommonHeaders;
    private HttpParams mCommonParams;

    private OkGo() {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }

    public Context getContext() {
        // Returns null when init was never called; OkGo's own getContext throws instead, asking
        // for init to be called in the Application first.
        return context;
    }

    /** Main-thread handler on which callbacks are delivered. */
    public synchronized Handler getDelivery() {
        if (mDelivery == null) {
            mDelivery = new Handler(Looper.getMainLooper());
        }
        return mDelivery;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                    .writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                    .connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                    .build();
        }
        return okHttpClient;
    }

    public synchronized OkGo setOkHttpClient(OkHttpClient okHttpClient) {
        if (okHttpClient == null) throw new IllegalArgumentException("okHttpClient == null");
        this.okHttpClient = okHttpClient;
        return this;
    }

    /** Only NO_CACHE exists here: nothing is cached. */
    public OkGo setCacheMode(CacheMode cacheMode) {
        // The mode and the cache time are only stored: no request here reads them, while OkGo's
        // requests copy both from this object as their defaults.
        mCacheMode = cacheMode;
        return this;
    }

    public OkGo setCacheTime(long cacheTime) {
        mCacheTime = cacheTime < -1 ? -1 : cacheTime;
        return this;
    }

    public OkGo setRetryCount(int retryCount) {
        if (retryCount < 0) throw new IllegalArgumentException("retryCount must > 0");
        mRetryCount = retryCount;
        return this;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public OkGo addCommonHeaders(HttpHeaders headers) {
        if (mCommonHeaders == null) mCommonHeaders = new HttpHeaders();
        mCommonHeaders.put(headers);
        return this;
    }

    public HttpHeaders getCommonHeaders() {
        return mCommonHeaders;
    }

    public OkGo addCommonParams(HttpParams params) {
        if (mCommonParams == null) mCommonParams = new HttpParams();
        mCommonParams.put(params);
        return this;
    }

    public HttpParams getCommonParams() {
        return mCommonParams;
    }

    /** Cancels every queued and running call; their callbacks get onError. */
    public void cancelAll() {
        getOkHttpClient().dispatcher().cancelAll();
    }
}
