/*
 * Fixes BaseModel's type argument to BindPlatformInfo as a concrete named class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.user.BindPlatformInfo
import notL.common.library.entity.BaseModel

class BindPlatformModel : BaseModel<BindPlatformInfo>()
