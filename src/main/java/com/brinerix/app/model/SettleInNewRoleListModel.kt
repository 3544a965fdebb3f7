/*
 * Fixes BaseModel's generic type to SettleInNewRoleListBody in a concrete class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.user.SettleInNewRoleListBody
import notL.common.library.entity.BaseModel

class SettleInNewRoleListModel : BaseModel<SettleInNewRoleListBody>()
