/*
 * Counts down to a fixed endTime on the main thread. start posts the first tick at once. Each tick
 * reads the clock, reports the remaining time and posts itself again, until time is up and
 * onFinish is called once. cancel removes the pending tick, so neither callback follows it.
 */
package notL.common.library.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

/**
 * 绑定一个 View 的倒计时：每隔 interval 毫秒在主线程回调 onTick，直到 SystemClock.elapsedRealtime()
 * 到达 endTime 时回调 onFinish。
 */
public class CountDownTimers {

    /**
     * 倒计时回调，view 是倒计时绑定的 View
     */
    public interface OnCountDownListener {
        void onTick(View view, long millisUntilFinished);

        void onFinish(View view);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View view;
    private final long endTime;
    private final long interval;
    private final OnCountDownListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The remaining time is read from the clock on each run, so late callbacks do not add
            // up to drift.
            long left = endTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                listener.onFinish(view);
                return;
            }
            listener.onTick(view, left);
            // The wait is cut to whatever time is left. With 2500 ms remaining and an interval of
            // 1000, ticks report 2500, 1500 and 500, and onFinish comes 500 ms later.
            handler.postDelayed(this, Math.min(interval, left));
        }
    };

    public CountDownTimers(View view, long endTime, long interval, OnCountDownListener listener) {
        this.view = view;
        this.endTime = endTime;
        this.interval = interval;
        this.listener = listener;
    }

    public void start() {
        // Calling start twice posts two chains of ticks.
        handler.post(tick);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
    }
}
