/*
 * Builds an Anko view tree for an application form with three parts: a shared action bar at the
 * top, a 46dp bar fixed to the bottom with an agreement checkbox and a submit button, and between
 * them a refresh layout that wraps a NestedScrollView holding one vertical column of form rows.
 * The rows mix label-and-input lines, RecyclerViews for single-choice and multi-choice options and
 * photo uploads, a gender RadioGroup, a certificate-type Spinner and tappable validity-period
 * texts. The code only creates and positions views. It sets no adapters, layout managers or
 * listeners, so whoever calls createView must look views up by the exposed id fields and fill and
 * wire them afterwards. Each construction also stores the object in the companion's instance, so
 * code that reads the ids through instance needs at least one object built first.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.view.inputmethod.EditorInfo
import android.widget.RadioGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews

import kotlin.properties.Delegates

import notL.widgets.library.edittext.XEditText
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
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.radioButton
import org.jetbrains.anko.radioGroup
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.spinner
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Implements AnkoComponent<Any>, so createView never looks at the owner type and works only from
 * the AnkoContext. The same object carries the id fields that callers need once the view exists.
 */
class UIActAEAndCooperativesApplyEnter: AnkoComponent<Any> {

    init {
        // Every new object overwrites the shared instance, so instance always points at the most
        // recently constructed layout. Reading instance before any construction throws, because
        // the companion property uses Delegates.notNull.
        instance = this
    }

    /**
     * Lets the DSL create an XRefreshLayout. ankoView builds the view from the factory lambda,
     * runs init on it and then adds it to the receiving ViewManager. Passing theme 0 means no
     * theme wrapper is applied, and the explicit context argument is the one the view is built
     * with.
     */
    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout = ankoView({ XRefreshLayout(context) }, theme = 0) {
        init()
    }
    /**
     * Same pattern as xRefreshLayout, for the XEditText fields. Because init runs before the view
     * is added to its parent, each field's id and attributes are already set when the parent first
     * sees it.
     */
    private inline fun ViewManager.xEditText(context: Context, init: XEditText.() -> Unit): XEditText = ankoView({ XEditText(context) }, theme = 0) {
        init()
    }
    /**
     * Builds a RecyclerView with null attributes and style 0, so no XML attributes apply. It gets
     * no LayoutManager or adapter here, so each list lays out nothing until the caller supplies
     * both.
     */
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView = ankoView({ RecyclerView(context, null, 0) }, theme = 0) {
        init()
    }

    /**
     * Each field holds a generated R.id value. The layout assigns these ids to views, and callers
     * pass them to findViewById. id_action_bar and id_bottom also act as RelativeLayout anchors
     * for the scrolling area.
     */
    val id_action_bar = R.id.actionBar
    val id_bottom = R.id.bottomLayout
    val id_refreshview = R.id.refreshLayout
    val id_scrollview = R.id.scrollView

    /**
     * These five lists sit in the scroll column in this order: ID photos, business licence, bank
     * permit, food production licence, food hygiene licence. They start empty, as described for
     * the recyclerView helper.
     */
    val id_rvIDCard = R.id.rvIDCard//身份证正反面
    val id_rvBusinessLicense = R.id.rvBusinessLicense//营业执照
    val id_rvBankPermitCertificate = R.id.rvBankPermitCertificate//银行许可证
    val id_rvFoodProductionLicense = R.id.rvFoodProductionLicense//食品生产许可证
    val id_rvFoodHygieneLicense = R.id.rvFoodHygieneLicense//食品卫生许可证

