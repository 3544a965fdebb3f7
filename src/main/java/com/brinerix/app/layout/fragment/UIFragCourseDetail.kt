/*
 * Builds a course detail screen in code with Anko: a pull-to-refresh container wraps a nested
 * scroll view, and that scroll view holds one vertical column. The column shows the course title,
 * price and learner count, a course summary, an expert card with avatar and stats, and the course
 * body text. The views carry no data when created. The public id fields hold the resource ids that
 * callers use to find each text view and the avatar after createView returns, so they can fill
 * them. Building an instance also publishes it through the companion's instance field, so the ids
 * can be read without passing a reference around.
 */
package com.brinerix.app.layout.fragment

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewManager
import android.widget.RelativeLayout

import com.brinerix.app.R

import kotlin.properties.Delegates

import notL.widgets.library.clip.CircleImageView
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.support.v4.nestedScrollView

/**
 * Implements AnkoComponent with an Any owner; createView uses only the context from the
 * AnkoContext and never touches the owner.
 */
class UIFragCourseDetail: AnkoComponent<Any> {

    companion object {
        /**
         * Delegates.notNull makes any read of instance throw IllegalStateException until the first
         * UIFragCourseDetail has been constructed.
         */
        var instance: UIFragCourseDetail by Delegates.notNull()
    }

    init {
        // Each new instance overwrites the shared reference, so instance always points at the most
        // recently constructed component.
        instance = this
    }

    //上拉下拉刷新布局id
    val id_refreshview = R.id.refreshLayout
    //课程内容
    val id_content = R.id.tvCourseDetailContent
    //课程名称
    val id_name = R.id.tvCourseDetailName
    //课程价格
    val id_price = R.id.tvCourseDetailPrice
    //课程学习人数
    val id_study_number = R.id.tvCourseDetailStudyNumber
    //课程简介
    val id_course_info = R.id.tvCourseDetailInfo
    //专家头像
    val id_avatar = R.id.tvCourseDetailUserAvatar
    //专家昵称
    val id_expert_name = R.id.tvCourseDetailExpertName
    //专家课程数
    val id_course_number = R.id.tvCourseDetailNumber
    //专家学习总人数
    val id_all_study_number = R.id.tvCourseDetailAllStudyNumber
    //专家简介
    val id_introduce = R.id.tvCourseDetailIntroduce
    //滚动布局
    val id_scrollview = R.id.scrollView

