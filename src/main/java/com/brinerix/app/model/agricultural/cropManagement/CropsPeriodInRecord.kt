/*
 * Describes a growth period of a crop record and acts as an expandable adapter group whose
 * children are the entries of periods. Every group reports itself expandable, even with no
 * children.
 */
package com.brinerix.app.model.agricultural.cropManagement

import com.alibaba.fastjson.annotation.JSONField
import notL.widgets.library.recyclerview.expandable.BaseExpandableRecyclerViewAdapter
import java.io.Serializable

class CropsPeriodInRecord : Serializable, BaseExpandableRecyclerViewAdapter.BaseGroupBean<CropPeriodItem> {
    var recordsId: String? = null
    var manageId: String? = null
    var periodId: String? = null
    var periodName: String? = null
    var startTime: String? = null
    var endTime: String? = null
    /**
     * fastjson skips this field when parsing, so periods stays null until code fills it, and until
     * then the group shows zero children.
     */
    @JSONField(deserialize = false)
    var periods: ArrayList<CropPeriodItem>? = null

    override fun getChildCount(): Int {
        return periods?.size ?: 0
    }

    override fun isExpandable(): Boolean {
        return true
    }

    // Falls back to an empty item when there are no periods or the entry is null
    override fun getChildAt(childIndex: Int): CropPeriodItem  {
        return if (periods != null && periods!![childIndex] != null) {
            periods!![childIndex]
        } else CropPeriodItem()
    }
}
