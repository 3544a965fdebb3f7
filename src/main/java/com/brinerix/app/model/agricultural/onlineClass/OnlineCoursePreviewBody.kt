/*
 * Wraps one nullable OnlineCoursePreviewData page in its data field.
 */
package com.brinerix.app.model.agricultural.onlineClass

import java.io.Serializable

class OnlineCoursePreviewBody : Serializable {
    var data: OnlineCoursePreviewData? = null
}
