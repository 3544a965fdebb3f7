/*
 * Serializable wrapper holding a nullable list of CropAbstractMenu entries in columnList.
 */
package com.brinerix.app.model.agricultural.cropKnowledge

import java.io.Serializable
import java.util.ArrayList

class CropAbstractMenuList : Serializable {
    var columnList: ArrayList<CropAbstractMenu>? = null
}
