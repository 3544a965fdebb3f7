/*
 * Runs as an Anko async task. It finds the optionsCertificates entry whose fId equals the saved
 * fCertificatesType, stores that id in certificatesType, and passes the index to
 * SelectCertificatesCallback, which sets the spinner on the UI thread.
 */
package com.brinerix.app.activity.personal_center.settlein

import com.brinerix.app.model.user.SettleInInfo
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.onComplete

internal class UpdateUiCertificateTask(val activity: AMAndDistributorApplyEnterActivity, private val settleInInfo: SettleInInfo?) : Function1<AnkoAsyncContext<AMAndDistributorApplyEnterActivity>, Unit> {
    override fun invoke(asyncContext: AnkoAsyncContext<AMAndDistributorApplyEnterActivity>) {
        // A Ref.IntRef lets the callback read the index found here. With no match it stays 0, so
        // the first entry is selected and certificatesType is left unchanged.
        val index = Ref.IntRef()
        index.element = 0
        for (i in 0 until activity.optionsCertificates.size) {
            if (settleInInfo?.fCertificatesType == activity.optionsCertificates[i].fId) {
                index.element = i
                activity.certificatesType =
                    activity.optionsCertificates[i].fId
                break
            }
        }
        // Queued only after the search, so the callback always sees the final index.
        asyncContext.onComplete(SelectCertificatesCallback(this, index))
    }
}
