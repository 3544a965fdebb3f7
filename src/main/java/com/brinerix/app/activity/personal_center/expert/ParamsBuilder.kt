/*
 * Builds the request parameters for an expert scheme and then submits it. Run as the body of an
 * Anko async task, invoke walks the activity's three pesticide selection lists, its deficiency
 * list and its disease control list. It appends ids and values to the caller-supplied
 * Ref.ObjectRef string holders, then trims each holder's trailing separator into the shared params
 * map, alongside crop, season, price, question and user fields. After the background part
 * completes, the submission goes through expertViewModel. The nested observer handles the response
 * by toasting, broadcasting and finishing, or by reporting the failure.
 */
package com.brinerix.app.activity.personal_center.expert

import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.Observer
import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.model.AnXinBaseModel
import com.brinerix.app.model.expert.DiseaseCommonCure
import com.brinerix.app.model.expert.DiseaseControl
import com.brinerix.app.model.mall.MicroelementModel
import notL.common.library.http.BaseHttpRequest
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.onComplete
import kotlin.jvm.internal.Ref
import android.content.Intent

/**
 * The holders and params belong to the caller, and this class only ever appends to or writes into
 * them. Text already in a holder stays at the front of its joined string. Keys already in params
 * are overwritten only when this run sets them. isDrafts is sent unchanged as fIsDrafts.
 */
