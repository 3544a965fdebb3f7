/*
 * Gathers the user account, login and settle-in requests into one object that callers drive with a
 * configuration lambda on a RequestWrapper. Most methods just pass an endpoint and a response
 * model class to the inherited httpTaskPost. The four settle-in application methods handle the
 * request themselves. Each one runs the caller's lambda, then overwrites the wrapper's params and
 * url, checks connectivity, and sends a multipart OkGo post. The string body of that post is
 * handed to the inherited parseEntity as CommonSettleIn. In those methods, offline, null-body and
 * HTTP errors reach the caller through the wrapper's networkInstable and failed callbacks.
 */
package com.brinerix.app.httptask

import com.brinerix.app.AnXinApplication
import com.brinerix.app.UrlHttpAction
import com.brinerix.app.model.AcademicTitleModel
import com.brinerix.app.model.BindPlatformModel
import com.brinerix.app.model.CommonBody
import com.brinerix.app.model.CommonSettleIn
import com.brinerix.app.model.LoginModel
import com.brinerix.app.model.PlatformLoginModel
import com.brinerix.app.model.RegisterModel
import com.brinerix.app.model.ResetPasswordModel
import com.brinerix.app.model.SettleInInfoModel
import com.brinerix.app.model.SettleInModel
import com.brinerix.app.model.SettleInRoleListModel
import com.brinerix.app.model.SmsCodeModel
import com.brinerix.app.model.TokenLoginModel
import com.brinerix.app.model.UserAvatarModel
import com.brinerix.app.model.UserModifyPasswordModel
import com.brinerix.app.model.UserStatusModel
import com.brinerix.app.model.UsersInfoModel
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import java.io.File
import notL.common.library.http.BaseHttpTask.RequestWrapper
import notL.common.library.util.NetworkUtil
import org.jetbrains.anko.runOnUiThread

/**
 * Held as a singleton object, so callers reach each request without creating an instance;
 * httpTaskPost and parseEntity come from AnxinHttpTask.
 */
object UserHttpTask: AnxinHttpTask() {

    /*
     * 请求发送验证码
     */
    fun getSmsCode(init: RequestWrapper.() -> Unit) {
        // Both SMS code requests parse into SmsCodeModel and differ only in the endpoint constant.
        // Like the register and login calls, they pass false as the first httpTaskPost argument.
        httpTaskPost(
            false,
            UrlHttpAction.SmsCode.URL_GET_SMS_CODE,
            SmsCodeModel::class.java,
            init
        )
    }

    /**
     * Same shape as getSmsCode, but aimed at URL_GET_SMS_CODE_NEW; the caller chooses the endpoint
     * by calling one method or the other.
     */
    fun getSmsCodeNew(init: RequestWrapper.() -> Unit){
        httpTaskPost(
            false,
            UrlHttpAction.SmsCode.URL_GET_SMS_CODE_NEW,
            SmsCodeModel::class.java,
            init
        )
    }

    /*
     * 用户平台注册
     */
    fun register(init: RequestWrapper.() -> Unit) {
        // Several endpoints here are inline literals rather than UrlHttpAction constants, so a
        // host change must touch these strings as well as the constants.
        httpTaskPost(false, "https://backend.example/user/api/sys_userRegister/register", RegisterModel::class.java, init)
    }

    /*
     * 用户忘记密码重置密码
     */
    fun resetPassword(init: RequestWrapper.() -> Unit) {
        httpTaskPost(false, "https://backend.example/member/api/findUserPassword.do", ResetPasswordModel::class.java, init)
    }

    /*
     * 用户使用账号登录
    */
    fun loginByAccount(init: RequestWrapper.() -> Unit) {
        // Account login and SMS-code login both parse into LoginModel, so a caller can share one
        // success handler between them.
        httpTaskPost(false, "https://backend.example/member/api/namePaswLogin.do", LoginModel::class.java, init)
    }

    /*
     * 用户使用验证码登录
     */
    fun loginBySmsCode(init: RequestWrapper.() -> Unit) {
        httpTaskPost(false, "https://backend.example/member/api/smsCodeLogin.do", LoginModel::class.java, init)
    }

    /*
     * 用户第三方账户绑定安心平台账户/提交用户安信账户信息
     */
    fun thirdPlatformBind(init: RequestWrapper.() -> Unit) {
        // Unlike thirdPlatformLogin, this uses the httpTaskPost overload without the leading
        // Boolean argument.
        httpTaskPost("https://backend.example/user/api/sys_userRegister/regOauth", BindPlatformModel::class.java, init)
    }

