/*
 * Handles the view model's network-unavailable signal by doing nothing.
 */
package com.brinerix.app.activity.personal_center.expert

import com.brinerix.app.viewmodel.BaseViewModel

class NetworkUnavailableCallback : BaseViewModel.NetworkUnavailable {
    override fun networkUnavailable() {
    }
}
