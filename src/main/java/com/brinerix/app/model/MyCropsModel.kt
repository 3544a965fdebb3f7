/*
 * Fixes BaseModel's type argument to MyCropsBody, giving a concrete non-generic class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.agricultural.cropManagement.MyCropsBody
import notL.common.library.entity.BaseModel

class MyCropsModel: BaseModel<MyCropsBody>() {
}
