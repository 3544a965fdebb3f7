/*
 * Holds the string constants that parts of the app use to name actions and the keys under which
 * values are passed with them, grouped by feature into nested objects that serve only as
 * namespaces. Every member is a const val, so each use site is inlined with the literal at compile
 * time, and the value can also appear in annotations and when branches. A sender and a receiver
 * pair up only when they use the same string, so changing a value here changes it for both at
 * once. Two constants with equal values are interchangeable no matter which object holds them.
 */
package com.brinerix.app

object ActionAndKey {

    object Home {
        /**
         * Distinct from User.ACTION_UPDATE because this value carries an extra "home" segment, so
         * a listener registered for one never sees the other.
         */
        const val ACTION_UPDATE = "com.brinerix.app.action.home.update.info"
    }

    object FragmentSubject {
        /**
         * Unlike most keys here, this value has no package prefix, so any code using the literal
         * "isLazyLoad" reads and writes the same entry.
         */
        const val INTENT_BOOLEAN_LAZYLOAD = "isLazyLoad"
    }

    object Agreement {
        const val KEY_AGREEMENT = "com.brinerix.app.key.agreement"
    }

    object Logout {
        const val ACTION_LOGOUT = "com.brinerix.app.action.logout"
    }

    object Order {
        const val KEY_ORDER_INDEX = "com.brinerix.app.order.key.index"
    }

    object User {
        // 微信登录结果
        const val ACTION_WXENTRY_FINISH = "com.brinerix.app.action.wxentry_finish"
        /**
         * ACTION_LOGIN and ACTION_PLATFORM_LOGIN are separate strings, so a receiver registered
         * for one does not get the other.
         */
        const val ACTION_LOGIN = "com.brinerix.app.action.login"
        const val ACTION_PLATFORM_LOGIN = "com.brinerix.app.action.platform.login"
        const val KEY_SMS_CODE = "com.brinerix.app.sms.code"
        const val KEY_PHONE = "com.brinerix.app.phone.number"
        const val KEY_PASSWORD = "com.brinerix.app.password"
        /**
         * KEY_PLATFORM and KEY_OPEN_ID hold different strings from their namesakes in AuthLogin,
         * and so do KEY_GENDER and KEY_NICKNAME below, so a value stored under one object's key
         * cannot be read back with the other's.
         */
        const val KEY_PLATFORM = "com.brinerix.app.action.login.platform"
        const val KEY_OPEN_ID = "com.brinerix.app.action.login.openId"
        const val KEY_UNION_ID = "com.brinerix.app.action.login.unionId"
        const val KEY_GENDER = "com.brinerix.app.gender"
        const val KEY_NICKNAME = "com.brinerix.app.nickname"
        const val ACTION_MODIFY_GENDER = "com.brinerix.app.action.modify.gender"
        const val ACTION_MODIFY_NICKNAME = "com.brinerix.app.action.modify.nickname"
        const val ACTION_MODIFY_AVATAR = "com.brinerix.app.action.modify.avatar"
        const val ACTION_UPDATE = "com.brinerix.app.action.update.info"
        /**
         * These entries put "settleIn" in their values even though they live in User, while
         * SettleIn.ACTION_UPDATE uses a lowercase "settlein", so none of these strings collide
         * with it.
         */
        const val ACTION_ROLE = "com.brinerix.app.action.settleIn.role"
        const val KEY_ADDRESS_KEY_TYPE = "com.brinerix.app.settleIn.select.address.type"
        const val KEY_ADDRESS_ID = "com.brinerix.app.settleIn.select.address.id"
        const val KEY_IS_ADDRESS_COUNTRY = "com.brinerix.app.settleIn.select.home.address.is.country"
        const val KEY_ADDRESS_SELECT_TYPE = "com.brinerix.app.settleIn.select.type"
        const val KEY_SELECT_CROP = "com.brinerix.app.settleIn.select.crop"
        const val ACTION_SELECT_CROP = "com.brinerix.app.action.settleIn.select.crop"
        const val KEY_IS_SELECT_CROP = "com.brinerix.app.settleIn.is.select.crop"
        const val KEY_SETTLE_IN_IS_NEED_EDIT = "com.brinerix.app.settleIn.is.need.edit"
        const val ACTION_HOME_ADDRESS = "com.brinerix.app.action.settleIn.home.address"
        const val ACTION_UNIT_ADDRESS = "com.brinerix.app.action.settleIn.unit.address"
        const val ACTION_UPDATE_ORDER_LIST = "com.brinerix.app.update.order.list"



