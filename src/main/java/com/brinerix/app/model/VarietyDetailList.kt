/*
 * Concrete BaseModel subclass, with VarietyList as its type argument.
 */
package com.brinerix.app.model

import com.brinerix.app.model.agricultural.cropKnowledge.VarietyList
import notL.common.library.entity.BaseModel

class VarietyDetailList : BaseModel<VarietyList>()
