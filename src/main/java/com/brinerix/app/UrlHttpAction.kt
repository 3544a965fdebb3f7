/*
 * Central catalogue of the network addresses and request field names the app uses, kept as string
 * members of one object with a nested object per feature. A few private hosts are combined by
 * string templates into service roots, such as HTTP_SERVER plus "/member", and each feature object
 * appends its own paths to those roots, so editing a root moves every address built from it.
 * Callers take a URL from a feature object and name their parameters with that object's KEY_*
 * strings, adding fixed VALUE_*, TYPE_* or PLATFORM_* strings where a field expects one. Nothing
 * here changes at run time; plain `val` members are computed once, when their nested object is
 * first used.
 */
package com.brinerix.app

import notL.common.library.http.BaseHttpRequest

/**
 * Holds no mutable state: each member is a string fixed at compile time or on first use. `const
 * val` members are copied into every caller when it is compiled, so editing one means rebuilding
 * the code that reads it; plain `val` members are read through the object at run time instead.
 */
object UrlHttpAction : BaseHttpRequest() {

    /**
     * The three agreement pages are full addresses written out literally rather than built from
     * MALL_SERVER, so changing MALL_SERVER leaves them pointing at the old host.
     */
    const val applyAgreement = "https://www.mall.example/document/agreement/entry-agreement.html"

    const val privacyAgreement = "https://www.mall.example/document/agreement/privacy-policy.html"

    const val serviceAgreement = "https://www.mall.example/document/agreement/service-protocol.html"

    const val MALL_SERVER = "https://www.mall.example"

    /**
     * Root host for the service-side endpoints; the private *_SERVER roots below each append one
     * path segment to it, so every address built from them follows any change made here.
     */
    private const val HTTP_SERVER = "https://service.example"

    /**
     * This refers to HTTP_SERVER above. Both are `const`, so the whole string is folded at compile
     * time and the private host ends up inside this public value. The trailing "?" means callers
     * append "name=value" pairs directly after it, joined with "&" and with no second "?".
     */
    const val applyAgreementNew = "${HTTP_SERVER}/website/api/front/user/userIn/userExpertProtocolForm?"

    private const val HTTP_SERVER_TEST = "https://192.168.0.35"

    /**
     * Carries its own scheme, host and port instead of deriving from HTTP_SERVER, so the PayCenter
     * endpoints built on it are unaffected by changes to HTTP_SERVER.
     */
    private const val HTTP_PAY_CENTER_SERVER = "https://192.168.0.36:8089"//支付中心服务器
    private const val HTTP_AGRICULTURE_GROUP_SERVER = "$HTTP_SERVER/nyq"//农综公共服务
    private const val HTTP_EXPERT_SERVER = "$HTTP_SERVER/nyq"//专家模块服务
    private const val HTTP_ADDRESS_SERVER = "$HTTP_SERVER/website"//地址服务
    /**
     * HTTP_UER_SERVER ("/user") and HTTP_MEMBER_SERVER ("/member") are distinct roots:
     * Register.URL_NEW, Login.URL_BIND_PLATFORM_AUTH_NEW and SmsCode.URL_GET_SMS_CODE_NEW use the
     * first, while the other SettleIn, Login, Register, ResetPassword, PersonalCenter, UserInfo,
     * SmsCode and Upload addresses use the second.
     */
    private const val HTTP_UER_SERVER = "$HTTP_SERVER/user"//新用户服务
    private const val HTTP_MEMBER_SERVER = "$HTTP_SERVER/member"//用户服务
    /**
     * Used only by BaseDemonstration.URL_GET_BASE_DEMONSTRATION_ID in this file; the other
     * BaseDemonstration addresses sit under HTTP_EXPERT_SERVER.
     */
    private const val HTTP_INTERACTION_SERVER = "$HTTP_SERVER/hdkf"//重大问题
    const val ALI_CLOUD_SERVER = "https://pictures.example/"

    /**
     * Groups account-related endpoints by feature; each nested object compiles to its own class,
     * so its plain `val` addresses are built the first time that nested object is accessed, not
     * when UrlHttpAction itself loads.
     */
    object User {

        object Expert {

            /**
             * Holds the same address as ExpertStrategy.URL_POST_TECH_STRATEGY but as a separate
             * `val`, so editing one does not change the other; KEY_FUSER_ID likewise matches
             * ExpertStrategy.KEY_FUSER_ID ("fUserId").
             */
            val URL_POST_TECH_STRATEGY = "$HTTP_EXPERT_SERVER/api/expertDiagnosis/selectMyStrategyList.do"//技术策略列表

            //参数
            const val KEY_FUSER_ID = "fUserId"//用户id
        }

        object UserInfo {

            val URL_MODIFY_USERINFO = "$HTTP_MEMBER_SERVER/api/user/updateUserData.do"//修改用户信息

        }

        /**
         * Addresses and form fields for the settle-in applications. Each applicant kind has an add
         * address and a matching *_UPDATE address whose paths differ only in the add/update
         * prefix, and both share the KEY_* field names declared at the end of this object.
         */
        object SettleIn {

            /**
             * KEY_OPTION_TYPE ("fCode") is the dictionary parameter declared with it;
             * ExpertStrategy.URL_POST_SELECT_DICTIONARY resolves to this same address.
             */
            val URL_SETTLE_IN_OPTIONS =
                "$HTTP_MEMBER_SERVER/api/dictionary/selectDictionary.do"//入驻角色类型，合作社级别，合作社类型，养殖大户类型

            val URL_GET_ROLL_LIST = "$HTTP_MEMBER_SERVER/api/userIn/selectRoleList.do"//获取用户角色列表

            val URL_EXPERT_ACADEMIC_TITLE =
                "$HTTP_MEMBER_SERVER/api/dictionary/selectPositionalTitle.do"//职称

            /**
             * Resolves to the same address as ExpertStrategy.URL_POST_SELECT_EXCEL_DOMAIN.
             */
            val URL_AREA_OF_EXPERTISE =
                "$HTTP_MEMBER_SERVER/api/dictionary/selectExcelDomain.do"//擅长领域

            val URL_EXPERT_SETTLE_IN =
                "$HTTP_MEMBER_SERVER/api/userIn/addNewAgriculturalExperts.do"//农业专家入驻

            /**
             * The update addresses are `const` while URL_EXPERT_SETTLE_IN is a plain `val`; both
             * give the same kind of string at run time, but only `const` members can appear in
             * annotations or be inlined into callers.
             */
            const val URL_EXPERT_SETTLE_IN_UPDATE =
                "$HTTP_MEMBER_SERVER/api/userIn/updateNewAgriculturalExperts.do"//农业专家入驻编辑

            const val URL_AE_AND_COOPERATIVES_SETTLE_IN =
                "$HTTP_MEMBER_SERVER/api/userIn/addNewAgriculturalManagementBody.do"//农资企业与合作社入驻

            const val URL_AE_AND_COOPERATIVES_SETTLE_IN_UPDATE =
                "$HTTP_MEMBER_SERVER/api/userIn/updateNewAgriculturalManagementBody.do"//农资企业与合作社入驻编辑

            val URL_GET_SETTLE_IN_INFO =
                "$HTTP_MEMBER_SERVER/api/userIn/selectDetailUserId.do"//获取入驻信息

            const val URL_GROWERS_SETTLE_IN =
                "$HTTP_MEMBER_SERVER/api/userIn/addProfessionalNewFarmer.do"//种植大户/j家庭农场入驻

            const val URL_GROWERS_SETTLE_IN_UPDATE =
                "$HTTP_MEMBER_SERVER/api/userIn/updateProfessionalNewFarmer.do"//种植大户/j家庭农场入驻编辑

            const val URL_AM_AND_DISTRIBUTOR_SETTLE_IN =
                "$HTTP_MEMBER_SERVER/api/userIn/addNewAgriculturalManagementEntities.do"//农资零售商入驻

            const val URL_AM_AND_DISTRIBUTOR_SETTLE_IN_UPDATE =
                "$HTTP_MEMBER_SERVER/api/userIn/updateNewAgriculturalManagementEntities.do"//农资零售商入驻编辑


            /**
             * The recommendation endpoints sit under "/api/user/recommend", one level deeper than
             * the other SettleIn addresses.
             */
            val URL_GET_RECOMMQRCODE =
                "$HTTP_MEMBER_SERVER/api/user/recommend/selectRecommQrCodeByUserId.do"//获取邀请码和推荐二维码

            val URL_GET_USERRECOMMEND =
                "$HTTP_MEMBER_SERVER/api/user/recommend/selectUserRecChildByReUserId.do"//获取推荐用户列表

