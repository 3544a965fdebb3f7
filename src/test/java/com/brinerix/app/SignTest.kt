/*
 * Drives the merchant signing screens under Robolectric against the server objects the base test
 * holds, from the form an unsigned merchant fills in to binding a second account to an existing
 * signing. The helpers measure and lay each RecyclerView out at an exact 1080 by 2400 so its rows
 * exist as views before a click, find a row by the text it shows, and open whatever screen the
 * manager's first row leads to after emptying the queue of activities started earlier. pickIn
 * depends on the form having just started a picker for a result: it builds that picker from the
 * same intent, lets the caller choose, waits for it to finish and feeds its result code and intent
 * back to the form. Each test then reads the server's stored sign record to check what the screens
 * sent.
 */
package com.brinerix.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brinerix.app.AppTestSupport.follow
import com.brinerix.app.AppTestSupport.type
import com.brinerix.app.AppTestSupport.waitFor
import com.brinerix.app.activity.personal_center.sign.MerchantSignBindActivity
import com.brinerix.app.activity.personal_center.sign.MerchantSignManagerActivity
import com.brinerix.app.activity.personal_center.sign.MerchantSignQueryActivity
import com.brinerix.app.activity.personal_center.sign.MicroApplySignActivity
import com.brinerix.app.activity.personal_center.sign.SignBaseDataSelectActivity
import com.brinerix.app.activity.personal_center.sign.SignOpenBankQueryActivity
import com.brinerix.app.layout.activity.UIActAddressSelect
import com.brinerix.app.layout.activity.UIActMicroApplySign
import com.brinerix.app.layout.activity.UIActOpenBankSign
import com.brinerix.app.layout.activity.UIActSignBind
import com.brinerix.app.layout.activity.UIActSignQuery
import com.brinerix.app.layout.activity.UICommonActNewRecycler
import com.brinerix.app.layout.adapter.UIAdpGridImage
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Merchant signing, started as its host would start it (no screen of the app opens it). */
class SignTest : AppTest() {

