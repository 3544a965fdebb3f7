/*
 * Shows one crop's details as a set of tabs. The crop passed in the launching intent sets the
 * title. initData then asks the view model for a menu of columns, and loadData's observer passes a
 * successful body to updateMenu. updateMenu turns each column into a fragment inside a ViewPager
 * linked to a TabLayout. The title is only written if setLayoutId has already found the title
 * view. Server errors, exceptions and a lost network are shown only as short toasts.
 */
package com.brinerix.app.activity.agriculture.cropknowledge

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActCropDetail
import com.brinerix.app.model.CropDetailMenuModel
import com.brinerix.app.model.agricultural.cropKnowledge.Crop
import com.brinerix.app.model.agricultural.cropKnowledge.CropDetailMenuBody
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.CropKnowLedgeViewModel
import com.brinerix.app.fragment.agriculture.CropProfileCommonFragment
import com.brinerix.app.fragment.agriculture.GrowthPeriodFragment
import com.google.android.material.tabs.TabLayout

import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.pageindicator.VpiPageAdapter

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.onComplete
import org.jetbrains.anko.setContentView

class CropDetailActivity : BaseActivity(), View.OnClickListener,
    ViewPager.OnPageChangeListener, BaseViewModel.NetworkUnavailable {
    private var title: TextView? = null
    var viewPager: ViewPager? = null
    var indicator: TabLayout? = null
    var titlesTab: Array<String>? = null
    var tabAdapter: VpiPageAdapter? = null
    var crop: Crop? = null
    private lateinit var cropKnowLedgeViewModel: CropKnowLedgeViewModel
    /**
     * Kept as the same list object; updateMenu refills it in place and hands it to the page
     * adapter.
     */
    val fragments = ArrayList<Fragment>()
    override fun setLayoutId() {
        UIActCropDetail().setContentView(this)
        val actionBar = findViewById<View>(
            UIActCropDetail.instance.id_action_bar
        )
        title = actionBar.findViewById(
            UICommonViews.id_title_tv
        )
        // Clicks on the back area reach onClick, which closes the activity.
        actionBar.findViewById<LinearLayout>(UICommonViews.id_back).setOnClickListener(this)
        indicator = findViewById<TabLayout?>(UIActCropDetail.instance.id_tab_page_indicator)
        viewPager = findViewById<ViewPager?>(UIActCropDetail.instance.id_viewpager)
    }

    override fun initData() {
        cropKnowLedgeViewModel = ViewModelProviders.of(this).get(CropKnowLedgeViewModel::class.java)
        cropKnowLedgeViewModel.setNetworkUnavailable(this@CropDetailActivity)
        if (intent != null) {
            // If the extra is missing, the cast of null to Crop throws and is caught, so crop
            // stays null and the title becomes "Unknown".
            try {
                crop = intent.getSerializableExtra("com.brinerix.app.key.crop.info") as Crop
            } catch (e: Exception) {

            }
            title?.text = crop?.cropName ?: "Unknown"
        }
        loadData()
    }

    private fun loadData() {
        // A null LiveData here means nothing is observed and no tabs are ever built.
        val respond = cropKnowLedgeViewModel.getCropDetailMenu()
        respond?.observe(this@CropDetailActivity, Observer {
            // The observed value is either the menu model or an exception, and each case is
            // checked by type.
            if (it is CropDetailMenuModel) {
                val header = it.header
                // A non-success status shows the server's message, or the generic data error
                // string when the header or its message is null.
                if (header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                    updateMenu(it.body)
                } else {
                    Toast.makeText(
                        this@CropDetailActivity, header?.statusMessage ?: this@CropDetailActivity.resources.getString(
                            R.string.data_exception), Toast.LENGTH_SHORT
                    ).show()
                }
            } else if (it is java.lang.Exception) {
                Toast.makeText(
                    this@CropDetailActivity, this@CropDetailActivity.resources.getString(
                        R.string.disconnect_server
                    ), Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

    private fun updateMenu(body: CropDetailMenuBody?) {
        val menuList = body?.columnList
        if (menuList != null) {
            // Titles are filled by index, so tab i always names fragment i.
            val newTitles = Array(menuList.size) { "" }
            val newFragments = ArrayList<Fragment>()
            // Fragments are built on a background thread into local lists. The shared list and the
            // views are touched only in onComplete, on the UI thread.
            doAsync {
                for (i in menuList.indices) {
                    // "syq" columns show the growth period page, all others the common profile page
                    val fragment = if (menuList[i].columnBase != "syq")
                        CropProfileCommonFragment() else GrowthPeriodFragment()
                    val bundle = Bundle()
                    // Every page gets the same crop plus its own column, and is marked for lazy
                    // loading.
                    bundle.putSerializable("com.brinerix.app.key.crop.info", crop)
                    bundle.putBoolean("isLazyLoad", true)
                    bundle.putSerializable("com.brinerix.app.key.crop.menu", menuList[i])
                    fragment.arguments = bundle
                    newFragments.add(fragment)
                    // A column with no name is labelled "unknown" rather than left blank.
                    newTitles[i] = menuList[i].columnName ?: "unknown"
                }
                onComplete {
                    // Clearing and refilling drops any pages from an earlier response before the
                    // new adapter is attached.
                    fragments.clear()
                    fragments.addAll(newFragments)
                    titlesTab = newTitles
                    tabAdapter = VpiPageAdapter(supportFragmentManager, fragments, titlesTab)
                    viewPager?.adapter = tabAdapter
                    indicator?.setupWithViewPager(viewPager)
                    // ViewPager keeps this many pages alive on each side of the current one. With
                    // seven or fewer columns, for example five, every fragment stays in memory.
                    viewPager?.offscreenPageLimit = 6
                }
            }
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == UICommonViews.id_back) {
            finish()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {

    }

    /**
     * Called through the view model, which registered this activity in initData.
     */
    override fun networkUnavailable() {
        Toast.makeText(this@CropDetailActivity, this@CropDetailActivity.resources.getString(
            R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
    }

}
