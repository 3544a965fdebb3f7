/*
 * Posts the common delete's response to dataCropManage and clears it, so only the first result is
 * delivered.
 */
package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.model.CropsCommonModel

/**
 * 通用信息删除接口调用成功。
 */
internal fun CropManagementViewModel.onDeleteCropDiseaseCommonSuccess(cropsCommonModel: CropsCommonModel) {
    dataCropManage?.postValue(cropsCommonModel)
    dataCropManage = null
}
