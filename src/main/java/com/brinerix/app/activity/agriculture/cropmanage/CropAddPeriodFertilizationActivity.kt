/*
 * Collects one fertilization record for a crop growth period and saves it through
 * CropManagementViewModel. setLayoutId binds the views and builds the date picker. initData then
 * reads the intent extras, wires the spinner, the refresh layout and the component list, and loads
 * the fertilizer types. Components added through FertilizerComponentInputFragment build up in
 * cropMedicamentList, and the date picker fills useTime. On save, checkInput copies every field
 * into the activity's state before submit sends it. The type load, the save and networkUnavailable
 * all end in httpFailed on failure, which resets the shared refresh and loading state.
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

import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.adapter.CropFertilizerComponentAdapter
import com.brinerix.app.fragment.dialog.FertilizerComponentInputFragment
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActCropAddPeriodFertilization
import com.brinerix.app.model.CropsCommonModel
import com.brinerix.app.model.CropsDictionaryModel
import com.brinerix.app.model.agricultural.cropManagement.CropMedicament
import com.brinerix.app.model.agricultural.cropManagement.CropMedicamentList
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
import org.jetbrains.anko.onComplete
import org.jetbrains.anko.setContentView

/**
 * Handles its own clicks and receives the view model's network-unavailable callback, so both the
 * onClick branches and networkUnavailable run on this activity.
 */
class CropAddPeriodFertilizationActivity : BaseActivity(), View.OnClickListener, BaseViewModel.NetworkUnavailable {

    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var scrollView: NestedScrollView
    private lateinit var tvSave: TextView
    private lateinit var layoutAddFertilizerComponent: LinearLayout
    private lateinit var edtFertilizerUseArea: XEditText
    private lateinit var edtFertilizerAmount: XEditText
    private lateinit var edtFertilizerMethod: XEditText
    private lateinit var edtWeather: XEditText
    private lateinit var edtTemperature: XEditText
    private lateinit var tvSelectTime: TextView
    private lateinit var edtFertilizerName: XEditText
    private lateinit var recyclerView: RecyclerView
    internal lateinit var spFertilizerType: Spinner
    private lateinit var cropManagementViewModel: CropManagementViewModel
    internal lateinit var loading: LoadingDialog
    private lateinit var datePicker: TimePickerView
    private lateinit var localBroadcastManager: LocalBroadcastManager
    /**
     * Nullable only because it is created in initData; the delete listener and the add callback
     * reach it through safe calls.
     */
    private var adapterCropFertilizerComponent: CropFertilizerComponentAdapter? = null

    //保存进来的manageId和column值
    private var groupBean: CropsPeriodInRecord? = null
    /**
     * Supplies the column value that submit sends alongside groupBean's manageId; both fall back
     * to an empty string when the extras were not read.
     */
    private var period: CropPeriodItem? = null
    /**
     * Positions in this list match spinnerItems one to one, so a spinner position can be used
     * directly as an index here; loadData replaces the whole list on each successful load.
     */
    internal var fertilizerType = ArrayList<CropsDictionary>()
    /**
     * Backing list of the spinner's ArrayAdapter; it is cleared and refilled, not replaced, when
     * names arrive.
     */
    internal val spinnerItems = ArrayList<String>()

    /**
     * Null means no component has been entered. checkInput rejects null, and the delete dialog
     * sets it back to null when the last component is removed, so an emptied list fails validation
     * the same way as one never created.
     */
    private var cropMedicamentList: CropMedicamentList? = null

    /**
     * Set to the first type's id after each successful load, then overwritten by every spinner
     * selection.
     */
    internal var fertilizerTypeId: String? = null
    private var fertilizerName: String? = null
    /**
     * Non-null because submit appends unit suffixes to these two; checkInput reloads them from the
     * edit texts before every save, so suffixes never pile up across retries.
     */
    private var fertilizerUseArea = ""
    private var fertilizerUseAmount = ""
    private var fertilizerUseMethod: String? = null
    /**
     * Set only by the date picker's onTimeSelect, as a yyyy-MM-dd string; empty until the user
     * picks a date.
     */
    private var useTime: String? = null
    private var temperature: String? = null
    private var weather: String? = null
    /**
     * True only while a pull-to-refresh load runs; it suppresses the loading dialog, and both the
     * success path and httpFailed clear it.
     */
    internal var isRefresh = false

