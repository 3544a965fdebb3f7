/*
 * Describes one expert's profile as nullable strings, including the satisfaction percentage, and
 * adds a wrapper whose data field holds one detail.
 */
package com.brinerix.app.model.expert

import java.io.Serializable

class ExpertDetail : Serializable {
    var fExpertId:String? = null
    var fCompanyName:String? = null
    var fExcelCropName:String? = null
    var fExcelDomainName:String? = null
    var fExpertName:String? = null
    var fPositionalTitleName:String? = null
    var fSatisfiedPer:String? = null
    var fSex:String? = null
    /**
     * Sex is kept twice, as the raw value and as this separate display field.
     */
    var fSexCHS:String? = null
    var fIntroduce:String? =null
    class ExpertDetailData : Serializable {
        var data: ExpertDetail? = null
    }
}
