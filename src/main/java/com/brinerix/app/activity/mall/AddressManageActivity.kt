package com.brinerix.app.activity.mall

/**
 * 管理收货地址
 */
class AddressManageActivity
