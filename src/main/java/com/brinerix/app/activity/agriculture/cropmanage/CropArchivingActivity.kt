/*
 * Collects the details of a new crop record and saves it through CropManagementViewModel.
 * setLayoutId binds the views and builds the date picker. initData then wires the listeners,
 * registers a local broadcast receiver and starts a two-step load: planting targets first, then
 * planting methods. The crop and the address come back as local broadcasts that DataReceiver
 * writes into the companion `instance`. The variety comes back through a fragment callback and the
 * date through the picker. Saving validates the fields, submits them, broadcasts an "added" action
 * and closes the screen. `isRefresh` is shared by the load chain and the error path and decides
 * whether the loading dialog is shown.
 */
package com.brinerix.app.activity.agriculture.cropmanage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.activity.personal_center.AddressSelectActivity
import com.brinerix.app.adapter.CommonOptionAdapter4
import com.brinerix.app.fragment.dialog.ChooseCropFragment
import com.brinerix.app.fragment.dialog.ChooseCropVarietiesFragment
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActCropArchiving
import com.brinerix.app.model.CropsCommonModel
import com.brinerix.app.model.CropsDictionaryModel
import com.brinerix.app.model.agricultural.cropKnowledge.Crop
import com.brinerix.app.model.agricultural.cropManagement.CropsDictionary
import com.brinerix.app.model.agricultural.cropManagement.CropsInfoCommon
import com.brinerix.app.util.RegularValidateUtil
import com.brinerix.app.util.Util
import com.brinerix.app.util.UtilTool
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.CropManagementViewModel
import com.brinerix.app.widget.LoadingDialog

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlin.properties.Delegates

import notL.common.library.adapter.BaseRecyclerAdapter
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
import org.jetbrains.anko.startActivity

/**
 * Implements NetworkUnavailable so that the view model can report a missing connection, which ends
 * in httpFailed like every other request error.
 */
class CropArchivingActivity : BaseActivity(), View.OnClickListener, BaseViewModel.NetworkUnavailable {

    private lateinit var localBroadcastManager: LocalBroadcastManager
    /**
     * Registered in initBroadcastReceiver and unregistered in onDestroy; it has no reference of
     * its own to the activity and reaches it through `instance`.
     */
    private var dataReceiver = DataReceiver()
    /**
     * Built once in initDatePicker; its custom layout buttons also reference it to return data and
     * dismiss.
     */
    internal lateinit var datePicker: TimePickerView
    /**
     * Filled only by DataReceiver from Util.address; checkInput requires it to be non-empty and
     * submit sends it.
     */
    private var plantingAddress = ""
    private var plantingAddressId = ""
    /**
     * True while a pull-to-refresh load chain runs, so the loading dialog is skipped; reset on
     * success in loadPlantingMode or on any failure in httpFailed.
     */
    private var isRefresh = false
    //接口请求
    private var cropId: String? = null
    /**
     * Cleared to null whenever a new crop arrives, so a variety picked for the previous crop
     * cannot pass checkInput.
     */
    private var cropVarieties: String? = null
    /**
     * Date text in yyyy-MM-dd form from getTime; submit appends the time of day.
     */
    private var cropPlantingTime: String? = null
    private var plantingArea: String? = null
    private var plantingMethodId: String? = null
    private var plantingAddressDetail: String? = null
    /**
     * Defaults to the first target after loading and then follows the spinner selection.
     */
    internal var plantingTargetId: String? = null
    //数据源
    internal val spinnerItems = ArrayList<String>()
    internal var plantingTargets = ArrayList<CropsDictionary>()
    private var plantingMethods = ArrayList<CropsDictionary>()
    //view
    private lateinit var loading: LoadingDialog
    /**
     * Nullable because it is created in initData, after the views are bound.
     */
    private var adapterPlantingMethod: CommonOptionAdapter4? = null
    private lateinit var cropManagementViewModel: CropManagementViewModel

