package com.brinerix.app.model.pay_center

import java.io.Serializable

/**
 * WeChat pay data of a created order; no field of it is read.
 */
class WeChatPayInfo : Serializable
