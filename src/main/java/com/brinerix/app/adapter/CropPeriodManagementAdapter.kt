/*
 * Shows crop growth periods as expandable groups in a RecyclerView, with each group's management
 * items as its children, through the library's BaseExpandableRecyclerViewAdapter. Group and child
 * rows are built from Anko layout components, and their views are found through the ids those
 * components expose. A tap on a group's delete area goes to one listener and a tap on a child row
 * to another, both set by the caller. While no listener is set, taps do nothing.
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
import com.brinerix.app.layout.adapter.UIAdpCropPeriodManagementChild
import com.brinerix.app.layout.adapter.UIAdpCropPeriodManagementParent
import com.brinerix.app.model.agricultural.cropManagement.CropPeriodItem
import com.brinerix.app.model.agricultural.cropManagement.CropsPeriodInRecord

import notL.common.library.util.Util
import notL.widgets.library.recyclerview.expandable.BaseExpandableRecyclerViewAdapter

import org.jetbrains.anko.AnkoContext

/**
 * 作物的生育期列表，每个生育期下是它的管理栏目
 */
class CropPeriodManagementAdapter(private val context: Context, private var datas: ArrayList<CropsPeriodInRecord>) :
    BaseExpandableRecyclerViewAdapter<CropsPeriodInRecord, CropPeriodItem,
            CropPeriodManagementAdapter.ParentViewHolder,
            CropPeriodManagementAdapter.ChildViewHolder>() {

    /**
     * Both listeners stay null until set, and until then clicks are dropped.
     */
    private var onGroupItemDeleteClickListener: OnGroupItemDeleteClickListener? = null
    private var onChildItemClickListener: OnChildItemClickListener? = null

    fun setOnGroupItemDeleteClickListener(listener: OnGroupItemDeleteClickListener) {
        onGroupItemDeleteClickListener = listener
    }

    fun setOnChildItemClickListener(listener: OnChildItemClickListener) {
        onChildItemClickListener = listener
    }

    /**
     * Keeps the given list itself and redraws every group.
     */
    fun refresh(list: ArrayList<CropsPeriodInRecord>) {
        datas = list
        notifyDataSetChanged()
    }

    override fun getGroupCount(): Int = datas.size

    override fun getGroupItem(groupIndex: Int): CropsPeriodInRecord = datas[groupIndex]

    /**
     * The parent is not used, and the row view is built against the adapter's own context.
     */
    override fun onCreateGroupViewHolder(parent: ViewGroup?, groupViewType: Int): ParentViewHolder =
        ParentViewHolder(UIAdpCropPeriodManagementParent().createView(AnkoContext.create(context, this)), context)

    override fun onBindGroupViewHolder(holder: ParentViewHolder?, groupBean: CropsPeriodInRecord?, isExpand: Boolean) {
        holder?.run {
            tvName.text = groupBean?.periodName
            // Both times go through Util.toDateOnly, with a missing time passed as an empty
            // string, and the two results are joined by 至 to give "start至end".
            tvPeriod.text = "${Util.toDateOnly(groupBean?.startTime ?: "")}至${Util.toDateOnly(groupBean?.endTime ?: "")}"
            // Set again on every bind, so a recycled holder reports the group it shows now.
            layoutDelete.setOnClickListener {
                // Nothing is reported when the bound group is null.
                groupBean?.let { onGroupItemDeleteClickListener?.itemClicked(it) }
            }
        }
    }

    override fun onCreateChildViewHolder(parent: ViewGroup?, childViewType: Int): ChildViewHolder =
        ChildViewHolder(UIAdpCropPeriodManagementChild().createView(AnkoContext.create(context, this)))

    override fun onBindChildViewHolder(holder: ChildViewHolder?, groupBean: CropsPeriodInRecord?, childBean: CropPeriodItem?) {
        holder?.run {
            tvName.text = childBean?.name
            view.setOnClickListener {
                // The child may be null and is passed on as it is; the click is dropped only when
                // the group is null.
                groupBean?.let { onChildItemClickListener?.itemClicked(it, childBean) }
            }
        }
    }

    class ParentViewHolder(val view: View, val context: Context) : BaseExpandableRecyclerViewAdapter.BaseGroupViewHolder(view) {
        /**
         * The ids are read through UIAdpCropPeriodManagementParent.instance, so at least one such
         * component must exist before a holder is created, which onCreateGroupViewHolder ensures.
         */
        val tvName: TextView = view.findViewById(UIAdpCropPeriodManagementParent.instance.id_name)
        val tvPeriod: TextView = view.findViewById(UIAdpCropPeriodManagementParent.instance.id_period)
        val tvExpand: TextView = view.findViewById(UIAdpCropPeriodManagementParent.instance.id_expand)
        val layoutDelete: LinearLayout = view.findViewById(UIAdpCropPeriodManagementParent.instance.id_delete)

        /**
         * Swaps the arrow and the text whenever the group opens or closes.
         */
        override fun onExpandStatusChanged(relatedAdapter: RecyclerView.Adapter<*>?, isExpanding: Boolean) {
            // While expanded the arrow points down and the text reads 收起; while collapsed the
            // arrow points right and the text reads 展开.
            val drawable: Drawable = context.resources.getDrawable(
                if (isExpanding) R.mipmap.ic_small_arrow_down else R.mipmap.ic_small_arrow_right)
            tvExpand.text = if (isExpanding) "收起" else "展开"
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set to its own minimum size first.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            tvExpand.setCompoundDrawables(null, null, drawable, null)
        }
    }

    class ChildViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(UIAdpCropPeriodManagementChild.instance.id_name)
    }

    /**
     * Receives the group whose delete area was tapped, and is never called with null.
     */
    interface OnGroupItemDeleteClickListener {
        fun itemClicked(groupBean: CropsPeriodInRecord)
    }

    interface OnChildItemClickListener {
        /**
         * childBean is null when the bound child was null.
         */
        fun itemClicked(groupBean: CropsPeriodInRecord, childBean: CropPeriodItem?)
    }
}
