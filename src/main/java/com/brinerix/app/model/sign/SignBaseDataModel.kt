/*
 * Serializable reply of the signing service; one item class serves both reply kinds, so only the
 * fields of the kind asked for are filled and the rest stay null.
 */
package com.brinerix.app.model.sign

import java.io.Serializable

/**
 * Dictionary or bank-branch reply of the signing service; code "0" is success, msg the error.
 */
class SignBaseDataModel : Serializable {
    var code: String? = null
    var msg: String? = null
    var data: ArrayList<SignBaseDataItem>? = null

    /**
     * A dictionary entry (dictionaryId/Key/Value, mark) or a bank branch (code, bankBranchName).
     */
    class SignBaseDataItem : Serializable {
        var dictionaryId: String? = null
        var dictionaryKey: String? = null
        var dictionaryValue: String? = null
        var mark: String? = null
        /**
         * Branch code of an item, separate from the reply's own status code.
         */
        var code: String? = null
        var bankBranchName: String? = null
    }
}
