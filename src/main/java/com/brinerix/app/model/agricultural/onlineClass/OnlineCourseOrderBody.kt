/*
 * Wraps a single nullable String result in a Serializable data field.
 */
package com.brinerix.app.model.agricultural.onlineClass

import java.io.Serializable

class OnlineCourseOrderBody : Serializable {
    var data: String? = null
}
