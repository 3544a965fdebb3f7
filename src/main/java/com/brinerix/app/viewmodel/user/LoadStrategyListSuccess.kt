/*
 * Checks that the response is a TechStrategyData, then posts the original response object to
 * dataTechStrategy and nulls the field.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.TechStrategyData

internal class LoadStrategyListSuccess(
    private val request: LoadStrategyListRequest
) : Function1<Any, Unit> {
    override fun invoke(result: Any) {
        val techStrategyData = result as TechStrategyData

        // Because the cast comes first, a response of any other type throws and this post never
        // happens.
        request.viewModel.dataTechStrategy?.postValue(result)
        request.viewModel.dataTechStrategy = null
    }
}
