/*
 * Drives the expert's screens end to end under Robolectric against the in-process backend that
 * server.expert exposes. Each test seeds growers, experts, questions, schemes and orders through
 * the ExpertScreensTest helpers and direct backend calls. It then opens a screen from the
 * personal-centre menu or builds its activity directly, taps rows and buttons, and waits for
 * toasts, rendered row texts or backend state. The back office's audit (server.expert.audit) and
 * order payment (payOrder) have no screen here, so a test must call them before opening the screen
 * that shows their result. Money assertions follow the backend's rule: commission is the price
 * times the platform rate, rounded to two decimals.
 */
package com.brinerix.app

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brinerix.app.AppTestSupport.confirm
import com.brinerix.app.AppTestSupport.personalCentre
import com.brinerix.app.AppTestSupport.pickerDialog
import com.brinerix.app.AppTestSupport.row
import com.brinerix.app.AppTestSupport.settle
import com.brinerix.app.AppTestSupport.tap
import com.brinerix.app.AppTestSupport.text
import com.brinerix.app.AppTestSupport.toast
import com.brinerix.app.AppTestSupport.type
import com.brinerix.app.AppTestSupport.waitFor
import com.brinerix.app.activity.personal_center.expert.CompetitionForOrdersActivity
import com.brinerix.app.activity.personal_center.expert.MyDiagnosisActivity
import com.brinerix.app.fragment.personal_center.expert.DiagnosisWaitForServiceFragment
import com.brinerix.app.layout.UICommonNewRecycler
import com.brinerix.app.layout.adapter.UIAdpDiagnosisCommon
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import android.widget.Spinner
import androidx.fragment.app.FragmentActivity
import org.robolectric.Robolectric
import com.brinerix.app.activity.personal_center.expert.DeficiencySyndromeAddActivity
import com.brinerix.app.activity.personal_center.expert.DiseaseAllAddActivity
import com.brinerix.app.activity.personal_center.expert.ExpertFertilizerAddActivity
import com.brinerix.app.activity.personal_center.expert.ExpertFormulateSchemeActivity
import com.brinerix.app.layout.activity.UIActDeficiencySyndromeAdd
import com.brinerix.app.layout.activity.UIActDiseaseAllAdd
import com.brinerix.app.layout.activity.UIActExpertFertilizerAdd
import com.brinerix.app.layout.activity.UIActExpertFormulateScheme
import com.brinerix.app.layout.fragment.UIFragDiseaseAllSelectPesticide
import com.brinerix.app.layout.fragment.UIFragMicroelement
import com.brinerix.app.layout.fragment.UIFragSelectFertilizer
import com.brinerix.app.AppTestSupport.follow
import com.brinerix.app.AppTestSupport.texts
import com.brinerix.app.activity.personal_center.expert.EvaluationStatisticsActivity
import com.brinerix.app.activity.personal_center.expert.ExpertEvaluateActivity
import com.brinerix.app.activity.personal_center.expert.MyDiagnosisOrderActivity
import com.brinerix.app.activity.personal_center.expert.OrderIntervalTimeActivity
import com.brinerix.app.activity.personal_center.expert.SchemeLibraryActivity
import com.brinerix.app.fragment.personal_center.expert.DiagnosisAlreadyServiceFragment
import com.brinerix.app.fragment.personal_center.expert.DiagnosisServiceIncomeFragment
import com.brinerix.app.fragment.personal_center.expert.SchemeLibraryDraftFragment
import com.brinerix.app.fragment.personal_center.expert.UnVerifiedSchemeLibraryFragment
import com.brinerix.app.fragment.personal_center.expert.VerifiedSchemeLibraryFragment
import com.brinerix.app.fragment.personal_center.expert.WillVerifiedSchemeLibraryFragment
import com.brinerix.app.layout.activity.UICommonActNewRecycler
import com.brinerix.app.layout.activity.UIActEvaluationStatistics
import com.brinerix.app.layout.activity.UIActExpertEvaluate
import com.brinerix.app.layout.adapter.UIAdpDiagnosisFinalOrder
import com.brinerix.app.layout.adapter.UIAdpSchemeLibraryCommon
import com.github.mikephil.charting.charts.PieChart
import notL.widgets.library.refreshlayout.XRefreshLayout

