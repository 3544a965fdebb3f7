/*
 * Handles a successful crop deletion: the response is cast to CropsCommonModel and posted to
 * dataDeleteCrop if present, then the field is cleared.
 */
package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.model.CropsCommonModel

class DeleteMyCropByIdSuccess(val request: DeleteMyCropByIdRequest): (Any) -> Unit {
    override fun invoke(cropsCommonModel: Any) {
        // A response of any other type makes this cast throw ClassCastException.
        cropsCommonModel as CropsCommonModel
        request.model.dataDeleteCrop?.postValue(cropsCommonModel)
        request.model.dataDeleteCrop = null
    }

}
