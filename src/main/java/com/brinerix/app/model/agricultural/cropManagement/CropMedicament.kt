/*
 * Serializable medicament entry of a management step, with name, dose text and id.
 */
package com.brinerix.app.model.agricultural.cropManagement

import java.io.Serializable

/**
 * Dose stays unparsed text; null when the payload omits it.
 */
class CropMedicament : Serializable {
    var name: String? = null
    var dose: String? = null
    var medicamentId: String? = null
}