        // 是否已付款
        object PayStatus {
            /**
             * The codes are text, not numbers, so a check has to compare against "0" or "1" as
             * strings; an Int 1 will not equal paid.
             */
            const val unpaid = "0"
            const val paid = "1"
        }

        // 订单是否需要支付
        object NeedPayStatus {
            /**
             * Uses the same "0" and "1" text as PayStatus, so what a value means depends on the
             * field being checked, not on the value itself.
             */
            const val noNeedToPay = "0"
            const val needToPay = "1"
        }

        // 审核状态
        object AuditStatus {
            /**
             * There are four text codes, from "-1" to "2"; converting them with toInt gives -1, 0,
             * 1 and 2, and the sign on unAudit is part of the value.
             */
            const val unAudit = "-1"
            const val auditing = "0"
            const val auditPass = "1"
            const val auditFailed = "2"
        }
    }

    object QRScanner {
        const val ACTION_QR_RESULT = "com.brinerix.app.qr.scanner"
        const val KEY_IS_GOODS = "com.brinerix.app.qr.scanner.isGoods"
    }

    object Main {
        const val ACTION_LOGIN_SUCCESS = "com.brinerix.app.login.success"
        const val ACTION_REFRESH_HOME = "com.brinerix.app.home.refresh"
        const val ACTION_UPDATE_O2O_ADDRESS = "com.brinerix.app.update.o2o.address"
        /**
         * Action and key form a pair with different strings: the action names the event, and the
         * key, which has "key" in its value, names the value carried with it. The go-page and
         * status-bar pairs below follow the same pattern.
         */
        const val ACTION_NEED_KEY_UP = "com.brinerix.app.main.need.key.up"
        const val KEY_NEED_KEY_UP = "com.brinerix.app.main.key.need.key.up"
        // tab hide & show
        const val ACTION_HIDE_TAB = "com.brinerix.app.tab.hide"
        const val ACTION_SHOW_TAB = "com.brinerix.app.tab.show"
        const val ACTION_GO_PAGE = "com.brinerix.app.tab.goPage"
        const val KEY_GO_PAGE_INDEX = "com.brinerix.app.tab.goPage.index"
        // 修改标题栏
        const val ACTION_CHANGE_STATUS_BAR = "com.brinerix.app.main.change.statusBar"
        const val KEY_CHANGE_STATUS_BAR = "com.brinerix.app.main.key.change.statusBar"
        const val ACTION_UPDATE_SHOPPING_CART = "com.brinerix.app.main.update.shopping.cart"
    }

    object Login {
        const val KEY_NEED_BACK_ICON = "com.brinerix.app.key.need.back.icon"
        const val KEY_WXLOGIN_ACTION = "com.brinerix.app.key.wx.login.action"
        /**
         * This value is Main.ACTION_LOGIN_SUCCESS with ".action" appended, so the two are separate
         * actions and a listener must register for the one its sender uses.
         */
        const val ACTION_SUCCESS = "com.brinerix.app.login.success.action"
    }

