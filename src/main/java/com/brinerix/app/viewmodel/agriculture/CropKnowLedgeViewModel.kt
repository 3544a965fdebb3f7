/*
 * Fetches crop-knowledge data (category trees, crop details, growth periods, varieties and
 * diseases) through CropKnowledgeHttpTask and hands each result to the UI as LiveData. Every query
 * follows the same cycle. A public getter creates a MutableLiveData only when its field is null,
 * starts the matching private load and returns that instance. The load's success or failed
 * callback then posts either the model or the Exception and clears the field. Callers therefore
 * receive LiveData<Any> and must check whether the value is a model or an Exception.
 * networkInstable() clears every field at once, so the next getter call starts over.
 */
package com.brinerix.app.viewmodel.agriculture

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brinerix.app.UrlHttpAction.CropKnowledge
import com.brinerix.app.httptask.agriculture.CropKnowledgeHttpTask
import com.brinerix.app.model.CropAbstractMenus
import com.brinerix.app.model.CropDetail
import com.brinerix.app.model.CropDetailMenuModel
import com.brinerix.app.model.CropDiseaseModel
import com.brinerix.app.model.CropDiseaseOrVarieties
import com.brinerix.app.model.CropGrowthPeriodDetails
import com.brinerix.app.model.CropGrowthPeriodModel
import com.brinerix.app.model.CropInfo
import com.brinerix.app.model.CropInfos
import com.brinerix.app.model.SecondCropCategory
import com.brinerix.app.model.TopCropCategory
import com.brinerix.app.model.VarietyDetailList
import com.brinerix.app.viewmodel.BaseViewModel

/**
 * Each query is tracked by its own nullable field, and a non-null field means a request for that
 * query is still in flight.
 */
class CropKnowLedgeViewModel : BaseViewModel() {

    /**
     * These are identifiers a caller can pass as the index of getCropAbstractMenu. Within this
     * class only INDEX_GROWTH_PERIOD is sent, by loadCropGrowthPeriod.
     */
    val INDEX_ABSTRACT: String = "jj"
    val INDEX_NUTRITION: String = "yy"
    val INDEX_GROWTH_PERIOD: String = "syq"
    val INDEX_PLANT_PROTECTION: String = "zb"
    val INDEX_CULTIVATE: String = "zp"
    val INDEX_STORAGE: String = "cc"

    /**
     * 农作物详情-菜单栏
     */
    fun getCropDetailMenu() : LiveData<Any> {
        // While a request is pending the field is non-null, so a second call gets the same
        // LiveData and no new request is made.
        if (dataCropDetailMenu == null){
            dataCropDetailMenu = MutableLiveData()
            loadCropDetailMenu()
        }
        return dataCropDetailMenu as MutableLiveData<Any>
    }

    /**
     * This is null whenever no detail-menu request is running. It is reset by both callbacks and
     * by networkInstable().
     */
    private var dataCropDetailMenu : MutableLiveData<Any>? = null

    private fun loadCropDetailMenu(){
        CropKnowledgeHttpTask.getCropDetailMenu {
            // Registers this view model as the request's networkInstable handler, the same role as
            // the networkInstable override at the end of the class.
            networkInstable = this@CropKnowLedgeViewModel
            // postValue delivers the value to observers on the main thread, so this callback may
            // run on any thread. The safe call drops the value if the field was already cleared.
            success { cropDetailMenuModel: CropDetailMenuModel ->
                dataCropDetailMenu?.postValue(cropDetailMenuModel)
                // Observers keep the LiveData instance they were given, so clearing the field
                // after posting only makes the next getter call create a fresh instance and
                // reload.
                dataCropDetailMenu = null
            }
            // A failure travels through the same LiveData as the Exception object itself, which is
            // why the LiveData is typed Any.
            failed {exp:Exception ->
                dataCropDetailMenu?.postValue(exp)
                dataCropDetailMenu = null
            }
        }
    }

    /**
     * 获取农作物顶级分类
     */
    fun getTopCropCategory() : LiveData<Any> {
        // Follows the same cycle as getCropDetailMenu: a pending request and its LiveData are
        // shared by all callers until a callback clears the field.
        if (dataTopCropCategory == null){
            dataTopCropCategory = MutableLiveData()
            loadTopCropCategory()
        }
        return dataTopCropCategory as MutableLiveData<Any>
    }

    private var dataTopCropCategory : MutableLiveData<Any>? = null
    /**
     * The same string is passed to cancel in cancelTopCropCategory.
     */
    private val TAG_TOP_CROP_CATEGORY: String = "getTopCropCategory"

