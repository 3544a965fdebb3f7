/*
 * Holds one dictionary entry and its module as nullable strings.
 */
package com.brinerix.app.model.expert

import java.io.Serializable

class DictionaryInfo : Serializable {
    var fCode: String? = null
    var fId: String? = null
    var fInfo: String? = null
    var fModuleId: String? = null
    var fModuleName: String? = null
    var fName: String? = null
    var fChildCode: String? = null
    /**
     * Nested wrapper carrying a list of entries; the list stays null until set.
     */
    class DictionaryDataList : Serializable {
        var dictionaryModuleDetailList: ArrayList<DictionaryInfo>? = null
    }
}