    object AuthLogin {
        /**
         * The "auth" segment keeps these keys apart from the login keys in User, even where the
         * constant names match.
         */
        const val KEY_PLATFORM = "com.brinerix.app.auth.platform"
        const val KEY_OPEN_ID = "com.brinerix.app.auth.open.id"
        const val KEY_NICKNAME = "com.brinerix.app.auth.nickname"
        const val KEY_AVATAR = "com.brinerix.app.auth.avatar"
        const val KEY_GENDER = "com.brinerix.app.auth.gender"
    }

    object Share {
        /**
         * Two separate actions that both carry their payload under KEY_SHARE_DATA. All three
         * strings start with "com.brinerix.action", without ".app".
         */
        const val ACTION_NEED_SHARE = "com.brinerix.action.share.need"
        const val ACTION_NEED_SHARE2 = "com.brinerix.action.share.need2"
        const val KEY_SHARE_DATA = "com.brinerix.action.share.data"
    }

    object SettleIn {
        /**
         * Its value sits under "settlein", not under User's "action.settleIn" strings, so it is a
         * separate action from User.ACTION_ROLE.
         */
        const val ACTION_UPDATE = "com.brinerix.app.settlein.update.rolelist"
    }

    object Crop {
        /**
         * KEY_CROP_MENU has the same value as CropManagement.KEY_CROP_MENU, so a value put under
         * either constant is read back under the other.
         */
        const val KEY_CROP_MENU = "com.brinerix.app.key.crop.menu"
        const val KEY_CROP_PICTURE = "com.brinerix.app.key.crop.picture"
        const val KEY_CROP_INFO = "com.brinerix.app.key.crop.info"
    }

    object BaseDemonstration {
        const val KEY_BASE_CONTENT = "com.brinerix.app.key.base.demonstration.content"
        const val KEY_BASE_ID = "com.brinerix.app.key.base.demonstration.id"
        const val KEY_INDEX = "com.brinerix.app.key.base.demonstration.index"
    }

    object CropManagement {
        const val KEY_CROP_MENU = "com.brinerix.app.key.crop.menu"
        const val KEY_CROP_ID = "com.brinerix.app.key.crop.id"
        const val KEY_CROP_MANAGE = "com.brinerix.app.key.crop.period.manage"
        const val KEY_PERIOD_COLUMN = "com.brinerix.app.key.crop.period.column"
        const val KEY_WEATHER = "com.brinerix.app.key.crop.period.weather"
        const val KEY_TEMPERATURE = "com.brinerix.app.key.crop.period.temperature"
        const val KEY_CROP_RECORD = "com.brinerix.app.key.crop.record"
        const val KEY_DISEASE = "com.brinerix.app.key.crop.disease.content"
        const val KEY_DISEASE_2 = "com.brinerix.app.key.crop.disease.content2"
        /**
         * These ACTION_ values also use a ".key." segment, so whether a string names an action or
         * a key shows only in the constant's name, not in its value.
         */
        const val ACTION_CROP_PERIOD_MANAGE_ADD = "com.brinerix.app.key.crop.period.manage.add"
        const val ACTION_CROP_PERIOD_ADD = "com.brinerix.app.key.crop.period.add"
        const val ACTION_CROP_ADD = "com.brinerix.app.key.crop.add"
        const val ACTION_CROP_DISEASE_ADD = "com.brinerix.app.key.crop.disease.add"
    }

