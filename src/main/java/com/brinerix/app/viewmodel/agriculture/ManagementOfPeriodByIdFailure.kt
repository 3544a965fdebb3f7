/*
 * Posts a failed management query's exception to dataCropManage when set, then nulls the field so
 * it posts only once.
 */
package com.brinerix.app.viewmodel.agriculture

internal class ManagementOfPeriodByIdFailure(val parent: ManagementOfPeriodByIdRequest) :
    (Throwable) -> Unit {
    override fun invoke(exception: Throwable) {
        exception as Exception
        parent.viewModel.dataCropManage?.postValue(exception)
        parent.viewModel.dataCropManage = null
    }
}
