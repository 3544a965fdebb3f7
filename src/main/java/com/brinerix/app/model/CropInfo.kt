/*
 * Fixes BaseModel's type argument to CropInfoBody, giving a concrete non-generic class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.agricultural.cropKnowledge.CropInfoBody
import notL.common.library.entity.BaseModel

class CropInfo: BaseModel<CropInfoBody>() {
}
