/*
 * Fixes BaseModel's type argument to BaseDemonstrationItemsBody, giving a concrete, non-generic
 * class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.agricultural.baseDemonstration.BaseDemonstrationItemsBody
import notL.common.library.entity.BaseModel

class BaseDemonstrationItemsModel: BaseModel<BaseDemonstrationItemsBody>() {
}
