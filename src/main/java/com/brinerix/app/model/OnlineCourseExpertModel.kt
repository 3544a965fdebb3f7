/*
 * Fixes BaseModel's type argument to OnlineCourseExpertBody as a concrete named class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.agricultural.onlineClass.OnlineCourseExpertBody
import notL.common.library.entity.BaseModel

class OnlineCourseExpertModel: BaseModel<OnlineCourseExpertBody>() {
}