    override fun setLayoutId() {
        // The content view must be set before any of the findViewById calls below can resolve the
        // ids taken from the same layout instance.
        UIActCropAddPeriodFertilization().setContentView(this)

        val idActionBar = UIActCropAddPeriodFertilization.instance.id_action_bar
        val actIonBar = findViewById<View>(idActionBar)
        //标题及返回
        val backTv = actIonBar.findViewById<TextView>(UICommonViews.id_title_tv)
        backTv.text = "添加施肥管理"
        actIonBar.findViewById<LinearLayout>(UICommonViews.id_back).setOnClickListener(this)

        val refreshLayoutId = UIActCropAddPeriodFertilization.instance.id_refreshview
        refreshLayout = findViewById(refreshLayoutId)

        val scrollViewId = UIActCropAddPeriodFertilization.instance.id_scrollview
        scrollView = findViewById(scrollViewId)

        tvSave = findViewById(UIActCropAddPeriodFertilization.instance.id_save)

        spFertilizerType = findViewById(UIActCropAddPeriodFertilization.instance.id_fertilizer_type_sp)

        edtFertilizerName = findViewById(UIActCropAddPeriodFertilization.instance.id_fertilizer_name)

        layoutAddFertilizerComponent = findViewById(UIActCropAddPeriodFertilization.instance.id_active_components_add)

        edtFertilizerUseArea = findViewById(UIActCropAddPeriodFertilization.instance.id_fertilizer_use_area)

        edtFertilizerAmount = findViewById(UIActCropAddPeriodFertilization.instance.id_fertilizer_use_amount)

        edtFertilizerMethod = findViewById(UIActCropAddPeriodFertilization.instance.id_fertilizer_use_method)

        edtWeather = findViewById(UIActCropAddPeriodFertilization.instance.id_weather)

        edtTemperature = findViewById(UIActCropAddPeriodFertilization.instance.id_temperature)

        tvSelectTime = findViewById(UIActCropAddPeriodFertilization.instance.id_select_time)

        //初始化有效成分列表
        val recyclerViewId = UIActCropAddPeriodFertilization.instance.id_recyclerview
        recyclerView = findViewById(recyclerViewId)

        //初始化刷新布局
        ViewsUtil.initXRefreshLayout(this, refreshLayout, scrollView, true, false)

        //设置监听
        layoutAddFertilizerComponent.setOnClickListener(this)
        tvSelectTime.setOnClickListener(this)
        tvSave.setOnClickListener(this)
        //初始化时间选择器
        initDatePicker()
        // loadData shows this dialog from initData, so it must be created here first.
        loading = LoadingDialog(this)
    }

