/*
 * Builds the personal center's five menus and decides whether the private menu block is shown.
 * When invoked, it creates an adapter for each menu list and gives each RecyclerView a layout
 * manager and that adapter. It then attaches a click listener that turns the tapped position into
 * an activity to start. Every listener first sends a user with an empty login token to the login
 * prompt, and the header, order and distribution listeners also stop with a toast when no network
 * is available. Views and adapters are reached through outer.fragment, while BaseData.user
 * supplies the token, role and audit status that the branches read.
 */
package com.brinerix.app.fragment.main

import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinerix.app.ActionAndKey
import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.activity.agriculture.cropmanage.CropManagementListActivity
import com.brinerix.app.activity.personal_center.expert.CompetitionForOrdersActivity
import com.brinerix.app.activity.personal_center.expert.ExpertDiagnosisActivity
import com.brinerix.app.activity.personal_center.expert.ExpertEvaluateActivity
import com.brinerix.app.activity.personal_center.expert.MyDiagnosisActivity
import com.brinerix.app.activity.personal_center.expert.MyDiagnosisOrderActivity
import com.brinerix.app.activity.personal_center.expert.SchemeLibraryActivity
import com.brinerix.app.activity.personal_center.grower.MyCurriculumActivity
import com.brinerix.app.activity.personal_center.grower.MyTechniqueServiceActivity
import com.brinerix.app.activity.personal_center.settings.AboutUsActivity
import com.brinerix.app.activity.personal_center.settings.UserRecommendActivity
import com.brinerix.app.activity.personal_center.settlein.ApplyEnterActivity
import com.brinerix.app.activity.personal_center.settlein.ApplyProgressActivity
import com.brinerix.app.adapter.PersonalCenterMenuAdapter
import com.brinerix.app.adapter.PersonalCenterMenuAdapter2
import com.brinerix.app.adapter.PersonalCenterMenuAdapter3
import com.brinerix.app.model.MenuModel
import com.brinerix.app.rnmodule.ui.ActivitiesOrderActivity
import com.brinerix.app.rnmodule.ui.AfterSalesServiceActivity
import com.brinerix.app.rnmodule.ui.DistributionIncomeActivity
import com.brinerix.app.rnmodule.ui.FeedBackActivity
import com.brinerix.app.rnmodule.ui.FootprintActivity
import com.brinerix.app.rnmodule.ui.GoodsCollectionActivity
import com.brinerix.app.rnmodule.ui.InviteFriendActivity
import com.brinerix.app.rnmodule.ui.MemberCenterActivity
import com.brinerix.app.rnmodule.ui.MyPointsActivity
import com.brinerix.app.rnmodule.ui.MyTeamActivity
import com.brinerix.app.rnmodule.ui.MyVoucherActivity
import com.brinerix.app.rnmodule.ui.OrderListActivity
import com.brinerix.app.rnmodule.ui.WholesaleManagerActivity
import java.util.ArrayList
import kotlin.jvm.internal.Lambda
import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.util.NetworkUtil
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.support.v4.startActivity

/**
 * A one-argument function object over the fragment that receives four of the menu lists through
 * its constructor. Each listener switches only on the tapped position, never on the MenuModel at
 * that position, so every list's item order must match the position cases below. If an item is
 * reordered or inserted, its label will open a different page.
 */
internal class PersonalCenterMenuSetup(private val outer: PersonalCenterMenuLoader, private val headerMenu: ArrayList<MenuModel>, private val distributionMenu: ArrayList<MenuModel>, private val privateMenu: ArrayList<MenuModel>, private val commonMenu: ArrayList<MenuModel>): Lambda<Unit>(1), Function1<PersonalCenterFragment, Unit> {
    /**
     * The receiver argument is never read; everything goes through outer.fragment instead. The
     * fragment must therefore be attached to an activity when this runs, or the non-null
     * assertions on activity throw.
     */
    override fun invoke(receiver: PersonalCenterFragment) {

        val adapterHeaderMenu =
                PersonalCenterMenuAdapter2(outer.fragment.activity!!, headerMenu)

        // Four columns, so positions 0 to 3 fill one row. Any position outside 0..3 matches no
        // case in the when below and the tap does nothing.
        outer.fragment.rvHeaderMenu.layoutManager = GridLayoutManager(outer.fragment.activity, 4)
        outer.fragment.rvHeaderMenu.adapter = adapterHeaderMenu
        adapterHeaderMenu.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, pos: Int) {


                // The login check runs before the network check, so an offline user without a
                // token sees the login prompt, not the toast.
                if (TextUtils.isEmpty(BaseData.user.loginToken)) {
                    outer.fragment.needLogin()
                    return
                }
                if (!NetworkUtil.isNetworkAvailable(outer.fragment.activity)) {
                    Toast.makeText(
                        outer.fragment.requireActivity(),
                        outer.fragment.getString(R.string.netword_is_not_connectted),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                when (pos) {
                    //我的积分
                    0 -> {
                        outer.fragment.startActivity<MyPointsActivity>()
                    }
                    //我的优惠券
                    1 -> {
                        outer.fragment.startActivity<MyVoucherActivity>()
                    }
                    //我的收藏
                    2 -> {
                        outer.fragment.startActivity<GoodsCollectionActivity>()
                    }
                    //推荐用户
                    3 -> {
                        outer.fragment.startActivity<UserRecommendActivity>()
                    }

                }
            }
        })



