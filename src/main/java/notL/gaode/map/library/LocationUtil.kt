/*
 * Wraps the AMap location client to get continuous or one-shot high-accuracy fixes, and forwards
 * each result to one shared LocationCallBackListener held on this object. Both start methods build
 * a client, configure it, attach one of the two AMapLocationListener fields and start it. Those
 * listeners turn a successful AMapLocation into a LocationEntity via initData, or else report the
 * error. startSingleLocation stores the callback itself, while startLocation uses whatever
 * callback was assigned earlier. The client that startLocation returns is the handle stopLocation
 * needs.
 */
package notL.gaode.map.library

import android.content.Context

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener

/**
 * des:高德定位服务工具类
 */
object LocationUtil {

    /**
     * Both listeners and every client started here share this field. Each startSingleLocation call
     * replaces it, so the latest caller gets results from any running client, and results are
     * dropped while it is null.
     */
    var locationCallBackListener: LocationCallBackListener? = null

    var locationSingleListener: AMapLocationListener = AMapLocationListener {
        if (it != null && it.errorCode == AMapLocation.LOCATION_SUCCESS) {
            val locationData = initData(it)
            locationCallBackListener?.success(locationData)
        } else {
            // A null location is reported as ERROR_CODE_UNKNOWN with an empty message; otherwise
            // the SDK's own error code and text are passed on.
            locationCallBackListener?.failed(it?.errorCode ?: AMapLocation.ERROR_CODE_UNKNOWN, it?.errorInfo ?: "")
        }
    }

    var locationContinueListener: AMapLocationListener = AMapLocationListener {
        if (it != null && it.errorCode == AMapLocation.LOCATION_SUCCESS) {
            val locationData = initData(it)
            locationCallBackListener?.success(locationData)
        } else {
            locationCallBackListener?.failed(it?.errorCode ?: AMapLocation.ERROR_CODE_UNKNOWN, it?.errorInfo ?: "")
        }
    }

    /**
     * 开始位置
     */
    fun startLocation(context: Context): AMapLocationClient {
        // Each call creates a new client, so starting twice gives two clients that each report
        // about every 3000 ms to the same callback; keep the returned client to stop it.
        val mlocationClient = AMapLocationClient(context)
        //初始化定位
        //初始化AMapLocationClientOption对象
        val mLocationOption: AMapLocationClientOption = AMapLocationClientOption()
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.locationMode =
            AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // 设置定位监听
        mlocationClient.setLocationListener(locationContinueListener)
        //设置定位间隔,单位毫秒
        mLocationOption.interval = 3000
        //设置是否使用传感器
        mLocationOption.isSensorEnable = true
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption)
        // 启动定位
        mlocationClient.startLocation()
        return mlocationClient
    }

    /**
     * 停止位置
     */
    fun stopLocation(mlocationClient: AMapLocationClient) {
        mlocationClient.stopLocation()
    }

    /**
     * 开始单次位置
     */
    fun startSingleLocation(context: Context, locationCallBackListener: LocationCallBackListener) {
        // Assigned before the client starts so the first fix already reaches this callback.
        this.locationCallBackListener = locationCallBackListener
        // Once-only location with caching off asks for a fresh fix, delivered a single time
        // through locationSingleListener.
        val mlocationClient = AMapLocationClient(context)
        //初始化定位参数
        val mLocationOption = AMapLocationClientOption()
        //设置单次定位
        mLocationOption.isOnceLocation = true
        //设置是否开启缓存
        mLocationOption.isLocationCacheEnable = false
        //设置是否使用传感器
        mLocationOption.isSensorEnable = true
        //设置定位模式为高精度模式
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 设置定位监听
        mlocationClient.setLocationListener(locationSingleListener)
        mlocationClient.startLocation();
    }

    /**
     * 初始化数据
     */
    private fun initData(amapLocation: AMapLocation): LocationEntity {
        // Fields are copied one by one; AMapLocation fields not listed here are left out of the
        // result.
        val location = LocationEntity()

        location.latitude = amapLocation.latitude
        location.longitude = amapLocation.longitude
        location.adCode = amapLocation.adCode
        location.address = amapLocation.address
        location.aoiName = amapLocation.aoiName
        location.buildingId = amapLocation.buildingId
        location.city = amapLocation.city
        location.cityCode = amapLocation.cityCode
        location.coordType = amapLocation.coordType
        location.country = amapLocation.country
        location.description = amapLocation.description
        location.district = amapLocation.district
        location.floor = amapLocation.floor
        location.poiName = amapLocation.poiName
        location.province = amapLocation.province
        location.street = amapLocation.street
        location.streetNum = amapLocation.streetNum
        location.speed = amapLocation.speed
        location.provider = amapLocation.provider
        location.satellites = amapLocation.satellites
        location.trustedLevel = amapLocation.trustedLevel
        location.altitude = amapLocation.altitude

        return location
    }
}
