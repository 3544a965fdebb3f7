package com.brinerix.app.model.expert

import notL.common.library.entity.BaseModel

/**
 * 专家-问题订单
 */
class QuestionOrderListModel: BaseModel<QuestionOrderDataBody>()