    override fun setLayoutId() {
        UIActCropArchiving().setContentView(this)
        find<View>(UIActCropArchiving.instance.id_action_bar).also {
            it.find<TextView>(UICommonViews.id_title_tv).text = "作物建档"
            it.find<LinearLayout>(UICommonViews.id_back).setOnClickListener(this)
        }
        // These lateinit views are declared below; initData and the load callbacks use them, so
        // binding them here must come first.
        refreshLayout = find(UIActCropArchiving.instance.id_refreshview)
        scrollView = find(UIActCropArchiving.instance.id_scrollview)
        tvCropName = find(UIActCropArchiving.instance.id_select_crop)
        tvCropVarieties = find(UIActCropArchiving.instance.id_crop_varieties)
        tvPlantingTime = find(UIActCropArchiving.instance.id_select_planting_time)
        tvSelectAddress = find(UIActCropArchiving.instance.id_tv_address)
        tvAddress = find(UIActCropArchiving.instance.id_address)
        edtAddressDetail = find(UIActCropArchiving.instance.id_address_detail)
        spPlantingTarget = find(UIActCropArchiving.instance.id_planting_target_sp)
        rvPlantingMethod = find(UIActCropArchiving.instance.id_recyclerview)
        edtPlantingArea = find(UIActCropArchiving.instance.id_crop_acreage)
        tvSave = find(UIActCropArchiving.instance.id_save)
        tvPlantingCost = find(UIActCropArchiving.instance.id_planting_cost)
        UtilTool.setEditPoint(tvPlantingCost,2,this)
        UtilTool.setEditPoint(edtPlantingArea,2,this)
        tvCropName.setOnClickListener(this)
        tvPlantingTime.setOnClickListener(this)
        tvSelectAddress.setOnClickListener(this)
        tvSave.setOnClickListener(this)
        tvCropVarieties.setOnClickListener(this)
        ViewsUtil.initXRefreshLayout(this, refreshLayout, scrollView, true, false)
        initDatePicker()
        loading = LoadingDialog(this)
    }

    //视图数据
    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var scrollView: NestedScrollView
    private lateinit var tvCropName: TextView
    private lateinit var tvCropVarieties: TextView
    private lateinit var tvPlantingTime: TextView
    private lateinit var tvPlantingCost: XEditText
    private lateinit var tvSelectAddress: TextView
    private lateinit var tvAddress: TextView
    private lateinit var edtAddressDetail: XEditText
    internal lateinit var spPlantingTarget: Spinner
    private lateinit var rvPlantingMethod: RecyclerView
    private lateinit var edtPlantingArea: XEditText
    private lateinit var tvSave: TextView

