/*
 * Exposes the expert-service requests of ExpertStrategyTask to the UI as LiveData. Each public
 * method creates its MutableLiveData field on first use. It then calls a private helper that hands
 * ExpertStrategyTask a block setting the request params and a success callback, and returns that
 * same field at once, before any response exists. Several methods write into one shared field
 * (dataTechStrategy, dataTechStrategy1, dataTechStrategy2, dataOrder, dataDiagnosisOrder), so an
 * observer of that field receives the responses of every request that writes it. networkInstable
 * drops dataQuestionOrder and passes the event on to the networkUnavailable listener.
 */
package com.brinerix.app.viewmodel.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.brinerix.app.httptask.ExpertStrategyTask
import com.brinerix.app.viewmodel.BaseViewModel

import java.io.File
import java.util.HashMap

/**
 * 【专家推荐Viewmodel】
 */
class ExpertStrategyViewModel() : BaseViewModel() {
    /**
     * Only cancelTechStrategy reads this tag; it hands it to ExpertStrategyTask.cancel, so what
     * gets cancelled depends on which requests ExpertStrategyTask files under this tag.
     */
    private val TAG_TECH_STRATEGY = "TechStrategyTask"
    /**
     * Uses unquoted keys and single-quoted strings, which strict JSON does not allow, so a strict
     * parser rejects it. It holds a data array of thirteen key/value objects, one per nutrient
     * symbol.
     */
    val jsonStr =
        "{data:[{key:'N',value:'缺氮(N)症'},{key:'P',value:'缺磷(P)症'},{key:'K',value:'缺钾(K)症'},{key:'Ca',value:'缺钙(Ca)症'},{key:'Mg',value:'缺镁(Mg)症'},{key:'S',value:'缺硫(S)症'},{key:'Fe',value:'缺铁(Fe)症'},{key:'Mn',value:'缺锰(Mn)症'},{key:'Zn',value:'缺锌(Zn)症'},{key:'Cu',value:'缺铜(Cu)症'},{key:'B',value:'缺硼(B)症'},{key:'Mo',value:'缺钼(Mo)症'},{key:'Cl',value:'缺氯(Cl)症'}]}"
    val COLUMN_FERTILIZATION_METHOD = "hfsyff"//化肥使用方法


    //保存专家推荐列表信息
    internal var dataTechStrategy: MutableLiveData<Any>? = null
    /**
     * Written by nine methods: getServiceTotalIncome, getEvaluteStatistics, getExperDetail,
     * setReleaseReward, getExperDiagnosising, getExperDiagnosisFinish, getloadDiagnosisResult,
     * getProblemDetail and setExpertEvluate. Any observer of it sees all of their responses.
     */
    internal var dataTechStrategy1: MutableLiveData<Any>? = null
    /**
     * Written only by getSelectExcelDomain and getSelectDictionary, so a header request and a
     * dictionary request reach the same observers.
     */
    internal var dataTechStrategy2: MutableLiveData<Any>? = null
    //用户订单请求：选择专家，创建订单列表
    internal var dataOrder: MutableLiveData<Any>? = null
    //问题订单请求：我的发布列表 、问题广场, 诊断服务列表，进行中
    internal var dataQuestionOrder: MutableLiveData<Any>? = null
    //诊断订单请求：已结束、已取消
    internal var dataDiagnosisOrder: MutableLiveData<Any>? = null
    //问题详情
    internal var dataQuestionDetail: MutableLiveData<Any>? = null
    /**
     * Written only by expertPopStrategy. Like every holder here it starts null and is created by
     * the first public call that needs it.
     */
    internal var dataExpertPopStrategy: MutableLiveData<Any>? = null

    /**
     * 选择专家，创建订单列表
     */
    fun getOrderByQuestionId(questionId: String): LiveData<Any> {
        // The holder is created once and then reused, so every call of this method and of
        // updateOrder returns the same object.
        if (dataOrder == null) {
            dataOrder = MutableLiveData()
        }
        // The load starts only after the field exists. The success lambda reads dataOrder when the
        // response arrives, and because it uses ?. it posts nothing if the field were null.
        loadOrderByQuestionId(questionId)
        // The field is non-null here. networkInstable is the only place that resets a field to
        // null, and it touches dataQuestionOrder alone.
        return dataOrder as MutableLiveData<Any>
    }

