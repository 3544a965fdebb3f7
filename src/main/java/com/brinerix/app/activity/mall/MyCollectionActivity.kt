package com.brinerix.app.activity.mall

/**
 * 我的收藏
 */
class MyCollectionActivity
