/*
 * Wraps a SchemeList page of SchemeInfo items under data.
 */
package com.brinerix.app.model.expert

import java.io.Serializable

class SchemeBody : Serializable {
    var data: SchemeList? = null
}
