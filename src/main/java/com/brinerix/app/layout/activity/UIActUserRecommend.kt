/*
 * Builds, in code with Anko, a white screen for a recommendation list: a title bar at the top, a
 * pull-to-refresh list below it, a centered loading indicator and empty-data message, and a fixed
 * message strip at the bottom. The public id fields hold the resource ids given to these views, so
 * code holding the built view can find each one by id. Each construction stores itself in the
 * companion instance. The three private builder extensions at the end let the layout block create
 * view classes that Anko has no builder for.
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
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIActUserRecommend: AnkoComponent<Any> {

    init {
        // Each new instance replaces the previous one. Reading instance before any instance exists
        // throws, because notNull has no initial value.
        UIActUserRecommend.instance = this
    }

    /**
     * createView assigns these ids, and the RelativeLayout rules below use them to place sibling
     * views.
     */
    val id_action_bar = R.id.actionBar
    val id_refreshview = R.id.refreshLayout
    val id_recyclerview = R.id.anxin_recyclerView
    val id_loading = R.id.loadingDialog
    //无数据视图
    val id_empty_layout = R.id.emptyLayout
    val id_empty_image = R.id.emptyImage
    val id_empty_data = R.id.emptyData
    //底部推荐提示
    val id_recommend_msg = R.id.RecommendMsg

    companion object {
        /**
         * Holds the most recently constructed component, and keeps holding it after its views are
         * gone.
         */
        var instance: UIActUserRecommend by Delegates.notNull()
    }

    /**
     * Children are added in order, so where views overlap the later one is drawn on top. The empty
     * layout covers the loading indicator when both are visible, and nothing here decides which
     * one shows.
     */
    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        relativeLayout {
            //背景色
            backgroundColor = Color.WHITE

            //标题栏
            addView(UICommonViews.actionBar(context).apply {
                // Set inside apply so the id exists before the refresh layout's below() rule
                // refers to it.
                id = id_action_bar
            }, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))

            //下拉列表
            xRefreshLayout(ctx) {
                id = id_refreshview
                recyclerView(ctx) {
                    id = id_recyclerview
                    //禁止越界滚动效果
                    overScrollMode = View.OVER_SCROLL_NEVER
                }.lparams(width = matchParent, height = wrapContent)
            }.lparams(width = matchParent, height = matchParent){
                below(id_action_bar)
                // 50dp matches the height of the bottom message strip, so the list ends where the
                // strip begins instead of running under it.
                bottomMargin = context.dip(50)
            }

            //加载动效
            loading(ctx) {
                id = id_loading
                //加载动画-颜色
                setIndicatorColor(resources.getColor(R.color.colorPrimary))
            }.lparams(width = wrapContent, height = wrapContent){
                centerInParent()
            }

            verticalLayout {
                id = id_empty_layout
                //居中
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER

                //空数据图片
                imageView {
                    id = id_empty_image
                    setImageDrawable(resources.getDrawable(R.mipmap.ic_empty))
                }.lparams(width = context.dip(100), height = context.dip(100))

                //文案
                textView {
                    id = id_empty_data
                    textColor = resources.getColor(R.color.grey_main)
                    textSize = 13f
                    text = resources.getText(R.string.no_data)
                    gravity = Gravity.CENTER_HORIZONTAL
                }.lparams(width = matchParent, height = wrapContent) {
                    // Leaves 14dp between the 100dp image and the text.
                    topMargin = context.dip(14)
                }
            }.lparams(width = matchParent, height = wrapContent){
                //居中
                centerInParent()
            }

            // Pinned to the parent bottom at a fixed 50dp. The refresh layout's bottom margin
            // depends on this height, so change both together.
            textView {
                //id设置
                id = id_recommend_msg
                //文本
                text = resources.getString(R.string.user_recommend_msg)
                //文字大小
                textSize = 16f
                //文字颜色
                textColor = Color.WHITE
                //背景色
                backgroundColor = resources.getColor(R.color.colorPrimary)
                //文字居中
                gravity = Gravity.CENTER
            }.lparams(width = matchParent, height = context.dip(50)){
                //居底
                alignParentBottom()
            }
        }
    }
}

/**
 * Creates the view with the given context, then runs init so the id and settings are applied
 * before the view joins the parent. It then adds the view and returns it, so the caller can chain
 * lparams.
 */
private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView {
    AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
    val view = RecyclerView(context, null, 0)
    view.init()
    AnkoInternals.addView(this, view)
    return view
}

private inline fun ViewManager.loading(context: Context, init: AVLoadingIndicatorView.() -> Unit): AVLoadingIndicatorView {
    AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
    // The style resource is passed as the third constructor argument.
    val view = AVLoadingIndicatorView(context, null, R.style.AVLoadingIndicatorView_Middle)
    view.init()
    AnkoInternals.addView(this, view)
    return view
}

/**
 * Follows the same create, init, add and return order as recyclerView, using the one-argument
 * constructor.
 */
private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout {
    AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
    val view = XRefreshLayout(context)
    view.init()
    AnkoInternals.addView(this, view)
    return view
}
