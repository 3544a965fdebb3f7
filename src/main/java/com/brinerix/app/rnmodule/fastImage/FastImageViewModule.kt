/*
 * Warms Glide's cache for FastImage: preload walks the array JS passes and starts a preload for
 * each entry's uri, returning nothing to JS.
 */
package com.brinerix.app.rnmodule.fastImage

import com.bumptech.glide.Glide
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray

/**
 * FastImage 的预加载: 把 [{uri}] 里的图片先下到 Glide 缓存
 */
class FastImageViewModule(context: ReactApplicationContext?) : ReactContextBaseJavaModule(context) {

    override fun getName(): String = "FastImageView"

    @ReactMethod
    fun preload(sources: ReadableArray) {
        for (i in 0 until sources.size()) {
            // Each preload starts on its own and reports no result.
            Glide.with(reactApplicationContext).load(sources.getMap(i)?.getString("uri")).preload()
        }
    }
}
