/*
 * Records one disease, weed or pest control entry for a crop period: the user picks the problem,
 * an application date and one or more pesticide/dose pairs, fills in the numeric fields, then
 * saves. initData writes into views bound by setLayoutId, so it relies on setLayoutId having run
 * first. Pickers and dialogs fill diseaseId, useTime and cropMedicamentList. On save, checkInput
 * copies the text boxes into the matching fields and validates them, and submit adds units and
 * passes everything to CropManagementViewModel. A successful reply is announced by local broadcast
 * before the screen closes; cropMedicamentList is shared by the adapter, the add callback, the
 * delete dialog and validation.
 */
package com.brinerix.app.activity.agriculture.cropmanage

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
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
import com.brinerix.app.adapter.CropPesticideAdapter2
import com.brinerix.app.fragment.dialog.ChooseDiseaseFragment
import com.brinerix.app.fragment.dialog.PesticideInputFragment
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActCropAddPeriodCommon
import com.brinerix.app.model.CropsCommonModel
import com.brinerix.app.model.agricultural.cropManagement.CropMedicament
import com.brinerix.app.model.agricultural.cropManagement.CropMedicamentList
import com.brinerix.app.model.agricultural.cropManagement.CropPeriodItem
import com.brinerix.app.model.agricultural.cropManagement.CropsInfoCommon
import com.brinerix.app.model.agricultural.cropManagement.CropsPeriodInRecord
import com.brinerix.app.model.agricultural.cropManagement.MyCrops
import com.brinerix.app.util.RegularValidateUtil
import com.brinerix.app.util.UtilTool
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
import notL.widgets.library.edittext.XEditText
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.setContentView

/**
 * 描述：添加病虫,草害
 */
