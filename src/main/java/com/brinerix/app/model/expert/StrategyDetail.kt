/*
 * Defines a serializable data model for an expert's strategy answer to a question, with flat
 * string fields and a nested MapData that holds lists of detailed medicine and fertilizer records.
 * Wrapper classes put one or many StrategyDetail objects under a data property, and one of them
 * adds paging fields. There are no methods: every property is mutable and nullable and is read or
 * written directly by callers. StrategyType holds the string codes used for the draft flag and the
 * audit status.
 */
package com.brinerix.app.model.expert

import java.io.Serializable
import java.util.ArrayList

/**
 * Every nested type here implements Serializable, so a StrategyDetail with its MapData and lists
 * can be serialized as one object graph. No serialVersionUID is declared, so the default one is
 * computed from each class's shape, and adding, removing or renaming a field makes previously
 * serialized instances unreadable.
 */
class StrategyDetail : Serializable{

     var fId: String? = null
     var fQuestionId: String? = null
     var fName: String? = null
     var fExpertId: String? = null
     var fExpertName: String? = null
     /**
      * Nullable, so a missing price stays null and is not the same as 0.0.
      */
     var fPrice: Double? = null
     /**
      * Holds one of the StrategyType audit codes as a string; fAuditStatusCHS below holds display
      * text, and nothing in this class keeps the two in step.
      */
     var fAuditStatus: String? = null //专家询问 审核状态
     var fAuditStatusCHS: String? = null //专家询问 审核状态
     /**
      * Holds StrategyType.STATUS_IS_DRAFTS or STATUS_IS_DRAFTS_NO as a string.
      */
     var fIsDrafts: String? = null //是否草稿
     var fCropId: String? = null
     var fUserId: String? = null
     var fGrowthSeasonId: String? = null
     /**
      * These three start as an empty string rather than null, so an unset value reads as "", but
      * the type still allows null to be assigned.
      */
     var fCropName: String? = ""//作物
     var fCropVarietyName: String? = ""//品种
     var fQuestionTypeName: String? = ""//类型名称
     var fExplain: String? = null //描述
     var fAuditCot: String? = null //审核意见
     var expertTicketId: String? = null //专家询问票ID

     var fDisease: String? = null //病害
     var fInsectPest: String? = null //虫害
     var fDeficiency: String? = null //缺素

     //病害详细用药
     var fDiseaseMedicine: String? = null
     /**
      * These flat string fields share names with the structured lists in MapData, and nothing here
      * derives one form from the other.
      */
     var fDiseaseFertilizer: String? = null
     var fDiseaseFertilizerInstructions: String? = null
     var fDiseaseFertilizerDosage: String? = null
     var fDiseaseFertilizerMethod: String? = null
     //虫害详细用药
     var fInsectMedicine: String? = null
     //草害
     var fGrassDamage: String? = null
     var fGrassDamageMedicine: String? = null
     //缺素
     var fDeficiencyFertilizer: String? = null
     var fDeficiencyFertilizerInstructions: String? = null
     var fDeficiencyFertilizerDosage: String? = null
     var fDeficiencyFertilizerMethod: String? = null
     //问题诊断 策略
     var fDiagnosisStrategy: String? = null


     /**
      * Structured detail lists for this strategy; null until assigned.
      */
     var map: MapData? = null

    /**
     * Each list may be null or empty, and callers have to handle both cases separately.
     */
    class MapData : Serializable{
        var startQuestion: StartQuestion? = null//初始问题

        /**
         * Elements use the snake_case *Info classes below, not the camelCase classes used by
         * DiseaseDetail.
         */
        var fDiseaseMedicine: ArrayList<DiseaseMedicineInfo>? = null//病害
        var fDiseaseFertilizer: ArrayList<DiseaseFertilizerInfo>? = null//病害肥料
        var fInsectMedicine: ArrayList<InsectMedicineInfo>? = null//虫害
        var fGrassDamageMedicine: ArrayList<GrassDamageMedicineInfo>? = null//草害
        var fDeficiencyFertilizer: ArrayList<DeficiencyFertilizerInfo>? = null//缺素

    }

    /**
     * The paged list sits two levels deep, so readers reach it through data?.list.
     */
    class DataList : Serializable{
        var data: StrategyInfo? = null//数据
    }
    /**
     * total and hasNextPage carry the paging state; list holds only the current page.
     */
    class StrategyInfo : Serializable{
        var total: Int? = null//总数
        var hasNextPage: Boolean? = null//是否有下一页
        var list: ArrayList<StrategyDetail>? = null
    }

