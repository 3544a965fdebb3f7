/*
 * Shows how far the user's settle-in application has got, using the audit and payment fields held
 * in BaseData.user. setLayoutId builds the view tree, stores the step icons, step labels, tip
 * text, action button and containers in fields, and attaches click listeners. initData then reads
 * fAuditStatus, fIsNeedPay, fPrice and fAuditStatusComment and restyles the four steps. The passed
 * status hands its styling to applySuccess. onClick either closes the screen or, after a failed
 * audit, reopens ApplyEnterActivity, and it depends on the status initData used to decide whether
 * the action button is visible.
 */
package com.brinerix.app.activity.personal_center.settlein

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinerix.app.ActionAndKey
import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActApplyProgress
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.find
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Implements View.OnClickListener itself, so one onClick handles the back button, the action text
 * and both payment rows, telling them apart by view id.
 */
class ApplyProgressActivity : BaseActivity(), View.OnClickListener {
    /**
     * The nullable views are always accessed with ?., so if one was never assigned its update is
     * skipped without an error.
     */
    private var tvAction: TextView? = null
    /**
     * These lateinit views throw UninitializedPropertyAccessException if they are read before
     * setLayoutId assigns them, for example by initData.
     */
    private lateinit var layoutAlipay: LinearLayout
    private lateinit var layoutWechatPay: LinearLayout
    private lateinit var tvAmount: TextView
    private var layoutStep1: LinearLayout? = null
    private var layoutStepPay: LinearLayout? = null
    private var tvStep1: TextView? = null
    private var tvStep2: TextView? = null
    private var tvStep3: TextView? = null
    private var tvStep4: TextView? = null
    private var tvProgressTip: TextView? = null
    private var ivProgress: ImageView? = null
    private var layoutStep3: RelativeLayout? = null
    private var ivStep1: ImageView? = null
    private var ivStep2: ImageView? = null
    private var ivStep3: ImageView? = null
    private var ivStep4: ImageView? = null

    override fun setLayoutId() {
        // Anko's setContentView inflates the AnkoComponent into this activity, and every find call
        // below needs that view tree to exist first.
        UIActApplyProgress().setContentView(this)
        // The title, back button and back icon are looked up inside the action bar view, so the
        // shared UICommonViews ids only have to be unique within it.
        val actionBar: View = find<View>(UIActApplyProgress.instance.id_action_bar)
        val title = actionBar.find<TextView>(UICommonViews.id_title_tv)
        title.text = resources.getString(R.string.apply_progress)
        title.textColor = Color.BLACK

        val back = actionBar.find<LinearLayout>(UICommonViews.id_back)
        back.setOnClickListener(this)

        val backIc = actionBar.find<View>(UICommonViews.id_back_icon)
        backIc.backgroundDrawable = resources.getDrawable(R.mipmap.ic_actionbar_back_grey)


        // These ids are read from UIActApplyProgress.instance, so they must match the ids given to
        // views in the layout built above, or find fails.
        ivStep1 = find<ImageView>(UIActApplyProgress.instance.id_step1)
        ivStep2 = find<ImageView>(UIActApplyProgress.instance.id_step2)
        ivStep3 = find<ImageView>(UIActApplyProgress.instance.id_step3)
        ivStep4 = find<ImageView>(UIActApplyProgress.instance.id_step4)

        ivProgress = find<ImageView>(UIActApplyProgress.instance.id_progress_picture)
        tvProgressTip = find<TextView>(UIActApplyProgress.instance.id_progress_tip)
        tvAction = find<TextView>(UIActApplyProgress.instance.id_action)
        tvStep1 = find<TextView>(UIActApplyProgress.instance.id_step_tip1)
        tvStep2 = find<TextView>(UIActApplyProgress.instance.id_step_tip2)
        tvStep3 = find<TextView>(UIActApplyProgress.instance.id_step_tip3)
        tvStep4 = find<TextView>(UIActApplyProgress.instance.id_step_tip4)
        layoutStep1 = find<LinearLayout>(UIActApplyProgress.instance.id_step1_layout)
        layoutStepPay = find<LinearLayout>(UIActApplyProgress.instance.id_go_pay_layout)
        layoutStep3 = find<RelativeLayout>(UIActApplyProgress.instance.id_view3)
        tvAmount = find<TextView>(UIActApplyProgress.instance.id_need_pay_amount)
        layoutWechatPay = find<LinearLayout>(UIActApplyProgress.instance.id_wechat_pay)
        layoutAlipay = find<LinearLayout>(UIActApplyProgress.instance.id_alipay)


        // Back is registered above; these three complete the set of views that onClick dispatches
        // on.
        tvAction?.setOnClickListener(this)
        layoutWechatPay.setOnClickListener(this)
        layoutAlipay.setOnClickListener(this)
    }

