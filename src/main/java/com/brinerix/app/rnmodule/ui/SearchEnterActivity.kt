/*
 * Hosts the "SearchPage" component and refreshes the shopping cart on destroy; back presses reach
 * RctBaseActivity's invokeDefaultOnBackPressed, which only defers to the framework.
 */
package com.brinerix.app.rnmodule.ui

import com.brinerix.app.rnmodule.RctUtil
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler

class SearchEnterActivity : RctBaseActivity() , DefaultHardwareBackBtnHandler{

    override fun onRctCreate() {
        RctUtil.addActivity("SearchPage",this)
    }

    override fun onRctDestroy() {
        updateShoppingCart()
    }

    override fun getMainComponentName(): String {
        return "SearchPage"
    }

}
