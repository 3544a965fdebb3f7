/*
 * Concrete BaseModel subclass, with TownBody as its type argument.
 */
package com.brinerix.app.model

import com.brinerix.app.model.address.TownBody
import notL.common.library.entity.BaseModel

class TownModel : BaseModel<TownBody>()
