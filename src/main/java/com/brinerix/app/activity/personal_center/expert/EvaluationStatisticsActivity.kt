/*
 * Shows an expert's evaluation statistics for one month as a two-slice pie chart, with
 * satisfaction and dissatisfaction labels beside it. setLayoutId binds the views, sets currTime to
 * the current month, and gets the view model and loading dialog. initData styles the chart and
 * makes the first request. getStatisticsInfo sends each request and attaches the shared observer,
 * which passes the per and cot blocks to handlerStatistics, which then calls setData. Picking a
 * month in the time picker replaces currTime and requests again. initData needs setLayoutId to
 * have bound the fields first, because every safe call on a null field does nothing.
 */
package com.brinerix.app.activity.personal_center.expert

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActEvaluationStatistics
import com.brinerix.app.model.ExperStatisticsData
import com.brinerix.app.model.expert.EvaluateStatistics
import com.brinerix.app.util.DateTimeUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.user.ExpertStrategyViewModel
import com.brinerix.app.widget.LoadingDialog
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.utils.ColorTemplate

import java.util.ArrayList

import notL.widgets.library.ratingstar.Util

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textColor

/**
 * Handles clicks on the back button and the month selector, and is registered with the view model
 * as its network-unavailable callback.
 */
class EvaluationStatisticsActivity : BaseActivity(), View.OnClickListener, BaseViewModel.NetworkUnavailable {
    override fun setLayoutId() {
        UIActEvaluationStatistics().setContentView(this)
        findViewById<View>(UIActEvaluationStatistics.instance.id_action_bar).apply {
            findViewById<TextView>(UICommonViews.id_title_tv).apply {
                text = "评价统计"
                textColor = Color.BLACK
            }
            findViewById<LinearLayout>(UICommonViews.id_back).apply {
                setOnClickListener(this@EvaluationStatisticsActivity)
            }
            findViewById<View>(UICommonViews.id_back_icon).apply {
                backgroundDrawable = this@EvaluationStatisticsActivity.resources.getDrawable(R.mipmap.ic_actionbar_back_grey)
            }
        }

        // These views stay null until this point, which is why the later code reaches them with
        // safe calls.
        mPieChart = findViewById(UIActEvaluationStatistics.instance.id_chart)
        layoutTime = findViewById(UIActEvaluationStatistics.instance.id_layout_time)
        tvTime = findViewById(UIActEvaluationStatistics.instance.id_tv_time)
        tvSatisfaction = findViewById(UIActEvaluationStatistics.instance.id_satisfaction)
        tvDissatisfaction = findViewById(UIActEvaluationStatistics.instance.id_dissatisfaction)

        // The chart stays hidden until a response with a non-null PerInfo arrives;
        // handlerStatistics makes it visible.
        mPieChart?.visibility = View.GONE
        var drawableA = resources.getDrawable(R.mipmap.ic_percent_a)
        // 这一步必须要做,否则不会显示.
        drawableA.setBounds(0, 0, drawableA!!.minimumWidth, drawableA.minimumHeight)
        tvSatisfaction?.setCompoundDrawables(drawableA, null, null, null)
        // The drawable-to-text gap is given in dp and converted to pixels for the current screen
        // density.
        tvSatisfaction?.compoundDrawablePadding = Util.dpToPx(10f, resources)
        var drawableB = resources.getDrawable(R.mipmap.ic_percent_b)
        drawableB.setBounds(0, 0, drawableB.minimumWidth, drawableB.minimumHeight)
        tvDissatisfaction?.setCompoundDrawables(drawableB, null, null, null)
        tvDissatisfaction?.compoundDrawablePadding = Util.dpToPx(10f, resources)

        layoutTime?.setOnClickListener(this)
        // currTime is the month string sent with each request, a four-digit year followed by a
        // two-digit month; the label set in initData formats the same clock differently for
        // display.
        currTime = DateTimeUtil.formatDateTime(System.currentTimeMillis(), "yyyyMM")
        mViewModel = ViewModelProviders.of(this).get(ExpertStrategyViewModel::class.java)
        // Registering here lets networkUnavailable dismiss the loading dialog and show a toast
        // when no connection is available.
        mViewModel?.setNetworkUnavailable(this)
        loadingView = LoadingDialog(this@EvaluationStatisticsActivity)
    }

    override fun initData() {
        tvTime?.text = DateTimeUtil.formatDateTime(System.currentTimeMillis(), "yyyy年MM月")
        // With percent values on, the chart scales the entries to their share of the total, so 80
        // and 20 draw as 80% and 20%.
        mPieChart?.setUsePercentValues(true)
        mPieChart?.description?.isEnabled = false
        mPieChart?.setExtraOffsets(5f, 10f, 5f, 5f)
        mPieChart?.dragDecelerationFrictionCoef = 0.95f
        mPieChart?.isRotationEnabled = true
        mPieChart?.isHighlightPerTapEnabled = true
        mPieChart?.setDrawCenterText(false)
        mPieChart?.setDrawHoleEnabled(false)
        // The first request shows no loading dialog; the observer's dismiss calls are then
        // harmless.
        getStatisticsInfo()
    }

