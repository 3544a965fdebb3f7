/*
 * Wraps user account network calls (SMS codes, registration, password reset, several login modes,
 * third-party binding, profile and password changes, a QR code and a status update) as LiveData
 * that carries either a result model or an Exception. Most operations share one pattern: a
 * nullable MutableLiveData field acts as the in-flight marker. The public method creates the field
 * and starts the request only when it is null, and the callbacks post into it and then clear it so
 * the next call starts a new request. Requests carry string tags that the cancel methods pass to
 * UserHttpTask.cancel. networkInstable() clears every such field except dataUserInfo.
 */
package com.brinerix.app.viewmodel.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.brinerix.app.BaseData
import com.brinerix.app.httptask.MerSignHttpTask
import com.brinerix.app.httptask.UserHttpTask
import com.brinerix.app.model.BindPlatformModel
import com.brinerix.app.model.LoginModel
import com.brinerix.app.model.SmsCodeModel
import com.brinerix.app.viewmodel.BaseViewModel

class UserViewModel : BaseViewModel() {

    /**
     * Most tags are internal rather than private so other classes in the module can read them; the
     * cancel methods below pass the same strings to UserHttpTask.cancel.
     */
    internal val TAG_GET_SMS_CODE: String = "getSmsCode"
    internal val TAG_REGISTER: String = "register"
    internal val TAG_RESET_PASSWORD: String = "resetPassword"
    internal val TAG_LOGIN: String = "login"
    private val TAG_BIND_THIRD_PLATFORM: String = "bindThirdPlatform"
    internal val TAG_THIRD_PLATFORM_LOGIN: String = "thirdPlatformLogin"
    internal val TAG_TOKEN_LOGIN: String = "tokenLogin"
    internal val TAG_MODIFY_USERINFO: String = "modifyUserInfo"
    internal val TAG_MODIFY_PASSWORD: String = "modifyPassword"
    internal val TAG_UPDATE_USER_STATUS: String = "updateUserStatus"

    /**
     * Three methods share this field: getSmsCode, getSmsCodeNew and getBindSmsCheck. While any one
     * of them is pending, a call to any of the three returns this instance and sends nothing.
     */
    internal var dataSmsCode: MutableLiveData<Any>? = null
    fun getSmsCode(type: String, phoneNumber: String, isNeedSession: Boolean): LiveData<Any>? {
        // If getSmsCode is called twice before the reply arrives, the second call gets the same
        // instance and no second request goes out.
        if (dataSmsCode == null) {
            dataSmsCode = MutableLiveData()
            loadSmsCode(type, phoneNumber, isNeedSession)
        }
        return dataSmsCode
    }

    private fun loadSmsCode(type: String, phoneNumber: String, isNeedSession: Boolean) {
        // The request receives this view model as well as the inputs; note that the phone number
        // comes before the type here, unlike the method's own parameter order.
        SmsCodeRequest(this, phoneNumber, type, isNeedSession)
                .apply { UserHttpTask.getSmsCode(this) }
    }

    // Shares the live data with getSmsCode
    fun getSmsCodeNew(type: String, phoneNumber: String, isNeedSession: Boolean): LiveData<Any>? {
        // Because the field is shared, a call made while getSmsCode is still pending returns that
        // call's live data, and no request of the new kind is sent.
        if (dataSmsCode == null) {
            dataSmsCode = MutableLiveData()
            loadSmsCodeNew(type, phoneNumber, isNeedSession)
        }
        return dataSmsCode
    }

    private fun loadSmsCodeNew(type: String, phoneNumber: String, isNeedSession: Boolean) {
        SmsCodeNewRequest(this, phoneNumber, type, isNeedSession)
                .apply { UserHttpTask.getSmsCodeNew(this) }
    }

