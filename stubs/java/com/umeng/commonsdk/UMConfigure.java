// Plain stand-in for UMeng's common (analytics) SDK: the served one fails the JVM's bytecode verifier
// and its servers can't be had here. Only the members this app calls.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
