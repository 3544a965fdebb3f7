/*
 * Drives the agri mall and crop screens under Robolectric as a user would. It opens the mall
 * through the React bridge, lays views out at a fixed width, reads list rows as their texts, taps
 * rows and menu entries found by their text, and works date pickers by dragging the year wheel and
 * tapping confirm. Every row helper goes through laidOut first, because each one reads the view
 * holder of an adapter position and fails through !! when that holder is missing. Searches of a
 * view tree go through descendants, which walks depth first and starts from the view itself.
 */
package com.brinerix.app

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brinerix.app.AppTestSupport.texts
import com.brinerix.app.AppTestSupport.waitFor
import com.brinerix.app.activity.AgricultMallActivity
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActAgricultion
import com.brinerix.app.rnmodule.RctBridgeModule
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** What the tests of the agri mall page and the crop screens do on screens, as a user does. */
object CropScreens {
    /** Runs the main looper until the views are laid out, so the lists have their rows. */
    fun <T : View> T.laidOut(): T = apply {
        waitFor { true }
        // Width is fixed at exactly 1080 px and height is left unspecified, so the view takes as
        // much height as its content asks for; layout then places it from the top at that measured
        // height.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        layout(0, 0, 1080, measuredHeight)
    }

    /** Taps row [position] of a list, as a user does. */
    fun RecyclerView.tapRow(position: Int) {
        laidOut()
        // If no holder exists for the position, the !! throws and fails the test. This also
        // happens for -1, which tapMenu and pick pass when no row shows the text, because
        // indexOfFirst gives -1 then.
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** The texts each row of a list shows. */
    fun RecyclerView.rows(): List<List<String>> = laidOut().let { (0 until adapter!!.itemCount).map { row -> texts(findViewHolderForAdapterPosition(row)!!.itemView).filter { it.isNotBlank() } } }

    /** The app's React context, as the mall's script reaches the native bridge through it. */
    fun bridge() = RctBridgeModule(ReactApplicationContext(RuntimeEnvironment.getApplication()))

    /** The agri mall page as the mall's script opens it. */
    fun openAgriMall(): AgricultMallActivity {
        // The bridge call starts the activity itself, so the shadow application records the intent
        // instead of launching it.
        bridge().jumpAgricultMallActivity()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // Checks the started component before building it, so a wrong target fails here rather
        // than as a cast or lookup error later.
        assertEquals(AgricultMallActivity::class.java.name, intent.component!!.className)
        // The recorded intent is passed to buildActivity, so the page gets whatever extras the
        // bridge call put on it.
        return Robolectric.buildActivity(AgricultMallActivity::class.java, intent).setup().get()
    }

    /** Taps the agri mall page's menu entry of that name. */
    fun AgricultMallActivity.tapMenu(name: String) {
        // The menu list is found by the layout's id on the whole activity, then searched by the
        // text of each row.
        val menu = findViewById<RecyclerView>(UIActAgricultion.instance.id_rv_menu)
        menu.tapRow(menu.rows().indexOfFirst { name in it })
    }

    /**
     * Finds the shared title view inside the content view and returns its text as a plain String.
     */
    fun Activity.title() = findViewById<View>(android.R.id.content).findViewById<TextView>(UICommonViews.id_title_tv).text.toString()

    /** The views of a class in a view tree. */
    inline fun <reified T : View> View.findAll(): List<T> = descendants().filterIsInstance<T>()

    /**
     * Pre-order and depth first: the view comes before its children, and a child's whole subtree
     * comes before the next sibling, so first{} finds the topmost match in that order.
     */
    fun View.descendants(): List<View> = listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).descendants() } else emptyList()

    /** Whether the screen shows its "no data" text. */
    fun Activity.showsEmpty(id: Int) = findViewById<TextView>(id).let { it.visibility == View.VISIBLE && it.text == "暂无数据" }
    /** Whether the screen toasted that text (screens left open by other tests may toast after it). */
    fun toasted(text: String) = ShadowToast.showedToast(text)

    /** The list of a view tree that has a row showing [text], once there is one. */
    fun View.listWith(text: String): RecyclerView {
        // waitFor gives back nothing this code uses, so the search below repeats the same match
        // once the condition holds.
        waitFor { findAll<RecyclerView>().any { list -> list.rows().any { text in it } } }
        // When several lists show the text, the first in tree order wins.
        return findAll<RecyclerView>().first { list -> list.rows().any { text in it } }
    }

    /** Taps the row of a picker's list that shows [text], once it is there. */
    fun View.pick(text: String) = listWith(text).let { it.tapRow(it.rows().indexOfFirst { row -> text in row }) }

    /** Chooses a date on the date picker the last tap opened: today, or [years] years on. */
    fun pickDate(years: Int = 0) {
        // Works on the dialog Robolectric saw shown last, so a dialog opened after the picker
        // would be searched instead.
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        if (years != 0) {
            // a user drags the year wheel up by one row per year
            val wheel = picker.descendants().first { it.javaClass.simpleName == "WheelView" }
            // At density 2.0 and years = 3, row = 36 × 2.0 × 3 = 216 px, so the drag runs from y =
            // 300 to y = 84.
            val row = 36 * wheel.resources.displayMetrics.density * years
            val t = SystemClock.uptimeMillis()
            // All three events share down time t, so they form one gesture; their event times are
            // one and two seconds apart.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 300f, 0))
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10f, 300f - row, 0))
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10f, 300f - row, 0))
        }
        // the confirm button a tap reaches: the one the screen listens to
        picker.descendants().first { it is TextView && it.text == "确定" && it.hasOnClickListeners() }.performClick()
    }

    /** Row [position] of a list, laid out. */
    fun RecyclerView.row(position: Int): View = laidOut().findViewHolderForAdapterPosition(position)!!.itemView
}
