/*
 * Concrete BaseModel subclass, with UserStatusBody as its type argument.
 */
package com.brinerix.app.model

import com.brinerix.app.model.user.UserStatusBody
import notL.common.library.entity.BaseModel

class UserStatusModel : BaseModel<UserStatusBody>()
