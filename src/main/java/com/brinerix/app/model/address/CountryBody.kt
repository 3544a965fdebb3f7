/*
 * Serializable wrapper holding a nullable list of Country records in queryCountyList.
 */
package com.brinerix.app.model.address

import java.io.Serializable
import java.util.ArrayList

class CountryBody : Serializable{
	var queryCountyList : ArrayList<Country>? = null
}
