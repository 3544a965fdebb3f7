/*
 * Fixes BaseModel's type argument to SettleInBody, giving a concrete non-generic class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.user.SettleInBody
import notL.common.library.entity.BaseModel

class SettleInModel: BaseModel<SettleInBody>() {
}
