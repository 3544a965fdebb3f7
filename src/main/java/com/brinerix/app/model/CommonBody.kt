/*
 * Despite its name, this class is a BaseModel whose type argument is CommonInBody.
 */
package com.brinerix.app.model

import com.brinerix.app.model.user.CommonInBody
import notL.common.library.entity.BaseModel

class CommonBody : BaseModel<CommonInBody>()