    /**
     * id_validity_period_bc, id_validity_period_fp and id_validity_period_fh are plain TextViews.
     * Each starts with the placeholder 有效期 and a right arrow, and none has a click handler here.
     */
    val id_validity_period_bc = R.id.tvSelectValidityPeriodBC//营业执照有效期
    /**
     * The checkbox behind id_is_agree starts checked. id_confirm is a TextView, not a Button,
     * styled with a selector background.
     */
    val id_is_agree = R.id.agreeAgreement//同意协议
    val id_confirm = R.id.btnConfirm//提交
    val id_rv_unit_type = R.id.rvUnitType//单位类型
    val id_rv_enterprise_type = R.id.rvEnterpriseType//企业性质
    /**
     * Two views handle the address. id_tv_unit_address is the visible 选择地址 row, and
     * id_unit_address is a separate TextView under it that starts GONE and takes no space until a
     * caller shows it.
     */
    val id_tv_unit_address = R.id.tvUnitAddressSelect
    val id_unit_address_detail = R.id.edtUnitAddressDetail//单位详细地址
    val id_unit_address = R.id.tvUnitAddress//单位地址
    val id_rv_business_scope = R.id.rvBusinessScope//经营范围
    /**
     * The spinner and the certificate-name field share one row. The field starts INVISIBLE, so its
     * width stays reserved even while it is hidden.
     */
    val id_certificates_sp = R.id.spCertificates//证件类型
    val id_certificates_edt = R.id.edtCertificates//证件名称
    val id_unit_name = R.id.edtUnitName//单位名称
    val id_legal_person = R.id.edtLegalPerson//法定代表人姓名
    val id_card_number = R.id.edtIDCardNumber//证件号码
    val id_phone_number = R.id.edtPhoneNumber//联系方式（手机号）
    /**
     * The male button starts checked, so the group reports id_male as checked until the user or a
     * caller changes it.
     */
    val id_gender_group = R.id.genderGroup//性别
    val id_male = R.id.rbMale//性别-男
    val id_female = R.id.rbFemale//性别-女
    val id_validity_period_fp = R.id.tvValidityPeriodFP//食品生产有效期
    val id_validity_period_fh = R.id.tvValidityPeriodFH//食品卫生有效期

    /**
     * with(ui) makes every DSL call below add its view under the AnkoContext, and the function
     * returns the root RelativeLayout built by the block.
     */
    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        relativeLayout {
            backgroundColor = Color.WHITE

            // The action bar comes from UICommonViews and is added with explicit RelativeLayout
            // params. Its id has to be set here so the refresh layout's below(id_action_bar) rule
            // can find it among its siblings.
            addView(UICommonViews.actionBar(context).apply {
                id = id_action_bar
            }, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))


            // The bottom bar is a horizontal LinearLayout, Anko's default orientation. Both
            // children are match_parent wide and also weighted, so the weights share out a
            // negative leftover and the larger weight gets the smaller width. For example, with
            // width W, 2W is measured, the leftover is -W, and the children end up 0.65W and
            // 0.35W.
            linearLayout {
                id = id_bottom

                //同意协议
                linearLayout {
                    // Centres the checkbox and its label as a pair inside the left share of the
                    // bar.
                    gravity = Gravity.CENTER

                    checkBox {
                        id = id_is_agree
                        // Starts checked, so the agreement counts as accepted unless the user
                        // unticks it.
                        isChecked = true
                        buttonDrawable = resources.getDrawable(R.drawable.checkbox_selector2)
                    }.lparams(width = wrapContent, height = wrapContent)

                    textView {
                        text = "同意入驻协议"
                        textSize= 14f
                        textColor = resources.getColor(R.color.colorAccent)
                    }.lparams(width = wrapContent, height = wrapContent) {
                        leftMargin = dip(20)
                    }
                }.lparams(width = matchParent, height = matchParent){
                    // With match_parent width, weight 0.7 gives W - 0.7·W/2 = 0.65W. On a
                    // 360dp-wide bar that is 234dp.
                    weight = .7f
                }

                //提交
                linearLayout {
                    // The selector background only shows a pressed state once the view is
                    // clickable, and setting a click listener makes it clickable.
                    textView {
                        id = id_confirm
                        text = "确认提交"
                        textSize = 16f
                        gravity = Gravity.CENTER
                        textColor = Color.WHITE
                        backgroundDrawable = resources.getDrawable(R.drawable.btn_green_selector)
                    }.lparams(width = matchParent, height = matchParent)
                }.lparams(width = matchParent, height = matchParent) {
                    // Weight 1.3 gives W - 1.3·W/2 = 0.35W, about 126dp on a 360dp bar, so the
                    // submit button is the narrower part.
                    weight = 1.3f
                }

            }.lparams(width = matchParent, height = dip(46)) {
                // Fixes the bar to the bottom edge. The refresh layout's above(id_bottom) rule
                // then keeps the scrolling form from running under it.
                alignParentBottom()
            }

