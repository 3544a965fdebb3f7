/*
 * Hosts the "FootPrint" React Native component, registers under that name, and broadcasts a
 * shopping-cart refresh on destroy.
 */
package com.brinerix.app.rnmodule.ui

import com.brinerix.app.rnmodule.RctUtil

class FootprintActivity : RctBaseActivity(){
    override fun onRctCreate() {
        RctUtil.addActivity("FootPrint",this)
    }

    override fun onRctDestroy() {
        updateShoppingCart()
    }

    override fun getMainComponentName(): String {
        return "FootPrint"
    }
}
