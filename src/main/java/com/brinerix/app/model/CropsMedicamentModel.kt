/*
 * Fixes BaseModel's type argument to CropsMedicamentBody as a concrete named class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.agricultural.cropManagement.CropsMedicamentBody
import notL.common.library.entity.BaseModel

class CropsMedicamentModel: BaseModel<CropsMedicamentBody>() {
}
