/*
 * Wraps a single nullable OnlineCourse in its data field.
 */
package com.brinerix.app.model.agricultural.onlineClass

import java.io.Serializable

class OnlineCourseDetailBody : Serializable {
    var data: OnlineCourse? = null
}
