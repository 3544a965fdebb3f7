/*
 * Builds the whole view tree of an expert application form in code with Anko. A fixed action bar
 * sits on top and a 46dp bottom bar holds an agreement check box and a submit control. Between
 * them, a pull-to-refresh container wraps one scrolling column of labelled input rows, address
 * pickers, a spinner and several image and choice RecyclerViews. The class only creates and
 * configures views: it sets no listeners, adapters or layout managers, so anything that later
 * works with these views has to find them through the id properties. Every construction stores the
 * new object in the companion's instance. Four private ViewManager extensions at the end let the
 * DSL place RecyclerView, XRefreshLayout, XEditText and MailBoxAssociateView the same way as the
 * built-in Anko views.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
import android.text.InputType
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

import notL.widgets.library.edittext.MailBoxAssociateView
import notL.widgets.library.edittext.XEditText
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.above
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.below
import org.jetbrains.anko.bottomPadding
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
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.support.v4.nestedScrollView

/**
 * The owner type is Any, so createView accepts an AnkoContext of any owner. The component keeps no
 * references to the views it builds; the id constants below are the only link between this tree
 * and the code that uses it.
 */
class UIActExpertsApplyEnter: AnkoComponent<Any> {
    companion object{
        /**
         * Reading instance before any component has been constructed makes the notNull delegate
         * throw IllegalStateException. After that it always refers to the most recently
         * constructed component, because each construction overwrites it.
         */
        var instance by Delegates.notNull<UIActExpertsApplyEnter>()
    }

    /**
     * Kotlin runs initialisers in declaration order, so this block runs before the id properties
     * below are assigned. Anything reached from here that read them through instance would see 0.
     */
    init {
        instance = this
    }

    /**
     * Each property holds an R.id constant that createView puts on exactly one view. Code that
     * looks views up in this tree must use the same constants, and renaming one here without
     * changing the lookup breaks it.
     */
    val id_action_bar                = R.id.actionBar
    val id_bottom                    = R.id.bottomLayout
    val id_refreshview               = R.id.refreshLayout
    val id_scrollview                = R.id.scrollView
    /**
     * id_recyclerview and id_recyclerviewId2 go on the two ID photo lists near the top of the
     * form. id_recyclerview2, id_recyclerview3 and id_recyclerview4 go on the three upload lists
     * further down, for academic proof, title proof and published work.
     */
    val id_recyclerview              = R.id.rvIDCard
    val id_recyclerviewId2           = R.id.rvIDCard2
    val id_recyclerview2             = R.id.rvAcademicCertificate
    val id_recyclerview3             = R.id.rvProfessionalTitleCertificate
    val id_recyclerview4             = R.id.rvThesisCertificate
    val id_name_edt                  = R.id.settleInName//姓名
    val id_confirm                   = R.id.btnConfirm//确认提交
    val id_is_agree                  = R.id.agreeAgreement//同意签协议
    val id_gender_group              = R.id.genderGroup//性别
    val id_male                      = R.id.rbMale//男
    val id_female                    = R.id.rbFemale//女
    val id_phone                     = R.id.edtPhoneNumber//手机号
    val id_card                      = R.id.edtIDCardNumber//身份证号
    val id_email                     = R.id.edtEmail//邮箱
    /**
     * This id, id_education, id_academic_title and id_rv_good_at_field are all put on
     * RecyclerViews, not text fields. Any single or multiple choice among their items is handled
     * wherever their adapters are set.
     */
    val id_rv_unit_of_expert         = R.id.rvUnitOfExpert//专家单位类型
    val id_education                 = R.id.rvEducation//专家学历
    val id_academic_title            = R.id.rvAcademicTitle//专家职称
    val id_rv_good_at_field          = R.id.rvGoodAtField//专家擅长领域
    /**
     * This id is set on the whole LinearLayout row for the crop choice, not on the text inside it.
     * Looking it up returns the row container.
     */
    val id_select_crop               = R.id.selectCrop//专家擅长作物选择
    val id_rv_good_at_crop           = R.id.rvGoodAtCrop//专家擅长作物
    /**
     * id_home_address and id_unit_address mark grey text views that start GONE below their picker
     * rows. They take no space until something makes them visible.
     */
    val id_home_address              = R.id.tvHomeAddress//家庭住址显示
    val id_unit_address              = R.id.tvUnitAddress//单位地址显示
    /**
     * These two mark the right-hand texts that carry a small arrow drawable in their picker rows.
     * They are separate from the GONE display texts above.
     */
    val id_tv_home_address           = R.id.tvHomeAddressSelect//家庭住址选择
    val id_tv_unit_address           = R.id.tvUnitAddressSelect//单位地址选择
    val id_home_address_detail       = R.id.edtHomeAddressDetail//家庭住址详细
    val id_unit_address_detail       = R.id.edtUnitAddressDetail//单位地址详细
    val id_introduce                 = R.id.edtIntroduce//个人简介
    /**
     * This edit text starts INVISIBLE next to the certificate-type spinner (id_certificates_sp).
     * INVISIBLE, unlike GONE, keeps its space, so the row does not change width when the field is
     * shown.
     */
    val id_certificates_edt          = R.id.edtCertificates//证件名称
    val id_certificates_sp           = R.id.spCertificates//证件类型
    val id_unit_name                 = R.id.edtUnitName//单位名称
    /**
     * The agreement label is a separate TextView, not the check box's own text. Touches on it
     * reach only this view, not the box.
     */
    val id_agreement_tv                  = R.id.agreement

