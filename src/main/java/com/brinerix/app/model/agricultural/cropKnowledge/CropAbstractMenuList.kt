package com.brinerix.app.model.agricultural.cropKnowledge

import java.io.Serializable
import java.util.ArrayList

class CropAbstractMenuList : Serializable {
    /**
     * Shares the columnList name with CropDetailMenuBody but holds CropAbstractMenu entries.
     */
    var columnList: ArrayList<CropAbstractMenu>? = null
}
