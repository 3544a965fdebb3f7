/*
 * Provides a shared access point to the last-constructed request object, together with constant
 * parameter keys and response codes that callers compare against.
 */
package notL.common.library.http

import kotlin.properties.Delegates

/**
 * 网络请求基础类
 */
open class BaseHttpRequest {

    companion object {
        /**
         * 单例
         */
        var instance: BaseHttpRequest by Delegates.notNull()
    }

    init {
        // Every construction, including any subclass, overwrites the shared instance, so the
        // newest object wins; reading it before any construction throws IllegalStateException.
        instance = this
    }

    object CommonKey {
        /**
         * JSESSIONID Key
         */
        const val KEY_SESSION_ID = "jeesite.session.id"
        /**
         * 页码 Key
         */
        const val KEY_PAGE_NO = "pageNo"
        /**
         * 页数 Key
         */
        const val KEY_PAGE_SIZE = "pageSize"

        /**
         * 页数 Value
         */
        const val VALUE_PAGE_SIZE = 30
    }

    /**
     * The codes are strings, not ints, so they are compared as text; both 101567 and 403 mean the
     * user is not logged in.
     */
    object RequestCode {

        /**
         * 请求成功
         */
        val SUCCESS = "200"

        /**
         * 未登录
         */
        val NEED_LOGIN = "101567"

        /**
         * 未登录
         */
        val NEED_LOGIN2 = "403"

        /**
         * 需要绑定成品
         */
        val NEED_BIND_PERFORM = "101345"

        /**
         * 需要修改绑定情况
         */
        val NEED_BIND_SUCCESS = "101346"
    }





}
