/*
 * Robolectric tests that drive the account screens the way a user would, against the test server.
 * Each test types into fields and taps buttons, moves to the next screen with follow, and waits on
 * the main looper with waitFor while requests run on the app's threads. The results are then
 * checked in toasts, in BaseData.user and in the server's stored accounts. AccountScreensTest adds
 * requestCode, which reads the SMS code the server recorded for a phone, so a test can complete
 * the code step without a real phone.
 */
package com.brinerix.app

import android.app.Activity
import android.widget.TextView
import com.brinerix.app.AppTestSupport.follow
import com.brinerix.app.AppTestSupport.personalCentre
import com.brinerix.app.AppTestSupport.tap
import com.brinerix.app.AppTestSupport.toast
import com.brinerix.app.AppTestSupport.type
import com.brinerix.app.AppTestSupport.waitFor
import com.brinerix.app.activity.BindPhoneNumberActivity
import com.brinerix.app.activity.ForgotPasswordActivity
import com.brinerix.app.activity.ForgotPasswordStepTwoActivity
import com.brinerix.app.activity.LoginActivity
import com.brinerix.app.activity.ModifySuccessActivity
import com.brinerix.app.activity.RegisterActivity
import com.brinerix.app.activity.RegisterCompleteActivity
import com.brinerix.app.activity.RegisterStepTwoActivity
import com.brinerix.app.activity.personal_center.settings.SettingsActivity
import com.brinerix.app.activity.personal_center.settings.UserRecommendActivity
import com.brinerix.app.layout.activity.UIActBindPhoneNumber
import com.brinerix.app.layout.activity.UIActForgotPassword
import com.brinerix.app.layout.activity.UIActForgotPasswordStepTwo
import com.brinerix.app.layout.activity.UIActLogin
import com.brinerix.app.layout.activity.UIActModifyComplete
import com.brinerix.app.layout.activity.UIActRegister
import com.brinerix.app.layout.activity.UIActRegisterComplete
import com.brinerix.app.layout.activity.UIActRegisterStepTwo
import com.brinerix.app.layout.activity.UIActSettings
import com.brinerix.app.layout.fragment.UIFragPersonalCenter
import com.brinerix.app.model.UserInfo
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the account tests share: the SMS codes a user gets. */
abstract class AccountScreensTest : AppTest() {
    /** Taps "get code", waits for the countdown that a sent code starts, and reads the text the phone got. */
    protected fun Activity.requestCode(buttonId: Int, phone: String): String {
        tap(buttonId)
        waitFor { findViewById<TextView>(buttonId).text.endsWith("秒后重新获取") }
        // The double-bang fails the test when the server holds no SMS for this phone, for example
        // when it refused to send a code.
        return server.accounts.lastSms(phone)!!
    }
}

/** Logging in, registering, resetting the password, WeChat, logging out, forced re-login. */
class AccountTest : AccountScreensTest() {

    /**
     * A getter, so the layout's id holder is read at each use rather than once when the test
     * object is built.
     */
    private val ids get() = UIActLogin.instance

    @Test
    fun smsLoginFromThePersonalCentre() {
        val (main, centre) = personalCentre()
        // The tap is made on the fragment's view, but the login screen starts through the main
        // activity, so follow watches main.
        centre.tap(UIFragPersonalCenter.instance.id_avatar)
        val login = follow(main, LoginActivity::class.java).get()
        login.type(ids.id_username_edt, "13700000001")
        val code = login.requestCode(ids.id_get_msg_code, "13700000001")
        // a wrong code is refused, the right one logs in (a new phone makes a new account)
        login.type(ids.id_passwd_edt, "000000")
        login.tap(ids.id_login_btn)
        // waitFor rather than a direct assert: the reply comes back on the HTTP client's thread,
        // and the toast shows only once the looper runs the callback.
        waitFor { toast() == "验证码错误" }
        login.type(ids.id_passwd_edt, code)
        login.tap(ids.id_login_btn)
        // The login screen finishes itself after a successful login. The centre then shows the
        // phone as the user's name.
        waitFor { login.isFinishing }
        assertEquals("13700000001", centre.findViewById<TextView>(UIFragPersonalCenter.instance.id_name).text.toString())
        assertNull("no password yet", BaseData.user.fPassword)
    }

