/*
 * Runs the screen where an expert writes a treatment scheme for a crop question, or opens an
 * existing scheme to view or edit it. The intent's mode string drives everything: for "0" a
 * DiagnosisInfo comes in with the intent and only the question detail is fetched; for any other
 * value a strategy id comes in and the scheme detail is fetched first, which then chains to the
 * question detail and to getDataById. Five lists back the fertilizer, deficiency and three
 * pesticide sections. Each list is sent to an add screen on click, and a replacement comes back
 * through local broadcasts that DataReceiver applies via the static instance. Saving or releasing
 * runs checkInput and then setParams, which hands the work to a background task.
 */
package com.brinerix.app.activity.personal_center.expert

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.GlideOptions
import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.adapter.DeficiencyControlListAdapter
import com.brinerix.app.adapter.DiseaseAllAddPestivideAdapter
import com.brinerix.app.adapter.DiseaseControlListAdapter
import com.brinerix.app.adapter.ExpertFormulateSchemePictureAdapter
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActExpertFormulateScheme
import com.brinerix.app.model.QuestionDetailModel
import com.brinerix.app.model.TechStrategyDetail
import com.brinerix.app.model.agricultural.cropKnowledge.CropGrowthPeriodInfo
import com.brinerix.app.model.expert.DiagnosisInfo
import com.brinerix.app.model.expert.DiseaseCommonCure
import com.brinerix.app.model.expert.DiseaseControl
import com.brinerix.app.model.expert.QuestionDetailBody
import com.brinerix.app.model.expert.StrategyDetail
import com.brinerix.app.util.ImageWatchHelper
import com.brinerix.app.util.RegularValidateUtil
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.CropKnowLedgeViewModel
import com.brinerix.app.viewmodel.user.ExpertStrategyViewModel
import com.brinerix.app.widget.LoadingDialog
import com.bumptech.glide.Glide

import kotlin.jvm.internal.Ref
import kotlin.properties.Delegates

import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.edittext.XEditText
import notL.widgets.library.gridlayout.XGridLayout
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity

/**
 * Acts as its own click listener for the action bar and the section rows, and as the
 * network-unavailable callback for the crop knowledge view model only; the expert view model gets
 * a separate NetworkUnavailableCallback.
 */
