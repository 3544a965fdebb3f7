/*
 * Fixes BaseModel's type argument to CropGrowthPeriodDetailsInfo, giving a concrete, non-generic
 * class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.agricultural.cropKnowledge.CropGrowthPeriodDetailsInfo
import notL.common.library.entity.BaseModel

class CropGrowthPeriodDetails: BaseModel<CropGrowthPeriodDetailsInfo>() {
}
