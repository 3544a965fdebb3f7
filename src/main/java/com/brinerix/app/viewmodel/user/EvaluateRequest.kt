/*
 * Sets up the evaluation request from a prepared parameter map, which is passed whole to
 * setParams. It attaches success and failure callbacks that post to the view model.
 */
package com.brinerix.app.viewmodel.user

import java.util.HashMap
import notL.common.library.http.BaseHttpTask

internal class EvaluateRequest(val viewModel: ExpertStrategyViewModel, private val map: HashMap<String, Any>) : Function1<BaseHttpTask.RequestWrapper, Unit> {
    override fun invoke(receiver: BaseHttpTask.RequestWrapper) {
        receiver.setNetworkInstable(viewModel)
        receiver.setParams(map)
        receiver.success(EvaluateSuccess(this))
        receiver.failed(EvaluateFailure(this))
    }
}