    /*
     * 用户第三方授权登录
     */
    fun thirdPlatformLogin(init: RequestWrapper.() -> Unit) {
        httpTaskPost(false, "https://backend.example/member/api/regOauth", PlatformLoginModel::class.java, init)
    }

    /*
     * 用户使用口令登录
    */
    fun tokenLogin(init: RequestWrapper.() -> Unit) {
        // Parses into TokenLoginModel rather than LoginModel, so token-login results are read
        // through a separate type.
        httpTaskPost(false, "https://backend.example/member/api/tokenLogin.do", TokenLoginModel::class.java, init)
    }

    /*
     * 修改用户信息
     */
    fun modifyUserInfo(init: RequestWrapper.() -> Unit) {
        // The modify-info response is parsed as UserAvatarModel, so callers read its result
        // through that type.
        httpTaskPost(UrlHttpAction.User.UserInfo.URL_MODIFY_USERINFO, UserAvatarModel::class.java, init)
    }

    /*
     * 查询用户账户状态
     */
    fun updateUserStatus(init: RequestWrapper.() -> Unit){
        // Despite the update prefix, this posts the account-status query and parses the reply as
        // UserStatusModel; any request fields come from init.
        httpTaskPost("https://backend.example/member/api/userIn/selectUserAccountById.do", UserStatusModel::class.java, init)
    }
    /*
     * 登录后修改密码
     */
    fun modifyPassword(init: RequestWrapper.() -> Unit) {
        httpTaskPost("https://backend.example/member/api/user/updateUserPassword.do", UserModifyPasswordModel::class.java, init)
    }

    /*
    * 获取角色列表
    */
    fun getRoleList(init: RequestWrapper.() -> Unit) {
        // The role list, the settle-in options and the two expert lists below each go through a
        // UrlHttpAction.User.SettleIn constant.
        httpTaskPost(UrlHttpAction.User.SettleIn.URL_GET_ROLL_LIST, SettleInRoleListModel::class.java, init)
    }

    /*
    * 获取入驻资料填写选项
     */
    fun getSettleInOptions(init: RequestWrapper.() -> Unit) {
        httpTaskPost(UrlHttpAction.User.SettleIn.URL_SETTLE_IN_OPTIONS, SettleInModel::class.java, init)
    }

    /*
     * 获取专家职称
     */
    fun getAcademicTitle(init: RequestWrapper.() -> Unit) {
        httpTaskPost(UrlHttpAction.User.SettleIn.URL_EXPERT_ACADEMIC_TITLE, AcademicTitleModel::class.java, init)
    }

    /*
     * 获取专家擅长领域
     */
    fun getGoodAtField(init: RequestWrapper.() -> Unit) {
        // Reuses AcademicTitleModel, so the expertise-field list and the academic-title list share
        // one response shape.
        httpTaskPost(UrlHttpAction.User.SettleIn.URL_AREA_OF_EXPERTISE, AcademicTitleModel::class.java, init)
    }

