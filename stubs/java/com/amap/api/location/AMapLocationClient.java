// Plain stand-in for the AMap location SDK's AMapLocationClient (the served one asks AMap's servers for a fix; there is no position here unless a test's own call sets one): only the members this app calls.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Reports the device's position to its listener on the main thread: the one a test set, else a failed fix. */
public class AMapLocationClient {
    private static AMapLocation sDeviceLocation;

    private AMapLocationListener mListener;
    private AMapLocation mLast;
    private boolean mStarted;

    public AMapLocationClient(Context context) {
    }

    /** For tests: where the device is (null: no fix can be had). */
    public static synchronized void setDeviceLocation(AMapLocation location) {
        sDeviceLocation = location;
    }

    public static void setApiKey(String key) {
    }

    /**
     * Ignored here, unlike the SDK, which takes its mode and interval from the option.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        mStarted = true;
        // One report per start, from the location a test set; the SDK gets positions from the
        // device and its servers.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!mStarted) return;
            AMapLocation location;
            synchronized (AMapLocationClient.class) {
                location = sDeviceLocation;
            }
            if (location == null) {
                location = new AMapLocation("");
                location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
                location.setErrorInfo("定位失败");
            }
            mLast = location;
            if (mListener != null) mListener.onLocationChanged(location);
        });
    }

    public void stopLocation() {
        mStarted = false;
    }

    public AMapLocation getLastKnownLocation() {
        return mLast;
    }

    public void onDestroy() {
        mStarted = false;
        mListener = null;
    }
}
