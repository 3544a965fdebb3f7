// Plain stand-in for the UMeng share SDK's ShareAction (no registry serves it; a share answers cancelled): only the members this app calls.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/** One share: the content and the listener; open() shows the share board. */
public class ShareAction {
    private static ShareAction sLastOpened;

    private Object mMedia;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
    }

    /** For tests: the last share board opened (its media is what the user would share). */
    public static synchronized ShareAction getLastOpened() {
        return sLastOpened;
    }

    public Object getMedia() {
        return mMedia;
    }

    /**
     * The text is dropped here, unlike in the UMeng SDK, where it goes into the shared content, so
     * getMedia shows only a UMWeb or UMImage.
     */
    public ShareAction withText(String text) {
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
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /** No platform app can be reached here, so the board is closed unused (onCancel with no platform). */
    public void open() {
        synchronized (ShareAction.class) {
            sLastOpened = this;
        }
        if (mListener != null) mListener.onCancel(null);
    }
}
