/*
 * Holds one page of StrategyInfo items, with a total count and a next-page flag.
 */
package com.brinerix.app.model.expert

import java.io.Serializable

class StrategyList : Serializable {

    var hasNextPage:Boolean?=null
    var total:Int?=null
    var list: ArrayList<StrategyInfo>? = null
}
