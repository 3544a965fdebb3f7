/*
 * Fixes BaseModel's type argument to CropsDiseaseBody, giving a concrete non-generic class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.agricultural.cropManagement.CropsDiseaseBody
import notL.common.library.entity.BaseModel

class CropsDiseaseModel : BaseModel<CropsDiseaseBody>() {
}
