/*
 * Serializable course record filled from the server with text, price, cover, counts, owning base
 * and state flags, every field nullable so a missing value stays null.
 */
package com.brinerix.app.model.agricultural.onlineClass

import java.io.Serializable
import java.math.BigDecimal

/**
 * type 1 is a preview course; paymentState 0 means bought and collectionState 0 means collected.
 */
class OnlineCourse : Serializable {
    var courseId: String? = null
    var courseName: String? = null
    var categoryName: String? = null
    var courseSubjectsName: String? = null
    /**
     * BigDecimal keeps decimal prices exact when shown or compared.
     */
    var price: BigDecimal? = null
    var introduction: String? = null
    var courseDescription: String? = null
    var cover: String? = null
    var type: Int? = null
    var paymentState: Int? = null
    var collectionState: Int? = null
    var clickNums: Int? = null
    var baseId: String? = null
    var baseName: String? = null
    var openingTime: String? = null
}