            //网络请求参数
            const val KEY_DELETE_CERTIFICATES_URL_IMAGE = "delfCertificatesImg"//证件照
            const val KEY_DELETE_EDUCATION_URL_IMAGE = "delfExpertEducationImg"//专家学历图片
            const val KEY_DELETE_ACADEMIC_THESIS_URL_IMAGE = "delfThesis"//学术论文图片
            const val KEY_DELETE_ACADEMIC_TITLE_URL_IMAGE =
                "delfPositionalTitleAttr"//职称附件
            const val KEY_DELETE_BUSINESS_LICENSE = "delfBusinessLicense"//营业执照
            const val KEY_DELETE_NONGZI_MANAGEMENT_LICENSE = "delfNongziManagementLicense"//农资经营许可证
            const val KEY_DELETE_FOOD_PRODUCT_LICENSE = "delfFoodProductLicense"//食品（保健品）经营许可证
            const val KEY_DELETE_FOOD_HYGIENE_LICENSE = "delfFoodHygieneLicense"//食品卫生许可证
            const val KEY_DELETE_BANK_ACCOUNT_LICENSE = "delfBankAccountLicense"//银行开户许可证
            const val KEY_DELETE_POOR_CERTIFICATES_IMAGE = "delfPoorCertificates"//贫困证明图片

            /**
             * KEY_COMMON_* fields are shared by the applicant forms; unlike User.Common below,
             * these names carry the "f" prefix, so "fSex" and "gender" are different fields.
             */
            const val KEY_COMMON_ROLE_ID = "fRoleId"//角色id
            const val KEY_COMMON_NAME = "fName"//姓名
            const val KEY_COMMON_GENDER = "fSex"//性别
            const val KEY_COMMON_CERTIFICATES_TYPE = "fCertificatesType"//证件类型
            const val KEY_COMMON_CERTIFICATES_NO = "fCertificatesNo"//证件号码
            /**
             * Per their comments, the *Files names here and below carry sets of images, while the
             * *ValidTime names beside them carry one validity period each.
             */
            const val KEY_COMMON_ID_CARD_FILES = "fCertificatesImgFiles"//证件照集合
            const val KEY_COMMON_MOBILE = "fMobileNo"//手机号码
            const val KEY_COMMON_EMAIL = "fEmail"//电子邮箱
            /**
             * An address is sent three ways, as display text, area id and free-form detail;
             * KEY_COMMON_UNIT_ADDRESS* repeats the same triple for the work unit.
             */
            const val KEY_COMMON_ADDRESS = "fAddress"//地址
            const val KEY_COMMON_ADDRESS_ID = "fAddressId"//地址id
            const val KEY_COMMON_ADDRESS_DETAIL = "fAddressDetail"//详细地址
            const val KEY_COMMON_OTHER_CERTIFICATES = "fOtherCertificates"//其他证件

            const val KEY_EXPERT_UNIT_NAME = "fCompanyName"//工作单位名称
            const val KEY_EXPERT_UNIT_TYPE = "fExpertCompanyType"//工作单位类型
            const val KEY_EXPERT_INTRODUCE = "fIntroduce"//专家简介
            const val KEY_EXPERT_EDUCATION = "fExpertEducation"//专家学历
            const val KEY_EXPERT_THESIS_FILES = "fThesisFiles"//学术论文图片集合
            const val KEY_EXPERT_POSITIONAL_TITLE = "fPositionalTitle"//职称
            const val KEY_EXPERT_POSITIONAL_TITLE_FILES = "fPositionalTitleAttrFiles"//职称附件
            const val KEY_EXPERT_EDUCATION_FILES = "fExpertEducationImgFiles"//专家学历图片集合
            const val KEY_EXPERT_GOOD_AT_FIELD = "fExcelInTheField"//擅长领域
            const val KEY_EXPERT_GOOD_AT_CROPS = "fGoodAtCrops"//擅长作物

            const val KEY_COMMON_UNIT_ADDRESS = "fCompanyAddress"//单位地址
            const val KEY_COMMON_UNIT_ADDRESS_ID = "fCompanyAddressId"//单位地址id
            const val KEY_COMMON_UNIT_ADDRESS_DETAIL = "fCompanyAddressDetail"//单位详细地址
            const val KEY_COMPANY_TYPE = "fCompanyType"//制种类型（0-1）
            const val KEY_BUSINESS_LICENSE = "fBusinessLicenseFiles"//营业执照图片集合
            const val KEY_BUSINESS_LICENSE_VALID_TIME = "fBusinessLicenseValidTime"//营业执照有效期
            const val KEY_NONGZI_MANAGEMENT_LICENSE =
                "fNongziManagementLicenseFiles"//农资经营许可图片集合
            const val KEY_NONGZI_MANAGEMENT_LICENSE_VALID_TIME =
                "fNongziManagementLicenseValidTime"//农资经营许可证有效期
            const val KEY_FOOD_PRODUCT_LICENSE = "fFoodProductLicenseFiles"//食品（保健品）经营许可证图片集合
            const val KEY_FOOD_PRODUCT_LICENSE_VALID_TIME =
                "fFoodProductLicenseValidTime"//食品（保健品）经营许可证有效期
            const val KEY_FOOD_HYGIENE_LICENSE = "fFoodHygieneLicenseFiles"//食品卫生许可证图片集合
            const val KEY_FOOD_HYGIENE_LICENSE_VALID_TIME =
                "fFoodHygieneLicenseValidTime"//食品卫生许可证有效期
            const val KEY_BANK_ACCOUNT_LICENSE =
                "fBankAccountLicenseFiles"//银行开户许可证图片集合
            const val KEY_IS_ENTRUSTMENT_PURCHASE = "fIsEntrustmentPurchase"//主营商品 代为采购 0 否 1 是
            const val KEY_IS_ENTRUSTMENT_SALES = "fIsEntrustmentSales"//是否授权区域代为销售 0 否 1 是

            const val KEY_LEGAL_PERSON_NAME = "fLegalPersonName"//法人姓名
            const val KEY_LEGAL_PERSON_SEX = "fLegalPersonSex"//法人性别
            const val KEY_LEGAL_PERSON_MOBILE_NO = "fLegalPersonMobileNo"//法人手机号码
            const val KEY_SCOPE_OF_OPERATION = "fScopeOfOperation"//经营范围
            const val KEY_WORKER_NUMBER = "fWorkerNum"//从业人员

            const val KEY_COMPANY_PROPERTIES = "fCompanyProperties"//公司性质

            const val KEY_IS_TECHNOLOGY_TRUSTEESHIP = "fIsTechnologyTrusteeship"//是否技术托管 01
            /**
             * KEY_POOR_CERTIFICATES holds the supporting pictures for this flag, and
             * KEY_DELETE_POOR_CERTIFICATES_IMAGE is its delete counterpart.
             */
            const val KEY_IS_POOR = "fIsPoor"//是否贫困户
            const val KEY_POOR_CERTIFICATES = "fPoorCertificatesFiles"//贫困证明图片集合

            /**
             * Same field name as ExpertStrategy.KEY_FCODE; both resolve to "fCode".
             */
            const val KEY_OPTION_TYPE = "fCode"//字典集参数
            const val KEY_RELESAE_FILES = "fUpImgFiles"//图片集合
        }

        /**
         * Two password flows on the member root: reset by SMS code and change of a known password.
         * KEY_REPASSWORD here is "rePassword", while Register.KEY_REPASSWORD is "repeatPassword",
         * so the two objects' keys are not interchangeable.
         */
        object ResetPassword {

            const val URL_RESET_PASSWORD = "$HTTP_MEMBER_SERVER/api/findUserPassword.do"//通过短信验证码重置用户密码

            const val URL_MODIFY_PASSWORD = "$HTTP_MEMBER_SERVER/api/user/updateUserPassword.do"//修改密码

            //网络请求参数
            const val KEY_FLAG = "flag"//标识
            const val KEY_PHP_KEY = "phpkey"//密钥
            const val KEY_OLD_PASSWORD = "oldPassword"//旧密码
            const val KEY_PASSWORD = "password"//新密码
            const val KEY_REPASSWORD = "rePassword"//重复密码

        }

        object Register {

            /**
             * URL and URL_NEW sit on different roots (member and user); Register.KEY_PASSWORD
             * matches Login.KEY_PASSWORD_NEW ("password"), not Login.KEY_PASSWORD ("fPassword").
             */
            const val URL = "$HTTP_MEMBER_SERVER/api/RegisteredUserAccount.do"//用户注册
            const val URL_NEW = "$HTTP_UER_SERVER/api/sys_userRegister/register"//用户注册2

