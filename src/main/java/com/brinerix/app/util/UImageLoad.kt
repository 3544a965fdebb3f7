/*
 * Banner image loader that hands each path to Glide: drawables load as they are, and anything else
 * loads by its string form with the banner options.
 */
package com.brinerix.app.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.brinerix.app.GlideOptions
import com.bumptech.glide.Glide
import notL.widgets.library.banner.loader.ImageLoader

class UImageLoad : ImageLoader() {
    /**
     * A null context or imageView throws NullPointerException in either branch.
     */
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        if (path is Drawable) {
            val drawable = Glide.with(context!!).asDrawable().load(path)
            drawable.into(imageView!!)
        } else {
            val manager = Glide.with(context!!)
            // A null path is loaded as an empty string.
            val trim = path?.toString() ?: ""
            val drawable = manager.load(trim).apply(GlideOptions.bannerOption())
            drawable.into(imageView!!)
        }
    }
}
