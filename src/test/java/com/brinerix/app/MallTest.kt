/*
 * Drives the mall's React-backed screens under Robolectric and checks both directions of the
 * bridge: native code emitting events that the scripts listen for, and bridge methods that the
 * scripts call, which settle a promise. The tests that use mainContext first sign in or build
 * MainActivity, so that the application's React instance manager has a current context. events()
 * reads the names emitted on that context so far. The call helper wraps a bridge method with a
 * fresh Answer and waits until the method resolves or rejects it, so the assertions read value,
 * error or map only after settlement. Tests that set a device location through AMapLocationClient
 * clear it in finally blocks, so later tests start without one.
 */
package com.brinerix.app

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.StubServer
import com.alipay.sdk.app.PayTask
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.brinerix.app.AppTestSupport.pickerDialog
import com.brinerix.app.AppTestSupport.reactScreen
import com.brinerix.app.AppTestSupport.waitFor
import com.brinerix.app.activity.CaptureActivity
import com.brinerix.app.activity.MainActivity
import com.brinerix.app.fragment.dialog.ChooseCropFragment
import com.brinerix.app.fragment.dialog.ChooseDiseaseFragment
import com.brinerix.app.layout.fragment.UIFragChooseCrop
import com.brinerix.app.layout.fragment.UIFragChooseCropDisease
import com.brinerix.app.layout.fragment.UIFragGoodsClassify
import com.brinerix.app.layout.fragment.UIFragHomeMall
import com.brinerix.app.layout.fragment.UIFragShoppingCart
import com.brinerix.app.layout.fragment.UIFragStore
import com.brinerix.app.rnmodule.AMapGeolocationModule
import com.brinerix.app.rnmodule.AlipayModule
import com.brinerix.app.rnmodule.RctBridgeModule
import com.brinerix.app.rnmodule.RctUtil
import com.brinerix.app.rnmodule.UMShareModule
import com.brinerix.app.rnmodule.UmsPayModule
import com.brinerix.app.rnmodule.imagepicker.PickerModule
import com.brinerix.app.rnmodule.picker.PickerViewModule
import com.brinerix.app.rnmodule.ui.*
import com.chinaums.pppay.unify.UnifyPayPlugin
import com.facebook.react.ReactActivity
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMWeb
import notL.widgets.library.refreshlayout.XRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The mall's script screens on the React stand-in, and the native calls their script makes. */
class MallTest : AppTest() {

    /** A promise as the script holds it: what the native call settled it with. */
    class Answer : Promise {
        /**
         * Holds whatever resolve passed and stays null after a reject, so read map only on a
         * resolved answer.
         */
        var value: Any? = null
        /**
         * Filled only by the reject overloads; a test that expects success never reads it unless
         * it asserts on it directly.
         */
        var error: String? = null
        /**
         * Every settlement path sets this flag, and call polls it through waitFor, so it is the
         * only signal that the native side has answered.
         */
        var settled = false
        override fun resolve(value: Any?) { this.value = value; settled = true }
        /**
         * Joins code and message with a single space, so a reject with code 6001 and a message
         * yields the text "6001 支付失败" that the payment test compares against.
         */
        override fun reject(code: String?, message: String?) { error = "$code $message"; settled = true }
        override fun reject(message: String?) { error = message; settled = true }
        /**
         * Casts the resolved value, so it throws on a rejected answer, where value is null, and on
         * a non-map result; tests that expect a plain string read value instead.
         */
        val map get() = value as ReadableMap
    }

    /**
     * Reaches the script context through the application's React instance manager; the !! and the
     * cast throw if nothing has started that instance yet, so the callers build MainActivity
     * first.
     */
    private fun mainContext() = AnXinApplication.instance.mReactInstanceManager!!.currentReactContext as ReactApplicationContext
    /**
     * emittedEvents holds name-payload pairs in emission order; this keeps only the names, so
     * payload checks search the full list instead.
     */
    private fun events() = mainContext().emittedEvents.map { it.first }
    /**
     * Creates the Answer, hands it to f, then blocks until it is settled; f's own return value is
     * dropped, so bridge results are checked only through the promise.
     */
    private fun <T> call(f: (Answer) -> T) = Answer().also { f(it); waitFor { it.settled } }

