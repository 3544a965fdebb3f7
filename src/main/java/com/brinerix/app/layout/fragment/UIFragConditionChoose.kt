/*
 * Builds, with the Anko DSL and no XML, a filter panel: a pull-to-refresh scrolling area with two
 * list sections and two single-choice radio groups, sitting above a bottom bar of two buttons.
 * Each list section stacks a RecyclerView, a loading spinner that starts visible and a no-data
 * text that starts GONE in one RelativeLayout. The class exposes every view id as a property, so
 * code holding the component can find views in the tree that createView returns. It also publishes
 * the most recently constructed instance through the companion object. No listeners, adapters or
 * data are attached here, so filling the lists and switching between spinner, list and empty text
 * must happen elsewhere through these ids.
 */
package com.brinerix.app.layout.fragment

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.RadioGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R

import kotlin.properties.Delegates

import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.radioButton
import org.jetbrains.anko.radioGroup
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * The owner type is Any, so createView can be run against any AnkoContext owner. The class only
 * records ids and builds the tree; it holds no references to the views it creates.
 */
class UIFragConditionChoose : AnkoComponent<Any>{

    /**
     * Runs on every construction, so the companion instance always points at the newest object,
     * and an older one is silently replaced.
     */
    init {
        instance = this
    }

    /**
     * These properties copy R.id constants, and createView assigns the same ids to the views. A
     * lookup such as findViewById(instance.id_confirm) therefore reaches the matching view only
     * after createView's tree is attached to the searched hierarchy.
     */
    val id_confirm = R.id.btnConfirm
    val id_empty = R.id.emptyCourseClassify
    val id_loading = R.id.loadingCourseClassify
    val id_recyclerview = R.id.rvCourseClassify
    val id_refresh_view = R.id.refreshLayout
    val id_scrollview = R.id.scrollView
    val id_platform = R.id.rgPlatform
    val id_class_type = R.id.rgClassType
    val id_rb_anxin = R.id.rbBrinerix
    val id_rb_expert = R.id.rbExpert
    val id_rb_class_course = R.id.rbClassCourse
    val id_rb_class_preview = R.id.rbClassPreview
    val id_reset = R.id.btnReset
    /**
     * Used for the bar's own id and also as the anchor of the refresh layout's ABOVE rule.
     * Removing the id from the bar would break that rule.
     */
    val id_action_layout = R.id.actionLayout
    val id_recyclerview2 = R.id.rvCourseModule
    val id_empty2 = R.id.emptyCourseModule
    val id_loading2 = R.id.loadingCourseModule
    val id_course_module = R.id.layoutCourseModule
    val id_course_classify = R.id.layoutCourseClassify

    /**
     * Delegates.notNull makes a read of instance before any UIFragConditionChoose has been
     * constructed throw IllegalStateException instead of returning null.
     */
    companion object {
        var instance:UIFragConditionChoose by Delegates.notNull()
    }

