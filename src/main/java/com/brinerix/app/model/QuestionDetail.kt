/*
 * Fixes BaseModel's type argument to the nested type QuestionInfo.QuestionDetailData.
 */
package com.brinerix.app.model

import com.brinerix.app.model.expert.QuestionInfo
import notL.common.library.entity.BaseModel

class QuestionDetail : BaseModel<QuestionInfo.QuestionDetailData>()
