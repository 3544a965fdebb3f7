/*
 * Runs one form screen that files either a disease forecast or a pest forecast, chosen by the
 * integer "type" extra, and sends it to the server through CropReportViewModel. setLayoutId binds
 * the views and watchers first. initData then sets the mode labels, publishes the activity in the
 * companion instance, registers the local broadcast receiver and starts a location request that
 * fills longitude, latitude and altitude. Crop and address choices come back by local broadcast
 * into DataReceiver. Variety, growth period and pest or disease name come back through dialog
 * callbacks, and every value lands in the String fields that mirror the form. On submit,
 * checkInput rereads and validates everything and recomputes the rates before submit builds the
 * request map and observes the LiveData result.
 */
package com.brinerix.app.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.brinerix.app.R
import com.brinerix.app.activity.personal_center.AddressSelectActivity
import com.brinerix.app.fragment.dialog.ChooseCropFragment
import com.brinerix.app.fragment.dialog.ChooseCropGrowthPeriodFragment
import com.brinerix.app.fragment.dialog.ChooseCropVarietiesFragment
import com.brinerix.app.fragment.dialog.ChooseDiseaseFragment
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActDiseaseReport
import com.brinerix.app.model.CropReportModel
import com.brinerix.app.model.agricultural.cropKnowledge.Crop
import com.brinerix.app.model.agricultural.cropKnowledge.CropAbstractMenu
import com.brinerix.app.model.agricultural.cropKnowledge.CropGrowthPeriodInfo
import com.brinerix.app.model.agricultural.cropManagement.CropsInfoCommon
import com.brinerix.app.util.DateTimeUtil
import com.brinerix.app.util.RegularValidateUtil
import com.brinerix.app.util.Util
import com.brinerix.app.util.UtilTool
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.CropReportViewModel
import com.brinerix.app.widget.LoadingDialog

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

import kotlin.properties.Delegates

import notL.common.library.http.BaseHttpRequest
import notL.gaode.map.library.LocationCallBackListener
import notL.gaode.map.library.LocationEntity
import notL.gaode.map.library.LocationUtil
import notL.widgets.library.datepickview.TimePickerView
import notL.widgets.library.datepickview.listener.CustomListener
import notL.widgets.library.edittext.XEditText
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.toast

/**
 * 虫害测报&病害测报
 */
