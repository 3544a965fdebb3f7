/*
 * Pairs a nullable name with a nullable id for one ranking entry.
 */
package com.brinerix.app.model.expert

import java.io.Serializable

class AdvisoryRanking : Serializable {
    var fName: String? = null
    var fId: String? = null
}
