// Replacement of OkGo 3.x (not served by any registry): only the members this app calls.
package com.lzy.okgo.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/** Where a CookieJarImpl keeps its cookies. */
public interface CookieStore {
    void saveCookie(HttpUrl url, List<Cookie> cookies);

    /** The unexpired cookies that go with a request to url. */
    List<Cookie> loadCookie(HttpUrl url);

    /** Every unexpired cookie kept. */
    List<Cookie> getAllCookie();

    boolean removeAllCookie();
}
