/*
 * Serializable wrapper holding a nullable list of Crop records in cropList.
 */
package com.brinerix.app.model.agricultural.cropKnowledge

import java.io.Serializable
import java.util.ArrayList

class CropSecondCategoryList :Serializable{
    var cropList: ArrayList<Crop>? = null   //品种表
}
