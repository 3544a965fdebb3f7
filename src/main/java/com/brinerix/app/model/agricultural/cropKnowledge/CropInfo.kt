/*
 * Serializable crop content record that ties together a variety, a column and a subsection through
 * string ids, along with their names and text.
 */
package com.brinerix.app.model.agricultural.cropKnowledge

import java.io.Serializable

/**
 * The disease and variety wrappers reuse this class, so each field stays nullable and may be
 * absent.
 */
class CropInfo : Serializable {
	var columnConId: String? = null
	var cropId: String? = null          //品种Id
	var cropColumnId: String? = null    //栏目Id
	var content: String? = null         //栏目详细内容
	var description: String? = null      //品种简介
	var createTime: String? = null      //创建时间
	/**
	 * Used next to subsectionConName; no comment in the code says what it means.
	 */
	var subsectionConId: String? = null
	var cropConSubId: String? = null    //栏目细分Id
	var cropColumnName: String? = null  //栏目名称
	var name: String? = null            //品种名称
	var subsectionConName:String? = null   //细分名称
}
