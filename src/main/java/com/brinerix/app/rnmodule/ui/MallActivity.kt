/*
 * Opens the same "GoodsSearchList" component, but with the shared RctUtil.categoryId set to "38";
 * refreshes the shopping cart on destroy.
 */
package com.brinerix.app.rnmodule.ui

import com.brinerix.app.rnmodule.RctUtil

class MallActivity : RctBaseActivity(){
    override fun onRctCreate() {
        RctUtil.categoryId = "38"
        RctUtil.addActivity("GoodsSearchList",this)
    }

    override fun onRctDestroy() {
        updateShoppingCart()
    }

    override fun getMainComponentName(): String {
        return "GoodsSearchList"
    }
}
