/*
 * Checks what the app keeps and does on the device alone. The first test sets the login fields,
 * the crop chosen last, the mall's home data and the class search history through BaseData, reads
 * each back unchanged, and checks that the plain values appear in no stored preference value. The
 * second test builds the agreement, weather detail and chat screens and compares the address each
 * web view last loaded. The third test signs in, starts the pay mini program through the pay
 * module, and waits for WeChat's entry screen to finish.
 */
package com.brinerix.app

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.brinerix.app.AppTestSupport.waitFor
import com.brinerix.app.activity.agriculture.WebViewDetailActivity
import com.brinerix.app.activity.personal_center.AgreementActivity
import com.brinerix.app.activity.personal_center.ChatActivity
import com.brinerix.app.model.UserInfo
import com.brinerix.app.model.search.SearchHistory
import com.brinerix.app.model.search.SearchHistoryData
import com.brinerix.app.rnmodule.UmsPayModule
import com.brinerix.app.wxapi.WXEntryActivity
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** N1-N12: what the app keeps and does on the device alone. */
class DeviceTest : AppTest() {

    /**
     * Joins every value of a private preference file into one comma-separated string, so a plain
     * substring test tells whether a value is stored as it stands.
     */
    private fun stored(file: String) = AnXinApplication.instance.getSharedPreferences(file, Context.MODE_PRIVATE).all.values.joinToString()

    @Test
    fun loginAndPreferencesAreKeptEncoded() {
        // N1: the session, login token and key live only in the stored login
        BaseData.user = UserInfo().apply { fId = "10001"; fPhone = "13600000001"; sessionId = "s-1"; loginToken = "t-1"; phpkey = "k-1" }
        // Reading back through BaseData must return each field exactly as it was set.
        assertEquals(listOf("10001", "13600000001", "s-1", "t-1", "k-1"), BaseData.user.run { listOf(fId, fPhone, sessionId, loginToken, phpkey) })
        // The phone number must not appear as plain text in the configs file, even though the
        // login holds it.
        assertFalse(stored("configs").contains("13600000001"))
        // N2-N4: the crop chosen last, the mall's home data and the class search history
        BaseData.cropPreferences = "水稻"
        BaseData.homeDataPreferences = "{\"code\":200}"
        BaseData.onlineClassSearch = SearchHistory().apply { historyList = arrayListOf(SearchHistoryData().apply { searchName = "施肥" }) }
        assertEquals(listOf("水稻", "{\"code\":200}", "施肥"), listOf(BaseData.cropPreferences, BaseData.homeDataPreferences, BaseData.onlineClassSearch.historyList!![0].searchName))
        // Fails if either the crop file holds the crop name or the search file holds the search
        // term in plain text.
        assertFalse(stored("crop").contains("水稻") || stored("search").contains("施肥"))
    }

    /**
     * Depth-first search that returns the first WebView in tree order, or null when the tree has
     * none.
     */
    private fun webView(view: View): WebView? = view as? WebView
            ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    /**
     * Reads the address the shadow WebView recorded as loaded last.
     */
    private fun loaded(activity: android.app.Activity) = shadowOf(webView(activity.window.decorView)).lastLoadedUrl

    @Test
    fun webPagesLoadTheirAddresses() {
        val app = AnXinApplication.instance
        val agreement = "https://www.company.example/document/agreement/service-protocol.html"
        // The agreement screen must load exactly the address passed in its extra.
        assertEquals(agreement, loaded(Robolectric.buildActivity(AgreementActivity::class.java,
                Intent(app, AgreementActivity::class.java).putExtra("com.brinerix.app.key.agreement", agreement)).setup().get()))
        assertEquals("https://apip.weatherdt.com/h5.html", loaded(Robolectric.buildActivity(WebViewDetailActivity::class.java,
                Intent(app, WebViewDetailActivity::class.java).putExtra("url", "https://apip.weatherdt.com/h5.html").putExtra("title", "中国天气网")).setup().get()))
        // The chat screen is built with no intent, so only the start of its address is checked.
        assertTrue(loaded(Robolectric.buildActivity(ChatActivity::class.java).setup().get()).startsWith("https://tb.53kf.com/"))
    }

    @Test
    fun weChatEntryClosesWhenTheMiniProgramPayReturns() {
        // Signs in first, so the pay module has a user when it is called.
        signIn()
        // the script opens the mall's pay mini program; coming back through WeChat's entry screen closes it
        UmsPayModule(ReactApplicationContext(AnXinApplication.instance)).umsWechatPay("8000001")
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        // The test passes only if the entry screen finishes on its own before waitFor gives up.
        waitFor { entry.isFinishing }
    }
}
