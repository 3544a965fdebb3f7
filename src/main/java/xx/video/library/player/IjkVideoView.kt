/*
 * start creates a MediaPlayer when there is none, and the player reports back through listeners.
 * Each report goes through setState, which keeps the screen on while playing and forwards the
 * state to the controller. The video surface and the controller share one container, which full
 * screen moves from this view into the activity's content frame and back. Positions are kept per
 * url in shared preferences, and with caching on, a network url is copied to the cache directory
 * in the background for later plays.
 */
package xx.video.library.player

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.media.MediaPlayer
import android.view.Gravity
import android.view.OrientationEventListener
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import xx.video.library.StandardVideoController
import java.io.File
import java.net.URL
import java.util.Collections
import java.util.UUID
import kotlin.concurrent.thread

/**
 * Video view on the platform's MediaPlayer: plays the url in its own surface, under the controller
 * set with setVideoController, which starts it. The PlayerConfig decides caching, turning to full
 * screen with the device, registering with VideoViewManager and keeping the position.
 */
class IjkVideoView(context: Context) : FrameLayout(context), SurfaceHolder.Callback {
    private val container = FrameLayout(context)
    private var videoWidth = 0
    private var videoHeight = 0
    private val surfaceView = object : SurfaceView(context) {
        // Fits the video into the space given, keeping its aspect ratio.
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            var width = MeasureSpec.getSize(widthMeasureSpec)
            var height = MeasureSpec.getSize(heightMeasureSpec)
            if (videoWidth > 0 && videoHeight > 0) {
                // For a 1920×1080 video in 1000×400 of space, 1000×1080 exceeds 400×1920, so the
                // width becomes 711; in 1000×1000 of space the height becomes 562 instead.
                if (width * videoHeight > height * videoWidth) width = height * videoWidth / videoHeight
                else height = width * videoHeight / videoWidth
            }
            setMeasuredDimension(width, height)
        }
    }
    private var surfaceHolder: SurfaceHolder? = null
    private var player: MediaPlayer? = null
    private var prepared = false
    private var config = PlayerConfig.Builder().build()
    private var url: String? = null
    private var title: String? = null
    private var controller: StandardVideoController? = null
    /**
     * System UI flags saved by startFullScreen and restored by stopFullScreen.
     */
    private var uiBeforeFullScreen = 0
    var state = STATE_IDLE
        private set
    var isFullScreen = false
        private set
    private val orientationListener = object : OrientationEventListener(context) {
        override fun onOrientationChanged(orientation: Int) {
            if (orientation == ORIENTATION_UNKNOWN || !isPlaying) return
            // Turning the device sideways (60–120 or 240–300 degrees) enters full screen, and
            // holding it near upright (within 20 degrees of 0) leaves it. Angles in between change
            // nothing, and the listener acts only during playback.
            if (orientation in 60..120 || orientation in 240..300) startFullScreen()
            else if (orientation < 20 || orientation > 340) stopFullScreen()
        }
    }

    init {
        container.setBackgroundColor(Color.BLACK)
        surfaceView.holder.addCallback(this)
        container.addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    val isPlaying get() = state == STATE_PLAYING || state == STATE_BUFFERING

    /**
     * Both read 0 until prepared, so the controller's progress update sees 0 before the media is
     * ready.
     */
    val duration get() = if (prepared) player?.duration ?: 0 else 0

    val currentPosition get() = if (prepared) player?.currentPosition ?: 0 else 0

    fun setPlayerConfig(config: PlayerConfig) {
        this.config = config
    }

    fun setTitle(title: String?) {
        this.title = title
        controller?.setTitle(title)
    }

    fun setUrl(url: String?) {
        this.url = url
    }

    fun setVideoController(controller: StandardVideoController) {
        this.controller?.let { container.removeView(it) }
        this.controller = controller
        container.addView(controller, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        controller.attach(this)
        controller.setTitle(title)
        controller.onStateChanged(state)
    }

    /** Starts playing the url, or goes on after a pause or the end. */
    fun start() {
        val url = url ?: return
        // After an error the old player is dropped, so a fresh one is built below.
        if (state == STATE_ERROR) releasePlayer()
        val current = player
        if (current != null) {
            // A player that is still preparing is left alone; the prepared listener will start it.
            if (prepared) {
                if (state == STATE_COMPLETED) current.seekTo(0)
                current.start()
                setState(STATE_PLAYING)
            }
            return
        }
        // When another view holds the manager's current slot, releaseVideoPlayer is called before
        // this view takes the slot.
        if (config.addToPlayerManager) {
            val manager = VideoViewManager.instance()
            if (manager.currentVideoPlayer !== this) {
                manager.releaseVideoPlayer()
                manager.currentVideoPlayer = this
            }
        }
        val mp = MediaPlayer()
        player = mp
        mp.setOnPreparedListener {
            prepared = true
            // A saved position resumes playback; 0 or no entry starts at the beginning.
            val saved = if (config.savingProgress) progress().getInt(url, 0) else 0
            if (saved > 0) it.seekTo(saved)
            it.start()
            setState(STATE_PLAYING)
        }
        mp.setOnCompletionListener {
            setState(STATE_COMPLETED)
            saveProgress()
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        mp.setOnErrorListener { _, _, _ ->
            setState(STATE_ERROR)
            true
        }
        // Buffering end moves to playing only from the buffering state, so a pause during a stall
        // is kept.
        mp.setOnInfoListener { _, what, _ ->
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) setState(STATE_BUFFERING)
            else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && state == STATE_BUFFERING) setState(STATE_PLAYING)
            false
        }
        // The new size re-runs the surface's onMeasure to fit the aspect ratio.
        mp.setOnVideoSizeChangedListener { _, width, height ->
            videoWidth = width
            videoHeight = height
            surfaceView.requestLayout()
        }
        try {
            mp.setDataSource(source(url))
            // If the surface does not exist yet, surfaceCreated sets the display later.
            surfaceHolder?.let { mp.setDisplay(it) }
            mp.prepareAsync()
            setState(STATE_PREPARING)
        } catch (e: Exception) {
            // A failure in setDataSource or prepareAsync ends in the error state, and the next
            // start builds a new player.
            setState(STATE_ERROR)
        }
        // Orientation tracking starts with playback and stops in release.
        if (config.autoRotate) orientationListener.enable()
    }

    fun pause() {
        if (isPlaying) {
            player?.pause()
            setState(STATE_PAUSED)
            // Stores the paused position for the next start of this url.
            saveProgress()
        }
    }

    fun seekTo(position: Int) {
        if (prepared) player?.seekTo(position)
    }

    /** Stops and frees the player; the view can be given a url and started again. */
    fun release() {
        saveProgress()
        releasePlayer()
        orientationListener.disable()
        // Leaving full screen before going idle returns the container to this view.
        stopFullScreen()
        setState(STATE_IDLE)
    }

    private fun releasePlayer() {
        player?.release()
        player = null
        prepared = false
    }

    /** Shows the video over the whole window, in landscape. */
    fun startFullScreen() {
        val activity = activity() ?: return
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        if (isFullScreen || content == null) return
        // The container leaves this view and goes into the activity's content frame, drawn above
        // the content already there.
        removeView(container)
        content.addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val decor = activity.window.decorView
        uiBeforeFullScreen = decor.systemUiVisibility
        decor.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        isFullScreen = true
        controller?.onFullScreenChanged(true)
    }

    /** Puts the video back in this view, in portrait. */
    fun stopFullScreen() {
        val activity = activity() ?: return
        if (!isFullScreen) return
        (container.parent as? ViewGroup)?.removeView(container)
        // The container is first removed from whatever parent it has (the content frame after
        // startFullScreen), then returned to this view.
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        activity.window.decorView.systemUiVisibility = uiBeforeFullScreen
        // Always returns to portrait, whatever orientation was set before full screen.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        isFullScreen = false
        controller?.onFullScreenChanged(false)
    }

    private fun activity(): Activity? {
        var c = context
        // Unwraps context wrappers until an Activity is found; a context with none gives null, and
        // full screen then does nothing.
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    private fun setState(state: Int) {
        this.state = state
        keepScreenOn = isPlaying
        controller?.onStateChanged(state)
    }

    private fun progress() = context.getSharedPreferences("video_progress", Context.MODE_PRIVATE)

    private fun saveProgress() {
        val url = url ?: return
        if (config.savingProgress && prepared) {
            // A finished video saves 0, so its next start begins at the beginning; before
            // preparing, nothing is saved.
            progress().edit().putInt(url, if (state == STATE_COMPLETED) 0 else currentPosition).apply()
        }
    }

    // With caching on, a network video is read from its stored copy when there is one; otherwise
    // it is streamed and stored alongside for the next time.
    private fun source(url: String): String {
        if (!config.cache || !url.startsWith("http")) return url
        // nameUUIDFromBytes is deterministic, so the same url always maps to the same cache file.
        val file = File(context.cacheDir, "video/" + UUID.nameUUIDFromBytes(url.toByteArray()))
        if (file.exists()) return file.path
        // The shared set allows one download per file at a time; a second caller streams the url
        // in the meantime.
        if (!downloading.add(file.path)) return url
        thread {
            val part = File(file.path + ".part")
            try {
                file.parentFile?.mkdirs()
                URL(url).openStream().use { input -> part.outputStream().use { input.copyTo(it) } }
                // Downloading into a .part file and renaming it at the end means file.exists()
                // never finds a partial copy.
                part.renameTo(file)
            } catch (e: Exception) {
                // A failed download deletes its part file, and the finally block clears the entry,
                // so a later start can try again.
                part.delete()
            } finally {
                downloading.remove(file.path)
            }
        }
        return url
    }

    /**
     * Covers a player that was created before the surface existed.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceHolder = holder
        player?.setDisplay(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    /**
     * Detaches the display so the player stops drawing to a destroyed surface; surfaceCreated
     * attaches it again.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceHolder = null
        player?.setDisplay(null)
    }

    companion object {
        const val STATE_ERROR = -1
        const val STATE_IDLE = 0
        const val STATE_PREPARING = 1
        const val STATE_PLAYING = 2
        const val STATE_BUFFERING = 3
        const val STATE_PAUSED = 4
        const val STATE_COMPLETED = 5

        /**
         * Synchronized because download threads remove entries while the main thread adds them.
         */
        private val downloading: MutableSet<String> = Collections.synchronizedSet(HashSet<String>())
    }
}
