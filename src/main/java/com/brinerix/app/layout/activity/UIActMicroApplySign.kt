/*
 * Builds a merchant sign-up form screen in code with Anko's layout DSL: a white RelativeLayout
 * root holding a shared action bar at the top, a NestedScrollView of labelled rows in the middle
 * and a fixed submit bar at the bottom. Each form row pairs a grey label with an input: an
 * XEditText, a MailBoxAssociateView, a pair of radio buttons, or a TextView showing a placeholder
 * prompt with a right arrow. Green section titles and thin dividers group the rows, and seven
 * RecyclerViews under photo labels close the form. Inputs get their ids from the public id_*
 * properties, so code holding the component can look the views up once createView has returned.
 * Constructing an instance also publishes it through the companion's instance, and the private
 * inline builders at the end let the DSL create the non-Anko views.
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

import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews

import kotlin.properties.Delegates

import notL.widgets.library.edittext.MailBoxAssociateView
import notL.widgets.library.edittext.XEditText
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.*
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.support.v4.nestedScrollView

/**
 * The type argument Any means createView accepts an AnkoContext of any owner. The layout never
 * reads ui.owner, only ui.ctx and the DSL receivers.
 */
class UIActMicroApplySign :AnkoComponent<Any> {

    /**
     * There is one shared slot across all instances. Each construction overwrites it, so it always
     * refers to the most recently created component.
     */
    companion object {
        /**
         * Delegates.notNull makes a read before any instance exists throw IllegalStateException
         * rather than return null. Every instance exposes the same R.id constants, so the
         * last-created one serves for id lookups.
         */
        var instance: UIActMicroApplySign by Delegates.notNull()
    }

    /**
     * This runs at construction, before createView, so instance is set even while no view
     * hierarchy exists yet.
     */
    init {
        instance = this
    }

    /**
     * Each id_* value is a compile-time R.id constant assigned to one view below. They are public
     * vals so a holder of this component can pass them to findViewById after createView.
     */
    val id_name_edt = R.id.settleInName
    /**
     * This id is assigned to the first editable row, under the sign type label, not to a selector.
     */
    val id_sign_type = R.id.SignType
    val id_confirm = R.id.btnConfirm
    val id_is_agree = R.id.agreeAgreement
    val id_gender_group = R.id.genderGroup
    val id_male = R.id.rbMale
    val id_female = R.id.rbFemale
    val id_phone = R.id.edtPhoneNumber
    val id_card = R.id.edtIDCardNumber
    /**
     * This id is on a TextView with a placeholder and arrow, not on an editable field, so its text
     * starts as the prompt string and not as empty.
     */
    val id_card_indate = R.id.iDCardNumberIndate
    val id_email = R.id.edtEmail
    /**
     * The row carrying this id is created with visibility GONE, yet the TextView still exists in
     * the hierarchy and can be found by this id.
     */
    val id_tv_profession = R.id.tvProfessionSelect
    val id_action_bar = R.id.actionBar
    val id_bottom = R.id.bottomLayout
    val id_refreshview = R.id.refreshLayout
    val id_scrollview = R.id.scrollView
    /**
     * The seven recycler ids map in order onto the seven photo sections at the end of the form: ID
     * front, ID back, hand-held ID, storefront, interior, goods, and other supporting material.
     */
    val id_recyclerviewId1 = R.id.rvIDCard
    val id_recyclerviewId2 = R.id.rvIDCard2
    val id_recyclerviewId3 = R.id.rvIDCard3
    val id_recyclerviewId4 = R.id.rvIDCard4
    val id_recyclerviewId5 = R.id.rvIDCard5
    val id_recyclerviewId6 = R.id.rvIDCard6
    val id_recyclerviewId7 = R.id.rvIDCard7
    /**
     * This id marks the account-type RadioGroup. The following two ids are its buttons: id_person
     * is on the personal-account button and id_profession is on the company-account button.
     */
    val id_account_type = R.id.accountType
    val id_person = R.id.rbPersion
    val id_profession = R.id.rbBrofession
    /**
     * Bank branch address and branch name are arrow-tagged TextViews. Bank number, card number,
     * account name and reserved phone, the next four ids, are XEditTexts.
     */
    val id_open_bank_address = R.id.openBankAddress
    val id_open_bank_name = R.id.openBankName
    val id_open_bank_number = R.id.openBankNumber
    val id_open_bank_card_number = R.id.openBankCardNumber
    val id_open_bank_account_name = R.id.openBankAccountName
    val id_open_bank_phone = R.id.openBankPhone
    /**
     * Both industry ids sit inside rows that start as GONE, like the profession row.
     */
    val id_industry_type = R.id.industryType
    val id_industry_nature = R.id.industryNature
    /**
     * These three ids cover the business name field, the province/city/district TextView and the
     * detail-address field of the business location rows.
     */
    val id_engage_name = R.id.engageName
    val id_engage_address = R.id.engageAddress
    val id_engage_detail_address = R.id.engageDetailAddress