    /**
     * Returns the root RelativeLayout. Inside with(ui), ctx and the builders refer to the
     * AnkoContext. Each builder runs its configuration block on the new view before adding it to
     * its parent, and only then are the trailing lparams applied.
     */
    override fun createView(ui: AnkoContext<Any>) =with(ui) {
        relativeLayout {
            // The shared action bar is added by hand with full width and wrap-content height. Its
            // id has to be set so that the refresh layout's below(id_action_bar) rule can find it.
            var actionBar = UICommonViews.actionBar(context);
            actionBar.id = id_action_bar
            addView(actionBar, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
            // The white background applies to the root, so it shows behind the form and in the 5dp
            // gap above the bottom bar.
            backgroundColor = Color.WHITE

            // A horizontal bar pinned to the bottom at 46dp. The refresh area is placed above it,
            // so the form's visible height is the screen minus the action bar, this bar and a 5dp
            // margin.
            linearLayout {
                id = id_bottom
                // Both halves ask for matchParent width, so LinearLayout shares out a negative
                // remainder by weight. On a 360dp bar the 0.7 half gets 360 − 360×0.7/2 = 234dp
                // and the 1.3 half gets 360 − 360×1.3/2 = 126dp. Giving both a width of 0 instead
                // would split the bar 0.35/0.65.
                linearLayout {
                    gravity = Gravity.CENTER
                    checkBox {
                        id = id_is_agree
                        // The box starts checked, so a submit that only reads its state sees
                        // agreement unless the user unticks it.
                        isChecked = true//默认同意
                        // checkbox_selector2 replaces the platform box, so the checked and
                        // unchecked looks come entirely from that selector's states.
                        buttonDrawable = resources.getDrawable(R.drawable.checkbox_selector2)
                    }.lparams(width = wrapContent, height = wrapContent)
                    // The label has a 20dp gap from the box and uses the accent colour, which sets
                    // it apart from the grey form labels.
                    textView {
                        id = id_agreement_tv
                        text = "同意入驻协议"
                        textSize = 14f
                        textColor = resources.getColor(R.color.colorAccent)
                    }.lparams(width = wrapContent, height = wrapContent) { leftMargin = dip(20) }
                }.lparams(width = matchParent, height = matchParent) { weight = 0.7f }
                // The submit control is a TextView that fills its weighted half, not a Button. Its
                // pressed look comes from btn_green_selector, and code finds it through
                // id_confirm.
                linearLayout {
                    textView {
                        id = id_confirm
                        text = "确认提交"
                        textSize = 16f
                        gravity = Gravity.CENTER
                        textColor = Color.WHITE
                        backgroundDrawable = resources.getDrawable(R.drawable.btn_green_selector)
                    }.lparams(width = matchParent, height = matchParent)
                }.lparams(width = matchParent, height = matchParent) { weight = 1.3f }
            }.lparams(width = matchParent, height = dip(46)) { alignParentBottom() }

            // XRefreshLayout is built through the private helper at the bottom of this class. It
            // holds one NestedScrollView, so the whole form scrolls as a single unit between the
            // two bars.
            xRefreshLayout(ctx) {
                id = id_refreshview
                nestedScrollView {
                    id = id_scrollview
                    // This removes the edge glow or stretch when the form is scrolled past its top
                    // or bottom.
                    overScrollMode = View.OVER_SCROLL_NEVER
                    // This is the single column of the form. Rows are added here in display order,
                    // and most are followed by a 0.4dp separator view.
                    verticalLayout {
                        //姓名
                        linearLayout {
                            // Centres the label and the 40dp field vertically inside the 46dp row.
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                text = "姓名"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) { gravity = Gravity.START or Gravity.CENTER_VERTICAL }
                            // Every single-line field below follows this pattern: a 40dp field in
                            // a 46dp row, text aligned to the end so input sits at the right edge,
                            // and no background. With IME_ACTION_NEXT, the keyboard's action key
                            // moves focus forward to the next focusable view by default.
                            xEditText(ctx) {
                                id = id_name_edt
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                // Plain text class with maxLines 1 keeps the name on one line.
                                inputType = InputType.TYPE_CLASS_TEXT
                                textSize = 14f
                                maxLines = 1
                                leftPadding = dip(8)
                                rightPadding = dip(6)
                                // Hands XEditText the delete drawable for its clear icon;
                                // compoundDrawablePadding is the gap between that icon and the
                                // text.
                                setmClearDrawable(R.drawable.delete)
                                gravity = Gravity.END
                                // Removing the background also removes the EditText underline, so
                                // the separator view below is the only line under the row.
                                backgroundDrawable = null
                            }.lparams(width = matchParent, height = dip(40)){
                                leftMargin = dip(14)
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                            }


                        }.lparams(width = matchParent, height = dip(46))
                        // dip() truncates its result to an Int, so a 0.4dp separator is 1px at
                        // density 3 (0.4×3 = 1.2) but 0px at density 2 (0.8) and at density 1. On
                        // such screens the line does not show.
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(0.4f))

                        //性别
                        relativeLayout {
                            textView {
                                text = "性别"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) { addRule(RelativeLayout.CENTER_VERTICAL);addRule(RelativeLayout.ALIGN_PARENT_LEFT) }
                            // RadioGroup keeps only one of its RadioButton children checked, and
                            // it tracks them through their ids, which are set in each button's
                            // block before the button is added.
                            radioGroup {
                                id = id_gender_group
                                orientation = RadioGroup.HORIZONTAL
                                gravity = Gravity.CENTER
                                radioButton {
                                    id = id_male
                                    text = "男"
                                    // Because the block runs before the button is added to the
                                    // group, the group already sees this button as checked and
                                    // records id_male as its checked id.
                                    isChecked = true
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                    buttonDrawable = resources.getDrawable(R.drawable.radiobtn)
                                }.lparams(width = wrapContent, height = wrapContent)

                                radioButton {
                                    id = id_female
                                    text = "女"
                                    // Starts unchecked, so the form opens with the male option
                                    // selected.
                                    isChecked = false
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                    buttonDrawable = resources.getDrawable(R.drawable.radiobtn)
                                }.lparams(width = wrapContent, height = wrapContent) { leftMargin=dip(10) }
                            }.lparams(width = wrapContent, height = dip(46)) {
                                // Vertically centred and aligned to the right edge, matching the
                                // end-aligned text fields in the other rows.
                                addRule(RelativeLayout.CENTER_VERTICAL);addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                            }


                        }.lparams(width = matchParent, height = dip(46)) { topMargin = dip(8) }
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(0.4f))

                        //手机号
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                text = "手机号"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) { gravity = Gravity.START or Gravity.CENTER_VERTICAL }
                            // The phone field follows the same layout pattern as the name field.
                            xEditText(ctx) {
                                id = id_phone
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                // TYPE_CLASS_NUMBER asks for a digits keyboard, with no decimal or
                                // sign flags added here.
                                inputType = InputType.TYPE_CLASS_NUMBER
                                textSize = 14f
                                maxLines = 1
                                leftPadding = dip(8)
                                rightPadding = dip(6)
                                setmClearDrawable(R.drawable.delete)
                                gravity = Gravity.END
                                backgroundDrawable = null
                            }.lparams(width = matchParent, height = dip(40)){
                                leftMargin = dip(14)
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                            }


                        }.lparams(width = matchParent, height = dip(46)) { topMargin = dip(8) }
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(0.4f))