    /**
     * An unpaged list with no total or next-page flag.
     */
    class QuestionDataList : Serializable{
        var data: ArrayList<StrategyDetail>? = null//数据
    }

    /**
     * Wraps a single StrategyDetail.
     */
    class Data : Serializable{
        var data: StrategyDetail? = null//数据
    }



    /**
     * Both names default to "", the same as the matching top-level fields.
     */
    class StartQuestion : Serializable {
        var fCropName: String?  = ""//作物名称
        var fCropVarietyName: String? = ""//作物品种
    }
    /**
     * Has the same property names as MapData but different element types, so lists cannot be
     * assigned from one to the other without converting each element.
     */
    class DiseaseDetail : Serializable{
        var fDiseaseMedicine: ArrayList<DiseaseMedicine>? = null//农药
        var fDiseaseFertilizer: ArrayList<DiseaseFertilizer>? = null//病害肥料
        var fInsectMedicine: ArrayList<InsectMedicine>? = null//虫害

        var fGrassDamageMedicine: ArrayList<GrassDamageMedicine>? = null
        var fDeficiencyFertilizer: ArrayList<DeficiencyFertilizer>? = null
    }
    /**
     * DiseaseMedicineInfo, InsectMedicineInfo and GrassDamageMedicineInfo declare identical fields
     * but share no supertype, so a field change has to be repeated in each of them by hand.
     */
    class DiseaseMedicineInfo : Serializable{
        var reno_id: String? = null
        var pesticide_crops_id: String? = null//作物ID
        var pesticide_crops_name: String? = null//作物名字
        var pesticide_sisease_type: String? = null//病害种类
        var pesticide_sisease_id: String? = null//病害ID
        var pesticide_category: String? = null//农药大类

        /**
         * Every value is a String, including counts such as pesticide_max_number, whereas
         * DiseaseMedicine stores the matching values as Int?.
         */
        var pesticide_registration_number: String? = null
        var pesticide_registration_name: String? = null


        var pesticide_type: String? = null
        var pesticide_total_content: String? = null

        var pesticide_production_enterprise: String? = null
        var pesticidepesticide_dosage_form: String? = null

        var pesticide_max_number: String? = null
        var pesticide_growth_period: String? = null
        var pesticide_application_method: String? = null
        var pesticide_sreparation_multiple: String? = null
        var pesticide_sreparation_with: String? = null

        var pesticide_validity: String? = null//农药有效期
        var pesticide_safety_interval: String? = null
        var pesticide_prevent_object: String? = null
    }

    /**
     * DeficiencyFertilizerInfo repeats these fields, including the fDiseaseFertilizer* names, and
     * adds fDeficiency and fertilizerPreventionObject.
     */
    class DiseaseFertilizerInfo : Serializable{//病害用肥料
        var fertilizerId: String? = null//肥料id
        var fertilizerProductGneral: String? = null//肥料产品通用名
        var fDiseaseFertilizerInstructions: String? = null//肥料使用说明
        var fDiseaseFertilizerDosage: String? = null//肥料使用量
        /**
         * The method is kept twice, as a type code here and as display text in the CHS field
         * below.
         */
        var fDiseaseFertilizerMethod: String? = null//肥料使用方法-- 类型编号
        var fDiseaseFertilizerMethodCHS: String? = null//肥料使用方法
    }

    class InsectMedicineInfo : Serializable{
        var reno_id: String? = null
        var pesticide_crops_id: String? = null//作物ID
        var pesticide_crops_name: String? = null//作物名字
        var pesticide_sisease_type: String? = null//病害种类
        var pesticide_sisease_id: String? = null//病害ID
        var pesticide_category: String? = null//农药大类

        var pesticide_registration_number: String? = null
        var pesticide_registration_name: String? = null


        var pesticide_type: String? = null
        var pesticide_total_content: String? = null

        var pesticide_production_enterprise: String? = null
        var pesticidepesticide_dosage_form: String? = null

        var pesticide_max_number: String? = null
        var pesticide_growth_period: String? = null
        var pesticide_application_method: String? = null
        var pesticide_sreparation_multiple: String? = null
        var pesticide_sreparation_with: String? = null

        var pesticide_validity: String? = null//农药有效期
        var pesticide_safety_interval: String? = null
        var pesticide_prevent_object: String? = null
    }

    class GrassDamageMedicineInfo : Serializable{
        var reno_id: String? = null
        var pesticide_crops_id: String? = null//作物ID
        var pesticide_crops_name: String? = null//作物名字
        var pesticide_sisease_type: String? = null//病害种类
        var pesticide_sisease_id: String? = null//病害ID
        var pesticide_category: String? = null//农药大类

