/*
 * Tests the settle-in (role application) flow against the fake backend's settleIn store, which
 * keeps applications keyed by account fId. The top-level helpers drive photo grids through the
 * system picker, confirm validity-date dialogs and walk the stacked address screens. Each test
 * signs in, opens a role's form from the roles list, fills and submits it, then checks the stored
 * fields and photo paths and the account's fTbType and fAuditStatus. Edit tests call seed before
 * openForm, so the form loads an existing application from the server, and the extra signIn
 * arguments set the role and audit status the app starts with.
 */
package com.brinerix.app

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Accounts
import backend.SettleIn
import com.brinerix.app.AppTestSupport.follow
import com.brinerix.app.AppTestSupport.personalCentre
import com.brinerix.app.AppTestSupport.row
import com.brinerix.app.AppTestSupport.tap
import com.brinerix.app.AppTestSupport.texts
import com.brinerix.app.AppTestSupport.toast
import com.brinerix.app.AppTestSupport.type
import com.brinerix.app.AppTestSupport.waitFor
import com.brinerix.app.activity.agriculture.cropknowledge.CropCategoryActivity
import com.brinerix.app.activity.personal_center.AddressSelectActivity
import com.brinerix.app.activity.personal_center.settlein.AEAndCooperativesApplyEnterActivity
import com.brinerix.app.activity.personal_center.settlein.AMAndDistributorApplyEnterActivity
import com.brinerix.app.activity.personal_center.settlein.ApplyEnterActivity
import com.brinerix.app.activity.personal_center.settlein.ApplyProgressActivity
import com.brinerix.app.activity.personal_center.settlein.ExpertsApplyEnterActivity
import com.brinerix.app.activity.personal_center.settlein.GrowersApplyEnterActivity
import com.brinerix.app.adapter.GridImageAdapter
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActAEAndCooperativesApplyEnter
import com.brinerix.app.layout.activity.UIActAddressSelect
import com.brinerix.app.layout.activity.UIActAgriculturalProductionApply
import com.brinerix.app.layout.activity.UIActApplyEnter
import com.brinerix.app.layout.activity.UIActApplyProgress
import com.brinerix.app.layout.activity.UIActCropCategory
import com.brinerix.app.layout.activity.UIActExpertsApplyEnter
import com.brinerix.app.layout.activity.UIActGrowersApplyEnter
import com.brinerix.app.layout.adapter.UIAdpGoodAtField
import com.brinerix.app.layout.adapter.UIAdpGridImage
import com.brinerix.app.layout.fragment.UIFragPersonalCenter
import notL.widgets.library.refreshlayout.XRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Taps the add cell of a photo grid and hands back [photos] as the system picker's result. */
private fun Activity.pick(grid: Int, vararg photos: Uri) {
    // The add cell is always the grid's last row (itemCount - 1), so every pick appends after the
    // photos already shown.
    val rv = findViewById<RecyclerView>(grid)
    rv.row(rv.adapter!!.itemCount - 1).findViewById<View>(UIAdpGridImage.instance.id_image).performClick()
    val request = shadowOf(this).nextStartedActivityForResult
    // Clicking the add cell has to start an ACTION_GET_CONTENT request; the result is then matched
    // to that same intent by receiveResult.
    assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
    val result = Intent().setData(photos[0])
    // With several photos, the first goes in data and also heads the clip, followed by the rest in
    // order. For two title photos that gives data = title1 and clip [title1, title2], so the form
    // sees both through clipData.
    if (photos.size > 1) result.clipData = ClipData.newRawUri("", photos[0]).apply { photos.drop(1).forEach { addItem(ClipData.Item(it)) } }
    shadowOf(this).receiveResult(request.intent, Activity.RESULT_OK, result)
}

/** Opens a validity date's picker and confirms the date it shows. */
private fun Activity.chooseDate(id: Int) {
    tap(id)
    // This must come right after tap(id), because getLatestDialog returns the picker that the tap
    // just opened.
    ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_finish).performClick()
}

/** A photo of the device's gallery, as the system picker hands it back. */
private fun photo(name: String): Uri = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADCIM%2F$name.jpg").also {
    // The photo's bytes are its own name, so an uploaded photo can be identified later by reading
    // it back from the server, as the grower edit test does with "front2".
    shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStream(it, name.byteInputStream())
}

