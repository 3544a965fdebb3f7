/*
 * Loads the option lists, role list, academic titles, fields of expertise and the stored
 * application used by the settle-in screens, and submits expert, grower, store/distributor and
 * AE/cooperative applications, each through UserHttpTask. Every public request method follows one
 * pattern: if its LiveData field is null, it creates one, starts the task and returns it; while
 * the field is set, further calls return that same instance and start nothing. The task's success
 * or failed block posts either the model or the Exception into that LiveData, so observers must
 * check the runtime type of Any. The block then clears the field so the next call starts a new
 * request. networkInstable clears every field and the option map, after which in-flight results
 * find null and are dropped.
 */
package com.brinerix.app.viewmodel.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.brinerix.app.BaseData
import com.brinerix.app.httptask.UserHttpTask
import com.brinerix.app.model.AcademicTitleModel
import com.brinerix.app.model.CommonSettleIn
import com.brinerix.app.model.SettleInInfoModel
import com.brinerix.app.model.SettleInModel
import com.brinerix.app.model.SettleInRoleListModel
import com.brinerix.app.viewmodel.BaseViewModel

import java.io.File
import java.util.ArrayList
import java.util.HashMap

class SettleInViewModel : BaseViewModel() {

    /**
     * Holds only the LiveData of the most recently started option request; a response of any type
     * sets it back to null.
     */
    private var dataSettleInOptions: MutableLiveData<Any>? = null // 入驻选项数据
    /**
     * Keyed by the type code sent as fCode; an entry exists only while that type's request is
     * pending. Example: getSettleInOptions("zjxl") then getSettleInOptions("dwxz") creates two
     * entries and two requests, and the "zjxl" response removes only its own entry.
     */
    private val dataSettleInOptionsByType = HashMap<String, MutableLiveData<Any>>() // 按类型编码的入驻选项数据
    private var dataRoleList: MutableLiveData<Any>? = null // 角色列表数据
    private var dataAcademicTitle: MutableLiveData<Any>? = null // 学术标题数据
    private var dataGoodAtField: MutableLiveData<Any>? = null // 擅长领域数据
    private var dataExpertSettleIn: MutableLiveData<Any>? = null // 专家申请入驻
    private var dataSettleInInfo: MutableLiveData<Any>? = null // 入驻信息数据

    private var dataGrowersSettleIn: MutableLiveData<Any>? = null // 菜农申请入驻数据变化通道
    private var dataAMAndDistributorSettleIn: MutableLiveData<Any>? = null // 农资门店、配送商申请入驻数据变化通道
    private var dataAEAndCooperativesSettleIn: MutableLiveData<Any>? = null // AE、合作农场数据变化通道

    /**
     * Each of these is passed to setTag on its task, and the cancel methods below hand the same
     * strings to UserHttpTask.cancel.
     */
    private val TAG_GET_SETTLE_IN_OPTIONS = "getSettleInOptions"
    private val TAG_GET_ROLE_LIST = "getRoleList"
    private val TAG_GET_ACADEMIC_TITLE = "getAcademicTitle"
    private val TAG_GOOD_AT_FIELD = "getGoodAtField"
    private val TAG_EXPERT_SETTLE_IN = "expertSettleIn"
    private val TAG_GET_SETTLE_IN_INFO = "getSettleInInfo"
    private val TAG_GROWERS_SETTLE_IN = "growersSettleIn" // 菜农申请入驻请求
    private val TAG_AM_AND_DISTRIBUTOR_SETTLE_IN = "amAndDistributorSettleIn" // 农资门店、配送商
    private val TAG_AE_AND_COOPERATIVES_SETTLE_IN = "aeAndCooperativesSettleIn" //AE、合作农场


    // 专家从业信息的多选框选项中的类型
    val TYPE_UNIT_OF_EXPERTS = "zjdwlx" // 单位类型
    /**
     * These are instance vals rather than companion-object constants, so callers read them through
     * a SettleInViewModel instance.
     */
    val TYPE_CERTIFICATES = "sfzjlx"// 证件类型
    val TYPE_EDUCATION = "zjxl" // 最后学历

