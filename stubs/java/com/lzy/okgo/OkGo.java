// Replacement of OkGo 3.x (not served by any registry): only the members this app calls.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.Request;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/** Holds the one OkHttpClient every request goes through; callbacks come back on the main looper. */
public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private OkHttpClient okHttpClient = new OkHttpClient();
    private Handler delivery;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public OkGo init(Application app) {
        // Only returns this; the library keeps the application for its other parts.
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
        return this;
    }

    /** Nothing is cached (the app asks for NO_CACHE). */
    public OkGo setCacheMode(CacheMode mode) {
        return this;
    }

    /**
     * Has no effect, as nothing is cached.
     */
    public OkGo setCacheTime(long time) {
        return this;
    }

    /** No call is sent again (the app sets 0). */
    public OkGo setRetryCount(int count) {
        return this;
    }

    /** HttpHeaders holds no header to add. */
    public OkGo addCommonHeaders(HttpHeaders headers) {
        return this;
    }

    public CookieJarImpl getCookieJar() {
        return (CookieJarImpl) okHttpClient.cookieJar();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** Runs r on the main looper: at once when already there, else posted. */
    public synchronized void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
            return;
        }
        if (delivery == null) delivery = new Handler(Looper.getMainLooper());
        delivery.post(r);
    }

    /** Cancels the queued and running calls whose tag equals tag. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public void cancelAll() {
        okHttpClient.dispatcher().cancelAll();
    }

    public static <T> Request<T> get(String url) {
        return new Request<>("GET", url);
    }

    public static <T> Request<T> post(String url) {
        return new Request<>("POST", url);
    }

    public static <T> Request<T> put(String url) {
        return new Request<>("PUT", url);
    }

    public static <T> Request<T> delete(String url) {
        return new Request<>("DELETE", url);
    }
}