    @Test
    fun mallTabsShowTheirScreensAndHearTheNativeEvents() {
        val account = signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The four tab fragments expose the ids of their React root views; the order of this list
        // matters only for pairing it with the expected module names.
        val tabs = listOf(UIFragHomeMall.instance.id_rn_home_view, UIFragGoodsClassify.instance.id_rn_goods_classify,
                UIFragStore.instance.id_rn_store, UIFragShoppingCart.instance.id_rn_shopping_cart)
        assertEquals(listOf("HomePage", "GoodsClassify", "StorePage", "ShoppingCart"), tabs.map { main.findViewById<ReactRootView>(it).jsModuleName })
        // the home data fetched natively is handed over, and the logged-in user's key
        waitFor { "refreshHomePage" in events() && "loginSuccess" in events() }
        // The loginSuccess payload must carry the signed-in account's phpkey under key; first
        // picks the earliest such event if several were emitted.
        assertEquals(account.phpkey, (mainContext().emittedEvents.first { it.first == "loginSuccess" }.second as ReadableMap).getString("key"))
        val bridge = RctBridgeModule(mainContext())
        // The check only requires diy_data_info to mention item_list, not any particular layout of
        // the home data.
        assertTrue(call { bridge.getHomeData(it) }.map.getString("diy_data_info")!!.contains("item_list"))
        assertEquals(account.phpkey, call { bridge.getLoginKey(it) }.map.getString("key"))

        // the script hides the tab bar, moves between tabs, asks for cart and address refreshes
        bridge.hideTabBar()
        // Tab bar changes arrive asynchronously; hide must reach GONE before showTabBar runs, or
        // the later VISIBLE check could pass without hide ever having taken effect.
        waitFor { main.mTabWidget!!.visibility == View.GONE }
        bridge.showTabBar()
        bridge.goMainPage(3)
        // One wait covers both showTabBar and goMainPage, so either change arriving late keeps the
        // test waiting.
        waitFor { main.mTabWidget!!.visibility == View.VISIBLE && main.getViewPager().currentItem == 3 }
        bridge.updateO2OAddress()
        // updateO2OAddress is observed only as an updateAddressList event on the main context.
        waitFor { "updateAddressList" in events() }
    }

    @Test
    fun mallScreensOpenTheirScriptScreensAndCloseByName() {
        // Each React-backed screen class maps to the JS module it must mount; MallActivity mounts
        // the same GoodsSearchList module as GoodsSearchListEnterActivity.
        val screens = mapOf(SearchEnterActivity::class.java to "SearchPage", GoodsSearchListEnterActivity::class.java to "GoodsSearchList",
                GoodsCollectionActivity::class.java to "GoodsCollection", ActivitiesOrderActivity::class.java to "ActivitiesOrder",
                AfterSalesServiceActivity::class.java to "AfterSalesService", GroupBuyActivity::class.java to "GroupBuy",
                GroupBuyOrderActivity::class.java to "GroupBuyOrder", JoinTheGroupActivity::class.java to "JoinTheGroup",
                DiscountActivity::class.java to "Discount", RankingListActivity::class.java to "RankingList",
                MemberCenterActivity::class.java to "MemberCenter", MessageCenterActivity::class.java to "MessageCenter",
                MyPointsActivity::class.java to "PointLog", MyVoucherActivity::class.java to "MyVoucher",
                AccountMoneyActivity::class.java to "AccountMoney", AddressListActivity::class.java to "AddressList",
                FeedBackActivity::class.java to "FeedBack", FootprintActivity::class.java to "FootPrint", MyTeamActivity::class.java to "MyTeam",
                InviteFriendActivity::class.java to "InviteFriend", DistributionIncomeActivity::class.java to "DistributionIncome",
                VenApplyActivity::class.java to "VenApply", WholesaleManagerActivity::class.java to "WholesaleManager",
                MallActivity::class.java to "GoodsSearchList")
        for ((screen, name) in screens) {
            // A fresh activity for each entry is taken through setup, so its root view exists
            // before reactScreen looks it up.
            val activity = Robolectric.buildActivity(screen).setup().get()
            assertEquals(name, activity.reactScreen().jsModuleName)
            // the script closes its screen by name
            RctBridgeModule(mainContextOf(activity)).finishActivity(name)
            assertTrue(name, activity.isFinishing)
        }
    }

