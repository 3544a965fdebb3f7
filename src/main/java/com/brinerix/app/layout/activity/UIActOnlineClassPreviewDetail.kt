/*
 * Builds a screen layout entirely in code with the Anko DSL: a white RelativeLayout with a shared
 * action bar pinned to the top, a 45dp bar pinned to the bottom holding two icon-and-label
 * columns, and a refresh layout filling the space between that wraps a nested scroll view of text,
 * image and divider rows. Apart from the fixed labels, no view receives data here; the id fields
 * let a caller find the views after createView returns and fill them. Each construction stores
 * itself in the companion's instance, so other code reaches the latest object, and through it the
 * ids, without holding a reference.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.ImageView
import android.widget.RelativeLayout

import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews

import kotlin.properties.Delegates

import notL.widgets.library.clip.CircleImageView
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.above
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.below
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.support.v4.nestedScrollView

import xx.video.library.player.IjkVideoView

/**
 * The type argument is Any, so createView reads only the context and the DSL receiver from the
 * AnkoContext and never its owner.
 */
class UIActOnlineClassPreviewDetail : AnkoComponent<Any> {

    /**
     * These fields copy R.id constants so that callers can look views up by the same ids the
     * layout assigns; the layout also uses some of them in RelativeLayout rules (below, above,
     * rightOf).
     */
    val id_action_bar = R.id.actionBar
    val id_refreshview = R.id.refreshLayout
    val id_content = R.id.onlineClassPreviewContent
    val id_name = R.id.onlineClassPreviewName
    val id_price = R.id.onlineClassPreviewPrice
    val id_study_number = R.id.onlineClassPreviewStudyNumber
    val id_course_info = R.id.onlineClassPreviewInfo
    val id_avatar = R.id.onlineClassPreviewAvatar
    val id_expert_name = R.id.onlineClassPreviewExpertName
    val id_course_number = R.id.onlineClassPreviewNumber
    val id_all_study_number = R.id.onlineClassPreviewAllStudyNumber
    val id_introduce = R.id.onlineClassPreviewIntroduce
    val id_scrollview = R.id.scrollView
    val id_class_preview_picture = R.id.onlineClassPreviewPicture
    val id_bottom = R.id.onlineClassPreviewBottom
    val id_consult = R.id.onlineClassPreviewConsult
    val id_consult_tv = R.id.onlineClassPreviewConsultTV
    val id_collect = R.id.onlineClassPreviewCollect
    val id_collect_icon = R.id.onlineClassPreviewCollectIcon
    val id_collect_tv = R.id.onlineClassPreviewCollectTV

