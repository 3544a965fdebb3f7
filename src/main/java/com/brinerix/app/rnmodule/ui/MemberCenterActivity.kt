/*
 * Hosts the "MemberCenter" React Native component and registers itself with RctUtil under that
 * name; teardown does nothing.
 */
package com.brinerix.app.rnmodule.ui

import com.brinerix.app.rnmodule.RctUtil

class MemberCenterActivity : RctBaseActivity(){

    override fun onRctCreate() {
        RctUtil.addActivity("MemberCenter",this)
    }

    override fun getMainComponentName(): String {
        return "MemberCenter"
    }

    override fun onRctDestroy() {
    }
}
