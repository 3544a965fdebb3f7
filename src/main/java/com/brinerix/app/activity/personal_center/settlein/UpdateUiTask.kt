/*
 * Restores a saved settle-in record into the activity's form state. The stored company type and
 * company property ids are matched against the activity's option lists to set single selections,
 * and each matching business scope id is marked in the scope adapter's selection map. Five image
 * lists are rebuilt from comma-separated stored paths. The code writes straight into the
 * activity's fields, and the adapter refresh is handed over only after every list is filled, so
 * the refresh sees the finished state.
 */
package com.brinerix.app.activity.personal_center.settlein

import com.brinerix.app.model.user.SettleInInfo
import com.luck.picture.lib.entity.LocalMedia
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.onComplete

/**
 * Anko calls this as a doAsync body on a background thread; it fills the activity's selection and
 * image state before handing off to AEAndCooperativesApplyEnterActivityAdapterRefresh.
 */
internal class UpdateUiTask(private val activity: AEAndCooperativesApplyEnterActivity,
                            private val companyType: String?,
                            private val companyProperties: String?,
                            private val settleInInfo: SettleInInfo?) : (AnkoAsyncContext<AEAndCooperativesApplyEnterActivity>) -> Unit {
    override fun invoke(ctx: AnkoAsyncContext<AEAndCooperativesApplyEnterActivity>) {
        //单位性质选中
        for (index in activity.optionsUnit.indices) {
            // The first option whose fId equals companyType wins. If none matches, the adapter
            // position and unitType keep their earlier values. A null adapterUnit still lets
            // unitType be set.
            if (companyType == activity.optionsUnit[index].fId) {
                activity.adapterUnit?.selectPosition = index
                activity.unitType = activity.optionsUnit[index].fId
                break
            }
        }

        //企业类型
        for (index in activity.optionsEnterpriseType.indices) {
            // Same first-match rule as the unit block, applied to companyProperties,
            // adapterEnterprise and enterpriseType.
            if (companyProperties == activity.optionsEnterpriseType[index].fId) {
                activity.adapterEnterprise?.selectPosition = index
                activity.enterpriseType = activity.optionsEnterpriseType[index].fId
                break
            }
        }

        //经营范围
        val section = settleInInfo?.fScopeOfOperation?.split(",")
        // Splitting a non-null field never gives an empty list, because "" splits to [""], so this
        // check only filters out null. For example, "3,7" gives ["3","7"]. Each id is looked up in
        // optionsBusinessScope, and any id with no matching option is skipped.
        if (section != null && section.isNotEmpty()) {
            for (i in section.indices) {
                for (index in activity.optionsBusinessScope.indices) {
                    if (section[i] == activity.optionsBusinessScope[index].fId) {
                        // Entries are keyed by option position and hold the option's id. The map
                        // is never cleared here, so selections already in it stay alongside the
                        // restored ones.
                        activity.adapterBusinessScope?.selectData?.put(index, activity.optionsBusinessScope[index].fId)
                        break
                    }
                }
            }
        }

        //身份证
        val iDCard = settleInInfo?.fCertificatesImg?.takeIf { it.isNotEmpty() }?.split(",")
        // Clearing before the refill means a null or empty field leaves the list empty rather than
        // holding images from an earlier load.
        activity.imagesIDCard.clear()
        // An empty field is taken as no list, so it adds no entry.
        if (iDCard != null && iDCard.isNotEmpty()) {
            for (path in iDCard) {
                val localMedia = LocalMedia()
                // Each stored path gets the fixed image host prefix. For example, "a.jpg,b.jpg"
                // adds two entries in stored order.
                localMedia.path = "https://images.oss.example/${path}"
                localMedia.isCut = false
                localMedia.isCompressed = false
                activity.imagesIDCard.add(localMedia)
            }
        }

        //营业执照
        val businessLicense = settleInInfo?.fBusinessLicense?.takeIf { it.isNotEmpty() }?.split(",")
        // This follows the same clear-then-rebuild pattern as the ID card block, for its own field
        // and list. So do the next three blocks.
        activity.imagesBusinessLicense.clear()
        if (businessLicense != null && businessLicense.isNotEmpty()) {
            for (path in businessLicense) {
                val localMedia = LocalMedia()
                localMedia.path = "https://images.oss.example/${path}"
                localMedia.isCut = false
                localMedia.isCompressed = false
                activity.imagesBusinessLicense.add(localMedia)
            }
        }

        //银行开户许可证
        val bankPermitCertificate = settleInInfo?.fBankAccountLicense?.takeIf { it.isNotEmpty() }?.split(",")
        activity.imagesBankPermitCertificate.clear()
        if (bankPermitCertificate != null && bankPermitCertificate.isNotEmpty()) {
            for (path in bankPermitCertificate) {
                val localMedia = LocalMedia()
                localMedia.path = "https://images.oss.example/${path}"
                localMedia.isCut = false
                localMedia.isCompressed = false
                activity.imagesBankPermitCertificate.add(localMedia)
            }
        }

        //食品生产许可证
        val foodProductionLicense = settleInInfo?.fFoodProductLicense?.takeIf { it.isNotEmpty() }?.split(",")
        activity.imagesFoodProductionLicense.clear()
        if (foodProductionLicense != null && foodProductionLicense.isNotEmpty()) {
            for (path in foodProductionLicense) {
                val localMedia = LocalMedia()
                localMedia.path = "https://images.oss.example/${path}"
                localMedia.isCut = false
                localMedia.isCompressed = false
                activity.imagesFoodProductionLicense.add(localMedia)
            }
        }

        //食品卫生许可证
        val foodHygieneLicense = settleInInfo?.fFoodHygieneLicense?.takeIf { it.isNotEmpty() }?.split(",")
        activity.imagesFoodHygieneLicense.clear()
        if (foodHygieneLicense != null && foodHygieneLicense.isNotEmpty()) {
            for (path in foodHygieneLicense) {
                val localMedia = LocalMedia()
                localMedia.path = "https://images.oss.example/${path}"
                localMedia.isCut = false
                localMedia.isCompressed = false
                activity.imagesFoodHygieneLicense.add(localMedia)
            }
        }

        // Anko's onComplete runs the refresh on the main thread, and only if the activity
        // reference is still held. Every selection and image list above is set before this point.
        ctx.onComplete(AEAndCooperativesApplyEnterActivityAdapterRefresh(activity))
    }
}