class ParamsBuilder(
    private val activity: ExpertFormulateSchemeActivity,
    private val disease: Ref.ObjectRef<String>,
    private val diseaseMedicine: Ref.ObjectRef<String>,
    private val insectPest: Ref.ObjectRef<String>,
    private val insectMedicine: Ref.ObjectRef<String>,
    private val grassDamage: Ref.ObjectRef<String>,
    private val grassDamageMedicine: Ref.ObjectRef<String>,
    private val deficiency: Ref.ObjectRef<String>,
    private val deficiencyFertilizer: Ref.ObjectRef<String>,
    private val deficiencyFertilizerDosage: Ref.ObjectRef<String>,
    private val deficiencyFertilizerMethod: Ref.ObjectRef<String>,
    private val deficiencyFertilizerInstructions: Ref.ObjectRef<String>,
    private val diseaseFertilizer: Ref.ObjectRef<String>,
    private val diseaseFertilizerDosage: Ref.ObjectRef<String>,
    private val diseaseFertilizerMethod: Ref.ObjectRef<String>,
    private val diseaseFertilizerInstructions: Ref.ObjectRef<String>,
    private val params: HashMap<String, String>,
    private val isDrafts: Int
) : (AnkoAsyncContext<ExpertFormulateSchemeActivity>) -> Unit {

    //处理方案提交的返回结果
    private class AnXinBaseModelParamsObserver(private val activity: ExpertFormulateSchemeActivity) : Observer<Any> {
        /**
         * On success the observer shows a toast, sends the update broadcast through the activity's
         * local broadcast manager and finishes the activity. A non-success header goes to
         * httpFailed with its statusMessage, or with the data_exception string when that message
         * is null. The loading dialog is dismissed on both paths.
         */
        override fun onChanged(o: Any?) {
            when (o) {
                is AnXinBaseModel -> {
                    if (o.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        val toast = Toast.makeText(activity, "方案提交成功！", Toast.LENGTH_SHORT)
                        toast.show()

                        val intent = Intent()
                        intent.action = "com.brinerix.app.key.expert.update.my.diagnosis"
                        activity.localBroadcastManager.sendBroadcast(intent)

                        activity.finish()
                    } else {
                        val statusMessage = o.header?.statusMessage ?: activity.resources.getString(R.string.data_exception)
                        activity.httpFailed(statusMessage)
                    }
                    activity.loading.dismiss()
                }
                is Exception -> {
                    // An Exception value means the request itself failed, so a disconnect toast
                    // replaces the status check. Values of any other type match no branch and
                    // leave the loading dialog showing.
                    val toast = Toast.makeText(activity, activity.getString(R.string.disconnect_server), Toast.LENGTH_SHORT)
                    toast.show()
                    activity.loading.dismiss()
                }
            }
        }
    }


    override operator fun invoke(context: AnkoAsyncContext<ExpertFormulateSchemeActivity>) {
        when {
            // Each disease id is appended once per pesticide chosen for it, so fDisease and
            // fDiseaseMedicine stay position-aligned. For example, disease 7 with pesticides a and
            // b gives 7,7, and a,b, before trimming. A null or empty pesticideList adds nothing to
            // either string.
            activity.diseasePesticideListBH.size > 0 -> for (diseaseCommonCure: DiseaseCommonCure in activity.diseasePesticideListBH) {
                for (microelementModel: MicroelementModel in if (diseaseCommonCure.pesticideList == null) ArrayList() else diseaseCommonCure.pesticideList!!) {
                    disease.element += diseaseCommonCure.diseaseId + ","
                    diseaseMedicine.element += microelementModel.reno_id + ","
                }
            }
        }
        when {
            // Insect pests use the same pairing as the disease list, with each diseaseId repeated
            // once per chosen pesticide.
            activity.diseasePesticideListCH.size > 0 -> for (diseaseCommonCure: DiseaseCommonCure in activity.diseasePesticideListCH) {
                for (microelementModel: MicroelementModel in if (diseaseCommonCure.pesticideList == null) ArrayList() else diseaseCommonCure.pesticideList!!) {
                    insectPest.element += diseaseCommonCure.diseaseId + ","
                    insectMedicine.element += microelementModel.reno_id + ","
                }
            }
        }
        when {
            // Weed damage uses the same pairing again, filling fGrassDamage and
            // fGrassDamageMedicine.
            activity.diseasePesticideListCAOH.size > 0 -> for (diseaseCommonCure: DiseaseCommonCure in activity.diseasePesticideListCAOH) {
                for (microelementModel: MicroelementModel in if (diseaseCommonCure.pesticideList == null) ArrayList() else diseaseCommonCure.pesticideList!!) {
                    grassDamage.element += diseaseCommonCure.diseaseId + ","
                    grassDamageMedicine.element += microelementModel.reno_id + ","
                }
            }
        }
        when {
            // Each deficiency item adds one entry to every one of the five holders, which keeps
            // them aligned. Instructions use | instead of a comma: additional values x and y give
            // x|y| here and x|y after trimming.
            activity.deficiencySyndromeList.size > 0 -> for (diseaseControl: DiseaseControl in activity.deficiencySyndromeList) {
                deficiency.element += diseaseControl.deficiencySyndromeKey + ","
                deficiencyFertilizer.element += diseaseControl.fertilizerId + ","

                deficiencyFertilizerDosage.element += diseaseControl.count + ","
                deficiencyFertilizerMethod.element += diseaseControl.methodId + ","
                deficiencyFertilizerInstructions.element += diseaseControl.additional + "|"
            }
        }
        when {
            // Disease control items fill the same four fertilizer fields as deficiencies, but they
            // have no key holder of their own.
            activity.diseaseControlList.size > 0 -> for (diseaseControl: DiseaseControl in activity.diseaseControlList) {
                diseaseFertilizer.element += diseaseControl.fertilizerId + ","
                diseaseFertilizerDosage.element += diseaseControl.count + ","
                diseaseFertilizerMethod.element += diseaseControl.methodId + ","
                diseaseFertilizerInstructions.element += diseaseControl.additional + "|"
            }
        }
        //去掉末尾多余的分隔符
        if (!TextUtils.isEmpty(disease.element)) {
            // Checking for a non-empty holder keeps substring's end index at zero or more. An
            // empty holder leaves its key out of params entirely. Dropping the final character
            // removes the trailing comma or |.
            params["fDisease"] = disease.element.substring(0, disease.element.length - 1)
        }
        if (!TextUtils.isEmpty(diseaseMedicine.element)) {
            params["fDiseaseMedicine"] = diseaseMedicine.element.substring(0, diseaseMedicine.element.length - 1)
        }
        if (!TextUtils.isEmpty(insectPest.element)) {
            params["fInsectPest"] = insectPest.element.substring(0, insectPest.element.length - 1)
        }
        if (!TextUtils.isEmpty(insectMedicine.element)) {
            params["fInsectMedicine"] = insectMedicine.element.substring(0, insectMedicine.element.length - 1)
        }
        if (!TextUtils.isEmpty(grassDamage.element)) {
            params["fGrassDamage"] = grassDamage.element.substring(0, grassDamage.element.length - 1)
        }
        if (!TextUtils.isEmpty(grassDamageMedicine.element)) {
            params["fGrassDamageMedicine"] = grassDamageMedicine.element.substring(0, grassDamageMedicine.element.length - 1)
        }
        if (!TextUtils.isEmpty(deficiency.element)) {
            params["fDeficiency"] = deficiency.element.substring(0, deficiency.element.length - 1)
        }
        if (!TextUtils.isEmpty(deficiencyFertilizer.element)) {
            params["fDeficiencyFertilizer"] = deficiencyFertilizer.element.substring(0, deficiencyFertilizer.element.length - 1)
        }
        if (!TextUtils.isEmpty(deficiencyFertilizerDosage.element)) {
            params["fDeficiencyFertilizerDosage"] = deficiencyFertilizerDosage.element.substring(0, deficiencyFertilizerDosage.element.length - 1)
        }
        if (!TextUtils.isEmpty(deficiencyFertilizerMethod.element)) {
            params["fDeficiencyFertilizerMethod"] = deficiencyFertilizerMethod.element.substring(0, deficiencyFertilizerMethod.element.length - 1)
        }
        if (!TextUtils.isEmpty(deficiencyFertilizerInstructions.element)) {
            params["fDeficiencyFertilizerInstructions"] = deficiencyFertilizerInstructions.element.substring(0, deficiencyFertilizerInstructions.element.length - 1)
        }
        if (!TextUtils.isEmpty(diseaseFertilizer.element)) {
            params["fDiseaseFertilizer"] = diseaseFertilizer.element.substring(0, diseaseFertilizer.element.length - 1)
        }
        if (!TextUtils.isEmpty(diseaseFertilizerDosage.element)) {
            params["fDiseaseFertilizerDosage"] = diseaseFertilizerDosage.element.substring(0, diseaseFertilizerDosage.element.length - 1)
        }
        if (!TextUtils.isEmpty(diseaseFertilizerMethod.element)) {
            params["fDiseaseFertilizerMethod"] = diseaseFertilizerMethod.element.substring(0, diseaseFertilizerMethod.element.length - 1)
        }
        if (!TextUtils.isEmpty(diseaseFertilizerInstructions.element)) {
            params["fDiseaseFertilizerInstructions"] = diseaseFertilizerInstructions.element.substring(0, diseaseFertilizerInstructions.element.length - 1)
        }
        // A null diagnosisInfo makes every field read from it an empty string rather than failing.
        val proBhPestTicket = activity.diagnosisInfo
        params["fCropId"] = proBhPestTicket?.fCropId ?: ""
        params["fGrowthSeasonId"] = activity.periodId.toString()
        params["fName"] = activity.schemeName ?: ""
        params["fExplain"] = activity.schemeExplain ?: ""
        params["fIsDrafts"] = isDrafts.toString()
        // Without the price requirement, fPrice is fixed at 0.0 regardless of activity.price.
        if (activity.isNeedPrice) {
            params["fPrice"] = activity.price
        } else {
            params["fPrice"] = "0.0"
        }
        // For any type other than 0, the ticket id goes in fId and the question id comes from the
        // activity. For type 0, the ticket id is sent as fQuestionId and no fId key is written.
        if (activity.type != "0") {
            params["fId"] = proBhPestTicket?.fId ?: ""
            params["fQuestionId"] = activity.questionId
        } else {
            params["fQuestionId"] = proBhPestTicket?.fId ?: ""
        }
        params["fUserId"] = proBhPestTicket?.fUserId ?: ""
        params["expertTicketId"] = proBhPestTicket?.fExpertTicketId ?: ""
        params["fDiagnosisStrategy"] = activity.diagnosis ?: ""
        params["fExpertId"] = BaseData.user.fId ?: ""

        // onComplete runs its block on the main thread after the background part finishes. The
        // block uses the captured activity rather than the value onComplete passes in.
        context.onComplete {
            // The activity is the lifecycle owner for the observer. If expertPopStrategy returns
            // null, nothing is observed and the loading dialog is not dismissed here.
            activity.expertViewModel.expertPopStrategy(params)?.observe(activity, AnXinBaseModelParamsObserver(activity))
        }
    }
}
