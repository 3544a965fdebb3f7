/*
 * Fixes BaseModel's type argument to CityBody, giving a concrete non-generic class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.address.CityBody
import notL.common.library.entity.BaseModel

class CityModel : BaseModel<CityBody>() {
}
