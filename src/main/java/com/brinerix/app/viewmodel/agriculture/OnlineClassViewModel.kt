/*
 * Turns the online-course HTTP calls into LiveData for the UI. These cover ads and notices, course
 * lists, course details, expert info, the course catalog, favourites, bought courses and orders.
 * Each public getter creates a MutableLiveData only if its field is null, starts the matching
 * OnlineClassHttpTask request, and returns that instance. The request's success or failure
 * callback posts the model or the Exception, then sets the field back to null so the next call
 * sends a new request. Some getters share one field, so a call made while a sharing request is
 * pending returns that pending LiveData and ignores its own arguments.
 */
package com.brinerix.app.viewmodel.agriculture

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brinerix.app.UrlHttpAction
import com.brinerix.app.httptask.agriculture.OnlineClassHttpTask
import com.brinerix.app.model.OnlineAllCourseModel
import com.brinerix.app.model.OnlineCourseAdModel
import com.brinerix.app.model.OnlineCourseCatalogModel
import com.brinerix.app.model.OnlineCourseCommonModel
import com.brinerix.app.model.OnlineCourseDetailModel
import com.brinerix.app.model.OnlineCourseExpertModel
import com.brinerix.app.model.OnlineCourseOrderModel
import com.brinerix.app.model.OnlineCoursePreviewModel
import com.brinerix.app.viewmodel.BaseViewModel

class OnlineClassViewModel: BaseViewModel() {

    /**
     * These tags are passed to setTag so requests can be cancelled by name; cancelOnlineClassAll
     * uses only the first two.
     */
    private val TAG_GET_AD_AND_NOTICE:String = "getAdAndNotice"
    private val TAG_GET_NOTICE_COURSE_ORDER_BY_DATE:String = "getNoticeCourseOrderByDate"
    private val TAG_GET_ALL_COURSE:String = "getAllCourse"
    private val TAG_GET_COURSE_DETAIL_BY_ID:String = "getCourseDetail"
    private val TAG_GET_EXPERT_INFO:String = "getExpertInfo"
    private val TAG_GET_COURSE_CATELOG:String = "getCourseCatalog"
    private val TAG_ADD_COURSE_COLLECTION:String = "addCollection"
    private val TAG_REMOVE_COURSE_COLLECTION:String = "removeCollection"
    private val TAG_CREATE_ORDER:String = "createOrder"
    private val TAG_GET_ALL_COLLECTIONS:String = "getAllCollections"
    private val TAG_GET_ALL_COURSE_BOUGHT:String = "getAllCourseBought"

    val COLUMN_EXCELLENT_COURSE:String = "kcjpkc" //精品课程
    val COLUMN_TECHNOLOGY_COURSE:String = "kcnjkt"
    val COLUMN_BIG_SHOT_COURSE:String = "kcdksn"

    /**
     * A non-null field means a request is in flight and every caller gets this same instance. Null
     * means the next getter call will start a request. The type is Any because it carries either a
     * model or an Exception, so observers must check which one arrived.
     */
    private var dataAdAndNotice: MutableLiveData<Any>? = null
    private var dataNoticeInfo:MutableLiveData<Any>? = null
    private var dataCourse:MutableLiveData<Any>? = null
    private var dataExpertInfo:MutableLiveData<Any>? = null
    private var dataOrder:MutableLiveData<Any>? = null
    private var dataCourseCatalog:MutableLiveData<Any>? = null
    private var dataCourseCollection:MutableLiveData<Any>? = null

    /**
     * For example, a first call creates the LiveData and starts loading. A second call before the
     * response returns the same object and sends nothing. Once the response is posted the field is
     * null again, so a third call sends a new request.
     */
    fun getAdAndNotice(): LiveData<Any>? {
        if (dataAdAndNotice == null) {
            dataAdAndNotice = MutableLiveData()
            loadAdAndNotice()
        }
        return dataAdAndNotice
    }

    private fun loadAdAndNotice(){
        OnlineClassHttpTask.getAdAndNotice {
            setTag(TAG_GET_AD_AND_NOTICE)
            setNetworkInstable(this@OnlineClassViewModel)
            success<OnlineCourseAdModel> {
                // The post comes before the null assignment because the safe call would deliver
                // nothing once the field is null. Observers already holding the returned instance
                // still get the value, delivered on the main thread by postValue.
                dataAdAndNotice?.postValue(it)
                dataAdAndNotice = null
            }
            failed<Exception> {
                // A failure posts the Exception itself into the same LiveData that a success would
                // have used.
                dataAdAndNotice?.postValue(it)
                dataAdAndNotice = null
            }
        }
    }

