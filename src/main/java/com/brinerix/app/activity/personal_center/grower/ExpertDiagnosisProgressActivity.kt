/*
 * Shows diagnosis progress as a three-tab screen built on BaseTabActivity, which calls these
 * overrides to get the tabs' titles, icons and fragments. Titles and fragments are matched by
 * their position in the list, so their orders have to agree. afterOnCreate sets the action bar
 * title, wires the back button and hides both underline views; the back click closes the activity.
 */
package com.brinerix.app.activity.personal_center.grower

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.brinerix.app.fragment.personal_center.expert.DiagnosisCompletionFragment
import com.brinerix.app.fragment.personal_center.expert.DiagnosisOrderStatusFragment
import com.brinerix.app.fragment.personal_center.expert.DiagnosisTimeFragment
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.widget.tabhost.BaseTabActivity
import com.brinerix.app.widget.tabhost.IOnTabChangedListenerInActivity

//专家诊断进度
class ExpertDiagnosisProgressActivity : BaseTabActivity(), IOnTabChangedListenerInActivity, View.OnClickListener {
    override fun beforeOnCreate() {

    }

    override fun setMode(): BaseTabActivity.Mode {
        return BaseTabActivity.Mode.TITLE_UNDER_LINE_NONE;
    }

    override fun afterOnCreate() {
        // actionBar_2 may be null; the safe calls then skip the title, back button and
        // underline setup.
        actionBar_2?.findViewById<TextView>(UICommonViews.id_title_tv)?.text = "诊断进度"
        actionBar_2?.findViewById<LinearLayout>(UICommonViews.id_back)?.setOnClickListener(this)
        actionBar_2?.findViewById<View>(UICommonViews.id_underline)?.visibility = View.GONE
        viewLine?.visibility = View.GONE
    }

    /**
     * No tab-specific behaviour; each fragment handles its own content.
     */
    override fun onTabChanged(position: Int) {

    }

    override fun setTabHostTitles(): Array<String> {
        // Index order matches setTabFragments: time, completion, then order status.
        return arrayOf("诊断中", "诊断完成", "订单状态")
    }

    override fun setTabHostIcons(): IntArray {
        // An empty array, so the tabs carry titles without icons.
        return intArrayOf()
    }

    override fun setTabFragments(): ArrayList<Fragment> {
        val list = ArrayList<Fragment>()
        list.add(DiagnosisTimeFragment())
        list.add(DiagnosisCompletionFragment())
        list.add(DiagnosisOrderStatusFragment())
        return list
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            UICommonViews.id_back -> {
                finish()
            }
        }
    }
}
