/*
 * Serializable fertilizer advice row whose dosage, method and explanation stay unparsed text.
 */
package com.brinerix.app.model.expert

import java.io.Serializable

class DiseaseVegetarian : Serializable {
    var diseaseVegetarian: String? = null
    var fertilizer: String? = null
    var dosage: String? = null
    var method: String? = null
    var explain: String? = null
}