        var pesticide_registration_number: String? = null
        var pesticide_registration_name: String? = null


        var pesticide_type: String? = null
        var pesticide_total_content: String? = null

        var pesticide_production_enterprise: String? = null
        var pesticidepesticide_dosage_form: String? = null

        var pesticide_max_number: String? = null
        var pesticide_growth_period: String? = null
        var pesticide_application_method: String? = null
        var pesticide_sreparation_multiple: String? = null
        var pesticide_sreparation_with: String? = null

        var pesticide_validity: String? = null//农药有效期
        var pesticide_safety_interval: String? = null
        var pesticide_prevent_object: String? = null
    }

    /**
     * Reuses the fDiseaseFertilizer* property names rather than fDeficiencyFertilizer*, unlike
     * DeficiencyFertilizer further down.
     */
    class DeficiencyFertilizerInfo : Serializable{
        var fertilizerId: String? = null//肥料id
        var fertilizerProductGneral: String? = null//肥料产品通用名
        var fDiseaseFertilizerInstructions: String? = null//肥料使用说明
        var fDiseaseFertilizerDosage: String? = null//肥料使用量
        var fDiseaseFertilizerMethod: String? = null//肥料使用方法--类型编号
        var fDiseaseFertilizerMethodCHS: String? = null//肥料使用方法
        var fDeficiency: String? = null//缺素类型
        var fertilizerPreventionObject: String? = null//肥料缺素防治目标
    }


    /**
     * camelCase counterpart of DiseaseMedicineInfo with a reduced field set, where the maximum
     * number of applications and the safety interval are Int? rather than String.
     */
    class DiseaseMedicine : Serializable{
        var pesticideApplicationMethod: String? = null
        var pesticideSreparationMultiple: String? = null
        var pesticideSreparationWith: String? = null
        var pesticideMaxNumber: Int? = null
        var pesticidePreventObject: String? = null
        var pesticideRegistrationName: String? = null
        var pesticideSafetyInterval: Int? = null
    }
    class DiseaseFertilizer : Serializable{
        var fertilizerProductGneral: String? = null
        var fDiseaseFertilizerInstructions: String? = null
        var fDiseaseFertilizerDosage: String? = null
        var fDiseaseFertilizerMethod: String? = null
        var fDiseaseFertilizerMethodCHS: String? = null
    }
    class InsectMedicine : Serializable{
        var pesticideApplicationMethod: String? = null
        var pesticideSreparationMultiple: String? = null
        var pesticideSreparationWith: String? = null
        var pesticideMaxNumber: Int? = null
        var pesticidePreventObject: String? = null
        var pesticideRegistrationName: String? = null
        var pesticideSafetyInterval: Int? = null
    }
    /**
     * The same shape as DiseaseMedicine, but with the weeds prefix instead of pesticide.
     */
    class GrassDamageMedicine : Serializable{
        var weedsApplicationMethod: String? = null
        var weedsSreparationMultiple: String? = null
        var weedsSreparationWith: String? = null
        var weedsMaxNumber: Int? = null
        var weedsPreventObject: String? = null
        var weedsRegistrationName: String? = null
        var weedsSafetyInterval: Int? = null
    }
    /**
     * The only detail class that uses the fDeficiencyFertilizer* names; it has no id field.
     */
    class DeficiencyFertilizer : Serializable{
        var fDeficiencyFertilizerInstructions: String? = null//施肥说明
        var fDeficiencyFertilizerDosage: String? = null
        var fDeficiencyFertilizerMethod: String? = null
        var fDeficiencyFertilizerMethodCHS: String? = null
        var fertilizerProductGneral: String? = null
        var fertilizerPreventionObject: String? = null
    }
    //专家询问方案审核状态，-1未提交，0待审核,1通过，2不通过
    object StrategyType {
        /**
         * STATUS_IS_DRAFTS_NO and STATUS_AUDITING are both "0", so a "0" has meaning only together
         * with the field it was read from, fIsDrafts or fAuditStatus.
         */
        const val STATUS_IS_DRAFTS_NO = "0"  //是否草稿，否 0
        const val STATUS_IS_DRAFTS = "1"     //是否草稿，是 1

        /**
         * The audit codes are strings from "-1" to "2", so compare them as strings and not as
         * numbers.
         */
        const val STATUS_NUAUDIT = "-1"       // 未提交
        const val STATUS_AUDITING = "0"       // 待审核
        const val STATUS_AUDIT_PASS = "1"     // 通过审核
        const val STATUS_AUDIT_UNPASS = "2"   // 不通过审核

    }

}
