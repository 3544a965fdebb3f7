/*
 * Hosts the "PointLog" React Native component and registers itself under that same name; teardown
 * does nothing.
 */
package com.brinerix.app.rnmodule.ui

import com.brinerix.app.rnmodule.RctUtil

class MyPointsActivity : RctBaseActivity() {
    override fun onRctCreate() {
        RctUtil.addActivity("PointLog",this)
    }

    override fun getMainComponentName(): String {
        return "PointLog"
    }

    override fun onRctDestroy() {
    }

}