    /**
     * The default step labels are set first so that a status branch can replace a single label, as
     * the failed branch does for step 2.
     */
    override fun initData() {
        tvStep1?.text = "审核中"
        tvStep2?.text = "审核通过"
        tvStep3?.text = "缴纳费用"
        tvStep4?.text = "入驻成功"

        if (BaseData.user.fIsNeedPay == "1") {
            layoutStep3?.visibility = View.GONE
            ivStep4?.backgroundDrawable = resources.getDrawable(R.mipmap.ic_apply_step3)
        } else {
            layoutStep3?.visibility = View.GONE
            ivStep4?.backgroundDrawable = resources.getDrawable(R.mipmap.ic_apply_step3)
        }
        // A null fPrice shows "0"; otherwise the value's string form is shown, so an fPrice of 199
        // displays "199".
        tvAmount.text = "${BaseData.user.fPrice ?: 0}"

        // The when has no else, so a status that matches none of the three constants keeps the
        // default labels and whatever icons and tip the layout defines.
        when (BaseData.user.fAuditStatus) {
            ActionAndKey.User.AuditStatus.auditing -> {//待审核
                ivStep1?.backgroundDrawable = resources.getDrawable(R.mipmap.ic_apply_step_done)
                ivStep2?.backgroundDrawable = resources.getDrawable(R.mipmap.ic_apply_step2)
                ivStep3?.backgroundDrawable = resources.getDrawable(R.mipmap.ic_apply_step3)
                ivStep4?.backgroundDrawable = resources.getDrawable(R.mipmap.ic_apply_step3)

                tvProgressTip?.text = "审核中"
                tvProgressTip?.textColor = Color.RED
                // The action text is hidden while the audit is pending, so its branch in onClick
                // cannot be reached in this state.
                tvAction?.visibility = View.GONE
                ivProgress?.backgroundDrawable = resources.getDrawable(R.mipmap.ic_apply_progress0)

                tvStep1?.textColor = resources.getColor(R.color.grey_main)
                tvStep2?.textColor = resources.getColor(R.color.grey_main)
                tvStep3?.textColor = resources.getColor(R.color.grey_main)
                tvStep4?.textColor = resources.getColor(R.color.grey_main)
            }

            // Every path in this branch ends in applySuccess, so a passed audit looks the same for
            // any combination of fIsNeedPay and fPayStatus.
            ActionAndKey.User.AuditStatus.auditPass -> {//审核通过
                if (BaseData.user.fIsNeedPay == "1") {//需要缴费
                    if (BaseData.user.fPayStatus == "0") {
                        applySuccess()
                    } else {
                        applySuccess()
                    }
                } else {
                    applySuccess()
                }
            }

            // Marks step 1 done and step 2 failed in red, hides the payment layout, and shows the
            // action text, whose click then leads back to ApplyEnterActivity.
            ActionAndKey.User.AuditStatus.auditFailed -> {//审核失败
                if (BaseData.user.fIsNeedPay == "1") {
                    ivStep4?.backgroundDrawable = resources.getDrawable(R.mipmap.ic_apply_step3)
                } else {
                    ivStep4?.backgroundDrawable = resources.getDrawable(R.mipmap.ic_apply_step3)
                }

                ivStep1?.backgroundDrawable = resources.getDrawable(R.mipmap.ic_apply_step_done)
                ivStep2?.backgroundDrawable = resources.getDrawable(R.mipmap.ic_apply_failed)
                ivStep3?.backgroundDrawable = resources.getDrawable(R.mipmap.ic_apply_step3)
                layoutStepPay?.visibility = View.GONE
                tvStep1?.textColor = resources.getColor(R.color.colorPrimary)
                tvStep2?.textColor = Color.RED
                tvStep3?.textColor = resources.getColor(R.color.grey_main)
                tvStep4?.textColor = resources.getColor(R.color.grey_main)

                tvStep2?.text = "审核失败"
                tvAction?.text = "重新去审核"
                // Adds the server's fAuditStatusComment after the reason prefix, or a fixed
                // fallback text when the comment is null.
                tvProgressTip?.text = "审核失败原因：${BaseData.user.fAuditStatusComment ?: "重新审核"}"
                tvProgressTip?.textColor = Color.RED
                ivProgress?.backgroundDrawable = resources.getDrawable(R.mipmap.ic_apply_progress0)
                tvAction?.visibility = View.VISIBLE
            }
        }
    }

