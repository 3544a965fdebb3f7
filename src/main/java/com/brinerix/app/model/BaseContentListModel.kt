/*
 * Fixes BaseModel's type argument to BaseContentListBody as a concrete named class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.agricultural.baseDemonstration.BaseContentListBody
import notL.common.library.entity.BaseModel

class BaseContentListModel: BaseModel<BaseContentListBody>() {
}
