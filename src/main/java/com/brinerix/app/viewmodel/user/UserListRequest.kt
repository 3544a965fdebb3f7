/*
 * Invoked with the request wrapper, this class configures one request. It sets the view model as
 * the wrapper's networkInstable, then adds the page number, page size and user id as key-value
 * parameters. The success and failure handlers receive this object, which gives them access to
 * viewModel.
 */
package com.brinerix.app.viewmodel.user

import notL.common.library.http.BaseHttpTask

/**
 * Request setup for a paged user list: adds the page and user parameters, then registers success
 * and failure handlers that hold this instance.
 */
class UserListRequest(val viewModel: UserViewModel,
                                          private val pageNum: String,
                                          private val pageSize: String,
                                          private val fUserId: String) : Function1<BaseHttpTask.RequestWrapper, Unit> {
    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) {
        wrapper.networkInstable = viewModel
        wrapper.keyValue("pageNum", pageNum)
        wrapper.keyValue("pageSize", pageSize)
        // The key sent is "fReUserId", not the property's name.
        wrapper.keyValue("fReUserId", fUserId)
        wrapper.success(UserListSuccessHandler(this))
        wrapper.failed(UserListFailureHandler(this))
    }
}
