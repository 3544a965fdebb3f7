/*
 * Shows a centered, full-width dialog for editing the user's nickname, built from a layout created
 * in code. onCreate reads the starting nickname from the arguments, onCreateDialog builds the view
 * and wires the two buttons, and onActivityCreated creates the helpers and fills the field, so it
 * depends on onCreateDialog having run first. Saving sends the text through UserViewModel and
 * observes the result. On success it updates BaseData.user, sends a local broadcast and closes the
 * dialog.
 */
package com.brinerix.app.fragment.dialog

import android.content.Intent
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.layout.fragment.UIFragNicknameModify
import com.brinerix.app.model.UserAvatarModel
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.user.UserViewModel
import com.brinerix.app.widget.LoadingDialog

import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.citypicker.KeyBoardUtils
import notL.widgets.library.edittext.XEditText

import org.jetbrains.anko.AnkoContext

/**
 * 完善信息—修改昵称信息
 */
class NicknameModifyFragment: DialogFragment(), View.OnClickListener,
    BaseViewModel.NetworkUnavailable {

    private lateinit var localBroadcastManager: LocalBroadcastManager
    private lateinit var loadingDialog: LoadingDialog
    private lateinit var userViewModel: UserViewModel
    private lateinit var viewMain: View
    private lateinit var edtNickname: XEditText
    private lateinit var btnConfirm: TextView
    private lateinit var btnCancel: TextView
    /**
     * Starts as the argument value and is overwritten with the edited text on save; modifyNickname
     * sends this value and copies it into the stored user.
     */
    private var nickname: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if(arguments != null){
            // A missing key gives null, which leaves the field empty and puts the cursor at 0.
            nickname = arguments?.getString("com.brinerix.app.nickname")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // activity!! throws if the fragment is not attached to an activity at this point.
        localBroadcastManager = LocalBroadcastManager.getInstance(activity!!)
        loadingDialog = LoadingDialog(activity!!)
        userViewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)
        // Lets the view model report a lost connection through networkUnavailable, which also
        // hides the loading dialog.
        userViewModel.setNetworkUnavailable(this)
        // edtNickname is assigned in onCreateDialog; it runs before onActivityCreated, so moving
        // these lines earlier would touch an uninitialized lateinit.
        edtNickname.setText(nickname)
        // Places the cursor after the text, e.g. "abc" gives 3.
        edtNickname.setSelection(nickname?.length ?: 0)
    }

    //获取对应Fragment容纳的Dialog
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        viewMain = UIFragNicknameModify().createView(AnkoContext.create(requireActivity(),
            this, false))

        dialog.addContentView(viewMain, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT))
        // The window is widened to the full width and centered; window!! throws if the dialog has
        // no window.
        dialog.window!!.let {
            v ->
            val params = v.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            v.attributes = params
            v.setGravity(Gravity.CENTER)
        }

        edtNickname = viewMain.findViewById(UIFragNicknameModify.instance.id_nickname_edt)
        btnConfirm = viewMain.findViewById(UIFragNicknameModify.instance.id_save)
        btnCancel = viewMain.findViewById(UIFragNicknameModify.instance.id_cancel)

        btnConfirm.setOnClickListener(this)
        btnCancel.setOnClickListener(this)

        return dialog
    }

    override fun onClick(v: View?) {
        when(v?.id){
            UIFragNicknameModify.instance.id_save -> {
                nickname = edtNickname.text.toString()
                // isEmpty is true for null or "", so a nickname of only spaces still goes through.
                if(TextUtils.isEmpty(nickname))
                    Toast.makeText(requireActivity(), getString(R.string.hint_input_nickname), Toast.LENGTH_SHORT).show()
                else {
                    KeyBoardUtils.hideKeyBoard(activity, viewMain)
                    // Hidden again by the result observer, by networkUnavailable or by onDestroy.
                    loadingDialog.show("保存数据中")
                    //修改昵称
                    modifyNickname()
                }
            }
            UIFragNicknameModify.instance.id_cancel ->
                dismiss()
        }

    }

    private fun modifyNickname() {
        // Only the nickname is changed; the other two fields are passed as null. If the returned
        // LiveData is null, no observer is attached.
        val livedata = userViewModel.modifyUserInfo(nickname, null, null)
        // Observing with this fragment as the lifecycle owner stops callbacks once it is
        // destroyed; each save attaches a new observer.
        livedata?.observe(this, object :Observer<Any>{
            override fun onChanged(it: Any?) {

                when(it){
                    is UserAvatarModel -> {
                        // Only the SUCCESS status counts; any other code shows the server message,
                        // or data_exception when there is none.
                        if(it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS){
                            // Copies the new name into the shared user and assigns it back through
                            // BaseData.user.
                            val user = BaseData.user
                            user.nickName = nickname
                            BaseData.user = user

                            //广播通知接收方修改了用户名称
                            val intent = Intent()
                            // The intent has no extras, so receivers of this action must read the
                            // new name from BaseData.user.
                            intent.action = "com.brinerix.app.action.modify.nickname"
                            localBroadcastManager.sendBroadcast(intent)

                            Toast.makeText(requireActivity(), it.header?.statusMessage ?: "修改昵称成功", Toast.LENGTH_SHORT).show()
                            dismiss()
                        }else{
                            Toast.makeText(requireActivity(), it.header?.statusMessage ?: resources.getString(R.string.data_exception), Toast.LENGTH_SHORT).show()
                        }
                    }
                    is Exception ->
                        Toast.makeText(requireActivity(), resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                }

                // Runs for every emitted value, whatever its type.
                loadingDialog.dismiss()
            }
        })
    }

    override fun onStop() {
        super.onStop()
        // Hides the soft keyboard when the dialog stops showing.
        KeyBoardUtils.hideKeyBoard(activity, viewMain)
    }

    override fun onDestroy() {
        super.onDestroy()
        loadingDialog.dismiss()
        // Stops a pending nickname request once the fragment is gone.
        userViewModel.cancelModifyUserInfo()
    }

    override fun networkUnavailable() {
        loadingDialog.dismiss()
        Toast.makeText(requireActivity(), resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
    }
}
