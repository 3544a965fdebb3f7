/*
 * Lets the user pick one growth period for a crop record, plus a start and an end date, and then
 * saves that choice. The views are bound in setLayoutId, and initData depends on them, so
 * setLayoutId must run first. initData then reads the crop record from the intent and calls
 * loadData, which fetches the periods and fills the spinner. The two date pickers write startTime
 * and endTime. The save button runs checkInput and then submit, which sends a local broadcast on
 * success and closes the screen. periodId, cropPeriodList, startTime and endTime are the state
 * shared between these steps.
 */
package com.brinerix.app.activity.agriculture.cropmanage

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActCropAddGrowthPeriod
import com.brinerix.app.model.CropGrowthPeriodModel
import com.brinerix.app.model.CropsCommonModel
import com.brinerix.app.model.agricultural.cropKnowledge.CropGrowthPeriodInfo
import com.brinerix.app.model.agricultural.cropManagement.MyCrops
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.CropManagementViewModel
import com.brinerix.app.widget.LoadingDialog

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.datepickview.TimePickerView
import notL.widgets.library.datepickview.listener.CustomListener
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.onComplete
import org.jetbrains.anko.setContentView

/**
 * @describe 添加作物生育期
 */
class CropAddGrowthPeriodActivity : BaseActivity(), View.OnClickListener,
    BaseViewModel.NetworkUnavailable {

    private lateinit var tvSave: TextView
    private lateinit var scrollView: NestedScrollView
    lateinit var refreshLayout: XRefreshLayout
    lateinit var spGrowthPeriod: Spinner

    /**
     * Backs the spinner adapter. It is cleared and refilled on each successful load, so position i
     * here names the same period as cropPeriodList[i].
     */
    val spinnerItems = ArrayList<String>()

    /**
     * Id of the chosen period. A load sets it to the first period, or to null when the list is
     * empty; checkInput rejects an empty value.
     */
    var periodId: String? = null

    private lateinit var localBroadcastManager: LocalBroadcastManager
    private lateinit var tvStartTime: TextView
    private lateinit var tvEndTime: TextView
    /**
     * Both dates are strings in "yyyy-MM-dd" form from getTime. They stay null until the matching
     * picker reports a date.
     */
    private var startTime: String? = null
    private var endTime: String? = null

    lateinit var datePicker: TimePickerView
    lateinit var datePicker2: TimePickerView
    private lateinit var cropManagementViewModel: CropManagementViewModel

    /**
     * True only while a pull-to-refresh is running, so loadData skips the loading dialog. Every
     * load result resets it to false.
     */
    var isRefresh: Boolean = false
    lateinit var loading: LoadingDialog
    /**
     * Replaced as a whole by each successful load. Spinner positions index into this list.
     */
    var cropPeriodList: ArrayList<CropGrowthPeriodInfo> = arrayListOf()

    /**
     * Stays null when the intent extra is missing or has another type. Requests then send an empty
     * cropId or recordsId.
     */
    private var myCrop: MyCrops? = null

    override fun setLayoutId() {
        UIActCropAddGrowthPeriod().setContentView(this)
        findViewById<View>(UIActCropAddGrowthPeriod.instance.id_action_bar).apply {
            findViewById<TextView>(UICommonViews.id_title_tv).text = "选择生育期"
            findViewById<LinearLayout>(UICommonViews.id_back).setOnClickListener(this@CropAddGrowthPeriodActivity)
        }
        spGrowthPeriod = findViewById(UIActCropAddGrowthPeriod.instance.id_growth_period_sp)
        tvSave = findViewById(UIActCropAddGrowthPeriod.instance.id_save)
        scrollView = findViewById(UIActCropAddGrowthPeriod.instance.id_scrollview)
        refreshLayout = findViewById(UIActCropAddGrowthPeriod.instance.id_refreshview)
        tvStartTime = findViewById(UIActCropAddGrowthPeriod.instance.id_start_time)
        tvEndTime = findViewById(UIActCropAddGrowthPeriod.instance.id_end_time)

        ViewsUtil.initXRefreshLayout(this, refreshLayout, scrollView, true, false)
        tvSave.setOnClickListener(this)
        tvStartTime.setOnClickListener(this)
        tvEndTime.setOnClickListener(this)

        loading = LoadingDialog(this)

        // Both pickers are built here, once, so onClick only has to show them.
        initDatePicker()
    }

    override fun initData() {
        cropManagementViewModel = ViewModelProviders.of(this).get(CropManagementViewModel::class.java)
        cropManagementViewModel.setNetworkUnavailable(this)
        localBroadcastManager = LocalBroadcastManager.getInstance(this)

        if (intent != null) {
            // The cast to a non-null MyCrops throws when the extra is absent or not a MyCrops. The
            // empty catch swallows that and leaves myCrop null.
            try {
                myCrop = intent.getSerializableExtra("com.brinerix.app.key.crop.record") as MyCrops
            } catch (e: Exception) {
            }
        }

        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout) {
                super.onRefresh(refreshLayout)
                isRefresh = true
                loadData()
            }
        })

        spGrowthPeriod.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position maps straight into cropPeriodList. This works because spinnerItems
                // is built from that list in the same order.
                periodId = cropPeriodList[position].periodId
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        loadData()
    }

    private fun loadData() {
        if (!isRefresh) {
            // A pull-to-refresh has its own indicator, so the blocking dialog appears only on
            // loads not started by a refresh.
            loading.show("获取作物生育期")
        }
        // The observer receives either a CropGrowthPeriodModel or an Exception. Any other type is
        // ignored, which leaves the dialog and the refresh indicator running.
        cropManagementViewModel.getCropPeriodByCropId(myCrop?.cropId
                ?: "")?.observe(this, Observer {
            when (it) {
                is CropGrowthPeriodModel -> {
                    if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        // A null body is treated as an empty list, which takes the branch that
                        // clears periodId below.
                        cropPeriodList = it.body?.cropPeriodList ?: arrayListOf()
                        if (cropPeriodList.size > 0) {
                            // The spinner first shows item 0, so its id is set here rather than
                            // waiting for onItemSelected.
                            periodId = cropPeriodList[0].periodId
                            // The names are collected in the background. onComplete then posts
                            // back to the main thread, where the adapter is swapped. A null name
                            // becomes an empty string, so every period keeps exactly one entry.
                            doAsync {
                                val names = ArrayList<String>()
                                for (e in cropPeriodList) {
                                    names.add(e.name ?: "")
                                }
                                onComplete {
                                    spinnerItems.clear()
                                    spinnerItems.addAll(names)
                                    val adapter = ArrayAdapter<String>(this@CropAddGrowthPeriodActivity, android.R.layout.simple_spinner_item, spinnerItems)
                                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                    spGrowthPeriod.setAdapter(adapter)
                                }
                            }
                        } else {
                            // With no periods, periodId is cleared so checkInput blocks saving.
                            periodId = null
                        }

                        // The same clean-up as httpFailed does, here for the success path.
                        isRefresh = false
                        refreshLayout.finishRefreshing()
                        loading.dismiss()
                    } else {
                        // A non-success status shows the server's message, or the generic
                        // data-error text when the header has none.
                        httpFailed(it.header?.statusMessage
                                ?: resources.getString(R.string.data_exception))
                    }
                }

                is Exception -> {
                    httpFailed(resources.getString(R.string.disconnect_server))
                }
            }
        })
    }

    /**
     * Shared failure path for both loading and saving. It resets the refresh state, stops the
     * refresh animation, closes the dialog and shows msg.
     */
    fun httpFailed(msg: String) {
        isRefresh = false
        refreshLayout.finishRefreshing()
        loading.dismiss()
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * The range runs from January 1 of last year to December 30 fifteen years ahead, because
     * Calendar months start at 0. If the current year is Y, the pickers allow Y-1 through Y+15.
     */
    private fun initDatePicker() {
        val startDate = Calendar.getInstance()
        startDate.set(startDate.get(Calendar.YEAR) - 1, 0, 1)
        val endDate = Calendar.getInstance()
        endDate.set(endDate.get(Calendar.YEAR) + 15, 11, 30)
        // Each picker writes only its own field and its own label. Both share the same range and
        // open on today's date.
        datePicker = TimePickerView.Builder(this, TimePickerView.OnTimeSelectListener { date, _ ->
            startTime = getTime(date)
            tvStartTime.text = getTime(date)
        }).setDate(Calendar.getInstance())
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_common_date, object : CustomListener {
                    override fun customLayout(v: View?) {
                        val tv_cannel: TextView? = v?.findViewById(R.id.tv_cancel)
                        tv_cannel?.setOnClickListener { datePicker.dismiss() }

                        val tv_finish: TextView? = v?.findViewById(R.id.tv_finish)
                        tv_finish?.setOnClickListener({
                            datePicker.returnData()
                            datePicker.dismiss()
                        })
                        val indefinite_period: TextView? = v?.findViewById(R.id.indefinite_period)
                        indefinite_period?.visibility = View.GONE
                    }
                })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .isCenterLabel(false)
                .setDividerColor(resources.getColor(R.color.colorPrimary))
                .build()

        datePicker2 = TimePickerView.Builder(this, TimePickerView.OnTimeSelectListener { date, _ ->
            endTime = getTime(date)
            tvEndTime.text = getTime(date)
        }).setDate(Calendar.getInstance())
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_common_date, object : CustomListener {
                    override fun customLayout(v: View?) {
                        val tv_cannel: TextView? = v?.findViewById(R.id.tv_cancel)
                        tv_cannel?.setOnClickListener { datePicker2.dismiss() }

                        val tv_finish: TextView? = v?.findViewById(R.id.tv_finish)
                        tv_finish?.setOnClickListener({
                            datePicker2.returnData()
                            datePicker2.dismiss()
                        })
                        val indefinite_period: TextView? = v?.findViewById(R.id.indefinite_period)
                        indefinite_period?.visibility = View.GONE
                    }
                })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .isCenterLabel(false)
                .setDividerColor(resources.getColor(R.color.colorPrimary))
                .build()
    }

    /**
     * Formats as zero-padded year-month-day. For example, the fifth day of March becomes
     * "...-03-05". submit and compareDate both rely on this exact shape.
     */
    private fun getTime(date: Date): String {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE)
        return format.format(date)
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            UICommonViews.id_back -> {
                // Leaving through the back button cancels any pending save request before
                // finishing.
                cropManagementViewModel.cancelSaveCropPeriod()
                hintKbTwo()
                finish()
            }
            UIActCropAddGrowthPeriod.instance.id_save -> {
                // The dialog opens only after validation passes. submit's observer closes it,
                // directly or through httpFailed.
                if (checkInput()) {
                    hintKbTwo()
                    loading.show("正在保存")
                    submit()
                }
            }
            UIActCropAddGrowthPeriod.instance.id_start_time -> {
                datePicker.show()
            }
            UIActCropAddGrowthPeriod.instance.id_end_time -> {
                datePicker2.show()
            }
        }
    }

    private fun submit() {
        // The selected dates stay unchanged so a retry does not append the time twice
        val start = "$startTime 00:00:00"
        val end = "$endTime 00:00:00"
        // A missing period or record is sent as an empty string. The start and end are sent as
        // "yyyy-MM-dd 00:00:00".
        cropManagementViewModel.saveCropPeriod(periodId ?: "", myCrop?.recordsId
                ?: "", start, end)?.observe(this, Observer {
            when (it) {
                is CropsCommonModel -> {
                    if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        loading.dismiss()
                        Toast.makeText(this, it.header?.statusMessage ?: "保存成功", Toast.LENGTH_SHORT).show()
                        val intent = Intent()
                        // Receivers registered for this action on the local broadcast manager are
                        // told that a period was added, just before this screen closes.
                        intent.action = "com.brinerix.app.key.crop.period.add"
                        localBroadcastManager.sendBroadcast(intent)
                        finish()
                    } else {
                        // A failed save with no server message falls back to the fixed failure
                        // text.
                        httpFailed(it.header?.statusMessage ?: "保存失败")
                    }
                }

                is Exception -> {
                    httpFailed(resources.getString(R.string.disconnect_server))
                }
            }
        })
    }

    /**
     * The checks run in order: period, start, end, then ordering. Only the first failure shows a
     * toast.
     */
    private fun checkInput(): Boolean {
        if (TextUtils.isEmpty(periodId)) {
            Toast.makeText(this, "请选择作物生育期", Toast.LENGTH_SHORT).show()
            return false
        }
        if (TextUtils.isEmpty(startTime)) {
            Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show()
            return false
        }
        if (TextUtils.isEmpty(endTime)) {
            Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show()
            return false
        }
        // compareDate needs start strictly before end. Picking the same day for both gives
        // before() = false, so the "end before start" message appears even for equal dates.
        if (!compareDate(startTime ?: "", endTime ?: "")) {
            Toast.makeText(this, "结束时间不能在开始时间之前", Toast.LENGTH_SHORT).show()
            return false
        }

        return true
    }

    private fun compareDate(startTime: String, endTime: String): Boolean {
        // parse throws on malformed input. Here both strings only ever come from getTime, so they
        // always match this pattern.
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.parse(startTime).before(format.parse(endTime))
    }

    /**
     * Called by the view model through the NetworkUnavailable interface registered in initData. It
     * only shows a toast and leaves the dialog state alone.
     */
    override fun networkUnavailable() {
        Toast.makeText(this, resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The same cancel the back button makes. Closing by any route therefore calls
        // cancelSaveCropPeriod.
        cropManagementViewModel.cancelSaveCropPeriod()
    }
}
