/*
 * Wraps a nullable list of CropsPeriodInRecord groups, null until assigned.
 */
package com.brinerix.app.model.agricultural.cropManagement

import java.io.Serializable

class CropsPeriodInRecordBody : Serializable {
    var cropBaseManageList: ArrayList<CropsPeriodInRecord>? = null
}