    private fun loadTopCropCategory(){
        CropKnowledgeHttpTask.getTopCropCategory {
             networkInstable = this@CropKnowLedgeViewModel
            // The tag names this request so that a cancel call with the same string can target it.
            tag = TAG_TOP_CROP_CATEGORY
             success { it : TopCropCategory ->
                dataTopCropCategory?.postValue(it)
                 dataTopCropCategory = null
            }

            failed {e : Exception ->
                dataTopCropCategory?.postValue(e)
                dataTopCropCategory = null
            }
        }
    }

    /**
     * Cancels by tag only. This method does not touch dataTopCropCategory.
     */
    fun cancelTopCropCategory(){
        CropKnowledgeHttpTask.cancel(TAG_TOP_CROP_CATEGORY)
    }

    /**
     * 获取农作物二级分类
     */
    fun getSecondCropCategory(classificationId : String) : LiveData<Any> {
        // classificationId only matters for the call that starts a request. A call made while one
        // is pending returns the existing LiveData and its argument is never sent. For example,
        // calling with "A" and then "B" before the "A" request returns gives both callers the
        // result for "A".
        if (dataSecondCropCategory == null){
            dataSecondCropCategory = MutableLiveData()
            loadSecondCropCategory(classificationId)
        }
        return dataSecondCropCategory as MutableLiveData<Any>
    }
    private var dataSecondCropCategory : MutableLiveData<Any>? = null
    private val TAG_SENOND_CROP_CATEGORY: String = "getSecondCropCategory"

    private fun loadSecondCropCategory(classificationId : String){
        CropKnowledgeHttpTask.getSecondCropCategory{
            tag = TAG_SENOND_CROP_CATEGORY
            networkInstable = this@CropKnowLedgeViewModel
            // Sent as the classificationId request parameter.
            keyValue("classificationId", classificationId)
            success { it : SecondCropCategory ->
                dataSecondCropCategory?.postValue(it)
                dataSecondCropCategory = null
            }

            failed { e : Exception ->
                dataSecondCropCategory?.postValue(e)
                dataSecondCropCategory = null
            }
        }
    }

    /**
     * Cancels by tag only, leaving dataSecondCropCategory as it is.
     */
    fun cancelSecondCropCategory(){
        CropKnowledgeHttpTask.cancel(TAG_SENOND_CROP_CATEGORY)
    }

    /**
     * 农作物详情-介绍-栏目
     */
    private var dataCropAbstractMenu : MutableLiveData<Any>? = null
    /**
     * index is sent under KEY_CROP_ABSTRACT_IDENTIFICATION, so it takes values of the same kind as
     * the INDEX_ constants above.
     */
    fun getCropAbstractMenu(index:String) : LiveData<Any> {
        if (dataCropAbstractMenu == null){
            dataCropAbstractMenu = MutableLiveData()
            loadCropAbstractMenu(index)
        }
        return dataCropAbstractMenu as MutableLiveData<Any>
    }

    private val TAG_CROP_ABSTRACT_MENU: String = "getCropAbstractMenu"

    private fun loadCropAbstractMenu(index : String){
        CropKnowledgeHttpTask.getCropAbstractMenu{
            tag = TAG_CROP_ABSTRACT_MENU
            networkInstable = this@CropKnowLedgeViewModel
            // This is the same key that loadCropIntroduction and loadCropGrowthPeriod fill with
            // fixed values.
            keyValue(CropKnowledge.KEY_CROP_ABSTRACT_IDENTIFICATION,index)

            success { it : CropAbstractMenus ->
                dataCropAbstractMenu?.postValue(it)
                dataCropAbstractMenu = null
            }

            failed { e : Exception ->
                dataCropAbstractMenu?.postValue(e)
                dataCropAbstractMenu = null
            }
        }
    }

    fun cancelCropAbstractMenu(){
        CropKnowledgeHttpTask.cancel(TAG_CROP_ABSTRACT_MENU)
    }
    /**
     * 农作物详情-介绍-不同栏目数据获取
     */
    private var dataCropInfo : MutableLiveData<Any>? = null

    /**
     * Both ids are used only when no info request is pending; otherwise the pending LiveData is
     * returned unchanged.
     */
    fun getCropInfoByIdAndColumnID(cropId:String,cropColumnId:String) : LiveData<Any> {
        if (dataCropInfo == null){
            dataCropInfo = MutableLiveData()
            loadCropInfoByIdAndColumnID(cropId,cropColumnId)
        }
        return dataCropInfo as MutableLiveData<Any>
    }