    /**
     * Wraps the given activity in a new ReactApplicationContext rather than reading the
     * application's current one; unlike the payment test, it does not call onHostResume on it.
     */
    private fun mainContextOf(activity: ReactActivity) = ReactApplicationContext(activity)

    @Test
    fun goodsAndOrderScreensGetWhatTheScriptAsksFor() {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bridge = RctBridgeModule(mainContext())
        // a goods tap in the script opens the detail screen, which asks for the goods id
        bridge.jumpGoodsDetailActivity("g-1001")
        // nextStartedActivity takes the oldest intent from the application's queue of started
        // intents, so it is read right after the jump and before anything else starts a screen.
        val started = shadowOf(AnXinApplication.instance).nextStartedActivity
        assertEquals(GoodsDetailActivity::class.java.name, started.component!!.className)
        // The detail screen is built from the intent that the jump produced, and postGoodsId is
        // then expected to answer the id that was given to the jump.
        val detail = Robolectric.buildActivity(GoodsDetailActivity::class.java, started).setup()
        assertEquals("g-1001", call { bridge.postGoodsId(it) }.map.getString("goodsId"))
        // leaving it makes the cart tab refresh
        detail.pause().stop().destroy()
        waitFor { "cartNeedUpdate" in events() }

        bridge.jumpGoodsSearchListActivity("28")
        // As with goods, the category passed to the jump is expected back from postCategoryId as a
        // string.
        assertEquals("28", call { bridge.postCategoryId(it) }.map.getString("categoryId"))

        // the order list opens on the chosen state and hands it to its screen
        val orders = Robolectric.buildActivity(OrderListActivity::class.java,
                Intent(main, OrderListActivity::class.java).putExtra("com.brinerix.app.order.key.index", "256")).setup().get()
        // The order state goes in as a string extra under this key, and the same value must reach
        // both the root view's appProperties and enterOrderIndex.
        assertEquals("256", orders.reactScreen().appProperties.getString("orderIndex"))
        assertEquals("256", call { bridge.enterOrderIndex(it) }.map.getString("orderIndex"))
        bridge.jumpActivity("CaptureActivity")
        // jumpActivity takes a screen name; CaptureActivity must be the next activity the
        // application starts.
        assertEquals(CaptureActivity::class.java.name, shadowOf(AnXinApplication.instance).nextStartedActivity.component!!.className)
    }

