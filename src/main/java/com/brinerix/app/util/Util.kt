/*
 * App-wide helpers: a process-wide list of open activities that can be finished together, a
 * formatter for click counts, shared address fields, and a share action that first asks for
 * storage permissions.
 */
package com.brinerix.app.util

import android.app.Activity
import android.widget.Toast
import com.brinerix.app.R
import com.umeng.socialize.UMShareListener
import java.text.DecimalFormat
import java.util.ArrayList
import notL.common.library.permission.PermissionListener
import notL.common.library.permission.PermissionsUtil
import notL.ushare.library.apshare.UShare

/**
 * 工具类
 */

object Util {


    val activities = ArrayList<Activity>()

    var address = ""

    var addressIds = ""

    /**
     * 存储Activity
     */
    fun addActivity(activity: Activity): ArrayList<Activity> {
        activities.add(activity)
        // Returns the shared list itself, so callers see later additions.
        return activities
    }

    /**
     * 遍历所有Activity并finish
     */
    fun finishAllActivity() {
        for (finishActivity in activities) {
            finishActivity.finish()
        }
        // Clearing after the loop keeps already finished activities from being finished again on a
        // later call.
        activities.clear()
    }

    fun clickExchange(click_count: Int): String {
        var click_count_str = click_count.toString()
        // Counts above 10000 are shown in units of 万 with two decimals, e.g. 15000 → 1.5 →
        // "1.50万". Exactly 10000 stays "10000".
        if (click_count > 10000) {
            click_count_str = DecimalFormat("0.00").format((click_count.toFloat() / 10000.0).toFloat()) + "万"
        }
        return click_count_str
    }


    /**
     * 分享到第三方平台
     */
    fun shareAction(context: Activity, httpUrl: String, title: String, description: String, imageUrl: String, shareListener: UMShareListener) {
        // Sharing runs only once both storage permissions are granted. A denial shows the
        // no_share_permission toast instead.
        PermissionsUtil.requestPermission(context, object : PermissionListener {
            override fun permissionGranted(permission: Array<String>?) {
                //显示分享窗口
                UShare.shareWithWeb(context, httpUrl, title, description, imageUrl, shareListener)
            }

            override fun permissionDenied(permission: Array<String>?) {
                //没有权限
                Toast.makeText(context, context.resources.getString(R.string.no_share_permission), Toast.LENGTH_SHORT).show()
            }
        }, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
    }



}
