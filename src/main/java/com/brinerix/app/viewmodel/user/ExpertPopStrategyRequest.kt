/*
 * Configures the expert push-strategy request by passing the caller's params map as given, and
 * registers handlers that report the outcome through dataExpertPopStrategy.
 */
package com.brinerix.app.viewmodel.user

import java.util.HashMap

import notL.common.library.http.BaseHttpTask

/**
 * function: 设置专家推送攻略
 **/
internal class ExpertPopStrategyRequest(val viewModel: ExpertStrategyViewModel, private val params:HashMap<String,Any>):(BaseHttpTask.RequestWrapper)->Unit{

    override fun invoke(request: BaseHttpTask.RequestWrapper) {
        request.setNetworkInstable(viewModel)
        request.setParams(params)
        request.success(ExpertPopStrategySuccess(this))
        request.failed(ExpertPopStrategyFailure(this))
    }
}
