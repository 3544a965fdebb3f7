/*
 * Serializable wrapper holding a nullable list of CropInfo entries in queryAllCropCftList.
 */
package com.brinerix.app.model.agricultural.cropKnowledge

import java.io.Serializable
import java.util.ArrayList

class CropInfoList : Serializable {
	var queryAllCropCftList: ArrayList<CropInfo>? = null
}
