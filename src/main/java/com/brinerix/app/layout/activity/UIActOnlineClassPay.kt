/*
 * Builds, with Anko, the layout of the online course payment screen. A white RelativeLayout holds
 * a shared action bar at the top and a NestedScrollView below it. The scroll view holds a centred
 * vertical column: the course name, a price row, a two-option payment group and a pay button. Each
 * view that needs to be found later gets a fixed R.id from this class's fields. The companion
 * object keeps the most recently constructed instance.
 */
package com.brinerix.app.layout.activity

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.RadioGroup
import android.widget.RelativeLayout

import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.below
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.radioButton
import org.jetbrains.anko.radioGroup
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * 线上课程支付
 */

class UIActOnlineClassPay:AnkoComponent<Any> {

    // 使用kotlin Delegates.notNull保存当前实例
    companion object {
        /**
         * Delegates.notNull makes any read before the first construction throw
         * IllegalStateException rather than return null.
         */
        var instance : UIActOnlineClassPay by Delegates.notNull()
    }
    init {
        // This runs on every construction, so each new component replaces the one stored before
        // it, even if createView is never called on it.
        instance = this
    }

    /**
     * The action bar's id matters beyond lookup: the scroll view's below() rule refers to it when
     * positioning itself.
     */
    val id_action_bar = R.id.actionBar

    val id_name = R.id.onlineClassPayName

    val id_price = R.id.onlineClassPayPrice

    val id_go_pay = R.id.onlineClassPayGoPay

    val id_wetchat_pay = R.id.onlineClassPayWeChatPay

    val id_alipay = R.id.onlineClassPayAlipay

    val id_pay_group = R.id.onlineClassPayGroup

