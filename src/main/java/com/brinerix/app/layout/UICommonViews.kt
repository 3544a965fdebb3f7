/*
 * Builds Android view trees in code with the Anko DSL for an action bar, a grid header, a location
 * marker, a logout confirmation popup and a list popup. Each builder runs context.UI, which
 * creates a new tree on every call and returns its root view without attaching it anywhere. The
 * object's ID fields are the resource IDs set on the children that need text, images, clicks or
 * data, so a caller can search the returned root for those IDs. No state is shared between calls
 * apart from these constant IDs.
 */
package com.brinerix.app.layout

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.brinerix.app.R
import org.jetbrains.anko.UI
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 *   描述 :  anko页面控件
 */
object UICommonViews {


    /**
     * Resource IDs placed on views inside the builders below; looking a returned root up by one of
     * these reaches the matching child.
     */
    val id_back = R.id.actionBack
    val id_back_icon = R.id.actionBackIcon
    val id_title_tv = R.id.actionBarTitle

    val id_right_icon = R.id.actionBarRightIcon
    val id_right = R.id.actionBarRight
    val id_right_title = R.id.actionBarRightTitle
    val id_layout_center = R.id.actionBarLayout
    val id_underline = R.id.actionBarUnderline

    val id_header_title_tv = R.id.gridHeaderTitle


    val id_location_device_name_tv = R.id.locationName

    val id_logout_confirm_layout = R.id.logoutConfirm
    val id_logout_cancel_layout = R.id.logoutCancel

    val id_recyclerview_popup = R.id.popupRecyclerView
    /**
     * Lays out an 80dp back area on the left, a centred title and an 80dp right area, all inside a
     * 48dp white bar, with a hidden bottom divider.
     */
    fun actionBar(context: Context):RelativeLayout{
        // The root of this UI block is the outer relativeLayout, which is why casting the result's
        // view to RelativeLayout at the end holds.
        return context.UI {
           relativeLayout {
                backgroundColor = Color.WHITE
                relativeLayout {
                    //返回
                    linearLayout {
                        // This ID is on the whole back row rather than the arrow, so looking it up
                        // returns the full 80dp-wide, bar-high area.
                        id = id_back
                        gravity = Gravity.CENTER_VERTICAL
                        imageView {
                            id = id_back_icon
                            backgroundDrawable = resources.getDrawable(R.mipmap.ic_actionbar_back_grey)
                        }.lparams{
                            leftMargin = dip(12)
                            width = wrapContent
                            height = wrapContent
                        }
                        textView{
                            text = context.getString(R.string.return_back)
                            textSize = 15f
                            textColor = resources.getColor(R.color.grey_main)
                            // INVISIBLE rather than GONE, so the label still takes up its width
                            // and the arrow stays in the same place.
                            visibility = View.INVISIBLE
                        }.lparams{
                            leftMargin = dip(2)
                            width = wrapContent
                            height = wrapContent
                        }
                    }.lparams{
                        centerVertically()
                        width = dip(80)
                        height = matchParent
                    }

                    //标题
                    relativeLayout {
                        id = id_layout_center
                        textView{
                            id = id_title_tv
                            textColor = resources.getColor(R.color.grey_main)
                            textSize = 18f
                            // Single line with an end ellipsis: a title too wide for the box is
                            // cut and ends in an ellipsis instead of wrapping onto a second line.
                            singleLine = true
                            ellipsize = TextUtils.TruncateAt.END
                        }.lparams{
                            width = wrapContent
                            height = wrapContent
                            centerInParent()
                        }
                    }.lparams{
                        // Centred on the whole bar rather than between the side areas, so the
                        // title text stays centred on the bar however wide the side areas are.
                        centerInParent()
                        width = wrapContent
                        rightMargin = dip(30)
                        leftMargin = dip(30)
                        height = dip(32)
                    }

                    //右边按钮
                    relativeLayout {
                        id = id_right
                        // No image is set here; the icon stays empty until a caller fills it
                        // through id_right_icon.
                        imageView{
                            id = id_right_icon

                        }.lparams{
                            rightMargin = dip(12)
                            width = wrapContent
                            height = wrapContent
                            centerVertically()
                            // The icon and the text below are both aligned to the right edge with
                            // the same 12dp margin, so they take the same spot in the right area.
                            alignParentRight()
                        }
                        //文本
                        textView{
                            id = id_right_title
                            textSize = 14f
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams{
                            rightMargin = dip(12)
                            width = wrapContent
                            height = wrapContent
                            centerVertically()
                            alignParentRight()
                        }
                    }.lparams{
                        width = dip(80)
                        height = matchParent
                        centerVertically()
                        alignParentRight()
                    }

                    //底部间隔线
                    view{
                        id = id_underline
                        // Hidden by default; it only takes space once its visibility is changed
                        // through id_underline.
                        visibility = View.GONE
                        backgroundColor = resources.getColor(R.color.bg_edt)
                    }.lparams{
                        alignParentBottom()
                        width = matchParent
                        // dip with a Float multiplies by the screen density and truncates to whole
                        // pixels, for example 0.8 at density 3.0 gives 2.4, which becomes 2 px.
                        height = dip(0.8f)
                    }

                }.lparams{
                    width = matchParent
                    height = dip(48)
                }
            }

        }.view as RelativeLayout
    }


    /**
     *   描述 :  gridView表头
     */
    fun gridViewHeader(context: Context):View{
        // One 42dp row with a grey header background holding a left-aligned black title; the outer
        // linearLayout is the returned root that wraps this row.
        return context.UI {
            linearLayout{
                linearLayout{
                    gravity = Gravity.CENTER_VERTICAL
                    backgroundColor = resources.getColor(R.color.header)
                    textView{
                        // No text is set here; the title is filled through this ID.
                        id = id_header_title_tv
                        textSize = 16f
                        textColor = Color.BLACK
                    }.lparams{
                        width = matchParent
                        height = wrapContent
                        leftMargin = dip(12)
                        rightMargin = dip(12)
                    }

                }.lparams{
                    width = matchParent
                    height = dip(42)
                }
            }
        }.view
    }

    /**
     *   描述 :  位置名称标记
     */
    fun locationView(context: Context):View{
        // Stacks a red name label above a pin image, both centred horizontally, which gives a
        // marker whose label sits above the pin.
        return context.UI {
            verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                textView{
                    // The label is empty until it is filled through this ID.
                    id = id_location_device_name_tv
                    textSize = 14f
                    textColor = Color.WHITE
                    backgroundColor = context.resources.getColor(R.color.red)
                }.lparams{
                    width = wrapContent
                    height = wrapContent
                    padding = dip(3)
                }

                imageView{
                    backgroundDrawable = context.resources.getDrawable(R.mipmap.icon_gcoding)
                }.lparams{
                    width = wrapContent
                    height = wrapContent
                }
            }

        }.view
    }