    /**
     * Returns early when perInfo is null, which leaves the chart hidden and the labels unchanged.
     * When both percentages are 0, a 100/0 pair is drawn so the pie still has a visible slice; for
     * example, 0 and 0 draws one full 满意 slice, while 70 and 30 are drawn as given.
     */
    private fun handlerStatistics(perInfo: EvaluateStatistics.PerInfo?, cotInfo: EvaluateStatistics.CotInfo?) {
        perInfo ?: return
        mPieChart?.visibility = View.VISIBLE
        tvSatisfaction?.text = "满意 ${perInfo.fSatisfaction}%     ${cotInfo?.fSatisfaction}次"
        tvDissatisfaction?.text = "不满意 ${perInfo.fDissatisfaction}%     ${cotInfo?.fDissatisfaction}次"
        mPieChart?.visibility = View.VISIBLE
        val entries = ArrayList<PieEntry>()
        if (perInfo.fSatisfaction == 0f && perInfo.fDissatisfaction == 0f) {
            entries.add(PieEntry(100f, "满意"))
            entries.add(PieEntry(0f, "不满意"))
        } else {
            entries.add(PieEntry(perInfo.fSatisfaction
                    ?: 0f, "满意"))
            entries.add(PieEntry(perInfo.fDissatisfaction
                    ?: 0f, "不满意"))
        }
        // setData replaces the chart's data; the animation and the legend and label styling below
        // then apply to the new data.
        setData(entries)
        // 数据更新之后，动画显示
        mPieChart?.animateY(1400, Easing.EasingOption.EaseInOutQuad)
        // 设置显示在右侧
        val l = mPieChart?.legend
        l?.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        l?.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        l?.orientation = Legend.LegendOrientation.VERTICAL
        l?.setDrawInside(false)
        l?.xEntrySpace = 7f
        l?.yEntrySpace = 0f
        l?.yOffset = 0f
        // 饼图中字体颜色
        mPieChart?.setEntryLabelColor(Color.WHITE)
        //饼图中字体大小
        mPieChart?.setEntryLabelTextSize(15f)
    }

    /**
     * 设置饼图数据
     */
    private fun setData(values: ArrayList<PieEntry>) {
        // Colors are matched to entries by index, so the first color fills the 满意 slice and the
        // second fills the 不满意 slice.
        val set = PieDataSet(values, "").apply {
            setSliceSpace(3f)
            selectionShift = 5f
            colors = ArrayList<Int>().apply {
                add(ColorTemplate.rgb("41ba73"))
                add(ColorTemplate.rgb("ff9e05"))
            }
        }

        // PercentFormatter appends a percent sign to the scaled values drawn inside the slices.
        val dataSet = PieData(set).apply {
            setValueFormatter(PercentFormatter())
            setValueTextSize(11f)
            setValueTextColor(Color.WHITE)
        }
        mPieChart?.data = dataSet
        // 撤销所有的亮点
        mPieChart?.highlightValues(null)
        // Forces a redraw so the new data appears without waiting for another layout pass.
        mPieChart?.invalidate()
    }

    override fun onClick(v: View?) {
        // Dispatches on the clicked view's id; clicks on any other view are ignored.
        when (v?.id) {
            UICommonViews.id_back -> finish()
            UIActEvaluationStatistics.instance.id_layout_time -> showTimeDialog()
        }
    }

    /**
     * 获取统计信息
     */
    private fun getStatisticsInfo() {
        val liveData = mViewModel?.getEvaluteStatistics(BaseData.user.fId
                ?: "", currTime)
        // The observation is tied to this activity's lifecycle, so updates stop once the activity
        // is destroyed.
        liveData?.observe(this, observer)

    }

    private fun showTimeDialog() {
        // The boolean array turns on only the year and month columns of the picker, which matches
        // the month granularity of currTime.
        TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            currTime = DateTimeUtil.formatDateTime(date?.time
                    ?: throw NullPointerException(), "yyyyMM")
            // A null date throws before this line runs, so currTime and the label always describe
            // the same month.
            tvTime?.text = DateTimeUtil.formatDateTime(date.time, "yyyy年MM月")
            // The dialog is shown before the request is sent; the observer or networkUnavailable
            // dismisses it.
            loadingView?.show(resources.getString(R.string.loading))
            getStatisticsInfo()
        })
                .setTitleBgColor(resources.getColor(R.color.white))
                .setSubmitColor(resources.getColor(R.color.colorPrimary))
                .setCancelColor(resources.getColor(R.color.grayBlack))
                .setTitleText("选择时间")
                .setTitleColor(resources.getColor(R.color.text_black))
                .setType(booleanArrayOf(true, true, false, false, false, false))
                .build()
                .show()
    }

    /**
     * Accepts any value: ExperStatisticsData updates the chart, an Exception shows an error toast,
     * and anything else is ignored. Every path closes the loading dialog.
     */
    private val observer: Observer<Any> = object : Observer<Any> {
        override fun onChanged(any: Any?) {
            when (any) {
                is ExperStatisticsData -> {
                    // A missing body or data block shows a no-data toast. The dialog is dismissed
                    // here because the return skips the dismiss at the end.
                    if (any.body?.data == null) {
                        Toast.makeText(this@EvaluationStatisticsActivity, resources.getString(R.string.no_data), Toast.LENGTH_SHORT).show()
                        loadingView?.dismiss()
                        return
                    }
                    handlerStatistics(any.body?.data?.per, any.body?.data?.cot)
                }
                is Exception -> Toast.makeText(this@EvaluationStatisticsActivity, resources.getString(R.string.data_exception), Toast.LENGTH_SHORT).show()
            }
            loadingView?.dismiss()
        }
    }

    override fun networkUnavailable() {
        loadingView?.dismiss()
        Toast.makeText(this, resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
    }

    private var loadingView: LoadingDialog? = null
    private var mViewModel: ExpertStrategyViewModel? = null

    private var layoutTime: LinearLayout? = null
    private var tvTime: TextView? = null
    private var tvSatisfaction: TextView? = null
    private var tvDissatisfaction: TextView? = null
    /**
     * Replaced in setLayoutId and again on each picker selection; getStatisticsInfo reads it for
     * every request.
     */
    private var currTime: String = ""
    private var mPieChart: PieChart? = null
}
