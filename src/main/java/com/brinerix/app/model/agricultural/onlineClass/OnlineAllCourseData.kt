/*
 * Carries one page of OnlineCourse items plus a nullable flag for whether another page follows.
 */
package com.brinerix.app.model.agricultural.onlineClass

import java.io.Serializable
import java.util.ArrayList

class OnlineAllCourseData : Serializable {
    var list : ArrayList<OnlineCourse>? = null
    var hasNextPage: Boolean? = null
}
