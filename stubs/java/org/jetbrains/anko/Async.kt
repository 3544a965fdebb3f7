// Replacement of Anko (not served by any registry): only the members this app calls.
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** What a doAsync task runs in: a weak reference to the receiver doAsync was called on. */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val backgroundExecutor: ExecutorService =
    Executors.newFixedThreadPool(2 * Runtime.getRuntime().availableProcessors()) { r -> Thread(r, "anko-async").apply { isDaemon = true } }

private fun onMainThread(f: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) f() else Handler(Looper.getMainLooper()).post(f)
}

/** Runs [task] on a background executor; a throwable it raises is printed. */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit) {
    // Returns nothing and takes no exception handler, unlike Anko's doAsync, which returns a
    // Future and lets the caller replace the printing handler.
    val context = AnkoAsyncContext(WeakReference(this))
    backgroundExecutor.execute {
        try {
            context.task()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}

/** Runs [f] on the main thread with the receiver, or null if it has been collected. */
@Suppress("UNCHECKED_CAST")
fun <T> AnkoAsyncContext<T>.onComplete(f: (T) -> Unit) {
    val ref = weakRef.get() as T
    onMainThread { f(ref) }
}

/** Runs [f] on the main thread if the receiver is still alive; returns whether it was. */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    onMainThread { f(ref) }
    return true
}

fun Context.runOnUiThread(f: Context.() -> Unit) = onMainThread { f() }
