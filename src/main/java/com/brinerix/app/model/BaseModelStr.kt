package com.brinerix.app.model

import notL.common.library.entity.BaseModel

// 当接口直接返回一个字符串时，用此model来解析数据
class BaseModelStr : BaseModel<String>()
