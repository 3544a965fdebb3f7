/*
 * Fixes BaseModel's type argument to CropSecondCategoryList as a concrete named class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.agricultural.cropKnowledge.CropSecondCategoryList
import notL.common.library.entity.BaseModel

class SecondCropCategory: BaseModel<CropSecondCategoryList>() {
}
