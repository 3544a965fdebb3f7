/*
 * Hosts the "OrderList" component and passes it the order index from the launch intent as initial
 * props; on destroy it broadcasts an order-list refresh, then a cart refresh.
 */
package com.brinerix.app.rnmodule.ui

import android.app.Activity
import android.os.Bundle
import com.brinerix.app.rnmodule.RctUtil
import com.facebook.react.ReactActivityDelegate

class OrderListActivity : RctBaseActivity(){
    override fun onRctCreate() {
        RctUtil.addActivity("OrderList",this)
    }

    override fun onRctDestroy() {
        updateOrderList()
        updateShoppingCart()
    }

    override fun getMainComponentName(): String {
        return "OrderList"
    }

    inner class MyReactDelegate(activity: Activity, mainComponentName: String?) :
        ReactActivityDelegate(activity, mainComponentName) {
        /**
         * Inner so it can read the activity's intent; a missing extra yields null, which is stored
         * in RctUtil and passed on unchanged.
         */
        override fun getLaunchOptions(): Bundle {
            val dataStr = intent.getStringExtra("com.brinerix.app.order.key.index")
            RctUtil.orderIndex = dataStr
            val bundle = Bundle()
            bundle.putString("orderIndex", dataStr)
            return bundle
        }
    }

    override fun createReactActivityDelegate(): ReactActivityDelegate {
        return MyReactDelegate(this, mainComponentName)
    }
}
