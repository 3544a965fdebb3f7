/*
 * Builds an Anko layout for an income screen: a pull-to-refresh container that holds a scrolling
 * column with a cumulative-income figure and a list, plus a loading indicator and an empty-state
 * block in the same root RelativeLayout. The id fields hold resource ids so code holding this
 * component can find those views after createView returns. The companion property keeps whichever
 * object was constructed last. Because the loading indicator and the empty block are added after
 * the refresh container, they draw on top of it; this code never changes their visibility.
 */
package com.brinerix.app.layout.fragment

import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout

import com.brinerix.app.R

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.support.v4.nestedScrollView

class UIFragDiagnosisServiceIncome : AnkoComponent<Any> {
    companion object {
        // Last created layout instance
        var instance: UIFragDiagnosisServiceIncome by Delegates.notNull()
    }

    /**
     * Runs on each construction, so instance always points at the newest object; reading instance
     * before any object exists throws IllegalStateException because of Delegates.notNull.
     */
    init {
        instance = this
    }

    /**
     * These are plain copies of R.id constants, so every instance holds the same values and they
     * can be compared directly with ids of inflated views.
     */
    val id_cumulative_income = R.id.tvCumulativeIncome
    val id_recyclerview = R.id.anxin_recyclerView
    val id_refreshview = R.id.refreshLayout
    val id_scrollview = R.id.scrollView

    val id_empty = R.id.empty
    val id_loading = R.id.loadingDialog
    val id_empty_layout = R.id.emptyLayout
    val id_empty_image = R.id.emptyImage
    val id_empty_data = R.id.emptyData

    /**
     * Nesting order sets the scroll behaviour: refresh layout, then NestedScrollView, then a
     * vertical column holding the header and the list.
     */
    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        relativeLayout{
            // Uses the builder from the companion file with the AnkoContext's ctx.
            xRefreshLayout(ctx) {
                id = id_refreshview
                nestedScrollView {
                    id = id_scrollview
                    overScrollMode = View.OVER_SCROLL_NEVER
                    isVerticalScrollBarEnabled = false
                    isHorizontalScrollBarEnabled = false
                    // The scroll view takes focus while the list below is made non-focusable, so
                    // the list cannot take focus away from the scroll view.
                    isFocusable = true
                    isFocusableInTouchMode = true
                    verticalLayout {
                        relativeLayout {
                            verticalLayout {
                                gravity = Gravity.CENTER
                                textView {
                                    id = id_cumulative_income
                                    textSize = 20f
                                    // Placeholder shown until other code writes a value into the
                                    // view with id_cumulative_income.
                                    text = "0.0"
                                    textColor = resources.getColor(R.color.colorAccent)
                                }.lparams(width = wrapContent, height = wrapContent) {
                                    topMargin = dip(24)
                                }
                                textView {
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_hint)
                                    text = "累计收入"
                                }.lparams(width = wrapContent, height = wrapContent) {
                                    topMargin = dip(2)
                                    bottomMargin = dip(2)
                                }
                            }.lparams(width = wrapContent, height = wrapContent) {
                                // Centres the figure-and-label column horizontally inside the
                                // full-width header.
                                addRule(RelativeLayout.CENTER_HORIZONTAL)
                            }
                        }.lparams(width = matchParent, height = wrapContent) {
                            bottomMargin = dip(5)
                        }
                        recyclerView(ctx) {
                            id = id_recyclerview
                            // With nested scrolling off, the NestedScrollView does all the
                            // scrolling and the list lays out inside it at wrapContent height.
                            isNestedScrollingEnabled = false
                            isFocusable = false
                            isFocusableInTouchMode = false
                        }.lparams(width = matchParent, height = wrapContent) {
                            topMargin = dip(22)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }
                    }.lparams(width = matchParent, height = wrapContent)
                }.lparams(width = matchParent, height = wrapContent)
            }.lparams(width = matchParent, height = wrapContent)
            // Both this and the empty block use CENTER_IN_PARENT, so they overlap in the middle of
            // the root; the empty block is added last and draws above the indicator.
            loading(ctx) {
                id = id_loading
                indicatorColor = resources.getColor(R.color.colorPrimary)
            }.lparams() {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            verticalLayout {
                id = id_empty_layout
                gravity = Gravity.CENTER
                imageView {
                    id = id_empty_image
                    setImageDrawable(resources.getDrawable(R.mipmap.ic_empty))
                }.lparams(width = dip(100), height = dip(100))
                textView {
                    id = id_empty_data
                    textColor = resources.getColor(R.color.grey_main)
                    textSize = 13f
                    text = resources.getText(R.string.no_data)
                    gravity = Gravity.CENTER_HORIZONTAL
                }.lparams(width = matchParent, height = wrapContent) {
                    topMargin = dip(14)
                }
            }.lparams(width = matchParent, height = wrapContent) {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
    }
}
