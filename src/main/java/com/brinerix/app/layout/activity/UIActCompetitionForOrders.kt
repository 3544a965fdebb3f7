/*
 * Builds, with Anko, the view tree for a list screen: a white RelativeLayout root holding a shared
 * action bar, a 48dp filter bar below it that starts hidden, and a DropDownMenu wrapping a
 * pull-to-refresh XRefreshLayout around a list, a loading spinner and an empty-data message.
 * createView places children with RelativeLayout rules that refer to sibling ids, so the ids
 * assigned here decide the layout as well as what views can be looked up by. Four private builder
 * extensions let the dropdown, refresh layout, list and spinner join the Anko DSL while being
 * constructed with an explicit context. Constructing the component also stores it in the
 * companion's instance.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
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
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.internals.AnkoInternals

class UIActCompetitionForOrders : AnkoComponent<Any> {
    companion object {
        /**
         * Holds the most recently constructed component, since each init overwrites it; the
         * notNull delegate throws IllegalStateException if this is read before any instance has
         * been created.
         */
        var instance: UIActCompetitionForOrders by Delegates.notNull()
    }

    init {
        instance = this
    }

    /**
     * Resource ids kept as fields so code holding the component can refer to its views; createView
     * assigns the root, action bar, condition bar, drop-down menu, loading and empty-state ids
     * from this set, while the list and refresh layout get R.id.mFilterRecyclerView and
     * R.id.layout_loaddata.
     */
    val id_action_bar = R.id.actionBar
    val id_layout_condition = R.id.layoutCondition
    val id_refreshview = R.id.refreshLayout
    val id_recyclerview = R.id.anxin_recyclerView
    val id_loading = R.id.loadingDialog
    val id_empty_layout = R.id.emptyLayout
    val id_empty_image = R.id.emptyImage
    val id_empty_data = R.id.emptyData
    val id_drop_down_menu = R.id.dropDownMenu
    val id_root_view = R.id.rootView

    override fun createView(ui: AnkoContext<Any>): View {
        return with(ui) {
            relativeLayout {
                id = id_root_view
                backgroundColor = Color.WHITE
                // The id must be set here because both the filter bar and the drop-down menu use
                // RelativeLayout.BELOW against it; without it neither would be pushed under the
                // action bar.
                addView(UICommonViews.actionBar(context).apply {
                    id = id_action_bar
                }, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

                linearLayout {
                    // The filter bar starts GONE and then takes no space; the drop-down menu is
                    // anchored under the action bar directly, so showing this bar does not move
                    // it.
                    visibility = View.GONE
                    id = id_layout_condition
                    gravity = Gravity.CENTER

                    linearLayout {
                        gravity = Gravity.CENTER
                        textView {
                            text = "作物"
                            // setCompoundDrawables draws with the drawable's current bounds, so
                            // they are set to its minimum size first; without this the arrow would
                            // have empty bounds and not appear.
                            var drawable = resources.getDrawable(R.mipmap.ic_sort_down)
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            setCompoundDrawables(null, null, drawable, null)
                            // Converted by display density, e.g. 2dp at density 3.0 becomes 6px
                            // between text and arrow.
                            compoundDrawablePadding = dip(2)
                        }.lparams(wrapContent, wrapContent)

                    }.lparams(wrapContent, wrapContent) {
                        // Weights split the bar's width among visible cells: with only this cell
                        // visible it gets 1 of 1, the full width; if all three were shown each
                        // would get a third.
                        weight = 1f
                    }

                    linearLayout {
                        // GONE cells are left out of the weight split until made visible.
                        visibility = View.GONE
                        gravity = Gravity.CENTER
                        textView {
                            text = "品种"
                            var drawable = resources.getDrawable(R.mipmap.ic_sort_down)
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            setCompoundDrawables(null, null, drawable, null)
                            compoundDrawablePadding = dip(2)
                        }.lparams(wrapContent, wrapContent)
                    }.lparams(wrapContent, wrapContent) {
                        weight = 1f
                    }

                    linearLayout {
                        visibility = View.GONE
                        gravity = Gravity.CENTER
                        textView {
                            text = "症状"
                            var drawable = resources.getDrawable(R.mipmap.ic_sort_down)
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            setCompoundDrawables(null, null, drawable, null)
                            compoundDrawablePadding = dip(2)
                        }.lparams(wrapContent, wrapContent)
                    }.lparams(wrapContent, wrapContent) {
                        weight = 1f
                    }

                }.lparams(matchParent, dip(48)) {
                    addRule(RelativeLayout.BELOW, id_action_bar)
                }

                // Built through the private builder with ui.ctx and sized to fill the root below
                // the action bar.
                dropDownMenu(ui.ctx) {
                    id = id_drop_down_menu
                    // Pull-to-refresh container for the list; its inner RelativeLayout lets the
                    // list, spinner and empty message overlap.
                    xRefreshLayout(ui.ctx) {
                        id = R.id.layout_loaddata
                        relativeLayout {
                            recyclerView(ui.ctx) {
                                id = R.id.mFilterRecyclerView
                                // Turns off the over-scroll edge glow so it does not fight the
                                // refresh layout's pull gesture visuals.
                                overScrollMode = View.OVER_SCROLL_NEVER
                            }.lparams(matchParent, wrapContent)

                            // The spinner and the empty-state block are both centred in the same
                            // RelativeLayout, so they overlap; whichever is visible shows over the
                            // list area.
                            loading(ui.ctx) {
                                id = id_loading
                                setIndicatorColor(resources.getColor(R.color.colorPrimary))
                            }.lparams(wrapContent, wrapContent) {
                                addRule(RelativeLayout.CENTER_IN_PARENT)
                            }
                            verticalLayout {
                                id = id_empty_layout
                                gravity = Gravity.CENTER
                                imageView {
                                    id = id_empty_image
                                    setImageDrawable(resources.getDrawable(R.mipmap.ic_empty))
                                }.lparams(context.dip(100), context.dip(100))
                                textView {
                                    id = id_empty_data
                                    setTextColor(resources.getColor(R.color.grey_main))
                                    textSize = 13f
                                    text = resources.getText(R.string.no_data)
                                    gravity = Gravity.CENTER_HORIZONTAL
                                }.lparams(matchParent, wrapContent) {
                                   // Separates the 13sp no-data text from the 100dp empty image
                                   // above it by 14dp.
                                   topMargin = context.dip(14)
                                }

                            }.lparams(matchParent, wrapContent) {
                                addRule(RelativeLayout.CENTER_IN_PARENT)
                            }
                        }.lparams(matchParent, matchParent)
                    }.lparams(wrapContent,wrapContent){
                        // Rule refers to the hidden filter bar by id; a RelativeLayout rule
                        // against a GONE anchor uses that anchor's zero-size position.
                        addRule(RelativeLayout.BELOW, id_layout_condition)
                    }
                }.lparams(matchParent, matchParent) {
                    addRule(RelativeLayout.BELOW, id_action_bar)
                }

            }
        }
    }

    // These builders create the view with the given context instead of the parent's wrapped one
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView {
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        val view = RecyclerView(context, null, 0)
        // init runs before AnkoInternals.addView, so the id and other settings from the DSL block
        // are in place when the view is attached to its parent.
        view.init()
        AnkoInternals.addView(this, view)
        return view
    }

    private inline fun ViewManager.loading(context: Context, init: AVLoadingIndicatorView.() -> Unit): AVLoadingIndicatorView {
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        // The style resource is passed as the third constructor argument, and the view is built
        // with the caller's context rather than the parent's.
        val view = AVLoadingIndicatorView(context, null, R.style.AVLoadingIndicatorView_Middle)
        view.init()
        AnkoInternals.addView(this, view)
        return view
    }

    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout {
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        // Same pattern as the other builders: construct with the given context, apply init, then
        // attach to the current Anko parent.
        val view = XRefreshLayout(context)
        view.init()
        AnkoInternals.addView(this, view)
        return view
    }

    private inline fun ViewManager.dropDownMenu(context: Context, init: DropDownMenu.() -> Unit): DropDownMenu {
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        // The menu is attached to the enclosing root RelativeLayout, which is why its lparams take
        // RelativeLayout rules.
        val view = DropDownMenu(context)
        view.init()
        AnkoInternals.addView(this, view)
        return view
    }
}
