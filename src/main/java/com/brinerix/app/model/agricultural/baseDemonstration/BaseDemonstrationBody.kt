/*
 * Serializable wrapper holding a nullable list of BaseDemos entries in baseDemos.
 */
package com.brinerix.app.model.agricultural.baseDemonstration

import java.io.Serializable
import java.util.ArrayList

class BaseDemonstrationBody : Serializable{
	var baseDemos: ArrayList<BaseDemos>? = null
}
