/*
 * Fixes BaseModel's type argument to the nested type StrategyDetail.Data.
 */
package com.brinerix.app.model

import com.brinerix.app.model.expert.StrategyDetail
import notL.common.library.entity.BaseModel

class TechStrategyDetail : BaseModel<StrategyDetail.Data>()
