/*
 * Hosts the "AccountMoney" React Native component and registers itself with RctUtil under that
 * name; teardown does nothing.
 */
package com.brinerix.app.rnmodule.ui

import com.brinerix.app.rnmodule.RctUtil

class AccountMoneyActivity : RctBaseActivity() {

    override fun onRctCreate() {
        RctUtil.addActivity("AccountMoney",this)
    }

    override fun getMainComponentName(): String {
        return "AccountMoney"
    }

    override fun onRctDestroy() {
    }
}
