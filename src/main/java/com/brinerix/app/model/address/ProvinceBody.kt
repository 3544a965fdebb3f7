/*
 * Serializable wrapper holding a nullable list of Province records in queryAllProviceList.
 */
package com.brinerix.app.model.address

import java.io.Serializable
import java.util.ArrayList

class ProvinceBody :Serializable{
	var queryAllProviceList : ArrayList< Province>? = null
}