class DiseaseReportActivity : BaseActivity(), BaseViewModel.NetworkUnavailable, View.OnClickListener, LocationCallBackListener {
    private lateinit var title: TextView
    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var scrollView: NestedScrollView
    private lateinit var tvSubmit: TextView//提交
    private lateinit var tvSelectDate: TextView//选择日期
    internal lateinit var datePicker: TimePickerView
    private lateinit var tvSelectAddress: TextView//选择地址
    private lateinit var tvSurveyedAddress: TextView//所选地址
    private lateinit var edtLongitude: XEditText//经度
    private lateinit var edtLatitude: XEditText//纬度
    private lateinit var edtAltitude: XEditText//海拔
    private lateinit var tvSelectCrop: TextView//选择作物
    private lateinit var tvSelectCropVarieties: TextView//当前作物品种
    private lateinit var tvSelectCropGrowthPeriod: TextView//当前作物生育期
    private lateinit var tvSelectDisease: TextView//当前作物虫害名
    private lateinit var edtSurveyedFieldNumber: XEditText//调查田块数
    private lateinit var edtDiseaseFieldNumber: XEditText//病田块数
    private lateinit var tvDiseaseRate: TextView//病田块百分率
    private lateinit var edtSurveyedFieldArea: XEditText//调查田块面积
    private lateinit var edtDiseaseFieldArea: XEditText//病田块面积
    private lateinit var tvDiseaseAreaRate: TextView//病田面积百分率
    private lateinit var edtSurveyedCropNumber: XEditText//调查作物株数（株）
    private lateinit var edtDiseaseCropNumber: XEditText//病作物株数（株）
    private lateinit var tvDiseaseCropRate: TextView//调查作物染病率
    private lateinit var edtDiseaseIndex: XEditText//虫口数/病情指数
    private lateinit var tvDiseaseName: TextView//病虫害名称
    private lateinit var tvDiseaseIndexName: TextView//虫口数/病情指数
    private lateinit var edtOtherExplain: XEditText//其他说明
    private lateinit var edtInvestigator: XEditText//调查人
    private lateinit var edtUnit: XEditText//单位
    private lateinit var edtPhone: XEditText//联系电话
    private lateinit var localBroadcastManager: LocalBroadcastManager
    /**
     * Read from the intent in initData, with 2 as the default. Besides the titles, it picks the
     * toast wording, the dictionary passed to ChooseDiseaseFragment and the typeOfForecast value
     * in the request.
     */
    private var type: Int? = null//2表示病害预报，其它表示虫害预报
    /**
     * These three values are only passed as the kind argument of calculateRate, which compares
     * against them to choose its toast text. They only need to differ from each other.
     */
    private var typeSurveyedField: Int = 0//调查田块
    private var typeSurveyedArea: Int = 1//调查田块面积
    private var typeSurveyedCropNumber: Int = 2//调查作物株数
    /**
     * Shown in onClick just before submit and dismissed in every branch of the result observer in
     * submit.
     */
    private lateinit var loading: LoadingDialog
    /**
     * Set only by the date picker, in yyyy-MM-dd form. While it is empty, checkInput blocks
     * submission.
     */
    private var surveyedDate = ""//调查时间
    /**
     * Filled from Util.address and Util.addressIds by DataReceiver when the address action is
     * broadcast.
     */
    private var surveyedAddress = ""//当前调查地址
    private var surveyedAddressId = ""//当前调查地址Id
    private var longitude = ""//经度
    private var latitude = ""//纬度
    private var altitude = ""//海拔
    /**
     * The crop pair is set only by the select.crop broadcast. The variety, growth period and
     * disease pairs below are set by dialog callbacks and reset to null by DataReceiver whenever a
     * new crop arrives.
     */
    private var cropName: String? = ""//所选作物名称
    private var cropId: String? = ""//所选作物id
    private var cropVarieties: String? = ""//当前作物品种
    private var cropVarietiesId: String? = ""//当前作物品种id
    private var cropGrowthPeriod: String? = ""//当前作物生育期
    private var cropGrowthPeriodId: String? = ""//当前作物生育期id
    private var cropDiseaseName: String? = ""//当前作物虫害名
    private var cropDiseaseId: String? = ""//当前作物虫害名id
    /**
     * The count fields are written by the TextWatchers as the user types, and written again by
     * checkInput at submit time.
     */
    private var surveyedFieldNumber = ""//调查田块数
    private var diseaseFieldNumber = ""//病田块数
    /**
     * Each rate field holds calculateRate's two-decimal percentage without the % sign, or an empty
     * string when the inputs could not be turned into a rate.
     */
    private var diseaseRate = ""//病田块百分率
    private var surveyedFieldArea = ""//调查田块面积
    private var diseaseFieldArea = ""//病田块面积
    private var diseaseAreaRate = ""//病田面积百分率
    private var surveyedCropNumber = ""//调查作物株数（株）
    private var diseaseCropNumber = ""//病作物株数（株）
    private var diseaseCropRate = ""//调查作物染病率
    private var diseaseIndex = ""//虫口数/病情指数
    private var otherExplain = ""//其他说明
    private var investigator = ""//调查人
    private var unit = ""//单位
    private var phone = ""//联系电话
    /**
     * Obtained in initData through ViewModelProviders, so it is scoped to this activity.
     */
    private lateinit var cropReportViewModel: CropReportViewModel
    /**
     * Registered for two actions in initBroadcastReceiver and unregistered in onDestroy.
     */
    private var dataReceiver = DataReceiver()

