/*
 * Gives BaseModel a concrete subclass whose type argument is CropCategoryList.
 */
package com.brinerix.app.model

import com.brinerix.app.model.agricultural.cropKnowledge.CropCategoryList
import notL.common.library.entity.BaseModel

class TopCropCategory : BaseModel<CropCategoryList>()
