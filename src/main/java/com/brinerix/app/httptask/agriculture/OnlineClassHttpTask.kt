/*
 * Provides the online classroom requests: adverts and notices, course previews and listings,
 * course details and catalogs, experts, collections and purchase orders. Each method passes a
 * fixed endpoint address and a model class, with the caller's RequestWrapper block, to the
 * inherited httpTaskPost, and returns nothing itself. Several calls share a model class, so
 * editing one of those classes affects more than one request.
 */
package com.brinerix.app.httptask.agriculture

import com.brinerix.app.httptask.AnxinHttpTask
import com.brinerix.app.model.OnlineAllCourseModel
import com.brinerix.app.model.OnlineCourseAdModel
import com.brinerix.app.model.OnlineCourseCatalogModel
import com.brinerix.app.model.OnlineCourseCommonModel
import com.brinerix.app.model.OnlineCourseDetailModel
import com.brinerix.app.model.OnlineCourseExpertModel
import com.brinerix.app.model.OnlineCourseOrderModel
import com.brinerix.app.model.OnlineCoursePreviewModel

/**
 * 农技互联-线上课堂
 */
object OnlineClassHttpTask : AnxinHttpTask(){
    fun getAdAndNotice(init:RequestWrapper.()->Unit){
        httpTaskPost("https://agri-service.example/nyq/api/onlineClassroom/findByAdvertState.do",OnlineCourseAdModel::class.java,init)
    }

    fun getNoticeCourseOrderByDate(init:RequestWrapper.()->Unit){
        httpTaskPost("https://agri-service.example/nyq/api/onlineClassroom/findCourseIrtPreviewList.do",OnlineCoursePreviewModel::class.java,init)
    }

    /**
     * getAllCollections and getAllCourseBought use this same OnlineAllCourseModel, so a change to
     * that class reaches all three course lists.
     */
    fun getAllCourse(init: RequestWrapper.() -> Unit){
        httpTaskPost("https://agri-service.example/nyq/api/onlineClassroom/findCourseIrtExistence.do",OnlineAllCourseModel::class.java,init)
    }

    /**
     * Takes no course id parameter; the course to load has to be set through init, as it is for
     * getCourseCatalog.
     */
    fun getCourseDetailById(init:RequestWrapper.()->Unit){
        httpTaskPost("https://agri-service.example/nyq/api/onlineClassroom/findByCourseId.do",OnlineCourseDetailModel::class.java,init)
    }

    fun getExpertInfo(init:RequestWrapper.()->Unit){
        httpTaskPost("https://agri-service.example/nyq/api/onlineClassroom/findByAllClicknums.do",OnlineCourseExpertModel::class.java,init)
    }

    fun getCourseCatalog(init:RequestWrapper.()->Unit){
        httpTaskPost("https://agri-service.example/nyq/api/onlineClassroom/findCourseDetailsById.do",OnlineCourseCatalogModel::class.java,init)
    }

    /**
     * Shares OnlineCourseCommonModel with removeCollection and updateOrder. This object keeps no
     * record of whether a course is collected, so the caller has to track that state.
     */
    fun addCollection(init:RequestWrapper.()->Unit){
        httpTaskPost("https://agri-service.example/nyq/api/onlineClassroom/saveCourseCollection.do",OnlineCourseCommonModel::class.java,init)
    }

    fun removeCollection(init:RequestWrapper.()->Unit){
        httpTaskPost("https://agri-service.example/nyq/api/onlineClassroom/deleteByCollectionId.do",OnlineCourseCommonModel::class.java,init)
    }

    /**
     * createOrder is the only call paired with OnlineCourseOrderModel, while updateOrder uses
     * OnlineCourseCommonModel instead.
     */
    fun createOrder(init:RequestWrapper.()->Unit){
        httpTaskPost("https://agri-service.example/nyq/api/onlineClassroom/saveCoursePurchase.do",OnlineCourseOrderModel::class.java,init)
    }

    fun updateOrder(init:RequestWrapper.()->Unit){
        httpTaskPost("https://agri-service.example/nyq/api/onlineClassroom/updateCoursePurchase.do",OnlineCourseCommonModel::class.java,init)
    }

    fun getAllCollections(init:RequestWrapper.()->Unit){
        httpTaskPost("https://agri-service.example/nyq/api/onlineClassroom/findCollectionUserId.do",OnlineAllCourseModel::class.java,init)
    }

    fun getAllCourseBought(init:RequestWrapper.()->Unit){
        httpTaskPost("https://agri-service.example/nyq/api/onlineClassroom/findPurchase.do",OnlineAllCourseModel::class.java,init)
    }

}
