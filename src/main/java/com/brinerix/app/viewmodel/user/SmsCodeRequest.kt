/*
 * Fills in the SMS-code request on a BaseHttpTask wrapper, tagged with TAG_GET_SMS_CODE. Both
 * handlers receive this object and post to the view model's dataSmsCode. The sessionId is added
 * only when isNeedSession is true.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.BaseData

import notL.common.library.http.BaseHttpTask

class SmsCodeRequest(
        val viewModel: UserViewModel,
        private val phoneNumber: String,
        private val type: String,
        private val isNeedSession: Boolean
) : (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(requestWrapper: BaseHttpTask.RequestWrapper) {
        requestWrapper.apply {
            tag = viewModel.TAG_GET_SMS_CODE
            networkInstable = viewModel

            // Unlike SmsCodeNewRequest, which sends the number under phone, this request sends it
            // under fPhone.
            keyValue("fPhone", phoneNumber)
            keyValue("smsCodeType", type)
            if (isNeedSession) {
                keyValue("sessionId", BaseData.user.sessionId)
            }

            success(SmsCodeSuccessHandler(this@SmsCodeRequest))
            failed(SmsCodeFailureHandler(this@SmsCodeRequest))
        }
    }
}
