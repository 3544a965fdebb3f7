/*
 * Builds the guide screen with Anko: a GlideViewPager fills a nested RelativeLayout, and a text
 * button and a TransIndicator sit over it near the bottom. Both overlay views start GONE, so code
 * that finds them by the exposed ids has to make them visible. Each construction stores the new
 * object in the companion's instance, so other code reads the ids through the most recently
 * created component.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.brinerix.app.R

import kotlin.properties.Delegates

import notL.widgets.library.viewpagerlib.indicator.TransIndicator
import notL.widgets.library.viewpagerlib.view.GlideViewPager

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView

class UIActGlide: AnkoComponent<Context> {
    companion object {
        /**
         * Reading this before any UIActGlide is constructed throws IllegalStateException, and each
         * later construction overwrites it.
         */
        var instance:UIActGlide by Delegates.notNull()
    }

    init {
        instance = this
    }

    val id_glide_view_page = R.id.gliedViewPage
    val id_glide_enter = R.id.glideEnter
    val id_glide_indicator = R.id.glideIndicator

    override fun createView(ui: AnkoContext<Context>):View =ui.run {
        relativeLayout {
            relativeLayout {
                // RelativeLayout draws later children over earlier ones, so the pager is declared
                // first to stay beneath the button and the indicator.
                glideViewPager(ctx) {
                    id = id_glide_view_page
                }.lparams {
                    width = matchParent
                    height = matchParent
                }

                textView {
                    id = id_glide_enter
                    text = "立即体验"
                    textSize = 16f
                    gravity = Gravity.CENTER
                    // The view stays hidden until code that looks it up through id_glide_enter
                    // shows it.
                    visibility = View.GONE
                    textColor = resources.getColor(R.color.white)
                    backgroundDrawable = resources.getDrawable(R.drawable.glide_bottom_btn_bg)
                }.lparams {
                    width = context.dip(100)
                    height = context.dip(40)
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    // The indicator is 50dp tall with a 20dp bottom margin, so it spans 20dp to
                    // 70dp above the bottom edge; 80dp places the button clear of that strip.
                    bottomMargin = context.dip(80)
                }

                transIndicator(ctx) {
                    id = id_glide_indicator
                    transHeight(context.dip(5))
                    transWidth(context.dip(5))
                    transMargin(context.dip(10))
                    // The moving and default colors are given the same transparent color resource.
                    moveColor(R.color.transparent)
                    defaultColor(R.color.transparent)
                    dismissWhenOpen(false)
                    visibility = View.GONE
                    setOrientation(LinearLayout.HORIZONTAL)
                }.lparams {
                    width = matchParent
                    height = context.dip(50)
                    bottomMargin = context.dip(20)
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                }
            }.lparams {
                width = matchParent
                height = matchParent
            }
        }
    }

    /**
     * Wrapping the constructor in ankoView lets the pager be declared inside the DSL like a
     * built-in view, and theme 0 applies no theme override.
     */
    fun ViewManager.glideViewPager(context: Context, init: GlideViewPager.()->Unit)
            = ankoView({GlideViewPager(context)}, 0, init)

    fun ViewManager.transIndicator(context: Context, init: TransIndicator.()->Unit)
            = ankoView({TransIndicator(context)}, 0, init)
}