            //网络请求参数
            const val KEY_PASSWORD = "password"//密码
            const val KEY_REPASSWORD = "repeatPassword"//重复密码
            /**
             * Despite its KEY_ prefix this is a value: its comment and that of KEY_REGBASE pair
             * them as registration source and field, giving regBase=SYS_ANDROID.
             */
            const val KEY_REG_ANDROID = "SYS_ANDROID"//注册源
            const val KEY_REGBASE = "regBase"//注册源字段

        }

        /**
         * Login endpoints by SMS code, account and password, stored token, and third-party
         * platform. Several field names come in two spellings, such as KEY_PASSWORD ("fPassword")
         * and KEY_PASSWORD_NEW ("password"), and each must match the endpoint it is sent with.
         */
        object Login {

            const val URL_LOGIN_BY_SMS_CODE =
                "$HTTP_MEMBER_SERVER/api/smsCodeLogin.do"//根据短信验证码，登录/注册用户
            const val URL_LOGIN_BY_ACCOUNT = "$HTTP_MEMBER_SERVER/api/namePaswLogin.do"//账号密码登录
            const val URL_LOGIN_BY_TOKEN = "$HTTP_MEMBER_SERVER/api/tokenLogin.do"//根据token登录
            /**
             * Third-party login sends KEY_PLATFORM set to one of the TYPE_PLATFORM_* values below,
             * together with the platform's account marks under KEY_OPEN_ID, KEY_UNION_ID or
             * KEY_UNIQUE_ID.
             */
            const val URL_LOGIN_BY_THIRD_PLATFORM = "$HTTP_MEMBER_SERVER/api/platFormAuthLogin.do"//第三方平台openId登录
            const val URL_BIND_PLATFORM_AUTH = "$HTTP_MEMBER_SERVER/api/platFormAuth.do"//登录/绑定第三方平台
            const val URL_LOGIN_BY_THIRD_REGOAUTH =
                "$HTTP_MEMBER_SERVER/api/regOauth"//regOauth第三方登录注册
            const val URL_BIND_PLATFORM_AUTH_NEW =
                "$HTTP_UER_SERVER/api/sys_userRegister/regOauth"//regOauth第三方登录注2册

            //网络请求参数
            const val KEY_PHONE = "phone"//手机号
            const val KEY_SMS_CODE = "smsCode"//验证码
            const val KEY_TOKEN = "token"//标识
            const val KEY_REFERRALS = "referrals"//标识
            /**
             * KEY_USERNAME is "fPhone", the same string as SmsCode.KEY_PHONE, while KEY_PHONE here
             * is "phone", the same as SmsCode.KEY_PHONE_NEW.
             */
            const val KEY_USERNAME = "fPhone"//账号
            const val KEY_PASSWORD_NEW = "password"//密码
            const val KEY_PASSWORD = "fPassword"//密码
            const val KEY_PLATFORM = "platForm"//第三方平台类型
            const val KEY_OPEN_ID = "openId"//第三方平台账号标志
            const val KEY_UNION_ID = "unionId"//第三方平台账号标志
            const val KEY_UNIQUE_ID = "uniqueId"//第三方平台账号标志
            const val KEY_USERPLATMARK = "userPlatMark"//第三方登陆在用户系统的唯一标识

            //网络请求参数上传值
            const val TYPE_PLATFORM_SINA = "SINA_PLATFORM"//新浪微博
            const val TYPE_PLATFORM_QQ = "QQ_PLATFORM"//QQ
            const val TYPE_PLATFORM_WE_CHAT = "WECHAT_PLATFORM"//微信

        }

        object PersonalCenter {

            /**
             * Fetches the account record for a user id, per its path selectUserAccountById;
             * KEY_USER_ID ("fId") is the id field declared with it.
             */
            const val URL_UPDATE_USER_STATUS =
                "$HTTP_MEMBER_SERVER/api/userIn/selectUserAccountById.do"//根据用户id获取用户信息

            //网络请求参数
            const val KEY_USER_ID = "fId"//用户id
            const val KEY_fURL = "fURL"
            const val KEY_FREUSERID = "fReUserId"//专家id
            const val KEY_ISRELOAD = "isReload"//isReload
        }

        /**
         * Profile fields without the "f" prefix, distinct from SettleIn's "fSex" and "fName".
         */
        object Common {

            //参数
            const val KEY_GENDER = "gender"//性别
            const val KEY_NICKNAME = "nickName"//昵称
            const val KEY_PROFILE_PHOTO = "profilePhoto"//头像url
        }

    }

    /**
     * Three SMS endpoints across two roots: two on HTTP_MEMBER_SERVER and URL_GET_SMS_CODE_NEW on
     * HTTP_UER_SERVER. The phone field has two spellings, KEY_PHONE ("fPhone") and KEY_PHONE_NEW
     * ("phone").
     */
    object SmsCode {
        val URL_GET_SMS_CODE =
            "$HTTP_MEMBER_SERVER/api/notLoginSmsCode.do"//获取验证码（注册id？不传，发送短信时新用户自动注册）
        val URL_GET_SMS_CODE_NEW =
            "$HTTP_UER_SERVER/api/sentSmsCode/sendSmsCode"//获取验证码（注册id？不传，发送短信时新用户自动注册）
        /**
         * Per its comment the login variant needs KEY_SMS_CODE_TYPE set to one of the
         * TYPE_SMS_CODE_* values, e.g. smsCodeType=LOGINCODE when requesting a login code.
         */
        val URL_GET_SMS_CODE_LOGIN =
            "$HTTP_MEMBER_SERVER/api/user/smsCodeType.do"//获取验证码（登录时，消息提醒区分不同人调用1.USER_REGISTERED注册 2.LOGINCODE登录 3.FINDPASSWORD找回密码）

        //网络请求参数
        const val KEY_PHONE = "fPhone"//手机号
        const val KEY_PHONE_NEW = "phone"//手机号
        const val KEY_SMS_CODE_TYPE = "smsCodeType"//smsCodeType
        const val TYPE_SMS_CODE_USER_REGISTERED = "USER_REGISTERED"//注册
        const val TYPE_SMS_CODE_LOGINCODE = "LOGINCODE"//登录
        const val TYPE_SMS_CODE_FINDPASSWORD = "FINDPASSWORD"//重置密码
        /**
         * A second registration value beside TYPE_SMS_CODE_USER_REGISTERED; the two strings
         * differ, so the one sent must be the one the target endpoint accepts.
         */
        const val TYPE_SMS_CODE_REGISTUSER = "REGISTUSER"//注册

    }

    /**
     * Shared session and paging fields. VALUE_PAGE_SIZE is a String rather than an Int, like every
     * other value in this file, so a request carries it as pageSize=15.
     */
    object Common {

        //网络请求参数
        const val KEY_SESSION_ID = "sessionId"//密钥
        const val KEY_PAGE_SIZE = "pageSize"
        const val KEY_PAGE_NUM = "pageNum"
        const val VALUE_PAGE_SIZE = "15"
    }

    /**
     * Cascading area lookups: provinces first, then each lower level queried with the id chosen at
     * the level above, down to villages.
     */
    object Address {

        const val URL_GET_PROVICE = "$HTTP_ADDRESS_SERVER/api/area/queryAllProvice.do"//获取省
        const val URL_GET_CITY_BY_PROVINCE_ID =
            "$HTTP_ADDRESS_SERVER/api/area/queryCityByProviceId.do"//根据省id获取市
        const val URL_GET_COUNTRY_BY_CITY_ID =
            "$HTTP_ADDRESS_SERVER/api/area/queryCountyByCityId.do"//根据市id获取县/区
        const val URL_GET_TOWN_BY_COUNTRY_ID =
            "$HTTP_ADDRESS_SERVER/api/area/queryTownByCountId.do"//根据县/区id获取乡镇
        const val URL_GET_VILLAGE_BY_TOWN_ID =
            "$HTTP_ADDRESS_SERVER/api/area/queryVillageByTownId.do"//根据镇id获取村

        //网络请求参数
        const val KEY_PROVICNE_ID = "proviceId"//省
        const val KEY_CITY_ID = "cityId"//市
        const val KEY_COUNTRY_ID = "countyId"//县/区
        const val KEY_TOWN_ID = "townId"//乡镇
    }

    /**
     * Weather API on a host outside the app's own roots; it takes credentials under KEY_APPKEY
     * ("appid") and KEY_APPSECRET ("appsecret"), whose values are not kept here.
     */
    object Weather {
        const val URL_WEATHER = "https://tianqiapi.com/api"//获取天气

        //网络请求参数
        const val KEY_VERSION = "version"
        const val KEY_APPKEY = "appid"
        const val KEY_APPSECRET = "appsecret"
        const val KEY_CITY = "city"
        const val KEY_PROVINCE = "province"