/** The expert's side of expert diagnosis. */
class ExpertServiceTest : ExpertScreensTest() {

    @Test
    fun grabAnOpenQuestion() {
        val grower = grower("13800000060")
        // A paid reward question with price 30; the grab list shows a question only while its
        // reward order is paid and no expert holds a ticket on it.
        question(grower, "叶子卷曲", price = "30")
        // paid = false leaves the reward order unpaid, so this question must stay out of the grab
        // list; it is what gives the row count of 1 below its meaning.
        question(grower, "未付悬赏的问题", paid = false)
        // A second expert, used only at the end to grab a question through the API while the
        // screen still shows it.
        val other = expertAccount("13800000062", "李专家")
        val me = expert("13800000061", "王专家")
        val (main, centre) = personalCentre()
        // The index is the personal-centre menu position; in this file 0 opens my diagnoses, 1
        // grabbing, 2 the scheme library, 3 diagnosis orders and 4 evaluations.
        val grab = main.opensFromMenu(main, centre, 1, CompetitionForOrdersActivity::class.java)
        val list = grab.findViewById<RecyclerView>(R.id.mFilterRecyclerView)
        // waitRows polls until the predicate holds and returns the rows, each as its list of
        // texts, so later checks compare against the strings the adapter rendered.
        val rows = list.waitRows { it.isNotEmpty() }
        // only the paid reward is open to grab
        assertEquals(1, rows.size)
        // The price reads 30.0 because the backend's question view sends fPrice as a double.
        assertTrue(rows[0].containsAll(listOf("症状描述：叶子卷曲", "¥30.0")))
        list.row(0).findViewById<View>(UIAdpDiagnosisCommon.instance.id_diagnosis_action).performClick()
        // The backend answers 抢单成功 only when the question has no ticket yet; it then creates a
        // ticket for me with an end time 24 hours ahead.
        waitFor { toast() == "抢单成功" }
        // Once it has a ticket the question fails the grab list's no-ticket filter, so the list
        // empties when it reloads.
        list.waitRows { it.isEmpty() }
        // single() holds because the unpaid question never got a ticket and no other grab has
        // happened yet.
        assertEquals(me.fId, server.expert.tickets.values.single().fExpertId)

        // it now waits in my diagnoses; one another expert took first can't be grabbed
        val mine = main.opensFromMenu(main, centre, 0, MyDiagnosisActivity::class.java)
        // The waiting tab lists my tickets whose scheme is not yet published; a scheme saved only
        // as a draft still leaves its ticket here.
        val waiting = mine.tab<DiagnosisWaitForServiceFragment>().findViewById<RecyclerView>(UICommonNewRecycler.instance.id_recyclerview)
        assertTrue(waiting.waitRows { it.isNotEmpty() }.single().contains("症状描述：叶子卷曲"))
        val q = question(grower, "根部腐烂")
        // Refreshing reloads the grab list, so the new question q becomes its single row.
        grab.findViewById<notL.widgets.library.refreshlayout.XRefreshLayout>(R.id.layout_loaddata).startRefresh()
        list.waitRows { it.size == 1 }
        // The other expert takes q through the API, so the row on screen is now stale.
        post(other, "/nyq/api/expertDiagnosis/expertSnatchTicket.do", "fQuestionId" to q, "fExpertId" to other.fId, "fUserId" to grower.fId)
        // Tapping the stale row reaches the backend's check, made while holding the tickets lock,
        // that the question already has a ticket, and that check refuses with 该问题已被其他专家抢单.
        list.row(0).findViewById<View>(UIAdpDiagnosisCommon.instance.id_diagnosis_action).performClick()
        waitFor { toast() == "该问题已被其他专家抢单" }
    }

