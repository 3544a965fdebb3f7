/*
 * Fixes BaseModel's generic type to CheckSignBody in a concrete class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.sign.CheckSignBody
import notL.common.library.entity.BaseModel

class CheckSignModel : BaseModel<CheckSignBody>()
