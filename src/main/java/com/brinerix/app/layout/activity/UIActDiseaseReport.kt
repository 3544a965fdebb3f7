/*
 * Builds the disease-report form screen with the Anko DSL. The root is a white RelativeLayout with
 * a shared action bar at the top and a fixed submit button at the bottom. Between them sits an
 * XRefreshLayout that wraps a NestedScrollView, whose vertical column stacks labelled rows. A row
 * pairs a caption with an XEditText for typed entry, with an arrow-style TextView picker, or with
 * a plain read-only TextView for the three rate values. Each public id_ field is set on exactly
 * one view in the tree, so the fields and the tree must change together. Constructing the
 * component also stores it in the companion's instance property.
 */
package com.brinerix.app.layout.activity

import android.graphics.Color
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews
import kotlin.properties.Delegates
import notL.widgets.library.edittext.XEditText
import notL.widgets.library.refreshlayout.XRefreshLayout
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.above
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.below
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.hintTextColor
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
 * 病害上报
 */
class UIActDiseaseReport : AnkoComponent<Any> {
    /**
     * Holds one static reference to a built component. Because of Delegates.notNull, reading
     * instance before any UIActDiseaseReport has been constructed throws IllegalStateException
     * rather than returning null. The property is a var, so every new construction replaces the
     * previous value, and only the most recently constructed object is reachable through it.
     */
    companion object {
        var instance: UIActDiseaseReport by Delegates.notNull()
    }

    /**
     * Property initialisers and init blocks run in declaration order, so this runs before the id
     * fields below are assigned. A second construction rebinds instance to the newer object
     * without any check.
     */
    init {
        instance = this
    }

    /**
     * The id_ fields only copy R.id constants, and createView assigns each one to exactly one
     * view, thirty in all. These four tag the frame views. The action bar and submit button ids
     * are also the anchors for the refresh layout's below and above rules, so changing them here
     * changes the layout as well.
     */
    val id_action_bar = R.id.actionBar
    val id_save = R.id.btnSave
    val id_refreshlayout = R.id.refreshLayout
    val id_scrollview = R.id.scrollView

    /**
     * Location-block ids. The date and address pickers are non-editable TextViews with a right
     * arrow, and id_report_address tags a TextView that starts GONE directly beneath the address
     * picker row.
     */
    val id_select_address = R.id.diseaseReportSelectAddress
    val id_report_address = R.id.diseaseReportAddress
    val id_select_date = R.id.diseaseReportSelectDate

    /**
     * Longitude, latitude and altitude tag XEditText fields with class-text input. Crop and
     * variety tag arrow-style picker TextViews built like the date and address rows.
     */
    val id_longitude = R.id.diseaseReportLongitude
    val id_latitude = R.id.diseaseReportLatitude
    val id_altitude = R.id.diseaseReportAltitude
    val id_select_crop = R.id.diseaseReportSelectCrop
    val id_crop_varieties = R.id.diseaseReportCropVarieties

    /**
     * Growth period and disease name also tag non-editable picker TextViews. Their placeholder
     * text stays until code sets new text on them by id.
     */
    val id_crop_growth_period = R.id.diseaseReportGrowthPeriod
    val id_crop_disease_name = R.id.diseaseReportCropDiseaseName

    /**
     * Tags the 140 dp multi-line entry box near the end of the form. It is the only entry field
     * here that keeps a drawable background.
     */
    val id_other_explain = R.id.diseaseReportOtherExplain

    /**
     * Count triple: two digits-only entry fields, then id_disease_rate. That is a plain TextView
     * the user cannot type into, and it is created with no text at all.
     */
    val id_surveyed_field_number = R.id.diseaseReportSurveyedFieldNumber
    val id_disease_field_number = R.id.diseaseReportDiseaseFieldNumber
    val id_disease_rate = R.id.diseaseReportDiseaseRate

    /**
     * Area triple: both area fields accept a decimal point, unlike the count fields.
     * id_disease_area_rate is again a non-editable TextView that starts with no text.
     */
    val id_surveyed_field_area = R.id.diseaseReportSurveyedFieldArea
    val id_disease_field_area = R.id.diseaseReportDiseaseFieldArea
    val id_disease_area_rate = R.id.diseaseReportDiseaseAreaRate