    /*
     * 专家入驻
     */
    fun expertSettleIn(isEdit: Boolean, params: HashMap<String, *>, fileIdCard: ArrayList<File>,
                       fileEducation: ArrayList<File>, fileAcademicTitle: ArrayList<File>, fileAcademicThesis: ArrayList<File>, init: RequestWrapper.() -> Unit) {
        // A fresh wrapper is made per call. init runs first so it can set the tag and callbacks.
        // params and url are assigned afterwards, so any params or url set inside init are
        // replaced.
        val wrapper = RequestWrapper()
        init.invoke(wrapper)
        wrapper.params = params

        // isEdit picks the update endpoint; otherwise the new-application constant is used. For
        // example, isEdit = true sends the same files and params to the update path.
        if (isEdit) {
            wrapper.url = "https://backend.example/member/api/userIn/updateNewAgriculturalExperts.do"
        } else {
            wrapper.url = UrlHttpAction.User.SettleIn.URL_EXPERT_SETTLE_IN
        }

        // When offline, no request is made and networkInstable is posted to the main thread.
        // Because it is nullable and failed is not called on this path, the caller hears nothing
        // if it left networkInstable unset.
        if (!NetworkUtil.isNetworkAvailable(AnXinApplication.instance.applicationContext)) {
            AnXinApplication.instance.applicationContext.runOnUiThread {
                wrapper.networkInstable?.networkInstable()
            }
        } else {
            // The multipart post carries the tag set in init, so callers can cancel it through
            // OkGo by that tag. Each file list goes under its own field name, followed by the
            // plain params.
            OkGo.post<String>(wrapper.url)
                    .tag(wrapper.tag)
                    .isMultipart(true)
                    .addFileParams("fCertificatesImgFiles", fileIdCard)
                    .addFileParams("fExpertEducationImgFiles", fileEducation)
                    .addFileParams("fPositionalTitleAttrFiles", fileAcademicTitle)
                    .addFileParams("fThesisFiles", fileAcademicThesis)
                    .params(wrapper.params)
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>?) {
                            // A present body is passed to parseEntity with CommonSettleIn, which
                            // reports through the wrapper; a null body is reported through failed
                            // instead.
                            if (response?.body() != null) {
                                parseEntity(response.body(), CommonSettleIn::class.java, wrapper)
                            } else {
                                wrapper.failed.invoke(Exception("No body requested!"))
                            }
                        }

                        override fun onError(response: Response<String>?) {
                            // The base onError runs first, then failed receives a generic
                            // exception, so the caller gets no status code or response body.
                            super.onError(response)
                            wrapper.failed.invoke(Exception("Http request error!"))
                        }
                    })
        }
    }

    /*
     * 新型农业经营主体-种植类-种养大户入驻
     */
    fun growersApplyEnter(isEdit: Boolean, params: HashMap<String, *>, fileIdCard: ArrayList<File>,
                          filePoorHouseholds: ArrayList<File>, init: RequestWrapper.() -> Unit) {
        // Same flow as expertSettleIn, with two file fields: identity certificates and
        // poor-household certificates.
        val wrapper = RequestWrapper()
        init.invoke(wrapper)
        wrapper.params = params

        // Both the update and the add endpoint for growers are inline literals rather than
        // UrlHttpAction constants.
        if (isEdit) {
            wrapper.url = "https://backend.example/member/api/userIn/updateProfessionalNewFarmer.do"
        } else {
            wrapper.url = "https://backend.example/member/api/userIn/addProfessionalNewFarmer.do"
        }

        if (!NetworkUtil.isNetworkAvailable(AnXinApplication.instance.applicationContext)) {
            AnXinApplication.instance.applicationContext.runOnUiThread {
                wrapper.networkInstable?.networkInstable()
            }
        } else {
            OkGo.post<String>(wrapper.url)
                    .tag(wrapper.tag)
                    .isMultipart(true)
                    .addFileParams("fCertificatesImgFiles", fileIdCard)
                    .addFileParams("fPoorCertificatesFiles", filePoorHouseholds)
                    .params(wrapper.params)
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>?) {
                            if (response?.body() != null) {
                                parseEntity(response.body(), CommonSettleIn::class.java, wrapper)
                            } else {
                                wrapper.failed.invoke(Exception("No body requested!"))
                            }
                        }

                        override fun onError(response: Response<String>?) {
                            super.onError(response)
                            wrapper.failed.invoke(Exception("Http request error!"))
                        }
                    })
        }
    }

    /*
     * 新型农业经营主体-农业管理单位 & 农资经销商 入驻
     */
    fun amAndDistributorApplyEnter(isEdit: Boolean, params: HashMap<String, *>, fileIdCard: ArrayList<File>,
                                   fileBusinessLicense: ArrayList<File>, fileBankAccountPermit: ArrayList<File>, fileProductionAndBusinessLicense: ArrayList<File>,
                                   init: RequestWrapper.() -> Unit) {
        // Same flow as expertSettleIn; one wrapper serves both the management-unit and distributor
        // cases, with four file lists uploaded under license field names.
        val wrapper = RequestWrapper()
        init.invoke(wrapper)
        wrapper.params = params

        // The edit flag switches between the update and add paths of the same management-entities
        // endpoint pair.
        if (isEdit) {
            wrapper.url = "https://backend.example/member/api/userIn/updateNewAgriculturalManagementEntities.do"
        } else {
            wrapper.url = "https://backend.example/member/api/userIn/addNewAgriculturalManagementEntities.do"
        }

        if (!NetworkUtil.isNetworkAvailable(AnXinApplication.instance.applicationContext)) {
            AnXinApplication.instance.applicationContext.runOnUiThread {
                wrapper.networkInstable?.networkInstable()
            }
        } else {
            OkGo.post<String>(wrapper.url)
                    .tag(wrapper.tag)
                    .isMultipart(true)
                    .addFileParams("fCertificatesImgFiles", fileIdCard)
                    .addFileParams("fBusinessLicenseFiles", fileBusinessLicense)
                    .addFileParams("fBankAccountLicenseFiles", fileBankAccountPermit)
                    .addFileParams("fNongziManagementLicenseFiles", fileProductionAndBusinessLicense)
                    .params(wrapper.params)
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>?) {
                            if (response?.body() != null) {
                                parseEntity(response.body(), CommonSettleIn::class.java, wrapper)
                            } else {
                                wrapper.failed.invoke(Exception("No body requested!"))
                            }
                        }

                        override fun onError(response: Response<String>?) {
                            super.onError(response)
                            wrapper.failed.invoke(Exception("Http request error!"))
                        }
                    })
        }
    }

    /*
     * 新型农业经营主体-农产品加工中心 & 合作社入驻
     */
    fun aeAndCooperativesApplyEnter(isEdit: Boolean, params: HashMap<String, *>, fileIdCard: ArrayList<File>,
                                    fileBusinessLicense: ArrayList<File>, fileBankAccountPermit: ArrayList<File>, fileFoodProductionLicense: ArrayList<File>, fileFoodHygieneLicense: ArrayList<File>,
                                    init: RequestWrapper.() -> Unit) {
        // Same flow again, with five file lists. All four settle-in submit methods parse their
        // reply into CommonSettleIn.
        val wrapper = RequestWrapper()
        init.invoke(wrapper)
        wrapper.params = params

        if (isEdit) {
            wrapper.url = "https://backend.example/member/api/userIn/updateNewAgriculturalManagementBody.do"
        } else {
            wrapper.url = "https://backend.example/member/api/userIn/addNewAgriculturalManagementBody.do"
        }

        if (!NetworkUtil.isNetworkAvailable(AnXinApplication.instance.applicationContext)) {
            AnXinApplication.instance.applicationContext.runOnUiThread {
                wrapper.networkInstable?.networkInstable()
            }
        } else {
            // The field names here overlap with amAndDistributorApplyEnter for the identity,
            // business-license and bank-account lists, and add the two food license fields.
            OkGo.post<String>(wrapper.url)
                    .tag(wrapper.tag)
                    .isMultipart(true)
                    .addFileParams("fCertificatesImgFiles", fileIdCard)
                    .addFileParams("fBusinessLicenseFiles", fileBusinessLicense)
                    .addFileParams("fBankAccountLicenseFiles", fileBankAccountPermit)
                    .addFileParams("fFoodProductLicenseFiles", fileFoodProductionLicense)
                    .addFileParams("fFoodHygieneLicenseFiles", fileFoodHygieneLicense)
                    .params(wrapper.params)
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>?) {
                            if (response?.body() != null) {
                                parseEntity(response.body(), CommonSettleIn::class.java, wrapper)
                            } else {
                                wrapper.failed.invoke(Exception("No body requested!"))
                            }
                        }

                        override fun onError(response: Response<String>?) {
                            super.onError(response)
                            wrapper.failed.invoke(Exception("Http request error!"))
                        }
                    })
        }
    }

    /*
     * 获取入驻资料
     */
    fun getSettleInInfo(init: RequestWrapper.() -> Unit) {
        // Fetches the saved settle-in data and parses it as SettleInInfoModel.
        httpTaskPost(UrlHttpAction.User.SettleIn.URL_GET_SETTLE_IN_INFO, SettleInInfoModel::class.java, init)
    }

    /*
     * 获取二维码
     */
    fun getRecommQrCode(init: RequestWrapper.() -> Unit) {
        // The QR code reply is parsed into the generic CommonBody model instead of a dedicated
        // type.
        httpTaskPost(UrlHttpAction.User.SettleIn.URL_GET_RECOMMQRCODE, CommonBody::class.java, init)
    }

    /*
     * 获取推荐用户列表
     */
    fun getUserList(init: RequestWrapper.() -> Unit) {
        // The recommended-user list is parsed into UsersInfoModel; as with the other httpTaskPost
        // calls, paging or filter fields come only from init.
        httpTaskPost(UrlHttpAction.User.SettleIn.URL_GET_USERRECOMMEND, UsersInfoModel::class.java, init)
    }

}
