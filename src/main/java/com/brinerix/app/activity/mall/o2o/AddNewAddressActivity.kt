/*
 * Activity extending BaseActivity whose layout and data hooks are empty.
 */
package com.brinerix.app.activity.mall.o2o

import com.brinerix.app.activity.BaseActivity

/**
 * 新增地址
 */
class AddNewAddressActivity : BaseActivity() {
    override fun setLayoutId() {
    }

    override fun initData() {
    }
}
