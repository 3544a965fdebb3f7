/*
 * Fixes BaseModel's type argument to QuestionOrderBody as a concrete named class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.expert.QuestionOrderBody
import notL.common.library.entity.BaseModel

class QuestionOrderModel: BaseModel<QuestionOrderBody>() {
}
