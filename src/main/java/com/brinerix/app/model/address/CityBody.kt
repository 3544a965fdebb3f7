/*
 * Serializable wrapper whose nullable queryCityList carries City entries; null means absent.
 */
package com.brinerix.app.model.address

import java.io.Serializable
import java.util.ArrayList

class CityBody : Serializable{
	var queryCityList: ArrayList<City>? = null
}
