/*
 * Bridges the AMap location client to React Native: JS calls init first to set the key and build a
 * fresh client with this module as listener, then start and stop drive continuous location. Each
 * fix goes through toMap and is emitted as a device event, and getLastLocation resolves the
 * client's cached fix through the same conversion. The client is the only shared state.
 */
package com.brinerix.app.rnmodule

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

/**
 * 高德定位给 JS 用: init 后 start 连续定位, 每次定位以 "AMapGeolocation" 事件发给 JS
 */
class AMapGeolocationModule(context: ReactApplicationContext?) : ReactContextBaseJavaModule(context), AMapLocationListener {

    /**
     * Null until init runs; start, stop and getLastLocation use safe calls, so before init they do
     * nothing or resolve null.
     */
    private var client: AMapLocationClient? = null

    override fun getName(): String = "AMapGeolocation"

    @ReactMethod
    fun init(key: String?, promise: Promise) {
        // A null or empty key keeps whatever key was set earlier.
        if (!key.isNullOrEmpty()) {
            AMapLocationClient.setApiKey(key)
        }
        // Destroys any earlier client so a second init does not leave two clients running and
        // reporting.
        client?.onDestroy()
        client = AMapLocationClient(reactApplicationContext).apply { setLocationListener(this@AMapGeolocationModule) }
        promise.resolve(null)
    }

    @ReactMethod
    fun start() {
        client?.startLocation()
    }

    @ReactMethod
    fun stop() {
        client?.stopLocation()
    }

    @ReactMethod
    fun getLastLocation(promise: Promise) {
        promise.resolve(client?.lastKnownLocation?.let { toMap(it) })
    }

    override fun onLocationChanged(location: AMapLocation?) {
        location ?: return
        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                ?.emit("AMapGeolocation", toMap(location))
    }

    private fun toMap(location: AMapLocation): WritableMap {
        val map = Arguments.createMap()
        // A failed fix yields a map with only errorCode and errorInfo, so JS should check
        // errorCode before reading coordinates.
        if (location.errorCode == AMapLocation.LOCATION_SUCCESS) {
            map.putDouble("latitude", location.latitude)
            map.putDouble("longitude", location.longitude)
            map.putDouble("accuracy", location.accuracy.toDouble())
            map.putDouble("altitude", location.altitude)
            map.putDouble("speed", location.speed.toDouble())
            map.putDouble("timestamp", location.time.toDouble())
            map.putString("address", location.address)
            map.putString("province", location.province)
            map.putString("city", location.city)
            map.putString("district", location.district)
            map.putString("street", location.street)
            map.putString("adCode", location.adCode)
        } else {
            map.putInt("errorCode", location.errorCode)
            map.putString("errorInfo", location.errorInfo)
        }
        return map
    }
}
