/*
 * Holds one product record of nullable string fields, filled from JSON by fastjson and passed
 * around as Serializable. Its identity in equals and hashCode rests only on reno_id, so sets, maps
 * and list lookups treat records with the same reno_id as one item.
 */
package com.brinerix.app.model.mall

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

class MicroelementModel : Serializable {

    var goods_name:String? = null
    var fertilizer_enterprise_name:String? = null
    var fertilizer_category:String? = null
    var fertilizer_product_general:String? = null
    var fertilizer_product_form:String? = null
    var fertilizer_registration_specifications:String? = null
    var fertilizer_product_goods:String? = null
    var fertilizer_prevention_object:String? = null
    var fertilizer_suitable_crops:String? = null
    var fertilizer_crops_id:String? = null
    var fertilizer_prevention_object_id:String? = null
    var fertilizer_registration_number:String? = null
    var pesticide_registration_name:String? = null
    var pesticide_type:String? = null
    var pesticidepesticide_dosage_form:String? = null
    var pesticide_max_number:String? = null
    var pesticide_safety_interval:String? = null
    var pesticide_application_method:String? = null
    var pesticide_sreparation_with:String? = null
    var pesticide_sreparation_multiple:String? = null
    var goods_url:String? = null
    var gid:String? = null
    var reno_id:String? = null
    var nums:String? = null

    /**
     * fastjson skips this field when parsing, so it starts false and changes only when code sets
     * it.
     */
    @JSONField(deserialize = false)
    var isSelect:Boolean = false

    override fun equals(other: Any?): Boolean {
        if (other is MicroelementModel){
            // Kotlin's nullable equals makes two records with null reno_id equal as well, and
            // differences in any other field are ignored.
            return this.reno_id.equals(other.reno_id)
        }
        return false
    }

    override fun hashCode(): Int {
        // Kept in step with equals: a null reno_id hashes to 0, so all such records share one
        // bucket.
        return reno_id?.hashCode() ?: 0
    }
}
