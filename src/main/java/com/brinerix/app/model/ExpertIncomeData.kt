/*
 * Fixes BaseModel's type argument to the nested type ServiceIncome.ServiceIncomeData.
 */
package com.brinerix.app.model

import com.brinerix.app.model.expert.ServiceIncome
import notL.common.library.entity.BaseModel

class ExpertIncomeData : BaseModel<ServiceIncome.ServiceIncomeData>()
