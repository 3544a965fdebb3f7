package com.brinerix.app.model.agricultural.cropKnowledge

import java.io.Serializable
import java.util.ArrayList

class CropDetailMenuBody : Serializable {
    var columnList: ArrayList<CropDetailMenu>? = null
    /**
     * Nested class, so outside code refers to it as CropDetailMenuBody.CropDetailMenu.
     */
    class CropDetailMenu : Serializable {
        var cropColumnId: String? = null
        var columnName: String? = null
        var columnBase: String? = null
    }
}
