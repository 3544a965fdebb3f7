/*
 * Fixes BaseModel's type argument to OnlineAllCourseBody as a concrete named class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.agricultural.onlineClass.OnlineAllCourseBody
import notL.common.library.entity.BaseModel

class OnlineAllCourseModel: BaseModel<OnlineAllCourseBody>() {
}
