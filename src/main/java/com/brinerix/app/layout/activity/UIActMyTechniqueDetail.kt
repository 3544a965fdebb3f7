/*
 * Builds, with the Anko DSL, the view tree for a read-only technique detail screen. A fixed action
 * bar sits on top. Below it an XRefreshLayout wraps a NestedScrollView, whose single vertical
 * column holds a crop image, a grid, text fields, a white scheme card, five titled RecyclerView
 * sections, an explanation field and a price row. No view gets data, adapters or listeners here,
 * so other code must find the views through the public id properties and fill them after
 * createView returns. The companion instance always points at the most recently constructed
 * component, and the private ViewManager extensions let the library widgets be nested in the DSL
 * like built-in views.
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
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * Anko component whose createView returns the root RelativeLayout; the Any type parameter lets any
 * owner pass the AnkoContext.
 */
class UIActMyTechniqueDetail : AnkoComponent<Any> {

    companion object {
        /**
         * Delegates.notNull makes a read before any UIActMyTechniqueDetail has been constructed
         * throw IllegalStateException. Each later construction replaces the stored reference.
         */
        var instance: UIActMyTechniqueDetail by Delegates.notNull()
    }

    init {
        // Kotlin runs initializers in declaration order, so the instance is published before the
        // id properties below have been assigned.
        instance = this
    }

    /**
     * Public ids, so code reaching this component (for example through instance) can look up the
     * same views that createView tags. Several ids are used as RelativeLayout anchors as well as
     * for lookup.
     */
    val id_action_bar = R.id.actionBar
    val id_refresh_view = R.id.refreshLayout
    val id_scrollview = R.id.scrollView
    val id_symptom_description = R.id.myTechniqueDetailSymptomDescription
    val id_diagnostic_results = R.id.myTechniqueDetailDiagnosticResults
    val id_growth_cycle = R.id.myTechniqueDetailGrowthCycle
    val id_big_crop_picture = R.id.myTechniqueDetailCropPicture
    val id_gridlayout = R.id.myTechniqueDetailGL
    val id_select_cure = R.id.myTechniqueDetailSelectCure
    val id_select_fertilizer = R.id.myTechniqueDetailSelectFertilizer
    val id_recyclerview_disease_control = R.id.myTechniqueDetailRVDiseaseControl
    val id_recyclerview_fertilizer = R.id.myTechniqueDetailRVFertilizer
    val id_recyclerview_pestis = R.id.myTechniqueDetailRVPestis
    val id_recyclerview_vegetarian_disease = R.id.myTechniqueDetailRVVegetarianDisease
    val id_recyclerview_weed_control = R.id.myTechniqueDetailRVWeedControl
    val id_diagnostic_name = R.id.myTechniqueDetailDiagnosticName
    val id_price = R.id.myTechniqueDetailPrice
    val id_scheme_explain = R.id.myTechniqueDetailExplain
    val id_crop_name = R.id.myTechniqueDetailCropName
    val id_crop_varieties = R.id.myTechniqueDetailCropVarieties

