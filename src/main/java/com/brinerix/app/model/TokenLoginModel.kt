/*
 * Fixes BaseModel's type argument to LoginBody, shared with LoginModel and PlatformLoginModel.
 */
package com.brinerix.app.model

import com.brinerix.app.model.user.LoginBody
import notL.common.library.entity.BaseModel

class TokenLoginModel : BaseModel<LoginBody>()