    @Test
    fun myDiagnosesWaitingDoneAndSettlement() {
        val grower = growerAccount("13800000063")
        val me = expert("13800000064", "王专家")
        // A question aimed at me gets its ticket as soon as it is asked, so it lands in my waiting
        // tab without a grab; it is left unanswered so it can be turned down.
        question(grower, "不想回答的问题", me)
        val answered = question(grower, "叶缘焦枯", me)
        // The scheme costs 10; passing the audit creates an order for that price, which payOrder
        // then pays.
        val scheme = answer(me, answered, "补钾方案", price = "10")
        server.expert.audit(scheme, true, null)
        // Selecting by fStrategyId picks the order that passing the audit created for this scheme.
        payOrder(server.expert.orders.values.single { it.fStrategyId == scheme }.fId)

        val (main, centre) = personalCentre()
        val mine = main.opensFromMenu(main, centre, 0, MyDiagnosisActivity::class.java)
        val waiting = mine.tab<DiagnosisWaitForServiceFragment>().findViewById<RecyclerView>(UICommonNewRecycler.instance.id_recyclerview)
        assertTrue(waiting.waitRows { it.isNotEmpty() }.single().contains("症状描述：不想回答的问题"))
        // a question aimed at me may be turned down
        waiting.row(0).findViewById<View>(UIAdpDiagnosisCommon.instance.id_cancel_action).performClick()
        confirm()
        waitFor { toast() == "已取消" }
        waiting.waitRows { it.isEmpty() }

        // Tab 1 lists my tickets that have a published scheme.
        mine.setCurrentTab(1)
        val done = mine.tab<DiagnosisAlreadyServiceFragment>().findViewById<RecyclerView>(UICommonNewRecycler.instance.id_recyclerview)
        // 已服务1次 counts my tickets with a published scheme for the same grower; the turned-down
        // question has no ticket left, so the count is 1.
        assertTrue(done.waitRows { it.isNotEmpty() }.single().containsAll(listOf("症状描述：叶缘焦枯", "已服务1次")))

        mine.setCurrentTab(2)
        val incomeTab = mine.tab<DiagnosisServiceIncomeFragment>()
        val income = incomeTab.findViewById<RecyclerView>(UICommonNewRecycler.instance.id_recyclerview)
        // The settlement month is the later of the order's pay time and the scheme's audit time.
        // Here the order is paid after the audit, so the first seven characters of the pay time
        // (yyyy-MM) name the month, and the expected range runs from its first day to
        // lengthOfMonth.
        val month = java.time.YearMonth.parse(server.expert.orders.values.single { it.fStrategyId == scheme }.fPayTime.substring(0, 7))
        // A total of 10.00 at the 20% platform rate gives 2.00 in commission and 8.00 for the
        // expert; 未划付 shows because this settlement has not been confirmed yet.
        assertTrue(income.waitRows { it.isNotEmpty() }.single().containsAll(listOf("总收入：10.00元", "平台抽佣：2.00元", "专家所得：8.00元", "未划付",
            "结算日期：$month-01至$month-${month.lengthOfMonth()}")))
        // Confirming records the settlement's id (the expert id followed by yyyyMM), which marks
        // both the month row and the orders in it as settled.
        income.row(0).findViewById<View>(UIAdpDiagnosisFinalOrder.instance.id_diag_account_sure).performClick()
        confirm()
        waitFor { toast() == "数据提交成功" }
        // The list is refreshed so the row is fetched again and can show 已划付.
        incomeTab.findViewById<XRefreshLayout>(UICommonNewRecycler.instance.id_refresh_view).startRefresh()
        income.waitRows { r -> r.singleOrNull()?.contains("已划付") == true }

        // the settlement's orders
        income.row(0).performClick()
        // follow gives the controller of the activity that the row click started; its list holds
        // that month's orders.
        val orders = follow(mine, OrderIntervalTimeActivity::class.java).get().findViewById<RecyclerView>(UICommonActNewRecycler.instance.id_recyclerview)
        // The order row shows the 20% rate and 已划付 because its month's settlement was confirmed
        // above.
        assertTrue(orders.waitRows { it.isNotEmpty() }.single().containsAll(listOf("实际支付：10.00元", "抽佣比例：20%", "已划付")))
    }

    /** Adds one part of a scheme on its screen, opened by [field] of the scheme screen: [pick] chooses its goods, then save. */
    private fun <T : FragmentActivity> ExpertFormulateSchemeActivity.addPart(field: Int, screen: Class<T>, pick: (T) -> Unit) {
        tap(field)
        val add = follow(this, screen).get()
        pick(add)
        // The save button's id is chosen by the screen's class; any class other than the two named
        // gets the fertilizer screen's id.
        add.tap(when (screen) {
            DiseaseAllAddActivity::class.java -> UIActDiseaseAllAdd.instance.id_save
            DeficiencySyndromeAddActivity::class.java -> UIActDeficiencySyndromeAdd.instance.id_save
            else -> UIActExpertFertilizerAdd.instance.id_save
        })
        // Waiting for the add screen to finish before reading the toast makes sure the toast comes
        // from the save.
        waitFor { add.isFinishing }
        assertEquals("添加成功", toast())
    }

