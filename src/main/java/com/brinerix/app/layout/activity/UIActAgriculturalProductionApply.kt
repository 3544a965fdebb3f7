/*
 * Builds, in code, a form screen with three stacked regions: an action bar at the top, a fixed
 * 46dp bottom bar with an agreement checkbox and a confirm button, and between them a
 * pull-to-refresh container that wraps a nested scroll view holding the form rows. Each row pairs
 * a grey label with an input, such as a text field, radio buttons, a spinner, a tappable text view
 * with a right arrow, or a RecyclerView for choice lists and photo lists, and thin divider views
 * separate the rows. Each view that other code must reach gets one of the id fields, so a caller
 * builds the tree through createView and then finds views by those ids. Constructing the component
 * also publishes it through the companion's instance property. Three private builder extensions
 * let the tree hold XEditText, RecyclerView and XRefreshLayout views built from an explicit
 * context.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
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
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.support.v4.nestedScrollView

/**
 * The owner type is Any, so createView takes an AnkoContext for any owner. The class keeps no view
 * references; it holds only the id fields, and each createView call builds a new tree.
 */
class UIActAgriculturalProductionApply : AnkoComponent<Any> {
    companion object {
        /**
         * Holds the most recently constructed component. Delegates.notNull makes a read before the
         * first construction throw IllegalStateException, and each later construction replaces the
         * stored reference.
         */
        var instance by Delegates.notNull<UIActAgriculturalProductionApply>()
    }

    init {
        // This init block comes before the id properties, so instance is published while those Int
        // properties still hold 0. They are assigned before the constructor returns, so code that
        // reads instance after construction sees the real ids.
        instance = this
    }

    /**
     * Every id below is assigned to exactly one view in createView. id_action_bar and id_bottom
     * are also used by the refresh container's below and above rules, so both must stay on the
     * views they name or that container loses its vertical bounds.
     */
    val id_action_bar = R.id.actionBar
    /**
     * Marks the bottom bar so that the scrolling area can be placed above it.
     */
    val id_bottom = R.id.bottomLayout
    /**
     * The refresh container and the scroll view inside it get their own ids, so callers can reach
     * the refresh behaviour and the scroll position separately.
     */
    val id_refreshview = R.id.refreshLayout
    val id_scrollview = R.id.scrollView
    /**
     * The four photo-list ids are assigned, in this order, to the four RecyclerViews near the end
     * of the form, and each list sits directly under its section label.
     */
    val id_recyclerview = R.id.rvIDCard
    val id_recyclerview2 = R.id.rvBusinessLicense
    val id_recyclerview3 = R.id.rvBankPermitCertificate
    val id_recyclerview4 = R.id.rvFoodProductionLicense
    /**
     * Goes on the tappable text with a right arrow in the business-licence row. It starts with
     * placeholder text and has no click handling here.
     */
    val id_validity_period_bc = R.id.tvSelectValidityPeriodBC
    /**
     * Goes on the agreement checkbox in the bottom bar, which starts checked.
     */
    val id_is_agree = R.id.agreeAgreement
    val id_confirm = R.id.btnConfirm
    /**
     * This list and the next both sit under labels marked single choice. Nothing here enforces
     * single selection; the layout only reserves the lists.
     */
    val id_rv_unit_type = R.id.rvUnitType
    val id_rv_enterprise_type = R.id.rvEnterpriseType
    /**
     * The address row uses three ids: a tappable selector text, a text view that starts GONE, and
     * the free-text detail field.
     */
    val id_tv_unit_address = R.id.tvUnitAddressSelect
    val id_unit_address_detail = R.id.edtUnitAddressDetail
    val id_unit_address = R.id.tvUnitAddress
    val id_rv_business_scope = R.id.rvBusinessScope
    /**
     * The spinner and the certificate-name field share one row. The field starts INVISIBLE, so it
     * keeps its space even while hidden.
     */
    val id_certificates_sp = R.id.spCertificates
    val id_certificates_edt = R.id.edtCertificates
    val id_unit_name = R.id.edtUnitName
    val id_legal_person = R.id.edtLegalPerson
    val id_card_number = R.id.edtIDCardNumber
    val id_phone_number = R.id.edtPhoneNumber
    /**
     * The gender group has a radio button id for each option. RadioGroup needs those child ids to
     * keep exactly one button checked.
     */
    val id_gender_group = R.id.genderGroup
    val id_male = R.id.rbMale
    val id_female = R.id.rbFemale
    val id_validity_period_po = R.id.tvValidityPeriodPo