    @Test
    fun mallPaymentsAnswerUnpaidUnlessPaid() {
        val account = signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // onHostResume makes main the current activity of this separate context before the payment
        // modules are used.
        val context = ReactApplicationContext(main).apply { onHostResume(main) }

        // Alipay: nothing pays here, the payer backs out; the script is told either way
        val alipay = AlipayModule(context)
        // Before any result is set on PayTask, the pay call rejects; the toast check after it
        // shows that the payer is told as well.
        val unpaid = call { alipay.pay("order=1", it) }
        assertEquals("6001 支付失败", unpaid.error)
        waitFor { ShadowToast.getTextOfLatestToast() == "用户取消支付" }
        // setNextResult changes what the next pay call sees; that answer also comes through
        // reject, so error carries its code and message.
        PayTask.setNextResult("9000")
        assertEquals("9000 支付成功", call { alipay.pay("order=2", it) }.error)

        // UMS: the request goes to the pay plug-in; the order's state is asked of the mall
        val ums = UmsPayModule(context)
        ums.umsAlipay("{\"appPayRequest\":1}")
        // Only the payChannel recorded on the UnifyPayPlugin instance for main is checked, not the
        // rest of the request.
        assertEquals("02", UnifyPayPlugin.getInstance(main).lastRequest.payChannel)
        // The order is placed under the signed-in account's key, and the status queries below
        // depend on that key.
        val paySn = server.mallOrders.placeOrder(account.phpkey)
        assertEquals("failed", call { ums.queryOrderStatus(paySn, it) }.value)
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast())
        server.mallOrders.markPaid(paySn)
        // Marking the order paid flips the same query from failed to success; the answer is a
        // plain string in value, not a map.
        assertEquals("success", call { ums.queryOrderStatus(paySn, it) }.value)
        // another buyer's key does not see the order
        BaseData.user = BaseData.user.apply { phpkey = "other" }
        assertEquals("failed", call { ums.queryOrderStatus(paySn, it) }.value)
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun scriptSharesThroughTheMainScreen() {
        // Both storage permissions are granted on the application before either share call is
        // made.
        shadowOf(AnXinApplication.instance).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // a screen above the tabs shares through its own receiver
        val mall = Robolectric.buildActivity(MallActivity::class.java).setup().get()
        // Shared through a context built on MallActivity before any MainActivity exists; the two
        // empty string arguments are passed unchecked, and only the title is asserted.
        UMShareModule(mainContextOf(mall)).share("web", "限时折扣", "", "", "https://www.shop.example/goods/2", false)
        waitFor { (ShareAction.getLastOpened()?.media as? UMWeb)?.title == "限时折扣" }
        // MainActivity is built before mainContext is read for the second share.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        UMShareModule(mainContext()).share("web", "新到化肥", "复合肥八折", "", "https://www.shop.example/goods/1", true)
        waitFor { ShareAction.getLastOpened() != null }
        val web = ShareAction.getLastOpened().media as UMWeb
        // The second share must carry its url, title and description into the UMWeb that
        // ShareAction last opened.
        assertEquals(listOf("https://www.shop.example/goods/1", "新到化肥", "复合肥八折"), listOf(web.url, web.title, web.description))
    }

