package com.brinerix.app

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import backend.Accounts
import backend.StubServer
import com.alibaba.fastjson.JSON
import com.brinerix.app.model.UserInfo
import com.lzy.okgo.OkGo
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * What the tests share: the replacement server the app is pointed at, and waiting on the main
 * looper while the app's requests run on their own threads.
 */
object AppTestSupport {

    /** Started once per JVM and pointed at by the app's HTTP client (OkGoBuilder reads the setting). */
    val server: StubServer by lazy { StubServer.startForApp() }

    /** Runs the main looper until [done] holds, for at most [millis]. */
    fun waitFor(millis: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out waiting", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /**
     * Runs the main looper until the app has no request in flight and nothing more comes back
     * for a few turns, as when a user looks at a screen before tapping on: a page may hand on
     * what a reply it shows nothing of brought in.
     */
    fun settle() {
        var quiet = 0
        waitFor {
            quiet = if (OkGo.getInstance().okHttpClient.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle) quiet + 1 else 0
            quiet >= 5
        }
    }

    /** Waits for [from] to start the next activity of class [next] and starts it. */
    fun <T : Activity> follow(from: Activity, next: Class<T>): ActivityController<T> {
        var intent: android.content.Intent? = null
        waitFor { shadowOf(from).nextStartedActivity?.also { intent = it } != null }
        assertTrue("started ${intent!!.component?.className}", intent!!.component?.className == next.name)
        return Robolectric.buildActivity(next, intent).setup()
    }

    /** All the texts a view tree shows. */
    fun texts(view: View): List<String> = if (view is android.view.ViewGroup)
        (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else listOfNotNull((view as? TextView)?.text?.toString())
}

/** Tests of the app: the server is up and the setting points at it before the app is created. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val server get() = AppTestSupport.server

    /**
     * BaseData binds its preferences to the first test's application and keeps them, so what one
     * test stored is wiped before the next. LocalBroadcastManager keeps one instance per process,
     * with the receivers of every earlier test's screens: each test gets a new one. The server
     * forgets what earlier tests did.
     */
    @Before
    fun clearStoredData() {
        server.reset()
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        BaseData.user = UserInfo()
        BaseData.homeDataPreferences = ""
        BaseData.cropPreferences = ""
        BaseData.orderPreferences = ""
    }

    /**
     * A user of the server, logged in as the login screen leaves it: the profile with the login
     * token, session and phpkey laid over it in BaseData.user. The role's tests set fTbType and
     * fAuditStatus first, as an approved application would.
     */
    fun signIn(phone: String = "13900000000", tbType: String? = null, audit: String = "-1"): Accounts.User {
        val account = server.accounts.byPhone(phone) ?: server.accounts.create(phone, "secret1")
        account.fTbType = tbType
        account.fAuditStatus = audit
        val reply = server.accounts.login(account)
        val body = reply["body"] as Map<*, *>
        BaseData.user = JSON.parseObject(JSON.toJSONString(body["userAccountProfile"]), UserInfo::class.java).apply {
            loginToken = body["loginToken"] as String
            sessionId = (reply["header"] as Map<*, *>)["sessionId"] as String
            phpkey = body["phpkey"] as String
        }
        return account
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            AppTestSupport.server
        }
    }
}
