/*
 * Fixes BaseModel's type argument to CropDiseaseBody, giving a concrete non-generic class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.agricultural.cropKnowledge.CropDiseaseBody
import notL.common.library.entity.BaseModel

class CropDiseaseModel : BaseModel<CropDiseaseBody>() {
}
