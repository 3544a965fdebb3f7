/*
 * Base ListView adapter that holds a mutable item list and leaves rows to subclasses: initView
 * supplies a new row and convert fills it for a position. getView reuses a recycled row through
 * the ViewHolder kept in its tag, and tags a new row otherwise. The edit helpers change the list
 * in place and refresh the view only when asked, except update with a whole list, which always
 * refreshes.
 */
package notL.common.library.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

/**
 * 常用基础Adapter
 *
 */

abstract class BaseCommonAdapter<E>(val context: Context, private var dataSource: MutableList<E>? = mutableListOf()) : BaseAdapter() {

    abstract fun initView(): View

    abstract fun convert(holder: ViewHolder?, position: Int, itemData: E?)


    /**
     * When isRefresh stays false, the caller must call notifyDataSetChanged; while dataSource is
     * null, every edit here is silently skipped.
     */
    fun add(e: E, isRefresh: Boolean = false) {
        dataSource?.add(e)
        if (isRefresh) notifyDataSetChanged()
    }

    fun add(e: E, index: Int, isRefresh: Boolean = false) {
        dataSource?.add(index, e)
        if (isRefresh) notifyDataSetChanged()
    }

    fun add(elements: MutableList<E>, isRefresh: Boolean = false) {
        dataSource?.addAll(elements)
        if (isRefresh) notifyDataSetChanged()
    }
    fun add(es:Array<E>,isRefresh: Boolean = false){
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

    fun remove(elements: MutableList<E>, isRefresh: Boolean = false) {
        dataSource?.removeAll(elements)
        if (isRefresh) notifyDataSetChanged()
    }

    fun update(index: Int, e: E, isRefresh: Boolean = false) {
        dataSource?.set(index, e)
        if (isRefresh) notifyDataSetChanged()
    }

    /**
     * The adapter keeps the caller's list itself, so later edits through the adapter change that
     * list too; passing null makes getCount 0.
     */
    fun update(dataSource: MutableList<E>?) {
        this.dataSource = dataSource
        notifyDataSetChanged()
    }

    fun clear(isRefresh: Boolean = false) {
        dataSource?.clear()
        if (isRefresh) notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return dataSource?.run {
            size
        } ?: run {
            0
        }
    }

    override fun getItem(position: Int): Any? {
        return dataSource?.get(position)
    }

    /**
     * Ids are positions, so they shift when items are inserted or removed before them.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val holder = ViewHolder.getInstance(position, convertView, initView())
        // The !! relies on getCount returning 0 for a null list, so no position is requested in
        // that case.
        convert(holder, position, dataSource!!.get(position))
        return holder.convertView
    }

    class ViewHolder(position: Int, var convertView: View?, view: View) {


        init {
            if (convertView == null) {
                convertView = view
            }
            convertView?.run {
                tag = this@ViewHolder
            }
        }

        private fun <T : View> getViewById(id: Int): T? {
            return convertView?.run {
                findViewById<T>(id)
            } ?: run {
                null
            }

        }


        companion object {
            @JvmStatic
            fun getInstance(position: Int, convertView: View?, view: View): ViewHolder {
                // A recycled row must carry the ViewHolder tag set in init, or the cast throws;
                // that holder is returned unchanged and view is ignored.
                return convertView?.run {
                    tag as ViewHolder
                } ?: run {
                    ViewHolder(position, convertView, view)
                }

            }
        }


    }


}
