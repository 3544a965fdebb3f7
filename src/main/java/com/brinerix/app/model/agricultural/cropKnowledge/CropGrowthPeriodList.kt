/*
 * Serializable wrapper holding a nullable list of CropGrowthPeriodInfo records in cropPeriodList.
 */
package com.brinerix.app.model.agricultural.cropKnowledge

import java.io.Serializable
import java.util.ArrayList

class CropGrowthPeriodList : Serializable{
    var cropPeriodList :ArrayList<CropGrowthPeriodInfo>? = null
}
