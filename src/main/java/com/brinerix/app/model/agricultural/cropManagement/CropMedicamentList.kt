package com.brinerix.app.model.agricultural.cropManagement

import java.io.Serializable

/**
 * Response wrapper; both fields stay null when the JSON omits them.
 */
class CropMedicamentList : Serializable {
    var sessionId: String? = null
    /**
     * Holds CropMedicament, a different type from the CropsMedicament used elsewhere.
     */
    var cropMedicamentList: ArrayList<CropMedicament>? = null
}
