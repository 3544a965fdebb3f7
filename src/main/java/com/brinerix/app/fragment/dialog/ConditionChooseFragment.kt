/*
 * Presents online-class filters as a side dialog panel. The panel has two dictionary lists loaded
 * through CropManagementViewModel, for modules and classifications, and two radio groups for
 * platform and class type. onCreateDialog builds the view and finds its parts. onActivityCreated
 * then reads the current conditions from the arguments, preselects them and starts each Section
 * loading. Confirm hands the chosen entries and codes to DataCallBack and closes the dialog; reset
 * asks the callback to clear and closes. Pull-to-refresh reloads both lists, and a lost network
 * stops every loading indicator and shows a toast.
 */
package com.brinerix.app.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.ActionAndKey
import com.brinerix.app.R
import com.brinerix.app.adapter.ClassClassifyAdapter2
import com.brinerix.app.layout.fragment.UIFragConditionChoose
import com.brinerix.app.model.CropsDictionaryModel
import com.brinerix.app.model.agricultural.cropManagement.CropsDictionary
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.CropManagementViewModel

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.Util
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoContext

/**
 * 在线课堂筛选：课程模块、全部类目、课程所属、课程类型
 *
 * A list entered from a module has no module choice, one entered from a classification has no
 * classification choice. Platform "0" is the app's own platform and "1" settled experts; class
 * type "1" is a preview and "0" a course.
 */
class ConditionChooseFragment : DialogFragment(), View.OnClickListener, BaseViewModel.NetworkUnavailable {

    /**
     * Both calls are made just before the dialog is dismissed. Any argument of callBack is null
     * when nothing is chosen in that part.
     */
    interface DataCallBack {
        fun callBack(classModule: CropsDictionary?, classClassify: CropsDictionary?, platform: String?, classType: String?)
        fun reset()
    }

    /**
     * Null until set, in which case confirm and reset only close the dialog.
     */
    private var dataCallBack: DataCallBack? = null

    fun setDataCallBack(dataCallBack: DataCallBack) {
        this.dataCallBack = dataCallBack
    }

    private lateinit var ui: UIFragConditionChoose
    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var rgPlatform: RadioGroup
    private lateinit var rgClassType: RadioGroup
    /**
     * modules is wired to id_recyclerview2 and the other views with the 2 suffix; classifies is
     * wired to the views without it.
     */
    private val modules = Section()
    private val classifies = Section()