        const val URL_WEATHER_ZGW = "https://apip.weatherdt.com/h5.html?id=YOUR_WEATHERDT_ID"
    }

    object Chat {
        const val URL_APP_CHAT = "https://tb.53kf.com/code/app/YOUR_53KF_APP_ID/1"
    }

    /**
     * Single-file upload on the member root: the file goes under KEY_FILE and its category under
     * KEY_FILE_TYPE, e.g. fileType=FACE_IMAGE for an avatar.
     */
    object Upload {
        val URL_UPLOAD_FILE = "$HTTP_MEMBER_SERVER/api/upload/singleUpload.do"//上传文件

        //网络请求参数
        const val KEY_FILE = "file"
        const val KEY_FILE_TYPE = "fileType"
        const val UPLOAD_TYPE_AVATAR = "FACE_IMAGE"//头像
    }

    /**
     * Payment addresses use HTTP_PAY_CENTER_SERVER, HTTP_EXPERT_SERVER for the *2 and *_NEW
     * variants, and the mall host for the order-status query.
     */
    object PayCenter {

        const val URL_QUERY_ORDER = "$HTTP_PAY_CENTER_SERVER/pay/orderQuery.do"//支付宝订单查询
        /**
         * Already carries "?app=userorder&mod=getUnionpayOrderInfo", so further parameters must be
         * appended with "&", not a second "?".
         */
        const val URL_QUERY_ORDER_STATUS =
            "https://www.mall.example/cmobile/index.php?app=userorder&mod=getUnionpayOrderInfo"
        const val URL_QUERY_ORDER_STATUS2 =
            "${HTTP_EXPERT_SERVER}/api/expertDiagnosis/selectStartQuestionOrder2.do"
        const val URL_CREATE_ORDER =
            "$HTTP_PAY_CENTER_SERVER/pay/unifiedOrder.do"//支付宝微信的订单创建统一接口（支付宝app支付，微信app支付，H5预留接口）
        const val URL_CREATE_ORDER_NEW =
            "${HTTP_EXPERT_SERVER}/api/expertDiagnosis/unifiedOrder.do"//支付宝微信的订单创建统一接口（支付宝app支付，微信app支付，H5预留接口）
        const val URL_UMS_CREATE_ORDER =
            "$HTTP_PAY_CENTER_SERVER/pay/ums/appUnifiedOrder.do"//UMS支付宝微信的订单创建统一接口

        const val URL_UMS_QUERY_ORDER = "$HTTP_PAY_CENTER_SERVER/pay/ums/query.do"//交易状态查询
        const val URL_UMS_QUERY_ORDER_NEW = "${HTTP_EXPERT_SERVER}/api/user/pay/query.do"//交易状态查询
        const val URL_UMS_REFUND = "$HTTP_PAY_CENTER_SERVER/pay/ums/refund.do"//申请退款
        const val URL_UMS_REFUND_QUERY = "/pay/ums/refundQuery.do"//退款查询
        /**
         * PLATFORM_* are values sent under the "appTag" field (KEY_PAY_PLATFORM or
         * KEY_UMS_APP_TAG), not field names.
         */
        const val PLATFORM_ALIPAY = "ax100alipay_pay"//支付宝
        const val PLATFORM_WECHAT_PAY = "ax100wei_chat_pay"//微信
        const val PLATFORM_UMS_ALIPAY = "ums_alipay"//支付宝
        const val PLATFORM_UMS_WECHAT_PAY = "ums_wx"//微信

        /**
         * Values for KEY_APP_ORDER_MODULE_TYPE, marking an order as a course order or an expert
         * service order per their comments.
         */
        const val VALUE_CLASS_MODULE_TYPE = "BASE_T_COURSE_ORDER"//课程订单
        const val VALUE_EXPERT_MODULE_TYPE = "BASE_T_START_QUESTION_ORDER_RECORD"//服务订单

        //网络请求参数
        const val KEY_APP_ORDER_MODULE_TYPE = "appOrderModuleType"//订单类型
        const val KEY_REQ_TYPE = "reqType" // 5 直接返回支付相关切名，6 直接返回整体
        /**
         * KEY_PAY_PLATFORM and KEY_UMS_APP_TAG are both "appTag", and KEY_ORDER_NO and
         * KEY_UMS_ORDER_NO are both "appOrderNo"; putting both names of a pair into one parameter
         * map leaves a single entry holding the later value.
         */
        const val KEY_PAY_PLATFORM = "appTag" // 支付平台
        const val KEY_UMS_APP_TAG = "appTag"//appTag
        const val KEY_ORDER_NO = "appOrderNo" // 商品订单编号
        const val KEY_UMS_ORDER_NO = "appOrderNo" // 商品订单编号
        const val KEY_ORDER_TOTAL_PRICE = "appOrderTotalFee" // 商品总金额
        const val KEY_UMS_ORDER_ID = "merOrderId" // 订单id
        const val KEY_ORDER_DESCRIBE = "appOrderDescribe" // appOrderDescribe
        const val KEY_ORDER_DESC = "orderDesc" // orderDesc
        const val KEY_UMS_TOTAL_AMOUNT = "totalAmount" // 订单金额
        const val KEY_UMS_REFUND_AMOUNT = "refundAmount" // 退款金额
        const val KEY_UMS_REFUND_FLAG = "refundFlag" // 退款订单类型：0为整单退款，1为部分退款
        const val KEY_ORDER_SYS = "orderSys" // orderSys

        const val KEY_REFUND_ORDER_ID = "refundOrderId"
        /**
         * KEY_ORDER_ID here is "pay_sn", a different field from OnlineClass.KEY_ORDER_ID
         * ("orderId"); the qualifying object decides which one a caller gets.
         */
        const val KEY_ORDER_ID = "pay_sn"
        const val KEY_QUESTION_ID = "fQuestionId"
        /**
         * Same field name "key" as Mall.KEY_USER_TOKEN.
         */
        const val KEY_PHP_TOKEN = "key"
        const val KEY_PAYMENT_STREAM_NUMBER = "paymentStreamNumber"//交易号，对应支付确认中的查询订单状态
    }

    /**
     * Online classroom addresses, all on HTTP_EXPERT_SERVER apart from SHARE_URL, which is built
     * on HTTP_SERVER plus "/website".
     */
    object OnlineClass {

        const val SHARE_URL = "${HTTP_SERVER}/website/api/front/onlineClassroom/courseDetail?courseId="//在线课堂首页分享链接
        const val URL_GET_NOTICE_COURSE_ORDER_BY_DATE =
            "${HTTP_EXPERT_SERVER}/api/onlineClassroom/findCourseIrtPreviewList.do"//获取预告课程
        const val URL_GET_COURSE_DETAIL_BY_ID =
            "${HTTP_EXPERT_SERVER}/api/onlineClassroom/findByCourseId.do"//根据id获取课程详情
        const val URL_GET_ALL_COURSE =
            "${HTTP_EXPERT_SERVER}/api/onlineClassroom/findCourseIrtExistence.do"//获取所有课程
        const val URL_GET_ALL_COURSE_BOUGHT =
            "${HTTP_EXPERT_SERVER}/api/onlineClassroom/findPurchase.do"//获取所有购买过得商品
        const val URL_GET_COURSE_CATALOG =
            "${HTTP_EXPERT_SERVER}/api/onlineClassroom/findCourseDetailsById.do"//获取所有课程目录
        /**
         * A different path from ExpertStrategy.URL_UPDATE_ORDER, which updates question order
         * records; refer to each through its own object.
         */
        const val URL_UPDATE_ORDER =
            "${HTTP_EXPERT_SERVER}/api/onlineClassroom/updateCoursePurchase.do"//订单更新
        const val URL_SAVE_COURSE_PURCHASE =
            "${HTTP_EXPERT_SERVER}/api/onlineClassroom/saveCoursePurchase.do"//更新课程购买次数
        const val URL_GET_EXPERT_BY_ID =
            "${HTTP_EXPERT_SERVER}/api/onlineClassroom/findByAllClicknums.do"//获取专家信息
        const val URL_AD_AND_NOTICE =
            "${HTTP_EXPERT_SERVER}/api/onlineClassroom/findByAdvertState.do"//获取广告和公告

        const val URL_ADD_COURSE_COLLECTION =
            "${HTTP_EXPERT_SERVER}/api/onlineClassroom/saveCourseCollection.do"//添加课程收藏
        const val URL_DELETE_COURSE_COLLECTION =
            "${HTTP_EXPERT_SERVER}/api/onlineClassroom/deleteByCollectionId.do"//删除课程收藏
        const val URL_GET_ALL_COLLECTIONS =
            "${HTTP_EXPERT_SERVER}/api/onlineClassroom/findCollectionUserId.do"//获取所有的收藏

