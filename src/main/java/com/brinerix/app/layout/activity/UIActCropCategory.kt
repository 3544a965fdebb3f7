/*
 * Builds the crop category screen with Anko: a white relative layout with an action bar on top,
 * and below it a container holding a hidden crop selection panel, an 80dp category list on the
 * left and a refresh layout on the right. The refresh layout holds the right list, its own loading
 * indicator and an empty-data text. A second indicator and a tip text sit centred over the
 * container and the screen. Each constructed instance stores itself in the companion, and the
 * public id fields let callers find the built views after createView has run.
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
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIActCropCategory : AnkoComponent<Any> {
    companion object {
        /**
         * Delegates.notNull throws IllegalStateException if this is read before any
         * UIActCropCategory has been constructed; each later construction overwrites it with the
         * newest object.
         */
        var instance: UIActCropCategory by Delegates.notNull<UIActCropCategory>()
    }

    init {
        // Runs during construction, so instance is set before createView can be called on this
        // object.
        instance = this
    }

    /**
     * These fields only copy R id constants; the same values are assigned to the views below, so
     * findViewById with them returns the matching view.
     */
    val id_action_bar = R.id.actionBar

    val id_refresh_view = R.id.refreshLayout//组件id不可一致，否则获取不到
    val id_recyclerview = R.id.recyclerViewLeft
    val id_recyclerview2 = R.id.recyclerViewRight
    val id_loading = R.id.loadingDialog
    val id_tip = R.id.tvTip
    val id_empty = R.id.empty
    val id_loading2 = R.id.loadingDialog2
    //选择作物视图Id
    val id_select_layout=R.id.cropCategorySelectLayout
    //选择作物
    val id_rv_select_crop=R.id.cropCategoryRvSelectCrop
    val id_tip_select_crop=R.id.cropCategorySelectCropTip


    /**
     * Each Anko builder adds its view to the enclosing layout, so the nesting here is the view
     * tree; the vertical layout is the returned root.
     */
    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        verticalLayout {
            relativeLayout {
                backgroundColor = Color.WHITE
                //标题栏布局
                val actionBar = UICommonViews.actionBar(context)
                actionBar.id = id_action_bar
                addView(actionBar, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))

                relativeLayout {
                    //选择作物布局
                    relativeLayout {
                        id=id_select_layout
                        // Starts GONE, so the lists anchored BELOW this panel sit at the top of
                        // the container until it is made visible.
                        visibility=View.GONE
                        //描述文本
                        textView {
                            id=id_tip_select_crop
                            textSize = 14f
                            padding = dip(5)
                            gravity = Gravity.CENTER_HORIZONTAL
                            textColor = resources.getColor(R.color.grey_hint)
                        }.lparams {
                            width = matchParent
                            height=wrapContent
                            addRule(RelativeLayout.ALIGN_PARENT_TOP)
                        }
                        //选择作物列表控件
                        recyclerView(ctx) {
                            id=id_rv_select_crop
                        }.lparams {
                            width = matchParent
                            height = wrapContent
                            // Anchored under the tip text, with 8dp above and below.
                            addRule(RelativeLayout.BELOW,id_tip_select_crop)
                            topMargin=dip(8)
                            bottomMargin=dip(8)
                        }

                    }.lparams(width = matchParent) {
                        addRule(RelativeLayout.ALIGN_PARENT_TOP)
                        leftMargin=dip(20)
                        rightMargin=dip(20)
                    }

                    //分类列表
                    recyclerView(ctx) {
                        id = id_recyclerview
                        overScrollMode = RecyclerView.OVER_SCROLL_NEVER//内容不显示边沿效果
                    }.lparams(width = dip(80)) {
                        topMargin=dip(3)
                        addRule(RelativeLayout.BELOW,id_select_layout)
                    }
                    //具体作物列表
                    xRefreshLayout(ctx) {
                        id = id_refresh_view

                        // This list is the refresh layout's content, placed before the indicator
                        // and empty text inside it.
                        recyclerView(ctx) {
                            id = id_recyclerview2
                            overScrollMode = RecyclerView.OVER_SCROLL_NEVER//内容不显示边沿效果
                        }.lparams(width = matchParent) {
                            topMargin=dip(3)
                        }

                        // Separate from id_loading, so the right list can show its own loading
                        // state.
                        loading(ctx) {
                            id = id_loading2
                            setIndicatorColor(resources.getColor(R.color.colorPrimary))
                        }.lparams {
                            width = wrapContent
                            height = wrapContent
                            addRule(RelativeLayout.CENTER_IN_PARENT)
                        }

                        textView {
                            id = id_empty
                            gravity = Gravity.CENTER
                            textSize = 18f
                            padding = dip(20)
                            // Hidden at start and fills the refresh area when shown.
                            visibility = View.GONE
                            text = resources.getString(R.string.no_data)
                            textColor = resources.getColor(R.color.grey_hint)
                        }.lparams {
                            width = matchParent
                            height = matchParent
                            addRule(RelativeLayout.CENTER_IN_PARENT)
                        }

                    }.lparams(width = matchParent, height = matchParent) {
                        addRule(RelativeLayout.RIGHT_OF, id_recyclerview)
                        addRule(RelativeLayout.BELOW,id_select_layout)
                    }

                    // Added after the lists, so it is drawn above them, centred in the container.
                    loading(ctx) {
                        id = id_loading
                        setIndicatorColor(resources.getColor(R.color.colorPrimary))
                    }.lparams {
                        width = wrapContent
                        height = wrapContent
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    addRule(RelativeLayout.BELOW, id_action_bar)
                }

                //空数据提示
                textView {
                    id = id_tip
                    textSize = 18f
                    textColor = resources.getColor(R.color.grey_hint)
                    padding = dip(30)
                }.lparams {
                    width = wrapContent
                    height = wrapContent
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                }
            }
        }
    }

    // The view is built from the given context, not from the parent's wrapped one
    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout {
        // Theme 0 makes ankoView add the view without wrapping its context; init runs on the new
        // view before it is returned.
        return ankoView({ XRefreshLayout(context) }, 0, init)
    }

    private inline fun ViewManager.loading(context: Context, init: AVLoadingIndicatorView.() -> Unit): AVLoadingIndicatorView {
        // Created with null attributes and a style resource as the third constructor argument,
        // since there is no XML to supply attributes.
        return ankoView({ AVLoadingIndicatorView(context, null, R.style.AVLoadingIndicatorView_Middle) }, 0, init)
    }

    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView {
        // No layout manager is set here; a RecyclerView lays out no items until one is assigned.
        return ankoView({ RecyclerView(context, null, 0) }, 0, init)
    }
}
