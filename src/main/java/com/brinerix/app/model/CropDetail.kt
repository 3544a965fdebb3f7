/*
 * Fixes BaseModel's type argument to CropResult, giving a concrete non-generic class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.agricultural.cropKnowledge.CropResult
import notL.common.library.entity.BaseModel

class CropDetail: BaseModel<CropResult>() {
}