    /**
     * Handles every tap this activity registered for. The variety, growth period and disease
     * pickers will not open until the select.crop broadcast has set cropId, because each passes
     * that id to its dialog under the same key.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            UICommonViews.id_back -> {
                //返回
                hintKbTwo()
                finish()
            }
            // checkInput both validates the form and fills the three rate fields, so it must run
            // before submit builds the map.
            UIActDiseaseReport.instance.id_save -> {
                //提交
                if (checkInput()) {
                    hintKbTwo()
                    loading.show("提交中，请稍后")
                    submit()
                }
            }
            UIActDiseaseReport.instance.id_select_address -> {
                //选择地址
                Util.address = ""
                Util.addressIds = ""
                // The picker is started with startActivity, so no activity result returns. The
                // chosen address reaches this screen only through the home.address broadcast
                // handled in DataReceiver.
                startActivity(
                    intentFor<AddressSelectActivity>(
                        "com.brinerix.app.settleIn.select.type" to "home",
                        "com.brinerix.app.settleIn.select.home.address.is.country" to true
                    )
                )
            }
            UIActDiseaseReport.instance.id_select_date -> {
                //选择时间
                datePicker.show()
            }
            UIActDiseaseReport.instance.id_select_crop -> {
                //选择作物
                hintKbTwo()
                // No callback is attached here. The chosen crop arrives only through the
                // select.crop broadcast, which also resets the three dependent choices.
                ChooseCropFragment().apply {
                    setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialogStyle)
                    show(supportFragmentManager, "dialog")
                }
            }
            UIActDiseaseReport.instance.id_crop_varieties -> {
                //当前作物品种
                if (TextUtils.isEmpty(cropId)) toast("请先选择作物")
                else {
                    // The dialog receives the current crop id under the shared crop-id key, as do
                    // the growth period and disease dialogs.
                    val bundle = Bundle()
                    bundle.putString("com.brinerix.app.key.crop.id", cropId)
                    ChooseCropVarietiesFragment().apply {
                        arguments = bundle
                        setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialogStyle)
                        show(supportFragmentManager, "dialog")
                        // The callback keeps the row's cropConSubId as the id and
                        // subsectionConName as the label. The disease picker reads the same two
                        // fields from its CropsInfoCommon.
                        setDataCallBack(object : ChooseCropVarietiesFragment.DataCallBack {
                            override fun callBack(crop: CropsInfoCommon) {
                                cropVarietiesId = crop.cropConSubId
                                cropVarieties = crop.subsectionConName
                                tvSelectCropVarieties.text = crop.subsectionConName
                            }
                        })
                    }
                }
                // Runs after both branches, including the case where only the toast was shown.
                hintKbTwo()
            }
            UIActDiseaseReport.instance.id_crop_growth_period -> {
                //当前作物生育期
                if (TextUtils.isEmpty(cropId)) toast("请先选择作物")
                else {
                    ChooseCropGrowthPeriodFragment().apply {
                        arguments = Bundle().apply {
                            putString("com.brinerix.app.key.crop.id", cropId)
                        }
                        setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialogStyle)
                        // Here the callback is assigned before show, so it is in place whenever
                        // the dialog reports a choice.
                        dataCallBack = object : ChooseCropGrowthPeriodFragment.DataCallBack {
                            override fun callBack(cropGrowthPeriodInfo: CropGrowthPeriodInfo) {
                                cropGrowthPeriod = cropGrowthPeriodInfo.name
                                cropGrowthPeriodId = cropGrowthPeriodInfo.periodId
                                tvSelectCropGrowthPeriod.text = cropGrowthPeriod
                            }
                        }
                        show(supportFragmentManager, "dialog")
                    }
                }
            }
            UIActDiseaseReport.instance.id_crop_disease_name -> {
                //当前作物虫害名
                if (TextUtils.isEmpty(cropId)) toast("请先选择作物")
                else {
                    // The category name and column base follow type in the same way as the title set in
                    // initData.
                    val cropsDictionary = CropAbstractMenu().apply {
                        if (type == 2) {
                            columnName = "病害"
                            columnBase = "bh"
                        } else {
                            columnName = "虫害"
                            columnBase = "ch"
                        }
                    }
                    ChooseDiseaseFragment().apply {
                        arguments = Bundle().apply {
                            putString("com.brinerix.app.key.crop.id", cropId)
                            putSerializable("com.brinerix.app.key.crop.disease.content", cropsDictionary)
                        }
                        setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialogStyle)
                        // Only the id and display name are kept. The label shows the name until a
                        // new crop resets it.
                        dataCallBack = object : ChooseDiseaseFragment.DataCallBack {
                            override fun callBack(cropsDisease: CropsInfoCommon) {
                                cropDiseaseId = cropsDisease.cropConSubId
                                cropDiseaseName = cropsDisease.subsectionConName
                                tvSelectDisease.text = cropDiseaseName
                            }
                        }
                        show(supportFragmentManager, "dialog")
                    }
                }
            }
        }
    }

    /**
     * Checks the form top to bottom and stops at the first problem, showing one toast and
     * returning false. True means every field is filled and all three rates were computed. When a
     * rate comes back empty, calculateRate has already shown its own toast, so no second toast is
     * shown here.
     */
    private fun checkInput(): Boolean {
        // The edit boxes are read again here even though the watchers already store the counts.
        // The values submitted are therefore what is on screen at tap time. The rates are computed
        // again below from those values.
        longitude = edtLongitude.text.toString()
        latitude = edtLatitude.text.toString()
        altitude = edtAltitude.text.toString()
        surveyedFieldNumber = edtSurveyedFieldNumber.text.toString()
        diseaseFieldNumber = edtDiseaseFieldNumber.text.toString()
        surveyedFieldArea = edtSurveyedFieldArea.text.toString()
        diseaseFieldArea = edtDiseaseFieldArea.text.toString()
        surveyedCropNumber = edtSurveyedCropNumber.text.toString()
        diseaseCropNumber = edtDiseaseCropNumber.text.toString()
        diseaseIndex = edtDiseaseIndex.text.toString()
        otherExplain = edtOtherExplain.text.toString()
        investigator = edtInvestigator.text.toString()
        unit = edtUnit.text.toString()
        phone = edtPhone.text.toString()
        // Date and address are not edit boxes. Only the date picker and DataReceiver set them.
        if (TextUtils.isEmpty(surveyedDate)) {
            toast("请选择调查时间")
            return false
        }
        if (TextUtils.isEmpty(surveyedAddress)) {
            toast("请选择调查地址")
            return false
        }
        if (TextUtils.isEmpty(longitude)) {
            toast("请填写经度")
            return false
        }
        if (TextUtils.isEmpty(latitude)) {
            toast("请填写纬度")
            return false
        }
        if (TextUtils.isEmpty(altitude)) {
            toast("请填写海拔")
            return false
        }
        // TextUtils.isEmpty treats null as empty, so choices nulled by a crop change fail here
        // until they are picked again.
        if (TextUtils.isEmpty(cropName)) {
            toast("请选择作物")
            return false
        }
        if (TextUtils.isEmpty(cropVarieties)) {
            toast("请选择作物品种")
            return false
        }
        if (TextUtils.isEmpty(cropGrowthPeriod)) {
            toast("请选择作物生育期")
            return false
        }
        if (TextUtils.isEmpty(cropDiseaseName)) {
            if (type == 2) {
                toast("请选择作物病害")
            } else {
                toast("请选择作物虫害")
            }
            return false
        }
        if (TextUtils.isEmpty(surveyedFieldNumber)) {
            toast("请填写调查田块数")
            return false
        }
        if (TextUtils.isEmpty(diseaseFieldNumber)) {
            toast("请填写病田块数")
            return false
        }
        if (!TextUtils.isEmpty(surveyedFieldNumber) && !RegularValidateUtil.isNumeric(surveyedFieldNumber)) {
            toast("调查田块数需为正整数")
            return false
        }
        if (!TextUtils.isEmpty(diseaseFieldNumber) && !RegularValidateUtil.isNumeric(diseaseFieldNumber)) {
            toast("病田块数需为正整数")
            return false
        }
        // Worked case: 3 diseased fields out of 12 surveyed gives 3 / 12 * 100 = 25.0, stored as
        // "25.00". Entering 13 out of 12 makes calculateRate show a toast and return "", which
        // stops submission here.
        diseaseRate = calculateRate(typeSurveyedField, diseaseFieldNumber, surveyedFieldNumber)
        if (TextUtils.isEmpty(diseaseRate)) {
            return false
        }
        if (TextUtils.isEmpty(surveyedFieldArea)) {
            toast("请填写调查田块面积")
            return false
        }
        if (TextUtils.isEmpty(diseaseFieldArea)) {
            toast("请填写病田块面积")
            return false
        }
        if (!TextUtils.isEmpty(surveyedFieldArea) && !RegularValidateUtil.isNumeric(surveyedFieldArea)) {
            toast("调查田块面积需为正整数")
            return false
        }
        if (!TextUtils.isEmpty(diseaseFieldArea) && !RegularValidateUtil.isNumeric(diseaseFieldArea)) {
            toast("病田块面积需为正整数")
            return false
        }
        // Areas follow the same rule. The diseased area may equal but not exceed the surveyed
        // area, so 5 of 5 gives "100.00".
        diseaseAreaRate = calculateRate(typeSurveyedArea, diseaseFieldArea, surveyedFieldArea)
        if (TextUtils.isEmpty(diseaseAreaRate)) {
            return false
        }
        if (TextUtils.isEmpty(surveyedCropNumber)) {
            toast("请填写调查株数")
            return false
        }
        if (TextUtils.isEmpty(diseaseCropNumber)) {
            toast("请填写病株数")
            return false
        }
        if (!TextUtils.isEmpty(surveyedCropNumber) && !RegularValidateUtil.isNumeric(surveyedCropNumber)) {
            toast("调查株数需为正整数")
            return false
        }
        if (!TextUtils.isEmpty(diseaseCropNumber) && !RegularValidateUtil.isNumeric(diseaseCropNumber)) {
            toast("病株数需为正整数")
            return false
        }
        // After this line, diseaseRate, diseaseAreaRate and diseaseCropRate all hold values
        // computed from the current screen text, ready for submit.
        diseaseCropRate = calculateRate(typeSurveyedCropNumber, diseaseCropNumber, surveyedCropNumber)
        if (TextUtils.isEmpty(diseaseCropRate)) {
            return false
        }
        // The index is only checked for presence; no numeric test is applied to it.
        if (TextUtils.isEmpty(diseaseIndex)) {
            if (type == 2) {
                toast("请填写病情指数")
            } else {
                toast("请填写虫口数")
            }
            return false
        }
        // Every remaining text box is mandatory, including the free-text explanation.
        if (TextUtils.isEmpty(otherExplain)) {
            toast("请填写其他说明")
            return false
        }
        if (TextUtils.isEmpty(investigator)) {
            toast("请填写调查人")
            return false
        }
        if (TextUtils.isEmpty(unit)) {
            toast("请填写单位")
            return false
        }
        if (TextUtils.isEmpty(phone)) {
            toast("请填写联系电话")
            return false
        }
        return true
    }

