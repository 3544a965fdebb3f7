/*
 * Hosts the app's five-tab main screen and relays app-wide local broadcasts to the tab UI and to
 * the React Native JS side. The base tab activity builds the tabs from the parallel arrays
 * returned by setTabHostTitles, setTabHostIcons and setTabFragments. afterOnCreate publishes the
 * activity through the companion instance and registers DataReceiver, and onDestroy unregisters
 * it. DataReceiver reaches the activity only through that instance, toggling tab visibility, key
 * handling and status bar colour, or emitting device events to JS. The resume, pause and destroy
 * lifecycle events are forwarded to the application's React instance manager whenever it exists.
 */
package com.brinerix.app.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.KeyEvent
import android.view.View

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.brinerix.app.AnXinApplication
import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.fragment.main.GoodsClassifyFragment
import com.brinerix.app.fragment.main.HomeMallFragment
import com.brinerix.app.fragment.main.PersonalCenterFragment
import com.brinerix.app.fragment.main.ShoppingCartFragment
import com.brinerix.app.fragment.main.StoreFragment
import com.brinerix.app.rnmodule.entity.ShareEntity
import com.brinerix.app.util.Util
import com.brinerix.app.widget.tabhost.BaseTabActivity
import com.brinerix.app.widget.tabhost.IOnTabChangedListenerInActivity
import com.facebook.react.bridge.Arguments
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlin.properties.Delegates

import notL.widgets.library.statusBar.StatusBarCompat

import org.jetbrains.anko.internals.AnkoInternals

class MainActivity : BaseTabActivity() , IOnTabChangedListenerInActivity, UMShareListener {
    /**
     * Registered in afterOnCreate and unregistered in onDestroy, so afterOnCreate must have run
     * before onDestroy or this lateinit access throws.
     */
    private lateinit var dataReceiver : DataReceiver
    /**
     * Set by the key-up broadcast, whose extra defaults to true when missing; while false, onKeyUp
     * consumes nothing.
     */
    private var needKeyUp = true
    /**
     * Set by the status bar broadcast; onResume reapplies the translucent bar only while this is
     * true, so a solid colour set by the receiver survives a pause and resume.
     */
    private var isInMain = true
    /**
     * Filled in tab order, so index i here matches index i of the titles and icons arrays.
     */
    private val fragments = ArrayList<Fragment>()
    private lateinit var homeFragment : HomeMallFragment
    /**
     * True while the tab bar is hidden; onKeyDown then hands the back key to the home fragment
     * instead of leaving to the launcher.
     */
    private var isCanGoBack = false
    private lateinit var localBroadcastManager : LocalBroadcastManager


    companion object {
        /**
         * Delegates.notNull throws IllegalStateException if read before afterOnCreate assigns it;
         * DataReceiver depends on it for every action.
         */
        var instance : MainActivity by Delegates.notNull()
    }
    override fun setMode(): Mode {
        return Mode.TITLE_ICON
    }

    /**
     * The lifecycle overrides below still null-check mReactInstanceManager, so they tolerate this
     * not having produced a manager.
     */
    override fun beforeOnCreate() {
        AnXinApplication.instance.initReactInstance(this)
    }

    override fun afterOnCreate() {
        // Assigned first so the receiver registered two lines later can already reach this
        // activity.
        instance= this
        // Five matches the number of fragments returned by setTabFragments.
        setOffScreenPageLimit(5)
        registerBroadcastReceiver()
        StatusBarCompat.translucentStatusBar(instance);
        AnXinApplication.instance.buglyInit()
    }

    /**
     * The React host sees the same resume, pause and destroy sequence as this activity; each step
     * is skipped when no manager exists.
     */
    override fun onResume() {
        super.onResume()
        if(isInMain){
            StatusBarCompat.translucentStatusBar(this)
        }
        val mReactInstanceManager = AnXinApplication.instance.mReactInstanceManager
        if(mReactInstanceManager!= null){
            mReactInstanceManager.onHostResume(this)
        }
    }

    override fun onPause() {
        super.onPause()
        val mReactInstanceManager = AnXinApplication.instance.mReactInstanceManager
        if(mReactInstanceManager!= null){
            mReactInstanceManager.onHostPause(this)
        }
    }

    /**
     * Local broadcasts stay inside this process; every action added here has a matching branch in
     * DataReceiver.onReceive.
     */
    private fun registerBroadcastReceiver() {
        dataReceiver = DataReceiver()


        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val filter = IntentFilter()
        filter.addAction("com.brinerix.app.action.logout")
        filter.addAction("com.brinerix.app.tab.hide")
        filter.addAction("com.brinerix.app.tab.show")
        filter.addAction("com.brinerix.action.share.need2")
        filter.addAction("com.brinerix.app.main.need.key.up")
        filter.addAction("com.brinerix.app.tab.goPage")
        filter.addAction("com.brinerix.app.main.change.statusBar")
        filter.addAction("com.brinerix.app.main.update.shopping.cart")
        filter.addAction("com.brinerix.app.login.success")
        filter.addAction("com.brinerix.app.update.o2o.address")
        filter.addAction("com.brinerix.app.home.refresh")
        localBroadcastManager.registerReceiver(dataReceiver,filter)

    }

