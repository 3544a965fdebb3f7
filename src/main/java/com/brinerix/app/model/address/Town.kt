/*
 * Serializable town record that can be shown in an indexed list, using townName as its index key.
 */
package com.brinerix.app.model.address

import java.io.Serializable
import notL.widgets.library.recyclerview.index.IndexableEntity

class Town : Serializable, IndexableEntity {
	var id: Int? = null
	var countyId: Long? = null
	var townId: Long? = null
	var townName: String? = null
	override fun getFieldIndexBy(): String {
		// A null townName gives an empty index key.
		return townName?: ""
	}

	override fun setFieldIndexBy(indexField: String) {
		townName = indexField
	}

	/**
	 * Pinyin input is discarded, so nothing is stored.
	 */
	override fun setFieldPinyinIndexBy(pinyin: String) {
	}

}
