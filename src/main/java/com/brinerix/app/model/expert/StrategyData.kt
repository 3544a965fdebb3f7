/*
 * Wraps a StrategyList page of StrategyInfo items under data.
 */
package com.brinerix.app.model.expert

import java.io.Serializable

class StrategyData : Serializable {
    var data: StrategyList? = null
}