    /**
     * pageNum is not stored. If an earlier page is still loading, a call for another page returns
     * that earlier LiveData and requests nothing.
     */
    fun getNoticeCourseOrderByDate(pageNum:Int):LiveData<Any>? {
        if (dataNoticeInfo == null) {
            dataNoticeInfo = MutableLiveData()
            loadNoticeCourseOrderByDate(pageNum)
        }
        return dataNoticeInfo
    }

    private fun loadNoticeCourseOrderByDate(pageNum:Int) {
        OnlineClassHttpTask.getNoticeCourseOrderByDate {
            setTag(TAG_GET_NOTICE_COURSE_ORDER_BY_DATE)
            setNetworkInstable(this@OnlineClassViewModel)
            // The page number is sent as a string, and the page size comes from the shared
            // constant in UrlHttpAction.Common.
            keyValue("pageNum", pageNum.toString())
            keyValue("pageSize", UrlHttpAction.Common.VALUE_PAGE_SIZE)
            success<OnlineCoursePreviewModel> {
                dataNoticeInfo?.postValue(it)
                dataNoticeInfo = null
            }
            failed<Exception> {
                dataNoticeInfo?.postValue(it)
                dataNoticeInfo = null
            }
        }
    }

    /**
     * 搜索课程及课程筛选
     */
    fun getAllCourse(pageNum:Int, courseName:String?, courseSubjectsId:String?, categoryId:String?,
                     source:String?, type:String?, chargeType:String?,
                     priceState:String?, clickNumState:String?):LiveData<Any>? {
        // dataCourse is shared with courseSearchByName, getCourseDetail and getAllCourseBought. If
        // any of them is pending, this returns that LiveData, which will carry that request's
        // model type, and the filters are not sent.
        if (dataCourse == null) {
            dataCourse = MutableLiveData()
            loadAllCourse(pageNum, courseName, courseSubjectsId, categoryId,
                source, type, chargeType, priceState,
                clickNumState)
        }
        return dataCourse
    }

    /**
     * 搜索课程及课程筛选
     */
    fun courseSearchByName(pageNum:Int, courseName:String):LiveData<Any>? {
        // Only the name is set and every other filter is null, so loadAllCourse sends just
        // pageNum, pageSize and courseName.
        if (dataCourse == null) {
            dataCourse = MutableLiveData()
            loadAllCourse(pageNum, courseName, null, null,
                null, null, null, null, null)
        }
        return dataCourse
    }

    private fun loadAllCourse(pageNum:Int, courseName:String?, courseSubjectsId:String?, categoryId:String?,
                              source:String?, type:String?, chargeType:String?,
                              priceState:String?, clickNumState:String?) {
        OnlineClassHttpTask.getAllCourse {
            setTag(TAG_GET_ALL_COURSE)
            setNetworkInstable(this@OnlineClassViewModel)
            keyValue("pageNum", pageNum.toString())
            keyValue("pageSize", UrlHttpAction.Common.VALUE_PAGE_SIZE)
            // Each filter is added only when TextUtils.isEmpty reports false, meaning non-null and
            // non-empty, which keeps each following !! from failing. With courseName "" and
            // categoryId "5", the request carries pageNum, pageSize and categoryId only.
            if (!TextUtils.isEmpty(courseName))
                keyValue("courseName", courseName!!)
            if (!TextUtils.isEmpty(courseSubjectsId))
                keyValue("courseSubjectsId", courseSubjectsId!!)
            if (!TextUtils.isEmpty(categoryId))
                keyValue("categoryId", categoryId!!)
            if (!TextUtils.isEmpty(source))
                keyValue("source", source!!)
            if (!TextUtils.isEmpty(type))
                keyValue("type", type!!)
            if (!TextUtils.isEmpty(chargeType))
                keyValue("chargeType", chargeType!!)
            if (!TextUtils.isEmpty(priceState))
                keyValue("priceState", priceState!!)
            if (!TextUtils.isEmpty(clickNumState))
                keyValue("clickNumState", clickNumState!!)
            // Search results and filtered lists are both parsed as OnlineAllCourseModel.
            success<OnlineAllCourseModel> {
                dataCourse?.postValue(it)
                dataCourse = null
            }
            failed<Exception> {
                dataCourse?.postValue(it)
                dataCourse = null
            }
        }
    }

    /**
     * 获取课程详情信息
     */
    fun getCourseDetail(courseId:String):LiveData<Any>? {
        // This reuses dataCourse, so the same LiveData may deliver an OnlineCourseDetailModel here
        // but an OnlineAllCourseModel from the list getters.
        if (dataCourse == null) {
            dataCourse = MutableLiveData()
            loadCourseDetail(courseId)
        }
        return dataCourse
    }