    @Test
    fun writeAndPublishASchemeWithItsParts() {
        val grower = growerAccount("13800000075")
        val me = expert("13800000076", "王专家")
        question(grower, "叶片黄化脱落", me)
        // Built directly instead of from the personal-centre menu; only its waiting tab is used.
        val mine = Robolectric.buildActivity(MyDiagnosisActivity::class.java).setup().get()
        val waiting = mine.tab<DiagnosisWaitForServiceFragment>().findViewById<RecyclerView>(UICommonNewRecycler.instance.id_recyclerview)
        waiting.waitRows { it.isNotEmpty() }
        // The diagnosis action on a waiting row opens the scheme screen for that question.
        waiting.row(0).findViewById<View>(UIAdpDiagnosisCommon.instance.id_diagnosis_action).performClick()
        val scheme = follow(mine, ExpertFormulateSchemeActivity::class.java).get()
        val ids = UIActExpertFormulateScheme.instance
        // the question, its crop and the crop's growth periods; a question aimed at me is answered for a price
        waitFor { scheme.findViewById<Spinner>(ids.id_growth_cycle).adapter?.count == 2 }
        assertEquals(listOf("症状描述：叶片黄化脱落", "作物名称：苹果", "作物分类：红富士"),
            listOf(ids.id_symptom_description, ids.id_crop_name, ids.id_crop_varieties).map { scheme.text(it) })
        assertEquals(View.VISIBLE, scheme.findViewById<View>(ids.id_price_layout).visibility)
        // The first release, with nothing filled, stops at 请填写诊断结果. The second, with the texts and
        // price filled but no part added, stops at 请选择至少一种方案.
        scheme.tap(ids.id_release)
        assertEquals("请填写诊断结果", toast())
        scheme.type(ids.id_diagnostic_results, "腐烂病并缺氮")
        scheme.type(ids.id_diagnostic_name, "治腐补氮方案")
        scheme.type(ids.id_scheme_explain, "先治病后补肥")
        scheme.type(ids.id_price, "12")
        scheme.tap(ids.id_release)
        assertEquals("请选择至少一种方案", toast())

        // a pesticide for the crop's disease, a fertilizer for a deficiency, a fertilizer for the disease
        scheme.addPart(ids.id_select_cure, DiseaseAllAddActivity::class.java) { add ->
            waitFor { add.findViewById<Spinner>(UIActDiseaseAllAdd.instance.id_crop_disease_sp).adapter?.count == 2 }
            add.tap(UIActDiseaseAllAdd.instance.id_select_pesticide)
            val picker = add.pickerDialog()
            picker.findViewById<RecyclerView>(UIFragDiseaseAllSelectPesticide.instance.id_recyclerview).row(0).performClick()
            picker.findViewById<View>(UIFragDiseaseAllSelectPesticide.instance.id_confirm).performClick()
            // The pesticide picker is a dialog fragment tagged dialog; waiting until it is gone
            // makes sure the choice has reached the add screen before the save.
            waitFor { add.supportFragmentManager.findFragmentByTag("dialog") == null }
        }
        scheme.addPart(ids.id_select_deficiency_syndrome, DeficiencySyndromeAddActivity::class.java) { add ->
            add.tap(UIActDeficiencySyndromeAdd.instance.id_select_fertilizer)
            // Tapping a fertilizer row chooses it with no confirm step, unlike the pesticide
            // picker above.
            add.pickerDialog().findViewById<RecyclerView>(UIFragSelectFertilizer.instance.id_recyclerview).row(0).performClick()
            add.type(UIActDeficiencySyndromeAdd.instance.id_count_edt, "10")
            add.type(UIActDeficiencySyndromeAdd.instance.id_additional_edt, "雨前撒施")
        }
        scheme.addPart(ids.id_select_fertilizer, ExpertFertilizerAddActivity::class.java) { add ->
            add.tap(UIActExpertFertilizerAdd.instance.id_select_fertilizer)
            val picker = add.pickerDialog()
            val goods = picker.findViewById<RecyclerView>(UIFragMicroelement.instance.id_recyclerview2)
            // Both fertilizers are listed before a deficiency is chosen in the top menu.
            goods.waitRows { it.size == 2 }
            // the goods for the deficiency chosen in the top menu
            picker.findViewById<RecyclerView>(UIFragMicroelement.instance.id_recyclerview).row(2).performClick()
            assertTrue(goods.waitRows { it.size == 1 }.single().contains("硫酸钾"))
            goods.row(0).performClick()
            add.type(UIActExpertFertilizerAdd.instance.id_fertilizer_count_edt, "15")
            add.type(UIActExpertFertilizerAdd.instance.id_fertilizer_additional_edt, "叶面喷施")
        }
        // All three parts must be listed on the scheme screen before it is published.
        waitFor { texts(scheme.window.decorView).containsAll(listOf("苹果腐烂病防治", "缺素症：缺氮(N)症", "肥料名称：尿素", "肥料名称：硫酸钾")) }
        scheme.tap(ids.id_release)
        waitFor { scheme.isFinishing }
        assertEquals("方案提交成功！", toast())
        // my waiting list hears of it and has nothing left; the scheme waits for the audit
        waitFor { mine.tab<DiagnosisWaitForServiceFragment>().findViewById<View>(UICommonNewRecycler.instance.id_empty_layout).visibility == View.VISIBLE }
        // single() holds because the publish edited nothing else; this ticket has exactly one
        // scheme.
        val s = server.expert.strategies.values.single()
        // The backend stores the posted params as the scheme's fields, so this checks exactly what
        // the screen sent: not a draft (0), pending audit (0), price 12, then the growth period's
        // id and the ids of each part's picks.
        assertEquals(listOf("0", "0", "12", "1101", "511", "P501", "N", "F601", "F602"), listOf(s.fIsDrafts, s.fAuditStatus) +
            listOf("fPrice", "fGrowthSeasonId", "fDisease", "fDiseaseMedicine", "fDeficiency", "fDeficiencyFertilizer", "fDiseaseFertilizer").map { s.fields[it] })

        // once passed, the library shows it with its parts as saved
        server.expert.audit(s.fId, true, null)
        val library = Robolectric.buildActivity(SchemeLibraryActivity::class.java).setup().get()
        val passed = library.tab<VerifiedSchemeLibraryFragment>().findViewById<RecyclerView>(UICommonNewRecycler.instance.id_recyclerview)
        passed.waitRows { it.isNotEmpty() }
        // Modify on a passed scheme reopens it on the scheme screen.
        passed.row(0).findViewById<View>(UIAdpSchemeLibraryCommon.instance.id_modify).performClick()
        val view = follow(library, ExpertFormulateSchemeActivity::class.java).get()
        // The method and growth-period texts show names looked up from the stored ids.
        waitFor { texts(view.window.decorView).containsAll(listOf("苹果腐烂病防治", "缺素症：缺氮(N)症", "肥料名称：尿素", "肥料名称：硫酸钾", "施用方法：基施", "萌芽期")) }
        assertEquals("治腐补氮方案", view.text(ids.id_diagnostic_name))
    }

