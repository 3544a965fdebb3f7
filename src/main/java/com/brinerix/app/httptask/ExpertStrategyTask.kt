/*
 * Maps each expert diagnosis, strategy, income, order and dictionary operation to a fixed endpoint
 * and result class. Each one is sent through the inherited session POST, so callers only fill
 * params and callbacks in init. Action endpoints such as cancel, snatch, delete, publish, evaluate
 * and settle share BaseModelStr, while most list endpoints share DiagnosisListData or
 * DiagnosisOrderModel. releaseReward alone bypasses that pipeline: it checks connectivity itself
 * and sends a multipart upload with image files, then reuses parseEntity and the same failure
 * messages.
 */
package com.brinerix.app.httptask

import com.brinerix.app.AnXinApplication
import com.brinerix.app.model.AnXinBaseModel
import com.brinerix.app.model.BaseModelStr
import com.brinerix.app.model.DiagnosisListData
import com.brinerix.app.model.DiagnosisOrderModel
import com.brinerix.app.model.DictionaryData
import com.brinerix.app.model.EvaluateData
import com.brinerix.app.model.ExperStatisticsData
import com.brinerix.app.model.ExpertDetailInfo
import com.brinerix.app.model.ExpertIncomeData
import com.brinerix.app.model.ExpertListData
import com.brinerix.app.model.ExpertTotalIncome
import com.brinerix.app.model.QuestionData
import com.brinerix.app.model.QuestionDetail
import com.brinerix.app.model.QuestionDetailModel
import com.brinerix.app.model.QuestionOrderModel
import com.brinerix.app.model.ReleaseQuestionModel
import com.brinerix.app.model.StrategyDataList
import com.brinerix.app.model.TechStrategyData
import com.brinerix.app.model.TechStrategyDetail
import com.brinerix.app.model.expert.QuestionOrderListModel
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

import java.io.File

import notL.common.library.util.NetworkUtil

import org.jetbrains.anko.runOnUiThread

object ExpertStrategyTask : AnxinHttpTask() {

    //根据专家提问ID查询订单
    fun getOrderByQuestionId(init: RequestWrapper.() -> Unit) {
        httpTaskPost("https://api.service.example/nyq/api/expertDiagnosis/selectStartQuestionOrder.do", QuestionOrderModel::class.java, init)
    }

    //修改支付信息和状态
    fun updateOrder(init: RequestWrapper.() -> Unit) {
        // The reply is parsed into BaseModelStr rather than an order model, so no order object
        // comes back from this call.
        httpTaskPost(
            "https://api.service.example/nyq/api/expertDiagnosis/updateStartQuestionOrderRecoed.do", BaseModelStr::class.java, init
        )
    }

    //根据问题ID查询诊断问题详情
    fun getQuestionDetails(init: RequestWrapper.() -> Unit) {
        httpTaskPost("https://api.service.example/nyq/api/expertDiagnosis/selectStartQuestionByFid.do", QuestionDetailModel::class.java, init)
    }

    //专家发布策略
    fun expertPopStrategy(init: RequestWrapper.() -> Unit) {
        // The reply is parsed into AnXinBaseModel, unlike the other write endpoints here, which
        // use BaseModelStr.
        httpTaskPost("https://api.service.example/nyq/api/expertDiagnosis/expertPopStrategy.do", AnXinBaseModel::class.java, init)
    }

    //获取已发布的技术策略
    fun getStrategyList(init: RequestWrapper.() -> Unit) {
        httpTaskPost(
            "https://api.service.example/nyq/api/expertDiagnosis/selectMyStrategyList.do", TechStrategyData::class.java, init
        )
    }

    /**
     *获取策略详情
     */
    fun getStrategyDetail(init: RequestWrapper.() -> Unit) {
        // TechStrategyDetail is also the result class of getExperDiagnosisResult, so both
        // responses are read into the same shape.
        httpTaskPost(
            "https://api.service.example/nyq/api/expertDiagnosis/selectExpertStrategyById.do", TechStrategyDetail::class.java, init
        )
    }

    //获取待诊断列表
    fun getWaitDiagnosis(init: RequestWrapper.() -> Unit) {
        // This shares DiagnosisListData with the other diagnosis lists; only the path differs, so
        // which list comes back depends entirely on the method called.
        httpTaskPost("https://api.service.example/nyq/api/expertDiagnosis/selectExpertService.do", DiagnosisListData::class.java, init)
    }

    //获取已诊断列表
    fun getAlreadyDiagnosis(init: RequestWrapper.() -> Unit) {
        httpTaskPost("https://api.service.example/nyq/api/expertDiagnosis/selectAlreadyService.do", DiagnosisListData::class.java, init)
    }

