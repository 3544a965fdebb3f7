/*
 * Fixes BaseModel's type argument to SettleInInfoBody as a concrete named class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.user.SettleInInfoBody
import notL.common.library.entity.BaseModel

class SettleInInfoModel: BaseModel<SettleInInfoBody>() {
}