/** Picks an address level by level in the stacked AddressSelectActivity screens opened from [from]; the last level is returned. */
private fun pickAddress(from: Activity, vararg rows: Int): Activity {
    // Each click on a level before the last opens another AddressSelectActivity, which is
    // followed; the last click is expected to close the chain rather than open a new screen.
    // pickAddress(form, 0, 0, 0, 0) walks four screens, province down to town, and returns the
    // town screen.
    var screen: Activity = follow(from, AddressSelectActivity::class.java).get()
    rows.forEachIndexed { i, row ->
        screen.findViewById<RecyclerView>(UIActAddressSelect.instance.id_recyclerview).row(row).performClick()
        if (i < rows.size - 1) screen = follow(screen, AddressSelectActivity::class.java).get()
    }
    return screen
}

/** Roles, the four application forms with their photos, addresses, the application's progress. */
class SettleInTest : AppTest() {

    /** An application the account sent before, as the server keeps it. */
    private fun seed(account: Accounts.User, fields: Map<String, String>, photos: Map<String, List<String>>) {
        // Assigning by fId replaces any earlier application of the same account. Photo lists are
        // copied into mutable lists so the server can change them on resubmission.
        server.settleIn.applications[account.fId] = SettleIn.Application().also { a ->
            a.fields.putAll(fields)
            photos.forEach { (field, paths) -> a.photos[field] = paths.toMutableList() }
        }
    }

    /** A grower's application with its two ID photos. */
    private val growerApplication = mapOf("fRoleId" to "1", "fName" to "张三", "fSex" to "0", "fCertificatesType" to "101",
        "fCertificatesNo" to "530114199001011234", "fMobileNo" to "13900000031", "fEmail" to "zhang@example.com",
        "fAddress" to "云南省 昆明市 呈贡区 龙城街道", "fAddressId" to "53,5301,530114,530114001", "fAddressDetail" to "龙街12号",
        "fWorkerNum" to "3", "fIsPoor" to "0")
    /**
     * Two stored paths, which the edit tests expect to see one in each ID grid: the first in
     * id_recyclerview, the second in id_recyclerviewB.
     */
    private val idPhotos = mapOf("fCertificatesImg" to listOf("settlein/seed/1.jpg", "settlein/seed/2.jpg"))

    /**
     * The adapter is cast to read its list of images, which holds server photos as full URLs once
     * an edit form has loaded.
     */
    private fun grid(form: Activity, id: Int) = form.findViewById<RecyclerView>(id).adapter as GridImageAdapter

    @Test
    fun growerAppliesFromThePersonalCentre() {
        val account = signIn("13900000021")
        val (main, centre) = personalCentre()
        // Row 5 of the personal centre's common menu opens the roles screen.
        centre.findViewById<RecyclerView>(UIFragPersonalCenter.instance.id_rv_common_menu).row(5).performClick()

        // the roles one can apply for
        val roles = follow(main, ApplyEnterActivity::class.java).get()
        val list = roles.findViewById<RecyclerView>(UIActApplyEnter.instance.id_recyclerview)
        // Five roles are listed; rows 0 to 3 open the four forms, and row 4 is not open yet (see
        // the audit-status test).
        waitFor { list.adapter!!.itemCount == 5 }
        assertEquals("种养大户、家庭农场", texts(list.row(0))[0])
        list.row(0).performClick()

        // the grower's form, new
        val form = follow(roles, GrowersApplyEnterActivity::class.java).get()
        val ids = UIActGrowersApplyEnter.instance
        // The certificate types load asynchronously, so typing starts only once the spinner holds
        // its three entries.
        waitFor { form.findViewById<Spinner>(ids.id_certificates_sp).adapter?.count == 3 }
        form.type(ids.id_name_edt, "张三")
        form.type(ids.id_phone_edt, "13900000021")
        form.type(ids.id_email, "zhang@example.com")
        form.type(ids.id_card, "530114199001011234")
        form.type(ids.id_address_detail, "龙街12号")
        form.type(ids.id_labour_force, "3")
        form.tap(ids.id_confirm)
        // The first submit has no ID photos, so validation stops at that check and nothing is
        // sent.
        assertEquals("请上传身份证照片", toast())
        form.pick(ids.id_recyclerview, photo("front"))
        // One photo in each ID grid adds up to the two fCertificatesImg paths checked after
        // submission.
        form.pick(ids.id_recyclerviewB, photo("back"))

        // province, city, county, town
        form.tap(ids.id_select_address)
        // Row 0 at every level gives the province, city, county and town whose ids are stored
        // joined by commas as fAddressId.
        pickAddress(form, 0, 0, 0, 0)
        waitFor { form.findViewById<TextView>(ids.id_home_address).text.isNotEmpty() }
        assertEquals("云南省 昆明市 呈贡区 龙城街道", form.findViewById<TextView>(ids.id_home_address).text.toString())

        // a poor household with its proof still needs a labour count
        form.tap(ids.id_poor_households)
        form.pick(ids.id_recyclerview2, photo("proof"))
        // Marking a poor household and adding its proof still leaves a labour count of 0, which is
        // rejected; 3 is then accepted.
        form.type(ids.id_labour_force, "0")
        form.tap(ids.id_confirm)
        assertEquals("劳动力人数格式不正确", toast())
        form.type(ids.id_labour_force, "3")
        form.tap(ids.id_confirm)
        waitFor { form.isFinishing }
        assertEquals("提交成功，请等待审核", toast())
        // On an accepted submit the server stores the application under the account's fId. It also
        // sets the account to role detail_1 with status "0", the status the other tests treat as
        // in review.
        val application = server.settleIn.applications[account.fId]!!
        assertEquals("张三" to "101", application.fields["fName"] to application.fields["fCertificatesType"])
        assertEquals("53,5301,530114,530114001", application.fields["fAddressId"])
        assertEquals(2, application.photos["fCertificatesImg"]!!.size)
        assertEquals("detail_1" to "0", account.fTbType to account.fAuditStatus)
        // the personal centre reloads the role and status
        waitFor { BaseData.user.fAuditStatus == "0" && BaseData.user.fTbType == "detail_1" }
    }

