/*
 * Runs a form screen that records one irrigation entry for a crop period and saves it through
 * CropManagementViewModel. setLayoutId binds the views and builds the date picker, and initData
 * then reads the intent extras, sets up the view model and listeners, and calls loadData. loadData
 * fetches the irrigation-type dictionary and fills the spinner from it. On save, checkInput copies
 * the edit texts into fields and validates them, and submit sends them; success sends a local
 * broadcast and finishes. The isRefresh flag, the loading dialog and refreshLayout are shared by
 * every request path, and httpFailed resets all three on any failure.
 */
package com.brinerix.app.activity.agriculture.cropmanage

import android.content.Intent
import android.text.TextUtils
import android.view.View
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
import com.brinerix.app.layout.activity.UIActCropAddPeriodIrrigation
import com.brinerix.app.model.CropsCommonModel
import com.brinerix.app.model.CropsDictionaryModel
import com.brinerix.app.model.agricultural.cropManagement.CropPeriodItem
import com.brinerix.app.model.agricultural.cropManagement.CropsDictionary
import com.brinerix.app.model.agricultural.cropManagement.CropsPeriodInRecord
import com.brinerix.app.util.RegularValidateUtil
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
import notL.widgets.library.edittext.XEditText
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.find
import org.jetbrains.anko.onComplete
import org.jetbrains.anko.setContentView

/**
 * One onClick dispatches the back, time and save clicks by view id. Implementing
 * NetworkUnavailable lets the view model call networkUnavailable once initData has registered this
 * activity with it.
 */
