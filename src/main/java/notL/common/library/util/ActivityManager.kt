/*
 * Keeps a process-wide, most-recent-last list of live activities so any code can reach or close
 * the foreground screen without holding a reference to it. Callers add an activity with
 * addActivity or pushActivity and remove it with popActivity; the finish methods remove an entry
 * and also call finish() on it. The last element of the list is treated as the current or top
 * activity by currentActivity, baseActivity, getTopActivity and topActivityName. The list is the
 * only shared state, so a screen that is never popped stays referenced here.
 */
package notL.common.library.util

import android.app.Activity

import java.util.Collections
import java.util.LinkedList

/**
 *kotlin版本Activity管理类
 */
object ActivityManager {

    /**
     * Wrapped by Collections.synchronizedList, so single calls such as add, remove and get are
     * atomic, but multi-step sequences are only atomic where a method locks the list itself, as
     * baseActivity does.
     */
    private val mActivities: MutableList<Activity> = Collections.synchronizedList(LinkedList<Activity>())

    /**
     * 添加 Activity
     */
    fun addActivity(activity: Activity) {
        pushActivity(activity)
    }

    /**
     * 将activity 推入栈中
     */
    fun pushActivity(activity: Activity) {
        mActivities.add(activity)
    }

    /**
     * 将activity 移除栈中
     */
    fun popActivity(activity: Activity) {
        mActivities.remove(activity)
    }

    /**
     * @return 返回当前的Activity
     */
    fun currentActivity(): Activity? {
        // Returns null on an empty list rather than throwing, unlike baseActivity and
        // getTopActivity.
        return if (mActivities.isNotEmpty()) {
            mActivities[mActivities.size - 1]
        } else {
            null
        }
    }

    /**
     * 移除当前Activity
     */
    fun finishCurrentActivity() {
        if (mActivities.isNotEmpty()) {
            finishActivity(mActivities[mActivities.size - 1])
        }
    }

    /**
     * 移除指定的 Activity
     */
    fun finishActivity(activity: Activity) {
        // The activity is finished only when the list is non-empty, whether or not this particular
        // activity was in it.
        if (mActivities.isNotEmpty()) {
            mActivities.remove(activity)
            activity.finish()
        }
    }

    /**
     * 移除指定的 Activity
     */
    fun finishActivity(cls: Class<*>) {
        // filter builds a new list first, so finishActivity can remove entries without changing
        // the collection being iterated; the match is on exact class, so subclasses of cls are not
        // finished.
        if (mActivities.isNotEmpty()) {
            // 先复制出匹配项，避免遍历时修改列表
            mActivities.filter { it.javaClass == cls }
                .forEach { finishActivity(it) }
        }
    }

    /**
     * 寻找实例的Activity
     */
    fun findActivity(cls: Class<*>): Activity? {
        for (activity in mActivities) {
            if (activity.javaClass == cls) {
                return activity
            }
        }
        return null
    }

    /**
     * 获取当前顶部Activity
     */
    fun getTopActivity(): Activity {
        // Same value as baseActivity, so it throws NullPointerException when no activity is
        // registered.
        return baseActivity
    }

    val topActivityName: String
        get() = baseActivity.javaClass.name

    /**
     * 获取基Activity
     * 这里获取到的是栈中最后加入的Activity，栈为空时抛出NullPointerException
     */
    val baseActivity :Activity
     get() {
         // Locking the list keeps the size read and the index read together, so another thread
         // cannot shrink the list between them.
         synchronized(mActivities) {
             val i = mActivities.size - 1
             if (i < 0) {
                 throw NullPointerException()
             }
             return mActivities[i]
         }
     }

    /**
     * 结束所有的Activity
     */
    fun finishAllActivity() {
        for (activity in mActivities) {
            activity.finish()
        }
        // Cleared after every entry has been finished, so the list is empty once this returns
        // normally.
        mActivities.clear()
    }

    /**
     * APP退出
     */
    fun appExit() {
        // Any exception thrown while finishing is swallowed, so callers of appExit never see a
        // failure.
        try {
            finishAllActivity()
        } catch (e: Exception) {
        }
    }
}
