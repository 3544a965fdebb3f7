/*
 * Serializable holder of two nullable strings, httpUrl and picData, both null by default.
 */
package com.brinerix.app.model.sign

import java.io.Serializable

class SignFileUploadBody : Serializable {
    var httpUrl: String? = null
    var picData: String? = null
}