    override fun initData() {
        // Any missing or mistyped extra makes a cast throw; the empty catch then skips the
        // remaining assignments, leaving groupBean, period, weather or temperature null and the
        // prefill below undone.
        intent?.let {
            try {
                groupBean = it.getSerializableExtra("com.brinerix.app.key.crop.period.manage") as CropsPeriodInRecord
                period = it.getSerializableExtra("com.brinerix.app.key.crop.period.column") as CropPeriodItem
                weather = intent.getStringExtra("com.brinerix.app.key.crop.period.weather")
                temperature = intent.getStringExtra("com.brinerix.app.key.crop.period.temperature")

                //设置提交小部分参数
                edtWeather.setText(weather)
                edtTemperature.setText(temperature)

            } catch (e: Exception) {

            }
        }

        //初始化ViewModel
        cropManagementViewModel = ViewModelProviders.of(this)[CropManagementViewModel::class.java]

        // Registers this activity so the view model can call networkUnavailable, which reports
        // through httpFailed.
        cropManagementViewModel.setNetworkUnavailable(this)

        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        //刷新
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // Set before loadData so that load skips the loading dialog and relies on the
                // refresh indicator instead.
                isRefresh = true
                loadData()
            }
        })

        //设置Spinner当选择其中一项时相应的选中下面id
        spFertilizerType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Relies on fertilizerType and spinnerItems having the same order, which holds
                // because the spinner names are built by iterating fertilizerType.
                fertilizerTypeId = fertilizerType[position].dictionaryId
            }
        }
        //有效成分适配器
        adapterCropFertilizerComponent = CropFertilizerComponentAdapter(this, ArrayList())
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapterCropFertilizerComponent

        //删除监听
        adapterCropFertilizerComponent?.apply {
            onDeleteClickListener = object : CropFertilizerComponentAdapter.OnDeleteClickListener {
                override fun delete(position: Int) {
                    // Removal happens only after the user confirms in showDeleteDialog.
                    showDeleteDialog(position)
                }

            }
        }
        loadData()
    }

    /**
     * Removes the component at the adapter position from cropMedicamentList and refreshes the list
     * from that same instance.
     */
    private fun showDeleteDialog(position: Int) {
        val builder = AlertDialog.Builder(this).setMessage("确定删除吗？")

        builder.setPositiveButton(this@CropAddPeriodFertilizationActivity.getString(R.string.confirm)) { di, i ->
            cropMedicamentList?.cropMedicamentList?.removeAt(position)

            adapterCropFertilizerComponent?.notifyDataSetChanged()

            adapterCropFertilizerComponent?.refresh(cropMedicamentList?.cropMedicamentList ?: ArrayList())

            //当数组为空的时候置为null
            cropMedicamentList?.apply {
                // Inside apply, the unqualified cropMedicamentList is the receiver's inner list.
                // For example, deleting the only component leaves size 0 and nulls the activity
                // field, so the next add creates a fresh wrapper with the current sessionId.
                if (cropMedicamentList?.size == 0) this@CropAddPeriodFertilizationActivity.cropMedicamentList = null
            }

            di?.dismiss()
        }

        builder.setNegativeButton(this@CropAddPeriodFertilizationActivity.getString(R.string.cancel)) { di, i ->
            di?.dismiss()
        }
        builder.show()
    }

    //加载肥料类型
    private fun loadData() {
        // First load shows the dialog; refresh loads skip it because isRefresh is true.
        if (!isRefresh) this@CropAddPeriodFertilizationActivity.loading.show("获取肥料类型")

        // Each call, including every pull-to-refresh, subscribes a new observer on the returned
        // data; the result is either a CropsDictionaryModel or an Exception.
        cropManagementViewModel.getDictionaryByMode(cropManagementViewModel.MODE_FERTILIZER_TYPE)?.observe(this@CropAddPeriodFertilizationActivity, Observer {
            it?.let { data ->
                if (data is CropsDictionaryModel) {
                    if (data.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        //刷新操作
                        fertilizerType = data.body?.cropDictionaryList ?: ArrayList()

                        // The default matches the spinner's initial position 0. With an empty list
                        // the previous id stays, and checkInput rejects a null one.
                        if (this.fertilizerType.size > 0) this.fertilizerTypeId = this.fertilizerType[0].dictionaryId

                        // Only the name list is built in the background; the spinner adapter is
                        // set in onComplete.
                        doAsync {
                            //后台整理名称，完成后在ui线程设置适配器
                            this@CropAddPeriodFertilizationActivity.apply {
                                val names = ArrayList<String>()

                                fertilizerType.forEach { item -> names.add(item.name ?: "") }

                                onComplete {
                                    spinnerItems.clear()
                                    spinnerItems.addAll(names)
                                    val dataAdapter = ArrayAdapter<String>(this@CropAddPeriodFertilizationActivity, android.R.layout.simple_spinner_item, this@CropAddPeriodFertilizationActivity.spinnerItems)
                                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                    this@CropAddPeriodFertilizationActivity.spFertilizerType.adapter = dataAdapter
                                }
                            }
                        }

                        // Refresh and loading state are cleared straight away, without waiting for
                        // the background name building to finish.
                        isRefresh = false
                        refreshLayout.finishRefreshing()
                        loading.dismiss()
                    } else {
                        // A non-success status shows the server message, or the generic data error
                        // text when the message is null.
                        this@CropAddPeriodFertilizationActivity.httpFailed(data.header?.statusMessage
                                ?: this@CropAddPeriodFertilizationActivity.resources.getString(R.string.data_exception))
                    }
                } else if (data is Exception) {
                    // An Exception emitted by the view model is reported as a server connection
                    // failure.
                    this@CropAddPeriodFertilizationActivity.httpFailed(this@CropAddPeriodFertilizationActivity.resources.getString(R.string.disconnect_server))
                }
            }
        })
    }

    /**
     * 初始化时间选择器
     */
    private fun initDatePicker() {
        //选择器的起始时间
        val startDate = Calendar.getInstance()

        // Calendar months are zero-based, so month 0 means January. In year Y the picker spans
        // January 1 of Y-1 to January 1 of Y+2.
        startDate.set(startDate.get(Calendar.YEAR) - 1, 0, 1)

        //选择器的终止时间
        val endDate = Calendar.getInstance()
        endDate.set(endDate.get(Calendar.YEAR) + 2, 0, 1)

        val builder = TimePickerView.Builder(this, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                // The same formatted string feeds both submit and the label, so what is shown is
                // what is sent.
                this@CropAddPeriodFertilizationActivity.useTime = getTime(date)
                tvSelectTime.text = getTime(date)
            }
        })
        // The picker opens on the current date.
        val view = builder.setDate(Calendar.getInstance())
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_common_date, object : CustomListener {
                    override fun customLayout(v: View?) {
                        val textCancel = v?.findViewById<TextView>(R.id.tv_cancel)
                        // These listeners read datePicker when clicked, not when created, so they
                        // can use it even though it is assigned only after build.
                        textCancel?.setOnClickListener { datePicker.dismiss() }
                        val textFinish = v?.findViewById<TextView>(R.id.tv_finish)
                        textFinish?.setOnClickListener {
                            // The finish button calls returnData and then dismisses; onTimeSelect
                            // is the only place where useTime gets a value.
                            datePicker.returnData()
                            datePicker.dismiss()
                        }

                        //不确定日期布局
                        val layoutIndefinitePeriod = v?.findViewById<TextView>(R.id.indefinite_period)
                        // The indefinite option is hidden, so a concrete date is required;
                        // checkInput rejects an empty useTime.
                        layoutIndefinitePeriod?.visibility = View.GONE
                    }

                })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .isCenterLabel(false)
                .setDividerColor(this@CropAddPeriodFertilizationActivity.resources.getColor(R.color.colorPrimary))
        datePicker = view.build()
    }

    private fun getTime(date: Date): String {//可根据需要自行截取数据显示
        // Produces dates like YYYY-MM-DD; submit appends a midnight time to reach a full
        // timestamp.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE)
        return format.format(date)
    }

    /**
     * Shared failure path for the type load, the save and network loss. It clears isRefresh so the
     * next load shows its dialog again, stops the refresh indicator and dismisses whichever
     * loading dialog is showing.
     */
    internal fun httpFailed(msg: String) {
        isRefresh = false

        refreshLayout.finishRefreshing()

        loading.dismiss()

        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }


    override fun onClick(v: View?) {
        val id = v?.id

        if (id == UICommonViews.id_back) {
            hintKbTwo()

            finish()
        } else if (id == UIActCropAddPeriodFertilization.instance.id_save) {
            // The saving dialog appears only after validation passes; submit's observer dismisses
            // it on success, and httpFailed dismisses it on failure.
            if (checkInput()) {
                hintKbTwo()

                loading.show("正在保存")

                submit()
            }
        } else if (id == UIActCropAddPeriodFertilization.instance.id_select_time) {
            hintKbTwo()

            datePicker.show()
        } else if (id == UIActCropAddPeriodFertilization.instance.id_active_components_add) {
            hintKbTwo()

            //添加有效成分及含量
            FertilizerComponentInputFragment().apply {
                // The dialog style is set before show, so it applies when the dialog is created.
                setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialogStyle)

                this.show(supportFragmentManager, "dialog")

                // The callback is assigned after show but before the user can confirm, so each
                // confirmed entry arrives here.
                dataCallBack = object : FertilizerComponentInputFragment.DataCallBack {
                    override fun callBack(fertilizerName: String, fertilizerDosage: String) {
                        val medicament = CropMedicament()
                        medicament.apply {
                            name = fertilizerName
                            dose = fertilizerDosage
                        }

                        // The wrapper is created lazily on the first component, or again after
                        // deletion emptied it, with the sessionId of BaseData.user at that moment.
                        if (cropMedicamentList == null) {
                            cropMedicamentList = CropMedicamentList().also {
                                it.cropMedicamentList = ArrayList()
                                it.sessionId = BaseData.user.sessionId
                            }

                        }

                        cropMedicamentList?.cropMedicamentList?.apply {
                            add(medicament)
                        }

                        // The adapter is refreshed with the same list instance that submit
                        // serialises, so the displayed rows and the sent components match.
                        adapterCropFertilizerComponent?.refresh(cropMedicamentList?.cropMedicamentList
                                ?: ArrayList())
                    }

                }
            }
        }
    }

    private fun submit() {
        // checkInput has already made sure useTime is non-empty, so a date such as YYYY-MM-DD
        // becomes YYYY-MM-DD 00:00:00.
        val submitUseTime = useTime + " 00:00:00"

        // Units are appended only to the values sent. For example, area "12.5" becomes "12.5亩" and
        // amount "30" becomes "30kg/亩". Because checkInput resets both fields from the inputs on
        // every save, a retry after a failure starts again from the raw numbers.
        fertilizerUseArea += "亩"
        fertilizerUseAmount += "kg/亩"

        //需要的字段 fertilizerName, fertilizerUseArea,fertilizerUseAmount,fertilizerUseMethod,weather,temperature,fertilizerTypeId,fertilizerName

        cropManagementViewModel.saveCropFertilization(groupBean?.manageId ?: "", period?.column
                ?: "", fertilizerTypeId ?: "",
                fertilizerName ?: "",
                fertilizerUseArea,
                fertilizerUseAmount,
                fertilizerUseMethod ?: "",
                submitUseTime,
                weather ?: "",
                temperature ?: "",
                JSON.toJSON(cropMedicamentList).toString())?.observe(this@CropAddPeriodFertilizationActivity, Observer { it ->
            it?.let { itData ->
                if (itData is CropsCommonModel) {
                    // On success the dialog closes and the server's message is shown, falling back
                    // to a fixed success text. The local broadcast lets registered receivers react
                    // to the new record, and then the activity finishes.
                    if (itData.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        //保存成功操作
                        this@CropAddPeriodFertilizationActivity.loading.dismiss()

                        Toast.makeText(this@CropAddPeriodFertilizationActivity, itData.header?.statusMessage
                                ?: "保存成功", Toast.LENGTH_SHORT).show()

                        //发送广播
                        localBroadcastManager.sendBroadcast(Intent().apply { action = "com.brinerix.app.key.crop.period.manage.add" })

                        //finish
                        this@CropAddPeriodFertilizationActivity.finish()
                    } else {
                        this@CropAddPeriodFertilizationActivity.httpFailed(itData.header?.statusMessage
                                ?: "保存失败")
                    }
                } else if (itData is Exception) {
                    this@CropAddPeriodFertilizationActivity.httpFailed(this@CropAddPeriodFertilizationActivity.resources.getString(R.string.disconnect_server))
                }
            }
        })
    }

    /**
     * Copies every input into the activity fields first, so submit sends exactly what was
     * validated. The checks run in a fixed order and stop at the first failure with its own toast.
     * Empty fields are checked before the numeric format checks on area and amount.
     */
    private fun checkInput(): Boolean {
        fertilizerName = edtFertilizerName.text.toString()
        fertilizerUseArea = edtFertilizerUseArea.text.toString()
        fertilizerUseAmount = edtFertilizerAmount.text.toString()
        fertilizerUseMethod = edtFertilizerMethod.text.toString()
        weather = edtWeather.text.toString()
        temperature = edtTemperature.text.toString()

        return when {
            TextUtils.isEmpty(fertilizerTypeId) -> {
                Toast.makeText(this, "请选择肥料类型", Toast.LENGTH_SHORT).show()

                return false
            }
            TextUtils.isEmpty(fertilizerName) -> {
                Toast.makeText(this, "请填写肥料名称", Toast.LENGTH_SHORT).show()

                return false
            }
            cropMedicamentList == null -> {
                Toast.makeText(this, "请填写有效成分及含量", Toast.LENGTH_SHORT).show()

                return false
            }
            TextUtils.isEmpty(fertilizerUseArea) -> {
                Toast.makeText(this, "请填写施用面积", Toast.LENGTH_SHORT).show()

                return false
            }
            TextUtils.isEmpty(fertilizerUseAmount) -> {
                Toast.makeText(this, "请填写施用量", Toast.LENGTH_SHORT).show()

                return false
            }
            TextUtils.isEmpty(fertilizerUseMethod) -> {
                Toast.makeText(this, "请填写施用方法", Toast.LENGTH_SHORT).show()

                return false
            }
            TextUtils.isEmpty(useTime) -> {
                Toast.makeText(this, "请选择施肥时间", Toast.LENGTH_SHORT).show()

                return false
            }
            TextUtils.isEmpty(weather) -> {
                Toast.makeText(this, "请填写天气", Toast.LENGTH_SHORT).show()

                return false
            }
            TextUtils.isEmpty(temperature) -> {
                Toast.makeText(this, "请填写气温", Toast.LENGTH_SHORT).show()

                return false
            }
            // Only area and amount go through the numeric check, and only after the emptiness
            // checks have passed, so the user sees the missing-field prompt before a format
            // prompt.
            !RegularValidateUtil.isNumberIncludeDecimal(fertilizerUseArea) -> {
                Toast.makeText(this, "施用面积只能为正整数或小数", Toast.LENGTH_SHORT).show()

                return false
            }
            !RegularValidateUtil.isNumberIncludeDecimal(fertilizerUseAmount) -> {
                Toast.makeText(this, "施用量只能为正整数或小数", Toast.LENGTH_SHORT).show()

                return false
            }
            else -> {
                return true
            }
        }
    }

    /**
     * Called back by the view model through the interface registered in initData, and handled like
     * any other request failure.
     */
    override fun networkUnavailable() {
        this@CropAddPeriodFertilizationActivity.httpFailed(this@CropAddPeriodFertilizationActivity.resources.getString(R.string.netword_is_not_connectted))
    }
}
