// Replacement of Anko (not served by any registry): only the members this app calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

/** The ViewManager a component builds its one root view into. */
interface AnkoContext<out T> : ViewManager {
    val ctx: Context
    val view: View

    override fun updateViewLayout(view: View?, params: ViewGroup.LayoutParams?) = throw UnsupportedOperationException()
    override fun removeView(view: View?) = throw UnsupportedOperationException()

    companion object {
        // The owner is dropped, unlike in Anko, where AnkoContext keeps it as a property.
        fun <T> create(ctx: Context, owner: T, setContentView: Boolean = false): AnkoContext<T> =
            AnkoContextImpl(ctx, setContentView)
    }
}

/** Keeps the root view; with [setContentView] the root also becomes the content of the Activity [ctx]. */
open class AnkoContextImpl<T>(override val ctx: Context, private val setContentView: Boolean) : AnkoContext<T> {
    private var root: View? = null
    override val view: View get() = root ?: throw IllegalStateException("no view has been added yet")

    override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
        if (view == null) return
        check(root == null) { "a second root view added; the first is $root" }
        root = view
        // A ContextWrapper around an Activity fails this cast, where Anko unwraps it to reach the
        // Activity.
        if (setContentView) (ctx as Activity).setContentView(view)
    }
}

interface AnkoComponent<in T> {
    fun createView(ui: AnkoContext<T>): View
}

/** Builds the component and makes its root the content view of [activity]. */
fun <T : Activity> AnkoComponent<T>.setContentView(activity: T): View =
    createView(AnkoContextImpl(activity, true))

/** Builds a detached view tree in this context. */
inline fun Context.UI(init: AnkoContext<Context>.() -> Unit): AnkoContext<Context> =
    AnkoContextImpl<Context>(this, false).apply(init)
