/*
 * Screen that shows the "base demonstration" directories for one mark as swipeable tabs. It reads
 * the title and mark from the intent, requests the directory list through
 * BaseDemonstrationViewModel and observes the LiveData. A successful result builds one
 * lazy-loading fragment per directory, passing each its directory id and index, and binds them to
 * the ViewPager and tab indicator. An error status, an exception or no network shows a toast
 * instead. A loading dialog covers the request, and onDestroy cancels the pending request.
 */
package com.brinerix.app.activity.agriculture

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.fragment.agriculture.BaseDemonstrationCommonFragment
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActBaseDemonstration
import com.brinerix.app.model.BaseDemonstrationItemsModel
import com.brinerix.app.model.agricultural.baseDemonstration.BaseDemonstrationItems
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.BaseDemonstrationViewModel
import com.brinerix.app.widget.LoadingDialog
import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.pageindicator.TabPageIndicator
import notL.widgets.library.pageindicator.VpiPageAdapter
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.onComplete
import org.jetbrains.anko.setContentView

//基地示范
class BaseDemonstrationActivity : BaseActivity(),View.OnClickListener,BaseViewModel.NetworkUnavailable {
    override fun setLayoutId() {
        UIActBaseDemonstration().setContentView(this)
        // A null mark is later sent as an empty string to the request.
        title = intent.getStringExtra("title")
        mark = intent.getStringExtra("mark")
        val actionBar = findViewById<View>(UIActBaseDemonstration.instance.id_action_bar)
        actionBar.findViewById<TextView>(UICommonViews.id_title_tv).text = title
        actionBar.findViewById<LinearLayout>(UICommonViews.id_back).setOnClickListener(this)

        indicator = findViewById(UIActBaseDemonstration.instance.id_tab_page_indicator)
        viewPager = findViewById(UIActBaseDemonstration.instance.id_viewpager)
        tvEmpty = findViewById(UIActBaseDemonstration.instance.id_empty)
        loading = LoadingDialog(this)
    }

    private var title: String? = null
    private var mark: String? = null
    private lateinit var baseDemonstrationViewModel: BaseDemonstrationViewModel

    override fun initData() {
        baseDemonstrationViewModel = ViewModelProviders.of(this).get(BaseDemonstrationViewModel::class.java)
        baseDemonstrationViewModel.setNetworkUnavailable(this)
        loadData()
    }

    private fun loadData(){
        loadItems()
    }

    private fun loadItems(){
        // Shown before the request; dismissed by the observer after any result, by the empty
        // branch of updateUI and by networkUnavailable.
        loading.show("加载中...")
        val items = baseDemonstrationViewModel.getBaseDemonstrationItems(mark?:"")
        if (items != null){
            // A model with SUCCESS status feeds updateUI; any other status toasts the server
            // message or a generic data error; an Exception toasts a server-disconnect message.
            items.observe(this, Observer { result->
                if (result is BaseDemonstrationItemsModel){
                    if (result.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS){
                        val body = result.body
                        updateUI(body?.queryAllNextDirectory)
                    }else{
                        val toast = Toast.makeText(this, result.header?.statusMessage?: resources.getString(R.string.data_exception),Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }else{
                    if (result is Exception){
                        val toast = Toast.makeText(this, resources.getString(R.string.disconnect_server),Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }
                // Runs for every emitted value, whatever its type, so the dialog never outlives a
                // response.
                loading.dismiss()
            })
        }
    }

    private fun updateUI(items:ArrayList<BaseDemonstrationItems>?){
        // A null or empty list shows the no-data text instead of tabs.
        if (items != null && !items.isEmpty() && items.size > 0){
            val fragments = arrayListOf<BaseDemonstrationCommonFragment>()
            // Sized to the item count, so slot i holds the title of fragment i; with three
            // directories, fragments 0 to 2 pair with titles 0 to 2.
            val tabTitles = arrayOfNulls<String>(items.size)
            doAsync {
                for (i in items.indices){
                    val fragment = BaseDemonstrationCommonFragment()
                    val bundle = Bundle()
                    // Each fragment receives its directory id and tab index, with isLazyLoad set
                    // to true.
                    bundle.putSerializable("com.brinerix.app.key.base.demonstration.id",items[i].directoryId)
                    bundle.putSerializable("com.brinerix.app.key.base.demonstration.index",i)
                    bundle.putBoolean("isLazyLoad",true)
                    fragment.arguments = bundle
                    fragments.add(fragment)
                    tabTitles[i] = items[i].directoryName?:"unknown"
                }

                // Runs once the loop has filled both lists, then attaches the adapter.
                onComplete {
                    // The adapter is attached only while the indicator has no pager, so a second
                    // result does not replace tabs already shown.
                    if (indicator.getmViewPager() == null) {
                        val adapter = VpiPageAdapter(supportFragmentManager,fragments,tabTitles)
                        viewPager.adapter = adapter
                        indicator.setViewPager(viewPager)
                    }
                }
            }
           // Hidden straight away, before the background loop finishes building the tabs.
           tvEmpty.visibility = View.GONE
        }else{
            loading.dismiss()
            tvEmpty.visibility = View.VISIBLE
            tvEmpty.text = resources.getString(R.string.no_data)
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            UICommonViews.id_back ->{
                finish()
            }
        }
    }

    override fun networkUnavailable() {
        // Called through the view model when there is no network; closes the dialog, since no
        // result will reach the observer to dismiss it.
        var toast = Toast.makeText(this, getString(R.string.netword_is_not_connectted),Toast.LENGTH_SHORT)
        toast.show()
        loading.dismiss()
    }

    private lateinit var tvEmpty: TextView
    lateinit var viewPager: ViewPager
    private lateinit var loading: LoadingDialog
    lateinit var indicator: TabPageIndicator

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the directory request through the view model when the screen is destroyed.
        baseDemonstrationViewModel.cancelGetBaseDemonstrationItems()
    }
}
