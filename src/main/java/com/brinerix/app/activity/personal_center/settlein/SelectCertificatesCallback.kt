/*
 * Anko runs this on the UI thread after UpdateUiCertificateTask. It moves spCertificates to the
 * index that task found and ignores its own argument.
 */
package com.brinerix.app.activity.personal_center.settlein

import kotlin.jvm.internal.Ref

internal class SelectCertificatesCallback(private val task: UpdateUiCertificateTask,private val index: Ref.IntRef) : Function1<AMAndDistributorApplyEnterActivity?, Unit> {
    override fun invoke(activity: AMAndDistributorApplyEnterActivity?) {
        task.activity.spCertificates.setSelection(index.element)
    }
}
