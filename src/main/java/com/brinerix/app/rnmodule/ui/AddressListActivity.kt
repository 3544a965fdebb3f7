/*
 * Hosts the "AddressList" React Native component and registers itself with RctUtil under that
 * name; teardown does nothing.
 */
package com.brinerix.app.rnmodule.ui

import com.brinerix.app.rnmodule.RctUtil

class AddressListActivity : RctBaseActivity(){

    override fun onRctCreate() {
        RctUtil.addActivity("AddressList",this)
    }

    override fun getMainComponentName(): String {
        return "AddressList"
    }

    override fun onRctDestroy() {
    }
}
