// Plain stand-in for Baidu Mobile Statistics (the served SDK fails the JVM's verifier): only the members this app calls; nothing is reported.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void autoTrace(Context context) {
    }

    public static void setUserId(Context context, String userId) {
    }

    public static void onPageStart(Context context, String page) {
    }

    public static void onPageEnd(Context context, String page) {
    }
}