class CropAddPeriodIrrigationActivity : BaseActivity(), View.OnClickListener,
        BaseViewModel.NetworkUnavailable {

    /**
     * Read from an intent extra; submit sends its column, or an empty string when it is null.
     */
    private var period: CropPeriodItem? = null
    /**
     * Read from an intent extra; submit sends its manageId, or an empty string when it is null.
     */
    private var groupBean: CropsPeriodInRecord? = null


    internal lateinit var spIrrigationMethod: Spinner
    private lateinit var scrollView: NestedScrollView
    internal lateinit var refreshLayout: XRefreshLayout
    private lateinit var tvSave: TextView
    internal lateinit var loading: LoadingDialog
    /**
     * True while a pull-to-refresh load runs, so loadData skips the loading dialog. The success
     * path and httpFailed both set it back to false.
     */
    internal var isRefresh = false
    private lateinit var tvSelectTime: TextView
    private lateinit var edtIrrigationArea: XEditText
    private lateinit var edtIrrigationAmount: XEditText
    private lateinit var edtIrrigationDuration: XEditText
    private lateinit var edtWeather: XEditText
    private lateinit var edtTemperature: XEditText
    private lateinit var cropManagementViewModel: CropManagementViewModel
    /**
     * Seeded from the intent extras into the edit texts. checkInput then overwrites both with the
     * edit text contents, so submit sends what is on screen.
     */
    private var weather: String? = null
    private var temperature: String? = null

    private lateinit var localBroadcastManager: LocalBroadcastManager

    /**
     * initData dereferences these lateinit views, so they must be bound here before it runs.
     */
    override fun setLayoutId() {
        UIActCropAddPeriodIrrigation().setContentView(this)
        val actionBar = findViewById<View>( UIActCropAddPeriodIrrigation.instance.id_action_bar)
        val tvTitle = actionBar.findViewById<View>(UICommonViews.id_title_tv) as TextView
        tvTitle.text = "添加灌溉管理"
        val back = actionBar.findViewById<View>(UICommonViews.id_back) as LinearLayout
        back.setOnClickListener(this)
        refreshLayout = findViewById(UIActCropAddPeriodIrrigation.instance.id_refreshview)
        scrollView = findViewById(UIActCropAddPeriodIrrigation.instance.id_scrollview)
        tvSave = findViewById( UIActCropAddPeriodIrrigation.instance.id_save)
        edtWeather = findViewById( UIActCropAddPeriodIrrigation.instance.id_weather)
        edtTemperature = findViewById( UIActCropAddPeriodIrrigation.instance.id_temperature)
        tvSelectTime = findViewById( UIActCropAddPeriodIrrigation.instance.id_select_time)
        spIrrigationMethod = findViewById( UIActCropAddPeriodIrrigation.instance.id_irrigation_method_sp)
        edtIrrigationArea = findViewById( UIActCropAddPeriodIrrigation.instance.id_irrigation_area)
        edtIrrigationAmount = findViewById( UIActCropAddPeriodIrrigation.instance.id_irrigation_amount)
        edtIrrigationDuration = findViewById( UIActCropAddPeriodIrrigation.instance.id_irrigation_duration)

        ViewsUtil.initXRefreshLayout(this, refreshLayout, scrollView, true, false)
        tvSelectTime.setOnClickListener(this)
        tvSave.setOnClickListener(this)
        // Must come after tvSelectTime is bound, because the picker's select callback writes the
        // chosen time into it.
        initDatePicker()
        loading = LoadingDialog(this)
    }

    override fun initData() {
        // The casts throw when an extra is missing, and the catch then skips the remaining
        // assignments. For example, if the manage extra is absent, period, weather and temperature
        // all stay null and both edit texts stay empty.
        if (intent != null) {
            try {
                groupBean = intent.getSerializableExtra("com.brinerix.app.key.crop.period.manage") as CropsPeriodInRecord
                period = intent.getSerializableExtra("com.brinerix.app.key.crop.period.column") as CropPeriodItem
                weather = intent.getStringExtra("com.brinerix.app.key.crop.period.weather")
                temperature = intent.getStringExtra("com.brinerix.app.key.crop.period.temperature")
                edtWeather.setText(weather)
                edtTemperature.setText(temperature)
            } catch (e: Exception) {

            }
        }
        cropManagementViewModel = ViewModelProviders.of(this).get(CropManagementViewModel::class.java)
        cropManagementViewModel.setNetworkUnavailable(this)
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        // Setting isRefresh before loadData makes a pull-to-refresh reload without the loading
        // dialog.
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout) {
                super.onRefresh(refreshLayout)
                isRefresh = true
                loadData()
            }
        })
        spIrrigationMethod.setOnItemSelectedListener(object : android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: android.widget.AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position indexes irrigationType directly. This holds because spinnerItems is
                // built one-for-one and in the same order from irrigationType, and null names
                // become empty strings rather than being dropped.
                irrigationMethodId = irrigationType[position].dictionaryId
            }

            override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {

            }
        })
        // The first load runs with isRefresh false, so the loading dialog is shown.
        loadData()
    }

    private fun loadData() {
        if (!isRefresh) {
            loading.show("获取灌溉类型")
        }
        // The observer acts only on a CropsDictionaryModel or an Exception and ignores any other
        // emitted value.
        cropManagementViewModel.getDictionaryByMode(cropManagementViewModel.MODE_IRRIGATION_TYPE)?.observe(this, Observer<Any> {
            if (it is CropsDictionaryModel) {
                val dictionaryTypeModel = it
                val header = dictionaryTypeModel.header
                if (header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                    val body = dictionaryTypeModel.body
                    // A null body or list becomes an empty list. irrigationMethodId then keeps its
                    // earlier value, which is null on the first load, so checkInput refuses to
                    // save.
                    val list = body?.cropDictionaryList ?: ArrayList()
                    irrigationType = list
                    if (irrigationType.size > 0) {
                        // Preselects the first type's id to match the spinner's initial position
                        // 0, so saving works even before the user touches the spinner.
                        irrigationMethodId = irrigationType[0].dictionaryId
                    }
                    // The names are collected on a background thread, and onComplete applies them
                    // to the adapter on the UI thread.
                    doAsync {
                        // Rows are built into a fresh list here, and spinnerItems is cleared and
                        // refilled on the UI thread so a pull-to-refresh replaces them.
                        val items = ArrayList<String>()
                        for (temp in irrigationType) {
                            var name = temp.name
                            if (name == null) {
                                name = ""
                            }
                            items.add(name)
                        }
                        onComplete {
                            spinnerItems.clear()
                            spinnerItems.addAll(items)
                            val adapter = ArrayAdapter(this@CropAddPeriodIrrigationActivity, android.R.layout.simple_spinner_item, spinnerItems)
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            spIrrigationMethod.setAdapter(adapter)
                        }
                    }
                    // The refresh state and dialog are cleared right away, before the async
                    // spinner update has finished.
                    isRefresh = false
                    refreshLayout.finishRefreshing()
                    loading.dismiss()
                } else {
                    val errorMsg = dictionaryTypeModel.header?.statusMessage
                            ?: resources.getString(R.string.data_exception)
                    httpFailed(errorMsg)
                }
            } else if (it is Exception) {
                //隐藏加载对话框并显示异常信息
                val errorMsg = resources.getString(R.string.disconnect_server)
                httpFailed(errorMsg)
            }
        })

    }

    /**
     * Replaced wholesale on each successful load and kept index-aligned with spinnerItems.
     */
    internal var irrigationType: ArrayList<CropsDictionary> = ArrayList()
    /**
     * The dictionaryId of the selected type. A null or empty value blocks saving in checkInput.
     */
    internal var irrigationMethodId: String? = null
    /**
     * Backing list for the spinner adapter. It is cleared and refilled in place on every
     * successful load.
     */
    internal val spinnerItems: ArrayList<String> = ArrayList()
    /**
     * Built once by initDatePicker. The custom layout's button listeners refer to it, but they
     * only run on a click after build has assigned it.
     */
    internal lateinit var datePicker: TimePickerView
    /**
     * Set only by the picker's select callback, so it stays null until the user picks a time, and
     * checkInput rejects that case.
     */
    private var irrigationTime: String? = null
    private var irrigationArea: String? = null
    private var irrigationAmount: String? = null
    private var irrigationDuration: String? = null

    private fun initDatePicker() {
        val startDate = Calendar.getInstance()
        // Month 0 is January, and set keeps the current time of day. So in year Y the range runs
        // from Y-1 January 1 to Y+2 January 1.
        startDate.set(startDate.get(Calendar.YEAR) - 1, 0, 1)
        val endDate = Calendar.getInstance()
        endDate.set(endDate.get(Calendar.YEAR) + 2, 0, 1)
        var datePickerBuilder = TimePickerView.Builder(this, TimePickerView.OnTimeSelectListener { date, v ->
            irrigationTime = getTime(date)
            tvSelectTime.text = getTime(date)
        })
        // The picker opens on the current moment within that range.
        datePickerBuilder.setDate(Calendar.getInstance()).setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_common_date, CustomListener { v ->
                    //自定义布局中的控件初始化及事件处理
                    val btnCancel = v?.find<TextView>(R.id.tv_cancel)
                    btnCancel?.setOnClickListener { datePicker.dismiss() }
                    val btnFinish = v?.find<TextView>(R.id.tv_finish)
                    // Finish hands the wheel value back through returnData before closing; Cancel
                    // only closes.
                    btnFinish?.setOnClickListener {
                        datePicker.returnData()
                        datePicker.dismiss()
                    }
                    val btnIndefinite = v?.find<TextView>(R.id.indefinite_period)
                    // The shared picker layout's indefinite-period button is hidden on this
                    // screen, so the user must choose a concrete time.
                    btnIndefinite?.setVisibility(View.GONE)
                })
                .setType(booleanArrayOf(true, true, true, true, true, false))
                .isCenterLabel(false)
                .setDividerColor(resources.getColor(R.color.colorPrimary))
        datePicker = datePickerBuilder.build()
    }

    /**
     * 转换时间
     *
     * @param date 时间
     * @return String
     */
    private fun getTime(date: Date): String {//可根据需要自行截取数据显示
        // Produces a 19-character string with a 24-hour clock. A new formatter is made per call
        // because SimpleDateFormat is not thread-safe.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE)
        return format.format(date)
    }

    /**
     * 请求失败的通用处理
     *
     * @param msg 请求返回的message
     */
    internal fun httpFailed(msg: String) {
        isRefresh = false
        refreshLayout.finishRefreshing()
        loading.dismiss()
        Toast.makeText(this@CropAddPeriodIrrigationActivity, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Back and time selection hide the keyboard first. Save shows the loading dialog only after
     * checkInput passes, so a rejected form never leaves a spinner up.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == UICommonViews.id_back) {
            hintKbTwo()
            finish()
        } else if (id == UIActCropAddPeriodIrrigation.instance.id_select_time) {
            hintKbTwo()
            datePicker.show()
        } else if (id == UIActCropAddPeriodIrrigation.instance.id_save) {
            if (checkInput()) {
                hintKbTwo()
                loading.show("正在保存")
                submit()
            }
        }
    }

    private fun submit() {
        // Null fields are sent as empty strings. By this point checkInput has ensured the time,
        // method, area, amount and duration are non-empty.
        val saveCropIrrigation = cropManagementViewModel.saveCropIrrigation(groupBean?.manageId?:"", period?.column?:"",
                irrigationTime?:"", irrigationMethodId?:"", irrigationArea?:"", irrigationAmount?:"", irrigationDuration?:"",
                weather?:"", temperature?:"")
        saveCropIrrigation?.observe(this, Observer<Any> {
            if (it is CropsCommonModel) {
                val commonModel = it
                val header = commonModel.header
                if (header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                    loading.dismiss()
                    // The server's statusMessage takes priority over the default success text.
                    val errorMsg = commonModel.header?.statusMessage ?: "保存成功"
                    Toast.makeText(this@CropAddPeriodIrrigationActivity, errorMsg, Toast.LENGTH_SHORT).show()
                    //发送本地广播
                    val intent = Intent()
                    // Anything registered for this action through the local broadcast manager is
                    // told that an entry was added, before this screen finishes.
                    intent.action = "com.brinerix.app.key.crop.period.manage.add"
                    localBroadcastManager.sendBroadcast(intent)
                    finish()
                } else {
                    // A non-success status falls back to a default failure text and goes through
                    // httpFailed, so the dialog is dismissed and the form stays open for a retry.
                    val errorMsg = commonModel.header?.statusMessage ?: "保存失败"
                    httpFailed(errorMsg)
                }
            } else if (it is Exception) {
                //隐藏加载对话框并显示异常信息
                val errorMsg = resources.getString(R.string.disconnect_server)
                httpFailed(errorMsg)
            }

        })
    }

    /**
     * The fields are copied first, so they always hold the current screen values even when a check
     * fails. Checks run in order and only the first failure shows a toast. For example, with the
     * time chosen and area "abc" while amount and duration are filled, the empty checks pass and
     * the area numeric check rejects it. Duration is checked only for being non-empty, never for
     * being numeric.
     */
    private fun checkInput(): Boolean {
        irrigationArea = edtIrrigationArea.getText().toString()
        irrigationAmount = edtIrrigationAmount.getText().toString()
        irrigationDuration = edtIrrigationDuration.getText().toString()
        weather = edtWeather.getText().toString()
        temperature = edtTemperature.getText().toString()
        if (TextUtils.isEmpty(irrigationTime)) {
            Toast.makeText(this@CropAddPeriodIrrigationActivity, "请选择灌溉时间", Toast.LENGTH_SHORT).show()
            return false
        } else if (TextUtils.isEmpty(irrigationMethodId)) {
            Toast.makeText(this@CropAddPeriodIrrigationActivity, "请选择灌溉方式", Toast.LENGTH_SHORT).show()
            return false
        } else if (TextUtils.isEmpty(irrigationArea)) {
            Toast.makeText(this@CropAddPeriodIrrigationActivity, "请填写灌溉面积", Toast.LENGTH_SHORT).show()
            return false
        } else if (TextUtils.isEmpty(irrigationAmount)) {
            Toast.makeText(this@CropAddPeriodIrrigationActivity, "请填写灌溉量", Toast.LENGTH_SHORT).show()
            return false
        } else if (TextUtils.isEmpty(irrigationDuration)) {
            Toast.makeText(this@CropAddPeriodIrrigationActivity, "请填写灌溉时长", Toast.LENGTH_SHORT).show()
            return false
        } else if (!RegularValidateUtil.isNumberIncludeDecimal(irrigationArea ?: "")) {
            Toast.makeText(this@CropAddPeriodIrrigationActivity, "灌溉面积只能为正整数或小数", Toast.LENGTH_SHORT).show()
            return false
        } else if (!RegularValidateUtil.isNumberIncludeDecimal(irrigationAmount ?: "")) {
            Toast.makeText(this@CropAddPeriodIrrigationActivity, "灌溉量只能为正整数或小数", Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    /**
     * Called by the view model after initData registers this activity; it uses httpFailed so the
     * dialog and refresh state are reset.
     */
    override fun networkUnavailable() {
        val errorMsg = resources.getString(R.string.netword_is_not_connectted)
        httpFailed(errorMsg)
    }
}