    /**
     * with(ui) makes the AnkoContext the receiver, so relativeLayout becomes the single root and
     * its return value is the View handed back to the caller. Views from the private builders use
     * ui.ctx explicitly rather than the enclosing parent's context.
     */
    override fun createView(ui: AnkoContext<Any>): View = with(ui){
        // A RelativeLayout root is used so the scroll view can be pinned between the action bar
        // and the bottom-anchored submit bar by id rules.
        relativeLayout(){
            backgroundColor = Color.WHITE
            //actionBar
            val actionBar = UICommonViews.actionBar(context)
            // The id must be set before layout because the scroll view's below(id_action_bar) rule
            // resolves it. Without an id, that rule would place the scroll content at the top,
            // under the bar.
            actionBar.id = id_action_bar
            // The RelativeLayout.LayoutParams type is used because the parent is a RelativeLayout.
            // Full width with wrap-content height lets the bar size itself.
            addView(actionBar, android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            // The NestedScrollView holds the whole form so that rows taller than the screen scroll
            // while the action bar and submit bar stay fixed.
            nestedScrollView(){
                id = id_scrollview
                // OVER_SCROLL_NEVER turns off the edge glow or stretch effect when the user drags
                // past either end of the form.
                overScrollMode = View.OVER_SCROLL_NEVER
                // A scroll view accepts a single direct child, so every form row lives inside this
                // one vertical LinearLayout.
                verticalLayout {
                    //基本用户信息
                    linearLayout{
                        //标题title
                        textView{
                            // Section titles follow one pattern: an 18sp text in green_deep inside
                            // a 30dp-high row, followed by a 1dp colorPrimary divider.
                            text = "基本用户信息"
                            textSize = 18f
                            textColor = resources.getColor(R.color.green_deep)
                        }.lparams(width = wrapContent,height = wrapContent){
                            // In a horizontal LinearLayout only the vertical part of layout
                            // gravity is honoured. CENTER_VERTICAL centres the title in its 30dp
                            // row, and START adds nothing.
                            gravity = Gravity.START or Gravity.CENTER_VERTICAL
                        }
                    }.lparams(width = matchParent,height = dip(30))
                    //标题title之下的分割线
                    view {
                        // A plain View with a background colour acts as the rule line; its 1dp
                        // height makes it heavier than the 0.4dp row dividers.
                        backgroundColor = resources.getColor(R.color.colorPrimary)
                    }.lparams(width = matchParent,height = dip(1f))

                    //签约类型
                    linearLayout {
                        // Gravity on the row itself centres every child vertically, so the
                        // wrap-content label lines up with the 40dp field inside the 46dp row.
                        gravity = Gravity.CENTER_VERTICAL
                        textView{
                            text = "签约类型"
                            textSize = 14f
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams(width = wrapContent, height = wrapContent){
                            gravity = Gravity.START or Gravity.CENTER_VERTICAL
                        }
                        // The field is declared matchParent after a wrap-content label, so
                        // LinearLayout measures it with the label's width already used and it
                        // fills only the rest of the row.
                        xEditText(ui.ctx){
                            id = id_sign_type
                            imeOptions = EditorInfo.IME_ACTION_NEXT// 表示光标移动到下一行
                            // This sets the gap between the text and any compound drawables drawn
                            // on the field.
                            compoundDrawablePadding = dip(12)
                            // The hint is drawn in grey_hint, distinct from the typed text colour,
                            // so an empty field reads as unfilled.
                            hintTextColor = resources.getColor(R.color.grey_hint)
                            hint = "请填写"
                            // TYPE_CLASS_TEXT brings up the normal
                            // text keyboard.
                            inputType = InputType.TYPE_CLASS_TEXT  //文本类型
                            textSize = 14f
                            // A single line keeps the row at its fixed 40dp height and lets the
                            // IME Next action move focus instead of inserting a line break.
                            maxLines = 1
                            // Padding keeps the text off the label gap on the left and off the
                            // field's right edge.
                            leftPadding = dip(8)
                            rightPadding = dip(6)
                            setmClearDrawable(R.drawable.delete)
                            // Gravity.END right-aligns both hint and typed text, placing values at
                            // the far side of the row from the left-hand label.
                            gravity = Gravity.END
                            // Dropping the background removes the stock EditText underline. The
                            // 0.4dp divider view under each row provides the only visual
                            // separation.
                            backgroundDrawable = null
                        }.lparams(width = matchParent, height = dip(40)){
                            leftMargin = dip(14)
                            // leftMargin keeps a 14dp gap between the label and the field. The
                            // horizontal component of this layout gravity has no effect in a
                            // horizontal LinearLayout.
                            gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        }

                    }.lparams(width = matchParent,height = dip(46))
                    // Row dividers use a 0.4dp height. dip converts it as value times screen
                    // density truncated to an int, so at density 3.0 it becomes 1.2, which is 1
                    // pixel.
                    view {
                        backgroundColor = resources.getColor(R.color.bg_edt)
                    }.lparams(width = matchParent,height = dip(0.4f))

                    // This nested vertical layout holds everything after the sign type row,
                    // including the later section titles and all photo sections, so they share one
                    // column.
                    verticalLayout {
                        //法人姓名
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView{
                                text = "法人姓名"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent){
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            // This field follows the same edit-row pattern as the sign type field
                            // above, differing only in its id.
                            xEditText(ui.ctx){
                                id = id_name_edt
                                imeOptions = EditorInfo.IME_ACTION_NEXT// 表示光标移动到下一行
                                compoundDrawablePadding = dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                inputType = InputType.TYPE_CLASS_TEXT  //文本类型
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

                        }.lparams(width = matchParent,height = dip(46))
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent,height = dip(0.4f))

                        //性别
                        relativeLayout {

                            //性别
                            textView{
                                text = "性别"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent){
                                // centerVertically and alignParentLeft pin the label to the left
                                // edge, centred in the 46dp row.
                                centerVertically()
                                alignParentLeft()
                            }
                            //单选框
                            radioGroup {
                                // The group id lets callers read getCheckedRadioButtonId on one
                                // view instead of querying each button.
                                id = id_gender_group
                                // HORIZONTAL places the two buttons side by side, with the second
                                // offset by its 10dp left margin.
                                orientation = RadioGroup.HORIZONTAL
                                gravity = Gravity.CENTER
                                //男
                                radioButton {
                                    // The id is set in the init block, which runs before Anko adds
                                    // the button to the group. The group therefore records
                                    // id_male, rather than a generated id, as checked when it sees
                                    // a checked child being added.
                                    id = id_male
                                    text = "男"
                                    // Male starts selected, so the group never reports no
                                    // selection unless code clears it.
                                    isChecked = true
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                    // buttonDrawable replaces the stock radio circle with
                                    // R.drawable.radiobtn, drawn as the button's check indicator.
                                    buttonDrawable = resources.getDrawable(R.drawable.radiobtn)
                                }.lparams(width = wrapContent, height = wrapContent)

                                //女
                                radioButton {
                                    id = id_female
                                    text = "女"
                                    // The explicit false documents the initial state, and the
                                    // group's single-choice rule keeps only one of the two
                                    // checked.
                                    isChecked = false
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                    buttonDrawable = resources.getDrawable(R.drawable.radiobtn)
                                }.lparams(width = wrapContent, height = wrapContent){
                                    leftMargin = dip(10)
                                }
                            }.lparams(width = wrapContent, height = dip(46)){
                                centerVertically()
                                // alignParentRight pins the group to the right edge, so with two
                                // wrap-content buttons the pair ends flush with the row's right
                                // side.
                                alignParentRight()
                            }

                        }.lparams(width = matchParent, height = dip(46)){
                            // Rows after the first in this block carry an 8dp top margin, so
                            // successive rows are spaced 46dp plus 8dp apart, with any divider
                            // between them.
                            topMargin = dip(8)
                        }
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent,height = dip(0.4f))

                        //法人手机号
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView{
                                text = "法人手机号"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent){
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            xEditText(ui.ctx){
                                id = id_phone
                                imeOptions = EditorInfo.IME_ACTION_NEXT// 表示光标移动到下一行
                                compoundDrawablePadding = dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                // Every plain edit field shares this hint, so an untouched form
                                // shows the same prompt on each of these rows.
                                hint = "请填写"
                                // TYPE_CLASS_NUMBER brings up a
                                // numeric keyboard.
                                inputType = InputType.TYPE_CLASS_NUMBER  //数字类型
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

                        }.lparams(width = matchParent,height = dip(46)){
                            topMargin = dip(8)
                        }
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent,height = dip(0.4f))

                        //邮箱
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView{
                                text = "邮箱"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent){
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            // The email row uses MailBoxAssociateView instead of XEditText, and
                            // unlike the other edit fields it gets no setmClearDrawable call.
                            mailBoxAssociateView(ui.ctx){
                                id = id_email
                                imeOptions = EditorInfo.IME_ACTION_NEXT// 表示光标移动到下一行
                                compoundDrawablePadding = dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                // The plain text class is used here, not an email variation, so
                                // the keyboard shows the normal text layout.
                                inputType = InputType.TYPE_CLASS_TEXT  //文本类型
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

                        }.lparams(width = matchParent,height = dip(46)){
                            topMargin = dip(8)
                        }
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent,height = dip(0.4f))


                        //身份证号
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView{
                                text = "身份证号"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent){
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            xEditText(ui.ctx){
                                id = id_card
                                imeOptions = EditorInfo.IME_ACTION_NEXT// 表示光标移动到下一行
                                compoundDrawablePadding = dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                // Text input class is used, so letters as well as digits can be
                                // typed into the ID number field.
                                inputType = InputType.TYPE_CLASS_TEXT  //文本类型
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

                        }.lparams(width = matchParent,height = dip(46)){
                            topMargin = dip(8)
                        }

                        //证件有效期
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView{
                                text = "证件有效期"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent){
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            // Selection rows use a TextView, not an edit field, so the user cannot
                            // type into them. The prompt is real text in monsoon colour, and
                            // reading this view returns the prompt until something replaces it.
                            textView{
                                id = id_card_indate
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.monsoon)
                                text = "请选择"
                                textSize = 14f
                                val iconRight = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                // setCompoundDrawables uses each drawable's current bounds, and a
                                // freshly loaded drawable has empty bounds, so without this line
                                // the arrow would draw at zero size. For a 24 by 24 pixel icon the
                                // bounds become (0, 0, 24, 24).
                                iconRight.setBounds(0, 0, iconRight.minimumWidth, iconRight.minimumHeight)
                                // Only the right slot is filled; the three nulls leave the left,
                                // top and bottom free.
                                setCompoundDrawables(null,null,iconRight,null)
                                // This sets a 12dp gap between the prompt text and the arrow.
                                compoundDrawablePadding = dip(12)

                            }.lparams(width = matchParent, height = dip(40)){
                                leftMargin = dip(14)
                                // Text gravity END with the arrow on the right aligns the prompt
                                // against the arrow at the row's right side, matching the
                                // right-aligned edit fields.
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                        }.lparams(width = matchParent,height = dip(46)){
                            topMargin = dip(8)
                        }

                        //职业
                        linearLayout {
                            // GONE hides the row and removes its space from layout, so the next
                            // row's 8dp margin follows the validity row directly. The profession
                            // TextView is still built and keeps its id.
                            visibility = View.GONE
                            gravity = Gravity.CENTER_VERTICAL
                            textView{
                                text = "职业"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent){
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            textView{
                                id = id_tv_profession
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.monsoon)
                                text = "请选择"
                                textSize = 14f
                                val iconRight = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                iconRight.setBounds(0, 0, iconRight.minimumWidth, iconRight.minimumHeight)
                                setCompoundDrawables(null,null,iconRight,null)
                                compoundDrawablePadding = dip(12)

                            }.lparams(width = matchParent, height = dip(40)){
                                leftMargin = dip(14)
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                        }.lparams(width = matchParent,height = dip(46)){
                            topMargin = dip(8)
                        }

                        //账号信息
                        linearLayout {
                            //标题title
                            textView{
                                text = "账号信息"
                                textSize = 18f
                                textColor = resources.getColor(R.color.green_deep)
                            }.lparams(width = wrapContent,height = wrapContent){
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                        }.lparams(matchParent,dip(30))
                        //标题title之下的分割线
                        view {
                            backgroundColor = resources.getColor(R.color.colorPrimary)
                        }.lparams(width = matchParent,height = dip(1f))

                        //账户类型
                        relativeLayout {

                            //账户类型
                            textView{
                                text = "账户类型"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent){
                                centerVertically()
                                alignParentLeft()
                            }
                            //单选框
                            radioGroup {
                                // Reading the checked id of this group yields id_person or
                                // id_profession. The button carrying id_profession is labelled as
                                // the company account.
                                id = id_account_type
                                orientation = RadioGroup.HORIZONTAL
                                gravity = Gravity.CENTER
                                //个人账户
                                radioButton {
                                    id = id_person
                                    text = "个人账户"
                                    // The personal account starts selected, mirroring the gender
                                    // group, so one account type is always chosen on a fresh form.
                                    isChecked = true
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                    buttonDrawable = resources.getDrawable(R.drawable.radiobtn)
                                }.lparams(width = wrapContent, height = wrapContent)

                                //公司账户
                                radioButton {
                                    id = id_profession
                                    text = "公司账户"
                                    isChecked = false
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                    buttonDrawable = resources.getDrawable(R.drawable.radiobtn)
                                }.lparams(width = wrapContent, height = wrapContent){
                                    leftMargin = dip(10)
                                }
                            }.lparams(width = wrapContent, height = dip(46)){
                                centerVertically()
                                alignParentRight()
                            }

                        }.lparams(width = matchParent, height = dip(46)){
                            topMargin = dip(8)
                        }

                        //开户行支行地址
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView{
                                text = "开户行支行地址"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent){
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            textView{
                                id = id_open_bank_address
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.monsoon)
                                // Prompts differ per row, so any check for an unchosen row must
                                // compare against that row's own placeholder string rather than a
                                // shared one.
                                text = "请选择开户行省市区"
                                textSize = 14f
                                val iconRight = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                iconRight.setBounds(0, 0, iconRight.minimumWidth, iconRight.minimumHeight)
                                setCompoundDrawables(null,null,iconRight,null)
                                compoundDrawablePadding = dip(12)

                            }.lparams(width = matchParent, height = dip(40)){
                                leftMargin = dip(14)
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                        }.lparams(width = matchParent,height = dip(46)){
                            topMargin = dip(8)
                        }

                        //开户行支行名称
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView{
                                text = "开户行支行名称"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent){
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            textView{
                                id = id_open_bank_name
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.monsoon)
                                // This row follows the same arrow-row pattern as the branch
                                // address row, with its own prompt and id.
                                text = "请选择开户名称"
                                textSize = 14f
                                val iconRight = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                iconRight.setBounds(0, 0, iconRight.minimumWidth, iconRight.minimumHeight)
                                setCompoundDrawables(null,null,iconRight,null)
                                compoundDrawablePadding = dip(12)

                            }.lparams(width = matchParent, height = dip(40)){
                                leftMargin = dip(14)
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                        }.lparams(width = matchParent,height = dip(46)){
                            topMargin = dip(8)
                        }
                        //开户行行号
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView{
                                text = "开户行行号"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent){
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            xEditText(ui.ctx){
                                // The bank number field uses the text input class, so the keyboard
                                // is not restricted to digits.
                                id = id_open_bank_number
                                imeOptions = EditorInfo.IME_ACTION_NEXT// 表示光标移动到下一行
                                compoundDrawablePadding = dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                inputType = InputType.TYPE_CLASS_TEXT  //文本类型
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

                        }.lparams(width = matchParent,height = dip(46)){
                            topMargin = dip(8)
                        }
                        //开户行账号
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView{
                                text = "开户行账号"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent){
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            xEditText(ui.ctx){
                                // The card number field also uses the text class, so spaces or
                                // letters typed by the user are accepted as entered.
                                id = id_open_bank_card_number
                                imeOptions = EditorInfo.IME_ACTION_NEXT// 表示光标移动到下一行
                                compoundDrawablePadding = dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                inputType = InputType.TYPE_CLASS_TEXT  //文本类型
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

                        }.lparams(width = matchParent,height = dip(46)){
                            topMargin = dip(8)
                        }
                        //开户账号名称
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView{
                                text = "开户账号名称"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent){
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            xEditText(ui.ctx){
                                id = id_open_bank_account_name
                                imeOptions = EditorInfo.IME_ACTION_NEXT// 表示光标移动到下一行
                                compoundDrawablePadding = dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                // The hint asks corporate account holders to enter the company
                                // name. With maxLines 1 and end gravity, a long hint is laid out
                                // on the same single line as any value.
                                hint = "开户账号名称【对公账户请填写公司名称】"
                                inputType = InputType.TYPE_CLASS_TEXT  //文本类型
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

                        }.lparams(width = matchParent,height = dip(46)){
                            topMargin = dip(8)
                        }
                        //预留手机号
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView{
                                text = "预留手机号"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent){
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            xEditText(ui.ctx){
                                id = id_open_bank_phone
                                imeOptions = EditorInfo.IME_ACTION_NEXT// 表示光标移动到下一行
                                compoundDrawablePadding = dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                // The reserved phone field accepts free text, unlike the
                                // digits-only legal-person phone field above.
                                inputType = InputType.TYPE_CLASS_TEXT  //文本类型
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

                        }.lparams(width = matchParent,height = dip(46)){
                            topMargin = dip(8)
                        }

                        //行业类别名称
                        linearLayout {
                            // The industry category row starts GONE and takes no space, but its
                            // TextView with id_industry_type still exists.
                            visibility = View.GONE
                            gravity = Gravity.CENTER_VERTICAL
                            textView{
                                text = "行业类别名称"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent){
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            textView{
                                id = id_industry_type
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.monsoon)
                                text = "请选择行业类别"
                                textSize = 14f
                                val iconRight = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                iconRight.setBounds(0, 0, iconRight.minimumWidth, iconRight.minimumHeight)
                                setCompoundDrawables(null,null,iconRight,null)
                                compoundDrawablePadding = dip(12)

                            }.lparams(width = matchParent, height = dip(40)){
                                leftMargin = dip(14)
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                        }.lparams(width = matchParent,height = dip(46)){
                            topMargin = dip(8)
                        }
                        //行业性质
                        linearLayout {
                            // The industry nature row is hidden the same way, so both industry
                            // rows together add no height while GONE.
                            visibility = View.GONE
                            gravity = Gravity.CENTER_VERTICAL
                            textView{
                                text = "行业性质"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent){
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            textView{
                                id = id_industry_nature
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.monsoon)
                                text = "请选择行业性质"
                                textSize = 14f
                                val iconRight = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                iconRight.setBounds(0, 0, iconRight.minimumWidth, iconRight.minimumHeight)
                                setCompoundDrawables(null,null,iconRight,null)
                                compoundDrawablePadding = dip(12)

                            }.lparams(width = matchParent, height = dip(40)){
                                leftMargin = dip(14)
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                        }.lparams(width = matchParent,height = dip(46)){
                            topMargin = dip(8)
                        }
                        // This divider follows the hidden industry rows, separating the bank rows
                        // from the business-location rows.
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent,height = dip(0.4f))

                        //商户营业名称
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView{
                                text = "商户营业名称"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent){
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            xEditText(ui.ctx){
                                id = id_engage_name
                                imeOptions = EditorInfo.IME_ACTION_NEXT// 表示光标移动到下一行
                                compoundDrawablePadding = dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                // The hint asks for the business or shop name and replaces the
                                // shared generic prompt.
                                hint = "请输入营业名称（店铺名称）"
                                inputType = InputType.TYPE_CLASS_TEXT  //文本类型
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

                        }.lparams(width = matchParent,height = dip(46)){
                            topMargin = dip(8)
                        }
                        //商户营业省市区
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView{
                                text = "营业省市区"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent){
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            textView{
                                // The province/city/district row is an arrow TextView like the
                                // bank address row, so its value arrives as text set on the view.
                                id = id_engage_address
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.monsoon)
                                text = "请选择营业省市区"
                                textSize = 14f
                                val iconRight = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                iconRight.setBounds(0, 0, iconRight.minimumWidth, iconRight.minimumHeight)
                                setCompoundDrawables(null,null,iconRight,null)
                                compoundDrawablePadding = dip(12)

                            }.lparams(width = matchParent, height = dip(40)){
                                leftMargin = dip(14)
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                        }.lparams(width = matchParent,height = dip(46)){
                            topMargin = dip(8)
                        }
                        //营业地址补充信息
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView{
                                text = "营业地址补充信息"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent){
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            xEditText(ui.ctx){
                                id = id_engage_detail_address
                                imeOptions = EditorInfo.IME_ACTION_NEXT// 表示光标移动到下一行
                                compoundDrawablePadding = dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                // The detail address field asks for the full address and is the
                                // last edit field in the form.
                                hint = "请输入详细地址"
                                inputType = InputType.TYPE_CLASS_TEXT  //文本类型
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

                        }.lparams(width = matchParent,height = dip(46)){
                            topMargin = dip(8)
                        }

                        //身份信息
                        linearLayout {
                            //标题title
                            textView{
                                text = "身份信息"
                                textSize = 18f
                                textColor = resources.getColor(R.color.green_deep)
                            }.lparams(width = wrapContent,height = wrapContent){
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                        }.lparams(matchParent,dip(30))
                        //标题title之下的分割线
                        view {
                            backgroundColor = resources.getColor(R.color.colorPrimary)
                        }.lparams(width = matchParent,height = dip(1f))

                        //身份证正面
                        verticalLayout {
                            textView{
                                text = "法人身份证正面"
                                textSize = 14f
                                gravity = Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent,height = dip(46)){
                                topMargin = dip(8)
                            }

                            recyclerView(ui.ctx){
                                id = id_recyclerviewId1
                                // Nested scrolling is turned off so the recycler does not take
                                // part in the outer NestedScrollView's scroll chain. With
                                // wrap-content height the recycler is laid out at full size and
                                // the outer view does all scrolling.
                                this.setNestedScrollingEnabled(false)
                            }.lparams(width = wrapContent,height = wrapContent)
                        }.lparams{
                            // In a vertical LinearLayout, weight shares out only leftover height,
                            // and the first two photo sections set 1.0 while the later ones keep
                            // default lparams.
                            weight = 1.0f
                        }

                        //身份证反面
                        verticalLayout {
                            textView{
                                text = "法人身份证反面"
                                textSize = 14f
                                gravity = Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent,height = dip(46)){
                                topMargin = dip(8)
                            }

                            recyclerView(ui.ctx){
                                id = id_recyclerviewId2
                                this.setNestedScrollingEnabled(false)
                            }.lparams(width = wrapContent,height = wrapContent)
                        }.lparams{
                            weight = 1.0f
                        }

                        //手持身份证照片
                        verticalLayout {
                            textView{
                                text = "手持身份证照片"
                                textSize = 14f
                                gravity = Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent,height = dip(46)){
                                topMargin = dip(8)
                            }

                            recyclerView(ui.ctx){
                                id = id_recyclerviewId3
                                this.setNestedScrollingEnabled(false)
                            }.lparams(width = wrapContent,height = wrapContent)
                        }.lparams()

                        //门头照
                        verticalLayout {
                            textView{
                                text = "门头照"
                                textSize = 14f
                                gravity = Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent,height = dip(46)){
                                topMargin = dip(8)
                            }

                            recyclerView(ui.ctx){
                                id = id_recyclerviewId4
                                this.setNestedScrollingEnabled(false)
                            }.lparams(width = wrapContent,height = wrapContent)
                        }.lparams()

                        //室内照片
                        verticalLayout {
                            textView{
                                text = "室内照片"
                                textSize = 14f
                                gravity = Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent,height = dip(46)){
                                topMargin = dip(8)
                            }

                            recyclerView(ui.ctx){
                                id = id_recyclerviewId5
                                this.setNestedScrollingEnabled(false)
                            }.lparams(width = wrapContent,height = wrapContent)
                        }.lparams()

                        //经营商品照片
                        verticalLayout {
                            textView{
                                text = "经营商品照片"
                                textSize = 14f
                                gravity = Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent,height = dip(46)){
                                topMargin = dip(8)
                            }

                            recyclerView(ui.ctx){
                                id = id_recyclerviewId6
                                this.setNestedScrollingEnabled(false)
                            }.lparams(width = wrapContent,height = wrapContent)
                        }.lparams()


                        //其他说明材料
                        verticalLayout {
                            textView{
                                // The label reads as other supporting material for small
                                // merchants; its recycler carries id_recyclerviewId7, the last of
                                // the seven.
                                text = "其他小微商户证明材料"
                                textSize = 14f
                                gravity = Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent,height = dip(46)){
                                topMargin = dip(8)
                            }

                            recyclerView(ui.ctx){
                                id = id_recyclerviewId7
                                this.setNestedScrollingEnabled(false)
                            }.lparams(width = wrapContent,height = wrapContent)
                        }.lparams()
                        // This closing divider marks the end of the photo sections and of the
                        // scrollable content.
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent,height = dip(0.4f))

                    }

                }.lparams(width = matchParent,height = wrapContent)

            }.lparams(width = matchParent,height = wrapContent){
                //scrollView
                below(id_action_bar)
                // Anchoring the scroll view below the action bar and above the bottom id keeps
                // form rows out from under both fixed bars.
                above(id_bottom)
                // The submit bar is 46dp high and pinned to the parent bottom, so a 50dp bottom
                // margin keeps the last row 4dp clear of it.
                bottomMargin = dip(50)
                // Matching 14dp side margins inset the entire form from both screen edges, while
                // the action bar and submit bar stay full width.
                leftMargin = dip(14)
                rightMargin = dip(14)
            }

            //提交
            linearLayout {
                // The confirm id sits on the outer bar, not on the inner text, so click handling
                // looked up by id_confirm attaches to the full-width 46dp bar.
                id = id_confirm
                // The inner layout is the bar's only child, so its weight hands it all leftover
                // width. The exact 1.3 value has no visible effect while it has no siblings.
                linearLayout{
                    textView{
                        text = "立即提交"
                        textSize = 16f
                        gravity = Gravity.CENTER
                        textColor = Color.WHITE
                        // The green selector background fills the whole bar because the text view
                        // matches its parent in both directions, with the label centred.
                        backgroundDrawable = resources.getDrawable(R.drawable.btn_green_selector)
                    }.lparams(matchParent, matchParent)
                }.lparams(matchParent,matchParent){
                    weight = 1.3f
                }
            }.lparams(matchParent,dip(46)){
                // alignParentBottom keeps the submit bar fixed at the screen bottom whatever the
                // scroll position of the form above.
                alignParentBottom()
            }
        }
    }

    // Builders for the custom views; each view is created with the given context
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView {
        // ankoView calls the factory, runs init on the new view and then adds it to this
        // ViewManager. A theme of 0 means no extra theme wrapper is applied to the context, and
        // the null and 0 arguments give the RecyclerView no XML attributes and no default style
        // attribute.
        return ankoView({ RecyclerView(context, null, 0) }, theme = 0, init = init)
    }

    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout {
        return ankoView({ XRefreshLayout(context) }, theme = 0, init = init)
    }

    /**
     * Inline with a lambda parameter avoids allocating a closure per call. Every call site in
     * createView passes ui.ctx, so each XEditText is built on the root context rather than its
     * parent's.
     */
    private inline fun ViewManager.xEditText(context: Context, init: XEditText.() -> Unit): XEditText {
        return ankoView({ XEditText(context) }, theme = 0, init = init)
    }

    /**
     * This builder mirrors the XEditText one but constructs a MailBoxAssociateView; createView
     * uses it once, for the email row.
     */
    private inline fun ViewManager.mailBoxAssociateView(context: Context, init: MailBoxAssociateView.() -> Unit): MailBoxAssociateView {
        return ankoView({ MailBoxAssociateView(context) }, theme = 0, init = init)
    }

}
