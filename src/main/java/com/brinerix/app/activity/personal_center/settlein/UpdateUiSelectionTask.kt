/*
 * Runs as an Anko async task and restores the settle-in form from saved data. It selects the unit
 * and enterprise options whose ids equal companyType and companyProperties, and marks each
 * business scope id listed in fScopeOfOperation. It then rebuilds the four image lists from
 * comma-separated file names. All state is written straight to the activity's adapters and lists,
 * then UpdateUiAdapterRefresh is queued to redraw the views on the UI thread.
 */
package com.brinerix.app.activity.personal_center.settlein

import com.brinerix.app.model.user.SettleInInfo
import com.luck.picture.lib.entity.LocalMedia
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.onComplete

internal class UpdateUiSelectionTask(val activity: AMAndDistributorApplyEnterActivity, private val companyType: String?, private val companyProperties: String?, private val settleInInfo: SettleInInfo?) : Function1<AnkoAsyncContext<AMAndDistributorApplyEnterActivity>, Unit> {
    override fun invoke(asyncContext: AnkoAsyncContext<AMAndDistributorApplyEnterActivity>) {
        // The first option whose fId equals companyType wins. With no match, selectPosition and
        // unitType keep their earlier values.
        for (i in 0 until activity.optionsUnit.size) {
            if (companyType == activity.optionsUnit[i].fId) {
                activity.adapterUnit?.selectPosition = i
                activity.unitType = activity.optionsUnit[i].fId
                break
            }
        }
        // The same first-match rule applies to companyProperties against the enterprise options.
        for (i in 0 until activity.optionsEnterpriseType.size) {
            if (companyProperties == activity.optionsEnterpriseType[i].fId) {
                activity.adapterEnterprise?.selectPosition = i
                activity.enterpriseType = activity.optionsEnterpriseType[i].fId
                break
            }
        }

        val fScopeOfOperation = settleInInfo?.fScopeOfOperation
        val scopeOfOperation = fScopeOfOperation?.split(",")
        // Each listed id is stored in selectData, keyed by the position of its matching option.
        // For example, "a,c" against options a,b,c puts entries at 0 and 2. Unknown ids are
        // dropped, a repeated id writes the same key again, and earlier entries are not cleared.
        if (scopeOfOperation != null && scopeOfOperation.isNotEmpty()) {
            for (j in 0 until scopeOfOperation.size) {
                for (i in 0 until activity.optionsBusinessScope.size) {
                    if (scopeOfOperation[j] == activity.optionsBusinessScope[i].fId) {
                        activity.adapterBusinessScope?.selectData?.put(i, activity.optionsBusinessScope[i].fId)
                        break
                    }
                }
            }
        }

        // Stored image names are relative to the picture host
        val fCertificatesImg = settleInInfo?.fCertificatesImg
        val certificatesImg = fCertificatesImg?.split(",")
        activity.selectList.clear()
        // The list is cleared first, so a null or empty field leaves it empty rather than holding
        // one entry with a bare prefix. For example, "x.jpg,y.jpg" gives two entries, each path
        // being the prefix plus one name.
        if (certificatesImg != null && !fCertificatesImg.isNullOrEmpty()) {
            for (i in 0 until certificatesImg.size) {
                val localMedia = LocalMedia()
                localMedia.path = "https://images.example/" + certificatesImg[i]
                localMedia.setCut(false)
                localMedia.setCompressed(false)
                activity.selectList.add(localMedia)
            }
        }

        val fBusinessLicense = settleInInfo?.fBusinessLicense
        val businessLicense = fBusinessLicense?.split(",")
        // The same clear-then-fill rule builds selectList2 from fBusinessLicense here, then
        // selectList3 and selectList4 below from fBankAccountLicense and fNongziManagementLicense.
        activity.selectList2.clear()
        if (businessLicense != null && !fBusinessLicense.isNullOrEmpty()) {
            for (i in 0 until businessLicense.size) {
                val localMedia = LocalMedia()
                localMedia.path = "https://images.example/" + businessLicense[i]
                localMedia.setCut(false)
                localMedia.setCompressed(false)
                activity.selectList2.add(localMedia)
            }
        }

        val fBankAccountLicense = settleInInfo?.fBankAccountLicense
        val bankAccountLicense = fBankAccountLicense?.split(",")
        activity.selectList3.clear()
        if (bankAccountLicense != null && !fBankAccountLicense.isNullOrEmpty()) {
            for (i in 0 until bankAccountLicense.size) {
                val localMedia = LocalMedia()
                localMedia.path = "https://images.example/" + bankAccountLicense[i]
                localMedia.setCut(false)
                localMedia.setCompressed(false)
                activity.selectList3.add(localMedia)
            }
        }

        val fNongziManagementLicense = settleInInfo?.fNongziManagementLicense
        val nongziManagementLicense = fNongziManagementLicense?.split(",")
        activity.selectList4.clear()
        if (nongziManagementLicense != null && !fNongziManagementLicense.isNullOrEmpty()) {
            for (i in 0 until nongziManagementLicense.size) {
                val localMedia = LocalMedia()
                localMedia.path = "https://images.example/" + nongziManagementLicense[i]
                localMedia.setCut(false)
                localMedia.setCompressed(false)
                activity.selectList4.add(localMedia)
            }
        }
        // Queued last, so the refresh sees every list and selection set above.
        asyncContext.onComplete(UpdateUiAdapterRefresh(this))
    }
}
