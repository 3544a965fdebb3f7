/*
 * Both methods set the same window flags so that statusBarColor takes effect, and differ in colour
 * and layout flags. The translucent one lays content out under the bar; the coloured one resets
 * the flags so content sits below it.
 */
package notL.widgets.library.statusBar

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/**
 * Status bar of an activity: see-through with the content drawn under it, or a solid colour above
 * the content.
 */
object StatusBarCompat {

    /** hideStatusBarBackground: no shade at all behind the status bar icons. */
    fun translucentStatusBar(activity: Activity, hideStatusBarBackground: Boolean = false) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Otherwise 0x33000000, black at 20% opacity, is drawn behind the icons.
        window.statusBarColor = if (hideStatusBarBackground) Color.TRANSPARENT else 0x33000000
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    fun setStatusBarColor(activity: Activity, color: Int) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
        // Clears every system UI flag, including any set elsewhere.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }
}
