/*
 * Posts a failed record-and-type disease query's exception to dataCropDisease once, then nulls the
 * field so later callbacks post nothing.
 */
package com.brinerix.app.viewmodel.agriculture

internal class DiseaseRecordTypeFailure(val parent: DiseaseRecordTypeRequest) :
    (Throwable) -> Unit {
    override fun invoke(exception: Throwable) {
        exception as Exception
        parent.viewModel.dataCropDisease?.postValue(exception)
        parent.viewModel.dataCropDisease = null
    }
}
