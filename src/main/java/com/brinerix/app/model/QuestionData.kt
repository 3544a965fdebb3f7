/*
 * Fixes BaseModel's type argument to the nested type StrategyDetail.QuestionDataList.
 */
package com.brinerix.app.model

import com.brinerix.app.model.expert.StrategyDetail
import notL.common.library.entity.BaseModel

class QuestionData : BaseModel<StrategyDetail.QuestionDataList>()
