/*
 * Casts the response to QuestionOrderListModel and posts it to dataQuestionOrder if that field is
 * set, then nulls the field so later results are skipped.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.expert.QuestionOrderListModel

internal class QuestionOrderListSuccess(private val request: QuestionOrderListRequest):(Any)->Unit{

    override fun invoke(result: Any) {
        result as QuestionOrderListModel
        request.viewModel.dataQuestionOrder?.postValue(result)
        request.viewModel.dataQuestionOrder = null
    }
}
