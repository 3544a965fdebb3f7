/*
 * Serializable label and value pair: the label is shown while the value is sent.
 */
package com.brinerix.app.model.agricultural.onlineClass

import java.io.Serializable

/**
 * A choice of the course list's filter popup: the label and the value sent for it.
 */
class OnlineCourseFilter : Serializable {
    var name: String? = null
    var value: String? = null
}
