/*
 * Holds one management entry of a crop period, such as dosage, weather, timing and the ids of a
 * linked disease, irrigation, fertilization or other operation. All of these are nullable strings
 * with no checks.
 */
package com.brinerix.app.model.agricultural.cropManagement

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class CropsPeriodManage : Serializable {
    var manageId: String? = null
    var dosage: String? = null
    var manageTypeId: String? = null
    var name: String? = null
    var typeName: String? = null
    var temperature: String? = null
    var weather: String? = null
    var matters: String? = null
    var base: String? = null
    var details: String? = null
    var meams: String? = null
    var area: String? = null
    var useTime: String? = null
    var frequency: String? = null
    var meamsName: String? = null
    var meamsId: String? = null
    var diseaseName: String? = null
    var diseasePreventionId: String? = null
    var diseaseId: String? = null
    var lengthTime: String? = null
    var typeId: String? = null
    var irrigateId: String? = null
    var otherOperationsId: String? = null
    var fertilizationId: String? = null
    /**
     * fastjson leaves this list null when parsing, so the medicaments must be set by code after
     * parsing.
     */
    @JSONField(deserialize = false)
    var cropMedicamentList: ArrayList<CropMedicament>? = null
}
