/*
 * Fixes BaseModel's type argument to CropDiseaseOrVarietiesList, giving a concrete, non-generic
 * class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.agricultural.cropKnowledge.CropDiseaseOrVarietiesList
import notL.common.library.entity.BaseModel

class CropDiseaseOrVarieties: BaseModel<CropDiseaseOrVarietiesList>() {
}
