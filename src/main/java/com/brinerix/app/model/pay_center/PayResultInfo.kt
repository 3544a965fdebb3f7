package com.brinerix.app.model.pay_center

import java.io.Serializable

/**
 * 业务返回数据; no field of it is read.
 */
class PayResultInfo : Serializable
