/*
 * Holds one search-history entry, which keeps just the searched text in searchName.
 */
package com.brinerix.app.model.search

import java.io.Serializable

class SearchHistoryData : Serializable{
    var searchName: String? = null
}