    // 其他入驻角色的选项类型
    val TYPE_UNIT_OF_AGRICULTURAL_PRODUCT_MANUFACTURER = "nzcjjxsdwlx" //单位类型
    val TYPE_UNIT_OF_AGRICULTURAL_ENTERPRISE_COOPERATIVES = "nqhzsdwlx"//单位类型
    val TYPE_UNIT_OF_CERTIFICATION_ORGANIZATION = "jcrzjgdwlx"//单位类型
    val ENTERPRISE_TYPE = "dwxz" //单位性质
    val BUSINESS_SCOPE_OF_AGRICULTURAL_PRODUCT_MANUFACTURER = "nzcjjxsjyfw" //经营范围
    val BUSINESS_SCOPE_OF_AGRICULTURAL_ENTERPRISE_COOPERATIVES = "nqhzsjyfw"//经营范围
    val BUSINESS_SCOPE_OF_CERTIFICATION_ORGANIZATION = "jcrzjgjyfw"//经营范围


    /**
     * 获取入驻选项
     *
     * @param type         类型编码
     */
    fun getSettleInOptions(type: String): LiveData<Any> {
        // While a request for this type is in flight, later calls for the same type return the
        // same LiveData and start nothing. A different type gets its own LiveData and request.
        var data = dataSettleInOptionsByType[type]
        if (data == null) {
            data = MutableLiveData()
            dataSettleInOptionsByType[type] = data
            dataSettleInOptions = data
            // The request starts only after the entry is stored, so a callback that runs during
            // this call already finds the entry to remove and post to.
            loadSettleInOptions(type)
        }
        // The caller keeps this instance. Clearing the entry afterwards does not detach the
        // caller, who still receives the posted value.
        return data
    }

    /**
     * The type captured here is also the map key the callbacks remove, which is how each response
     * reaches only the LiveData of its own type.
     */
    private fun loadSettleInOptions(type: String) {
        UserHttpTask.getSettleInOptions {
            setTag(TAG_GET_SETTLE_IN_OPTIONS)
            setNetworkInstable(this@SettleInViewModel)
            keyValue("sessionId", BaseData.user.sessionId)
            keyValue("fCode", type)
            // The entry for this type is removed and its value posted. If networkInstable has
            // already cleared the entries, the safe call skips the post and this result is
            // dropped.
            success { settleInModel: SettleInModel ->
                dataSettleInOptionsByType.remove(type)?.postValue(settleInModel)
                // This field is cleared on every response, so with two overlapping types the first
                // reply nulls it even though the second request is still pending.
                dataSettleInOptions = null
            }
            failed { exception: Exception ->
                dataSettleInOptionsByType.remove(type)?.postValue(exception)
                dataSettleInOptions = null
            }
        }
    }

    /**
     * 获取角色列表
     */
    fun getRoleList(): LiveData<Any> {
        // Example: two calls before the reply share one LiveData and one request. Once the reply
        // clears the field, a third call creates a new LiveData and a new request, and observers
        // of the first instance see nothing more.
        if (dataRoleList == null) {
            dataRoleList = MutableLiveData()
            loadRoleList()
        }
        return dataRoleList as MutableLiveData<Any>
    }

    private fun loadRoleList() {
        UserHttpTask.getRoleList {
            setTag(TAG_GET_ROLE_LIST)
            // This hands the ViewModel to the task so the task can reach networkInstable below; if
            // that runs first, dataRoleList is already null and the safe calls here post nothing.
            setNetworkInstable(this@SettleInViewModel)
            success { settleInRoleListModel: SettleInRoleListModel ->
                dataRoleList?.postValue(settleInRoleListModel)
                // The field is cleared after posting, so observers keep the value on the instance
                // they hold while the next getRoleList call starts over.
                dataRoleList = null
            }
            failed { exception: Exception ->
                dataRoleList?.postValue(exception)
                dataRoleList = null
            }
        }
    }

    /**
     * 获取学术标题
     */
    fun getAcademicTitle(): LiveData<Any> {
        // Same one-request-at-a-time pattern as getRoleList: a call made while a reply is pending
        // returns the pending instance.
        if (dataAcademicTitle == null) {
            dataAcademicTitle = MutableLiveData()
            loadAcademicTitle()
        }
        return dataAcademicTitle as MutableLiveData<Any>
    }

    private fun loadAcademicTitle() {
        UserHttpTask.getAcademicTitle {
            setTag(TAG_GET_ACADEMIC_TITLE)
            setNetworkInstable(this@SettleInViewModel)
            success { academicTitleModel: AcademicTitleModel ->
                dataAcademicTitle?.postValue(academicTitleModel)
                dataAcademicTitle = null
            }
            failed { exception: Exception ->
                dataAcademicTitle?.postValue(exception)
                dataAcademicTitle = null
            }
        }
    }

