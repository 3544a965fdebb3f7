package com.brinerix.app.activity.mall

/**
 * 商品详請
 */
class GoodsDetailActivity
