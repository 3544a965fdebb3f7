/*
 * Hosts the "AfterSalesService" React Native component, registers under that name, and broadcasts
 * a shopping-cart refresh when the screen is destroyed.
 */
package com.brinerix.app.rnmodule.ui

import com.brinerix.app.rnmodule.RctUtil

class AfterSalesServiceActivity : RctBaseActivity(){

    override fun onRctCreate() {
        RctUtil.addActivity("AfterSalesService",this)
    }

    override fun onRctDestroy() {
        updateShoppingCart()
    }

    override fun getMainComponentName(): String {
        return "AfterSalesService"
    }
}
