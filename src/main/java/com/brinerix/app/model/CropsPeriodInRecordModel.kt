/*
 * Fixes BaseModel's type argument to CropsPeriodInRecordBody as a concrete named class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.agricultural.cropManagement.CropsPeriodInRecordBody
import notL.common.library.entity.BaseModel

class CropsPeriodInRecordModel: BaseModel<CropsPeriodInRecordBody>() {
}