    //获取劳务收入列表
    fun getServiceIncome(init: RequestWrapper.() -> Unit) {
        httpTaskPost(
            "https://api.service.example/nyq/api/expertDiagnosis/selectListServiceIncome.do", ExpertIncomeData::class.java, init
        )
    }

    //获取专家总收入
    fun getServiceTotalIncome(init: RequestWrapper.() -> Unit) {
        // The total uses its own class, ExpertTotalIncome, separate from the per-item list class
        // of getServiceIncome.
        httpTaskPost("https://api.service.example/nyq/api/expertDiagnosis/selectExpertTotalIncome.do", ExpertTotalIncome::class.java, init)
    }

    //取消诊断
    fun getServiceCancelTicket(init: RequestWrapper.() -> Unit) {
        // This posts an action rather than fetching data; the reply is only a BaseModelStr.
        httpTaskPost("https://api.service.example/nyq/api/expertDiagnosis/expertCancelTicket.do", BaseModelStr::class.java, init)
    }

    //专家抢单
    fun getSnatchTicket(init: RequestWrapper.() -> Unit) {
        httpTaskPost("https://api.service.example/nyq/api/expertDiagnosis/expertSnatchTicket.do", BaseModelStr::class.java, init)
    }

    //获取未诊断列表
    fun getSnatchDiagnosis(init: RequestWrapper.() -> Unit) {
        httpTaskPost(
            "https://api.service.example/nyq/api/expertDiagnosis/selectPageNotSnatchStartQuestion.do", DiagnosisListData::class.java, init
        )
    }

    //获取评价列表
    fun getEvaluateData(init: RequestWrapper.() -> Unit) {
        httpTaskPost("https://api.service.example/nyq/api/expertDiagnosis/selectExpertEvaluatePage.do", EvaluateData::class.java, init)
    }

    //获取专家策略汇总列表
    fun getExpertStrategy(init: RequestWrapper.() -> Unit) {
        httpTaskPost(
            "https://api.service.example/nyq/api/expertDiagnosis/selectListByExpertStrategy.do", StrategyDataList::class.java, init
        )
    }

    //获取统计数据
    fun getStatisticsData(init: RequestWrapper.() -> Unit) {
        // No params are set here, so any period filter must come from init.
        httpTaskPost(
            "https://api.service.example/nyq/api/expertDiagnosis/selectEvaluatePerAndCotByYearAndMonth.do", ExperStatisticsData::class.java,
            init
        )
    }

    //设置删除策略
    fun setDeleteStrategy(init: RequestWrapper.() -> Unit) {
        httpTaskPost("https://api.service.example/nyq/api/expertDiagnosis/expertOrUserDeleteStrategy.do", BaseModelStr::class.java, init)
    }

    //发布草稿策略
    fun setReleaseStrategy(init: RequestWrapper.() -> Unit) {
        httpTaskPost(
            "https://api.service.example/nyq/api/expertDiagnosis/expertPopStrategyOfDrafts.do", BaseModelStr::class.java, init
        )
    }

    //获取诊断领域
    fun getSelectExcelDomain(init: RequestWrapper.() -> Unit) {
        // This is served from the member dictionary path rather than the expert diagnosis one, yet
        // it still carries the session id through the default POST.
        httpTaskPost("https://api.service.example/member/api/dictionary/selectExcelDomain.do", QuestionData::class.java, init)
    }

    //获取专家列表
    fun getExpertList(init: RequestWrapper.() -> Unit) {
        httpTaskPost("https://api.service.example/nyq/api/expertDiagnosis/selectExpertUserList.do", ExpertListData::class.java, init)
    }


    //获取专家详情
    fun getExperDetail(init: RequestWrapper.() -> Unit) {
        httpTaskPost(
            "https://api.service.example/nyq/api/expertDiagnosis/selectExpertDetilByUserId.do", ExpertDetailInfo::class.java, init
        )
    }

