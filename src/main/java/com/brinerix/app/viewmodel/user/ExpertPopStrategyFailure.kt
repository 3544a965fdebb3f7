/*
 * Posts a failed push-strategy call's error to dataExpertPopStrategy if that field is set, then
 * nulls it.
 */
package com.brinerix.app.viewmodel.user

/**
 * function: 设置专家推送攻略
 **/
internal class ExpertPopStrategyFailure(private val request: ExpertPopStrategyRequest):(Throwable)->Unit{

    override fun invoke(error: Throwable) {
        // A Throwable that is not an Exception makes this cast throw ClassCastException.
        error as Exception
        request.viewModel.dataExpertPopStrategy?.postValue(error)
        request.viewModel.dataExpertPopStrategy = null
    }
}
