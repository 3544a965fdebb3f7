/*
 * Wraps a nullable list of crop medicaments, null until assigned.
 */
package com.brinerix.app.model.agricultural.cropManagement

import java.io.Serializable

class CropsMedicamentBody : Serializable {
    var cropMedicamentList: ArrayList<CropMedicament>? = null
}
