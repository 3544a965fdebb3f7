/*
 * Shows a bottom-anchored dialog, half the screen tall, where the user picks one crop disease,
 * weed or pest entry from a three-column grid. onCreateDialog builds the Anko layout and binds the
 * lateinit views, so it must run before onActivityCreated touches them. onActivityCreated reads
 * the crop id and category from the arguments, wires the adapter and pull-to-refresh, then calls
 * getDisease. The request result flows through updateUI into the shared cropDiseaseList field and
 * the adapter. A tapped item is passed to dataCallBack and the dialog dismisses.
 */
package com.brinerix.app.fragment.dialog

import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.adapter.CropDiseaseCommonAdapter2
import com.brinerix.app.httptask.agriculture.CropManagementHttpTask
import com.brinerix.app.layout.fragment.UIFragChooseCropDisease
import com.brinerix.app.model.CropsDiseaseModel
import com.brinerix.app.model.agricultural.cropManagement.CropPeriodItem
import com.brinerix.app.model.agricultural.cropManagement.CropsDictionary
import com.brinerix.app.model.agricultural.cropManagement.CropsInfoCommon
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.agriculture.CropManagementViewModel

import java.util.ArrayList

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.http.BaseHttpRequest
import notL.common.library.http.NetworkInstable
import notL.common.library.util.Util
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoContext

class ChooseDiseaseFragment1: DialogFragment(),View.OnClickListener,NetworkInstable{
    /**
     * Tag attached to every request from getDisease, so all of them share one tag.
     */
    val TAG_GET_DISEASE_BY_CROP_ID_AND_COLUMN="getDiseaseByCropIdAndColumn"
    private var cropId: String? = null
    private var column: String? = null
    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private var cropDiseaseAdapter: CropDiseaseCommonAdapter2? = null
    private lateinit var loadingView: AVLoadingIndicatorView
    private lateinit var tvEmpty: TextView
    private lateinit var tvClose: TextView
    private lateinit var tvTitle: TextView
    private val cropManagementViewModel = CropManagementViewModel()
    private var period: CropPeriodItem? = null
    private var cropsDictionary: CropsDictionary? = null
    private var cropDiseaseList: ArrayList<CropsInfoCommon>

    init {
        // The list starts empty so the adapter can be built before any response arrives.
        cropDiseaseList=ArrayList()
    }

    /**
     * Set by the caller; if it stays null, tapping an item only dismisses the dialog.
     */
    var dataCallBack: DataCallBack? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without arguments, cropId and column stay null and are still passed to keyValue in
        // getDisease.
        if (arguments!= null){
            cropId= arguments?.getString("com.brinerix.app.key.crop.id")
            try {
                // Any exception, such as a failed cast, is caught and printed, and the fields keep
                // whatever was set before it.
                arguments?.getSerializable("com.brinerix.app.key.crop.disease.content")?.let {
                    cropsDictionary = it as CropsDictionary
                    tvTitle.text = "选择${cropsDictionary?.name}"
                    column=cropsDictionary?.mark
                }
                // The period's column decides which category (disease, grass, pest) is queried
                arguments?.getSerializable("com.brinerix.app.key.crop.disease.content2")?.let {
                    period = it as CropPeriodItem
                    // This block runs after the dictionary block, so a matching period overrides
                    // its column and title. A period whose column matches none of the three keeps
                    // the dictionary's mark and title.
                    if (period?.column==cropManagementViewModel.COLUMN_DISEASE_MANAGEMENT){
                        column="bh"
                        tvTitle.text="选择病害"
                    }
                    else if (period?.column==cropManagementViewModel.COLUMN_GRASS_MANAGEMENT){
                        column="caoh"
                        tvTitle.text="选择草害"
                    }
                    else if (period?.column== cropManagementViewModel.COLUMN_PESTIS_MANAGEMENT){
                        column="ch"
                        tvTitle.text="选择虫害"
                    }

                }
            }
            catch (e:Exception){
                e.printStackTrace()
            }

        }