        //参数
        const val KEY_COURSE_ID = "courseId"
        const val KEY_COURSE_DETAILS_ID = "courseDetailsId"
        const val KEY_ORDER_ID = "orderId"
        const val KEY_USER_ID = "userId"
        const val KEY_COURSE_SUBJECTS_ID = "courseSubjectsId"
        const val KEY_COURSE_NAME = "courseName"
        const val KEY_CATEGORY_ID = "categoryId"
        const val KEY_BASE_ID = "baseId"
        /**
         * KEY_PRICE is sent as "amountMoney" and KEY_PAY_PRICE as "payPrice"; they are two
         * separate fields.
         */
        const val KEY_PRICE = "amountMoney"
        const val KEY_CHARGE_TYPE = "chargeType"//收费类型，免费/收费
        const val KEY_PRICE_STATE = "priceState"
        const val KEY_CLICK_NUMBER_STATE = "clickNumState"
        const val KEY_TYPE = "type"
        const val KEY_PAY_PRICE = "payPrice"
        const val KEY_SOURCE = "source"


    }

    //专家模块
    object ExpertStrategy {

        //网络请求参数
        const val KEY_QUESTION_ID = "fQuestionId"
        /**
         * KEY_QUESTION_ID2 resolves to the same "fQuestionId" as KEY_QUESTION_ID and
         * KEY_EXPERT_STRATEGY_QUESTIONID; likewise "fExpertId", "fUserId", "fId" and "fCropId"
         * each sit under several names in this object, so any of them names the same request
         * field.
         */
        const val KEY_QUESTION_ID2 = "fQuestionId"
        const val KEY_EXPERT2_ID = "fExpertId"
        const val KEY_FINAL_ACCT_ID = "finalAcctId"
        const val KEY_FINAL_ACCTS_ID = "finalAcctsId"
        const val KEY_AUDIT_STATUS = "fAuditStatus"
        const val KEY_IS_DRAFTS = "fIsDrafts"
        const val KEY_FQUESTION_TYPE = "fQuestionType"
        const val KEY_FCODE = "fCode"
        /**
         * KEY_RFQUESTION_TYPE is the same "fQuestionType" as KEY_FQUESTION_TYPE.
         */
        const val KEY_RFQUESTION_TYPE = "fQuestionType"
        const val KEY_FFLAG = "fFlag"
        const val KEY_FSTATUS = "fStatus"
        const val KEY_FCROP_VARIETY_ID = "fCropVarietyId"
        const val KEY_FGEOGRAPHY = "fGeography"
        const val KEY_FCOORDINATE = "fCoordinate"
        const val KEY_ORDER_FINAL_FEXPERT_ID = "fExpertId" //去支付页面使用。订单最终结算表需要
        /**
         * "expertId" has no "f" prefix, so this is a separate field from
         * KEY_ORDER_FINAL_FEXPERT_ID just above.
         */
        const val KEY_ORDER_FINAL_EXPERT_ID = "expertId"
        const val KEY_ORDER_NO_ID = "fId"
        const val KEY_BEGOOD_FIELD_ID = "beGoodAtFieldId"
        const val KEY_BEGOOD_RANK_TYPE = "queryRankType"
        const val KEY_BEGOOD_CROPS_ID = "beGoodAtCropsId"
        const val KEY_EXPERT_ID = "fExpertId"
        const val KEY_FUSER_ID = "fUserId"
        const val KEY_FPRICE = "fPrice"
        const val KEY_FCROP_ID = "fCropId"
        /**
         * This and KEY_EXPERT_STRATEGY_EXPERT_TICKET_ID below both resolve to "expertTicketId".
         */
        const val KEY_EXPERT_TICKET_ID = "expertTicketId"
        const val KEY_PAID_PRICE = "paidPrice"
        /**
         * The unprefixed strategyId and symptomInfo and the f-prefixed fStrategyId and
         * fSymptomInfo are distinct fields; the spelling sent must match the endpoint.
         */
        const val KEY_STRATEGY_ID = "strategyId"
        const val KEY_CURR_TIME = "currTime"
        const val KEY_SYMPTOM_INFO = "symptomInfo"
        const val KEY_FSTRATEGY_ID = "fStrategyId"
        const val KEY_FSYMPTOM_INFO = "fSymptomInfo"
        const val KEY_FID = "fId"
        const val KEY_FUSERID = "fUserId"
        const val KEY_CROP_ID = "fCropId"
        const val KEY_USER_ID = "userId"

        /**
         * The KEY_EXPERT_STRATEGY_* group names the fields of one strategy record: ids first, then
         * problem categories each paired with a remedy field, then fertilizer details, price,
         * growth period, name and draft flag.
         */
        const val KEY_EXPERT_STRATEGY_ID = "fId" //专家策略ID
        const val KEY_EXPERT_STRATEGY_USER_ID = "fUserId" //用户ID
        const val KEY_EXPERT_STRATEGY_QUESTIONID = "fQuestionId" //问题ID
        const val KEY_EXPERT_STRATEGY_EXPERTID = "fExpertId" //专家ID
        const val KEY_EXPERT_STRATEGY_CROP_ID = "fCropId" //作物ID
        /**
         * Each problem type has a matching treatment field: fGrassDamage with
         * fGrassDamageMedicine, fDisease with fDiseaseMedicine, fInsectPest with fInsectMedicine.
         */
        const val KEY_EXPERT_STRATEGY_GRASS_DAMAGE = "fGrassDamage" //草害
        const val KEY_EXPERT_STRATEGY_GRASS_DAMAGE_MEDICINE = "fGrassDamageMedicine" //草害用药
        const val KEY_EXPERT_STRATEGY_DISEASE = "fDisease" //病害
        const val KEY_EXPERT_STRATEGY_DISEASE_MEDICINE = "fDiseaseMedicine" //病害用药
        const val KEY_EXPERT_STRATEGY_INSECTPEST = "fInsectPest" //虫害
        const val KEY_EXPERT_STRATEGY_INSECT_MEDICINE = "fInsectMedicine" //虫害用药
        const val KEY_EXPERT_STRATEGY_DIAGNOSIS_STRATEGY = "fDiagnosisStrategy" //诊断策略
        /**
         * Fertilizer details come in two parallel sets, fDeficiency* and fDiseaseFertilizer*, each
         * with name, application method, dosage and instructions.
         */
        const val KEY_EXPERT_STRATEGY_DEFICIENCY = "fDeficiency" //缺素
        const val KEY_EXPERT_STRATEGY_DISEASE_FERTILIZER = "fDiseaseFertilizer" //病害肥
        const val KEY_EXPERT_STRATEGY_DEFICIENCY_FERTILIZER = "fDeficiencyFertilizer" //缺素肥名称
        const val KEY_EXPERT_STRATEGY_DEFICIENCY_FERTILIZER_METHOD =
            "fDeficiencyFertilizerMethod" //缺素肥施用方法
        const val KEY_EXPERT_STRATEGY_DEFICIENCY_FERTILIZER_DOSAGE =
            "fDeficiencyFertilizerDosage" //缺素肥用量
        const val KEY_EXPERT_STRATEGY_DISEASE_FERTILIZER_DOSAGE = "fDiseaseFertilizerDosage" //病害肥量
        const val KEY_EXPERT_STRATEGY_DISEASE_FERTILIZER_INSTRUCTIONS =
            "fDiseaseFertilizerInstructions" //病害肥用法说明
        const val KEY_EXPERT_STRATEGY_DEFICIENCY_FERTILIZER_INSTRUCTIONS =
            "fDeficiencyFertilizerInstructions" //缺素肥用法说明
        const val KEY_EXPERT_STRATEGY_DISEASE_FERTILIZER_METHOD = "fDiseaseFertilizerMethod" //病害肥施用方法
        const val KEY_EXPERT_STRATEGY_PRICE = "fPrice" //价格
        const val KEY_EXPERT_STRATEGY_GROWTH_ID = "fGrowthSeasonId" //生育期ID
        const val KEY_EXPERT_STRATEGY_NAME = "fName" //策略名称
        const val KEY_EXPERT_STRATEGY_IS_DRAFTS = "fIsDrafts" //草稿 1 草稿，0 正式
        const val KEY_EXPERT_STRATEGY_EXPLAIN = "fExplain" //说明问题
        const val KEY_EXPERT_STRATEGY_EXPERT_TICKET_ID = "expertTicketId"

