/*
 * Holds one list entry with nullable code, id and name strings, carried inside
 * AcademicTitleBody.data.
 */
package com.brinerix.app.model.user

import java.io.Serializable

class AcademicTitle : Serializable {
    var fCode: String? = null
    var fId: String? = null
    var fName: String? = null
}
