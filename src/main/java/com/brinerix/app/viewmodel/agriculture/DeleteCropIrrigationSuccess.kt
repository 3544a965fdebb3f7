/*
 * Posts an irrigation delete's response to dataCropManage and nulls it, so one result is delivered
 * per assignment.
 */
package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.model.CropsCommonModel

/**
 * 作物[ Irrigation ]信息删除接口调用成功。
 */
internal fun CropManagementViewModel.onCropIrrigationDeletedSuccess(cropsCommonModel: CropsCommonModel) {
    dataCropManage?.postValue(cropsCommonModel)
    dataCropManage = null
}