            // ctx is the AnkoContext's context, so the custom view is built in the same context as
            // the rest of the tree.
            xRefreshLayout(ctx) {
                id = id_refreshview

                // A NestedScrollView accepts a single direct child, so every form row goes into
                // the one verticalLayout below.
                nestedScrollView {
                    id = id_scrollview
                    // Turns off the overscroll glow and stretch at the ends of the form.
                    overScrollMode = View.OVER_SCROLL_NEVER

                    verticalLayout {
                        // Pattern for the single-line rows: a wrap_content label, then a
                        // match_parent field. In a horizontal LinearLayout the later match_parent
                        // child is measured against the width left after the label, so it fills
                        // the rest of the row.
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL

                            //单位名称
                            textView {//标题 - 单位名称
                                text = "单位名称"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                // In a horizontal LinearLayout only the vertical part of a child's
                                // layout gravity takes effect, so START adds nothing here. The
                                // row's CENTER_VERTICAL already centres the label.
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                            //右边
                            xEditText(ctx) {//输入框 - 右
                                id = id_unit_name
                                // The keyboard shows a Next action, which moves focus toward the
                                // next focusable field instead of closing the keyboard.
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                inputType = InputType.TYPE_CLASS_TEXT
                                textSize = 14f
                                // maxLines 1 keeps the field one line tall, so it fits the 40dp
                                // height inside the 46dp row.
                                maxLines = 1
                                leftPadding = dip(8)
                                rightPadding = dip(6)
                                setmClearDrawable(R.drawable.delete)
                                // Aligns the typed text and the hint to the right end, next to the
                                // trailing clear drawable, so values line up across rows.
                                gravity = Gravity.END
                                // Removing the default EditText background also removes its
                                // underline and that background's padding. The divider views
                                // between sections provide the visual separation instead.
                                backgroundDrawable = null
                            }.lparams(width = matchParent, height = dip(40)) {
                                // 14dp of space keeps the field's text away from the label on its
                                // left.
                                leftMargin = dip(14)
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                            }
                        }.lparams(width = matchParent, height = dip(46))//放置 标题 - 单位名称 与 右输入框

                        // dip(0.4f) is the screen density times 0.4, truncated to whole pixels. At
                        // density 3.0 that is 1.2, which gives a 1px line.
                        view {//分割线
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(0.4f))

                        //单位类型
                        verticalLayout {
                            gravity = Gravity.CENTER_VERTICAL

                            //单位类型（单选）
                            textView {//标题 - 单位类型
                                text = "单位类型（单选）"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                            recyclerView(ctx) {//选取 - 单位类型
                                id = id_rv_unit_type
                                // With nested scrolling off, the outer NestedScrollView handles
                                // all scrolling and flings, so this list does not scroll on its
                                // own inside it.
                                isNestedScrollingEnabled = false
                            }.lparams(width = matchParent, height = wrapContent) {
                                leftMargin = dip(12)
                                rightMargin = dip(12)
                                topMargin = dip(10)
                            }

                        }.lparams(width = matchParent, height = wrapContent) {
                            topMargin = dip(8)
                        }

                        view {//分割线
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(0.4f))

                        //企业性质
                        verticalLayout {
                            gravity = Gravity.CENTER_VERTICAL

                            //企业性质（单选）
                            textView {//标题 - 企业性质
                                text = "企业性质（单选）"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                            recyclerView(ctx) {//选取 - 企业性质
                                id = id_rv_enterprise_type
                                isNestedScrollingEnabled = false
                            }.lparams(width = matchParent, height = wrapContent) {
                                leftMargin = dip(12)
                                rightMargin = dip(12)
                                topMargin = dip(10)
                            }

                        }.lparams(width = matchParent, height = wrapContent) {
                            topMargin = dip(8)
                        }

                        view {//分割线
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(0.4f))

                        //单位地址
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL

                            //单位地址
                            textView {//标题 - 单位地址
                                text = "单位地址"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                            textView {//输入框 - 右 - 地址选择
                                id = id_tv_unit_address
                                // END plus CENTER_VERTICAL puts the 选择地址 text and its arrow at the
                                // right end of the full-width view, matching the input fields in
                                // other rows.
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.monsoon)
                                text = "选择地址"
                                textSize = 14f

                                // setCompoundDrawables draws a drawable only within its bounds, so
                                // the bounds are set first to its minimum size. Without them the
                                // arrow would have empty bounds and not show.
                                val drawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                setCompoundDrawables(null, null, drawable, null)
                                // Leaves 12dp between the text and the arrow drawn after it.
                                compoundDrawablePadding = dip(12)
                            }.lparams(width = matchParent, height = dip(40)) {
                                leftMargin = dip(14)
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                        }.lparams(width = matchParent, height = dip(46)) {
                            topMargin = dip(8)
                        }

                        //显示地址
                        textView {
                            id = id_unit_address
                            textSize = 14f
                            textColor = resources.getColor(R.color.grey_hint)
                            // GONE removes the view from layout entirely, so the detail-address
                            // row sits right under the address picker until a caller makes this
                            // visible.
                            visibility = View.GONE
                        }.lparams(width = matchParent, height = wrapContent) {
                            topMargin = dip(8)
                        }

                        //单位详细地址
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL

                            //单位详细地址
                            textView {//标题 - 单位详细地址
                                text = "详细地址"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                            xEditText(ctx) {//输入框 - 右 - 地址详细
                                id = id_unit_address_detail
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                inputType = InputType.TYPE_CLASS_TEXT
                                textSize = 14f
                                maxLines = 1
                                leftPadding = dip(8)
                                rightPadding = dip(6)
                                setmClearDrawable(R.drawable.delete)
                                gravity = Gravity.END
                                backgroundDrawable = null
                            }.lparams(width = matchParent, height = dip(40)) {
                                leftMargin = dip(14)
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                            }
                        }.lparams(width = matchParent, height = dip(46)) {//放置 标题 - 详细地址 与 右输入框
                            topMargin = dip(8)
                        }

                        view {//分割线
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(0.4f))

                        //经营范围
                        verticalLayout {
                            gravity = Gravity.CENTER_VERTICAL

                            //多选，可多选
                            textView {//标题 - 经营范围
                                text = "经营范围（可多选）"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                            recyclerView(ctx) {//选取 - 经营范围
                                id = id_rv_business_scope
                                isNestedScrollingEnabled = false
                            }.lparams(width = matchParent, height = wrapContent) {
                                leftMargin = dip(12)
                                rightMargin = dip(12)
                                topMargin = dip(10)
                            }

                        }.lparams(width = matchParent, height = wrapContent) {
                            topMargin = dip(8)
                        }

                        view {//分割线
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(0.4f))

                        //法定代表人姓名
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL

                            //法定代表人姓名
                            textView {//标题 - 法定代表人姓名
                                text = "法定代表人姓名"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                            xEditText(ctx) {//输入框 - 右 - 法定代表人姓名
                                id = id_legal_person
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                inputType = InputType.TYPE_CLASS_TEXT
                                textSize = 14f
                                maxLines = 1
                                leftPadding = dip(8)
                                rightPadding = dip(6)
                                setmClearDrawable(R.drawable.delete)
                                gravity = Gravity.END
                                backgroundDrawable = null
                            }.lparams(width = matchParent, height = dip(40)) {
                                leftMargin = dip(14)
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                            }
                        }.lparams(width = matchParent, height = dip(46)) {
                            topMargin = dip(8)
                        }

                        view {//分割线
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(0.4f))

                        //性别
                        relativeLayout {

                            //性别
                            textView {//标题 - 性别
                                text = "性别"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                centerVertically()
                                alignParentLeft()
                            }

                            //右边
                            radioGroup {//选取 - 性别
                                // Horizontal orientation lays out 男 and 女 side by side. The group
                                // itself is wrap_content and pinned to the right.
                                id = id_gender_group
                                orientation = RadioGroup.HORIZONTAL
                                gravity = Gravity.CENTER

                                // The id is set inside the init block, before the button is added.
                                // RadioGroup reads a checked button's id when the button is added,
                                // so the group records id_male as its checked id from the start.
                                radioButton {//性别 - 男
                                    id = id_male
                                    text = "男"
                                    isChecked = true
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                    buttonDrawable = resources.getDrawable(R.drawable.radiobtn)
                                }.lparams(width = wrapContent, height = wrapContent)

                                radioButton {//性别 - 女
                                    id = id_female
                                    text = "女"
                                    // Left unchecked so that exactly one button in the group
                                    // starts checked.
                                    isChecked = false
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                    buttonDrawable = resources.getDrawable(R.drawable.radiobtn)
                                }.lparams(width = wrapContent, height = wrapContent) {
                                    // 10dp of space between the two choices.
                                    leftMargin = dip(10)
                                }
                            }.lparams(width = wrapContent, height = dip(46)) {
                                centerVertically()
                                alignParentRight()
                            }
                        }.lparams(width = matchParent, height = dip(46)) {//放置 标题 - 性别 与 右选择框
                            topMargin = dip(8)
                        }

                        view {//分割线
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(0.4f))

                        //法定代表人手机号
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL

                            //法定代表人手机号
                            textView {//标题 - 法定代表人手机号
                                text = "法定代表人手机号"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                            xEditText(ctx) {//输入框 - 右  - 法定代表人手机号
                                id = id_phone_number
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                // The number class brings up a numeric keypad. The layout sets no
                                // length limit, so any digit count is accepted here.
                                inputType = InputType.TYPE_CLASS_NUMBER
                                textSize = 14f
                                maxLines = 1
                                leftPadding = dip(8)
                                rightPadding = dip(6)
                                setmClearDrawable(R.drawable.delete)
                                gravity = Gravity.END
                                backgroundDrawable = null
                            }.lparams(width = matchParent, height = dip(40)) {
                                leftMargin = dip(14)
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                            }
                        }.lparams(width = matchParent, height = dip(46)) {//放置 标题 - 法定代表人手机号 与 右输入框
                            topMargin = dip(8)
                        }

                        view {//分割线
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(0.4f))

                        //证件类型、证件名称
                        linearLayout {

                            //证件类型
                            linearLayout {

                                //证件类型
                                textView {
                                    text = "证件类型："
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams(width = wrapContent, height = wrapContent) {
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }

                                //证件类型 - 选择
                                spinner {
                                    id = id_certificates_sp
                                }.lparams(width = matchParent, height = dip(46)) {
                                    gravity = Gravity.CENTER_VERTICAL
                                }
                            }.lparams(width = matchParent, height = wrapContent) {
                                weight = .8f
                            }

                            //证件名称
                            linearLayout {

                                // Unlike the other fields, this one has no label of its own. Its
                                // hint carries the prompt, and it shares the row with the
                                // certificate-type spinner.
                                xEditText(ctx) {//证件名称输入框 - 右
                                    id = id_certificates_edt
                                    imeOptions = EditorInfo.IME_ACTION_NEXT
                                    compoundDrawablePadding = dip(12)
                                    hintTextColor = resources.getColor(R.color.grey_hint)
                                    hint = "请填写证件名称"
                                    inputType = InputType.TYPE_CLASS_TEXT
                                    textSize = 14f
                                    maxLines = 1
                                    leftPadding = dip(8)
                                    rightPadding = dip(6)
                                    setmClearDrawable(R.drawable.delete)
                                    // INVISIBLE keeps the field's space in the row, so showing it
                                    // later does not shift the spinner. A caller has to switch it
                                    // to VISIBLE before it can be used.
                                    visibility = View.INVISIBLE
                                    // Text starts at the left here, because the field sits right
                                    // after the spinner rather than after a short label.
                                    gravity = Gravity.START
                                    backgroundDrawable = null
                                }.lparams(width = matchParent, height = dip(40)) {
                                    gravity = Gravity.CENTER_VERTICAL
                                }
                            }.lparams(width = matchParent, height = wrapContent) {
                                weight = 1.2f
                            }
                        }.lparams(width = matchParent, height = dip(46)) {
                            topMargin = dip(8)
                        }

                        //证件号
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL

                            //证件号
                            textView {//标题 - 证件号
                                // This row is for the ID number. Its input uses the text class, so
                                // letters are accepted along with digits.
                                text = "证件号"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                            xEditText(ctx) {//输入框 - 右 - 证件号输入
                                id = id_card_number
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                inputType = InputType.TYPE_CLASS_TEXT
                                textSize = 14f
                                maxLines = 1
                                leftPadding = dip(8)
                                rightPadding = dip(6)
                                setmClearDrawable(R.drawable.delete)
                                gravity = Gravity.END
                                backgroundDrawable = null
                            }.lparams(width = matchParent, height = dip(40)) {
                                leftMargin = dip(14)
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                            }
                        }.lparams(width = matchParent, height = dip(46)) {
                            topMargin = dip(8)
                        }

                        //上传证件照片
                        textView {//标题 - 证件照片上传说明
                            text = "证件照片(正、反面)"
                            textSize = 14f
                            gravity = Gravity.CENTER_VERTICAL
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams(width = matchParent, height = dip(46)) {
                            topMargin = dip(8)
                        }

                        //选取 - 证件照片
                        recyclerView(ctx) {
                            // Unlike the option lists above, this list has no side or top margins,
                            // so it spans the full column width.
                            id = id_rvIDCard
                            isNestedScrollingEnabled = false
                        }.lparams(width = matchParent, height = wrapContent)


                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(.4f))


                        //营业执照
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL

                            textView {//标题
                                text = "营业执照"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                            textView {//有效期 - 选择
                                id = id_validity_period_bc
                                // END alignment puts the placeholder and the arrow at the row's
                                // right edge, and the match_parent width fills whatever width the
                                // title leaves over.
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.monsoon)
                                text = "有效期"
                                textSize = 14f

                                val drawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                setCompoundDrawables(null, null, drawable, null)
                                compoundDrawablePadding = dip(12)
                            }.lparams(width = matchParent, height = dip(40)) {
                                leftMargin = dip(14)
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                        }.lparams(width = matchParent, height = dip(46)) {//营业执照 - title
                            topMargin = dip(8)
                        }

                        // The empty lparams block keeps the default full width and wrap_content
                        // height with no margins.
                        recyclerView(ctx) {//选取 - 营业执照
                            id = id_rvBusinessLicense
                            isNestedScrollingEnabled = false
                        }.lparams(width = matchParent, height = wrapContent) {

                        }

                        view {//分割线
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(.4f))


                        //银行开户许可证 - 标题
                        textView {
                            text = "银行开户许可证"
                            textSize = 14f
                            gravity = Gravity.CENTER_VERTICAL
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams(width = matchParent, height = dip(46)) {//银行开户许可证 - title
                            topMargin = dip(8)
                        }

                        recyclerView(ctx) {//选取 - 银行开户许可证
                            id = id_rvBankPermitCertificate
                            isNestedScrollingEnabled = false
                        }.lparams(width = matchParent, height = wrapContent) {

                        }

                        view {//分割线
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(.4f))


                        //食品生产许可证
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL

                            textView {//标题
                                text = "食品生产许可证"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                            textView {//有效期
                                id = id_validity_period_fp
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.monsoon)
                                text = "有效期"
                                textSize = 14f

                                // A separate drawable is loaded and given bounds for each picker
                                // row, so each TextView holds its own arrow instance.
                                val drawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                setCompoundDrawables(null, null, drawable, null)
                                compoundDrawablePadding = dip(12)
                            }.lparams(width = matchParent, height = dip(40)) {
                                leftMargin = dip(14)
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                        }.lparams(width = matchParent, height = dip(46)) {//食品生产许可证 - title
                            topMargin = dip(8)
                        }

                        recyclerView(ctx) {//选取 - 食品生产许可证
                            id = id_rvFoodProductionLicense
                            isNestedScrollingEnabled = false
                        }.lparams(width = matchParent, height = wrapContent) {

                        }

                        view {//分割线
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(.4f))


                        //食品卫生许可证
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL

                            textView {//食品卫生许可证 - 标题
                                text = "食品卫生许可证"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                            textView {//有效期 - 选择
                                id = id_validity_period_fh
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.monsoon)
                                text = "有效期"
                                textSize = 14f

                                val drawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                setCompoundDrawables(null, null, drawable, null)
                                compoundDrawablePadding = dip(12)
                            }.lparams(width = matchParent, height = dip(40)) {
                                leftMargin = dip(14)
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                        }.lparams(width = matchParent, height = dip(46)) {//食品卫生许可证 - title
                            topMargin = dip(8)
                        }


                        //食品卫生许可证
                        recyclerView(ctx) {//选取 - 食品卫生许可证
                            // Last child of the column, with no divider after it. The bottom
                            // margin on the refresh layout gives the only spacing above the bottom
                            // bar.
                            id = id_rvFoodHygieneLicense
                            isNestedScrollingEnabled = false
                        }.lparams(width = matchParent, height = wrapContent) {

                        }

                    }
                }.lparams(width = matchParent, height = wrapContent)
            }.lparams(width = matchParent, height = wrapContent) {
                // A 5dp gap above the bottom bar and 14dp side margins. These margins inset the
                // whole form but not the action bar or the bottom bar.
                bottomMargin = dip(5)
                leftMargin = dip(14)
                rightMargin = dip(14)
                // With both below and above set, RelativeLayout fixes both vertical edges. The
                // refresh layout is then measured exactly to the gap between the action bar and
                // the bottom bar, even though its height is wrap_content.
                below(id_action_bar)
                above(id_bottom)
            }

        }
    }

    companion object {
        /**
         * Delegates.notNull makes any read before the first constructor call throw
         * IllegalStateException. Later constructions replace the stored object.
         */
        var instance: UIActAEAndCooperativesApplyEnter by Delegates.notNull()
    }

}