    /**
     * Plant triple: the surveyed count uses number input while the diseased count uses class-text
     * input. id_disease_crop_rate is the third read-only TextView that starts empty.
     */
    val id_surveyed_crop_number = R.id.diseaseReportSurveyedCropNumber
    val id_disease_crop_number = R.id.diseaseReportDiseaseCropNumber
    val id_disease_crop_rate = R.id.diseaseReportDiseaseCropRate

    /**
     * In this group two ids tag caption TextViews rather than values. id_disease_name is the
     * caption of the disease picker row, and id_disease_index_name is the caption of the disease
     * index field, so each caption's text can be reached by id apart from its value.
     */
    val id_disease_index = R.id.diseaseReportDiseaseIndex
    val id_disease_name = R.id.diseaseReportDiseaseName
    val id_disease_index_name = R.id.diseaseReportDiseaseIndexName
    /**
     * Reporter fields: investigator and unit take class-text input, and the phone field takes
     * digits only through TYPE_CLASS_NUMBER.
     */
    val id_investigator = R.id.diseaseReportInvestigator
    val id_unit = R.id.diseaseReportUnit
    val id_phone = R.id.diseaseReportPhone

    /**
     * Builds and returns the whole view tree. with(ui) makes the AnkoContext the receiver, and the
     * value of relativeLayout { } is the root view that is returned. Anko adds each DSL view to
     * its parent only after its block has run, so ids and layout params are in place before
     * attachment. No listeners or input handling are set up in this method.
     */
    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        // A RelativeLayout lets three siblings be placed by rules: the action bar at the top by
        // default, the submit button pinned to the bottom, and the refresh layout filling the
        // space between them. RelativeLayout resolves these rules through sibling ids, not through
        // the order in which the views were added.
        relativeLayout {
            backgroundColor = Color.WHITE
            // The action bar comes from UICommonViews rather than from the DSL, so it is not added
            // automatically. Its id is set here so that the below(id_action_bar) rule at the end
            // of this block can find it.
            val actionBar = UICommonViews.actionBar(context)
            actionBar.id = id_action_bar
            // Explicit RelativeLayout.LayoutParams are needed because a plain addView gets no Anko
            // lparams. The bar is full width and wraps its height, and with no rule it sits at the
            // parent's top-left corner.
            addView(actionBar, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            // The submit button is a TextView, 46 dp tall, inset 34 dp on each side and 10 dp from
            // the bottom. At density 2.0 that is 92 px tall, with 68 px side margins and a 20 px
            // bottom gap.
            textView {
                lparams(matchParent, dip(46)) {
                    bottomMargin = dip(10)
                    leftMargin = dip(34)
                    rightMargin = dip(34)
                    // Pins the button to the bottom edge. The refresh layout's above(id_save) then
                    // ends the scrolling area at the button's top, so the button stays visible
                    // however long the form grows.
                    alignParentBottom()
                }
                id = id_save
                text = "提交"
                textSize = 16f
                gravity = Gravity.CENTER
                textColor = Color.WHITE
                // The background comes from the btn_green_selector4 drawable. Gravity.CENTER
                // centres the label both ways inside the fixed 46 dp box.
                backgroundDrawable = resources.getDrawable(R.drawable.btn_green_selector4)
            }

            // Created through the private xRefreshLayout helper at the end of this class, passing
            // ctx so the view uses the AnkoContext's context. Its size is set by the matchParent
            // lparams and the below/above rules closing this block.
            xRefreshLayout(ctx) {
                id = id_refreshlayout

                // Holds the whole form so it can scroll between the action bar and the submit
                // button. A scroll view takes one direct child, which is the vertical column
                // below.
                nestedScrollView {
                    id = id_scrollview
                    // OVER_SCROLL_NEVER stops the scroll view from drawing its edge effect when
                    // the user drags past either end.
                    overScrollMode = View.OVER_SCROLL_NEVER
                    // The column's lparams say matchParent by matchParent, but a scroll view
                    // measures its child with unbounded height. The column therefore still grows
                    // with its content and scrolls once it is taller than the viewport.
                    verticalLayout {
                        // First picker row. Each such row is a horizontal LinearLayout, 46 dp
                        // tall, holding a wrapContent caption and a 40 dp tall matchParent value
                        // view, and CENTER_VERTICAL centres both within the extra 6 dp. The
                        // caption is measured first, so matchParent on the value view only takes
                        // the width that is left.
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            // Caption view. Calling lparams inside the view's own block sets its
                            // LinearLayout params before Anko attaches it. The gravity set there
                            // is layout gravity within the row, and every caption uses the
                            // grey_main colour.
                            textView {
                                lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                text = "调查时间"
                                textSize = 14f
                                textColor = this.resources.getColor(R.color.grey_main)
                            }

                            // The value side of the date row is a TextView, not an EditText, so it
                            // takes no typed input. It shows its placeholder in the monsoon colour
                            // until code sets text on id_select_date.
                            textView {
                                // The 14 dp left margin keeps the value clear of the caption, and
                                // the value view takes the rest of the row's width.
                                lparams(matchParent, dip(40)) {
                                    leftMargin = dip(14)
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                id = id_select_date
                                // Text gravity END right-aligns the text so it sits beside the
                                // arrow at the far right of the row. Every picker row repeats this
                                // arrangement.
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = this.resources.getColor(R.color.monsoon)
                                text = "选择时间"
                                textSize = 14f
                                // The arrow is loaded separately for each row.
                                // setCompoundDrawables draws a drawable only at the bounds it
                                // already carries, so the 0,0,w,h bounds set next fix its drawn
                                // size to its minimum width and height. The arrow is then placed
                                // right of the text with a 12 dp gap.
                                var rightDrawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                var w = rightDrawable.minimumWidth
                                var h = rightDrawable.minimumHeight
                                rightDrawable.setBounds(0, 0, w, h)//必须设置图片大小，否则不显示
                                setCompoundDrawables(null, null, rightDrawable, null)
                                compoundDrawablePadding = dip(12)
                            }
                        }.lparams(matchParent, dip(46)) {
                            // Row margins are 8 dp above and 14 dp on each side. The side margins
                            // match the dividers' inset, so rows and rules line up.
                            topMargin = dip(8)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        // Hairline divider, 0.4 dp tall with the rows' 14 dp side inset. Anko's
                        // float dip multiplies by the display density and truncates to whole
                        // pixels: at density 3.0, 0.4 becomes 1.2, drawn as 1 px.
                        view {
                            backgroundColor = this.resources.getColor(R.color.bg_edt)
                        }.lparams(matchParent, dip(.4f)) {
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                text = "调查地址"
                                textSize = 14f
                                textColor = this.resources.getColor(R.color.grey_main)
                            }

                            // The address picker repeats the date picker's construction exactly;
                            // only the id and placeholder differ. A style change to one picker has
                            // to be copied into each of the others.
                            textView {
                                lparams(matchParent, dip(40)) {
                                    leftMargin = dip(14)
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                id = id_select_address
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = this.resources.getColor(R.color.monsoon)
                                text = "选择地址"
                                textSize = 14f
                                var rightDrawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                var w = rightDrawable.minimumWidth
                                var h = rightDrawable.minimumHeight
                                rightDrawable.setBounds(0, 0, w, h)//必须设置图片大小，否则不显示
                                setCompoundDrawables(null, null, rightDrawable, null)
                                compoundDrawablePadding = dip(12)
                            }
                        }.lparams(matchParent, dip(46)) {
                            topMargin = dip(8)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        // Starts GONE, so it takes no space, and its 8 dp top margin adds nothing
                        // until the view is made visible. It spans the width between the 14 dp
                        // insets and wraps its height, so longer text runs onto extra lines. Its
                        // grey_hint colour matches the entry fields' hints.
                        textView {
                            id = id_report_address
                            textSize = 14f
                            textColor = this.resources.getColor(R.color.grey_hint)
                            visibility = View.GONE
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(8)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        view {
                            backgroundColor = this.resources.getColor(R.color.bg_edt)
                        }.lparams(matchParent, dip(.4f)) {
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        // Longitude and latitude share one 46 dp row, split in two by weight.
                        // Unlike the rows before it, no divider follows this row.
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            //经度
                            linearLayout {
                                // Both halves declare width matchParent and weight 1. LinearLayout
                                // first measures each half at the full row width, then shares the
                                // negative remainder by weight. For a 300 px row, each half
                                // measures 300 px, the 600 px total is 300 px too wide, and each
                                // half loses 150 px, ending at 150 px.
                                gravity = Gravity.CENTER_VERTICAL
                                textView {
                                    lparams(wrapContent, wrapContent) {
                                        gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                    }
                                    text = "经度："
                                    textSize = 14f
                                    textColor = this.resources.getColor(R.color.grey_main)
                                }

                                // Entry field created by the private xEditText helper.
                                // IME_ACTION_NEXT makes the keyboard's action key move focus
                                // onward. maxLines 1 keeps the value on one line, and END gravity
                                // right-aligns it.
                                xEditText(ctx) {
                                    id = id_longitude
                                    imeOptions = EditorInfo.IME_ACTION_NEXT
                                    compoundDrawablePadding = dip(12)
                                    hintTextColor = this.resources.getColor(R.color.grey_hint)
                                    hint = "请填写"
                                    // TYPE_CLASS_TEXT shows a full text keyboard, so this field
                                    // takes letters and symbols as readily as digits.
                                    inputType = InputType.TYPE_CLASS_TEXT
                                    textSize = 12f
                                    maxLines = 1
                                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                    setmClearDrawable(R.drawable.delete)
                                    // A null background removes the stock EditText underline, so
                                    // the field draws no frame of its own. The 6 dp left and right
                                    // padding are set explicitly to keep the text off the edges.
                                    backgroundDrawable = null
                                    leftPadding = dip(6)
                                    rightPadding = dip(6)
                                }.lparams(matchParent, dip(40)) { gravity = Gravity.CENTER_VERTICAL }
                            }.lparams(matchParent, wrapContent) { weight = 1f }

                            //纬度
                            linearLayout {
                                // Latitude half, built as a copy of the longitude half with the
                                // same weight and field settings. Only the caption and the id
                                // differ.
                                gravity = Gravity.CENTER_VERTICAL
                                textView {
                                    lparams(wrapContent, wrapContent) {
                                        gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                    }
                                    text = "纬度："
                                    textSize = 14f
                                    textColor = this.resources.getColor(R.color.grey_main)
                                }

                                xEditText(ctx) {
                                    id = id_latitude
                                    imeOptions = EditorInfo.IME_ACTION_NEXT
                                    compoundDrawablePadding = dip(12)
                                    hintTextColor = this.resources.getColor(R.color.grey_hint)
                                    hint = "请填写"
                                    inputType = InputType.TYPE_CLASS_TEXT
                                    textSize = 12f
                                    maxLines = 1
                                    leftPadding = dip(6)
                                    rightPadding = dip(6)
                                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                    setmClearDrawable(R.drawable.delete)
                                    backgroundDrawable = null
                                }.lparams(matchParent, dip(40)) { gravity = Gravity.CENTER_VERTICAL }
                            }.lparams(matchParent, wrapContent) { weight = 1f }
                        }.lparams(matchParent, dip(46)) {
                            topMargin = dip(8)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        // Altitude row. Unlike the picker rows, its height is wrapContent, so it
                        // sizes to the 40 dp field. No divider separates it from the coordinate
                        // row above.
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                text = "海拔："
                                textSize = 14f
                                textColor = this.resources.getColor(R.color.grey_main)
                            }

                            // Altitude entry field, configured like the coordinate fields,
                            // including TYPE_CLASS_TEXT input.
                            xEditText(ctx) {
                                id = id_altitude
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                hintTextColor = this.resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                inputType = InputType.TYPE_CLASS_TEXT
                                textSize = 12f
                                maxLines = 1
                                leftPadding = dip(6)
                                rightPadding = dip(6)
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                setmClearDrawable(R.drawable.delete)
                                backgroundDrawable = null
                            }.lparams(matchParent, dip(40)) { gravity = Gravity.CENTER_VERTICAL }
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(8)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        view {
                            backgroundColor = this.resources.getColor(R.color.bg_edt)
                        }.lparams(matchParent, dip(.4f)) {
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        // Crop picker row. Its value is a non-editable TextView with a right
                        // arrow, and its placeholder stays until code sets text on id_select_crop.
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                text = "作物:"
                                textSize = 14f
                                textColor = this.resources.getColor(R.color.grey_main)
                            }

                            textView {
                                lparams(matchParent, dip(40)) {
                                    leftMargin = dip(14)
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                id = id_select_crop
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = this.resources.getColor(R.color.monsoon)
                                text = "请选择"
                                textSize = 14f
                                var rightDrawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                var w = rightDrawable.minimumWidth
                                var h = rightDrawable.minimumHeight
                                rightDrawable.setBounds(0, 0, w, h)//必须设置图片大小，否则不显示
                                setCompoundDrawables(null, null, rightDrawable, null)
                                compoundDrawablePadding = dip(12)
                            }
                        }.lparams(matchParent, dip(46)) {
                            topMargin = dip(8)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        view {
                            backgroundColor = this.resources.getColor(R.color.bg_edt)
                        }.lparams(matchParent, dip(.4f)) {
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        // Variety picker row, built the same way as the crop row, with
                        // id_crop_varieties on the value view.
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                text = "品种："
                                textSize = 14f
                                textColor = this.resources.getColor(R.color.grey_main)
                            }

                            textView {
                                lparams(matchParent, dip(40)) {
                                    leftMargin = dip(14)
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                id = id_crop_varieties
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = this.resources.getColor(R.color.monsoon)
                                text = "请选择"
                                textSize = 14f
                                var rightDrawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                var w = rightDrawable.minimumWidth
                                var h = rightDrawable.minimumHeight
                                rightDrawable.setBounds(0, 0, w, h)//必须设置图片大小，否则不显示
                                setCompoundDrawables(null, null, rightDrawable, null)
                                compoundDrawablePadding = dip(12)
                            }
                        }.lparams(matchParent, dip(46)) {
                            topMargin = dip(8)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        view {
                            backgroundColor = this.resources.getColor(R.color.bg_edt)
                        }.lparams(matchParent, dip(.4f)) {
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        // Growth-period picker row, built the same way, with id_crop_growth_period
                        // on the value view.
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                text = "生育期："
                                textSize = 14f
                                textColor = this.resources.getColor(R.color.grey_main)
                            }

                            textView {
                                lparams(matchParent, dip(40)) {
                                    leftMargin = dip(14)
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                id = id_crop_growth_period
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = this.resources.getColor(R.color.monsoon)
                                text = "请选择"
                                textSize = 14f
                                var rightDrawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                var w = rightDrawable.minimumWidth
                                var h = rightDrawable.minimumHeight
                                rightDrawable.setBounds(0, 0, w, h)//必须设置图片大小，否则不显示
                                setCompoundDrawables(null, null, rightDrawable, null)
                                compoundDrawablePadding = dip(12)
                            }
                        }.lparams(matchParent, dip(46)) {
                            topMargin = dip(8)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        view {
                            backgroundColor = this.resources.getColor(R.color.bg_edt)
                        }.lparams(matchParent, dip(.4f)) {
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        // Disease-name row. The caption itself carries id_disease_name, while the
                        // picker value beside it carries id_crop_disease_name, so the two texts
                        // can be read or changed independently.
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                id = id_disease_name
                                text = "病害名称："
                                textSize = 14f
                                textColor = this.resources.getColor(R.color.grey_main)
                            }

                            textView {
                                lparams(matchParent, dip(40)) {
                                    leftMargin = dip(14)
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                id = id_crop_disease_name
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = this.resources.getColor(R.color.monsoon)
                                text = "请选择"
                                textSize = 14f
                                var rightDrawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                var w = rightDrawable.minimumWidth
                                var h = rightDrawable.minimumHeight
                                rightDrawable.setBounds(0, 0, w, h)//必须设置图片大小，否则不显示
                                setCompoundDrawables(null, null, rightDrawable, null)
                                compoundDrawablePadding = dip(12)
                            }
                        }.lparams(matchParent, dip(46)) {
                            topMargin = dip(8)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        // Full-width 8 dp band in the bg_edt colour with no side margins. It
                        // closes the descriptive section, and the same band opens each later group
                        // of three rows.
                        view {
                            backgroundColor = this.resources.getColor(R.color.bg_edt)
                        }.lparams(matchParent, dip(8f))

                        // Counts group: surveyed fields, diseased fields, then the read-only rate
                        // row. The entry rows are wrapContent height, which gives 40 dp plus an 8
                        // dp top margin, and no dividers sit between them.
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                text = "调查田块数："
                                textSize = 14f
                                textColor = this.resources.getColor(R.color.grey_main)
                            }

                            xEditText(ctx) {
                                id = id_surveyed_field_number
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                hintTextColor = this.resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                // TYPE_CLASS_NUMBER without the decimal or signed flag gives a
                                // numeric keyboard that accepts digits only. The count therefore
                                // cannot hold a fraction or a minus sign.
                                inputType = InputType.TYPE_CLASS_NUMBER
                                textSize = 12f
                                maxLines = 1
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                setmClearDrawable(R.drawable.delete)
                                backgroundDrawable = null
                                leftPadding = dip(6)
                                rightPadding = dip(6)
                            }.lparams(matchParent, dip(40)) { gravity = Gravity.CENTER_VERTICAL }
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(8)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                text = "病田块数："
                                textSize = 14f
                                textColor = this.resources.getColor(R.color.grey_main)
                            }

                            xEditText(ctx) {
                                // Diseased field count, also digits only through
                                // TYPE_CLASS_NUMBER.
                                id = id_disease_field_number
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                hintTextColor = this.resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                inputType = InputType.TYPE_CLASS_NUMBER
                                textSize = 12f
                                maxLines = 1
                                leftPadding = dip(6)
                                rightPadding = dip(6)
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                setmClearDrawable(R.drawable.delete)
                                backgroundDrawable = null
                            }.lparams(matchParent, dip(40)) { gravity = Gravity.CENTER_VERTICAL }
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(8)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                text = "病田率（%）："
                                textSize = 14f
                                textColor = this.resources.getColor(R.color.grey_main)
                            }

                            // Rate value: a plain TextView with no text and no arrow. It stays
                            // blank until code sets text on id_disease_rate, and the caption gives
                            // the value as a percentage.
                            textView {
                                lparams(matchParent, dip(40)) {
                                    leftMargin = dip(14)
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                id = id_disease_rate
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = this.resources.getColor(R.color.monsoon)
                                textSize = 14f
                            }
                        }.lparams(matchParent, dip(46)) {
                            topMargin = dip(8)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        view {
                            backgroundColor = this.resources.getColor(R.color.bg_edt)
                        }.lparams(matchParent, dip(8f))

                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                text = "调查田块面积（亩）："
                                textSize = 14f
                                textColor = this.resources.getColor(R.color.grey_main)
                            }

                            xEditText(ctx) {
                                id = id_surveyed_field_area
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                hintTextColor = this.resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                // Adding TYPE_NUMBER_FLAG_DECIMAL lets the field accept a decimal
                                // point, such as 2.5, while letters and a minus sign are still
                                // refused.
                                inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                                textSize = 12f
                                maxLines = 1
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                setmClearDrawable(R.drawable.delete)
                                backgroundDrawable = null
                                leftPadding = dip(6)
                                rightPadding = dip(6)
                            }.lparams(matchParent, dip(40)) { gravity = Gravity.CENTER_VERTICAL }
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(8)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                text = "病田面积（亩）："
                                textSize = 14f
                                textColor = this.resources.getColor(R.color.grey_main)
                            }

                            xEditText(ctx) {
                                // Diseased area field, with the same decimal-number input as the
                                // surveyed area.
                                id = id_disease_field_area
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                hintTextColor = this.resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                                textSize = 12f
                                maxLines = 1
                                leftPadding = dip(6)
                                rightPadding = dip(6)
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                setmClearDrawable(R.drawable.delete)
                                backgroundDrawable = null
                            }.lparams(matchParent, dip(40)) { gravity = Gravity.CENTER_VERTICAL }
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(8)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                text = "病田面积比率（%）："
                                textSize = 14f
                                textColor = this.resources.getColor(R.color.grey_main)
                            }

                            textView {
                                lparams(matchParent, dip(40)) {
                                    leftMargin = dip(14)
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                // Area ratio value, blank and non-editable like the other rate
                                // values.
                                id = id_disease_area_rate
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = this.resources.getColor(R.color.monsoon)
                                textSize = 14f
                            }
                        }.lparams(matchParent, dip(46)) {
                            topMargin = dip(8)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        view {
                            backgroundColor = this.resources.getColor(R.color.bg_edt)
                        }.lparams(matchParent, dip(8f))

                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                text = "调查株（叶、果）数："
                                textSize = 14f
                                textColor = this.resources.getColor(R.color.grey_main)
                            }

                            xEditText(ctx) {
                                // Surveyed plant count: digits only through TYPE_CLASS_NUMBER.
                                id = id_surveyed_crop_number
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                hintTextColor = this.resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                inputType = InputType.TYPE_CLASS_NUMBER
                                textSize = 12f
                                maxLines = 1
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                setmClearDrawable(R.drawable.delete)
                                backgroundDrawable = null
                                leftPadding = dip(6)
                                rightPadding = dip(6)
                            }.lparams(matchParent, dip(40)) { gravity = Gravity.CENTER_VERTICAL }
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(8)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                text = "病株（叶、果）数："
                                textSize = 14f
                                textColor = this.resources.getColor(R.color.grey_main)
                            }

                            xEditText(ctx) {
                                id = id_disease_crop_number
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                hintTextColor = this.resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                // This count uses TYPE_CLASS_TEXT, so unlike the surveyed count
                                // above, it shows a full text keyboard and accepts non-digit
                                // characters.
                                inputType = InputType.TYPE_CLASS_TEXT
                                textSize = 12f
                                maxLines = 1
                                leftPadding = dip(6)
                                rightPadding = dip(6)
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                setmClearDrawable(R.drawable.delete)
                                backgroundDrawable = null
                            }.lparams(matchParent, dip(40)) { gravity = Gravity.CENTER_VERTICAL }
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(8)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                text = "病株（叶、果）率（%）："
                                textSize = 14f
                                textColor = this.resources.getColor(R.color.grey_main)
                            }

                            textView {
                                lparams(matchParent, dip(40)) {
                                    leftMargin = dip(14)
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                // Third blank, non-editable rate value, tagged
                                // id_disease_crop_rate.
                                id = id_disease_crop_rate
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = this.resources.getColor(R.color.monsoon)
                                textSize = 14f
                            }
                        }.lparams(matchParent, dip(46)) {
                            topMargin = dip(8)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        view {
                            backgroundColor = this.resources.getColor(R.color.bg_edt)
                        }.lparams(matchParent, dip(8f))

                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                // This caption has its own id, id_disease_index_name, so its text
                                // can be changed separately from the index field beside it.
                                id = id_disease_index_name
                                text = "病情指数："
                                textSize = 14f
                                textColor = this.resources.getColor(R.color.grey_main)
                            }

                            xEditText(ctx) {
                                id = id_disease_index
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                hintTextColor = this.resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                // Class-text input: the disease index field accepts any
                                // characters, not only numbers.
                                inputType = InputType.TYPE_CLASS_TEXT
                                textSize = 12f
                                maxLines = 1
                                leftPadding = dip(6)
                                rightPadding = dip(6)
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                setmClearDrawable(R.drawable.delete)
                                backgroundDrawable = null
                            }.lparams(matchParent, dip(40)) { gravity = Gravity.CENTER_VERTICAL }
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(8)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        view {
                            backgroundColor = this.resources.getColor(R.color.bg_edt)
                        }.lparams(matchParent, dip(.4f)) {
                            // This divider gets an extra 8 dp top margin because the index row
                            // above has no bottom spacing of its own.
                            topMargin = dip(8)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        // A stand-alone caption outside any row. It wraps its content and is inset
                        // 14 dp, so it sits directly above the note box.
                        textView {
                            text = "其他说明："
                            textSize = 14f
                            textColor = this.resources.getColor(R.color.grey_main)
                        }.lparams(wrapContent, wrapContent) {
                            topMargin = dip(8)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        xEditText(ctx) {
                            id = id_other_explain
                            // Keeps a drawable background, edt_bg_white, so the note box has its
                            // own frame, unlike the single-line fields whose backgrounds are null.
                            backgroundDrawable = resources.getDrawable(R.drawable.edt_bg_white)
                            imeOptions = EditorInfo.IME_ACTION_NEXT
                            compoundDrawablePadding = dip(12)
                            hintTextColor = this.resources.getColor(R.color.grey_hint)
                            hint = "请输说明"
                            textSize = 14f
                            // START or TOP places the text and hint at the top-left of the tall
                            // box instead of centring them vertically.
                            gravity = Gravity.START or Gravity.TOP
                            // TYPE_TEXT_FLAG_MULTI_LINE allows line breaks in the text. No
                            // maxLines is set, so the box keeps its fixed height and text longer
                            // than that scrolls inside the field.
                            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                            setmClearDrawable(R.drawable.delete)
                            leftPadding = dip(8)
                            rightPadding = dip(6)
                        }.lparams(matchParent, dip(140)) {
                            // Only 3 dp above, so the box stays close to its caption. At 140 dp
                            // tall it is 420 px at density 3.0.
                            topMargin = dip(3)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        view {
                            backgroundColor = this.resources.getColor(R.color.bg_edt)
                        }.lparams(matchParent, dip(.4f)) {
                            // A 10 dp gap below the note box, then the divider that opens the
                            // reporter section.
                            topMargin = dip(10)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        // Reporter rows follow: investigator, unit and phone. Each is a
                        // wrapContent-height row with a hairline divider under it.
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                text = "调查（填报）人："
                                textSize = 14f
                                textColor = this.resources.getColor(R.color.grey_main)
                            }

                            xEditText(ctx) {
                                // Investigator field: a single-line, class-text entry with a null
                                // background.
                                id = id_investigator
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                hintTextColor = this.resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                inputType = InputType.TYPE_CLASS_TEXT
                                textSize = 12f
                                maxLines = 1
                                leftPadding = dip(6)
                                rightPadding = dip(6)
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                setmClearDrawable(R.drawable.delete)
                                backgroundDrawable = null
                            }.lparams(matchParent, dip(40)) { gravity = Gravity.CENTER_VERTICAL }
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(8)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        view {
                            backgroundColor = this.resources.getColor(R.color.bg_edt)
                        }.lparams(matchParent, dip(.4f)) {
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                text = "单位："
                                textSize = 14f
                                textColor = this.resources.getColor(R.color.grey_main)
                            }

                            xEditText(ctx) {
                                // Unit field, the same single-line class-text entry as the
                                // investigator field.
                                id = id_unit
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                hintTextColor = this.resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                inputType = InputType.TYPE_CLASS_TEXT
                                textSize = 12f
                                maxLines = 1
                                leftPadding = dip(6)
                                rightPadding = dip(6)
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                setmClearDrawable(R.drawable.delete)
                                backgroundDrawable = null
                            }.lparams(matchParent, dip(40)) { gravity = Gravity.CENTER_VERTICAL }
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(8)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        view {
                            backgroundColor = this.resources.getColor(R.color.bg_edt)
                        }.lparams(matchParent, dip(.4f)) {
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                text = "联系电话："
                                textSize = 14f
                                textColor = this.resources.getColor(R.color.grey_main)
                            }

                            xEditText(ctx) {
                                id = id_phone
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                hintTextColor = this.resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                // TYPE_CLASS_NUMBER gives the phone field a digits-only numeric
                                // keyboard, so plus signs and dashes cannot be typed. No length
                                // limit is set in this layout.
                                inputType = InputType.TYPE_CLASS_NUMBER
                                textSize = 12f
                                maxLines = 1
                                leftPadding = dip(6)
                                rightPadding = dip(6)
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                setmClearDrawable(R.drawable.delete)
                                backgroundDrawable = null
                            }.lparams(matchParent, dip(40)) { gravity = Gravity.CENTER_VERTICAL }
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(8)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        view {
                            backgroundColor = this.resources.getColor(R.color.bg_edt)
                        }.lparams(matchParent, dip(.4f)) {
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                            // The extra 14 dp bottom margin on the last divider leaves space at
                            // the end of the scrolled content, just above the submit button.
                            bottomMargin = dip(14)
                        }
                    }.lparams(matchParent, matchParent)
                }.lparams(matchParent, wrapContent)
            }.lparams(matchParent, matchParent) {
                // below and above give the refresh layout both vertical anchors, so RelativeLayout
                // stretches it to exactly the gap between the action bar and the submit button.
                // The form never lies under either of them.
                below(id_action_bar)
                above(id_save)
            }
        }
    }

    /**
     * Adds XRefreshLayout to the Anko DSL. ankoView builds the view from the factory, applies
     * init, and then adds the view to the receiving ViewManager. Theme 0 means no theme override,
     * and because the function is inline, init runs in place.
     */
    private inline fun ViewManager.xRefreshLayout(context: android.content.Context, init: XRefreshLayout.() -> Unit) = ankoView(
            { XRefreshLayout(context) }, 0, init)

    /**
     * The same helper for XEditText. Each call creates a new field with the given context, so
     * every entry field in the form is a separate instance set up by its own block.
     */
    private inline fun ViewManager.xEditText(context: android.content.Context, init: XEditText.() -> Unit) = ankoView(
            { XEditText(context) }, 0, init)
}
