/*
 * Hosts the "MyVoucher" React Native component and registers itself with RctUtil under that name;
 * teardown does nothing.
 */
package com.brinerix.app.rnmodule.ui

import com.brinerix.app.rnmodule.RctUtil

class MyVoucherActivity : RctBaseActivity()  {

    override fun onRctCreate() {
        RctUtil.addActivity("MyVoucher",this)
    }

    override fun getMainComponentName(): String {
        return "MyVoucher"
    }

    override fun onRctDestroy() {
    }
}
