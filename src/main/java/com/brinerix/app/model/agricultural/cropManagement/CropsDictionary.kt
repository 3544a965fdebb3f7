/*
 * Serializable dictionary entry holding an id, a display name and a free mark string.
 */
package com.brinerix.app.model.agricultural.cropManagement

import java.io.Serializable

class CropsDictionary : Serializable {
    var dictionaryId: String? = null
    var name: String? = null
    var mark: String? = null
}
