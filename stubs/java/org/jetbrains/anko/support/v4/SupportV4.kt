// Replacement of Anko (not served by any registry): only the members this app calls.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewManager
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.wrapContent

// The support-library builders of Anko, over the androidx classes.

open class _NestedScrollView(ctx: Context) : NestedScrollView(ctx) {
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, init: FrameLayout.LayoutParams.() -> Unit = {}): T =
        also { it.layoutParams = FrameLayout.LayoutParams(width, height).apply(init) }
}

inline fun ViewManager.nestedScrollView(init: _NestedScrollView.() -> Unit): NestedScrollView = ankoView({ _NestedScrollView(it) }, 0, init)

/**
 * Anko passes this init an _ViewPager, a subclass that adds lparams helpers; this stub passes the
 * plain ViewPager.
 */
inline fun ViewManager.viewPager(init: ViewPager.() -> Unit): ViewPager = ankoView({ ViewPager(it) }, 0, init)

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(requireActivity(), T::class.java, params)
