/*
 * Serializable pair of a management type id and its display name.
 */
package com.brinerix.app.model.agricultural.cropManagement

import java.io.Serializable

/**
 * A management entry under a growth period; column is the dictionary id of the management type.
 */
class CropPeriodItem : Serializable {
    var column: String? = null
    var name: String? = null
}
