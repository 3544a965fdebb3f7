/*
 * Builds, with Anko's DSL, the view for one fertilizer entry in a crop period list. The view is a
 * white card with a delete button placed over its top right corner. Below that come fixed-height
 * text rows, a nested RecyclerView with a hidden loading label, area and dosage side by side, and
 * then method and use time. Each view that shows data or takes a tap gets its id from the class
 * fields, so a caller can find it in the view that createView returns. Constructing the component
 * also stores it in the companion instance, so the latest one can be reached statically.
 */
package com.brinerix.app.layout.adapter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * Typed on Any, so createView accepts an AnkoContext of any owner; the owner is never used here.
 */
class UIAdpCropPeriodFertilizer:AnkoComponent<Any> {

    companion object {
        /**
         * Reading this before any instance has been constructed throws IllegalStateException.
         * Every new construction replaces the previous value.
         */
        var instance: UIAdpCropPeriodFertilizer by Delegates.notNull()
    }

    init {
        // Runs on each construction, whether or not createView is ever called.
        UIAdpCropPeriodFertilizer.instance = this
    }

    /**
     * These ids come from R and are the same on every instance; callers pass them to findViewById
     * on the returned root to bind data and clicks.
     */
    val id_delete:Int = R.id.cropPeriodFertilizerDelete
    val id_fertilizer_name:Int = R.id.cropPeriodFertilizerName
    val id_fertilizer_type:Int = R.id.cropPeriodFertilizerType
    val id_show_component:Int = R.id.cropPeriodFertilizerShowComponent
    val id_recyclerview: Int = R.id.cropPeriodFertilizerRV
    val id_loading: Int = R.id.cropPeriodFertilizerLoading
    val id_fertilizer_area:Int = R.id.cropPeriodFertilizerArea
    val id_fertilizer_dosage:Int = R.id.cropPeriodFertilizerDosage
    val id_fertilizer_method:Int = R.id.cropPeriodFertilizerMethod
    val id_fertilizer_use_time:Int = R.id.cropPeriodFertilizerUseTime

    override fun createView(ui: AnkoContext<Any>): View {
        return with(ui){
            verticalLayout {

                //列表外层
                relativeLayout {

                    // The outer verticalLayout gives this card 6dp margins above and below, which
                    // leaves a visible gap between stacked cards.
                    backgroundColor = Color.WHITE

                    linearLayout {
                        id = id_delete
                        // END pushes the icon to the right edge of the 60dp box, so the tappable
                        // area reaches further left than the icon itself.
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        imageView {
                            topPadding = dip(4)
                            bottomPadding = dip(4)
                            // The icon is drawn as the background, and the 4dp padding above and
                            // below makes the view taller than the image.
                            backgroundDrawable = resources.getDrawable(R.mipmap.ic_delete)
                        }.lparams(wrapContent,wrapContent)
                    }.lparams(dip(60),wrapContent){
                        topMargin = dip(4)
                        rightMargin = dip(14)
                        alignParentTop()
                        alignParentRight()
                    }

                    verticalLayout {
                        //肥料名称
                        textView {
                            id = id_fertilizer_name
                            // Most rows in this column are fixed at 42dp tall. Only the list block
                            // keeps wrapContent, so the card's height grows with the list.
                            textSize = 14f
                            textColor =resources.getColor(R.color.grey_hint)
                            gravity = Gravity.CENTER_VERTICAL
                        }.lparams(matchParent,dip(42))

                        //肥料类型
                        textView{
                            id = id_fertilizer_type
                            textSize = 14f
                            textColor =resources.getColor(R.color.grey_hint)
                            gravity = Gravity.CENTER_VERTICAL
                        }.lparams(matchParent,dip(42))

                        //有效成分与含量
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL

                            textView{
                                text = "有效成分与含量："
                                textSize = 14f
                                textColor =resources.getColor(R.color.grey_hint)
                            }.lparams(wrapContent,wrapContent)

                            textView {
                                id = id_show_component
                                // With matchParent width, CENTER places the link text in the
                                // middle of whatever space is left after the caption and the 10dp
                                // margin.
                                gravity = Gravity.CENTER
                                text = "点击查看"
                                textSize = 14f
                                textColor =resources.getColor(R.color.colorAccent)
                            }.lparams(matchParent, wrapContent){
                                leftMargin = dip(10)
                            }

                        }.lparams(matchParent,dip(42))

                        // The list and the loading label share a RelativeLayout, so the label can
                        // be centered over the list area.
                        relativeLayout {

                            // Builds the list through the helper below with the AnkoContext's
                            // context.
                            recyclerView(ui.ctx) {
                                id = id_recyclerview
                            }.lparams(matchParent, wrapContent)

                            textView {
                                id = id_loading
                                text = "加载中..."
                                textSize = 14f
                                // GONE takes no space, so the block's height comes from the
                                // RecyclerView alone until a caller shows this label.
                                visibility = View.GONE
                                textColor = resources.getColor(R.color.grey_hint)
                            }.lparams(wrapContent, wrapContent){
                                addRule(RelativeLayout.CENTER_IN_PARENT)
                            }

                        }.lparams(matchParent, wrapContent)

                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL

                            textView {
                                id = id_fertilizer_area
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_hint)
                                gravity = Gravity.CENTER_VERTICAL
                            }.lparams(matchParent, wrapContent){
                                // Both cells have matchParent width and weight 1. LinearLayout
                                // first measures each at the full width, then shares the negative
                                // leftover equally between them. For a 300px row, ignoring
                                // margins, each cell gets 300 + (300 − 600)/2 = 150px.
                                weight = 1f
                                rightMargin = dip(10)
                            }

                            textView {
                                id = id_fertilizer_dosage
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_hint)
                                gravity = Gravity.CENTER_VERTICAL
                            }.lparams(matchParent, wrapContent){
                                weight = 1f
                                leftMargin = dip(10)
                            }

                        }.lparams(matchParent, dip(42))

                        //施用方式
                        textView {
                            id = id_fertilizer_method
                            textSize = 14f
                            textColor = resources.getColor(R.color.grey_hint)
                            gravity = Gravity.CENTER_VERTICAL
                        }.lparams(matchParent, dip(42))

                        //使用时间
                        textView {
                            id = id_fertilizer_use_time
                            textSize = 14f
                            textColor =resources.getColor(R.color.grey_hint)
                            gravity = Gravity.CENTER_VERTICAL
                        }.lparams(matchParent,dip(42))

                    }.lparams(matchParent, wrapContent){
                        leftMargin = dip(14)
                        rightMargin = dip(14)
                    }

                }.lparams(matchParent, wrapContent){
                    topMargin = dip(6)
                    bottomMargin = dip(6)
                }
            }
        }
    }

    // Anko DSL builder for a RecyclerView created with the given context
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView {
        // ankoView calls the factory to create the RecyclerView, applies init to it and adds it to
        // this ViewManager. A theme of 0 means no themed context wrapping.
        return ankoView({ RecyclerView(context, null, 0) }, theme = 0, init = init)
    }
}
