/*
 * Binds a list to a RecyclerView, with subclasses building each item view and filling it per item.
 * The adapter is also the click listener for every item root. Binding writes the position into the
 * view tag, and onClick reads it back for onItemClickListener. refresh swaps the list and
 * notifies, while setData swaps it silently, leaving the redraw to the caller.
 */
package notL.common.library.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * des: RecyclerView基础适配器
 */
abstract class BaseRecyclerAdapter<T>(private var items: List<T>? = ArrayList()) :
    RecyclerView.Adapter<BaseRecyclerAdapter.ViewHolder>(), View.OnClickListener {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = initView()
        view.setOnClickListener(this)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.view.tag = position
        convert(holder, items?.get(position) as T, position)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    fun refresh(items: List<T> = ArrayList()) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setData(items: List<T> = ArrayList()) {
        this.items = items
    }

    fun getData(): List<T> {
        // Throws NullPointerException only if null was passed to the constructor, since refresh
        // and setData take non-null lists.
        return items!!
    }

    abstract fun initView(): View

    abstract fun convert(holder: ViewHolder, bean: T?, position: Int)

    override fun onClick(v: View) {
        onItemClickListener?.let {
            // The tag holds the Int written in onBindViewHolder, so toString then toInt turns it
            // back into the position.
            it.onItemClick(v, v.tag.toString().toInt())
        }
    }

    //创建一个开放式接口
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    //创建一个全局接口
    @JvmField
    var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    class ViewHolder(@JvmField val view: View) : RecyclerView.ViewHolder(view) {

        fun getView(): View = view

        @Suppress("UNCHECKED_CAST")
        private fun <E : View?> getView(resourceId: Int): E {
            return view.findViewById<View>(resourceId) as E
        }

    }

}