        // activity!! throws if the fragment is not attached to an activity.
        cropDiseaseAdapter= CropDiseaseCommonAdapter2(activity!!,cropDiseaseList)
        recyclerView.layoutManager= GridLayoutManager(activity!!,3)
        recyclerView.adapter=cropDiseaseAdapter
        cropDiseaseAdapter?.setOnItemClickListener(object :BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
               // Reads the field at click time, so the position indexes the list most recently
               // assigned by updateUI.
               dataCallBack?.callBack(cropDiseaseList[position])
                dismiss()
            }
        })
        // Pull-to-refresh repeats the same query with the current cropId and column.
        refreshLayout.setOnRefreshListener(object :RefreshListenerAdapter(){
            override fun onRefresh(refreshLayout1: XRefreshLayout?) {
                super.onRefresh(refreshLayout1)
                getDisease()
            }
        })
        getDisease()
    }

    /**
     * Shows the loader, then sends cropId and column. Both the success and failed handlers end by
     * stopping the refresh and hiding the loader.
     */
    private fun getDisease(){
        loadingView.show()
        CropManagementHttpTask.getDiseaseByCropIdAndColumn{
            tag=TAG_GET_DISEASE_BY_CROP_ID_AND_COLUMN
            // Passing this routes a no-network condition to networkInstable below.
            networkInstable=this@ChooseDiseaseFragment1
            keyValue("cropColumnBase",column)
            keyValue("cropId",cropId)
            success{ data->
                var cropsDiseaseModel= data as CropsDiseaseModel
                // Only a SUCCESS status code fills the grid. Any other code keeps the old items
                // and shows the header message instead.
                if (BaseHttpRequest.RequestCode.SUCCESS== cropsDiseaseModel.header?.statusCode){
                    updateUI(cropsDiseaseModel.body?.cropConSubList)

                }
                else{
                    // Falls back to the data_exception string when the header or its statusMessage
                    // is null.
                    var cr= cropsDiseaseModel.header?.statusMessage ?: resources.getString(R.string.data_exception)
                    Toast.makeText(activity,cr,Toast.LENGTH_SHORT).show()
                    tvEmpty.visibility=View.VISIBLE
                    tvEmpty.text=cr
                }
                refreshLayout.finishRefreshing()
                loadingView.hide()
            }
            failed { e->
                var content=resources.getString(R.string.disconnect_server)
                Toast.makeText(activity,content,Toast.LENGTH_SHORT).show()
                tvEmpty.visibility=View.VISIBLE
                tvEmpty.text=content

                refreshLayout.finishRefreshing()
                loadingView.hide()
            }
        }
    }
    internal fun updateUI(list:ArrayList<CropsInfoCommon>?){
        // A null body list becomes an empty list, which then shows the no_data text.
        cropDiseaseList=list?:ArrayList<CropsInfoCommon>()
        if (cropDiseaseList.size==0){
            tvEmpty.text=resources.getString(R.string.no_data)
            tvEmpty.visibility=View.VISIBLE
        }
        else{
            tvEmpty.visibility=View.GONE
        }
        // The adapter receives the same list object that the click listener indexes.
        cropDiseaseAdapter?.refresh(cropDiseaseList)
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var dialog= super.onCreateDialog(savedInstanceState)
        val ui=UIFragChooseCropDisease()
        var view=ui.createView(AnkoContext.create(activity,this))
        dialog.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        var window=dialog.window!!
        val layoutParams: WindowManager.LayoutParams = window.attributes
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // For example, a 1920-pixel-tall screen gives a dialog 960 pixels high, pinned to the
        // bottom by the gravity below.
        layoutParams.height = Util.getScreenHeight(activity!!)/2
        window.attributes = layoutParams
        window.setGravity(Gravity.BOTTOM)
        // These assignments satisfy the lateinit fields before onActivityCreated and the request
        // callbacks use them.
        refreshLayout = view.findViewById(UIFragChooseCropDisease.instance.id_refresh_view)
        recyclerView= view.findViewById(UIFragChooseCropDisease.instance.id_recyclerview)
        loadingView= view.findViewById(UIFragChooseCropDisease.instance.id_loading)
        tvEmpty= view.findViewById(UIFragChooseCropDisease.instance.id_empty)
        tvClose= view.findViewById(UIFragChooseCropDisease.instance.id_close)
        tvTitle= view.findViewById(UIFragChooseCropDisease.instance.id_title)
        tvClose.setOnClickListener(this)
        ViewsUtil.initXRefreshLayout(activity!!,refreshLayout,recyclerView,true,false)
        return dialog
    }

    override fun onClick(v: View?) {
        var integer=v?.id;
        // Only the close view is registered with this listener, so any other id is ignored.
        if (integer==UIFragChooseCropDisease.instance.id_close){
            dismiss()
        }
    }

    /**
     * Receives the single item the user tapped, just before the dialog dismisses.
     */
    interface DataCallBack{
        fun callBack(cropsDisease: CropsInfoCommon)
    }

    /**
     * Hides the loader and shows the no-network message in both the empty label and a toast.
     */
    override fun networkInstable() {
        loadingView.hide()
        tvEmpty.visibility=View.VISIBLE
        tvEmpty.text=resources.getString(R.string.netword_is_not_connectted)
        Toast.makeText(activity,resources.getString(R.string.netword_is_not_connectted),Toast.LENGTH_SHORT).show()
    }
}
