/*
 * Binds a list to a RecyclerView, passing the parent ViewGroup to initView so item layouts can be
 * inflated against it, and handing convert a non-null item with its position. Position travels
 * from onBindViewHolder to onClick through the item view's tag. refresh swaps the list and
 * notifies, while setData swaps it without notifying.
 */
package notL.common.library.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * des: RecyclerView基础适配器
 */
abstract class BaseRecyclerAdapter3<T>(private var items: List<T>? = ArrayList()) :
    RecyclerView.Adapter<BaseRecyclerAdapter3.ViewHolder>(), View.OnClickListener {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = initView(parent)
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
        // Throws NullPointerException only if the constructor received null, since refresh and
        // setData take non-null lists.
        return items!!
    }

    abstract fun initView(parent: ViewGroup): View

    abstract fun convert(holder: ViewHolder, bean: T, position: Int)

    override fun onClick(v: View) {
        onItemClickListener?.let {
            it.onItemClick(v, v.tag.toString().toInt())
        }
    }

    //创建一个开放式接口
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    //创建一个全局接口
    var onItemClickListener: OnItemClickListener? = null

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        @Suppress("UNCHECKED_CAST")
        private fun <E : View?> getView(resourceId: Int): E {
            return view.findViewById<View>(resourceId) as E
        }

    }

}
