/*
 * Handles a failed crop deletion: the exception goes to dataDeleteCrop if that holder is set, then
 * the field is cleared so it is used only once.
 */
package com.brinerix.app.viewmodel.agriculture

class DeleteMyCropByIdFailure(val request: DeleteMyCropByIdRequest): (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        e as Exception
        request.model.dataDeleteCrop?.postValue(e)
        request.model.dataDeleteCrop = null
    }

}
