/*
 * Shows the user's personal center: avatar, name, order shortcuts with badge counts, and several
 * menu grids whose contents depend on the signed-in user's role. onCreate registers a local
 * broadcast receiver, and onActivityCreated then publishes the companion instance, obtains the
 * user and mall view models, starts background menu building, fills the header from BaseData.user
 * and requests order counts. Pull-to-refresh and several local broadcasts re-run those steps:
 * updateUserStatus copies server status into BaseData.user and rebuilds the menus, and
 * updateOrderList refreshes phpUserInfo and the order badges. BaseData.user, the static instance
 * and phpUserInfo are the shared state that ties these paths together.
 */
package com.brinerix.app.fragment.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.BaseData
import com.brinerix.app.GlideOptions
import com.brinerix.app.R
import com.brinerix.app.activity.LoginActivity
import com.brinerix.app.activity.personal_center.settings.SettingsActivity
import com.brinerix.app.adapter.PersonalCenterMenuAdapter
import com.brinerix.app.fragment.BaseFragment
import com.brinerix.app.layout.fragment.UIFragPersonalCenter
import com.brinerix.app.model.MenuModel
import com.brinerix.app.model.UserStatusModel
import com.brinerix.app.model.mall.PhpUserInfo
import com.brinerix.app.model.user.UserStatusBody
import com.brinerix.app.rnmodule.ui.MessageCenterActivity
import com.brinerix.app.rnmodule.ui.OrderListActivity
import com.brinerix.app.rnmodule.ui.VenApplyActivity
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.mall.MallViewModel
import com.brinerix.app.viewmodel.user.UserViewModel
import com.bumptech.glide.Glide

import kotlin.properties.Delegates

import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.clip.CircleImageView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity

