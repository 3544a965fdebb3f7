/*
 * Checks that the response is a TechStrategyDetail, then posts the original response object to
 * dataTechStrategy and nulls the field.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.TechStrategyDetail

internal class LoadStrategyDetailSuccess(
    private val request: LoadStrategyDetailRequest
) : Function1<Any, Unit> {
    override fun invoke(result: Any) {
        val techStrategyDetail= result as TechStrategyDetail

        // Because the cast comes first, a response of any other type throws and this post never
        // happens.
        request.viewModel.dataTechStrategy?.postValue(result)
        request.viewModel.dataTechStrategy=null
    }
}
