/*
 * Fetches mall data over HTTP GET and reports the outcome to a RequestWrapper that the caller
 * configures. Each public method creates a wrapper and runs the caller's init on it. It then sets
 * a fixed endpoint url and sends the wrapper's tag and params through OkGo. A response body is
 * handled in one of three ways, depending on the method: it is parsed into a model object by
 * parseEntity2 on a background thread, passed on as a raw string, or parsed as a list. A missing
 * body, a parse error or an HTTP error ends in wrapper.failed.
 */
package com.brinerix.app.httptask

import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.parser.Feature
import com.brinerix.app.model.mall.ActiviesModel
import com.brinerix.app.model.mall.BannerModel
import com.brinerix.app.model.mall.MicroelementModel
import com.brinerix.app.model.mall.PhpUserInfo
import com.brinerix.app.model.mall.TopGoodsListModel
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.onComplete
import org.jetbrains.anko.uiThread

object MallHttpTask : AnxinHttpTask() {

    /**
     * Loads banners as a BannerModel. Because init runs before the url is assigned, any url the
     * caller sets is replaced, while the tag and params set in init are still used.
     */
    fun getHomeBanner(init: (RequestWrapper) -> Unit) {
        val wrapper = RequestWrapper()
        init(wrapper)

        wrapper.url = "https://www.mall.example/cmobile/index.php?app=newapi&mod=advshow"
        // The tag lets OkGo cancel pending requests as a group, and for a GET the params are added
        // to the query string.
        OkGo.get<String>(wrapper.url).tag(wrapper.tag).params(wrapper.params).execute(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                if (response?.body() != null) {
                    try {
                        // parseEntity2 returns as soon as its background work has started, so JSON
                        // errors are reported from inside it; this catch only sees exceptions
                        // thrown while starting that work.
                        parseEntity2(response.body(),BannerModel::class.java,wrapper)

                    } catch (emptyData: Exception) {
                        wrapper.failed(Exception("No body requested!"))
                    }
                } else {
                    // A null response or null body is reported with the same message as the caught
                    // exception above.
                    wrapper.failed(Exception("No body requested!"))
                }
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                // Network and HTTP status errors reach the caller only as this generic exception,
                // without the response details.
                wrapper.failed(Exception("Http request error!"))
            }
        })
    }

    /**
     * Follows the same flow as getHomeBanner but parses the body into a TopGoodsListModel.
     */
    fun getTopGoodsList(init: (RequestWrapper) -> Unit) {
        val wrapper = RequestWrapper()
        init(wrapper)

        wrapper.url = "https://www.mall.example/cmobile/index.php?app=goods&mod=goods_list"
        OkGo.get<String>(wrapper.url).tag(wrapper.tag).params(wrapper.params).execute(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                if (response?.body() != null) {
                    try {
                        parseEntity2(response.body(),TopGoodsListModel ::class.java,wrapper)
                    } catch (emptyData: Exception) {
                        wrapper.failed(Exception("No body requested!"))
                    }
                } else {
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
     * Follows the same flow as getHomeBanner but parses the body into an ActiviesModel.
     */
    fun getActivies(init: (RequestWrapper) -> Unit) {
        val wrapper = RequestWrapper()
        init(wrapper)

        wrapper.url = "https://www.mall.example/cmobile/index.php?app=newapi&mod=activityList"
        OkGo.get<String>(wrapper.url).tag(wrapper.tag).params(wrapper.params).execute(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                if (response?.body() != null) {
                    try {
                        parseEntity2(response.body(),ActiviesModel ::class.java,wrapper)
                    } catch (emptyData: Exception) {
                        wrapper.failed(Exception("No body requested!"))
                    }
                } else {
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
     * Follows the same flow as getHomeBanner but parses the body into a PhpUserInfo.
     */
    fun getUserInfo(init: (RequestWrapper) -> Unit) {
        val wrapper = RequestWrapper()
        init(wrapper)

        wrapper.url = "https://www.mall.example/cmobile/index.php?app=usercenter&mod=memberInfo"
        OkGo.get<String>(wrapper.url).tag(wrapper.tag).params(wrapper.params).execute(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                if (response?.body() != null) {
                    try {
                        parseEntity2(response.body(),PhpUserInfo ::class.java,wrapper)
                    } catch (emptyData: Exception) {
                        wrapper.failed(Exception("No body requested!"))
                    }
                } else {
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
     * Unlike the other endpoints, the body is not parsed here; success receives the raw response
     * string.
     */
    fun getHomeData(init: (RequestWrapper) -> Unit) {
        val wrapper = RequestWrapper()
        init(wrapper)

        wrapper.url = "https://www.mall.example/cmobile/index.php?app=index&mod=index_app"
        OkGo.get<String>(wrapper.url).tag(wrapper.tag).params(wrapper.params).execute(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                if (response?.body() != null) {
                    wrapper.success(response.body())
                } else {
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
     * Calls a different path on the same host and expects a JSON array rather than an object.
     * Parsing runs inside the callback itself, not in parseEntity2.
     */
    fun getFertilizerByMicroelement(init: (RequestWrapper) -> Unit) {
        val wrapper = RequestWrapper()
        init(wrapper)

        wrapper.url = "https://www.mall.example/index.php?app=goodslist"
        OkGo.get<String>(wrapper.url).tag(wrapper.tag).params(wrapper.params).execute(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                if (response?.body() != null) {
                    try {
                        // If parseArray returns null, an empty list is passed instead, so success
                        // always receives a list. Malformed JSON lands in the catch and is
                        // reported with the same message as a missing body.
                        wrapper.success(JSON.parseArray(response.body(),MicroelementModel::class.java) ?: ArrayList<MicroelementModel>())
                    } catch (emptyData: Exception){
                        wrapper.failed(Exception("No body requested!"))
                    }
                } else {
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
     * Parses json into an instance of clazz on a background thread and reports the result to wrap.
     * Feature.IgnoreNotMatch makes fastjson skip JSON keys that have no matching field in clazz.
     */
    fun parseEntity2(json: String, clazz: Class<*>, wrap: RequestWrapper) {
        doAsync{
            try {
                val o: Any = JSON.parseObject(json, clazz, Feature.IgnoreNotMatch)
                // onComplete hands the parsed object back on the main thread, so success handlers
                // can update views.
                onComplete { wrap.success(o) }
            } catch (e: Exception) {
                // Only the exception message is logged. The caller receives a new
                // NullPointerException, so the parse error text appears only in the log.
                Log.e("Json parse object error", e.message.toString())
                uiThread {
                    // uiThread runs this block on the main thread. Its receiver is the
                    // MallHttpTask object, which stays reachable, so the block is not skipped.
                    wrap.failed(NullPointerException())
                }
            }
        }
    }

}