    @Test
    fun aDraftIsFinishedFromTheLibrary() {
        val grower = growerAccount("13800000077")
        val me = expert("13800000078", "王专家")
        // draft = true saves the scheme with fIsDrafts 1 and audit status -1, so it appears only
        // in the drafts tab.
        answer(me, question(grower, "枝条干枯", me), "初稿", price = "9", draft = true)
        val library = Robolectric.buildActivity(SchemeLibraryActivity::class.java).setup().get()
        // Tab 3 is the drafts tab.
        library.setCurrentTab(3)
        val drafts = library.tab<SchemeLibraryDraftFragment>().findViewById<RecyclerView>(UICommonNewRecycler.instance.id_recyclerview)
        drafts.waitRows { it.isNotEmpty() }
        drafts.row(0).findViewById<View>(UIAdpSchemeLibraryCommon.instance.id_modify).performClick()
        val edit = follow(library, ExpertFormulateSchemeActivity::class.java).get()
        val ids = UIActExpertFormulateScheme.instance
        // The test waits for both the saved name and the growth periods, so the edit starts on a
        // fully loaded screen.
        waitFor { edit.text(ids.id_diagnostic_name) == "初稿" && edit.findViewById<Spinner>(ids.id_growth_cycle).adapter?.count == 2 }
        waitFor { texts(edit.window.decorView).contains("缺素症：缺氮(N)症") }
        edit.type(ids.id_diagnostic_name, "定稿")
        // Save, unlike release, posts the scheme as a draft again.
        edit.tap(ids.id_save)
        waitFor { edit.isFinishing }
        // the same scheme, still a draft; published from the library it goes to the audit
        assertEquals(listOf(listOf("定稿", "1", "F601")), server.expert.strategies.values.map { listOf(it.fields["fName"], it.fIsDrafts, it.fields["fDeficiencyFertilizer"]) })
        drafts.waitRows { r -> r.singleOrNull()?.contains("定稿") == true }
        // Releasing from the drafts list clears the draft flag and sets the audit status to
        // pending (0), which takes the scheme off this tab.
        drafts.row(0).findViewById<View>(UIAdpSchemeLibraryCommon.instance.id_release).performClick()
        confirm()
        drafts.waitRows { it.isEmpty() }
        assertEquals("0", server.expert.strategies.values.single().fAuditStatus)
    }