    /**
     * with(ui) makes the AnkoContext the receiver, so the relativeLayout built inside is added to
     * ui and is also the value returned as the root view.
     */
    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        relativeLayout {

            // Grey page background; it shows through around the white card and the margins of the
            // scroll area.
            backgroundColor = resources.getColor(R.color.bg_grey_common)

            // title
            val actionBar = UICommonViews.actionBar(context)
            // The id must be set before the refresh layout's below(id_action_bar) rule is resolved
            // at layout time. Without it that rule has no anchor and the content would overlap the
            // bar.
            actionBar.id = id_action_bar
            // The bar comes from a factory instead of the DSL, so it is added by hand with full
            // width and its own wrap-content height.
            addView(actionBar, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            // Pull-to-refresh container filling the space under the action bar; it is built with
            // ui.ctx through the helper at the bottom of the class.
            xRefreshLayout(ui.ctx) {
                id = id_refresh_view

                // A NestedScrollView may hold only one direct child, so every section below goes
                // into the single verticalLayout.
                nestedScrollView {
                    id = id_scrollview

                    isVerticalScrollBarEnabled = false
                    isHorizontalScrollBarEnabled = false


                    // Single column holding every section in on-screen order; each child's lparams
                    // below are LinearLayout params with top margins as the spacing.
                    verticalLayout {

                        overScrollMode = View.OVER_SCROLL_NEVER
                        // Making the column itself focusable in touch mode gives it a place to
                        // hold focus other than one of the edit fields inside it.
                        isFocusable = true
                        isFocusableInTouchMode = true

                        imageView {

                            // Left empty here; the image is set later through this id.
                            id = id_big_crop_picture

                            // FIT_XY stretches the drawable to the view bounds on both axes
                            // without keeping its aspect ratio.
                            scaleType = ImageView.ScaleType.FIT_XY

                        }.lparams {
                            width = matchParent
                            height = wrapContent
                            topMargin = dip(28)
                        }

                        // XGridLayout built through the nineGridLayout helper; it is full width
                        // and gets no children here, so its cells come from code that finds it by
                        // id_gridlayout.
                        nineGridLayout(ui.ctx) {
                            id = id_gridlayout

                        }.lparams {
                            width = matchParent
                            height = wrapContent
                            topMargin = dip(10)

                        }


                        // symptom description
                        textView {
                            // No text is set; the symptom description is filled at runtime through
                            // this id.
                            id = id_symptom_description
                            textSize = 15f
                            textColor = resources.getColor(R.color.grey_main)

                        }.lparams {
                            width = matchParent
                            height = wrapContent
                            topMargin = dip(2)
                        }

                        // diagnostic results
                        textView {
                            // Section label whose text is the same string as the hint of the field
                            // under it.
                            text = "诊断结果"
                            textSize = 14f
                            textColor = Color.BLACK
                        }.lparams {
                            width = wrapContent
                            height = wrapContent
                            topMargin = dip(25)
                        }

                        // Multi-line text box framed by the edt_bg_white drawable at a fixed 140dp
                        // height. Because it is disabled, it only shows text.
                        xEditText(ui.ctx) {
                            id = id_diagnostic_results

                            backgroundDrawable = resources.getDrawable(R.drawable.edt_bg_white)
                            imeOptions = EditorInfo.IME_ACTION_NEXT

                            compoundDrawablePadding = dip(12)
                            hintTextColor = resources.getColor(R.color.grey_hint)
                            hint = "诊断结果"

                            // Disabled, so the field takes no input. The IME action, input type
                            // and hint settings only matter if other code enables it again.
                            isEnabled = false
                            textSize = 14f
                            // TOP or LEFT keeps the first line in the upper-left corner of the
                            // 140dp box instead of vertically centered.
                            gravity = Gravity.TOP or Gravity.LEFT
                            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE

                            // Passes R.drawable.delete to the XEditText method setmClearDrawable,
                            // as the other XEditText fields on this screen also do.
                            setmClearDrawable(R.drawable.delete)

                            leftPadding = dip(8)
                            rightPadding = dip(6)
                        }.lparams {
                            width = matchParent
                            height = dip(140)
                            topMargin = dip(3)
                        }

                        // scheme
                        verticalLayout {
                            // White card grouping the header strip and the plan name, crop and
                            // growth period rows, with a 15dp gap above it.
                            backgroundColor = Color.WHITE

                            relativeLayout {
                                // 48dp header strip drawn with the ic_bg_scheme mipmap as
                                // background and a white title centered on both axes.
                                backgroundDrawable = resources.getDrawable(R.mipmap.ic_bg_scheme)
                                textView {
                                    text = "解决方案"
                                    textColor = Color.WHITE
                                    textSize = 16f

                                }.lparams {
                                    width = wrapContent
                                    height = wrapContent
                                    centerInParent()
                                }
                            }.lparams {
                                width = matchParent
                                height = dip(48)

                            }

                            // plan name
                            linearLayout {
                                gravity = Gravity.CENTER_VERTICAL
                                textView {
                                    text = "方案名称"
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)

                                }.lparams {
                                    width = wrapContent
                                    height = wrapContent
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }

                                xEditText(ui.ctx) {
                                    // Single-line, disabled field that shows the plan name on the
                                    // same row as its label.
                                    id = id_diagnostic_name

                                    imeOptions = EditorInfo.IME_ACTION_NEXT
                                    compoundDrawablePadding = dip(12)
                                    hintTextColor = resources.getColor(R.color.grey_hint)
                                    hint = "方案名称"

                                    isEnabled = false
                                    inputType = InputType.TYPE_CLASS_TEXT
                                    textSize = 14f
                                    maxLines = 1

                                    leftPadding = dip(8)
                                    rightPadding = dip(6)

                                    setmClearDrawable(R.drawable.delete)

                                    // END gravity right-aligns the text inside the field, so the
                                    // value sits at the far edge of the row, away from the label.
                                    gravity = Gravity.END
                                    // With the background removed the field blends into the white
                                    // card instead of showing an input frame.
                                    backgroundDrawable = null

                                }.lparams {
                                    // matchParent width inside a horizontal LinearLayout after a
                                    // wrapContent label takes the rest of the row, minus the 14dp
                                    // left margin.
                                    width = matchParent
                                    height = dip(40)
                                    leftMargin = dip(14)

                                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                }


                            }.lparams {
                                width = matchParent
                                // Each card row is 46dp tall, and its 40dp value view is centered
                                // vertically. That leaves (46 − 40) / 2 = 3dp above and below it.
                                height = dip(46)
                                leftMargin = dip(6)
                                rightMargin = dip(6)
                            }


                            // crop
                            linearLayout {
                                gravity = Gravity.CENTER_VERTICAL

                                textView {
                                    // Both crop texts are empty here; name and varieties come
                                    // through their ids at runtime.
                                    id = id_crop_name

                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)

                                }.lparams {
                                    width = wrapContent
                                    height = wrapContent
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }

                                textView {

                                    id = id_crop_varieties

                                    // END gravity inside a view that fills the rest of the row
                                    // pushes the varieties text to the right edge.
                                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                    textColor = resources.getColor(R.color.grey_main)
                                    textSize = 14f

                                }.lparams {
                                    width = matchParent
                                    height = dip(40)
                                    leftMargin = dip(14)

                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }

                            }.lparams {
                                width = matchParent
                                height = dip(46)
                                leftMargin = dip(6)
                                rightMargin = dip(6)

                            }

                            // growth period
                            relativeLayout {
                                // RelativeLayout gravity applies to children without positioning
                                // rules. The two children here are placed by their own
                                // centerVertically and alignParent rules.
                                gravity = Gravity.CENTER_VERTICAL

                                textView {
                                    text = "生育期"
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams {
                                    width = wrapContent
                                    height = wrapContent
                                    centerVertically()
                                    alignParentLeft()
                                }

                                textView {

                                    // Growth period value uses the grey_hint color, unlike the
                                    // grey_main used for the other card values.
                                    id = id_growth_cycle

                                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                    textColor = resources.getColor(R.color.grey_hint)
                                    textSize = 14f

                                }.lparams {
                                    width = wrapContent
                                    height = dip(40)
                                    centerVertically()
                                    // Pinned to the right edge with wrapContent width, so the
                                    // label and value sit at opposite ends of the 46dp row.
                                    alignParentRight()
                                }
                            }.lparams {

                                width = matchParent
                                height = dip(46)
                                leftMargin = dip(6)
                                rightMargin = dip(6)

                            }

                        }.lparams {
                            width = matchParent
                            height = wrapContent
                            topMargin = dip(15)

                        }

                        // disease
                        linearLayout {

                            // Of the five section header rows, only this one and the
                            // fertilizer-plan header get ids, so they are the only headers other
                            // code can look up.
                            id = id_select_cure
                            gravity = Gravity.CENTER_VERTICAL

                            textView {
                                text = "病害及防治方法"
                                textSize = 14f
                                textColor = Color.BLACK

                            }.lparams {
                                width = wrapContent
                                height = wrapContent
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                        }.lparams {
                            width = matchParent
                            height = dip(46)
                            topMargin = dip(15)

                        }

                        recyclerView(ui.ctx) {
                            // No layout manager or adapter is set here. Code that finds this list
                            // by id must attach both before any items appear.
                            id = id_recyclerview_disease_control
                            // Nested scrolling is off, so drag and fling go to the enclosing
                            // NestedScrollView. Combined with wrapContent height, each list lays
                            // out at full length and the page scrolls as one.
                            isNestedScrollingEnabled = false

                        }.lparams {
                            width = matchParent
                            height = wrapContent

                        }

                        // pestis
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL

                            textView {
                                text = "虫害及防治方法"
                                textSize = 14f
                                textColor = Color.BLACK

                            }.lparams {
                                width = wrapContent
                                height = wrapContent
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                        }.lparams {
                            width = matchParent
                            height = dip(46)
                            topMargin = dip(15)

                        }

                        recyclerView(ui.ctx) {
                            // Pest list, configured the same way as the disease-control list
                            // above.
                            id = id_recyclerview_pestis
                            isNestedScrollingEnabled = false

                        }.lparams {
                            width = matchParent
                            height = wrapContent

                        }

                        // weed
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL

                            textView {
                                text = "草害及防治方法"
                                textSize = 14f
                                textColor = Color.BLACK

                            }.lparams {
                                width = wrapContent
                                height = wrapContent
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                        }.lparams {
                            width = matchParent
                            height = dip(46)
                            topMargin = dip(15)

                        }

                        recyclerView(ui.ctx) {
                            // Weed-control list with the same non-scrolling, wrap-content setup.
                            id = id_recyclerview_weed_control
                            isNestedScrollingEnabled = false

                        }.lparams {
                            width = matchParent
                            height = wrapContent

                        }

                        // select fertilizer plan
                        relativeLayout {
                            // Id on the header row itself, as with id_select_cure.
                            id = id_select_fertilizer
                            gravity = Gravity.CENTER_VERTICAL

                            textView {
                                text = "病害防治施肥方案"
                                textSize = 14f
                                textColor = Color.BLACK

                            }.lparams {
                                width = wrapContent
                                height = wrapContent
                                centerVertically()
                                alignParentLeft()
                            }

                        }.lparams {
                            width = matchParent
                            height = dip(46)
                            topMargin = dip(15)

                        }

                        recyclerView(ui.ctx) {
                            id = id_recyclerview_fertilizer
                            isNestedScrollingEnabled = false

                        }.lparams {
                            width = matchParent
                            height = wrapContent
                            // The only list on the page with its own 10dp top margin; the other
                            // four lists sit directly under their header rows.
                            topMargin = dip(10)
                        }

                        // nutrient
                        relativeLayout {

                            gravity = Gravity.CENTER_VERTICAL

                            textView {

                                text = "缺素症及施肥方案"
                                textSize = 14f
                                textColor = Color.BLACK

                            }.lparams {
                                width = wrapContent
                                height = wrapContent

                                centerVertically()
                                alignParentLeft()
                            }
                        }.lparams {
                            width = matchParent
                            height = dip(46)
                            topMargin = dip(15)

                        }

                        recyclerView(ui.ctx) {
                            // Fifth list, under the nutrient header, using the vegetarian_disease
                            // id as named.
                            id = id_recyclerview_vegetarian_disease
                            isNestedScrollingEnabled = false

                        }.lparams {
                            width = matchParent
                            height = wrapContent

                        }

                        //explain
                        textView {
                            // Label whose text is longer than the shorter hint given to the field
                            // below.
                            text = "方案说明（如无登记的药品，请自行填写）："
                            textSize = 14f
                            textColor = Color.BLACK
                        }.lparams {
                            width = wrapContent
                            height = wrapContent
                            topMargin = dip(25)
                        }

                        xEditText(ui.ctx) {
                            // Disabled multi-line box, built like the diagnostic results field
                            // with the same 140dp height and top-left text.
                            id = id_scheme_explain

                            backgroundDrawable = resources.getDrawable(R.drawable.edt_bg_white)
                            imeOptions = EditorInfo.IME_ACTION_NEXT

                            compoundDrawablePadding = dip(12)
                            hintTextColor = resources.getColor(R.color.grey_hint)
                            hint = "方案说明"

                            isEnabled = false
                            textSize = 14f
                            gravity = Gravity.TOP or Gravity.LEFT
                            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE

                            setmClearDrawable(R.drawable.delete)

                            leftPadding = dip(8)
                            rightPadding = dip(6)
                        }.lparams {
                            width = matchParent
                            height = dip(140)
                            topMargin = dip(3)
                        }


                        // price
                        relativeLayout {

                            // Row of label, value field and unit text, left-aligned and vertically
                            // centered in a 42dp strip.
                            linearLayout {

                                textView {

                                    text = "价格："
                                    textSize = 14f
                                    textColor = Color.BLACK

                                }.lparams {
                                    width = wrapContent
                                    height = wrapContent
                                }



                                xEditText(ui.ctx) {
                                    // Price is a disabled TYPE_CLASS_TEXT field, so it shows
                                    // whatever string is set through id_price.
                                    id = id_price

                                    backgroundDrawable = resources.getDrawable(R.drawable.edt_bg_white)
                                    imeOptions = EditorInfo.IME_ACTION_NEXT

                                    compoundDrawablePadding = dip(12)
                                    hintTextColor = resources.getColor(R.color.grey_hint)

                                    isEnabled = false
                                    hint = "价格"
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)

                                    // CENTER gravity places the price text in the middle of the
                                    // fixed-width field.
                                    gravity = Gravity.CENTER
                                    inputType = InputType.TYPE_CLASS_TEXT

                                    setmClearDrawable(R.drawable.delete)

                                    leftPadding = dip(8)
                                    rightPadding = dip(6)

                                }.lparams {
                                    // 160dp by 36dp inside the 42dp strip, so the centered field
                                    // leaves (42 − 36) / 2 = 3dp above and below.
                                    width = dip(160)
                                    height = dip(36)
                                }

                                textView {

                                    // Unit text shown to the right of the price field.
                                    text = "元"
                                    textSize = 14f
                                    textColor = Color.BLACK

                                }.lparams {
                                    width = wrapContent
                                    height = wrapContent

                                }


                            }.lparams {
                                width = wrapContent
                                height = wrapContent
                                alignParentLeft()
                                centerVertically()
                            }

                        }.lparams {
                            width = matchParent
                            height = dip(42)
                            topMargin = dip(18)
                        }

                    }
                }.lparams {
                    // The scroll area fills the refresh layout but keeps a 14dp inset on the left,
                    // right and bottom.
                    width = matchParent
                    height = matchParent
                    bottomMargin = dip(14)
                    leftMargin = dip(14)
                    rightMargin = dip(14)
                }
            }.lparams {
                width = matchParent
                height = matchParent
                // Starts the refresh area directly under the action bar, using the id assigned
                // before addView.
                below(id_action_bar)
            }
        }

    }

    // custom views are created with the given context instead of the parent's wrapped one
    private inline fun ViewManager.nineGridLayout(context: Context, init: XGridLayout.() -> Unit) = ankoView({ XGridLayout(context) }, 0) {
        init()
    }

    /**
     * Same pattern for XEditText: the view is configured by init before being attached to the
     * enclosing DSL parent.
     */
    private inline fun ViewManager.xEditText(context: Context, init: XEditText.() -> Unit) = ankoView({ XEditText(context) }, 0) {
        init()
    }

    /**
     * Calls the three-argument RecyclerView constructor with no attribute set and default style 0.
     */
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit) = ankoView({ RecyclerView(context, null, 0) }, 0) {
        init()
    }

    /**
     * Wraps XRefreshLayout the same way, so the scroll view built inside init becomes its child.
     */
    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit) = ankoView({ XRefreshLayout(context) }, 0) {
        init()
    }

}
