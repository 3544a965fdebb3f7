/*
 * Serializable holder of a directory id and name, both nullable until the server fills them.
 */
package com.brinerix.app.model.agricultural.baseDemonstration

import java.io.Serializable

/**
 * A sub-directory of a demonstration base, shown as one tab.
 */
class BaseDemonstrationItems : Serializable {
    var directoryId: String? = null
    var directoryName: String? = null
}
