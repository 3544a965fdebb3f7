// Plain stand-in for ChinaUMS's unified-pay UnifyPayPlugin (vendor SDK, no registry serves it; billing answers unpaid): only the members this app calls.
package com.chinaums.pppay.unify;

import android.content.Context;

/** Sends pay requests. No wallet is reached from here: a request is only kept, and the order stays unpaid unless the pay service's notice says otherwise. */
public class UnifyPayPlugin {
    private static UnifyPayPlugin sInstance;

    private UnifyPayRequest mLastRequest;

    private UnifyPayPlugin() {
    }

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (sInstance == null) sInstance = new UnifyPayPlugin();
        return sInstance;
    }

    /** For tests: the last request sent (null after clean()). */
    public UnifyPayRequest getLastRequest() {
        return mLastRequest;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        mLastRequest = request;
    }

    /** For tests: forgets the last request. */
    public void clean() {
        mLastRequest = null;
    }
}
