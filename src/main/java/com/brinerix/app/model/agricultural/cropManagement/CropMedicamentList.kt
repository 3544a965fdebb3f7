/*
 * Pairs a session id with a nullable list of crop medicaments; both fields start null.
 */
package com.brinerix.app.model.agricultural.cropManagement

import java.io.Serializable

class CropMedicamentList : Serializable {
    var sessionId: String? = null
    var cropMedicamentList: ArrayList<CropMedicament>? = null
}