        //服务模块
        const val URL_POST_WAIT_DIAGNOSIS =
            "${HTTP_EXPERT_SERVER}/api/expertDiagnosis/selectExpertService.do"//待诊断
        const val URL_POST_EXPERT_QUESTION_DETAIL =
            "${HTTP_EXPERT_SERVER}/api/expertDiagnosis/selectIsDoQuestionByQuestionId.do"//抢单详情

        const val URL_POST_ALREADY_DIAGNOSIS =
            "${HTTP_EXPERT_SERVER}/api/expertDiagnosis/selectAlreadyService.do"//已诊断

        /**
         * The diagnosis lists are split by state across separate endpoints: waiting, already
         * diagnosed, in progress and finished.
         */
        const val URL_POST_EXPERT_DIAGNOSIS_ING =
            "${HTTP_EXPERT_SERVER}/api/expertDiagnosis/selectStartQuestionPage.do"//进行中诊断

        const val URL_POST_EXPERT_DIAGNOSIS_FINISH =
            "${HTTP_EXPERT_SERVER}/api/expertDiagnosis/selectListFinishedDiagnosis.do"//已完成诊断取

        const val URL_POST_EXPERT_DIAGNOSIS_RESULT =
            "${HTTP_EXPERT_SERVER}/api/expertDiagnosis/selectExpertDiagnosisResult.do"//诊断结果

        const val URL_POST_EXPERT_RELEASE_REWARD =
            "${HTTP_EXPERT_SERVER}/api/expertDiagnosis/insertStartQuestion.do"//悬赏发布

        const val URL_POST_DELETE_STRATEGY =
            "${HTTP_EXPERT_SERVER}/api/expertDiagnosis/expertOrUserDeleteStrategy.do"//删除策略

        /**
         * URL_GET_ORDER_OF_QUESTION, URL_GET_ORDER_BY_QUESTION_ID and
         * PayCenter.URL_QUERY_ORDER_STATUS2 are three different paths under the same expert root.
         */
        const val URL_GET_ORDER_OF_QUESTION =
            "${HTTP_EXPERT_SERVER}/api/expertDiagnosis/selectQuestionOrderList.do"//根据id获取对应问题的订单id

        const val URL_GET_QUESTION_DETAILS =
            "${HTTP_EXPERT_SERVER}/api/expertDiagnosis/selectStartQuestionByFid.do"//根据id获取对应问题的详细信息

        const val URL_POST_EXPERT_EVALUATE =
            "${HTTP_EXPERT_SERVER}/api/expertDiagnosis/selectExpertEvaluatePage.do"//服务评价

        //悬赏专家
        const val URL_POST_EXPERT_LIST =
            "${HTTP_EXPERT_SERVER}/api/expertDiagnosis/selectExpertUserList.do"//专家

        const val URL_POST_EXPERT_DETAIL_INFO =
            "${HTTP_EXPERT_SERVER}/api/expertDiagnosis/selectExpertDetilByUserId.do"//专家信息

        const val URL_POST_STRATEGY_EVALUATE =
            "${HTTP_EXPERT_SERVER}/api/expertDiagnosis/strategyEvaluate.do"//策略评价

        /**
         * Same address as User.Expert.URL_POST_TECH_STRATEGY; this copy is `const`.
         */
        const val URL_POST_TECH_STRATEGY =
            "${HTTP_EXPERT_SERVER}/api/expertDiagnosis/selectMyStrategyList.do"//技术策略列表

        const val URL_POST_STRATEGY_DETAIL =
            "${HTTP_EXPERT_SERVER}/api/expertDiagnosis/selectExpertStrategyById.do"//技术策略-详情，优化

        const val URL_POST_EVALUATE_STATISTICS =
            "${HTTP_EXPERT_SERVER}/api/expertDiagnosis/selectEvaluatePerAndCotByYearAndMonth.do"//专家详情-评价统计

        const val URL_EXPERT_ORDER_INTERVAL_TIME =
            "${HTTP_EXPERT_SERVER}/api/expertDiagnosis/startQuestionOrderIntervalTimeList.do"//查询专家订单时间间隔

        const val URL_GET_ORDER_BY_QUESTION_ID =
            "${HTTP_EXPERT_SERVER}/api/expertDiagnosis/selectStartQuestionOrder.do"//通过问题ID查询订单

        /**
         * The pop-up strategy form has a fresh variant here and a draft variant at
         * URL_POST_POP_STRATEGY_OF_DRAFTS; KEY_EXPERT_STRATEGY_IS_DRAFTS is the field that marks a
         * draft.
         */
        const val URL_EXPERT_POP_STRATEGY =
            "${HTTP_EXPERT_SERVER}/api/expertDiagnosis/expertPopStrategy.do"//弹出做策略

        const val URL_POST_POP_STRATEGY_OF_DRAFTS =
            "${HTTP_EXPERT_SERVER}/api/expertDiagnosis/expertPopStrategyOfDrafts.do"//草稿弹出表单

        const val URL_POST_EXPERT_STRATEGY_LIST =
            "${HTTP_EXPERT_SERVER}/api/expertDiagnosis/selectListByExpertStrategy.do"//综合查询列表(策略库)

        //服务查询
        const val URL_POST_SERVIC_TOTAL_INCOME =
            "${HTTP_EXPERT_SERVER}/api/expertDiagnosis/selectExpertTotalIncome.do"//服务费总收入
        const val URL_POST_SERVIC_INCOME =
            "${HTTP_EXPERT_SERVER}/api/expertDiagnosis/selectListServiceIncome.do"//每月服务费收入/支出
        /**
         * Per their comments, URL_POST_SERVIC_SNATCH_TICKET enters grabbing an order and this
         * address gives the order up.
         */
        const val URL_POST_SERVIC_CANCEL_TICKET =
            "${HTTP_EXPERT_SERVER}/api/expertDiagnosis/expertCancelTicket.do"//放弃接单
        const val URL_POST_SERVIC_SNATCH_TICKET =
            "${HTTP_EXPERT_SERVER}/api/expertDiagnosis/expertSnatchTicket.do"//进入抢单
        const val URL_POST_SERVIC_SNATCH_DIAGNOSIS =
            "${HTTP_EXPERT_SERVER}/api/expertDiagnosis/selectPageNotSnatchStartQuestion.do"//待诊断订单

        //专家策略  肥料、农药检测
        const val URL_POST_SELECT_DICTIONARY =
            "${HTTP_MEMBER_SERVER}/api/dictionary/selectDictionary.do" //农业管理业态类型
        /**
         * These two dictionary addresses live on HTTP_MEMBER_SERVER rather than the expert root,
         * and resolve to the same strings as SettleIn.URL_SETTLE_IN_OPTIONS and
         * SettleIn.URL_AREA_OF_EXPERTISE.
         */
        const val URL_POST_SELECT_EXCEL_DOMAIN =
            "${HTTP_MEMBER_SERVER}/api/dictionary/selectExcelDomain.do"//（擅长领域/ 重点研究方向）、所属职称
        const val URL_EXPERT_ORDER_FINAL_ACCOUNT =
            "${HTTP_EXPERT_SERVER}/api/expertDiagnosis/selectOrderFinalAccountsList.do"//专家最终诊断企业信息列表

        /**
         * KEY_FINAL_ACCT_ID ("finalAcctId") and KEY_FINAL_ACCTS_ID ("finalAcctsId") differ only by
         * an "s", so each must be spelled as the endpoint expects.
         */
        const val URL_EXPERT_SURE_FINAL_ACCTS =
            "${HTTP_EXPERT_SERVER}/api/expertDiagnosis/updateIsSureFinalAccts.do" //（确定为终审结果）
        const val URL_UPDATE_ORDER =
            "${HTTP_EXPERT_SERVER}/api/expertDiagnosis/updateStartQuestionOrderRecoed.do"//订单更新
    }

    /**
     * These paths have no ".do" suffix, except URL_GET_BASE_DEMONSTRATION_ID, which also sits on a
     * different root, HTTP_INTERACTION_SERVER.
     */
    object BaseDemonstration {

        const val URL_GET_BASE_DEMONSTRATION_ITEMS =
            "${HTTP_EXPERT_SERVER}/api/information/findDirtNextByMark" //根据公共服务基地、科技示范户ID获取item信息
        const val URL_GET_BASE_DEMONSTRATION_ITEMS_BY_ID =
            "${HTTP_EXPERT_SERVER}/api/information/findAllNewsByDirectoryId" //根据公共服务基地、科技示范户ID获取item信息
        const val URL_GET_BASE_DEMONSTRATION_ID =
            "${HTTP_INTERACTION_SERVER}/api/basedemo/getBaseDemos.do"//获取重大文件公共服务基地、科技示范户对应的ID
        const val URL_GET_BASE_OPENNEWS_VIEW =
            "${HTTP_EXPERT_SERVER}//api/information/openNewsView" //根据公共服务基地、科技示范户新闻ID获取具体跳转的URL

