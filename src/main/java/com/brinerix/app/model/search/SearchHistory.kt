/*
 * Wraps a nullable list of SearchHistoryData entries, and ArrayList keeps the whole object
 * serializable.
 */
package com.brinerix.app.model.search

import java.io.Serializable

class SearchHistory : Serializable{
  var historyList:ArrayList<SearchHistoryData>? = null
}
