/*
 * Wraps a nullable ArrayList of AcademicTitle entries under data.
 */
package com.brinerix.app.model.user

import java.io.Serializable

class AcademicTitleBody : Serializable {
var data :  ArrayList<AcademicTitle>? = null
}
