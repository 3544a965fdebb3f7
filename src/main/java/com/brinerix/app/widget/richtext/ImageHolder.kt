/*
 * A Drawable that stands in for one image in rich text. Whoever loads the picture sets the
 * holder's bounds and later its image. Setting the image invalidates the holder, so it is redrawn
 * with the picture inside those bounds.
 */
package com.brinerix.app.widget.richtext

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * 富文本里一张图片的位置: 图片到达后按 scaleType 画在给它的框里
 */
class ImageHolder(private val scaleType: ScaleType) : Drawable() {

    enum class ScaleType {
        // 等比缩放到框内, 居中
        fit_center
    }

    var image: Drawable? = null
        set(value) {
            field = value
            invalidateSelf()
        }

    override fun draw(canvas: Canvas) {
        image?.let {
            // An image with no positive intrinsic size is drawn at its own bounds without scaling.
            if (scaleType == ScaleType.fit_center && it.intrinsicWidth > 0 && it.intrinsicHeight > 0) {
                // For bounds of 300 by 200 and an image of 600 by 300, the scale is 0.5. The image
                // is drawn at 300 by 150, starting 25 px from the top.
                val scale = minOf(bounds.width().toFloat() / it.intrinsicWidth, bounds.height().toFloat() / it.intrinsicHeight)
                val w = (it.intrinsicWidth * scale).toInt()
                val h = (it.intrinsicHeight * scale).toInt()
                val left = bounds.left + (bounds.width() - w) / 2
                val top = bounds.top + (bounds.height() - h) / 2
                it.setBounds(left, top, left + w, top + h)
            }
            it.draw(canvas)
        }
    }

    override fun setAlpha(alpha: Int) {
        image?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        image?.colorFilter = colorFilter
    }

    /**
     * Reported as translucent because the scaled image may not cover the whole box.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
