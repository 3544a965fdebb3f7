/*
 * Binds a fixed array to a RecyclerView, building each item view with initView and filling it with
 * convert, which receives no position. The adapter is the click listener on every item root.
 * onBindViewHolder stores the position in the view tag, and onClick turns that tag back into the
 * position given to onItemClickListener. A null array yields zero items, and nothing in this class
 * reassigns the array.
 */
package notL.common.library.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * des: RecyclerView基础适配器-可放置View的适配器
 */
abstract class BaseRecyclerAdapter2<T>(private var items: Array<T>?) :
    RecyclerView.Adapter<BaseRecyclerAdapter2.ViewHolder>(), View.OnClickListener {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = initView()
        view.setOnClickListener(this)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.view.tag = position
        // Subclasses can learn the position only through holder.view.tag, set just above.
        convert(holder, items?.get(position) as T)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    abstract fun initView(): View

    abstract fun convert(holder: ViewHolder, bean: T?)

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
    @JvmField
    var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        @Suppress("UNCHECKED_CAST")
        private fun <E : View?> getView(resourceId: Int): E {
            return view.findViewById<View>(resourceId) as E
        }

    }

}
