// Stand-in for OkGo's com.lzy.okgo.callback.AbsCallback (library not served here): the callback base
// class. convertResponse runs on the network thread; onSuccess, onError and onFinish on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * Lacks OkGo's onStart, onCacheSuccess and progress callbacks; only these four methods are ever
 * called.
 */
public abstract class AbsCallback<T> {

    /** Parses the raw response; a thrown exception ends the call in onError. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
        Throwable e = response.getException();
        if (e != null) {
            e.printStackTrace();
        }
    }

    /** Called after onSuccess or onError. */
    public void onFinish() {
    }
}
