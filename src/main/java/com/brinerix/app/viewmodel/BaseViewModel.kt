package com.brinerix.app.viewmodel

import androidx.lifecycle.ViewModel
import notL.common.library.http.NetworkInstable

abstract class BaseViewModel : ViewModel(), NetworkInstable {

    /**
     * Optional listener. When null, network trouble is not reported.
     */
    var networkUnavailable: NetworkUnavailable? = null

    interface NetworkUnavailable {
        fun networkUnavailable()
    }
}
