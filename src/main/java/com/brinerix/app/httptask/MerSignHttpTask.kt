/*
 * Groups the merchant-signing endpoints in one singleton: each call forwards a fixed URL, a
 * response model class and the caller's request builder to the POST helper inherited from
 * AnxinHttpTask, or to UploadHttpTask for the file upload. Callers set request parameters inside
 * the init lambda, and every POST passes the same false first argument unchanged.
 */
package com.brinerix.app.httptask

import com.brinerix.app.model.CheckSignModel
import com.brinerix.app.model.SignApplyModel
import com.brinerix.app.model.SignFileUploadModel
import com.brinerix.app.model.SmsCodeModel
import com.brinerix.app.model.sign.SignBaseDataModel
import notL.common.library.http.BaseHttpTask

object MerSignHttpTask : AnxinHttpTask() {


    /**
     * 商户签署-- 验证接口
     */
    fun getSignCheck(init: BaseHttpTask.RequestWrapper.() -> Unit) {
        // Three endpoints share CheckSignModel as their response type: this check, the sign result
        // and the ID-card bind, so a change to that model affects all three.
        httpTaskPost(false, "https://sign-api.example/website/api/front/user_sign/check_sign", CheckSignModel::class.java, init)
    }


    /**
     * 签署申请
     */
    fun merSignApply(init: BaseHttpTask.RequestWrapper.() -> Unit) {
        httpTaskPost(false, "https://sign-api.example/website/api/front/user_sign/save_userinfo", SignApplyModel::class.java, init)
    }

    /**
     *  查询基础数据
     */
    fun signBaseData(init: BaseHttpTask.RequestWrapper.() -> Unit) {
        httpTaskPost(false, "https://sign-api.example/website/api/front/sign_common/findBymark", SignBaseDataModel::class.java, init)
    }

    /**
     *查询银行
     */
    fun signBankData(init: BaseHttpTask.RequestWrapper.() -> Unit) {
        // Bank lookup reuses SignBaseDataModel from the base-data query, so both responses must
        // keep that shape.
        httpTaskPost(false, "https://sign-api.example/website/api/front/sign_common/checkBank", SignBaseDataModel::class.java, init)
    }

    /**
     * 获取签约结果
     */
    fun getSignResult(init: BaseHttpTask.RequestWrapper.() -> Unit) {
        httpTaskPost(false, "https://sign-api.example/website/api/front/user_sign/sign_agreement", CheckSignModel::class.java, init)
    }


    /**
     * 签约绑定身份证
     */
    fun merchantSignBindIDCard(init: BaseHttpTask.RequestWrapper.() -> Unit) {
        httpTaskPost(false, "https://sign-api.example/website/api/front/user_sign/sign_bind", CheckSignModel::class.java, init)
    }

    /**
     * 签约绑定身份证 -- 获取短信验证码
     */
    fun getBindSmsCheck(init: BaseHttpTask.RequestWrapper.() -> Unit) {
        // The SMS code requested here is the one the user types before merchantSignBindIDCard
        // submits the bind.
        httpTaskPost(false, "https://sign-api.example/website/api/front/user_sign/sign_sms", SmsCodeModel::class.java, init)
    }

    /**
     * 签约图片上传
     */
    fun uploadSignFile(init: (BaseHttpTask.RequestWrapper) -> Unit) {
        // Unlike the POST calls, init here is a plain function taking the RequestWrapper as an
        // argument, not a receiver lambda, so callers reach it through the parameter.
        UploadHttpTask.uploadAvatar("https://sign-api.example/website/api/front/sign_common/upload_file", SignFileUploadModel::class.java, init)
    }
}
