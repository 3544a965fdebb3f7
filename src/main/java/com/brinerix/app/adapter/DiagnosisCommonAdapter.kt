/*
 * Binds each DiagnosisInfo into a row built by UIAdpDiagnosisCommon, and the constructor's type
 * (1, 2 or 3) decides which controls show and what the action button does. For each row, convert
 * splits fUpImg into full URLs, shows the first image large and the rest in an XGridLayout, then
 * sets price and avatar. For type 1 rows whose fFlag is not "1", setCountDown starts the bean's
 * own countdown toward fEndTime. countDownMap holds the task last started on each countdown view,
 * so a reused view cancels the old bean's timer before it is bound again. Action presses open
 * ExpertFormulateSchemeActivity or go to onItemService.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.os.SystemClock
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinerix.app.GlideOptions
import com.brinerix.app.R
import com.brinerix.app.activity.personal_center.expert.ExpertFormulateSchemeActivity
import com.brinerix.app.layout.adapter.UIAdpDiagnosisCommon
import com.brinerix.app.model.expert.DiagnosisInfo
import com.brinerix.app.util.DateTimeUtil
import com.brinerix.app.util.ImageWatchHelper
import com.bumptech.glide.Glide
import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.timer.CountDownTask
import notL.common.library.timer.CountDownTimers
import notL.common.library.util.FuzzyDateTimeFormatter
import notL.widgets.library.gridlayout.GridAdapter
import notL.widgets.library.gridlayout.XGridLayout
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.startActivity

class DiagnosisCommonAdapter(private val context: Context, diagnosisService: ArrayList<DiagnosisInfo>, val type: Int) : BaseRecyclerAdapter<DiagnosisInfo>(diagnosisService) {
    /**
     * Gets the bean when the cancel button or the type 3 action is pressed; while it is null those
     * presses do nothing.
     */
    var onItemService: OnItemService? = null
    /**
     * Baseline for every countdown in this adapter: end times are compared with it, and remaining
     * time is end minus this value. Rows bound later still measure from it unless it is
     * reassigned.
     */
    var timeMillis: Long = System.currentTimeMillis()

    override fun initView(): View {

        return UIAdpDiagnosisCommon().createView(AnkoContext.create(context, this))
    }

    /**
     * Keyed by the countdown TextView's hashCode, so a reused row view finds the task it was last
     * given.
     */
    private val countDownMap = SparseArray<CountDownTask>()

    override fun convert(holder: ViewHolder, bean: DiagnosisInfo?, position: Int) {
        holder.view.findViewById<TextView>(UIAdpDiagnosisCommon.instance.id_username).text = bean?.fNickname
        holder.view.findViewById<TextView>(UIAdpDiagnosisCommon.instance.id_describe).text = "症状描述：" + bean?.fSymptomInfo
        val tvAction = holder.view.findViewById<RelativeLayout>(UIAdpDiagnosisCommon.instance.id_action_layout)
        val tvCounts = holder.view.findViewById<TextView>(UIAdpDiagnosisCommon.instance.id_diagnosis_counts)
        val tvCountDown = holder.view.findViewById<TextView>(UIAdpDiagnosisCommon.instance.id_count_down)
        val tvDiagnosisAction = holder.view.findViewById<TextView>(UIAdpDiagnosisCommon.instance.id_diagnosis_action)
        val tvCancel = holder.view.findViewById<TextView>(UIAdpDiagnosisCommon.instance.id_cancel_action)
        val imPicture = holder.view.findViewById<ImageView>(UIAdpDiagnosisCommon.instance.id_picture)
        val imAvatar = holder.view.findViewById<ImageView>(UIAdpDiagnosisCommon.instance.id_avatar)
        val gridLayout = holder.view.findViewById<XGridLayout>(UIAdpDiagnosisCommon.instance.id_gridlayout)
        val imageUrls = ArrayList<String>()
        val otherPictures = ArrayList<String>()
        // A null or empty fUpImg adds no URLs; "a.jpg,b.jpg" gives two URLs, with a.jpg shown
        // large and b.jpg passed to the grid.
        bean?.fUpImg?.takeIf { it.isNotEmpty() }?.split(",")?.run ims@{
            for (img in this@ims) {
                imageUrls.add("https://pictures.example/" + img)
            }
        }
        if (imageUrls.size > 0) {
            imageUrls.let { Glide.with(context).load(it[0]).apply(GlideOptions.roundedCornersOption()).into(imPicture) }
            imPicture.visibility = View.VISIBLE
            // With one image this range is empty, so the grid gets no items.
            val subList = imageUrls.subList(1, imageUrls.size)
            otherPictures.addAll(ArrayList(subList))
        } else {
            // Loading an empty string clears any image a reused view still holds before the view
            // is hidden.
            Glide.with(context).load("").into(imPicture)
            imPicture.visibility = View.GONE
        }

        gridLayout.setGridAdapter(CommentsPictureAdapterItem(holder.view.context, otherPictures))
        // A null fPrice shows as the price symbol followed by "0.0".
        holder.view.findViewById<TextView>(UIAdpDiagnosisCommon.instance.id_price).text = context.resources.getString(R.string.price_symbol) + (bean?.fPrice
                ?: "0.0")

        Glide.with(context).load(bean?.fProfilePhoto).apply(GlideOptions.avatarOption()).into(imAvatar)

        // Cancelled before the type switch so a reused view stops ticking for its previous bean,
        // even when the new row starts no countdown.
        val task = countDownMap[tvCountDown.hashCode()]
        task?.cancel()
        when (type) {
            1 -> {
                imPicture.setOnClickListener {
                    if (imageUrls.size > 0) {
                        ImageWatchHelper.showImagerWatcher(context, imageUrls, imPicture, 0)
                    }
                }
                holder.itemView.setOnClickListener(null)
                tvCounts.visibility = View.GONE
                tvDiagnosisAction.visibility = View.VISIBLE
                // fFlag "1" shows the cancel button and no countdown; any other value, null
                // included, hides cancel and shows the countdown.
                if (bean?.fFlag == "1") {
                    tvCountDown.visibility = View.GONE
                    tvDiagnosisAction.text = this.context.getString(R.string.diagnosis_immed)
                    tvCounts.visibility = View.GONE
                    tvAction.visibility = View.VISIBLE
                    tvCancel.visibility = View.VISIBLE
                    tvCountDown.visibility = View.GONE
                } else {
                    tvCountDown.visibility = View.GONE
                    tvDiagnosisAction.text = this.context.getString(R.string.diagnosis_immed)
                    tvCounts.visibility = View.GONE
                    tvAction.visibility = View.VISIBLE
                    tvCancel.visibility = View.GONE
                    tvCountDown.visibility = View.VISIBLE

                    //倒计时
                    val endTime = bean?.fEndTime
                    // With a null fEndTime the countdown view stays visible with whatever text it
                    // already had.
                    if (endTime != null) {
                        val millSeconds = DateTimeUtil.getTimeMill(endTime)
                        // An end time equal to the baseline still starts a timer; an earlier one
                        // shows the ended text and hides the action.
                        if (millSeconds >= timeMillis) {
                            tvDiagnosisAction.visibility = View.VISIBLE
                            setCountDown(bean, tvCountDown, millSeconds, tvDiagnosisAction)
                        } else {
                            tvCountDown.text = context.getString(R.string.service_end)
                            tvDiagnosisAction.visibility = View.GONE
                        }

                    }
                }

            }
            2 -> {
                // tvCounts and tvAction are set only when fCot is non-null; otherwise they keep
                // the visibility the layout or an earlier binding gave them.
                bean?.fCot?.let {
                    tvCounts.visibility = View.VISIBLE
                    tvAction.visibility = View.GONE
                    tvCounts.text = "${"已服务$it"}次"
                }
                // Empty listeners replace the ones a reused view got in type 1 or 3.
                holder.itemView.setOnClickListener {

                }
                imPicture.setOnClickListener {

                }
            }
            3 -> {
                imPicture.setOnClickListener {
                    if (imageUrls.size > 0) {
                        ImageWatchHelper.showImagerWatcher(context, imageUrls, imPicture, 0)
                    }
                }
                tvCountDown.visibility = View.GONE
                tvDiagnosisAction.text = this.context.getString(R.string.grab_single)
                tvCounts.visibility = View.GONE
                tvAction.visibility = View.VISIBLE
                tvCancel.visibility = View.GONE
                tvCountDown.visibility = View.VISIBLE
            }
        }

        // Type 1 opens the scheme screen with the bean and edit flag "0", type 3 hands the bean to
        // onItemService, and type 2 does nothing.
        tvDiagnosisAction.setOnClickListener {
            if (type == 1) {
                context.startActivity<ExpertFormulateSchemeActivity>("com.brinerix.app.key.expert.scheme" to bean, "com.brinerix.app.key.expert.scheme.is.edit" to "0")
            } else if (type == 3) {
                bean?.run {
                    onItemService?.onItem(this)
                }
            }
        }

        // The same onItem call as the type 3 action, so the listener cannot tell from the call
        // alone which button was pressed.
        tvCancel.setOnClickListener {
            bean?.run {
                onItemService?.onItem(this)
            }
        }
    }

    /**
     * The target is a point on the elapsedRealtime clock: with timeMillis 1,000,000 and an end of
     * 1,060,000, it is 60,000 ms from now, with a tick every 1000 ms.
     */
    private fun setCountDown(bean: DiagnosisInfo, tvCountDown: TextView, millSeconds: Long, tvDiagnosisAction: TextView) {
        bean.countDownTask.until(tvCountDown, SystemClock.elapsedRealtime() + (millSeconds - timeMillis), 1000, object : CountDownTimers.OnCountDownListener {
            override fun onTick(view: View, millisUntilFinished: Long) {
                // Remaining milliseconds are truncated to whole seconds before formatting.
                val fuzzyFormatter = FuzzyDateTimeFormatter.countdownCalculation((millisUntilFinished / 1000).toInt())
                (view as TextView).text = "${"剩余时间"}:$fuzzyFormatter"
                // Writes back an end time of baseline plus remaining time, keeping fEndTime in
                // step with the ticking value.
                val endTime = DateTimeUtil.formatDate(millisUntilFinished + timeMillis, "yyyy-MM-dd HH:mm:ss")
                bean.fEndTime = endTime
            }

            override fun onFinish(view: View) {
                (view as TextView).text = context.getString(R.string.service_end)
                tvDiagnosisAction.visibility = View.GONE
            }
        })
        // Recorded under the view's hash so the next bind of this view can cancel the task.
        countDownMap.put(tvCountDown.hashCode(), bean.countDownTask)
    }

    interface OnItemService {
        fun onItem(bean: DiagnosisInfo)
    }

    /**
     * Grid adapter over the images after the first; a null list gives zero items.
     */
    private class CommentsPictureAdapterItem(private val context: Context, var baseItem: List<String>?) : GridAdapter() {

        override fun getItemCount(): Int {
            return baseItem?.size ?: 0
        }

        override fun getItemView(parent: ViewGroup?, position: Int): View {

            return UIAdpDiagnosisCommon.instance.baseItemView(context)
        }

        override fun bindView(view: View?, position: Int) {
            val view = view?.findViewById<ImageView>(UIAdpDiagnosisCommon.instance.id_item_image)
            // Throws if the item view has no id_item_image child.
            val imageView = view!!
            Glide.with(context).load(baseItem?.get(position)).apply(GlideOptions.roundedCornersOption()).into(imageView)

            // The viewer opens over the grid's own list, so position counts within these images
            // and not within all of the row's images.
            imageView.setOnClickListener {
                baseItem?.run {
                    ImageWatchHelper.showImagerWatcher(context, this, imageView, position)
                }
            }
        }
    }
}
