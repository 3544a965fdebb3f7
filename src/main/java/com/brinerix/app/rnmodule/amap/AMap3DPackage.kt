/*
 * Registers the map feature with React Native. It supplies one native module for offline maps and
 * a list of view managers, each backing a JavaScript map component such as the map view, markers,
 * info windows, lines, polygons, circles, heat maps and multi-point layers.
 */
package com.brinerix.app.rnmodule.amap

import com.brinerix.app.rnmodule.amap.maps.AMapCircleManager
import com.brinerix.app.rnmodule.amap.maps.AMapHeatMapManager
import com.brinerix.app.rnmodule.amap.maps.AMapInfoWindowManager
import com.brinerix.app.rnmodule.amap.maps.AMapMarkerManager
import com.brinerix.app.rnmodule.amap.maps.AMapMultiPointManager
import com.brinerix.app.rnmodule.amap.maps.AMapPolygonManager
import com.brinerix.app.rnmodule.amap.maps.AMapPolylineManager
import com.brinerix.app.rnmodule.amap.maps.AMapViewManager
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class AMap3DPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        // AMapOfflineModule is the package's only native module and receives the React context.
        return listOf(AMapOfflineModule(reactContext))
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        // Each call builds new manager instances, and none takes the React context.
        return listOf(
            AMapViewManager(),
            AMapMarkerManager(),
            AMapInfoWindowManager(),
            AMapPolylineManager(),
            AMapPolygonManager(),
            AMapCircleManager(),
            AMapHeatMapManager(),
            AMapMultiPointManager(),
        )
    }
}
