/*
 * Serializable wrapper holding a nullable list of Crop records in data.
 */
package com.brinerix.app.model.agricultural.cropKnowledge

import java.io.Serializable
import java.util.ArrayList

class CropInfoBody :Serializable{
	var data :ArrayList<Crop>?=null
}
