/*
 * Wraps a nullable list of OnlineCourseCatalog entries in a Serializable data field.
 */
package com.brinerix.app.model.agricultural.onlineClass

import java.io.Serializable
import java.util.ArrayList

class OnlineCourseCatalogBody : Serializable {
    var data: ArrayList<OnlineCourseCatalog>? = null
}
