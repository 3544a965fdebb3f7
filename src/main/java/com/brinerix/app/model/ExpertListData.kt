/*
 * Fixes BaseModel's type argument to the nested type ExpertInfo.ExpertData.
 */
package com.brinerix.app.model

import com.brinerix.app.model.expert.ExpertInfo
import notL.common.library.entity.BaseModel

class ExpertListData : BaseModel<ExpertInfo.ExpertData>()
