/*
 * Builds the evaluation statistics screen with the Anko DSL. A white RelativeLayout holds the
 * shared action bar at the top and a vertical column below it. The column has a right-aligned
 * period row (label, time text, dropdown icon), a pie chart and two stacked summary text views.
 * Each of these views gets a resource id that is exposed as a public field, so a caller can look
 * the views up after createView. The companion keeps the most recently constructed instance.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.RelativeLayout
import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews
import com.github.mikephil.charting.charts.PieChart
import kotlin.properties.Delegates
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.internals.AnkoInternals

class UIActEvaluationStatistics : AnkoComponent<Any> {

    companion object {
        /**
         * Delegates.notNull throws IllegalStateException if this is read before any instance is
         * constructed; each new construction overwrites it.
         */
        var instance: UIActEvaluationStatistics by Delegates.notNull()
    }

    init {
        instance = this
    }

    /**
     * The ids are assigned to views in createView, so code holding this component can find the
     * chart, the time text, the dropdown icon and the summary labels after inflation.
     */
    val id_chart = R.id.evaluationStatisticsChart
    val id_month = R.id.evaluationStatisticsMonth
    val id_action_bar = R.id.actionBar
    val id_layout_time = R.id.evaluationStatisticsLayoutTime
    val id_satisfaction = R.id.evaluationStatistics
    val id_dissatisfaction = R.id.evaluationDisstatistics
    val id_tv_time = R.id.evaluationStatisticsTime

    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        relativeLayout {
            backgroundColor = Color.WHITE
            val actionBar = UICommonViews.actionBar(context)
            // The id must be set before the content column's BELOW rule refers to it, otherwise
            // the column would overlap the action bar.
            actionBar.id = id_action_bar
            addView(actionBar, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
            verticalLayout {
                relativeLayout {
                    // statistics period selector
                    linearLayout {
                        id = id_layout_time
                        gravity = Gravity.CENTER_VERTICAL
                        textView("统计时间:") {
                            textColor = resources.getColor(R.color.grey_main)
                            textSize = 14f
                        }.lparams(wrapContent, wrapContent) { rightMargin = dip(5) }
                        textView {
                            id = id_tv_time
                            textColor = resources.getColor(R.color.yellow_deep)
                            textSize = 14f
                        }.lparams(wrapContent, wrapContent) { rightMargin = dip(5) }
                        imageView(R.mipmap.ic_actionbar_dropdown_grey) {
                            id = id_month
                        }.lparams(wrapContent, wrapContent) { rightMargin = dip(15) }
                    }.lparams(wrapContent, wrapContent) {
                        rightMargin = dip(14)
                        // Aligning to the parent's right edge pushes the period row to the right
                        // side of the full-width header.
                        addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    }

                }.lparams(matchParent, wrapContent)

                // Anko has no builder for PieChart, so the private pieChart extension below
                // creates it; weight 1 lets the chart's 400dp height grow or shrink with the space
                // left in the column.
                pieChart(ui.ctx) {
                    id = id_chart
                    setEntryLabelTextSize(15f)
                }.lparams(matchParent, dip(400)) { weight = 1f }

                relativeLayout {
                    textView {
                        textSize = 14f
                        id = id_satisfaction
                        textColor = resources.getColor(R.color.grey_main)
                    }.lparams(wrapContent, wrapContent) {
                        rightMargin = dip(5)
                        // The first label is centered, and the second is placed 28dp below it with
                        // its start edge aligned, so both lines begin at the same x position.
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                    textView {
                        textColor = resources.getColor(R.color.grey_main)
                        textSize = 14f
                        id = id_dissatisfaction
                    }.lparams(wrapContent, wrapContent) {
                        rightMargin = dip(5)
                        addRule(RelativeLayout.BELOW, id_satisfaction)
                        addRule(RelativeLayout.ALIGN_START, id_satisfaction)
                        topMargin = dip(28)
                    }
                }.lparams(matchParent, wrapContent) { topMargin = dip(-40) }

            }.lparams(matchParent, matchParent) { addRule(RelativeLayout.BELOW, id_action_bar) }
        }
    }

    /**
     * Mirrors Anko's own view builders: it constructs a PieChart on the given context, runs the
     * configuration block on it, then attaches it to the current parent through
     * AnkoInternals.addView and returns it for lparams.
     */
    private inline fun ViewManager.pieChart(context: Context, block: PieChart.() -> Unit): PieChart {
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        val view = PieChart(context)
        return view.apply(block).also { AnkoInternals.addView(this, it) }
    }
}
