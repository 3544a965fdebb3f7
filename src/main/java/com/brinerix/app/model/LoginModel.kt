/*
 * Fixes BaseModel's type argument to LoginBody, the body type also used by PlatformLoginModel.
 */
package com.brinerix.app.model

import com.brinerix.app.model.user.LoginBody
import notL.common.library.entity.BaseModel

class LoginModel : BaseModel<LoginBody>()
