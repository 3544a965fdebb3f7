/*
 * Shows one treatment scheme for a crop problem: symptom text, photos, diagnosis, price,
 * explanation, and lists of fertilizer and pesticide entries. An intent flag picks the mode:
 * create mode takes a diagnosis object from the intent, while edit mode takes a stored strategy
 * id. setLayoutId finds the views, and initData reads the intent and binds five list views to
 * adapters over this activity's own ArrayLists before loadData starts a chain of LiveData
 * requests. In edit mode the chain is strategy detail, then both the growth period and the
 * question detail, and the question detail then fills the form and the lists; create mode fetches
 * only the question detail.
 */
package com.brinerix.app.activity.personal_center.grower

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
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
import com.brinerix.app.layout.activity.UIActMyTechniqueDetail
import com.brinerix.app.model.CropGrowthPeriodModel
import com.brinerix.app.model.QuestionDetailModel
import com.brinerix.app.model.TechStrategyDetail
import com.brinerix.app.model.expert.DiagnosisInfo
import com.brinerix.app.model.expert.DiseaseCommonCure
import com.brinerix.app.model.expert.DiseaseControl
import com.brinerix.app.model.expert.QuestionDetailBody
import com.brinerix.app.model.expert.StrategyDetail
import com.brinerix.app.model.mall.MicroelementModel
import com.brinerix.app.util.ImageWatchHelper
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.CropKnowLedgeViewModel
import com.brinerix.app.viewmodel.user.ExpertStrategyViewModel
import com.brinerix.app.widget.LoadingDialog
import com.bumptech.glide.Glide

import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.edittext.XEditText
import notL.widgets.library.gridlayout.XGridLayout
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.onComplete
import org.jetbrains.anko.setContentView

/**
 * Handles its own clicks, which here means only the back control. It also receives the no-network
 * callback that initData registers on the crop knowledge view model.
 */
