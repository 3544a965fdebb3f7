/*
 * Fixes BaseModel's type argument to the nested type EvaluateStatistics.StatisticsData.
 */
package com.brinerix.app.model

import com.brinerix.app.model.expert.EvaluateStatistics
import notL.common.library.entity.BaseModel

class ExperStatisticsData : BaseModel<EvaluateStatistics.StatisticsData>()
