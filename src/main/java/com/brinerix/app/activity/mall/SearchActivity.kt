package com.brinerix.app.activity.mall

/**
 * 产品内--搜索
 */
class SearchActivity
