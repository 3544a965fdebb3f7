/*
 * Fixes BaseModel's type argument to the nested type DictionaryInfo.DictionaryDataList.
 */
package com.brinerix.app.model

import com.brinerix.app.model.expert.DictionaryInfo
import notL.common.library.entity.BaseModel

class DictionaryData : BaseModel<DictionaryInfo.DictionaryDataList>()
