/*
 * Builds an application form entirely in code with Anko. Its text rows cover name, gender, phone,
 * email, ID type and number, front and back ID photo lists, home address, labour count, four
 * yes/no choices and a proof-image list, above a fixed bottom bar holding an agreement checkbox
 * and a submit control. createView nests everything in a root RelativeLayout: the action bar is
 * pinned at the top, the bar at the bottom, and a refresh layout wrapping a NestedScrollView is
 * stretched between them. No listeners, adapters or data are attached in this code; views that
 * need later work receive ids from the public id_* properties so they can be looked up once the
 * hierarchy exists. The companion keeps the most recently constructed component, and the private
 * ViewManager extensions at the end create the library views.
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
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews

import kotlin.properties.Delegates

import notL.widgets.library.edittext.MailBoxAssociateView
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
 * Implements AnkoComponent with owner type Any, so createView gets an AnkoContext whose owner
 * carries no particular type, and it never reads that owner.
 */
class UIActGrowersApplyEnter : AnkoComponent<Any> {


    companion object {
        /**
         * Holds the most recently constructed component. Delegates.notNull makes any read before
         * the first construction throw IllegalStateException. Each new construction overwrites the
         * value, so while two components exist this refers to the later one.
         */
        var instance: UIActGrowersApplyEnter by Delegates.notNull()
    }

    init {
        // Runs as part of construction, so instance is set as soon as the object exists, before
        // createView has been called and before any of the views below exist.
        instance = this
    }

    /**
     * Resource-id constants exposed as public properties; createView assigns each to exactly one
     * view, so the same constant finds that view after creation. id_action_bar and id_bottom are
     * also the anchors of the refresh layout's below and above rules, so they must stay on those
     * two views.
     */
    val id_action_bar = R.id.actionBar

    val id_bottom = R.id.bottomLayout
    val id_refreshview = R.id.refreshLayout
    val id_scrollview = R.id.scrollView
    /**
     * Three separate RecyclerView ids: id_recyclerview and id_recyclerviewB hold the front and
     * back ID photo lists, and id_recyclerview2 sits inside the id_img_layout container.
     */
    val id_recyclerview = R.id.rvIDCard
    val id_recyclerviewB = R.id.rvIDCard2
    val id_recyclerview2 = R.id.rvPovertyProof
    val id_name_edt = R.id.settleInName
    /**
     * The spinner and the free-text field share one row; the field starts INVISIBLE in createView.
     */
    val id_certificates_sp = R.id.spCertificates
    val id_certificates_edt = R.id.edtCertificates
    /**
     * Given to a text view that starts GONE, directly below the address selector row.
     */
    val id_home_address = R.id.tvHomeAddress
    /**
     * Given to the container that wraps both the upload-proof label and the id_recyclerview2 list.
     */
    val id_img_layout = R.id.povertyProofLayout

    /**
     * Gender RadioGroup and its two buttons; id_male is the one checked at creation.
     */
    val id_gender_group = R.id.genderGroup
    val id_male = R.id.rbMale
    val id_female = R.id.rbFemale

    val id_phone_edt = R.id.edtPhoneNumber
    val id_card = R.id.edtIDCardNumber

    /**
     * The address selector is a TextView with an arrow drawable, not an edit field, so its text is
     * whatever is set on it, not user-typed.
     */
    val id_select_address = R.id.tvHomeAddressSelect
    val id_labour_force = R.id.edtLabourForce

    /**
     * Each yes/no group pairs a yes button with a not button, and in all four groups the not
     * button is the one checked at creation.
     */
    val id_is_poor_households_group = R.id.rgIsPoorHouseholds
    val id_poor_households = R.id.rbPoorHouseholds
    val id_poor_households_not = R.id.rbPoorHouseholdsNot
    val id_technology_trusteeship_group = R.id.rgTechnologyTrusteeship
    val id_technology_trusteeship = R.id.rbTechnologyTrusteeship
    val id_technology_trusteeship_not = R.id.rbTechnologyTrusteeshipNot
    val id_sale_group = R.id.rgSale
    val id_sale = R.id.rbSale
    val id_sale_not = R.id.rbSaleNot

