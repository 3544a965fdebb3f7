/*
 * Exposes native Android features to React Native script as the module named RctBridgeModule.
 * Picker methods open crop, pest and growth-period dialogs and resolve the caller's promise with
 * the chosen item's id and name. Location first asks for permission and then requests a single
 * fix. Navigation methods store ids in RctUtil before starting an activity, and the matching post
 * methods later return those stored values to script, so the jump call has to come first. The
 * remaining calls become local broadcasts with fixed action strings, and each construction stores
 * itself in the companion instance.
 */
package com.brinerix.app.rnmodule

import android.Manifest
import android.app.DialogFragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alibaba.fastjson.JSON
import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.activity.AgricultMallActivity
import com.brinerix.app.activity.CaptureActivity
import com.brinerix.app.activity.LoginActivity
import com.brinerix.app.activity.MainActivity
import com.brinerix.app.activity.agriculture.BaseDemonstrationActivity
import com.brinerix.app.activity.personal_center.ChatActivity
import com.brinerix.app.fragment.dialog.ChooseCropFragment
import com.brinerix.app.fragment.dialog.ChooseCropFragment1
import com.brinerix.app.fragment.dialog.ChooseCropGrowthPeriodFragment
import com.brinerix.app.fragment.dialog.ChooseCropGrowthPeriodFragment1
import com.brinerix.app.fragment.dialog.ChooseDiseaseFragment
import com.brinerix.app.fragment.dialog.ChooseDiseaseFragment1
import com.brinerix.app.model.agricultural.cropKnowledge.Crop
import com.brinerix.app.model.agricultural.cropKnowledge.CropGrowthPeriodInfo
import com.brinerix.app.model.agricultural.cropKnowledge.CropAbstractMenu
import com.brinerix.app.model.agricultural.cropManagement.CropsDictionary
import com.brinerix.app.model.agricultural.cropManagement.CropsInfoCommon
import com.brinerix.app.rnmodule.ui.GoodsDetailActivity
import com.brinerix.app.rnmodule.ui.GoodsSearchListEnterActivity
import com.brinerix.app.rnmodule.ui.SearchEnterActivity
import com.baidu.mobstat.StatService
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

import kotlin.properties.Delegates

import notL.common.library.permission.PermissionListener
import notL.common.library.permission.PermissionsUtil
import notL.gaode.map.library.LocationCallBackListener
import notL.gaode.map.library.LocationEntity
import notL.gaode.map.library.LocationUtil
import notL.widgets.library.refreshlayout.utils.LogUtil

class RctBridgeModule(context: ReactApplicationContext?) : ReactContextBaseJavaModule(context) {

    /**
     * Built from the application context, so it is not tied to any one activity; a null context
     * makes the !! throw here, during construction.
     */
    private var localBroadcastManager = LocalBroadcastManager.getInstance(context?.applicationContext!!)

    init {
        // Whichever module was constructed last is the one native code reaches through the
        // companion.
        instance = this
    }

    companion object {
        /**
         * The notNull delegate makes reading instance before any module has been constructed throw
         * IllegalStateException.
         */
        var instance: RctBridgeModule by Delegates.notNull()
    }

    /**
     * Held because location, activity launches and statistics all need a Context; field
     * initializers run in order, so localBroadcastManager has already used the constructor
     * argument before this is assigned.
     */
    var context: ReactApplicationContext? = context

