// Replacement of Anko (not served by any registry): only the members this app calls.
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.ScrollView

// Each layout class gives its children lparams(): builds that layout's LayoutParams, runs init on
// them, sets them on the child and returns the child.

open class _LinearLayout(ctx: Context) : LinearLayout(ctx) {
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, init: LinearLayout.LayoutParams.() -> Unit = {}): T =
        also { it.layoutParams = LinearLayout.LayoutParams(width, height).apply(init) }

    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, weight: Float, init: LinearLayout.LayoutParams.() -> Unit): T =
        also { it.layoutParams = LinearLayout.LayoutParams(width, height, weight).apply(init) }
}

open class _RelativeLayout(ctx: Context) : RelativeLayout(ctx) {
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, init: RelativeLayout.LayoutParams.() -> Unit = {}): T =
        also { it.layoutParams = RelativeLayout.LayoutParams(width, height).apply(init) }
}

open class _FrameLayout(ctx: Context) : FrameLayout(ctx) {
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, init: FrameLayout.LayoutParams.() -> Unit = {}): T =
        also { it.layoutParams = FrameLayout.LayoutParams(width, height).apply(init) }
}

open class _ScrollView(ctx: Context) : ScrollView(ctx) {
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, init: FrameLayout.LayoutParams.() -> Unit = {}): T =
        also { it.layoutParams = FrameLayout.LayoutParams(width, height).apply(init) }
}

open class _RadioGroup(ctx: Context) : RadioGroup(ctx) {
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, init: RadioGroup.LayoutParams.() -> Unit = {}): T =
        also { it.layoutParams = RadioGroup.LayoutParams(width, height).apply(init) }
}

/** Named on builder lambda types; a plain annotation (no @DslMarker), so lambdas keep reaching outer receivers. */
@Target(AnnotationTarget.TYPE)
annotation class AnkoViewDslMarker
