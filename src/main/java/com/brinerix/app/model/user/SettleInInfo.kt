/*
 * Holds one settle-in application as mutable properties that all start as null, so readers must
 * handle any field being absent. Almost every value is a String, including validity times and
 * yes-or-no flags; only fWorkerNum is numeric. Image records are kept in a nested list of
 * CertificatesInfo. Both classes implement Serializable, so the whole object, list included, can
 * be serialized together.
 */
package com.brinerix.app.model.user

import java.io.Serializable

/**
 * 入驻信息
 */
class SettleInInfo : Serializable {
    /** 擅长农作物名称 */
    var beGoodAtCropsName: String? = null

    var fAddress: String? = null
    var fAddressDetail: String? = null
    var fAddressId: String? = null
    var fBankAccountLicense: String? = null
    var fBusinessLicense: String? = null
    var fBusinessLicenseValidTime: String? = null
    var fCertificatesImg: String? = null
    var fCertificatesNo: String? = null
    var fCertificatesType: String? = null
    var fCompanyAddress: String? = null
    var fCompanyAddressDetail: String? = null
    var fCompanyAddressId: String? = null
    var fCompanyName: String? = null
    var fCompanyProperties: String? = null
    var fCompanyType: String? = null

    /** 电子邮箱  */
    var fEmail: String? = null
    var fExcelInTheField: String? = null
    var fExpertCompanyType: String? = null

    /** 学历  */
    var fExpertEducation: String? = null

    /** 学历证明-学历证书  */
    var fExpertEducationImg: String? = null

    /** 卫生许可  */
    var fFoodHygieneLicense: String? = null
    /**
     * Validity times are plain strings, and no date format is checked here.
     */
    var fFoodHygieneLicenseValidTime: String? = null

    /** 食品生产许可  */
    var fFoodProductLicense: String? = null
    var fFoodProductLicenseValidTime: String? = null

    /** 擅长农作物ID */
    var fGoodAtCrops: String? = null
    var fId: String? = null
    var fIntroduce: String? = null
    var fIsEntrustmentPurchase: String? = null
    var fIsEntrustmentSales: String? = null
    /**
     * Flags such as this one are strings, not Booleans, so any test has to compare string values.
     */
    var fIsPoor: String? = null
    var fIsTechnologyTrusteeship: String? = null
    var fLegalPersonMobileNo: String? = null
    var fLegalPersonName: String? = null
    var fLegalPersonSex: String? = null

    /** 联系电话  */
    var fMobileNo: String? = null
    var fName: String? = null

    /** 农资经营许可  */
    var fNongziManagementLicense: String? = null
    var fNongziManagementLicenseValidTime: String? = null
    var fOtherCertificates: String? = null

    /** 贫困证明  */
    var fPoorCertificates: String? = null
    var fPositionalTitle: String? = null
    var fPositionalTitleAttr: String? = null
    var fRoleId: String? = null
    var fScopeOfOperation: String? = null

    /** 性别  */
    var fSex: String? = null
    var fThesis: String? = null

    var fUserId: String? = null

    /** 带动农户数量 */
    var fWorkerNum: Int? = null

    /** 证件图片：fUsedFor "0" 为身份证（fImageName "0" 为正面），其它为贫困证明 */
    var certificatesInfo: List<CertificatesInfo>? = null

    /**
     * Must stay Serializable: its instances are reached through certificatesInfo, and Java
     * serialization of the outer object fails on any element that is not serializable.
     */
    class CertificatesInfo : Serializable {
        /** 图片路径 */
        var fCustomeField: String? = null
        var fUsedFor: String? = null
        var fImageName: String? = null
    }
}
