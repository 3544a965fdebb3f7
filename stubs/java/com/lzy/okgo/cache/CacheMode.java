// Replacement of OkGo 3.x (not served by any registry): only the members this app calls.
package com.lzy.okgo.cache;

/** Cache policy of the requests; this app caches nothing. */
public enum CacheMode {
    NO_CACHE
}
