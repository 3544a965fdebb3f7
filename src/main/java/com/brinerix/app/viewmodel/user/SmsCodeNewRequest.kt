/*
 * Fills in the SMS-code request on a BaseHttpTask wrapper. It tags the request with
 * TAG_GET_SMS_CODE and sends the phone and smsCodeType. It hands itself to both handlers, which
 * reach dataSmsCode through this object's viewModel.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.BaseData

import notL.common.library.http.BaseHttpTask

class SmsCodeNewRequest(
    val viewModel: UserViewModel,
    private val phoneNumber: String,
    private val type: String,
    private val isNeedSession: Boolean
) : (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(requestWrapper: BaseHttpTask.RequestWrapper) {
        requestWrapper.apply {
            tag = viewModel.TAG_GET_SMS_CODE
            networkInstable = viewModel

            keyValue("phone", phoneNumber)
            keyValue("smsCodeType", type)
            // The sessionId is read from BaseData.user only when isNeedSession is true. Otherwise
            // no sessionId key is sent.
            if (isNeedSession) {
                keyValue("sessionId", BaseData.user.sessionId)
            }

            success(SmsCodeNewSuccessHandler(this@SmsCodeNewRequest))
            failed(SmsCodeNewFailureHandler(this@SmsCodeNewRequest))
        }
    }
}
