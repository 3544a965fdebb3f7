/*
 * Pairs fertilizer, method and deficiency syndrome ids or keys with their names; count is a
 * nullable string, not a number.
 */
package com.brinerix.app.model.expert

import java.io.Serializable

class DiseaseControl : Serializable {
    var count:String? = null
    var fertilizerId:String? = null
    var fertilizerName: String? = null
    var methodId: String? = null
    var methodName: String? = null
    var additional: String? = null
    var deficiencySyndromeKey: String? = null
    var deficiencySyndromeName: String? = null
}
