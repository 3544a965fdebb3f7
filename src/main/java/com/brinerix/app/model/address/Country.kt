/*
 * Serializable county record that can be shown in an indexed list, using countyName as its index
 * key.
 */
package com.brinerix.app.model.address

import java.io.Serializable
import notL.widgets.library.recyclerview.index.IndexableEntity

class Country : Serializable, IndexableEntity {
	var id: Int? = null
	var cityId: Long? = null
	var countyId: Long? = null
	var countyName: String? = null
	override fun getFieldIndexBy(): String {
		// A null countyName gives an empty index key rather than null.
		return countyName?: ""
	}

	override fun setFieldIndexBy(indexField: String) {
		countyName = indexField
	}

	/**
	 * Pinyin input is discarded, so nothing is stored.
	 */
	override fun setFieldPinyinIndexBy(pinyin: String) {
	}

}
