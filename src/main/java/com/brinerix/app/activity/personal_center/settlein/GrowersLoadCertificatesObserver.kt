/*
 * Handles the certificate-type dictionary response. On success it stores the options and defaults
 * certificatesType to the first one. It then fills the spinner labels in the background and
 * attaches an adapter on the UI thread. Finally it either loads the saved settle-in record in edit
 * mode, or ends the refresh and dismisses the loading dialog. A non-success status or an Exception
 * goes to host.httpFailed with a message.
 */
package com.brinerix.app.activity.personal_center.settlein

import androidx.lifecycle.Observer

import com.brinerix.app.R
import com.brinerix.app.model.SettleInModel
import com.brinerix.app.model.user.SettleInDetail

import android.content.Context
import android.widget.ArrayAdapter

import notL.common.library.http.BaseHttpRequest

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.onComplete

/**
 * 加载证件信息监听
 */
class GrowersLoadCertificatesObserver(private val host: GrowersApplyEnterActivity) : Observer<Any?> {
    /**
     * Any other value, including null, is ignored.
     */
    override fun onChanged(response: Any?) {
        if (response is SettleInModel) {
            if (response.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                // A missing body or list becomes an empty list, so the loops over it simply run
                // zero times.
                host.optionsCertificates =
                        response.body?.dictionaryModuleDetailList ?: ArrayList<SettleInDetail>()
                if (host.optionsCertificates.size > 0) {
                    host.certificatesType = host.optionsCertificates[0].fId
                }
                host.doAsync {
                    // Cleared first so that a repeat load does not append duplicate labels.
                    host.spinnerItems.clear()
                    for (item in host.optionsCertificates) {
                        host.spinnerItems.add(item.fName ?: "")
                    }
                    // Appended after all dictionary names, so the spinner shows size + 1 rows;
                    // with three entries, this label is row 3.
                    host.spinnerItems.add(host.resources.getString(R.string.other_certificates))
                    onComplete {
                        val arrayAdapter =
                                ArrayAdapter<String>(
                                        GrowersApplyEnterActivity.instance as Context,
                                        android.R.layout.simple_spinner_item,
                                        host.spinnerItems
                                )
                        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        host.spCertificates.adapter = arrayAdapter
                    }
                }
                if (host.isEdit) {
                    host.getSettleInInfo()
                } else {
                    host.isRefresh = false
                    host.refreshLayout.finishRefreshing()
                    host.loading.dismiss()
                }
            } else {
                host.httpFailed(
                        response.header?.statusMessage
                                ?: host.resources.getString(R.string.data_exception)
                )
            }
        } else if (response is Exception) {
            host.httpFailed(host.resources.getString(R.string.disconnect_server))
        }
    }
}
