/*
 * Serializable bundle of four nullable rich-text sections for one growth period, so a screen can
 * show each one or skip it when null.
 */
package com.brinerix.app.model.agricultural.cropKnowledge

import java.io.Serializable

/**
 * Knowledge texts of one growth period (rich text); each is null when the server has none.
 */
class CropGrowthPeriodDetails2 : Serializable {
    var characteristics: String? = null //生育期特点
    var points: String? = null          //管理要点
    var fertilizer: String? = null      //施肥
    var water: String? = null           //灌溉
}
