/*
 * Maps a flat RecyclerView position onto either a group row or a child row, and remembers which
 * groups are open. Subclasses supply the groups and create and bind both kinds of row; this class
 * counts rows, picks view types, routes binding and handles group taps. Opening or folding a group
 * notifies only the affected range of rows.
 */
package notL.widgets.library.recyclerview.expandable

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Lists groups, each followed by its children while it is expanded. Tapping a group's row expands
 * or folds it; groups start folded.
 */
abstract class BaseExpandableRecyclerViewAdapter<GroupBean : BaseExpandableRecyclerViewAdapter.BaseGroupBean<ChildBean>, ChildBean,
        GroupViewHolder : BaseExpandableRecyclerViewAdapter.BaseGroupViewHolder, ChildViewHolder : RecyclerView.ViewHolder> :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Keyed by the group beans themselves, so it relies on their equals and hashCode: equal groups
     * open together, and a group must keep its hash while it is open.
     */
    private val expandedGroups = HashSet<GroupBean>()

    abstract fun getGroupCount(): Int

    abstract fun getGroupItem(groupIndex: Int): GroupBean

    abstract fun onCreateGroupViewHolder(parent: ViewGroup?, groupViewType: Int): GroupViewHolder

    abstract fun onBindGroupViewHolder(holder: GroupViewHolder?, groupBean: GroupBean?, isExpand: Boolean)

    abstract fun onCreateChildViewHolder(parent: ViewGroup?, childViewType: Int): ChildViewHolder

    abstract fun onBindChildViewHolder(holder: ChildViewHolder?, groupBean: GroupBean?, childBean: ChildBean?)

    /**
     * Example: group A open with 3 children and group B folded gives 4 + 1 = 5 rows.
     */
    override fun getItemCount(): Int = (0 until getGroupCount()).sumOf { 1 + shownChildCount(getGroupItem(it)) }

    /**
     * locate gives child index -1 for a group's own row.
     */
    override fun getItemViewType(position: Int): Int = if (locate(position)[1] < 0) TYPE_GROUP else TYPE_CHILD

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_GROUP) onCreateGroupViewHolder(parent, viewType) else onCreateChildViewHolder(parent, viewType)

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (groupIndex, childIndex) = locate(position)
        val group = getGroupItem(groupIndex)
        if (childIndex >= 0) {
            onBindChildViewHolder(holder as ChildViewHolder, group, group.getChildAt(childIndex))
            return
        }
        val expand = group in expandedGroups
        onBindGroupViewHolder(holder as GroupViewHolder, group, expand)
        holder.onExpandStatusChanged(this, expand)
        // Reads the holder's position at tap time rather than the bound one, because opening a
        // group above shifts this row.
        holder.itemView.setOnClickListener { toggle(holder.adapterPosition) }
    }

    private fun toggle(position: Int) {
        // NO_POSITION means the holder has left the adapter's data, so the tap is dropped.
        if (position == RecyclerView.NO_POSITION) return
        val group = getGroupItem(locate(position)[0])
        if (!group.isExpandable()) return
        // remove returns true only for an open group, so this one call both tests the group and
        // folds it.
        if (expandedGroups.remove(group)) {
            // The children sit right after the group row. The group's child count must still match
            // what was shown when it opened.
            notifyItemRangeRemoved(position + 1, group.getChildCount())
        } else {
            expandedGroups.add(group)
            notifyItemRangeInserted(position + 1, group.getChildCount())
        }
        // Rebinds the group row so that onExpandStatusChanged gets the new state.
        notifyItemChanged(position)
    }

    private fun shownChildCount(group: GroupBean) = if (group in expandedGroups) group.getChildCount() else 0

    // Group index and child index (-1 for the group's own row) at an adapter position.
    private fun locate(position: Int): IntArray {
        // Walks the groups, taking one row for each group plus its open children. Example, with A
        // open with 3 children and B folded: 0 gives (0, -1), 2 gives (0, 1), 4 gives (1, -1), and
        // 5 throws.
        var rest = position
        for (groupIndex in 0 until getGroupCount()) {
            if (rest == 0) return intArrayOf(groupIndex, -1)
            rest--
            val children = shownChildCount(getGroupItem(groupIndex))
            if (rest < children) return intArrayOf(groupIndex, rest)
            rest -= children
        }
        throw IndexOutOfBoundsException("position $position of $itemCount")
    }

    interface BaseGroupBean<ChildBean> {
        fun getChildCount(): Int

        fun isExpandable(): Boolean

        fun getChildAt(childIndex: Int): ChildBean
    }

    abstract class BaseGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /** Called when the group is bound and whenever it expands or folds. */
        abstract fun onExpandStatusChanged(relatedAdapter: RecyclerView.Adapter<*>?, isExpanding: Boolean)
    }

    private companion object {
        /**
         * Passed as the view type to onCreateGroupViewHolder and onCreateChildViewHolder.
         */
        const val TYPE_GROUP = 1
        const val TYPE_CHILD = 2
    }
}
