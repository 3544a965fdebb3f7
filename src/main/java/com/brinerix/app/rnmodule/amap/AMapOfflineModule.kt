/*
 * Offline-map module for JS that answers with no data: getCities always resolves an empty array,
 * and download fetches nothing but emits one download event per call, carrying the requested name
 * and state error, with no progress events.
 */
package com.brinerix.app.rnmodule.amap

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule

/**
 * 离线地图给 JS 用. Stand-in: this build has no AMap map engine, so there are no offline packages:
 * the city list is empty and a download ends at once with state "error" ("download" event).
 */
class AMapOfflineModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

    override fun getName(): String = "AMapOffline"

    @ReactMethod
    fun getCities(promise: Promise) {
        promise.resolve(Arguments.createArray())
    }

    @ReactMethod
    fun download(name: String) {
        val map = Arguments.createMap()
        map.putString("name", name)
        map.putString("state", "error")
        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)?.emit("download", map)
    }
}
