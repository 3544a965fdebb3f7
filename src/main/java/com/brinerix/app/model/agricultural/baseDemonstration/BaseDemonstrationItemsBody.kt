/*
 * Serializable wrapper holding a nullable list of BaseDemonstrationItems in queryAllNextDirectory.
 */
package com.brinerix.app.model.agricultural.baseDemonstration

import java.io.Serializable
import java.util.ArrayList

class BaseDemonstrationItemsBody : Serializable {
    var queryAllNextDirectory :ArrayList<BaseDemonstrationItems>? = null
}