    @Test
    fun schemeLibraryPublishesAndDeletes() {
        val grower = growerAccount("13800000065")
        val me = expert("13800000066", "王专家")
        // Four schemes are seeded, one per library state: passed, pending, rejected with a reason,
        // and a draft.
        val passed = answer(me, question(grower, "问题一", me), "已通过方案", price = "8")
        server.expert.audit(passed, true, null)
        answer(me, question(grower, "问题二", me), "待审核方案", price = "8")
        server.expert.audit(answer(me, question(grower, "问题三", me), "未通过方案", price = "8"), false, "用药不当")
        answer(me, question(grower, "问题四", me), "草稿方案", price = "8", draft = true)

        val (main, centre) = personalCentre()
        val library = main.opensFromMenu(main, centre, 2, SchemeLibraryActivity::class.java)
        // The tab is switched before its list is looked up, so the fragment being read is the one
        // showing.
        fun tabList(pos: Int, view: View): RecyclerView { library.setCurrentTab(pos); return view.findViewById(UICommonNewRecycler.instance.id_recyclerview) }
        assertTrue(tabList(0, library.tab<VerifiedSchemeLibraryFragment>()).waitRows { it.isNotEmpty() }.single().contains("已通过方案"))
        assertTrue(tabList(1, library.tab<WillVerifiedSchemeLibraryFragment>()).waitRows { it.isNotEmpty() }.single().contains("待审核方案"))
        val rejected = tabList(2, library.tab<UnVerifiedSchemeLibraryFragment>())
        assertTrue(rejected.waitRows { it.isNotEmpty() }.single().contains("未通过方案"))
        val drafts = tabList(3, library.tab<SchemeLibraryDraftFragment>())
        assertTrue(drafts.waitRows { it.isNotEmpty() }.single().contains("草稿方案"))

        // a draft published goes to the audit; a rejected scheme may be deleted
        drafts.row(0).findViewById<View>(UIAdpSchemeLibraryCommon.instance.id_release).performClick()
        confirm()
        waitFor { toast() == "发布成功，请等待审核" }
        drafts.waitRows { it.isEmpty() }
        // A rejected scheme (status 2) may be deleted; the backend refuses deletion for pending or
        // passed schemes.
        rejected.row(0).findViewById<View>(UIAdpSchemeLibraryCommon.instance.id_delete).performClick()
        confirm()
        rejected.waitRows { it.isEmpty() }
        assertEquals(listOf("已通过方案", "待审核方案", "草稿方案"), server.expert.strategies.values.map { it.fields["fName"] })
        // an approved scheme stays
        assertEquals("审核中或已通过的方案不能删除", post(me, "/nyq/api/expertDiagnosis/expertOrUserDeleteStrategy.do",
            "fStrategyId" to passed).getJSONObject("header").getString("statusMessage"))
    }