    /**
     * Order is significant: the tab-index broadcast selects tabs by this position, with 0 being
     * home.
     */
    override fun setTabHostTitles(): Array<String> {
        return arrayOf(getString(R.string.tab_home),
                getString(R.string.tab_classify), getString(R.string.tab_store),
                getString(R.string.tab_shopping_cart), getString(R.string.tab_personal_center))
    }

    override fun setTabHostIcons(): IntArray {
        return intArrayOf(R.drawable.tab_home_selector,
                R.drawable.tab_classify_selector, R.drawable.tab_store_selector,
                R.drawable.tab_shoppingcart_selector, R.drawable.tab_personal_center_selector)
    }

    /**
     * Appends to the field list and keeps the home fragment separately, since both key handlers
     * forward the back key to it.
     */
    override  fun setTabFragments(): ArrayList<Fragment> {
        homeFragment = HomeMallFragment()
        fragments.add(homeFragment)
        fragments.add(GoodsClassifyFragment())
        fragments.add(StoreFragment())
        fragments.add(ShoppingCartFragment())
        fragments.add(PersonalCenterFragment())


        return fragments
    }

    /**
     * Used on every tab change and when the status bar broadcast switches back to main mode.
     */
    private fun initStatusBarColor(){
        StatusBarCompat.translucentStatusBar(this, true);
    }
    override fun onTabChanged(position: Int) {
        initStatusBarColor()
    }

    /**
     * Only the back key is handled, and only while needKeyUp is true; the home fragment's return
     * value tells the system whether the release was consumed.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if(needKeyUp) {
            return if (keyCode == KeyEvent.KEYCODE_BACK) {
                homeFragment.onKeyUp()
            } else
                false
        }
        return false
    }
    /**
     * Back with the tab bar hidden goes to the home fragment; otherwise back, like HOME, sends the
     * user to the launcher and returns true, so this activity is not finished by back.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK){
            if(isCanGoBack){
                homeFragment.onKeyUp()

            }else{
                backToHome()
                true
            }
        }else if(keyCode == KeyEvent.KEYCODE_HOME){
            backToHome()
            true
        }else{
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Starts the launcher as a new task, leaving this activity in the background instead of
     * destroying it.
     */
    private fun backToHome(){
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        val mReactInstanceManager = AnXinApplication.instance.mReactInstanceManager
        if(mReactInstanceManager!= null){
            mReactInstanceManager.onHostDestroy(this)
        }
        // Unregistered after the React destroy notification, so no later broadcast reaches the
        // receiver through this activity.
        localBroadcastManager.unregisterReceiver(dataReceiver)
    }

    /**
     * Forwards results to the Umeng share SDK so it can finish a share or auth flow that returned
     * to this activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The activity is passed as the share listener by the share branch of DataReceiver; these four
     * callbacks take no action on any outcome.
     */
    override fun onCancel(platform: SHARE_MEDIA?) {

    }

    override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {
    }

    override fun onResult(platform: SHARE_MEDIA?) {
    }

    override fun onStart(platform: SHARE_MEDIA?) {
    }

    /**
     * Nested, not inner, so it has no outer reference and reaches the activity through the
     * companion instance; each action is tested by its own if, and at most one matches a given
     * intent.
     */
    class DataReceiver : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {

            // Logout clears the session fields of the shared user, opens login, tells avatar and
            // nickname listeners to refresh and sends JS a loginSuccess event carrying the
            // now-cleared key.
            if(intent?.action == "com.brinerix.app.action.logout"){
                // apply mutates and returns the same user object, and it is assigned back to
                // BaseData.user.
                BaseData.user = BaseData.user.apply {
                    sessionId = null
                    loginToken = null
                    fTbType = null
                    phpkey = ""
                    fPassword = ""
                    profilePhoto = null
                    nickName = null
                }
                // Anko's createIntent turns the pair into a boolean extra set to false on the
                // login intent.
                instance.startActivity(AnkoInternals.createIntent(instance, LoginActivity::class.java, arrayOf("com.brinerix.app.key.need.back.icon" to false)))

                instance.localBroadcastManager.sendBroadcast(Intent().apply {
                    action = "com.brinerix.app.action.modify.avatar"
                    `package` = instance.packageName
                })
                instance.localBroadcastManager.sendBroadcast(Intent().apply {
                    `package` = instance.packageName
                    action = "com.brinerix.app.action.modify.nickname"
                })
                // The JS event is dropped silently when the React manager, its current context or
                // the emitter module is missing; the branches below use the same guard.
                val map = Arguments.createMap()
                map.putString("key",BaseData.user.phpkey)
                val mReactInstanceManager = AnXinApplication.instance.mReactInstanceManager
                if(mReactInstanceManager!= null){
                    val context = mReactInstanceManager.currentReactContext
                    if (context != null)
                    {
                        val jsModule = context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                        // a null checker
                        if (jsModule != null)
                        {
                            jsModule.emit("loginSuccess", map)
                        }
                    }
                }
            }

