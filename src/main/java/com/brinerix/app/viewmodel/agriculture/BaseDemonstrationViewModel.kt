/*
 * Exposes three HTTP lookups as LiveData, each carrying either the parsed model or the Exception
 * from a failed request. Each public getter creates its holder only when none is pending and
 * starts the request through BaseDemonstrationHttpTask, so repeated calls while a request is in
 * flight return the same LiveData and send nothing new. The success and failed callbacks post
 * their result and then clear the field, so the next getter call starts a fresh request.
 * networkInstable clears all three fields, and each callback first checks that its field still
 * holds the holder captured at send time.
 */
package com.brinerix.app.viewmodel.agriculture

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.brinerix.app.UrlHttpAction
import com.brinerix.app.httptask.agriculture.BaseDemonstrationHttpTask
import com.brinerix.app.model.BaseContentListModel
import com.brinerix.app.model.BaseDemonstrationItemsModel
import com.brinerix.app.model.BaseDemonstrationModel
import com.brinerix.app.viewmodel.BaseViewModel

/**
 * Observers must check whether the emitted value is a model or an Exception, because the LiveData
 * type is Any.
 */
class BaseDemonstrationViewModel : BaseViewModel() {

    private var dataBaseDemonstrationId: MutableLiveData<Any>? = null
    private var dataBaseDemonstrationItems: MutableLiveData<Any>? = null
    private var dataBaseContentList: MutableLiveData<Any>? = null


    private val TAG_GET_BASE_DEMONSTRATION_ID = "getBaseDemonstrationId"
    private val TAG_GET_BASE_DEMONSTRATION_ITEMS = "getBaseDemonstrationItems"
    private val TAG_GET_BASE_CONTENT_LIST_BY_ID = "getBaseContentListById"


    /**
     * 获取示范站
     */
    fun getBaseDemonstrationId(index: String): LiveData<Any> {
        // While a request is pending, a new index is ignored and the existing holder is returned.
        if (dataBaseDemonstrationId == null) {
            dataBaseDemonstrationId = MutableLiveData()
            doGetBaseDemonstrationId(index)
        }
        return dataBaseDemonstrationId ?: MutableLiveData()
    }


    /**
     * 获取
     */
    private fun doGetBaseDemonstrationId(index: String) {
        // Captures this request's holder so that a response arriving after the field was cleared
        // or replaced posts nothing.
        val target = dataBaseDemonstrationId
        BaseDemonstrationHttpTask.getBaseDemonstrationId {
            setTag(TAG_GET_BASE_DEMONSTRATION_ID)
            setNetworkInstable(this@BaseDemonstrationViewModel)
            keyValue("inModel", index)
            // The cast throws if the response is not a BaseDemonstrationModel, and in that case
            // nothing is posted.
            success { any: Any ->
                val model = any as BaseDemonstrationModel
                if (dataBaseDemonstrationId === target) {
                    dataBaseDemonstrationId?.postValue(any)
                    // Clearing the field after posting makes each holder deliver one result, so a
                    // later call sends a new request.
                    dataBaseDemonstrationId = null
                }
            }
            failed { exception: Exception ->
                if (dataBaseDemonstrationId === target) {
                    dataBaseDemonstrationId?.postValue(exception)
                    dataBaseDemonstrationId = null
                }
            }
        }
    }


    val INDEX_NYQ: String = "nyq"
    val INDEX_YXSF: String = "yxsf"

    /**
     * 获取
     */
    fun getBaseDemonstrationItems(modelId: String): LiveData<Any> {
        if (dataBaseDemonstrationItems == null) {
            dataBaseDemonstrationItems = MutableLiveData()
            doGetBaseDemonstrationItems(modelId)
        }
        return dataBaseDemonstrationItems ?: MutableLiveData()
    }


    /**
     * 获取
     */
    private fun doGetBaseDemonstrationItems(modelId: String) {
        // Works the same way as the demonstration-id request, but with its own field and tag so
        // that the two never block each other.
        val target = dataBaseDemonstrationItems
        BaseDemonstrationHttpTask.getBaseDemonstrationItemsById {
            setTag(TAG_GET_BASE_DEMONSTRATION_ITEMS)
            setNetworkInstable(this@BaseDemonstrationViewModel)
            keyValue("directoryMark", modelId)
            success { any: Any ->
                val model = any as BaseDemonstrationItemsModel

                if (dataBaseDemonstrationItems === target) {
                    dataBaseDemonstrationItems?.postValue(any)
                    dataBaseDemonstrationItems = null
                }
            }
            failed { exception: Exception ->
                if (dataBaseDemonstrationItems === target) {
                    dataBaseDemonstrationItems?.postValue(exception)
                    dataBaseDemonstrationItems = null
                }
            }
        }
    }


    /**
     * 获取
     */
    fun getBaseContentListById(itemId: String, pageNum: Int): LiveData<Any> {
        // Only one page is requested at a time: asking for page 2 while page 1 is pending returns
        // the page 1 holder.
        if (dataBaseContentList == null) {
            dataBaseContentList = MutableLiveData()
            doGetBaseContentListById(itemId, pageNum)
        }
        return dataBaseContentList ?: MutableLiveData()
    }

    /**
     * 获取
     */
    private fun doGetBaseContentListById(itemId: String, pageNum: Int) {
        val target = dataBaseContentList
        BaseDemonstrationHttpTask.getBaseContentListById {
            setTag(TAG_GET_BASE_CONTENT_LIST_BY_ID)
            setNetworkInstable(this@BaseDemonstrationViewModel)
            keyValue("directoryId", itemId)
            // For example, a pageNum of 3 is sent as "3", and the page size comes from the shared
            // constant.
            keyValue("pageNum", pageNum.toString())
            keyValue("pageSize", UrlHttpAction.Common.VALUE_PAGE_SIZE)
            success { any: Any ->
                val model = any as BaseContentListModel

                if (dataBaseContentList === target) {
                    dataBaseContentList?.postValue(any)
                    dataBaseContentList = null
                }
            }
            failed { exception: Exception ->
                if (dataBaseContentList === target) {
                    dataBaseContentList?.postValue(exception)
                    dataBaseContentList = null
                }
            }
        }
    }


    /**
     * Clears all three holders, so a pending callback no longer matches its target and stays
     * silent, while the next getter call starts a new request.
     */
    override fun networkInstable() {
        networkUnavailable?.networkUnavailable()
        dataBaseDemonstrationId = null
        dataBaseDemonstrationItems = null
        dataBaseContentList = null
    }

    /**
     * Cancels all three tagged requests, not only the items request, but leaves the holder fields
     * as they are.
     */
    fun cancelGetBaseDemonstrationItems() {
        BaseDemonstrationHttpTask.cancel(TAG_GET_BASE_DEMONSTRATION_ID)
        BaseDemonstrationHttpTask.cancel(TAG_GET_BASE_DEMONSTRATION_ITEMS)
        BaseDemonstrationHttpTask.cancel(TAG_GET_BASE_CONTENT_LIST_BY_ID)

    }


}
