/*
 * Records a disease-type entry for one crop record and sends it to the server. The crop record and
 * menu entry arrive as intent extras; the user picks the item in a chooser dialog, adds pesticide
 * name and dose pairs through an input dialog, picks a use date and types an area. Every pesticide
 * entry is kept twice: once in the list the RecyclerView shows, and once as text in two
 * comma-terminated strings. submit trims those strings and passes them to
 * CropManagementViewModel.saveCropDisease. When the observed result is a success, the activity
 * sends a local broadcast and finishes; setLayoutId must run before initData, since initData
 * writes to views it assigns.
 */
package com.brinerix.app.activity.agriculture.cropmanage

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

import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.adapter.CropPesticideAdapter2
import com.brinerix.app.fragment.dialog.ChooseDiseaseFragment
import com.brinerix.app.fragment.dialog.PesticideInputFragment
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActCropAddDisease
import com.brinerix.app.model.CropsCommonModel
import com.brinerix.app.model.agricultural.cropKnowledge.CropAbstractMenu
import com.brinerix.app.model.agricultural.cropManagement.CropMedicament
import com.brinerix.app.model.agricultural.cropManagement.CropsInfoCommon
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
import notL.widgets.library.datepickview.listener.CustomListener
import notL.widgets.library.edittext.XEditText
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.setContentView

/**
 * The single onClick handles the back button, chooser, pesticide row, date field and save button;
 * networkUnavailable is the hook registered on the view model in initData.
 */
class CropAddDiseaseActivity:BaseActivity(),View.OnClickListener,BaseViewModel.NetworkUnavailable {

    /**
     * Crop record read from the intent; its recordsId is sent on save and its cropId is passed to
     * the disease chooser, and it is null if the extra is missing or of another type.
     */
    private var myCrop:MyCrops?=null
    /**
     * Menu entry read from the intent; its columnName labels the title, the name row and the first
     * validation message, and its cropColumnId is sent on save.
     */
    private var cropsDictionary: CropAbstractMenu?=null
    private lateinit var tvTitle:TextView
    private lateinit var refreshLayout:XRefreshLayout
    private lateinit var scrollView:NestedScrollView
    private lateinit var tvDiseaseSelect:TextView
    private lateinit var recyclerView:RecyclerView
    private lateinit var edtCropArea:XEditText
    private lateinit var tvPesticideUseTime:TextView
    private lateinit var layoutPesticide:LinearLayout
    private lateinit var tvSave:TextView
    lateinit var datePicker: TimePickerView //时间选择器
    /**
     * Set only by the chooser callback; checkInput refuses to save while it is null or empty.
     */
    private var diseaseId:String?=null
    private var cropPesticideList:ArrayList<CropMedicament>  = ArrayList()
    private var cropPesticideAdapter:CropPesticideAdapter2?=null
    /**
     * Comma-terminated joined text of every added pesticide name, e.g. entries "A" and "B,C" give
     * "A,B;C,"; it must stay in step with cropPesticideList, so both the add callback and the
     * delete dialog rewrite it.
     */
    private var pesticideName = ""
    /**
     * Same format as pesticideName, in the same order, so the nth name and the nth dose belong
     * together.
     */
    private var pesticideDosage = ""
    /**
     * Copied from the area field by checkInput, so submit only sends a value that passed its
     * checks.
     */
    private var areaPesticide = ""
    private lateinit var localBroadcastManager:LocalBroadcastManager
    /**
     * yyyy-MM-dd text from the date picker; stays null until a date is confirmed.
     */
    private var pesticideUseTime : String? = null
    private lateinit var loading:LoadingDialog
    private lateinit var cropManagementViewModel:CropManagementViewModel
    private lateinit var tvDiseaseName:TextView

