/*
 * Wraps a nullable list of crop dictionary entries, null until assigned.
 */
package com.brinerix.app.model.agricultural.cropManagement

import java.io.Serializable

class CropsDictionaryBody : Serializable {
    var cropDictionaryList: ArrayList<CropsDictionary>? = null
}
