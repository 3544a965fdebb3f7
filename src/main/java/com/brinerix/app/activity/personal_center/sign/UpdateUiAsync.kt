/*
 * Restores a saved expert application into ExpertsApplyEnterActivity as the body of an Anko async
 * task. It maps stored ids to selected positions in the option adapters and rebuilds the
 * activity's crop and image lists. It only writes adapter fields and list contents and does not
 * refresh any views itself. At the end it hands UpdateUiComplete to onComplete, which runs it on
 * the main thread so the adapters can be notified there. Each list is cleared before it is
 * refilled, so running the task again replaces entries instead of duplicating them.
 */
package com.brinerix.app.activity.personal_center.sign

import com.brinerix.app.activity.personal_center.settlein.ExpertsApplyEnterActivity
import com.brinerix.app.model.agricultural.cropKnowledge.Crop
import com.brinerix.app.model.user.SettleInInfo
import com.luck.picture.lib.entity.LocalMedia

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.onComplete

/**
 * The saved values arrive through the constructor, so invoke needs only the async context. A null
 * settleInInfo leaves the crop and image lists empty.
 */
class UpdateUiAsync(val activity: ExpertsApplyEnterActivity, private val companyType: String?, private val educationType: String?,
                    private val academicTitle: String?, private val settleInInfo: SettleInInfo?) : (AnkoAsyncContext<ExpertsApplyEnterActivity>) -> Unit {

    override fun invoke(context: AnkoAsyncContext<ExpertsApplyEnterActivity>) {
        // Each of the three loops selects the first option whose fId equals the saved value, then
        // stops. If nothing matches, the adapter keeps its previous selection. Unit and academic
        // title are also copied into activity fields; education goes only into its adapter.
        for (i in 0 until activity.optionsUnit.size) {
            if (companyType == activity.optionsUnit[i].fId) {
                activity.adapterUnit?.selectPosition = i
                activity.unitType = activity.optionsUnit[i].fId
                break
            }
        }
        for (i in 0 until activity.optionsEducation.size) {
            if (educationType == activity.optionsEducation[i].fId) {
                activity.adapterEducation?.selectPosition = i
                break
            }
        }
        for (i in 0 until activity.optionsAcademicTitle.size) {
            if (academicTitle == activity.optionsAcademicTitle[i].fId) {
                activity.adapterAcademicTitle?.selectPosition = i
                activity.academicTitle = activity.optionsAcademicTitle[i].fId
                break
            }
        }
        var cropNames = settleInInfo?.beGoodAtCropsName?.split(",")
        // 从字符串切割开的数组的第一个元素默认会自动有值而非null
        var cropIds = settleInInfo?.fGoodAtCrops?.split(",")
        activity.selectCrops.clear()
        // Names and ids are paired by index, so the two lists must be the same length. For
        // example, names "a,b" with ids "1" add no crops at all.
        if (cropNames != null && !cropNames.isEmpty() && cropIds != null && !cropIds.isEmpty() && cropNames.size == cropIds.size) {
            for (i in 0 until cropNames.size) {
                val crop = Crop()
                crop.cropId = cropIds[i]
                crop.cropName = cropNames[i]
                activity.selectCrops.add(crop)
            }
        }
        var goodAtFields = settleInInfo?.fExcelInTheField?.split(",")
        // For each saved field id, the first matching index in goodAtFieldList is put into the
        // adapter's selectData together with that id; ids with no match are skipped.
        if (goodAtFields != null && !goodAtFields.isEmpty()) {
           for (i in 0 until goodAtFields.size) {
               for (j in 0 until activity.goodAtFieldList.size) {
                   if (goodAtFields[i] == activity.goodAtFieldList[j].fId) {
                       activity.adapterGoodAtField?.selectData?.put(j, activity.goodAtFieldList[j].fId)
                       break
                   }
               }
           }
        }
        // takeIf turns an empty string into null. Without it, split on "" would give one empty
        // element, creating a media entry whose path is only the base address.
        var certificatesImgs = settleInInfo?.fCertificatesImg?.takeIf { it.isNotEmpty() }?.split(",")
        activity.selectList.clear()
        activity.selectListB.clear()
        if (certificatesImgs != null && !certificatesImgs.isEmpty()) {
            // Exactly two certificate images are split across lists: the first goes to selectList
            // and the second to selectListB. Any other count, for example three, puts every image
            // in selectList and leaves selectListB empty.
            if (certificatesImgs.size == 2) {
                val media = LocalMedia()
                media.path = "https://img.example/" + certificatesImgs[0]
                // Each restored image is marked as neither cut nor compressed, so path is the only
                // file location set here.
                media.isCut = false
                media.isCompressed = false
                activity.selectList.add(media)

                val mediaB = LocalMedia()
                mediaB.path = "https://img.example/" + certificatesImgs[1]
                mediaB.isCut = false
                mediaB.isCompressed = false
                activity.selectListB.add(mediaB)
            } else {
                for (s in certificatesImgs) {
                    val media = LocalMedia()
                    media.path = "https://img.example/" + s
                    media.isCut = false
                    media.isCompressed = false
                    activity.selectList.add(media)
                }
            }
        }

        // Education, title and thesis images follow the same rule without the two-image split:
        // every part becomes one media entry in its own list.
        var fExpertEducationImg = settleInInfo?.fExpertEducationImg?.takeIf { it.isNotEmpty() }?.split(",")
        activity.selectList2.clear()
        if (fExpertEducationImg != null && !fExpertEducationImg.isEmpty()) {
            for (s in fExpertEducationImg) {
                val media = LocalMedia()
                media.path = "https://img.example/" + s
                media.isCut = false
                media.isCompressed = false
                activity.selectList2.add(media)
            }
        }

        var fPositionalTitleAttr = settleInInfo?.fPositionalTitleAttr?.takeIf { it.isNotEmpty() }?.split(",")
        activity.selectList3.clear()
        if (fPositionalTitleAttr != null && !fPositionalTitleAttr.isEmpty()) {
            for (s in fPositionalTitleAttr) {
                val media = LocalMedia()
                media.path = "https://img.example/" + s
                media.isCut = false
                media.isCompressed = false
                activity.selectList3.add(media)
            }
        }

        var fThesis = settleInInfo?.fThesis?.takeIf { it.isNotEmpty() }?.split(",")
        activity.selectList4.clear()
        if (fThesis != null && !fThesis.isEmpty()) {
            for (s in fThesis) {
                val media = LocalMedia()
                media.path = "https://img.example/" + s
                media.isCut = false
                media.isCompressed = false
                activity.selectList4.add(media)
            }
        }

        // onComplete takes UpdateUiComplete, which holds this instance, and runs it on the main
        // thread, where the adapters are notified.
        context.onComplete(UpdateUiComplete(this))
    }
}