    override fun setLayoutId() {
        UIActCropAddDisease().setContentView(this)
        // Inside run the receiver is the action bar view, so these lookups search only within it,
        // and the listener must name the activity explicitly.
        findViewById<View>(UIActCropAddDisease.instance.id_action_bar).run {
            tvTitle = findViewById(UICommonViews.id_title_tv)
            findViewById<LinearLayout>(UICommonViews.id_back).setOnClickListener(this@CropAddDiseaseActivity)
        }
        refreshLayout =  findViewById(UIActCropAddDisease.instance.id_refreshlayout)
        scrollView = findViewById(UIActCropAddDisease.instance.id_scrollview)
        tvDiseaseSelect =  findViewById(UIActCropAddDisease.instance.id_disease)
        recyclerView = findViewById(UIActCropAddDisease.instance.id_recyclerview)
        edtCropArea = findViewById(UIActCropAddDisease.instance.id_crop_acreage)
        tvPesticideUseTime = findViewById(UIActCropAddDisease.instance.id_select_pesticide_time)
        layoutPesticide = findViewById(UIActCropAddDisease.instance.id_pesticide)
        tvSave = findViewById(UIActCropAddDisease.instance.id_save)
        tvDiseaseName = findViewById(UIActCropAddDisease.instance.id_disease_name)
        tvDiseaseSelect.setOnClickListener(this@CropAddDiseaseActivity)
        tvPesticideUseTime.setOnClickListener(this@CropAddDiseaseActivity)
        layoutPesticide.setOnClickListener(this@CropAddDiseaseActivity)
        tvSave.setOnClickListener(this@CropAddDiseaseActivity)

        ViewsUtil.initXRefreshLayout(this,refreshLayout,scrollView,false,false)
        // Built here so datePicker exists before any click on the time field can call show.
        initDatePicker()
        loading = LoadingDialog(this)
        UtilTool.setEditPoint(edtCropArea,2,this)

    }

    override fun initData() {
        // Registering this activity lets the view model report a missing network through
        // networkUnavailable.
        cropManagementViewModel  = ViewModelProviders.of(this).get(CropManagementViewModel::class.java)
        cropManagementViewModel.setNetworkUnavailable(this)
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        intent?.run {
            // A missing extra or one of another type throws on the cast and is swallowed; if the
            // record cast fails, the menu extra is never read and both fields stay null.
            try {
                myCrop = getSerializableExtra("com.brinerix.app.key.crop.record") as MyCrops
                cropsDictionary = getSerializableExtra("com.brinerix.app.key.crop.menu") as CropAbstractMenu

            }catch (e:Exception){

            }
            tvTitle.text = "添加${cropsDictionary?.columnName}"
            tvDiseaseName.text = cropsDictionary?.columnName+"名称"
        }

        // The adapter gets the same list instance the activity mutates, and refresh is called
        // after each change.
        cropPesticideAdapter = CropPesticideAdapter2(this,cropPesticideList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = cropPesticideAdapter
        cropPesticideAdapter?.onDeleteClickListener = object :CropPesticideAdapter2.OnDeleteClickListener{
            override fun delete(position: Int) {
               showDeleteDialog(position)
            }
        }

    }

    private fun showDeleteDialog(position:Int){
        AlertDialog.Builder(this).setMessage("确定删除吗？")
                .setPositiveButton(getString(R.string.confirm),{dialog,_->
                    val cropPesticide = cropPesticideList[position]

                    // Converts commas the same way as when the entries were added, and rebuilds
                    // the joined strings from every entry except the one at this position.
                    pesticideName = cropPesticideList.filterIndexed { i, _ -> i != position }.joinToString("") { "${it.name?.replace(",",";")}," }
                    // Example: with doses "2", "3", "4" and position 1 the result is "2,4,";
                    // deleting the only entry leaves both strings empty, which blocks saving.
                    pesticideDosage = cropPesticideList.filterIndexed { i, _ -> i != position }.joinToString("") { "${it.dose?.replace(",",";")}," }
                    // Removal comes after the rebuild because both filters rely on the original
                    // indices.
                    cropPesticideList.removeAt(position)
                    cropPesticideAdapter?.refresh(cropPesticideList)
                    dialog?.dismiss()

                }).setNegativeButton(getString(R.string.cancel),{dialog,_->
                    dialog?.dismiss()
                }).show()

    }

    private fun initDatePicker(){
        val startDate = Calendar.getInstance()
        // Calendar field 1 is Calendar.YEAR and month 0 is January, so the range runs from 1
        // January of last year to 1 January of next year.
        startDate.set(startDate.get(1)-1, 0, 1)
        val endDate = Calendar.getInstance()
        endDate.set(endDate.get(1)+1, 0, 1)
        // Runs when returnData is called from the custom finish button; the formatted string is
        // kept for submit and also shown in the field.
        val builderTwo = TimePickerView.Builder(this) { date, _ ->
            pesticideUseTime = getTime(date)
            tvPesticideUseTime.text = getTime(date)
        }
        builderTwo
                .setDate(Calendar.getInstance())
                .setRangDate(startDate, endDate)//起始终止年月日设定
               .setLayoutRes(R.layout.pickerview_common_date,CustomListener { v->

                    val cancel = v?.findViewById<TextView>(R.id.tv_cancel)
                   // datePicker is read inside these listeners only when they fire, after build
                   // has assigned it.
                   cancel?.setOnClickListener {
                       datePicker.dismiss()
                   }
                    val finish = v?.findViewById<TextView>(R.id.tv_finish)
                    finish?.setOnClickListener {
                        datePicker.returnData()
                        datePicker.dismiss()
                    }

                   // The layout's indefinite-period option is hidden on this screen, so a concrete
                   // day has to be picked.
                   val indefinitePeriod = v?.findViewById<TextView>(R.id.indefinite_period)
                   indefinitePeriod?.visibility =View.GONE

                })
                .setType(booleanArrayOf(true, true, true, false, false, false))//只显示年月日
                .isCenterLabel(false)
                .setDividerColor(resources.getColor(R.color.colorPrimary))//设置分割线的颜色
        datePicker = builderTwo.build()

    }
    private fun getTime(date: Date): String {

        // submit extends this day-only text with a midnight time, giving "yyyy-MM-dd 00:00:00".
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE)

        return format.format(date)
    }