    @Test
    fun rejectedSchemesLoadTheNextPage() {
        val grower = growerAccount("13800000079")
        val me = expert("13800000080", "王专家")
        // Sixteen questions are each answered and rejected, one more than the 15 rows the first
        // page is expected to hold.
        for (i in 1..16) server.expert.audit(answer(me, question(grower, "问题$i", me), "方案$i", price = "8"), false, "用药不当")
        val library = Robolectric.buildActivity(SchemeLibraryActivity::class.java).setup().get()
        library.setCurrentTab(2)
        val tab = library.tab<UnVerifiedSchemeLibraryFragment>()
        val rejected = tab.findViewById<RecyclerView>(UICommonNewRecycler.instance.id_recyclerview)
        waitFor { rejected.adapter?.itemCount == 15 }
        // startLoadMore on the refresh layout asks for the next page.
        tab.findViewById<XRefreshLayout>(UICommonNewRecycler.instance.id_refresh_view).cp.startLoadMore()
        // The test waits for any change, then settle lets further appends land. The exact count of
        // 16 therefore also fails if a page is added twice.
        waitFor { rejected.adapter!!.itemCount != 15 }
        settle()
        assertEquals(16, rejected.adapter!!.itemCount)
    }

    @Test
    fun myDiagnosisOrders() {
        val grower = growerAccount("13800000067")
        val me = expert("13800000068", "王专家")
        val q = question(grower, "花而不实", price = "30")
        // The question is grabbed, then answered without a price, so passing the audit creates no
        // scheme order. The reward of 30 is the only order, and it counts as mine because my
        // scheme passed.
        grab(me, q)
        server.expert.audit(answer(me, q, "保花方案"), true, null)
        val (main, centre) = personalCentre()
        val orders = main.opensFromMenu(main, centre, 3, MyDiagnosisOrderActivity::class.java)
            .findViewById<RecyclerView>(UICommonActNewRecycler.instance.id_recyclerview)
        // 30.00 at the 20% rate gives 6.00 in commission.
        assertTrue(orders.waitRows { it.isNotEmpty() }.single().containsAll(listOf("支付金额：30.00元", "平台抽佣：6.00元", "支付状态：已支付", "抽佣比例：20%")))
    }

    @Test
    fun evaluationsAndMonthlyStatistics() {
        val me = expertAccount("13800000069", "王专家")
        // Three growers, 13800000070 to 13800000072 by index, of whom two are satisfied and one is
        // not.
        for ((i, happy) in listOf(true, true, false).withIndex()) {
            val grower = growerAccount("1380000007$i")
            val q = question(grower, "问题$i", price = "10")
            grab(me, q)
            // An evaluation is accepted only after the ticket's scheme has passed the audit, so
            // the audit comes first.
            server.expert.audit(answer(me, q, "方案$i"), true, null)
            post(grower, "/nyq/api/expertDiagnosis/strategyEvaluate.do", "fId" to server.expert.tickets.values.single { it.fQuestionId == q }.fId,
                "fSatisfaction" to if (happy) "1" else "0", "fComment" to "评价$i", "fAnswerEfficiency" to "5", "fAnswerQuality" to "4")
        }
        // Signs the expert in with detail_2 and 1, the type and audit status that the backend's
        // expert check looks for.
        signIn("13800000069", "detail_2", "1")
        val (main, centre) = personalCentre()
        val evaluations = main.opensFromMenu(main, centre, 4, ExpertEvaluateActivity::class.java)
        waitFor { texts(evaluations.findViewById(UIActExpertEvaluate.instance.id_recyclerview)).containsAll(listOf("评价0", "评价1", "评价2")) }
        evaluations.tap(UIActExpertEvaluate.instance.id_statistics)
        val statistics = follow(evaluations, EvaluationStatisticsActivity::class.java).get()
        val ids = UIActEvaluationStatistics.instance
        // Two satisfied out of three gives 66.666…, which rounds half up at one decimal to 66.7;
        // the one dissatisfied evaluation gives 33.3.
        waitFor { statistics.text(ids.id_satisfaction) == "满意 66.7%     2次" }
        assertEquals("不满意 33.3%     1次", statistics.text(ids.id_dissatisfaction))
        // The pie chart holds the same two percentages as floats, satisfied first.
        assertEquals(listOf(66.7f, 33.3f), statistics.findViewById<PieChart>(ids.id_chart).data.dataSet.entries.map { it.value })
    }
}
