/*
 * Declares which native modules and native view components the React Native host exposes to
 * JavaScript from this package. The host calls createNativeModules and createViewManagers, and
 * each call builds fresh instances. The modules are given the application context, and most of
 * them receive it as a nullable value. The view managers are built without it.
 */
package com.brinerix.app.rnmodule

import com.brinerix.app.rnmodule.amap.AMapOfflineModule
import com.brinerix.app.rnmodule.amap.maps.AMapCircleManager
import com.brinerix.app.rnmodule.amap.maps.AMapHeatMapManager
import com.brinerix.app.rnmodule.amap.maps.AMapInfoWindowManager
import com.brinerix.app.rnmodule.amap.maps.AMapMarkerManager
import com.brinerix.app.rnmodule.amap.maps.AMapMultiPointManager
import com.brinerix.app.rnmodule.amap.maps.AMapPolygonManager
import com.brinerix.app.rnmodule.amap.maps.AMapPolylineManager
import com.brinerix.app.rnmodule.amap.maps.AMapViewManager
import com.brinerix.app.rnmodule.fastImage.FastImageViewManager
import com.brinerix.app.rnmodule.fastImage.FastImageViewModule
import com.brinerix.app.rnmodule.imagepicker.PickerModule
import com.brinerix.app.rnmodule.lineargradient.LinearGradientManager
import com.brinerix.app.rnmodule.picker.PickerViewModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class ReactBridgePackage : ReactPackage {
    /**
     * Each module is constructed with the same context. A module's bridge name comes from its own
     * getName, not from its position in this list.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext?): MutableList<NativeModule> {
        val list = mutableListOf<NativeModule>()
        list.add(RctBridgeModule(reactContext))
        list.add(UMShareModule(reactContext))
        list.add(AMapGeolocationModule(reactContext))
        list.add(PickerViewModule(reactContext))
        list.add(AlipayModule(reactContext))
        list.add(WeChatModule(reactContext))
        list.add(PickerModule(reactContext))
        // Unlike the other modules, this one is given the context with a non-null assertion. A
        // null context therefore throws a NullPointerException here and no module list is
        // returned.
        list.add(AMapOfflineModule(reactContext!!))
        list.add(UmsPayModule(reactContext))
        list.add(FastImageViewModule(reactContext))

        return list
    }

    /**
     * The view managers are created without the context, so this list does not depend on
     * reactContext being non-null.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext?): List<ViewManager<*, *>> {
        return listOf(
            LinearGradientManager(),
            AMapViewManager(),
            AMapMarkerManager(),
            AMapInfoWindowManager(),
            AMapPolylineManager(),
            AMapPolygonManager(),
            AMapCircleManager(),
            AMapHeatMapManager(),
            AMapMultiPointManager(),
            FastImageViewManager()
        )
    }
}
