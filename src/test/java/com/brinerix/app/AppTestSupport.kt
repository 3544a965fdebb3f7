package com.brinerix.app

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import backend.StubServer
import com.brinerix.app.model.UserInfo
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
     * test stored is wiped before the next.
     */
    @Before
    fun clearStoredData() {
        BaseData.user = UserInfo()
        BaseData.homeDataPreferences = ""
        BaseData.cropPreferences = ""
        BaseData.orderPreferences = ""
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            AppTestSupport.server
        }
    }
}
