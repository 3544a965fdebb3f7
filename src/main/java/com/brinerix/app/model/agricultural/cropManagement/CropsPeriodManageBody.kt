/*
 * Wraps a nullable list of CropsPeriodManage entries, null until assigned.
 */
package com.brinerix.app.model.agricultural.cropManagement

import java.io.Serializable

class CropsPeriodManageBody : Serializable {
    var cropManageList: ArrayList<CropsPeriodManage>? = null
}
