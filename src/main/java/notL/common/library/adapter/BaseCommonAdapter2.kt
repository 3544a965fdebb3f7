/*
 * Adapts a nullable mutable list for a ListView, with subclasses building each row view (initView)
 * and filling it (convert). Each in-place edit calls notifyDataSetChanged only when isRefresh is
 * true, so several edits can share one refresh. update with a new list always swaps the list and
 * notifies. A null list makes every edit a no-op and getCount 0. Each row's ViewHolder is kept in
 * its view's tag so recycled rows reuse it.
 */
package notL.common.library.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

/**
 * des: 通用适配器 ListView
 */
abstract class BaseCommonAdapter2<E : Any>(
    open val context: Context,
    private var dataSource: MutableList<E>? = ArrayList()
) : BaseAdapter() {

    fun add(e: E, isRefresh: Boolean = false) {
        dataSource?.add(e)
        if (isRefresh) notifyDataSetChanged()
    }

    /**
     * Throws IndexOutOfBoundsException unless index is between 0 and the current size inclusive,
     * as MutableList.add(index, element) requires.
     */
    fun add(e: E, index: Int, isRefresh: Boolean = false) {
        dataSource?.add(index, e)
        if (isRefresh) notifyDataSetChanged()
    }

    fun add(elements: List<E>, isRefresh: Boolean = false) {
        dataSource?.addAll(elements)
        if (isRefresh) notifyDataSetChanged()
    }

    fun add(es: Array<E>, isRefresh: Boolean = false) {
        dataSource?.addAll(es.toMutableList())
        if (isRefresh) notifyDataSetChanged()
    }

    fun remove(e: E, isRefresh: Boolean = false) {
        dataSource?.remove(e)
        if (isRefresh) notifyDataSetChanged()
    }

    fun remove(index: Int, isRefresh: Boolean = false) {
        dataSource?.removeAt(index)
        if (isRefresh) notifyDataSetChanged()
    }

    fun remove(elements: List<E>, isRefresh: Boolean = false) {
        dataSource?.removeAll(elements)
        if (isRefresh) notifyDataSetChanged()
    }

    fun update(index: Int, e: E, isRefresh: Boolean = false) {
        dataSource?.set(index, e)
        if (isRefresh) notifyDataSetChanged()
    }

    fun update(dataSource: MutableList<E>?) {
        this.dataSource = dataSource
        notifyDataSetChanged()
    }

    fun clear(isRefresh: Boolean = false) {
        dataSource?.clear()
        if (isRefresh) notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return dataSource?.size ?: 0
    }

    override fun getItem(position: Int): Any? {
        return dataSource?.get(position)
    }

    /**
     * Ids are plain positions, so a row's id changes when items are inserted or removed before it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        // initView runs on every call, and its result is dropped whenever convertView is non-null.
        // A recycled row keeps the views it was first built with, so convert has to set every
        // field it relies on.
        val holder =
            ViewHolder.getInstance(position, convertView, initView(dataSource!![position]))
        convert(holder, position, dataSource!![position])
        return holder.convertView
    }

    abstract fun initView(itemData: E): View

    abstract fun convert(holder: ViewHolder, position: Int, itemData: E)

    class ViewHolder(
        position: Int,
        convertView: View?,
        view: View
    ) {
        var convertView: View?

        init {
            // A recycled view takes precedence over the freshly built one.
            this.convertView = convertView ?: view
            // Storing the holder in the tag is what lets getInstance find it again when this view
            // is recycled.
            this.convertView?.tag = this
        }

        private fun <T : View> getViewById(id: Int): T? {
            return convertView?.findViewById(id)
        }

        companion object {
            // Reuses the holder stored in the recycled view's tag, or creates a new one
            @JvmStatic
            fun getInstance(
                position: Int,
                convertView: View?,
                view: View
            ): ViewHolder {
                return if (convertView != null) {
                    // The cast holds only if the recycled view had its tag set by this holder's
                    // init, which is the only place shown that sets it.
                    convertView.tag as ViewHolder
                } else {
                    ViewHolder(position, convertView, view)
                }
            }
        }

    }

}
