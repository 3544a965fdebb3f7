/*
 * Serializable wrapper with the same shape as CropDiseaseBody: a nullable cropConSubList.
 */
package com.brinerix.app.model.agricultural.cropKnowledge

import java.io.Serializable
import java.util.ArrayList

class VarietyList : Serializable {
    var cropConSubList: ArrayList<CropInfo>? = null
}
