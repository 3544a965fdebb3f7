/*
 * setPageListener installs an adapter that inflates the layout once per item, hands the view and
 * its item to the listener, and adds the view to the pager. It also gives the page count to the
 * bean's indicator. The open view is set visible on the last page only, right away and again on
 * each page selection.
 */
package notL.widgets.library.viewpagerlib.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import notL.widgets.library.viewpagerlib.bean.PageBean

/**
 * Guide pager: one page per data item of the bean, each inflated from a layout and filled by the
 * listener. The bean's open view shows on the last page only.
 */
class GlideViewPager(context: Context) : ViewPager(context) {

    fun <T> setPageListener(bean: PageBean, layoutId: Int, listener: (View, T) -> Unit) {
        val datas = bean.datas
        adapter = object : PagerAdapter() {
            override fun getCount() = datas.size

            // instantiateItem returns the page view itself, so identity is the match.
            override fun isViewFromObject(view: View, obj: Any) = view === obj

            @Suppress("UNCHECKED_CAST")
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = LayoutInflater.from(context).inflate(layoutId, container, false)
                listener(view, datas[position] as T)
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        bean.indicator?.setViewPager(this, datas.size)
        // With no items the last index is -1, so the open view stays hidden.
        val showPage = { position: Int ->
            bean.openView?.visibility = if (position == datas.size - 1) View.VISIBLE else View.GONE
        }
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                showPage(position)
            }
        })
        showPage(currentItem)
    }
}