    private fun loadOrderByQuestionId(questionId: String) {
        // The trailing block configures the request. params carries the single questionId entry,
        // and success receives the response object, which is posted unchanged.
        ExpertStrategyTask.getOrderByQuestionId {
            params = hashMapOf("questionId" to questionId)
            // postValue may be called from any thread and delivers on the main thread. If several
            // posts land before delivery, observers get only the last one. Only success is set,
            // so nothing here changes the value when a request fails.
            success = { dataOrder?.postValue(it) }
        }
    }

    /**
     * 获取问题详情
     */
    fun getQuestionDetails(questionId: String): LiveData<Any> {
        if (dataQuestionDetail == null) {
            dataQuestionDetail = MutableLiveData()
        }
        // The response is posted as Any, so observers must cast it to whatever type
        // ExpertStrategyTask delivers.
        doGetQuestionDetails(questionId)
        return dataQuestionDetail as MutableLiveData<Any>
    }

    private fun doGetQuestionDetails(questionId: String) {
        ExpertStrategyTask.getQuestionDetails {
            params = hashMapOf("questionId" to questionId)
            success = { dataQuestionDetail?.postValue(it) }
        }
    }

    /*
    * 添加专家调查问卷
    * */
    fun expertPopStrategy(params: HashMap<String, String>): LiveData<Any> {
        if (dataExpertPopStrategy == null) {
            dataExpertPopStrategy = MutableLiveData()
        }
        // The caller's map becomes the request params as it is passed in. This method adds no keys
        // to it.
        doExpertPopStrategy(params)
        return dataExpertPopStrategy as MutableLiveData<Any>
    }

    private fun doExpertPopStrategy(params: HashMap<String, String>) {
        ExpertStrategyTask.expertPopStrategy {
            // this. is required because the method parameter is also named params and shadows the
            // builder property. A bare params = params would target the read-only parameter and
            // not compile.
            this.params = params
            success = { dataExpertPopStrategy?.postValue(it) }
        }
    }

    /**
     *获取我的诊断推荐列表
     */
    fun getStrategyList(pageNum: String, pageSize: String, fUserId: String): LiveData<Any> {
        // dataTechStrategy is shared by thirteen methods, from getStrategyList through
        // getExpertList. For example, calling getStrategyDetail after getStrategyList posts the
        // detail into the same LiveData that the list screen observes.
        if (dataTechStrategy == null) {
            dataTechStrategy = MutableLiveData()
        }
        // The paging values are sent exactly as given, with no checks here. For example, pageNum
        // "1" and pageSize "10" enter the map as the strings "1" and "10".
        loadStrategyList(pageNum, pageSize, fUserId)
        return dataTechStrategy as MutableLiveData<Any>
    }

    private fun loadStrategyList(pageNum: String, pageSize: String, fUserId: String) {
        ExpertStrategyTask.getStrategyList {
            params = hashMapOf(
                "pageNum" to pageNum,
                "pageSize" to pageSize,
                "fUserId" to fUserId
            )
            success = { dataTechStrategy?.postValue(it) }
        }
    }

    /**
     *获取诊断推荐详情
     */
    fun getStrategyDetail(strategyId: String): LiveData<Any> {
        // This reuses the list holder, so a detail response replaces any list value still held in
        // dataTechStrategy.
        if (dataTechStrategy == null) {
            dataTechStrategy = MutableLiveData()
        }
        loadStrategyDetail(strategyId)
        return dataTechStrategy as MutableLiveData<Any>
    }

    private fun loadStrategyDetail(strategyId: String) {
        ExpertStrategyTask.getStrategyDetail {
            params = hashMapOf("strategyId" to strategyId)
            success = { dataTechStrategy?.postValue(it) }
        }
    }

