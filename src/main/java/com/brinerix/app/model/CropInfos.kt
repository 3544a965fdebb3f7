/*
 * Fixes BaseModel's type argument to CropInfoList, giving a concrete non-generic class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.agricultural.cropKnowledge.CropInfoList
import notL.common.library.entity.BaseModel

class CropInfos: BaseModel<CropInfoList>() {
}
