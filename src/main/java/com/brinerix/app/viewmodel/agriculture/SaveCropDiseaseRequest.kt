/*
 * Configures the HTTP request that saves a disease record against recordsId. It sends the session
 * id and the seven constructor values under same-named keys. Results go to handlers that post to
 * dataCropDisease, not dataCropManage.
 */
package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.BaseData
import notL.common.library.http.BaseHttpTask

class SaveCropDiseaseRequest(
    val model: CropManagementViewModel,
    val recordsId: String,
    val typeId: String,
    val diseaseId: String,
    val name: String,
    val dosage: String,
    val useTime: String,
    val useArea: String
): (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) {
        wrapper.also {
            it.setTag(model.TAG_SAVE_CROP_DISEASE)
            it.setNetworkInstable(model)
            // The session id is taken from BaseData.user when the wrapper is configured, so it
            // reflects the session at send time.
            it.keyValue("sessionId", BaseData.user.sessionId)
            it.keyValue("recordsId",recordsId)
            it.keyValue("typeId",typeId)
            it.keyValue("diseaseId",diseaseId)
            it.keyValue("name",name)
            it.keyValue("dosage",dosage)
            it.keyValue("useTime",useTime)
            it.keyValue("useArea",useArea)
            it.success(SaveCropDiseaseSuccess(this))
            it.failed(SaveCropDiseaseFailure(this))
        }
    }

}
