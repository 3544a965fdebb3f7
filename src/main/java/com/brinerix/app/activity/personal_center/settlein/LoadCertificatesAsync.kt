/*
 * Builds the certificate-type spinner. In the doAsync task it refills spinnerItems from
 * optionsCertificates, then in onComplete on the UI thread it sets a new ArrayAdapter on
 * spCertificates.
 */
package com.brinerix.app.activity.personal_center.settlein

import android.widget.ArrayAdapter

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.onComplete

internal class LoadCertificatesAsync(private val activity: AMAndDistributorApplyEnterActivity): Function1<AnkoAsyncContext<AMAndDistributorApplyEnterActivity>, Unit> {
    override fun invoke(asyncContext: AnkoAsyncContext<AMAndDistributorApplyEnterActivity>) {
        // Cleared first so a repeated load does not append a second copy.
        activity.spinnerItems.clear()
        for (i in activity.optionsCertificates){
            // A null fName becomes an empty entry, so spinner positions stay aligned with
            // optionsCertificates.
            activity.spinnerItems.add(i.fName?:"")
        }
        // Appended last: with 3 certificates the spinner shows 4 items, and index 3 is this entry.
        activity.spinnerItems.add("其他证件")
        asyncContext.onComplete {
            val spadapter = ArrayAdapter(AMAndDistributorApplyEnterActivity.instance,
                android.R.layout.simple_spinner_item, activity.spinnerItems)
            spadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            activity.spCertificates.adapter = spadapter
        }
    }
}
