/*
 * Records an "other" farming activity for a crop management period: the user picks a date, fills
 * in the activity, its details, the weather and the temperature, and saves them through
 * CropManagementViewModel. setLayoutId binds the views and builds the date picker, and initData
 * then reads the intent extras into the fields and prefills the weather and temperature inputs.
 * onClick routes the back, save and time-selection taps. Save runs checkInput, which copies the
 * inputs into the fields, and then submit, which observes the view model result. Success sends a
 * local broadcast and closes the screen, while every failure goes through httpFailed.
 */
package com.brinerix.app.activity.agriculture.cropmanage

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActCropAddOtherManage
import com.brinerix.app.model.CropsCommonModel
import com.brinerix.app.model.agricultural.cropManagement.CropPeriodItem
import com.brinerix.app.model.agricultural.cropManagement.CropsPeriodInRecord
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
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.find
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.toast

/**
 * 添加其他农事管理
 */

class CropAddOtherManageActivity : BaseActivity(), View.OnClickListener, BaseViewModel.NetworkUnavailable {
  private lateinit var loading: LoadingDialog
  private lateinit var refreshLayout: XRefreshLayout
  private lateinit var scrollView: NestedScrollView
  private lateinit var tvSave: TextView
  private lateinit var tvSelectTime: TextView
  private lateinit var edtWeather: XEditText
  private lateinit var edtTemperature: XEditText
  private lateinit var edtFarmingMatters: XEditText
  private lateinit var edtFarmingDetails: XEditText
  lateinit var datePicker: TimePickerView
  private lateinit var localBroadcastManager: LocalBroadcastManager
  private lateinit var cropManagementViewModel: CropManagementViewModel

  /**
   * Set only by the date picker callback, so it stays null until a date is chosen, and checkInput
   * rejects it while it is empty.
   */
  private var useTime: String? = null                   //使用时间
  private var farmingMatters: String? = null            //农事操作事项
  private var farmingDetails: String? = null            //农事操作详情
  private var weather: String? = null                   //天气
  private var temperature: String? = null              //气温
  /**
   * Read from the intent; when absent, submit sends an empty string in place of manageId or
   * column.
   */
  private var groupBean: CropsPeriodInRecord? = null    //管理记录
  private var period: CropPeriodItem? = null            //管理记录项

  override fun setLayoutId() {
    UIActCropAddOtherManage().setContentView(this)
    val barView = find<View>(UIActCropAddOtherManage.instance.id_action_bar)
    barView.find<TextView>(UICommonViews.id_title_tv)
        .text = "添加其他农事管理"
    barView.find<LinearLayout>(UICommonViews.id_back)
        .setOnClickListener(this)
    refreshLayout = find(UIActCropAddOtherManage.instance.id_refreshview)
    scrollView = find(UIActCropAddOtherManage.instance.id_scrollview)
    tvSave = find(UIActCropAddOtherManage.instance.id_save)
    edtWeather = find(UIActCropAddOtherManage.instance.id_weather)
    edtTemperature = find(UIActCropAddOtherManage.instance.id_temperature)
    tvSelectTime = find(UIActCropAddOtherManage.instance.id_select_time)
    edtFarmingMatters = find(UIActCropAddOtherManage.instance.id_farming_matters)
    edtFarmingDetails = find(UIActCropAddOtherManage.instance.id_farming_detail)
    ViewsUtil.initXRefreshLayout(this, refreshLayout, scrollView, false, false)
    tvSelectTime.setOnClickListener(this)
    tvSave.setOnClickListener(this)
    // Builds datePicker, which must exist before the time label can be tapped, since that click
    // calls datePicker.show().
    initDatePicker()
    loading = LoadingDialog(this)
  }

  override fun initData() {
    if (intent != null) {
      // Each cast with `as` throws if its extra is missing, and the catch swallows it. Because the
      // reads run in order, a missing record extra also leaves period, weather and temperature
      // unread and the inputs unfilled.
      try {
        groupBean = intent?.getSerializableExtra(
            "com.brinerix.app.key.crop.period.manage") as CropsPeriodInRecord
        period = intent?.getSerializableExtra(
            "com.brinerix.app.key.crop.period.column") as CropPeriodItem
        weather = intent.getStringExtra("com.brinerix.app.key.crop.period.weather")
        temperature = intent.getStringExtra(
            "com.brinerix.app.key.crop.period.temperature")
        // Only prefills the inputs; checkInput later overwrites weather and temperature with
        // whatever the inputs then hold.
        edtWeather.setText(weather)
        edtTemperature.setText(temperature)
      } catch (e: Exception) {
      }

    }
    cropManagementViewModel = ViewModelProviders.of(this)
        .get(CropManagementViewModel::class.java)
    // Registers this activity so the view model can report a lost connection through
    // networkUnavailable, which ends in httpFailed.
    cropManagementViewModel.setNetworkUnavailable(this)
    localBroadcastManager = LocalBroadcastManager.getInstance(this)
  }


  /**
   * Shared failure path: stops any refresh, hides the loading dialog shown by save and shows the
   * message.
   */
  private fun httpFailed(msg: String) {
    refreshLayout.finishRefreshing()
    loading.dismiss()
    toast(msg)
  }

