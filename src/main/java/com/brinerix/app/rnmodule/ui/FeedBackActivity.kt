/*
 * Hosts the "FeedBack" React Native component, registers under that name, and hides any open soft
 * keyboard on destroy.
 */
package com.brinerix.app.rnmodule.ui

import com.brinerix.app.rnmodule.RctUtil

class FeedBackActivity : RctBaseActivity(){
    override fun onRctCreate() {
        RctUtil.addActivity("FeedBack",this)
    }

    override fun onRctDestroy() {
        hintKbTwo()
    }

    override fun getMainComponentName(): String {
        return "FeedBack"
    }
}