    // Dialogs are shown from MainActivity; when that fails, the framework variant is shown on the current activity
    @ReactMethod
    fun selectCrop(promise: Promise) {
        try {
            val chooseCropFragment = ChooseCropFragment()
            chooseCropFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialogStyle)
            // The promise is settled only from this callback, so a dialog closed without a choice
            // leaves it unresolved on this side.
            chooseCropFragment.dataCallBack = object : ChooseCropFragment.DataCallBack {
                override fun callBack(crop: Crop) {
                    val map =
                        Arguments.createMap()
                    // The result map is {cropId, cropName}, both copied as strings from the chosen
                    // Crop; the fallback branch builds the identical shape.
                    map.putString("cropId", crop.cropId)
                    map.putString("cropName", crop.cropName)
                    promise.resolve(map)
                }

            }
            chooseCropFragment.show(MainActivity.instance.supportFragmentManager, "dialog")
        } catch (e: Exception) {
            val chooseCropFragment = ChooseCropFragment1()
            chooseCropFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialogStyle)
            chooseCropFragment.dataCallBack = object : ChooseCropFragment1.DataCallBack {
                override fun callBack(crop: Crop) {
                    val map =
                        Arguments.createMap()
                    map.putString("cropId", crop.cropId)
                    map.putString("cropName", crop.cropName)
                    promise.resolve(map)
                }

            }
            chooseCropFragment.show(currentActivity?.fragmentManager, "dialog")
        }
    }

    @ReactMethod
    fun selectCropDisease(cropId: String, promise: Promise) {
        // All three pest pickers go through selectDiseaseDialog; only the mark and display name
        // passed to it differ.
        selectDiseaseDialog(cropId, "bh", "病害", promise)
    }

    @ReactMethod
    fun selectInsectPest(cropId: String, promise: Promise) {
        selectDiseaseDialog(cropId, "ch", "虫害", promise)
    }

    @ReactMethod
    fun selectGrassDamage(cropId: String, promise: Promise) {
        selectDiseaseDialog(cropId, "caoh", "草害", promise)
    }

    /**
     * Shows the pest picker for one crop, scoped by mark and name, and resolves with {diseaseId,
     * diseaseName}; it uses the same MainActivity-first, fallback-second order as selectCrop.
     */
    private fun selectDiseaseDialog(
        cropId: String,
        mark: String,
        name: String,
        promise: Promise
    ) {
        // Both branches put the mark and name under the same argument key, each in the type its
        // dialog variant reads.
        val cropsDictionary = CropsDictionary()
        cropsDictionary.name = name
        cropsDictionary.mark = mark

        try {
            val chooseDiseaseFragment =
                ChooseDiseaseFragment()
            val bundle = Bundle()
            bundle.putString("com.brinerix.app.key.crop.id", cropId)
            // The first variant reads a CropAbstractMenu in which columnName carries the name and
            // columnBase the mark; the fallback instead reuses the CropsDictionary built above.
            bundle.putSerializable(
                "com.brinerix.app.key.crop.disease.content",
                CropAbstractMenu().apply { columnName = name; columnBase = mark }
            )
            chooseDiseaseFragment.arguments = bundle
            chooseDiseaseFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialogStyle)
            chooseDiseaseFragment.dataCallBack = object :
                ChooseDiseaseFragment.DataCallBack {
                override fun callBack(cropsDisease: CropsInfoCommon) {
                    val map =
                        Arguments.createMap()
                    // diseaseId comes from cropConSubId and diseaseName from subsectionConName of
                    // the chosen CropsInfoCommon; both branches map these fields the same way.
                    map.putString("diseaseId", cropsDisease.cropConSubId)
                    map.putString("diseaseName", cropsDisease.subsectionConName)
                    promise.resolve(map)
                }

            }
            chooseDiseaseFragment.show(MainActivity.instance.supportFragmentManager, "dialog")
        } catch (e: Exception) {
            val chooseDiseaseFragment =
                ChooseDiseaseFragment1()
            val bundle = Bundle()
            bundle.putString("com.brinerix.app.key.crop.id", cropId)
            bundle.putSerializable(
                "com.brinerix.app.key.crop.disease.content",
                cropsDictionary
            )
            chooseDiseaseFragment.arguments = bundle
            chooseDiseaseFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialogStyle)
            chooseDiseaseFragment.dataCallBack = object :
                ChooseDiseaseFragment1.DataCallBack {
                override fun callBack(cropsDisease: CropsInfoCommon) {
                    val map =
                        Arguments.createMap()
                    map.putString("diseaseId", cropsDisease.cropConSubId)
                    map.putString("diseaseName", cropsDisease.subsectionConName)
                    promise.resolve(map)
                }

            }
            chooseDiseaseFragment.show(currentActivity?.fragmentManager, "dialog")
        }
    }

    @ReactMethod
    fun selectCropGrowthPeriod(cropId: String, promise: Promise) {
        // Follows the same two-variant pattern as selectCrop, but also passes the crop id to the
        // dialog under the shared crop-id argument key.
        try {
            val chooseCropGrowthPeriodFragment =
                ChooseCropGrowthPeriodFragment()
            val bundle = Bundle()
            bundle.putString("com.brinerix.app.key.crop.id", cropId)
            chooseCropGrowthPeriodFragment.arguments = bundle
            chooseCropGrowthPeriodFragment.setStyle(DialogFragment.STYLE_NORMAL,
                R.style.MyDialogStyle)
            chooseCropGrowthPeriodFragment.dataCallBack = object :
                ChooseCropGrowthPeriodFragment.DataCallBack {
                override fun callBack(cropGrowthPeriodInfo: CropGrowthPeriodInfo) {
                    val map =
                        Arguments.createMap()
                    // Resolves {growthPeriodId, growthPeriodName}, taken from periodId and name.
                    map.putString("growthPeriodId", cropGrowthPeriodInfo.periodId)
                    map.putString("growthPeriodName", cropGrowthPeriodInfo.name)
                    promise.resolve(map)
                }

            }
            chooseCropGrowthPeriodFragment.show(MainActivity.instance.supportFragmentManager,
                "dialog")
        } catch (e: Exception) {
            val chooseCropGrowthPeriodFragment =
                ChooseCropGrowthPeriodFragment1()
            val bundle = Bundle()
            bundle.putString("com.brinerix.app.key.crop.id", cropId)
            chooseCropGrowthPeriodFragment.arguments = bundle
            chooseCropGrowthPeriodFragment.setStyle(DialogFragment.STYLE_NORMAL,
                R.style.MyDialogStyle)
            chooseCropGrowthPeriodFragment.dataCallBack = object :
                ChooseCropGrowthPeriodFragment1.DataCallBack {
                override fun callBack(cropGrowthPeriodInfo: CropGrowthPeriodInfo) {
                    val map =
                        Arguments.createMap()
                    map.putString("growthPeriodId", cropGrowthPeriodInfo.periodId)
                    map.putString("growthPeriodName", cropGrowthPeriodInfo.name)
                    promise.resolve(map)
                }

            }
            chooseCropGrowthPeriodFragment.show(currentActivity?.fragmentManager, "dialog")
        }
    }

    @ReactMethod
    fun getLocationInfo(promise: Promise) {
        // Permission is checked before any location work: only the granted path starts
        // LocationUtil, and both denial and location failure reject with an empty code.
        PermissionsUtil.requestPermission(context!!, object : PermissionListener {
            override fun permissionGranted(permission: Array<out String>) {
                // Requests a single fix rather than continuous updates, so the promise settles on
                // the first success or failure reported here.
                LocationUtil.startSingleLocation(context!!, object : LocationCallBackListener {
                    override fun success(data: LocationEntity) {
                        val map = Arguments.createMap()
                        LogUtil.i("" + JSON.toJSONString(data))
                        // A missing coordinate becomes 0.0; for example, a null latitude with a
                        // longitude of 113.2 yields {latitude: 0.0, longitude: 113.2}.
                        data.latitude?.apply { map.putDouble("latitude", this) } ?: apply { map.putDouble("latitude", 0.0) }
                        data.longitude?.apply { map.putDouble("longitude", this) } ?: apply { map.putDouble("longitude", 0.0) }
                        // Unlike the coordinates, speed has no 0.0 default; it is converted from
                        // its own type to Double.
                        map.putDouble("speed", data.speed!!.toDouble())
                        // Address details are skipped only when the address is an empty string
                        if (data.address?.isEmpty() != true) {
                            map.putString("address", data.address)
                            map.putString("description", data.description)
                            map.putString("poiName", data.poiName)
                            map.putString("country", data.country)
                            map.putString("province", data.province)
                            map.putString("city", data.city)
                            map.putString("cityCode", data.cityCode)
                            map.putString("district", data.district)
                            map.putString("street", data.street)
                            map.putString("streetNumber", data.streetNum)
                            map.putString("adCode", data.adCode)
                        }
                        promise.resolve(map)
                    }

                    override fun failed(errorCode: Int, errorMsg: String) {
                        // Rejects with an empty code, while the error message only goes to the
                        // log; script cannot tell failure causes apart.
                        promise.reject("")
                        LogUtil.i("" + JSON.toJSONString(errorMsg))
                    }

                })
            }

            override fun permissionDenied(permission: Array<out String>) {
                // On denial a toast is shown and the promise is rejected.
                context?.let { Toast.makeText(it, "获取您的当前位置信息需要您的定位权限, 请到设置里打开", Toast.LENGTH_SHORT).show() }
                promise.reject("")
            }

        }, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    @ReactMethod
    fun jumpActivity(mark: String) {
        // An unrecognized mark matches no branch, so nothing is started and nothing is reported
        // back.
        when(mark) {
            "SearchPage" -> startRctActivity(SearchEnterActivity::class.java)
            "Login" -> startRctActivity(LoginActivity::class.java)
            "CaptureActivity" -> startRctActivity(CaptureActivity::class.java)
        }
    }

    @ReactMethod
    fun jumpGoodsSearchListActivity(categoryId: String) {
        // Stored before launching so that postCategoryId can later return it to the new screen's
        // script.
        RctUtil.categoryId = categoryId
        startRctActivity(GoodsSearchListEnterActivity::class.java)
    }

    @ReactMethod
    fun jumpGoodsDetailActivity(goodsId: String) {
        // Stored for postGoodsId; teamBuyingId is not set here, so postGoodsId returns whatever
        // RctUtil currently holds for it.
        RctUtil.goodsId = goodsId
        startRctActivity(GoodsDetailActivity::class.java)
    }

    @ReactMethod
    fun jumpBaseDemonstrationActivity() {
        // Uses the launcher that adds the fixed title and mark extras.
        startRctBaseActivity(BaseDemonstrationActivity::class.java)
    }

    @ReactMethod
    fun jumpAgricultMallActivity() {
        startRctActivity(AgricultMallActivity::class.java)
    }

    @ReactMethod
    fun jumpChatActivity() {
        startRctActivity(ChatActivity::class.java)
    }

    @ReactMethod
    fun isNeedMainKeyUp(needKeyUp: Boolean) {
        // Sent through the local manager, so only receivers registered in this app process see it;
        // the flag travels under its own extra key.
        val intent = Intent()
        intent.action = "com.brinerix.app.main.need.key.up"
        intent.putExtra("com.brinerix.app.main.key.need.key.up", needKeyUp)
        localBroadcastManager.sendBroadcast(intent)
    }

    @ReactMethod
    fun getHomeData(promise: Promise) {
        val map = Arguments.createMap()
        // homeData is passed through unchanged under diy_data_info; no parsing happens here.
        map.putString("diy_data_info", RctUtil.homeData)
        promise.resolve(map)
    }

    @ReactMethod
    fun postCategoryId(promise: Promise) {
        val map = Arguments.createMap()
        map.putString("categoryId", RctUtil.categoryId)
        // source is always the constant CatScreen for this method, just as postGoodsId always
        // sends GoodsDetail.
        map.putString("source", "CatScreen")
        promise.resolve(map)
    }

    @ReactMethod
    fun postGoodsId(promise: Promise) {
        val map = Arguments.createMap()
        map.putString("goodsId", RctUtil.goodsId)
        map.putString("teamBuyingId", RctUtil.teamBuyingId)
        map.putString("source", "GoodsDetail")
        promise.resolve(map)
    }

    @ReactMethod
    fun getLoginKey(promise: Promise) {
        val map = Arguments.createMap()
        // Reads phpkey from the current BaseData.user at call time; enterOrderIndex returns the
        // same value under the same key.
        map.putString("key", BaseData.user.phpkey)
        promise.resolve(map)
    }

    @ReactMethod
    fun enterOrderIndex(promise: Promise) {
        val map = Arguments.createMap()
        map.putString("key", BaseData.user.phpkey)
        map.putString("orderIndex", RctUtil.orderIndex)
        promise.resolve(map)
    }

    @ReactMethod
    fun finishActivity(activityName: String) {
        // Closing is delegated entirely to RctUtil, which receives the name string as given.
        RctUtil.finishActivity(activityName)
    }

    @ReactMethod
    fun hideTabBar() {
        val intent = Intent()
        // hideTabBar and showTabBar carry no extras; receivers tell them apart by action alone.
        intent.action = "com.brinerix.app.tab.hide"
        localBroadcastManager.sendBroadcast(intent)
    }

    @ReactMethod
    fun showTabBar() {
        val intent = Intent()
        intent.action = "com.brinerix.app.tab.show"
        localBroadcastManager.sendBroadcast(intent)
    }

    @ReactMethod
    fun noticeScannerQRResult(isGoods: Boolean) {
        val intent = Intent()
        intent.action = "com.brinerix.app.qr.scanner"
        intent.putExtra("com.brinerix.app.qr.scanner.isGoods", isGoods)
        localBroadcastManager.sendBroadcast(intent)
    }

    @ReactMethod
    fun goMainPage(index : Int) {
        val intent = Intent()
        intent.action = "com.brinerix.app.tab.goPage"
        // The index is forwarded unchecked, exactly as script supplied it.
        intent.putExtra("com.brinerix.app.tab.goPage.index", index)
        localBroadcastManager.sendBroadcast(intent)
    }

    @ReactMethod
    fun changeStatusBar(isChange: Boolean) {
        val intent = Intent()
        intent.action = "com.brinerix.app.main.change.statusBar"
        intent.putExtra("com.brinerix.app.main.key.change.statusBar", isChange)
        localBroadcastManager.sendBroadcast(intent)
    }

    @ReactMethod
    fun updateOrderInfo() {
        val intent = Intent()
        intent.action = "com.brinerix.app.update.order.list"
        localBroadcastManager.sendBroadcast(intent)
    }

    @ReactMethod
    fun updateO2OAddress() {
        val intent = Intent()
        intent.action = "com.brinerix.app.update.o2o.address"
        localBroadcastManager.sendBroadcast(intent)
    }

    @ReactMethod
    fun onPageStart(name: String) {
        // Pairs with onPageEnd for page-duration statistics, so script should call both with the
        // same name.
        StatService.onPageStart(context, name)
    }

    @ReactMethod
    fun onPageEnd(name: String) {
        StatService.onPageEnd(context, name)
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because context is the React application context, not an
     * Activity; Android refuses to start an activity from a non-activity context without it.
     */
    private fun startRctActivity(clazz: Class<*>) {
        val intent = Intent(context, clazz)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context?.startActivity(intent)
    }

    private fun startRctBaseActivity(clazz: Class<*>) {
        val intent = Intent(context, clazz)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Both extras are fixed, so every launch through this helper opens the screen with the
        // same title and mark.
        intent.putExtra("title", "基地示范")
        intent.putExtra("mark", "jdsf")
        context?.startActivity(intent)
    }

    @ReactMethod
    private fun getUserId(promise: Promise) {
        // Resolves with the bare fId value rather than a map, unlike the other getters here.
        promise.resolve(BaseData.user.fId)
    }

    override fun getName(): String {
        // Script finds the module by this exact string, so renaming it breaks every script caller.
        return "RctBridgeModule"
    }
}