    // 商户进件绑定身份证的短信验证码，与 getSmsCode 共用 dataSmsCode
    fun getBindSmsCheck(idCard: String): LiveData<Any>? {
        if (dataSmsCode == null) {
            dataSmsCode = MutableLiveData()
            // The request reuses TAG_GET_SMS_CODE and takes sessionId from BaseData.user rather
            // than from a parameter. Setting networkInstable to this view model lets the task
            // reach the override at the bottom of the class.
            MerSignHttpTask.getBindSmsCheck {
                tag = TAG_GET_SMS_CODE
                networkInstable = this@UserViewModel
                keyValue("sessionId", BaseData.user.sessionId)
                keyValue("idCard", idCard)
                // The value is posted before the field is cleared because the safe call reads the
                // field at that moment; in the reverse order nothing would be posted. The caller's
                // observer still holds the returned instance, so it receives the value.
                success { smsCodeModel: SmsCodeModel ->
                    dataSmsCode?.postValue(smsCodeModel)
                    dataSmsCode = null
                }
                failed { exception: Exception ->
                    dataSmsCode?.postValue(exception)
                    dataSmsCode = null
                }
            }
        }
        return dataSmsCode
    }

    internal var dataUserInfo: MutableLiveData<Any>? = null
    /**
     * This method differs from the others: the live data is created once and kept, but a request
     * goes out on every call. Results for successive pages all arrive on the same instance.
     */
    fun getUserList(pageNum: String, pageSize: String, fUserId: String): LiveData<Any>? {
        if (dataUserInfo == null) {
            dataUserInfo = MutableLiveData()
        }
        loadUserList(pageNum, pageSize, fUserId)
        return dataUserInfo
    }

    private fun loadUserList(pageNum: String, pageSize: String, fUserId: String) {
        UserListRequest(this, pageNum, pageSize, fUserId)
                .apply { UserHttpTask.getUserList(this) }
    }

    internal var dataRegister: MutableLiveData<Any>? = null
    /**
     * A call made while registration is pending returns the earlier live data, and its new
     * arguments are ignored.
     */
    fun register(sessionId: String, phoneNumber: String, smsCode: String, password: String, repassword: String): LiveData<Any>? {
        if (dataRegister == null) {
            dataRegister = MutableLiveData()
            doRegister(sessionId, phoneNumber, smsCode, password, repassword)
        }
        return dataRegister
    }

    private fun doRegister(sessionId: String, phoneNumber: String, smsCode: String, password: String, repassword: String) {
        RegisterRequest(this, sessionId, phoneNumber, smsCode, password, repassword)
                .apply { UserHttpTask.register(this) }
    }

    internal var dataResetPassword: MutableLiveData<Any>? = null
    /**
     * Same guard as register. The caller supplies the sessionId; it is not taken from BaseData.
     */
    fun resetPassword(sessionId: String, phoneNumber: String, smsCode: String, password: String, repassword: String): LiveData<Any>? {
        if (dataResetPassword == null) {
            dataResetPassword = MutableLiveData()
            doResetPassword(sessionId, phoneNumber, smsCode, password, repassword)
        }
        return dataResetPassword
    }

    private fun doResetPassword(sessionId: String, phoneNumber: String, smsCode: String, password: String, repassword: String) {
        ResetPasswordRequest(this, sessionId, phoneNumber, smsCode, password, repassword)
                .apply { UserHttpTask.resetPassword(this) }
    }

    internal var dataLogin: MutableLiveData<Any>? = null
    /**
     * Each branch uses only some of the arguments. SMS login sends smsCode, phone and sessionId
     * and ignores password. Account login uses only phone and password.
     */
    fun login(isSmsCodeLogin: Boolean, phone: String, smsCode: String, password: String, sessionId: String): LiveData<Any>? {
        if (dataLogin == null) {
            dataLogin = MutableLiveData()
            doLogin(isSmsCodeLogin, phone, smsCode, password, sessionId)
        }
        return dataLogin
    }

    private fun doLogin(isSmsCodeLogin: Boolean, phone: String, smsCode: String, password: String, sessionId: String) {
        // Only the SMS-code branch sets TAG_LOGIN and clears dataLogin here. The account branch
        // leaves both to LoginRequest.
        if (isSmsCodeLogin) {
            UserHttpTask.loginBySmsCode {
                tag = TAG_LOGIN
                networkInstable = this@UserViewModel
                keyValue("smsCode", smsCode)
                keyValue("phone", phone)
                keyValue("sessionId", sessionId)
                success { loginModel: LoginModel ->
                    dataLogin?.postValue(loginModel)
                    dataLogin = null
                }
                failed { exception: Exception ->
                    dataLogin?.postValue(exception)
                    dataLogin = null
                }
            }
        } else {
            UserHttpTask.loginByAccount {
                // LoginRequest is invoked as a function on the builder receiver, so the tag, the
                // keys and the callbacks for this branch all come from that class.
                LoginRequest(this@UserViewModel, phone, password)(this)
            }
        }
    }

