/*
 * Tests the grower's side of expert diagnosis against the stub server. ExpertScreensTest sets the
 * server's state directly: it approves experts, creates and signs in growers, and posts questions,
 * grabs and schemes as a multipart form the way another device would. It then fires the pay
 * service's notice through payOrder or markPaid. Each test seeds the server first and then opens
 * screens in order, following each started activity with follow. List checks go through waitRows,
 * because rows arrive from the server asynchronously. Questions and schemes are found again by
 * their symptom or name, so those texts must be unique within a test.
 */
package com.brinerix.app

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import backend.Accounts
import backend.SettleIn
import backend.StubServer
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.brinerix.app.AppTestSupport.follow
import com.brinerix.app.AppTestSupport.personalCentre
import com.brinerix.app.AppTestSupport.pickerDialog
import com.brinerix.app.AppTestSupport.row
import com.brinerix.app.AppTestSupport.settle
import com.brinerix.app.AppTestSupport.tap
import com.brinerix.app.AppTestSupport.text
import com.brinerix.app.AppTestSupport.texts
import com.brinerix.app.AppTestSupport.toast
import com.brinerix.app.AppTestSupport.type
import com.brinerix.app.AppTestSupport.waitFor
import com.brinerix.app.activity.personal_center.expert.ExpertDetailActivity
import com.brinerix.app.activity.personal_center.expert.ExpertDiagnosisActivity
import com.brinerix.app.activity.personal_center.expert.ExpertEvaluateActivity
import com.brinerix.app.activity.personal_center.grower.ReleaseRewardActivity
import com.brinerix.app.layout.activity.UIActExpertDetail
import com.brinerix.app.layout.adapter.UIAdpExpertDiagnosis
import com.brinerix.app.layout.fragment.UIFragPersonalCenter
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.brinerix.app.activity.personal_center.expert.MyDiagnosisActivity
import com.brinerix.app.fragment.personal_center.expert.DiagnosisWaitForServiceFragment
import com.brinerix.app.layout.UICommonNewRecycler
import com.brinerix.app.layout.activity.UIActReleaseReward
import com.brinerix.app.layout.adapter.UIAdpGridImage
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import com.chinaums.pppay.unify.UnifyPayPlugin
import com.brinerix.app.activity.personal_center.expert.ExpertEvaluateOfUserActivity
import com.brinerix.app.activity.personal_center.expert.QuestionPayActivity
import com.brinerix.app.activity.personal_center.grower.DiagnosticResultsActivity
import com.brinerix.app.activity.personal_center.grower.ExpertDiagnosisProgressActivity
import com.brinerix.app.activity.personal_center.grower.MyTechniqueDetailActivity
import com.brinerix.app.activity.personal_center.grower.MyTechniqueServiceActivity
import com.brinerix.app.activity.personal_center.grower.QuestionPayActivity2
import com.brinerix.app.fragment.personal_center.expert.DiagnosisCompletionFragment
import com.brinerix.app.fragment.personal_center.expert.DiagnosisOrderStatusFragment
import com.brinerix.app.fragment.personal_center.expert.DiagnosisTimeFragment
import com.brinerix.app.layout.activity.UIActDiagnosticResults
import com.brinerix.app.layout.activity.UIActExpertDiagnosis
import com.brinerix.app.layout.activity.UIActMyTechniqueDetail
import com.brinerix.app.layout.activity.UIActOnlineClassPay
import com.brinerix.app.layout.adapter.UIAdpDiagnosisComplete
import com.brinerix.app.layout.adapter.UIAdpQuestionOrder
import com.brinerix.app.layout.fragment.UIFragDiagnosisCommon
import android.widget.EditText
import notL.widgets.library.refreshlayout.XRefreshLayout
import notL.widgets.library.dropDownMenu.typeview.SingleListView
import org.robolectric.Shadows.shadowOf

/** What the expert-diagnosis tests share: growers and experts, questions asked as another device asks them, list rows. */
abstract class ExpertScreensTest : AccountScreensTest() {

