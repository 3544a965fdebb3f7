/*
 * Describes one disease record by its ids, name, use area, use time and dosage, all held as
 * nullable strings without parsing or checks.
 */
package com.brinerix.app.model.agricultural.cropManagement

import java.io.Serializable

class CropsDiseaseCommon : Serializable {
    var diseaseId: String? = null
    var typeId: String? = null
    var recordsId: String? = null
    var diseaseName: String? = null
    var useArea: String? = null
    var previousDiseaseId: String? = null
    var useTime: String? = null
    var dosage: String? = null
    var name: String? = null
}
