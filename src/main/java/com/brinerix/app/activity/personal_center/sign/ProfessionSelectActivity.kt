/*
 * Shows a one-item menu that opens MicroApplySignActivity, in either a default mode or an
 * information-change mode picked by the signType extra. setLayoutId inflates the shared recycler
 * layout and stores its views in the nullable fields. initData then reads the extra, fills the
 * list, wires clicks and builds the tip line, so it depends on setLayoutId having run first.
 * Tapping the tip's change link restarts this activity with signType "1" and closes the current
 * one. That restart hides the tip and replaces the title.
 */
package com.brinerix.app.activity.personal_center.sign

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.activity.LoginActivity
import com.brinerix.app.activity.personal_center.AgreementActivity
import com.brinerix.app.adapter.PersonalCenterMenuAdapter3
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UICommonActNewRecycler
import com.brinerix.app.model.MenuModel
import com.brinerix.app.util.StyledClickableSpan
import com.brinerix.app.util.ViewsUtil

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.find
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity

class ProfessionSelectActivity : BaseActivity(), View.OnClickListener {

    /**
     * Clickable tip line; it is made visible in setLayoutId and hidden again in change mode.
     */
    private var tvSignTip: TextView? = null
    private var tvTitle: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var mRefreshLayout: XRefreshLayout? = null
    private var tvEmpty: TextView? = null
    private var ivEmpty: ImageView? = null
    private var layoutEmpty: LinearLayout? = null
    private var loadingView: AVLoadingIndicatorView? = null
    /**
     * Read from the launch intent in initData; "1" selects change mode, and any other value,
     * including null, keeps the default page.
     */
    private var signType: String? = ""

    /**
     * Every lookup uses ids from UICommonActNewRecycler. Until this runs, all view fields stay
     * null and the safe calls elsewhere silently do nothing.
     */
    override fun setLayoutId() {
        UICommonActNewRecycler().setContentView(this)
        val actionBar = find<View>(UICommonActNewRecycler.instance.id_action_bar)
        tvTitle = actionBar.find<TextView>(UICommonViews.id_title_tv)
        actionBar.find<LinearLayout>(UICommonViews.id_back).setOnClickListener(this)
        mRefreshLayout = find<XRefreshLayout>(UICommonActNewRecycler.instance.id_refresh_view)
        recyclerView = find<RecyclerView>(UICommonActNewRecycler.instance.id_recyclerview)
        loadingView = find<AVLoadingIndicatorView>(UICommonActNewRecycler.instance.id_loading)
        layoutEmpty = find<LinearLayout>(UICommonActNewRecycler.instance.id_empty_layout)
        ivEmpty = find<ImageView>(UICommonActNewRecycler.instance.id_empty_image)
        tvEmpty = find<TextView>(UICommonActNewRecycler.instance.id_empty_data)
        tvSignTip = find<TextView>(UICommonActNewRecycler.instance.id_sign_tip)

        ViewsUtil.initXRefreshLayout(this, mRefreshLayout, recyclerView, true, false)

        // 该页面只需要显示数据,不需要刷新,加载
        loadingView?.hide()

        tvTitle?.text = "商家签约"
        // The empty-state block is hidden because the list is always built with one item. The tip
        // is shown here so initData can hide it in change mode.
        layoutEmpty?.visibility = View.GONE
        tvSignTip?.visibility = View.VISIBLE
    }

    override fun initData() {
        signType = intent?.getStringExtra("signType")

        // initCommonMenu returns a single entry, so 0 is the only position the click handler can
        // receive.
        var menus = initCommonMenu()
        val adapter = PersonalCenterMenuAdapter3(this, menus)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Login is checked on each tap, not once at start, so after logging in and coming
                // back the same menu works without reopening the page.
                if (TextUtils.isEmpty(BaseData.user.loginToken)) {
                    needLogin()
                    return
                }
                when (position) {
                    // Passes type "1" under the sign type key; any other position falls through
                    // with no action.
                    0 -> startActivity(intentFor<MicroApplySignActivity>("com.brinerix.app.sign.key.type" to "1"))
                }
            }
        })
        // In change mode the tip is hidden, so its link cannot reopen this same mode, and the
        // title is replaced.
        if (!TextUtils.isEmpty(signType) && signType == "1") {
            tvSignTip?.visibility = View.GONE
            tvTitle?.text = "签约信息变更"
        }
        setSpannedText()
    }

    /**
     * Builds the tip from two spannable parts, each fully covered by a click span, a colour span
     * and an underline span, then enables link handling on the TextView.
     */
    private fun setSpannedText() {
        var spannableString = SpannableString("签约过,绑定签约？\t")
        var styledClickableSpan = StyledClickableSpan()
        styledClickableSpan.onClick = object : StyledClickableSpan.OnClick{
            override fun onClick() {
                startActivity(intentFor<AgreementActivity>(
                        "com.brinerix.app.key.agreement" to "http://www.app.example/document/agreement/service-protocol.html"))
            }
        }
        // End index 10 is the full length of the first string: nine visible characters plus the
        // trailing tab. setSpan throws IndexOutOfBoundsException if the text gets shorter while
        // this bound stays.
        spannableString.setSpan(styledClickableSpan, 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#"+"29b566")), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(UnderlineSpan(), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        var spannableString2 = SpannableString("已签约,信息变更？")
        var styledClickableSpan2 = StyledClickableSpan()
        styledClickableSpan2.onClick = object : StyledClickableSpan.OnClick{
            override fun onClick() {
                // Restarting lets initData apply the change-mode title and hide the tip from the
                // extra; finish drops the old page from the back stack.
                startActivity(intentFor<ProfessionSelectActivity>("signType" to "1"))
                finish()
            }
        }
        // 9 is the full length of the second string, so the whole phrase is clickable; the same
        // bound rule applies if the text changes.
        spannableString2.setSpan(styledClickableSpan2, 0, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString2.setSpan(ForegroundColorSpan(Color.parseColor("#"+"dc4645")), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString2.setSpan(UnderlineSpan(), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvSignTip?.text = spannableString
        // Both parts are fully covered by their own colour spans, so this white default shows only
        // where no such span applies.
        tvSignTip?.setTextColor(Color.WHITE)
        // append adds the second part after the first and keeps its spans.
        tvSignTip?.append(spannableString2)
        // Without LinkMovementMethod the TextView does not route touches to clickable spans, so
        // neither link would react.
        tvSignTip?.movementMethod = LinkMovementMethod.getInstance()

    }

    /**
     * Only the action bar's back button is registered with this listener, in setLayoutId.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            UICommonViews.id_back -> finish()
        }
    }

    /**
     * The list order defines the click positions handled in initData.
     */
    private fun initCommonMenu(): ArrayList<MenuModel> {
        var menuSign = MenuModel()
        menuSign.title = resources.getString(R.string.owenship_sign)

        var menus = ArrayList<MenuModel>()

        menus.add(menuSign)

        return menus
    }

    /**
     * Shows a short toast and opens LoginActivity on top; this page stays underneath.
     */
    private fun needLogin() {
        var toast = Toast.makeText(this, getString(R.string.need_login), Toast.LENGTH_SHORT)
        toast.show()
        startActivity<LoginActivity>()
    }
}
