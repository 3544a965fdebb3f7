/*
 * Hosts four fragment tabs for the user's scheme library, built on BaseTabActivity. The overrides
 * supply BaseTabActivity with the tab mode, titles, icons and fragments, and afterOnCreate
 * restyles the action bar. The title list and the fragment list are written in the same order:
 * Verified, WillVerified, UnVerified, then Draft. Adding or removing a tab means editing both
 * lists.
 */
package com.brinerix.app.activity.personal_center.expert

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.brinerix.app.R
import com.brinerix.app.fragment.personal_center.expert.SchemeLibraryDraftFragment
import com.brinerix.app.fragment.personal_center.expert.UnVerifiedSchemeLibraryFragment
import com.brinerix.app.fragment.personal_center.expert.VerifiedSchemeLibraryFragment
import com.brinerix.app.fragment.personal_center.expert.WillVerifiedSchemeLibraryFragment
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.widget.tabhost.BaseTabActivity
import com.brinerix.app.widget.tabhost.IOnTabChangedListenerInActivity

import org.jetbrains.anko.find

class SchemeLibraryActivity : BaseTabActivity(), IOnTabChangedListenerInActivity, View.OnClickListener {
    override fun beforeOnCreate() {
    }

    override fun setMode(): Mode {
        return Mode.TITLE_UNDER_LINE
    }

    /**
     * Sets the title text in black and swaps in a grey back icon; it also hides both the action
     * bar's underline and viewLine.
     */
    override fun afterOnCreate() {
        val mActionBar = actionBar_2
        val mTitleView = mActionBar?.find<TextView>(UICommonViews.id_title_tv)
        mTitleView?.text = "我的方案库"
        mTitleView?.setTextColor(Color.BLACK)
        // Back clicks go to onClick on this activity, which finishes it.
        mActionBar?.find<LinearLayout>(UICommonViews.id_back)?.setOnClickListener(this)
        mActionBar?.find<View>(UICommonViews.id_underline)?.visibility = View.GONE
        mActionBar?.find<ImageView>(UICommonViews.id_back_icon)?.background= resources.getDrawable(R.mipmap.ic_actionbar_back_grey)
        viewLine?.visibility = View.GONE
    }

    override fun setTabHostTitles(): Array<String> {
        return arrayOf(
            "审核通过",
            "待审核",
            "审核未通过",
            "我的草稿"
        )
    }

    override fun setTabHostIcons(): IntArray {
        // Empty array: the tabs show titles only, with no icons.
        return IntArray(0)
    }

    override fun setTabFragments(): ArrayList<Fragment> {
        return ArrayList<Fragment>().apply {
            add(VerifiedSchemeLibraryFragment())
            add(WillVerifiedSchemeLibraryFragment())
            add(UnVerifiedSchemeLibraryFragment())
            add(SchemeLibraryDraftFragment())
        }
    }

    /**
     * Switching tabs needs no extra handling here.
     */
    override fun onTabChanged(position: Int) {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            UICommonViews.id_back -> {
                finish()
            }
        }
    }
}
