/*
 * Builds one list screen entirely in code with Anko: a white root RelativeLayout stacks a title
 * bar (back button, search field with a search button, and a right-side title area), a row of
 * three filter tabs, a pull-to-refresh container holding a RecyclerView, and a centred loading
 * indicator and empty-data message on top of the list. Every interactive view gets a fixed
 * resource id, and those ids are exposed as public properties so the caller can find the views
 * after createView returns and attach listeners, adapters and data. Constructing the class also
 * publishes it through the companion's instance, so that property is readable only after at least
 * one construction.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R

import kotlin.properties.Delegates

import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.edittext.XEditText
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

/**
 * Builds the view tree in createView; the private ViewManager extensions at the end let library
 * views join the same DSL.
 */
class UIActOnlineClassCommon: AnkoComponent<Any> {

    companion object {
        /**
         * Delegates.notNull throws IllegalStateException if this is read before any instance has
         * been constructed; each new construction replaces the stored value.
         */
        var instance : UIActOnlineClassCommon by Delegates.notNull()
    }

    init {
        // Runs before createView can be called, so instance points to the most recently
        // constructed object.
        instance = this
    }

    /*空间ID*/
    val id_action_bar = R.id.actionBar
    /**
     * Each id is set on a view in createView. The same ids are used as RelativeLayout anchors
     * (BELOW, LEFT_OF, RIGHT_OF), so changing one here keeps both places consistent.
     */
    val id_refresh_view = R.id.refreshLayout
    val id_recyclerview  = R.id.anxin_recyclerView
    val id_loading = R.id.loadingDialog
    val id_empty = R.id.empty

    /*标题栏ID*/
    val id_back = R.id.onlineClassCommonBack //返回
    val id_action_bar_right = R.id.onlineClassCommonActionRight //右标题
    val id_search_edt = R.id.onlineClassCommonSearch //搜索输入框
    val id_layout_condition = R.id.onlineClassCommonLayoutCondition //筛噎层
    val id_drop_comprehensive = R.id.onlineClassCommonDropComprehensive //下拉综合
    val id_drop_text_comprehensive = R.id.onlineClassCommonDropComprehensiveText //综合显示标题
    val id_drop_clicks = R.id.onlineClassCommonDropClick
    val id_drop_text_clicks = R.id.onlineClassCommonDropClickText
    val id_condition_filter = R.id.onlineClassCommonConditionFilter
    val id_condition_filter_text = R.id.onlineClassCommonConditionFilterText
    val id_search_btn = R.id.onlineClassCommonSearchBtn