    private fun loadCourseDetail(courseId:String) {
        OnlineClassHttpTask.getCourseDetailById {
            setTag(TAG_GET_COURSE_DETAIL_BY_ID)
            setNetworkInstable(this@OnlineClassViewModel)
            keyValue("courseId", courseId)
            success<OnlineCourseDetailModel> {
                dataCourse?.postValue(it)
                dataCourse = null
            }
            failed<Exception> {
                dataCourse?.postValue(it)
                dataCourse = null
            }
        }
    }

    /**
     * 获取专家信息
     */
    fun getExpertInfo(courseId:String):LiveData<Any>? {
        // The expert lookup is keyed by the course id passed in.
        if (dataExpertInfo == null) {
            dataExpertInfo = MutableLiveData()
            loadExpertInfo(courseId)
        }
        return dataExpertInfo
    }

    private fun loadExpertInfo(courseId:String) {
        OnlineClassHttpTask.getExpertInfo {
            setTag(TAG_GET_EXPERT_INFO)
            setNetworkInstable(this@OnlineClassViewModel)
            // The course id is sent under the key baseId, not courseId.
            keyValue("baseId", courseId)
            success<OnlineCourseExpertModel> {
                dataExpertInfo?.postValue(it)
                dataExpertInfo = null
            }
            failed<Exception> {
                dataExpertInfo?.postValue(it)
                dataExpertInfo = null
            }
        }
    }

    /**
     * 获取课程目录
     */
    fun getCourseCatalog(courseId:String):LiveData<Any>? {
        // The catalog has its own field, so it can load alongside the detail and expert requests
        // for the same course.
        if (dataCourseCatalog == null) {
            dataCourseCatalog = MutableLiveData()
            loadCourseCatalog(courseId)
        }
        return dataCourseCatalog
    }

    private fun loadCourseCatalog(courseId:String) {
        OnlineClassHttpTask.getCourseCatalog {
            setTag(TAG_GET_COURSE_CATELOG)
            setNetworkInstable(this@OnlineClassViewModel)
            // Here the course id goes out under the key courseDetailsId.
            keyValue("courseDetailsId", courseId)
            success<OnlineCourseCatalogModel> {
                dataCourseCatalog?.postValue(it)
                dataCourseCatalog = null
            }
            failed<Exception> {
                dataCourseCatalog?.postValue(it)
                dataCourseCatalog = null
            }
        }
    }

    /**
     * 添加课程收藏
     */
    fun addCollection(courseId:String):LiveData<Any>? {
        // addCollection, removeCollection and getAllCollections share dataCourseCollection. A
        // remove issued while an add is pending gets the add's LiveData and sends no remove
        // request.
        if (dataCourseCollection == null) {
            dataCourseCollection = MutableLiveData()
            doAddCollection(courseId)
        }
        return dataCourseCollection
    }

    private fun doAddCollection(courseId:String) {
        OnlineClassHttpTask.addCollection {
            setTag(TAG_ADD_COURSE_COLLECTION)
            setNetworkInstable(this@OnlineClassViewModel)
            keyValue("courseId", courseId)
            // Both adding and removing a favourite answer with OnlineCourseCommonModel.
            success<OnlineCourseCommonModel> {
                dataCourseCollection?.postValue(it)
                dataCourseCollection = null
            }
            failed<Exception> {
                dataCourseCollection?.postValue(it)
                dataCourseCollection = null
            }
        }
    }

    /**
     * 取消课程收藏
     */
    fun removeCollection(collectionId:String):LiveData<Any>? {
        if (dataCourseCollection == null) {
            dataCourseCollection = MutableLiveData()
            doRemoveCollection(collectionId)
        }
        return dataCourseCollection
    }

    private fun doRemoveCollection(collectionId:String) {
        OnlineClassHttpTask.removeCollection {
            setTag(TAG_REMOVE_COURSE_COLLECTION)
            setNetworkInstable(this@OnlineClassViewModel)
            // The collection id is sent under the key courseId.
            keyValue("courseId", collectionId)
            success<OnlineCourseCommonModel> {
                dataCourseCollection?.postValue(it)
                dataCourseCollection = null
            }
            failed<Exception> {
                dataCourseCollection?.postValue(it)
                dataCourseCollection = null
            }
        }
    }

    /**
     * 创建课程订单
     */
    fun createOrder(courseId:String, userId:String, price:String):LiveData<Any>? {
        // createOrder and updateOrder share dataOrder. A create posts OnlineCourseOrderModel while
        // an update posts OnlineCourseCommonModel, so observers must branch on the type.
        if (dataOrder == null) {
            dataOrder = MutableLiveData()
            doCreateOrder(courseId, userId, price)
        }
        return dataOrder
    }

