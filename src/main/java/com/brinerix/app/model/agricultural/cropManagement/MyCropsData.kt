/*
 * One page of crops; hasNextPage may be null as well as true or false.
 */
package com.brinerix.app.model.agricultural.cropManagement

import java.io.Serializable

class MyCropsData : Serializable {
    var list: ArrayList<MyCrops>? = null
    var hasNextPage:Boolean? = null
}
