/*
 * Serializable wrapper for one nullable CropGrowthPeriodDetails2 stored in cropPeriodDetails.
 */
package com.brinerix.app.model.agricultural.cropKnowledge

import java.io.Serializable

class CropGrowthPeriodDetailsInfo :Serializable{
    var cropPeriodDetails: CropGrowthPeriodDetails2? = null
}