class ExpertFormulateSchemeActivity : BaseActivity(), View.OnClickListener, BaseViewModel.NetworkUnavailable {
    private lateinit var tvTitle: TextView
    internal lateinit var refreshLayout: XRefreshLayout
    private lateinit var scrollView: NestedScrollView
    private lateinit var ivBigCrop: ImageView
    private lateinit var gridLayout: XGridLayout
    private lateinit var tvSymptomDescription: TextView
    internal lateinit var spGrowthPeriod: android.widget.Spinner
    private lateinit var tvCropName: TextView
    private lateinit var tvCropVarieties: TextView
    private lateinit var layoutCure: LinearLayout
    private lateinit var layoutFertilizer: RelativeLayout
    private lateinit var recyclerViewFertilizer: RecyclerView
    private lateinit var recyclerViewDisease: RecyclerView
    private lateinit var layoutDisease: RelativeLayout
    private lateinit var tvSave: TextView
    private lateinit var tvRelease: TextView
    private lateinit var recyclerViewDiseaseControl: RecyclerView
    private lateinit var recyclerViewPestControl: RecyclerView
    private lateinit var recyclerViewWeedControl: RecyclerView
    private lateinit var layoutPestControl: LinearLayout
    private lateinit var layoutWeedControl: LinearLayout
    private lateinit var edtDiagnosticResults: XEditText
    private lateinit var edtDiagnosticName: XEditText
    private lateinit var edtPrice: XEditText
    private lateinit var edtSchemeExplain: XEditText
    private lateinit var layoutPrice: RelativeLayout
    private lateinit var layoutBottom: LinearLayout
    private lateinit var tvSelectDiseaseCure: TextView
    private lateinit var tvSelectPestControl: TextView
    private lateinit var tvSelectWeedControl: TextView
    private lateinit var ivSelectDiseaseFertilizer: ImageView
    private lateinit var ivSelectDeficiency: ImageView
    private lateinit var picturesAdapter: ExpertFormulateSchemePictureAdapter
    private var isRefresh = false
    val spinnerItems = ArrayList<String>()
    /**
     * The spinner listener reads periodId from this list at the selected position, so the
     * spinner's entries must be in the same order as this list.
     */
    var cropPeriodList = ArrayList<CropGrowthPeriodInfo>()
    /**
     * The next five lists back the five scheme sections. DataReceiver replaces them with new list
     * objects rather than filling them in place, and checkInput requires at least one of them to
     * be non-empty before a scheme can be submitted.
     */
    var diseaseControlList = ArrayList<DiseaseControl>()
    var deficiencySyndromeList = ArrayList<DiseaseControl>()
    var diseasePesticideListBH = ArrayList<DiseaseCommonCure>()
    var diseasePesticideListCH = ArrayList<DiseaseCommonCure>()
    var diseasePesticideListCAOH = ArrayList<DiseaseCommonCure>()
    /**
     * In mode "0" this is replaced by the intent's extra; otherwise getSchemeDetail copies ids and
     * crop names into it. It is then passed to every add screen.
     */
    var diagnosisInfo = DiagnosisInfo()
    var deficiencySyndromeAdapter: DeficiencyControlListAdapter? = null
    var diseaseControlListAdapter: DiseaseControlListAdapter? = null
    var diseaseAllAddPestivideAdapterBH: DiseaseAllAddPestivideAdapter? = null
    var diseaseAllAddPestivideAdapterCH: DiseaseAllAddPestivideAdapter? = null
    var diseaseAllAddPestivideAdapterCAOH: DiseaseAllAddPestivideAdapter? = null
    private lateinit var cropKnowLedgeViewModel: CropKnowLedgeViewModel
    lateinit var loading: LoadingDialog
    var schemeName = ""
    /**
     * Starts empty and is set only by the spinner listener, so checkInput rejects the form until a
     * growth period has been selected.
     */
    var periodId: String? = ""
    var price = "0"
    /**
     * Set from the question's flag in getQuestionDetail. When false, the price row is hidden and
     * checkInput skips all price checks.
     */
    var isNeedPrice = true
    /**
     * "0" means a new scheme and "1" means read-only viewing. Any other value gets the viewing
     * title but keeps the form editable. The same string is passed to every list adapter.
     */
    var type = "0"
    lateinit var expertViewModel: ExpertStrategyViewModel
    private var schemeId = ""
    /**
     * Filled from the scheme detail and used as the question id whenever the mode is not "0".
     */
    var questionId = ""
    private val dataReceiver = DataReceiver()
    private var questionDetail = QuestionDetailBody.QuestionDetail()
    var strategyDetail = StrategyDetail()
    lateinit var localBroadcastManager: LocalBroadcastManager
    /**
     * This property and the next are assigned only in checkInput; reading either one before the
     * first checkInput call throws UninitializedPropertyAccessException.
     */
    lateinit var schemeExplain: String
    lateinit var diagnosis: String