    /**
     * The with(ui) block makes the AnkoContext the receiver, so the outermost relativeLayout call
     * attaches to it and becomes the returned root view.
     */
    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        relativeLayout {
            backgroundColor = Color.WHITE
            //标题
            addView(UICommonViews.actionBar(context).apply {
                // The refresh layout's below(id_action_bar) rule resolves against this id; without
                // it the scrolling area would start at the top, under the bar.
                id = id_action_bar
            }, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            // This horizontal row splits its width between two children with weight 1 and width
            // matchParent, so each gets half: on a 360dp wide screen each half is 180dp.
            linearLayout {
                id = id_bottom

                // The left half holds two fixed 60dp columns, so 120dp of its width is used and
                // the rest stays empty after them.
                linearLayout {
                    verticalLayout {
                        // Icon and label are stacked and centred in a 60dp column with 2dp
                        // vertical padding; the column itself also gets a 2dp top margin.
                        id = id_consult
                        gravity = Gravity.CENTER
                        topPadding = dip(2)
                        bottomPadding = dip(2)
                        imageView {
                            backgroundDrawable = resources.getDrawable(R.mipmap.ic_consult)
                        }.lparams(width = wrapContent, height = wrapContent)
                        textView {
                            id = id_consult_tv
                            text = "咨询"
                            textSize = 12F
                            textColor = resources.getColor(R.color.grey_hint)
                        }.lparams(width = wrapContent, height = wrapContent)
                    }.lparams(width = dip(60), height = matchParent) { topMargin = dip(2) }

                    // Only this column's icon and label carry ids (id_collect_icon,
                    // id_collect_tv), so a caller can change the collect icon by id, while the
                    // consult icon can only be reached through its parent.
                    verticalLayout {
                        id = id_collect
                        gravity = Gravity.CENTER
                        topPadding = dip(2)
                        bottomPadding = dip(2)
                        imageView {
                            id = id_collect_icon
                            backgroundDrawable = resources.getDrawable(R.mipmap.ic_collection)
                        }.lparams(width = wrapContent, height = wrapContent)
                        textView {
                            id = id_collect_tv
                            text = "收藏"
                            textSize = 12F
                            textColor = resources.getColor(R.color.grey_hint)
                        }.lparams(width = wrapContent, height = wrapContent) { topMargin = dip(2) }
                    }.lparams(width = dip(60), height = matchParent)

                }.lparams(width = matchParent, height = matchParent) { weight = 1F }

                // INVISIBLE rather than GONE keeps this empty half in the weight calculation, so
                // the left half stays at exactly half the width; with GONE the left half would
                // take the whole row.
                linearLayout {
                    gravity = Gravity.END
                    visibility = View.INVISIBLE
                }.lparams(width = matchParent, height = matchParent) { weight = 1F }
            }.lparams(width = matchParent, height = dip(45)) { alignParentBottom() }

            // The refresh layout is built with ui.ctx through the private helper below, and its
            // lparams place it between the action bar and the bottom bar.
            xRefreshLayout(ui.ctx) {
                id = id_refreshview
                backgroundColor = Color.WHITE
                nestedScrollView {
                    id = id_scrollview
                    // OVER_SCROLL_NEVER turns off the edge effect that a scroll view otherwise
                    // draws when dragged past its ends.
                    overScrollMode = View.OVER_SCROLL_NEVER
                    //整体
                    verticalLayout {
                        //头图
                        imageView {
                            id = id_class_preview_picture
                            // FIT_XY stretches any image to fill the full width by 175dp, ignoring
                            // its aspect ratio.
                            scaleType = ImageView.ScaleType.FIT_XY
                        }.lparams(width = matchParent, height = dip(175))

                        //大块
                        verticalLayout {
                            //课程名称
                            textView {
                                id = id_name
                                textSize = 16F
                                textColor = Color.BLACK
                            }.lparams(width = matchParent, height = wrapContent)

                            // Inside this RelativeLayout the price is aligned to the left edge and
                            // the study number to the right edge of the same row, 12dp below the
                            // name.
                            relativeLayout {
                                //价格
                                textView {
                                    id = id_price
                                    textSize = 14F
                                    textColor = resources.getColor(R.color.colorAccent)
                                }.lparams(width = wrapContent, height = wrapContent) { alignParentLeft() }
                                //学习人数
                                textView {
                                    id = id_study_number
                                    textSize = 14F
                                    textColor = resources.getColor(R.color.grey_hint)
                                }.lparams(width = wrapContent, height = wrapContent) { alignParentRight() }
                            }.lparams(width = matchParent, height = wrapContent) {
                                topMargin = dip(12)
                            }

                            //课程介绍
                            linearLayout {
                                //固定文字
                                textView {
                                    text = "课程介绍："
                                    textSize = 14F
                                    textColor = resources.getColor(R.color.grey_hint)
                                }
                                //内容
                                textView {
                                    id = id_course_info
                                    textSize = 14F
                                    textColor = resources.getColor(R.color.grey_hint)
                                }
                            }.lparams(width = matchParent, height = wrapContent) {
                                topMargin = dip(12)
                            }
                        }.lparams(width = matchParent, height = wrapContent) {
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                            topMargin = dip(20)
                        }
                        //分割线
                        view() { backgroundColor = resources.getColor(R.color.bg_edt) }.lparams(width = matchParent, height = dip(10)) {
                            topMargin = dip(14)
                        }

                        verticalLayout {
                            relativeLayout {
                                //头像
                                circleImageView(ui.ctx) {
                                    id = id_avatar
                                }.lparams(width = dip(54), height = dip(54)) {
                                    alignParentLeft()
                                    centerVertically()
                                }

                                // The rightOf(id_avatar) rule depends on the avatar's id being set
                                // above; the 10dp left margin is the gap between avatar and text.
                                verticalLayout {
                                    //老师名字
                                    textView {
                                        id = id_expert_name
                                        textSize = 14F
                                        textColor = resources.getColor(R.color.grey_main)
                                    }.lparams(width = matchParent, height = wrapContent)

                                    linearLayout {
                                        //课程数 已选课人数
                                        textView {
                                            id = id_course_number
                                            textSize = 12F
                                            textColor = resources.getColor(R.color.grey_hint)
                                        }.lparams(width = matchParent, height = wrapContent) {
                                            weight = 1F
                                        }
                                        textView {
                                            id = id_all_study_number
                                            textSize = 12F
                                            textColor = resources.getColor(R.color.grey_hint)
                                        }.lparams(width = matchParent, height = wrapContent) {
                                            weight = 1F
                                        }
                                    }.lparams(width = matchParent, height = wrapContent) {
                                        topMargin = dip(10)
                                    }
                                }.lparams(width = matchParent, height = wrapContent) {
                                    rightOf(id_avatar)
                                    leftMargin = dip(10)
                                    centerVertically()
                                }
                            }.lparams(width = matchParent, height = wrapContent)

                            //内容
                            linearLayout {
                                //固定字符
                                textView {
                                    textSize = 14F
                                    textColor = resources.getColor(R.color.grey_hint)
                                    text = "个人简介："
                                }
                                //插入内容
                                textView {
                                    id = id_introduce
                                    textSize = 14F
                                    textColor = resources.getColor(R.color.grey_hint)
                                }
                            }.lparams(width = matchParent, height = wrapContent) { topMargin = dip(8) }
                        }.lparams(width = matchParent, height = wrapContent) {
                            topMargin = dip(14)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        //分割线
                        view(){ backgroundColor = resources.getColor(R.color.bg_edt) }.lparams(width = matchParent, height = dip(10)) {
                            topMargin = dip(14)
                        }
                        //介绍内容
                        textView {
                            // The last row in the scroll column is a full-width text view with
                            // 14dp margins on the left, the right and the top.
                            id = id_content
                            textSize = 14F
                            textColor = resources.getColor(R.color.grey_hint)
                        }.lparams(width = matchParent, height = wrapContent) {
                            topMargin = dip(14)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }
                    }.lparams(width = matchParent, height = matchParent) {
                        topMargin = dip(15)
                    }
                }.lparams(width = matchParent, height = matchParent)
            }.lparams(width = matchParent, height = matchParent) {
                // Together with above(id_bottom), this confines the refreshing, scrolling area to
                // the space between the two bars, so the end of the content is never hidden under
                // the bottom bar.
                below(id_action_bar)
                above(id_bottom)
            }
        }
    }

    // The view is built with the given context instead of the parent's wrapped one
    private inline fun ViewManager.videoPlayer(context: Context, init: IjkVideoView.() -> Unit): IjkVideoView {
        // Theme 0 means ankoView applies no theme wrapper, and the factory lambda ignores the
        // context Anko offers.
        return ankoView({ IjkVideoView(context) }, theme = 0, init = init)
    }

    /**
     * The refresh layout helper follows the same pattern, building the view from the passed
     * context and attaching it to the current parent with init applied.
     */
    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout {
        return ankoView({ XRefreshLayout(context) }, theme = 0, init = init)
    }

    private inline fun ViewManager.circleImageView(context: Context, init: CircleImageView.() -> Unit): CircleImageView {
        // The three-argument constructor receives no attribute set and a default style of 0, so
        // only code in init configures the view.
        return ankoView({ CircleImageView(context, null, 0) }, theme = 0, init = init)
    }

    companion object {
        /**
         * Delegates.notNull makes reading instance before any object is constructed throw
         * IllegalStateException instead of returning null.
         */
        var instance: UIActOnlineClassPreviewDetail by Delegates.notNull()
    }

    init {
        // Each new object overwrites instance, so it always refers to the most recently
        // constructed layout.
        instance = this
    }

}
