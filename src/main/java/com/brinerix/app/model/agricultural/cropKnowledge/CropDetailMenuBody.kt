/*
 * Serializable wrapper with the same shape as CropAbstractMenuList: a nullable columnList.
 */
package com.brinerix.app.model.agricultural.cropKnowledge

import java.io.Serializable
import java.util.ArrayList

class CropDetailMenuBody : Serializable {
    var columnList: ArrayList<CropAbstractMenu>? = null
}