    /**
     * One dictionary list of the panel, with its own view model so both can load at once.
     */
    private inner class Section {
        lateinit var layout: View
        lateinit var recyclerView: RecyclerView
        lateinit var tvEmpty: TextView
        lateinit var loadingView: AVLoadingIndicatorView
        lateinit var adapter: ClassClassifyAdapter2
        // Replaced rather than updated when data arrives, and choice reads whichever list is
        // current.
        var list = arrayListOf<CropsDictionary>()
        // Serves both as the request mode and as the ViewModel key, so each section gets its own
        // view model instance.
        lateinit var mode: String
        /** Finds the entry of the condition already in force, which is shown selected. */
        lateinit var match: (CropsDictionary) -> Boolean

        fun init(mode: String, match: (CropsDictionary) -> Boolean) {
            this.mode = mode
            this.match = match
            // The adapter starts on the empty list and is given the loaded one later through
            // refresh.
            adapter = ClassClassifyAdapter2(requireActivity(), list)
            recyclerView.layoutManager = GridLayoutManager(requireActivity(), 3)
            recyclerView.adapter = adapter
            // A tap selects the entry, a second tap on it clears the choice.
            adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // clickPosition -1 means no choice. Tapping entry 2 selects it, and tapping
                    // entry 2 again sets -1.
                    adapter.clickPosition = if (adapter.clickPosition == position) -1 else position
                    adapter.notifyDataSetChanged()
                }
            })
            // A section whose layout is hidden skips loading, so its list stays empty and choice()
            // returns null for it.
            load()
        }

        fun load() {
            // Hidden sections never request data, and this applies to pull-to-refresh as well.
            if (layout.visibility != View.VISIBLE) return
            loadingView.show()
            // Keying by mode keeps each section's model apart, and a later load gets back the same
            // model as the first.
            val viewModel = ViewModelProviders.of(this@ConditionChooseFragment).get(mode, CropManagementViewModel::class.java)
            viewModel.setNetworkUnavailable(this@ConditionChooseFragment)
            viewModel.getDictionaryByMode(mode)?.observe(this@ConditionChooseFragment, Observer<Any> {
                var msg: String? = null
                if (it is CropsDictionaryModel) {
                    if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        list = it.body?.cropDictionaryList ?: arrayListOf()
                        // Preselects the entry that matches the condition already in force;
                        // indexOfFirst gives -1 when nothing matches, which means no selection.
                        adapter.clickPosition = list.indexOfFirst(match)
                        adapter.refresh(list)
                        // A successful but empty answer still shows the no-data text.
                        if (list.isEmpty()) msg = resources.getString(R.string.no_data)
                    } else msg = it.header?.statusMessage ?: resources.getString(R.string.data_exception)
                } else if (it is Exception) msg = resources.getString(R.string.disconnect_server)
                // A null msg means success with data, and the empty text is then hidden.
                tvEmpty.text = msg
                tvEmpty.visibility = if (msg == null) View.GONE else View.VISIBLE
                loadingView.hide()
                // Either section's answer ends the pull-refresh.
                refreshLayout.finishRefreshing()
            })
        }

        // getOrNull turns -1 or an index past the end into null instead of throwing.
        fun choice(): CropsDictionary? = list.getOrNull(adapter.clickPosition)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        ui = UIFragConditionChoose()
        val view = ui.createView(AnkoContext.create(requireActivity(), this))
        dialog.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // A panel on the right, four fifths of the screen wide.
        dialog.window?.run {
            attributes = attributes.apply {
                // Integer arithmetic multiplies first: a 1080-pixel-wide screen gives 1080 * 4 / 5
                // = 864 pixels.
                width = Util.getScreenWidth(requireActivity()) * 4 / 5
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            setGravity(Gravity.END)
        }

        refreshLayout = view.findViewById(ui.id_refresh_view)
        rgPlatform = view.findViewById(ui.id_platform)
        rgClassType = view.findViewById(ui.id_class_type)
        modules.layout = view.findViewById(ui.id_course_module)
        modules.recyclerView = view.findViewById(ui.id_recyclerview2)
        modules.tvEmpty = view.findViewById(ui.id_empty2)
        modules.loadingView = view.findViewById(ui.id_loading2)
        classifies.layout = view.findViewById(ui.id_course_classify)
        classifies.recyclerView = view.findViewById(ui.id_recyclerview)
        classifies.tvEmpty = view.findViewById(ui.id_empty)
        classifies.loadingView = view.findViewById(ui.id_loading)
        view.findViewById<View>(ui.id_confirm).setOnClickListener(this)
        view.findViewById<View>(ui.id_reset).setOnClickListener(this)
        ViewsUtil.initXRefreshLayout(requireActivity(), refreshLayout, view.findViewById<NestedScrollView>(ui.id_scrollview), true, false)
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val viewType = arguments?.getString(ActionAndKey.OnlineClass.KEY_VIEW_TYPE)
        val column = arguments?.getString(ActionAndKey.OnlineClass.KEY_COLUMN)
        val dictionary = arguments?.getSerializable(ActionAndKey.OnlineClass.KEY_DICTIONARY) as? CropsDictionary
        // Preselects the platform in force; any other value, or none, leaves the group unchecked.
        when (arguments?.getString(ActionAndKey.OnlineClass.KEY_PLATFORM)) {
            "0" -> rgPlatform.check(ui.id_rb_anxin)
            "1" -> rgPlatform.check(ui.id_rb_expert)
        }
        when (arguments?.getString(ActionAndKey.OnlineClass.KEY_CLASS_TYPE)) {
            "1" -> rgClassType.check(ui.id_rb_class_preview)
            "0" -> rgClassType.check(ui.id_rb_class_course)
        }
        // The section for the dimension the list was entered from is hidden, and load then skips
        // it.
        if (viewType == ActionAndKey.OnlineClass.VIEW_TYPE_MODULE) modules.layout.visibility = View.GONE
        if (viewType == ActionAndKey.OnlineClass.VIEW_TYPE_CLASSIFY) classifies.layout.visibility = View.GONE

        // This default-keyed model only supplies the two column constants; each section loads
        // through its own model keyed by mode.
        val viewModel = ViewModelProviders.of(this)[CropManagementViewModel::class.java]
        // A null column or dictionary matches nothing, so no entry starts out selected.
        modules.init(viewModel.COLUMN_CLASS_MARK) { column != null && it.mark == column }
        classifies.init(viewModel.COLUMN_CLASS) { dictionary != null && it.mark == dictionary.mark }
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                super.onRefresh(refreshLayout)
                modules.load()
                classifies.load()
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ui.id_confirm -> {
                // An unchecked group reports -1, which maps to null here.
                val platform = when (rgPlatform.checkedRadioButtonId) {
                    ui.id_rb_anxin -> "0"
                    ui.id_rb_expert -> "1"
                    else -> null
                }
                val classType = when (rgClassType.checkedRadioButtonId) {
                    ui.id_rb_class_preview -> "1"
                    ui.id_rb_class_course -> "0"
                    else -> null
                }
                dataCallBack?.callBack(modules.choice(), classifies.choice(), platform, classType)
                dismiss()
            }
            ui.id_reset -> {
                dataCallBack?.reset()
                dismiss()
            }
        }
    }

    /**
     * The call carries no argument naming a section, so both indicators are stopped.
     */
    override fun networkUnavailable() {
        refreshLayout.finishRefreshing()
        modules.loadingView.hide()
        classifies.loadingView.hide()
        Toast.makeText(requireActivity(), resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
    }
}
