/*
 * Posts the QuestionDetail to dataTechStrategy1 on the builder's view model, when it is set, and
 * then sets that field to null.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.QuestionDetail

internal class ProblemDetailSuccess(private val request: ProblemDetailRequestBuilder) : Function1<QuestionDetail, Unit> {

    override fun invoke(data: QuestionDetail) {
        request.viewModel.dataTechStrategy1?.postValue(data)
        request.viewModel.dataTechStrategy1 = null
    }
}