    /** Opens the roles screen as the personal centre does and taps the role at [row]. */
    private fun <T : Activity> openForm(row: Int, form: Class<T>): T {
        // The roles screen is built directly rather than through the personal centre; the list
        // still loads asynchronously, so the wait covers the requested row.
        val roles = Robolectric.buildActivity(ApplyEnterActivity::class.java).setup().get()
        val list = roles.findViewById<RecyclerView>(UIActApplyEnter.instance.id_recyclerview)
        waitFor { list.adapter!!.itemCount > row }
        list.row(row).performClick()
        return follow(roles, form).get()
    }

    @Test
    fun expertAppliesWithGoodAtCrops() {
        val account = signIn("13900000022")
        val form = openForm(1, ExpertsApplyEnterActivity::class.java)
        val ids = UIActExpertsApplyEnter.instance
        val fields = form.findViewById<RecyclerView>(ids.id_rv_good_at_field)
        // The three good-at-field options must be loaded before the pull, so the spinner count
        // after it shows whether reloading appended a second copy of the certificate types.
        waitFor { fields.adapter!!.itemCount == 3 }
        // a pull reloads the options; the certificate types are not doubled
        val refresh = form.findViewById<XRefreshLayout>(ids.id_refreshview)
        refresh.startRefresh()
        // The wait ensures the reload has finished before the spinner is counted.
        waitFor { !refresh.cp.isBusy }
        assertEquals(3, form.findViewById<Spinner>(ids.id_certificates_sp).adapter.count)
        form.type(ids.id_name_edt, "李四")
        form.type(ids.id_phone, "13900000022")
        form.type(ids.id_email, "li@example.com")
        form.type(ids.id_card, "530114198001011234")
        form.type(ids.id_unit_name, "农科院")
        form.type(ids.id_unit_address_detail, "学府路1号")
        form.pick(ids.id_recyclerview, photo("front"))
        form.pick(ids.id_recyclerviewId2, photo("back"))
        form.pick(ids.id_recyclerview2, photo("diploma"))
        // Two photos in one pick exercise the clipData path. Front and back make 2 certificate
        // images, and the diploma, the two titles and the thesis give the 2, 1, 2, 1 counts
        // checked below.
        form.pick(ids.id_recyclerview3, photo("title1"), photo("title2"))
        form.pick(ids.id_recyclerview4, photo("thesis"))
        // Checking field row 0 is what later stores fExcelInTheField as "11".
        fields.row(0).findViewById<View>(UIAdpGoodAtField.instance.id_title).performClick()
        // a county with towns, back from its towns, then one without towns ends the choice there
        form.tap(ids.id_tv_unit_address)
        val counties = pickAddress(form, 0, 0, 0)
        // Row 0 is a county with towns, so a town screen opens; its back button returns to the
        // counties screen.
        follow(counties, AddressSelectActivity::class.java).get().tap(UICommonViews.id_back)
        // Row 1 is a county without towns, so the chosen address stops at the county. The text
        // ends in a space and fCompanyAddressId ends in a comma, with the town part left empty.
        counties.findViewById<RecyclerView>(UIActAddressSelect.instance.id_recyclerview).row(1).performClick()
        follow(counties, AddressSelectActivity::class.java)
        waitFor { form.findViewById<TextView>(ids.id_unit_address).text.isNotEmpty() }
        assertEquals("云南省 昆明市 官渡区 ", form.findViewById<TextView>(ids.id_unit_address).text.toString())
        form.tap(ids.id_confirm)
        // Every other field is filled by now, so the missing good-at crops is the check that
        // fails.
        assertEquals("请选择擅长作物", toast())

        // good-at crops chosen in the crop categories
        form.tap(ids.id_select_crop)
        val crops = follow(form, CropCategoryActivity::class.java).get()
        val cropList = crops.findViewById<RecyclerView>(UIActCropCategory.instance.id_recyclerview2)
        waitFor { cropList.adapter!!.itemCount == 2 }
        // Tapping crop row 0 adds it to the selection row list; the right title then confirms the
        // selection back to the form.
        cropList.row(0).performClick()
        waitFor { crops.findViewById<RecyclerView>(UIActCropCategory.instance.id_rv_select_crop).adapter!!.itemCount == 1 }
        crops.tap(UICommonViews.id_right_title)
        val chosen = form.findViewById<RecyclerView>(ids.id_rv_good_at_crop)
        waitFor { chosen.adapter!!.itemCount == 1 }
        assertEquals(listOf("苹果"), texts(chosen.row(0)))

        form.tap(ids.id_confirm)
        waitFor { form.isFinishing }
        val application = server.settleIn.applications[account.fId]!!
        // Crop row 0 and field row 0 both store as "11".
        assertEquals("11" to "11", application.fields["fGoodAtCrops"] to application.fields["fExcelInTheField"])
        assertEquals("53,5301,530111,", application.fields["fCompanyAddressId"])
        assertEquals(listOf(2, 1, 2, 1), listOf("fCertificatesImg", "fExpertEducationImg", "fPositionalTitleAttr", "fThesis")
            .map { application.photos[it]!!.size })
        assertEquals("detail_2", account.fTbType)
    }

