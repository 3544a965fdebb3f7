/*
 * Keeps at most one running countdown per view. until cancels the view's old timer before starting
 * the new one, and cancel stops all of them. End times use the elapsedRealtime clock, so one
 * minute from now is elapsedRealtime() plus 60000.
 */
package notL.common.library.timer

import android.os.SystemClock
import android.view.View

/**
 * 管理若干个倒计时，每个 View 同时只有一个
 */
class CountDownTask {

    /**
     * A finished timer stays in this map until its view gets a new one or cancel is called.
     */
    private val timers = HashMap<View, CountDownTimers>()

    /**
     * 开机以来的毫秒数，倒计时的结束时间以它为准
     */
    fun elapsedRealtime(): Long = SystemClock.elapsedRealtime()

    /**
     * 为 view 开始倒计时到 endTime（elapsedRealtime 时间），每 interval 毫秒回调一次；
     * 该 view 上原有的倒计时被取消
     */
    fun until(view: View, endTime: Long, interval: Long, listener: CountDownTimers.OnCountDownListener) {
        timers.remove(view)?.cancel()
        val timer = CountDownTimers(view, endTime, interval, listener)
        timers[view] = timer
        timer.start()
    }

    /**
     * 取消全部倒计时
     */
    fun cancel() {
        timers.values.forEach { it.cancel() }
        timers.clear()
    }
}
