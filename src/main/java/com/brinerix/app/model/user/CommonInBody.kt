/*
 * Holds one nullable string under data, and this class does not implement Serializable.
 */
package com.brinerix.app.model.user

class CommonInBody {
    var data: String? = null
}
