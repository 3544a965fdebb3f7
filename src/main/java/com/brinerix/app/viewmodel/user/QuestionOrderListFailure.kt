/*
 * Posts a failed question order list call's error to dataQuestionOrder if that field is set, then
 * clears it.
 */
package com.brinerix.app.viewmodel.user

internal class QuestionOrderListFailure(private val request: QuestionOrderListRequest):(Throwable) -> Unit{

    override fun invoke(error: Throwable) {
        error as Exception
        request.viewModel.dataQuestionOrder?.postValue(error)
        request.viewModel.dataQuestionOrder = null
    }
}