    /**
     * The tag and this field are private, so only this class can cancel or observe the binding
     * directly.
     */
    private var dataBindThirdPlatform: MutableLiveData<Any>? = null
    fun bindThirdPlatform(sessionId: String, phone: String, smsCode: String, platform: String, openId: String, nickname: String, avatar: String, gender: String, recommender: String, unionId: String, password: String, repeatPassword: String): LiveData<Any>? {
        if (dataBindThirdPlatform == null) {
            dataBindThirdPlatform = MutableLiveData()
            doBindThirdPlatform(sessionId, phone, smsCode, platform, openId, nickname, avatar, gender, recommender, unionId, password, repeatPassword)
        }
        return dataBindThirdPlatform
    }

    private fun doBindThirdPlatform(sessionId: String, phone: String, smsCode: String, platform: String, openId: String, nickname: String, avatar: String, gender: String, recommender: String, unionId: String, password: String, repeatPassword: String) {
        // Several parameter names differ from their wire keys: platform goes to userPlatMark,
        // avatar to profilePhoto, recommender to referrals and unionId to uniqueId. regBase is
        // always the fixed value SYS_ANDROID.
        UserHttpTask.thirdPlatformBind {
            tag = TAG_BIND_THIRD_PLATFORM
            networkInstable = this@UserViewModel
            keyValue("sessionId", sessionId)
            keyValue("smsCode", smsCode)
            keyValue("phone", phone)
            keyValue("userPlatMark", platform)
            keyValue("openId", openId)
            keyValue("nickName", nickname)
            keyValue("profilePhoto", avatar)
            keyValue("gender", gender)
            keyValue("referrals", recommender)
            keyValue("uniqueId", unionId)
            keyValue("password", password)
            keyValue("repeatPassword", repeatPassword)
            keyValue("regBase", "SYS_ANDROID")
            success { bindPlatformModel: BindPlatformModel ->
                dataBindThirdPlatform?.postValue(bindPlatformModel)
                dataBindThirdPlatform = null
            }
            failed { exception: Exception ->
                dataBindThirdPlatform?.postValue(exception)
                dataBindThirdPlatform = null
            }
        }
    }

    internal var dataThirdPlatformLogin: MutableLiveData<Any>? = null
    /**
     * A pending third-party login makes later calls return the same live data, whatever openId or
     * platform they pass.
     */
    fun thirdPlatformLogin(openId: String, platform: String, unionid: String): LiveData<Any>? {
        if (dataThirdPlatformLogin == null) {
            dataThirdPlatformLogin = MutableLiveData()
            doThirdPlatformLogin(openId, platform, unionid)
        }
        return dataThirdPlatformLogin
    }

    private fun doThirdPlatformLogin(openId: String, platform: String, unionid: String) {
        ThirdPlatformLoginRequest(this, openId, platform, unionid)
                .apply { UserHttpTask.thirdPlatformLogin(this) }
    }

    internal var dataTokenLogin: MutableLiveData<Any>? = null
    /**
     * The token is passed to TokenLoginRequest unchanged. While a token login is pending, repeated
     * calls do not send it again.
     */
    fun tokenLogin(token: String): LiveData<Any>? {
        if (dataTokenLogin == null) {
            dataTokenLogin = MutableLiveData()
            doTokenLogin(token)
        }
        return dataTokenLogin
    }

    private fun doTokenLogin(token: String) {
        TokenLoginRequest(this, token)
                .apply { UserHttpTask.tokenLogin(this) }
    }

    internal var dataModifyUserInfo: MutableLiveData<Any>? = null
    /**
     * All three fields may be null, presumably for values the caller is not changing. How nulls
     * are sent is up to ModifyUserInfoRequest.
     */
    fun modifyUserInfo(nickname: String?, gender: String?, profilePhoto: String?): LiveData<Any>? {
        if (dataModifyUserInfo == null) {
            dataModifyUserInfo = MutableLiveData()
            doModifyUserInfo(nickname, gender, profilePhoto)
        }
        return dataModifyUserInfo
    }

