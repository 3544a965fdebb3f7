/*
 * Serializable crop record: category id, crop id, image, name, description and creation time, all
 * nullable strings.
 */
package com.brinerix.app.model.agricultural.cropKnowledge

import java.io.Serializable

class Crop : Serializable {
    var classificationId: String? = null
    var createTime: String? = null
    var cropId: String? = null
    var cropImg: String? = null
    var cropName: String? = null
    var description: String? = null

}
