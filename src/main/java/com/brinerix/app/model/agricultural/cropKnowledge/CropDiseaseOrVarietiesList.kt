/*
 * Serializable wrapper for a single nullable CropInfo stored in cropSubsectionCon.
 */
package com.brinerix.app.model.agricultural.cropKnowledge

import java.io.Serializable

class CropDiseaseOrVarietiesList :Serializable{
    var cropSubsectionCon: CropInfo? = null
}
