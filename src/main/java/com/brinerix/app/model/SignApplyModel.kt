/*
 * Fixes BaseModel's generic type to SignApplyBody in a concrete class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.sign.SignApplyBody
import notL.common.library.entity.BaseModel

class SignApplyModel : BaseModel<SignApplyBody>()
