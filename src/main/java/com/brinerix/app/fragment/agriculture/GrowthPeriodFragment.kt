/*
 * Shows a crop's growth periods as swipeable tabs under an optional image banner. On lazy creation
 * it builds an Anko layout, reads the Crop from the arguments to fill the banner, then asks the
 * view model for that crop's growth period data and observes the returned LiveData. A successful
 * response becomes one child fragment and tab title per period, built on a background thread and
 * then bound to the ViewPager and TabLayout. An empty list shows a no-data message, and an error
 * status or exception shows a toast.
 */
package com.brinerix.app.fragment.agriculture

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.brinerix.app.R
import com.brinerix.app.fragment.LazyFragment
import com.brinerix.app.layout.fragment.UIFragGrowthPeriod
import com.brinerix.app.model.CropGrowthPeriodModel
import com.brinerix.app.model.agricultural.cropKnowledge.Crop
import com.brinerix.app.model.agricultural.cropKnowledge.CropGrowthPeriodInfo
import com.brinerix.app.util.UImageLoad
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.CropKnowLedgeViewModel
import com.google.android.material.tabs.TabLayout
import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.banner.Banner
import notL.widgets.library.pageindicator.VpiPageAdapter
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.onComplete

/**
 * 作物生育期Fragment
 */

class GrowthPeriodFragment : LazyFragment(), BaseViewModel.NetworkUnavailable {
    var indicator: TabLayout? = null//指示器
    var viewPager: ViewPager? = null//翻页
    private lateinit var banner: Banner//轮播
    private var cropKnowLedgeViewModel: CropKnowLedgeViewModel? = null
    private var crop: Crop? = null
    private var loadingView: AVLoadingIndicatorView? = null
    private var tvEmpty: TextView? = null

    /**
     * The order matters: initData writes the lateinit banner that initView assigns, and loadData
     * needs the crop id that initData reads.
     */
    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        initView()
        initData()
        loadData()
    }

    private fun initView() {
        val view = UIFragGrowthPeriod().createView(AnkoContext.create(requireActivity(), this))
        indicator = view.findViewById(UIFragGrowthPeriod.instance.id_tab_page_indicator)
        viewPager = view.findViewById(UIFragGrowthPeriod.instance.id_viewpager)
        loadingView = view.findViewById(UIFragGrowthPeriod.instance.id_loading)
        tvEmpty = view.findViewById(UIFragGrowthPeriod.instance.id_empty)
        banner = view.findViewById(UIFragGrowthPeriod.instance.id_banner)

        setContentView(view)
    }

    private fun initData() {
        try {
            // If the arguments or the key are missing, the non-null cast throws and the empty
            // catch swallows it, so crop stays null and the request later uses an empty id.
            crop = arguments?.getSerializable("com.brinerix.app.key.crop.info") as Crop
            if (TextUtils.isEmpty(crop?.cropImg)) {
                banner.visibility = View.GONE
            } else {
                val images = ArrayList<Any>()
                images.add(crop?.cropImg ?: "")
                // The banner gets a one-element list holding the image path, loaded through
                // UImageLoad.
                banner.setImages(images).setImageLoader(UImageLoad()).start()
            }
        } catch (e: Exception) {

        }
        // The view model is scoped to this fragment, and this fragment registers as its
        // NetworkUnavailable listener, whose callback here does nothing.
        cropKnowLedgeViewModel = ViewModelProviders.of(this).get(CropKnowLedgeViewModel::class.java)
        cropKnowLedgeViewModel?.setNetworkUnavailable(this)
    }

    private fun loadData() {
        loadingView?.show()
        cropKnowLedgeViewModel?.let {
            val liveData = it.getCropGrowthPeriod(crop?.cropId ?: "")
            // Each emission is either a CropGrowthPeriodModel or an Exception, and the loader is
            // hidden after every emission whatever its type.
            liveData?.observe(this, Observer {
                if (it is CropGrowthPeriodModel) {
                    if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        // A success with a null body becomes an empty list, which shows the
                        // no-data text.
                        val list = it.body?.cropPeriodList ?: ArrayList()
                        updateMenu(list)
                    } else {
                        val msg = it.header?.statusMessage ?: resources.getString(R.string.data_exception)
                        Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show()
                    }
                } else if (it is Exception) {
                    val msg = resources.getString(R.string.disconnect_server)
                    Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show()
                }
                loadingView?.hide()
            })
        }
    }

    private fun updateMenu(cropGrowthPeriodList: ArrayList<CropGrowthPeriodInfo>) {
        if (cropGrowthPeriodList.size > 0) {
            val fragments: ArrayList<Fragment> = ArrayList()
            val titles = arrayOfNulls<String>(cropGrowthPeriodList.size)
            // The fragments and titles are filled off the main thread, and onComplete posts the
            // adapter setup back to the UI thread once the loop has finished.
            doAsync {
                for (i in 0 until cropGrowthPeriodList.size) {
                    val fragment = GrowthPeriodCommonFragment()
                    val bundle = Bundle()
                    // Each page receives its own period info under the same key used for the crop,
                    // plus a lazy-load flag.
                    bundle.putSerializable("com.brinerix.app.key.crop.info", cropGrowthPeriodList[i])
                    bundle.putBoolean("isLazyLoad",true)
                    fragment.arguments = bundle
                    fragments.add(fragment)
                    // A null name becomes "unknown", so the adapter never receives a null title.
                    titles[i] = cropGrowthPeriodList[i].name ?: "unknown"
                }

                onComplete {
                    val adapter = VpiPageAdapter(childFragmentManager, fragments, titles)
                    viewPager?.setAdapter(adapter)
                    indicator?.setupWithViewPager(viewPager)
                }
            }
            // The empty text is hidden at once, before the pages are attached.
            tvEmpty?.visibility = View.GONE
        } else {
            loadingView?.hide()
            tvEmpty?.visibility = View.VISIBLE
            tvEmpty?.text = resources.getString(R.string.no_data)
        }
    }

    /**
     * The lazy lifecycle hooks need no work here.
     */
    override fun onDestroyViewLazy() = Unit
    override fun onFragmentStartLazy() = Unit
    override fun onFragmentStopLazy() = Unit
    override fun onPauseLazy() = Unit
    override fun onResumeLazy() = Unit
    override fun networkUnavailable() {
    }

}
