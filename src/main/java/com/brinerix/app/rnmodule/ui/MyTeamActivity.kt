/*
 * Hosts the "MyTeam" React Native component and registers itself with RctUtil under that name;
 * teardown does nothing.
 */
package com.brinerix.app.rnmodule.ui

import com.brinerix.app.rnmodule.RctUtil

class MyTeamActivity : RctBaseActivity(){
    override fun onRctCreate() {
        RctUtil.addActivity("MyTeam",this)
    }

    override fun getMainComponentName(): String {
        return "MyTeam"
    }

    override fun onRctDestroy() {
    }

}