    @Test
    fun processingCentreApplies() {
        val account = signIn("13900000023")
        // Roles row 2 opens the processing-centre and cooperative form.
        val form = openForm(2, AEAndCooperativesApplyEnterActivity::class.java)
        val ids = UIActAEAndCooperativesApplyEnter.instance
        waitFor { form.findViewById<Spinner>(ids.id_certificates_sp).adapter?.count == 3 }
        form.type(ids.id_unit_name, "呈贡果蔬合作社")
        form.type(ids.id_legal_person, "王五")
        form.type(ids.id_card_number, "530114197001011234")
        form.type(ids.id_phone_number, "13900000023")
        form.type(ids.id_unit_address_detail, "洛龙路8号")
        // Business scope row 1 is stored as "602". No company type is tapped, so the "401"
        // expected below is the form's preselected value.
        form.findViewById<RecyclerView>(ids.id_rv_business_scope).row(1).performClick()
        form.tap(ids.id_tv_unit_address)
        // The last row 1 picks the second town of the same county.
        pickAddress(form, 0, 0, 0, 1)
        waitFor { form.findViewById<TextView>(ids.id_unit_address).text == "云南省 昆明市 呈贡区 洛羊街道" }
        // Both ID photos come from a single pick into one grid, giving two fCertificatesImg paths.
        form.pick(ids.id_rvIDCard, photo("front"), photo("back"))
        form.pick(ids.id_rvBusinessLicense, photo("licence"))
        form.pick(ids.id_rvBankPermitCertificate, photo("bank"))
        form.chooseDate(ids.id_validity_period_bc)
        form.chooseDate(ids.id_validity_period_fp)
        form.tap(ids.id_confirm)
        // The food production licence is the first missing item once the other photos and two
        // dates are in; that licence's photo and the hygiene licence's date and photo are added
        // next.
        assertEquals("请选择生食品生产许可证", toast())
        form.pick(ids.id_rvFoodProductionLicense, photo("food"))
        form.chooseDate(ids.id_validity_period_fh)
        form.pick(ids.id_rvFoodHygieneLicense, photo("hygiene"))
        form.tap(ids.id_confirm)
        waitFor { form.isFinishing }
        val application = server.settleIn.applications[account.fId]!!
        assertEquals("401", application.fields["fCompanyType"])
        assertEquals("602", application.fields["fScopeOfOperation"])
        assertEquals(listOf(2, 1, 1, 1, 1), listOf("fCertificatesImg", "fBusinessLicense", "fBankAccountLicense",
            "fFoodProductLicense", "fFoodHygieneLicense").map { application.photos[it]!!.size })
        assertEquals("detail_3" to "0", account.fTbType to account.fAuditStatus)
    }

