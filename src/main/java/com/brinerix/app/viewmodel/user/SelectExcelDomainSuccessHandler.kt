package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.QuestionData

/**
 * Handles a successful Excel-domain request by posting the QuestionData to dataTechStrategy2.
 */
internal class SelectExcelDomainSuccessHandler(
    private val requestBuilder: SelectExcelDomainRequestBuilder
) : Function1<QuestionData, Unit> {

    override fun invoke(questionData: QuestionData) {
        requestBuilder.viewModel.dataTechStrategy2?.postValue(questionData)
        // Nulling the field means later callbacks post nothing.
        requestBuilder.viewModel.dataTechStrategy2 = null
    }
}
