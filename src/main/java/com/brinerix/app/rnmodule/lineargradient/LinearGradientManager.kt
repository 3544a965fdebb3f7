/*
 * Provides the BVLinearGradient component: the manager copies colors, locations and start and end
 * points from JS props into a LinearGradientView and invalidates it, and the view rebuilds its
 * shader on each draw from the current values and size.
 */
package com.brinerix.app.rnmodule.lineargradient

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.view.View

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

/**
 * JS 的 LinearGradient 渐变背景组件
 */
class LinearGradientManager : SimpleViewManager<LinearGradientView>() {

    override fun getName(): String = "BVLinearGradient"

    override fun createViewInstance(reactContext: ThemedReactContext) = LinearGradientView(reactContext)

    @ReactProp(name = "colors")
    fun setColors(view: LinearGradientView, colors: ReadableArray) {
        view.colors = IntArray(colors.size()) { colors.getInt(it) }
        view.invalidate()
    }

    @ReactProp(name = "locations")
    fun setLocations(view: LinearGradientView, locations: ReadableArray?) {
        // A null prop clears locations, so colors are spaced evenly.
        view.locations = locations?.let { FloatArray(it.size()) { i -> it.getDouble(i).toFloat() } }
        view.invalidate()
    }

    @ReactProp(name = "startPoint")
    fun setStartPoint(view: LinearGradientView, startPoint: ReadableArray?) {
        // A null point keeps the previous value, by default a vertical run from the top to the
        // bottom edge.
        startPoint?.let { view.startPoint = floatArrayOf(it.getDouble(0).toFloat(), it.getDouble(1).toFloat()) }
        view.invalidate()
    }

    @ReactProp(name = "endPoint")
    fun setEndPoint(view: LinearGradientView, endPoint: ReadableArray?) {
        endPoint?.let { view.endPoint = floatArrayOf(it.getDouble(0).toFloat(), it.getDouble(1).toFloat()) }
        view.invalidate()
    }
}

/**
 * 按颜色、位置和起止点（0..1 的相对坐标, 默认从上到下）画渐变
 */
class LinearGradientView(context: Context) : View(context) {

    var colors: IntArray? = null
    var locations: FloatArray? = null
    var startPoint = floatArrayOf(0f, 0f)
    var endPoint = floatArrayOf(0f, 1f)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        val colors = colors ?: return
        // LinearGradient needs at least two colors, so with fewer the view draws nothing.
        if (colors.size < 2) {
            return
        }
        // Relative points scale by size: on a 200 by 100 view, start 0,0 and end 0,1 run from 0,0
        // to 0,100; locations are used only when their count matches colors, and CLAMP extends the
        // end colors.
        paint.shader = LinearGradient(startPoint[0] * width, startPoint[1] * height, endPoint[0] * width, endPoint[1] * height,
                colors, locations?.takeIf { it.size == colors.size }, Shader.TileMode.CLAMP)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }
}
