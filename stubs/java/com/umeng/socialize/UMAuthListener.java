// Plain stand-in for the UMeng share SDK's UMAuthListener (no registry serves it): only the members this app calls.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/** Hears how a sign-in (authorisation and profile request) on a platform ends. */
public interface UMAuthListener {
    /** The action of a getPlatformInfo call. */
    int ACTION_GET_PROFILE = 2;

    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
