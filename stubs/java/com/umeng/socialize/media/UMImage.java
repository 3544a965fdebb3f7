// Plain stand-in for the UMeng share SDK's UMImage (no registry serves it): only the members this app calls.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** An image to share, by its URL or as a bitmap; nothing is shared from here, so it is not kept. */
public class UMImage {
    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }
}
