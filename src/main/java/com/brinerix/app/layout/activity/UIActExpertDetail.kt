/*
 * Builds the expert detail screen in code with the Anko DSL: createView returns a root
 * RelativeLayout with an action bar on top and, below it, a refresh layout wrapping a
 * NestedScrollView. Inside the scroller, a vertical LinearLayout stacks a profile block (text
 * fields, satisfaction and a round avatar), a user-review header row and a RecyclerView. The
 * profile and list views get no content here; each carries an id from the public id fields so
 * other code can find and fill it. The companion keeps the latest constructed component, and three
 * private helpers build views with an explicitly passed context.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewManager
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews

import kotlin.properties.Delegates

import notL.widgets.library.clip.CircleImageView
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.support.v4.nestedScrollView

/**
 * UI组件：专家详情
 */
public class UIActExpertDetail:AnkoComponent<Any> {

    companion object {
        /**
         * Backed by Delegates.notNull, so reading it before any UIActExpertDetail has been
         * constructed throws IllegalStateException.
         */
        var instance:UIActExpertDetail by Delegates.notNull<UIActExpertDetail>()
    }

    init {
        // Each new construction replaces the stored reference, so it always points to the most
        // recently created component.
        instance = this
    }

    //<editor-fold desc="控件">
    val id_action_bar = R.id.actionBar
    /**
     * These fields hold resource ids that are assigned to views in createView. They are public, so
     * code holding this component can use them to look up the built views.
     */
    val id_refreshlayout = R.id.refreshLayout
    val id_scrollerview = R.id.scrollView

    val id_profile = R.id.expertDetailProfile  //专家资料
    val id_name= R.id.expertDetailName
    val id_gender= R.id.expertDetailGender
    val id_academic_title= R.id.expertDetailAcademicTitle
    val id_be_expert_in= R.id.expertDetailBeExpertIn
    val id_company= R.id.expertDetailCompany
    val id_satisfaction = R.id.expertDetailSatisfaction
    val id_recyclerview = R.id.anxin_recyclerView
    val id_more_evaluate = R.id.expertDetailMoreEvaluate
    val id_avatar = R.id.expertDetailAvatar
    //</editor-fold>

