/*
 * Concrete BaseModel subclass typed with Users, which in turn wraps a UsersInfo page.
 */
package com.brinerix.app.model

import notL.common.library.entity.BaseModel

class UsersInfoModel : BaseModel<Users>()
