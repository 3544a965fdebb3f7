/*
 * One page of users, holding a total count, whether another page follows, and the UserInfo list;
 * each property starts null.
 */
package com.brinerix.app.model

import java.io.Serializable
import java.util.ArrayList

class UsersInfo : Serializable {
    var total: Int? = null
    var hasNextPage: Boolean? = null
    var list: ArrayList<UserInfo>? = null
}
