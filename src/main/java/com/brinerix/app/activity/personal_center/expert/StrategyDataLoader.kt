/*
 * Turns the fertilizer and pesticide sections of activity.strategyDetail.map into the activity's
 * display lists, then refreshes the five matching adapters on the UI thread. It is a function
 * object handed to Anko's doAsync, so the building runs on a background thread. It only appends to
 * the lists and never clears them here. The three pesticide sections share one pattern: entries
 * are grouped by a "diseaseId,preventObject" key, and each group becomes a DiseaseCommonCure.
 * Exceptions in each try block are swallowed, so a failure keeps whatever was added before it.
 */
package com.brinerix.app.activity.personal_center.expert

import com.brinerix.app.model.expert.DiseaseCommonCure
import com.brinerix.app.model.expert.DiseaseControl
import com.brinerix.app.model.mall.MicroelementModel
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.onComplete

/**
 * Implementing the doAsync task type lets an instance be passed directly as the task, with
 * asyncContext supplying onComplete for the UI step.
 */
class StrategyDataLoader(private val activity: ExpertFormulateSchemeActivity): (AnkoAsyncContext<ExpertFormulateSchemeActivity>) -> Unit{
    override fun invoke(asyncContext: AnkoAsyncContext<ExpertFormulateSchemeActivity>) {
        //缺素症
        try {
            // Deficiency entries carry two fields that disease entries do not: the deficiency name
            // and the prevention-object key.
            if (activity.strategyDetail.map?.fDeficiencyFertilizer != null) {
                // The !! operators are backed by the null check above, but any exception in the
                // loop still ends this section quietly.
                for (item in activity.strategyDetail.map!!.fDeficiencyFertilizer!!) {
                    activity.deficiencySyndromeList.add(
                        DiseaseControl().apply {
                            this.deficiencySyndromeName = item.fDeficiency
                            this.fertilizerId = item.fertilizerId
                            this.fertilizerName = item.fertilizerProductGneral
                            this.additional = item.fDiseaseFertilizerInstructions
                            this.methodName = item.fDiseaseFertilizerMethodCHS
                            this.methodId = item.fDiseaseFertilizerMethod
                            this.count = item.fDiseaseFertilizerDosage
                            this.deficiencySyndromeKey = item.fertilizerPreventionObject
                        }
                    )
                }
            }
        } catch (e: Exception) {
        }

        //病虫害
        try {
            // Entries are mapped like the deficiency ones but without the deficiency name or key,
            // into diseaseControlList.
            if (activity.strategyDetail.map?.fDiseaseFertilizer != null) {
                for (item in activity.strategyDetail.map!!.fDiseaseFertilizer!!) {
                    activity.diseaseControlList.add(
                        DiseaseControl().apply {
                            this.fertilizerId = item.fertilizerId
                            this.fertilizerName = item.fertilizerProductGneral
                            this.additional = item.fDiseaseFertilizerInstructions
                            this.methodName = item.fDiseaseFertilizerMethodCHS
                            this.methodId = item.fDiseaseFertilizerMethod
                            this.count = item.fDiseaseFertilizerDosage
                        }
                    )
                }
            }
        } catch (e: Exception) {
        }

        //农药
        try {
            // The key joins pesticide_sisease_id and pesticide_prevent_object with a comma, and
            // later split(",") recovers them as diseaseId and diseaseName. For example, id "12"
            // and object "Aphid" give "12,Aphid", which becomes diseaseId "12" and diseaseName
            // "Aphid".
            val diseaseMedicineMap = hashMapOf<String, ArrayList<MicroelementModel>>()
            if (activity.strategyDetail.map?.fDiseaseMedicine != null) {
                activity.strategyDetail.map!!.fDiseaseMedicine?.forEach {
                    // This first pass only registers each distinct key with an empty list, so
                    // repeated disease/object pairs collapse into one group. Because it is a
                    // HashMap, group order need not follow server order.
                    diseaseMedicineMap.put("${it.pesticide_sisease_id},${it.pesticide_prevent_object}", arrayListOf())
                }
                // For every key the whole source list is scanned again, so cost grows with groups
                // times entries. The put below only replaces the value of an existing key while
                // iterating.
                diseaseMedicineMap.forEach { (s, _) ->
                    val items = arrayListOf<MicroelementModel>()
                    activity.strategyDetail.map!!.fDiseaseMedicine?.forEach {
                        if (s == "${it.pesticide_sisease_id},${it.pesticide_prevent_object}") {
                            items.add(
                                MicroelementModel().apply {
                                    this.pesticide_registration_name = it.pesticide_registration_name
                                    this.pesticide_type = it.pesticide_type
                                    this.pesticide_application_method = it.pesticide_application_method
                                    this.pesticide_sreparation_multiple = it.pesticide_sreparation_multiple
                                    this.pesticide_max_number = it.pesticide_max_number
                                    this.pesticide_safety_interval = it.pesticide_safety_interval
                                    this.pesticide_sreparation_with = it.pesticide_sreparation_with
                                    this.pesticidepesticide_dosage_form = it.pesticidepesticide_dosage_form
                                    this.reno_id = it.reno_id
                                }
                            )
                        }
                    }
                    // This swaps the placeholder empty list for the collected pesticides, so every
                    // group ends up with at least one item.
                    diseaseMedicineMap.put(s, items)
                }

                // Disease-pesticide groups go to diseasePesticideListBH; an entry that throws here
                // stops this and all later pesticide sections, since they share one try.
                diseaseMedicineMap.forEach { (s, items) ->
                    s.split(",").apply {
                        activity.diseasePesticideListBH.add(
                            DiseaseCommonCure().apply cure@{
                                this.diseaseId = this@apply[0]
                                this.diseaseName = this@apply[1]
                                this.pesticideList = items
                            }
                        )
                    }
                }
            }

            //虫害
            diseaseMedicineMap.clear()
            // The cleared map is reused for insect pesticides, with the same two-pass grouping
            // feeding diseasePesticideListCH.
            if (activity.strategyDetail.map?.fInsectMedicine != null) {
                activity.strategyDetail.map!!.fInsectMedicine?.forEach {
                    diseaseMedicineMap.put("${it.pesticide_sisease_id},${it.pesticide_prevent_object}", arrayListOf())
                }
                diseaseMedicineMap.forEach { (s, _) ->
                    val items = arrayListOf<MicroelementModel>()
                    // This matches against fInsectMedicine, the same list the keys came from, so
                    // groups never mix with the disease pesticides.
                    activity.strategyDetail.map!!.fInsectMedicine?.forEach {
                        if (s == "${it.pesticide_sisease_id},${it.pesticide_prevent_object}") {
                            items.add(
                                MicroelementModel().apply {
                                    this.pesticide_registration_name = it.pesticide_registration_name
                                    this.pesticide_type = it.pesticide_type
                                    this.pesticide_application_method = it.pesticide_application_method
                                    this.pesticide_sreparation_multiple = it.pesticide_sreparation_multiple
                                    this.pesticide_max_number = it.pesticide_max_number
                                    this.pesticide_safety_interval = it.pesticide_safety_interval
                                    this.pesticide_sreparation_with = it.pesticide_sreparation_with
                                    this.pesticidepesticide_dosage_form = it.pesticidepesticide_dosage_form
                                    this.reno_id = it.reno_id
                                }
                            )
                        }
                    }
                    diseaseMedicineMap.put(s, items)

                }

                // Each key is split back into id and name exactly as in the disease section.
                diseaseMedicineMap.forEach { (s, items) ->
                    s.split(",").apply {
                        activity.diseasePesticideListCH.add(
                            DiseaseCommonCure().apply cure@{
                                this.diseaseId = this@apply[0]
                                this.diseaseName = this@apply[1]
                                this.pesticideList = items
                            }
                        )
                    }
                }
            }

            //草害
            diseaseMedicineMap.clear()
            // Weed-damage pesticides use the same grouping into diseasePesticideListCAOH. After
            // the second clear, only the keys of this list are present.
            if (activity.strategyDetail.map?.fGrassDamageMedicine != null) {
                activity.strategyDetail.map!!.fGrassDamageMedicine?.forEach {
                    diseaseMedicineMap.put("${it.pesticide_sisease_id},${it.pesticide_prevent_object}", arrayListOf())
                }
                diseaseMedicineMap.forEach { (s, _) ->
                    val items = arrayListOf<MicroelementModel>()
                    // Each group's items come only from fGrassDamageMedicine entries with the
                    // identical key string.
                    activity.strategyDetail.map!!.fGrassDamageMedicine?.forEach {
                        if (s == "${it.pesticide_sisease_id},${it.pesticide_prevent_object}") {
                            items.add(
                                MicroelementModel().apply {
                                    this.pesticide_registration_name = it.pesticide_registration_name
                                    this.pesticide_type = it.pesticide_type
                                    this.pesticide_application_method = it.pesticide_application_method
                                    this.pesticide_sreparation_multiple = it.pesticide_sreparation_multiple
                                    this.pesticide_max_number = it.pesticide_max_number
                                    this.pesticide_safety_interval = it.pesticide_safety_interval
                                    this.pesticide_sreparation_with = it.pesticide_sreparation_with
                                    this.pesticidepesticide_dosage_form = it.pesticidepesticide_dosage_form
                                    this.reno_id = it.reno_id
                                }
                            )
                        }
                    }
                    diseaseMedicineMap.put(s, items)
                }

                // Splitting the key gives id first and name second, in the order it was joined
                // above.
                diseaseMedicineMap.forEach { (s, items) ->
                    s.split(",").apply {
                        activity.diseasePesticideListCAOH.add(
                            DiseaseCommonCure().apply cure@{
                                this.diseaseId = this@apply[0]
                                this.diseaseName = this@apply[1]
                                this.pesticideList = items
                            }
                        )
                    }
                }
            }
        } catch (e: Exception) {
        }

        // This runs after all sections, even ones that failed, so the adapters show whatever was
        // built. Adapters that are still null are skipped by the safe calls.
        asyncContext.onComplete {
            activity.diseaseControlListAdapter?.refresh(activity.diseaseControlList)
            activity.deficiencySyndromeAdapter?.refresh(activity.deficiencySyndromeList)
            activity.diseaseAllAddPestivideAdapterBH?.refresh(activity.diseasePesticideListBH)
            activity.diseaseAllAddPestivideAdapterCH?.refresh(activity.diseasePesticideListCH)
            activity.diseaseAllAddPestivideAdapterCAOH?.refresh(activity.diseasePesticideListCAOH)
        }
    }
}