    /**
     * Binds every lateinit view and attaches this activity as the click listener. initData reads
     * these views and may detach the section listeners again, so this binding must happen first.
     * The back button and title are looked up inside the action bar view rather than the whole
     * layout.
     */
    override fun setLayoutId() {
        UIActExpertFormulateScheme().setContentView(this)
        val mActionBar = findViewById<View>(UIActExpertFormulateScheme.instance.id_action_bar)
        tvTitle = mActionBar.findViewById(UICommonViews.id_title_tv)
        mActionBar.findViewById<LinearLayout>(UICommonViews.id_back).setOnClickListener(this)
        refreshLayout = findViewById(UIActExpertFormulateScheme.instance.id_refresh_view)
        scrollView = findViewById(UIActExpertFormulateScheme.instance.id_scrollview)
        ivBigCrop = findViewById(UIActExpertFormulateScheme.instance.id_big_crop_picture)
        gridLayout = findViewById(UIActExpertFormulateScheme.instance.id_gridlayout)
        tvSymptomDescription = findViewById(UIActExpertFormulateScheme.instance.id_symptom_description)
        spGrowthPeriod = findViewById(UIActExpertFormulateScheme.instance.id_growth_cycle)
        layoutCure = findViewById(UIActExpertFormulateScheme.instance.id_select_cure)
        layoutFertilizer = findViewById(UIActExpertFormulateScheme.instance.id_select_fertilizer)
        recyclerViewFertilizer = findViewById(UIActExpertFormulateScheme.instance.id_recyclerview_fertilizer)
        recyclerViewDisease = findViewById(UIActExpertFormulateScheme.instance.id_recyclerview_vegetarian_disease)
        layoutDisease = findViewById(UIActExpertFormulateScheme.instance.id_select_deficiency_syndrome)
        tvSave = findViewById(UIActExpertFormulateScheme.instance.id_save)
        tvRelease = findViewById(UIActExpertFormulateScheme.instance.id_release)
        recyclerViewDiseaseControl = findViewById(UIActExpertFormulateScheme.instance.id_recyclerview_disease_control)
        recyclerViewPestControl = findViewById(UIActExpertFormulateScheme.instance.id_recyclerview_pestis)
        recyclerViewWeedControl = findViewById(UIActExpertFormulateScheme.instance.id_recyclerview_weed_control)
        layoutPestControl = findViewById(UIActExpertFormulateScheme.instance.id_select_pestis)
        layoutWeedControl = findViewById(UIActExpertFormulateScheme.instance.id_select_grass_damage)
        edtDiagnosticResults = findViewById(UIActExpertFormulateScheme.instance.id_diagnostic_results)
        edtDiagnosticName = findViewById(UIActExpertFormulateScheme.instance.id_diagnostic_name)
        edtPrice = findViewById(UIActExpertFormulateScheme.instance.id_price)
        edtSchemeExplain = findViewById(UIActExpertFormulateScheme.instance.id_scheme_explain)
        layoutPrice = findViewById(UIActExpertFormulateScheme.instance.id_price_layout)
        layoutBottom = findViewById(UIActExpertFormulateScheme.instance.id_bottom)
        tvSelectDiseaseCure = findViewById(UIActExpertFormulateScheme.instance.id_select_cure_tv)
        tvSelectPestControl = findViewById(UIActExpertFormulateScheme.instance.id_select_pestis_tv)
        tvSelectWeedControl = findViewById(UIActExpertFormulateScheme.instance.id_select_grass_damage_tv)
        ivSelectDiseaseFertilizer = findViewById(UIActExpertFormulateScheme.instance.id_select_fertilizer_iv)
        ivSelectDeficiency = findViewById(UIActExpertFormulateScheme.instance.id_select_deficiency_syndrome_iv)
        tvCropName = findViewById(UIActExpertFormulateScheme.instance.id_crop_name)
        tvCropVarieties = findViewById(UIActExpertFormulateScheme.instance.id_crop_varieties)
        tvSave.setOnClickListener(this)
        tvRelease.setOnClickListener(this)
        layoutCure.setOnClickListener(this)
        layoutFertilizer.setOnClickListener(this)
        layoutDisease.setOnClickListener(this)
        layoutPestControl.setOnClickListener(this)
        layoutWeedControl.setOnClickListener(this)
        ViewsUtil.initXRefreshLayout(this, refreshLayout, scrollView, false, false)
        loading = LoadingDialog(this)
    }

