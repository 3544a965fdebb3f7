/*
 * Draws a thin horizontal bar, with the percentage as text at the end of the filled part. Setting
 * progress clamps it to 0..100 and redraws.
 */
package com.brinerix.app.widget.jsbrowse.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * 细进度条, 已完成段后面跟百分比数字（网页加载进度）
 */
class NumberProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var progress = 0
        set(value) {
            field = value.coerceIn(0, 100)
            invalidate()
        }

    private val density = resources.displayMetrics.density
    private val barHeight = 1.5f * density
    private val textOffset = 3 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 10 * resources.displayMetrics.scaledDensity }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width follows the parent's spec, and the wanted height is one line of text plus vertical
        // padding.
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
                resolveSize((paint.fontSpacing + paddingTop + paddingBottom).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val text = "$progress%"
        val textWidth = paint.measureText(text)
        val centerY = height / 2f
        // The track excludes the text and a gap on each side of it. Take width 400, no padding,
        // text 30 px wide and density 2, which gives a 6 px gap. The track is then 358, so at 50
        // the filled part ends at 179, the text starts at 185 and the grey part runs from 221 to
        // 400.
        val reachedEnd = paddingLeft + (width - paddingLeft - paddingRight - textWidth - 2 * textOffset) * progress / 100
        paint.color = REACHED_COLOR
        canvas.drawRect(paddingLeft.toFloat(), centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, paint)
        // Subtracting half of descent plus ascent centres the glyphs vertically on the bar.
        canvas.drawText(text, reachedEnd + textOffset, centerY - (paint.descent() + paint.ascent()) / 2, paint)
        paint.color = UNREACHED_COLOR
        canvas.drawRect(reachedEnd + textWidth + 2 * textOffset, centerY - barHeight / 2, (width - paddingRight).toFloat(), centerY + barHeight / 2, paint)
    }

    companion object {
        private val REACHED_COLOR = Color.rgb(66, 145, 241)
        private val UNREACHED_COLOR = Color.rgb(204, 204, 204)
    }
}
