/*
 * Wraps a nullable list of CropsDiseaseCommon entries named as previous diseases.
 */
package com.brinerix.app.model.agricultural.cropManagement

import java.io.Serializable

class CropsDiseaseCommonBody : Serializable {
    var cropPreviousDiseaseList: ArrayList<CropsDiseaseCommon>? = null
}
