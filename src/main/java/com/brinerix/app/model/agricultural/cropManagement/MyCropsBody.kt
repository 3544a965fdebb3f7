/*
 * Wraps one MyCropsData page, which stays null until assigned.
 */
package com.brinerix.app.model.agricultural.cropManagement

import java.io.Serializable

class MyCropsBody : Serializable {
    var data: MyCropsData? = null
}