    /**
     * Sets up the screen for its mode, builds the five section adapters over the current list
     * objects, and starts loading.
     */
    override fun initData() {
        // Assigned before the receiver is registered, because DataReceiver reaches the activity
        // only through this companion property.
        instance = this
        initBroadcastReceiver()
        if (intent != null) {
            try {
                type = intent.getStringExtra("com.brinerix.app.key.expert.scheme.is.edit") ?: "0"
                when (type) {
                    "0" -> {
                        tvTitle.text = "出方案"
                        // If the extra is missing or has another type, this cast throws; the catch
                        // below then only sets the title, and the rest of the mode-"0" setup is
                        // skipped.
                        diagnosisInfo = intent.getSerializableExtra("com.brinerix.app.key.expert.scheme") as DiagnosisInfo
                        tvSymptomDescription.text = "症状描述：" + diagnosisInfo?.fSymptomInfo
                        tvCropName.text = "作物名称：" + diagnosisInfo?.fCropName
                        tvCropVarieties.text = "作物分类：" + diagnosisInfo?.fCropVarietyName
                        // fUpImg holds comma-separated names, each prefixed with the picture host.
                        // For "a.jpg,b.jpg,c.jpg" the first url goes to the large image and the
                        // other two go to the grid. A null or empty fUpImg gives no urls.
                        val picUrlList = diagnosisInfo?.fUpImg?.takeIf { it.isNotEmpty() }?.split(",")
                        val picUrls = ArrayList<String>()
                        picUrlList?.forEach {
                            picUrls.add("https://pictures.example/" + it)
                        }
                        if (picUrls.size > 0) {
                            Glide.with(this).load(picUrls[0]).apply(GlideOptions.roundedCornersOption()).into(ivBigCrop)
                        } else {
                            Glide.with(this).load("").into(ivBigCrop)
                        }
                        ivBigCrop.setOnClickListener {
                            if (picUrls.size > 0) ImageWatchHelper.showImagerWatcher(this, picUrls, ivBigCrop, 0)
                        }
                        // The first picture is already shown large, so the grid gets the rest. For
                        // three urls the grid gets urls 1 and 2, while tapping the large image
                        // opens the watcher on all three, starting at index 0.
                        val picList = if (picUrls.size > 0) {
                            ArrayList(picUrls.subList(1, picUrls.size))
                        } else {
                            ArrayList<String>()
                        }
                        picturesAdapter = ExpertFormulateSchemePictureAdapter(this, picList)
                        gridLayout.setGridAdapter(picturesAdapter)
                    }
                    else -> {
                        tvTitle.text = "查看方案"
                        schemeId = intent.getStringExtra("strategyId")
                    }
                }
                // Mode "1" makes the screen read-only. It hides the save and release bar, disables
                // every input and the spinner, removes the click listeners that setLayoutId
                // attached to the five section rows, and hides their add markers.
                when (type) {
                    "1" -> {
                        layoutBottom.visibility = View.GONE
                        edtDiagnosticName.isEnabled = false
                        edtDiagnosticResults.isEnabled = false
                        edtPrice.isEnabled = false
                        edtSchemeExplain.isEnabled = false
                        spGrowthPeriod.isEnabled = false
                        layoutCure.setOnClickListener(null)
                        layoutFertilizer.setOnClickListener(null)
                        layoutDisease.setOnClickListener(null)
                        layoutPestControl.setOnClickListener(null)
                        layoutWeedControl.setOnClickListener(null)
                        tvSelectDiseaseCure.visibility = View.GONE
                        tvSelectPestControl.visibility = View.GONE
                        tvSelectWeedControl.visibility = View.GONE
                        ivSelectDiseaseFertilizer.visibility = View.GONE
                        ivSelectDeficiency.visibility = View.GONE
                    }
                }
            } catch (e: Exception) {
                tvTitle.text = "出方案"
            }
        }
        // Both view models are scoped to this activity. Only the crop knowledge one reports a lost
        // network back to networkUnavailable here.
        cropKnowLedgeViewModel = ViewModelProviders.of(this).get(CropKnowLedgeViewModel::class.java)
        cropKnowLedgeViewModel.setNetworkUnavailable(this)
        expertViewModel = ViewModelProviders.of(this).get(ExpertStrategyViewModel::class.java)
        expertViewModel.setNetworkUnavailable(NetworkUnavailableCallback())
        spGrowthPeriod.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                periodId = cropPeriodList[position].periodId
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        // Each adapter gets the same list object the activity holds, plus the mode. Its delete
        // callback opens a confirm dialog, which edits that list and then notifies or refreshes
        // the adapter.
        diseaseControlListAdapter = DiseaseControlListAdapter(this, diseaseControlList, type)
        recyclerViewFertilizer.layoutManager = LinearLayoutManager(this)
        recyclerViewFertilizer.adapter = diseaseControlListAdapter
        diseaseControlListAdapter?.onDeleteClickListener = object : DiseaseControlListAdapter.OnDeleteClickListener {
            override fun delete(position: Int) {
                showDeleteDialog2(position)
            }
        }
        deficiencySyndromeAdapter = DeficiencyControlListAdapter(this, deficiencySyndromeList, type)
        recyclerViewDisease.layoutManager = LinearLayoutManager(this)
        recyclerViewDisease.adapter = deficiencySyndromeAdapter
        deficiencySyndromeAdapter?.onDeleteClickListener = object : DeficiencyControlListAdapter.OnDeleteClickListener {
            override fun delete(position: Int) {
                showDeleteDialog3(position)
            }
        }
        // The three pesticide sections share one adapter class. The strings "disease.bing",
        // "disease.chong" and "disease.cao" route deletes, add-screen launches and incoming
        // broadcasts to the matching list.
        diseaseAllAddPestivideAdapterBH = DiseaseAllAddPestivideAdapter(this, diseasePesticideListBH, type)
        recyclerViewDiseaseControl.layoutManager = LinearLayoutManager(this)
        recyclerViewDiseaseControl.adapter = diseaseAllAddPestivideAdapterBH
        diseaseAllAddPestivideAdapterBH?.onGroupItemDeleteClickListener = object : DiseaseAllAddPestivideAdapter.OnGroupItemDeleteClickListener {
            override fun itemClicked(groupBean: DiseaseCommonCure?) {
                showDeleteDialog("disease.bing", groupBean)
            }
        }
        diseaseAllAddPestivideAdapterCH = DiseaseAllAddPestivideAdapter(this, diseasePesticideListCH, type)
        recyclerViewPestControl.layoutManager = LinearLayoutManager(this)
        recyclerViewPestControl.adapter = diseaseAllAddPestivideAdapterCH
        diseaseAllAddPestivideAdapterCH?.onGroupItemDeleteClickListener = object : DiseaseAllAddPestivideAdapter.OnGroupItemDeleteClickListener {
            override fun itemClicked(groupBean: DiseaseCommonCure?) {
                showDeleteDialog("disease.chong", groupBean)
            }
        }
        diseaseAllAddPestivideAdapterCAOH = DiseaseAllAddPestivideAdapter(this, diseasePesticideListCAOH, type)
        recyclerViewWeedControl.layoutManager = LinearLayoutManager(this)
        recyclerViewWeedControl.adapter = diseaseAllAddPestivideAdapterCAOH
        diseaseAllAddPestivideAdapterCAOH?.onGroupItemDeleteClickListener = object : DiseaseAllAddPestivideAdapter.OnGroupItemDeleteClickListener {
            override fun itemClicked(groupBean: DiseaseCommonCure?) {
                showDeleteDialog("disease.cao", groupBean)
            }
        }
        loadData()
    }

