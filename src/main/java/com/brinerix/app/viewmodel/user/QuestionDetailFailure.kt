/*
 * Posts a failed question detail call's error to dataQuestionDetail if that field is set, then
 * nulls the field.
 */
package com.brinerix.app.viewmodel.user

/**
 * function: 问题详情
 **/
internal class QuestionDetailFailure(private val request: QuestionDetailRequest):(Throwable)->Unit{
    override fun invoke(error: Throwable) {
        error as Exception
        request.viewModel.dataQuestionDetail?.postValue(error)
        request.viewModel.dataQuestionDetail = null
    }
}