    private val TAG_CROP_INFO: String = "getCropInfoByIdAndColumnID"

    private fun loadCropInfoByIdAndColumnID(cropId : String,cropColumnId : String){
        CropKnowledgeHttpTask.getCropInfoByIdAndColumnId{
            tag = TAG_CROP_INFO
            networkInstable = this@CropKnowLedgeViewModel
            keyValue(CropKnowledge.KEY_CROP_ID,cropId)
            // The crop id and the column id are sent together, as two separate parameters.
            keyValue(CropKnowledge.KEY_CROP_COLUMN_ID,cropColumnId)

            success { it : CropInfos ->
                dataCropInfo?.postValue(it)
                dataCropInfo = null
            }

            failed { e : Exception ->
                dataCropInfo?.postValue(e)
                dataCropInfo = null
            }
        }
    }

    fun cancelCropInfos(){
        CropKnowledgeHttpTask.cancel(TAG_CROP_INFO)
    }

    /**
     * 化肥，病虫害，品种详情
     */
    private var dataCropDetail : MutableLiveData<Any>? = null
    private val TAG_CROP_COMMON_DETAIL: String = "getCropDetailBySubId"

    /**
     * Follows the same single-request cycle; the posted success value is a CropDiseaseOrVarieties.
     */
    fun getCropDetailBySubId(subId: String):LiveData<Any>{
        if (dataCropDetail == null){
            dataCropDetail = MutableLiveData()
            loadCropDetailBySubId(subId)
        }
        return dataCropDetail as MutableLiveData<Any>
    }

    private fun loadCropDetailBySubId(subId: String){
        CropKnowledgeHttpTask.getCropDetailBySubId{
            tag = TAG_CROP_COMMON_DETAIL
            networkInstable = this@CropKnowLedgeViewModel

            // subId is the only parameter this request sends.
            keyValue(CropKnowledge.KEY_CROP_SUB_ID,subId)

            success { it:CropDiseaseOrVarieties ->
                dataCropDetail?.postValue(it)
                dataCropDetail = null
            }

            failed { e:Exception ->
                dataCropDetail?.postValue(e)
                dataCropDetail = null
            }

        }
    }

    fun cancelCroppDetailBySubId(){
        CropKnowledgeHttpTask.cancel(TAG_CROP_COMMON_DETAIL)
    }

    /**
     * 通过Id获取农作物信息
     */
    private val TAG_CROP_BY_NAME: String = "getCropInfoByName"
    private var dataCropByName : MutableLiveData<Any>? = null
    private var dataCropById : MutableLiveData<Any>? = null

    /**
     * Unlike most queries here, this one sets no tag, so none of the cancel methods in this class
     * name it.
     */
    fun getCropInfoById(cropId: String): LiveData<Any> {
        if (dataCropById == null) {
            dataCropById = MutableLiveData()
            loadCropInfoById(cropId = cropId)
        }
        return dataCropById as MutableLiveData<Any>
    }
    private fun loadCropInfoById(cropId: String) {
        CropKnowledgeHttpTask.getCropById {
            networkInstable = this@CropKnowLedgeViewModel

            keyValue(CropKnowledge.KEY_CROP_ID, cropId)

            // Posts a CropInfo, while getCropInfoByName posts a CropDetail, so observers of the
            // two getters handle different models.
            success { it : CropInfo ->
                dataCropById?.postValue(it)
                dataCropById = null
            }

            failed { e : Exception ->
                dataCropById?.postValue(e)
                dataCropById = null
            }

        }
    }

    /**
     * 根据农作物名称获取农作物信息
     */
    fun getCropInfoByName(cropName: String) : LiveData<Any> {
        // Uses its own field, separate from dataCropById, so a by-name lookup and a by-id lookup
        // can be pending at the same time.
        if (dataCropByName == null){
            dataCropByName = MutableLiveData()
            loadCropInfoByName(cropName = cropName)
        }
        return dataCropByName as MutableLiveData<Any>
    }
    private fun loadCropInfoByName(cropName: String){
        CropKnowledgeHttpTask.getCropByName{
            networkInstable = this@CropKnowLedgeViewModel

            keyValue(CropKnowledge.KEY_CROP_NAME, cropName)

            success {it : CropDetail->
                dataCropByName?.postValue(it)
                dataCropByName = null
            }

            failed { e : Exception ->
                dataCropByName?.postValue(e)
                dataCropByName = null
            }

        }
    }

