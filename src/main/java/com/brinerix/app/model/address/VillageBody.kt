/*
 * Serializable wrapper holding a nullable list of Village records in queryVillageList.
 */
package com.brinerix.app.model.address

import java.io.Serializable
import java.util.ArrayList

class VillageBody : Serializable {
	var queryVillageList : ArrayList<Village>? = null
}
