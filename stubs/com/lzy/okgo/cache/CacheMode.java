// Stand-in for OkGo's com.lzy.okgo.cache.CacheMode (library not served here): the cache modes the app sets.
package com.lzy.okgo.cache;

/**
 * OkGo's enum has further modes, such as DEFAULT; only NO_CACHE exists here.
 */
public enum CacheMode {
    /** 不使用缓存 */
    NO_CACHE
}
