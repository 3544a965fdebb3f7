/*
 * Loads a saved settle-in application into the form state of an ExpertsApplyEnterActivity. It
 * matches the stored unit, education and title ids against the host's option lists to pick adapter
 * selections. It rebuilds the chosen crops and fields, and turns comma-separated image names into
 * LocalMedia entries in the host's selection lists. It takes an AnkoAsyncContext, so it is an
 * async task body: all host lists are filled first, and only the final onComplete block hands them
 * to the adapters.
 */
package com.brinerix.app.activity.personal_center.settlein

import com.brinerix.app.model.agricultural.cropKnowledge.Crop
import com.brinerix.app.model.user.SettleInInfo
import com.luck.picture.lib.entity.LocalMedia
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.onComplete

/**
 * The three id parameters are compared with equality against option fId values, so a null id
 * matches only an option whose fId is also null.
 */
class SettleInUiUpdater(
    private val host: ExpertsApplyEnterActivity,
    private val companyType: String?,
    private val educationType: String?,
    private val academicTitle: String?,
    private val settleInInfo: SettleInInfo?
) : Function1<AnkoAsyncContext<ExpertsApplyEnterActivity>, Unit> {

    override fun invoke(context: AnkoAsyncContext<ExpertsApplyEnterActivity>) {
        // The first matching option wins. If nothing matches, the adapter selection and unitType
        // keep whatever they held before.
        for (i in host.optionsUnit.indices) {
            if (companyType == host.optionsUnit[i].fId) {
                host.adapterUnit?.selectPosition = i
                host.unitType = host.optionsUnit.get(i).fId
                break
            }
        }

        // Unlike unit and title, a matched education only moves the adapter selection and writes
        // no field on the host.
        for (i in host.optionsEducation.indices) {
            if (educationType == host.optionsEducation[i].fId) {
                host.adapterEducation?.selectPosition = i
                break
            }
        }

        for (i in host.optionsAcademicTitle.indices) {
            if (academicTitle == host.optionsAcademicTitle[i].fId) {
                host.adapterAcademicTitle?.selectPosition = i
                host.academicTitle = host.optionsAcademicTitle.get(i).fId
                break
            }
        }

        // Names and ids are parallel comma lists: "Rice,Wheat" with "3,7" yields crops (3, Rice)
        // and (7, Wheat).
        val utBe = settleInInfo?.beGoodAtCropsName?.split(",")
        val utGoodAt = settleInInfo?.fGoodAtCrops?.split(",")
        host.selectCrops.clear()
        if (!utBe.isNullOrEmpty() && !utGoodAt.isNullOrEmpty()) {
            // If the two lists differ in length, no crop is added, so selectCrops stays empty
            // after the clear.
            if (utBe.size == utGoodAt.size) {
                for (i in utBe.indices) {
                    val crop = Crop()
                    crop.cropId = utGoodAt[i]
                    crop.cropName = utBe[i]
                    host.selectCrops.add(crop)
                }
            }
        }

        // Each stored field id is put into selectData under its position in goodAtFieldList. Ids
        // that match no entry are skipped.
        val utField = settleInInfo?.fExcelInTheField?.split(",")
        if (!utField.isNullOrEmpty()) {
            for (i in utField.indices) {
                for (j in host.goodAtFieldList.indices) {
                    if (utField.get(i) == host.goodAtFieldList.get(j).fId) {
                        // selectData is not cleared here, so entries already in it stay alongside
                        // the restored ones.
                        host.adapterGoodAtField?.selectData?.put(j, host.goodAtFieldList.get(j).fId)
                        break
                    }
                }
            }
        }

        // Two certificate images are split into front and back lists
        val utCertificatesImgs = settleInInfo?.fCertificatesImg?.takeIf { it.isNotEmpty() }?.split(",")
        host.selectList.clear()
        host.selectListB.clear()
        if (!utCertificatesImgs.isNullOrEmpty()) {
            // With exactly two names, the first goes to selectList and the second to selectListB.
            // With any other count, every name goes to selectList and selectListB stays empty.
            if (utCertificatesImgs.size == 2) {
                var localMedia = LocalMedia()
                localMedia.path = "https://pic-storage.example/${utCertificatesImgs.get(0)}"
                localMedia.isCut = false
                localMedia.isCompressed = false
                host.selectList.add(localMedia)

                localMedia = LocalMedia()
                localMedia.path = "https://pic-storage.example/${utCertificatesImgs.get(1)}"
                localMedia.isCut = false
                localMedia.isCompressed = false
                host.selectListB.add(localMedia)
            } else {
                for (utCertificatesImg in utCertificatesImgs) {
                    var localMedia = LocalMedia()
                    localMedia.path = "https://pic-storage.example/${utCertificatesImg}"
                    localMedia.isCut = false
                    localMedia.isCompressed = false
                    host.selectList.add(localMedia)
                }
            }
        }

        // takeIf drops an empty string before splitting, because "".split(",") gives one blank
        // element that would otherwise become an image entry.
        val education = settleInInfo?.fExpertEducationImg?.takeIf { it.isNotEmpty() }?.split(",")
        host.selectList2.clear()
        if (!education.isNullOrEmpty()) {
            for (e in education) {
                var localMedia = LocalMedia()
                localMedia.path = "https://pic-storage.example/${e}"
                localMedia.isCut = false
                localMedia.isCompressed = false
                host.selectList2.add(localMedia)
            }
        }

        val utWorks = settleInInfo?.fPositionalTitleAttr?.takeIf { it.isNotEmpty() }?.split(",")
        host.selectList3.clear()
        if (!utWorks.isNullOrEmpty()) {
            for (e in utWorks) {
                var localMedia = LocalMedia()
                localMedia.path = "https://pic-storage.example/${e}"
                localMedia.isCut = false
                localMedia.isCompressed = false
                host.selectList3.add(localMedia)
            }
        }

        val utLunwen = settleInInfo?.fThesis?.takeIf { it.isNotEmpty() }?.split(",")
        host.selectList4.clear()
        if (!utLunwen.isNullOrEmpty()) {
            for (e in utLunwen) {
                var localMedia = LocalMedia()
                localMedia.path = "https://pic-storage.example/${e}"
                localMedia.isCut = false
                localMedia.isCompressed = false
                host.selectList4.add(localMedia)
            }
        }

        // The adapter updates run in the completion block, after all lists above are built, so
        // each adapter sees the finished data.
        context.onComplete {
            host.adapterUnit?.notifyDataSetChanged()
            host.adapterEducation?.notifyDataSetChanged()
            host.adapterAcademicTitle?.notifyDataSetChanged()
            // The crop adapter is handed the list through refresh rather than setList followed by
            // notifyDataSetChanged.
            host.selectCropsAdapter?.refresh(host.selectCrops)
            host.adapterGoodAtField?.notifyDataSetChanged()
            host.adapter?.setList(host.selectList)
            host.adapter?.notifyDataSetChanged()
            host.adapter2?.setList(host.selectList2)
            host.adapter2?.notifyDataSetChanged()
            host.adapter3?.setList(host.selectList3)
            host.adapter3?.notifyDataSetChanged()
            host.adapter4?.setList(host.selectList4)
            host.adapter4?.notifyDataSetChanged()
            host.adapterB?.setList(host.selectListB)
            host.adapterB?.notifyDataSetChanged()
        }
    }
}
