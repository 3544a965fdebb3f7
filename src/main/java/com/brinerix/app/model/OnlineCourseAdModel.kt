/*
 * Fixes BaseModel's type argument to OnlineCourseAdBody as a concrete named class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.agricultural.onlineClass.OnlineCourseAdBody
import notL.common.library.entity.BaseModel

class OnlineCourseAdModel: BaseModel<OnlineCourseAdBody>() {
}
