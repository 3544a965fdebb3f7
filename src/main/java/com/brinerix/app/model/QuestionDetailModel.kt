/*
 * Fixes BaseModel's type argument to QuestionDetailBody as a concrete named class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.expert.QuestionDetailBody
import notL.common.library.entity.BaseModel

class QuestionDetailModel: BaseModel<QuestionDetailBody>() {
}
