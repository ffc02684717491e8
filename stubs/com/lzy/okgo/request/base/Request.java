// Stand-in for OkGo's com.lzy.okgo.request.base.Request (library not served here): the request
// builder base. It gathers url, headers and params (OkGo's common ones first), runs the call on
// okhttp3, retries failed connections OkGo's retry count times, and hands the result to the callback
// on the main thread.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;

public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected int retryCount;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final HttpParams params = new HttpParams();

    public Request(String url) {
        this.url = url;
        OkGo okGo = OkGo.getInstance();
        // Only the common headers are added; OkGo's Request also sets default Accept-Language and
        // User-Agent headers.
        headers.put(okGo.getCommonHeaders());
        params.put(okGo.getCommonParams());
        retryCount = okGo.getRetryCount();
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, File file) {
        params.put(key, file);
        return (R) this;
    }

    /** The url with the given text params appended as query. */
    protected HttpUrl urlWithParams(boolean withParams) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (withParams) {
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) {
                    builder.addQueryParameter(entry.getKey(), value);
                }
            }
        }
        return builder.build();
    }

    /** Method, url and body of the call; headers and tag are added by {@link #buildRequest()}. */
    protected abstract okhttp3.Request.Builder generateRequest();

    public okhttp3.Request buildRequest() {
        okhttp3.Request.Builder builder = generateRequest();
        for (Map.Entry<String, String> entry : headers.headersMap.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        return builder.tag(tag).build();
    }

    /** Runs the call in the background; the callback gets the result on the main thread. */
    public void execute(final AbsCallback<T> callback) {
        Call call = OkGo.getInstance().getOkHttpClient().newCall(buildRequest());
        call.enqueue(new Callback() {
            private int retried = 0;

            @Override
            public void onFailure(Call call, IOException e) {
                // Any IOException except a cancel is retried here, whereas OkGo's cache policy
                // retries only a SocketTimeoutException.
                if (!call.isCanceled() && retried < retryCount) {
                    retried++;
                    call.clone().enqueue(this);
                    return;
                }
                deliver(callback, Response.<T>error(e, call, null));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response rawResponse) {
                Response<T> result;
                try {
                    // Every status, 404 and 5xx included, reaches convertResponse here; OkGo's
                    // policy sends 404 and codes from 500 up straight to onError.
                    result = Response.success(callback.convertResponse(rawResponse), call, rawResponse);
                } catch (Throwable t) {
                    result = Response.error(t, call, rawResponse);
                } finally {
                    rawResponse.close();
                }
                deliver(callback, result);
            }
        });
    }

    private void deliver(final AbsCallback<T> callback, final Response<T> result) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (result.getException() == null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(result);
                }
                callback.onFinish();
            }
        });
    }
}
