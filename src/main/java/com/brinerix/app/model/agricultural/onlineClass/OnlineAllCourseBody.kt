/*
 * Wraps one nullable OnlineAllCourseData page in a Serializable data field.
 */
package com.brinerix.app.model.agricultural.onlineClass

import java.io.Serializable

class OnlineAllCourseBody : Serializable {
    var data: OnlineAllCourseData? = null
}
