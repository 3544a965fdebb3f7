/*
 * Provides the FastImageView component as a plain ImageView: the source prop hands its uri to
 * Glide and resizeMode maps to a scale type.
 */
package com.brinerix.app.rnmodule.fastImage

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

/**
 * JS 的 FastImage 图片组件: 用 Glide 加载 source.uri
 */
class FastImageViewManager : SimpleViewManager<ImageView>() {

    override fun getName(): String = "FastImageView"

    override fun createViewInstance(reactContext: ThemedReactContext): ImageView = ImageView(reactContext)

    @ReactProp(name = "source")
    fun setSource(view: ImageView, source: ReadableMap?) {
        // Glide is bound to the application context, so the load is not tied to an activity's
        // lifecycle; a null source passes a null uri.
        Glide.with(view.context.applicationContext).load(source?.getString("uri")).into(view)
    }

    /**
     * contain 等比完整显示, cover 等比铺满裁边, stretch 拉伸, center 居中不放大
     */
    @ReactProp(name = "resizeMode")
    fun setResizeMode(view: ImageView, resizeMode: String?) {
        // Any other value, including cover and null, falls to CENTER_CROP; for example stretch
        // gives FIT_XY.
        view.scaleType = when (resizeMode) {
            "contain" -> ImageView.ScaleType.FIT_CENTER
            "stretch" -> ImageView.ScaleType.FIT_XY
            "center" -> ImageView.ScaleType.CENTER_INSIDE
            else -> ImageView.ScaleType.CENTER_CROP
        }
    }
}