    /**
     * Issues two cancels, for TAG_CROP_BY_NAME and then TAG_CROP_INTRODUCTION. No field is cleared
     * here.
     */
    fun cancelCropInfoByName(){
        CropKnowledgeHttpTask.cancel(TAG_CROP_BY_NAME)
        CropKnowledgeHttpTask.cancel(TAG_CROP_INTRODUCTION)
    }

    /**
     * 农作物详情-介绍-农作物简介
     */
    private var dataCropIntroduction : MutableLiveData<Any>? = null

    /**
     * Follows the same cycle. The result is a CropInfos, the same model type that
     * getCropInfoByIdAndColumnID posts.
     */
    fun getCropIntroduction(cropId: String): LiveData<Any> {
        if (dataCropIntroduction == null) {
            dataCropIntroduction = MutableLiveData()
            loadCropIntroduction(cropId = cropId)
        }
        return dataCropIntroduction as MutableLiveData<Any>
    }

    private val TAG_CROP_INTRODUCTION: String = "getCropIntroduction"

    private fun loadCropIntroduction(cropId:String){
        CropKnowledgeHttpTask.getCropIntroduction{
            tag = TAG_CROP_INTRODUCTION
            networkInstable = this@CropKnowLedgeViewModel

            keyValue(CropKnowledge.KEY_CROP_ID,cropId)
            // The identification is fixed here rather than taken from the caller, so every
            // introduction request sends the same value alongside the crop id.
            keyValue(CropKnowledge.KEY_CROP_ABSTRACT_IDENTIFICATION,"jczs")

            success { it : CropInfos ->
                dataCropIntroduction?.postValue(it)
                dataCropIntroduction = null
            }

            failed { it: Exception ->
                dataCropIntroduction?.postValue(it)
                dataCropIntroduction = null
            }
        }
    }


    /**
     * 农作物详情-农作物生育期
     */
    private var dataCropGrowthPeriod : MutableLiveData<Any>? = null

    /**
     * Returns LiveData carrying a CropGrowthPeriodModel or an Exception. No method in this class
     * cancels TAG_CROP_GROWTH_PERIOD.
     */
    fun getCropGrowthPeriod(cropId: String): LiveData<Any> {
        if (dataCropGrowthPeriod == null){
            dataCropGrowthPeriod = MutableLiveData()
            loadCropGrowthPeriod(cropId = cropId)
        }
        return dataCropGrowthPeriod as MutableLiveData<Any>
    }

    private val TAG_CROP_GROWTH_PERIOD: String = "getCropGrowthPeriod"

    private fun loadCropGrowthPeriod(cropId : String){
        CropKnowledgeHttpTask.getCropGrowthPeriod{
            tag = TAG_CROP_GROWTH_PERIOD
            networkInstable = this@CropKnowLedgeViewModel
            keyValue(CropKnowledge.KEY_CROP_ID, cropId)
            // Reuses the abstract-identification key with INDEX_GROWTH_PERIOD, so this request is
            // keyed like getCropAbstractMenu but with a fixed index.
            keyValue(CropKnowledge.KEY_CROP_ABSTRACT_IDENTIFICATION, INDEX_GROWTH_PERIOD)

            success { it : CropGrowthPeriodModel ->
                dataCropGrowthPeriod?.postValue(it)
                dataCropGrowthPeriod = null
            }

            failed { e : Exception ->
                dataCropGrowthPeriod?.postValue(e)
                dataCropGrowthPeriod = null
            }
        }
    }

    /**
     * 获取农作物生育期信息
     */
    private var dataCropGrowthPeriodInfo : MutableLiveData<Any>? = null
    private val TAG_CROP_GROWTH_PERIOD_INFO: String = "getCropGrowthPeriodInfo"

    /**
     * periodId is sent under KEY_CROP_PERIOD_ID, the same key that getCropDiseaseByPeriodId uses.
     */
    fun getCropGrowthPeriodInfo(periodId: String) : LiveData<Any> {
        if (dataCropGrowthPeriodInfo == null){
            dataCropGrowthPeriodInfo = MutableLiveData()
            loadCropGrowthPeriodInfo(periodId = periodId)
        }
        return dataCropGrowthPeriodInfo as MutableLiveData<Any>
    }


