/*
 * Activity extending BaseActivity that overrides its two setup hooks, setLayoutId and initData.
 */
package com.brinerix.app.activity.mall.o2o

import com.brinerix.app.activity.BaseActivity

class PoiAddressActivity : BaseActivity(){

    override fun setLayoutId() {
        TODO("not implemented")
    }

    override fun initData() {
        TODO("not implemented")
    }
}