    @Test
    fun distributorApplies() {
        val account = signIn("13900000024")
        val form = openForm(3, AMAndDistributorApplyEnterActivity::class.java)
        val ids = UIActAgriculturalProductionApply.instance
        waitFor { form.findViewById<Spinner>(ids.id_certificates_sp).adapter?.count == 3 }
        form.type(ids.id_unit_name, "红塔农资")
        form.type(ids.id_legal_person, "赵六")
        form.type(ids.id_card_number, "530402197501011234")
        form.type(ids.id_phone_number, "13900000024")
        form.type(ids.id_unit_address_detail, "玉兴路3号")
        form.tap(ids.id_tv_unit_address)
        // City row 1 under the same province leads to the address whose id starts 53,5304.
        pickAddress(form, 0, 1, 0, 0)
        waitFor { form.findViewById<TextView>(ids.id_unit_address).text == "云南省 玉溪市 红塔区 玉兴街道" }
        form.tap(ids.id_confirm)
        // The scope check fails before any photo is checked, even though none has been picked yet.
        assertEquals("请选择经营范围", toast())
        form.findViewById<RecyclerView>(ids.id_rv_business_scope).row(0).performClick()
        // Tapping scope rows 0 and 2 stores both, comma-joined as "611,613"; enterprise type row 1
        // is stored in fCompanyProperties as "502".
        form.findViewById<RecyclerView>(ids.id_rv_business_scope).row(2).performClick()
        form.findViewById<RecyclerView>(ids.id_rv_enterprise_type).row(1).performClick()
        form.pick(ids.id_recyclerview, photo("front"))
        // Two separate picks into the same grid add up, giving two certificate images just like
        // one pick of two.
        form.pick(ids.id_recyclerview, photo("back"))
        form.pick(ids.id_recyclerview2, photo("licence"))
        form.pick(ids.id_recyclerview3, photo("bank"))
        form.pick(ids.id_recyclerview4, photo("permit"))
        form.chooseDate(ids.id_validity_period_bc)
        form.tap(ids.id_validity_period_po)
        // The indefinite-period button stores a fixed text instead of a date in
        // fNongziManagementLicenseValidTime.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.indefinite_period).performClick()
        form.tap(ids.id_confirm)
        waitFor { form.isFinishing }
        val application = server.settleIn.applications[account.fId]!!
        assertEquals("无限期", application.fields["fNongziManagementLicenseValidTime"])
        assertEquals("611,613" to "502", application.fields["fScopeOfOperation"] to application.fields["fCompanyProperties"])
        assertEquals("53,5304,530402,530402001", application.fields["fCompanyAddressId"])
        assertEquals(listOf(2, 1, 1, 1), listOf("fCertificatesImg", "fBusinessLicense", "fBankAccountLicense",
            "fNongziManagementLicense").map { application.photos[it]!!.size })
        assertEquals("detail_4" to "0", account.fTbType to account.fAuditStatus)
    }

