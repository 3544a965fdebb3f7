/*
 * Mutable holder for one location result. Every field is nullable and starts as null, so a value
 * that was never copied in reads as null rather than 0 or an empty string.
 */
package notL.gaode.map.library

/**
 * des:定位结果，字段取自高德定位的 AMapLocation
 */
class LocationEntity {
    var latitude: Double? = null
    var longitude: Double? = null
    var altitude: Double? = null
    var speed: Float? = null
    var adCode: String? = null
    var address: String? = null
    var aoiName: String? = null
    var buildingId: String? = null
    var city: String? = null
    var cityCode: String? = null
    var coordType: String? = null
    var country: String? = null
    var description: String? = null
    var district: String? = null
    var floor: String? = null
    var poiName: String? = null
    var province: String? = null
    var street: String? = null
    var streetNum: String? = null
    var provider: String? = null
    var satellites: Int? = null
    var trustedLevel: Int? = null
}
