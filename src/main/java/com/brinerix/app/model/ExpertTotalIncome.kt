/*
 * Fixes BaseModel's type argument to the nested type TotalIncome.TotalIncomeData.
 */
package com.brinerix.app.model

import com.brinerix.app.model.expert.TotalIncome
import notL.common.library.entity.BaseModel

class ExpertTotalIncome : BaseModel<TotalIncome.TotalIncomeData>()
