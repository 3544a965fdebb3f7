/*
 * Concrete BaseModel subclass with Any as its type argument, which leaves the payload untyped.
 */
package com.brinerix.app.model

import notL.common.library.entity.BaseModel

class UserModifyPasswordModel : BaseModel<Any>()
