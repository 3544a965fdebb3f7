/*
 * Fixes BaseModel's type argument to CountryBody, giving a concrete non-generic class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.address.CountryBody
import notL.common.library.entity.BaseModel

class CountryModel : BaseModel<CountryBody>()
