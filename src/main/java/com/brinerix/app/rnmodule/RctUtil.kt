/*
 * Process-wide singleton holding shared string values, plus a registry of activities keyed by name
 * so that one can be finished later by name.
 */
package com.brinerix.app.rnmodule

import android.app.Activity
import java.util.HashMap

object RctUtil {

    var categoryId: String = ""
    var teamBuyingId: String = ""
    var orderIndex: String? = ""
    var homeData: String = ""
    var goodsId: String = ""

    private val activityMap = HashMap<String, Activity>()

    fun addActivity(name: String, activity: Activity) {
        activityMap[name] = activity
    }

    /**
     * An unknown name does nothing. Re-adding a name replaces the earlier activity without
     * finishing it.
     */
    fun finishActivity(name: String) {
        activityMap[name]?.finish()
        activityMap.remove(name)
    }
}
