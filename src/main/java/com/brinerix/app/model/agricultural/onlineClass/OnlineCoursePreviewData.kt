/*
 * Carries one page of OnlineCourse items and a nullable next-page flag, the same shape as
 * OnlineAllCourseData.
 */
package com.brinerix.app.model.agricultural.onlineClass

import java.io.Serializable
import java.util.ArrayList

class OnlineCoursePreviewData : Serializable {
    var list: ArrayList<OnlineCourse>? = null
    var hasNextPage: Boolean? = null
}