    /**
     *专家待诊断问题列表
     */
    fun getWaitDiagnosis(pageNum: String, pageSize: String, fExpertId: String): LiveData<Any> {
        if (dataTechStrategy == null) {
            dataTechStrategy = MutableLiveData()
        }
        // Same holder as the user-side lists. An expert's pending-question list and a strategy
        // list therefore cannot be observed apart within one ViewModel.
        loadWaitDiagnosis(pageNum, pageSize, fExpertId)
        return dataTechStrategy as MutableLiveData<Any>
    }

    private fun loadWaitDiagnosis(pageNum: String, pageSize: String, fExpertId: String) {
        ExpertStrategyTask.getWaitDiagnosis {
            params = hashMapOf(
                "pageNum" to pageNum,
                "pageSize" to pageSize,
                "fExpertId" to fExpertId
            )
            success = { dataTechStrategy?.postValue(it) }
        }
    }

    /**
     *专家已诊断问题列表
     */
    fun getAlreadyDiagnosis(pageNum: String, pageSize: String, fExpertId: String): LiveData<Any> {
        if (dataTechStrategy == null) {
            dataTechStrategy = MutableLiveData()
        }
        // Differs from getWaitDiagnosis only in which ExpertStrategyTask call runs. The params
        // keys are identical.
        loadAlreadyDiagnosis(pageNum, pageSize, fExpertId)
        return dataTechStrategy as MutableLiveData<Any>
    }

    private fun loadAlreadyDiagnosis(pageNum: String, pageSize: String, fExpertId: String) {
        ExpertStrategyTask.getAlreadyDiagnosis {
            params = hashMapOf(
                "pageNum" to pageNum,
                "pageSize" to pageSize,
                "fExpertId" to fExpertId
            )
            success = { dataTechStrategy?.postValue(it) }
        }
    }

    /**
     * 收益模块-服务收益列表
     * fYear 没传递
     */
    fun getServiceIncome(
        pageNum: String, pageSize: String,
        fExpertId: String
    ): LiveData<Any> {
        if (dataTechStrategy == null) {
            dataTechStrategy = MutableLiveData()
        }
        loadServiceIncome(pageNum, pageSize, fExpertId)
        return dataTechStrategy as MutableLiveData<Any>
    }

    private fun loadServiceIncome(pageNum: String, pageSize: String, fExpertId: String) {
        ExpertStrategyTask.getServiceIncome {
            // The key order in this literal has no effect. hashMapOf builds a HashMap, which does
            // not keep insertion order.
            params = hashMapOf(
                "fExpertId" to fExpertId,
                "pageNum" to pageNum,
                "pageSize" to pageSize
            )
            success = { dataTechStrategy?.postValue(it) }
        }
    }

    /**
     * 收益模块_年--我的账户余额
     */
    fun getServiceTotalIncome(fExpertId: String): LiveData<Any> {
        // This uses dataTechStrategy1, not dataTechStrategy. As a result, a balance requested
        // alongside getServiceIncome's list arrives on a different holder and does not overwrite
        // the list.
        if (dataTechStrategy1 == null) {
            dataTechStrategy1 = MutableLiveData()
        }
        loadServiceTotalIncome(fExpertId)
        return dataTechStrategy1 as MutableLiveData<Any>
    }

    private fun loadServiceTotalIncome(fExpertId: String) {
        ExpertStrategyTask.getServiceTotalIncome {
            params = hashMapOf("fExpertId" to fExpertId)
            success = { dataTechStrategy1?.postValue(it) }
        }
    }

    /**
     * 专家取消工单操作
     */
    fun expertCancelTicket(fExpertId: String): LiveData<Any> {
        if (dataTechStrategy == null) {
            dataTechStrategy = MutableLiveData()
        }
        // The result of the cancel action is posted into dataTechStrategy. Any list observer on
        // that holder receives it in place of list data.
        loadCancelTicket(fExpertId)
        return dataTechStrategy as MutableLiveData<Any>
    }

    private fun loadCancelTicket(fExpertId: String) {
        ExpertStrategyTask.getServiceCancelTicket {
            // Only fExpertId is sent; no ticket or question id is part of this request.
            params = hashMapOf("fExpertId" to fExpertId)
            success = { dataTechStrategy?.postValue(it) }
        }
    }

