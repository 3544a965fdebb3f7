/*
 * Base view model implementing the library's NetworkInstable and holding an optional
 * NetworkUnavailable listener for subclasses.
 */
package com.brinerix.app.viewmodel

import androidx.lifecycle.ViewModel
import notL.common.library.http.NetworkInstable

abstract class BaseViewModel : ViewModel(), NetworkInstable {

    var networkUnavailable: NetworkUnavailable? = null
        /**
         * The renamed setter avoids clashing with setNetworkUnavailable.
         */
        @JvmName("assignNetworkUnavailable") set

    fun setNetworkUnavailable(listener: NetworkUnavailable?) {
        networkUnavailable = listener
    }

    interface NetworkUnavailable {
        fun networkUnavailable()
    }
}
