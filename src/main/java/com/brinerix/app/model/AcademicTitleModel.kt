/*
 * Fixes BaseModel's type argument to AcademicTitleBody as a named, non-generic class.
 */
package com.brinerix.app.model

import com.brinerix.app.model.user.AcademicTitleBody
import notL.common.library.entity.BaseModel

class AcademicTitleModel: BaseModel<AcademicTitleBody>() {

}