    /**
     *专家服务抢诊断问题列表
     * questionType 提问类型
     */
    fun getDiagnosisSnatch(
        pageNum: String, pageSize: String,
        cropId: String, questionType: String
    ): LiveData<Any> {
        if (dataTechStrategy == null) {
            dataTechStrategy = MutableLiveData()
        }
        // All four filters are forwarded as strings. An empty cropId or questionType is still sent
        // as a key with an empty value.
        loadDiagnosisSnatch(pageNum, pageSize, cropId, questionType)
        return dataTechStrategy as MutableLiveData<Any>
    }

    private fun loadDiagnosisSnatch(
        pageNum: String, pageSize: String,
        cropId: String, questionType: String
    ) {
        ExpertStrategyTask.getSnatchDiagnosis {
            params = hashMapOf(
                "pageNum" to pageNum,
                "pageSize" to pageSize,
                "cropId" to cropId,
                "questionType" to questionType
            )
            success = { dataTechStrategy?.postValue(it) }
        }
    }

    /**
     *专家抢诊断问题
     */
    fun snatchTicket(fQuestionId: String, fExpertId: String, fUserId: String): LiveData<Any> {
        if (dataTechStrategy == null) {
            dataTechStrategy = MutableLiveData()
        }
        loadSnatchTicket(fQuestionId, fExpertId, fUserId)
        // The snatch response goes to dataTechStrategy. A screen showing the snatch list from
        // getDiagnosisSnatch on the same ViewModel gets this response through its list observer.
        return dataTechStrategy as MutableLiveData<Any>
    }

    private fun loadSnatchTicket(fQuestionId: String, fExpertId: String, fUserId: String) {
        ExpertStrategyTask.getSnatchTicket {
            params = hashMapOf(
                "fQuestionId" to fQuestionId,
                "fExpertId" to fExpertId,
                "fUserId" to fUserId
            )
            success = { dataTechStrategy?.postValue(it) }
        }
    }

    /**
     *专家服务诊断评价
     */
    fun getEvaluateData(pageNum: String, pageSize: String, fExpertId: String): LiveData<Any> {
        if (dataTechStrategy == null) {
            dataTechStrategy = MutableLiveData()
        }
        // Evaluations share dataTechStrategy with the other expert lists, so only one of them can
        // be observed at a time on this ViewModel.
        loadEvaluateData(pageNum, pageSize, fExpertId)
        return dataTechStrategy as MutableLiveData<Any>
    }

    private fun loadEvaluateData(pageNum: String, pageSize: String, fExpertId: String) {
        ExpertStrategyTask.getEvaluateData {
            params = hashMapOf(
                "fExpertId" to fExpertId,
                "pageNum" to pageNum,
                "pageSize" to pageSize
            )
            success = { dataTechStrategy?.postValue(it) }
        }
    }

    /**
     *专家服务我的解答、草稿箱、未通过
     * fIsDrafts：是否草稿
     * fAuditStatus：审核状态
     */
    fun getExpertStrategy(
        pageNum: String, pageSize: String, fExpertId: String,
        fAuditStatus: String, fIsDrafts: String
    ): LiveData<Any> {
        if (dataTechStrategy == null) {
            dataTechStrategy = MutableLiveData()
        }
        // fAuditStatus and fIsDrafts pass straight through. The caller's choice of values alone
        // separates the three lists that share this call.
        loadExpertStrategy(pageNum, pageSize, fExpertId, fAuditStatus, fIsDrafts)
        return dataTechStrategy as MutableLiveData<Any>
    }

    private fun loadExpertStrategy(
        pageNum: String,
        pageSize: String,
        fExpertId: String,
        fAuditStatus: String,
        fIsDrafts: String
    ) {
        ExpertStrategyTask.getExpertStrategy {
            params = hashMapOf(
                "fExpertId" to fExpertId,
                "pageNum" to pageNum,
                "pageSize" to pageSize,
                "fAuditStatus" to fAuditStatus,
                "fIsDrafts" to fIsDrafts
            )
            success = { dataTechStrategy?.postValue(it) }
        }
    }

