/*
 * Serializable growth-period record that links to a crop and a column through periodId, cropId and
 * cropColumnId.
 */
package com.brinerix.app.model.agricultural.cropKnowledge

import java.io.Serializable

/**
 * All fields are nullable strings, including the ids.
 */
class CropGrowthPeriodInfo :Serializable{
    var periodId: String? = null
    var cropId: String? = null
    var cropColumnId: String? = null
    var name: String? = null    //		名称
    var description: String? = null //		描述
    var createTime: String? = null  //		创建时间
}
