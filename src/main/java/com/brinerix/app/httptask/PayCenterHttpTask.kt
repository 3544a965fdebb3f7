/*
 * Sends payment requests through OkGo and turns each JSON reply into a model object, which is
 * returned through a BaseHttpTask.RequestWrapper. Every request method builds a fresh wrapper and
 * lets the caller's init block fill it in. It then sets the url and sends the wrapper's tag and
 * params, using a POST for every method except the status query, which uses a GET. Non-null bodies
 * go to parseEntity2, which parses them on a background thread and reports back on the UI thread.
 * The object keeps no state of its own, so each call is independent, and the caller learns the
 * outcome only through the wrapper's success or failed hook.
 */
package com.brinerix.app.httptask

import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.parser.Feature
import com.brinerix.app.model.pay_center.PayCreateOrderBody
import com.brinerix.app.model.pay_center.PayModel
import com.brinerix.app.model.pay_center.PayQueryModel
import com.brinerix.app.model.pay_center.PayQueryOrderBody
import com.brinerix.app.model.pay_center.UmsPayModel
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import notL.common.library.http.BaseHttpTask
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.onComplete
import org.jetbrains.anko.uiThread

/**
 * A singleton, so the request methods are called directly on the object without creating an
 * instance.
 */
object PayCenterHttpTask: AnxinHttpTask() {

    /**
     * Call server to create a pay order.
     * */
    inline fun createOrder(crossinline init: BaseHttpTask.RequestWrapper.() -> Unit){
        // Each call gets its own wrapper, so requests running at the same time never share a tag,
        // params or result hooks.
        val wrapper = BaseHttpTask.RequestWrapper()
        // init runs before url is assigned, so any url set in the caller's block is replaced,
        // while tag and params are read from whatever init left. crossinline stops the caller's
        // block from making a non-local return out of this inline function.
        wrapper.init()
        wrapper.url = "http://192.168.0.36:8089/pay/unifiedOrder.do"
        // The request is asynchronous: this method returns once the call is queued, and the
        // wrapper's tag lets OkGo cancel it later by tag.
        OkGo.post<String>(wrapper.url)
                .tag(wrapper.tag)
                .params(wrapper.params)
                .execute(object : StringCallback(){
                    override fun onSuccess(response: Response<String>?) {
                        // A reply with a null body is reported as a failure rather than passed on,
                        // because parseEntity2 takes a non-null String.
                        if(response?.body() != null){
                            // The body is read as PayCreateOrderBody, but parseEntity2 takes a
                            // Class<*>, so the entity reaches wrap.success untyped and the handler
                            // must cast it to this class.
                            parseEntity2(response.body(), PayCreateOrderBody::class.java, wrapper)
                        }else{
                            // Empty replies and transport errors both reach the same failed hook,
                            // and only the exception message tells them apart.
                            wrapper.failed(Exception("No body requested!"))
                        }
                    }
                    override fun onError(response: Response<String>?) {
                        // The super call keeps StringCallback's own error handling. Afterwards the
                        // wrapper receives a generic exception, so the status code and body of the
                        // failed response are not passed on.
                        super.onError(response)
                        wrapper.failed(Exception("Http request error!"))
                    }
                })
    }


