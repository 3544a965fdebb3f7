/*
 * Fixes BaseModel's type argument to CropsDictionaryBody as a concrete named class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.agricultural.cropManagement.CropsDictionaryBody
import notL.common.library.entity.BaseModel

class CropsDictionaryModel: BaseModel<CropsDictionaryBody>() {
}
