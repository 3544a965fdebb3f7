/*
 * Shows a bottom-anchored dialog describing one online course taken from the fragment arguments,
 * with a single button whose label and enabled state depend on the course's type and payment
 * state. onCreateDialog inflates the layout and binds the three text views. onActivityCreated
 * fills them in and relies on that earlier call, since DialogFragment builds its dialog before
 * onActivityCreated runs. Tapping the enabled button notifies dataCallBack and then dismisses the
 * dialog.
 */
package com.brinerix.app.fragment.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.brinerix.app.layout.fragment.UIFragCourseBuy
import com.brinerix.app.model.agricultural.onlineClass.OnlineCourse
import notL.common.library.util.Util
import org.jetbrains.anko.AnkoContext
import java.math.BigDecimal
import android.app.Dialog

class CourseBuyFragment : DialogFragment(),View.OnClickListener {

    /**
     * Implemented by the host to learn that the buy button was tapped; it is called with no
     * arguments before the dialog is dismissed.
     */
    interface DataCallBack{
        fun callBack()
    }

    /**
     * Stays null when the argument is absent or is not an OnlineCourse, because the cast failure
     * is caught and ignored.
     */
    private var onlineCourse:OnlineCourse? = null

    var dataCallBack:DataCallBack? = null

    /**
     * The three lateinit views are assigned only in onCreateDialog, so reading them earlier
     * throws.
     */
    private lateinit var tvCourseName:TextView
    private lateinit var tvPrice:TextView
    private lateinit var tvBuy:TextView

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if(arguments != null) {
            try {
                val serializable = arguments?.getSerializable("com.brinerix.app.key.onlineClass.course") ?: throw TypeCastException("null cannot be cast to non-null type com.brinerix.app.model.agricultural.onlineClass.OnlineCourse")
                onlineCourse = serializable as OnlineCourse
            } catch (e: Exception) {}
        }

        @Suppress("UNUSED_VARIABLE")
        var price: BigDecimal
        try {
            price =  BigDecimal(onlineCourse?.price?.toDouble() ?: throw NullPointerException())
        } catch (e: Exception) {
            price = BigDecimal(0.00)
        }

        // The category and subject names are bracketed only when non-empty. For example, category
        // "A", name "B" and an empty subject give "【A】B". A null course name is appended as the
        // text "null".
        var courseName = ""
        if(!TextUtils.isEmpty(onlineCourse?.categoryName)) {
            courseName += "【${onlineCourse?.categoryName}】"
        }
        courseName += onlineCourse?.courseName
        if(!TextUtils.isEmpty(onlineCourse?.courseSubjectsName)) {
            courseName += "【${onlineCourse?.courseSubjectsName}】"
        }
        tvCourseName.text = courseName
        // Uses the raw price value, so a null course or price shows the currency sign followed by
        // "null".
        tvPrice.text = "¥${onlineCourse?.price}"

        // Only type 0 can enable the button, and only when paymentState is not 0. Type 0 with
        // paymentState 0, any other type, or a null course leaves it disabled with the same label.
        if(onlineCourse?.type == 0) {
            if(onlineCourse?.paymentState == 0) {
                tvBuy.text = "已取课程"
                tvBuy.isEnabled = false
            } else {
                tvBuy.text = "获取课程"
                tvBuy.isEnabled = true
            }
        } else {
            tvBuy.text = "已取课程"
            tvBuy.isEnabled = false
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = super.onCreateDialog(savedInstanceState)
        val content = UIFragCourseBuy().createView(AnkoContext.create(requireActivity(), this))
        dialog.addContentView(content, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val window = dialog.window ?: throw NullPointerException()
        val wl = window.attributes
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT
        val activity = activity ?: throw NullPointerException()
        // Fixes the dialog at one third of the screen height, for example 640 px on a 1920 px
        // screen.
        wl.height = Util.getScreenHeight(activity) / 3
        window.attributes = wl
        window.setGravity(Gravity.BOTTOM)

        tvCourseName = content.findViewById(UIFragCourseBuy.instance.id_name)
        tvPrice = content.findViewById(UIFragCourseBuy.instance.id_price)
        tvBuy = content.findViewById(UIFragCourseBuy.instance.id_buy)

        tvBuy.setOnClickListener(this)

        return dialog

    }

    override fun onClick(view: View?) {

        val id = view?.id

        // The callback fires before dismiss(), so the host reacts while the fragment is still
        // attached.
        if (id == UIFragCourseBuy.instance.id_buy) {

            dataCallBack?.callBack()
            dismiss()

        }

    }


}
