/*
 * Fixes BaseModel's type argument to DiagnosisOrderData, giving a concrete non-generic class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.expert.DiagnosisOrderData
import notL.common.library.entity.BaseModel

class DiagnosisOrderModel : BaseModel<DiagnosisOrderData>()