    /**
     * Follows the same flow as createOrder, but it targets a different host and parses the reply
     * as PayModel.
     */
    inline fun createOrderNew(crossinline init: BaseHttpTask.RequestWrapper.() -> Unit){
        val wrapper = BaseHttpTask.RequestWrapper()
        wrapper.init()
        wrapper.url = "https://api.example/nyq/api/expertDiagnosis/unifiedOrder.do"
        OkGo.post<String>(wrapper.url)
                .tag(wrapper.tag)
                .params(wrapper.params)
                .execute(object : StringCallback(){
                    override fun onSuccess(response: Response<String>?) {
                        if(response?.body() != null){
                            parseEntity2(response.body(), PayModel::class.java, wrapper)
                        }else{
                            wrapper.failed(Exception("No body requested!"))
                        }
                    }
                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        wrapper.failed(Exception("Http request error!"))
                    }
                })
    }

    /**
     * A common function to create entity from json response
     * */
    fun parseEntity2(json: String, clazz: Class<*>, wrap: BaseHttpTask.RequestWrapper) {
        // Parsing runs on an Anko background thread, so a large body does not hold up the OkGo
        // callback that called this method.
        doAsync {
            try {
                // With Feature.IgnoreNotMatch, fastjson skips JSON fields that have no matching
                // property in clazz instead of failing, so extra server fields are tolerated. For
                // example, a body that is not JSON throws here; the error is logged, and the
                // caller receives failed(NullPointerException()).
                val entity = JSON.parseObject(json, clazz, Feature.IgnoreNotMatch)
                // onComplete delivers the result to the UI thread, so wrap.success may touch views
                // directly.
                onComplete {
                    wrap.success(entity)
                }
            } catch (e: Exception) {
                // Only this log keeps the parser's message. When e.message is null, toString turns
                // it into the text null.
                Log.e("Json parse object error", e.message.toString())
                // The failure also goes back through the UI thread, and it is always a bare
                // NullPointerException whatever the parse error was. A handler therefore sees the
                // same exception type for every parse failure.
                uiThread {
                    wrap.failed(NullPointerException())
                }
            }
        }
    }

    /**
     * Query the info of an order.
     * */
    inline fun queryOrderInfo(crossinline init: BaseHttpTask.RequestWrapper.() -> Unit){
        // Follows the same flow as createOrder, but the reply is parsed as PayQueryOrderBody.
        val wrapper = BaseHttpTask.RequestWrapper()
        wrapper.init()
        wrapper.url = "http://192.168.0.36:8089/pay/orderQuery.do"
        OkGo.post<String>(wrapper.url)
                .tag(wrapper.tag)
                .params(wrapper.params)
                .execute(object : StringCallback(){
                    override fun onSuccess(response: Response<String>?) {
                        if(response?.body() != null){
                            // The result is typed as PayQueryOrderBody, the same class that the
                            // UMS query and both refund methods use, so one handler can read all
                            // four replies.
                            parseEntity2(response.body(), PayQueryOrderBody::class.java, wrapper)
                        }else{
                            wrapper.failed(Exception("No body requested!"))
                        }
                    }
                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        wrapper.failed(Exception("Http request error!"))
                    }
                })
    }

    /**
     * UMS order creation request.
     * */
    inline fun createUMSOrder(crossinline init: BaseHttpTask.RequestWrapper.() -> Unit){
        // Follows the same flow as createOrder and also parses the reply as PayCreateOrderBody;
        // only the endpoint differs.
        val wrapper = BaseHttpTask.RequestWrapper()
        wrapper.init()
        wrapper.url = "http://192.168.0.36:8089/pay/ums/appUnifiedOrder.do"
        OkGo.post<String>(wrapper.url)
                .tag(wrapper.tag)
                .params(wrapper.params)
                .execute(object : StringCallback(){
                    override fun onSuccess(response: Response<String>?) {
                        if(response?.body() != null){
                            parseEntity2(response.body(), PayCreateOrderBody::class.java, wrapper)
                        }else{
                            wrapper.failed(Exception("No body requested!"))
                        }
                    }
                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        wrapper.failed(Exception("Http request error!"))
                    }
                })
    }

    /**
     * UMS query order info to check order status.
     * */
    inline fun queryUMSOrderInfo(crossinline init: BaseHttpTask.RequestWrapper.() -> Unit){
        // Works like queryOrderInfo against a separate endpoint and uses the same
        // PayQueryOrderBody reply type.
        val wrapper = BaseHttpTask.RequestWrapper()
        wrapper.init()
        wrapper.url = "http://192.168.0.36:8089/pay/ums/query.do"
        OkGo.post<String>(wrapper.url)
                .tag(wrapper.tag)
                .params(wrapper.params)
                .execute(object : StringCallback(){
                    override fun onSuccess(response: Response<String>?) {
                        if(response?.body() != null){
                            parseEntity2(response.body(), PayQueryOrderBody::class.java, wrapper)
                        }else{
                            wrapper.failed(Exception("No body requested!"))
                        }
                    }
                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        wrapper.failed(Exception("Http request error!"))
                    }
                })
    }

    /**
     * Parses the reply as PayQueryModel, from the same host that createOrderNew uses.
     */
    inline fun queryUMSOrderInfoNew(crossinline init: BaseHttpTask.RequestWrapper.() -> Unit){
        val wrapper = BaseHttpTask.RequestWrapper()
        wrapper.init()
        wrapper.url = "https://api.example/nyq/api/user/pay/query.do"
        OkGo.post<String>(wrapper.url)
                .tag(wrapper.tag)
                .params(wrapper.params)
                .execute(object : StringCallback(){
                    override fun onSuccess(response: Response<String>?) {
                        if(response?.body() != null){
                            parseEntity2(response.body(), PayQueryModel::class.java, wrapper)
                        }else{
                            wrapper.failed(Exception("No body requested!"))
                        }
                    }
                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        wrapper.failed(Exception("Http request error!"))
                    }
                })
    }

    /**
     * Shares the PayQueryModel reply type with queryUMSOrderInfoNew, so callers can handle both
     * results the same way.
     */
    inline fun queryUMSOrderInfoNew2(crossinline init: BaseHttpTask.RequestWrapper.() -> Unit){
        val wrapper = BaseHttpTask.RequestWrapper()
        wrapper.init()
        wrapper.url = "https://api.example/nyq/api/expertDiagnosis/selectStartQuestionOrder2.do"
        OkGo.post<String>(wrapper.url)
                .tag(wrapper.tag)
                .params(wrapper.params)
                .execute(object : StringCallback(){
                    override fun onSuccess(response: Response<String>?) {
                        if(response?.body() != null){
                            parseEntity2(response.body(), PayQueryModel::class.java, wrapper)
                        }else{
                            wrapper.failed(Exception("No body requested!"))
                        }
                    }
                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        wrapper.failed(Exception("Http request error!"))
                    }
                })
    }

    /**
     * UMS order refund request.
     * */
   inline fun orderRefund(crossinline init: BaseHttpTask.RequestWrapper.() -> Unit){
        // The refund reply reuses PayQueryOrderBody rather than a type of its own.
        val wrapper = BaseHttpTask.RequestWrapper()
        wrapper.init()
        wrapper.url = "http://192.168.0.36:8089/pay/ums/refund.do"
        OkGo.post<String>(wrapper.url)
                .tag(wrapper.tag)
                .params(wrapper.params)
                .execute(object : StringCallback(){
                    override fun onSuccess(response: Response<String>?) {
                        if(response?.body() != null){
                            parseEntity2(response.body(), PayQueryOrderBody::class.java, wrapper)
                        }else{
                            wrapper.failed(Exception("No body requested!"))
                        }
                    }
                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        wrapper.failed(Exception("Http request error!"))
                    }
                })
    }

    /**
     * UMS order refund query request.
     * */
    inline fun orderRefundQuery(crossinline init: BaseHttpTask.RequestWrapper.() -> Unit){
        // The refund query reply is parsed as PayQueryOrderBody, like the refund itself.
        val wrapper = BaseHttpTask.RequestWrapper()
        wrapper.init()
        wrapper.url = "/pay/ums/refundQuery.do"
        OkGo.post<String>(wrapper.url)
                .tag(wrapper.tag)
                .params(wrapper.params)
                .execute(object : StringCallback(){
                    override fun onSuccess(response: Response<String>?) {
                        if(response?.body() != null){
                            parseEntity2(response.body(), PayQueryOrderBody::class.java, wrapper)
                        }else{
                            wrapper.failed(Exception("No body requested!"))
                        }
                    }
                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        wrapper.failed(Exception("Http request error!"))
                    }
                })
    }

    /**
     * The only GET in this object: OkGo sends the wrapper's params in the query string rather than
     * in a form body, and the reply is parsed as UmsPayModel.
     */
    inline fun queryUMSOrderStatus(crossinline init: BaseHttpTask.RequestWrapper.() -> Unit){
        val wrapper = BaseHttpTask.RequestWrapper()
        wrapper.init()
        wrapper.url = "https://shop.example/cmobile/index.php?app=userorder&mod=getUnionpayOrderInfo"
        OkGo.get<String>(wrapper.url)
                .tag(wrapper.tag)
                .params(wrapper.params)
                .execute(object : StringCallback(){
                    override fun onSuccess(response: Response<String>?) {
                        if(response?.body() != null){
                            parseEntity2(response.body(), UmsPayModel::class.java, wrapper)
                        }else{
                            wrapper.failed(Exception("No body requested!"))
                        }
                    }
                    // Error handling matches the POST methods, so callers cannot tell from the
                    // failure whether the GET or the parse went wrong beyond the exception
                    // message.
                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        wrapper.failed(Exception("Http request error!"))
                    }
                })
    }

}
