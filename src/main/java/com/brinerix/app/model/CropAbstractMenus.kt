/*
 * Fixes BaseModel's type argument to CropAbstractMenuList as a concrete named class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.agricultural.cropKnowledge.CropAbstractMenuList
import notL.common.library.entity.BaseModel

class CropAbstractMenus: BaseModel<CropAbstractMenuList>() {
}
