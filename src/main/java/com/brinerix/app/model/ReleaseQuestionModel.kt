/*
 * Fixes BaseModel's type argument to ReleaseQuestionBody as a concrete named class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.expert.ReleaseQuestionBody
import notL.common.library.entity.BaseModel

class ReleaseQuestionModel: BaseModel<ReleaseQuestionBody>() {
}