    //发布悬赏
    fun releaseReward(params: HashMap<String, String?>, files: List<File>, init: RequestWrapper.() -> Unit){
        // init runs first, then its params are replaced wholesale by the params argument, so only
        // keys in that map are sent, and their values may be null.
        val wrapper = RequestWrapper().apply { init.invoke(this) }
        wrapper.params=params
        // The URL is assigned after init, so init cannot redirect the upload.
        wrapper.url="https://api.service.example/nyq/api/expertDiagnosis/insertStartQuestion.do"
        // The offline check runs before any request is built. When it fails, nothing is sent, only
        // networkInstable is notified on the main thread, and failed is never called; if
        // networkInstable is null, the caller hears nothing.
        if (!NetworkUtil.isNetworkAvailable(AnXinApplication.instance.applicationContext)) {
            AnXinApplication.instance.applicationContext.runOnUiThread { wrapper.networkInstable?.networkInstable() }
        } else {
            // This is built directly on OkGo rather than httpTaskPost, so no session id is added
            // here. Multipart mode carries the files, every file in the list goes under the single
            // key fUpImgFiles, an empty list sends none, and the tag lets the request be cancelled
            // by tag.
            OkGo.post<String>(wrapper.url)
                .tag(wrapper.tag)
                .isMultipart(true)
                .params(wrapper.params)
                .addFileParams("fUpImgFiles", files)
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        if (response?.body() != null) {
                            response.body()?.let {
                                // Body handling matches the base class, with ReleaseQuestionModel
                                // as the result class.
                                parseEntity(it, ReleaseQuestionModel::class.java, wrapper)
                            }
                        } else {
                            wrapper.failed.invoke(Exception("No body requested!"))
                        }
                    }

                    override fun onError(response: Response<String>?) {
                        // The failure messages match the base class, so callers can handle both
                        // paths alike.
                        super.onError(response)
                        wrapper.failed.invoke(Exception("Http request error!"))
                    }
                })
        }
    }

    fun getExperDiagnosising(init: RequestWrapper.() -> Unit) {
        // In-progress and finished diagnosis lists use the same DiagnosisListData as the lists
        // above.
        httpTaskPost("https://api.service.example/nyq/api/expertDiagnosis/selectStartQuestionPage.do", DiagnosisListData::class.java, init)
    }

    fun getExperDiagnosisFinish(init: RequestWrapper.() -> Unit) {
        httpTaskPost(
            "https://api.service.example/nyq/api/expertDiagnosis/selectListFinishedDiagnosis.do", DiagnosisListData::class.java, init
        )
    }

    fun getExperDiagnosisResult(init: RequestWrapper.() -> Unit) {
        // This reuses TechStrategyDetail, the class of getStrategyDetail.
        httpTaskPost(
            "https://api.service.example/nyq/api/expertDiagnosis/selectExpertDiagnosisResult.do", TechStrategyDetail::class.java, init
        )
    }

    fun getProblemDetail(init: RequestWrapper.() -> Unit) {
        // The reply is parsed into QuestionDetail, a different class from QuestionDetailModel used
        // by getQuestionDetails.
        httpTaskPost("https://api.service.example/nyq/api/expertDiagnosis/selectIsDoQuestionByQuestionId.do", QuestionDetail::class.java, init)
    }

    fun setStrategyEvaluate(init: RequestWrapper.() -> Unit) {
        httpTaskPost("https://api.service.example/nyq/api/expertDiagnosis/strategyEvaluate.do", BaseModelStr::class.java, init)
    }

    /**
     * 获取字典信息
     */
    fun getSelectDictionary(init: RequestWrapper.() -> Unit) {
        // Like getSelectExcelDomain, this goes to the member dictionary path.
        httpTaskPost("https://api.service.example/member/api/dictionary/selectDictionary.do", DictionaryData::class.java, init)
    }

    fun getQuestionOrderList(init: RequestWrapper.() -> Unit) {
        // This uses QuestionOrderListModel, unlike the other order lists, which use
        // DiagnosisOrderModel.
        httpTaskPost("https://api.service.example/nyq/api/expertDiagnosis/selectQuestionOrderList.do", QuestionOrderListModel::class.java, init)
    }

    fun getDiagnosisOrderList(init: RequestWrapper.() -> Unit) {
        // DiagnosisOrderModel is shared by this and two order lists below, so they differ only in
        // path and in the params callers send.
        httpTaskPost(
            "https://api.service.example/nyq/api/expertDiagnosis/selectOrderFinalAccountsList.do", DiagnosisOrderModel::class.java, init
        )
    }

    //设置为已经 结算
    fun setSureFinalAccts(init: RequestWrapper.() -> Unit) {
        // This is a settle action whose reply is only a BaseModelStr; which order to mark comes
        // from init.
        httpTaskPost("https://api.service.example/nyq/api/expertDiagnosis/updateIsSureFinalAccts.do", BaseModelStr::class.java, init)
    }

    //查询间隔时间的分页数据
    fun getOrderIntervalTimeList(init: RequestWrapper.() -> Unit) {
        httpTaskPost(
            "https://api.service.example/nyq/api/expertDiagnosis/startQuestionOrderIntervalTimeList.do", DiagnosisOrderModel::class.java, init
        )
    }

    //专家查询订单列表
    fun getMyDinosisOrderList(init: RequestWrapper.() -> Unit) {
        // This is the third order list parsed into DiagnosisOrderModel, from the expert side.
        httpTaskPost(
            "https://api.service.example/nyq/api/expertDiagnosis/startExpertQuestionOrderList.do", DiagnosisOrderModel::class.java, init
        )
    }

}