    @Test
    fun growerEditsTheApplicationAndItsPhotos() {
        // Status "2" is the failed state, in which choosing the role opens its form for editing
        // instead of refusing.
        val account = signIn("13900000031", "detail_1", "2")
        seed(account, growerApplication, idPhotos)
        // a failed application opens the form to edit, filled from the server
        val form = openForm(0, GrowersApplyEnterActivity::class.java)
        val ids = UIActGrowersApplyEnter.instance
        // The B grid holds the second seeded photo, so one item there means the server's
        // application has been applied to the form.
        waitFor { grid(form, ids.id_recyclerviewB).list.size == 1 }
        assertEquals("张三", form.findViewById<TextView>(ids.id_name_edt).text.toString())
        // Stored paths are shown as full media-bucket URLs, while the resubmitted application
        // keeps the relative key, as seen for the second photo below.
        assertEquals("https://media-bucket.example/settlein/seed/1.jpg", grid(form, ids.id_recyclerview).list[0].path)

        // Deleting the only front photo empties that grid, so submitting again fails the ID photo
        // check until a new picture is picked.
        form.findViewById<RecyclerView>(ids.id_recyclerview).row(0).findViewById<View>(UIAdpGridImage.instance.id_delete).performClick()
        form.tap(ids.id_confirm)
        assertEquals("请上传身份证照片", toast())
        form.pick(ids.id_recyclerview, photo("front2"))
        form.type(ids.id_labour_force, "5")
        form.tap(ids.id_confirm)
        waitFor { form.isFinishing }
        val application = server.settleIn.applications[account.fId]!!
        // The new front photo's path is assigned by the server on upload, so it is read from the
        // application rather than predicted.
        val front = application.photos["fCertificatesImg"]!![0]
        assertEquals("settlein/seed/2.jpg", application.photos["fCertificatesImg"]!![1])
        assertEquals("5" to "张三", application.fields["fWorkerNum"] to application.fields["fName"])
        assertEquals("0", account.fAuditStatus)
        // the new photo is served under its path
        assertEquals("front2", java.net.URL(server.url() + "/" + front).readText())
    }

    @Test
    fun rolesAndTheServerFollowTheAuditStatus() {
        val account = signIn("13900000032", "detail_1", "0")
        val roles = Robolectric.buildActivity(ApplyEnterActivity::class.java).setup().get()
        val list = roles.findViewById<RecyclerView>(UIActApplyEnter.instance.id_recyclerview)
        // With status "0" the list still loads all five roles; taps are then refused with toasts
        // and open nothing.
        waitFor { list.adapter!!.itemCount == 5 }
        list.row(0).performClick()
        assertEquals("您的申请正在审核中", toast())
        list.row(4).performClick()
        assertEquals("暂未开放", toast())
        assertNull(shadowOf(roles).nextStartedActivity)

        // an application the app still shows as failed, while the server already has it in review
        signIn("13900000032", "detail_1", "2")
        seed(account, growerApplication, idPhotos)
        val form = openForm(0, GrowersApplyEnterActivity::class.java)
        waitFor { grid(form, UIActGrowersApplyEnter.instance.id_recyclerviewB).list.size == 1 }
        // Changed only after the form has loaded, so the app still holds the failed status while
        // the server sees a review in progress when the form is submitted.
        account.fAuditStatus = "0"
        form.tap(UIActGrowersApplyEnter.instance.id_confirm)
        waitFor { toast() == "入驻申请审核中，请勿重复提交" }
        // The server's refusal leaves the form open.
        assertFalse(form.isFinishing)
    }

