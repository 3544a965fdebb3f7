/*
 * Wraps a nullable list of OnlineCourse items, with no paging fields.
 */
package com.brinerix.app.model.agricultural.onlineClass

import java.io.Serializable
import java.util.ArrayList

class OnlineCourseAdBody : Serializable {
    var data: ArrayList<OnlineCourse>? = null
}
