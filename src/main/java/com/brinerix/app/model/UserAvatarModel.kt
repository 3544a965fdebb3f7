/*
 * Concrete BaseModel subclass, with UserAvatarBody as its type argument.
 */
package com.brinerix.app.model

import com.brinerix.app.model.user.UserAvatarBody
import notL.common.library.entity.BaseModel

class UserAvatarModel : BaseModel<UserAvatarBody>()