    /**
     * 获取擅长领域
     */
    fun getGoodAtField(): LiveData<Any> {
        if (dataGoodAtField == null) {
            dataGoodAtField = MutableLiveData()
            loadGoodAtField()
        }
        return dataGoodAtField as MutableLiveData<Any>
    }

    private fun loadGoodAtField() {
        UserHttpTask.getGoodAtField {
            setTag(TAG_GOOD_AT_FIELD)
            setNetworkInstable(this@SettleInViewModel)
            // AcademicTitleModel is reused as the result type here, so observers of this list and
            // of getAcademicTitle receive the same model class.
            success { academicTitleModel: AcademicTitleModel ->
                dataGoodAtField?.postValue(academicTitleModel)
                dataGoodAtField = null
            }
            failed { exception: Exception ->
                dataGoodAtField?.postValue(exception)
                dataGoodAtField = null
            }
        }
    }

    /*
   申请专家入驻
     */
    fun expertApplyEnter(
        isEdit: Boolean,
        params: HashMap<String, *>,
        fileIdCard: ArrayList<File>,// 身份证照片
        fileEducation: ArrayList<File>, // 学历证明照片
        fileAcademicTitle: ArrayList<File>,// 专家证书照片
        fileAcademicThesis: ArrayList<File>// 学术著作照片
    ): LiveData<Any> {
        // While a submission is pending, a repeat call returns the pending LiveData, and its
        // isEdit, params and files are not sent. For example, a corrected form resubmitted before
        // the first reply is not uploaded; only the first submission's result arrives.
        if (dataExpertSettleIn == null) {
            dataExpertSettleIn = MutableLiveData()
            doExpertApplyEnter(
                isEdit,
                params,
                fileIdCard,
                fileEducation,
                fileAcademicTitle,
                fileAcademicThesis
            )
        }
        return dataExpertSettleIn as MutableLiveData<Any>
    }

    private fun doExpertApplyEnter(
        isEdit: Boolean,
        params: HashMap<String, *>,
        fileIdCard: ArrayList<File>,
        fileEducation: ArrayList<File>,
        fileAcademicTitle: ArrayList<File>,
        fileAcademicThesis: ArrayList<File>
    ) {
        // isEdit, params and the four photo lists are forwarded unchanged; the reply is posted as
        // a CommonSettleIn or as the Exception.
        UserHttpTask.expertSettleIn(
            isEdit,
            params,
            fileIdCard,
            fileEducation,
            fileAcademicTitle,
            fileAcademicThesis
        ) {
            setTag(TAG_EXPERT_SETTLE_IN)
            setNetworkInstable(this@SettleInViewModel)
            success { expertSettleIn: CommonSettleIn ->
                dataExpertSettleIn?.postValue(expertSettleIn)
                dataExpertSettleIn = null
            }
            failed { exception: Exception ->
                dataExpertSettleIn?.postValue(exception)
                dataExpertSettleIn = null
            }
        }
    }

    /*
      将入驻信息回显
     */
    fun getSettleInInfo(): LiveData<Any> {
        // A second call before the reply shares the first result rather than fetching again,
        // because the field stays set until success or failed runs.
        if (dataSettleInInfo == null) {
            dataSettleInInfo = MutableLiveData()
            loadSettleInInfo()
        }
        return dataSettleInInfo as MutableLiveData<Any>
    }

    private fun loadSettleInInfo() {
        UserHttpTask.getSettleInInfo {
            setTag(TAG_GET_SETTLE_IN_INFO)
            setNetworkInstable(this@SettleInViewModel)
            success { settleInInfoModel: SettleInInfoModel ->
                dataSettleInInfo?.postValue(settleInInfoModel)
                dataSettleInInfo = null
            }
            failed { exception: Exception ->
                dataSettleInInfo?.postValue(exception)
                dataSettleInInfo = null
            }
        }
    }

