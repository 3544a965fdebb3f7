/*
 * Carries one page of DiagnosisOrder items with a nullable total and hasNextPage.
 */
package com.brinerix.app.model.expert

import java.io.Serializable
import java.util.ArrayList

class DiagnosisOrderList : Serializable {
    var total: Int? = null
    var hasNextPage: Boolean? = null
    var list: ArrayList<DiagnosisOrder>? = null
}
