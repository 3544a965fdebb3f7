/*
 * Checks that the response is a BaseModelStr, then posts the unconverted response to
 * dataTechStrategy and nulls the field.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.BaseModelStr

internal class LoadSnatchTicketSuccess(
    private val request: LoadSnatchTicketRequest
) : Function1<Any, Unit> {
    override fun invoke(baseModel: Any) {
        val data = baseModel as BaseModelStr

        // The cast runs before this post, so a response of any other type throws and nothing is
        // posted.
        request.viewModel.dataTechStrategy?.postValue(baseModel)
        request.viewModel.dataTechStrategy=null

    }
}
