/*
 * Serializable wrapper holding a nullable list of CropCategory entries in queryAllCropCftList.
 */
package com.brinerix.app.model.agricultural.cropKnowledge

import java.io.Serializable
import java.util.ArrayList

class CropCategoryList : Serializable{
    var queryAllCropCftList: ArrayList<CropCategory>? = null
}
