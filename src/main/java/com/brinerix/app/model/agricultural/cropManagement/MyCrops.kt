/*
 * Holds one planted crop: its area, address, planting time and mode, and ids paired with display
 * names, all as nullable strings.
 */
package com.brinerix.app.model.agricultural.cropManagement

import java.io.Serializable

class MyCrops : Serializable {
    var recordsId: String? = null
    var objectiveId: String? = null
    var objectiveName: String? = null
    var plantingArea: String? = null
    var cropName: String? = null
    var varieties: String? = null
    var plantAddress: String? = null
    var plantMode: String? = null
    var plantModeName: String? = null
    var cropId: String? = null
    var plantingRegion: String? = null
    var plantTime: String? = null
    var varietiesName: String? = null
    var userId: String? = null
}
