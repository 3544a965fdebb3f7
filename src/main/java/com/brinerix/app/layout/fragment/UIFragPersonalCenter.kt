/*
 * Builds the view tree of a personal-center screen in code with the Anko DSL and returns it from
 * createView. A pull-to-refresh XRefreshLayout wraps a NestedScrollView. Its content has two
 * parts: a header image overlaid by a top block (avatar, two icon buttons, user name, header menu
 * list), and a white block below it (an all-orders row, several RecyclerViews, spacers and
 * dividers). The class only creates and arranges views: it sets no adapters, listeners or user
 * data, and leaves that to other code, which finds the views through the public id fields. Each
 * construction also stores the new object in the companion's instance.
 */
package com.brinerix.app.layout.fragment

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R

import kotlin.properties.Delegates

import notL.widgets.library.clip.CircleImageView
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.support.v4.nestedScrollView

/**
 * Takes AnkoContext<Any>, so it is not tied to any owner type; createView may be called with any
 * owner, and it reads only ui.ctx and the DSL receiver.
 */
class UIFragPersonalCenter : AnkoComponent<Any> {
    companion object {
        /**
         * Delegates.notNull makes reading instance before any UIFragPersonalCenter has been
         * constructed throw IllegalStateException; afterwards it holds the most recently
         * constructed object, since every construction overwrites it.
         */
        var instance: UIFragPersonalCenter by Delegates.notNull()
    }

    init {
        // Runs on every construction, before createView is called, so instance is set even for an
        // object whose view has not been built yet.
        instance = this
    }

    //ids
    val id_refresh_layout = R.id.refreshLayout
    /**
     * Like id_refresh_layout above, each of these resource ids is assigned to exactly one view in
     * createView, so the owner can look the views up after inflation. id_avatar and id_main_top
     * are also used as anchors in RelativeLayout rules, so changing either value moves the
     * dependent views too.
     */
    val id_scrollview = R.id.scrollView
    val id_avatar = R.id.avatar
    val id_settings = R.id.settings
    val id_message_center = R.id.messageCenter
    val id_name = R.id.userName
    val id_personal_menu = R.id.personalMenu
    val id_main_top = R.id.mainTop
    val id_rv_order_menu = R.id.rvOrderMenu
    val id_rv_header_menu = R.id.rvHeaderMenu
    val id_rv_common_menu = R.id.rvCommonMenu
    val id_rv_private_menu = R.id.rvPrivateMenu
    val id_rv_distribution_menu = R.id.rvDistributionMenu
    val id_all_order = R.id.allOrder
    val id_ven_apply = R.id.venApply

