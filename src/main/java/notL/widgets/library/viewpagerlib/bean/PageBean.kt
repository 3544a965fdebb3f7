/*
 * Builder collects a typed item list, an optional indicator and an optional open view, and
 * builder() makes the bean. The bean keeps the list untyped, so GlideViewPager casts each item
 * back to the listener's type; the defaults are an empty list and no indicator or open view.
 */
package notL.widgets.library.viewpagerlib.bean

import android.view.View
import notL.widgets.library.viewpagerlib.indicator.TransIndicator

/**
 * What a GlideViewPager shows: one page per data item, the indicator that follows the pages and
 * the view shown on the last page.
 */
class PageBean private constructor(val datas: List<*>, val indicator: TransIndicator?, val openView: View?) {

    class Builder<T> {
        private var datas: List<T> = emptyList()
        private var indicator: TransIndicator? = null
        private var openView: View? = null

        fun data(datas: List<T>) = apply { this.datas = datas }

        fun indicator(indicator: TransIndicator) = apply { this.indicator = indicator }

        fun openView(openView: View) = apply { this.openView = openView }

        fun builder() = PageBean(datas, indicator, openView)
    }
}