    @Test
    fun scriptGetsPickersAndTheLocation() {
        // the crop picker with no categories: a pull only stops
        server.route("/nyq/api/knowledgeCrop/queryCftLevelOneList.do") { StubServer.ok(StubServer.obj("queryAllCropCftList", emptyList<Any>())) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bridge = RctBridgeModule(mainContext())
        // This Answer is never read; only the dialog that selectCrop opens is checked.
        bridge.selectCrop(Answer())
        // The picker is shown as a fragment tagged dialog, so the test waits for that tag before
        // reading its views.
        waitFor { main.supportFragmentManager.findFragmentByTag("dialog") is ChooseCropFragment }
        val picker = main.pickerDialog()
        waitFor { picker.findViewById<TextView>(UIFragChooseCrop.instance.id_tip).text == "暂无数据" }
        val refresh = picker.findViewById<XRefreshLayout>(UIFragChooseCrop.instance.id_refresh_view)
        refresh.startRefresh()
        // Right after startRefresh on the empty list, the refresh layout's cp must not report
        // busy.
        assertFalse(refresh.cp.isBusy)
        (main.supportFragmentManager.findFragmentByTag("dialog") as ChooseCropFragment).dismiss()

        // the disease picker lists the crop's diseases (column bh) and answers the one tapped
        val disease = Answer()
        // The disease picker is asked for crop 11, and the Answer settles only after a row is
        // tapped.
        bridge.selectCropDisease("11", disease)
        // Looked up again on each call because the fragment and its list appear asynchronously; it
        // gives null until the fragment has a dialog holding the list.
        val list = { (main.supportFragmentManager.findFragmentByTag("dialog") as? ChooseDiseaseFragment)
            ?.dialog?.findViewById<RecyclerView>(UIFragChooseCropDisease.instance.id_recyclerview) }
        waitFor { (list()?.adapter?.itemCount ?: 0) > 0 }
        // A measure and a 1080 by 1920 layout are forced so findViewHolderForAdapterPosition(0)
        // has a bound row; without a layout it returns null and the !! throws.
        list()!!.apply { measure(0, 0); layout(0, 0, 1080, 1920) }.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { disease.settled }
        assertEquals("苹果腐烂病", disease.map.getString("diseaseName"))

        // the location needs the permission, then a fix of the device
        shadowOf(main.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // With the permission granted but no device location set, the call must reject with an
        // empty error text.
        assertEquals("", call { bridge.getLocationInfo(it) }.error)
        // setDeviceLocation installs the position that later location requests return; the finally
        // block clears it whatever the assertions do.
        AMapLocationClient.setDeviceLocation(AMapLocation("gps").apply {
            latitude = 23.12; longitude = 113.32; address = "广东省广州市天河区"; province = "广东省"; city = "广州市"; district = "天河区"
        })
        try {
            val fix = call { bridge.getLocationInfo(it) }.map
            // latitude and longitude come back as doubles through the map's get operator, so they
            // compare equal to the Double literals.
            assertEquals(listOf(23.12, 113.32, "广州市"), listOf(fix["latitude"], fix["longitude"], fix.getString("city")))
        } finally {
            AMapLocationClient.setDeviceLocation(null)
        }
    }

    @Test
    fun scriptScreensPickPicturesAndValuesAndFollowTheDevice() {
        // The picker's start and its result go through this screen, as the shadowOf(screen) calls
        // below show.
        val screen = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        // Reads the current context through reactNativeHost rather than through the
        // mReactInstanceManager field used by mainContext.
        val context = AnXinApplication.instance.reactNativeHost.reactInstanceManager.currentReactContext as ReactApplicationContext
        // a picture from the gallery comes back to the script through the screen's result
        val picked = Answer()
        PickerModule(context).openPicker(Arguments.createMap(), picked)
        val request = shadowOf(screen).nextStartedActivityForResult
        // Feeds the gallery result back for the request the picker started, and the returned
        // content uri must come out as path.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://gallery.app/images/9")))
        assertEquals("content://gallery.app/images/9", picked.map.getString("path"))

        // the wheel picker tells the script what was chosen
        val wheel = PickerViewModule(context)
        // _init takes a map whose pickerData array holds the two values, and show then opens an
        // AlertDialog.
        wheel._init(Arguments.createMap().apply { putArray("pickerData", Arguments.createArray().apply { pushString("早稻"); pushString("晚稻") }) })
        wheel.show()
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // Pressing the positive button must emit pickerEvent with type confirm; since nothing else
        // was chosen, the first entry is expected as the selected value.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { context.emittedEvents.any { it.first == "pickerEvent" } }
        // last takes the newest pickerEvent, in case earlier ones were emitted.
        val chosen = context.emittedEvents.last { it.first == "pickerEvent" }.second as ReadableMap
        assertEquals(listOf("confirm", "早稻"), listOf(chosen.getString("type"), chosen.getArray("selectedValue")!!.toArrayList()[0]))

        // the script follows the device's position
        AMapLocationClient.setDeviceLocation(AMapLocation("gps").apply { latitude = 36.65; longitude = 117.12; city = "济南市" })
        try {
            val geo = AMapGeolocationModule(context)
            // init with null options is awaited before start; start then emits AMapGeolocation
            // events that carry the device position.
            call { geo.init(null, it) }
            geo.start()
            waitFor { context.emittedEvents.any { it.first == "AMapGeolocation" } }
            assertEquals("济南市", (context.emittedEvents.last { it.first == "AMapGeolocation" }.second as ReadableMap).getString("city"))
        } finally {
            AMapLocationClient.setDeviceLocation(null)
        }
    }
}
