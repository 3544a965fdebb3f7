/*
 * Builds all controls in code and reacts to an attached IjkVideoView. The view reports each state
 * to onStateChanged, which decides what is visible, starts or stops the once-a-second progress
 * update, and shows or hides the bars. Taps on the controls call back into the view. The bars hide
 * through the hideBars runnable, which showBars reschedules, so the 3-second timer restarts
 * whenever they are shown while playing.
 */
package xx.video.library

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import xx.video.library.player.IjkVideoView

/**
 * Controls of an IjkVideoView: the thumbnail and a play button before playback; then a title bar
 * and a bottom bar (play/pause, position, seek bar, length, full screen) that show on a tap and
 * hide after 3 seconds of playing. A spinner shows while loading, a retry text after an error.
 */
class StandardVideoController(context: Context) : FrameLayout(context) {
    val thumb = ImageView(context)
    private val startButton = ImageView(context)
    private val loading = ProgressBar(context)
    private val message = TextView(context)
    private val topBar = LinearLayout(context)
    private val title = TextView(context)
    private val bottomBar = LinearLayout(context)
    private val playButton = ImageView(context)
    private val position = TextView(context)
    private val seekBar = SeekBar(context)
    private val length = TextView(context)
    private val fullScreen = TextView(context)
    private var videoView: IjkVideoView? = null
    private val hideBars = Runnable { showBars(false) }
    /**
     * Fills the seek bar and the labels in milliseconds from the view, then repeats every second
     * only while the view is playing; onStateChanged restarts it.
     */
    private val updateProgress = object : Runnable {
        override fun run() {
            val view = videoView ?: return
            seekBar.max = view.duration
            seekBar.progress = view.currentPosition
            position.text = time(view.currentPosition)
            length.text = time(view.duration)
            if (view.isPlaying) postDelayed(this, 1000)
        }
    }

    init {
        // 8dp in pixels, used as the bar padding and, times six, as the 48dp start button size.
        val padding = (8 * resources.displayMetrics.density).toInt()
        thumb.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(thumb, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        startButton.setImageResource(android.R.drawable.ic_media_play)
        addView(startButton, LayoutParams(padding * 6, padding * 6, Gravity.CENTER))
        addView(loading, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        message.text = "视频加载失败，点击重试"
        addView(message, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        title.maxLines = 1
        title.ellipsize = TextUtils.TruncateAt.END
        title.textSize = 15f
        topBar.addView(title)
        addView(topBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))
        fullScreen.text = "全屏"
        bottomBar.gravity = Gravity.CENTER_VERTICAL
        for (view in listOf(playButton, position, seekBar, length, fullScreen)) {
            // The seek bar gets zero width and weight 1, so it takes whatever space the other
            // controls leave.
            bottomBar.addView(view, LinearLayout.LayoutParams(if (view === seekBar) 0 else LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, if (view === seekBar) 1f else 0f))
        }
        addView(bottomBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        for (bar in listOf(topBar, bottomBar)) {
            bar.setBackgroundColor(0x66000000)
            bar.setPadding(padding, padding, padding, padding)
        }
        for (text in listOf(message, title, position, length, fullScreen)) text.setTextColor(Color.WHITE)

        startButton.setOnClickListener { videoView?.start() }
        message.setOnClickListener { videoView?.start() }
        playButton.setOnClickListener { videoView?.let { if (it.isPlaying) it.pause() else it.start() } }
        fullScreen.setOnClickListener { videoView?.let { if (it.isFullScreen) it.stopFullScreen() else it.startFullScreen() } }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) position.text = time(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Keeps the bars up while the thumb is dragged; showBars in onStopTrackingTouch
                // restarts the timer.
                removeCallbacks(hideBars)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                videoView?.seekTo(seekBar.progress)
                showBars(true)
            }
        })
        setOnClickListener {
            val state = videoView?.state
            // Taps toggle the bars only while playing, buffering or paused; in other states the
            // bars stay as onStateChanged left them.
            if (videoView?.isPlaying == true || state == IjkVideoView.STATE_PAUSED) showBars(bottomBar.visibility != VISIBLE)
        }
        // No view is attached yet, so this shows the thumbnail and start button and hides the
        // bars.
        onStateChanged(IjkVideoView.STATE_IDLE)
    }

    /**
     * Only stores the reference; IjkVideoView.setVideoController calls this, then setTitle and
     * onStateChanged to bring the controls in line.
     */
    internal fun attach(videoView: IjkVideoView) {
        this.videoView = videoView
    }

    internal fun setTitle(text: String?) {
        title.text = text
    }

    internal fun onFullScreenChanged(isFullScreen: Boolean) {
        fullScreen.text = if (isFullScreen) "退出全屏" else "全屏"
    }

    internal fun onStateChanged(state: Int) {
        // Buffering counts as playing, so the pause icon and the progress updates stay during a
        // stall.
        val playing = state == IjkVideoView.STATE_PLAYING || state == IjkVideoView.STATE_BUFFERING
        thumb.visibility = if (state == IjkVideoView.STATE_IDLE || state == IjkVideoView.STATE_PREPARING) VISIBLE else GONE
        startButton.visibility = if (state == IjkVideoView.STATE_IDLE || state == IjkVideoView.STATE_COMPLETED) VISIBLE else GONE
        loading.visibility = if (state == IjkVideoView.STATE_PREPARING || state == IjkVideoView.STATE_BUFFERING) VISIBLE else GONE
        message.visibility = if (state == IjkVideoView.STATE_ERROR) VISIBLE else GONE
        playButton.setImageResource(if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
        // Removing first keeps a single update loop, however many states arrive.
        removeCallbacks(updateProgress)
        if (playing) post(updateProgress)
        // Buffering leaves the bars as they were; every other state shows them when playing or
        // paused and hides them otherwise.
        if (state != IjkVideoView.STATE_BUFFERING) showBars(playing || state == IjkVideoView.STATE_PAUSED)
    }

    private fun showBars(show: Boolean) {
        topBar.visibility = if (show) VISIBLE else GONE
        bottomBar.visibility = if (show) VISIBLE else GONE
        removeCallbacks(hideBars)
        // Scheduled only while playing, so bars shown on pause stay until tapped or until the
        // state changes.
        if (show && videoView?.isPlaying == true) postDelayed(hideBars, 3000)
    }

    /**
     * Minutes and seconds from milliseconds: 125000 gives 02:05. Minutes do not wrap, so 3725000
     * gives 62:05.
     */
    private fun time(ms: Int) = String.format("%02d:%02d", ms / 60000, ms / 1000 % 60)
}
