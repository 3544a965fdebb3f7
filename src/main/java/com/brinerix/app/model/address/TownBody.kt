/*
 * Serializable wrapper holding a nullable list of Town records in queryTownList.
 */
package com.brinerix.app.model.address

import java.io.Serializable
import java.util.ArrayList

class TownBody : Serializable{
	var queryTownList : ArrayList<Town>? = null
}