    /**
     * Removes by adapter position, which is read when delete is pressed; the removal happens only
     * after confirmation.
     */
    private fun showDeleteDialog2(position: Int) {
        AlertDialog.Builder(this).apply {
            setMessage("确定删除吗？")
            setPositiveButton(getString(R.string.confirm)) { dialog, _ ->
                dialog?.dismiss()
                diseaseControlList.removeAt(position)
                diseaseControlListAdapter?.notifyDataSetChanged()
            }
            setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                dialog.dismiss()
            }
            show()
        }
    }

    /**
     * Same as showDeleteDialog2, but for the deficiency list and its adapter.
     */
    private fun showDeleteDialog3(position: Int) {
        AlertDialog.Builder(this).apply {
            setMessage("确定删除吗？")
            setPositiveButton(getString(R.string.confirm)) { dialog, _ ->
                dialog?.dismiss()
                deficiencySyndromeList.removeAt(position)
                deficiencySyndromeAdapter?.notifyDataSetChanged()
            }
            setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                dialog.dismiss()
            }
            show()
        }
    }

    /**
     * Removes by equality, not position, so a null or unmatched bean leaves the list unchanged. A
     * type string other than the three known ones closes the dialog without removing anything. The
     * adapter is then refreshed with the same list object.
     */
    private fun showDeleteDialog(pesticideType: String, groupBean: DiseaseCommonCure?) {
        AlertDialog.Builder(this).apply {
            setMessage("确定删除吗？")
            setPositiveButton(getString(R.string.confirm)) { dialog, _ ->
                dialog?.dismiss()
                when (pesticideType) {
                    "disease.bing" -> {
                        diseasePesticideListBH.remove(groupBean)
                        diseaseAllAddPestivideAdapterBH?.refresh(diseasePesticideListBH)
                    }
                    "disease.chong" -> {
                        diseasePesticideListCH.remove(groupBean)
                        diseaseAllAddPestivideAdapterCH?.refresh(diseasePesticideListCH)
                    }
                    "disease.cao" -> {
                        diseasePesticideListCAOH.remove(groupBean)
                        diseaseAllAddPestivideAdapterCAOH?.refresh(diseasePesticideListCAOH)
                    }
                }
            }
            setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                dialog.dismiss()
            }
            show()
        }
    }

    /**
     * Listens for the three actions that DataReceiver matches. The registration is undone in
     * onDestroy.
     */
    private fun initBroadcastReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intentFilter = IntentFilter().apply {
            addAction("com.brinerix.app.action.expert.fertilizer.list")
            addAction("com.brinerix.app.action.expert.disease.pesticide")
            addAction("com.brinerix.app.action.expert.")
        }
        localBroadcastManager.registerReceiver(dataReceiver, intentFilter)
    }

    /**
     * The view model may return null, and then nothing is observed. Otherwise the result is
     * delivered to CropGrowthPeriodObserver for as long as this activity's lifecycle allows.
     */
    private fun getCropGrowthPeriod(cropId: String) {
        val cropGrowthPeriodModel = cropKnowLedgeViewModel.getCropGrowthPeriod(cropId)
        cropGrowthPeriodModel?.observe(this, CropGrowthPeriodObserver(this))
    }

    /**
     * Shows the loading dialog, which stays up until getDataById, httpFailed or networkUnavailable
     * dismisses it.
     */
    private fun loadData() {
        loading.show("数据加载中，请稍后")
        if (type != "0") {
            getSchemeDetail()
        } else {
            getQuestionDetail()
        }
    }

    /**
     * First step of the chain for every mode except "0". On success it copies the scheme's ids and
     * crop names into diagnosisInfo, so the add screens receive them, and records the question id
     * before calling getQuestionDetail. A non-success status shows the server's message or a
     * generic one; an Exception result shows the disconnect message.
     */
    private fun getSchemeDetail() {
        val schemeDetailDetail = expertViewModel.getStrategyDetail(schemeId)
        schemeDetailDetail?.observe(this, Observer {
            when (it) {
                is TechStrategyDetail -> {
                    if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        strategyDetail = it.body?.data ?: StrategyDetail()
                        // A success response with no data falls back to an empty StrategyDetail,
                        // so these fields are copied as they are from that empty object.
                        diagnosisInfo.fExpertTicketId = strategyDetail.expertTicketId
                        diagnosisInfo.fId = strategyDetail.fId
                        diagnosisInfo.fUserId = strategyDetail.fUserId
                        diagnosisInfo.fCropId = strategyDetail.fCropId
                        diagnosisInfo.fCropName = strategyDetail.map?.startQuestion?.fCropName
                        diagnosisInfo.fCropVarietyName = strategyDetail.map?.startQuestion?.fCropVarietyName
                        questionId = it.body?.data?.fQuestionId ?: ""
                        tvCropName.text = "作物名称：" + diagnosisInfo.fCropName
                        tvCropVarieties.text = "作物分类：" + diagnosisInfo.fCropVarietyName
                        getQuestionDetail()
                    } else {
                        val msg = it.header?.statusMessage
                                ?: resources.getString(R.string.data_exception)
                        httpFailed(msg)
                    }
                }
                is Exception -> {
                    val msg = getString(R.string.disconnect_server)
                    httpFailed(msg)
                }
            }
        })
    }

    /**
     * Fetches the question, using the intent's diagnosis id in mode "0" and the question id from
     * the scheme in every other mode. Only a flag of exactly "1" requires a price; a null or any
     * other flag hides the price row. Errors are handled as in getSchemeDetail.
     */
    private fun getQuestionDetail() {
        val questionGroupModel = expertViewModel.getQuestionDetails(
                when (type) {
                    "0" -> {
                        diagnosisInfo.fId ?: ""
                    }
                    else -> {
                        questionId
                    }
                }
        )
        questionGroupModel?.observe(this, Observer {
            when (it) {
                is QuestionDetailModel -> {
                    if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        questionDetail = it.body?.data ?: QuestionDetailBody.QuestionDetail()
                        when (it.body?.data?.fFlag ?: "") {
                            "1" -> {
                                isNeedPrice = true
                                layoutPrice.visibility = View.VISIBLE
                            }
                            else -> {
                                isNeedPrice = false
                                layoutPrice.visibility = View.GONE
                            }
                        }
                        getDataById()
                    } else {
                        val msg = it.header?.statusMessage
                                ?: resources.getString(R.string.data_exception)
                        httpFailed(msg)
                    }
                }
                is Exception -> {
                    val msg = getString(R.string.disconnect_server)
                    httpFailed(msg)
                }
            }
        })
    }

    /**
     * Outside mode "0" this fills the symptom text, pictures and every input from the question and
     * scheme detail, and loads periods for the question's crop. In mode "0" the pictures are
     * already shown, so it only sets the crop names and loads periods for the diagnosis crop.
     */
    private fun getDataById() {
        val isEditOrDetail = type != "0"
        if (isEditOrDetail) {
            tvSymptomDescription.text = "症状描述：" + questionDetail.fSymptomInfo
            val picUrlList = questionDetail.fUpImg?.takeIf { it.isNotEmpty() }?.split(",")
            val picUrls = ArrayList<String>()
            picUrlList?.forEach {
                picUrls.add("https://pictures.example/" + it)
            }
            if (picUrls.size > 0) {
                Glide.with(this).load(picUrls[0]).apply(GlideOptions.roundedCornersOption()).into(ivBigCrop)
            } else {
                Glide.with(this).load("").into(ivBigCrop)
            }
            ivBigCrop.setOnClickListener {
                if (picUrls.size > 0) ImageWatchHelper.showImagerWatcher(this, picUrls, ivBigCrop, 0)
            }
            val picList = if (picUrls.size > 0) {
                ArrayList(picUrls.subList(1, picUrls.size))
            } else {
                ArrayList<String>()
            }
            picturesAdapter = ExpertFormulateSchemePictureAdapter(this, picList)
            gridLayout.setGridAdapter(picturesAdapter)
            edtDiagnosticResults.setText(strategyDetail.fDiagnosisStrategy)
            edtPrice.setText(strategyDetail.fPrice.toString())
            edtDiagnosticName.setText(strategyDetail.fName)
            edtSchemeExplain.setText(strategyDetail.fExplain)
            getCropGrowthPeriod(questionDetail.fCropId ?: "")
            // Handed to doAsync, so StrategyDataLoader runs off the main thread after the inputs
            // are filled.
            doAsync(task = StrategyDataLoader(this))
        } else {
            tvCropName.text = "作物名称：" + questionDetail.fCropName
            tvCropVarieties.text = "作物分类：" + questionDetail.fCropVarietyName
            getCropGrowthPeriod(diagnosisInfo.fCropId ?: "")
            diagnosisInfo.fCropName = questionDetail.fCropName
        }
        // The loading dialog closes here, even though the growth-period request and the background
        // loader may still be running.
        loading.dismiss()
    }

    /**
     * Shared failure path for both requests. It stops any refresh, closes the loading dialog and
     * shows the message.
     */
    fun httpFailed(msg: String) {
        isRefresh = false
        refreshLayout.finishRefreshing()
        loading.dismiss()
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Reached only from the crop knowledge view model, as set in initData.
     */
    override fun networkUnavailable() {
        loading.dismiss()
        Toast.makeText(this, getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initBroadcastReceiver. The companion instance still
        // points to this activity after it is destroyed.
        localBroadcastManager.unregisterReceiver(dataReceiver)
        hintKbTwo()
    }

    /**
     * The add buttons open their screens with the current diagnosisInfo and that section's current
     * list. Any change comes back only through the broadcasts DataReceiver handles, not through an
     * activity result.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            UICommonViews.id_back -> {
                hintKbTwo()
                finish()
            }
            UIActExpertFormulateScheme.instance.id_select_fertilizer -> {
                startActivity<ExpertFertilizerAddActivity>(
                        "com.brinerix.app.key.expert.scheme" to diagnosisInfo,
                        "com.brinerix.app.key.expert.fertilizer.list" to diseaseControlList
                )
            }
            UIActExpertFormulateScheme.instance.id_select_deficiency_syndrome -> {
                startActivity<DeficiencySyndromeAddActivity>(
                        "com.brinerix.app.key.expert.scheme" to diagnosisInfo,
                        "com.brinerix.app.key.expert.fertilizer.list" to deficiencySyndromeList
                )
            }
            // Both buttons validate first. Save passes 1 and release passes 0.
            UIActExpertFormulateScheme.instance.id_save -> {
                if (checkInput()) {
                    setParams(1)
                }
            }
            UIActExpertFormulateScheme.instance.id_release -> {
                if (checkInput()) {
                    setParams(0)
                }
            }
            UIActExpertFormulateScheme.instance.id_select_cure -> {
                startActivity<DiseaseAllAddActivity>(
                        "com.brinerix.app.key.expert.activity.type" to "disease.bing",
                        "com.brinerix.app.key.expert.scheme" to diagnosisInfo,
                        "com.brinerix.app.key.expert.disease.pesticide" to diseasePesticideListBH
                )
            }
            UIActExpertFormulateScheme.instance.id_select_pestis -> {
                startActivity<DiseaseAllAddActivity>(
                        "com.brinerix.app.key.expert.activity.type" to "disease.chong",
                        "com.brinerix.app.key.expert.scheme" to diagnosisInfo,
                        "com.brinerix.app.key.expert.disease.pesticide" to diseasePesticideListCH
                )
            }
            UIActExpertFormulateScheme.instance.id_select_grass_damage -> {
                startActivity<DiseaseAllAddActivity>(
                        "com.brinerix.app.key.expert.activity.type" to "disease.cao",
                        "com.brinerix.app.key.expert.scheme" to diagnosisInfo,
                        "com.brinerix.app.key.expert.disease.pesticide" to diseasePesticideListCAOH
                )
            }
        }
    }

    /**
     * 提交方案：isDrafts 为 1 时保存，为 0 时发布
     */
    private fun setParams(isDrafts: Int) {
        loading.show("正在提交，请稍后")
        // One empty text per list field ParamsBuilder fills, in its constructor order.
        val fields = Array(15) { Ref.ObjectRef<String>().apply { element = "" } }
        // The builder gets this activity, the fifteen refs, an empty map and the flag, and runs
        // through doAsync off the main thread.
        doAsync(task = ParamsBuilder(this, fields[0], fields[1], fields[2], fields[3], fields[4], fields[5], fields[6], fields[7],
                fields[8], fields[9], fields[10], fields[11], fields[12], fields[13], fields[14], HashMap(), isDrafts))
    }

    private fun checkInput(): Boolean {
        schemeName = edtDiagnosticName.text.toString()
        diagnosis = edtDiagnosticResults.text.toString()
        price = edtPrice.text.toString()
        schemeExplain = edtSchemeExplain.text.toString()
        return when {
            TextUtils.isEmpty(diagnosis) -> {
                Toast.makeText(this, "请填写诊断结果", Toast.LENGTH_SHORT).show()
                false
            }
            TextUtils.isEmpty(schemeName) -> {
                Toast.makeText(this, "请填写方案名称", Toast.LENGTH_SHORT).show()
                false
            }
            TextUtils.isEmpty(periodId) -> {
                Toast.makeText(this, "请选择生育期", Toast.LENGTH_SHORT).show()
                false
            }
            TextUtils.isEmpty(schemeExplain) -> {
                Toast.makeText(this, "请填写方案说明", Toast.LENGTH_SHORT).show()
                false
            }
            // isEmpty is checked before isNeedPrice, but the && still makes an empty price an
            // error only when a price is required.
            TextUtils.isEmpty(price) && isNeedPrice -> {
                Toast.makeText(this, "请填写价格", Toast.LENGTH_SHORT).show()
                false
            }
            diseaseControlList.size == 0 && deficiencySyndromeList.size == 0 && diseasePesticideListBH.size == 0 && diseasePesticideListCH.size == 0 && diseasePesticideListCAOH.size == 0 -> {
                Toast.makeText(this, "请选择至少一种方案", Toast.LENGTH_SHORT).show()
                false
            }
            !RegularValidateUtil.isNumberIncludeDecimal(price) && isNeedPrice -> {
                Toast.makeText(this, "方案价格只能为正整数或小数", Toast.LENGTH_SHORT).show()
                false
            }
            isNeedPrice && price.toDouble() <= 0f -> {
                Toast.makeText(this, "方案价格必须大于零", Toast.LENGTH_SHORT).show()
                false
            }
            else -> true
        }
    }

    /**
     * A static nested receiver with no reference to the activity of its own; it reaches the
     * activity through the companion instance. The fertilizer action and the deficiency action
     * read the same extra key but replace different lists. Each match swaps in the deserialized
     * list and refreshes its adapter. A pesticide broadcast with an unknown type string is
     * ignored.
     */
    class DataReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && intent.action == "com.brinerix.app.action.expert.fertilizer.list") {
                instance.diseaseControlList = intent.getSerializableExtra("com.brinerix.app.key.expert.add.fertilizer") as ArrayList<DiseaseControl>
                instance.diseaseControlListAdapter?.refresh(instance.diseaseControlList)
            }
            if (intent != null && intent.action == "com.brinerix.app.action.expert.") {
                instance.deficiencySyndromeList = intent.getSerializableExtra("com.brinerix.app.key.expert.add.fertilizer") as ArrayList<DiseaseControl>
                instance.deficiencySyndromeAdapter?.refresh(instance.deficiencySyndromeList)
            }
            if (intent != null && intent.action == "com.brinerix.app.action.expert.disease.pesticide") {
                val pesticideType = intent.getStringExtra("com.brinerix.app.key.expert.activity.type")
                val pesticideList = intent.getSerializableExtra("com.brinerix.app.key.expert.disease.pesticide") as ArrayList<DiseaseCommonCure>
                when (pesticideType) {
                    "disease.bing" -> {
                        instance.diseasePesticideListBH = pesticideList
                        instance.diseaseAllAddPestivideAdapterBH?.refresh(instance.diseasePesticideListBH)
                    }
                    "disease.chong" -> {
                        instance.diseasePesticideListCH = pesticideList
                        instance.diseaseAllAddPestivideAdapterCH?.refresh(instance.diseasePesticideListCH)
                    }
                    "disease.cao" -> {
                        instance.diseasePesticideListCAOH = pesticideList
                        instance.diseaseAllAddPestivideAdapterCAOH?.refresh(instance.diseasePesticideListCAOH)
                    }
                }
            }
        }
    }

    /**
     * Reading instance before initData assigns it throws IllegalStateException. When more than one
     * of these activities exists, the last one created receives all broadcasts.
     */
    companion object {
        var instance: ExpertFormulateSchemeActivity by Delegates.notNull()
    }
}
