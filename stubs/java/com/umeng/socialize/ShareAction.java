// Plain stand-in for the UMeng share SDK's ShareAction (no registry serves it; a share answers cancelled unless a test's own call sets a result): only the members this app calls.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/** One share: the content, the platforms offered and the listener; open() shows the share board. */
public class ShareAction {
    private static SHARE_MEDIA sNextPlatform;
    private static Throwable sNextError;
    private static ShareAction sLastOpened;

    private final Activity mActivity;
    private String mText;
    private Object mMedia;
    private SHARE_MEDIA[] mDisplayList;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    /** For tests: the next share board goes to this platform and succeeds (error null) or fails with the error. */
    public static synchronized void setNextShare(SHARE_MEDIA platform, Throwable error) {
        sNextPlatform = platform;
        sNextError = error;
    }

    /** For tests: the last share board opened (its content is what the user would share). */
    public static synchronized ShareAction getLastOpened() {
        return sLastOpened;
    }

    public String getText() {
        return mText;
    }

    public Object getMedia() {
        return mMedia;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mMedia = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mMedia = image;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mDisplayList = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /** No platform app can be reached here, so the board is closed unused (onCancel with no platform) unless a test set a result. */
    public void open() {
        SHARE_MEDIA platform;
        Throwable error;
        synchronized (ShareAction.class) {
            sLastOpened = this;
            platform = sNextPlatform;
            error = sNextError;
            sNextPlatform = null;
            sNextError = null;
            sLastOpened = this;
        }
        if (mListener == null) return;
        if (platform == null) {
            mListener.onCancel(null);
            return;
        }
        mListener.onStart(platform);
        if (error == null) {
            mListener.onResult(platform);
        } else {
            mListener.onError(platform, error);
        }
    }
}