    private fun loadCropGrowthPeriodInfo(periodId : String){
        CropKnowledgeHttpTask.getCropGrowthPeriodInfo{
            tag = TAG_CROP_GROWTH_PERIOD_INFO
            networkInstable = this@CropKnowLedgeViewModel

            // The period id is the only parameter sent for the period details.
            keyValue(CropKnowledge.KEY_CROP_PERIOD_ID,periodId)

            success { it : CropGrowthPeriodDetails ->
                dataCropGrowthPeriodInfo?.postValue(it)
                dataCropGrowthPeriodInfo = null
            }

            failed { e : Exception ->
                dataCropGrowthPeriodInfo?.postValue(e)
                dataCropGrowthPeriodInfo = null
            }
        }
    }

    fun cancelCropGrowthPeriodInfo(){
        CropKnowledgeHttpTask.cancel(TAG_CROP_GROWTH_PERIOD_INFO)
    }

    /**
     * 农作物详情 - 品种
     */
    private var dataCropVariety : MutableLiveData<Any>? = null

    /**
     * tagId is sent under KEY_CROP_VARIETY_COLUMN_BASE together with the crop id. As elsewhere,
     * both arguments are ignored while a variety request is pending.
     */
    fun getCropVarietyInfo(cropId:String,tagId:String): LiveData<Any> {
        if(dataCropVariety == null){
            dataCropVariety = MutableLiveData()
            loadCropVarietyInfo(cropId,tagId)
        }
        return dataCropVariety as MutableLiveData<Any>
    }

    private fun loadCropVarietyInfo(cropId:String,tagId: String){
        CropKnowledgeHttpTask.getCropVarietyList{
            // This request carries TAG_CROP_GROWTH_PERIOD_INFO, the same tag that
            // cancelCropGrowthPeriodInfo passes to cancel.
            tag = TAG_CROP_GROWTH_PERIOD_INFO
            networkInstable = this@CropKnowLedgeViewModel

            keyValue(CropKnowledge.KEY_CROP_ID,cropId)
            keyValue(CropKnowledge.KEY_CROP_VARIETY_COLUMN_BASE,tagId)

            success { it : VarietyDetailList->
                dataCropVariety?.postValue(it)
                dataCropVariety = null
            }

            failed { e : Exception ->
                dataCropVariety?.postValue(e)
                dataCropVariety = null
            }
        }
    }

    private var dataCropDisease : MutableLiveData<Any>? = null
    /**
     * 通过生育期Id获取病虫草害
     */
    private val TAG_GET_CROP_DISEASE_BY_PERIOD_ID: String = "getCropDiseaseByPeriodId"

    /**
     * identity is sent under KEY_CROP_VARIETY_COLUMN_BASE, the same key that carries tagId in the
     * variety request.
     */
    fun getCropDiseaseByPeriodId(periodId:String,identity:String): LiveData<Any> {
        if (dataCropDisease == null) {
            dataCropDisease = MutableLiveData()
            loadCropDiseaseByPeriodId(periodId,identity)
        }
        return dataCropDisease as MutableLiveData<Any>
    }


    private fun loadCropDiseaseByPeriodId(periodId:String,identity:String){
        CropKnowledgeHttpTask.getCropDiseaseByPeriodId{
            tag = TAG_GET_CROP_DISEASE_BY_PERIOD_ID
            networkInstable = this@CropKnowLedgeViewModel
            keyValue(CropKnowledge.KEY_CROP_PERIOD_ID, periodId)
            keyValue(CropKnowledge.KEY_CROP_VARIETY_COLUMN_BASE, identity)

            success { it : CropDiseaseModel ->
                dataCropDisease?.postValue(it)
                dataCropDisease = null
            }

            failed { e : Exception ->
                dataCropDisease?.postValue(e)
                dataCropDisease = null
            }
        }
    }

    /**
     * Notifies networkUnavailable when it is non-null, then resets all thirteen query fields in
     * one pass.
     */
    override fun networkInstable() {
        networkUnavailable?.networkUnavailable()

        // After the reset, any getter creates a new LiveData and starts a new request. A callback
        // still pending from before finds its field null and posts nothing. If a getter ran in
        // between, the callback finds the newly created instance instead, so a late result can
        // land in the new LiveData. Observers holding the old instance get nothing more from it.
        dataTopCropCategory = null
        dataSecondCropCategory = null
        dataCropAbstractMenu = null
        dataCropInfo = null
        dataCropDetail = null
        dataCropIntroduction = null
        dataCropGrowthPeriod = null
        dataCropGrowthPeriodInfo = null
        dataCropDisease = null
        dataCropDetailMenu = null
        dataCropByName = null
        dataCropById = null
        dataCropVariety = null

    }
}