    private fun doCreateOrder(courseId:String, userId:String, price:String) {
        OnlineClassHttpTask.createOrder {
            setTag(TAG_CREATE_ORDER)
            setNetworkInstable(this@OnlineClassViewModel)
            keyValue("courseId", courseId)
            keyValue("userId", userId)
            // The price string is forwarded unchanged as amountMoney, along with the course and
            // user ids.
            keyValue("amountMoney", price)
            success<OnlineCourseOrderModel> {
                dataOrder?.postValue(it)
                dataOrder = null
            }
            failed<Exception> {
                dataOrder?.postValue(it)
                dataOrder = null
            }
        }
    }

    /**
     * 更新课程订单
     */
    fun updateOrder(orderId:String, price:String):LiveData<Any>? {
        if (dataOrder == null) {
            dataOrder = MutableLiveData()
            doUpdateOrder(orderId, price)
        }
        return dataOrder
    }

    private fun doUpdateOrder(orderId:String, price:String) {
        // No tag is set on this request, so it cannot be cancelled by tag.
        OnlineClassHttpTask.updateOrder {
            setNetworkInstable(this@OnlineClassViewModel)
            keyValue("orderId", orderId)
            // The new price is sent as payPrice, next to the order id.
            keyValue("payPrice", price)
            success<OnlineCourseCommonModel> {
                dataOrder?.postValue(it)
                dataOrder = null
            }
            failed<Exception> {
                dataOrder?.postValue(it)
                dataOrder = null
            }
        }
    }

    /**
     * 显示用户收藏的课程
     */
    fun getAllCollections(pageNum:Int):LiveData<Any>? {
        // The favourites list posts OnlineAllCourseModel into the same field that add and remove
        // use for OnlineCourseCommonModel.
        if (dataCourseCollection == null) {
            dataCourseCollection = MutableLiveData()
            loadAllCollections(pageNum)
        }
        return dataCourseCollection
    }

    private fun loadAllCollections(pageNum:Int) {
        OnlineClassHttpTask.getAllCollections {
            setTag(TAG_GET_ALL_COLLECTIONS)
            setNetworkInstable(this@OnlineClassViewModel)
            keyValue("pageNum", pageNum.toString())
            keyValue("pageSize", UrlHttpAction.Common.VALUE_PAGE_SIZE)
            success<OnlineAllCourseModel> {
                dataCourseCollection?.postValue(it)
                dataCourseCollection = null
            }
            failed<Exception> {
                dataCourseCollection?.postValue(it)
                dataCourseCollection = null
            }
        }
    }

    /**
     * 显示用户购买的课程
     */
    fun getAllCourseBought(pageNum:Int):LiveData<Any>? {
        // The bought-course list shares dataCourse with search and detail, so those calls block
        // each other while one is pending.
        if (dataCourse == null) {
            dataCourse = MutableLiveData()
            loadAllCourseBought(pageNum)
        }
        return dataCourse
    }

    private fun loadAllCourseBought(pageNum:Int) {
        OnlineClassHttpTask.getAllCourseBought {
            setTag(TAG_GET_ALL_COURSE_BOUGHT)
            setNetworkInstable(this@OnlineClassViewModel)
            keyValue("pageNum", pageNum.toString())
            keyValue("pageSize", UrlHttpAction.Common.VALUE_PAGE_SIZE)
            // Bought courses use the same list model as the course search.
            success<OnlineAllCourseModel> {
                dataCourse?.postValue(it)
                dataCourse = null
            }
            failed<Exception> {
                dataCourse?.postValue(it)
                dataCourse = null
            }
        }
    }

    /**
     * This cancels only the ad-and-notice and notice-by-date requests; every other request is left
     * running.
     */
    fun cancelOnlineClassAll() {
        OnlineClassHttpTask.cancel(TAG_GET_AD_AND_NOTICE)
        OnlineClassHttpTask.cancel(TAG_GET_NOTICE_COURSE_ORDER_BY_DATE)
    }

    /**
     * Calls the networkUnavailable listener if one is set, then nulls every field so each getter
     * starts a new request on its next call. A response that arrives later posts into whatever
     * LiveData its field then holds, or nowhere if that field is still null.
     */
    override fun networkInstable() {
        networkUnavailable?.networkUnavailable()
        dataAdAndNotice = null
        dataNoticeInfo = null
        dataCourse = null
        dataExpertInfo = null
        dataOrder = null
        dataCourseCatalog = null
        dataCourseCollection = null
    }

}
