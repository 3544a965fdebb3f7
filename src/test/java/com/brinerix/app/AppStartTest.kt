/*
 * Two launch tests built on SplashActivity. The first goes from splash to the guide to the main
 * tabs, then starts again and skips the guide. The second gives the splash a stored login token
 * and checks that it reloads the user's profile while keeping the stored token and key.
 */
package com.brinerix.app

import com.brinerix.app.AppTestSupport.follow
import com.brinerix.app.AppTestSupport.waitFor
import com.brinerix.app.activity.GlideActivity
import com.brinerix.app.activity.MainActivity
import com.brinerix.app.activity.SplashActivity
import com.brinerix.app.model.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** The app starts as its users start it: splash, the guide once, then the main tabs. */
class AppStartTest : AppTest() {

    @Test
    fun startShowsGuideOnceThenMainTabs() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // the splash fetched the mall's home data and cached it for the next launch
        waitFor { BaseData.homeDataPreferences.isNotEmpty() }
        val guide = follow(splash, GlideActivity::class.java).get()
        guide.findViewById<android.view.View>(com.brinerix.app.layout.activity.UIActGlide.instance.id_glide_enter).performClick()
        val main = follow(guide, MainActivity::class.java).get()
        assertTrue(main.supportFragmentManager.fragments.isNotEmpty())

        // the guide shows once per version: the next start goes straight to the tabs
        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        follow(again, MainActivity::class.java)
    }

    @Test
    fun storedLoginTokenRefreshesTheUser() {
        val account = server.accounts.create("13800000001", "secret1")
        val token = server.accounts.login(account).let { (it["body"] as Map<*, *>)["loginToken"] as String }
        // Only the token and key are stored. The nickname is changed on the server after the
        // login, so seeing it locally proves the profile was fetched again.
        BaseData.user = UserInfo().apply { loginToken = token; phpkey = "kept" }
        account.nickName = "老张"

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitFor { BaseData.user.nickName == "老张" }
        // the fresh profile keeps the stored token and key, and takes the new session
        assertEquals(token, BaseData.user.loginToken)
        assertEquals("kept", BaseData.user.phpkey)
        assertTrue(BaseData.user.sessionId!!.isNotEmpty())
        // Even after the refresh, a launch in a freshly cleared test still goes to the guide.
        follow(splash, GlideActivity::class.java)
    }
}