    override fun onClick(v: View?) {
        when(v?.id){
            UICommonViews.id_back->{
                // Asks the view model to cancel the pending save before the screen closes.
                cropManagementViewModel.cancelSaveCropDisease()
                finish()
            }
            UIActCropAddDisease.instance.id_disease->{

                val chooseDiseaseFragment = ChooseDiseaseFragment()
                val bundle = Bundle()
                bundle.putString("com.brinerix.app.key.crop.id",myCrop?.cropId)
                bundle.putSerializable("com.brinerix.app.key.crop.disease.content",cropsDictionary)
                chooseDiseaseFragment.arguments = bundle
                chooseDiseaseFragment.setStyle(DialogFragment.STYLE_NORMAL,R.style.MyDialogStyle)
                chooseDiseaseFragment.show(supportFragmentManager,"dialog")
                // A later choice overwrites both the shown name and diseaseId, so only the last
                // pick is saved.
                chooseDiseaseFragment.dataCallBack = object : ChooseDiseaseFragment.DataCallBack{
                    override fun callBack(cropsDisease: CropsInfoCommon) {
                        tvDiseaseSelect.text = cropsDisease.subsectionConName
                        diseaseId = cropsDisease.subsectionConId
                    }
                }
            }
            UIActCropAddDisease.instance.id_pesticide->{
                val pesticideInputFragment = PesticideInputFragment()
                pesticideInputFragment.dataCallBack = object :PesticideInputFragment.DataCallBack{
                    override fun callBack(pesticideName: String, pesticideDosage: String) {
                        hintKbTwo()
                        //逗号用作各项之间的分隔符，输入中的逗号替换为分号
                        val chPName = pesticideName.replace(",",";")
                        val chPDosage = pesticideDosage.replace(",",";")
                        this@CropAddDiseaseActivity.pesticideName = "${this@CropAddDiseaseActivity.pesticideName + chPName},"
                        this@CropAddDiseaseActivity.pesticideDosage = "${this@CropAddDiseaseActivity.pesticideDosage + chPDosage},"


                        val cropPesticide = CropMedicament()
                        // The list keeps the unconverted input; only the joined strings carry the
                        // semicolon form, which the delete dialog reproduces when it rebuilds
                        // them.
                        cropPesticide.name = pesticideName
                        cropPesticide.dose = pesticideDosage
                        cropPesticideList.add(cropPesticide)

                        cropPesticideAdapter?.refresh(cropPesticideList)
                    }
                }
                pesticideInputFragment.setStyle(DialogFragment.STYLE_NORMAL,R.style.MyDialogStyle)
                pesticideInputFragment.show(supportFragmentManager,"dialog")
            }

            UIActCropAddDisease.instance.id_select_pesticide_time ->{
                datePicker.show()

            }
            UIActCropAddDisease.instance.id_save->{
                // The loading dialog is shown only after validation passes; the failure paths in
                // the observer dismiss it through httpFailed.
                if(checkInput()){
                    hintKbTwo()
                    loading.show("正在保存")
                    submit()
                }
            }
        }

    }


