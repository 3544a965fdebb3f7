/*
 * Serializable province record that can be shown in an indexed list, using proviceName as its
 * index key.
 */
package com.brinerix.app.model.address

import java.io.Serializable
import notL.widgets.library.recyclerview.index.IndexableEntity

class Province : Serializable, IndexableEntity {
	var id: Int? = null
	var proviceId: Int? = null
	var proviceName: String? = null
	override fun getFieldIndexBy(): String {
		// A null proviceName gives an empty index key.
		return proviceName?: ""
	}

	override fun setFieldIndexBy(indexField: String) {
		proviceName = indexField
	}

	/**
	 * Pinyin input is discarded, so nothing is stored.
	 */
	override fun setFieldPinyinIndexBy(pinyin: String) {
	}

}
