/*
 * Holds a subsection id, a crop link id and a subsection name, all nullable strings.
 */
package com.brinerix.app.model.agricultural.cropManagement

import java.io.Serializable

class CropsInfoCommon : Serializable {
    var subsectionConId: String? = null
    var cropConSubId: String? = null
    var subsectionConName: String? = null
}
