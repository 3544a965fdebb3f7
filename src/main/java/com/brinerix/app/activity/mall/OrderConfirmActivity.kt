package com.brinerix.app.activity.mall

/**
 * 确认订单
 */

class OrderConfirmActivity