    /** An expert as an approved settle-in application leaves the account: good at [crops] in [fields], with the title [title]. */
    protected fun expertAccount(phone: String, name: String, crops: String = "11", fields: String = "11", title: String = "2"): Accounts.User {
        // Reuses the account when the phone is already known, otherwise creates it with a fixed
        // password, so calling this twice for one phone yields one user.
        val u = server.accounts.byPhone(phone) ?: server.accounts.create(phone, "secret1")
        // The application is keyed by user id, so a later call for the same user replaces the
        // earlier form.
        server.settleIn.applications[u.fId] = SettleIn.Application().apply {
            this.fields.putAll(mapOf("fName" to name, "fSex" to "0", "fCompanyName" to "农科院", "fPositionalTitle" to title,
                "fGoodAtCrops" to crops, "fExcelInTheField" to fields, "fIntroduce" to "从事果树栽培二十年"))
        }
        // Type and status are set before the audit, and the audit approves (true), so the account
        // leaves this method as an approved expert without being signed in here.
        u.fTbType = "detail_2"
        u.fAuditStatus = "0"
        server.settleIn.audit(u.fId, true, null, 0.0)
        return u
    }

    /**
     * Signs in on this device with the grower type and status "1", and returns that account.
     */
    protected fun grower(phone: String) = signIn(phone, "detail_1", "1")

    /** A grower of the server who is not the one signed in here. */
    protected fun growerAccount(phone: String): Accounts.User =
        server.accounts.create(phone, "secret1").apply { fTbType = "detail_1"; fAuditStatus = "1" }

    protected fun expert(phone: String, name: String): Accounts.User {
        expertAccount(phone, name)
        // Signs in after the audit, so the session on this device sees the approved expert type.
        return signIn(phone, "detail_2", "1")
    }

    /** Posts to the server as [user] on another device would (a multipart form, as the app posts questions). */
    protected fun post(user: Accounts.User, path: String, vararg kv: Pair<String, String>): JSONObject {
        // Logs the user in on the server itself to get a session id from the reply header. The
        // casts fail if the header lacks one.
        val session = (server.accounts.login(user)["header"] as Map<*, *>)["sessionId"] as String
        // Every post carries sessionId first, then the pairs in the order given.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("sessionId", session)
        kv.forEach { body.addFormDataPart(it.first, it.second) }
        // Every post also carries a three-byte file named leaf.jpg, even grab and answer, which
        // send no photo on screen.
        body.addFormDataPart("fUpImgFiles", "leaf.jpg", RequestBody.create(MediaType.get("image/jpeg"), byteArrayOf(1, 2, 3)))
        // Runs synchronously on the test thread against the stub server's address.
        val reply = OkHttpClient().newCall(Request.Builder().url(server.url() + path).post(body.build()).build()).execute().body()!!.string()
        return JSON.parseObject(reply)
    }

    /** A question [grower] asks: aimed at [expert], or an open reward of [price] (paid when [paid]). */
    protected fun question(grower: Accounts.User, symptom: String, expert: Accounts.User? = null, price: String = "20", paid: Boolean = true): String {
        // The spread picks the form's kind. With an expert it sends fFlag "1" and fExpertId.
        // Without one it sends fFlag "0" and fPrice, so question(g, "x") posts an open reward of
        // "20".
        val body = post(grower, "/nyq/api/expertDiagnosis/insertStartQuestion.do", "fCropId" to "11", "fCropVarietyId" to "501",
            "fQuestionType" to "701", "fSymptomInfo" to symptom, "fUserId" to grower.fId,
            *(if (expert != null) arrayOf("fFlag" to "1", "fExpertId" to expert.fId) else arrayOf("fFlag" to "0", "fPrice" to price)))
        // Any status other than "200" fails the test here, before the order is read.
        assertEquals("200", body.getJSONObject("header").getString("statusCode"))
        val order = body.getJSONObject("body").getJSONObject("data").getString("orderNo")
        // When the reply holds no order number, nothing is paid. With paid = false the order stays
        // unpaid, for the pay screens to settle.
        if (order != null && paid) payOrder(order)
        // Returns the first stored question with this symptom, so two questions in one test must
        // not share a symptom.
        return server.expert.questions.values.first { it.fSymptomInfo == symptom }.fId
    }

    /** The pay service's notice for an app order, as it comes once the user has paid. */
    protected fun payOrder(orderNo: String) {
        // The order must already exist on the server, or !! fails.
        val o = server.expert.orders[orderNo]!!
        // If the order has no merchant order yet, it asks for one first, as its owner. totalAmount
        // is in cents: an fPayPrice of 25.0 sends "2500".
        if (o.merOrderId == null) post(server.accounts.users[o.fUserId]!!, "/nyq/api/expertDiagnosis/unifiedOrder.do", "appOrderNo" to orderNo,
            "orderSys" to "BASE_T_START_QUESTION_ORDER_RECORD", "totalAmount" to (o.fPayPrice * 100).toInt().toString(), "appTag" to "ums_alipay")
        // Reads the order again, because the post above may have filled merOrderId on the server's
        // record.
        server.expert.markPaid(server.expert.orders[orderNo]!!.merOrderId)
    }

