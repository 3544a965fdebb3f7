/*
 * Casts a successful response to AnXinBaseModel and posts it to dataExpertPopStrategy if that
 * field is set, then nulls the field so later posts are skipped.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.AnXinBaseModel

/**
 * function: 设置专家推送攻略
 **/
internal class ExpertPopStrategySuccess(private val request: ExpertPopStrategyRequest):(Any)->Unit{

    override fun invoke(result: Any) {
        result as AnXinBaseModel
        request.viewModel.dataExpertPopStrategy?.postValue(result)
        request.viewModel.dataExpertPopStrategy = null
    }
}