    /**
     *专家服务诊断统计查询
     * currTime 查询时间
     */
    fun getEvaluteStatistics(fExpertId: String, currTime: String): LiveData<Any> {
        if (dataTechStrategy1 == null) {
            dataTechStrategy1 = MutableLiveData()
        }
        // Statistics go to dataTechStrategy1. A list loaded into dataTechStrategy on the same
        // screen is therefore not overwritten by them.
        loadEvaluteStatistics(fExpertId, currTime)
        return dataTechStrategy1 as MutableLiveData<Any>
    }

    private fun loadEvaluteStatistics(fExpertId: String, currTime: String) {
        ExpertStrategyTask.getStatisticsData {
            params = hashMapOf(
                "fExpertId" to fExpertId,
                "currTime" to currTime
            )
            success = { dataTechStrategy1?.postValue(it) }
        }
    }

    /**
     *专家诊断列表删除
     */
    fun deleteStrategy(fStrategyId: String, fUserId: String): LiveData<Any> {
        if (dataTechStrategy == null) {
            dataTechStrategy = MutableLiveData()
        }
        // The delete result lands in dataTechStrategy, the holder the strategy list also uses. An
        // observer must tell a delete response from a page of results.
        loadDeleteStrategy(fStrategyId, fUserId)
        return dataTechStrategy as MutableLiveData<Any>
    }

    private fun loadDeleteStrategy(fStrategyId: String, fUserId: String) {
        ExpertStrategyTask.setDeleteStrategy {
            params = hashMapOf(
                "fStrategyId" to fStrategyId,
                "fUserId" to fUserId
            )
            success = { dataTechStrategy?.postValue(it) }
        }
    }

    /**
     *发布专家诊断
     * fId 解决方案表Id
     */
    fun releaseStrategy(fId: String): LiveData<Any> {
        if (dataTechStrategy == null) {
            dataTechStrategy = MutableLiveData()
        }
        // The publish result is posted into dataTechStrategy like the list and delete responses.
        loadReleaseStrategy(fId)
        return dataTechStrategy as MutableLiveData<Any>
    }

    private fun loadReleaseStrategy(fId: String) {
        ExpertStrategyTask.setReleaseStrategy {
            params = hashMapOf("fId" to fId)
            success = { dataTechStrategy?.postValue(it) }
        }
    }

    /**
     *获取Excel表头信息
     */
    fun getSelectExcelDomain(fId: String): LiveData<Any> {
        if (dataTechStrategy2 == null) {
            dataTechStrategy2 = MutableLiveData()
        }
        // The result goes to dataTechStrategy2, which getSelectDictionary also writes.
        loadSelectExcelDomain(fId)
        return dataTechStrategy2 as MutableLiveData<Any>
    }

    private fun loadSelectExcelDomain(fId: String) {
        ExpertStrategyTask.getSelectExcelDomain {
            params = hashMapOf("fId" to fId)
            success = { dataTechStrategy2?.postValue(it) }
        }
    }

    /**
     *获取专家列表
     * queryRankType 专家排名类型
     */
    fun getExpertList(
        pageNum: String, pageSize: String, beGoodAtCropsId: String,
        beGoodAtFieldId: String, queryRankType: String
    ): LiveData<Any> {
        if (dataTechStrategy == null) {
            dataTechStrategy = MutableLiveData()
        }
        // All five filters are sent even when empty, because each one is always put into the map.
        loadExpertList(pageNum, pageSize, beGoodAtCropsId, beGoodAtFieldId, queryRankType)
        return dataTechStrategy as MutableLiveData<Any>
    }

    private fun loadExpertList(
        pageNum: String, pageSize: String, beGoodAtCropsId: String,
        beGoodAtFieldId: String, queryRankType: String
    ) {
        ExpertStrategyTask.getExpertList {
            params = hashMapOf(
                "pageNum" to pageNum,
                "pageSize" to pageSize,
                "beGoodAtCropsId" to beGoodAtCropsId,
                "beGoodAtFieldId" to beGoodAtFieldId,
                "queryRankType" to queryRankType
            )
            success = { dataTechStrategy?.postValue(it) }
        }
    }

