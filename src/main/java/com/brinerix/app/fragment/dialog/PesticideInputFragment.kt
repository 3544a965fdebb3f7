/*
 * A dialog collects a pesticide name and dosage and passes them to an optional DataCallBack when
 * the user saves. onCreateDialog adds the Anko layout, stretches the window to full width and
 * sends save and cancel clicks to onClick. Save goes through checkInput, which copies both fields
 * into pesticideName and pesticideDosage and shows a toast for the first empty one. The callback
 * fires only after a passing check, right after dismiss, while cancel just hides the keyboard and
 * closes the dialog.
 */
package com.brinerix.app.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brinerix.app.layout.fragment.UIFragPesticideInput
import notL.widgets.library.citypicker.KeyBoardUtils
import notL.widgets.library.edittext.XEditText
import org.jetbrains.anko.AnkoContext

class PesticideInputFragment : DialogFragment(), View.OnClickListener {

    /**
     * Written by checkInput from the edit texts on every save click and null until the first one.
     */
    private var pesticideName: String? = null
    private var pesticideDosage: String? = null

    private lateinit var edtPesticideName: XEditText
    private lateinit var edtPesticideDosage: XEditText
    private lateinit var tvSave: TextView
    private lateinit var tvCancel: TextView

    /**
     * Set by the caller before showing the dialog; if it stays null, a valid save still closes the
     * dialog but delivers nothing.
     */
    var dataCallBack: DataCallBack? = null

    interface DataCallBack {
        fun callBack(pesticideName: String, pesticideDosage: String)
    }

    private lateinit var localBroadcastManager: LocalBroadcastManager

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        localBroadcastManager = LocalBroadcastManager.getInstance(activity!!)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // 使用布局填充的方式，覆盖dialog原来的布局
        val view = UIFragPesticideInput().createView(AnkoContext.create(requireActivity(), this))
        dialog.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // 设置Dialog显示的大小
        val window = dialog.window!!
        val windowParams = window.attributes
        // MATCH_PARENT makes the dialog span the screen width, and WRAP_CONTENT lets its height
        // fit the form.
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

        // Writing the attributes back is what applies the changed width and height to the window.
        window.attributes = windowParams
        window.setGravity(Gravity.CENTER)

        // 加载视图
        edtPesticideName = view.findViewById(UIFragPesticideInput.instance.id_pesticide_name)
        edtPesticideDosage = view.findViewById(UIFragPesticideInput.instance.id_pesticide_dosage)
        tvSave = view.findViewById(UIFragPesticideInput.instance.id_save)
        tvCancel = view.findViewById(UIFragPesticideInput.instance.id_cancel)

        tvSave.setOnClickListener(this)
        tvCancel.setOnClickListener(this)

        return dialog
    }

    override fun onClick(v: View?) {
        val id = v?.id

        when (id) {
            UIFragPesticideInput.instance.id_save -> {
                // When the check fails, the dialog stays open with the toast showing and the
                // callback is not called.
                if (checkInput()) {
                    KeyBoardUtils.hideKeyBoard(activity!!, tvSave)
                    dismiss()
                    // The empty-string fallback only satisfies the non-null signature, since after
                    // a passing check both values are non-empty.
                    dataCallBack?.callBack(pesticideName ?: "", pesticideDosage ?: "")
                }
            }
            // 点击取消按钮的时候
            UIFragPesticideInput.instance.id_cancel -> {
                KeyBoardUtils.hideKeyBoard(activity!!, tvCancel)
                dismiss()
            }
        }
    }

    /**
     * 检查输入，并提示用户
     */
    private fun checkInput(): Boolean {
        // Both fields are read before either check, so both properties are refreshed even when the
        // name check fails.
        pesticideName = edtPesticideName.text.toString()
        pesticideDosage = edtPesticideDosage.text.toString()

        // The name is checked first, so with both fields empty only the name toast appears.
        if (TextUtils.isEmpty(pesticideName)) {
            Toast.makeText(requireActivity(), "请填写农药名称", Toast.LENGTH_SHORT).show()
            return false
        }

        if (TextUtils.isEmpty(pesticideDosage)) {
            Toast.makeText(requireActivity(), "请填写农药用量", Toast.LENGTH_SHORT).show()
            return false
        }

        return true
    }
}
