/*
 * Builds a white screen from Anko code: an action bar on top and, below it, a pull-to-refresh
 * container holding a scroll view with one column. The column has a label and spinner row, a label
 * row with start and end time texts, and a wide save button. Each view that callers need gets an
 * id from the fields here, so the owner can find them after `createView` runs. Building an
 * instance also stores it in the companion, giving static access to the most recently built
 * layout.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.RelativeLayout

import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews

import kotlin.properties.Delegates

import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.below
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.spinner
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.support.v4.nestedScrollView

/**
 * The receiver type is `Any`, so any owner can inflate this layout through `AnkoContext`.
 */
class UIActCropAddGrowthPeriod : AnkoComponent<Any> {
    companion object {
        /**
         * `Delegates.notNull` throws `IllegalStateException` if this is read before any instance
         * exists; each new instance replaces the last one.
         */
        var instance: UIActCropAddGrowthPeriod by Delegates.notNull()
    }

    /**
     * These resource ids are set on views in `createView`; `id_action_bar` is also used by
     * `below(...)` to place the refresh area.
     */
    val id_action_bar = R.id.actionBar
    val id_save = R.id.btnSave
    val id_growth_period_sp = R.id.cropAddGrowthPeriodSP
    val id_refreshview = R.id.refreshLayout
    val id_scrollview = R.id.scrollView
    val id_start_time = R.id.cropAddGrowthPeriodStartTime
    val id_end_time = R.id.cropAddGrowthPeriodEndTime

    init {
        // Runs once per construction, so `instance` always points at the latest layout, even one
        // whose `createView` has not run yet.
        instance = this
    }

    override fun createView(ui: AnkoContext<Any>): View = with(ui) {

        relativeLayout {
            backgroundColor = Color.WHITE

            // The action bar is built outside the DSL, so it is added with explicit
            // `RelativeLayout` params; its id must match the one passed to `below` further down.
            addView(UICommonViews.actionBar(context).apply {
                id = id_action_bar
            }, RelativeLayout.LayoutParams(matchParent, wrapContent))

            // Uses the builder at the end of the class, which creates the view with the
            // AnkoContext's context.
            xRefreshLayout(ctx) {
                id = id_refreshview
                nestedScrollView {
                    id = id_scrollview
                    // Turns off the overscroll glow or bounce at the scroll view's edges.
                    overScrollMode = View.OVER_SCROLL_NEVER

                    verticalLayout {
                        relativeLayout {

                            textView{
                                text="生育期"
                                textSize=14f
                                textColor=resources.getColor(R.color.grey_hint)
                            }.lparams{
                                alignParentLeft()
                                centerVertically()
                            }

                            // No adapter or items are set here, so the spinner is empty until
                            // something fills it through `id_growth_period_sp`.
                            spinner {
                                id=id_growth_period_sp

                                leftPadding=dip(5)
                                rightPadding=dip(5)
                            }.lparams(width=wrapContent,height=dip(46)){
                                alignParentRight()
                                centerVertically()
                            }

                        }.lparams(width = matchParent, height = dip(46)) {
                            topMargin=dip(8)
                            leftMargin=dip(14)
                            rightMargin=dip(14)
                        }

                        linearLayout{
                            gravity= Gravity.CENTER_VERTICAL

                            textView{
                                text="生育期历时"
                                textSize=14f
                                textColor=resources.getColor(R.color.grey_hint)

                            }.lparams(width=wrapContent,height=wrapContent){
                                gravity= Gravity.START or Gravity.CENTER_VERTICAL
                            }


                            // This inner row is horizontal by default and takes the width left
                            // after the wrap-content label and its 14dp left margin.
                            linearLayout{

                                gravity = Gravity.END
                
                                textView{
                                    id=id_start_time
                                    text="选择开始时间"
                                    textSize=14f
                                    textColor=resources.getColor(R.color.colorAccent)
                                    // End gravity here and start gravity on the end-time view push
                                    // both texts toward the separator between them.
                                    gravity=Gravity.END or Gravity.CENTER_VERTICAL
                                }.lparams(width=matchParent,height=dip(40)){
                                    weight=1f
                                }

                                textView{
                                    text="至"
                                    textSize=14f
                                    textColor=resources.getColor(R.color.grey_hint)

                                }.lparams(width=wrapContent,height=wrapContent) {
                                    leftMargin=dip(6)
                                    rightMargin=dip(6)
                                }

                                textView{
                                    id=id_end_time
                                    text="选择结束时间"
                                    textColor=resources.getColor(R.color.colorAccent)
                                    gravity=Gravity.START or Gravity.CENTER_VERTICAL
                                }.lparams(width=matchParent,height=dip(40)){
                                    weight=1f
                                }

                            }.lparams(width=matchParent,height=matchParent){
                                leftMargin=dip(14)
                                // Inside a LinearLayout, `gravity` on the params is the child's
                                // layout gravity; it places this row at the end and centres it
                                // vertically.
                                gravity=Gravity.END or Gravity.CENTER_VERTICAL
                            }

                        }.lparams(width=matchParent,height=dip(46)){
                            topMargin=dip(8)
                            leftMargin=dip(14)
                            rightMargin=dip(14)
                        }

                        textView {
                            id = id_save
                            text = "保存"
                            textSize = 16f
                            gravity = Gravity.CENTER
                            textColor = Color.WHITE
                            // A text view with a selector background serves as the save button;
                            // taps are only handled if something attaches a listener through
                            // `id_save`.
                            backgroundDrawable =  resources.getDrawable(R.drawable.btn_green_selector4)
                        }.lparams(width = matchParent, height = dip(46)) {
                            bottomMargin=dip(10)
                            topMargin = dip(30)
                            leftMargin = dip(34)
                            rightMargin = dip(34)
                        }

                    }.lparams(width = matchParent, height = matchParent)

                }.lparams(width = matchParent, height = matchParent)

            }.lparams(width = matchParent, height = matchParent){
                // Without this rule the refresh area would start at the top of the screen and
                // overlap the action bar.
                below(id_action_bar)
            }

        }
    }

    // Anko builder for XRefreshLayout; the view is created with the given context
    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout {
        // `ankoView` creates the view, runs `init` on it, and adds it to this `ViewManager`; a
        // theme of 0 applies no theme wrapper.
        return ankoView({ XRefreshLayout(context) }, theme = 0, init = init)
    }
}
