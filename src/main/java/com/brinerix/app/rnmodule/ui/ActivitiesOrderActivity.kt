/*
 * Hosts the "ActivitiesOrder" React Native component and registers itself with RctUtil under that
 * name; teardown does nothing.
 */
package com.brinerix.app.rnmodule.ui

import com.brinerix.app.rnmodule.RctUtil

class ActivitiesOrderActivity : RctBaseActivity(){


    override fun onRctCreate() {
        RctUtil.addActivity("ActivitiesOrder",this)
    }

    override fun getMainComponentName(): String {
        return "ActivitiesOrder"
    }

    override fun onRctDestroy() {
    }
}
