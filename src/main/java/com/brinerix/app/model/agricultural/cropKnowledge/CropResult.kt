/*
 * Serializable wrapper for a single nullable Crop stored in crop.
 */
package com.brinerix.app.model.agricultural.cropKnowledge

import java.io.Serializable

class CropResult :Serializable{
    var crop: Crop? = null
}
