/*
 * Builds, with the Anko view DSL, the screen where a diagnosis and treatment scheme is filled in,
 * and gives each view that callers need an id from the public fields of this class. The root
 * RelativeLayout holds three parts: an action bar pinned to the top, a 48dp white bar pinned to
 * the bottom with the save and release buttons, and a refresh layout stretched between them.
 * Inside the refresh layout is a nested scroll view holding one vertical column. The column has
 * the crop image, a grid, edit fields, a spinner, three tappable selection rows and two add rows,
 * each followed by a RecyclerView, and finally a price row. Callers construct the component, call
 * createView, and then use the id fields to find views and attach data, adapters and listeners.
 * Nothing here sets text for the crop fields, entries for the spinner, or adapters for the lists.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews

import kotlin.properties.Delegates

import notL.widgets.library.edittext.XEditText
import notL.widgets.library.gridlayout.XGridLayout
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
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.spinner
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.support.v4.nestedScrollView

/**
 * The owner type is Any, so createView accepts an AnkoContext for any owner. Every constructor
 * call replaces the companion instance with the new object.
 */
class UIActExpertFormulateScheme : AnkoComponent<Any> {

    init {
        // Runs on every construction, so the companion holds the most recently created component,
        // not necessarily the one whose views are on screen.
        instance = this
    }

    /**
     * All ids come from R.id and are public. After createView, code holding this component or
     * the companion instance can use them to look up the views.
     */
    val id_action_bar = R.id.actionBar
    val id_refresh_view = R.id.refreshLayout
    val id_scrollview = R.id.scrollView
    val id_release = R.id.btnRelease
    val id_save = R.id.btnSave
    /**
     * The refresh layout uses this id with above() to end where the bottom bar starts. Changing it
     * to an id that matches no sibling breaks that rule.
     */
    val id_bottom = R.id.expertFormulateSchemeBottom
    val id_symptom_description = R.id.expertFormulateSchemeSymptomDescription//症状描述
    val id_diagnostic_results = R.id.expertFormulateSchemeDiagnosticResults//诊断结果
    val id_growth_cycle = R.id.expertFormulateSchemeGrowthCycle       //生长周期
    val id_big_crop_picture = R.id.expertFormulateSchemeCropImage//作物大图
    /**
     * Given to the XGridLayout built by nineGridLayout, not to an Android GridLayout.
     */
    val id_gridlayout = R.id.expertFormulateSchemeGL//九宫图
    // 病害及防治方法
    val id_select_cure = R.id.expertFormulateSchemeSelectCure//选择防治方案
    val id_select_fertilizer = R.id.expertFormulateSchemeSelectFertilizer   // 病害防治施肥方案
    val id_recyclerview_disease_control = R.id.expertFormulateSchemeRVDiseaseControl   //病害防治

    val id_recyclerview_fertilizer = R.id.expertFormulateSchemeRVFertilizer //肥料列表
    // 虫害及防治方法
    val id_recyclerview_pestis = R.id.expertFormulateSchemeRVPestis   //虫害列表
    val id_recyclerview_vegetarian_disease = R.id.expertFormulateSchemeRVVegetarianDisease   //缺素症施肥方案列表
    // 草害及防治方法
    val id_select_grass_damage = R.id.expertFormulateSchemeSelectGrassDamage
    // 虫害及防治方法
    val id_select_pestis = R.id.expertFormulateSchemeSelectPestis
    //缺素症及施肥方案
    val id_select_deficiency_syndrome = R.id.expertFormulateSchemeSelectDeficiencySyndrome
    val id_recyclerview_weed_control = R.id.expertFormulateSchemeRVWeedControl    //草害防治方案列表
    val id_diagnostic_name = R.id.expertFormulateSchemeDiagnosticName  //方案名称
    val id_price = R.id.expertFormulateSchemePrice//价格
    val id_scheme_explain = R.id.expertFormulateSchemeExplain //方案说明
    val id_price_layout = R.id.expertFormulateSchemePriceLayout //底部价格布局
    val id_select_cure_tv = R.id.expertFormulateSchemeSelectCureTV
    val id_select_pestis_tv = R.id.expertFormulateSchemeSelectPestisTV
    val id_select_grass_damage_tv = R.id.expertFormulateSchemeSelectGrassDamageTV
    /**
     * This id lands on an ImageView in createView, even though its field name ends in _iv and its
     * resource name ends in TV. Cast to ImageView when finding it.
     */
    val id_select_fertilizer_iv = R.id.expertFormulateSchemeSelectFertilizerTV//病害防治施肥方案
    /**
     * This id is also set on an ImageView, the add icon of the row at
     * id_select_deficiency_syndrome.
     */
    val id_select_deficiency_syndrome_iv = R.id.expertFormulateSchemeSelectDeficiencySyndromeTV//缺素症肥料方案
    val id_crop_name = R.id.expertFormulateSchemeCropName //作物品类
    val id_crop_varieties = R.id.expertFormulateSchemeCropVarieties //作物品种

