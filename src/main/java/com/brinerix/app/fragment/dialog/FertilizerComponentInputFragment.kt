/*
 * Shows a centred dialog in which the user enters a fertilizer component name and its dosage. The
 * user either saves them to the host through dataCallBack or cancels. onCreateDialog inflates the
 * layout, binds the two inputs and two buttons, and registers this fragment as their click
 * listener. On save, checkInput copies the input texts into the two nullable fields and validates
 * them, and only a passing check leads to dismissal and the callback. Cancel hides the keyboard
 * and dismisses without calling back.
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
import com.brinerix.app.layout.fragment.UIFragFertilizerComponentInput
import notL.widgets.library.citypicker.KeyBoardUtils
import notL.widgets.library.edittext.XEditText
import org.jetbrains.anko.AnkoContext

class FertilizerComponentInputFragment : DialogFragment(), View.OnClickListener {

    private lateinit var edtFertilizerComponentName: XEditText
    private lateinit var edtFertilizerDosage: XEditText

    private lateinit var tvSave: TextView
    private lateinit var tvCancel: TextView

    /**
     * These fields are written only by checkInput, so they hold the last validated attempt rather
     * than live input.
     */
    private var fertilizerComponentName:String? = null
    private var fertilizerDosage:String? = null

    interface DataCallBack {
        /**
         * Receives the two non-empty strings entered by the user once validation passes.
         */
        fun callBack(fertilizerName:String,fertilizerDosage:String)
    }

    private lateinit var localBroadcastManager: LocalBroadcastManager
    var dataCallBack: DataCallBack? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Needs an attached activity, and throws NullPointerException otherwise.
        localBroadcastManager = LocalBroadcastManager.getInstance(activity ?: throw NullPointerException())

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = super.onCreateDialog(savedInstanceState)
        val content = UIFragFertilizerComponentInput().createView(AnkoContext.create(requireActivity(), this))
        dialog.addContentView(content, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        
        val window = dialog.window ?: throw NullPointerException()
        val wl = window.attributes
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Width fills the screen while height follows the content, unlike a fixed-height bottom
        // sheet.
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = wl
        window.setGravity(Gravity.CENTER)

        edtFertilizerComponentName = content.findViewById(UIFragFertilizerComponentInput.instance.id_fertilizer_component_name)
        edtFertilizerDosage = content.findViewById(UIFragFertilizerComponentInput.instance.id_fertilizer_dosage)

        tvSave = content.findViewById(UIFragFertilizerComponentInput.instance.id_save)
        tvCancel = content.findViewById(UIFragFertilizerComponentInput.instance.id_cancel)

        tvSave.setOnClickListener(this)
        tvCancel.setOnClickListener(this)

        return dialog

    }


    override fun onClick(view: View?) {

        val id = view?.id

        when(id) {
            UIFragFertilizerComponentInput.instance.id_save -> {
                // When the check fails, the dialog stays open and its keyboard is left as it is,
                // so the user can correct the input.
                if(checkInput()) {
                    KeyBoardUtils.hideKeyBoard(activity ?: throw NullPointerException(), tvSave)
                    dismiss()
                    // Runs after dismiss(). The empty-string fallbacks only satisfy the non-null
                    // parameters, because checkInput has already rejected empty values.
                    dataCallBack?.callBack(fertilizerComponentName?:"",fertilizerDosage?:"")
                }
            }
            UIFragFertilizerComponentInput.instance.id_cancel -> {
                KeyBoardUtils.hideKeyBoard(activity ?: throw NullPointerException(), tvCancel)
                dismiss()
            }
        }

    }


    /**
     * Returns true only when both fields are non-empty. The name is checked first, so with both
     * empty only the name prompt is toasted. TextUtils.isEmpty treats only zero length as empty,
     * so input such as " " passes.
     */
    private fun checkInput():Boolean {

        fertilizerComponentName = edtFertilizerComponentName.text.toString()
        fertilizerDosage = edtFertilizerDosage.text.toString()

        if(TextUtils.isEmpty(fertilizerComponentName)) {
            Toast.makeText(requireActivity(), "请填写肥料成分名称", Toast.LENGTH_SHORT).show()
            return false
        }

        if(TextUtils.isEmpty(fertilizerDosage)) {
            Toast.makeText(requireActivity(), "请填写肥料成分含量", Toast.LENGTH_SHORT).show()
            return false
        }

        return true

    }


}
