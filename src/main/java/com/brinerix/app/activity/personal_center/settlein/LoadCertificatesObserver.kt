/*
 * Handles the certificate-type request result. A successful SettleInModel stores the options,
 * preselects the first type and rebuilds the spinner in the background. It then loads existing
 * info when editing, or ends the refresh and loading state. Error statuses and exceptions go to
 * httpFailed with a message.
 */
package com.brinerix.app.activity.personal_center.settlein

import androidx.lifecycle.Observer

import com.brinerix.app.R
import com.brinerix.app.model.SettleInModel

import notL.common.library.http.BaseHttpRequest

import org.jetbrains.anko.doAsync

internal class LoadCertificatesObserver<T>(private val activity: AMAndDistributorApplyEnterActivity): Observer<Any> {
    override fun onChanged(t: Any?) {
        if (t is SettleInModel) {
            if (t.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                // A missing body or list becomes an empty list, so later code never sees null.
                activity.optionsCertificates = (t.body?.dictionaryModuleDetailList ?: ArrayList())
                // With an empty list, certificatesType keeps its previous value.
                if (activity.optionsCertificates.size > 0) { //默认选中第一个身份证件类型
                    activity.certificatesType = activity.optionsCertificates[0].fId
                }
                //更新证件其它证件选择列表
                activity.doAsync(task = LoadCertificatesAsync(activity))
                if (activity.isEdit){ //获取基本信息
                    activity.getSettleInInfo()
                }else{
                    // When not editing no further request follows, so the refresh and loading
                    // indicators are closed here.
                    activity.isRefresh = false
                    activity.refreshLayout.finishRefreshing()
                    activity.loading.dismiss()
                }
            } else { //提示错误
                val message = t.header?.statusMessage ?: activity.resources.getString(R.string.data_exception)
                activity.httpFailed(message)
            }
        } else if (t  is Exception) { //连接不到服务器
            val connectServer = activity.resources.getString(R.string.disconnect_server)
            activity.httpFailed(connectServer)
        }
    }
}