    /**
     * 申请菜农入驻
     * @param isEdit 是否是编辑页的修改申请
     * @param params 入驻参数集合
     * @param fileIdCard 身份证证件照片
     * @param filePoorHouseholds 脱贫证明材料
     */
    fun growersApplyEnter(
        isEdit: Boolean,
        params: HashMap<String, *>,
        fileIdCard: ArrayList<File>,
        filePoorHouseholds: ArrayList<File>
    ): LiveData<Any> {
        // Same guard as expertApplyEnter: the arguments of a call made while dataGrowersSettleIn
        // is set are ignored, and the caller gets the pending result.
        if (dataGrowersSettleIn == null) {
            dataGrowersSettleIn = MutableLiveData()
            doGrowersApplyEnter(isEdit, params, fileIdCard, filePoorHouseholds)
        }
        return dataGrowersSettleIn as MutableLiveData<Any>
    }

    /**
     * 申请菜农入驻
     */
    private fun doGrowersApplyEnter(
        edit: Boolean,
        params: HashMap<String, *>,
        fileIdCard: ArrayList<File>,
        filePoorHouseholds: ArrayList<File>
    ) {
        // The isEdit flag arrives here as edit; params and both photo lists pass through
        // unchanged.
        UserHttpTask.growersApplyEnter(edit, params, fileIdCard, filePoorHouseholds) {
            setTag(TAG_GROWERS_SETTLE_IN)
            setNetworkInstable(this@SettleInViewModel)
            success { settleIn: CommonSettleIn ->
                dataGrowersSettleIn?.postValue(settleIn)
                dataGrowersSettleIn = null
            }
            failed { exception: Exception ->
                dataGrowersSettleIn?.postValue(exception)
                dataGrowersSettleIn = null
            }
        }
    }


    /**
     * 申请农资门店、配送商入驻
     *
     * @param isEdit                        是否是从编辑页面发起的修改申请
     * @param params                        其他参数
     * @param fileIdCard                    负责人身份证
     * @param fileBusinessLicense           营业执照
     * @param fileBankAccountPermit         开户许可证
     * @param fileProductionAndBusinessLicense 生产经营许可证
     */
    fun amAndDistributorApplyEnter(
        isEdit: Boolean,
        params: HashMap<String, *>,
        fileIdCard: ArrayList<File>,
        fileBusinessLicense: ArrayList<File>,
        fileBankAccountPermit: ArrayList<File>,
        fileProductionAndBusinessLicense: ArrayList<File>
    ): LiveData<Any> {
        // Same guard as the other apply methods: only the first call in a pending window sends its
        // params and the four licence and permit photo lists.
        if (dataAMAndDistributorSettleIn == null) {
            dataAMAndDistributorSettleIn = MutableLiveData()
            doAMAndDistributorApplyEnter(
                isEdit, params, fileIdCard, fileBusinessLicense,
                fileBankAccountPermit, fileProductionAndBusinessLicense
            )
        }
        return dataAMAndDistributorSettleIn as MutableLiveData<Any>
    }

    /**
     * 申请农资门店、配送商入驻
     */
    private fun doAMAndDistributorApplyEnter(
        edit: Boolean,
        params: HashMap<String, *>,
        fileIdCard: ArrayList<File>,
        fileBusinessLicense: ArrayList<File>,
        fileBankAccountPermit: ArrayList<File>,
        fileProductionAndBusinessLicense: ArrayList<File>
    ) {
        // The reply is posted as a CommonSettleIn or an Exception into
        // dataAMAndDistributorSettleIn, which is then cleared so a later submission sends again.
        UserHttpTask.amAndDistributorApplyEnter(
            edit,
            params,
            fileIdCard,
            fileBusinessLicense,
            fileBankAccountPermit,
            fileProductionAndBusinessLicense
        ){
            setTag(TAG_AM_AND_DISTRIBUTOR_SETTLE_IN)
            setNetworkInstable(this@SettleInViewModel)
            success { settleIn: CommonSettleIn ->
                dataAMAndDistributorSettleIn?.postValue(settleIn)
                dataAMAndDistributorSettleIn = null
            }
            failed { exception: Exception ->
                dataAMAndDistributorSettleIn?.postValue(exception)
                dataAMAndDistributorSettleIn = null
            }
        }
    }

