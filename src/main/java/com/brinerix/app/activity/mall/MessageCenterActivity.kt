package com.brinerix.app.activity.mall

/**
 * 消息中心
 */
class MessageCenterActivity
