/*
 * Posts an other-operation delete's response to dataCropManage and clears it, so later results
 * post nothing.
 */
package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.model.CropsCommonModel

/**
 * 作物[ Other ]信息删除接口调用成功。
 */
internal fun CropManagementViewModel.onCropOtherDeletedSuccess(cropsCommonModel: CropsCommonModel) {
    dataCropManage?.postValue(cropsCommonModel)
    dataCropManage = null
}
