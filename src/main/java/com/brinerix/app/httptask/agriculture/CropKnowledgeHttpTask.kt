/*
 * Groups the crop knowledge base requests. Each method forwards the caller's RequestWrapper block
 * to the inherited httpTaskPost, together with one endpoint constant from
 * UrlHttpAction.CropKnowledge and one model class. No method takes other parameters, checks input
 * or keeps state, so everything a request carries comes from the init block. The addresses are not
 * written here, so changing an endpoint means editing the matching constant.
 */
package com.brinerix.app.httptask.agriculture

import com.brinerix.app.UrlHttpAction
import com.brinerix.app.httptask.AnxinHttpTask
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

/**
 * 农技互联-农技指导-种植大全
 * 包含了大部分作物知识库内的网络请求
 */
object CropKnowledgeHttpTask : AnxinHttpTask() {

    /**
     * This method passes no period id of its own, so any id the request carries has to be set
     * inside init.
     */
    fun getCropDiseaseByPeriodId(init:RequestWrapper.()->Unit) {
        httpTaskPost(UrlHttpAction.CropKnowledge.URL_GET_CROP_DISEASE_BY_PERIOD_ID,CropDiseaseModel::class.java,init)
    }

    fun getCropById(init:RequestWrapper.()->Unit) {
        httpTaskPost(UrlHttpAction.CropKnowledge.URL_GET_CROP_BY_ID,CropInfo::class.java,init)
    }

    /**
     * 作物详情目录
     */
    fun getCropDetailMenu(init: RequestWrapper.() -> Unit) {
        // The address comes from URL_GET_TOP_CROP_COMMON, so a change to that constant also moves
        // this request.
        httpTaskPost(UrlHttpAction.CropKnowledge.URL_GET_TOP_CROP_COMMON, CropDetailMenuModel::class.java, init)
    }

    /**
     * 获取顶级作物分类
     */
    fun getTopCropCategory(init: RequestWrapper.() -> Unit) {
        httpTaskPost(UrlHttpAction.CropKnowledge.URL_GET_TOP_CROP_CATEGORY, TopCropCategory::class.java, init)
    }

    /**
     * 获取二级作物分类
     */
    fun getSecondCropCategory(init: RequestWrapper.() -> Unit) {
        httpTaskPost(UrlHttpAction.CropKnowledge.URL_GET_SECOND_CROP_CATEGORY, SecondCropCategory::class.java, init)
    }

    /**
     * 获取作物详情目录
     */
    fun getCropAbstractMenu(init: RequestWrapper.() -> Unit) {
        httpTaskPost(UrlHttpAction.CropKnowledge.URL_GET_CROP_ABSTRACT_MENU, CropAbstractMenus::class.java, init)
    }

    /**
     * 获取知识库作物信息
     */
    fun getCropInfoByIdAndColumnId(init: RequestWrapper.() -> Unit){
        httpTaskPost(UrlHttpAction.CropKnowledge.URL_GET_CROP_INFO_BY_ID_AND_COLUMN_ID,CropInfos::class.java,init)
    }

    /**
     * 根据ID获取作物病虫害或品种信息
     */
    fun getCropDetailBySubId(init: RequestWrapper.() -> Unit){
        httpTaskPost(UrlHttpAction.CropKnowledge.URL_GET_CROP_DETAIL_BY_SUB_ID,CropDiseaseOrVarieties::class.java,init)
    }

    /**
     * 根据名字查询作物详情
     */
    fun getCropByName(init: RequestWrapper.() -> Unit){
        httpTaskPost(UrlHttpAction.CropKnowledge.URL_GET_CROP_BY_NAME,CropDetail::class.java,init)
    }

    /**
     * 获取作物简介
     */
    fun getCropIntroduction(init: RequestWrapper.()->Unit){
        // Uses the same CropInfos class as getCropInfoByIdAndColumnId, so a change to that model
        // affects both requests.
        httpTaskPost(UrlHttpAction.CropKnowledge.URL_GET_CROP_INTRODUCTION,CropInfos::class.java,init)
    }

    /**
     * 获取作物生长期信息
     */
    fun getCropGrowthPeriod(init: RequestWrapper.()->Unit){
        httpTaskPost(UrlHttpAction.CropKnowledge.URL_GET_CROP_GROWTH_PERIOD,CropGrowthPeriodModel::class.java,init)
    }

    /**
     * 获取作物栽培技术
     */
    fun getCropGrowthPeriodInfo(init: RequestWrapper.()->Unit){
        // Paired with CropGrowthPeriodDetails rather than the CropGrowthPeriodModel used by
        // getCropGrowthPeriod, so the two period calls cannot share a result type.
        httpTaskPost(UrlHttpAction.CropKnowledge.URL_GET_CROP_GROWTH_PERIOD_INFO,CropGrowthPeriodDetails::class.java,init)
    }

    /**
     * 获取作物品种信息
     */
    fun getCropVarietyList(init: RequestWrapper.()->Unit){
        // Like every method in this object, it returns Unit. The caller gets no value back from
        // the call itself, only whatever httpTaskPost does with the configured request.
        httpTaskPost(UrlHttpAction.CropKnowledge.URL_GET_CROP_VARIETY_INFO,VarietyDetailList::class.java,init)
    }
}
