/*
 * Handles a failed disease save: the exception is posted to dataCropDisease if set, then the field
 * is cleared.
 */
package com.brinerix.app.viewmodel.agriculture

class SaveCropDiseaseFailure(val request: SaveCropDiseaseRequest): (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        e as Exception
        request.model.dataCropDisease?.postValue(e)
        request.model.dataCropDisease = null
    }

}
