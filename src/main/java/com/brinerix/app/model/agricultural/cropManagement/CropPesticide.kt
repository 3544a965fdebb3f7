/*
 * Pairs a pesticide name with its dosage, both kept as nullable strings.
 */
package com.brinerix.app.model.agricultural.cropManagement

import java.io.Serializable

class CropPesticide : Serializable {
    var pesticideName: String? = null
    var pesticideDosage: String? = null
}
