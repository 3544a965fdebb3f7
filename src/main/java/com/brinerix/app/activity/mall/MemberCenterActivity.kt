package com.brinerix.app.activity.mall

/**
 * 我的会员中心
 */
class MemberCenterActivity
