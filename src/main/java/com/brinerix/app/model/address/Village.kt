/*
 * Serializable village record tied to its town through townId; it is not indexable.
 */
package com.brinerix.app.model.address

import java.io.Serializable

class Village :Serializable {
	var id: Int? = null
	var townId: Long? = null
	var villageId: Long? = null
	var villageName: String? = null

}
