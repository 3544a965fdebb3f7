/*
 * Builds the strategy-list query for one expert. The expert id, paging values, audit status and
 * drafts flag are sent as string key-value pairs, and outcomes go to dataTechStrategy on the view
 * model.
 */
package com.brinerix.app.viewmodel.user

import notL.common.library.http.BaseHttpTask

internal class StrategyListRequest(val viewModel: ExpertStrategyViewModel, private val fExpertId: String,
                                   private val pageNum: String, private val pageSize: String ,private val fAuditStatus: String , private val fIsDrafts: String) : Function1<BaseHttpTask.RequestWrapper, Unit> {
    override fun invoke(receiver: BaseHttpTask.RequestWrapper) {

        receiver.keyValue("fExpertId",fExpertId)
        receiver.keyValue("pageNum",pageNum)
        receiver.keyValue("pageSize",pageSize)
        receiver.keyValue("fAuditStatus",fAuditStatus)
        receiver.keyValue("fIsDrafts",fIsDrafts)

        // As in the expert-list request, setNetworkInstable is called only after every parameter
        // has been added.
        receiver.setNetworkInstable(viewModel)
        receiver.success(StrategyListSuccess(this))
        receiver.failed(StrategyListFailure(this))
    }

}
