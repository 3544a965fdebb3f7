/*
 * Pairs a disease with its list of MicroelementModel items so an expandable recycler adapter shows
 * the disease as a group and the items as its children.
 */
package com.brinerix.app.model.expert

import com.brinerix.app.model.mall.MicroelementModel
import java.io.Serializable
import notL.widgets.library.recyclerview.expandable.BaseExpandableRecyclerViewAdapter

class DiseaseCommonCure : Serializable, BaseExpandableRecyclerViewAdapter.BaseGroupBean<MicroelementModel> {
    var diseaseId:String? = null
    var diseaseName:String? = null
    var pesticideList:ArrayList<MicroelementModel>? = null

    /**
     * A null list yields 0, so the group shows no children.
     */
    override fun getChildCount(): Int {
       return if (pesticideList != null) pesticideList!!.size else 0
    }

    /**
     * A null list yields a new MicroelementModel instead of null; an index past the end still
     * throws from get.
     */
    override fun getChildAt(childIndex: Int):  MicroelementModel {
        return pesticideList?.get(childIndex) ?: MicroelementModel()
    }

    /**
     * Always true, so every disease group can expand, even one with no children.
     */
    override fun isExpandable(): Boolean {
        return true
    }

}