    private fun doModifyUserInfo(nickname: String?, gender: String?, profilePhoto: String?) {
        // The nullable values go to the request as they are; this class does not filter them out.
        ModifyUserInfoRequest(this, nickname, gender, profilePhoto)
                .apply { UserHttpTask.modifyUserInfo(this) }
    }

    internal var dataModifyPassword: MutableLiveData<Any>? = null
    fun modifyPassword(password: String, repassword: String, oldPassword: String, flag: String): LiveData<Any>? {
        if (dataModifyPassword == null) {
            dataModifyPassword = MutableLiveData()
            doModifyPassword(password, repassword, oldPassword, flag)
        }
        return dataModifyPassword
    }

    private fun doModifyPassword(password: String, repassword: String, oldPassword: String, flag: String) {
        // The constructor takes flag and oldPassword first, so the arguments are reordered here
        // compared with modifyPassword's signature.
        ModifyPasswordRequest(this, flag, oldPassword, password, repassword)
                .apply { UserHttpTask.modifyPassword(this) }
    }

    internal var dataRecommQrCode: MutableLiveData<Any>? = null
    /**
     * isReload is a String and is passed through unchanged; this class does not interpret it.
     */
    fun getRecommQrCode(userId: String, url: String, isReload: String): LiveData<Any>? {
        if (dataRecommQrCode == null) {
            dataRecommQrCode = MutableLiveData()
            doRecommQrCode(userId, url, isReload)
        }

        return dataRecommQrCode
    }

    private fun doRecommQrCode(userId: String, url: String, isReload: String) {
        RecommQrCodeRequest(this, userId, url, isReload)
                .apply { UserHttpTask.getRecommQrCode(this) }
    }

    internal var dataUpdateUserStatus: MutableLiveData<Any>? = null
    /**
     * Same guard pattern. networkInstable() clears dataUpdateUserStatus, but no cancel method for
     * it is defined in this class.
     */
    fun updateUserStatus(userId: String): LiveData<Any>? {
        if (dataUpdateUserStatus == null) {
            dataUpdateUserStatus = MutableLiveData()
            doUpdateUserStatus(userId)
        }

        return dataUpdateUserStatus
    }

    private fun doUpdateUserStatus(userId: String) {
        UpdateUserStatusRequest(this, userId)
                .apply { UserHttpTask.updateUserStatus(this) }
    }

    /**
     * Each cancel method only passes its tag to UserHttpTask.cancel and leaves the matching live
     * data field as it is.
     */
    fun cancelLoadSmsCode() {
        UserHttpTask.cancel(TAG_GET_SMS_CODE)
    }

    fun cancelDoRegister() {
        UserHttpTask.cancel(TAG_REGISTER)
    }

    fun cancelDoResetPassword() {
        UserHttpTask.cancel(TAG_RESET_PASSWORD)
    }

    fun cancelDoLogin() {
        UserHttpTask.cancel(TAG_LOGIN)
    }

    fun cancelDoBindThirdPlatform() {
        UserHttpTask.cancel(TAG_BIND_THIRD_PLATFORM)
    }

    fun cancelDoThirdPlatformLogin() {
        UserHttpTask.cancel(TAG_THIRD_PLATFORM_LOGIN)
    }

    fun cancelTokenLogin() {
        UserHttpTask.cancel(TAG_TOKEN_LOGIN)
    }

    fun cancelModifyUserInfo() {
        UserHttpTask.cancel(TAG_MODIFY_USERINFO)
    }

    fun cancelModifyPassword() {
        UserHttpTask.cancel(TAG_MODIFY_PASSWORD)
    }

    // Notifies the listener and drops pending results so the next call requests again
    override fun networkInstable() {
        // networkUnavailable is a nullable listener from BaseViewModel, and the safe call makes
        // this a no-op when none is set.
        networkUnavailable?.networkUnavailable()
        // The cleared instances receive no value from this method, so observers of an earlier call
        // hear nothing more from it. The next call creates a fresh instance and sends a new
        // request.
        dataSmsCode = null
        dataRegister = null
        dataResetPassword = null
        dataLogin = null
        dataBindThirdPlatform = null
        dataThirdPlatformLogin = null
        dataTokenLogin = null
        dataModifyUserInfo = null
        dataModifyPassword = null
        dataRecommQrCode = null
        dataUpdateUserStatus = null
    }
}
