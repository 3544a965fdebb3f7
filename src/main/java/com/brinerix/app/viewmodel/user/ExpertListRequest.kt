/*
 * Builds the expert-list query. Paging values and the crop, field and rank filters are added as
 * string key-value pairs, and results or errors come back through dataTechStrategy on the view
 * model.
 */
package com.brinerix.app.viewmodel.user

import notL.common.library.http.BaseHttpTask

internal class ExpertListRequest(val viewModel: ExpertStrategyViewModel, private val pageNum: String, private val pageSize:String,
                                 private val beGoodAtCropsId:String, private val beGoodAtFieldId:String, private val queryRankType:String) : Function1<BaseHttpTask.RequestWrapper, Unit> {
    override fun invoke(receiver: BaseHttpTask.RequestWrapper) {
        receiver.keyValue("pageNum",pageNum)
        receiver.keyValue("pageSize",pageSize)
        receiver.keyValue("beGoodAtCropsId",beGoodAtCropsId)
        receiver.keyValue("beGoodAtFieldId",beGoodAtFieldId)
        receiver.keyValue("queryRankType",queryRankType)

        // Here setNetworkInstable is called after the parameters, while the diagnosis and order
        // requests call it first.
        receiver.setNetworkInstable(viewModel)
        receiver.success(ExpertListSuccess(this))
        receiver.failed(ExpertListFailure(this))
    }

}
