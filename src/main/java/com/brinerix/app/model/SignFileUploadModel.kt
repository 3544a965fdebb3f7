/*
 * Fixes BaseModel's generic type to SignFileUploadBody in a concrete class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.sign.SignFileUploadBody
import notL.common.library.entity.BaseModel

class SignFileUploadModel : BaseModel<SignFileUploadBody>()