class CropAddPeriodCommonActivity : BaseActivity(), View.OnClickListener,
        BaseViewModel.NetworkUnavailable {

    /**
     * Created in initData and used by submit; it also reports network loss back through
     * networkUnavailable.
     */
    private lateinit var cropManagementViewModel: CropManagementViewModel
    /**
     * Shown when a save starts and dismissed on success, on a failed reply or on network loss.
     */
    private lateinit var loading: LoadingDialog

    /**
     * The three objects below come from intent extras; myCrop supplies the crop id for the disease
     * chooser, groupBean supplies the manageId, and period supplies the column that picks the
     * title and is sent with the save.
     */
    private var myCrop: MyCrops? = null
    private var groupBean: CropsPeriodInRecord? = null
    private var period: CropPeriodItem? = null

    //发病率
    private var incidenceOfDisease: String? = null
    //病情指数
    private var diseaseIndex: String? = null
    //防治方法
    private var cureMethod: String? = null
    // 防治面积
    private var cropAcreage: String? = null

    //病虫/草害id
    private var diseaseId: String? = null
    //天气
    private var weather: String? = null
    //气温
    private var temperature: String? = null
    //农药名称及施用量
    private var cropMedicamentList: CropMedicamentList? = null
    //施药时间
    private var useTime: String? = null
    /**
     * Sends the add action after a successful save, so other screens listening for it can reload.
     */
    private lateinit var localBroadcastManager: LocalBroadcastManager

    /**
     * Binds every lateinit view field, so none of them may be read before this runs; the date
     * picker is also built here, and its Cancel and Finish handlers read datePicker only when
     * clicked, after it has been assigned.
     */
    override fun setLayoutId() {
        UIActCropAddPeriodCommon().setContentView(this)
        val actionBar = findViewById<View>(UIActCropAddPeriodCommon.instance.id_action_bar)
        tvTitle = actionBar.findViewById(UICommonViews.id_title_tv)
        actionBar.findViewById<LinearLayout>(UICommonViews.id_back).setOnClickListener(this)
        refreshLayout = findViewById(UIActCropAddPeriodCommon.instance.id_refreshview)
        scrollView = findViewById(UIActCropAddPeriodCommon.instance.id_scrollview)
        tvSave = findViewById(UIActCropAddPeriodCommon.instance.id_save)
        edtWeather = findViewById(UIActCropAddPeriodCommon.instance.id_weather)
        edtTemperature = findViewById(UIActCropAddPeriodCommon.instance.id_temperature)
        tvSelectTime = findViewById(UIActCropAddPeriodCommon.instance.id_select_time)
        tvDiseaseName = findViewById(UIActCropAddPeriodCommon.instance.id_disease_name)
        tvSelectDisease = findViewById(UIActCropAddPeriodCommon.instance.id_select_disease)
        recyclerView = findViewById(UIActCropAddPeriodCommon.instance.id_recyclerview)
        layoutPesticide = findViewById(UIActCropAddPeriodCommon.instance.id_medicament_add)
        edtIncidenceOfDisease = findViewById(UIActCropAddPeriodCommon.instance.id_incidence_of_disease)
        edtDiseaseIndex = findViewById(UIActCropAddPeriodCommon.instance.id_disease_index)
        edtCureMethod = findViewById(UIActCropAddPeriodCommon.instance.id_cure_method)
        edtCropAcreage = findViewById(UIActCropAddPeriodCommon.instance.id_crop_acreage)

        UtilTool.setEditPoint(edtCropAcreage , 2 , this)


        // 关闭上拉下拉刷新方法
        ViewsUtil.initXRefreshLayout(
            this,
            refreshLayout,
            scrollView,
            false,
            false
        )

        // Each of these views routes to onClick, which tells them apart by view id.
        tvSelectTime.setOnClickListener(this)
        tvSelectDisease.setOnClickListener(this)
        layoutPesticide.setOnClickListener(this)
        tvSave.setOnClickListener(this)
        initDatePicker()

        loading = LoadingDialog(this)
    }

    /**
     * Reads the extras and sets up the pesticide list; any exception thrown inside the try is
     * swallowed silently.
     */
    override fun initData() {
        cropManagementViewModel = ViewModelProviders.of(this).get(CropManagementViewModel::class.java)
        cropManagementViewModel.setNetworkUnavailable(this)
        localBroadcastManager = LocalBroadcastManager.getInstance(this)

        // If any extra is missing, its null value cast to a non-null type throws, and every later
        // step in the block is skipped. Weather, temperature and the title then keep their layout
        // defaults.
        if (intent != null)
            try {
                myCrop = intent.getSerializableExtra("com.brinerix.app.key.crop.record") as MyCrops
                groupBean =
                    intent.getSerializableExtra("com.brinerix.app.key.crop.period.manage") as CropsPeriodInRecord
                period = intent.getSerializableExtra("com.brinerix.app.key.crop.period.column") as CropPeriodItem
                weather = intent.getStringExtra("com.brinerix.app.key.crop.period.weather")
                temperature = intent.getStringExtra("com.brinerix.app.key.crop.period.temperature")
                edtWeather.setText(weather)
                edtTemperature.setText(temperature)
                // The column decides both the title and the name label; a column that matches none
                // of the three constants leaves both as laid out.
                if (period?.column == cropManagementViewModel.COLUMN_DISEASE_MANAGEMENT) {
                    tvTitle.text = "添加病害管理"
                    tvDiseaseName.text = "病害名称"
                } else if (period?.column == cropManagementViewModel.COLUMN_GRASS_MANAGEMENT) {
                    tvTitle.text = "添加草害管理"
                    tvDiseaseName.text = "草害名称"
                } else if (period?.column == cropManagementViewModel.COLUMN_PESTIS_MANAGEMENT) {
                    tvTitle.text = "添加虫害管理"
                    tvDiseaseName.text = "虫害名称"
                }
            } catch (e: Exception) {
            }


        // cropMedicamentList is still null at this point, so the adapter starts with a fresh empty
        // list. Later changes reach it only through refresh.
        cropPesticideAdapter = CropPesticideAdapter2(
            this,
            cropMedicamentList?.cropMedicamentList ?: arrayListOf()
        )
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = cropPesticideAdapter

        // Deletion is confirmed first; the adapter only reports the tapped position.
        cropPesticideAdapter?.onDeleteClickListener = object : CropPesticideAdapter2.OnDeleteClickListener {
            override fun delete(position: Int) {
                showDeleteDialog(position)
            }
        }
    }

    /**
     * Confirmation removes the entry at the adapter position and redraws the list from the same
     * backing list, so the position must match that list's current index.
     */
    private fun showDeleteDialog(position: Int) {
        AlertDialog.Builder(this)
                .setMessage("确定删除吗？")
                .setPositiveButton(
                        getString(R.string.confirm),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                cropMedicamentList?.cropMedicamentList?.removeAt(position)
                                cropPesticideAdapter?.refresh(cropMedicamentList?.cropMedicamentList
                                        ?: arrayListOf())
                                // Setting the holder back to null when the last entry is removed
                                // keeps it either null or non-empty. checkInput relies on this,
                                // treating null as "no pesticide entered".
                                if (cropMedicamentList?.cropMedicamentList?.size == 0)
                                    cropMedicamentList = null
                                dialog?.dismiss()
                            }
                        })
                .setNegativeButton(
                        getString(R.string.cancel),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog?.dismiss()
                            }
                        }).show()
    }

    private lateinit var tvTitle: TextView
    private lateinit var scrollView: NestedScrollView
    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var tvSave: TextView
    private lateinit var edtWeather: XEditText
    private lateinit var edtTemperature: XEditText
    private lateinit var tvSelectTime: TextView
    private lateinit var tvDiseaseName: TextView
    private lateinit var tvSelectDisease: TextView
    private lateinit var recyclerView: RecyclerView
    /**
     * Nullable because it is only created in initData; it is reached with safe calls from the
     * dialogs.
     */
    private var cropPesticideAdapter: CropPesticideAdapter2? = null
    private lateinit var layoutPesticide: LinearLayout
    private lateinit var edtIncidenceOfDisease: XEditText
    private lateinit var edtDiseaseIndex: XEditText
    private lateinit var edtCureMethod: XEditText
    private lateinit var edtCropAcreage: XEditText

    private lateinit var datePicker: TimePickerView

    /**
     * The selectable range runs from January 1 of last year to January 1 two years ahead. For a
     * current year Y, that is Y-1 through the start of Y+2.
     */
    private fun initDatePicker() {
        val startDate = Calendar.getInstance()
        startDate.set(startDate.get(Calendar.YEAR) - 1, 0, 1)
        val endDate = Calendar.getInstance()
        endDate.set(endDate.get(Calendar.YEAR) + 2, 0, 1)

        val builder = TimePickerView.Builder(
                this,
                object : TimePickerView.OnTimeSelectListener {
                    // The chosen date is stored in useTime, the value checkInput and submit read,
                    // and it is also shown on the button.
                    override fun onTimeSelect(date: Date?, v: View?) {
                        useTime = getTime(date!!)
                        tvSelectTime.text = getTime(date)
                    }
                })
                .setDate(Calendar.getInstance())//设置当前时间
                .setRangDate(startDate, endDate)//设置时间范围
                .setLayoutRes(R.layout.pickerview_common_date) { v ->
                    val tvCancel = v?.findViewById<TextView>(R.id.tv_cancel)
                    // Cancel only closes the picker, so useTime keeps any earlier choice or stays
                    // null.
                    tvCancel?.setOnClickListener { datePicker.dismiss() }
                    val tvFinish = v?.findViewById<TextView>(R.id.tv_finish)
                    // Finish passes the current wheel selection back through returnData, then
                    // closes the picker.
                    tvFinish?.setOnClickListener {
                        datePicker.returnData()
                        datePicker.dismiss()
                    }
                    val indefinitePeriod = v?.findViewById<TextView>(R.id.indefinite_period)
                    // The shared picker layout has a no-end-date option that this screen hides, so
                    // a concrete date is always needed.
                    indefinitePeriod?.visibility = View.GONE
                }
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .isCenterLabel(false)
                .setDividerColor(resources.getColor(R.color.colorPrimary))

        datePicker = builder.build()
    }

    /**
     * Produces a four-digit year, two-digit month and two-digit day joined by hyphens; submit
     * later appends a midnight time to this string.
     */
    private fun getTime(date: Date): String {//可根据需要自行截取数据显示、
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE)
        return format.format(date)
    }

    /**
     * Used for every failure path so the loading dialog never stays open after an error message.
     */
    private fun httpFailed(string: String) {
        loading.dismiss()
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            UICommonViews.id_back -> {
                hintKbTwo()
                finish()
            }
            // The loading dialog opens only when validation passes, so a rejected form shows just
            // the toast.
            UIActCropAddPeriodCommon.instance.id_save -> {
                if (checkInput()) {
                    hintKbTwo()
                    loading.show("正在保存")
                    submit()
                }
            }
            UIActCropAddPeriodCommon.instance.id_select_time -> {
                hintKbTwo()
                datePicker.show()
            }
            // The chooser gets the crop id and the period so it can list matching problems. Its
            // callback stores both the shown name and the id, and only the id is sent on save.
            UIActCropAddPeriodCommon.instance.id_select_disease -> {
                hintKbTwo()
                val dialog = ChooseDiseaseFragment()
                val bundle = Bundle()
                bundle.putString("com.brinerix.app.key.crop.id", myCrop?.cropId)
                bundle.putSerializable("com.brinerix.app.key.crop.disease.content2", period)
                dialog.arguments = bundle
                dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialogStyle)
                dialog.show(supportFragmentManager, "dialog")
                // The callback is assigned after show; the chooser can only invoke it later, from
                // a user selection.
                dialog.dataCallBack = object : ChooseDiseaseFragment.DataCallBack {
                    override fun callBack(cropsDisease: CropsInfoCommon) {
                        tvSelectDisease.text = cropsDisease.subsectionConName
                        diseaseId = cropsDisease.subsectionConId
                    }
                }

            }
            // Each confirmed name and dose pair is appended. The holder and its session id are
            // created on the first add only, so later adds reuse it.
            UIActCropAddPeriodCommon.instance.id_medicament_add -> {
                val dialog = PesticideInputFragment()
                dialog.dataCallBack = object : PesticideInputFragment.DataCallBack {
                    override fun callBack(pesticideName: String, pesticideDosage: String) {
                        hintKbTwo()
                        val medicament = CropMedicament()
                        medicament.name = pesticideName
                        medicament.dose = pesticideDosage
                        if (cropMedicamentList == null) {
                            cropMedicamentList = CropMedicamentList()
                            cropMedicamentList?.cropMedicamentList = arrayListOf()
                            cropMedicamentList?.sessionId = BaseData.user.sessionId
                        }
                        cropMedicamentList?.cropMedicamentList?.add(medicament)

                        // The whole backing list is passed again, so the adapter always mirrors
                        // the holder after each add.
                        cropPesticideAdapter?.refresh(cropMedicamentList?.cropMedicamentList
                                ?: arrayListOf())
                    }
                }
                dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialogStyle)
                dialog.show(supportFragmentManager, "dialog")
            }
        }
    }

    /**
     * Must follow checkInput, which reloads these fields from the text boxes. Because of that
     * reload, the unit suffixes added here are never stacked across retries: an acreage of 12.5 is
     * sent as 12.5 followed by the mu unit, and a rate of 30 as 30%.
     */
    private fun submit() {
        cropAcreage = "$cropAcreage" + "亩"
        incidenceOfDisease = "$incidenceOfDisease" + "%"
        diseaseIndex = "$diseaseIndex" + "%"
        // Blank strings stand in for missing ids. The date gets a midnight time, and the pesticide
        // holder, session id included, is serialized to JSON with fastjson.
        val data = cropManagementViewModel.saveCropDiseaseCommon(
                groupBean?.manageId ?: "",
                period?.column ?: "",
                diseaseId ?: "",
                incidenceOfDisease ?: "",
                diseaseIndex ?: "",
                cureMethod ?: "",
                cropAcreage ?: "",
                "$useTime 00:00:00",
                weather ?: "",
                temperature ?: "",
                JSON.toJSON(cropMedicamentList).toString()
        )
        // A model reply is checked for the success code. Any other code shows the server message
        // or a default failure text, and an Exception reply shows the disconnect message.
        data?.observe(this, Observer {
            if (it is CropsCommonModel) {
                if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                    loading.dismiss()
                    // The server's own message is preferred over the default success text.
                    Toast.makeText(this, it.header?.statusMessage ?: "保存成功", Toast.LENGTH_SHORT).show()
                    val intent = Intent()
                    intent.action = "com.brinerix.app.key.crop.period.manage.add"
                    localBroadcastManager.sendBroadcast(intent)
                    finish()
                } else {
                    httpFailed(it.header?.statusMessage ?: "保存失败")
                }
            } else if (it is Exception) {
                httpFailed(resources.getString(R.string.disconnect_server))
            }
        })
    }

    /**
     * Copies every text box into its field, then checks the fields in a fixed order and stops at
     * the first problem, showing one toast per attempt. Required values are checked first, then
     * the numeric format of incidence, index and acreage.
     */
    private fun checkInput(): Boolean {
        incidenceOfDisease = edtIncidenceOfDisease.text.toString()
        diseaseIndex = edtDiseaseIndex.text.toString()
        cureMethod = edtCureMethod.text.toString()
        cropAcreage = edtCropAcreage.text.toString()
        weather = edtWeather.text.toString()
        temperature = edtTemperature.text.toString()
        // diseaseId is set only by the chooser callback, so typing cannot satisfy this check.
        if (TextUtils.isEmpty(diseaseId)) {
            Toast.makeText(this, "请选择疾病名称", Toast.LENGTH_SHORT).show()
            return false
        }
        if (TextUtils.isEmpty(incidenceOfDisease)) {
            Toast.makeText(this, "请填写发病率", Toast.LENGTH_SHORT).show()
            return false
        }
        if (TextUtils.isEmpty(diseaseIndex)) {
            Toast.makeText(this, "请填写病情指数", Toast.LENGTH_SHORT).show()
            return false
        }
        // A null holder means no pesticide has been added, or that all of them were deleted.
        if (cropMedicamentList == null) {
            Toast.makeText(this, "请填写防治药剂及施用量", Toast.LENGTH_SHORT).show()
            return false
        }
        if (TextUtils.isEmpty(cureMethod)) {
            Toast.makeText(this, "请填写防治方法", Toast.LENGTH_SHORT).show()
            return false
        }
        if (TextUtils.isEmpty(cropAcreage)) {
            Toast.makeText(this, "请填写防治面积", Toast.LENGTH_SHORT).show()
            return false
        }
        // useTime is set only through the date picker's Finish button.
        if (TextUtils.isEmpty(useTime)) {
            Toast.makeText(this, "请选择施药时间", Toast.LENGTH_SHORT).show()
            return false
        }
        if (TextUtils.isEmpty(weather)) {
            Toast.makeText(this, "请填写天气", Toast.LENGTH_SHORT).show()
            return false
        }
        if (TextUtils.isEmpty(temperature)) {
            Toast.makeText(this, "请填写气温", Toast.LENGTH_SHORT).show()
            return false
        }
        // The three numeric checks run on the raw text, before submit adds the percent or area
        // suffix.
        if (!RegularValidateUtil.isNumberIncludeDecimal(incidenceOfDisease ?: "")) {
            Toast.makeText(this, "发病率只能填写正整数或小数", Toast.LENGTH_SHORT).show()
            return false
        }
        if (!RegularValidateUtil.isNumberIncludeDecimal(diseaseIndex ?: "")) {
            Toast.makeText(this, "病情指数只能填写正整数或小数", Toast.LENGTH_SHORT).show()
            return false
        }
        if (!RegularValidateUtil.isNumberIncludeDecimal(cropAcreage ?: "")) {
            Toast.makeText(this, "防治面积只能为正整数或小数", Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    /**
     * Called by the view model when there is no network. It closes the loading dialog and shows
     * the no-network message.
     */
    override fun networkUnavailable() {
        httpFailed(resources.getString(R.string.netword_is_not_connectted))
    }
}
