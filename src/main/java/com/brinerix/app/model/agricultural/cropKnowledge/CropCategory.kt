/*
 * Serializable id and name pair of a crop classification, both nullable.
 */
package com.brinerix.app.model.agricultural.cropKnowledge

import java.io.Serializable

/**
 * A top-level crop classification.
 */
class CropCategory : Serializable {
    var classificationId: String? = null
    var classificationName: String? = null
}