        //参数
        const val KEY_BASE_MARK = "jdsf"
        /**
         * KEY_ITEMS_ID ("directoryId") matches the path of URL_GET_BASE_DEMONSTRATION_ITEMS_BY_ID,
         * which ends in ByDirectoryId.
         */
        const val KEY_ITEMS_ID = "directoryId"
        const val KEY_MODEL_INDEX = "inModel"
        const val KEY_MODEL_ITEM_ID = "directoryMark"
    }

    /**
     * Crop knowledge addresses and keys are plain `val`s, built when CropKnowledge is first
     * accessed, except the last key, which is `const`; KEY_* names are interleaved with the
     * address they follow.
     */
    object CropKnowledge {

        val URL_GET_CROP_DISEASE_BY_PERIOD_ID =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/knowledgeCrop/findCropPdByPeriodId.do"//根据生育期id获取病虫害
        val URL_GET_CROP_BY_ID =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/knowledgeCrop/selectCropById.do"//根据id获取作物
        val URL_GET_TOP_CROP_CATEGORY =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/knowledgeCrop/queryCftLevelOneList.do"//作物一级分类
        val URL_GET_SECOND_CROP_CATEGORY =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/knowledgeCrop/findCropByCftId.do"//根据分类id获取作物
        val URL_GET_TOP_CROP_COMMON =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/knowledgeCrop/findColumnOneList.do"//一级栏目
        val URL_GET_CROP_ABSTRACT_MENU =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/knowledgeCrop/findColumnByBase.do"//根据标识获取栏目
        /**
         * KEY_CROP_ABSTRACT_IDENTIFICATION, KEY_CROP_VARIETY_COLUMN_BASE and
         * CropManagement.KEY_CROP_COLUMN_BASE all resolve to "cropColumnBase".
         */
        val KEY_CROP_ABSTRACT_IDENTIFICATION = "cropColumnBase"
        val URL_GET_CROP_INFO_BY_ID_AND_COLUMN_ID =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/knowledgeCrop/findByCropColumnId.do"//根据作物id和栏目id获取信息
        val KEY_CROP_ID = "cropId"
        val KEY_CROP_COLUMN_ID = "cropColumnId"
        val URL_GET_CROP_DETAIL_BY_SUB_ID =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/knowledgeCrop/findByCropStcId.do"//根据子项id获取详情
        val KEY_CROP_SUB_ID = "subsectionConId"
        val URL_GET_CROP_BY_NAME =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/knowledgeCrop/findByCroptName.do"//根据名称获取作物
        val KEY_CROP_NAME = "cropName"
        val URL_GET_CROP_INTRODUCTION =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/knowledgeCrop/findByCropColumnBase.do"//作物简介
        val URL_GET_CROP_GROWTH_PERIOD =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/knowledgeCrop/findPeriodByCoumBase.do"//作物生育期
        val URL_GET_CROP_GROWTH_PERIOD_INFO =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/knowledgeCrop/queryTestUserByfId.do"//生育期信息
        val KEY_CROP_PERIOD_ID = "periodId"
        /**
         * Same address as CropManagement.URL_GET_DISEASE_BY_CROP_ID_AND_COLUMN; both are built
         * from HTTP_AGRICULTURE_GROUP_SERVER and the same path.
         */
        val URL_GET_CROP_VARIETY_INFO =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/knowledgeCrop/findIllnessByCroId.do"//品种信息
        val KEY_CROP_VARIETY_COLUMN_BASE = "cropColumnBase"

        //参数
        const val KEY_SECOND_CROP_CATE_CLASSIFICATION_ID = "classificationId"
    }

    /**
     * Crop management records form a hierarchy per the comments: a crop record, its growth
     * periods, and per-period entries for disease, irrigation, fertilization and other work, each
     * level with a save address and a delete address.
     */
    object CropManagement {

        const val URL_GET_ALL_CROPS =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/cropManagement/queryllCropRecords.do"//获取所有作物记录
        const val URL_GET_CROP_PERIODS_BY_RECORD_ID =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/cropManagement/queryAllCropBaseManage.do"//根据记录id获取该作物生育期
        /**
         * Lives under /api/knowledgeCrop rather than /api/cropManagement, as do
         * URL_CROP_PERIOD_BY_CROP_ID and URL_GET_DICTIONARY_MODE.
         */
        const val URL_GET_DISEASE_BY_CROP_ID_AND_COLUMN =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/knowledgeCrop/findIllnessByCroId.do"//根据作物id和系列获取病虫害的信息
        const val URL_GET_DISEASE_BY_RECORD_ID_AND_TYPE_ID =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/cropManagement/FindByTypeIdAndPdId.do"//根据记录id和管理类型获取病虫害的信息
        const val URL_SAVE_CROP_RECORDS =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/cropManagement/saveCropRecords.do"//保存作物管理模块
        const val URL_CROP_PERIOD_BY_CROP_ID =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/knowledgeCrop/findPeriodByCropId.do"//根据作物id获取生育期

        const val URL_GET_MEDICAMENT_BY_BASE_ID =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/cropManagement/findMedicamentByBaseId.do"//根据生育期id获取病虫害和农药信息
        const val URL_GET_MANAGEMENT_OF_PERIOD_BY_ID =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/cropManagement/commonByManageTypeId.do"//根据病虫害id和农药id获取管理信息
        const val URL_GET_DICTIONARY_MODE =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/knowledgeCrop/findDictionaryByMark.do"//获取管理方式类型列表
        const val URL_SAVE_CROP_PERIOD =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/cropManagement/saveCropBase.do"//保存生育期管理

        const val URL_DELETE_MY_CROP_BY_ID =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/cropManagement/deleteByColumConId.do"//删除我的作物
        const val URL_DELETE_CROP_PERIOD_MANAGE =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/cropManagement/delCropBaseManage.do"//删除生育期管理信息
        const val URL_DELETE_CROP_DISEASE_BY_ID =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/cropManagement/deleteByPreviousDeId.do"//删除采集的病虫害信息
        const val URL_DELETE_CROP_DISEASE_MANAGE_COMMON =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/cropManagement/delCropDdepn.do"//删除病虫害的管理信息

        const val URL_SAVE_CROP_DISEASE =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/cropManagement/saveCropPreviousDisease.do"//保存病虫害信息
        const val URL_SAVE_CROP_DISEASE_COMMON =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/cropManagement/saveCropDdepn.do"//保存病虫害

        const val URL_SAVE_CROP_IRRIGATION =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/cropManagement/saveCropIrrigate.do"//保存灌溉管理
        const val URL_DELETE_CROP_IRRIGATION =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/cropManagement/delCropIrrigate.do"//删除灌溉管理

        const val URL_SAVE_CROP_FERTILIZATION =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/cropManagement/saveCropFertilization.do"//保存施肥管理
        const val URL_DELETE_CROP_FERTILIZATION =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/cropManagement/delCropFertilization.do"//删除施肥管理

        const val URL_SAVE_CROP_OTHER =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/cropManagement/saveCropOtherOperations.do"//保存其他管理
        const val URL_DELETE_CROP_OTHER =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/cropManagement/delOtherOperations.do"//删除其他管理


        // mark 过程和信息管理方式,1为作物管理，2为生育期管理，3为病虫害防治，4为灌溉管理，5为施肥管理，6为其他管理
        const val KEY_CROP_ID = "cropId"//作物id
        /**
         * KEY_MARK takes one of the digits listed in the comment above, e.g. mark=4 selects
         * irrigation management.
         */
        const val KEY_CROP_COLUMN_BASE = "cropColumnBase"//列表标识
        const val KEY_BASE_ID = "baseId"
        const val KEY_BASE = "base"
        const val KEY_MARK = "mark"
        /**
         * KEY_COMMON_USE_TIME equals KEY_USE_TIME ("useTime") and KEY_COMMON_AMOUNT equals
         * KEY_DOSAGE ("dosage"), while KEY_COMMON_AREA ("area") differs from KEY_USE_AREA
         * ("useArea").
         */
        const val KEY_COMMON_AREA = "area"
        const val KEY_COMMON_USE_TIME = "useTime"
        const val KEY_COMMON_AMOUNT = "dosage"

        const val KEY_PLANT_TIME = "plantTime"//播种日期
        const val KEY_PLANT_ADDRESS = "plantAddress"//地点
        const val KEY_PLANT_MODE = "plantMode"//栽培形式
        const val KEY_VARIETIES = "varieties"//品种
        const val KEY_PLANTING_AREA = "plantingArea"//种植面积
        const val KEY_NAME = "name"
        const val KEY_PLANTING_COST = "plantingCost"//栽培成本