    //审核通过
    private fun applySuccess() {
        // Marks all four steps done in the primary colour and shows the action text; onClick
        // closes the screen from that text only when fAuditStatus is the string "1".
        ivStep1?.backgroundDrawable = resources.getDrawable(R.mipmap.ic_apply_step_done)
        ivStep2?.backgroundDrawable = resources.getDrawable(R.mipmap.ic_apply_step_done)
        ivStep3?.backgroundDrawable = resources.getDrawable(R.mipmap.ic_apply_step_done)
        ivStep4?.backgroundDrawable = resources.getDrawable(R.mipmap.ic_apply_step_done)
        ivProgress?.backgroundDrawable = resources.getDrawable(R.mipmap.ic_apply_success)
        tvProgressTip?.text = "审核通过"
        // Only this path sets layoutStep1 visible, so in the other states it keeps the visibility
        // the layout gives it.
        layoutStep1?.visibility = View.VISIBLE
        tvProgressTip?.textColor = resources.getColor(R.color.grey_main)
        tvAction?.visibility = View.VISIBLE
        tvAction?.text = "入驻成功"

        tvStep1?.textColor = resources.getColor(R.color.colorPrimary)
        tvStep2?.textColor = resources.getColor(R.color.colorPrimary)
        tvStep3?.textColor = resources.getColor(R.color.colorPrimary)
        tvStep4?.textColor = resources.getColor(R.color.colorPrimary)
    }

    /**
     * A null view gives a null id, which matches no branch, so nothing happens.
     */
    override fun onClick(v: View?) {
        if (v?.id == UICommonViews.id_back) {
            finish()
        } else if (v?.id == UIActApplyProgress.instance.id_action) {
            // Uses the same auditFailed constant that initData uses to show the retry text, so the
            // click behaves the way the button's label suggests.
            if (BaseData.user.fAuditStatus == ActionAndKey.User.AuditStatus.auditFailed) {//审核失败
                // Starts ApplyEnterActivity with no extras, then finishes this screen so that
                // going back does not show the old failed status.
                AnkoInternals.internalStartActivity(this, ApplyEnterActivity::class.java, emptyArray())
                finish()
            } else {
                if (BaseData.user.fIsNeedPay == "0") {
                    // Compares against the literal "1" rather than a constant; any other status
                    // leaves the screen open after the click.
                    if (BaseData.user.fAuditStatus == "1") {
                        finish()
                    }
                } else {//需缴纳费用
                    if (BaseData.user.fAuditStatus == "1") {
                        finish()
                    }
                }
            }
        } else if (v?.id == UIActApplyProgress.instance.id_wechat_pay) {

        } else if (v?.id == UIActApplyProgress.instance.id_alipay) {

        }
    }

}
