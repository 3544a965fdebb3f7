/*
 * Shows a centered, full-width dialog where the user picks one of two genders with radio buttons
 * and saves the choice through UserViewModel. The view is built with Anko in onCreateDialog, which
 * also binds the lateinit widgets. onActivityCreated runs after that, so it can safely pre-check a
 * radio button from the gender passed in the arguments. Saving observes the view model's result.
 * On success it updates BaseData.user, sends a local broadcast and closes the dialog. Network loss
 * reaches the fragment through the NetworkUnavailable callback it registers with the view model.
 */
package com.brinerix.app.fragment.dialog

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.layout.fragment.UIFragGenderModify
import com.brinerix.app.model.UserAvatarModel
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.user.UserViewModel
import com.brinerix.app.widget.LoadingDialog

import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.citypicker.KeyBoardUtils

import org.jetbrains.anko.AnkoContext

class GenderModifyFragment : DialogFragment(), View.OnClickListener, BaseViewModel.NetworkUnavailable {

    /**
     * Starts as the value from the arguments and is overwritten with the selected gender when
     * saving, so the success handler stores the value that was sent.
     */
    private var gender: String? = null
    private lateinit var userViewModel: UserViewModel
    private lateinit var loadingDialog: LoadingDialog
    private lateinit var viewMain: View
    private lateinit var localBroadcastManager: LocalBroadcastManager

    /*
    * 选择性别视图控件
    * */
    private lateinit var btnConfirm: TextView
    private lateinit var btnCancel: TextView
    private lateinit var genderRadioGroup: RadioGroup
    private lateinit var male: RadioButton
    private lateinit var female: RadioButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Stays null when the argument is absent, and the female button is then pre-checked.
            gender = it.getString("com.brinerix.app.gender")
        }
    }
    
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Needs the host activity, so this runs here rather than in onCreate.
        localBroadcastManager = LocalBroadcastManager.getInstance(activity!!)

        loadingDialog = LoadingDialog(activity!!)

        userViewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)
        userViewModel.setNetworkUnavailable(this)

        // A null or any non-matching gender goes to the else branch, so exactly one button is
        // always checked.
        if (gender.equals(resources.getString(R.string.male))) {
            male.isChecked = true
            female.isChecked = false
        }else {
            female.isChecked = true
            male.isChecked = false
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // The false argument builds the view without attaching it to a parent, because
        // addContentView attaches it below.
        viewMain = UIFragGenderModify().createView(
            AnkoContext.create(requireActivity(), this, false))
        dialog.addContentView(
            viewMain,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )

        // Width and height are set on the window itself, since the content view's layout params
        // alone do not widen the dialog window.
        dialog.window!!.let {
            val layoutParams = it.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = layoutParams
            it.setGravity(Gravity.CENTER)

            // These lookups must run before onActivityCreated touches male and female, or the
            // lateinit fields would throw.
            genderRadioGroup = viewMain.findViewById(UIFragGenderModify.instance.id_radio_gender)
            btnConfirm = viewMain.findViewById(UIFragGenderModify.instance.id_save)
            btnCancel = viewMain.findViewById(UIFragGenderModify.instance.id_cancel)
            male = viewMain.findViewById(UIFragGenderModify.instance.id_male)
            female = viewMain.findViewById(UIFragGenderModify.instance.id_female)

            btnConfirm.setOnClickListener(this)
            btnCancel.setOnClickListener(this)
        }

        return dialog
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == UIFragGenderModify.instance.id_save) {
            // Hides the keyboard before the loading dialog covers the screen.
            KeyBoardUtils.hideKeyBoard(activity, viewMain)
            loadingDialog.show("保存数据中")
            modifyGender()
        }else if (id == UIFragGenderModify.instance.id_cancel) {
            dismiss()
        }
    }

    private fun modifyGender() {
        // Any checked id other than the male button's, including -1 for no selection, maps to the
        // female value.
        when (genderRadioGroup.checkedRadioButtonId) {
            male.id -> gender = "男"
            else -> gender = "女"
        }
        // With the safe call, no observer is attached when modifyUserInfo returns null. The gender
        // is the only field passed; the other two arguments are null.
        userViewModel.modifyUserInfo(null, gender, null)
            ?.observe(
                this,
                Observer<Any?> {
                    // Each emitted value is either a UserAvatarModel response or an Exception. Any
                    // other type only dismisses the loading dialog.
                    if (it is UserAvatarModel) {
                        if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                            // Reads the user, changes its gender and assigns it back to
                            // BaseData.user.
                            val user = BaseData.user
                            user.gender = gender
                            BaseData.user = user

                            // Other components in this process that listen for this action can
                            // refresh their shown gender.
                            localBroadcastManager.sendBroadcast(
                                Intent().apply {
                                    action = "com.brinerix.app.action.modify.gender"
                                }
                            )

                            // Prefers the server's status message and falls back to a fixed
                            // success text.
                            Toast.makeText(
                                requireActivity(),
                                it.header?.statusMessage ?: "修改性别成功",
                                Toast.LENGTH_SHORT
                            ).show()

                            dismiss()
                        }else {
                            Toast.makeText(
                                requireActivity(),
                                it.header?.statusMessage ?: resources.getString(R.string.data_exception),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }else if (it is Exception) {
                        Toast.makeText(
                            requireActivity(),
                            resources.getString(R.string.disconnect_server),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    // Runs for every emitted value, so the loading dialog closes on success,
                    // failure and exception.
                    loadingDialog.dismiss()
                }
            )
    }

    override fun onStop() {
        super.onStop()

        KeyBoardUtils.hideKeyBoard(activity, viewMain)
    }

    override fun onDestroy() {
        super.onDestroy()

        loadingDialog.dismiss()
        // Cancels any pending request so it does not outlive the fragment.
        userViewModel.cancelModifyUserInfo()
    }

    /**
     * Called by the view model after setNetworkUnavailable(this) in onActivityCreated. It clears
     * the loading state and tells the user there is no connection.
     */
    override fun networkUnavailable() {
        loadingDialog.dismiss()

        Toast.makeText(
            requireActivity(),
            resources.getString(R.string.netword_is_not_connectted),
            Toast.LENGTH_SHORT
        ).show()
    }
}
