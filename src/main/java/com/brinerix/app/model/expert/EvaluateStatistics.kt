/*
 * Holds satisfaction statistics in two forms, nullable floats in PerInfo and nullable strings in
 * CotInfo.
 */
package com.brinerix.app.model.expert

import java.io.Serializable

class EvaluateStatistics : Serializable {
    var per: PerInfo? = null
    var cot: CotInfo? = null

    /**
     * Envelope whose data field holds the statistics.
     */
    class StatisticsData : Serializable {
        var data: EvaluateStatistics? = null
    }

    class PerInfo : Serializable {
        var fDissatisfaction:Float? = null
        var fSatisfaction:Float? = null
    }

    class CotInfo : Serializable {
        var fDissatisfaction:String? = null
        var fSatisfaction:String? = null
    }
}
