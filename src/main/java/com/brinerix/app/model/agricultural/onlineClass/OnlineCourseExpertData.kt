/*
 * Holds one expert profile as flat nullable fields, reached through OnlineCourseExpertBody's data
 * field. Every field starts as null, so any key absent from the source stays null and readers must
 * check before use. Ids, images, contacts and addresses are all plain Strings, with no parsing or
 * validation here.
 */
package com.brinerix.app.model.agricultural.onlineClass

import java.io.Serializable

class OnlineCourseExpertData : Serializable {
    var fId: String? = null
    var fUserId: String? = null
    var fRoleId: String? = null
    var fName: String? = null
    var fSex: String? = null
    var fCertificatesType: String? = null
    var fOtherCertificates: String? = null
    var fCertificatesImg: String? = null
    var fMobileNo: String? = null
    var fEmail: String? = null
    var fAddress: String? = null
    var fAddressId: String? = null
    var fAddressDetail: String? = null
    var fCompanyName: String? = null
    var fCompanyAddress: String? = null
    var fCompanyAddressId: String? = null
    var fCompanyAddressDetail: String? = null
    var fExpertCompanyType: String? = null
    var fExpertEducation: String? = null
    var fExpertEducationImg: String? = null
    var fPositionalTitle: String? = null
    var fPositionalTitleAttr: String? = null
    var fIntroduce: String? = null
    var beGoodAtFieldName: String? = null
    var beGoodAtCropsName: String? = null
    var fPositionalTitleName: String? = null
    /**
     * Both counters are Int?, so null means absent and is not the same as zero.
     */
    var clickNums: Int? = null
    var detailsNums: Int? = null
    var fProfilePhoto: String? = null
}
