/*
 * Casts the reply to BaseModelStr, posts it to dataTechStrategy, then nulls that field so later
 * posts there are skipped.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.BaseModelStr

internal class LoadDeleteStrategySuccess(private val request: LoadDeleteStrategyRequest) : (Any) -> Unit {
    override fun invoke(baseModel: Any) {
        baseModel as BaseModelStr


        request.viewModel.dataTechStrategy?.postValue(baseModel)
        request.viewModel.dataTechStrategy = null
    }
}