    @Test
    fun passwordLogin() {
        server.accounts.create("13700000002", "secret1")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Switches the screen to password login before any field is filled.
        login.tap(ids.id_account_layout_login)
        // The two empty-field refusals are asserted at once, without waitFor, because the screen
        // checks its fields itself before sending anything.
        login.tap(ids.id_login_btn)
        assertEquals("请输入用户名", toast())
        login.type(ids.id_username_edt, "13700000002")
        login.tap(ids.id_login_btn)
        assertEquals("请输入密码", toast())
        login.type(ids.id_passwd_edt, "secret2")
        login.tap(ids.id_login_btn)
        // A wrong password is refused by the server, so this check waits for the reply.
        waitFor { toast() == "账号或密码错误" }
        login.type(ids.id_passwd_edt, "secret1")
        login.tap(ids.id_login_btn)
        waitFor { login.isFinishing }
        assertEquals("13700000002", BaseData.user.fPhone)
        assertFalse(BaseData.user.sessionId.isNullOrEmpty())
    }

    @Test
    fun registerThenLogIn() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.tap(ids.id_register_tv)
        val register = follow(login, RegisterActivity::class.java).get()
        val reg = UIActRegister.instance
        register.type(reg.id_phone_number_edt, "13700000003")
        // The code is fetched first and then typed into the code field; the register screen only
        // checks it when next step is tapped.
        register.type(reg.id_sms_code_edt, register.requestCode(reg.id_get_sms_code, "13700000003"))
        register.tap(reg.id_next_step)
        val step2 = follow(register, RegisterStepTwoActivity::class.java).get()
        val two = UIActRegisterStepTwo.instance
        step2.type(two.id_passwd_edt, "secret3")
        step2.type(two.id_repasswd_edt, "secret4")
        step2.tap(two.id_confirm)
        // The mismatch is caught on the screen, so the toast is there as soon as the tap returns.
        assertEquals("两次输入的密码不一致", toast())
        step2.type(two.id_repasswd_edt, "secret3")
        step2.tap(two.id_confirm)
        val done = follow(step2, RegisterCompleteActivity::class.java).get()
        // confirming hands the new account to the login screen, which logs in with it
        done.tap(UIActRegisterComplete.instance.id_confirm)
        waitFor { login.isFinishing }
        assertEquals("13700000003", BaseData.user.fPhone)
        // After this login the user record holds six asterisks, not the chosen password.
        assertEquals("******", BaseData.user.fPassword)
    }

    @Test
    fun registeringATakenPhoneIsRefused() {
        // The phone already has an account. The code step still succeeds, and the refusal comes
        // only when the password step is confirmed.
        server.accounts.create("13700000004", "secret1")
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        val reg = UIActRegister.instance
        register.type(reg.id_phone_number_edt, "13700000004")
        val code = register.requestCode(reg.id_get_sms_code, "13700000004")
        register.type(reg.id_sms_code_edt, code)
        register.tap(reg.id_next_step)
        val step2 = follow(register, RegisterStepTwoActivity::class.java).get()
        step2.type(UIActRegisterStepTwo.instance.id_passwd_edt, "secret3")
        step2.type(UIActRegisterStepTwo.instance.id_repasswd_edt, "secret3")
        step2.tap(UIActRegisterStepTwo.instance.id_confirm)
        waitFor { toast() == "该手机号已注册" }
        // The refused registration left the existing account's password as it was.
        assertEquals("secret1", server.accounts.byPhone("13700000004")!!.password)
    }

    @Test
    fun resetPasswordThenLogIn() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.tap(ids.id_forgot_passwd_tv)
        val forgot = follow(login, ForgotPasswordActivity::class.java).get()
        val f = UIActForgotPassword.instance
        // an unknown phone gets no code
        forgot.type(f.id_username_edt, "13700000005")
        forgot.tap(f.id_get_msg_code)
        waitFor { toast() == "该手机号未注册" }
        // Creating the account now lets the same screen ask again, this time for a registered
        // phone.
        server.accounts.create("13700000005", "secret1")
        forgot.type(f.id_sms_code_edt, forgot.requestCode(f.id_get_msg_code, "13700000005"))
        forgot.tap(f.id_next_step)
        val step2 = follow(forgot, ForgotPasswordStepTwoActivity::class.java).get()
        step2.type(UIActForgotPasswordStepTwo.instance.id_passwd_edt, "secret5")
        step2.type(UIActForgotPasswordStepTwo.instance.id_repasswd_edt, "secret5")
        step2.tap(UIActForgotPasswordStepTwo.instance.id_confirm)
        val done = follow(step2, ModifySuccessActivity::class.java).get()
        done.tap(UIActModifyComplete.instance.id_confirm)
        waitFor { login.isFinishing }
        assertEquals("13700000005", BaseData.user.fPhone)
        // The reset stored the new password on the server, and the login above used it.
        assertEquals("secret5", server.accounts.byPhone("13700000005")!!.password)
    }

    @Test
    fun weChatLoginBindsAPhoneOnce() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // the user backs out of WeChat's sign-in
        login.tap(ids.id_wechat_login)
        // Checked without waiting, so the cancelled sign-in reports back within the tap itself.
        assertEquals("授权已取消", toast())

        val profile = mapOf("openid" to "wx-open-1", "unionid" to "wx-union-1", "name" to "老李", "gender" to "男", "iconurl" to "")
        // These openid and unionid values are what the bind step ties to the phone typed below,
        // which lets the later login skip the bind screen.
        UMShareAPI.setPlatformProfile(SHARE_MEDIA.WEIXIN, profile)
        login.tap(ids.id_wechat_login)
        val bind = follow(login, BindPhoneNumberActivity::class.java).get()
        val b = UIActBindPhoneNumber.instance
        bind.type(b.id_username_edt, "13700000006")
        bind.type(b.id_sms_code_edt, bind.requestCode(b.id_get_msg_code, "13700000006"))
        bind.type(b.id_passwd_edt, "secret6")
        bind.type(b.id_repasswd_edt, "secret6")
        bind.tap(b.id_bind)
        // bound, the login screen signs in with WeChat again and gets in
        waitFor { login.isFinishing }
        assertEquals("老李", BaseData.user.nickName)
        assertEquals("13700000006", BaseData.user.fPhone)

        // the next WeChat login goes straight in
        BaseData.user = UserInfo()
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        UMShareAPI.setPlatformProfile(SHARE_MEDIA.WEIXIN, profile)
        again.tap(ids.id_wechat_login)
        // No bind screen is followed this time; the login screen simply finishes.
        waitFor { again.isFinishing }
        assertEquals("13700000006", BaseData.user.fPhone)
    }

    @Test
    fun logoutFromSettings() {
        signIn("13700000007")
        val (main, centre) = personalCentre()
        centre.tap(UIFragPersonalCenter.instance.id_settings)
        val settings = follow(main, SettingsActivity::class.java).get()
        settings.tap(UIActSettings.instance.id_logout)
        // The logout confirmation is a popup window, not a dialog, so its button is looked up in
        // the latest popup's content view.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.tap(UIActSettings.instance.id_confirm_logout)
        waitFor { settings.isFinishing }
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component?.className)
        // The back-icon extra is false here and true on the forced login below, which tells the
        // two kinds of start apart.
        assertFalse(intent.getBooleanExtra("com.brinerix.app.key.need.back.icon", true))
        assertNull(BaseData.user.sessionId)
        assertNull(BaseData.user.loginToken)
    }

    @Test
    fun endedOrMissingSessionForcesLogin() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // a session the server no longer knows (403)
        signIn("13700000008")
        // apply returns the same object, but assigning it to BaseData.user runs the setter again,
        // so the changed session is stored.
        BaseData.user = BaseData.user.apply { sessionId = "ended" }
        Robolectric.buildActivity(UserRecommendActivity::class.java).setup()
        // peekNextStartedActivity leaves the intent queued, so the next line can read it. That
        // read consumes it, so the second wait below sees only a new start.
        waitFor { app.peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name }
        // The forced login shows the back icon, unlike the one after logout.
        assertEquals(true, app.nextStartedActivity.getBooleanExtra("com.brinerix.app.key.need.back.icon", false))
        // no session at all (101567)
        BaseData.user = BaseData.user.apply { sessionId = null }
        Robolectric.buildActivity(UserRecommendActivity::class.java).setup()
        // The login screen has to be started again, this time for the missing session.
        waitFor { app.peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name }
    }
}
