package com.brinerix.app.activity.mall

/**
 * 我的订单
 */
class OrderManageActivity