  private fun initDatePicker() {
    /*去年1月1日*/
    val startDate = Calendar.getInstance()
    // For current year Y the picker range runs from January 1 of Y-1 to January 1 of Y+2.
    // Calendar.set leaves the current time of day in place.
    startDate.set(startDate.get(Calendar.YEAR) - 1, Calendar.JANUARY, 1)
    /*两年后的1月1日*/
    val endDate = Calendar.getInstance()
    endDate.set(endDate.get(Calendar.YEAR) + 2, Calendar.JANUARY, 1)
    datePicker = TimePickerView.Builder(this,
        object : TimePickerView.OnTimeSelectListener {
          // Writes the same formatted string to useTime, which is sent on save, and to the visible
          // label.
          override fun onTimeSelect(date: Date, v: View?) {//选中事件回调
            useTime = getTime(date)
            tvSelectTime.text = getTime(date)
          }
        }).apply {
      setDate(Calendar.getInstance())
      /*设置日期可以显示的范围*/
      setRangDate(startDate, endDate)
      /*加载的布局*/
      setLayoutRes(R.layout.pickerview_common_date, object : CustomListener {
        override fun customLayout(v: View?) {
          v?.find<TextView>(R.id.tv_cancel)
              ?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                  datePicker.dismiss()
                }
              })
          v?.find<TextView>(R.id.tv_finish)
              ?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                  // returnData delivers the selected date to onTimeSelect before the dialog
                  // closes.
                  datePicker.returnData()
                  datePicker.dismiss()
                }
              })
          // Hides the indefinite-period option in the shared layout, because this screen needs a
          // concrete date.
          v?.find<TextView>(R.id.indefinite_period)
              ?.setVisibility(View.GONE)
        }
      })
      /*年月日时分秒 的显示与否*/
      setType(booleanArrayOf(true, true, true, false, false, false))
      isCenterLabel(false)
      setDividerColor(resources.getColor(R.color.colorPrimary))
    }
        .build()
  }

  /**
   * Produces a ten-character year-month-day string with zero-padded month and day, the form submit
   * extends with a time.
   */
  private fun getTime(date: Date): String {
    val format = SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE)
    return format.format(date)
  }

  override fun onClick(v: View?) {
    val id = v?.id
    when (id) {
      UICommonViews.id_back -> {
        hintKbTwo()
        finish()
      }
      // Nothing is sent unless checkInput passes. The loading dialog shown here is dismissed
      // either on success or in httpFailed.
      UIActCropAddOtherManage.instance.id_save -> {
        if (checkInput()) {
          hintKbTwo()
          loading.show("正在保存")
          submit()
        }
      }
      UIActCropAddOtherManage.instance.id_select_time -> {
        hintKbTwo()
        datePicker.show()
      }
    }
  }

  /**
   * 提交数据
   */
  private fun submit() {
    // Appends midnight, so a picked day is sent as "yyyy-MM-dd 00:00:00". checkInput has already
    // ensured useTime is not empty.
    val operTime = useTime + " 00:00:00"
    // Every nullable value is replaced with an empty string before sending.
    cropManagementViewModel.saveCropOtherManage(
        groupBean?.manageId ?: "",
        period?.column ?: "",
        operTime,
        farmingMatters ?: "",
        farmingDetails ?: "",
        weather ?: "",
        temperature ?: "")?.observe(this, Observer {
      // The observed value is either a response model or an Exception; any other type is ignored
      // and leaves the loading dialog up.
      when (it) {
        is CropsCommonModel -> {
          // Only a SUCCESS status code counts as saved. Any other code shows the server message,
          // or a default when it is null.
          if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
            loading.dismiss()
            toast(it.header?.statusMessage ?: "保存成功")
            val intent = Intent()
                .apply {
                  // Listeners registered for this action receive it from the local broadcast
                  // before the screen finishes.
                  action = "com.brinerix.app.key.crop.period.manage.add"
                }
            localBroadcastManager.sendBroadcast(intent)
            finish()
          } else
            httpFailed(it.header?.statusMessage ?: "保存失败")
        }
        is Exception ->
          httpFailed(resources.getString(R.string.disconnect_server))
      }
    })
  }

  /**
   * 如果检查通过返回true，否则false
   */
  private fun checkInput(): Boolean {
    // All four fields are refreshed from the inputs before any check, so they hold the latest text
    // even when validation fails.
    farmingMatters = edtFarmingMatters.text.toString()
    farmingDetails = edtFarmingDetails.text.toString()
    weather = edtWeather.text.toString()
    temperature = edtTemperature.text.toString()
    // Checks run in display order and stop at the first empty value, so the user sees only one
    // prompt at a time.
    if (TextUtils.isEmpty(useTime)) {
      toast("请选择农事操作时间")
      return false
    }
    if (TextUtils.isEmpty(farmingMatters)) {
      toast("请填写农事操作事项")
      return false
    }
    if (TextUtils.isEmpty(farmingDetails)) {
      toast("请填写农事操作详情")
      return false
    }
    if (TextUtils.isEmpty(weather)) {
      toast("请填写天气")
      return false
    }
    if (TextUtils.isEmpty(temperature)) {
      toast("请填写气温")
      return false
    }
    return true
  }

  /**
   * Called by the view model when there is no network. It reuses httpFailed so the loading dialog
   * and refresh state are cleared.
   */
  override fun networkUnavailable() {
    val msg = resources.getString(R.string.netword_is_not_connectted)
    httpFailed(msg)
  }
}
