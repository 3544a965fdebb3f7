/*
 * Drives a two-level expandable list: each DiseaseCommonCure is a group headed by its disease
 * name, and each MicroelementModel under it is a pesticide row. Group and child views are built
 * from Anko layout classes, and the holders find their widgets by ids read from those same
 * classes' instance objects. The mutable type string decides at bind time whether a group shows
 * its delete button, and a click on that button passes the group object to an optional listener.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.layout.adapter.UIAdpDiseaseAllAddPestivideChild
import com.brinerix.app.layout.adapter.UIAdpDiseaseAllAddPestivideParent
import com.brinerix.app.model.expert.DiseaseCommonCure
import com.brinerix.app.model.mall.MicroelementModel

import java.util.ArrayList

import notL.widgets.library.recyclerview.expandable.BaseExpandableRecyclerViewAdapter

import org.jetbrains.anko.AnkoContext

/**
 * 病虫害防治方法中的农药列表，按病害分组
 *
 */
class DiseaseAllAddPestivideAdapter(
    var context: Context,
    var datas: ArrayList<DiseaseCommonCure>,
    var type: String
) :
    BaseExpandableRecyclerViewAdapter<DiseaseCommonCure,MicroelementModel,
            DiseaseAllAddPestivideAdapter.ParentViewHolder,
            DiseaseAllAddPestivideAdapter.ChildViewHolder>() {

    /**
     * Read when a delete button is clicked, not at bind time, so setting it after rows are bound
     * still works; while it is null, clicks do nothing.
     */
    var onGroupItemDeleteClickListener:OnGroupItemDeleteClickListener?=null
    /**
     * Replaces the group list by reference rather than copying it, then redraws every row with
     * notifyDataSetChanged.
     */
    fun refresh(list:ArrayList<DiseaseCommonCure>){
        this.datas=list
        notifyDataSetChanged()
    }

    override fun getGroupCount(): Int {
        return datas.size
    }

    /**
     * Indexes straight into datas, so an index outside 0 until datas.size throws
     * IndexOutOfBoundsException.
     */
    override fun getGroupItem(groupIndex: Int): DiseaseCommonCure {
        return datas[groupIndex]
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup?, groupViewType: Int): ParentViewHolder {
        return ParentViewHolder(UIAdpDiseaseAllAddPestivideParent().createView(AnkoContext.create(context,this)), context)
    }

    /**
     * Both visibility states are set explicitly because a holder reused from another group would
     * otherwise keep its earlier state.
     */
    override fun onBindGroupViewHolder(holder: ParentViewHolder?, groupBean: DiseaseCommonCure?, isExpand: Boolean) {
        // If groupBean or its diseaseName is null, Kotlin string concatenation gives the text
        // "null防治".
        holder?.let { it.tvName?.text=groupBean?.diseaseName+"防治" }
        holder?.let {
            // A new listener is set on every bind, so a recycled holder reports the group it now
            // shows, not the one it showed before.
            it.layoutDelete?.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    onGroupItemDeleteClickListener?.itemClicked(groupBean)
                }
            })

        }
        // type 为 "1" 时隐藏删除按钮
        when(type){
            "1"->holder?.let { it.layoutDelete?.visibility=View.GONE }
            else->holder?.let { it.layoutDelete?.visibility=View.VISIBLE }
        }
    }

    override fun onCreateChildViewHolder(parent: ViewGroup?, childViewType: Int): ChildViewHolder {
        return ChildViewHolder(UIAdpDiseaseAllAddPestivideChild().
            createView(AnkoContext.create(context,this)))
    }

    /**
     * groupBean is unused here; a null childBean or a null field shows its label followed by
     * "null".
     */
    override fun onBindChildViewHolder(
        holder: ChildViewHolder?,
        groupBean: DiseaseCommonCure?,
        childBean: MicroelementModel?
    ) {
            holder?.let { it.tvName?.text="药物名称："+childBean?.pesticide_registration_name }
            holder?.let { it.tvType?.text="药剂类型："+childBean?.pesticide_type }
            holder?.let { it.tvMethod?.text="施用方法："+childBean?.pesticide_application_method }
            holder?.let { it.tvSreparationMultiple?.text="稀释倍数："+childBean?.pesticide_sreparation_multiple }
            holder?.let { it.tvPesticideMaxNumber?.text="最多使用次数："+childBean?.pesticide_max_number }
            holder?.let { it.tvSafetyInterval?.text="安全隔离期："+childBean?.pesticide_safety_interval }
            holder?.let { it.tvSreparationWith?.text="亩用剂量："+childBean?.pesticide_sreparation_with }
            holder?.let { it.tvDosageForm?.text="农药剂型："+childBean?.pesticidepesticide_dosage_form }

    }


    class  ParentViewHolder(
        val view:View,
        val context: Context
    ):BaseExpandableRecyclerViewAdapter.BaseGroupViewHolder(view) {
         val tvName:TextView
        val tvExpand:TextView
        val layoutDelete:LinearLayout
        /**
         * The ids come from the shared instance of the layout class that built the view, so the
         * two must stay in step or these lookups fail.
         */
        init {
            tvName=view.findViewById<TextView>(UIAdpDiseaseAllAddPestivideParent.instance.id_name)
            tvExpand=view.findViewById<TextView>(UIAdpDiseaseAllAddPestivideParent.instance.id_expand)
            layoutDelete=view.findViewById(UIAdpDiseaseAllAddPestivideParent.instance.id_delete)
        }

        /**
         * Expanding shows a down arrow with 收起 and collapsing shows a right arrow with 展开, so the
         * label names what the next tap will do.
         */
        override fun onExpandStatusChanged(relatedAdapter: RecyclerView.Adapter<*>?, isExpanding: Boolean) {
            val drawable: Drawable
            if (isExpanding) {
                drawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_down)
                tvExpand.text="收起"

            } else {
                drawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                tvExpand.text="展开"
            }
            // setCompoundDrawables draws with the drawable's own bounds, so without this call the
            // arrow would have zero size and not appear.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            tvExpand.setCompoundDrawables(null, null, drawable, null)
        }
    }

    /**
     * Its eight TextViews are looked up once here and then reused by every later
     * onBindChildViewHolder call.
     */
    class ChildViewHolder(
        val view:View
    ):RecyclerView.ViewHolder(view) {
        var tvName:TextView
        var tvType:TextView
        var tvMethod:TextView
        var tvSreparationMultiple:TextView
        var tvPesticideMaxNumber:TextView
        var tvSafetyInterval:TextView
        var tvSreparationWith:TextView
        var tvDosageForm:TextView
        init {
            tvName=view.findViewById(UIAdpDiseaseAllAddPestivideChild.instance.id_name)
            tvType=view.findViewById(UIAdpDiseaseAllAddPestivideChild.instance.id_type)
            tvMethod=view.findViewById(UIAdpDiseaseAllAddPestivideChild.instance.id_method)
            tvSreparationMultiple=view.findViewById(UIAdpDiseaseAllAddPestivideChild.instance.id_sreparation_multiple)
            tvPesticideMaxNumber=view.findViewById(UIAdpDiseaseAllAddPestivideChild.instance.id_pesticide_max_number)
            tvSafetyInterval=view.findViewById(UIAdpDiseaseAllAddPestivideChild.instance.id_pesticide_safety_interval)
            tvSreparationWith=view.findViewById(UIAdpDiseaseAllAddPestivideChild.instance.id_pesticide_sreparation_with)
            tvDosageForm=view.findViewById(UIAdpDiseaseAllAddPestivideChild.instance.id_pesticidepesticide_dosage_form)
        }
    }

    /**
     * Receives the group bean captured when the row was last bound, which may be null because the
     * bind parameter is nullable.
     */
    interface  OnGroupItemDeleteClickListener{
        fun itemClicked(groupBean: DiseaseCommonCure?)
    }
}