    private fun submit(){
        // Drops the trailing comma; checkInput has ensured both strings are non-empty, so the
        // substring end is never negative.
        val submitPesticideName = pesticideName.substring(0,pesticideName.length-1)
        var submitPesticideDosage = pesticideDosage.substring(0,pesticideDosage.length-1)
        val submitUseTime = "$pesticideUseTime 00:00:00"
        val submitArea = "${areaPesticide}亩"
        // Example: doses "2,3," become "2,3kg/亩" and area "1.5" becomes "1.5亩"; the unit goes once
        // after the whole joined string, not after each dose.
        submitPesticideDosage = "${submitPesticideDosage}kg/亩"
        // Null ids fall back to empty strings rather than stopping the request.
        cropManagementViewModel.saveCropDisease(myCrop?.recordsId?:"",
                cropsDictionary?.cropColumnId?:"",
                diseaseId?:"",
                submitPesticideName,
                submitPesticideDosage,
                submitUseTime,
                submitArea
        )?.observe(this,Observer {

            // The result is either a CropsCommonModel or an Exception; a model with a non-success
            // status code shows its own message or a generic data error.
            if(it is CropsCommonModel){
                val header = it.header
                if(header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS){
                    loading.dismiss()
                    Toast.makeText(this,it.header?.statusMessage?:"保存成功",Toast.LENGTH_SHORT).show()
                    val intent =  Intent()
                    // Sent before finish so any local receiver registered for this action learns
                    // that an entry was added.
                    intent.action = "com.brinerix.app.key.crop.disease.add"
                    localBroadcastManager.sendBroadcast(intent)
                    finish()

                }else{

                    httpFailed(it.header?.statusMessage?:resources.getString(R.string.data_exception))
                }

            }else if(it is Exception){

                httpFailed(resources.getString(R.string.disconnect_server))

            }
        })


    }

    /**
     * Shared failure path for server errors, exceptions and networkUnavailable: it hides the
     * loading dialog, then toasts the message.
     */
    private fun httpFailed(msg:String){
        loading.dismiss()
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show()

    }
    private fun checkInput():Boolean{
        // Read before any check so submit later uses exactly the text that was validated.
        areaPesticide = edtCropArea.text.toString()

        if(TextUtils.isEmpty(diseaseId)){

            Toast.makeText(this,"请选择${cropsDictionary?.columnName}",Toast.LENGTH_SHORT).show()
            return false
        }
        // The name and dose strings are appended and rebuilt together, so both are empty or both
        // are non-empty.
        if(TextUtils.isEmpty(pesticideName)){

            Toast.makeText(this,"请选择农药名称和用量",Toast.LENGTH_SHORT).show()
            return false
        }
        if(TextUtils.isEmpty(pesticideDosage)){

            Toast.makeText(this,"请选择农药名称和用量",Toast.LENGTH_SHORT).show()
            return false
        }
        if(TextUtils.isEmpty(pesticideUseTime)){

            Toast.makeText(this,"请选择农药使用时间",Toast.LENGTH_SHORT).show()
            return false
        }
        if(TextUtils.isEmpty(areaPesticide)){

            Toast.makeText(this,"请填写防治面积",Toast.LENGTH_SHORT).show()
            return false
        }
        // Runs after the empty check so an empty field gets its own message before the number
        // format check.
        if(!RegularValidateUtil.isNumberIncludeDecimal(areaPesticide)){
            Toast.makeText(this,"防治面积只能为正整数或小数",Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    /**
     * Called through the hook registered in initData; reuses httpFailed so a shown loading dialog
     * is dismissed.
     */
    override fun networkUnavailable() {
         val netWordError = resources.getString(R.string.netword_is_not_connectted)
        httpFailed(netWordError)
    }
}
