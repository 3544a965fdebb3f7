package com.brinerix.app.activity.mall

/**
 * 我的团队
 */
class MyTeamActivity
