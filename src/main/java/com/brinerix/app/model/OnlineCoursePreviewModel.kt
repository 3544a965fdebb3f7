/*
 * Fixes BaseModel's type argument to OnlineCoursePreviewBody as a concrete named class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.agricultural.onlineClass.OnlineCoursePreviewBody
import notL.common.library.entity.BaseModel

class OnlineCoursePreviewModel: BaseModel<OnlineCoursePreviewBody>() {
}
