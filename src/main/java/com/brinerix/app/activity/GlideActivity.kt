/*
 * Shows a three-page image guide in a GlideViewPager with a page indicator. An enter view, handed
 * to the pager, opens MainActivity and closes the guide.
 */
package com.brinerix.app.activity

import android.widget.ImageView
import android.widget.TextView
import com.brinerix.app.R
import com.brinerix.app.layout.activity.UIActGlide
import notL.widgets.library.viewpagerlib.bean.PageBean
import notL.widgets.library.viewpagerlib.indicator.TransIndicator
import notL.widgets.library.viewpagerlib.view.GlideViewPager
import org.jetbrains.anko.find
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity

class GlideActivity : BaseActivity() {

    private lateinit var gViewPage: GlideViewPager
    private lateinit var glideEnter: TextView
    private lateinit var gIndicator: TransIndicator

    /**
     * The list order is the page order.
     */
    private val RES = listOf<Int>(R.mipmap.app_guide_1, R.mipmap.app_guide_2, R.mipmap.app_guide_3)

    override fun setLayoutId() {
        UIActGlide().setContentView(this)
        gViewPage = find(UIActGlide.instance.id_glide_view_page)
        glideEnter = find(UIActGlide.instance.id_glide_enter)
        gIndicator = find(UIActGlide.instance.id_glide_indicator)
    }

    override fun initData() {
        // The PageBean ties the image list, the indicator and the enter view together. Each page
        // is inflated from image_glide_layout, and the callback gets that page's item, cast back
        // to Int because the data is the drawable id list.
        gViewPage.setPageListener<Any?>(PageBean.Builder<Any?>().data(RES).indicator(gIndicator).openView(glideEnter).builder(),
                R.layout.image_glide_layout) { itemView, res ->
            itemView.find<ImageView>(R.id.glide_image).setImageResource(res as Int)
        }
        glideEnter.setOnClickListener {
            startActivity<MainActivity>()
            // Finishing removes the guide from the back stack, so Back from MainActivity does not
            // return here.
            finish()
        }
    }
}