    object OnlineClass {
        const val KEY_PLATFORM = "com.brinerix.app.key.onlineClass.platform"
        /**
         * The three VIEW_TYPE_ values are short unprefixed literals, unlike the namespaced KEY_
         * strings beside them.
         */
        const val VIEW_TYPE_SEARCH = "onlineClassSearch"
        const val VIEW_TYPE_MODULE = "onlineClassModule"
        const val VIEW_TYPE_CLASSIFY = "onlineClassClassify"
        const val KEY_VIEW_TYPE = "com.brinerix.app.key.onlineClass.viewType"
        const val KEY_CLASS_TYPE = "com.brinerix.app.key.onlineClass.classType"
        const val KEY_DICTIONARY = "com.brinerix.app.key.onlineClass.dictionary"
        const val KEY_COLUMN = "com.brinerix.app.key.onlineClass.column"
        const val KEY_COURSE = "com.brinerix.app.key.onlineClass.course"
        const val ACTION_LOAD_CATALOG = "com.brinerix.app.online.class.load.catalog"
        const val ACTION_WECHAT_PAY =   "com.brinerix.app.online.class.wechat.pay"
        /**
         * The code key and the message key share the "wechat.pay.resp" prefix and differ only in
         * the last segment.
         */
        const val KEY_WECHAT_PAY_CODE = "com.brinerix.app.online.class.wechat.pay.resp.code"
        const val KEY_WECHAT_PAY_MSG = "com.brinerix.app.online.class.wechat.pay.resp.msg"
        const val ACTION_BUY_SUCCESS = "com.brinerix.app.online.class.buy.success"
        const val ACTION_UPDATE_COLLECTION = "com.brinerix.app.online.class.update.collection"
    }

    object Expert {
        const val KEY_ACTIVITY_TYPE = "com.brinerix.app.key.expert.activity.type"
        /**
         * These three are values rather than keys: short literals that share the "disease." prefix
         * and differ only in the last word, kept as they stand.
         */
        const val VALUE_ACTIVITY_TYPE_DISEASE_B = "disease.bing"
        const val VALUE_ACTIVITY_TYPE_DISEASE_C = "disease.chong"
        const val VALUE_ACTIVITY_TYPE_DISEASE_CAO = "disease.cao"
        /** 选择的农药 */
        const val KEY_SELECT_PESTICIDE = "com.brinerix.app.key.expert.disease.selected"
        /** 点击过的农药 */
        const val KEY_DISEASE_PESTICIDE = "com.brinerix.app.key.expert.disease.pesticide"
        const val ACTION_DISEASE_PESTICIDE = "com.brinerix.app.action.expert.disease.pesticide"
        /**
         * This action and KEY_DISEASE_CONTROL_LIST use "fertilizer.list" in their values rather
         * than "disease", so a search for the value will not turn up the constant names.
         */
        const val ACTION_DISEASE_CONTROL_LIST = "com.brinerix.app.action.expert.fertilizer.list"
        const val KEY_DISEASE_CONTROL_LIST = "com.brinerix.app.key.expert.fertilizer.list"
        const val KEY_DISEASE_ID = "com.brinerix.app.key.expert.disease.id"
        const val KEY_COLUMN_ID = "com.brinerix.app.key.expert.disease.column.id"
        const val KEY_COLUMN_PROBJ = "com.brinerix.app.key.expert.disease.column.probj"
        const val KEY_COLUMN_CROP = "com.brinerix.app.key.expert.disease.column.crop"

        const val KEY_SELECT_FERTILIZER = "com.brinerix.app.key.expert.select.key.fertilizer"
        const val ACTION_DISEASE_DEFICIENCY_SYNDROME_LIST = "com.brinerix.app.action.expert."

        const val KEY_SCHEME = "com.brinerix.app.key.expert.scheme"
        const val KEY_SCHEME_IS_EDIT = "com.brinerix.app.key.expert.scheme.is.edit"
        const val ACTION_PAY_SUCCESS = "com.brinerix.app.action.expert.pay.success"
        const val ACTION_COMMENT_SUCCESS = "com.brinerix.app.action.expert.comment.success"
        /**
         * This value uses ".key." even though the constant is an action, as the CropManagement
         * actions do.
         */
        const val ACTION_NOTIFY_MY_DIAGNOSIS = "com.brinerix.app.key.expert.update.my.diagnosis"
        const val KEY_QUESTION_ORDER_NO = "com.brinerix.app.key.expert.question.order.no"

        // 施肥
        const val KEY_ADD_FERTILIZER = "com.brinerix.app.key.expert.add.fertilizer"
    }
}
