/*
 * Fixes BaseModel's type argument to CropsPeriodManageBody as a concrete named class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.agricultural.cropManagement.CropsPeriodManageBody
import notL.common.library.entity.BaseModel

class CropsPeriodManageModel: BaseModel<CropsPeriodManageBody>() {
}
