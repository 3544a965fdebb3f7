/*
 * Fixes BaseModel's type argument to OnlineCourseOrderBody as a concrete named class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.agricultural.onlineClass.OnlineCourseOrderBody
import notL.common.library.entity.BaseModel

class OnlineCourseOrderModel: BaseModel<OnlineCourseOrderBody>() {
}
