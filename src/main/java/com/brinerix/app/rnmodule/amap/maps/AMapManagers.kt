/*
 * Registers the map, marker, info window and overlay component names with React Native, each
 * backed by a bare View. AMapStandInManager holds the JS name and builds the view, and the
 * subclasses only fix that name. No property setters are declared, so props from JS are not
 * applied and the views draw nothing.
 */
package com.brinerix.app.rnmodule.amap.maps

import android.view.View

import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

/**
 * Stand-in of the AMap 3D map components (map, marker, info window, overlays): this build has no
 * map engine, so each component is a plain empty view under its JS name.
 */
open class AMapStandInManager(private val name: String) : SimpleViewManager<View>() {

    override fun getName(): String = name

    override fun createViewInstance(reactContext: ThemedReactContext): View = View(reactContext)
}

class AMapViewManager : AMapStandInManager("AMapView")

class AMapMarkerManager : AMapStandInManager("AMapMarker")

class AMapInfoWindowManager : AMapStandInManager("AMapInfoWindow")

class AMapPolylineManager : AMapStandInManager("AMapPolyline")

class AMapPolygonManager : AMapStandInManager("AMapPolygon")

class AMapCircleManager : AMapStandInManager("AMapCircle")

class AMapHeatMapManager : AMapStandInManager("AMapHeatMap")

class AMapMultiPointManager : AMapStandInManager("AMapMultiPoint")