class PersonalCenterFragment : BaseFragment(), BaseViewModel.NetworkUnavailable,
        View.OnClickListener {

    /**
     * initPrivateMenu compares BaseData.user.fTbType with this value; any other value, including
     * null, selects the second menu set.
     */
    internal val ROLE_GROWER = "detail_1"    //种植户
    private val ROLE_EXPERT = "detail_2"    //专家

    /**
     * Assigned in onCreateView; internal visibility lets other classes in this module read and
     * bind these views.
     */
    internal lateinit var rvHeaderMenu: RecyclerView
    internal lateinit var rvOrderMenu: RecyclerView
    internal lateinit var rvMyDistribution: RecyclerView
    internal lateinit var rvCommonMenu: RecyclerView
    internal lateinit var rvGrowerMenu: RecyclerView
    internal lateinit var layoutPrivateMenu: LinearLayout

    private lateinit var scrollView: NestedScrollView
    private lateinit var avatar: CircleImageView
    private lateinit var tvName: TextView
    private lateinit var layoutSettings: LinearLayout
    private lateinit var layoutAllOrder: LinearLayout
    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var layoutMessageCenter: LinearLayout
    private lateinit var layoutVenApply: LinearLayout
    private lateinit var userViewModel: UserViewModel
    private lateinit var mallViewModel: MallViewModel

    private lateinit var localBroadcastManager: LocalBroadcastManager
    /**
     * Created together with the fragment, registered in onCreate and unregistered in onDestroy, so
     * it receives broadcasts for the whole fragment lifetime and not just while the view exists.
     */
    private val dataReceiver = DataReceiver()

    companion object {
        // Set in onActivityCreated and read by DataReceiver. Delegates.notNull
        // throws IllegalStateException if it is read before the first assignment. Each new
        // fragment replaces the previous value.
        var instance: PersonalCenterFragment by Delegates.notNull()
    }

    /**
     * Stays null until something outside this class assigns it; the ?.refresh calls in
     * updateOrderList then leave only orderMenu updated.
     */
    internal var adapterOrderMenu: PersonalCenterMenuAdapter? = null
    internal var orderMenu: ArrayList<MenuModel> = arrayListOf()

    /**
     * Holds the last mall user-info response that came back with code 200; it is null before the
     * first response and after a non-200 reply, and initOrderMenu reads it for the badge counts.
     */
    private var phpUserInfo: PhpUserInfo? = null

    /**
     * Registration happens here rather than with the view. DataReceiver reaches the fragment only
     * through the companion instance, which is first set in onActivityCreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        localBroadcastManager = LocalBroadcastManager.getInstance(activity!!)
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.brinerix.app.action.modify.nickname")
        intentFilter.addAction("com.brinerix.app.action.modify.avatar")
        intentFilter.addAction("com.brinerix.app.action.update.info")
        // This differs from the "com.brinerix.app.login.success" action sent by
        // sendLoginSuccessToRn, so the fragment does not receive its own outgoing login notice.
        intentFilter.addAction("com.brinerix.app.login.success.action")
        intentFilter.addAction("com.brinerix.app.update.order.list")
        localBroadcastManager.registerReceiver(dataReceiver, intentFilter)
    }

    /**
     * By this point onCreateView has assigned the views that initUserInfo writes into. The
     * instance is published before any work starts so that broadcasts handled afterwards find this
     * fragment. Only userViewModel gets the network-unavailable callback.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        instance = this
        userViewModel = ViewModelProviders.of(this)[UserViewModel::class.java]
        userViewModel.setNetworkUnavailable(this)
        mallViewModel = ViewModelProviders.of(this)[MallViewModel::class.java]
        initMenus()
        initUserInfo()
        updateOrderList()
    }

    /**
     * Called on start and on every pull-to-refresh. Login is judged only by a non-empty
     * loginToken. When logged out, Glide gets an empty model instead of the stored photo, so a
     * previous avatar is replaced.
     */
    private fun initUserInfo() {
        Glide.with(this)
                .load(if (!TextUtils.isEmpty(BaseData.user.loginToken)) BaseData.user.profilePhoto else "")
                .apply(GlideOptions.avatarOption())
                .into(avatar)
        if (!TextUtils.isEmpty(BaseData.user.loginToken)) {
            // The elvis falls back only on a null nickName; an empty nickname is shown as an empty
            // name.
            tvName.text = BaseData.user.nickName ?: BaseData.user.fUsername
            // Because this runs on every refresh while logged in, the login notice is sent again
            // each time.
            sendLoginSuccessToRn()
        } else {
            tvName.text = getString(R.string.need_login2)
        }
    }

    /**
     * Sent through the same local manager as everything else, so only receivers in this process
     * registered for this action get it.
     */
    private fun sendLoginSuccessToRn() {
        val intent = Intent().apply {
            action = "com.brinerix.app.login.success"
        }
        localBroadcastManager.sendBroadcast(intent)
    }

    private fun initMenus() {
        // The lists are built in the background; PersonalCenterMenuSetup then binds them on the UI
        // thread.
        doAsync(task = PersonalCenterMenuLoader(this))
    }

    /**
     * Returns a new four-entry list on each call, with titles only and no icons or badge marks.
     */
    internal fun initHeaderMenu(): ArrayList<MenuModel> {
        val model = MenuModel().apply {
            title = resources.getString(R.string.score)
        }
        val model1 = MenuModel().apply {
            title = resources.getString(R.string.coupon)
        }
        val model2 = MenuModel().apply {
            title = resources.getString(R.string.collection)
        }
        val model3 = MenuModel().apply {
            title = resources.getString(R.string.recommqr)
        }
        return arrayListOf(model, model1, model2, model3)
    }

    /**
     * Builds the five order shortcuts, and the badge mark of each comes from phpUserInfo. For
     * example, with phpUserInfo null every mark is "0", and with a 200 response whose dai_fu is
     * "3" the first entry shows "3".
     */
    internal fun initOrderMenu(): ArrayList<MenuModel> {
        val model = MenuModel().apply {
            title = resources.getString(R.string.pending_payment)
            icon = resources.getDrawable(R.mipmap.ic_pending_payment)
        }

        val model1 = MenuModel().apply {
            title = resources.getString(R.string.send_out_goods)
            icon = resources.getDrawable(R.mipmap.ic_goods_to_be_received)
        }

        val model2 = MenuModel().apply {
            title = resources.getString(R.string.goods_to_be_received)
            icon = resources.getDrawable(R.mipmap.ic_send_out_goods)
        }

        val model3 = MenuModel().apply {
            title = resources.getString(R.string.to_be_evaluated)
            icon = resources.getDrawable(R.mipmap.ic_to_be_evaluated)
        }

        val model4 = MenuModel().apply {
            title = resources.getString(R.string.customer_service)
            icon = resources.getDrawable(R.mipmap.ic_goods_customer_service)
        }

        // A non-null phpUserInfo whose datas or member_info is null yields null marks, not "0",
        // because the safe calls short-circuit.
        if (phpUserInfo != null) {
            model.mark = phpUserInfo?.datas?.member_info?.dai_fu
            model1.mark = phpUserInfo?.datas?.member_info?.dai_fahuo
            model2.mark = phpUserInfo?.datas?.member_info?.dai_send
            model3.mark = phpUserInfo?.datas?.member_info?.dai_ping
            model4.mark = phpUserInfo?.datas?.member_info?.refund_count
        } else {
            model.mark = "0"
            model1.mark = "0"
            model2.mark = "0"
            model3.mark = "0"
            model4.mark = "0"
        }
        return arrayListOf(model, model1, model2, model3, model4)
    }

    /**
     * Three fixed entries with no marks; unlike the order menu, nothing here depends on user data.
     */
    internal fun initDistributionMenu(): ArrayList<MenuModel> {
        val model = MenuModel().apply {
            title = resources.getString(R.string.spread)
            icon = resources.getDrawable(R.mipmap.ic_spread)
        }
        val model1 = MenuModel().apply {
            title = resources.getString(R.string.my_team)
            icon = resources.getDrawable(R.mipmap.ic_my_team)

        }
        val model2 = MenuModel().apply {
            title = resources.getString(R.string.distribution_revenue)
            icon = resources.getDrawable(R.mipmap.ic_distribution_revenue)
        }
        return arrayListOf(model, model1, model2)
    }

    /**
     * Picks one of two five-entry lists by role. Only fTbType equal to ROLE_GROWER gets the crop,
     * scheme, diagnose, course and production entries. Every other value, including null before
     * updateUserStatus has filled it, gets the diagnosis-management list.
     */
    internal fun initPrivateMenu(): ArrayList<MenuModel> {
        val list = arrayListOf<MenuModel>()
        if (BaseData.user.fTbType == ROLE_GROWER) {
            val model = MenuModel().apply {
                title = resources.getString(R.string.crop)
                icon = resources.getDrawable(R.mipmap.ic_crop)
            }

            val model1 = MenuModel().apply {
                title = resources.getString(R.string.scheme)
                icon = resources.getDrawable(R.mipmap.ic_scheme)
            }

            val model2 = MenuModel().apply {
                title = resources.getString(R.string.diagnose)
                icon = resources.getDrawable(R.mipmap.ic_diagnose)
            }

            val model3 = MenuModel().apply {
                title = resources.getString(R.string.course)
                icon = resources.getDrawable(R.mipmap.ic_course)
            }
            val model4 = MenuModel().apply {
                title = resources.getString(R.string.agricultural_production)
                icon = resources.getDrawable(R.mipmap.ic_agricultural_production)
            }
            list.add(model)
            list.add(model1)
            list.add(model2)
            list.add(model3)
            list.add(model4)
        } else {
            val model = MenuModel().apply {
                title = resources.getString(R.string.my_diagnosis)
                icon = resources.getDrawable(R.mipmap.ic_my_diagnosis)
            }
            val model1 = MenuModel().apply {
                title = resources.getString(R.string.rush_orders)
                icon = resources.getDrawable(R.mipmap.ic_rush_orders)
            }
            val model2 = MenuModel().apply {
                title = resources.getString(R.string.scheme_manage)
                icon = resources.getDrawable(R.mipmap.ic_scheme_manage)
            }
            val model3 = MenuModel().apply {
                title = resources.getString(R.string.diagnosis_order)
                icon = resources.getDrawable(R.mipmap.ic_diagnosis_order)
            }
            val model4 = MenuModel().apply {
                title = resources.getString(R.string.my_evaluate)
                icon = resources.getDrawable(R.mipmap.ic_my_evaluate)
            }
            list.add(model)
            list.add(model1)
            list.add(model2)
            list.add(model3)
            list.add(model4)
        }
        return list
    }

    /**
     * The list always starts with the same six entries and ends with contact us. The
     * auditing-progress entry is inserted before contact us only when fTbType is non-null, so a
     * user without a role gets 7 entries and any role gets 8.
     */
    internal fun initCommonMenu(): ArrayList<MenuModel> {
        val model = MenuModel().apply {
            title = resources.getString(R.string.wholesale_center)
            icon = resources.getDrawable(R.mipmap.ic_wholesale)
        }

        val model1 = MenuModel().apply {
            title = resources.getString(R.string.member_center)
            icon = resources.getDrawable(R.mipmap.ic_member_center)
        }

        val model2 = MenuModel().apply {
            title = resources.getString(R.string.my_activies)
            icon = resources.getDrawable(R.mipmap.ic_my_activies)
        }
        val model3 = MenuModel().apply {
            title = resources.getString(R.string.my_track)
            icon = resources.getDrawable(R.mipmap.ic_my_track)
        }
        val model4 = MenuModel().apply {
            title = resources.getString(R.string.help_center)
            icon = resources.getDrawable(R.mipmap.ic_help_center)
        }
        val model5 = MenuModel().apply {
            title = resources.getString(R.string.join_apply)
            icon = resources.getDrawable(R.mipmap.ic_join_apply)
        }
        val model6 = MenuModel().apply {
            title = resources.getString(R.string.auditing_progress)
            icon = resources.getDrawable(R.mipmap.ic_auditing_progress)
        }
        val model7 = MenuModel().apply {
            title = resources.getString(R.string.contact_us)
            icon = resources.getDrawable(R.mipmap.ic_contact)
        }
        val list = arrayListOf(model, model1, model2, model3, model4, model5)
        if (BaseData.user.fTbType != null) {
            list.add(model6)
        }
        list.add(model7)
        return list
    }

    /**
     * The layout is built in code by the Anko UI class, and every view is looked up by ids taken
     * from UIFragPersonalCenter.instance. onClick matches against the same ids, so both must come
     * from that one source.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = UIFragPersonalCenter().createView(AnkoContext.create(requireActivity(), this))
        refreshLayout = view.findViewById(UIFragPersonalCenter.instance.id_refresh_layout)
        scrollView = view.findViewById(UIFragPersonalCenter.instance.id_scrollview)
        avatar = view.findViewById(UIFragPersonalCenter.instance.id_avatar)
        rvHeaderMenu = view.findViewById(UIFragPersonalCenter.instance.id_rv_header_menu)
        rvOrderMenu = view.findViewById(UIFragPersonalCenter.instance.id_rv_order_menu)
        rvMyDistribution = view.findViewById(UIFragPersonalCenter.instance.id_rv_distribution_menu)
        rvCommonMenu = view.findViewById(UIFragPersonalCenter.instance.id_rv_common_menu)
        rvGrowerMenu = view.findViewById(UIFragPersonalCenter.instance.id_rv_private_menu)
        layoutPrivateMenu = view.findViewById(UIFragPersonalCenter.instance.id_personal_menu)
        tvName = view.findViewById(UIFragPersonalCenter.instance.id_name)
        layoutSettings = view.findViewById(UIFragPersonalCenter.instance.id_settings)
        layoutAllOrder = view.findViewById(UIFragPersonalCenter.instance.id_all_order)
        layoutMessageCenter = view.findViewById(UIFragPersonalCenter.instance.id_message_center)
        layoutVenApply = view.findViewById(UIFragPersonalCenter.instance.id_ven_apply)
        return view
    }

    /**
     * Inside with(this), this is still the fragment, which implements View.OnClickListener, so all
     * six views share onClick.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(this) {
            avatar.setOnClickListener(this)
            tvName.setOnClickListener(this)
            layoutVenApply.setOnClickListener(this)
            layoutMessageCenter.setOnClickListener(this)
            layoutSettings.setOnClickListener(this)
            layoutAllOrder.setOnClickListener(this)
        }
        ViewsUtil.initXRefreshLayout(activity!!, refreshLayout, scrollView,
                true,
                false)
        // When logged in, the spinner is stopped later by the updateUserStatus observer or by
        // networkUnavailable. When logged out, it is stopped here at once, because no request is
        // made.
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout) {
                super.onRefresh(refreshLayout)
                initUserInfo()
                if (!TextUtils.isEmpty(BaseData.user.loginToken)) {
                    updateUserStatus()
                } else {
                    this@PersonalCenterFragment.refreshLayout.finishRefreshing()
                    Toast.makeText(requireActivity(),
                            getString(R.string.need_login),
                            Toast.LENGTH_SHORT)
                            .show()
                }

            }
        })
    }

    /**
     * Every branch checks loginToken first and sends a logged-out user to needLogin. Avatar, name
     * and the settings row all open SettingsActivity. A click on any view whose id is not listed
     * does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            UIFragPersonalCenter.instance.id_avatar, UIFragPersonalCenter.instance.id_name -> {
                if (TextUtils.isEmpty(BaseData.user.loginToken)) {
                    needLogin()
                } else {
                    requireActivity().startActivity<SettingsActivity>()
                }

            }
            UIFragPersonalCenter.instance.id_settings -> {
                if (TextUtils.isEmpty(BaseData.user.loginToken)) {
                    needLogin()
                } else {
                    requireActivity().startActivity<SettingsActivity>()
                }
            }
            UIFragPersonalCenter.instance.id_all_order -> {
                if (TextUtils.isEmpty(BaseData.user.loginToken)) {
                    needLogin()
                } else {
                    startActivity(Intent(requireActivity(),
                            OrderListActivity::class.java).apply {
                        putExtra("com.brinerix.app.order.key.index", "")
                    })
                }
            }
            UIFragPersonalCenter.instance.id_message_center -> {
                if (TextUtils.isEmpty(BaseData.user.loginToken)) {
                    needLogin()
                } else {
                    requireActivity().startActivity<MessageCenterActivity>()
                }
            }
            UIFragPersonalCenter.instance.id_ven_apply -> {
                if (TextUtils.isEmpty(BaseData.user.loginToken)) {
                    needLogin()
                } else {
                    requireActivity().startActivity<VenApplyActivity>()
                }
            }
        }
    }

    /**
     * Requests status for fId, passing an empty string when fId is null. The observer receives
     * either a UserStatusModel or an Exception. After handling either one, and also for any other
     * type, it broadcasts the home update action, so the home screen hears about each reply even
     * when the request failed.
     */
    private fun updateUserStatus() {
        if (!TextUtils.isEmpty(BaseData.user.loginToken)) {
            val data = userViewModel.updateUserStatus(BaseData.user.fId ?: "")
            data?.observe(this@PersonalCenterFragment, Observer<Any> {
                when (it) {
                    is UserStatusModel -> {
                        // Only a success code changes the user. The rebuild matters because
                        // initPrivateMenu and initCommonMenu both branch on the fTbType copied
                        // here.
                        if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                            val body: UserStatusBody? = it.body
                            // apply changes the current BaseData.user object in place, and the
                            // assignment then stores that same object back through the
                            // BaseData.user property. Fields the body lacks become null, because
                            // each one is read through body?.
                            val user = BaseData.user.apply {
                                this.fAuditStatus = body?.fAuditStatus
                                this.fIsNeedPay = body?.fIsNeedPay
                                this.fPrice = body?.fPrice
                                this.fPayStatus = body?.fPayStatus
                                this.fTbType = body?.fTbType
                            }
                            BaseData.user = user
                            initMenus()
                            updateOrderList()
                        } else {
                            // The server message is shown when present; otherwise the generic
                            // data-exception text is shown.
                            val errMsg = it.header?.statusMessage
                                    ?: resources.getString(R.string.data_exception)
                            Toast.makeText(requireActivity(), errMsg, Toast.LENGTH_SHORT).show()
                        }
                        refreshLayout.finishRefreshing()
                    }
                    is Exception -> {
                        refreshLayout.finishRefreshing()
                        Toast.makeText(requireActivity(),
                                resources.getString(R.string.disconnect_server),
                                Toast.LENGTH_SHORT)
                                .show()
                    }
                }
                val intent = Intent().apply {
                    action = "com.brinerix.app.action.home.update.info"
                }
                localBroadcastManager.sendBroadcast(intent)
            })
        }
    }

    /**
     * Requests mall user info with the user's phpkey and rebuilds the order menu on every outcome.
     * A PhpUserInfo with code 200 replaces phpUserInfo. A null or non-200 code clears it, so all
     * badges fall back to "0". An Exception keeps the previous phpUserInfo, so the old counts stay
     * on screen.
     */
    private fun updateOrderList() {
        val userInfo = mallViewModel.getUserInfo(BaseData.user.phpkey)
        userInfo?.observe(this@PersonalCenterFragment, Observer<Any> {
            when (it) {
                is PhpUserInfo -> {
                    if (it.code == null || it.code != 200) {
                        phpUserInfo = null
                        orderMenu = initOrderMenu()
                        adapterOrderMenu?.refresh(orderMenu)
                    } else {
                        phpUserInfo = it
                        orderMenu = initOrderMenu()
                        adapterOrderMenu?.refresh(orderMenu)
                    }
                }
                is Exception -> {
                    orderMenu = initOrderMenu()
                    adapterOrderMenu?.refresh(orderMenu)
                }
            }
        })
    }

    /**
     * A nested class holds no reference to the fragment, so every action works through the
     * companion instance. The checks are separate ifs, but an intent carries one action, so at
     * most one branch runs. A login success shows the new avatar and name and then sends the
     * update-info action, which this same receiver handles next. That handler sends the login
     * notice a second time and calls updateUserStatus.
     */
    class DataReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "com.brinerix.app.action.modify.avatar") {
                Glide.with(PersonalCenterFragment.instance)
                        .load(BaseData.user.profilePhoto)
                        .apply(GlideOptions.avatarOption())
                        .into(PersonalCenterFragment.instance.avatar)
                // Changing the avatar also reloads the order counts, not just the image.
                PersonalCenterFragment.instance.updateOrderList()
            }
            if (intent?.action == "com.brinerix.app.action.modify.nickname") {
                val nickName = BaseData.user.nickName
                // Unlike initUserInfo, this branch has no fUsername fallback, so a null nickname
                // leaves the name text empty.
                PersonalCenterFragment.instance.tvName.text = nickName
            }
            if (intent?.action == "com.brinerix.app.action.update.info") {
                PersonalCenterFragment.instance.sendLoginSuccessToRn()
                PersonalCenterFragment.instance.updateUserStatus()
            }

            if (intent?.action == "com.brinerix.app.login.success.action") {
                PersonalCenterFragment.instance.sendLoginSuccessToRn()
                Glide.with(PersonalCenterFragment.instance)
                        .load(BaseData.user.profilePhoto)
                        .apply(GlideOptions.avatarOption())
                        .into(PersonalCenterFragment.instance.avatar)
                PersonalCenterFragment.instance.tvName.text =
                        BaseData.user.nickName ?: BaseData.user.fUsername
                val intent = Intent().apply {
                    action = "com.brinerix.app.action.update.info"
                }
                PersonalCenterFragment.instance.localBroadcastManager.sendBroadcast(intent)
            }
            if (intent?.action == "com.brinerix.app.update.order.list") {
                PersonalCenterFragment.instance.updateOrderList()
            }
        }
    }

    /**
     * Called through the callback registered on userViewModel in onActivityCreated. Besides the
     * toast, it stops the refresh spinner that a logged-in pull-to-refresh left running.
     */
    override fun networkUnavailable() {
        Toast.makeText(requireActivity(),
                resources.getString(R.string.netword_is_not_connectted),
                Toast.LENGTH_SHORT)
                .show()
        refreshLayout.finishRefreshing()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in onCreate. After this the receiver no longer runs for this
        // fragment, though the companion instance still refers to it.
        localBroadcastManager.unregisterReceiver(dataReceiver)
    }

    /**
     * Shared by every logged-out branch of onClick: it shows a short prompt and then opens
     * LoginActivity.
     */
    internal fun needLogin() {
        Toast.makeText(requireActivity(),
                getString(R.string.need_login),
                Toast.LENGTH_SHORT).show()
        requireActivity().startActivity<LoginActivity>()
    }
}