    override fun initData() {
        // Set before the receiver is registered on the next lines, so a broadcast never reaches
        // DataReceiver before `instance` points at this activity.
        instance = this
        cropManagementViewModel = ViewModelProviders.of(this).get(CropManagementViewModel::class.java)
        cropManagementViewModel.setNetworkUnavailable(this)
        initBroadcastReceiver()
        spPlantingTarget.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Relies on spinnerItems mirroring plantingTargets index for index, as
                // loadPlantingTarget builds it.
                plantingTargetId = plantingTargets[position].dictionaryId
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        //种植方式
        adapterPlantingMethod = CommonOptionAdapter4(this, plantingMethods)
        // Planting methods are laid out five per row.
        rvPlantingMethod.layoutManager = GridLayoutManager(this, 5)
        rvPlantingMethod.adapter = adapterPlantingMethod
        adapterPlantingMethod?.onItemClickListener = object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The adapter keeps the highlighted position; a full notify redraws both the old
                // and the new selection.
                adapterPlantingMethod?.selectPosition = position
                plantingMethodId = plantingMethods[position].dictionaryId
                adapterPlantingMethod?.notifyDataSetChanged()
            }
        }
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // Marks the chain as a refresh and restarts it from the targets, which in turn
                // reload the methods.
                isRefresh = true
                loadPlantingTarget()
            }
        })
        loadPlantingTarget()
    }

    /**
     * On a successful response it keeps the target list, defaults plantingTargetId to the first
     * entry, and builds the name list in doAsync. The spinner adapter is swapped in onComplete.
     * loadPlantingMode is started right away without waiting for the names, and the loading dialog
     * stays up until that second request finishes. If the list is empty, the previous
     * plantingTargetId is left unchanged. A non-success status shows the server message or a
     * data-error fallback. An Exception shows the disconnect message. Any other value is ignored.
     */
    private fun loadPlantingTarget() {
        if (!isRefresh) loading.show("获取种植目标")
        cropManagementViewModel.getDictionaryByMode(cropManagementViewModel.MODE_PLANTING_TARGET)?.observe(this, Observer {
            if (it is CropsDictionaryModel) {
                if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                    plantingTargets = it.body?.cropDictionaryList ?: ArrayList()
                    if (plantingTargets.size > 0)
                        plantingTargetId = plantingTargets[0].dictionaryId
                    doAsync {
                        val names = ArrayList<String>()
                        plantingTargets.iterator().forEach {
                            names.add(it.name ?: "")
                        }
                        onComplete {
                            spinnerItems.clear()
                            spinnerItems.addAll(names)
                            val adapter = ArrayAdapter(this@CropArchivingActivity, android.R.layout.simple_spinner_item, spinnerItems)
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            spPlantingTarget.adapter = adapter
                        }
                    }
                    loadPlantingMode()
                } else httpFailed(it.header?.statusMessage ?: resources.getString(R.string.data_exception))
            } else if (it is Exception) httpFailed(resources.getString(R.string.disconnect_server))
        })
    }

    /**
     * Second and last step of the load chain, and the only place where success dismisses the
     * dialog, ends the refresh and clears isRefresh. The new list is handed to the adapter through
     * refresh, because the adapter was created with the earlier list object.
     */
    internal fun loadPlantingMode() {
        if (!isRefresh) loading.show("获取种植方式")
        cropManagementViewModel.getDictionaryByMode(cropManagementViewModel.MODE_PLANTING_METHOD)?.observe(this, Observer {
            if (it is CropsDictionaryModel) {
                if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                    plantingMethods = it.body?.cropDictionaryList ?: ArrayList()
                    if (plantingMethods.size > 0)
                        plantingMethodId = plantingMethods[0].dictionaryId
                    adapterPlantingMethod?.refresh(plantingMethods)
                    loading.dismiss()
                    refreshLayout.finishRefreshing()
                    isRefresh = false
                } else httpFailed(it.header?.statusMessage ?: resources.getString(R.string.data_exception))
            } else if (it is Exception) httpFailed(resources.getString(R.string.disconnect_server))
        })
    }

    /**
     * Common exit for every failed request and for a lost network. It clears the refresh state so
     * the next load shows the dialog again.
     */
    internal fun httpFailed(msg: String) {
        isRefresh = false
        refreshLayout.finishRefreshing()
        loading.dismiss()
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Allows dates from January 1 of last year to January 1 of next year, because Calendar month 0
     * is January. For current year Y the range runs from Y-1 to Y+1, starting from today.
     */
    private fun initDatePicker() {
        val startDate = Calendar.getInstance()
        startDate.set(startDate.get(Calendar.YEAR) - 1, 0, 1)
        val endDate = Calendar.getInstance()
        endDate.set(endDate.get(Calendar.YEAR) + 1, 0, 1)
        // The type array enables only the first three picker columns. Choosing a date both stores
        // the formatted text and shows it.
        datePicker = TimePickerView.Builder(this, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                cropPlantingTime = getTime(date)
                tvPlantingTime.text = getTime(date)
            }
        })
                .setDate(Calendar.getInstance())
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_common_date, object : CustomListener {
                    override fun customLayout(v: View?) {
                        v?.find<TextView>(R.id.tv_cancel)?.setOnClickListener { datePicker.dismiss() }
                        v?.find<TextView>(R.id.tv_finish)?.setOnClickListener {
                            // returnData fires onTimeSelect with the picked date; dismiss alone,
                            // as on cancel, leaves the previous value untouched.
                            datePicker.returnData()
                            datePicker.dismiss()
                        }
                        v?.find<TextView>(R.id.indefinite_period)?.visibility = View.GONE
                    }
                })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .isCenterLabel(false)
                .setDividerColor(resources.getColor(R.color.colorPrimary))
                .build()
    }

    /**
     * Formats with zero padding, so month 3 day 5 gives "-03-05". A new formatter is made on each
     * call.
     */
    private fun getTime(date: Date): String {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE)
        return format.format(date)
    }

    /**
     * Both actions are handled by DataReceiver. Local broadcasts stay inside this app's process.
     */
    private fun initBroadcastReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.brinerix.app.action.settleIn.select.crop")
        intentFilter.addAction("com.brinerix.app.action.settleIn.unit.address")
        localBroadcastManager.registerReceiver(dataReceiver, intentFilter)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            UICommonViews.id_back -> {
                hintKbTwo()
                finish()
            }
            UIActCropArchiving.instance.id_select_crop -> {
                hintKbTwo()
                val chooseCropFragment = ChooseCropFragment()
                chooseCropFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialogStyle)
                chooseCropFragment.show(supportFragmentManager, "dialog")
            }
            UIActCropArchiving.instance.id_select_planting_time -> {
                hintKbTwo()
                datePicker.show()
            }
            UIActCropArchiving.instance.id_tv_address -> {
                hintKbTwo()
                // Clears the shared address fields before opening the selector, so the address
                // broadcast reads only what that selector writes.
                Util.address = ""
                Util.addressIds = ""
                startActivity<AddressSelectActivity>("com.brinerix.app.settleIn.select.type" to "unit",
                        "com.brinerix.app.settleIn.select.home.address.is.country" to true)
            }
            UIActCropArchiving.instance.id_save -> {
                // Validation shows its own toast on failure. Only a valid form shows the dialog,
                // and httpFailed or a successful save dismisses it.
                if (checkInput()) {
                    hintKbTwo()
                    loading.show("提交中，请稍后")
                    submit()
                }
            }
            UIActCropArchiving.instance.id_crop_varieties -> {
                if (TextUtils.isEmpty(cropId)) {
                    Toast.makeText(this, "请先选择作物", Toast.LENGTH_SHORT).show()
                } else {
                    val bundle = Bundle()
                    bundle.apply { this.putString("com.brinerix.app.key.crop.id", cropId) }
                    val fragment = ChooseCropVarietiesFragment()
                    fragment.arguments = bundle
                    fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialogStyle)
                    fragment.show(supportFragmentManager, "dialog")
                    // The callback stores the variety id for submission and the variety name for
                    // display.
                    fragment.setDataCallBack(object : ChooseCropVarietiesFragment.DataCallBack {
                        override fun callBack(crop: CropsInfoCommon) {
                            cropVarieties = crop.cropConSubId
                            tvCropVarieties.text = crop.subsectionConName
                        }
                    })
                }
                hintKbTwo()
            }
        }
    }

    /**
     * Copies the two text fields into fields first, so submit sends exactly the values that were
     * checked. Checks run in order and stop at the first failure with its toast. The number check
     * comes last: "12.5" passes, while "abc" passes the empty check and fails here. The planting
     * cost is not checked.
     */
    private fun checkInput(): Boolean {
        plantingAddressDetail = edtAddressDetail.text.toString()
        plantingArea = edtPlantingArea.text.toString()
        if (TextUtils.isEmpty(cropId)) {
            Toast.makeText(this, "请选择作物", Toast.LENGTH_SHORT).show()
            return false
        } else if (TextUtils.isEmpty(cropVarieties)) {
            Toast.makeText(this, "请选择作物品种", Toast.LENGTH_SHORT).show()
            return false
        } else if (TextUtils.isEmpty(cropPlantingTime)) {
            Toast.makeText(this, "请选择种植时间", Toast.LENGTH_SHORT).show()
            return false
        } else if (TextUtils.isEmpty(plantingArea)) {
            Toast.makeText(this, "请填写种植面积", Toast.LENGTH_SHORT).show()
            return false
        } else if (TextUtils.isEmpty(plantingAddress)) {
            Toast.makeText(this, "请选择种植地址", Toast.LENGTH_SHORT).show()
            return false
        } else if (TextUtils.isEmpty(plantingAddressDetail)) {
            Toast.makeText(this, "请填写种植详细地址", Toast.LENGTH_SHORT).show()
            return false
        }else if (!RegularValidateUtil.isNumberIncludeDecimal(plantingArea?:"")){
            Toast.makeText(this, "种植面积只能为数字或小数", Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    private fun submit() {
        // the selected date is sent with a zero time of day
        val plantingTime = cropPlantingTime + " 00:00:00"
        // Null fields become empty strings; the cost is sent as the raw text of its field.
        cropManagementViewModel.saveCropRecords(cropId ?: "", cropVarieties ?: "", plantingTime, plantingArea
                ?: "", plantingAddress, plantingAddressDetail
                ?: "", plantingTargetId ?: "", plantingMethodId ?: "",tvPlantingCost.text.toString())?.observe(this, Observer {
            if (it is CropsCommonModel) {
                if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                    loading.dismiss()
                    Toast.makeText(this, it.header?.statusMessage ?: "保存成功", Toast.LENGTH_SHORT).show()
                    // Announces the new record through the same local broadcast manager before the
                    // screen closes.
                    val intent = Intent().apply { this.action = "com.brinerix.app.key.crop.add" }
                    localBroadcastManager.sendBroadcast(intent)
                    finish()
                } else httpFailed(it.header?.statusMessage ?: "保存失败")
            } else if (it is Exception) httpFailed(resources.getString(R.string.disconnect_server))
        })
    }

    companion object {
        /**
         * The notNull delegate throws IllegalStateException if it is read before initData assigns
         * it. It holds the activity that most recently ran initData.
         */
        var instance by Delegates.notNull<CropArchivingActivity>()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration made in initData.
        localBroadcastManager.unregisterReceiver(dataReceiver)
    }

    override fun networkUnavailable() {
        httpFailed(resources.getString(R.string.netword_is_not_connectted))
    }

    /**
     * A nested class with no outer reference, so it writes into the activity through `instance`. A
     * crop broadcast sets the crop and resets the variety to its placeholder and null id, so the
     * variety must be picked again. An address broadcast copies the shared Util values and makes
     * the address line visible.
     */
    class DataReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "com.brinerix.app.action.settleIn.select.crop") {
                val crop = intent?.getSerializableExtra("com.brinerix.app.settleIn.select.crop") as Crop
                instance.cropId = crop.cropId
                instance.tvCropName.text = crop.cropName
                instance.tvCropVarieties.text = "请选择"
                instance.cropVarieties = null
            }
            if (intent?.action == "com.brinerix.app.action.settleIn.unit.address") {
                instance.plantingAddress = Util.address
                instance.plantingAddressId = Util.addressIds
                instance.tvAddress.visibility = View.VISIBLE
                instance.tvAddress.text = Util.address
            }
        }
    }
}