    @Test
    fun expertEditShowsTheCropsFieldsAndPhotos() {
        // Status "1" also opens the form, since the tests expect it to be filled and resubmitted.
        val account = signIn("13900000033", "detail_2", "1")
        seed(account, mapOf("fRoleId" to "2", "fName" to "李四", "fSex" to "1", "fCertificatesType" to "101", "fCertificatesNo" to "530114198001011234",
            "fMobileNo" to "13900000033", "fEmail" to "li@example.com", "fCompanyName" to "农科院", "fCompanyAddress" to "云南省 昆明市 官渡区 ",
            "fCompanyAddressId" to "53,5301,530111,", "fCompanyAddressDetail" to "学府路1号", "fExpertCompanyType" to "202",
            "fExpertEducation" to "303", "fPositionalTitle" to "2", "fExcelInTheField" to "12", "fGoodAtCrops" to "11,21"),
            mapOf("fCertificatesImg" to listOf("e/1.jpg", "e/2.jpg"), "fExpertEducationImg" to listOf("e/3.jpg"),
                "fPositionalTitleAttr" to listOf("e/4.jpg"), "fThesis" to listOf("e/5.jpg")))
        val form = openForm(1, ExpertsApplyEnterActivity::class.java)
        val ids = UIActExpertsApplyEnter.instance
        val crops = form.findViewById<RecyclerView>(ids.id_rv_good_at_crop)
        // fGoodAtCrops "11,21" becomes two crop rows, in stored order.
        waitFor { crops.adapter!!.itemCount == 2 }
        assertEquals(listOf("苹果", "玉米"), listOf(0, 1).flatMap { texts(crops.row(it)) })
        // fExcelInTheField "12" checks the second field only.
        assertEquals(listOf(false, true), listOf(0, 1).map {
            form.findViewById<RecyclerView>(ids.id_rv_good_at_field).row(it).findViewById<CheckBox>(UIAdpGoodAtField.instance.id_title).isChecked })
        // Each of the five grids gets one seeded photo, the two certificate paths split across the
        // two ID grids.
        assertEquals(listOf(1, 1, 1, 1, 1), listOf(ids.id_recyclerview, ids.id_recyclerviewId2, ids.id_recyclerview2, ids.id_recyclerview3,
            ids.id_recyclerview4).map { grid(form, it).list.size })

        // Submitting without changes must return every code and photo path as seeded, and resets
        // the status to "0".
        form.tap(ids.id_confirm)
        waitFor { form.isFinishing }
        val application = server.settleIn.applications[account.fId]!!
        assertEquals(listOf("11,21", "12", "202", "303", "2"), listOf("fGoodAtCrops", "fExcelInTheField", "fExpertCompanyType",
            "fExpertEducation", "fPositionalTitle").map { application.fields[it] })
        assertEquals(listOf("e/1.jpg", "e/2.jpg"), application.photos["fCertificatesImg"])
        assertEquals("0", account.fAuditStatus)
    }

    @Test
    fun processingCentreEditKeepsItsChoicesAndPhotos() {
        val account = signIn("13900000034", "detail_3", "2")
        seed(account, mapOf("fRoleId" to "3", "fCompanyName" to "呈贡果蔬合作社", "fLegalPersonName" to "王五", "fLegalPersonSex" to "0",
            "fCertificatesType" to "101", "fCertificatesNo" to "530114197001011234", "fLegalPersonMobileNo" to "13900000034",
            "fCompanyAddress" to "云南省 昆明市 呈贡区 洛羊街道", "fCompanyAddressId" to "53,5301,530114,530114002", "fCompanyAddressDetail" to "洛龙路8号",
            "fCompanyType" to "402", "fCompanyProperties" to "503", "fScopeOfOperation" to "601,603", "fBusinessLicenseValidTime" to "2030-01-01",
            "fFoodProductLicenseValidTime" to "2030-01-01", "fFoodHygieneLicenseValidTime" to "无限期"),
            listOf("fCertificatesImg", "fBusinessLicense", "fBankAccountLicense", "fFoodProductLicense", "fFoodHygieneLicense")
                .associateWith { listOf("p/$it.jpg") })
        val form = openForm(2, AEAndCooperativesApplyEnterActivity::class.java)
        val ids = UIActAEAndCooperativesApplyEnter.instance
        // The hygiene licence grid is the last one checked, and the wait on it stands for the
        // seeded photos having been loaded into the form.
        waitFor { grid(form, ids.id_rvFoodHygieneLicense).list.size == 1 }
        assertEquals("王五", form.findViewById<TextView>(ids.id_legal_person).text.toString())
        // An unchanged resubmit must keep the company type, properties and multi-value scope
        // exactly as seeded.
        form.tap(ids.id_confirm)
        waitFor { form.isFinishing }
        val application = server.settleIn.applications[account.fId]!!
        assertEquals(listOf("402", "503", "601,603"), listOf("fCompanyType", "fCompanyProperties", "fScopeOfOperation").map { application.fields[it] })
        assertEquals(listOf("p/fFoodHygieneLicense.jpg"), application.photos["fFoodHygieneLicense"])
    }