    /** The rows of a list as their texts, once [done] holds for them. */
    protected fun RecyclerView.rows(): List<List<String>> = (0 until childCount).map { texts(getChildAt(it)) }

    protected fun RecyclerView.waitRows(done: (List<List<String>>) -> Boolean): List<List<String>> {
        // On timeout, rethrows with the rows seen, the adapter's count, attach state, size,
        // visibility and pending layout, and keeps the original error as the cause.
        try { waitFor { done(rows()) } } catch (e: AssertionError) { throw AssertionError("rows: " + rows() + " items " + adapter?.itemCount + " attached " + isAttachedToWindow + " " + width + "x" + height + " shown " + isShown + " req " + isLayoutRequested, e) }
        // Reads the rows again rather than returning the last value the condition saw.
        return rows()
    }

    protected fun <T : Activity> Activity.opensFromMenu(main: Activity, centre: View, pos: Int, next: Class<T>): T {
        // Taps a row of the personal centre's private menu, then follows the activity started from
        // main. In these tests, position 2 opens ExpertDiagnosisActivity and position 1 opens
        // MyTechniqueServiceActivity.
        centre.findViewById<RecyclerView>(UIFragPersonalCenter.instance.id_rv_private_menu).row(pos).performClick()
        return follow(main, next).get()
    }

    /** [expert] grabs an open question, as the grab list does. */
    protected fun grab(expert: Accounts.User, q: String) =
        post(expert, "/nyq/api/expertDiagnosis/expertSnatchTicket.do", "fQuestionId" to q, "fExpertId" to expert.fId)

    /** A scheme [expert] submits for question [q] as the scheme screen does: a draft, or published and waiting for the audit. */
    protected fun answer(expert: Accounts.User, q: String, name: String, price: String = "0.0", draft: Boolean = false): String {
        // Posts a scheme as the expert. fIsDrafts is "1" for a draft and "0" for a published
        // scheme that then waits for the audit.
        val reply = post(expert, "/nyq/api/expertDiagnosis/expertPopStrategy.do", "fQuestionId" to q, "fName" to name,
            "fDiagnosisStrategy" to "缺氮引起黄化", "fExplain" to "追施尿素", "fPrice" to price, "fIsDrafts" to if (draft) "1" else "0",
            "fExpertId" to expert.fId, "fDeficiency" to "N", "fDeficiencyFertilizer" to "F601", "fDeficiencyFertilizerDosage" to "10",
            "fDeficiencyFertilizerMethod" to "1", "fDeficiencyFertilizerInstructions" to "雨前撒施")
        // The reply is the failure message, so a rejected scheme shows the server's answer.
        assertEquals(reply.toString(), "200", reply.getJSONObject("header").getString("statusCode"))
        // Found again by name, so scheme names must be unique within a test.
        return server.expert.strategies.values.first { it.fields["fName"] == name }.fId
    }

    /** The view of the tab fragment of class [T] once the pager has made it. */
    protected inline fun <reified T : Fragment> FragmentActivity.tab(): View {
        // Pager tabs are made lazily, so it waits until a fragment of T exists and has a view.
        waitFor { supportFragmentManager.fragments.any { it is T && it.view != null } }
        return supportFragmentManager.fragments.first { it is T }.view!!
    }

}

/** The grower's side of expert diagnosis. */
class ExpertDiagnosisTest : ExpertScreensTest() {

