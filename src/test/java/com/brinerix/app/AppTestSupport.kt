/*
 * Shared helpers for the Robolectric tests. They keep one test server per JVM, and every wait runs
 * the main looper so the callbacks of the app's background requests can land. The view helpers
 * tap, type and read views by id. follow, pickerDialog, row and confirm wait until their screen,
 * dialog or row exists. AppTest resets the server and the process-wide state before each test, and
 * signIn puts a logged-in user into BaseData the way the login screen would.
 */
package com.brinerix.app

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import backend.Accounts
import backend.StubServer
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.brinerix.app.activity.MainActivity
import com.brinerix.app.fragment.main.PersonalCenterFragment
import com.brinerix.app.model.UserInfo
import com.facebook.react.ReactRootView
import com.lzy.okgo.OkGo
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * What the tests share: the replacement server the app is pointed at, and waiting on the main
 * looper while the app's requests run on their own threads.
 */
object AppTestSupport {

    /** Started once per JVM and pointed at by the app's HTTP client (OkGoBuilder reads the setting). */
    val server: StubServer by lazy { StubServer.startForApp() }

    /** Runs the main looper until [done] holds, for at most [millis]. */
    fun waitFor(millis: Long = 10000, done: () -> Boolean) {
        // Each turn runs the main looper first, so posted callbacks land before done is checked.
        // It fails once the deadline passes and sleeps 20 ms so the background threads can
        // progress; the default 10000 ms allows about 500 turns.
        val end = System.currentTimeMillis() + millis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out waiting", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /**
     * Runs the main looper until the app has no request in flight and nothing more comes back for
     * a few turns: a page may pass on to the next screen what a reply brought in without showing it.
     */
    fun settle() {
        var quiet = 0
        waitFor {
            // Any running call or queued message resets the count, so five quiet turns in a row,
            // at least 100 ms with the sleeps, are needed.
            quiet = if (OkGo.getInstance().okHttpClient.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle) quiet + 1 else 0
            quiet >= 5
        }
    }

    /** Posts a form to the server as a page or device other than the app's screens would, and reads the reply. */
    fun post(path: String, vararg params: Pair<String, String>): JSONObject {
        val body = FormBody.Builder().apply { params.forEach { add(it.first, it.second) } }.build()
        // Uses a client of its own, not OkGo's, so this call is not counted by the dispatcher
        // check in settle.
        OkHttpClient().newCall(Request.Builder().url(server.url() + path).post(body).build()).execute()
            .use { return JSON.parseObject(it.body()!!.string()) }
    }

    /** Waits for [from] to start the next activity of class [next] and starts it. */
    fun <T : Activity> follow(from: Activity, next: Class<T>): ActivityController<T> {
        var intent: android.content.Intent? = null
        waitFor { shadowOf(from).nextStartedActivity?.also { intent = it } != null }
        // nextStartedActivity takes the first start that has not been consumed, so an unexpected
        // screen fails here rather than being skipped.
        assertTrue("started ${intent!!.component?.className}", intent!!.component?.className == next.name)
        // The new activity is built from the caught intent, so the extras the earlier screen added
        // reach it.
        return Robolectric.buildActivity(next, intent).setup()
    }

    fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    fun View.tap(id: Int) = findViewById<View>(id).performClick()
    /**
     * setText runs the field's text watchers, so checks a screen makes while typing happen inside
     * this call.
     */
    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** The row at [pos] of a list, once the list shows it. */
    fun RecyclerView.row(pos: Int): View {
        // The holder is null until the list has laid out that position.
        waitFor { findViewHolderForAdapterPosition(pos) != null }
        return findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** The dialog a screen shows under the tag "dialog" (the pickers), once it has its views. */
    fun FragmentActivity.pickerDialog(): View {
        // The safe casts keep the wait going while the fragment or its dialog does not exist yet.
        waitFor { (supportFragmentManager.findFragmentByTag("dialog") as? DialogFragment)?.dialog?.isShowing == true }
        return (supportFragmentManager.findFragmentByTag("dialog") as DialogFragment).dialog!!.window!!.decorView
    }

    /** Confirms the question the screen asks (e.g. 确定删除吗？). */
    fun confirm() {
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        ((dialog as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)
            ?: (dialog as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick()
    }

    /** The main tabs on the personal centre (tab 4), as a user opens them. */
    fun personalCentre(): Pair<MainActivity, View> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.setCurrentTab(4)
        waitFor { main.supportFragmentManager.fragments.any { it is PersonalCenterFragment && it.view != null } }
        // Returns the main activity as well, since the screens the centre opens are started
        // through it.
        return main to main.supportFragmentManager.fragments.first { it is PersonalCenterFragment }.view!!
    }

    /** The script screen an activity shows on the React stand-in. */
    fun Activity.reactScreen() = findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ReactRootView

    /** All the texts a view tree shows. */
    fun texts(view: View): List<String> = if (view is android.view.ViewGroup)
        (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else listOfNotNull((view as? TextView)?.text?.toString())
}

/** Tests of the app: the server is up and the setting points at it before the app is created. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * Reads the lazy server, starting it on first use.
     */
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
        // Clearing the private static instance makes the next getInstance build a new manager with
        // no receivers.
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
        // An existing account is reused, but its type and audit status are overwritten on every
        // call.
        val account = server.accounts.byPhone(phone) ?: server.accounts.create(phone, "secret1")
        account.fTbType = tbType
        account.fAuditStatus = audit
        val reply = server.accounts.login(account)
        val body = reply["body"] as Map<*, *>
        // Round-tripping through JSON turns the server's profile map into a UserInfo before the
        // token, session and key are set on it.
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
            // Touching the lazy value starts the server before any test of the class runs.
            AppTestSupport.server
        }
    }
}
