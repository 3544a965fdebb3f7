/*
 * Posts a failed disease-by-column query's exception to dataCropDisease, the same holder the
 * record-type lookup uses, then nulls it.
 */
package com.brinerix.app.viewmodel.agriculture

internal class DiseaseByCropIdAndColumnFailure(val parent: DiseaseByCropIdAndColumnRequest) :
    (Throwable) -> Unit {
    override fun invoke(exception: Throwable) {
        exception as Exception
        parent.viewModel.dataCropDisease?.postValue(exception)
        parent.viewModel.dataCropDisease = null
    }
}
