/*
 * Shows a wheel picker dialog for JS: _init only stores the options, and show reads them, builds
 * one NumberPicker per column in an AlertDialog on the UI thread and reports chosen strings
 * through sendEvent. Only one dialog is kept; show closes any earlier one and hide dismisses it.
 */
package com.brinerix.app.rnmodule.picker

import android.app.AlertDialog
import android.widget.LinearLayout
import android.widget.NumberPicker

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

/**
 * JS 的滚轮选择器: _init 传入 pickerData（一列为字符串数组, 多列为数组的数组）和 selectedValue,
 * show 弹出, 确定/取消以 "pickerEvent" 事件 {type: confirm|cancel, selectedValue} 发给 JS
 */
class PickerViewModule(context: ReactApplicationContext?) : ReactContextBaseJavaModule(context) {

    private var options: ReadableMap? = null
    private var dialog: AlertDialog? = null

    override fun getName(): String = "BEEPickerManager"

    @ReactMethod
    fun _init(options: ReadableMap) {
        this.options = options
    }

    @ReactMethod
    fun show() {
        // Nothing is shown without an activity, a prior _init, or pickerData.
        val activity = currentActivity ?: return
        val options = options ?: return
        val data = options.getArray("pickerData")?.toArrayList() ?: return
        // The first element decides the shape: [a, b] gives one column, [[1, 2], [x]] gives two,
        // and every item becomes its string.
        val columns = if (data.firstOrNull() is List<*>) data.map { (it as List<*>).map { item -> item.toString() } } else listOf(data.map { it.toString() })
        val selected = if (options.hasKey("selectedValue")) options.getArray("selectedValue")?.toArrayList().orEmpty() else emptyList()
        // Views must be built on the UI thread, and bridge methods do not run there.
        activity.runOnUiThread {
            dialog?.dismiss()
            val layout = LinearLayout(activity)
            val pickers = columns.mapIndexed { index, column ->
                NumberPicker(activity).apply {
                    displayedValues = column.toTypedArray()
                    minValue = 0
                    maxValue = column.size - 1
                    // A preselected value missing from its column gives indexOf -1, which
                    // coerceAtLeast turns into the first row.
                    value = column.indexOf(selected.getOrNull(index)?.toString()).coerceAtLeast(0)
                    layout.addView(this, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
                }
            }
            // Maps each picker's current index back to its column's string.
            fun picked() = pickers.mapIndexed { index, picker -> columns[index][picker.value] }
            // Cancel also sends the values shown at that moment, under type cancel.
            dialog = AlertDialog.Builder(activity)
                    .setView(layout)
                    .setPositiveButton("确定") { _, _ -> sendEvent("confirm", picked()) }
                    .setNegativeButton("取消") { _, _ -> sendEvent("cancel", picked()) }
                    .show()
        }
    }

    @ReactMethod
    fun hide() {
        currentActivity?.runOnUiThread { dialog?.dismiss() }
    }

    private fun sendEvent(type: String, values: List<String>) {
        val map = Arguments.createMap()
        map.putString("type", type)
        map.putArray("selectedValue", Arguments.createArray().apply { values.forEach { pushString(it) } })
        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)?.emit("pickerEvent", map)
    }
}
