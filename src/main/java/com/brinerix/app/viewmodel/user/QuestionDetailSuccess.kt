/*
 * Casts the response to QuestionDetailModel and posts it to dataQuestionDetail when that field is
 * set, then nulls the field so a second result is dropped.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.QuestionDetailModel

/**
 * function: 问题详情
 **/
internal class QuestionDetailSuccess(private val request: QuestionDetailRequest):(Any)->Unit{
    override fun invoke(result: Any) {
        result as QuestionDetailModel
        request.viewModel.dataQuestionDetail?.postValue(result)
        request.viewModel.dataQuestionDetail = null
    }
}
