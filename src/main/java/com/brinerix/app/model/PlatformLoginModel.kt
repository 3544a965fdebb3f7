/*
 * Fixes BaseModel's type argument to LoginBody, the same body type as LoginModel.
 */
package com.brinerix.app.model

import com.brinerix.app.model.user.LoginBody
import notL.common.library.entity.BaseModel

class PlatformLoginModel : BaseModel<LoginBody>()
