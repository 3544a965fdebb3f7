/*
 * Fixes BaseModel's type argument to the nested type ExpertDetail.ExpertDetailData.
 */
package com.brinerix.app.model

import com.brinerix.app.model.expert.ExpertDetail
import notL.common.library.entity.BaseModel

class ExpertDetailInfo : BaseModel<ExpertDetail.ExpertDetailData>()
