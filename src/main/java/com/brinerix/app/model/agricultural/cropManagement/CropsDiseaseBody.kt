/*
 * Wraps a nullable list of CropsInfoCommon entries under the cropConSubList name.
 */
package com.brinerix.app.model.agricultural.cropManagement

import java.io.Serializable

class CropsDiseaseBody : Serializable {
    var cropConSubList: ArrayList<CropsInfoCommon>? = null
}
