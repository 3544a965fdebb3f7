/*
 * Fixes BaseModel's type argument to StrategyData, giving a concrete non-generic class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.expert.StrategyData
import notL.common.library.entity.BaseModel

class TechStrategyData : BaseModel<StrategyData>()