        // Unlike the other adapters, this one is stored on the fragment as adapterOrderMenu and is
        // built over the fragment's own orderMenu rather than a constructor list. Because that
        // property is nullable, the listener is attached through a safe call.
        outer.fragment.adapterOrderMenu =
                PersonalCenterMenuAdapter(outer.fragment.activity!!, outer.fragment.orderMenu)
        outer.fragment.rvOrderMenu.layoutManager = GridLayoutManager(outer.fragment.activity, 5)
        outer.fragment.rvOrderMenu.adapter = outer.fragment.adapterOrderMenu
        outer.fragment.adapterOrderMenu?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, pos: Int) {

                if (TextUtils.isEmpty(BaseData.user.loginToken)) {
                    outer.fragment.needLogin()
                    return
                }

                if (!NetworkUtil.isNetworkAvailable(outer.fragment.activity)) {
                    Toast.makeText(
                        outer.fragment.requireActivity(),
                        outer.fragment.getString(R.string.netword_is_not_connectted),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }


                // Positions 0 to 3 all open OrderListActivity and differ only in the string put
                // under the "com.brinerix.app.order.key.index" extra. For example, a tap on
                // position 2 sends "1024" and position 3 sends "nocomment". Position 4 opens the
                // after-sales page with no extras.
                when (pos) {
                    //跳转到订单列表
                    0 -> {

                        outer.fragment.startActivity(
                            outer.fragment.requireActivity().intentFor<OrderListActivity>(
                                "com.brinerix.app.order.key.index" to "1"
                            )
                        )

                    }

                    1 -> {
                        outer.fragment.startActivity(
                            outer.fragment.requireActivity().intentFor<OrderListActivity>(
                                "com.brinerix.app.order.key.index" to "256"
                            )
                        )
                    }

                    2 -> {
                        outer.fragment.startActivity(
                            outer.fragment.requireActivity().intentFor<OrderListActivity>(
                                "com.brinerix.app.order.key.index" to "1024"
                            )
                        )
                    }

                    3 -> {
                        outer.fragment.startActivity(
                            outer.fragment.requireActivity().intentFor<OrderListActivity>(
                                "com.brinerix.app.order.key.index" to "nocomment"
                            )
                        )
                    }

                    // 售后服务页面
                    4 -> {
                        outer.fragment.startActivity<AfterSalesServiceActivity>()
                    }

                }
            }

        })
        val adapterDistribution = PersonalCenterMenuAdapter(
            outer.fragment.activity!!,
            distributionMenu
        )
        // The distribution grid is set to GONE before it gets its three-column layout and adapter.
        // Nothing in this method makes it visible again, so its listener only fires if other code
        // changes the visibility.
        outer.fragment.rvMyDistribution.visibility = View.GONE
        // 我的分销
        outer.fragment.rvMyDistribution.layoutManager = GridLayoutManager(outer.fragment.activity, 3)
        outer.fragment.rvMyDistribution.adapter = adapterDistribution
        adapterDistribution.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, pos: Int) {


                if (TextUtils.isEmpty(BaseData.user.loginToken)) {
                    outer.fragment.needLogin()
                    return
                }

                if (!NetworkUtil.isNetworkAvailable(outer.fragment.activity)) {
                    Toast.makeText(
                        outer.fragment.requireActivity(),
                        outer.fragment.getString(R.string.netword_is_not_connectted),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }


                // Positions follow the three-column row: 0 invites friends, 1 opens the team page,
                // 2 opens distribution income. Any other position does nothing.
                when (pos) {
                    // 邀请好友
                    0 -> {
                        outer.fragment.startActivity<InviteFriendActivity>()
                    }
                    //我的团队
                    1 -> {
                        outer.fragment.startActivity<MyTeamActivity>()
                    }
                    //分销收入
                    2 -> {
                        outer.fragment.startActivity<DistributionIncomeActivity>()
                    }


                }
            }
        })

        val adapterPrivateMenu = PersonalCenterMenuAdapter(
            outer.fragment.activity!!,
            privateMenu
        )
        // Five columns; the same five positions lead to different pages depending on the user's
        // role.
        outer.fragment.rvGrowerMenu.layoutManager = GridLayoutManager(outer.fragment.activity, 5)
        outer.fragment.rvGrowerMenu.adapter = adapterPrivateMenu
        adapterPrivateMenu.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, pos: Int) {


                // This listener checks only for a login token before branching; no network check
                // precedes the role branch.
                if (TextUtils.isEmpty(BaseData.user.loginToken)) {
                    outer.fragment.needLogin()
                    return
                }


                // A role equal to the fragment's ROLE_GROWER selects the grower pages. Any other
                // value, null included, falls to the else branch. Grower position 4 opens the
                // order list with index "1", the same extra the first order-menu cell sends.
                if (BaseData.user.fTbType == outer.fragment.ROLE_GROWER) {
                    when (pos) {
                        // 农事生产
                        0 -> {
                            outer.fragment.startActivity<CropManagementListActivity>()
                        }
                        // 我的技术服务
                        1 -> {
                            outer.fragment.startActivity<MyTechniqueServiceActivity>()
                        }
                        // 农技诊断
                        2 -> {
                            outer.fragment.startActivity<ExpertDiagnosisActivity>()
                        }
                        // 农技课程
                        3 -> {
                            outer.fragment.startActivity<MyCurriculumActivity>()
                        }
                        // 订单列表
                        4 -> {
                            outer.fragment.startActivity(
                                outer.fragment.requireActivity().intentFor<OrderListActivity>(
                                    "com.brinerix.app.order.key.index" to "1"
                                )
                            )
                        }

                    }
                } else {
                    // Mapping for every role other than grower. For example, a tap on position 1
                    // opens CompetitionForOrdersActivity and position 4 opens the expert
                    // evaluation page.
                    when (pos) {
                        //我的诊断
                        0 -> {
                            outer.fragment.startActivity<MyDiagnosisActivity>()

                        }
                        //抢单
                        1 -> {
                            outer.fragment.startActivity<CompetitionForOrdersActivity>()

                        }
                        //方案库
                        2 -> {
                            outer.fragment.startActivity<SchemeLibraryActivity>()

                        }
                        // 我的诊断单
                        3 -> {
                            outer.fragment.startActivity<MyDiagnosisOrderActivity>()

                        }
                        // 专家评价
                        4 -> {
                            outer.fragment.startActivity<ExpertEvaluateActivity>()

                        }


                    }

                }


            }
        })

        // 通用菜单
        val adapterCommon = PersonalCenterMenuAdapter3(
            outer.fragment.activity!!,
            commonMenu
        )
        // A single vertical list rather than a grid. Its listener checks the login token only, so
        // a tap opens the page whatever the network state.
        outer.fragment.rvCommonMenu.layoutManager = LinearLayoutManager(outer.fragment.activity)
        outer.fragment.rvCommonMenu.adapter = adapterCommon
        adapterCommon.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, pos: Int) {
                if (TextUtils.isEmpty(BaseData.user.loginToken)) {
                    outer.fragment.needLogin()
                    return
                }

                // Positions 0 to 7 map one-to-one to pages, except position 6, which depends on
                // the role. With fTbType null, both position 6 and position 7 open
                // AboutUsActivity. With any role set, position 6 opens the application progress
                // page instead.
                when (pos) {
                    // 批发管理
                    0 ->
                        outer.fragment.startActivity<WholesaleManagerActivity>()
                    // 会员中心
                    1 ->
                        outer.fragment.startActivity<MemberCenterActivity>()
                    // 活动订单
                    2 ->
                        outer.fragment.startActivity<ActivitiesOrderActivity>()
                    // 我的足迹
                    3 ->
                        outer.fragment.startActivity<FootprintActivity>()
                    // 意见反馈
                    4 ->
                        outer.fragment.startActivity<FeedBackActivity>()
                    // 申请入驻
                    5 ->
                        outer.fragment.startActivity<ApplyEnterActivity>()
                    // 申请进度，无角色时为关于我们
                    6 ->
                        if (BaseData.user.fTbType != null) {
                            outer.fragment.startActivity<ApplyProgressActivity>()
                        } else {
                            outer.fragment.startActivity<AboutUsActivity>()
                        }
                    // 关于我们
                    7 ->
                        outer.fragment.startActivity<AboutUsActivity>()

                }
            }
        })

        // 有角色且审核状态为 "1" 时才显示私有菜单
        if (BaseData.user.fTbType == null) {
            outer.fragment.layoutPrivateMenu.visibility = View.GONE
        } else {
            // Compared with ==, so any status not equal to auditPass, including an unset one,
            // takes the else branch and hides the block. Visibility is written on every
            // invocation, so running this again after the role or audit status changes brings the
            // block in line with the new values.
            if (BaseData.user.fAuditStatus == ActionAndKey.User.AuditStatus.auditPass) {
                outer.fragment.layoutPrivateMenu.visibility = View.VISIBLE
            } else {
                outer.fragment.layoutPrivateMenu.visibility = View.GONE
            }
        }
    }
}