    /**
     * Returns the root RelativeLayout. Each DSL call inside adds its view to the enclosing layout
     * in source order, and lparams applies the sizes and margins for that parent's layout type.
     */
    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        relativeLayout {
            // A grey page background, so the white blocks and rows inside the scroll column stand
            // out as cards.
            backgroundColor = resources.getColor(R.color.bg_grey_common)

            // The action bar comes from a shared helper and is not created by the DSL, so it is
            // added by hand with explicit MATCH_PARENT by WRAP_CONTENT params. Its id has to be
            // set because the refresh layout's below() rule looks it up.
            val actionBar = UICommonViews.actionBar(context)
            actionBar.id = id_action_bar
            addView(actionBar, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))

            // The bottom bar is declared before the refresh layout, but RelativeLayout resolves
            // the below and above rules by id at layout time, so the order of declaration does not
            // decide placement.
            linearLayout {
                id = id_bottom
                gravity = Gravity.CENTER
                backgroundColor = Color.WHITE
                textView {
                    id = id_save
                    text = "保存"
                    textColor = resources.getColor(R.color.grey_main)
                    backgroundDrawable = resources.getDrawable(R.drawable.btn_light_grey_selector3)
                    gravity = Gravity.CENTER
                    textSize = 16f
                }.lparams(width = dip(130), height = dip(36)) {
                    rightMargin = dip(24)
                }

                textView {
                    id = id_release
                    text = "发布"
                    textColor = Color.WHITE
                    backgroundDrawable = resources.getDrawable(R.drawable.btn_main_color_selector)
                    gravity = Gravity.CENTER
                    textSize = 16f
                }.lparams(width = dip(130), height = dip(36)) {
                    rightMargin = dip(14)
                }
            }.lparams(width = matchParent, height = dip(48)) {
                // Keeps the 48dp bar fixed at the bottom while the content above it scrolls.
                alignParentBottom()
            }