    /**
     * The custom factories below receive ui.ctx explicitly, while Anko's built-in views take their
     * context from the enclosing DSL parent. The expression returns the outer white RelativeLayout
     * as the root view.
     */
    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        val context = ui.ctx
        relativeLayout {
            backgroundColor = Color.WHITE
            relativeLayout {

                // This horizontal bar is declared before the refresh layout but pinned to the
                // parent bottom. The scrolling area is then sized to end above it.
                linearLayout{
                    id = id_action_layout
                    textView{
                        id = id_confirm
                        text = "确定"
                        textSize = 14f
                        gravity = Gravity.CENTER
                        textColor = Color.WHITE
                        // The button look comes entirely from this drawable, since the view is a
                        // plain TextView and not a Button.
                        backgroundDrawable = resources.getDrawable(R.drawable.btn_green_selector4)
                    }.lparams {
                        width = matchParent
                        height = dip(36)
                        rightMargin = dip(8)
                        // Both buttons use matchParent width with weight 1 and the same 8dp inner
                        // margin, so LinearLayout shrinks each by an equal share of the overflow.
                        // For a 312px row, both ask 312 plus 8 margin, 640 in total, so each drops
                        // by 164 to 148px, making the pair equal.
                        weight = 1f
                    }

                    textView{
                        id = id_reset
                        text = "重置"
                        textSize = 14f
                        gravity = Gravity.CENTER
                        textColor = Color.WHITE
                        backgroundDrawable = resources.getDrawable(R.drawable.btn_light_grey_selector4)
                    }.lparams {
                        width = matchParent
                        height = dip(36)
                        leftMargin = dip(8)
                        weight = 1f
                    }
                }.lparams{
                    width = matchParent
                    height = wrapContent
                    leftMargin = dip(24)
                    bottomMargin = dip(10)
                    rightMargin = dip(24)
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                }

                // Wraps the whole scrolling content so a pull gesture reaches the refresh layout.
                // Its bounds are set by the rules at the end of this block.
                xRefreshLayout(context){
                    id = id_refresh_view

                    nestedScrollView{
                        id = id_scrollview
                        // Turning focus off on the scroll view keeps it from taking focus itself,
                        // whether by touch or by key navigation.
                        isFocusableInTouchMode = false
                        isFocusable = false
                        verticalLayout {
                            // Set on the inner LinearLayout, so it affects that layout and not the
                            // NestedScrollView around it.
                            overScrollMode = View.OVER_SCROLL_NEVER
                            // The course module section is the first of two sections built the
                            // same way. It is kept in its own vertical layout with its own id, so
                            // code can show or hide the whole section as one view.
                            verticalLayout {
                                id = id_course_module

                                textView {
                                    text = "课程模块"
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams{
                                    width = wrapContent
                                    height = wrapContent
                                    leftMargin = dip(14)
                                    topMargin = dip(14)
                                }

                                relativeLayout{
                                    // Built with the explicit context through the private
                                    // recyclerView helper below. No layout manager or adapter is
                                    // set here, and a RecyclerView has to receive a layout manager
                                    // before it lays out any items.
                                    recyclerView(context){
                                        id = id_recyclerview2
                                        overScrollMode = View.OVER_SCROLL_NEVER
                                        // With nested scrolling off, the list does not consume
                                        // scroll events. Drags over it move the outer
                                        // NestedScrollView, so the page scrolls as one.
                                        isNestedScrollingEnabled = false
                                    }.lparams(matchParent, matchParent)

                                    // The spinner is visible by default, so the section shows a
                                    // loading state until other code changes visibilities. It is
                                    // centered over the list within the same RelativeLayout.
                                    loading(context){
                                        id = id_loading2
                                        setIndicatorColor(resources.getColor(R.color.colorPrimary))
                                    }.lparams {
                                        width = wrapContent
                                        height = wrapContent
                                        centerInParent()
                                    }

                                    textView{
                                        id = id_empty2
                                        textSize = 14f
                                        // Starts GONE and occupies the same centered spot as the
                                        // spinner. Being declared later, it draws above the list
                                        // and spinner when shown.
                                        visibility = View.GONE
                                        text = resources.getString(R.string.no_data)
                                        textColor = resources.getColor(R.color.grey_hint)
                                        padding = dip(20)
                                        gravity = Gravity.CENTER
                                    }.lparams {
                                        width = matchParent
                                        height = wrapContent
                                        centerInParent()
                                    }

                                }.lparams {
                                    width = matchParent
                                    height = wrapContent
                                    topMargin = dip(8)
                                    bottomMargin = dip(10)
                                }

                                view{
                                    backgroundColor = resources.getColor(R.color.bg_edt)
                                }.lparams{
                                    width = matchParent
                                    height = dip(0.4f)
                                }
                            }.lparams(matchParent, wrapContent)

                            // Second section, identical in structure to the module section, with
                            // the unsuffixed ids id_recyclerview, id_loading and id_empty.
                            verticalLayout {
                                id = id_course_classify
                                textView {
                                    text = "全部类目"
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams{
                                    width = wrapContent
                                    height = wrapContent
                                    leftMargin = dip(14)
                                    topMargin = dip(14)
                                }

                                relativeLayout{
                                    recyclerView(context){
                                        id = id_recyclerview
                                        overScrollMode = View.OVER_SCROLL_NEVER
                                        isNestedScrollingEnabled = false
                                    }.lparams(matchParent, matchParent)

                                    loading(context){
                                        id = id_loading
                                        setIndicatorColor(resources.getColor(R.color.colorPrimary))
                                    }.lparams {
                                        width = wrapContent
                                        height = wrapContent
                                        centerInParent()
                                    }

                                    textView{
                                        id = id_empty
                                        textSize = 14f
                                        visibility = View.GONE
                                        text = resources.getString(R.string.no_data)
                                        textColor = resources.getColor(R.color.grey_hint)
                                        padding = dip(20)
                                        gravity = Gravity.CENTER
                                    }.lparams {
                                        width = matchParent
                                        height = wrapContent
                                        centerInParent()
                                    }

                                }.lparams {
                                    width = matchParent
                                    height = wrapContent
                                    topMargin = dip(8)
                                    bottomMargin = dip(10)
                                }

                                view{
                                    backgroundColor = resources.getColor(R.color.bg_edt)
                                }.lparams{
                                    width = matchParent
                                    height = dip(0.4f)
                                }
                            }.lparams(matchParent, wrapContent)

                            textView {
                                text = "课程所属"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams{
                                width = wrapContent
                                height = wrapContent
                                leftMargin = dip(14)
                                topMargin = dip(10)
                            }

                            // A RadioGroup lets at most one of its buttons be checked, and none is
                            // checked here, so an initial "no selection" is possible. This group
                            // and the class-type group below are independent, so one choice can be
                            // made in each.
                            radioGroup{
                                id = id_platform
                                orientation = RadioGroup.HORIZONTAL
                                gravity = Gravity.CENTER
                                // This button is the group's first child and so appears on the
                                // left; its selectable state is conveyed only by background and
                                // text color.
                                radioButton{
                                    id = id_rb_anxin
                                    text = "慧农品安平台"
                                    textSize = 13f
                                    gravity = Gravity.CENTER
                                    // A ColorStateList resolves against the button's current
                                    // state, so the text color can change when the button is
                                    // checked or pressed, depending on the selector resource.
                                    setTextColor(resources.getColorStateList(R.color.radio_font_selector))
                                    backgroundDrawable = resources.getDrawable(R.drawable.btn_green_selector5)
                                    // Removing the button drawable hides the default radio circle,
                                    // so the selector background is the only checked indicator.
                                    setButtonDrawable(null)
                                }.lparams{
                                    width = matchParent
                                    height = wrapContent
                                    rightMargin = dip(14)
                                    // Same match-parent-plus-weight split as the bottom buttons:
                                    // equal weights and equal 14dp inner margins give two
                                    // equal-width options.
                                    weight = 1f
                                }

                                radioButton{
                                    id = id_rb_expert
                                    text = "入驻专家"
                                    textSize = 13f
                                    gravity = Gravity.CENTER
                                    setTextColor(resources.getColorStateList(R.color.radio_font_selector))
                                    backgroundDrawable = resources.getDrawable(R.drawable.btn_green_selector5)
                                    setButtonDrawable(null)
                                }.lparams{
                                    width = matchParent
                                    height = wrapContent
                                    leftMargin = dip(14)
                                    weight = 1f
                                }
                            }.lparams{
                                width = matchParent
                                // The fixed 46dp height caps the buttons, whose height is
                                // wrapContent inside it.
                                height = dip(46)
                                topMargin = dip(8)
                                bottomMargin = dip(10)
                                leftMargin = dip(14)
                                rightMargin = dip(14)
                            }

                            view{
                                backgroundColor = resources.getColor(R.color.bg_edt)
                            }.lparams{
                                width = matchParent
                                height = dip(0.4f)
                            }

                            textView {
                                text = "课程类型"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams{
                                width = wrapContent
                                height = wrapContent
                                topMargin = dip(10)
                                leftMargin = dip(14)
                            }

                            // The class-type group holds the preview button first and the course
                            // button second, the reverse of the order in which their id properties
                            // are declared.
                            radioGroup{
                                id = id_class_type
                                orientation = RadioGroup.HORIZONTAL
                                gravity = Gravity.CENTER
                                radioButton{
                                    id = id_rb_class_preview
                                    text = "预告"
                                    textSize = 13f
                                    gravity = Gravity.CENTER
                                    setTextColor(resources.getColorStateList(R.color.radio_font_selector))
                                    backgroundDrawable = resources.getDrawable(R.drawable.btn_green_selector5)
                                    setButtonDrawable(null)
                                }.lparams{
                                    width = matchParent
                                    height = wrapContent
                                    rightMargin = dip(14)
                                    weight = 1f
                                }

                                radioButton{
                                    id = id_rb_class_course
                                    text = "课程"
                                    textSize = 13f
                                    gravity = Gravity.CENTER
                                    setTextColor(resources.getColorStateList(R.color.radio_font_selector))
                                    backgroundDrawable = resources.getDrawable(R.drawable.btn_green_selector5)
                                    setButtonDrawable(null)
                                }.lparams{
                                    width = matchParent
                                    height = wrapContent
                                    leftMargin = dip(14)
                                    weight = 1f
                                }
                            }.lparams{
                                width = matchParent
                                height = dip(46)
                                topMargin = dip(8)
                                bottomMargin = dip(10)
                                leftMargin = dip(14)
                                rightMargin = dip(14)
                            }

                            view{
                                backgroundColor = resources.getColor(R.color.bg_edt)
                            }.lparams{
                                width = matchParent
                                height = dip(0.4f)
                            }
                        }.lparams(matchParent, matchParent)
                    }.lparams(matchParent, matchParent)


                }.lparams(matchParent, matchParent){
                    // ALIGN_PARENT_TOP together with ABOVE the action bar stretches the refresh
                    // layout vertically between the top edge and the bar, with 20dp above and 10dp
                    // before the bar. The matchParent height only takes effect within those two
                    // rules.
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    addRule(RelativeLayout.ABOVE, id_action_layout)
                    bottomMargin = dip(10)
                    topMargin = dip(20)
                }

            }.lparams(matchParent, matchParent)
        }

    }

    // These views are built with the passed context, not the one ankoView hands to the factory.
    private inline fun ViewManager.recyclerView(context:Context, init: RecyclerView.() -> Unit) = ankoView({ RecyclerView(context, null, 0) }, theme = 0, init = init)

    /**
     * Uses the same pattern as the recyclerView helper. XRefreshLayout is built with the
     * single-argument constructor, and theme = 0 means ankoView applies no theme wrapper around
     * the context.
     */
    private inline fun ViewManager.xRefreshLayout(context:Context, init: XRefreshLayout.() -> Unit) = ankoView({ XRefreshLayout(context) }, theme = 0, init = init)

    /**
     * The indicator is created with its three-argument constructor, passing null attributes and
     * R.style.AVLoadingIndicatorView_Middle as the third argument, then styled further by the
     * caller's init block, such as the color set in createView.
     */
    private inline fun ViewManager.loading(context:Context, init: AVLoadingIndicatorView.() -> Unit) = ankoView({ AVLoadingIndicatorView(context, null, R.style.AVLoadingIndicatorView_Middle) }, theme = 0, init = init)

}
