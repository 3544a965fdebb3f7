package com.brinerix.app.activity.mall

/**
 * 我的积分
 */
class MyScoreActivity
