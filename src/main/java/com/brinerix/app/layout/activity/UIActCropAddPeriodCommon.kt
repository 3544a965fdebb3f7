/*
 * Builds the view tree of a pest and disease control entry form with Anko's DSL. The root is a
 * white RelativeLayout with an action bar pinned to the top and a green save button pinned to the
 * bottom. A refresh layout stretches between them and holds a NestedScrollView with one column of
 * labelled rows. createView only creates views and sets layout rules. It attaches no listeners,
 * adapters or data, so the code that uses the result must find views again through the id_ fields,
 * which hold the resource ids assigned here. Building an instance also stores it in the
 * companion's instance property, and three private ViewManager extensions let the DSL nest
 * RecyclerView, XRefreshLayout and XEditText among Anko's own views.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews

import kotlin.properties.Delegates

import notL.widgets.library.edittext.XEditText
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.leftOf
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * The owner type is Any and createView never reads ui.owner, so this component can be handed an
 * AnkoContext with any owner.
 */
class UIActCropAddPeriodCommon:AnkoComponent<Any> {

    /**
     * These ids belong to the fixed frame. The action bar and save button ids anchor the BELOW and
     * ABOVE rules at the end of createView. The refresh layout and scroll view ids let the caller
     * reach the scrolling area.
     */
    val id_action_bar = R.id.actionBar
    val id_refreshview = R.id.refreshLayout
    val id_scrollview = R.id.scrollView
    val id_save = R.id.btnSave

    /**常规信息天气*/
    val id_weather = R.id.cropAddPeriodCommonWeather
    /***常规信息气温*/
    val id_temperature = R.id.cropAddPeriodCommonTemperature
    /**施药时间*/
    val id_select_time = R.id.cropAddPeriodCommonSelectTime
    /**病虫名及发病率*/
    val id_disease_name = R.id.cropAddPeriodCommonDiseaseName
    /**选择病虫*/
    val id_select_disease = R.id.cropAddPeriodCommonSelectDisease
    /**防治面积*/
    val id_crop_acreage = R.id.cropAddPeriodCommonCropActrage
    /**防治方法*/
    val id_cure_method = R.id.cropAddPeriodCommonCureMethod
    /**使用药量*/
    val id_use_amount = R.id.cropAddPeriodCommonUserAmount
    /**发病率*/
    val id_incidence_of_disease = R.id.cropAddPeriodCommonIncidence
    /**发病率%*/
    val id_incidence_of_disease_s = R.id.cropAddPeriodCommonIncidenceS
    /**病虫指数*/
    val id_disease_index = R.id.cropAddPeriodCommonDiseaseIndex
    /**病虫指数%*/
    val id_disease_index_s = R.id.cropAddPeriodCommonDiseaseIndexS
    /**添加防治药剂*/
    val id_medicament_add = R.id.cropAddPeriodCommonMedicamentAdd

    /**防治药剂列表*/
    val id_recyclerview = R.id.anxin_recyclerView

