/*
 * Fixes BaseModel's type argument to OnlineCourseDetailBody as a concrete named class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.agricultural.onlineClass.OnlineCourseDetailBody
import notL.common.library.entity.BaseModel

class OnlineCourseDetailModel: BaseModel<OnlineCourseDetailBody>() {
}
