/*
 * Fixes BaseModel's type argument to CropDetailMenuBody as a concrete named class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.agricultural.cropKnowledge.CropDetailMenuBody
import notL.common.library.entity.BaseModel

class CropDetailMenuModel: BaseModel<CropDetailMenuBody>() {

}
