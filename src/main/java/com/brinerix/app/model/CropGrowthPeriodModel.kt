/*
 * Fixes BaseModel's type argument to CropGrowthPeriodList as a concrete named class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.agricultural.cropKnowledge.CropGrowthPeriodList
import notL.common.library.entity.BaseModel

class CropGrowthPeriodModel: BaseModel<CropGrowthPeriodList>() {
}