    /**
     * Two approved experts and a signed-in grower. The list, its detail screen, the evaluations
     * link and the "ask" button are each checked.
     */
    @Test
    fun findAnExpertAndSeeTheProfile() {
        expertAccount("13800000051", "王专家", crops = "11,12", title = "1")
        expertAccount("13800000052", "李专家", crops = "21", fields = "12")
        grower("13800000050")
        val (main, centre) = personalCentre()
        val list = main.opensFromMenu(main, centre, 2, ExpertDiagnosisActivity::class.java)
        val experts = list.findViewById<RecyclerView>(R.id.mFilterRecyclerView)
        // Waits for exactly two rows. Their order is not fixed, so Wang's row is found by name.
        val rows = experts.waitRows { r -> r.size == 2 }
        val wang = rows.indexOfFirst { it.contains("王专家") }
        // The row shows names rather than the codes the application stored, and with no
        // evaluations yet the satisfaction reads 0.0%.
        assertTrue(rows[wang].containsAll(listOf("男", "研究员", "农科院", "擅长作物：苹果,葡萄", "擅长领域：植物保护", "满意度：0.0%")))

        experts.row(wang).performClick()
        val detail = follow(list, ExpertDetailActivity::class.java).get()
        val ids = UIActExpertDetail.instance
        waitFor { detail.text(ids.id_name) == "王专家" }
        assertEquals(listOf("性别：男", "职称：研究员", "所在单位：农科院", "擅长领域：植物保护"),
            listOf(ids.id_gender, ids.id_academic_title, ids.id_company, ids.id_be_expert_in).map { detail.text(it) })
        detail.tap(ids.id_more_evaluate)
        follow(detail, ExpertEvaluateActivity::class.java)

        // "ask" on a row opens the question form aimed at that expert
        experts.row(1 - wang).findViewById<View>(UIAdpExpertDiagnosis.instance.id_isOnline).performClick()
        val ask = follow(list, ReleaseRewardActivity::class.java).get()
        // The form is opened for an aimed question, with type "1" and the other expert's id.
        assertEquals("1" to server.accounts.byPhone("13800000052")!!.fId, ask.intent.getStringExtra("type") to ask.intent.getStringExtra("expertId"))
    }

    @Test
    fun expertListFiltersByFieldAndRanksByTitle() {
        // Three experts with different fields and titles. The filter must keep the two with field
        // 12, and the ranking must order those two.
        expertAccount("13800000058", "王专家", fields = "11", title = "3")
        expertAccount("13800000059", "李专家", fields = "12", title = "1")
        expertAccount("13800000049", "张专家", fields = "11,12", title = "2")
        grower("13800000048")
        val list = Robolectric.buildActivity(ExpertDiagnosisActivity::class.java).setup().get()
        val experts = list.findViewById<RecyclerView>(R.id.mFilterRecyclerView)
        waitFor { experts.adapter?.itemCount == 3 }
        // Both dropdown menus are found as SingleListView in tree order: the field menu first,
        // then the ranking menu.
        val menus = views(list.window.decorView).filterIsInstance<SingleListView<*>>()
        // the field menu (全部 and the fields), then the ranking menu
        waitFor { menus[0].adapter.count == 4 }
        // Position 2 picks the entry after "all" and the first field. It leaves Li (fields "12")
        // and Zhang ("11,12"), in an order not yet fixed.
        menus[0].performItemClick(null, 2, 0)
        // Each row's name is its first text that ends with 专家.
        fun names() = experts.rows().map { r -> r.first { it.endsWith("专家") } }
        waitFor { names() == listOf("李专家", "张专家") || names() == listOf("张专家", "李专家") }
        menus[1].performItemClick(null, 1, 0)
        // After the ranking entry, Li (title "1") must come before Zhang (title "2").
        waitFor { names() == listOf("李专家", "张专家") }
    }

    @Test
    fun expertListRefreshedThenLoadsTheNextPage() {
        // The format gives sixteen phones ending 00 to 15, one per expert.
        for (i in 0 until 16) expertAccount("138000001%02d".format(i), "专家$i")
        grower("13800000043")
        val list = Robolectric.buildActivity(ExpertDiagnosisActivity::class.java).setup().get()
        val experts = list.findViewById<RecyclerView>(R.id.mFilterRecyclerView)
        // The first page holds 15 of the 16 experts.
        waitFor { experts.adapter?.itemCount == 15 }
        val refresh = list.findViewById<XRefreshLayout>(R.id.layout_loaddata)
        // Refreshes first, so the page loaded next follows a fresh first page.
        refresh.startRefresh()
        settle()
        refresh.cp.startLoadMore()
        waitFor { experts.adapter!!.itemCount > 15 }
        settle()
        // Exactly 16 after load more: the second page adds only the one remaining expert, with no
        // repeated rows.
        assertEquals(16, experts.adapter!!.itemCount)
    }

    /**
     * Same walk as a depth-first pre-order search: the view, then each child's subtree in turn.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Picks in one of the question form's dialogs: a row in each of its lists, then "confirm". */
    private fun ReleaseRewardActivity.choose(field: Int, vararg lists: Pair<Int, Int>) {
        // Tapping the field opens the picker. Each pair is a list id and the row to tap in it,
        // applied in order.
        tap(field)
        val dialog = this.pickerDialog()
        for ((list, row) in lists) dialog.findViewById<RecyclerView>(list).row(row).performClick()
        dialog.findViewById<View>(R.id.action_submit).performClick()
        // Waits until the fragment tagged "dialog" is gone, so the next choose finds a new picker,
        // not this one.
        waitFor { supportFragmentManager.findFragmentByTag("dialog") == null }
    }