    /**
     * Sends every form value under the server's field names, adds the current time as fillingTime
     * and the mode as typeOfForecast, then observes the LiveData the view model returns. It
     * expects checkInput to have run just before, because the rate fields are refreshed only there
     * and by the watchers.
     */
    private fun submit() {
        val map = HashMap<String, String?>().apply {
            put("investigationTime", surveyedDate)
            put("locationOfInvestigation", surveyedAddress)
            put("locationOfInvestigationid", surveyedAddressId)
            put("longitude", longitude)
            put("latitude", latitude)
            put("elevation", altitude)
            put("crop", cropName)
            put("cropid", cropId)
            put("cultivation", cropVarieties)
            put("cultivationid", cropVarietiesId)
            put("maternityPeriod", cropGrowthPeriod)
            put("maternityPeriodid", cropGrowthPeriodId)
            put("diseaseName", cropDiseaseName)
            put("diseaseid", cropDiseaseId)
            put("numberOfInvestigations", surveyedFieldNumber)
            put("numberOfVictims", diseaseFieldNumber)
            put("numberOfVictimsRate", diseaseRate)
            put("surveyArea", surveyedFieldArea)
            put("affectedArea", diseaseFieldArea)
            put("victimAreaRate", diseaseAreaRate)
            put("numberOfInvestigationUnits", surveyedCropNumber)
            put("numberOfInjuredUnits", diseaseCropNumber)
            put("numberRateOfVictimizedUnits", diseaseCropRate)
            put("diseaseIndex", diseaseIndex)
            put("otherDescriptions", otherExplain)
            put("investigator", investigator)
            put("unit", unit)
            put("contactPhone", phone)
            // Taken at the moment of submission, separate from the investigation date the user
            // picked.
            put("fillingTime", DateTimeUtil.formatDateTime1(System.currentTimeMillis()))
            // type is an Int?, so its decimal text is sent, for example "2" in disease mode.
            put("typeOfForecast", type.toString())
        }
        // The observer branches on the runtime type of each emitted value. A CropReportModel is a
        // server reply, an Exception is a failed call, and any other value is ignored.
        cropReportViewModel.cropDiseaseReport(map as HashMap<String, String>)?.observe(this, Observer {
            when (it) {
                is CropReportModel -> {
                    // Only a SUCCESS status closes the screen. Any other status leaves the form
                    // filled, so it can be sent again.
                    if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        loading.dismiss()
                        toast("上报成功")
                        finish()
                    } else {
                        it.header?.statusMessage
                        loading.dismiss()
                        // A non-success reply shows the same disconnect message as an exception
                        // does.
                        toast(resources.getString(R.string.disconnect_server))
                    }
                }
                is Exception -> {
                    loading.dismiss()
                    toast(resources.getString(R.string.disconnect_server))
                }
            }
        })
    }

    companion object {
        /**
         * Holds the live activity for DataReceiver, which is a nested, non-inner class with no
         * other way to reach it. Delegates.notNull throws if this is read before initData assigns
         * it, and initData assigns it before registering the receiver.
         */
        var instance: DiseaseReportActivity by Delegates.notNull()
    }

    /**
     * Builds the view tree with UIActDiseaseReport and binds every view field. initData later
     * writes to title, tvDiseaseIndexName and tvDiseaseName, so those must already be bound here.
     */
    override fun setLayoutId() {
        UIActDiseaseReport().setContentView(this)
        val actionBar = findViewById<View>(UIActDiseaseReport.instance.id_action_bar)
        title = actionBar.findViewById(UICommonViews.id_title_tv)
        // The back button sits inside the action bar view, so it is looked up through actionBar.
        actionBar.findViewById<LinearLayout>(UICommonViews.id_back).setOnClickListener(this)
        refreshLayout = findViewById(UIActDiseaseReport.instance.id_refreshlayout)
        scrollView = findViewById(UIActDiseaseReport.instance.id_scrollview)
        tvSubmit = findViewById(UIActDiseaseReport.instance.id_save)
        tvSelectDate = findViewById(UIActDiseaseReport.instance.id_select_date)
        tvSelectAddress = findViewById(UIActDiseaseReport.instance.id_select_address)
        tvSurveyedAddress = findViewById(UIActDiseaseReport.instance.id_report_address)
        edtLongitude = findViewById(UIActDiseaseReport.instance.id_longitude)
        edtLatitude = findViewById(UIActDiseaseReport.instance.id_latitude)
        edtAltitude = findViewById(UIActDiseaseReport.instance.id_altitude)
        tvSelectCrop = findViewById(UIActDiseaseReport.instance.id_select_crop)
        tvSelectCropVarieties = findViewById(UIActDiseaseReport.instance.id_crop_varieties)
        tvSelectCropGrowthPeriod = findViewById(UIActDiseaseReport.instance.id_crop_growth_period)
        tvSelectDisease = findViewById(UIActDiseaseReport.instance.id_crop_disease_name)
        edtSurveyedFieldNumber = findViewById(UIActDiseaseReport.instance.id_surveyed_field_number)
        edtDiseaseFieldNumber = findViewById(UIActDiseaseReport.instance.id_disease_field_number)
        tvDiseaseRate = findViewById(UIActDiseaseReport.instance.id_disease_rate)
        edtSurveyedFieldArea = findViewById(UIActDiseaseReport.instance.id_surveyed_field_area)
        edtDiseaseFieldArea = findViewById(UIActDiseaseReport.instance.id_disease_field_area)
        tvDiseaseAreaRate = findViewById(UIActDiseaseReport.instance.id_disease_area_rate)
        edtSurveyedCropNumber = findViewById(UIActDiseaseReport.instance.id_surveyed_crop_number)
        edtDiseaseCropNumber = findViewById(UIActDiseaseReport.instance.id_disease_crop_number)
        tvDiseaseCropRate = findViewById(UIActDiseaseReport.instance.id_disease_crop_rate)
        edtDiseaseIndex = findViewById(UIActDiseaseReport.instance.id_disease_index)
        tvDiseaseName = findViewById(UIActDiseaseReport.instance.id_disease_name)
        tvDiseaseIndexName = findViewById(UIActDiseaseReport.instance.id_disease_index_name)
        edtOtherExplain = findViewById(UIActDiseaseReport.instance.id_other_explain)
        edtInvestigator = findViewById(UIActDiseaseReport.instance.id_investigator)
        edtUnit = findViewById(UIActDiseaseReport.instance.id_unit)
        edtPhone = findViewById(UIActDiseaseReport.instance.id_phone)
        UtilTool.setEditPoint(edtSurveyedFieldArea, 2, this)
        ViewsUtil.initXRefreshLayout(this, refreshLayout, scrollView, false, false)
        tvSubmit.setOnClickListener(this)
        tvSelectAddress.setOnClickListener(this)
        tvSelectDate.setOnClickListener(this)
        tvSelectCrop.setOnClickListener(this)
        tvSelectCropVarieties.setOnClickListener(this)
        tvSelectCropGrowthPeriod.setOnClickListener(this)
        tvSelectDisease.setOnClickListener(this)
        // Each count box has its own watcher, so the matching rate label updates on every edit to
        // either box of a pair.
        edtSurveyedFieldNumber.addTextChangedListener(textWatcherOfEdtSurveyedFieldNumber)//监控调查田块数
        edtDiseaseFieldNumber.addTextChangedListener(textWatcherOfEdtDiseaseFieldNumber)//监控病田块数
        edtSurveyedFieldArea.addTextChangedListener(textWatcherOfEdtSurveyedFieldArea)//监控调查田块面积
        edtDiseaseFieldArea.addTextChangedListener(textWatcherOfEdtDiseaseFieldArea)//监控病田块面积
        edtSurveyedCropNumber.addTextChangedListener(textWatcherOfEdtSurveyedCropNumber)//监控调查株数
        edtDiseaseCropNumber.addTextChangedListener(textWatcherOfEdtDiseaseCropNumber)//监控病株数
        // The picker is built now but only shown when the date row is tapped.
        initDatePicker()
        // Created here so it already exists when the save button, registered above, is tapped.
        loading = LoadingDialog(this)
    }

    /**
     * Without a "type" extra, the default 2 selects disease mode. The location request answers
     * through success or failed below and overwrites the coordinate boxes when it succeeds.
     */
    override fun initData() {
        if (intent != null) {
            type = intent.getIntExtra("type", 2)
            if (type == 2) {
                title.text = "病害测报"
                tvDiseaseIndexName.text = "病情指数："
                tvDiseaseName.text = "病害名称："
            } else {
                title.text = "虫害测报"
                tvDiseaseIndexName.text = "虫口数："
                tvDiseaseName.text = "虫害名称："
            }
        }
        instance = this
        cropReportViewModel = ViewModelProviders.of(this).get(CropReportViewModel::class.java)
        cropReportViewModel.setNetworkUnavailable(this)
        initBroadcastReceiver()
        LocationUtil.startSingleLocation(this, this)
    }

    /**
     * Both actions go to the same receiver, which tells them apart by the action string.
     */
    private fun initBroadcastReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.brinerix.app.action.settleIn.home.address")
        intentFilter.addAction("com.brinerix.app.action.settleIn.select.crop")
        localBroadcastManager.registerReceiver(dataReceiver, intentFilter)
    }

    //初始化日期选择器
    private fun initDatePicker() {
        //起始时间
        val startDate = Calendar.getInstance()
        // If the current year is Y, selectable dates run from 1 January of Y-1 to 1 January of
        // Y+2. Month and day are fixed, and only the year follows the clock.
        startDate.set(startDate[Calendar.YEAR] - 1, Calendar.JANUARY, 1);
        //截止时间
        val endDate = Calendar.getInstance()
        endDate.set(endDate[Calendar.YEAR] + 2, Calendar.JANUARY, 1);
        // onTimeSelect stores the formatted date in surveyedDate and shows the same text on the
        // date row.
        datePicker = TimePickerView.Builder(this, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                surveyedDate = getTime(date!!)
                tvSelectDate.text = getTime(date)
            }
        }).run {
            setDate(Calendar.getInstance())
            setRangDate(startDate, endDate)
            setLayoutRes(R.layout.pickerview_common_date, object : CustomListener {
                // 自定义布局中的确定/取消按钮
                override fun customLayout(v: View) {
                    // datePicker is read inside these click handlers. It is assigned from build()
                    // below, which finishes before any button can be tapped.
                    v.findViewById<TextView>(R.id.tv_finish).setOnClickListener {
                        datePicker.returnData()
                        datePicker.dismiss()
                    }
                    // Cancel only closes the picker, so a previously chosen surveyedDate stays in
                    // place.
                    v.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                        datePicker.dismiss()
                    }
                }
            })
            // Only the first three columns are enabled, which fits the date-only yyyy-MM-dd text
            // produced by getTime.
            setType(booleanArrayOf(true, true, true, false, false, false))
            isCenterLabel(false)
            setDividerColor(resources.getColor(R.color.colorPrimary))
        }.build()
    }
    //格式化时间
    private fun getTime(date: Date): String {
        // A fixed locale keeps the digits and separators the same whatever the device language is.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE)
        return format.format(date)
    }
    /**
     * 获取百分率
     * type=0 调查田块 type=1 调查田块面积，type=2 调查株数
     */
    private fun calculateRate(type: Int, numerator: String, denominator: String): String {
        var numerator1 = 0.0
        var denominator1 = 0.0
        try {
            if (TextUtils.isEmpty(numerator) || TextUtils.isEmpty(denominator)) {
                return ""
            }
            if (!RegularValidateUtil.isNumeric(numerator) || !RegularValidateUtil.isNumeric(denominator)) {
                if (type == typeSurveyedField) {
                    toast("田块必须为正整数")
                }
                if (type == typeSurveyedArea) {
                    toast("田块面积必须为正整数")
                }
                if (type == typeSurveyedCropNumber) {
                    toast("作物株数必须为正整数")
                }
                return ""
            }
            // This compares the text, not the parsed value, so only the literal strings "0" and
            // "0.0" are caught here.
            if (denominator == "0" || denominator == "0.0") {
                if (type == typeSurveyedField) {
                    toast("调查田块不能为0")
                }
                if (type == typeSurveyedArea) {
                    toast("调查田块面积不能为0")
                }
                if (type == typeSurveyedCropNumber) {
                    toast("调查作物株数不能为0")
                }
                return ""
            }
            // The comparison uses parsed doubles, so "3" against "12" compares 3.0 with 12.0
            // rather than text order.
            if (denominator.toDouble() < numerator.toDouble()) {
                if (type == typeSurveyedField) {
                    toast("病田块数不能大于调查田块数")
                }
                if (type == typeSurveyedArea) {
                    toast("病田块面积不能大于调查田块面积")
                }
                if (type == typeSurveyedCropNumber) {
                    toast("病作物株数不能大于调查作物株数")
                }
                return ""
            }
            numerator1 = numerator.toDouble()
            denominator1 = denominator.toDouble()
            // Example: 1 of 3 gives 33.333..., which formatDouble turns into "33.33".
            return formatDouble(numerator1 / denominator1 * 100)
        } catch (e: Exception) {
            toast("请填入正整数")
        }
        return ""
    }

    /**
     * Stores the new surveyed count and recomputes the field rate with the stored diseased count.
     * When calculateRate returns "", the label shows just "%".
     */
    private var textWatcherOfEdtSurveyedFieldNumber = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            surveyedFieldNumber = s.toString()
            diseaseRate = calculateRate(typeSurveyedField, diseaseFieldNumber, surveyedFieldNumber)
            tvDiseaseRate.text = diseaseRate + "%"
        }

        // Only afterTextChanged does work; the other two callbacks are required by TextWatcher.
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * Mirrors the watcher above for the diseased count. With 12 surveyed, typing "1" shows
     * "8.33%". The next "3" makes 13, which is more than 12, so a toast appears and the label
     * reads "%".
     */
    private var textWatcherOfEdtDiseaseFieldNumber = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            diseaseFieldNumber = s.toString()
            diseaseRate = calculateRate(typeSurveyedField, diseaseFieldNumber, surveyedFieldNumber)
            tvDiseaseRate.text = diseaseRate + "%"
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * The area pair works the same way, using the area messages in calculateRate.
     */
    private var textWatcherOfEdtSurveyedFieldArea = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            surveyedFieldArea = s.toString()
            diseaseAreaRate = calculateRate(typeSurveyedArea, diseaseFieldArea, surveyedFieldArea)
            tvDiseaseAreaRate.text = diseaseAreaRate + "%"
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    private var textWatcherOfEdtDiseaseFieldArea = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            diseaseFieldArea = s.toString()
            diseaseAreaRate = calculateRate(typeSurveyedArea, diseaseFieldArea, surveyedFieldArea)
            tvDiseaseAreaRate.text = diseaseAreaRate + "%"
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * The plant-count pair follows the same pattern and shares diseaseCropRate with the watcher
     * below.
     */
    private var textWatcherOfEdtSurveyedCropNumber = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            surveyedCropNumber = s.toString()
            diseaseCropRate = calculateRate(typeSurveyedCropNumber, diseaseCropNumber, surveyedCropNumber)
            tvDiseaseCropRate.text = diseaseCropRate + "%"
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    private var textWatcherOfEdtDiseaseCropNumber = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            diseaseCropNumber = s.toString()
            diseaseCropRate = calculateRate(typeSurveyedCropNumber, diseaseCropNumber, surveyedCropNumber)
            tvDiseaseCropRate.text = diseaseCropRate + "%"
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    //定位回调
    override fun success(data: LocationEntity) {
        // A missing longitude or latitude becomes 0.0 and shows as "0.00".
        edtLongitude.setText(formatDouble(data.longitude ?: 0.0))
        edtLatitude.setText(formatDouble(data.latitude ?: 0.0))
        // An altitude of exactly 0.0 leaves the box empty, so checkInput asks the user to type it.
        // A null altitude fails that equality and is written as "0.00".
        edtAltitude.setText(if (data.altitude == 0.0) "" else formatDouble(data.altitude ?: 0.0))
    }

    //格式化double
    private fun formatDouble(double: Double): String {
        // Rounds to two decimals, using String.format's default locale. It formats both the rates
        // and the coordinates.
        return String.format("%.2f", double)
    }

    /**
     * A failed location request changes nothing. The three coordinate boxes keep their text and
     * must be filled by hand.
     */
    override fun failed(errorCode: Int, errorMsg: String) {

    }

    /**
     * Required by BaseViewModel.NetworkUnavailable and registered with the view model in initData.
     * It takes no action here.
     */
    override fun networkUnavailable() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerReceiver in initBroadcastReceiver, so LocalBroadcastManager stops
        // holding dataReceiver once the activity is destroyed.
        localBroadcastManager.unregisterReceiver(dataReceiver)
    }

    /**
     * A nested receiver that reaches the screen through the companion instance. The address action
     * copies the shared Util values. The crop action reads a serialized Crop from the intent
     * extra.
     */
    class DataReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "com.brinerix.app.action.settleIn.home.address") {
                // Util.address and Util.addressIds were cleared before the address picker opened,
                // so these hold whatever was set after that.
                instance.surveyedAddress = Util.address
                instance.surveyedAddressId = Util.addressIds
                instance.tvSurveyedAddress.visibility = View.VISIBLE
                instance.tvSurveyedAddress.text = Util.address
            }
            if (intent?.action == "com.brinerix.app.action.settleIn.select.crop") {
                val crop: Crop = intent?.getSerializableExtra("com.brinerix.app.settleIn.select.crop") as Crop
                instance.cropId = crop.cropId
                instance.cropName = crop.cropName
                instance.tvSelectCrop.text = crop.cropName
                //清除当前作物的一切信息
                instance.tvSelectCropVarieties.text = "请选择"
                instance.tvSelectCropGrowthPeriod.text = "请选择"
                instance.tvSelectDisease.text = "请选择"
                // TextUtils.isEmpty counts null as empty, so checkInput rejects the form until
                // each of these is chosen again for the new crop.
                instance.cropVarieties = null
                instance.cropVarietiesId = null
                instance.cropGrowthPeriod = null
                instance.cropGrowthPeriodId = null
                instance.cropDiseaseName = null
                instance.cropDiseaseId = null
            }
        }
    }
}
