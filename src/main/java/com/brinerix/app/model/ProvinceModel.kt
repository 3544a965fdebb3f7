/*
 * Fixes BaseModel's type argument to ProvinceBody, giving a concrete non-generic class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.address.ProvinceBody
import notL.common.library.entity.BaseModel

class ProvinceModel : BaseModel<ProvinceBody>() {
}
