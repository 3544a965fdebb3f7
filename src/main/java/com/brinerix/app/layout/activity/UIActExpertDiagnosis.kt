/*
 * Builds the expert diagnosis screen as an Anko view tree: a white relative layout holding a
 * shared action bar, a list below it, and a drop-down menu that fills the remaining space. Inside
 * the menu, a refresh layout wraps a filter list, a centered loading indicator and a centered
 * empty-state image with text. Each construction stores itself in a companion property, so other
 * code can read the ID fields without holding a reference. The private ViewManager extensions at
 * the end let the RecyclerView and the custom widgets appear inside the DSL like built-in views.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews

import kotlin.properties.Delegates

import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.dropDownMenu.DropDownMenu
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIActExpertDiagnosis : AnkoComponent<Any> {

    companion object {
        /**
         * Delegates.notNull throws IllegalStateException if this is read before any instance
         * exists. Each new construction overwrites it, so it always refers to the latest
         * component.
         */
        var instance: UIActExpertDiagnosis by Delegates.notNull()
    }

    init {
        instance = this
    }

    val id_refresh_view = R.id.refreshLayout

    val id_scrollview = R.id.scrollView
    val id_banner = R.id.expertDiagnosisBanner
    val id_recyclerview = R.id.anxin_recyclerView
    val id_recyclerview2 = R.id.expertDiagnosisRv
    val id_back = R.id.expertDiagnosisBack
    val id_action_bar = R.id.actionBar
    val id_loading = R.id.loadingDialog
    val id_empty_layout = R.id.emptyLayout
    val id_empty_image = R.id.emptyImage
    val id_empty_data = R.id.emptyData
    val id_drop_down_menu = R.id.expertDiagnosisDropDownMenu

    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        verticalLayout {
            relativeLayout {

                // The action bar gets its ID before the later views are laid out, because the list
                // below positions itself with below(id_action_bar).
                addView(UICommonViews.actionBar(context).apply {
                    id = id_action_bar
                }, RelativeLayout.LayoutParams(matchParent, wrapContent))

                backgroundColor = Color.WHITE

                recyclerView(ui.ctx) {
                    id = id_recyclerview2
                    backgroundColor = Color.WHITE
                    // Nested scrolling is turned off, so this list does not pass its scroll events
                    // to a nested-scrolling parent.
                    isNestedScrollingEnabled = false
                }.lparams(width = matchParent, height = wrapContent) {
                    below(id_action_bar)
                    topMargin = dip(5)
                }

                // The menu is sized below id_recyclerview2 with matchParent height, so it takes
                // whatever vertical space the top list leaves.
                dropDownMenu(ui.ctx) {
                    id = id_drop_down_menu
                    // The refresh layout wraps a single relative layout, which holds the filter
                    // list and both overlays.
                    xRefreshLayout(ui.ctx) {
                        id = R.id.layout_loaddata
                        backgroundColor = Color.WHITE
                        relativeLayout {
                            recyclerView(ui.ctx) {
                                id = R.id.mFilterRecyclerView
                                overScrollMode = View.OVER_SCROLL_NEVER
                            }.lparams(width = matchParent, height = wrapContent)

                            // The loading indicator and the empty layout are both centered in the
                            // same relative layout, so they overlap the list and each other.
                            // Whatever code shows one of them must hide the other through
                            // visibility.
                            loading(ui.ctx) {
                                id = id_loading
                                // getColor(int) without a theme is the deprecated Resources
                                // overload, but it still returns the color value.
                                setIndicatorColor(resources.getColor(R.color.colorPrimary))
                            }.lparams(width = wrapContent, height = wrapContent) {
                                centerInParent()
                            }

                            verticalLayout {
                                id = id_empty_layout
                                gravity = Gravity.CENTER
                                imageView {
                                    id = id_empty_image
                                    // The empty image is fixed at 100 by 100 dp. The text below it
                                    // is offset by 14 dp.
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
                                centerInParent()
                            }
                        }.lparams(width = matchParent, height = matchParent)

                    }.lparams(width = wrapContent, height = wrapContent)

                }.lparams(width = matchParent, height = matchParent) {
                    // The menu starts 8 dp below the top list rather than below the action bar, so
                    // it moves down as that list grows.
                    below(id_recyclerview2)
                    topMargin = dip(8)
                }

            }.lparams(width = matchParent, height = matchParent)

        }
    }//end of anko

    /**
     * ankoView calls the factory, applies init to the new view and adds it to the receiver. A
     * theme argument of 0 means no theme override.
     */
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView {
        return ankoView({ RecyclerView(context, null, 0) }, 0, init)
    }

    private inline fun ViewManager.loading(context: Context, init: AVLoadingIndicatorView.() -> Unit): AVLoadingIndicatorView {
        // The style resource goes in as the third constructor argument, the default style slot,
        // which picks the indicator's middle-size style.
        return ankoView({ AVLoadingIndicatorView(context, null, R.style.AVLoadingIndicatorView_Middle) }, 0, init)
    }

    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout {
        // XRefreshLayout and DropDownMenu are built with only a context, so they take no attribute
        // set or style from here.
        return ankoView({ XRefreshLayout(context) }, 0, init)
    }

    private inline fun ViewManager.dropDownMenu(context: Context, init: DropDownMenu.() -> Unit): DropDownMenu {
        return ankoView({ DropDownMenu(context) }, 0, init)
    }
}//end of UIActExpertDiagnosis