                        //邮箱
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                text = "邮箱"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) { gravity = Gravity.START or Gravity.CENTER_VERTICAL }
                            // The email field uses MailBoxAssociateView instead of XEditText. It
                            // gets no clear-icon setter call, unlike the XEditText rows.
                            mailBoxAssociateView(ctx) {
                                id = id_email
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                // This is the plain text class with no email variation, so the
                                // keyboard gets no email-specific layout.
                                inputType = InputType.TYPE_CLASS_TEXT
                                textSize = 14f
                                maxLines = 1
                                leftPadding = dip(8)
                                rightPadding = dip(6)
                                gravity = Gravity.END
                                backgroundDrawable = null
                            }.lparams(width = matchParent, height = dip(40)){
                                leftMargin = dip(14)
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                            }


                        }.lparams(width = matchParent, height = dip(46)) { topMargin = dip(8) }
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(0.4f))


                        //证件类型
                        linearLayout {
                            linearLayout {
                                textView {
                                    text = "证件类型："
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams(width = wrapContent, height = wrapContent) { gravity = Gravity.START or Gravity.CENTER_VERTICAL }
                                // The spinner is created empty and shows no entries until an
                                // adapter is set on it through id_certificates_sp. Its matchParent
                                // width takes what is left after the label.
                                spinner {
                                    id = id_certificates_sp
                                }.lparams(width = matchParent, height = dip(46)) { gravity = Gravity.CENTER_VERTICAL }

                            }.lparams(width = matchParent, height = wrapContent) { weight = 0.8f }
                            linearLayout {
                                xEditText(ctx) {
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
                                    // The field starts hidden but keeps its space inside the
                                    // 1.2-weight half.
                                    visibility = View.INVISIBLE
                                    // Text starts at the left here, unlike the end-aligned fields,
                                    // because this field sits at the right of the row rather than
                                    // after a label.
                                    gravity = Gravity.START
                                    backgroundDrawable = null
                                }.lparams(width = matchParent, height = dip(40)){
                                    gravity = Gravity.CENTER_VERTICAL
                                }

                            }.lparams(width = matchParent, height = wrapContent) { weight = 1.2f }
                        }.lparams(width = matchParent, height = dip(46)) { topMargin = dip(8) }


                        //证件号
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                text = "证件号"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) { gravity = Gravity.START or Gravity.CENTER_VERTICAL }
                            //edtIDCardNumber
                            xEditText(ctx) {
                                // The certificate number field follows the same row pattern as the
                                // phone field.
                                id = id_card
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                // The text class accepts letters as well as digits, unlike the
                                // phone field.
                                inputType = InputType.TYPE_CLASS_TEXT
                                textSize = 14f
                                maxLines = 1
                                leftPadding = dip(8)
                                rightPadding = dip(6)
                                setmClearDrawable(R.drawable.delete)
                                gravity = Gravity.END
                                backgroundDrawable = null
                            }.lparams(width = matchParent, height = dip(40)){
                                leftMargin = dip(14)
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                            }


                        }.lparams(width = matchParent, height = dip(46)) { topMargin = dip(8) }

                        //身份证正反面
                        verticalLayout {
                            textView {
                                text = "证件照片(正面)"
                                textSize = 14f
                                gravity = Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = dip(46)) { topMargin = dip(8) }
                            // Nested scrolling is off, so drags over the list scroll the outer
                            // form instead of being taken by the list. RecyclerView lays out no
                            // items until a LayoutManager is attached through this id.
                            recyclerView(ctx) {
                                id = id_recyclerview
                                isNestedScrollingEnabled = false
                            }.lparams(width = wrapContent, height = wrapContent)
                        }.lparams(width = wrapContent, height = wrapContent)
                        verticalLayout {
                            textView {
                                text = "证件照片(反面)"
                                textSize = 14f
                                gravity = Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = dip(46)) { topMargin = dip(8) }
                            // The back-side photo list is set up the same way as the front one,
                            // with its own id.
                            recyclerView(ctx) {
                                id = id_recyclerviewId2
                                isNestedScrollingEnabled = false
                            }.lparams(width = wrapContent, height = wrapContent)
                        }.lparams(width = wrapContent, height = wrapContent)

                        // This separator closes the certificate block before the address rows.
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(0.4f))

                        //家庭住址
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                text = "家庭住址"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) { gravity = Gravity.START or Gravity.CENTER_VERTICAL }

                            // This text works as a picker trigger. It shows a grey prompt with a
                            // right arrow at its end and has an id so code can find it.
                            textView {
                                id = id_tv_home_address
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.monsoon)
                                text = "选择地址"
                                textSize = 14f
                                // setCompoundDrawables uses the drawable's own bounds, and a
                                // freshly loaded drawable has empty bounds. Without setBounds the
                                // arrow would not be drawn.
                                val drawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_right);
                                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight);
                                setCompoundDrawables(null, null, drawable, null);
                                compoundDrawablePadding = dip(12)
                            }.lparams(width = matchParent, height = dip(40)) {
                                leftMargin = dip(14)
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                        }.lparams(width = matchParent, height = dip(46)) { topMargin = dip(8) }
                        // Shown below the picker row and outside it, so a long chosen address can
                        // wrap over several lines at full width once the view is made visible.
                        textView {
                            id = id_home_address
                            textSize = 14f
                            textColor = resources.getColor(R.color.grey_hint)
                            visibility = View.GONE
                        }.lparams(width = matchParent, height = wrapContent) { topMargin = dip(8) }
                        //详细地址
                        linearLayout {

                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                text = "详细地址"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) { gravity = Gravity.START or Gravity.CENTER_VERTICAL }
                            // The detail address field follows the same row pattern as the other
                            // single-line fields.
                            xEditText(ctx) {
                                id = id_home_address_detail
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
                            }.lparams(width = matchParent, height = dip(40)){
                                leftMargin = dip(14)
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                            }


                        }.lparams(width = matchParent, height = dip(46)) { topMargin = dip(8) }
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(0.4f))


                        //单位名称
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                text = "单位名称"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) { gravity = Gravity.START or Gravity.CENTER_VERTICAL }
                            // The unit name field is built the same way as the other single-line
                            // fields.
                            xEditText(ctx) {
                                id = id_unit_name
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
                            }.lparams(width = matchParent, height = dip(40)){
                                leftMargin = dip(14)
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                            }
                        }.lparams(width = matchParent, height = dip(46)) { topMargin = dip(8) }
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(0.4f))
                        // This label plus list holds the expert unit type. The list gets 12dp side
                        // margins and a 10dp gap above it, and it has no layout manager or adapter
                        // until code attaches them.
                        verticalLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                text = "专家单位类型（单选）"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) { gravity = Gravity.START or Gravity.CENTER_VERTICAL }
                            recyclerView(ctx) {
                                id = id_rv_unit_of_expert
                                isNestedScrollingEnabled = false
                            }.lparams(width = matchParent, height = wrapContent) {
                                leftMargin = dip(12)
                                rightMargin = dip(12)
                                topMargin = dip(10)
                            }

                        }.lparams(width = matchParent, height = wrapContent) { topMargin = dip(8) }
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(0.4f))


                        //单位地址
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                text = "单位地址"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) { gravity = Gravity.START or Gravity.CENTER_VERTICAL }

                            // This is the unit address picker text, built the same way as the home
                            // address one. Its arrow needs the same explicit bounds.
                            textView {
                                id = id_tv_unit_address
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.monsoon)
                                text = "选择地址"
                                textSize = 14f
                                val drawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_right);
                                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight);
                                setCompoundDrawables(null, null, drawable, null);
                                compoundDrawablePadding = dip(12)
                            }.lparams(width = matchParent, height = dip(40)) {
                                leftMargin = dip(14)
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                        }.lparams(width = matchParent, height = dip(46)) { topMargin = dip(8) }
                        // Starts GONE like the home address display and takes no space until
                        // shown.
                        textView {
                            id = id_unit_address
                            textSize = 14f
                            textColor = resources.getColor(R.color.grey_hint)
                            visibility = View.GONE
                        }.lparams(width = matchParent, height = wrapContent) { topMargin = dip(8) }
                        //详细地址
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                text = "详细地址"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) { gravity = Gravity.START or Gravity.CENTER_VERTICAL }
                            // The unit detail address field follows the same single-line pattern.
                            xEditText(ctx) {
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
                            }.lparams(width = matchParent, height = dip(40)){
                                leftMargin = dip(14)
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                            }
                        }.lparams(width = matchParent, height = dip(46)) { topMargin = dip(8) }
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(0.4f))


                        //专家学历
                        verticalLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                text = "专家学历（单选）"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) { gravity = Gravity.START or Gravity.CENTER_VERTICAL }
                            recyclerView(ctx) {
                                id = id_education
                                isNestedScrollingEnabled = false
                            }.lparams(width = matchParent, height = wrapContent) {
                                leftMargin = dip(12)
                                rightMargin = dip(12)
                                topMargin = dip(10)
                            }

                        }.lparams(width = matchParent, height = wrapContent) { topMargin = dip(8) }

                        //上传学历证明
                        textView {
                            text="上传学历证明"
                            textSize=14f
                            gravity=Gravity.CENTER_VERTICAL
                            textColor=resources.getColor(R.color.grey_main)

                        }.lparams(width=matchParent,height= dip(46)){topMargin= dip(8)}

                        // This upload list spans the full width, while the two ID photo lists wrap
                        // their content. With nested scrolling off, the outer form handles all
                        // scrolling.
                        recyclerView(ctx) {
                            id = id_recyclerview2
                            isNestedScrollingEnabled = false
                        }.lparams(width = matchParent, height = wrapContent)
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(0.4f))
                        //专家职称
                        verticalLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                text = "专家职称（单选）"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) { gravity = Gravity.START or Gravity.CENTER_VERTICAL }
                            recyclerView(ctx) {
                                id = id_academic_title
                                isNestedScrollingEnabled = false
                            }.lparams(width = matchParent, height = wrapContent) {
                                leftMargin = dip(12)
                                rightMargin = dip(12)
                                topMargin = dip(10)
                            }

                        }.lparams(width = matchParent, height = wrapContent) { topMargin = dip(8) }
                        textView {
                            text = "上传职称证明"
                            textSize = 14f
                            gravity = Gravity.CENTER_VERTICAL
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams(width = matchParent, height = dip(46)) { topMargin = dip(8) }

                        // This list holds the title proof uploads. It is set up like the education
                        // proof list, with nested scrolling off.
                        recyclerView(ctx) {
                            id = id_recyclerview3
                            isNestedScrollingEnabled = false
                        }.lparams(width = matchParent, height = wrapContent)
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(0.4f))
                        textView {
                            text = "上传已发表论文或专著"
                            textSize = 14f
                            gravity = Gravity.CENTER_VERTICAL
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams(width = matchParent, height = dip(46)) { topMargin = dip(8) }

                        // This is the last upload list, for published work. It follows the same
                        // setup as the other two.
                        recyclerView(ctx) {
                            id = id_recyclerview4
                            isNestedScrollingEnabled = false
                        }.lparams(width = matchParent, height = wrapContent)


                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(0.4f))


                        //专家擅长作物
                        linearLayout {
                            // The id is on the whole row, so anything attached through
                            // id_select_crop covers both the label and the prompt text.
                            id = id_select_crop
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                text = "擅长作物"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) { gravity = Gravity.START or Gravity.CENTER_VERTICAL }

                            // This prompt has no id, so code cannot find it directly, and its text
                            // stays as set here unless reached through the row.
                            textView {
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.monsoon)
                                text = "请选择"
                                textSize = 14f
                                val drawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_right);
                                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight);
                                setCompoundDrawables(null, null, drawable, null);
                                compoundDrawablePadding = dip(12)
                            }.lparams(width = matchParent, height = dip(40)) {
                                leftMargin = dip(14)
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                        }.lparams(width = matchParent, height = dip(46)) { topMargin = dip(8) }
                        // The crop list sits under its row, with the same 12dp side margins and
                        // 10dp top gap as the choice lists.
                        recyclerView(ctx) {
                            id = id_rv_good_at_crop
                            isNestedScrollingEnabled = false
                        }.lparams(width = matchParent, height = wrapContent) {
                            leftMargin = dip(12)
                            rightMargin = dip(12)
                            topMargin = dip(10)
                        }

                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(0.4f))


                        //专家擅长领域
                        verticalLayout {
                            // Same label-plus-list layout, for fields of expertise. The
                            // multiple-choice hint is only text here.
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                text = "擅长领域（多选）"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent) { gravity = Gravity.START or Gravity.CENTER_VERTICAL }
                            recyclerView(ctx) {
                                id = id_rv_good_at_field
                                isNestedScrollingEnabled = false
                            }.lparams(width = matchParent, height = wrapContent) {
                                leftMargin = dip(12)
                                rightMargin = dip(12)
                                topMargin = dip(10)
                            }

                        }.lparams(width = matchParent, height = wrapContent) { topMargin = dip(8) }

                        textView {
                            text = "个人简介"
                            textSize = 14f
                            textColor = resources.getColor(R.color.grey_main)

                        }.lparams(width = wrapContent, height = wrapContent) { topMargin = dip(8) }
                        // Setting gravity to START alone clears the vertical part. Vertical bits
                        // of 0 mean top, so text starts at the top-left of the 100dp box instead
                        // of being centred.
                        xEditText(ctx) {
                            id = id_introduce
                            gravity = Gravity.START
                            // Unlike the single-line fields, this one keeps a visible bg_grey2
                            // box, because it has no row or separator around it.
                            backgroundDrawable = resources.getDrawable(R.drawable.bg_grey2)
                            imeOptions = EditorInfo.IME_ACTION_NEXT
                            hintTextColor = resources.getColor(R.color.grey_hint)
                            textSize = 14f
                            // The clear icon is set here too; the smaller 6dp padding matches the
                            // tighter 5dp insets of this box.
                            setmClearDrawable(R.drawable.delete)
                            compoundDrawablePadding = dip(6)
                            leftPadding = dip(5)
                            topPadding = dip(5)
                            bottomPadding = dip(5)
                        }.lparams(width = matchParent, height = dip(100)) {
                            // The 14dp bottom margin keeps the last field clear of the scroll end,
                            // just above the bottom bar.
                            topMargin = dip(8);bottomMargin = dip(14)
                        }
                    }
                }.lparams(width = matchParent, height = wrapContent)

            }.lparams(width = matchParent, height = wrapContent) {
                // RelativeLayout resolves these rules by id, whatever the declaration order. The
                // refresh area fills the space between the action bar and the bottom bar, even
                // though it is declared wrapContent.
                below(id_action_bar)
                above(id_bottom)
                bottomMargin = dip(5)
                // Side margins go on the refresh layout, so the whole form is inset 14dp while the
                // action bar and bottom bar stay full width.
                leftMargin   = dip(14)
                rightMargin  = dip(14)
            }

        }
    }

    // Custom views are built with the given context rather than the parent's themed one
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView =
            ankoView({ RecyclerView(context, null, 0) }, 0, init)

    /**
     * As in recyclerView, theme 0 leaves the context unwrapped. ankoView runs init on the new view
     * and then adds it to the receiver, so ids and states set in init are in place when the parent
     * first sees the child.
     */
    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout =
            ankoView({ XRefreshLayout(context) }, 0, init)

    /**
     * Every XEditText in the form goes through here and is built with the AnkoContext's ctx that
     * createView passes in.
     */
    private inline fun ViewManager.xEditText(context: Context, init: XEditText.() -> Unit): XEditText =
            ankoView({ XEditText(context) }, 0, init)

    /**
     * Used only by the email row, following the same build-then-add order as the other helpers.
     */
    private inline fun ViewManager.mailBoxAssociateView(context: Context, init: MailBoxAssociateView.() -> Unit): MailBoxAssociateView =
            ankoView({ MailBoxAssociateView(context) }, 0, init)

}
