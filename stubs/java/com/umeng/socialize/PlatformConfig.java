// Plain stand-in for the UMeng share SDK's PlatformConfig (no registry serves it): only the members this app calls.
package com.umeng.socialize;

/** Takes the app keys of each platform; no platform is reached from here, so they are not kept. */
public final class PlatformConfig {
    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
