/*
 * Hosts the "VenApply" React Native component and registers itself with RctUtil under that name;
 * teardown does nothing.
 */
package com.brinerix.app.rnmodule.ui

import com.brinerix.app.rnmodule.RctUtil

class VenApplyActivity : RctBaseActivity() {
    override fun onRctCreate() {
        RctUtil.addActivity("VenApply", this)
    }

    override fun getMainComponentName(): String {
        return "VenApply"
    }

    override fun onRctDestroy() {
    }

}