    /** A photo picked in the question form's grid, as the system picker hands it back. */
    private fun ReleaseRewardActivity.addPhoto(bytes: ByteArray) {
        val uri = android.net.Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADCIM%2Fleaf.jpg")
        // Registers the bytes under the content uri, so the form reads these bytes when it opens
        // the picked photo.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStream(uri, bytes.inputStream())
        val grid = findViewById<RecyclerView>(UIActReleaseReward.instance.id_recyclerview)
        // The last grid cell is tapped to add a photo. After one photo, the count and so the cell
        // that is tapped move on.
        grid.row(grid.adapter!!.itemCount - 1).findViewById<View>(UIAdpGridImage.instance.id_image).performClick()
        val request = shadowOf(this).nextStartedActivityForResult
        // The picker's start is also recorded as a plain started activity. Reading it here keeps
        // it from being the next started activity a later follow sees.
        shadowOf(this).nextStartedActivity
        // Hands the uri back as the picker's result for the request the form made.
        shadowOf(this).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    @Test
    fun askAnOpenRewardWithPhotos() {
        // Grants storage and camera, so the form's permission checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA)
        val grower = grower("13800000046")
        val (main, centre) = personalCentre()
        val list = main.opensFromMenu(main, centre, 2, ExpertDiagnosisActivity::class.java)
        list.findViewById<RecyclerView>(UIActExpertDiagnosis.instance.id_recyclerview2).row(0).performClick()
        val ask = follow(list, ReleaseRewardActivity::class.java).get()
        val ids = UIActReleaseReward.instance
        // Each tap of submit checks one more missing field, in the order crop, variety, problem
        // type, photo, price, then a price above zero.
        ask.tap(ids.id_action)
        assertEquals("请选择作物", toast())
        ask.choose(ids.id_layout_crop, R.id.type_recycle_view to 0, R.id.name_recycle_view to 0)
        assertEquals("苹果", ask.text(ids.id_spinner_crop))
        ask.tap(ids.id_action)
        assertEquals("请选择品种", toast())
        ask.choose(ids.id_layout_variety, R.id.recycle_view to 0)
        assertEquals("红富士", ask.text(ids.id_tv_variety))
        ask.tap(ids.id_action)
        assertEquals("请选择问题分类", toast())
        ask.choose(ids.id_layout_problem, R.id.recycle_view to 0)
        ask.type(ids.id_symptom_description, "叶片出现褐色斑点")
        ask.tap(ids.id_action)
        assertEquals("请选择图片", toast())
        val photo = byteArrayOf(7, 7, 7, 7)
        ask.addPhoto(photo)
        ask.tap(ids.id_action)
        assertEquals("请填写价格", toast())
        ask.type(ids.id_reward_price, "0")
        ask.tap(ids.id_action)
        assertEquals("方案价格必须大于零", toast())
        ask.type(ids.id_reward_price, "20")
        ask.tap(ids.id_action)
        // the reward is paid next
        val pay = follow(ask, QuestionPayActivity::class.java).get()
        // The typed price "20" is shown as ¥20元 on the pay screen.
        assertEquals("¥20元", pay.text(UIActOnlineClassPay.instance.id_price))
        // The form made exactly one question, an open reward with fFlag "0" and the picked codes.
        val q = server.expert.questions.values.single()
        assertEquals(listOf(grower.fId, "11", "501", "701", "0", "叶片出现褐色斑点"),
            listOf(q.fUserId, q.fCropId, q.fCropVarietyId, q.fQuestionType, q.fFlag, q.fSymptomInfo))
        // its photo is served under the path the lists name
        assertTrue(java.net.URL(server.url() + "/" + q.images.single()).readBytes().contentEquals(photo))
        // The pay screen gets the order's id as its order number extra.
        assertEquals(pay.intent.getStringExtra("com.brinerix.app.key.expert.question.order.no"), server.expert.orders.values.single().fId)
    }

    @Test
    fun askTheExpertDirectly() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA)
        val wang = expertAccount("13800000045", "王专家")
        grower("13800000044")
        // Built directly with type "1" and an expert id, which is how the "ask" button opens it.
        val ask = Robolectric.buildActivity(ReleaseRewardActivity::class.java, Intent().putExtra("type", "1").putExtra("expertId", wang.fId)).setup().get()
        val ids = UIActReleaseReward.instance
        // An aimed question has no price field; the price layout is hidden.
        assertEquals(View.GONE, ask.findViewById<View>(ids.id_layout_price).visibility)
        ask.choose(ids.id_layout_crop, R.id.type_recycle_view to 0, R.id.name_recycle_view to 0)
        ask.choose(ids.id_layout_variety, R.id.recycle_view to 1)
        ask.choose(ids.id_layout_problem, R.id.recycle_view to 1)
        ask.type(ids.id_symptom_description, "果面有虫眼")
        ask.addPhoto(byteArrayOf(1))
        ask.tap(ids.id_action)
        // Submitting an aimed question closes the form with no pay screen.
        waitFor { ask.isFinishing }
        assertEquals("问诊成功", toast())
        // it waits at the expert's
        signIn("13800000045", "detail_2", "1")
        val waiting = Robolectric.buildActivity(MyDiagnosisActivity::class.java).setup().get()
            .tab<DiagnosisWaitForServiceFragment>().findViewById<RecyclerView>(UICommonNewRecycler.instance.id_recyclerview)
        assertTrue(waiting.waitRows { it.isNotEmpty() }.single().contains("症状描述：果面有虫眼"))
    }

    @Test
    fun cropPickerKeepsItsCropsForACategoryWithoutCrops() {
        grower("13800000042")
        // a category with no crops in the catalogue yet
        server.route("/nyq/api/knowledgeCrop/queryCftLevelOneList.do") { StubServer.ok(StubServer.obj("queryAllCropCftList", listOf(
            StubServer.obj("classificationId", "1", "classificationName", "水果"), StubServer.obj("classificationId", "9", "classificationName", "花卉")))) }
        val ask = Robolectric.buildActivity(ReleaseRewardActivity::class.java, Intent().putExtra("type", "0")).setup().get()
        ask.tap(UIActReleaseReward.instance.id_layout_crop)
        val dialog = ask.pickerDialog()
        val crops = dialog.findViewById<RecyclerView>(R.id.name_recycle_view)
        // The first category's two crops are shown when the picker opens.
        waitFor { crops.adapter?.itemCount == 2 }
        dialog.findViewById<RecyclerView>(R.id.type_recycle_view).row(1).performClick()
        // After the empty category is tapped and its request settles, the crop list still holds
        // the earlier two rows, so row 1 can still be tapped.
        settle()
        crops.row(1).performClick()
        dialog.findViewById<View>(R.id.action_submit).performClick()
        assertEquals("葡萄", ask.text(UIActReleaseReward.instance.id_spinner_crop))
    }

    /** The diagnosis progress screen, as the grower opens it from the expert list's shortcuts. */
    private fun progress(): ExpertDiagnosisProgressActivity {
        val (main, centre) = personalCentre()
        val list = main.opensFromMenu(main, centre, 2, ExpertDiagnosisActivity::class.java)
        // Row 1 of the shortcuts opens the progress screen; row 0 opens the open-reward form.
        list.findViewById<RecyclerView>(UIActExpertDiagnosis.instance.id_recyclerview2).row(1).performClick()
        return follow(list, ExpertDiagnosisProgressActivity::class.java).get()
    }

    private fun FragmentActivity.list(): RecyclerView = findViewById(UIFragDiagnosisCommon.instance.id_recyclerview_order)

    /** Pays an app order on the pay screen with Alipay through UMS; the pay service's notice is the test's own call. */
    private fun payWithAlipay(pay: org.robolectric.android.controller.ActivityController<out Activity>) {
        // Walks the pay screen's outcomes in order: no platform chosen, WeChat, Alipay unpaid,
        // then Alipay paid.
        val screen = pay.get()
        val ids = UIActOnlineClassPay.instance
        screen.tap(ids.id_go_pay)
        assertEquals("请选择支付平台", toast())
        val plugin = UnifyPayPlugin.getInstance(screen)
        // Clears the plugin's last request, so the checks below see only requests made on this
        // screen.
        plugin.clean()
        // WeChat hands the order to the mini program: no UMS order, nothing paid
        screen.findViewById<android.widget.RadioButton>(ids.id_wetchat_pay).isChecked = true
        screen.tap(ids.id_go_pay)
        // WeChat makes no plugin request, and no order gets a merchant order id.
        assertTrue(plugin.lastRequest == null && server.expert.orders.values.none { it.merOrderId != null })
        screen.findViewById<android.widget.RadioButton>(ids.id_alipay).isChecked = true
        screen.tap(ids.id_go_pay)
        waitFor { plugin.lastRequest != null }
        // An Alipay request must carry pay channel "02".
        assertEquals("02", plugin.lastRequest.payChannel)
        // back from the wallet without paying: still unpaid
        pay.pause().resume()
        waitFor { toast() == "订单未支付" }
        assertTrue(!screen.isFinishing)
        // The merchant order id is read from the request's pay data and marked paid, as the pay
        // service's notice would do.
        server.expert.markPaid(JSON.parseObject(plugin.lastRequest.payData).getString("merOrderId"))
        pay.pause().resume()
        waitFor { screen.isFinishing }
        assertEquals("支付成功", toast())
    }

    @Test
    fun payTheRewardFromMyOrders() {
        val grower = grower("13800000053")
        // An open reward of 25, left unpaid so that the order list offers pay.
        question(grower, "茎秆有黑斑", price = "25", paid = false)
        val progress = progress()
        val asking = progress.tab<DiagnosisTimeFragment>().findViewById<RecyclerView>(UIFragDiagnosisCommon.instance.id_recyclerview_order)
        assertTrue(asking.waitRows { it.isNotEmpty() }.single().contains("待支付"))
        // Tab 2 is the orders tab; tab 1, used in the later tests, holds the finished diagnoses.
        progress.setCurrentTab(2)
        val ordersTab = progress.tab<DiagnosisOrderStatusFragment>()
        val orders = ordersTab.findViewById<RecyclerView>(UIFragDiagnosisCommon.instance.id_recyclerview_order)
        assertTrue(orders.waitRows { it.isNotEmpty() }.single().containsAll(listOf("症状：茎秆有黑斑", "价格：25.00", "未支付")))
        orders.row(0).findViewById<View>(UIAdpQuestionOrder.instance.id_order_status).performClick()
        val pay = follow(progress, QuestionPayActivity::class.java)
        // From the order list, the price is shown with two decimals: ¥25.00元.
        assertEquals("¥25.00元", pay.get().text(UIActOnlineClassPay.instance.id_price))
        payWithAlipay(pay)
        // paid, the question is open to the experts
        ordersTab.findViewById<XRefreshLayout>(UIFragDiagnosisCommon.instance.id_refreshlayout).startRefresh()
        // The list is refreshed by hand, then waited on until its only row shows paid.
        assertTrue(orders.waitRows { r -> r.singleOrNull()?.contains("已支付") == true }.single().contains("价格：25.00"))
        // The server records a pay time only once the notice has arrived.
        assertTrue(server.expert.orders.values.single().fPayTime != null)
    }

    @Test
    fun buyTheSchemeOfADiagnosisAndReadIt() {
        val wang = expertAccount("13800000055", "王专家")
        val grower = grower("13800000054")
        // An aimed question to Wang, paid at once.
        val q = question(grower, "果实开裂", wang)
        // A scheme priced 10, approved by the audit on the next line, so the grower sees it as
        // finished but still to be paid.
        val scheme = answer(wang, q, "防裂方案", price = "10")
        server.expert.audit(scheme, true, null)
        val progress = progress()
        progress.setCurrentTab(1)
        val finished = progress.tab<DiagnosisCompletionFragment>().findViewById<RecyclerView>(UIFragDiagnosisCommon.instance.id_recyclerview_order)
        assertTrue(finished.waitRows { it.isNotEmpty() }.single().contains("需支付"))
        finished.row(0).findViewById<View>(UIAdpDiagnosisComplete.instance.id_status).performClick()
        val result = follow(progress, DiagnosticResultsActivity::class.java).get()
        val ids = UIActDiagnosticResults.instance
        waitFor { result.text(ids.id_expert_name) == "专家王专家诊断结果" }
        assertEquals("缺氮引起黄化", result.text(ids.id_diagnostic_result))
        assertEquals("去支付", result.text(ids.id_buy_scheme))

        // the whole scheme is the grower's only once bought
        val early = Robolectric.buildActivity(MyTechniqueDetailActivity::class.java, Intent(result, MyTechniqueDetailActivity::class.java)
            .putExtra("com.brinerix.app.key.expert.scheme.is.edit", true).putExtra("strategyId", scheme)).setup().get()
        waitFor { toast() == "请先购买方案" }
        early.finish()
        result.tap(ids.id_buy_scheme)
        val pay = follow(result, QuestionPayActivity2::class.java)
        // This pay screen shows the price without the ¥ sign: 10.00元.
        waitFor { pay.get().text(UIActOnlineClassPay.instance.id_price) == "10.00元" }
        payWithAlipay(pay)

        // my technical services hold the bought scheme
        val (main, centre) = personalCentre()
        // Position 1 of the private menu opens the technical services.
        val services = main.opensFromMenu(main, centre, 1, MyTechniqueServiceActivity::class.java)
        val list = services.findViewById<RecyclerView>(R.id.recycle_view)
        assertTrue(list.waitRows { it.isNotEmpty() }.single().contains("防裂方案"))
        list.row(0).findViewById<View>(R.id.technique_detail_action).performClick()
        val detail = follow(services, MyTechniqueDetailActivity::class.java).get()
        waitFor { detail.text(UIActMyTechniqueDetail.instance.id_diagnostic_name) == "防裂方案" }
        assertEquals("缺氮引起黄化", detail.text(UIActMyTechniqueDetail.instance.id_diagnostic_results))
    }

    @Test
    fun payTappedBeforeTheSchemePriceArrives() {
        grower("13800000041")
        // the order and its price are still on their way when pay is tapped
        val reply = java.util.concurrent.CountDownLatch(1)
        // The route blocks until the latch is released and then fails, so the pay tap below
        // happens before any price has arrived.
        server.route("/nyq/api/expertDiagnosis/selectStartQuestionOrder.do") { reply.await(); StubServer.fail("101", "问题不存在") }
        try {
            val pay = Robolectric.buildActivity(QuestionPayActivity2::class.java, Intent().putExtra("questionId", "q404")).setup().get()
            pay.findViewById<android.widget.RadioButton>(UIActOnlineClassPay.instance.id_alipay).isChecked = true
            pay.tap(UIActOnlineClassPay.instance.id_go_pay)
            assertEquals("支付金额异常", toast())
        } finally {
            // Released in finally, so the blocked server thread returns even when an assertion
            // above fails.
            reply.countDown()
        }
    }

    @Test
    fun evaluateTheExpertsAnswer() {
        val wang = expertAccount("13800000057", "王专家")
        val grower = grower("13800000056")
        // An open reward of 15, which Wang grabs, answers for free and has approved, so the
        // finished row offers to evaluate.
        val q = question(grower, "新叶发白", price = "15")
        grab(wang, q)
        server.expert.audit(answer(wang, q, "补铁方案"), true, null)
        val progress = progress()
        progress.setCurrentTab(1)
        val finished = progress.tab<DiagnosisCompletionFragment>().findViewById<RecyclerView>(UIFragDiagnosisCommon.instance.id_recyclerview_order)
        assertTrue(finished.waitRows { it.isNotEmpty() }.single().contains("评价"))
        finished.row(0).findViewById<View>(UIAdpDiagnosisComplete.instance.id_status).performClick()
        val evaluate = follow(progress, ExpertEvaluateOfUserActivity::class.java).get()
        waitFor { evaluate.text(R.id.tv_expert_name) == "专家：王专家" }
        assertEquals("咨询问题：新叶发白", evaluate.text(R.id.tv_question_name))
        // Submitting checks the content first, then the quality rating.
        evaluate.tap(R.id.submit_action)
        assertEquals("评价内容不能为空", toast())
        evaluate.type(R.id.et_evalute_content, "回复及时，方案有效")
        evaluate.tap(R.id.submit_action)
        assertEquals("请选择服务质量", toast())
        evaluate.findViewById<notL.widgets.library.ratingstar.RatingBar>(R.id.rb_quality).rating = 5f
        evaluate.findViewById<notL.widgets.library.ratingstar.RatingBar>(R.id.rb_efficiency).rating = 4f
        evaluate.tap(R.id.submit_action)
        waitFor { evaluate.isFinishing }
        assertEquals("评价成功", toast())
        // the finished list hears of it and hides "evaluate"; the expert's profile shows it
        waitFor { finished.row(0).findViewById<View>(UIAdpDiagnosisComplete.instance.id_status).visibility == View.INVISIBLE }
        val profile = Robolectric.buildActivity(ExpertDetailActivity::class.java, Intent().putExtra("expertId", wang.fId)).setup().get()
        // One evaluation with quality 5 and efficiency 4 brings the profile's satisfaction to
        // 100.0%.
        waitFor { profile.text(UIActExpertDetail.instance.id_satisfaction) == "满意度：100.0%" }
        waitFor { texts(profile.findViewById(UIActExpertDetail.instance.id_recyclerview)).contains("回复及时，方案有效") }
    }
}