    /**
     * Every builder call adds its new view to the enclosing ViewManager, and each lparams call
     * creates the layout params type of that enclosing parent, for example RelativeLayout rules or
     * LinearLayout weights.
     */
    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        //refreshlayout
            xRefreshLayout(ui.ctx) {
                // The root refresh layout gets a fixed id so code outside can find it and attach
                // refresh handling.
                id = id_refreshview
                setBackgroundColor(Color.WHITE)
                // A scroll view accepts only one direct child, which is why every section below
                // sits inside a single verticalLayout.
                nestedScrollView {
                    id = id_scrollview
                    // Disables the overscroll glow or stretch at both scroll ends.
                    overScrollMode = View.OVER_SCROLL_NEVER
                    verticalLayout {
                        //课程标题，价格，学习人数。放在一个verticalLayout中
                        verticalLayout {
                            textView {
                                id = id_name
                                textSize = 16f
                                textColor = Color.BLACK
                            }.lparams(matchParent, wrapContent)
                            //价格,学习人数，放置到一个relativeLayout中
                            relativeLayout {
                                textView {
                                    id = id_price
                                    textSize = 14f
                                    // The price uses the accent color, while the learner count and
                                    // the other secondary texts use grey_hint.
                                    textColor = resources.getColor(R.color.colorAccent)
                                }.lparams {
                                    // The price is pinned to the left edge and the learner count
                                    // to the right edge, so both share one row inside the same
                                    // RelativeLayout.
                                    addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                                }

                                textView {
                                    id = id_study_number
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_hint)
                                }.lparams {
                                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                                }
                            }.lparams(matchParent, wrapContent) {
                                // dip converts density-independent units to pixels; for example,
                                // dip(12) is 24px on a screen with density 2.0.
                                topMargin = dip(12)
                            }

                            //简介：内容，处理到一个linearlayout布局中
                            linearLayout {
                                textView {
                                    text = "课程介绍："
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_hint)
                                }
                                textView {
                                    id = id_course_info
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_hint)
                                }
                            }.lparams(matchParent, wrapContent) {
                                topMargin =  dip(12)
                            }
                        }.lparams(matchParent, wrapContent) {
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        //分割线
                        view {
                            // This is a 10dp tall band in the bg_edt color that serves as a
                            // section divider; the same divider appears again before the course
                            // body.
                            setBackgroundColor(resources.getColor(R.color.bg_edt))
                        }.lparams(matchParent, dip(10)) {
                            topMargin = dip(14)
                        }
                        //专家信息，处理到组内
                        verticalLayout {
                            //专家头像
                            relativeLayout {
                                // The avatar's id has to be assigned here because the sibling
                                // column below positions itself against it with RIGHT_OF.
                                circleImageView(ui.ctx) {
                                    id = id_avatar
                                }.lparams(dip(54), dip(54)) {
                                    // The avatar is fixed at 54dp square, vertically centered and
                                    // pinned to the left of the expert row.
                                    addRule(RelativeLayout.CENTER_VERTICAL)
                                    addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                                }

                                verticalLayout {
                                    textView {
                                        id = id_expert_name
                                        textSize = 14f
                                        textColor = resources.getColor(R.color.grey_main)
                                    }.lparams(matchParent, wrapContent)

                                    linearLayout {
                                        textView {
                                            id = id_course_number
                                            textSize = 12f
                                            textColor = resources.getColor(R.color.grey_hint)
                                        }.lparams(matchParent, wrapContent) {
                                            // With match_parent width and equal weights, each of
                                            // the two stat texts gets half the row. On a 300px
                                            // row, both measure 300px, so the leftover is 300
                                            // minus 600, or minus 300. That is split as minus 150
                                            // each, leaving 150px apiece.
                                            weight = 1f
                                        }
                                        textView {
                                            id = id_all_study_number
                                            textSize = 12f
                                            textColor = resources.getColor(R.color.grey_hint)
                                        }.lparams(matchParent, wrapContent) {
                                            weight = 1f
                                        }

                                    }.lparams(matchParent, wrapContent) {
                                        topMargin = dip(10)
                                    }
                                }.lparams(matchParent, wrapContent) {
                                    addRule(RelativeLayout.CENTER_VERTICAL)
                                    // RIGHT_OF resolves against the avatar id inside the same
                                    // RelativeLayout, which places the name and stats column to
                                    // the right of the avatar with a 10dp gap.
                                    addRule(RelativeLayout.RIGHT_OF, id_avatar)
                                    leftMargin = dip(10)
                                }
                            }.lparams(matchParent, wrapContent)

                            linearLayout {
                                textView {
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_hint)
                                    text = "个人简介："
                                }
                                textView {
                                    id = id_introduce
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_hint)
                                }
                            }.lparams(matchParent, wrapContent) {
                                topMargin = dip(8)
                            }

                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(14)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }
                        //分割线
                        view {
                            setBackgroundColor(resources.getColor(R.color.bg_edt))
                        }.lparams(matchParent, dip(10)) {
                            topMargin = dip(14)
                        }
                        //课程内容
                        textView {
                            // The course body text comes last, after the second divider, and uses
                            // the same 14dp side margins as the sections above.
                            id = id_content
                            textSize = 14f
                            textColor = resources.getColor(R.color.grey_hint)
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(14)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }
                    }.lparams(matchParent, matchParent) {
                        topMargin = dip(20)
                    }
                }
            }
    }

    //刷新布局，使用传入的context创建
    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout {
        // ankoView runs the factory, then init, then adds the view to this ViewManager. With theme
        // 0, no theme wrapper is applied. The factory ignores the context that ankoView supplies
        // and builds from the context passed in instead.
        return ankoView({ XRefreshLayout(context) }, theme = 0, init = init)
    }

    //圆形头像，使用传入的context创建
    private inline fun ViewManager.circleImageView(context: Context, init: CircleImageView.() -> Unit): CircleImageView {
        // Follows the same pattern for the avatar, using the standard three-argument view
        // constructor with null attributes and a default style of 0.
        return ankoView({ CircleImageView(context, null, 0) }, theme = 0, init = init)
    }
}
