/*
 * Hosts the "DistributionIncome" React Native component and registers itself with RctUtil under
 * that name; teardown does nothing.
 */
package com.brinerix.app.rnmodule.ui

import com.brinerix.app.rnmodule.RctUtil

class DistributionIncomeActivity : RctBaseActivity(){
    override fun onRctCreate() {
        RctUtil.addActivity("DistributionIncome",this)
    }

    override fun getMainComponentName(): String {
        return "DistributionIncome"
    }

    override fun onRctDestroy() {
    }

}