            if(intent?.action == "com.brinerix.app.tab.hide"){
                // Hiding the bar also disables swiping between pages and routes back presses to
                // the home fragment through isCanGoBack.
                instance.mTabWidget?.visibility = View.GONE
                instance.getViewPager().setSlidingEnabled(false)
                instance.isCanGoBack = true
            }
            if(intent?.action == "com.brinerix.app.tab.show"){
                instance.mTabWidget?.visibility = View.VISIBLE
                instance.getViewPager().setSlidingEnabled(true)
                instance.isCanGoBack = false
            }
            if(intent?.action =="com.brinerix.action.share.need2"){
                try{
                    // A missing or wrong-typed extra makes this cast throw, and the catch below
                    // discards it, so no share happens; missing fields fall back to a default URL
                    // and empty strings.
                    val entity = intent.getSerializableExtra("com.brinerix.action.share.data") as ShareEntity
                    Util.shareAction(instance,entity.webUrl?: "https://www.shop.example" ,entity.title ?: "",entity.text?:"",entity.img?: "",instance)
                }catch(e : Exception){

                }

            }
            if(intent?.action == "com.brinerix.app.main.need.key.up"){
                // A missing extra defaults to true, which re-enables onKeyUp.
                instance.needKeyUp = intent.getBooleanExtra("com.brinerix.app.main.key.need.key.up",true)
            }
            if(intent?.action == "com.brinerix.app.tab.goPage"){
                // A missing index defaults to 0, the home tab.
                val index = intent.getIntExtra("com.brinerix.app.tab.goPage.index",0)
                instance.setCurrentTab(index)
            }
            if(intent?.action == "com.brinerix.app.main.change.statusBar"){
                // Example: extra false sets isInMain to false, and the bar turns solid with
                // status_bar_color when hasLollipop is true, otherwise grey_hint.
                instance.isInMain = intent.getBooleanExtra("com.brinerix.app.main.key.change.statusBar",true)
                if(instance.isInMain){
                    instance.initStatusBarColor()
                }else{
                    if(notL.common.library.util.Util.hasLollipop()){
                        StatusBarCompat.setStatusBarColor(instance, instance.resources.getColor(R.color.status_bar_color))
                    }else{
                        StatusBarCompat.setStatusBarColor(instance, instance.resources.getColor(R.color.grey_hint))
                    }
                }
            }
            if(intent?.action == "com.brinerix.app.main.update.shopping.cart"){
                // The cart refresh event carries an empty map and no payload.
                val map = Arguments.createMap()
                val mReactInstanceManager = AnXinApplication.instance.mReactInstanceManager
                if(mReactInstanceManager!= null){
                    val context = mReactInstanceManager.currentReactContext
                    if (context != null)
                    {
                        val jsModule = context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                        // a null checker
                        if (jsModule != null)
                        {
                            jsModule.emit("cartNeedUpdate", map)
                        }
                    }
                }
            }

            // Emits the same loginSuccess event as the logout branch, here carrying the current
            // user's key.
            if(intent?.action == "com.brinerix.app.login.success"){
                val map = Arguments.createMap()
                map.putString("key",BaseData.user.phpkey)
                val mReactInstanceManager = AnXinApplication.instance.mReactInstanceManager
                if(mReactInstanceManager!= null){
                    val context = mReactInstanceManager.currentReactContext
                    if (context != null)
                    {
                        val jsModule = context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                        // a null checker
                        if (jsModule != null)
                        {
                            jsModule.emit("loginSuccess", map)
                        }
                    }
                }
            }

            if(intent?.action == "com.brinerix.app.update.o2o.address"){
                // Emits updateAddressList to JS with an empty map.
                val map = Arguments.createMap()
                val mReactInstanceManager = AnXinApplication.instance.mReactInstanceManager
                if(mReactInstanceManager!= null){
                    val context = mReactInstanceManager.currentReactContext
                    if (context != null)
                    {
                        val jsModule = context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                        // a null checker
                        if (jsModule != null)
                        {
                            jsModule.emit("updateAddressList", map)
                        }
                    }
                }
            }

            // Elvis binds tighter than ==, so a null action compares as an empty string and does
            // not match.
            if(intent?.action ?: "" == "com.brinerix.app.home.refresh"){
                val map = Arguments.createMap()
                val mReactInstanceManager = AnXinApplication.instance.mReactInstanceManager
                if(mReactInstanceManager!= null){
                    val context = mReactInstanceManager.currentReactContext
                    if (context != null)
                    {
                        val jsModule = context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                        // a null checker
                        if (jsModule != null)
                        {
                            jsModule.emit("refreshHomePage", map)
                        }
                    }
                }
            }

        }
    }
}
