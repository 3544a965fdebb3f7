/*
 * Configures the HTTP request that saves a fertilization entry for a crop-management record.
 * Several properties are renamed into the keys the common management save uses, so both saves
 * share one parameter shape. Results go to handlers that report through dataCropManage.
 */
package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.BaseData
import notL.common.library.http.BaseHttpTask

class SaveCropFertilizationRequest(
    val model: CropManagementViewModel,
    val manageId: String,
    val manageTypeId: String,
    val fertilizerTypeId: String,
    val fertilizerName: String,
    val fertilizerUseArea: String,
    val fertilizerUseAmount: String,
    val fertilizerUseMethod: String,
    val useTime: String,
    val weather: String,
    val temperature: String,
    val cropMedicamentList: String
): (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) {
        wrapper.also {
            it.setTag(model.TAG_SAVE_CROP_FERTILIZER)
            it.setNetworkInstable(model)
            it.keyValue("sessionId", BaseData.user.sessionId)
            it.keyValue("manageId",manageId)
            it.keyValue("manageTypeId",manageTypeId)
            // Example: fertilizerTypeId "3" is sent as typeId=3, and fertilizerUseAmount is sent
            // as dosage.
            it.keyValue("typeId",fertilizerTypeId)
            it.keyValue("name",fertilizerName)
            it.keyValue("area",fertilizerUseArea)
            it.keyValue("dosage",fertilizerUseAmount)
            it.keyValue("meams",fertilizerUseMethod)
            it.keyValue("useTime",useTime)
            it.keyValue("weather",weather)
            it.keyValue("temperature",temperature)
            // Sent under the same key the common disease-control save uses for its medicament
            // list.
            it.keyValue("cropMedicamentListRequest",cropMedicamentList)
            it.success(SaveCropFertilizationSuccess(this))
            it.failed(SaveCropFertilizationFailure(this))
        }
    }

}
