/*
 * Fixes BaseModel's type argument to the nested type DiagnosisInfo.DiagnosisData.
 */
package com.brinerix.app.model

import com.brinerix.app.model.expert.DiagnosisInfo
import notL.common.library.entity.BaseModel

class DiagnosisListData : BaseModel<DiagnosisInfo.DiagnosisData>()