    /**
     * Children are added to the root in order, and later children draw over earlier ones. That is
     * why the loading indicator and the empty text come after the refresh layout: they overlay the
     * list instead of being hidden by it.
     */
    override fun createView(ui: AnkoContext<Any>): View  = with(ui) {
        relativeLayout {
            backgroundColor = Color.WHITE

            /* 标题栏 */
            relativeLayout {
                // Needed because the filter row is placed BELOW this id.
                id = id_action_bar
                backgroundColor = Color.WHITE

                /* 返回栏 */
                relativeLayout {
                    linearLayout {
                        id = id_back
                        gravity = Gravity.CENTER_VERTICAL //居中
                        imageView {
                            setBackgroundDrawable(this.resources.getDrawable(R.mipmap.ic_actionbar_back_grey))
                        }.lparams(width = wrapContent, height = wrapContent){
                            leftMargin = ctx.dip(12)
                        }
                        textView {
                            text = this.context.getString(R.string.return_back)
                            textSize = 15f
                            textColor = this.resources.getColor(R.color.colorPrimary)
                            // INVISIBLE rather than GONE, so the label still takes its width
                            // inside the fixed 80dp back area while only the arrow shows.
                            visibility = View.INVISIBLE
                        }.lparams(width = wrapContent, height = wrapContent){
                            leftMargin = ctx.dip(2)
                        }
                    }.lparams(width = ctx.dip(80), height= matchParent) {
                        addRule(RelativeLayout.CENTER_VERTICAL)
                    }

                    /* 右侧标题信息 */
                    linearLayout {
                        id = id_action_bar_right
                        gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL //居右
                        // This area starts invisible and only 1dp wide at the right edge. Because
                        // the search row is laid out LEFT_OF it, the search field stretches almost
                        // to the right side of the bar.
                        visibility = View.INVISIBLE
                        textView {
                            textSize = 15f
                            textColor = this.resources.getColor(R.color.grey_main)
                        }.lparams(width = wrapContent, height = wrapContent) {
                            rightMargin = ctx.dip(12)
                        }
                    }.lparams(width = ctx.dip(1),height = matchParent){
                        addRule(RelativeLayout.CENTER_VERTICAL)
                        addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    }

                    /* 搜索框栏 */
                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        xEditText(ctx) {
                            id = id_search_edt
                            // The keyboard's action key becomes a search key; nothing in this
                            // class reacts to it.
                            imeOptions = EditorInfo.IME_ACTION_SEARCH
                            hintTextColor = this.resources.getColor(R.color.grey_hint)
                            setBackgroundDrawable(this.resources.getDrawable(R.drawable.bg_home_actionbar2))
                            hint = "请填写"
                            inputType = InputType.TYPE_CLASS_TEXT
                            textSize = 12f
                            maxLines = 1
                            leftPadding = ctx.dip(8)
                            rightPadding = ctx.dip(6)
                            setmClearDrawable(R.drawable.delete)
                            gravity = Gravity.CENTER //居中
                            val drawable = this.resources.getDrawable(R.mipmap.ic_actionbar_grey_search)
                            // setCompoundDrawables draws a drawable only within its own bounds, so
                            // the bounds must be set to the intrinsic minimum size first or the
                            // icon has zero size.
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            this.setCompoundDrawables(drawable,null, null, null) //设置左边图标(顺序:左,上,右,下)
                            compoundDrawablePadding = ctx.dip(12) //设置图标和文字的间距(dp)

                        }.lparams(width = matchParent, height = ctx.dip(35)) {
                            // Both children are match_parent with weights, so the leftover space
                            // is negative and is shared in proportion to weight. For a 300dp row
                            // with the button's 24dp of margins, the leftover is 300 − 624 =
                            // −324dp. The field gets 300 − 0.25·324 = 219dp and the button gets
                            // 300 − 0.75·324 = 57dp. The smaller weight therefore gives the wider
                            // view.
                            weight=0.6f
                        }
                        textView {
                            text = "搜索"
                            id = id_search_btn
                            textSize = 14f
                            gravity=Gravity.CENTER
                            textColor = this.resources.getColor(R.color.grey_hint)
                            leftPadding = ctx.dip(3)
                            rightPadding = ctx.dip(3)
                            setBackgroundDrawable(resources.getDrawable(R.drawable.btn_light_grey_selector3))
                        }.lparams(width = matchParent, height = ctx.dip(34)){
                            leftMargin = ctx.dip(10)
                            rightMargin = ctx.dip(14)
                            weight = 1.8f
                        }
                    }.lparams(width= matchParent, height = matchParent){
                        addRule(RelativeLayout.CENTER_VERTICAL)
                        // RelativeLayout resolves these rules against sibling ids, so the back
                        // area and right area must keep the ids set above and stay in this same
                        // parent.
                        addRule(RelativeLayout.LEFT_OF,id_action_bar_right)
                        addRule(RelativeLayout.RIGHT_OF,id_back)
                        leftMargin = ctx.dip(3)
                        rightMargin = ctx.dip(3)
                    }
                }.lparams(width = matchParent, height = ctx.dip(48))
            }.lparams(width = matchParent, height = RelativeLayout.LayoutParams.WRAP_CONTENT){
            }

            /* 筛选条件 */
            linearLayout {
                // The refresh layout is placed BELOW this id, so the list always starts under the
                // filter row.
                id = id_layout_condition
                gravity = Gravity.CENTER_VERTICAL

                /* 下拉综合 */
                relativeLayout {
                    id = id_drop_comprehensive
                    textView {
                        id = id_drop_text_comprehensive
                        textSize = 14f
                        gravity = Gravity.CENTER
                        text = "综合"
                        // Only this tab starts in colorPrimary with a coloured arrow; the other
                        // two are grey or keep the default text colour, which marks it as the
                        // initial selection.
                        textColor=this.resources.getColor(R.color.colorPrimary)
                        val drawable = this.resources.getDrawable(R.mipmap.ic_actionbar_dropdown)
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        this.setCompoundDrawables(null, null, drawable, null) //设置右边图标(顺序:左,上,右,下)
                        // A plain Int here is in raw pixels, not dip as in the search field, so
                        // the gap changes with screen density.
                        compoundDrawablePadding = 12 //设置图标和文字的间距
                    }.lparams(width = wrapContent, height = wrapContent) {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                }.lparams(width=matchParent,height=matchParent){
                    // All three tabs are match_parent with weight 1. On a row of width W, the
                    // leftover is W − 3W, and each tab gets W − 2W/3 = W/3, so the tabs are equal
                    // thirds.
                    weight = 1f
                }

                /* 点击 */
                relativeLayout {
                    id = id_drop_clicks
                    textView {
                        id = id_drop_text_clicks
                        textSize = 14f
                        text = "点击量"
                        gravity = Gravity.CENTER
                        textColor=this.resources.getColor(R.color.grey_main)
                    }.lparams(width = wrapContent, height = wrapContent) {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                }.lparams(width=matchParent,height=matchParent){
                    weight = 1f
                }

                /* 筛选 */
                relativeLayout {
                    id = id_condition_filter
                    textView {
                        id = id_condition_filter_text
                        textSize = 14f
                        text = "筛选"
                        gravity = Gravity.CENTER
                        val drawable = this.resources.getDrawable(R.mipmap.ic_actionbar_dropdown_grey)
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        this.setCompoundDrawables(null, null, drawable, null) //设置右边图标(顺序:左,上,右,下)
                        // Also raw pixels, 10px instead of the 12px used on the first tab.
                        compoundDrawablePadding =10 //设置图标和文字的间距
                    }.lparams(width = wrapContent, height = wrapContent){
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                }.lparams(width=matchParent,height=matchParent){
                    weight = 1f
                }
            }.lparams(width = matchParent, height = ctx.dip(42)) {
                addRule(RelativeLayout.BELOW, id_action_bar)
            }

            /* 列表 */
            xRefreshLayout(ctx) {
                id = id_refresh_view
                recyclerView(ctx) {
                    id = id_recyclerview
                    // Disables the overscroll glow and stretch effect at the list ends.
                    overScrollMode = RecyclerView.OVER_SCROLL_NEVER //隐藏超出边界的边框
                }.lparams(width = matchParent, height = matchParent) {
                    // Leaves a 10dp gap between the filter row and the first list item inside the
                    // refresh container.
                    topMargin = ctx.dip(10)
                }
            }.lparams(width = matchParent,height = matchParent) {
                // Anchored under the filter row, so the list fills the space that remains below
                // the header and tabs.
                addRule(RelativeLayout.BELOW, id_layout_condition)
            }

            /* 加载框 */
            loading(ctx) {
                id = id_loading
                // Uses the same colorPrimary as the selected tab and the back label.
                setIndicatorColor(this.resources.getColor(R.color.colorPrimary))
            }.lparams(width = wrapContent, height = wrapContent) {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }

            /* 提示空数据 */
            textView {
                id = id_empty
                textSize = 15f
                // Starts GONE, so the caller must make it visible when there is no data. It fills
                // the whole root and draws above the list.
                visibility = View.GONE
                text = this.resources.getString(R.string.no_data)
                val textHintColor = this.resources.getColor(R.color.grey_hint)
                textColor = textHintColor
                padding = ctx.dip(20)
                gravity = Gravity.CENTER
            }.lparams(width = matchParent, height = matchParent) {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
    }

    /*xRefreshView*/
    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout {
        // ankoView builds the view with the given factory, applies init to it and adds it to the
        // receiving parent. Theme 0 means no theme wrapper is applied, and the factory uses the
        // passed-in context rather than the one Anko supplies.
        return ankoView({ XRefreshLayout(context) }, 0) { init() }
    }

    /*加载框*/
    private inline fun ViewManager.loading(context: Context, init: AVLoadingIndicatorView.() -> Unit): AVLoadingIndicatorView {
        // The third constructor argument receives the style resource, and the view is built
        // through the same ankoView path as the other helpers.
        return ankoView({ AVLoadingIndicatorView(context,null,R.style.AVLoadingIndicatorView_Middle) }, 0) { init() }
    }

    /*搜索输入框*/
    private inline fun ViewManager.xEditText(context: Context, init: XEditText.() -> Unit): XEditText {
        // Wraps XEditText so it can be configured inline in the title bar, like the Anko built-in
        // views.
        return ankoView({ XEditText(context) }, 0) { init() }
    }

    /*recyclerView*/
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView {
        // Built with no attributes and no default style. A RecyclerView shows no rows until a
        // LayoutManager and an adapter are set on it through id_recyclerview.
        return ankoView({ RecyclerView(context, null, 0) }, 0) { init() }
    }
}
