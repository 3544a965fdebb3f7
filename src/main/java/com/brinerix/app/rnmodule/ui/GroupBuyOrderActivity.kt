/*
 * Hosts the "GroupBuyOrder" React Native component, registers under that name, and broadcasts a
 * shopping-cart refresh on destroy.
 */
package com.brinerix.app.rnmodule.ui

import com.brinerix.app.rnmodule.RctUtil

class GroupBuyOrderActivity : RctBaseActivity(){
    override fun onRctCreate() {
        RctUtil.addActivity("GroupBuyOrder",this)
    }

    override fun onRctDestroy() {
        updateShoppingCart()
    }

    override fun getMainComponentName(): String {
        return "GroupBuyOrder"
    }
}