    /**
     * AE和合作农场申请入驻
     * @param isEdit 是否是编辑的修改
     * @param params      其他信息
     * @param fileIdCard  负责人身份证照片
     * @param fileBusinessLicense      营业执照照片
     * @param fileBankAccountPermit    开户许可证照片
     * @param fileFoodProductionLicense 食品生产经营许可证照片
     * @param fileFoodHygieneLicense  食品经营（卫生）许可证照片
     */
    fun aeAndCooperativesApplyEnter(
        isEdit: Boolean,
        params: HashMap<String, *>,
        fileIdCard: ArrayList<File>,
        fileBusinessLicense: ArrayList<File>,
        fileBankAccountPermit: ArrayList<File>,
        fileFoodProductionLicense: ArrayList<File>,
        fileFoodHygieneLicense: ArrayList<File>
    ): LiveData<Any> {
        // Same guard as the other apply methods: while dataAEAndCooperativesSettleIn is set, the
        // five photo lists and params of a new call are not sent.
        if (dataAEAndCooperativesSettleIn == null) {
            dataAEAndCooperativesSettleIn = MutableLiveData()
            doAEAndCooperativesApplyEnter(
                isEdit, params, fileIdCard, fileBusinessLicense,
                fileBankAccountPermit, fileFoodProductionLicense,
                fileFoodHygieneLicense
            )
        }
        return dataAEAndCooperativesSettleIn as MutableLiveData<Any>
    }

    /**
     * Posts into dataAEAndCooperativesSettleIn, the channel returned by
     * aeAndCooperativesApplyEnter, and then clears it.
     */
    private fun doAEAndCooperativesApplyEnter(
        isEdit: Boolean,
        params: HashMap<String, *>,
        fileIdCard: ArrayList<File>,
        fileBusinessLicense: ArrayList<File>,
        fileBankAccountPermit: ArrayList<File>,
        fileFoodProductionLicense: ArrayList<File>,
        fileFoodHygieneLicense: ArrayList<File>
    ) {
        UserHttpTask.aeAndCooperativesApplyEnter(isEdit, params, fileIdCard, fileBusinessLicense,
            fileBankAccountPermit, fileFoodProductionLicense, fileFoodHygieneLicense
        ) {
            setTag(TAG_AM_AND_DISTRIBUTOR_SETTLE_IN)
            setNetworkInstable(this@SettleInViewModel)
            success { settleIn: CommonSettleIn ->
                dataAEAndCooperativesSettleIn?.postValue(settleIn)
                dataAEAndCooperativesSettleIn = null
            }
            failed { exception: Exception ->
                dataAEAndCooperativesSettleIn?.postValue(exception)
                dataAEAndCooperativesSettleIn = null
            }
        }
    }

    /**
     * 取消获取入驻类别选项
     */
    fun cancelLoadSettleInOptions() {
        // All option requests share one tag, whatever their type, so this one call targets them
        // all. It does not touch dataSettleInOptionsByType.
        UserHttpTask.cancel(TAG_GET_SETTLE_IN_OPTIONS)
    }

    /**
     * 取消角色列表数据拉取
     */
    fun cancelLoadRoleList() {
        // Targets the role-list request by its tag; dataRoleList is not cleared here.
        UserHttpTask.cancel(TAG_GET_ROLE_LIST)
    }

    /**
     * 取消擅长领域数据拉取
     */
    fun cancelLoadGoodAtField() {
        UserHttpTask.cancel(TAG_GOOD_AT_FIELD)
    }

    /**
     * 取消申请专家入驻
     */
    fun cancelExpertSettleIn() {
        // Targets the expert submission by its tag; dataExpertSettleIn is not cleared here.
        UserHttpTask.cancel(TAG_EXPERT_SETTLE_IN)
    }

    /**
     * 取消获取入驻信息
     */
    fun cancelLoadSettleInInfo() {
        // Targets the stored-application request by its tag and leaves dataSettleInInfo as it is.
        UserHttpTask.cancel(TAG_GET_SETTLE_IN_INFO)
    }

    /**
     * 网络不可用
     */
    override fun networkInstable() {
        // Notifies the networkUnavailable listener inherited from BaseViewModel first, then drops
        // every channel and map entry. Pending callbacks' safe calls then post nothing, and the
        // next call to any getter or apply method starts a new request with a new LiveData.
        networkUnavailable?.networkUnavailable()
        dataSettleInOptions = null
        // Clearing the map also detaches every pending option type, so a caller still observing an
        // old entry gets no value for that request.
        dataSettleInOptionsByType.clear()
        dataRoleList = null
        dataAcademicTitle = null
        dataGoodAtField = null
        dataExpertSettleIn = null
        dataSettleInInfo = null
        dataGrowersSettleIn = null
        dataAMAndDistributorSettleIn = null
        dataAEAndCooperativesSettleIn = null
    }
}
