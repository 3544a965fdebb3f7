/*
 * Hosts the "InviteFriend" React Native component and registers itself with RctUtil under that
 * name; teardown does nothing.
 */
package com.brinerix.app.rnmodule.ui

import com.brinerix.app.rnmodule.RctUtil

class InviteFriendActivity : RctBaseActivity(){
    override fun onRctCreate() {
        RctUtil.addActivity("InviteFriend",this)
    }

    override fun getMainComponentName(): String {
        return "InviteFriend"
    }

    override fun onRctDestroy() {
    }

}
