// Stand-in for OkGo's com.lzy.okgo.model.Response (library not served here): the parsed body of a
// call with the raw okhttp3 response, or the failure that ended it.
package com.lzy.okgo.model;

import okhttp3.Call;

public final class Response<T> {

    private T body;
    private Throwable throwable;
    private Call rawCall;
    private okhttp3.Response rawResponse;

    public static <T> Response<T> success(T body, Call rawCall, okhttp3.Response rawResponse) {
        Response<T> response = new Response<>();
        response.body = body;
        response.rawCall = rawCall;
        response.rawResponse = rawResponse;
        return response;
    }

    public static <T> Response<T> error(Throwable throwable, Call rawCall, okhttp3.Response rawResponse) {
        Response<T> response = new Response<>();
        response.throwable = throwable;
        response.rawCall = rawCall;
        response.rawResponse = rawResponse;
        return response;
    }

    /** HTTP status code, -1 when no response came back. */
    public int code() {
        return rawResponse == null ? -1 : rawResponse.code();
    }

    /** HTTP status message, null when no response came back. */
    public String message() {
        return rawResponse == null ? null : rawResponse.message();
    }

    public T body() {
        return body;
    }

    /** True when a 2xx response came back and was parsed. */
    public boolean isSuccessful() {
        // Also needs a raw 2xx response here; OkGo's Response counts itself successful whenever it
        // holds no exception, whatever the status code.
        return throwable == null && rawResponse != null && rawResponse.isSuccessful();
    }

    public Throwable getException() {
        return throwable;
    }

    public Call getRawCall() {
        return rawCall;
    }

    public okhttp3.Response getRawResponse() {
        return rawResponse;
    }
}
