/*
 * Wraps a DiagnosisOrderList in data, but unlike that list it is not Serializable.
 */
package com.brinerix.app.model.expert

class DiagnosisOrderData {
    var data: DiagnosisOrderList? = null
}
