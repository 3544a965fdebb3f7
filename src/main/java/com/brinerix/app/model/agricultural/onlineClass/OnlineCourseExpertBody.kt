/*
 * Wraps one nullable OnlineCourseExpertData profile in its data field.
 */
package com.brinerix.app.model.agricultural.onlineClass

import java.io.Serializable

class OnlineCourseExpertBody : Serializable {
    var data: OnlineCourseExpertData? = null
}