    /**
     * 	获取专家信息
     */
    fun getExperDetail(fExpertId: String): LiveData<Any> {
        if (dataTechStrategy1 == null) {
            dataTechStrategy1 = MutableLiveData()
        }
        // Expert details use dataTechStrategy1, so they can sit beside a list from getExpertList
        // without being overwritten.
        loadExperDetail(fExpertId)
        return dataTechStrategy1 as MutableLiveData<Any>
    }

    private fun loadExperDetail(fExpertId: String) {
        ExpertStrategyTask.getExperDetail {
            params = hashMapOf("fExpertId" to fExpertId)
            success = { dataTechStrategy1?.postValue(it) }
        }
    }

    /**
     * 发布悬赏
     */
    fun setReleaseReward(params: HashMap<String, String?>, files: List<File>): LiveData<Any> {
        if (dataTechStrategy1 == null) {
            dataTechStrategy1 = MutableLiveData()
        }
        loadReleaseReward(params, files)
        return dataTechStrategy1 as MutableLiveData<Any>
    }

    private fun loadReleaseReward(params: HashMap<String, String?>, files: List<File>) {
        // Unlike the other requests, params and files are passed as arguments rather than set in
        // the block. The block sets only success. Map values may be null, as the String? type
        // allows.
        ExpertStrategyTask.releaseReward(params, files) {
            success = { dataTechStrategy1?.postValue(it) }
        }
    }

    /**
     * 专家诊断进行中
     */
    fun getExperDiagnosising(
        pageNum: String, pageSize: String, fUserId: String,
        fStatus: String
    ): LiveData<Any> {
        if (dataTechStrategy1 == null) {
            dataTechStrategy1 = MutableLiveData()
        }
        // fStatus and the paging values are forwarded unchanged. The response shares
        // dataTechStrategy1 with getExperDiagnosisFinish.
        loadExperDiagnosising(pageNum, pageSize, fUserId, fStatus)
        return dataTechStrategy1 as MutableLiveData<Any>
    }

    private fun loadExperDiagnosising(
        pageNum: String, pageSize: String, fUserId: String,
        fStatus: String
    ) {
        ExpertStrategyTask.getExperDiagnosising {
            params = hashMapOf(
                "fUserId" to fUserId,
                "fStatus" to fStatus,
                "pageNum" to pageNum,
                "pageSize" to pageSize
            )
            success = { dataTechStrategy1?.postValue(it) }
        }
    }

    /**
     * 专家诊断已完成
     */
    fun getExperDiagnosisFinish(pageNum: String, pageSize: String, fUserId: String): LiveData<Any> {
        if (dataTechStrategy1 == null) {
            dataTechStrategy1 = MutableLiveData()
        }
        // Finished and in-progress diagnoses post into the same dataTechStrategy1. If both are
        // requested, the response that arrives last overwrites the other.
        loadExperDiagnosisFinish(pageNum, pageSize, fUserId)
        return dataTechStrategy1 as MutableLiveData<Any>
    }

    private fun loadExperDiagnosisFinish(pageNum: String, pageSize: String, fUserId: String) {
        ExpertStrategyTask.getExperDiagnosisFinish {
            params = hashMapOf(
                "fUserId" to fUserId,
                "pageNum" to pageNum,
                "pageSize" to pageSize
            )
            success = { dataTechStrategy1?.postValue(it) }
        }
    }

    /**
     * 获取诊断结果
     */
    fun getloadDiagnosisResult(strategyId: String): LiveData<Any> {
        if (dataTechStrategy1 == null) {
            dataTechStrategy1 = MutableLiveData()
        }
        // The result is keyed by strategyId and posted into dataTechStrategy1.
        loadDiagnosisResult(strategyId)
        return dataTechStrategy1 as MutableLiveData<Any>
    }

    private fun loadDiagnosisResult(strategyId: String) {
        ExpertStrategyTask.getExperDiagnosisResult {
            params = hashMapOf("strategyId" to strategyId)
            success = { dataTechStrategy1?.postValue(it) }
        }
    }