    override fun createView(ui: AnkoContext<Any>): View = with(ui){
        // The root layout created here is the last expression of with(ui), so it becomes the View
        // that createView returns.
        relativeLayout {

            //白色背景
            backgroundColor = Color.WHITE

            //标题栏
            val actionBar = UICommonViews.actionBar(this@relativeLayout.context)
            // The refresh layout's BELOW rule refers to this id. Without it, that rule finds no
            // sibling and the refresh layout would draw over the action bar.
            actionBar.setId(id_action_bar)
            // -1 and -2 are the Android constants MATCH_PARENT and WRAP_CONTENT, so the bar spans
            // the full width at its natural height.
            val abLayoutParams = RelativeLayout.LayoutParams(-1,-2)
            this@relativeLayout.addView(actionBar,abLayoutParams)

            //刷新控件
            xRefreshLayout(ui.ctx){
                // Built through the private helper with ui.ctx instead of the parent layout's
                // context. It becomes a direct child of the root RelativeLayout.
                id = id_refreshlayout
                //滑动控件
                nestedScrollView {
                    id = id_scrollerview
                    overScrollMode = View.OVER_SCROLL_NEVER     //不显示越界滚动效果

                    //线性布局
                    verticalLayout {

                        //<editor-fold desc="专家资料：个人简介">

                        //个人简介标签
                        textView {
                            text = "个人简介"
                            textSize = 17f
                            textColor = this.resources.getColor(R.color.grey_main)
                        }.lparams (width = wrapContent, height = wrapContent) {
                            // dip converts density-independent units to pixels for the current
                            // screen; for example, dip(6) at density 2.0 gives 12 px.
                            topMargin = dip(6)
                            leftMargin = dip(14)
                        }

                        //个人简介布局
                        relativeLayout {
                            backgroundColor = this.resources.getColor(R.color.bg_edt)

                            //个人信息
                            verticalLayout {
                                // The satisfaction label below uses this id as the anchor for its
                                // BELOW rule, so the id has to stay on this column.
                                id=id_profile

                                //姓名
                                textView {
                                    id = id_name
                                    textSize = 14f
                                    textColor = this.resources.getColor(R.color.grey_main)
                                }.lparams (width = wrapContent, height = wrapContent){
                                    topMargin = dip(10)
                                }

                                //性别
                                textView {
                                    id = id_gender
                                    textSize = 14f
                                    textColor = this.resources.getColor(R.color.grey_main)
                                }.lparams (width = wrapContent, height = wrapContent){
                                    topMargin = dip(10)
                                }

                                //职称
                                textView {
                                    id = id_academic_title
                                    textSize = 14f
                                    textColor = this.resources.getColor(R.color.grey_main)
                                }.lparams (width = wrapContent, height = wrapContent){
                                    topMargin = dip(10)
                                }

                                //所属公司
                                textView {
                                    id = id_company
                                    textSize = 14f
                                    textColor = this.resources.getColor(R.color.grey_main)
                                }.lparams (width = wrapContent, height = wrapContent){
                                    topMargin = dip(10)
                                }

                                //擅长领域
                                textView {
                                    id = id_be_expert_in
                                    textSize = 14f
                                    textColor = this.resources.getColor(R.color.grey_main)
                                }.lparams (width = wrapContent, height = wrapContent){
                                    topMargin = dip(10)
                                }

                            }.lparams (width = wrapContent, height = wrapContent) {
                                leftMargin = dip(14)
                            }

                            //满意度
                            textView {
                                id = id_satisfaction
                                textSize = 16f
                                textColor = this.resources.getColor(R.color.colorAccent)
                            }.lparams (width = wrapContent, height = wrapContent){
                                topMargin = dip(10)
                                // Combined with ALIGN_PARENT_RIGHT, this places the score
                                // right-aligned directly under the text column, whatever height
                                // the five text lines end up with.
                                addRule(RelativeLayout.BELOW, id_profile)
                                val rule2= RelativeLayout.ALIGN_PARENT_RIGHT
                                addRule(rule2)
                                bottomMargin = dip(8)
                                rightMargin = dip(8)
                            }

                            //专家头像
                            circleImageView(ui.ctx) {
                                id = id_avatar
                            }.lparams (width = dip(74), height = dip(74)){
                                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                                topMargin = dip(15)
                                rightMargin = dip(15)
                            }

                        }.lparams(width = wrapContent,height = wrapContent){
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                            topMargin = dip(6)
                        }

                        //</editor-fold>

                        //<editor-fold desc="用户评价">
                        //用户评价标签头
                        relativeLayout() {
                            // The id is set on the whole header row rather than on either label,
                            // so the full 32 dp strip, including both texts, is one view.
                            id = id_more_evaluate
                            backgroundDrawable = this.resources.getDrawable(R.drawable.light_grey_font_selector)

                            //用户评价标签
                            textView {
                                text = "用户评价"
                                textSize = 14f
                                textColor = this.resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                val rule = RelativeLayout.CENTER_VERTICAL
                                addRule(rule)
                                val rule2 = RelativeLayout.ALIGN_PARENT_LEFT
                                addRule(rule2)
                                leftMargin = dip(14)
                            }

                            //查看所有评价标签
                            textView {
                                text = "查看所有评价"
                                textSize = 14f

                                //右箭头
                                val arrowRight: Drawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                // setCompoundDrawables draws the drawable using its current
                                // bounds. Setting them to the minimum width and height gives the
                                // arrow a visible size; with empty bounds it would not show.
                                arrowRight.setBounds(0, 0, arrowRight.getMinimumWidth(), arrowRight.getMinimumHeight())
                                setCompoundDrawables(null, null, arrowRight, null)
                                compoundDrawablePadding = dip(3)

                                textColor = this.resources.getColor(R.color.grey_main)

                            }.lparams(width = wrapContent, height = wrapContent) {
                                val rule = RelativeLayout.CENTER_VERTICAL
                                addRule(rule)
                                val rule2 = RelativeLayout.ALIGN_PARENT_RIGHT
                                addRule(rule2)
                                rightMargin = dip(14)
                            }

                        }.lparams(width = matchParent, height = dip(32)) {
                            topMargin = dip(10)
                        }

                        //用户评价内容
                        recyclerView(ui.ctx) {
                            // Turning off nested scrolling lets the outer NestedScrollView handle
                            // every scroll gesture, so the reviews move together with the profile.
                            // The LinearLayout.LayoutParams assigned after the block match the
                            // vertical parent and give the list full width at wrap-content height.
                            id = id_recyclerview
                            isNestedScrollingEnabled = false
                        }.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
                        //</editor-fold>

                    }

                }

            }.lparams(width = wrapContent, height = wrapContent) {
                // This keeps the scrolling content under the action bar. Only the vertical
                // placement is constrained; the width stays wrap-content.
                addRule(RelativeLayout.BELOW, id_action_bar)
            }

        }
    }

    //以下控件均使用传入的 context 创建，而不是父布局的 context
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView {
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        // The RecyclerView is created with no attribute set and default style 0, so every setting
        // comes from the init block.
        val view = RecyclerView(context, null, 0)
        // init runs before the view is attached. Any lparams or layoutParams applied by the caller
        // run after this helper returns, when the view is already a child.
        view.init()
        // The view is attached to the receiver, so it becomes a child of whichever DSL layout
        // block contains the call.
        AnkoInternals.addView(this, view)
        return view
    }

    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout {
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        // Only the single-argument constructor is used, so no XML attributes reach this view; its
        // id and children come from the init block.
        val view = XRefreshLayout(context)
        view.init()
        AnkoInternals.addView(this, view)
        return view
    }

    private inline fun ViewManager.circleImageView(context: Context, init: CircleImageView.() -> Unit): CircleImageView {
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        // This follows the same steps as the other two helpers: construct with the given context,
        // configure with init, then attach to the enclosing layout. The caller sets the size
        // afterwards through lparams.
        val view = CircleImageView(context)
        view.init()
        AnkoInternals.addView(this, view)
        return view
    }
}
