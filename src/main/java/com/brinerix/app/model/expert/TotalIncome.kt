/*
 * Holds a single total income amount; the nested TotalIncomeData wraps it under data.
 */
package com.brinerix.app.model.expert

import java.io.Serializable

class TotalIncome : Serializable {

    var totalMoney: Double? = null

    class TotalIncomeData : Serializable {
        var data: TotalIncome? = null
    }
}
