/*
 * Serializable city entry pairing a numeric id with its display name.
 */
package com.brinerix.app.model.address

import java.io.Serializable

class City : Serializable {
	var cityId: Long? = null
	var cityName: String? = null
}
