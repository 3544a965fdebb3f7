/*
 * Shows one merchant sign-up record passed in through the intent and, when its applyStatus is
 * "00", fetches a signing URL and opens it in an external viewer. setLayoutId builds the view and
 * binds the title, serial-number field, result text and submit button. initData then reads the
 * CheckSignBody extra, chooses the title and button text by applyStatus, and routes the
 * MerSignViewModel's no-network callback back to this activity. The loading dialog shown before
 * the request is closed either by the response observer or by networkUnavailable.
 */
package com.brinerix.app.activity.personal_center.sign

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActSignQuery
import com.brinerix.app.model.CheckSignModel
import com.brinerix.app.model.sign.CheckSignBody
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.sign.MerSignViewModel
import com.brinerix.app.widget.LoadingDialog

import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.edittext.XEditText

import org.jetbrains.anko.find
import org.jetbrains.anko.setContentView

class MerchantSignQueryActivity : BaseActivity(), View.OnClickListener, BaseViewModel.NetworkUnavailable {
    private var tvTitle: TextView? = null
    private var submitAction: TextView? = null
    private var signSerialNumber: XEditText? = null
    private var signQueryResult: TextView? = null

    private lateinit var merSignViewModel: MerSignViewModel
    private var signStatusModel: CheckSignBody? = null
    /**
     * Holds the URL from the last successful response; an empty string means the body carried
     * none.
     */
    private var signUrl: String = ""

    /**
     * Created in setLayoutId, so it exists before initData or any click can show it.
     */
    private lateinit var loading: LoadingDialog

    override fun setLayoutId() {
        // The layout must be set first, because every lookup below finds its view by id in the
        // content view.
        UIActSignQuery().setContentView(this)
        val actionBar = find<View>(UIActSignQuery.instance.id_action_bar)
        tvTitle = actionBar.find(UICommonViews.id_title_tv)
        actionBar.find<LinearLayout>(UICommonViews.id_back).setOnClickListener(this)
        signSerialNumber = findViewById(UIActSignQuery.instance.id_sign_serial_number)
        submitAction = findViewById(UIActSignQuery.instance.id_sign_submit)
        signQueryResult = findViewById(UIActSignQuery.instance.id_sign_query_result)

        submitAction?.setOnClickListener(this)

        loading = LoadingDialog(this)
    }

    override fun initData() {
        // Without this extra signStatusModel stays null, so every later applyStatus check fails
        // and the page takes the query branch.
        if (intent?.getSerializableExtra("signStatus") != null) {
            signStatusModel = intent?.getSerializableExtra("signStatus") as CheckSignBody
        }
        signSerialNumber?.setText(signStatusModel?.umsRegId)

        merSignViewModel = ViewModelProviders.of(this).get(MerSignViewModel::class.java)
        merSignViewModel.setNetworkUnavailable(this)

        // Only applyStatus "00" switches the page into link mode; any other value, including a
        // null model, shows the query result built from applyStatusMsg.
        if (signStatusModel?.applyStatus == "00") {
            tvTitle?.text = "银联签约"
            signQueryResult?.text = ""
            submitAction?.text = "打开链接"
        } else {
            signQueryResult?.apply {
                text = "查询结果：${signStatusModel?.applyStatusMsg}"
            }
            tvTitle?.text = "入网查询"
            submitAction?.text = "查询"
        }
    }

    // Requests the signing URL and opens it in an external viewer
    private fun getSignStatusResult() {
        loading.show()

        // A null model or a null id sends an empty string to the request rather than null.
        val umsRegId = signStatusModel?.umsRegId ?: ""
        // The view model may return null here, in which case no observer is attached.
        merSignViewModel.getMerSignStatusResult(umsRegId)?.observe(this, Observer {
            // Results arrive either as a CheckSignModel or as an Exception; any other type only
            // reaches the dismiss call at the end.
            when (it) {
                is CheckSignModel -> {
                    if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        // A missing body gives an empty URL, which is reported instead of opened.
                        signUrl = it.body?.url ?: ""
                        if (signUrl.isEmpty()) {
                            Toast.makeText(
                                this@MerchantSignQueryActivity,
                                resources.getString(R.string.data_exception),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            // ACTION_VIEW with the parsed URI lets the system choose which
                            // installed app handles the link.
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse(signUrl)
                            startActivity(intent)
                        }
                    } else {
                        // The server's status message is shown first; the generic data-exception
                        // text is used when the header or its message is null.
                        Toast.makeText(
                            this@MerchantSignQueryActivity,
                            it.header?.statusMessage
                                ?: resources.getString(R.string.data_exception),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                is Exception -> {
                    Toast.makeText(
                        this@MerchantSignQueryActivity,
                        resources.getString(R.string.disconnect_server),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            // Runs after every result the observer receives, so the dialog closes on success, on
            // failure and on exception alike.
            loading.dismiss()
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            UICommonViews.id_back -> {
                finish()
            }

            // In query mode (any applyStatus other than "00") this button does nothing, and the
            // result text set in initData is all the page shows.
            UIActSignQuery.instance.id_sign_submit -> {
                if (signStatusModel?.applyStatus == "00") {
                    getSignStatusResult()
                }
            }
        }
    }

    /**
     * Called by the view model when there is no network; closes the dialog that
     * getSignStatusResult opened.
     */
    override fun networkUnavailable() {
        loading.dismiss()

        Toast.makeText(this, resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
    }
}
