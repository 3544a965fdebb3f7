/*
 * Opens the "GoodsSearchList" component after setting the shared RctUtil.categoryId to "28", and
 * broadcasts a shopping-cart refresh on destroy.
 */
package com.brinerix.app.rnmodule.ui

import com.brinerix.app.rnmodule.RctUtil

class GoodsSearchListEnterActivity : RctBaseActivity(){
    override fun onRctCreate() {
        RctUtil.categoryId = "28"
        RctUtil.addActivity("GoodsSearchList",this)
    }

    override fun onRctDestroy() {
        updateShoppingCart()
    }

    override fun getMainComponentName(): String {
        return "GoodsSearchList"
    }
}
