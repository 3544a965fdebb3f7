/*
 * Configures the HTTP request that saves a disease-control entry for a crop-management record. It
 * sends the current session id plus every constructor value under a same-named key. The success
 * and failure handlers are built around this request and report through the view model's
 * dataCropManage. All values are strings and are passed through without checks, so formatting and
 * validation happen before construction.
 */
package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.BaseData
import notL.common.library.http.BaseHttpTask

class SaveCropDiseaseCommonRequest(
    val model: CropManagementViewModel,
    val manageId: String,
    val manageTypeId: String,
    val diseaseId: String,
    val frequency: String,
    val base: String,
    val meams: String,
    val area: String,
    val useTime: String,
    val weather: String,
    val temperature: String,
    val cropMedicamentListRequest: String
): (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) {
        wrapper.also {
            it.setTag(model.TAG_SAVR_CROP_DISEASE_COMMON)
            it.setNetworkInstable(model)
            // The session id is read from BaseData.user when invoke runs, not when this object is
            // constructed.
            it.keyValue("sessionId", BaseData.user.sessionId)
            it.keyValue("manageId",manageId)
            it.keyValue("manageTypeId",manageTypeId)
            it.keyValue("diseaseId",diseaseId)
            it.keyValue("frequency",frequency)
            it.keyValue("base",base)
            // The key is spelled exactly as the property name, and the server-side parameter must
            // match it.
            it.keyValue("meams",meams)
            it.keyValue("area",area)
            it.keyValue("useTime",useTime)
            it.keyValue("weather",weather)
            it.keyValue("temperature",temperature)
            // The medicament list arrives as one preformatted string and is sent as a single
            // value.
            it.keyValue("cropMedicamentListRequest",cropMedicamentListRequest)
            it.success(SaveCropDiseaseCommonSuccess(this))
            it.failed(SaveCropDiseaseCommonFailure(this))
        }
    }

}
