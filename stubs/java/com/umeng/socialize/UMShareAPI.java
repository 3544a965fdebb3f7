// Plain stand-in for the UMeng share SDK's UMShareAPI (no registry serves it; sign-in answers cancelled unless a test's own call hands it a profile): only the members this app calls.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

/** Signs the user in with a platform (getPlatformInfo). No platform app is reached from here. */
public class UMShareAPI {
    private static UMShareAPI sInstance;
    private static final Map<SHARE_MEDIA, Map<String, String>> sProfiles = new EnumMap<>(SHARE_MEDIA.class);

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) sInstance = new UMShareAPI();
        return sInstance;
    }

    /** For tests: the next getPlatformInfo on this platform completes with this profile, as if the user had signed in. */
    public static synchronized void setPlatformProfile(SHARE_MEDIA platform, Map<String, String> profile) {
        sProfiles.put(platform, profile);
    }

    /** Answers onCancel (the user could not sign in) unless a test has handed in a profile for the platform. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> profile;
        synchronized (UMShareAPI.class) {
            // A handed-in profile serves one call only, and the listener is answered at once on
            // the calling thread, whereas the UMeng SDK answers after the platform app returns.
            profile = sProfiles.remove(platform);
        }
        listener.onStart(platform);
        if (profile != null) {
            listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, profile);
        } else {
            listener.onCancel(platform, UMAuthListener.ACTION_GET_PROFILE);
        }
    }

    /** No platform activity is started from here, so no result comes back to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Nothing is held for an activity here. */
    public void release() {
    }
}
