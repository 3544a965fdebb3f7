// Plain stand-in for ChinaUMS's unified-pay UnifyPayListener (vendor SDK, no registry serves it): only the members this app calls.
package com.chinaums.pppay.unify;

/** Hears how a pay request ends. */
public interface UnifyPayListener {
    void onResult(String resultCode, String resultInfo);
}