    val id_purchasing_am_group = R.id.rgPurchasingAM
    val id_purchasing_am = R.id.rbPurchasingAM
    val id_purchasing_am_not = R.id.rbPurchasingAMNot
    val id_address_detail = R.id.edtHomeAddressDetail
    /**
     * The agreement checkbox starts checked, so isChecked reads true until the user unticks it.
     */
    val id_is_agree = R.id.agreeAgreement
    /**
     * id_confirm is on a TextView, not a Button.
     */
    val id_confirm = R.id.btnConfirm
    /**
     * The email field is a MailBoxAssociateView rather than an XEditText.
     */
    val id_email = R.id.edtEmail
    val id_agreement_tv = R.id.agreement

    /**
     * Builds a fresh hierarchy on each call. with(ui) makes the AnkoContext the receiver, so the
     * outer relativeLayout is added to ui and becomes the returned root. Each nested DSL call adds
     * its view to the enclosing container in the order written, which is also the top-to-bottom
     * order inside the vertical form.
     */
    override fun createView(ui: AnkoContext<Any>): View {
        return with(ui) {
            relativeLayout {
                // Built with the RelativeLayout's own context and added by hand instead of through
                // a DSL call. Its id is set before adding so the refresh layout's below rule has
                // something to name.
                val actionBar = UICommonViews.actionBar(context)
                actionBar.id = id_action_bar
                // No alignment rule is given, so it sits at the top-left of the root, full width
                // and as tall as its content.
                addView(
                    actionBar,
                    RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                )
                // Colors the root, which is what shows in the 14dp side margins around the form.
                backgroundColor = Color.WHITE


                // Horizontal bottom bar, 46dp high and pinned to the parent bottom; its id is the
                // anchor for the refresh layout's above rule.
                linearLayout() {
                    id = id_bottom
                    // Left half of the bar; Gravity.CENTER centers the checkbox and its label as
                    // one group within it.
                    linearLayout() {
                        gravity = Gravity.CENTER

                        checkBox() {
                            id = id_is_agree
                            isChecked = true
                            // Replaces the default checkbox mark with the app's drawable; the box
                            // still toggles on tap as usual.
                            buttonDrawable = resources.getDrawable(R.drawable.checkbox_selector2)
                        }.lparams(width = wrapContent, height = wrapContent)
                        textView() {
                            id = id_agreement_tv
                            text = "同意入驻协议"
                            textSize = 14f
                            textColor = resources.getColor(R.color.colorAccent)
                        }.lparams(width = wrapContent, height = wrapContent) {
                            // Keeps a 20dp gap between the checkbox mark and the agreement label.
                            leftMargin = dip(20)
                        }
                    }.lparams(width = matchParent, height = matchParent) {
                        // Both halves have match_parent width plus a weight. LinearLayout first
                        // gives each the full bar width W, then splits the overflow of -W by
                        // weight. This half gets W - 0.7/2·W = 0.65W and the confirm half gets W -
                        // 1.3/2·W = 0.35W, so the smaller weight yields the wider share. On a
                        // 360dp bar that is 234dp and 126dp.
                        weight = 0.7f
                    }
                    linearLayout() {
                        textView() {
                            // A plain TextView is not clickable by default; attaching an
                            // OnClickListener to it makes it respond to taps.
                            id = id_confirm
                            text = "确认提交"
                            textSize = 16f
                            gravity = Gravity.CENTER
                            textColor = Color.WHITE
                            backgroundDrawable = resources.getDrawable(R.drawable.btn_green_selector)
                        }.lparams(width = matchParent, height = matchParent)
                    }.lparams(width = matchParent, height = matchParent) {
                        // Paired with the 0.7 above. With match_parent widths, raising this weight
                        // narrows the confirm half rather than widening it.
                        weight = 1.3f
                    }

                }.lparams(width = matchParent, height = dip(46)) {
                    // Keeps the bar fixed at the bottom of the screen while the form above it
                    // scrolls.
                    alignParentBottom()
                }

                // Created with ui.ctx through the private helper. Its lparams set both
                // below(id_action_bar) and above(id_bottom), so RelativeLayout measures it exactly
                // to the gap between them minus its 5dp bottom margin, and the wrapContent height
                // is ignored. Example: a 640dp root with a 56dp action bar and the 46dp bar gives
                // 640 - 56 - 46 - 5 = 533dp.
                xRefreshLayout(ui.ctx) {
                    id = id_refreshview
                    // The scroll view is the refresh layout's only child and holds a single
                    // vertical column, since a NestedScrollView accepts only one direct child.
                    nestedScrollView() {
                        id = id_scrollview
                        // Turns off the overscroll edge effect at both ends of the form.
                        overScrollMode = View.OVER_SCROLL_NEVER
                        // Column holding every form row, divider and list in display order. The
                        // scroll view lets it grow as tall as its content.
                        verticalLayout() {
                            // Text rows are horizontal LinearLayouts 46dp high: a wrap-content
                            // label, then a match_parent field. The label is measured first, so
                            // match_parent on the field fills only the width left after the label
                            // and its 14dp margin.
                            linearLayout() {
                                gravity = Gravity.CENTER_VERTICAL


                                textView {
                                    text = "姓名"
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams(width = wrapContent, height = wrapContent) {
                                    // In a horizontal LinearLayout only the vertical part of a
                                    // child's layout gravity takes effect. Here, and in the END
                                    // part on the field, the only effect is vertical centering;
                                    // the field's right-aligned text comes from its own gravity =
                                    // END.
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }

                                // The same XEditText setup repeats for phone, ID number, address
                                // detail and labour count, and only the id and inputType differ,
                                // so a styling change has to be made in each copy.
                                xEditText(ui.ctx) {
                                    id = id_name_edt
                                    // Makes the keyboard action key Next. Pressing it moves focus
                                    // to the next focusable field instead of closing the keyboard.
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
                                    // Clears the default edit-text background and its underline,
                                    // so only the thin divider views separate the rows.
                                    backgroundDrawable = null
                                }.lparams(width = matchParent, height = dip(40)) {
                                    leftMargin = dip(14)
                                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                }
                            }.lparams(width = matchParent, height = dip(46))

                            // Divider view. dip(0.4f) truncates to whole pixels: at density 3.0 it
                            // is 1px (0.4 × 3 = 1.2), but at density 2.0 it is 0.8, which
                            // truncates to 0px and draws nothing.
                            view {
                                backgroundColor = resources.getColor(R.color.bg_edt)
                            }.lparams(width = matchParent, height = dip(0.4f))

                            // A RelativeLayout rather than a LinearLayout, so the label can be
                            // pinned to the left edge and the radio group to the right edge of the
                            // same row.
                            relativeLayout {
                                textView {
                                    text = "性别"
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams(width = wrapContent, height = wrapContent) {
                                    alignParentLeft()
                                    centerVertically()
                                }

                                // Both buttons have distinct ids inside one RadioGroup, so
                                // checking one unchecks the other and the group reports a single
                                // checked id.
                                radioGroup {
                                    id = id_gender_group
                                    orientation = LinearLayout.HORIZONTAL
                                    gravity = Gravity.CENTER
                                    radioButton {
                                        id = id_male
                                        text = "男"
                                        // Anko runs this block before adding the button to the
                                        // group, so RadioGroup sees an already-checked child on
                                        // add and records its id as the checked id. Male is
                                        // therefore the selection before any user input.
                                        isChecked = true
                                        textSize = 14f
                                        textColor = resources.getColor(R.color.grey_main)
                                        buttonDrawable = resources.getDrawable(R.drawable.radiobtn)
                                    }.lparams(width = wrapContent, height = wrapContent) {

                                    }

                                    radioButton {
                                        id = id_female
                                        text = "女"
                                        isChecked = false
                                        textSize = 14f
                                        textColor = resources.getColor(R.color.grey_main)
                                        buttonDrawable = resources.getDrawable(R.drawable.radiobtn)
                                    }.lparams(width = wrapContent, height = wrapContent) {
                                        leftMargin = dip(10)
                                    }
                                }.lparams(width = wrapContent, height = dip(46)) {
                                    alignParentRight()
                                    centerVertically()
                                }
                            }.lparams(width = matchParent, height = dip(46)) {
                                // Each labelled row after the name row carries an 8dp top margin,
                                // which places the gap just below the preceding divider.
                                topMargin = dip(8)
                            }

                            view {
                                backgroundColor = resources.getColor(R.color.bg_edt)
                            }.lparams(width = matchParent, height = dip(0.4f))

                            linearLayout() {
                                gravity = Gravity.CENTER_VERTICAL

                                textView {
                                    text = "手机号"
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams(width = wrapContent, height = wrapContent) {
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }


                                xEditText(ui.ctx) {
                                    id = id_phone_edt
                                    imeOptions = EditorInfo.IME_ACTION_NEXT
                                    compoundDrawablePadding = dip(12)
                                    hintTextColor = resources.getColor(R.color.grey_hint)
                                    hint = "请填写"
                                    // Number input class brings up a numeric keyboard for the
                                    // phone field. The typed value is still read as text from the
                                    // view.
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
                            }.lparams(width = matchParent, height = dip(46)) {
                                topMargin = dip(8)

                            }

                            view {
                                backgroundColor = resources.getColor(R.color.bg_edt)
                            }.lparams(width = matchParent, height = dip(0.4f))

                            linearLayout {
                                gravity = Gravity.CENTER_VERTICAL

                                textView {
                                    text = "邮箱"
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams(width = wrapContent, height = wrapContent) {
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }


                                // Set up like the XEditText fields except that setmClearDrawable
                                // is not called. It is built through the mailBoxAssociateView
                                // helper with ui.ctx.
                                mailBoxAssociateView(ui.ctx) {
                                    id = id_email
                                    imeOptions = EditorInfo.IME_ACTION_NEXT
                                    compoundDrawablePadding = dip(12)
                                    hintTextColor = resources.getColor(R.color.grey_hint)
                                    hint = "请填写"
                                    inputType = InputType.TYPE_CLASS_TEXT
                                    textSize = 14f
                                    maxLines = 1
                                    leftPadding = dip(8)
                                    rightPadding = dip(6)
                                    gravity = Gravity.END
                                    backgroundDrawable = null
                                }.lparams(width = matchParent, height = dip(40)) {
                                    leftMargin = dip(14)
                                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                }
                            }.lparams(width = matchParent, height = dip(46)) {
                                topMargin = dip(8)
                            }

                            view {
                                backgroundColor = resources.getColor(R.color.bg_edt)
                            }.lparams(width = matchParent, height = dip(0.4f))

                            // ID-type row: a spinner half and a free-text half, both match_parent
                            // with weights 0.8 and 1.2. As in the bottom bar, each starts at full
                            // width W and the overflow of -W is split by weight. The spinner half
                            // gets W - 0.4W = 0.6W and the text half 0.4W; on a 332dp row that is
                            // about 199dp and 133dp.
                            linearLayout() {
                                linearLayout {
                                    textView {
                                        text = "证件类型："
                                        textSize = 14f
                                        textColor = resources.getColor(R.color.grey_main)
                                    }.lparams(width = wrapContent, height = wrapContent) {
                                        gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                    }

                                    // No entries, adapter or listener are set in this block; its
                                    // height matches the 46dp row.
                                    spinner {
                                        id = id_certificates_sp
                                    }.lparams(width = matchParent, height = dip(46)) {
                                        gravity = Gravity.CENTER_VERTICAL
                                    }
                                }.lparams(width = matchParent, height = wrapContent) {
                                    weight = 0.8f
                                }

                                linearLayout() {
                                    xEditText(ui.ctx) {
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
                                        // INVISIBLE instead of GONE, so the field still takes its
                                        // weighted share. The spinner half keeps the same 0.6W
                                        // width whether the field is shown or not; a GONE field
                                        // would let the spinner half take the whole row.
                                        visibility = View.INVISIBLE
                                        // Text starts at the left here, unlike the right-aligned
                                        // fields in the other rows, and there is no leftMargin
                                        // because no label precedes it.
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

                            linearLayout() {
                                gravity = Gravity.CENTER_VERTICAL

                                textView() {
                                    text = "证件号"
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams(width = wrapContent, height = wrapContent) {
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }


                                xEditText(ui.ctx) {
                                    id = id_card
                                    imeOptions = EditorInfo.IME_ACTION_NEXT
                                    compoundDrawablePadding = dip(12)
                                    hintTextColor = resources.getColor(R.color.grey_hint)
                                    hint = "请填写"
                                    // Plain text input class, so letters as well as digits can be
                                    // typed into the ID number.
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

                            // Fixed-height label above the front-photo list; the back-photo label
                            // and list below follow the same pattern.
                            textView {
                                text = "证件照片(正面)"
                                textSize = 14f
                                gravity = Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = matchParent, height = dip(46)) {
                                topMargin = dip(8)
                            }

                            recyclerView(ui.ctx) {
                                id = id_recyclerview
                                // Disabling nested scrolling leaves all vertical scrolling to the
                                // enclosing NestedScrollView. With wrap_content height inside a
                                // scroll view, the list is measured tall enough to lay out every
                                // item instead of scrolling on its own.
                                isNestedScrollingEnabled = false
                            }.lparams(width = matchParent, height = wrapContent) {}

                            textView {
                                text = "证件照片(反面)"
                                textSize = 14f
                                gravity = Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = matchParent, height = dip(46)) {
                                topMargin = dip(8)
                            }

                            recyclerView(ui.ctx) {
                                // A second, independent RecyclerView; nothing in this code links
                                // it to the front-photo list.
                                id = id_recyclerviewB
                                isNestedScrollingEnabled = false
                            }.lparams(width = matchParent, height = wrapContent) {}

                            view {
                                backgroundColor = resources.getColor(R.color.bg_edt)
                            }.lparams(width = matchParent, height = dip(0.4f))

                            linearLayout() {
                                gravity = Gravity.CENTER_VERTICAL

                                textView() {
                                    text = "家庭住址"
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams(width = wrapContent, height = wrapContent) {
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }

                                // Right-aligned selector text with an arrow after it; this code
                                // gives it an id but no click handling.
                                textView {
                                    id = id_select_address
                                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                    textColor = resources.getColor(R.color.monsoon)
                                    text = "选择地址"
                                    textSize = 14f
                                    val drawable =
                                        context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                    // setCompoundDrawables draws a drawable only within the bounds
                                    // it already has. The bounds are therefore set first to the
                                    // drawable's minimum size; left at empty bounds, the arrow
                                    // would not appear.
                                    drawable.setBounds(
                                        0, 0,
                                        drawable.minimumWidth, drawable.minimumHeight
                                    )
                                    // The third slot is the right side, so the arrow follows the
                                    // text; the left, top and bottom slots stay empty.
                                    setCompoundDrawables(
                                        null,
                                        null,
                                        drawable,
                                        null
                                    )
                                    // Gap between the selector text and the arrow.
                                    compoundDrawablePadding = dip(12)

                                }.lparams(width = matchParent, height = dip(40)) {
                                    leftMargin = dip(14)
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                            }.lparams(width = matchParent, height = dip(46)) {
                                topMargin = dip(8)

                            }

                            // Starts GONE, so it takes no height and its 8dp top margin adds no
                            // gap until it is made VISIBLE.
                            textView {
                                id = id_home_address
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_hint)
                                visibility = View.GONE
                            }.lparams(width = matchParent, height = wrapContent) {
                                topMargin = dip(8)
                            }

                            linearLayout {
                                gravity = Gravity.CENTER_VERTICAL

                                textView {
                                    text = "详细地址"
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams(width = wrapContent, height = wrapContent) {
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }

                                xEditText(ui.ctx) {
                                    id = id_address_detail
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

                            view {
                                backgroundColor = resources.getColor(R.color.bg_edt)
                            }.lparams(width = matchParent, height = dip(0.4f))

                            linearLayout {
                                gravity = Gravity.CENTER_VERTICAL

                                textView {
                                    text = "劳动人数"
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams(width = wrapContent, height = wrapContent) {
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }

                                xEditText(ui.ctx) {
                                    id = id_labour_force
                                    imeOptions = EditorInfo.IME_ACTION_NEXT
                                    compoundDrawablePadding = dip(12)
                                    hintTextColor = resources.getColor(R.color.grey_hint)
                                    hint = "请填写"
                                    // Numeric keyboard for the labour count; like the phone field,
                                    // the value is still read as text.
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
                            }.lparams(width = matchParent, height = dip(46)) {
                                topMargin = dip(8)

                            }

                            view {
                                backgroundColor = resources.getColor(R.color.bg_edt)
                            }.lparams(width = matchParent, height = dip(0.4f))

                            // Yes/no row built like the gender row. The same pattern repeats for
                            // the next three questions, each with its own group id.
                            relativeLayout {
                                textView {
                                    text = "是否贫困户"
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams {
                                    alignParentLeft()
                                    centerVertically()
                                }

                                radioGroup {
                                    id = id_is_poor_households_group
                                    orientation = LinearLayout.HORIZONTAL
                                    gravity = Gravity.CENTER
                                    radioButton {
                                        id = id_poor_households
                                        text = "是"
                                        isChecked = false
                                        textSize = 12f
                                        textColor = resources.getColor(R.color.grey_main)
                                        buttonDrawable = resources.getDrawable(R.drawable.radiobtn)
                                    }.lparams(width = wrapContent, height = wrapContent) {

                                    }

                                    radioButton {
                                        id = id_poor_households_not
                                        text = "否"
                                        // Anko checks this button before it is added to the group,
                                        // so the no answer is the group's initial checked id.
                                        isChecked = true
                                        textSize = 12f
                                        textColor = resources.getColor(R.color.grey_main)
                                        buttonDrawable = resources.getDrawable(R.drawable.radiobtn)
                                    }.lparams(width = wrapContent, height = wrapContent) {
                                        leftMargin = dip(10)
                                    }
                                }.lparams(width = wrapContent, height = dip(40)) {
                                    alignParentRight()
                                    centerVertically()
                                }
                            }.lparams(width = matchParent, height = dip(46)) {
                                topMargin = dip(8)
                            }

                            // The upload label and the proof list sit under this one id, so
                            // changing this container's visibility shows or hides both together.
                            verticalLayout() {

                                id = id_img_layout

                                textView() {
                                    text = "上传证明"
                                    textSize = 14f
                                    gravity = Gravity.CENTER_VERTICAL
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams(width = matchParent, height = dip(46)) {
                                    topMargin = dip(8)
                                }

                                recyclerView(ui.ctx) {
                                    id = id_recyclerview2
                                    // Nested scrolling is off, as for the ID photo lists, so the
                                    // outer scroll view handles all movement and the list shows
                                    // every item.
                                    isNestedScrollingEnabled = false
                                }.lparams(width = matchParent, height = wrapContent) {

                                }


                            }.lparams(width = matchParent, height = wrapContent)

                            view {
                                backgroundColor = resources.getColor(R.color.bg_edt)
                            }.lparams(width = matchParent, height = dip(0.4f))

                            // Second yes/no question; its group and buttons use the
                            // technology-trusteeship ids, with the no button checked at creation.
                            relativeLayout {
                                textView {
                                    text = "是否技术指导"
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams(width = wrapContent, height = wrapContent) {
                                    alignParentLeft()
                                    centerVertically()
                                }

                                radioGroup {
                                    id = id_technology_trusteeship_group
                                    orientation = LinearLayout.HORIZONTAL
                                    gravity = Gravity.CENTER
                                    radioButton {
                                        id = id_technology_trusteeship
                                        text = "是"
                                        isChecked = false
                                        textSize = 12f
                                        textColor = resources.getColor(R.color.grey_main)
                                        buttonDrawable = resources.getDrawable(R.drawable.radiobtn)
                                    }.lparams(width = wrapContent, height = wrapContent) {

                                    }

                                    radioButton {
                                        id = id_technology_trusteeship_not
                                        text = "否"
                                        isChecked = true
                                        textSize = 12f
                                        textColor = resources.getColor(R.color.grey_main)
                                        buttonDrawable = resources.getDrawable(R.drawable.radiobtn)
                                    }.lparams(width = wrapContent, height = wrapContent) {
                                        leftMargin = dip(10)
                                    }
                                }.lparams(width = wrapContent, height = dip(40)) {
                                    alignParentRight()
                                    centerVertically()
                                }
                            }.lparams(width = matchParent, height = dip(46)) {
                                topMargin = dip(8)
                            }

                            view {
                                backgroundColor = resources.getColor(R.color.bg_edt)
                            }.lparams(width = matchParent, height = dip(0.4f))

                            // Third yes/no question, using the sale ids; no is checked at
                            // creation.
                            relativeLayout {
                                textView {
                                    text = "是否委托销售"
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams(width = wrapContent, height = wrapContent) {
                                    alignParentLeft()
                                    centerVertically()
                                }

                                radioGroup {
                                    id = id_sale_group
                                    orientation = LinearLayout.HORIZONTAL
                                    gravity = Gravity.CENTER
                                    radioButton {
                                        id = id_sale
                                        text = "是"
                                        isChecked = false
                                        textSize = 12f
                                        textColor = resources.getColor(R.color.grey_main)
                                        buttonDrawable = resources.getDrawable(R.drawable.radiobtn)
                                    }.lparams(width = wrapContent, height = wrapContent) {

                                    }

                                    radioButton {
                                        id = id_sale_not
                                        text = "否"
                                        isChecked = true
                                        textSize = 12f
                                        textColor = resources.getColor(R.color.grey_main)
                                        buttonDrawable = resources.getDrawable(R.drawable.radiobtn)
                                    }.lparams(width = wrapContent, height = wrapContent) {
                                        leftMargin = dip(10)
                                    }
                                }.lparams(width = wrapContent, height = dip(40)) {
                                    alignParentRight()
                                    centerVertically()
                                }
                            }.lparams(width = matchParent, height = dip(46)) {
                                topMargin = dip(8)
                            }

                            view {
                                backgroundColor = resources.getColor(R.color.bg_edt)
                            }.lparams(width = matchParent, height = dip(0.4f))

                            // Fourth yes/no question, using the purchasing ids; no is checked at
                            // creation.
                            relativeLayout {
                                textView {
                                    text = "是否委托采购农资"
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams(width = wrapContent, height = wrapContent) {
                                    alignParentLeft()
                                    centerVertically()
                                }

                                radioGroup {
                                    id = id_purchasing_am_group
                                    orientation = LinearLayout.HORIZONTAL
                                    gravity = Gravity.CENTER
                                    radioButton {
                                        id = id_purchasing_am
                                        text = "是"
                                        isChecked = false
                                        textSize = 12f
                                        textColor = resources.getColor(R.color.grey_main)
                                        buttonDrawable = resources.getDrawable(R.drawable.radiobtn)
                                    }.lparams(width = wrapContent, height = wrapContent) {

                                    }

                                    radioButton {
                                        id = id_purchasing_am_not
                                        text = "否"
                                        isChecked = true
                                        textSize = 12f
                                        textColor = resources.getColor(R.color.grey_main)
                                        buttonDrawable = resources.getDrawable(R.drawable.radiobtn)
                                    }.lparams(width = wrapContent, height = wrapContent) {
                                        leftMargin = dip(10)
                                    }
                                }.lparams(width = wrapContent, height = dip(40)) {
                                    alignParentRight()
                                    centerVertically()
                                }
                            }.lparams(width = matchParent, height = dip(46)) {
                                topMargin = dip(8)
                            }

                            // Closing divider under the last question. The bottom bar lives
                            // outside the scroll view, so the scrollable form ends here.
                            view {
                                backgroundColor = resources.getColor(R.color.bg_edt)
                            }.lparams(width = matchParent, height = dip(0.4f))


                        }
                    }.lparams(width = matchParent, height = wrapContent)
                }.lparams(width = matchParent, height = wrapContent) {
                    // 14dp side margins inset the whole form from the white root, and the 5dp
                    // bottom margin keeps a gap above the bottom bar. RelativeLayout subtracts
                    // these margins from the space between the anchors when it computes the exact
                    // height.
                    setMargins(dip(14), 0, dip(14), dip(5))
                    // RelativeLayout resolves below and above by sibling id at layout time, so
                    // declaring the refresh layout after the bottom bar is fine. If an anchor id
                    // were not found among the siblings, that rule would be ignored and the edge
                    // would fall back to the parent edge.
                    below(id_action_bar)
                    above(id_bottom)
                }
            }
        }
    }

    // The custom views below are built with the given context instead of the parent's wrapped one.
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView {
        // ankoView calls the factory, runs init on the new view, then adds it to this ViewManager
        // and returns it. Theme 0 means no theme wrapper is applied, and the RecyclerView gets no
        // attribute set and default style 0.
        return ankoView({ RecyclerView(context, null, 0) }, theme = 0, init = init)
    }

    /**
     * Follows the same pattern for the refresh layout. Being private extensions on ViewManager,
     * these helpers can be called inside any Anko container block in createView, and being inline
     * they pass init without allocating a lambda object.
     */
    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout {
        return ankoView({ XRefreshLayout(context) }, theme = 0, init = init)
    }

    private inline fun ViewManager.xEditText(context: Context, init: XEditText.() -> Unit): XEditText {
        // Used for every single-line input in the form except the email field.
        return ankoView({ XEditText(context) }, theme = 0, init = init)
    }

    private inline fun ViewManager.mailBoxAssociateView(
        context: Context,
        init: MailBoxAssociateView.() -> Unit
    ): MailBoxAssociateView {
        // Its only call site is the email row in createView.
        return ankoView({ MailBoxAssociateView(context) }, theme = 0, init = init)
    }
}
