// Stand-in for OkGo's com.lzy.okgo.cookie.CookieJarImpl (library not served here): an okhttp3
// CookieJar backed by the given cookie store.
package com.lzy.okgo.cookie;

import com.lzy.okgo.cookie.store.DBCookieStore;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieJarImpl implements CookieJar {

    private final DBCookieStore cookieStore;

    /**
     * Takes only a DBCookieStore here, while OkGo's constructor accepts any CookieStore
     * implementation.
     */
    public CookieJarImpl(DBCookieStore cookieStore) {
        if (cookieStore == null) {
            throw new IllegalArgumentException("cookieStore can not be null!");
        }
        this.cookieStore = cookieStore;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieStore.saveCookie(url, cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.loadCookie(url);
    }

    public DBCookieStore getCookieStore() {
        return cookieStore;
    }
}
