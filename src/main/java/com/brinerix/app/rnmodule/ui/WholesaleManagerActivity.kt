/*
 * Hosts the "WholesaleManager" React Native component and registers itself with RctUtil under that
 * name; teardown does nothing.
 */
package com.brinerix.app.rnmodule.ui

import com.brinerix.app.rnmodule.RctUtil

class WholesaleManagerActivity : RctBaseActivity(){

    override fun onRctCreate() {
        RctUtil.addActivity("WholesaleManager",this)
    }

    override fun getMainComponentName(): String {
        return "WholesaleManager"
    }

    override fun onRctDestroy() {
    }

}
