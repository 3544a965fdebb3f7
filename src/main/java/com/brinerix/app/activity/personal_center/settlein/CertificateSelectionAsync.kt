/*
 * Runs as an Anko background task that finds the saved certificate type among
 * host.optionsCertificates, records it, then selects that row in spCertificates on the UI thread.
 */
package com.brinerix.app.activity.personal_center.settlein

import com.brinerix.app.model.user.SettleInInfo

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.onComplete

class CertificateSelectionAsync(/**
 * 选择证件类型任务
 */
private val host: GrowersApplyEnterActivity, private val settleInInfo: SettleInInfo?) : Function1<AnkoAsyncContext<GrowersApplyEnterActivity>, Unit> {
    override fun invoke(asyncContext: AnkoAsyncContext<GrowersApplyEnterActivity>) {
        // Stays 0 when settleInInfo is null or nothing matches, which selects the first row and
        // leaves certificatesType unchanged.
        var index = 0
        for (i in 0 until host.optionsCertificates.size) {
            if (settleInInfo?.fCertificatesType == host.optionsCertificates[i].fId) {
                index = i
                host.certificatesType = host.optionsCertificates[i].fId
                break
            }
        }
        asyncContext.onComplete {
            host.spCertificates.setSelection(index)
        }
    }

}
