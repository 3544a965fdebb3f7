/*
 * Shows a one-item merchant-signing menu. Tapping the item checks for a login token: with one, it
 * queries the sign status through MerSignViewModel and opens a screen chosen by the reply; without
 * one, it sends the user to login. The intent extra signType picks the mode: "1" gives a change
 * mode that hides the two-link tip line and changes the title, and any other value keeps the
 * default screen. setLayoutId binds the views and creates the loading dialog that the query and
 * the network callback use, and initData creates the view model that the query needs.
 */
package com.brinerix.app.activity.personal_center.sign

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.activity.LoginActivity
import com.brinerix.app.adapter.PersonalCenterMenuAdapter3
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UICommonActNewRecycler
import com.brinerix.app.model.CheckSignModel
import com.brinerix.app.model.MenuModel
import com.brinerix.app.model.sign.CheckSignBody
import com.brinerix.app.util.StyledClickableSpan
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.sign.MerSignViewModel
import com.brinerix.app.widget.LoadingDialog

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.find
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.toast

class MerchantSignManagerActivity : BaseActivity(), View.OnClickListener, BaseViewModel.NetworkUnavailable {

    private var ivEmpty: ImageView? = null
    private var layoutEmpty: LinearLayout? = null
    private var loadingView: AVLoadingIndicatorView? = null
    private var mRefreshLayout: XRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var tvEmpty: TextView? = null
    private var tvSignTip: TextView? = null
    private var tvTitle: TextView? = null
    /**
     * Overwritten in initData by the intent extra, which may be null; the query then sends it as
     * an empty string.
     */
    private var signType: String? = "0"
    private lateinit var merSignViewModel: MerSignViewModel
    /**
     * Holds the body of the last successful status reply; startActivityByStatus reads it.
     */
    private var signStatusModel: CheckSignBody? = null
    private lateinit var loading: LoadingDialog

    /**
     * Finds every view in the shared recycler layout and sets the default title; later ?. calls on
     * these fields do nothing while a view is still null.
     */
    override fun setLayoutId() {
        UICommonActNewRecycler().setContentView(this)
        val actionBar = find<View>(UICommonActNewRecycler.instance.id_action_bar)
        tvTitle = actionBar.find(UICommonViews.id_title_tv)
        actionBar.find<LinearLayout>(UICommonViews.id_back).setOnClickListener(this)
        mRefreshLayout = find(UICommonActNewRecycler.instance.id_refresh_view)
        recyclerView = find(UICommonActNewRecycler.instance.id_recyclerview)
        loadingView = find(UICommonActNewRecycler.instance.id_loading)
        layoutEmpty = find(UICommonActNewRecycler.instance.id_empty_layout)
        ivEmpty = find(UICommonActNewRecycler.instance.id_empty_image)
        tvEmpty = find(UICommonActNewRecycler.instance.id_empty_data)
        tvSignTip = find(UICommonActNewRecycler.instance.id_sign_tip)
        loading = LoadingDialog(this)
        ViewsUtil.initXRefreshLayout(this, mRefreshLayout, recyclerView, true, false)
        loadingView?.hide()
        tvTitle?.text = "商家签约"
        layoutEmpty?.visibility = View.GONE
        // The tip is shown by default, and initData hides it in change mode.
        tvSignTip?.visibility = View.VISIBLE
    }

