/*
 * Fixes BaseModel's type argument to Any, so no body structure is declared.
 */
package com.brinerix.app.model

import notL.common.library.entity.BaseModel

class CommonSettleIn: BaseModel<Any>() {
}