    /**
     * Returns the root RelativeLayout. with(ui) makes the AnkoContext the receiver, so
     * relativeLayout{} is added to it and its value becomes the result. Every nested view is
     * created and attached in one pass, in source order. The R.id values it uses come from the
     * fields above, which are initialised in the constructor before createView can be called.
     */
    override fun createView(ui: AnkoContext<Any>)
            = with(ui){
        relativeLayout{
            // A white backdrop shows in the margins around the save button and beside the
            // 14dp-inset form column.
            backgroundColor=Color.WHITE
            // The action bar is built by UICommonViews rather than by the DSL, so it is added by
            // hand with explicit layout params.
            val actionBar=UICommonViews.actionBar(context)
            // The refresh layout's BELOW rule looks up this id. Without it that rule would have no
            // anchor, and the scroll area would start at the top, underneath the bar.
            actionBar.id=id_action_bar
            // Full width and natural height, so the bar takes whatever height UICommonViews gives
            // it.
            addView(actionBar, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
            // A TextView acts as the save button through the green selector background. No click
            // listener is set here, so the caller has to attach one through id_save.
            var save=textView {
                backgroundDrawable=resources.getDrawable(R.drawable.btn_green_selector4)
                id=id_save
                text="保存"
                gravity=Gravity.CENTER
                textSize=16f
                textColor= Color.WHITE
            }
            // The button is 46dp tall, spans the width minus 34dp on each side, and sits 10dp
            // above the bottom edge. Because RelativeLayout counts the anchor's top margin in an
            // ABOVE rule, the 30dp top margin also leaves a 30dp gap below the scroll area.
            save.lparams(width=matchParent, height= dip(46))
            {
                alignParentBottom()
                topMargin=dip(30)
                leftMargin=dip(34)
                rightMargin=dip(34)
                bottomMargin=dip(10)

            }
            // The refresh layout fills the band between the action bar and the save button, set by
            // the rules in its lparams at the bottom of createView. It holds the scroll view as
            // its only child.
            xRefreshLayout(ctx) {
                id=id_refreshview
                nestedScrollView {
                    id=id_scrollview
                    // Turns off the edge glow when the form is scrolled past its top or bottom.
                    overScrollMode=View.OVER_SCROLL_NEVER
                    // The single column of form rows. Most rows are horizontal LinearLayouts, 46dp
                    // tall with an 8dp top margin, each followed by a thin divider view. The cure
                    // method row is the exception at 86dp.
                    verticalLayout {
                        // Pest row: a label on the left and a "请选择" picker taking the rest of the
                        // width.
                        linearLayout{
                            gravity=Gravity.CENTER_VERTICAL
                            // The label is given no text here, so it stays empty until the caller
                            // fills it through id_disease_name.
                            val disease_name=textView {
                                id=id_disease_name
                                textSize=14f
                                textColor=resources.getColor(R.color.grey_main)
                            }.lparams(width=wrapContent, height= wrapContent)
                            {
                                gravity=Gravity.START or Gravity.CENTER_VERTICAL

                            }
                            // With matchParent width this picker takes all the width left after
                            // the label. END gravity pushes its text and arrow to the right edge.
                            val select_disease= textView {
                                id=id_select_disease
                                gravity=Gravity.END or Gravity.CENTER_VERTICAL
                                textColor=resources.getColor(R.color.monsoon)
                                text="请选择"
                                textSize=14f
                            }
                            // The lparams gravity is layout_gravity inside the row. The 14dp left
                            // margin keeps the picker clear of the label.
                            select_disease.lparams(width=matchParent, height= dip(40))
                            {
                                leftMargin=dip(14)
                                gravity=Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            // setCompoundDrawables draws the drawable at its current bounds, so
                            // the bounds are set to its minimum size first. With empty bounds the
                            // arrow would not appear.
                            val drawable = select_disease.context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                            drawable.setBounds(0, 0, drawable!!.minimumWidth, drawable.minimumHeight)
                            select_disease.setCompoundDrawables(null, null, drawable, null)
                            // 12dp of space between the "请选择" text and the arrow on its right.
                            select_disease.compoundDrawablePadding=dip(12)
                        }.lparams(width=matchParent,height= dip(46))
                        {
                            topMargin=dip(8)
                        }
                        // A hairline divider of 0.4dp. dip multiplies by the screen density and
                        // truncates to whole pixels, so at density 3.0 it becomes 1.2, which gives
                        // 1 px.
                        view {
                            backgroundColor=resources.getColor(R.color.bg_edt)
                        }.lparams(width=matchParent,height= dip(0.4f))
                        // This row holds two halves, incidence and disease index. Both use
                        // matchParent width with weight 1, so LinearLayout first gives each the
                        // full width, then removes the overflow in proportion to weight. Equal
                        // weights give equal halves, and their 10dp inner margins leave a 20dp gap
                        // in the middle.
                        linearLayout{
                            gravity=Gravity.CENTER_VERTICAL
                            linearLayout{
                                val rate=textView {
                                    text="发病率："
                                    textSize=14f
                                    textColor=resources.getColor(R.color.grey_main)
                                }.lparams(width=wrapContent, height= wrapContent)
                                {
                                    gravity=Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                // A RelativeLayout lets the input stretch up to a "%" sign pinned
                                // to the right end.
                                relativeLayout {
                                    // Incidence input. Its type is plain text, so any characters
                                    // are accepted and any numeric check or parsing is left to the
                                    // caller. gravity is assigned twice, and the later END
                                    // assignment is the one in effect, so typed text sits against
                                    // the "%".
                                    xEditText(ctx) {
                                        id =id_incidence_of_disease
                                        // The keyboard's action key moves focus to the next
                                        // focusable field instead of closing the keyboard. The
                                        // other inputs use the same setting.
                                        imeOptions= EditorInfo.IME_ACTION_NEXT
                                        compoundDrawablePadding=dip(12)
                                        hintTextColor=resources.getColor(R.color.grey_hint)
                                        hint="请填写"
                                        gravity=Gravity.START
                                        backgroundDrawable=null
                                        inputType=EditorInfo.TYPE_CLASS_TEXT
                                        textSize=14f
                                        maxLines=1
                                        gravity=Gravity.END
                                        leftPadding=dip(8)
                                        rightPadding=dip(6)
                                        setmClearDrawable(R.drawable.delete)
                                    }.lparams(width= matchParent, height= dip(42))
                                    {
                                        // alignParentLeft plus leftOf set both edges.
                                        // RelativeLayout then sizes the field to the space between
                                        // the parent's left edge and the "%" sign, whatever the
                                        // matchParent width says.
                                        centerVertically()
                                        alignParentLeft()
                                        leftOf(id_incidence_of_disease_s)
                                    }
                                    // The "%" sign is pinned to the right and centred vertically.
                                    // Its id is the anchor for the field's leftOf rule.
                                    val number= textView {
                                        id=id_incidence_of_disease_s
                                        textColor=resources.getColor(R.color.grey_main)
                                        text="%"
                                        textSize=14f
                                    }
                                    number.lparams(width=wrapContent, height= wrapContent)
                                    {
                                        alignParentRight()
                                        centerVertically()
                                    }
                                }.lparams(width=matchParent, height= wrapContent)
                                {
                                    leftMargin=dip(14)
                                    gravity=Gravity.CENTER_VERTICAL
                                }
                            }.lparams(weight = 1f, width = matchParent,height = wrapContent){
                                rightMargin=dip(10)
                            }
                            // The disease index half mirrors the incidence half: label, then a
                            // right-aligned input ending at a "%" sign.
                            linearLayout{
                                textView {
                                    id=id_disease_index_s
                                    text="病情指数："
                                    textSize=14f
                                    textColor=resources.getColor(R.color.grey_main)
                                }.lparams(width=wrapContent, height= wrapContent)
                                {
                                    gravity=Gravity.START or Gravity.CENTER_VERTICAL

                                }
                                relativeLayout {
                                    // Disease index input. It has the same plain-text type and the
                                    // same END-wins gravity as the incidence input.
                                    xEditText(ctx) {
                                        id =id_disease_index
                                        imeOptions= EditorInfo.IME_ACTION_NEXT
                                        compoundDrawablePadding=dip(12)
                                        hintTextColor=resources.getColor(R.color.grey_hint)
                                        hint="请填写"
                                        gravity=Gravity.START
                                        backgroundDrawable=null
                                        inputType=EditorInfo.TYPE_CLASS_TEXT
                                        textSize=14f
                                        maxLines=1
                                        gravity=Gravity.END
                                        leftPadding=dip(8)
                                        rightPadding=dip(6)
                                        setmClearDrawable(R.drawable.delete)
                                    }.lparams(width= matchParent, height= dip(42))
                                    {
                                        // RelativeLayout resolves this rule among its own
                                        // children, so it anchors the field's right edge to the
                                        // "%" TextView beside it.
                                        leftOf(id_disease_index_s)
                                        centerVertically()
                                        alignParentLeft()
                                    }
                                    textView {
                                        id=id_disease_index_s
                                        textColor=resources.getColor(R.color.grey_main)
                                        text="%"
                                        textSize=14f
                                    }.lparams(width=wrapContent, height= wrapContent)
                                    {
                                        alignParentRight()
                                        centerVertically()
                                    }
                                }.lparams(width=matchParent, height= wrapContent)
                                {
                                    leftMargin=dip(14)
                                    gravity=Gravity.CENTER_VERTICAL
                                }
                            }.lparams(weight = 1f, width = matchParent,height = wrapContent)
                            {
                                leftMargin=dip(10)
                            }
                        }.lparams(width=matchParent,height= dip(46))
                        {
                            topMargin=dip(8)
                        }
                        view {
                            backgroundColor=resources.getColor(R.color.bg_edt)
                        }.lparams(width=matchParent,height= dip(0.4f))
                        // Medicament row. The id sits on the whole LinearLayout, not on the "添加"
                        // text, so a listener found through id_medicament_add covers the full 46dp
                        // row.
                        linearLayout{
                            gravity=Gravity.CENTER_VERTICAL
                            id=id_medicament_add
                            // This label and the "添加" text below have no ids. They only show the
                            // prompt and the arrow.
                            val medicament=textView {
                                text="防治药剂名称及施用量"
                                textSize=14f
                                textColor=resources.getColor(R.color.grey_main)
                            }.lparams(width=wrapContent, height= wrapContent)
                            {
                                gravity=Gravity.START or Gravity.CENTER_VERTICAL

                            }
                            // "添加" fills the rest of the row and is right-aligned with an arrow,
                            // built the same way as the pest picker.
                            val add=textView {
                                gravity=Gravity.END or Gravity.CENTER_VERTICAL
                                textColor=resources.getColor(R.color.monsoon)
                                text="添加"
                                textSize=14f
                            }
                            add.lparams(width=matchParent, height= dip(40))
                            {
                                leftMargin=dip(14)
                                gravity=Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            // The bounds are set before setCompoundDrawables for the same reason
                            // as in the pest row.
                            val drawable = add.context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                            drawable.setBounds(0, 0, drawable!!.minimumWidth, drawable.minimumHeight)
                            add.setCompoundDrawables(null, null, drawable, null)
                            add.compoundDrawablePadding=dip(12)
                        }.lparams(width=matchParent,height= dip(46))
                        {
                            topMargin=dip(8)
                        }
                        // This list sits directly under the add row. No layout manager or adapter
                        // is set here, so whoever finds it through id_recyclerview has to set both
                        // before it shows any items.
                        recyclerView(ctx) {
                            // Nested scrolling is off, so the list does not scroll on its own
                            // inside the NestedScrollView. With wrapContent height, its rows move
                            // together with the rest of the form.
                            isNestedScrollingEnabled =false
                            id=id_recyclerview
                        }.lparams(width=matchParent, height= wrapContent)

                        view {
                            backgroundColor=resources.getColor(R.color.bg_edt)
                        }.lparams(width=matchParent,height= dip(0.4f))
                        // Cure method row, 86dp tall to hold an 80dp boxed input. The label's
                        // layout_gravity is START or TOP, so it stays near the top of the row.
                        linearLayout{
                            gravity=Gravity.CENTER_VERTICAL
                            val medicament=textView {
                                text="防治方法："
                                textSize=14f
                                textColor=resources.getColor(R.color.grey_main)
                            }.lparams(width=wrapContent, height= wrapContent)
                            {
                                gravity=Gravity.START or Gravity.TOP

                            }
                           // Cure method input. Unlike the others it has the bg_grey2 box
                           // background instead of none, has no hint, and assigns gravity only
                           // once, to START, so its text is left-aligned.
                           xEditText(ctx) {
                               id=id_cure_method
                                imeOptions=EditorInfo.IME_ACTION_NEXT

                                compoundDrawablePadding=dip(12)
                                hintTextColor=resources.getColor(R.color.grey_hint)
                                gravity=Gravity.START
                                backgroundDrawable=resources.getDrawable(R.drawable.bg_grey2)//背景
                                inputType=EditorInfo.TYPE_CLASS_TEXT
                                textSize=14f
                                maxLines=1
                                leftPadding=dip(8)
                                rightPadding=dip(6)
                                setmClearDrawable(R.drawable.delete)
                            }.lparams(width= matchParent, height= dip(80))
                            {
                                // Inside the row, layout_gravity TOP and a 14dp left margin place
                                // the 80dp box next to the label.
                                gravity=Gravity.TOP
                                leftMargin=dip(14)
                            }
                        }.lparams(width=matchParent, height = dip(86))
                        {
                            topMargin=dip(8)
                        }
                        view {
                            backgroundColor=resources.getColor(R.color.bg_edt)
                        }.lparams(width=matchParent,height= dip(0.4f))
                        // Treatment area row: a label, then an inner LinearLayout that splits its
                        // width between the input and the unit "亩".
                        linearLayout{
                            gravity=Gravity.CENTER_VERTICAL
                            val area=textView {
                               text="防治面积"
                                textSize=14f
                                textColor=resources.getColor(R.color.grey_main)
                            }.lparams(width=wrapContent, height= wrapContent)
                            {
                                gravity=Gravity.START or Gravity.CENTER_VERTICAL

                            }
                            linearLayout {
                                xEditText(ctx) {
                                    id=id_crop_acreage
                                    imeOptions=EditorInfo.IME_ACTION_NEXT
                                    compoundDrawablePadding=dip(12)
                                    hintTextColor=resources.getColor(R.color.grey_hint)
                                    hint="请填写"
                                    // Accepts digits with an optional decimal point but no sign,
                                    // for example "12.5".
                                    inputType= EditorInfo.TYPE_CLASS_NUMBER or EditorInfo.TYPE_NUMBER_FLAG_DECIMAL
                                    textSize=14f
                                    maxLines=1
                                    leftPadding=dip(8)
                                    rightPadding=dip(6)
                                    setmClearDrawable(R.drawable.delete)
                                    gravity=Gravity.END
                                    backgroundDrawable=null
                                }.lparams(width=matchParent,height= dip(40)){
                                    leftMargin=dip(14)
                                    weight=0.2f
                                    gravity=Gravity.END or Gravity.CENTER_VERTICAL
                                }
                                // The unit label is right-aligned inside its narrow slice, so "亩"
                                // ends at the row's right edge.
                                textView{
                                    text="亩"
                                    textSize=14f
                                    gravity=Gravity.RIGHT
                                    textColor=resources.getColor(R.color.grey_main)
                                }.lparams(width=matchParent,height= wrapContent)
                                {
                                    gravity=Gravity.END or Gravity.CENTER_VERTICAL
                                    weight=1.8f

                                }
                            }.lparams(width=matchParent,height= wrapContent)
                            {
                                gravity=Gravity.END or Gravity.CENTER_VERTICAL
                                leftMargin=dip(14)
                            }
                        }.lparams(width=matchParent, height = dip(46))
                        {
                            topMargin=dip(8)
                        }
                        view {
                            backgroundColor=resources.getColor(R.color.bg_edt)
                        }.lparams(width=matchParent,height= dip(0.4f))

                        // Application time row. It is built like the pest picker, with
                        // id_select_time on the "请选择" text that holds the arrow.
                        linearLayout{
                            gravity=Gravity.CENTER_VERTICAL
                            val time=textView {
                                text="施药时间"
                                textSize=14f
                                textColor=resources.getColor(R.color.grey_main)
                            }.lparams(width=wrapContent, height= wrapContent)
                            {
                                gravity=Gravity.START or Gravity.CENTER_VERTICAL

                            }
                            val time_select=  textView {
                                id=id_select_time
                                gravity=Gravity.END or Gravity.CENTER_VERTICAL
                                textColor=resources.getColor(R.color.monsoon)
                                text="请选择"
                                textSize=14f
                            }
                            time_select.lparams(width=matchParent, height= dip(40))
                            {
                                leftMargin=dip(14)
                                gravity=Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            // The bounds are set before setCompoundDrawables, as in the other
                            // picker rows.
                            val drawable = time_select.context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                            drawable.setBounds(0, 0, drawable!!.minimumWidth, drawable.minimumHeight)
                            time_select.setCompoundDrawables(null, null, drawable, null)
                            time_select.compoundDrawablePadding=dip(12)
                        }.lparams(width=matchParent,height= dip(46))
                        {
                            topMargin=dip(8)
                        }

                        view {
                            backgroundColor=resources.getColor(R.color.bg_edt)
                        }.lparams(width=matchParent,height= dip(0.4f))

                        // Weather and temperature share one row, split into equal halves the same
                        // way as the incidence row.
                        linearLayout{
                            gravity=Gravity.CENTER_VERTICAL
                            linearLayout{
                                val weather=textView {
                                    text="天气："
                                    textSize=14f
                                    textColor=resources.getColor(R.color.grey_main)
                                }.lparams(width=wrapContent, height= wrapContent)
                                {
                                    gravity=Gravity.START or Gravity.TOP

                                }
                                // Weather input. It has no RelativeLayout wrapper and no unit, so
                                // it fills its half after the label. As in the incidence input,
                                // the final END gravity right-aligns the text.
                                xEditText(ctx){
                                    id=id_weather
                                    imeOptions=EditorInfo.IME_ACTION_NEXT
                                    compoundDrawablePadding=dip(12)
                                    hintTextColor=resources.getColor(R.color.grey_hint)
                                    hint="请填写"
                                    gravity=Gravity.START
                                    backgroundDrawable=null
                                    inputType= EditorInfo.TYPE_CLASS_TEXT
                                    textSize=14f
                                    maxLines=1
                                    gravity=Gravity.END
                                    leftPadding=dip(8)
                                    rightPadding=dip(6)
                                    setmClearDrawable(R.drawable.delete)
                                }.lparams(width= matchParent, height= dip(42))
                                {
                                    gravity=Gravity.TOP
                                    leftMargin=dip(14)
                                }
                            }.lparams(weight = 1f, width = matchParent,height = wrapContent)
                            {
                                rightMargin=dip(10)
                            }
                            linearLayout{
                                textView {
                                    text="气温："
                                    textSize=14f
                                    textColor=resources.getColor(R.color.grey_main)
                                }.lparams(width=wrapContent, height= wrapContent)
                                {
                                    gravity=Gravity.START or Gravity.TOP

                                }
                               // Temperature input. The hint "℃" shows the expected unit, but the
                               // type is plain text, so "-3" or "25.5" arrive as typed text and
                               // any parsing is left to the caller.
                               xEditText(ctx) {
                                    id=id_temperature
                                    imeOptions=EditorInfo.IME_ACTION_NEXT
                                    compoundDrawablePadding=dip(12)
                                    hintTextColor=resources.getColor(R.color.grey_hint)
                                    hint="℃"
                                    gravity=Gravity.START
                                    backgroundDrawable=null
                                    inputType=EditorInfo.TYPE_CLASS_TEXT
                                    textSize=14f
                                    maxLines=1
                                    gravity=Gravity.END
                                    leftPadding=dip(8)
                                    rightPadding=dip(6)
                                    setmClearDrawable(R.drawable.delete)
                                }.lparams(width= matchParent, height= dip(42))
                                {
                                    gravity=Gravity.TOP
                                    leftMargin=dip(14)
                                }
                            }.lparams(weight = 1f, width = matchParent,height = wrapContent)
                            {
                                leftMargin=dip(10)
                            }
                        }.lparams(width=matchParent,height= dip(46))
                        {
                            topMargin=dip(8)
                        }


                    }.lparams(width=matchParent,height=matchParent)
                    {
                        // The 14dp side insets apply to the column inside the scroll view, so the
                        // dividers and rows stop short of the screen edges.
                        leftMargin=dip(14)
                        rightMargin=dip(14)
                    }
                }.lparams(width=matchParent,height=matchParent)
            }.lparams(width=matchParent,height=matchParent)
            {
                // BELOW the action bar and ABOVE the save button set both vertical edges, so the
                // refresh layout's height is exactly the band between them and its matchParent
                // height has no effect. The form scrolls inside that band while the bar and button
                // stay fixed. The 10dp top margin separates it from the bar.
                addRule(RelativeLayout.BELOW,id_action_bar)
                topMargin=dip(10)
                addRule(RelativeLayout.ABOVE,id_save)

            }

        }
    }

    /** Adds a RecyclerView built with the given context to this manager. */
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView {
        // The factory ignores the context that ankoView passes in and uses the context argument
        // instead. Passing null attributes and style 0 means no XML attributes and no default
        // style. theme = 0 leaves the context unwrapped.
        return ankoView({ RecyclerView(context, null, 0) }, theme = 0, init = init)
    }

    /** Adds an XRefreshLayout built with the given context to this manager. */
    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout {
        // Same pattern as above: the caller's context is used, and no theme wrapper is applied.
        return ankoView({ XRefreshLayout(context) }, theme = 0, init = init)
    }

    /** Adds an XEditText built with the given context to this manager. */
    private inline fun ViewManager.xEditText(context: Context, init: XEditText.() -> Unit): XEditText {
        // Same pattern again. Because the function is inline, the init block runs on the new
        // XEditText before ankoView adds it to the manager.
        return ankoView({ XEditText(context) }, theme = 0, init = init)
    }

    /**
     * A process-wide reference to the most recently constructed component.
     */
    companion object {
         /**
          * Delegates.notNull throws IllegalStateException if this is read before any instance has
          * been built. Each new instance overwrites the previous one.
          */
         var instance: UIActCropAddPeriodCommon by Delegates.notNull()
    }
    init {
        // Runs after the property initialisers above, so every id field is already set when the
        // instance becomes reachable through instance.
        instance=this
    }
}
