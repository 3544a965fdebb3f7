/*
 * Serializable wrapper holding a nullable list of BaseContent news items.
 */
package com.brinerix.app.model.agricultural.baseDemonstration

import java.io.Serializable
import java.util.ArrayList

class BaseContentListBody:Serializable {
    var informationNewsList :ArrayList<BaseContent>? = null
}