    /**
     * The AnkoContext is cast to ViewManager so the DSL builders attach to it. The with block's
     * value is the relativeLayout, which becomes the returned root view.
     */
    override fun createView(ui: AnkoContext<Any>) =with(ui as ViewManager){
        relativeLayout{
            //顶部titleBar
            val actionBar = UICommonViews.actionBar(context)
            // This id must be set before the scroll view is laid out. Otherwise
            // below(id_action_bar) has no sibling to refer to, and the scroll view would sit at
            // the top-left, overlapping the bar.
            actionBar.id=id_action_bar
            addView(actionBar, RelativeLayout.LayoutParams(matchParent, wrapContent))
            backgroundColor=Color.WHITE
            nestedScrollView {
                verticalLayout {
                    gravity= android.view.Gravity.CENTER_HORIZONTAL
                    //小节名称
                    textView {
                        setTextColor(Color.BLACK)
                        id=id_name
                        textSize= 16f
                        textAlignment= View.TEXT_ALIGNMENT_CENTER
                    }.lparams{
                        width= matchParent
                        height= wrapContent
                        topMargin=dip(30)
                    }

                    // LinearLayout is horizontal by default, so the label and the amount sit side
                    // by side in one row.
                    linearLayout {
                        textView {
                            text="应付金额："
                            setTextColor(Color.BLACK)
                            textSize= 16f
                        }.lparams{
                            width= matchParent
                            height= wrapContent
                        }

                        //金额
                        textView {
                            // The amount text is left empty here, so whatever displays this layout
                            // has to fill it in through id_price.
                            id=id_price
                            textSize= 16f
                            setTextColor(resources.getColor(R.color.colorAccent))
                        }.lparams{
                            width= matchParent
                            height= wrapContent
                        }
                    }.lparams{
                        width= wrapContent
                        height= wrapContent
                        topMargin=dip(30)
                    }

                    //选择支付方式label
                    textView {
                        text="选择支付方式"
                        setTextColor(resources.getColor(R.color.grey_main))
                        textSize= 16f
                    }.lparams{
                        topMargin= dip(40)

                    }

                    //选择支付方式选项--radio group
                    radioGroup {
                        id=id_pay_group
                        orientation=RadioGroup.HORIZONTAL
                        gravity= Gravity.CENTER
                        //选择微信支付
                        radioButton {
                            id=id_wetchat_pay
                            // Clearing buttonDrawable hides the radio circle, leaving the icon,
                            // padding and selector background as the button's look.
                            buttonDrawable=null
                            gravity=Gravity.CENTER
                            isChecked=false
                            textSize= 14f
                            //微信icon
                            val weChatIcon=context.resources.getDrawable(
                                    R.mipmap.ic_weixin_pay
                            )
                            //需要添加bound size才能显示drawable icon
                            weChatIcon.setBounds(
                                    0,
                                    0,
                                    weChatIcon.minimumWidth,
                                    weChatIcon.minimumHeight
                            )
                            //drawable放在左边
                            setCompoundDrawables(weChatIcon,null,null,null)
                            // setCompoundDrawables draws the icon at the bounds set just above,
                            // from 0,0 to its minimum size. A 40×40 icon is drawn at 40×40, with a
                            // 2dp gap before the text.
                            compoundDrawablePadding=dip(2)
                            backgroundDrawable=resources.getDrawable(R.drawable.btn_green_selector5)
                            leftPadding=dip(10)
                            rightPadding=dip(10)
                            topPadding=dip(3)
                            bottomPadding=dip(3)
                        }.lparams(width= matchParent,height= wrapContent){
                            rightMargin=dip(10)
                            // Both buttons have weight 1, so they split the group's width equally.
                            // This button's 10dp right margin and the other's 10dp left margin
                            // leave 20dp between them.
                            weight=1f
                        }
                        //选择支付宝支付
                        radioButton {
                            id=id_alipay
                            buttonDrawable=null
                            gravity=Gravity.CENTER
                            isChecked=false
                            textSize= 14f
                            //支付宝icon
                            val alipayIcon=context.resources.getDrawable(
                                    R.mipmap.ic_alipay
                            )
                            //需要添加bound size才能显示drawable icon
                            alipayIcon.setBounds(
                                    0,
                                    0,
                                    alipayIcon.minimumWidth,
                                    alipayIcon.minimumHeight
                            )
                            //drawable放在左边
                            setCompoundDrawables(alipayIcon,null,null,null)
                            compoundDrawablePadding=dip(2)
                            backgroundDrawable=resources.getDrawable(R.drawable.btn_green_selector5)
                            leftPadding=dip(10)
                            rightPadding=dip(10)
                            topPadding=dip(3)
                            bottomPadding=dip(3)
                        }.lparams(width= matchParent,height= wrapContent){
                            // This mirrors the WeChat button's margin so the two options stay
                            // symmetric around the gap.
                            leftMargin=dip(10)
                            weight=1f
                        }
                    }.lparams(width=wrapContent,height=wrapContent){
                        // The 14dp side margins add to the column's own 14dp margins, so the
                        // options sit 28dp from each screen edge.
                        leftMargin=dip(14)
                        rightMargin=dip(14)
                        topMargin=dip(25)
                    }

                    //去支付
                    textView {
                       // The id lets click handling be attached to this text view, which serves as
                       // the pay button.
                       id=id_go_pay
                       text="去支付"
                       textSize=16f
                       gravity=Gravity.CENTER
                       setTextColor(Color.WHITE)
                       backgroundDrawable=resources.getDrawable(R.drawable.btn_green_selector4)
                   }.lparams(width= matchParent,height= dip(42)){
                       bottomMargin=dip(10)
                       topMargin=dip(30)
                       leftMargin=dip(34)
                       rightMargin=dip(34)
                   }
                }.lparams(width = matchParent, height = matchParent){
                    leftMargin=dip(14)
                    rightMargin=dip(14)
                }
            }.lparams(width = matchParent, height = matchParent){
                // This places the scroll view directly under the action bar, so only the content
                // below the bar scrolls.
                below(id_action_bar)
            }
        }
    }
}
