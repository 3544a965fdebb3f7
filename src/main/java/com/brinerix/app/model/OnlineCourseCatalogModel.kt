/*
 * Fixes BaseModel's type argument to OnlineCourseCatalogBody as a concrete named class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.agricultural.onlineClass.OnlineCourseCatalogBody
import notL.common.library.entity.BaseModel

class OnlineCourseCatalogModel: BaseModel<OnlineCourseCatalogBody>() {
}