    /**
     * 悬赏问题详情
     */
    fun getProblemDetail(fQuestionId: String): LiveData<Any> {
        if (dataTechStrategy1 == null) {
            dataTechStrategy1 = MutableLiveData()
        }
        // The question is looked up by fQuestionId. The detail shares dataTechStrategy1 with
        // setReleaseReward.
        loadProblemDetail(fQuestionId)
        return dataTechStrategy1 as MutableLiveData<Any>
    }

    private fun loadProblemDetail(fQuestionId: String) {
        ExpertStrategyTask.getProblemDetail {
            params = hashMapOf("fQuestionId" to fQuestionId)
            success = { dataTechStrategy1?.postValue(it) }
        }
    }

    /**
     * 专家评价
     */
    fun setExpertEvluate(map: HashMap<String, String>): LiveData<Any> {
        if (dataTechStrategy1 == null) {
            dataTechStrategy1 = MutableLiveData()
        }
        loadExpertEvluate(map)
        return dataTechStrategy1 as MutableLiveData<Any>
    }

    private fun loadExpertEvluate(map: HashMap<String, String>) {
        ExpertStrategyTask.setStrategyEvaluate {
            // The caller's map is assigned directly as params. This method adds no keys to it.
            params = map
            success = { dataTechStrategy1?.postValue(it) }
        }
    }

    /**
     * 获取字典
     */
    fun getSelectDictionary(fCode: String): LiveData<Any> {
        if (dataTechStrategy2 == null) {
            dataTechStrategy2 = MutableLiveData()
        }
        // Dictionary lookups are keyed by fCode. An Excel-header response from
        // getSelectExcelDomain posts into the same holder.
        loadSelectDictionary(fCode)
        return dataTechStrategy2 as MutableLiveData<Any>
    }

    private fun loadSelectDictionary(fCode: String) {
        ExpertStrategyTask.getSelectDictionary {
            params = hashMapOf("fCode" to fCode)
            success = { dataTechStrategy2?.postValue(it) }
        }
    }

    /**
     * 取消专家推荐请求
     */
    fun cancelTechStrategy() {
        // Only a request that ExpertStrategyTask associates with TAG_TECH_STRATEGY is affected.
        // This method touches no LiveData field.
        ExpertStrategyTask.cancel(TAG_TECH_STRATEGY)
    }

    /**
     * Nulling the field detaches current observers from later question-order responses. A success
     * callback still in flight posts into whatever holder the field points to when the callback
     * runs, or posts nothing if the field is still null.
     */
    override fun networkInstable() {
        // 丢弃问题订单数据，并通知网络不可用
        dataQuestionOrder = null
        // The listener is optional. When it is null, the only effect of this override is clearing
        // dataQuestionOrder.
        if (networkUnavailable != null) {
            networkUnavailable!!.networkUnavailable()
        }
    }

    /**
     * 更新订单信息
     */
    fun updateOrder(orderId: String, price: String): LiveData<Any> {
        if (dataOrder == null) {
            dataOrder = MutableLiveData()
        }

        // Shares dataOrder with getOrderByQuestionId, so the update response reaches observers of
        // the expert/order list too.
        doUpdateOrder(orderId, price)
        return dataOrder as MutableLiveData<Any>
    }

    private fun doUpdateOrder(orderId: String, price: String) {
        ExpertStrategyTask.updateOrder {
            // price is sent as the caller's string, with no parsing or formatting here. For
            // example, "12.50" goes out as "12.50".
            params = hashMapOf(
                "orderId" to orderId,
                "price" to price
            )
            success = { dataOrder?.postValue(it) }
        }

    }


    /**
     * 【问题订单请求：我的发布列表、问题广场】
     */
    fun getQuestionOrderList(pageNum: String): LiveData<Any> {
        if (dataQuestionOrder == null) {
            dataQuestionOrder = MutableLiveData()
        }

        // The call runs after the field is set. Any reset of dataQuestionOrder by networkInstable
        // during the call is handled by the return below.
        doGetQuestionOrderList(pageNum)
        // With no network the request clears the field at once, and a holder that gets nothing is
        // returned.
        return dataQuestionOrder ?: MutableLiveData()
    }

