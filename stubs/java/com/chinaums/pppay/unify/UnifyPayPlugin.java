// Plain stand-in for ChinaUMS's unified-pay UnifyPayPlugin (vendor SDK, no registry serves it; billing answers unpaid unless a test's own call sets it to pay): only the members this app calls.
package com.chinaums.pppay.unify;

import android.content.Context;

/** Sends pay requests. No wallet is reached from here: a request ends unpaid (cancelled) unless a test said otherwise. */
public class UnifyPayPlugin {
    /** This stand-in's own result codes. */
    public static final String CODE_PAID = "0000";
    public static final String CODE_CANCELLED = "1000";

    private static UnifyPayPlugin sInstance;
    private static boolean sPayNext;

    private UnifyPayListener mListener;
    private UnifyPayRequest mLastRequest;

    private UnifyPayPlugin() {
    }

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (sInstance == null) sInstance = new UnifyPayPlugin();
        return sInstance;
    }

    /** For tests: the next request is paid. */
    public static synchronized void setPayNext(boolean payNext) {
        sPayNext = payNext;
    }

    public void setListener(UnifyPayListener listener) {
        mListener = listener;
    }

    /** The last request sent (null after clean()). */
    public UnifyPayRequest getLastRequest() {
        return mLastRequest;
    }

    /** Reports the result to the listener, if one is set; the app sets none, so then nothing follows. */
    public void sendPayRequest(UnifyPayRequest request) {
        boolean paid;
        synchronized (UnifyPayPlugin.class) {
            paid = sPayNext;
            sPayNext = false;
        }
        mLastRequest = request;
        if (mListener == null) return;
        if (paid) {
            mListener.onResult(CODE_PAID, "支付成功");
        } else {
            mListener.onResult(CODE_CANCELLED, "支付取消");
        }
    }

    public void clean() {
        mListener = null;
        mLastRequest = null;
    }
}
