/*
 * Fixes BaseModel's type argument to SettleInRoleListBody as a concrete named class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.user.SettleInRoleListBody
import notL.common.library.entity.BaseModel

class SettleInRoleListModel: BaseModel<SettleInRoleListBody>() {
}