    /**
     * Waits until the adapter holds more than position items, then lays the list out so
     * RecyclerView binds view holders; without that layout findViewHolderForAdapterPosition gives
     * null and the !! throws.
     */
    private fun tapRow(list: RecyclerView, position: Int) {
        waitFor { list.adapter!!.itemCount > position }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2400)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Taps the row of a list that shows [text], once it is there. */
    private fun tap(list: RecyclerView, text: String) {
        var row: View? = null
        waitFor {
            // Layout is redone on every poll, because rows that arrive after an earlier pass only
            // become children once the list is laid out again.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 2400)
            // Only attached children are searched, and the first one showing the text wins, so a
            // text repeated in two rows always taps the earlier child.
            row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in AppTestSupport.texts(it) }
            row != null
        }
        row!!.performClick()
    }

    /**
     * Compares only the latest toast, so a toast left over from an earlier step with the same text
     * would pass at once; the photo loop resets toasts before each wait for that reason.
     */
    private fun waitToast(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

    /** The manager screen's one entry: check my signing status; returns the screen it opened. */
    private fun <T : Activity> checkStatus(next: Class<T>): T {
        // Each read of nextStartedActivity removes one entry, so this empties the application's
        // queue and whatever is queued afterwards was started from the manager screen.
        while (shadowOf(AnXinApplication.instance).nextStartedActivity != null) Unit   // the pickers started before
        // setup() runs create, start, postCreate, resume and visible, so the list exists before
        // the tap.
        val manager = Robolectric.buildActivity(MerchantSignManagerActivity::class.java).setup().get()
        // Which screen row 0 opens depends on the account's sign status on the server: the form
        // before submission, the query screen after it, hence the class passed in.
        tapRow(manager.findViewById(UICommonActNewRecycler.instance.id_recyclerview), 0)
        return follow(manager, next).get()
    }

    /** Starts a picker the form asked for, lets [choose] pick in it and hands its result back to the form. */
    private fun <T : Activity> pickIn(form: Activity, picker: Class<T>, choose: (T) -> Unit) {
        // Takes and removes the form's latest started-for-result intent, so the click that opens
        // the picker must come right before this call; with nothing started, request is null and
        // the next line throws.
        val request = shadowOf(form).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(picker, request.intent).setup().get()
        choose(screen)
        // The picker finishes itself after the last choice; waiting here keeps its result code and
        // intent from being read before they are set.
        waitFor { screen.isFinishing }
        // Robolectric matches the original intent to the pending request's code before calling the
        // form's onActivityResult, so the same intent object must be passed back.
        shadowOf(form).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }


    @Test
    fun merchantAppliesWithPhotosThenSignsTheContract() {
        val account = signIn("13700000001")
        // Granted before the form opens, so the photo steps below start a picker for a result
        // rather than a permission request.
        shadowOf(AnXinApplication.instance).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val form = checkStatus(MicroApplySignActivity::class.java)
        val ui = UIActMicroApplySign.instance

        // Submitting the empty form stops at the first missing field and only shows a toast.
        form.findViewById<View>(ui.id_confirm).performClick()
        assertEquals("请输入法人姓名", ShadowToast.getTextOfLatestToast())

        form.type(ui.id_name_edt, "王大田")
        form.type(ui.id_phone, "13700000001")
        form.type(ui.id_email, "wdt@example.com")
        form.type(ui.id_card, "440106199001011234")
        form.findViewById<View>(ui.id_card_indate).performClick()
        // Confirms the date dialog without changing anything in it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.date_pv_tv_confirm).performClick()
        // the shop's address: province, city, district from the sign API's regions
        form.findViewById<View>(ui.id_engage_address).performClick()
        // Every tap waits for its text, so the next level's rows must load into the same list
        // after the previous tap.
        pickIn(form, SignBaseDataSelectActivity::class.java) { p ->
            val list = p.findViewById<RecyclerView>(UIActAddressSelect.instance.id_recyclerview)
            listOf("广东省", "广州市", "天河区").forEach { tap(list, it) }
        }
        // Each chosen name is followed by a space, which is why the expected text ends in one.
        assertEquals("广东省 广州市 天河区 ", form.findViewById<TextView>(ui.id_engage_address).text.toString())
        form.type(ui.id_engage_name, "王记农资")
        form.type(ui.id_engage_detail_address, "天河路1号")
        // the bank: its region, then a branch found there
        form.findViewById<View>(ui.id_open_bank_name).performClick()
        assertEquals("请先选择开户行地区", ShadowToast.getTextOfLatestToast())
        form.findViewById<View>(ui.id_open_bank_address).performClick()
        pickIn(form, SignBaseDataSelectActivity::class.java) { p ->
            val list = p.findViewById<RecyclerView>(UIActAddressSelect.instance.id_recyclerview)
            // Only province and city here; pickIn waits for the picker to finish, so in this case
            // it must end after the city.
            listOf("广东省", "广州市").forEach { tap(list, it) }
        }
        form.findViewById<View>(ui.id_open_bank_name).performClick()
        pickIn(form, SignOpenBankQueryActivity::class.java) { p -> tap(p.findViewById(UIActOpenBankSign.instance.id_recyclerview), "中国工商银行广州天河支行") }
        // The branch pick fills in the bank number that is later checked in the stored record.
        assertEquals("102581000013", form.findViewById<TextView>(ui.id_open_bank_number).text.toString())
        form.type(ui.id_open_bank_card_number, "6222000011112222")
        form.type(ui.id_open_bank_account_name, "王大田")
        form.type(ui.id_open_bank_phone, "13700000001")

        form.findViewById<View>(ui.id_confirm).performClick()
        // With text fields and pickers done, submission now stops at the first missing photo.
        assertEquals("请选择法人身份证正面", ShadowToast.getTextOfLatestToast())
        // the seven photos, each uploaded as it is picked
        val photo = File.createTempFile("photo", ".jpg").apply { writeBytes(ByteArray(64) { it.toByte() }); deleteOnExit() }
        for (id in listOf(ui.id_recyclerviewId1, ui.id_recyclerviewId2, ui.id_recyclerviewId3, ui.id_recyclerviewId4,
                ui.id_recyclerviewId5, ui.id_recyclerviewId6, ui.id_recyclerviewId7)) {
            val list = form.findViewById<RecyclerView>(id)
            tapRow(list, 0)
            // tapRow only lays out and binds cell 0; the click on its image view is what starts
            // the photo picker for a result.
            list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(UIAdpGridImage.instance.id_image).performClick()
            val request = shadowOf(form).nextStartedActivityForResult
            // Cleared so the wait below cannot pass on the previous photo's identical success
            // toast.
            ShadowToast.reset()
            // The picker never runs: its request is answered directly with RESULT_OK and the temp
            // file's Uri.
            shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
            // Waiting for each upload's toast before the next keeps the seven uploads one at a
            // time.
            waitToast("上传成功")
        }
        form.findViewById<View>(ui.id_confirm).performClick()
        waitToast("资料审核中")
        val stored = server.sign.signs[account.fId]!!
        // The name as typed, shopCountryId, and the bank number filled in by the branch pick.
        assertEquals(listOf("王大田", "440106", "102581000013"), listOf(stored.form["legalName"], stored.form["shopCountryId"], stored.form["bankNo"]))

        // under review the query shows it; once passed, the contract opens in the browser
        val query = checkStatus(MerchantSignQueryActivity::class.java)
        assertEquals("查询结果：资料审核中", query.findViewById<TextView>(UIActSignQuery.instance.id_sign_query_result).text.toString())
        // Changes only the server's record; a fresh checkStatus builds a new manager so the status
        // is read again.
        server.sign.approve(stored.umsRegId)
        val signing = checkStatus(MerchantSignQueryActivity::class.java)
        assertEquals("打开链接", signing.findViewById<TextView>(UIActSignQuery.instance.id_sign_submit).text.toString())
        signing.findViewById<View>(UIActSignQuery.instance.id_sign_submit).performClick()
        // Polled with peek, which leaves the browser intent queued for the next line to take.
        waitFor { shadowOf(signing).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        // The contract link is built from the stored umsRegId.
        assertEquals("https://sign-api.example/website/contract/${stored.umsRegId}.html", shadowOf(signing).nextStartedActivity.dataString)
    }

    @Test
    fun anotherAccountBindsTheSigningByIdCardSms() {
        val first = signIn("13700000002")
        // Only a reg id and the legal ID number are stored for the first account; binding by that
        // number later copies this umsRegId.
        server.sign.signs[first.fId] = backend.SignApi.Sign().apply {
            umsRegId = "UMS-B1"; form = mapOf("legalIdcardNo" to "440106199202021234")
        }
        val second = signIn("13700000003")
        val bind = Robolectric.buildActivity(MerchantSignBindActivity::class.java).setup().get()
        val ui = UIActSignBind.instance
        bind.findViewById<View>(ui.id_get_sms_code).performClick()
        // The SMS button checks the ID number field before asking the server for a code.
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast())

        bind.type(ui.id_idcard_number_edt, "440106199202021234")
        bind.findViewById<View>(ui.id_get_sms_code).performClick()
        // The code goes to the second account's own phone; waitFor blocks until the server has
        // logged it.
        waitFor { server.accounts.lastSms(second.fPhone) != null }
        bind.type(ui.id_sms_code_edt, "000000")
        bind.findViewById<View>(ui.id_submit_action).performClick()
        waitToast("验证码错误")
        // The code actually sent is read back from the server rather than assumed.
        bind.type(ui.id_sms_code_edt, server.accounts.lastSms(second.fPhone))
        bind.findViewById<View>(ui.id_submit_action).performClick()
        waitToast("绑定成功")
        // Binding writes the first account's umsRegId into the second account's own record.
        assertEquals("UMS-B1", server.sign.signs[second.fId]!!.umsRegId)
    }
}