    override fun initData() {
        signType = intent?.getStringExtra("signType")

        val commonList = initCommonMenu()
        val commonAdapter = PersonalCenterMenuAdapter3(this, commonList)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = commonAdapter

        // Every position runs the same login check, because the list holds a single entry.
        commonAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                if (TextUtils.isEmpty(BaseData.user.loginToken)) needLogin()
                else getMerSignStatusInfo()
            }
        })

        // Only the exact value "1" switches to change mode; null or any other value keeps the
        // defaults from setLayoutId.
        if (!TextUtils.isEmpty(signType) && signType == "1") {
            tvSignTip?.visibility = View.GONE
            tvTitle?.text = "签约信息变更"
        }

        merSignViewModel = ViewModelProviders.of(this).get(MerSignViewModel::class.java)
        // Registers this activity so the view model can call networkUnavailable.
        merSignViewModel.setNetworkUnavailable(this)
        setSpannedText()
    }

    private fun setSpannedText() {
        // The string is 10 characters long (3, comma, 4, question mark, tab), so the 0..10 spans
        // below cover all of it, tab included.
        val spanned = SpannableString("签约过,绑定签约？\t")
        val clickableSpan = StyledClickableSpan()
        clickableSpan.onClick = object : StyledClickableSpan.OnClick {
            override fun onClick() {
                // Opens the bind screen and passes the agreement document address under the key
                // that screen reads.
                startActivity<MerchantSignBindActivity>(Pair("com.brinerix.app.key.agreement", "http://www.company.example/document/agreement/service-protocol.html"))
            }
        }
        spanned.setSpan(clickableSpan, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanned.setSpan(ForegroundColorSpan(Color.parseColor("#29b566")), 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanned.setSpan(UnderlineSpan(), 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // This phrase is 9 characters long (3, comma, 4, question mark), so the 0..9 spans cover
        // the whole phrase.
        val spanned2 = SpannableString("已签约,信息变更？")
        val clickableSpan2 = StyledClickableSpan()
        clickableSpan2.onClick = object : StyledClickableSpan.OnClick {
            override fun onClick() {
                // Relaunches this screen with signType "1" and closes the current one, so pressing
                // back does not return to the default mode.
                startActivity<MerchantSignManagerActivity>(Pair("signType", "1"))
                finish()
            }
        }
        spanned2.setSpan(clickableSpan2, 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanned2.setSpan(ForegroundColorSpan(Color.parseColor("#dc4645")), 0, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanned2.setSpan(UnderlineSpan(), 0, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvSignTip?.text = spanned
        tvSignTip?.textColor = Color.WHITE
        // The second phrase is appended after the first, and each phrase keeps its own colour,
        // underline and click target.
        tvSignTip?.append(spanned2)
        // Without LinkMovementMethod the clickable spans would not receive taps.
        tvSignTip?.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun initCommonMenu(): java.util.ArrayList<MenuModel> {
        val szfsInfo = MenuModel()
        szfsInfo.title = resources.getString(R.string.owenship_sign)
        val res = ArrayList<MenuModel>()
        res.add(szfsInfo)
        return res
    }

    /**
     * 用户没登录先登录
     */
    private fun needLogin() {
        toast(R.string.need_login)
        startActivity(intentFor<LoginActivity>())
    }

    /**
     * 查询签约状态
     */
    private fun getMerSignStatusInfo() {
        loading.show()
        // Each emission is either a CheckSignModel reply or an Exception, and the dialog is
        // dismissed after any emission.
        merSignViewModel.getMerSignStatus(signType.orEmpty())?.observe(this, Observer {
            when (it) {
                is CheckSignModel -> {
                    if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        signStatusModel = it.body
                        // Navigation starts before the toast, and the status message is shown on
                        // success as well as on failure.
                        startActivityByStatus()
                        toast(it.header?.statusMessage.orEmpty())
                    } else {
                        toast(it.header?.statusMessage.orEmpty())
                    }
                }
                is Exception -> toast(resources.getString(R.string.disconnect_server))
            }
            loading.dismiss()
        })
    }

    /**
     * 根据签约状态跳转
     */
    private fun startActivityByStatus() {
        // A missing body or applyStatus ends here with no navigation.
        val status = signStatusModel?.applyStatus ?: return

        // Only the exact status "40" opens the apply screen; any other status passes the whole
        // body to the query screen.
        if (status.equals("40")) {
            startActivity<MicroApplySignActivity>()
        } else {
            startActivity<MerchantSignQueryActivity>(Pair("signStatus", signStatusModel))
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == UICommonViews.id_back) {
            finish()
        }
    }

    /**
     * May arrive while a query is pending, so it dismisses the dialog shown in
     * getMerSignStatusInfo and stops any refresh in progress.
     */
    override fun networkUnavailable() {
        loading.dismiss()
        mRefreshLayout?.finishRefreshing()
        toast(R.string.netword_is_not_connectted)
    }
}
