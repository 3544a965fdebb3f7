package com.brinerix.app.activity.mall

/**
 * 添加收货地址
 */
class AddressAddActivity
