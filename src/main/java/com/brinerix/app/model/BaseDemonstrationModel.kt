/*
 * Fixes BaseModel's type argument to BaseDemonstrationBody as a concrete named class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.agricultural.baseDemonstration.BaseDemonstrationBody
import notL.common.library.entity.BaseModel

class BaseDemonstrationModel: BaseModel<BaseDemonstrationBody>() {
}
