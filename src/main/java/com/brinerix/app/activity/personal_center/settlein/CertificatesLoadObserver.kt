/*
 * Handles the result of loading certificate types by filling the certificate spinner on the
 * activity, or by reporting a failure through httpFailed. It writes shared activity state that
 * other code reads later: optionsCertificates, certificatesType and spinnerItems.
 */
package com.brinerix.app.activity.personal_center.settlein

import android.widget.ArrayAdapter

import com.brinerix.app.R
import com.brinerix.app.model.SettleInModel

import androidx.lifecycle.Observer

import notL.common.library.http.BaseHttpRequest

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.onComplete

class CertificatesLoadObserver(private val activity: AEAndCooperativesApplyEnterActivity) :
    Observer<Any> {
    override fun onChanged(t: Any?) {
        when (t) {
            is SettleInModel -> {
                // Any status other than SUCCESS, including a missing header, goes to the failure
                // branch.
                if (t.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                    activity.optionsCertificates = t.body?.dictionaryModuleDetailList ?: arrayListOf()
                    // The first entry becomes the default certificate type. With an empty list,
                    // certificatesType keeps whatever value it held before.
                    if (activity.optionsCertificates.size > 0) {
                        activity.certificatesType = activity.optionsCertificates[0].fId
                    }
                    // The spinner labels are rebuilt on a background task and the adapter is
                    // attached in onComplete. Example: entries named A and B give the labels A, B,
                    // 其他证件. An empty list gives only 其他证件. An entry with a null name gives an
                    // empty label.
                    activity.doAsync {
                        activity.spinnerItems.clear()
                        //证件list
                        for (i in activity.optionsCertificates)
                            activity.spinnerItems.add(i.fName ?: "")
                        activity.spinnerItems.add("其他证件")
                        onComplete {
                            //证件类型
                            val spinnerAdapter = ArrayAdapter(
                                AEAndCooperativesApplyEnterActivity.instance,
                                android.R.layout.simple_spinner_item,
                                activity.spinnerItems
                            )
                            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            activity.spCertificates.adapter = spinnerAdapter
                        }
                    }
                    // In edit mode, loading continues with the saved settle-in info, so the
                    // refresh and the loading dialog stay open. Otherwise they are closed here.
                    if (activity.isEdit) {
                        activity.getSettleInInfo()
                    } else {
                        activity.isRefresh = false
                        activity.refreshLayout.finishRefreshing()
                        activity.loading.dismiss()
                    }
                } else {
                    val errorMsg = t.header?.statusMessage ?:
                    activity.resources.getString(R.string.data_exception)
                    activity.httpFailed(errorMsg)
                }
            }
            is Exception -> {
                val errorMsg = activity.resources.getString(R.string.disconnect_server)
                // An Exception always means a connection failure. Values of any other type are
                // ignored.
                activity.httpFailed(errorMsg)
            }
        }
    }
}
