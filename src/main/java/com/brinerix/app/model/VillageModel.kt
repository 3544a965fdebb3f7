/*
 * Concrete BaseModel subclass, with VillageBody as its type argument.
 */
package com.brinerix.app.model

import com.brinerix.app.model.address.VillageBody
import notL.common.library.entity.BaseModel

class VillageModel : BaseModel<VillageBody>()