    private fun doGetQuestionOrderList(pageNum: String) {
        ExpertStrategyTask.getQuestionOrderList {
            params = hashMapOf("pageNum" to pageNum)
            // The field is read when the response arrives, not when the request is made. A
            // networkInstable call in between can therefore drop this response or send it to a
            // newer holder.
            success = { dataQuestionOrder?.postValue(it) }
        }
    }

    /**
     * 【诊断订单请求：已结束、已取消list】
     */
    fun getDiagnosisOrderList(pageNum: String): LiveData<Any> {
        // getOrderIntervalTimeList, getMyDinosisOrderList and setSureFinalAccts share this field,
        // so observers of one also receive the responses of the others.
        if (dataDiagnosisOrder == null) {
            // One holder serves four methods, so the last response to arrive is the value every
            // observer of it sees.
            dataDiagnosisOrder = MutableLiveData()
        }
        doDiagnosisOrderList(pageNum)
        // The !! holds because networkInstable never touches dataDiagnosisOrder and nothing else
        // here sets it back to null.
        return dataDiagnosisOrder!!
    }

    private fun doDiagnosisOrderList(pageNum: String) {
        ExpertStrategyTask.getDiagnosisOrderList {
            params = hashMapOf("pageNum" to pageNum)
            success = { dataDiagnosisOrder?.postValue(it) }
        }

    }

    /**
     *获取订单区间时间列表
     */
    fun getOrderIntervalTimeList(pageNum: String, finalAcctId: String): LiveData<Any> {
        if (dataDiagnosisOrder == null) {
            dataDiagnosisOrder = MutableLiveData()
        }
        doOrderIntervalTimeList(pageNum, finalAcctId)
        // Interval-time pages are posted into dataDiagnosisOrder, the same holder as the diagnosis
        // order lists.
        return dataDiagnosisOrder!!
    }

    private fun doOrderIntervalTimeList(pageNum: String, finalAcctId: String) {
        // finalAcctId and pageNum are the only keys sent. pageNum is a string passed through
        // unchanged.
        ExpertStrategyTask.getOrderIntervalTimeList {
            params = hashMapOf(
                "finalAcctId" to finalAcctId,
                "pageNum" to pageNum
            )
            success = { dataDiagnosisOrder?.postValue(it) }
        }

    }

    /**
     *获取已结束订单，已取消订单
     *【诊断订单请求：已结束、已取消list】
     * @param fExpertId  专家Id
     */
    fun getMyDinosisOrderList(pageNum: String, fExpertId: String): LiveData<Any> {
        if (dataDiagnosisOrder == null) {
            dataDiagnosisOrder = MutableLiveData()
        }
        doMyDinosisOrderList(pageNum, fExpertId)
        // This returns the shared holder. An observer from getDiagnosisOrderList also receives
        // this expert-filtered list.
        return dataDiagnosisOrder!!
    }

    private fun doMyDinosisOrderList(pageNum: String, fExpertId: String) {
        ExpertStrategyTask.getMyDinosisOrderList {
            params = hashMapOf(
                "fExpertId" to fExpertId,
                "pageNum" to pageNum
            )
            success = { dataDiagnosisOrder?.postValue(it) }
        }
    }

    /**
     * 用户确定最终金额
     */
    fun setSureFinalAccts(finalAcctId: String): LiveData<Any> {
        if (dataDiagnosisOrder == null) {
            dataDiagnosisOrder = MutableLiveData()
        }
        doSureFinalAccts(finalAcctId)
        // The confirmation response is posted into dataDiagnosisOrder. A screen observing the
        // order list on this ViewModel receives it as its next value.
        return dataDiagnosisOrder!!
    }

    private fun doSureFinalAccts(finalAcctId: String) {
        ExpertStrategyTask.setSureFinalAccts {
            // Only finalAcctId is sent; no amount is part of this request.
            params = hashMapOf("finalAcctId" to finalAcctId)
            success = { dataDiagnosisOrder?.postValue(it) }
        }

    }
}
