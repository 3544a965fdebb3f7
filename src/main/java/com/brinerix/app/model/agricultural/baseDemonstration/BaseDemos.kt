/*
 * Serializable entry that carries only a nullable demoId string.
 */
package com.brinerix.app.model.agricultural.baseDemonstration

import java.io.Serializable

class BaseDemos : Serializable {

    var demoId: String? = null
}
