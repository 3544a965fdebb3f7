/*
 * Hosts the "MessageCenter" React Native component and registers itself with RctUtil under that
 * name; teardown does nothing.
 */
package com.brinerix.app.rnmodule.ui

import com.brinerix.app.rnmodule.RctUtil

class MessageCenterActivity : RctBaseActivity(){

    override fun onRctCreate() {
        RctUtil.addActivity("MessageCenter",this)
    }

    override fun getMainComponentName(): String {
        return "MessageCenter"
    }

    override fun onRctDestroy() {
    }
}