    /**
     * Builds the whole hierarchy in one nested pass. The custom views (refresh layout,
     * RecyclerViews, avatar) receive ui.ctx explicitly through the private helpers below. The
     * plain Anko views (imageView, textView, layouts) are created from the parent's context by the
     * DSL.
     */
    override fun createView(ui: AnkoContext<Any>): View {
        return with(ui) {
            relativeLayout {
                xRefreshLayout(ui.ctx) {
                    id = id_refresh_layout
                    backgroundColor = Color.WHITE
                    // OVER_SCROLL_NEVER removes the over-scroll edge effect, so pulling at the top
                    // is left to the surrounding refresh layout.
                    nestedScrollView {
                        id = id_scrollview
                        overScrollMode = View.OVER_SCROLL_NEVER
                        // A RelativeLayout is used here so that the header image and the top block
                        // can share the same top edge. Both are aligned to the parent top, and the
                        // later child (the top block) is drawn over the image.
                        relativeLayout {
                            //背景
                            imageView {
                                backgroundDrawable = resources.getDrawable(R.mipmap.ic_myprofile_header)
                            }.lparams(matchParent, wrapContent) {
                                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                            }
                            // The lower white block is placed BELOW this id. So it starts where
                            // the top block ends, not where the header image ends; if the image is
                            // taller, the white block covers the image's lower part.
                            verticalLayout {
                                id = id_main_top
                                relativeLayout {
                                    // A 68×68 dp circular avatar. Border width 0 with colour 0
                                    // (transparent) means no ring is drawn around it. The name
                                    // block is positioned RIGHT_OF this view's id.
                                    circleImageView(ui.ctx) {
                                        id = id_avatar
                                        imageResource = R.mipmap.avatar
                                        borderWidth=0
                                        borderColor=0
                                    }.lparams(dip(68), dip(68)) {
                                        addRule(RelativeLayout.CENTER_VERTICAL)
                                    }

                                    // Each icon sits in its own 32 dp wide container with gravity
                                    // END, which pushes the icon to the container's right edge.
                                    // The containers carry the ids, so they, not the ImageViews,
                                    // are the views that get looked up.
                                    linearLayout {
                                        linearLayout {
                                            id = id_settings
                                            gravity = Gravity.END
                                            imageView {
                                                backgroundDrawable = resources.getDrawable(R.mipmap.ic_settings)
                                            }.lparams(wrapContent, wrapContent) {
                                            }
                                        }.lparams(dip(32), wrapContent) {
                                            rightMargin = dip(8)
                                        }
                                        linearLayout {
                                            id = id_message_center
                                            gravity = Gravity.END
                                            imageView {
                                                backgroundDrawable = resources.getDrawable(R.mipmap.ic_customer_service)
                                            }.lparams(wrapContent, wrapContent) {
                                            }
                                        }.lparams(dip(32), wrapContent){
                                            rightMargin = dip(5)
                                        }
                                    }.lparams(wrapContent, wrapContent) {
                                        // Together with ALIGN_PARENT_RIGHT, this pins the two
                                        // icons to the top-right corner of the avatar row. They
                                        // are independent of the avatar's vertical centring.
                                        addRule(RelativeLayout.ALIGN_PARENT_TOP)
                                        addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                                    }

                                    // Vertically centred beside the avatar with a 6 dp gap.
                                    // maxLines = 1 keeps a long user name from growing the row's
                                    // height.
                                    verticalLayout {
                                        textView {
                                            id = id_name
                                            maxLines = 1
                                            textSize = 17f
                                            textColor = Color.WHITE
                                        }.lparams(wrapContent, wrapContent){}
                                    }.lparams(wrapContent, wrapContent) {
                                        addRule(RelativeLayout.CENTER_VERTICAL)
                                        leftMargin = dip(6)
                                        addRule(RelativeLayout.RIGHT_OF, id_avatar)
                                    }

                                }.lparams(matchParent, wrapContent) {
                                    // The 38 dp top margin keeps the avatar row clear of the top
                                    // of the header image; the 14 dp side margins match the insets
                                    // used for dividers further down.
                                    topMargin = dip(38)
                                    leftMargin = dip(14)
                                    rightMargin = dip(14)
                                }
                                linearLayout {
                                    backgroundDrawable = resources.getDrawable(R.mipmap.ic_myprofile_header2)
                                    gravity = Gravity.CENTER_VERTICAL
                                    // The header menu list sits on the second header drawable,
                                    // with small 4 dp side margins, directly under the avatar row.
                                    recyclerView(ui.ctx) {
                                        id = id_rv_header_menu
                                        // Nested scrolling is turned off on every RecyclerView in
                                        // this tree, so drag gestures scroll the outer
                                        // NestedScrollView rather than the individual list.
                                        isNestedScrollingEnabled = false
                                    }.lparams(matchParent, wrapContent) {
                                    }
                                }.lparams(matchParent, wrapContent) {
                                    topMargin = dip(6)
                                    leftMargin = dip(4)
                                    rightMargin = dip(4)
                                }
                            }.lparams(matchParent, wrapContent) {
                                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                            }
                            // White background, so this block hides whatever lies behind it,
                            // including the lower part of the header image when the two overlap.
                            verticalLayout {
                                backgroundColor = Color.WHITE
                                linearLayout {
                                    // A 46 dp row that acts as one pressable area; its selector
                                    // background gives press feedback. The "my orders" label is on
                                    // the left and the "all orders" link with arrow is on the
                                    // right.
                                    id = id_all_order
                                    gravity = Gravity.CENTER_VERTICAL
                                    backgroundDrawable = resources.getDrawable(R.drawable.light_grey_font_selector)
                                    textView {
                                        text = resources.getString(R.string.my_orders)
                                        textColor = Color.BLACK
                                        textSize = 15f
                                    }.lparams(wrapContent, wrapContent) {
                                        leftMargin = dip(14)
                                    }
                                    textView {
                                        // This TextView fills the rest of the row, so END gravity
                                        // places its text and arrow against the right margin
                                        // rather than next to the left label.
                                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                        text = resources.getString(R.string.all_order)
                                        textSize = 14f
                                        val rightIcon = context.resources.getDrawable(R.mipmap.ic_arrow_right)
                                        // setCompoundDrawables draws the drawable using its
                                        // existing bounds, so the bounds are set to the drawable's
                                        // minimum size first. Without this the arrow could be
                                        // drawn with empty bounds and not show.
                                        rightIcon.setBounds(0, 0, rightIcon.minimumWidth, rightIcon.minimumHeight)
                                        setCompoundDrawables(null, null, rightIcon, null)
                                        // This value is in raw pixels, unlike the dip()-converted
                                        // sizes around it, so the gap between text and arrow
                                        // changes with screen density.
                                        compoundDrawablePadding = 10
                                    }.lparams(matchParent, matchParent) {
                                        rightMargin = dip(14)
                                    }

                                }.lparams(matchParent, dip(46)) {
                                }
                                // A hairline divider inset 14 dp on both sides, the same inset
                                // used by the labels in this block.
                                view {
                                    backgroundColor = this.resources.getColor(R.color.bg_edt)
                                }.lparams(matchParent, dip(0.5f)) {
                                    leftMargin = dip(14)
                                    rightMargin = dip(14)
                                }
                                recyclerView(ui.ctx) {
                                    id = id_rv_order_menu
                                    isNestedScrollingEnabled = false
                                    topPadding = dip(3)
                                    bottomPadding = dip(3)
                                }.lparams(matchParent, wrapContent) {
                                    leftMargin = dip(3)
                                    rightMargin = dip(3)
                                }
                                // A 12 dp grey band separates sections. The same spacer pattern
                                // appears before the personal menu group and before the common
                                // menu list.
                                view {
                                    backgroundColor = this.resources.getColor(R.color.bg_grey_common)
                                }.lparams(matchParent, dip(12)) {
                                }
                                textView {
                                    gravity = Gravity.CENTER_VERTICAL
                                    text = resources.getString(R.string.distribution)
                                    textColor = Color.BLACK
                                    textSize = 15f
                                    // Only the distribution title is hidden. The divider and the
                                    // distribution RecyclerView that follow still take part in
                                    // layout, and whether they show anything depends on the list's
                                    // contents.
                                    visibility=View.GONE
                                }.lparams(wrapContent, dip(40)) {
                                    leftMargin = dip(14)
                                }
                                view {
                                    backgroundColor = this.resources.getColor(R.color.bg_edt)
                                }.lparams(matchParent, dip(0.5f)) {
                                    leftMargin = dip(14)
                                    rightMargin = dip(14)
                                }
                                recyclerView(ui.ctx) {
                                    id = id_rv_distribution_menu
                                    isNestedScrollingEnabled = false
                                    topPadding = dip(3)
                                    bottomPadding = dip(3)
                                }.lparams(matchParent, wrapContent) {
                                    leftMargin = dip(3)
                                    rightMargin = dip(3)
                                }
                                linearLayout {
                                    // A banner image row with its own id, inset 8 dp on the sides
                                    // and top, so the owner can find the row.
                                    id = id_ven_apply
                                    gravity = Gravity.CENTER_VERTICAL
                                    imageView() {
                                        backgroundDrawable = resources.getDrawable(R.mipmap.ven_apply)
                                    }
                                }.lparams(wrapContent, wrapContent) {
                                    leftMargin = dip(8)
                                    rightMargin = dip(8)
                                    topMargin = dip(8)
                                }
                                verticalLayout {
                                    // The spacer, title and private-menu list are grouped under
                                    // one id, so changing this container's visibility shows or
                                    // hides all three together; it starts visible.
                                    id = id_personal_menu
                                    visibility = View.VISIBLE
                                    view {
                                        backgroundColor = this.resources.getColor(R.color.bg_grey_common)
                                    }.lparams(matchParent, dip(12)) {
                                    }
                                    textView {
                                        text = resources.getString(R.string.private_customized)
                                        textColor = Color.BLACK
                                        textSize = 15f
                                    }.lparams(wrapContent, wrapContent) {
                                        leftMargin = dip(14)
                                        topMargin = dip(8)
                                    }
                                    recyclerView(ui.ctx) {
                                        id = id_rv_private_menu
                                        isNestedScrollingEnabled = false
                                        // Uses larger padding and margins (10 dp) than the order
                                        // and distribution lists (3 dp).
                                        topPadding = dip(10)
                                        bottomPadding = dip(10)
                                    }.lparams(matchParent, wrapContent) {
                                        leftMargin = dip(10)
                                        rightMargin = dip(10)
                                    }
                                }.lparams(matchParent, wrapContent) {
                                }
                                view {
                                    backgroundColor = this.resources.getColor(R.color.bg_grey_common)
                                }.lparams(matchParent, dip(12)) {
                                }
                                // The last list in the block; it has no padding or margins of its
                                // own, and the block's 15 dp bottom margin leaves space below it.
                                recyclerView(ui.ctx) {
                                    id = id_rv_common_menu
                                    isNestedScrollingEnabled = false
                                }.lparams(matchParent, wrapContent) {

                                }
                            }.lparams(matchParent, wrapContent) {
                                // Anchors the white block to the bottom of the top block (see
                                // id_main_top), not to the header image.
                                addRule(RelativeLayout.BELOW, id_main_top)
                                bottomMargin = dip(15)
                            }
                        }.lparams(matchParent, matchParent)
                    }.lparams(width = matchParent, height = matchParent) {}
                }.lparams(width = matchParent, height = matchParent) {}
            }
        }

    }

    // The views are built with the given context; the parent's wrapped context is not used.
    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout =
            ankoView({ XRefreshLayout(context) }, theme = 0, init = init)

    /**
     * ankoView with theme 0 uses the given context without wrapping it in a theme. It constructs
     * the RecyclerView with no attribute set and default style 0, adds it to this ViewManager, and
     * then runs init on it.
     */
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView =
            ankoView({ RecyclerView(context, null, 0) }, theme = 0, init = init)

    /**
     * Same construction pattern as recyclerView, for the avatar's CircleImageView: the explicit
     * context, no attributes, default style 0, and init applied after creation.
     */
    private inline fun ViewManager.circleImageView(context: Context, init: CircleImageView.() -> Unit): CircleImageView =
            ankoView({ CircleImageView(context, null, 0) }, theme = 0, init = init)

}
