/*
 * Fixes BaseModel's type argument to the nested type ExpertEvaluate.ExpertEvaluateData.
 */
package com.brinerix.app.model

import com.brinerix.app.model.expert.ExpertEvaluate
import notL.common.library.entity.BaseModel

class EvaluateData : BaseModel<ExpertEvaluate.ExpertEvaluateData>()