        const val KEY_PLANTING_REGION = "plantingRegion"//种植地区
        const val KEY_WEATHER = "weather"//气候
        const val KEY_TEMPERATURE = "temperature"

        const val KEY_PERIOD_ID = "periodId"//生育期id
        const val KEY_DETAILS = "details"//过程和信息
        const val KEY_START_TIME = "startTime"
        const val KEY_END_TIME = "endTime"//结束时间
        const val KEY_USE_TIME = "useTime"//使用时间
        const val KEY_USE_AREA = "useArea"//使用面积
        const val KEY_DOSAGE = "dosage"//用量
        const val KEY_FREQUENCY = "frequency"//次数
        const val KEY_OBJECTIVE_ID = "objectiveId"
        const val KEY_TYPE_ID = "typeId"
        const val KEY_CROP_MEDICAMENT_LIST_REQUEST = "cropMedicamentListRequest"
        const val KEY_DICTIONARY_ID = "dictionaryId"//管理方式类型id

        const val KEY_DISEASE_ID = "diseaseId"//病虫害id
        const val KEY_MATTERS = "matters"//注意事项
        const val KEY_MANAGE_ID = "manageId"//加入管理id
        const val KEY_MANAGE_TYPE_ID = "manageTypeId"//手动填写的时候使用的id
        const val KEY_PREVIOUS_DISEASE_ID = "previousDiseaseId"//上一个页面传过来的病虫害的id值
        const val KEY_DISEASE_PREVENTION_ID = "diseasePreventionId"//从农药库存管理里拿到的农药ID
        const val KEY_RECORDS_ID = "recordsId"//最上层的记录表ID（第一次获取，之后上传都使用上一层的ID）

        const val KEY_IRRIGATION_ID = "irrigateId"//加入管理id
        /**
         * Per their comments, lengthTime and meamsId also serve fertilization entries, so one pair
         * of keys covers duration and method for both.
         */
        const val KEY_IRRIGATION_DURATION_TIME = "lengthTime"//灌溉时长/施肥时长
        const val KEY_IRRIGATION_METHOD_ID = "meamsId"//灌溉方式Id/施肥方式/
        const val KEY_OTHER_OPERATIONS_ID = "otherOperationsId"//其他管理的id

        const val KEY_FERTILIZATION_ID = "fertilizationId"//加入管理id
        /**
         * KEY_FERTILIZER_NAME is the same "name" as KEY_NAME above; KEY_FERTILIZER_MEAMS is
         * "meams", distinct from KEY_IRRIGATION_METHOD_ID ("meamsId").
         */
        const val KEY_FERTILIZER_NAME = "name"//肥料名称
        const val KEY_FERTILIZER_MEAMS = "meams"//施肥种类

    }


    /**
     * Mall addresses are full literals on the mall host, not built from MALL_SERVER, and each
     * already has a query string, so extra parameters are joined with "&".
     */
    object Mall {
        const val URL_GET_HOME_DATA =
            "https://www.mall.example/cmobile/index.php?app=index&mod=index_app"//首页数据
        const val URL_GET_ACTIVITIES =
            "https://www.mall.example/cmobile/index.php?app=newapi&mod=activityList"//首页活动
        const val URL_HOME_PAGE_BANNER =
            "https://www.mall.example/cmobile/index.php?app=newapi&mod=advshow"//首页banner
        const val URL_GET_TOP_GOODS_LIST =
            "https://www.mall.example/cmobile/index.php?app=goods&mod=goods_list"//获取商品列表
        const val URL_GET_USER_INFO =
            "https://www.mall.example/cmobile/index.php?app=usercenter&mod=memberInfo"//获取用户信息
        const val URL_GET_FERTILIZER_BY_MICROELEMENT =
            "https://www.mall.example/index.php?app=goodslist"//根据微量元素获取肥料

        //列表筛选
        const val KEY_GOODS_CLASSIFY_ID = "gc_id"

        //活动
        const val KEY_ACTIVE_NUMBER = "num"

        const val KEY_USER_TOKEN = "key"

        const val KEY_CROP_NAME = "crop"
        const val KEY_CROP_ID = "cropid"
        const val KEY_GID = "gid"
        const val KEY_MOD = "mod"
        const val KEY_PROBJ_NAME = "probj"
        const val KEY_PROBJ_ID = "probjid"

        //轮播图
        const val KEY_PATH = "path"
        /**
         * KEY_TYPE and KEY_TYPE2 both resolve to "type".
         */
        const val KEY_TYPE = "type"


        //分页
        const val KEY_PAGE_NUMBER = "pn"
        const val KEY_PAGE_SIZE = "page"
        const val KEY_PAGE_NUMBER2 = "pagenum"
        const val KEY_PAGE_SIZE2 = "pagesize"
        const val KEY_TYPE2 = "type"

        //参数
        const val VALUE_PATH = "http://www.com/index.php?app=goods"
        /**
         * VALUE_PATH, VALUE_TYPE and VALUE_GOODS_CLASSIFY_ID pair by name with KEY_PATH, KEY_TYPE
         * and KEY_GOODS_CLASSIFY_ID and are kept as strings like every other value here.
         */
        const val VALUE_TYPE = "48"
        const val VALUE_GOODS_CLASSIFY_ID = "28"

    }

    /**
     * One endpoint takes the whole disaster report. Five descriptive fields come with an id twin
     * (crop/cropid, cultivation/cultivationid, maternityPeriod/maternityPeriodid,
     * diseaseName/diseaseid, locationOfInvestigation/locationOfInvestigationid), so a report can
     * send both the shown text and its id.
     */
    object CropReport {

        //上传灾情
        const val URL_CROP_REPORT =
            "${HTTP_AGRICULTURE_GROUP_SERVER}/api/forecast/saveForecast"//作物上传灾情管理包含了灾情预测的一些数据表格，只需请求一个接口即可

        //参数
        const val KEY_CROP = "crop"//作物
        const val KEY_VARIETIES = "cultivation"//品种
        const val KEY_GROWTH_PERIOD = "maternityPeriod"//生育期
        const val KEY_CROP_ID = "cropid"
        const val KEY_VARIETIES_ID = "cultivationid"
        const val KEY_GROWTH_PERIOD_ID = "maternityPeriodid"
        const val KEY_DISEASE_NAME = "diseaseName"//病虫害
        const val KEY_DISEASE_ID = "diseaseid"//病虫害
        const val KEY_TYPE_OF_FORECAST = "typeOfForecast"//预测类型
        const val KEY_LOCATION = "locationOfInvestigation"//调查地点
        const val KEY_LOCATION_ID = "locationOfInvestigationid"//调查地点
        const val KEY_UNIT = "unit"//单位
        const val KEY_INVESTIGATOR = "investigator"//调查人
        const val KEY_SURVEYED_DATE = "investigationTime"//调查日期
        const val KEY_FILLING_TIME = "fillingTime"//填报时间
        const val KEY_CONTACT_PHONE = "contactPhone"//联系电话
        const val KEY_FILED_OF_DISEASE_PERCENT = "numberOfVictimsRate"//发病率
        const val KEY_FILED_OF_DISEASE = "numberOfVictims"//发病率
        /**
         * Several measures come as a count or area plus a rate: numberOfVictims with
         * numberOfVictimsRate, affectedArea with victimAreaRate, numberOfInjuredUnits with
         * numberRateOfVictimizedUnits.
         */
        const val KEY_VICTIM_AREA_RATE = "victimAreaRate"//受害面积
        const val KEY_NUMBER_OF_INJURED_UNITS = "numberOfInjuredUnits"//受害单位
        /**
         * Position is sent as separate elevation, longitude and latitude fields; names in this
         * object carry no "f" prefix, unlike the user forms.
         */
        const val KEY_ALTITUDE = "elevation"//海拔高
        const val KEY_LONGITUDE = "longitude"//经度
        const val KEY_LATITUDE = "latitude"//纬度
        const val KEY_NUMBER_RATE_OF_VICTIMIZED_UNITS = "numberRateOfVictimizedUnits"//受灾单位数占调查单位数的百分合率 %
        const val KEY_NUMBER_OF_INVESTIGATION_UNITS   = "numberOfInvestigationUnits"//调查单位数
        const val KEY_NUMBER_OF_FIELD = "numberOfInvestigations"//实查单位数
        const val KEY_SURVEY_AREA = "surveyArea"//调查面积
        const val KEY_AFFECTED_AREA = "affectedArea"//受害面积
        const val KEY_DISEASE_INDEX = "diseaseIndex"//病情指数
        const val KEY_OTHER_DESCRIPTION = "otherDescriptions"//其它说明

    }

}
