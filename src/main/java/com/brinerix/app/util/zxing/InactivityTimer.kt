/*
 * Finishes the given activity five minutes after the last call to onActivity, and the constructor
 * starts the first countdown. Each onActivity cancels the pending countdown and schedules a new
 * one on a single daemon thread. So finish runs on that thread, not the main one. shutdown must be
 * the last call, since scheduling on a shut-down executor is rejected.
 */
package com.brinerix.app.util.zxing

import android.app.Activity

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * 扫码界面闲置 5 分钟后自动关闭; 每次扫到结果调用 onActivity 重新计时
 */
class InactivityTimer(private val activity: Activity) {

    private val executor = Executors.newSingleThreadScheduledExecutor { Thread(it).apply { isDaemon = true } }
    private var finishFuture: ScheduledFuture<*>? = null

    init {
        onActivity()
    }

    fun onActivity() {
        finishFuture?.cancel(true)
        finishFuture = executor.schedule({ activity.finish() }, 5, TimeUnit.MINUTES)
    }

    fun shutdown() {
        finishFuture?.cancel(true)
        executor.shutdownNow()
    }
}