    /**
     * Builds a vertical stack: a grey tip row, a divider, a red Confirm row, a divider, a Cancel
     * row and a closing divider, with each row 48dp high.
     */
    fun logoutPopup(context: Context):View{
        return context.UI {
            verticalLayout {
                textView{
                    text = context.getString(R.string.logout_tip)
                    textSize = 13f
                    gravity = Gravity.CENTER
                    textColor = context.resources.getColor(R.color.monsoon)
                    backgroundColor = context.resources.getColor(R.color.white_grey)
                }.lparams{
                    width = matchParent
                    height = dip(48)
                }

                //分割线
                view{
                    // Dividers are plain views with a background colour; their 0.7dp height goes
                    // through the same truncating pixel conversion as the action bar line.
                    backgroundColor = resources.getColor(R.color.grey_hint)
                }.lparams{
                    width = matchParent
                    height = dip(0.7f)
                }

                //确定
                linearLayout {
                    // The ID and the pressed-state selector are on the wrapper layout, so a click
                    // listener set on this ID covers the whole 48dp row.
                    id = id_logout_confirm_layout
                    backgroundDrawable = resources.getDrawable(R.drawable.light_grey_font_selector)
                    textView{
                        gravity = Gravity.CENTER
                        textColor = resources.getColor(R.color.red)
                        text = resources.getString(R.string.confirm)
                        textSize = 17f
                    }.lparams{
                        // The text fills the full row and is centred, so the label sits in the
                        // middle of the tappable area.
                        width = matchParent
                        height = dip(48)
                    }
                }.lparams{
                    width = matchParent
                    height = dip(48)
                }

                //分割线
                view{
                    backgroundColor = resources.getColor(R.color.grey_hint)
                }.lparams{
                    width = matchParent
                    height = dip(0.7f)
                }


                //取消
                linearLayout {
                    // Same wrapper pattern as Confirm: look up this ID to handle taps on the
                    // Cancel row.
                    id = id_logout_cancel_layout
                    backgroundDrawable = resources.getDrawable(R.drawable.light_grey_font_selector)
                    textView{
                        gravity = Gravity.CENTER
                        textColor = resources.getColor(R.color.monsoon)
                        text = resources.getString(R.string.cancel)
                        textSize = 17f
                    }.lparams{
                        width = matchParent
                        height = dip(48)
                    }
                }.lparams{
                    width = matchParent
                    height = dip(48)
                }

                //分割线
                view{
                    backgroundColor = resources.getColor(R.color.grey_hint)
                }.lparams{
                    width = matchParent
                    height = dip(0.7f)
                }

            }

        }.view
    }


    /**
     *   描述 :  通用popup
     */
    fun popupCommon(context: Context):View{
        // Wraps a single RecyclerView in a vertical layout; neither an adapter nor a layout
        // manager is set here, so both must be attached through id_recyclerview_popup.
        return context.UI {
            verticalLayout {
               // Uses the private extension below, so the list is built with the context passed in
               // here.
               recyclerView(context) {
                   id = id_recyclerview_popup
               }.lparams{
                   width = matchParent
                   // With wrapContent height the popup grows with the list content, but only
                   // within whatever limit its parent imposes.
                   height = wrapContent
               }
            }

        }.view
    }

    // RecyclerView built with the given context rather than the wrapped one
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView {
        // Theme 0 means Anko applies no theme to its context; ankoView runs init on the new
        // RecyclerView, adds it to this ViewManager and returns it, so lparams can be chained
        // afterwards.
        return ankoView({ RecyclerView(context, null, 0) }, 0, init)
    }

}