    @Test
    fun distributorEditDropsAPhoto() {
        val account = signIn("13900000035", "detail_4", "1")
        seed(account, mapOf("fRoleId" to "4", "fCompanyName" to "红塔农资", "fLegalPersonName" to "赵六", "fLegalPersonSex" to "1",
            "fCertificatesType" to "102", "fCertificatesNo" to "E12345678", "fLegalPersonMobileNo" to "13900000035",
            "fCompanyAddress" to "云南省 玉溪市 红塔区 玉兴街道", "fCompanyAddressId" to "53,5304,530402,530402001", "fCompanyAddressDetail" to "玉兴路3号",
            "fCompanyType" to "412", "fCompanyProperties" to "502", "fScopeOfOperation" to "612", "fBusinessLicenseValidTime" to "2030-01-01",
            "fNongziManagementLicenseValidTime" to "2028-06-30"),
            mapOf("fCertificatesImg" to listOf("d/1.jpg", "d/2.jpg"), "fBusinessLicense" to listOf("d/3.jpg"),
                "fBankAccountLicense" to listOf("d/4.jpg"), "fNongziManagementLicense" to listOf("d/5.jpg")))
        val form = openForm(3, AMAndDistributorApplyEnterActivity::class.java)
        val ids = UIActAgriculturalProductionApply.instance
        waitFor { grid(form, ids.id_recyclerview).list.size == 2 }
        // Certificate type "102" selects the spinner entry the test names; the same code is sent
        // back unchanged.
        assertEquals("护照", form.findViewById<Spinner>(ids.id_certificates_sp).selectedItem)
        // Deleting row 0 drops the first seeded path, leaving only the second.
        form.findViewById<RecyclerView>(ids.id_recyclerview).row(0).findViewById<View>(UIAdpGridImage.instance.id_delete).performClick()
        form.tap(ids.id_confirm)
        waitFor { form.isFinishing }
        val application = server.settleIn.applications[account.fId]!!
        assertEquals(listOf("d/2.jpg"), application.photos["fCertificatesImg"])
        assertEquals(listOf("412", "502", "612", "102"), listOf("fCompanyType", "fCompanyProperties", "fScopeOfOperation",
            "fCertificatesType").map { application.fields[it] })
    }

    @Test
    fun progressFollowsTheAudit() {
        val account = signIn("13900000036", "detail_1", "0")
        val (main, centre) = personalCentre()
        val menu = centre.findViewById<RecyclerView>(UIFragPersonalCenter.instance.id_rv_common_menu)
        // Row 6 of the common menu opens the progress screen.
        menu.row(6).performClick()
        var progress = follow(main, ApplyProgressActivity::class.java).get()
        val tip = { progress.findViewById<TextView>(UIActApplyProgress.instance.id_progress_tip).text.toString() }
        val action = { progress.findViewById<TextView>(UIActApplyProgress.instance.id_action) }
        assertEquals("审核中", tip())
        // While the application is in review there is nothing to act on, so the action view is
        // hidden.
        assertEquals(View.GONE, action().visibility)

        // the back office passes it with a fee due, unpaid; a pull on the personal centre brings the status
        server.settleIn.audit(account.fId, true, null, 200.0)
        centre.findViewById<XRefreshLayout>(UIFragPersonalCenter.instance.id_refresh_layout).startRefresh()
        waitFor { BaseData.user.fAuditStatus == "1" }
        // A pass with a fee sets fIsNeedPay to "1", and fPayStatus stays "0" as unpaid.
        assertEquals("1" to "0", BaseData.user.fIsNeedPay to BaseData.user.fPayStatus)
        menu.row(6).performClick()
        progress = follow(main, ApplyProgressActivity::class.java).get()
        assertEquals("审核通过" to "入驻成功", tip() to action().text.toString())
        // The amount is shown as the Double's text, so 200.0 reads "200.0".
        assertEquals("200.0", progress.findViewById<TextView>(UIActApplyProgress.instance.id_need_pay_amount).text.toString())

        // a failed application shows the back office's reason and leads back to the roles
        val failed = signIn("13900000037", "detail_3", "0")
        server.settleIn.audit(failed.fId, false, "营业执照已过期", 0.0)
        // After the server records the failure, signing in again with status "2" makes the app's
        // user failed, so the progress screen shows the server's reason after its prefix.
        signIn("13900000037", "detail_3", "2")
        progress = Robolectric.buildActivity(ApplyProgressActivity::class.java).setup().get()
        assertEquals("审核失败原因：营业执照已过期", tip())
        // The action on a failed application opens the roles screen so the user can apply again.
        action().performClick()
        follow(progress, ApplyEnterActivity::class.java)
    }
}
