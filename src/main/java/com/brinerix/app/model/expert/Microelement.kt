/*
 * Serializable wrapper of a nullable list of key and value pairs.
 */
package com.brinerix.app.model.expert

import java.io.Serializable

/**
 * The deficiency syndromes (key and name) offered when adding a fertilizer scheme.
 */
class Microelement : Serializable {
    var data: ArrayList<MicroelementInfo>? = null

    class MicroelementInfo : Serializable {
        var key: String? = null
        var value: String? = null
    }
}
