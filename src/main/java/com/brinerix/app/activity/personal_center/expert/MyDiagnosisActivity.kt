/*
 * Expert's diagnosis screen built on a tab-host base activity, with three tabs (awaiting service,
 * served, service income), each backed by its own fragment. afterOnCreate restyles the second
 * action bar with a black title and a grey back icon. It hides both the action bar underline and
 * viewLine, and routes the back button to this activity's onClick, which finishes the screen. Tab
 * titles and fragments are supplied as two separate lists in matching order, and no icons are
 * given.
 */
package com.brinerix.app.activity.personal_center.expert

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.brinerix.app.R
import com.brinerix.app.fragment.personal_center.expert.DiagnosisAlreadyServiceFragment
import com.brinerix.app.fragment.personal_center.expert.DiagnosisServiceIncomeFragment
import com.brinerix.app.fragment.personal_center.expert.DiagnosisWaitForServiceFragment
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.widget.tabhost.BaseTabActivity
import com.brinerix.app.widget.tabhost.IOnTabChangedListenerInActivity

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.find
import org.jetbrains.anko.textColor

class MyDiagnosisActivity : BaseTabActivity(), IOnTabChangedListenerInActivity, View.OnClickListener {
    override fun beforeOnCreate() {
    }

    override fun setMode(): BaseTabActivity.Mode {
        return Mode.TITLE_UNDER_LINE
    }

    override fun afterOnCreate() {
        // Every lookup uses safe calls, so a missing actionBar_2 or view just skips that step.
        actionBar_2?.find<TextView>(UICommonViews.id_title_tv)?.apply {
            text = "我的诊断"
            textColor = Color.BLACK
        }
        actionBar_2?.find<LinearLayout>(UICommonViews.id_back)?.apply {
            this.setOnClickListener(this@MyDiagnosisActivity)
        }
        actionBar_2?.find<View>(UICommonViews.id_underline)?.apply {
            visibility = View.GONE
        }
        actionBar_2?.find<ImageView>(UICommonViews.id_back_icon)?.apply {
            backgroundDrawable = this@MyDiagnosisActivity.resources.getDrawable(R.mipmap.ic_actionbar_back_grey)
        }
        viewLine?.apply {
            visibility = View.GONE
        }
    }

    /**
     * Keep this order in step with setTabFragments: index 0 awaiting service, 1 served, 2 income.
     */
    override fun setTabHostTitles(): Array<String> {
        return arrayOf("待服务", "已服务", "服务收入")
    }

    override fun setTabHostIcons(): IntArray {
        // An empty array gives the tabs no icons.
        return IntArray(0)
    }

    override fun onTabChanged(position: Int) {
    }

    override fun setTabFragments(): ArrayList<Fragment> {
        var fragments = ArrayList<Fragment>()
        fragments.apply {
            add(DiagnosisWaitForServiceFragment())
            add(DiagnosisAlreadyServiceFragment())
            add(DiagnosisServiceIncomeFragment())
        }
        return fragments
    }

    override fun onClick(view: View?) {
        // Only the back button registers this listener, so any other id is ignored.
        when (view?.id) {
            UICommonViews.id_back -> finish()
        }
    }

}
