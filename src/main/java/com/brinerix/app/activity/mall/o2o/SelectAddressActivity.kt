/*
 * Activity extending BaseActivity whose layout and data hooks are empty.
 */
package com.brinerix.app.activity.mall.o2o

import com.brinerix.app.activity.BaseActivity

class SelectAddressActivity : BaseActivity() {

    override fun setLayoutId() {
    }

    override fun initData() {
    }
}