            // The refresh layout gets the full height between the action bar and the bottom bar
            // through the rules at the end of this block. The scroll view is its only direct
            // child.
            xRefreshLayout(ctx) {
                id = id_refresh_view
                // Every RecyclerView below turns off its own nested scrolling, so this view does
                // all the vertical scrolling for the lists too.
                nestedScrollView {
                    id = id_scrollview
                    isVerticalScrollBarEnabled = false
                    isHorizontalScrollBarEnabled = false
                    // Its children are stacked top to bottom in source order, and that order is
                    // the order of the form on screen.
                    verticalLayout {
                        overScrollMode = View.OVER_SCROLL_NEVER
                        // With the default descendant focusability, this container can take focus
                        // before its children, so focus is not forced onto the first edit field.
                        isFocusable = true
                        isFocusableInTouchMode = true
                        imageView {
                            id = id_big_crop_picture
                            // FIT_XY stretches the bitmap to fill the view's bounds without
                            // keeping its aspect ratio. The wrapContent height comes from the
                            // drawable's own height.
                            scaleType = ImageView.ScaleType.FIT_XY
                        }.lparams(width = matchParent, height = wrapContent) {
                            topMargin = dip(28)
                        }

                        // Built through the private nineGridLayout helper. It has no content until
                        // a caller finds it by id_gridlayout and fills it.
                        nineGridLayout(ctx) {
                            id = id_gridlayout
                        }.lparams(width = matchParent, height = wrapContent) {
                            topMargin = dip(10)
                        }

                        // No text is set here. The caller fills the symptom description after
                        // looking the view up.
                        textView {
                            id = id_symptom_description
                            textSize = 15f
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams(width = matchParent, height = wrapContent) {
                            topMargin = dip(2)
                        }
                        textView {
                            text = "诊断结果"
                            textSize = 14f
                            textColor = Color.BLACK
                        }.lparams {
                            topMargin = dip(25)
                        }
                        // The diagnosis field is 140dp tall and multi-line, with TOP or LEFT
                        // gravity, so typing starts at the top-left corner and not in the vertical
                        // middle.
                        xEditText(ctx) {
                            id = id_diagnostic_results
                            backgroundDrawable = resources.getDrawable(R.drawable.edt_bg_white)
                            imeOptions = EditorInfo.IME_ACTION_NEXT
                            compoundDrawablePadding = dip(12)
                            hintTextColor = resources.getColor(R.color.grey_hint)
                            hint = "请输入诊断结果"
                            textSize = 14f
                            gravity = Gravity.TOP or Gravity.LEFT
                            // TYPE_TEXT_FLAG_MULTI_LINE lets Enter add new lines, and imeOptions
                            // still asks the keyboard to show a Next action.
                            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                            setmClearDrawable(R.drawable.delete)
                            leftPadding = dip(8)
                            rightPadding = dip(6)
                        }.lparams(matchParent, dip(140)) {
                            topMargin = dip(3)
                        }
                        // A white block holding the scheme header, the name field, the crop labels
                        // and the growth-period spinner. Each row in it is 46dp tall with 6dp side
                        // margins.
                        verticalLayout {
                            backgroundColor = Color.WHITE
                            relativeLayout {
                                // A mipmap image is used as the header background, and the title
                                // is centred over it with centerInParent.
                                backgroundDrawable = resources.getDrawable(R.mipmap.ic_bg_scheme)
                                textView {
                                    text = "解决方案"
                                    textColor = Color.WHITE
                                    textSize = 16f
                                }.lparams {
                                    centerInParent()
                                }
                            }.lparams(matchParent, dip(48))
                            linearLayout {
                                gravity = Gravity.CENTER_VERTICAL
                                textView {
                                    text = "方案名称"
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams {
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                // The field is matchParent in a horizontal LinearLayout after a
                                // wrapContent label, so it takes the width the label leaves over.
                                xEditText(ctx) {
                                    id = id_diagnostic_name
                                    imeOptions = EditorInfo.IME_ACTION_NEXT
                                    compoundDrawablePadding = dip(12)
                                    hintTextColor = resources.getColor(R.color.grey_hint)
                                    hint = "请填写方案名称"
                                    // Plain single-line text with maxLines 1, unlike the
                                    // multi-line fields above and below this block.
                                    inputType = InputType.TYPE_CLASS_TEXT
                                    textSize = 14f
                                    maxLines = 1
                                    leftPadding = dip(8)
                                    rightPadding = dip(6)
                                    setmClearDrawable(R.drawable.delete)
                                    // END gravity right-aligns both the typed text and the hint,
                                    // opposite the left-aligned label.
                                    gravity = Gravity.END
                                    // Clearing the background removes the field's own box, so it
                                    // blends into the white row.
                                    backgroundDrawable = null
                                }.lparams(matchParent, dip(40)) {
                                    leftMargin = dip(14)
                                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                }
                            }.lparams(width = matchParent, height = dip(46)){
                                leftMargin = dip(6)
                                rightMargin = dip(6)
                            }
                            linearLayout {
                                gravity = Gravity.CENTER_VERTICAL
                                textView {
                                    // No text is set for the crop name or the variety. The caller
                                    // fills both through id_crop_name and id_crop_varieties.
                                    id = id_crop_name
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams {
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                textView {
                                    id = id_crop_varieties
                                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                    textColor = resources.getColor(R.color.grey_main)
                                    textSize = 14f
                                }.lparams(matchParent, dip(40)) {
                                    leftMargin = dip(14)
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                            }.lparams(width = matchParent, height = dip(46)){
                                leftMargin = dip(6)
                                rightMargin = dip(6)
                            }
                            relativeLayout {
                                gravity = Gravity.CENTER_VERTICAL
                                textView {
                                    text = "生育期"
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams {
                                    centerVertically()
                                    alignParentLeft()
                                }
                                // No adapter is attached, so the spinner shows no entries until a
                                // caller sets one through id_growth_cycle.
                                spinner {
                                    id = id_growth_cycle
                                }.lparams(wrapContent, dip(40)) {
                                    centerVertically()
                                    alignParentRight()
                                }
                            }.lparams(width = matchParent, height = dip(46)){
                                leftMargin = dip(6)
                                rightMargin = dip(6)
                            }
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(15)
                        }

                        // The id is on the whole row, not only the arrow text, so a click listener
                        // set through id_select_cure covers the full 46dp row.
                        linearLayout {
                            id = id_select_cure
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                text = "病害及防治方法"
                                textSize = 14f
                                textColor = Color.BLACK
                            }.lparams {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            textView {
                                id = id_select_cure_tv
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.monsoon)
                                text = "请选择"
                                textSize = 14f
                                // The same arrow setup is repeated in the pest and weed rows
                                // below. A change here has to be made in all three.
                                val drawableRight = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                // setCompoundDrawables draws the drawable using its current
                                // bounds. Setting them to 0, 0, minimumWidth, minimumHeight gives
                                // it its natural size. Without this step the bounds could stay
                                // empty and the arrow would not be seen.
                                drawableRight.setBounds(0, 0, drawableRight.minimumWidth, drawableRight.minimumHeight)
                                // The arrow is placed only in the right slot. The left, top and
                                // bottom slots are passed null.
                                setCompoundDrawables(null, null, drawableRight, null)
                                // Puts 12dp between the placeholder text and the arrow.
                                compoundDrawablePadding = dip(12)
                            }.lparams(matchParent, dip(40)) {
                                leftMargin = dip(14)
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                        }.lparams(matchParent, dip(46)){
                            topMargin = dip(15)
                        }
                        // No layout manager or adapter is set here. A RecyclerView lays out no
                        // items until the caller finds it by id and gives it both.
                        recyclerView(ctx) {
                            id = id_recyclerview_disease_control
                            // With nested scrolling off and a wrapContent height, the list grows
                            // to show all its items, and the outer scroll view moves them with the
                            // rest of the page.
                            isNestedScrollingEnabled = false
                        }.lparams {
                            width = matchParent
                            height = wrapContent
                        }

                        linearLayout {
                            id = id_select_pestis
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                text = "虫害及防治方法"
                                textSize = 14f
                                textColor = Color.BLACK
                            }.lparams {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            textView {
                                id = id_select_pestis_tv
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.monsoon)
                                text = "请选择"
                                textSize = 14f
                                val drawableRight = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                drawableRight.setBounds(0, 0, drawableRight.minimumWidth, drawableRight.minimumHeight)
                                setCompoundDrawables(null, null, drawableRight, null)
                                compoundDrawablePadding = dip(12)
                            }.lparams(matchParent, dip(40)) {
                                leftMargin = dip(14)
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                        }.lparams(width = matchParent, height = dip(46)) {
                            topMargin = dip(15)
                        }

                        recyclerView(ctx) {
                            id = id_recyclerview_pestis
                            isNestedScrollingEnabled = false
                        }.lparams {
                            width = matchParent
                            height = wrapContent
                        }

                        linearLayout {
                            id = id_select_grass_damage
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                text = "草害及防治方法"
                                textSize = 14f
                                textColor = Color.BLACK
                            }.lparams {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            textView {
                                id = id_select_grass_damage_tv
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.monsoon)
                                text = "请选择"
                                textSize = 14f
                                val drawableRight = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                drawableRight.setBounds(0, 0, drawableRight.minimumWidth, drawableRight.minimumHeight)
                                setCompoundDrawables(null, null, drawableRight, null)
                                compoundDrawablePadding = dip(12)
                            }.lparams(matchParent, dip(40)) {
                                leftMargin = dip(14)
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                        }.lparams(matchParent, dip(46)) {
                            topMargin = dip(15)
                        }
                        recyclerView(ctx) {
                            id = id_recyclerview_weed_control
                            isNestedScrollingEnabled = false
                        }.lparams {
                            width = matchParent
                            height = wrapContent
                        }
                        // This row and the deficiency row below use a RelativeLayout with no text
                        // on the right. The label is pinned left and an add icon is pinned right.
                        relativeLayout {
                            id = id_select_fertilizer
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                text = "病害防治施肥方案"
                                textSize = 14f
                                textColor = Color.BLACK
                            }.lparams {
                                centerVertically()
                                alignParentLeft()
                            }
                            imageView {
                                id = id_select_fertilizer_iv
                                // The icon is set as a background, not as an image source. With
                                // wrapContent params, the view takes the drawable's size.
                                backgroundDrawable = resources.getDrawable(R.mipmap.ic_add)
                            }.lparams {
                                centerVertically()
                                alignParentRight()
                            }
                        }.lparams(matchParent, dip(46)) {
                            topMargin = dip(15)
                        }
                        // Only this list gets a 10dp top margin. The other lists sit directly
                        // under their header rows.
                        recyclerView(ctx) {
                            id = id_recyclerview_fertilizer
                            isNestedScrollingEnabled = false
                        }.lparams(width = matchParent, height = wrapContent) {
                            topMargin = dip(10)
                        }
                        relativeLayout {
                            id = id_select_deficiency_syndrome
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                text = "缺素症及施肥方案"
                                textSize = 14f
                                textColor = Color.BLACK
                            }.lparams {
                                centerVertically()
                                alignParentLeft()
                            }
                            imageView {
                                id = id_select_deficiency_syndrome_iv
                                backgroundDrawable = resources.getDrawable(R.mipmap.ic_add)
                            }.lparams {
                                centerVertically()
                                alignParentRight()
                            }
                        }.lparams(matchParent, dip(46)) {
                            topMargin = dip(15)
                        }
                        recyclerView(ctx) {
                            id = id_recyclerview_vegetarian_disease
                            isNestedScrollingEnabled = false
                        }.lparams {
                            width = matchParent
                            height = wrapContent
                        }

                        // Plain label, no id. The explanation field below is found through
                        // id_scheme_explain.
                        textView {
                            text = "方案说明："
                            textSize = 14f
                            textColor = Color.BLACK
                        }.lparams {
                            topMargin = dip(25)
                        }

                        // Same setup as the diagnosis field: 140dp tall, multi-line, with TOP or
                        // LEFT gravity.
                        xEditText(ctx) {
                            id = id_scheme_explain
                            backgroundDrawable = resources.getDrawable(R.drawable.edt_bg_white)
                            imeOptions = EditorInfo.IME_ACTION_NEXT
                            compoundDrawablePadding = dip(12)
                            hintTextColor = resources.getColor(R.color.grey_hint)
                            hint = "请输方案说明"
                            textSize = 14f
                            gravity = Gravity.TOP or Gravity.LEFT
                            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                            setmClearDrawable(R.drawable.delete)
                            leftPadding = dip(8)
                            rightPadding = dip(6)
                        }.lparams(matchParent, dip(140)) {
                            topMargin = dip(3)
                        }

                        relativeLayout {
                            id = id_price_layout
                            linearLayout {
                                textView {
                                    text = "价格："
                                    textSize = 14f
                                    textColor = Color.BLACK
                                }.lparams(wrapContent, wrapContent)
                                // The price field uses TYPE_CLASS_TEXT, so the keyboard is not
                                // limited to digits. Its text is centred in a fixed 160 by 36dp
                                // box, between the two labels on either side.
                                xEditText(ctx) {
                                    id = id_price
                                    backgroundDrawable = resources.getDrawable(R.drawable.edt_bg_white)
                                    imeOptions = EditorInfo.IME_ACTION_NEXT
                                    compoundDrawablePadding = dip(12)
                                    hintTextColor = resources.getColor(R.color.grey_hint)
                                    hint = "请填写价格"
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                    gravity = Gravity.CENTER
                                    inputType = InputType.TYPE_CLASS_TEXT
                                    setmClearDrawable(R.drawable.delete)
                                    leftPadding = dip(8)
                                    rightPadding = dip(6)
                                }.lparams(dip(160), dip(36))
                                textView {
                                    text = "元"
                                    textSize = 14f
                                    textColor = Color.BLACK
                                }.lparams(wrapContent, wrapContent)
                            }.lparams(wrapContent, wrapContent) {
                                alignParentLeft()
                                centerVertically()
                            }

                            textView {
                                text = "我的方案库"
                                textSize = 14f
                                // GONE takes up no space, so only the left-aligned price row shows
                                // in the 42dp layout. This view has no id and cannot be looked up
                                // through the id fields.
                                visibility = View.GONE
                                textColor = resources.getColor(R.color.colorAccent)
                            }.lparams {
                                centerVertically()
                                alignParentRight()
                            }
                        }.lparams(matchParent, dip(42)) {
                            topMargin = dip(18)
                        }
                    }
                }.lparams(matchParent, matchParent) {
                    bottomMargin = dip(14)
                    leftMargin = dip(14)
                    rightMargin = dip(14)
                }
            }.lparams(matchParent, matchParent) {
                // below and above together set the refresh layout's height to the space between
                // the action bar and the 48dp bottom bar. Both referenced views need their ids set
                // for this to work.
                below(id_action_bar)
                above(id_bottom)
            }
        }
    }

    /**
     * Adds an XGridLayout to any ViewManager in the DSL. ankoView calls the factory, runs init on
     * the new view and adds it to the receiver. theme = 0 means no theme wrapper is applied.
     */
    private inline fun ViewManager.nineGridLayout(context: Context, init: XGridLayout.() -> Unit): XGridLayout {
        // The factory lambda ignores the context ankoView offers and builds the view from the
        // context argument instead. Every call in createView passes ctx.
        return ankoView({ XGridLayout(context) }, theme = 0, init = init)
    }

    /**
     * Same pattern for XEditText. Each field above is created this way and then set up inside its
     * init block.
     */
    private inline fun ViewManager.xEditText(context: Context, init: XEditText.() -> Unit): XEditText {
        return ankoView({ XEditText(context) }, theme = 0, init = init)
    }

    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView {
        // The three-argument constructor is called with null attributes and default style 0, so
        // the list starts with no XML attributes and no layout manager.
        return ankoView({ RecyclerView(context, null, 0) }, theme = 0, init = init)
    }

    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout {
        // Same pattern for XRefreshLayout, the single child under the root that holds the scroll
        // view.
        return ankoView({ XRefreshLayout(context) }, theme = 0, init = init)
    }

    companion object {
        /**
         * Delegates.notNull throws IllegalStateException if this is read before any
         * UIActExpertFormulateScheme has been constructed. After that, it returns whichever
         * instance was constructed last.
         */
        var instance: UIActExpertFormulateScheme by Delegates.notNull()
    }
}
