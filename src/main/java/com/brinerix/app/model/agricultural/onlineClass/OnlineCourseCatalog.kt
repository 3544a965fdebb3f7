/*
 * Serializable chapter entry with its name, duration text and video address.
 */
package com.brinerix.app.model.agricultural.onlineClass

import java.io.Serializable

/**
 * One chapter of a course; courseAddress is the video url.
 */
class OnlineCourseCatalog : Serializable {
    var name: String? = null
    var lengthTime: String? = null
    var courseAddress: String? = null
}
