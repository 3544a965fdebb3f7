/*
 * Fixes BaseModel's type argument to CropsDiseaseCommonBody as a concrete named class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.agricultural.cropManagement.CropsDiseaseCommonBody
import notL.common.library.entity.BaseModel

class CropsDiseaseCommonModel: BaseModel<CropsDiseaseCommonBody>() {
}