    /**
     * Returns the root RelativeLayout. Children are added in this order: action bar, bottom bar,
     * refresh container. The refresh container's below and above rules refer to the first two, and
     * because RelativeLayout resolves rules by id, that container sits exactly between them.
     */
    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        relativeLayout {
            // The shared action bar is added with a plain addView call and explicit RelativeLayout
            // params instead of an Anko builder. Its id is set inside apply, before the add, so
            // the below rule can resolve it.
            addView(UICommonViews.actionBar(context).apply {
                id = id_action_bar
            }, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
            // Setting the root background also colours any gaps between the regions, such as the
            // 5dp bottom margin above the bottom bar.
            backgroundColor = Color.WHITE
            // A LinearLayout with no orientation set is horizontal, so the agreement area and the
            // confirm button sit side by side.
            linearLayout {
                id = id_bottom
                linearLayout {
                    gravity = Gravity.CENTER
                    // The checkbox starts checked, so the agreement counts as accepted until the
                    // user unchecks it. The custom selector drawable replaces the platform check
                    // mark.
                    checkBox {
                        id = id_is_agree
                        isChecked = true
                        buttonDrawable = resources.getDrawable(R.drawable.checkbox_selector2)
                    }.lparams(width = wrapContent, height = wrapContent) {

                    }
                    textView {
                        text = "同意入驻协议"
                        textSize = 14f
                        textColor = resources.getColor(R.color.colorAccent)
                    }.lparams(width = wrapContent, height = wrapContent) {
                        // The 20dp left margin sits between the checkbox drawable and its label,
                        // inside the centred group.
                        leftMargin = dip(20)
                    }
                }.lparams(width = matchParent, height = matchParent) {
                    // Both halves use match_parent width with weights, so LinearLayout first
                    // measures each at full width W and then spreads the negative excess of -W by
                    // weight out of a total of 2.0. The first half gets W − 0.35W = 0.65W and the
                    // second gets 0.35W. On a 360dp-wide bar that is 234dp for the agreement area
                    // and 126dp for the confirm button.
                    weight = 0.7f
                }
                linearLayout {
                    textView {
                        // The confirm control is a TextView with a selector background, not a
                        // Button. Its pressed look comes only from btn_green_selector, and it has
                        // no click handling here.
                        id = id_confirm
                        text = "确认提交"
                        textSize = 16f
                        gravity = Gravity.CENTER
                        textColor = Color.WHITE
                        // The selector fills the whole 0.35W slot because both the text view and
                        // its wrapper use match_parent in each direction.
                        backgroundDrawable = resources.getDrawable(R.drawable.btn_green_selector)
                    }.lparams(width = matchParent, height = matchParent) {

                    }
                }.lparams(width = matchParent, height = matchParent) {
                    weight = 1.3f
                }
            }.lparams(width = matchParent, height = dip(46)) {
                // Pins the 46dp bar to the root's bottom edge regardless of content height. The
                // scrolling region is then laid out above it.
                alignParentBottom()
            }
            // Built with ui.ctx through the private builder below, not the parent's context. The
            // nested scroll view becomes its only child through the init block.
            xRefreshLayout(ui.ctx) {
                id = id_refreshview
                nestedScrollView {
                    id = id_scrollview
                    // Turns off the edge glow and overscroll effect of the scroll view, so pulling
                    // past the top is left to the surrounding refresh container.
                    overScrollMode = View.OVER_SCROLL_NEVER
                    // Holds every form row from top to bottom. Its wrap_content height lets it
                    // grow beyond the viewport, and the nested scroll view scrolls it.
                    verticalLayout {
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                text = "单位名称"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            // A one-line text field for the first form value. IME_ACTION_NEXT
                            // makes the keyboard action key move focus to the next focusable
                            // field, not close the keyboard.
                            xEditText(ui.ctx) {
                                id = id_unit_name
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                inputType = android.text.InputType.TYPE_CLASS_TEXT
                                textSize = 14f
                                maxLines = 1
                                // The 8dp left and 6dp right padding keep the END-aligned text and
                                // the clear drawable away from the field's edges.
                                leftPadding = dip(8);rightPadding = dip(6)
                                // setmClearDrawable is given the delete drawable. Every XEditText
                                // in this form gets the same call.
                                setmClearDrawable(R.drawable.delete)
                                gravity = Gravity.END
                                // A null background removes the default underline, so the field
                                // reads as plain right-aligned text within the row.
                                backgroundDrawable = null
                            }.lparams(width = matchParent, height = dip(40)) {
                                leftMargin = dip(14)
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                            }
                        }.lparams(width = matchParent, height = dip(46))
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(0.4f))
                        // A vertical block with the label above and the choice list below. Its
                        // height is wrap_content, so the block grows with the number of list
                        // items.
                        verticalLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                text = "单位类型（单选）"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            // Built with ui.ctx through the private RecyclerView builder. It holds
                            // no adapter or layout manager at creation, and RecyclerView lays out
                            // no items until both are set.
                            recyclerView(ui.ctx) {
                                id = id_rv_unit_type
                                // Turning off nested scrolling keeps this list from scrolling on
                                // its own, so the outer NestedScrollView handles all scroll
                                // gestures and the list shows all its items at wrap_content
                                // height.
                                isNestedScrollingEnabled = false
                            }.lparams(width = matchParent, height = wrapContent) {
                                leftMargin = dip(12);rightMargin = dip(12);topMargin = dip(10)
                            }
                        }.lparams(width = matchParent, height = wrapContent) {
                            topMargin = dip(8)
                        }
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(0.4f))
                        verticalLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                text = "企业性质（单选）"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            recyclerView(ui.ctx) {
                                id = id_rv_enterprise_type
                                // Set up the same way as the unit-type list, so it keeps the same
                                // wrap_content, non-scrolling behaviour inside the outer scroll
                                // view.
                                isNestedScrollingEnabled = false
                            }.lparams(width = matchParent, height = wrapContent) {
                                leftMargin = dip(12);rightMargin = dip(12);topMargin = dip(10)
                            }
                        }.lparams(width = matchParent, height = wrapContent) {
                            topMargin = dip(8)
                        }
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(0.4f))
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                text = "单位地址"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            textView {
                                // A tappable-looking text view used as the address selector. Its
                                // placeholder text and right arrow are set here, and it has no
                                // click handling.
                                id = id_tv_unit_address
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.monsoon)
                                text = "选择地址"
                                textSize = 14f
                                // The arrow drawable is loaded through the view's own context, the
                                // same resources used for the other lookups here.
                                val rightDrawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                // setCompoundDrawables draws the drawable within its current
                                // bounds, and a freshly loaded drawable has empty bounds. Setting
                                // them to the minimum size makes the arrow visible; without this
                                // call it would draw at zero size.
                                rightDrawable.setBounds(0, 0, rightDrawable.minimumWidth, rightDrawable.minimumHeight)
                                setCompoundDrawables(null, null, rightDrawable, null)
                                compoundDrawablePadding = dip(12)
                            }.lparams(width = matchParent, height = dip(40)) {
                                leftMargin = dip(14)
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                        }.lparams(width = matchParent, height = dip(46)) {
                            topMargin = dip(8)
                        }
                        textView {
                            id = id_unit_address
                            // GONE takes no space, so the form shows no gap here until this view's
                            // visibility changes. Its wrap_content height lets it hold several
                            // lines once it is visible.
                            visibility = View.GONE
                            textSize = 14f
                            textColor = resources.getColor(R.color.grey_hint)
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
                                // The detail-address field uses the same setup as the unit-name
                                // field: single line, END-aligned, with IME_ACTION_NEXT to move on
                                // to the next field.
                                id = id_unit_address_detail
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                inputType = android.text.InputType.TYPE_CLASS_TEXT
                                textSize = 14f
                                maxLines = 1
                                leftPadding = dip(8);rightPadding = dip(6)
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
                        verticalLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                text = "经营范围（可多选）"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            // The business-scope list is labelled as allowing several choices.
                            // Like the single-choice lists above, it has only an id and nested
                            // scrolling turned off here.
                            recyclerView(ui.ctx) {
                                id = id_rv_business_scope
                                isNestedScrollingEnabled = false
                            }.lparams(width = matchParent, height = wrapContent) {
                                leftMargin = dip(12);rightMargin = dip(12);topMargin = dip(10)
                            }
                        }.lparams(width = matchParent, height = wrapContent) {
                            topMargin = dip(8)
                        }
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(0.4f))
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                text = "法定代表人姓名"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            xEditText(ui.ctx) {
                                // Same text-field setup as the other form inputs; TYPE_CLASS_TEXT
                                // gives a general text keyboard.
                                id = id_legal_person
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                inputType = android.text.InputType.TYPE_CLASS_TEXT
                                textSize = 14f
                                maxLines = 1
                                leftPadding = dip(8);rightPadding = dip(6)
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
                        // A RelativeLayout is used here instead of a LinearLayout, so the label
                        // can be pinned left and the radio group right, both vertically centred in
                        // the 46dp row.
                        relativeLayout {
                            textView {
                                text = "性别"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                centerVertically()
                                alignParentLeft()
                            }
                            radioGroup {
                                id = id_gender_group
                                // HORIZONTAL puts the two buttons side by side. Gravity CENTER
                                // centres them within the group's 46dp height.
                                orientation = RadioGroup.HORIZONTAL
                                gravity = Gravity.CENTER
                                radioButton {
                                    id = id_male
                                    text = "男"
                                    // The first button starts checked, so the group always has a
                                    // selection and a read of the checked id returns id_male until
                                    // the user changes it.
                                    isChecked = true
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                    // The custom radiobtn drawable replaces the platform radio
                                    // circle on both buttons.
                                    buttonDrawable = resources.getDrawable(R.drawable.radiobtn)
                                }.lparams(width = wrapContent, height = wrapContent)
                                radioButton {
                                    id = id_female
                                    text = "女"
                                    isChecked = false
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                    buttonDrawable = resources.getDrawable(R.drawable.radiobtn)
                                }.lparams(width = wrapContent, height = wrapContent) {
                                    // A 10dp margin separates the second option from the first.
                                    leftMargin = dip(10)
                                }
                            }.lparams(width = wrapContent, height = dip(46)) {
                                centerVertically()
                                alignParentRight()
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
                                text = "法定代表人手机号"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            xEditText(ui.ctx) {
                                id = id_phone_number
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                // TYPE_CLASS_NUMBER brings up a numeric keyboard for the phone
                                // field. The keyboard type alone does not stop other characters
                                // from being pasted in.
                                inputType = android.text.InputType.TYPE_CLASS_NUMBER
                                textSize = 14f
                                maxLines = 1
                                leftPadding = dip(8);rightPadding = dip(6)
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
                        // A two-part row with the label and spinner on the left and the
                        // certificate-name field on the right.
                        linearLayout {
                            linearLayout {
                                textView {
                                    text = "证件类型："
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams(width = wrapContent, height = wrapContent) {
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                // The spinner is created with only an id. A Spinner shows no
                                // entries until an adapter is set on it.
                                spinner {
                                    id = id_certificates_sp
                                }.lparams(width = matchParent, height = dip(46)) {
                                    gravity = Gravity.CENTER_VERTICAL
                                }
                            }.lparams(width = matchParent, height = wrapContent) {
                                // With match_parent widths and weights of 0.8 and 1.2 (sum 2.0),
                                // LinearLayout takes the negative excess of -W from each part by
                                // weight. The spinner side gets W − 0.4W = 0.6W and the field side
                                // gets 0.4W, so on a 332dp row that is about 199dp and 133dp.
                                weight = 0.8f
                            }
                            linearLayout {
                                xEditText(ui.ctx) {
                                    id = id_certificates_edt
                                    imeOptions = EditorInfo.IME_ACTION_NEXT
                                    compoundDrawablePadding = dip(12)
                                    hintTextColor = resources.getColor(R.color.grey_hint)
                                    hint = "请填写证件名称"
                                    inputType = android.text.InputType.TYPE_CLASS_TEXT
                                    textSize = 14f
                                    maxLines = 1
                                    leftPadding = dip(8);rightPadding = dip(6)
                                    setmClearDrawable(R.drawable.delete)
                                    // INVISIBLE keeps the 40dp field measured and its space
                                    // reserved, so making it visible later does not shift the
                                    // spinner or the row height.
                                    visibility = View.INVISIBLE
                                    // START alignment sets this field apart from the END-aligned
                                    // inputs elsewhere in the form; it also has no left margin
                                    // because it sits in its own weighted half.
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
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                text = "证件号"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            xEditText(ui.ctx) {
                                // Uses TYPE_CLASS_TEXT, not a numeric type, so document numbers
                                // that contain letters can be typed.
                                id = id_card_number
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                inputType = android.text.InputType.TYPE_CLASS_TEXT
                                textSize = 14f
                                maxLines = 1
                                leftPadding = dip(8);rightPadding = dip(6)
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
                        textView {
                            text = "证件照片(正、反面)"
                            textSize = 14f
                            gravity = Gravity.CENTER_VERTICAL
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams(width = matchParent, height = dip(46)) {
                            topMargin = dip(8)
                        }
                        // The first photo list sits directly under its 46dp label with no margins,
                        // unlike the choice lists, which have 12dp side margins and a 10dp top
                        // margin.
                        recyclerView(ui.ctx) {
                            id = id_recyclerview
                            isNestedScrollingEnabled = false
                        }.lparams(width = matchParent, height = wrapContent)
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(0.4f))
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                text = "营业执照"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            textView {
                                // Same arrow and bounds setup as the address selector. The
                                // placeholder text here and in the production-licence row below is
                                // the same, so only the id tells the two apart.
                                id = id_validity_period_bc
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.monsoon)
                                text = "有效期"
                                textSize = 14f
                                val rightDrawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                rightDrawable.setBounds(0, 0, rightDrawable.minimumWidth, rightDrawable.minimumHeight)
                                setCompoundDrawables(null, null, rightDrawable, null)
                                compoundDrawablePadding = dip(12)
                            }.lparams(width = matchParent, height = dip(40)) {
                                leftMargin = dip(14)
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                        }.lparams(width = matchParent, height = dip(46)) {
                            topMargin = dip(8)
                        }
                        recyclerView(ui.ctx) {
                            // The lists for the business licence, bank permit and production
                            // licence each follow their own label row. All four photo lists use
                            // the same non-scrolling wrap_content setup.
                            id = id_recyclerview2
                            isNestedScrollingEnabled = false
                        }.lparams(width = matchParent, height = wrapContent)
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(0.4f))
                        textView {
                            text = "银行开户许可证"
                            textSize = 14f
                            gravity = Gravity.CENTER_VERTICAL
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams(width = matchParent, height = dip(46)) {
                            topMargin = dip(8)
                        }
                        recyclerView(ui.ctx) {
                            id = id_recyclerview3
                            isNestedScrollingEnabled = false
                        }.lparams(width = matchParent, height = wrapContent)
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(0.4f))
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                text = "生产经营许可证"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            textView {
                                // Same setup as the business-licence validity text. It is the last
                                // tappable row before the final photo list.
                                id = id_validity_period_po
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.monsoon)
                                text = "有效期"
                                textSize = 14f
                                val rightDrawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                rightDrawable.setBounds(0, 0, rightDrawable.minimumWidth, rightDrawable.minimumHeight)
                                setCompoundDrawables(null, null, rightDrawable, null)
                                compoundDrawablePadding = dip(12)
                            }.lparams(width = matchParent, height = dip(40)) {
                                leftMargin = dip(14)
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                        }.lparams(width = matchParent, height = dip(46)) {
                            topMargin = dip(8)
                        }
                        recyclerView(ui.ctx) {
                            // The last view in the form. The bottom margin of the refresh
                            // container, not a margin on this list, provides the space beneath it.
                            id = id_recyclerview4
                            isNestedScrollingEnabled = false
                        }.lparams(width = matchParent, height = wrapContent)
                    }
                }.lparams(width = matchParent, height = wrapContent)
            }.lparams(width = matchParent, height = wrapContent) {
                // With both below and above set, RelativeLayout measures this child at exactly the
                // height between the action bar and the bottom bar, despite the wrap_content
                // height.
                below(id_action_bar)
                above(id_bottom)
                // The 5dp bottom margin leaves a white strip above the bottom bar. The 14dp side
                // margins inset every form row, because the rows themselves use match_parent width
                // with no horizontal margin.
                bottomMargin = dip(5)
                leftMargin = dip(14)
                rightMargin = dip(14)
            }
        }
    }

    // Builds the view with the given context, not the parent's wrapped one
    private inline fun ViewManager.xEditText(context: Context, init: XEditText.() -> Unit): XEditText {
        // The view is configured by the inlined init block before AnkoInternals.addView attaches
        // it to the current parent. It is then returned, so the caller can chain lparams to set
        // its layout params.
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        val view = XEditText(context)
        view.init()
        AnkoInternals.addView(this, view)
        return view
    }

    /**
     * Follows the same steps as xEditText, but constructs the RecyclerView with null attributes
     * and default style 0, so no XML style or layout manager attribute is applied.
     */
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView {
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        // No layout manager or adapter is attached during construction. The init blocks in
        // createView set only the id and the nested-scrolling flag.
        val view = RecyclerView(context, null, 0)
        view.init()
        AnkoInternals.addView(this, view)
        return view
    }

    /**
     * Follows the same steps for the refresh container. The nested scroll view created inside its
     * init block ends up as its child before the container itself is added to the root.
     */
    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout {
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        // XRefreshLayout is built with the single-argument constructor from the context parameter,
        // so no layout attributes are passed.
        val view = XRefreshLayout(context)
        view.init()
        AnkoInternals.addView(this, view)
        return view
    }
}
