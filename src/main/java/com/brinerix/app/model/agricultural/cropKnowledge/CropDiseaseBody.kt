/*
 * Serializable wrapper holding a nullable list of CropInfo entries in cropConSubList.
 */
package com.brinerix.app.model.agricultural.cropKnowledge

import java.io.Serializable
import java.util.ArrayList

class CropDiseaseBody : Serializable {
	var cropConSubList: ArrayList<CropInfo>? = null
}
