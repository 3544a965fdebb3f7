/*
 * Serializable menu column record; every field stays null when the reply leaves it out, so callers
 * must check.
 */
package com.brinerix.app.model.agricultural.cropKnowledge

import java.io.Serializable

/**
 * One column of a crop's knowledge menu; columnBase is the index its sub-menu is fetched by.
 */
class CropAbstractMenu : Serializable {
    var cropColumnId: String? = null
    var columnName: String? = null
    var columnBase: String? = null
}