class MyTechniqueDetailActivity:BaseActivity(),View.OnClickListener
    ,BaseViewModel.NetworkUnavailable {

    // Filled from the diagnosis in create mode, and from the strategy detail in edit mode.
    private lateinit var tvCropName: TextView

    private lateinit var tvCropVarieties: TextView

    // Filled from the diagnosis in create mode, and from the question detail in edit mode.
    private lateinit var tvSymptomDescription: TextView

    // Only written in edit mode, by the growth period lookup.
    private lateinit var tvGrowthPeriod: TextView

    // Shows every photo after the first one, which goes to ivBigCrop instead.
    private lateinit var gridLayout: XGridLayout

    // Shows diseaseControlList, built from the strategy's fDiseaseFertilizer records.
    private lateinit var recyclerViewFertilizer: RecyclerView

    // Shows deficiencySyndromeList, built from the strategy's fDeficiencyFertilizer records.
    private lateinit var recyclerViewDisease: RecyclerView

    // These three show the grouped medicine lists BH, CH and CAOH, in that order.
    private lateinit var recyclerViewDiseaseControl: RecyclerView

    private lateinit var recyclerViewPestControl: RecyclerView

    private lateinit var recyclerViewWeedControl: RecyclerView

    // The four edit fields below are filled only in edit mode, from strategyDetail.
    private lateinit var edtDiagnosticResults: XEditText

    private lateinit var edtPrice:XEditText

    private lateinit var edtSchemeExplain: XEditText

    private lateinit var edtDiagnosticName: XEditText

    // Opened by loadData and closed by getDataById, httpFailed or networkUnavailable.
    private lateinit var loading: LoadingDialog

    private lateinit var scrollView: NestedScrollView

    // Stopped on growth period success and in httpFailed.
    private lateinit var refreshLayout: XRefreshLayout

    // Backs recyclerViewFertilizer.
    private var diseaseControlListAdapter: DiseaseControlListAdapter? = null
    //缺素症防治
    private var deficiencySyndromeAdapter: DeficiencyControlListAdapter? = null

    // These list objects are shared with their adapters: getDataById appends to them on a
    // background thread, and then refreshes the adapters on the main thread.
    private var diseaseControlList = ArrayList<DiseaseControl>()

    private var deficiencySyndromeList = ArrayList<DiseaseControl>()

    // Pesticide groups from fDiseaseMedicine, one DiseaseCommonCure per distinct id and object
    // pair.
    private var diseasePesticideListBH = ArrayList<DiseaseCommonCure>()

    // Pesticide groups from fInsectMedicine, grouped the same way.
    private var diseasePesticideListCH = ArrayList<DiseaseCommonCure>()

    // Pesticide groups from fGrassDamageMedicine, grouped the same way.
    private var diseasePesticideListCAOH = ArrayList<DiseaseCommonCure>()

    // Set only in create mode; its fId is the question id requested there.
    private var diagnosisInfo:DiagnosisInfo? = null

    private lateinit var ivBigCrop: ImageView

    private lateinit var cropKnowLedgeViewModel: CropKnowLedgeViewModel

    private var picturesAdapter: ExpertFormulateSchemePictureAdapter? = null

    // Set only in edit mode, from the "strategyId" extra, and passed to the strategy detail
    // request.
    private var schemeId = ""

    // Chooses the request chain in loadData and the branch in getDataById.
    private var isEdit = false

    // In edit mode, copied from the strategy detail; getQuestionDetail needs it before it runs.
    private var questionId = ""

    // Starts as an empty object, so its fields read as unset until the question detail arrives.
    private var questionDetail = QuestionDetailBody.QuestionDetail()

    private lateinit var expertViewModel: ExpertStrategyViewModel

    // Starts empty until getSchemeDetail replaces it. Both the growth period search and
    // getDataById read it.
    private var strategyDetail = StrategyDetail()

    private var diseaseAllAddPestivideAdapterBH : DiseaseAllAddPestivideAdapter? = null

    private var diseaseAllAddPestivideAdapterCH : DiseaseAllAddPestivideAdapter? = null

    private var diseaseAllAddPestivideAdapterCAOH : DiseaseAllAddPestivideAdapter? = null


    override fun setLayoutId() {
        // Builds the layout in code. Every lookup below uses ids from
        // UIActMyTechniqueDetail.instance, so the lookups must come after this call.
        UIActMyTechniqueDetail().setContentView(this@MyTechniqueDetailActivity)

        val actionBar = this@MyTechniqueDetailActivity.findViewById<View>(UIActMyTechniqueDetail.instance.id_action_bar)

        val tvTitle = actionBar.findViewById<TextView>(UICommonViews.id_title_tv)

        tvTitle.text = "我的技术方案"

        val ivBack = actionBar.findViewById<LinearLayout>(UICommonViews.id_back)

        // The click is dispatched to onClick, which matches the id_back id.
        ivBack.setOnClickListener(this)

        refreshLayout = findViewById(UIActMyTechniqueDetail.instance.id_refresh_view)

        scrollView = findViewById(UIActMyTechniqueDetail.instance.id_scrollview)

        ivBigCrop = findViewById(UIActMyTechniqueDetail.instance.id_big_crop_picture)

        gridLayout = findViewById(UIActMyTechniqueDetail.instance.id_gridlayout)

        tvSymptomDescription = findViewById(UIActMyTechniqueDetail.instance.id_symptom_description)

        tvGrowthPeriod = findViewById(UIActMyTechniqueDetail.instance.id_growth_cycle)

        recyclerViewFertilizer = findViewById(UIActMyTechniqueDetail.instance.id_recyclerview_fertilizer)

        recyclerViewDisease = findViewById(UIActMyTechniqueDetail.instance.id_recyclerview_vegetarian_disease)

        recyclerViewDiseaseControl = findViewById(UIActMyTechniqueDetail.instance.id_recyclerview_disease_control)

        recyclerViewPestControl = findViewById(UIActMyTechniqueDetail.instance.id_recyclerview_pestis)

        recyclerViewWeedControl = findViewById(UIActMyTechniqueDetail.instance.id_recyclerview_weed_control)

        edtDiagnosticResults = findViewById(UIActMyTechniqueDetail.instance.id_diagnostic_results)

        edtDiagnosticName = findViewById(UIActMyTechniqueDetail.instance.id_diagnostic_name)

        edtPrice = findViewById(UIActMyTechniqueDetail.instance.id_price)

        edtSchemeExplain = findViewById(UIActMyTechniqueDetail.instance.id_scheme_explain)

        tvCropName = findViewById(UIActMyTechniqueDetail.instance.id_crop_name)

        tvCropVarieties = findViewById(UIActMyTechniqueDetail.instance.id_crop_varieties)

        // Links the refresh layout to the scroll view, so both must be found first.
        ViewsUtil.initXRefreshLayout(this@MyTechniqueDetailActivity,refreshLayout,scrollView,
            false,false)

        loading = LoadingDialog(this@MyTechniqueDetailActivity)

    }

    override fun initData() {

        if (intent != null){
            // Any exception in this block is caught and the rest of the branch is skipped. The
            // view models and adapters below are still set up, and loadData still runs.
            try {
                isEdit = intent.getBooleanExtra("com.brinerix.app.key.expert.scheme.is.edit",false)
                if (isEdit){
                    schemeId = intent.getStringExtra("strategyId")
                }else{
                    diagnosisInfo = intent.getSerializableExtra("com.brinerix.app.key.expert.scheme") as DiagnosisInfo
                    tvSymptomDescription.text = "症状描述：${diagnosisInfo?.fSymptomInfo}"
                    tvCropName.text = "作物名称：${diagnosisInfo?.fCropName}"
                    tvCropVarieties.text = "作物分类：${diagnosisInfo?.fCropVarietyName}"
                    // Splits the comma-joined image names; for example, "a.jpg,b.jpg" gives two
                    // entries, each with the fixed storage prefix added. A null or empty field
                    // gives a null list, so no pictures are added.
                    val strList = diagnosisInfo?.fUpImg?.takeIf { it.isNotEmpty() }?.split(",")
                    val bigPicturesList = ArrayList<String>()
                    strList?.forEach {
                        bigPicturesList.add("https://pic-storage.example/"+it)
                    }
                    // The first image goes to the big view with rounded corners.
                    if (bigPicturesList.size > 0){
                        Glide.with(this@MyTechniqueDetailActivity).load(bigPicturesList[0])
                            .apply(GlideOptions.roundedCornersOption())
                            .into(ivBigCrop)
                    }else{
                        Glide.with(this@MyTechniqueDetailActivity).load("")
                            .into(ivBigCrop)
                    }
                    // Opens the image viewer over the full list at index 0, and does nothing when
                    // there are no images.
                    ivBigCrop.setOnClickListener(object :View.OnClickListener{
                        override fun onClick(v: View?) {
                            if (bigPicturesList.size > 0) {
                                ImageWatchHelper.showImagerWatcher(
                                    this@MyTechniqueDetailActivity,
                                    bigPicturesList, ivBigCrop, 0
                                )
                            }
                        }

                    })
                    // The grid gets every image after the first. With three images it gets indices
                    // 1 and 2; with one image it gets none. The size check keeps subList(1, 0)
                    // from being called on an empty list, which would throw.
                    val pictureList = ArrayList<String>()
                    if (bigPicturesList.size > 0){
                        pictureList.addAll(bigPicturesList.subList(1, bigPicturesList.size))
                    }

                    picturesAdapter = ExpertFormulateSchemePictureAdapter(this@MyTechniqueDetailActivity,pictureList)

                    // picturesAdapter was assigned just above, so the non-null assertion holds
                    // here.
                    gridLayout.setGridAdapter(picturesAdapter!!)
                }
            }catch (e:Exception){

            }
        }
        // Both view models are scoped to this activity through ViewModelProviders.
        cropKnowLedgeViewModel = ViewModelProviders.of(this@MyTechniqueDetailActivity)
            .get(CropKnowLedgeViewModel::class.java)

        // Only this view model reports a missing network to networkUnavailable.
        cropKnowLedgeViewModel.setNetworkUnavailable(this@MyTechniqueDetailActivity)

        expertViewModel = ViewModelProviders.of(this@MyTechniqueDetailActivity).get(ExpertStrategyViewModel::class.java)

        // Each adapter wraps the same list instance that getDataById appends to later, so a
        // refresh is enough to show the new entries.
        diseaseControlListAdapter = DiseaseControlListAdapter(this@MyTechniqueDetailActivity, diseaseControlList, "1")
        recyclerViewFertilizer.layoutManager = LinearLayoutManager(this@MyTechniqueDetailActivity)
        recyclerViewFertilizer.adapter = diseaseControlListAdapter

        deficiencySyndromeAdapter = DeficiencyControlListAdapter(this@MyTechniqueDetailActivity, deficiencySyndromeList, "1")
        recyclerViewDisease.layoutManager = LinearLayoutManager(this@MyTechniqueDetailActivity)
        recyclerViewDisease.adapter = deficiencySyndromeAdapter

        diseaseAllAddPestivideAdapterBH = DiseaseAllAddPestivideAdapter(this@MyTechniqueDetailActivity, diseasePesticideListBH,"1")
        recyclerViewDiseaseControl.layoutManager = LinearLayoutManager(this@MyTechniqueDetailActivity)
        recyclerViewDiseaseControl.adapter = diseaseAllAddPestivideAdapterBH

        diseaseAllAddPestivideAdapterCH = DiseaseAllAddPestivideAdapter(this@MyTechniqueDetailActivity, diseasePesticideListCH,"1")
        recyclerViewPestControl.layoutManager = LinearLayoutManager(this@MyTechniqueDetailActivity)
        recyclerViewPestControl.adapter = diseaseAllAddPestivideAdapterCH

        diseaseAllAddPestivideAdapterCAOH = DiseaseAllAddPestivideAdapter(this@MyTechniqueDetailActivity, diseasePesticideListCAOH,"1")
        recyclerViewWeedControl.layoutManager = LinearLayoutManager(this@MyTechniqueDetailActivity)
        recyclerViewWeedControl.adapter = diseaseAllAddPestivideAdapterCAOH

        // Called last because the request callbacks refresh the adapters created above.
        loadData()
    }
    // Shows the dialog before either request starts. Every path of the chain ends in
    // loading.dismiss.
    private fun loadData(){
        loading.show("加载数据中，请稍后")
        if (isEdit) getSchemeDetail() else getQuestionDetail()
    }

    // Looks up the name of the strategy's growth season in the crop's period list. For example,
    // with fGrowthSeasonId "p2" and periods p1 and p2, the name of p2 is shown. With no match the
    // text becomes empty, and only the first match counts.
    private fun getCropGrowthPeriod(cropId:String){
        val cropGrowthPeriodData = cropKnowLedgeViewModel.getCropGrowthPeriod(cropId)
        // The LiveData delivers either the response model or an Exception. If the LiveData itself
        // is null, nothing is observed and this request has no effect.
        cropGrowthPeriodData?.observe(this@MyTechniqueDetailActivity,
            Observer <Any>{
                if (it is CropGrowthPeriodModel){
                    val header = it.header
                    if (header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS){
                        val list = it.body?.cropPeriodList ?: ArrayList()
                        // The search runs off the main thread, and onComplete posts the TextView
                        // update back to the main thread.
                        doAsync {
                            var period = ""
                            for (i in 0 until list.size){
                                if (strategyDetail.fGrowthSeasonId == list[i].periodId){
                                    period = list[i].name ?: ""
                                    break
                                }
                            }
                            onComplete {
                                tvGrowthPeriod.text = period
                            }
                        }
                        // Stops refreshing right after starting the search, without waiting for it
                        // to finish.
                        refreshLayout.finishRefreshing()
                    }else{
                        val msg = it.header?.statusMessage ?: resources.getString(R.string.data_exception)
                        httpFailed(msg)
                    }
                }else if (it is Exception){
                    val msg = getString(R.string.disconnect_server)
                    httpFailed(msg)
                }
            })
    }
    // Edit-mode entry point: it loads the stored strategy and then starts the two follow-up
    // requests.
    private fun getSchemeDetail(){
        val strategyDetailData = expertViewModel.getStrategyDetail(schemeId)
        strategyDetailData?.observe(this@MyTechniqueDetailActivity,
            Observer <Any>{
                if (it is TechStrategyDetail){
                    val statusCode = it.header?.statusCode
                    if (statusCode == BaseHttpRequest.RequestCode.SUCCESS){
                        // Must be assigned before the two calls below, because both the growth
                        // period search and getDataById read strategyDetail.
                        strategyDetail = it.body?.data ?: StrategyDetail()
                        // Must be set before getQuestionDetail, which uses questionId in edit
                        // mode.
                        questionId = it.body?.data?.fQuestionId ?: ""
                        tvCropName.text = "作物名称：${strategyDetail.fCropName}"
                        tvCropVarieties.text = "作物分类：${strategyDetail.fCropVarietyName}"
                        getCropGrowthPeriod(strategyDetail.fCropId ?: "")
                        // Both follow-up requests run side by side, and only the question detail
                        // path dismisses the loading dialog.
                        getQuestionDetail()
                    }else{
                        val statusMessage = it.header?.statusMessage ?: resources.getString(R.string.data_exception)
                        httpFailed(statusMessage)
                    }
                }else if (it is Exception){
                    val msg = getString(R.string.disconnect_server)
                    httpFailed(msg)
                }
            })
    }

    private fun getQuestionDetail(){

        // Create mode asks for diagnosisInfo.fId, or "" when the diagnosis is missing; edit mode
        // asks for questionId from the strategy.
        val questionDetails = expertViewModel.getQuestionDetails(if (!isEdit) diagnosisInfo?.fId ?: "" else questionId)

        questionDetails?.observe(this@MyTechniqueDetailActivity,
            Observer <Any>{
                if (it is QuestionDetailModel){
                    val statusCode = it.header?.statusCode
                    if (statusCode == BaseHttpRequest.RequestCode.SUCCESS){
                        // A missing body falls back to an empty detail, so getDataById still runs
                        // and closes the dialog.
                        questionDetail = it.body?.data  ?: QuestionDetailBody.QuestionDetail()
                        getDataById()
                    }else{
                        val statusMessage = it.header?.statusMessage ?: resources.getString(R.string.data_exception)
                        httpFailed(statusMessage)
                    }
                }else if (it is Exception){
                    val msg = getString(R.string.disconnect_server)
                    httpFailed(msg)
                }
            })
    }

    // Edit mode fills the photos and symptom text from questionDetail, and the form fields and
    // lists from strategyDetail. Create mode only sets the crop texts, because initData already
    // showed the diagnosis.
    private fun getDataById(){
        if(isEdit){

            tvSymptomDescription.text = "症状描述：${questionDetail.fSymptomInfo}"

            // Same image handling as in initData: the first image goes to the big view and the
            // rest go to the grid.
            val strList = questionDetail.fUpImg?.takeIf { it.isNotEmpty() }?.split(",")
            val bigPicturesList = ArrayList<String>()
            strList?.forEach {
                bigPicturesList.add("https://pic-storage.example/"+it)
            }
            if (bigPicturesList.size > 0){
                Glide.with(this@MyTechniqueDetailActivity).load(bigPicturesList[0])
                    .apply(GlideOptions.roundedCornersOption())
                    .into(ivBigCrop)
            }else{
                Glide.with(this@MyTechniqueDetailActivity).load("")
                    .into(ivBigCrop)
            }
            ivBigCrop.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    if (bigPicturesList.size > 0) {
                        ImageWatchHelper.showImagerWatcher(
                            this@MyTechniqueDetailActivity,
                            bigPicturesList, ivBigCrop, 0
                        )
                    }
                }

            })
            val pictureList = ArrayList<String>()
            if (bigPicturesList.size > 0){
                pictureList.addAll(bigPicturesList.subList(1, bigPicturesList.size))
            }

            picturesAdapter = ExpertFormulateSchemePictureAdapter(this@MyTechniqueDetailActivity,pictureList)

            gridLayout.setGridAdapter(picturesAdapter!!)
            edtDiagnosticResults.setText(strategyDetail.fDiagnosisStrategy)
            // The price goes through a string template, so any value type is shown as its text.
            edtPrice.setText("${strategyDetail.fPrice}")
            edtDiagnosticName.setText(strategyDetail.fName)

            edtSchemeExplain.setText(strategyDetail.fExplain)
            // All list building runs in one try on a background thread. An exception stops the
            // remaining groups, but onComplete still refreshes the adapters with whatever was
            // added so far.
            doAsync {
                try {
                    // Deficiency records also carry the deficiency name and its key. The plain
                    // fertilizer records below leave those two fields unset.
                    strategyDetail.map?.fDeficiencyFertilizer?.forEach {
                        System.err.println("LLLLLLLL   "+strategyDetail.map?.fDeficiencyFertilizer?.size)
                        val diseaseControl = DiseaseControl()
                        diseaseControl.deficiencySyndromeName = it.fDeficiency
                        diseaseControl.fertilizerName = it.fertilizerProductGneral
                        diseaseControl.additional = it.fDiseaseFertilizerInstructions
                        diseaseControl.methodName = it.fDiseaseFertilizerMethodCHS
                        diseaseControl.methodId = it.fDiseaseFertilizerMethod
                        diseaseControl.count = it.fDiseaseFertilizerDosage
                        diseaseControl.deficiencySyndromeKey = it.fertilizerPreventionObject
                        deficiencySyndromeList.add(diseaseControl)
                    }
                    //施肥
                    strategyDetail.map?.fDiseaseFertilizer?.forEach {
                        // Each fDiseaseFertilizer record becomes one fertilizer row, with method
                        // name and id, dosage and notes.
                        val diseaseControl = DiseaseControl()
                        diseaseControl.fertilizerName = it.fertilizerProductGneral
                        diseaseControl.additional = it.fDiseaseFertilizerInstructions
                        diseaseControl.methodName = it.fDiseaseFertilizerMethodCHS
                        diseaseControl.methodId = it.fDiseaseFertilizerMethod
                        diseaseControl.count = it.fDiseaseFertilizerDosage
                        diseaseControlList.add(diseaseControl)
                    }
                    //BHFZ
                    val hashMap = HashMap<String, ArrayList<MicroelementModel>>()
                    strategyDetail.map?.fDiseaseMedicine?.forEach {
                        hashMap[it.pesticide_sisease_id + "," + it.pesticide_prevent_object] = ArrayList<MicroelementModel>()
                    }
                    // For each key, rescans all records and keeps the matches in their input
                    // order. Replacing the value of an existing key does not change the map's
                    // structure, so this is allowed while iterating; adding a key here would not
                    // be.
                    hashMap.forEach { (key, _) ->

                        val pesticideList = ArrayList<MicroelementModel>()
                        strategyDetail.map?.fDiseaseMedicine?.forEach {
                            if (key == it.pesticide_sisease_id + "," + it.pesticide_prevent_object){
                                //农药信息
                                val microelementModel = MicroelementModel()
                                microelementModel.pesticide_registration_name = it.pesticide_registration_name
                                microelementModel.pesticide_type = it.pesticide_type
                                microelementModel.pesticide_application_method = it.pesticide_application_method
                                microelementModel.pesticide_sreparation_multiple = it.pesticide_sreparation_multiple
                                microelementModel.pesticide_max_number = it.pesticide_max_number
                                microelementModel.pesticide_safety_interval = it.pesticide_safety_interval
                                microelementModel.pesticide_sreparation_with = it.pesticide_sreparation_with
                                microelementModel.pesticidepesticide_dosage_form = it.pesticidepesticide_dosage_form

                                pesticideList.add(microelementModel)
                            }
                        }

                        hashMap[key] = pesticideList
                    }

                    // Splits each key back into its two parts: ids[0] becomes the disease id and
                    // ids[1] the displayed name. HashMap iteration order decides the order of the
                    // groups, not the record order.
                    hashMap.forEach {
                        val ids = it.key.split(",")
                        val diseaseCommonCure = DiseaseCommonCure()
                        diseaseCommonCure.diseaseId = ids[0]
                        diseaseCommonCure.diseaseName = ids[1]
                        diseaseCommonCure.pesticideList = it.value
                        diseasePesticideListBH.add(diseaseCommonCure)
                    }

                    //CH
                    val hashMapCH = HashMap<String, ArrayList<MicroelementModel>>()
                    // Insect medicine records are grouped by the same key rule into
                    // diseasePesticideListCH.
                    strategyDetail.map?.fInsectMedicine?.forEach {
                        hashMapCH[it.pesticide_sisease_id + "," + it.pesticide_prevent_object] = ArrayList<MicroelementModel>()
                    }
                    hashMapCH.forEach { (key, _) ->

                        val pesticideList = ArrayList<MicroelementModel>()
                        strategyDetail.map?.fInsectMedicine?.forEach {
                            if (key == it.pesticide_sisease_id + "," + it.pesticide_prevent_object){
                                //农药信息
                                val microelementModel = MicroelementModel()
                                microelementModel.pesticide_registration_name = it.pesticide_registration_name
                                microelementModel.pesticide_type = it.pesticide_type
                                microelementModel.pesticide_application_method = it.pesticide_application_method
                                microelementModel.pesticide_sreparation_multiple = it.pesticide_sreparation_multiple
                                microelementModel.pesticide_max_number = it.pesticide_max_number
                                microelementModel.pesticide_safety_interval = it.pesticide_safety_interval
                                microelementModel.pesticide_sreparation_with = it.pesticide_sreparation_with
                                microelementModel.pesticidepesticide_dosage_form = it.pesticidepesticide_dosage_form

                                pesticideList.add(microelementModel)
                            }
                        }

                        hashMapCH[key] = pesticideList
                    }

                    hashMapCH.forEach {
                        val ids = it.key.split(",")
                        val diseaseCommonCure = DiseaseCommonCure()
                        diseaseCommonCure.diseaseId = ids[0]
                        diseaseCommonCure.diseaseName = ids[1]
                        diseaseCommonCure.pesticideList = it.value
                        diseasePesticideListCH.add(diseaseCommonCure)
                    }

                    //CAOHSH
                    val hashMapCAOHSH = HashMap<String, ArrayList<MicroelementModel>>()
                    // Weed damage medicine records are grouped by the same key rule into
                    // diseasePesticideListCAOH.
                    strategyDetail.map?.fGrassDamageMedicine?.forEach {
                        hashMapCAOHSH[it.pesticide_sisease_id + "," + it.pesticide_prevent_object] = ArrayList<MicroelementModel>()
                    }
                    hashMapCAOHSH.forEach { (key, _) ->

                        val pesticideList = ArrayList<MicroelementModel>()
                        strategyDetail.map?.fGrassDamageMedicine?.forEach {
                            if (key == it.pesticide_sisease_id + "," + it.pesticide_prevent_object){
                                //农药信息
                                val microelementModel = MicroelementModel()
                                microelementModel.pesticide_registration_name = it.pesticide_registration_name
                                microelementModel.pesticide_type = it.pesticide_type
                                microelementModel.pesticide_application_method = it.pesticide_application_method
                                microelementModel.pesticide_sreparation_multiple = it.pesticide_sreparation_multiple
                                microelementModel.pesticide_max_number = it.pesticide_max_number
                                microelementModel.pesticide_safety_interval = it.pesticide_safety_interval
                                microelementModel.pesticide_sreparation_with = it.pesticide_sreparation_with
                                microelementModel.pesticidepesticide_dosage_form = it.pesticidepesticide_dosage_form

                                pesticideList.add(microelementModel)
                            }
                        }

                        hashMapCAOHSH[key] = pesticideList
                    }

                    hashMapCAOHSH.forEach {
                        val ids = it.key.split(",")
                        val diseaseCommonCure = DiseaseCommonCure()
                        diseaseCommonCure.diseaseId = ids[0]
                        diseaseCommonCure.diseaseName = ids[1]
                        diseaseCommonCure.pesticideList = it.value
                        diseasePesticideListCAOH.add(diseaseCommonCure)
                    }
                }catch (e:Exception){

                }
                // Runs on the main thread and hands each adapter the same list object it was built
                // with.
                onComplete {
                    diseaseControlListAdapter?.refresh(diseaseControlList)
                    deficiencySyndromeAdapter?.refresh(deficiencySyndromeList)
                    diseaseAllAddPestivideAdapterBH?.refresh(diseasePesticideListBH)
                    diseaseAllAddPestivideAdapterCH?.refresh(diseasePesticideListCH)
                    diseaseAllAddPestivideAdapterCAOH?.refresh(diseasePesticideListCAOH)
                }
            }
        }else{

            // Create mode takes the crop texts from the question detail; the rest was shown in
            // initData.
            tvCropName.text = "作物名称：${questionDetail.fCropName}"
            tvCropVarieties.text = "作物分类：${questionDetail.fCropVarietyName}"
        }
        // In edit mode this runs as soon as the background work is started, so the dialog closes
        // before the lists are refreshed.
        loading.dismiss()
    }

    // Shared failure path for all three requests. It stops refreshing, closes the dialog and shows
    // the message.
    private fun httpFailed(msg:String){
        refreshLayout.finishRefreshing()
        loading.dismiss()
        Toast.makeText(this@MyTechniqueDetailActivity,msg,Toast.LENGTH_SHORT).show()
    }

    // Called by the crop knowledge view model when there is no network. It closes the dialog and
    // shows the no-network message.
    override fun networkUnavailable() {
        loading.dismiss()
        val msg = this@MyTechniqueDetailActivity.getString(R.string.netword_is_not_connectted)
        Toast.makeText(this@MyTechniqueDetailActivity, msg,Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        hintKbTwo()
    }

    // Only the back control is handled: it calls hintKbTwo and then closes the activity.
    override fun onClick(v: View?) {
        when (v?.id) {
            UICommonViews.id_back ->{
                this@MyTechniqueDetailActivity.hintKbTwo()
                this@MyTechniqueDetailActivity.finish()
            }
        }
    }
}
