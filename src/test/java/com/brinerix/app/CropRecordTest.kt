/*
 * Drives the crop-record screens under Robolectric the way a user would, and checks both what the
 * screens show and what is left in the test server's crop store. Each test signs in with its own
 * account and seeds data through post, which adds the signed-in user's session id to every call.
 * It then walks from the agri mall menu through my crops into a record, its growth periods and
 * their management entries. The helpers build on each other: archive stores a record,
 * recordWithPeriod adds one period to it, openRecord opens the first record in my crops, and
 * openEntry opens one entry of that record's first period.
 */
package com.brinerix.app

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.Spinner
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.brinerix.app.AppTestSupport.confirm
import com.brinerix.app.AppTestSupport.follow
import com.brinerix.app.AppTestSupport.pickerDialog
import com.brinerix.app.AppTestSupport.settle
import com.brinerix.app.AppTestSupport.tap
import com.brinerix.app.AppTestSupport.text
import com.brinerix.app.AppTestSupport.texts
import com.brinerix.app.AppTestSupport.toast
import com.brinerix.app.AppTestSupport.type
import com.brinerix.app.AppTestSupport.waitFor
import com.brinerix.app.CropScreens.openAgriMall
import com.brinerix.app.CropScreens.pick
import com.brinerix.app.CropScreens.pickDate
import com.brinerix.app.CropScreens.row
import com.brinerix.app.CropScreens.rows
import com.brinerix.app.CropScreens.showsEmpty
import com.brinerix.app.CropScreens.tapMenu
import com.brinerix.app.CropScreens.tapRow
import com.brinerix.app.CropScreens.title
import com.brinerix.app.CropScreens.toasted
import com.brinerix.app.activity.agriculture.cropmanage.CropAddDiseaseActivity
import com.brinerix.app.activity.agriculture.cropmanage.CropAddGrowthPeriodActivity
import com.brinerix.app.activity.agriculture.cropmanage.CropAddOtherManageActivity
import com.brinerix.app.activity.agriculture.cropmanage.CropAddPeriodCommonActivity
import com.brinerix.app.activity.agriculture.cropmanage.CropAddPeriodFertilizationActivity
import com.brinerix.app.activity.agriculture.cropmanage.CropAddPeriodIrrigationActivity
import com.brinerix.app.activity.agriculture.cropmanage.CropArchivingActivity
import com.brinerix.app.activity.agriculture.cropmanage.CropDiseaseListActivity
import com.brinerix.app.activity.agriculture.cropmanage.CropHistoryOfDiseasesActivity
import com.brinerix.app.activity.agriculture.cropmanage.CropManagementActivity
import com.brinerix.app.activity.agriculture.cropmanage.CropManagementListActivity
import com.brinerix.app.activity.agriculture.cropmanage.CropPeriodDiseaseManageCommonActivity
import com.brinerix.app.activity.agriculture.cropmanage.CropPeriodFertilizationManagementActivity
import com.brinerix.app.activity.agriculture.cropmanage.CropPeriodIrrigationManagementActivity
import com.brinerix.app.activity.agriculture.cropmanage.CropPeriodOtherManagementActivity
import com.brinerix.app.activity.personal_center.AddressSelectActivity
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActCropAddDisease
import com.brinerix.app.layout.activity.UIActCropAddGrowthPeriod
import com.brinerix.app.layout.activity.UIActCropAddOtherManage
import com.brinerix.app.layout.activity.UIActCropAddPeriodCommon
import com.brinerix.app.layout.activity.UIActCropAddPeriodFertilization
import com.brinerix.app.layout.activity.UIActCropAddPeriodIrrigation
import com.brinerix.app.layout.activity.UIActCropArchiving
import com.brinerix.app.layout.activity.UIActCropDiseaseList
import com.brinerix.app.layout.activity.UIActCropHistoryOfDiseases
import com.brinerix.app.layout.activity.UIActCropManagement
import com.brinerix.app.layout.activity.UIActCropManagementList
import com.brinerix.app.layout.activity.UIActCropPeriodCommonManagement
import com.brinerix.app.layout.adapter.UIAdpCropDiseaseListCommon
import com.brinerix.app.layout.adapter.UIAdpCropDiseaseManageCommon
import com.brinerix.app.layout.adapter.UIAdpCropPeriodFertilizer
import com.brinerix.app.layout.adapter.UIAdpCropPeriodIrrigationManagement
import com.brinerix.app.layout.adapter.UIAdpCropPeriodManagementParent
import com.brinerix.app.layout.adapter.UIAdpCropPeriodOtherManage
import com.brinerix.app.layout.adapter.UIAdpCropPesticide
import com.brinerix.app.layout.adapter.UIAdpMyCrop
import com.brinerix.app.layout.fragment.UIFragFertilizerComponentInput
import com.brinerix.app.layout.fragment.UIFragPesticideInput
import com.brinerix.app.util.Util
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** My crop records, their growth periods, field operations and past diseases. */
class CropRecordTest : AppTest() {

    /** Calls the server as the app does for the signed-in user, e.g. to set up records. */
    private fun post(path: String, vararg params: Pair<String, String>) = AppTestSupport.post(path, *params, "sessionId" to BaseData.user.sessionId!!)

    /**
     * Saves one record directly on the server and returns its recordsId. The id is read from the
     * last value in server.crops.records, so this needs that map to keep insertion order and needs
     * no other record to be added between the save and the read.
     */
    private fun archive(cropId: String, varieties: String, region: String): String {
        // Only cropId, varieties and region vary between calls. Every other field is the same for
        // each record, which is why myCropsNewestFirstAndDeleted expects the same time, area, mode
        // and target text on an archived row.
        post("/nyq/api/cropManagement/saveCropRecords.do", "cropId" to cropId, "varieties" to varieties, "plantTime" to "2024-03-01 00:00:00",
            "plantingArea" to "2", "plantingRegion" to region, "plantAddress" to "1号地", "objectiveId" to "801", "plantMode" to "811", "plantingCost" to "500")
        // last() throws NoSuchElementException when the store is empty, so a save that stored
        // nothing fails the test here.
        return server.crops.records.values.last().getString("recordsId")
    }

    /** The address picker's answer, as it hands the chosen address to the screen that opened it. */
    private fun chooseAddress(opener: Activity, address: String, action: String) {
        // nextStartedActivity takes the intent off the shadow's queue, so each opening of the
        // picker can be checked only once. The picker itself never runs. The address and its ids
        // are put on Util, and the broadcast then tells the opener to read them.
        assertEquals(AddressSelectActivity::class.java.name, shadowOf(opener).nextStartedActivity.component!!.className)
        // The trailing space is kept as is, so forms and rows show it too. For example, the
        // address row in archiveACropAndFindItInMyCrops has two spaces before the detail address.
        Util.address = address
        Util.addressIds = "53,5301,530102,"
        // The broadcast is local, so only receivers registered with this LocalBroadcastManager
        // hear it. The action has to match the one the opener listens on, and each caller passes
        // it in.
        LocalBroadcastManager.getInstance(opener).sendBroadcast(Intent(action))
    }

    /**
     * Reaches my crops through the agri mall's 种植管理 menu, as a user would, and returns the list
     * activity that follow gives for the intent the mall started.
     */
    private fun myCrops(): CropManagementListActivity {
        val mall = openAgriMall()
        mall.tapMenu("种植管理")
        return follow(mall, CropManagementListActivity::class.java).get()
    }

    /** My record of apples in [region] with one growth period (果实膨大期, April to June 2024). */
    private fun recordWithPeriod(region: String = "云南省 昆明市 五华区 "): String {
        // Seeds an apple record, then attaches one period to it by its recordsId. openRecord waits
        // for exactly one period by default, and that matches a record made here.
        val record = archive("11", "5101", region)
        // The end time is after the start time. The period list later shows the two days joined by
        // 至.
        post("/nyq/api/cropManagement/saveCropBase.do", "periodId" to "1102", "recordsId" to record,
            "startTime" to "2024-04-01 00:00:00", "endTime" to "2024-06-30 00:00:00")
        return record
    }

    /** My first record's page, opened from my crops as a user does, once its weather and periods are in. */
    private fun openRecord(periods: Int = 1): CropManagementActivity {
        // This always taps row 0, and the list is newest first (see myCropsNewestFirstAndDeleted),
        // so with several records the newest one opens.
        val list = myCrops()
        waitFor { list.list().adapter!!.itemCount > 0 }
        list.list().row(0).tap(UIAdpMyCrop.instance.id_manage)
        val page = follow(list, CropManagementActivity::class.java).get()
        // Both the current weather and the period count must be in before the page is returned.
        // periods must equal the number of periods the record really has, or this wait cannot be
        // met. addAGrowthPeriod, for example, passes 0 for a record that has none.
        waitFor { page.text(UIActCropManagement.instance.id_weather_now).isNotEmpty() && page.periods().adapter!!.itemCount == periods }
        // the crop's catalogue entry, which the page hands on to its entries, comes in unseen
        settle()
        return page
    }

    private fun CropManagementActivity.periods() = findViewById<RecyclerView>(UIActCropManagement.instance.id_period_list)

    /** One of the six management entries of the record's first growth period. */
    private fun <T : Activity> openEntry(name: String, screen: Class<T>): T {
        val page = openRecord()
        // Tapping the first period expands it. The list then holds the period row plus its six
        // entries, hence the wait for seven.
        page.periods().tapRow(0)
        waitFor { page.periods().adapter!!.itemCount == 7 }
        // Each row's texts are searched for the entry name. indexOfFirst gives -1 when no row
        // contains it, and that value is then handed to tapRow.
        page.periods().tapRow(page.periods().rows().indexOfFirst { name in it })
        return follow(page, screen).get()
    }

    /** Adds a pesticide (or with [fertilizer], a fertilizer component) in the input dialog the button opens. */
    private fun FragmentActivity.addMedicament(button: Int, name: String, dose: String, fertilizer: Boolean = false) {
        // The same dialog helper serves both kinds of input. Only the field ids differ.
        tap(button)
        val dialog = pickerDialog()
        // run only brings the chosen instance's ids into scope. Every type and tap goes to the
        // dialog, not to the activity that opened it.
        if (fertilizer) UIFragFertilizerComponentInput.instance.run {
            dialog.type(id_fertilizer_component_name, name); dialog.type(id_fertilizer_dosage, dose); dialog.tap(id_save)
        } else UIFragPesticideInput.instance.run {
            dialog.type(id_pesticide_name, name); dialog.type(id_pesticide_dosage, dose); dialog.tap(id_save)
        }
    }

    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id)

    private fun CropManagementListActivity.list() = findViewById<RecyclerView>(UIActCropManagementList.instance.id_recyclerview)

    @Test
    fun archiveACropAndFindItInMyCrops() {
        signIn("13900000701", "detail_1", "1")
        val list = myCrops()
        // A freshly signed-in account has no records, so the empty view must show first. The later
        // wait for one row then shows that the list refreshed itself without being reopened.
        waitFor { list.showsEmpty(UIActCropManagementList.instance.id_empty) }
        // The add button sits at the right of the list's action bar.
        list.findViewById<View>(UIActCropManagementList.instance.id_action_bar).tap(UICommonViews.id_right)
        val form = follow(list, CropArchivingActivity::class.java).get()
        val ui = UIActCropArchiving.instance
        val methods = form.findViewById<RecyclerView>(ui.id_recyclerview)
        // The planting methods and the target spinner both load from the server. The test waits
        // for their two options before choosing, because selecting earlier would act on an empty
        // adapter.
        waitFor { methods.adapter!!.itemCount == 2 }
        // The second target and the second method chosen here appear in the list row later as 销售
        // and 大棚.
        form.findViewById<Spinner>(ui.id_planting_target_sp).let { waitFor { it.adapter?.count == 2 }; it.setSelection(1) }
        methods.tapRow(1)

        form.tap(ui.id_select_crop)
        form.pickerDialog().pick("苹果")
        // Varieties depend on the chosen crop, so the crop's name must be in before the varieties
        // picker opens.
        waitFor { form.text(ui.id_select_crop) == "苹果" }
        form.tap(ui.id_crop_varieties)
        form.pickerDialog().pick("红富士")
        assertEquals("红富士", form.text(ui.id_crop_varieties))
        form.tap(ui.id_select_planting_time)
        // The chosen date is read back from the form in the row assertion, so the test does not
        // depend on which day pickDate picks.
        pickDate()
        form.type(ui.id_crop_acreage, "3.5")
        form.tap(ui.id_tv_address)
        // This action is the one the archiving form listens on for the address picker's answer.
        chooseAddress(form, "云南省 昆明市 五华区 ", "com.brinerix.app.action.settleIn.unit.address")
        waitFor { form.text(ui.id_address) == "云南省 昆明市 五华区 " }
        form.type(ui.id_address_detail, "翠湖北路1号")
        form.type(ui.id_planting_cost, "1200")
        form.tap(ui.id_save)
        // Saving closes the form. The success toast is checked only after that.
        waitFor { form.isFinishing }
        assertTrue(toasted("操作成功"))

        // the list heard of the new record and shows it with the names of what was chosen
        waitFor { list.list().adapter!!.itemCount == 1 }
        val row = list.list().rows()[0]
        assertEquals("我的苹果", row[0])
        // The area keeps its decimal: 3.5 typed is shown as 3.5亩.
        assertTrue(row.contains("种植时间 ${form.text(ui.id_select_planting_time)}  3.5亩  大棚  销售"))
        assertTrue(row.contains("云南省 昆明市 五华区  翠湖北路1号"))
        // The server stores the variety's name taken from the picker, not only its id.
        assertEquals("红富士", server.crops.records.values.last().getString("varietiesName"))
    }

    @Test
    fun myCropsNewestFirstAndDeleted() {
        signIn("13900000702", "detail_1", "1")
        // Apple is archived before corn, so newest-first order puts corn at the top.
        val apple = archive("11", "5101", "云南省 昆明市 五华区 ")
        val corn = archive("21", "5201", "云南省 大理市 ")
        val list = myCrops()
        waitFor { list.list().adapter!!.itemCount == 2 }
        assertEquals(listOf("我的玉米", "我的苹果"), list.list().rows().map { it[0] })
        assertTrue(list.list().rows()[1].contains("种植时间 2024-03-01  2亩  露天  自用"))

        // Row 1 is the older apple record.
        list.list().row(1).tap(UIAdpMyCrop.instance.id_delete)
        confirm()
        waitFor { toasted("删除成功") }
        assertEquals(listOf("我的玉米"), list.list().rows().map { it[0] })
        // The delete reached the server: only the apple record is gone.
        assertTrue(corn in server.crops.records && apple !in server.crops.records)

        // deleted meanwhile on another phone: the server's answer is shown and the row stays
        post("/nyq/api/cropManagement/deleteByColumConId.do", "recordsId" to corn)
        list.list().row(0).tap(UIAdpMyCrop.instance.id_delete)
        confirm()
        waitFor { toasted("作物档案不存在") }
        // A failed delete leaves the adapter untouched, still holding one row.
        assertEquals(1, list.list().adapter!!.itemCount)
    }

    @Test
    fun archiveAsksForWhatIsMissing() {
        signIn("13900000703", "detail_1", "1")
        // The form is built directly instead of being reached through my crops, because only its
        // own checks are tested here.
        val form = Robolectric.buildActivity(CropArchivingActivity::class.java).setup().get()
        val ui = UIActCropArchiving.instance
        waitFor { form.findViewById<RecyclerView>(ui.id_recyclerview).adapter!!.itemCount == 2 }
        form.tap(ui.id_save)
        // The fields are checked in order, crop first and then variety. Each save shows only the
        // first field still missing.
        assertEquals("请选择作物", toast())
        form.tap(ui.id_crop_varieties)
        // The variety picker refuses to open before a crop is chosen.
        assertEquals("请先选择作物", toast())
        form.tap(ui.id_select_crop)
        form.pickerDialog().pick("葡萄")
        waitFor { form.text(ui.id_select_crop) == "葡萄" }
        form.tap(ui.id_save)
        assertEquals("请选择作物品种", toast())
        // a crop with no varieties in the catalogue offers none
        form.tap(ui.id_crop_varieties)
        val picker = form.pickerDialog()
        // The picker still opens for a crop with no varieties, but it lists only the 暂无数据
        // placeholder.
        waitFor { texts(picker).contains("暂无数据") }
    }

    @Test
    fun recordShowsItsPlaceWeatherAndGrowthPeriods() {
        signIn("13900000704", "detail_1", "1")
        // The weather block names the region's second part. Here that is 大理市, and in
        // addAGrowthPeriod it is 昆明市.
        val record = recordWithPeriod("云南省 大理市 大理镇 ")
        val page = openRecord()
        val ui = UIActCropManagement.instance
        // The title joins 作物管理- with the same 我的 name that the crop list shows.
        assertEquals("作物管理-我的苹果", page.title())
        assertEquals(listOf("作物名称：苹果", "品种：红富士", "种植面积：2亩", "种植时间：2024-03-01", "种植方式：露天", "种植目标：自用"),
            listOf(ui.id_crop_name, ui.id_crop_varieties, ui.id_planting_area, ui.id_planting_time, ui.id_planting_mode, ui.id_planting_target).map { page.text(it) })
        // the weather of the record's city: today and the five days after
        assertEquals(listOf("大理市", "21", "多云", "西风", "星期一", "空气质量：优", "10℃-21℃"),
            listOf(ui.id_location, ui.id_temperature_now, ui.id_weather_now, ui.id_wind, ui.id_week, ui.id_air_condition, ui.id_temperature_day_now).map { page.text(it) })
        // The forecast list holds five days and starts the day after today. Only the first two
        // rows are compared.
        assertEquals(listOf(listOf("星期二", "10℃-19℃"), listOf("星期三", "9℃-22℃")), page.list(ui.id_recyclerview_weather).rows().take(2))
        assertEquals(5, page.list(ui.id_recyclerview_weather).adapter!!.itemCount)
        assertTrue(page.periods().rows()[0].containsAll(listOf("果实膨大期", "2024-04-01至2024-06-30")))

        // Deleting the only period empties the list and removes every period of this record from
        // the server.
        page.periods().row(0).tap(UIAdpCropPeriodManagementParent.instance.id_delete)
        confirm()
        waitFor { toasted("删除成功") }
        assertEquals(0, page.periods().adapter!!.itemCount)
        assertTrue(server.crops.periods.values.none { it.getString("recordsId") == record })
    }

    @Test
    fun addAGrowthPeriod() {
        signIn("13900000705", "detail_1", "1")
        archive("11", "5101", "云南省 昆明市 五华区 ")
        val page = openRecord(periods = 0)
        // The location comes from the record's region even when the record has no periods yet.
        assertEquals("昆明市", page.text(UIActCropManagement.instance.id_location))
        page.tap(UIActCropManagement.instance.id_add_management)
        val form = follow(page, CropAddGrowthPeriodActivity::class.java).get()
        val ui = UIActCropAddGrowthPeriod.instance
        // The growth periods load from the server. Once both options are in, the second one is
        // picked.
        form.findViewById<Spinner>(ui.id_growth_period_sp).let { waitFor { it.adapter?.count == 2 }; it.setSelection(1) }
        form.tap(ui.id_start_time)
        pickDate()
        form.tap(ui.id_end_time)
        // Both times are set by pickDate() with the same arguments, and save is refused with the
        // end-before-start message.
        pickDate()
        form.tap(ui.id_save)
        assertEquals("结束时间不能在开始时间之前", toast())
        form.tap(ui.id_end_time)
        // Moving the end forward with years = 1 lets the save through.
        pickDate(years = 1)
        form.tap(ui.id_save)
        waitFor { form.isFinishing }
        // the record's page heard of it and lists it
        waitFor { page.periods().adapter!!.itemCount == 1 }
        // The record's page, still open behind the form, gets the new period without being
        // reopened.
        assertTrue(page.periods().rows()[0].contains("果实膨大期"))
        assertTrue(page.periods().rows()[0].contains("${form.text(ui.id_start_time)}至${form.text(ui.id_end_time)}"))
    }

    @Test
    fun fertilizationOfAGrowthPeriod() {
        signIn("13900000706", "detail_1", "1")
        recordWithPeriod()
        val entries = openEntry("施肥管理", CropPeriodFertilizationManagementActivity::class.java)
        val ui = UIActCropPeriodCommonManagement.instance
        // The period has no entries yet, but its fertilizing reference text already shows.
        waitFor { entries.showsEmpty(ui.id_empty) }
        assertEquals("施肥参照", entries.text(ui.id_contrast))
        assertTrue(entries.text(ui.id_contrast_content).contains("追施高钾复合肥每亩20公斤"))
        entries.tap(ui.id_add)
        val form = follow(entries, CropAddPeriodFertilizationActivity::class.java).get()
        val f = UIActCropAddPeriodFertilization.instance
        // the day's weather of the record's place is filled in
        assertEquals(listOf("晴", "24"), listOf(form.text(f.id_weather), form.text(f.id_temperature)))
        form.findViewById<Spinner>(f.id_fertilizer_type_sp).let { waitFor { it.adapter?.count == 2 }; it.setSelection(1) }
        form.type(f.id_fertilizer_name, "三元复合肥")
        // Save checks for at least one component before the remaining fields. Area, amount and
        // method are still blank at this point, yet the component message is the one shown.
        form.tap(f.id_save)
        assertEquals("请填写有效成分及含量", toast())
        // The dose is typed with its unit, 15%, and the row later shows it back unchanged.
        form.addMedicament(f.id_active_components_add, "氮", "15%", fertilizer = true)
        form.type(f.id_fertilizer_use_area, "2")
        // Typed as 40, the amount is shown as 40kg/亩, so the list adds the unit.
        form.type(f.id_fertilizer_use_amount, "40")
        form.type(f.id_fertilizer_use_method, "穴施")
        form.tap(f.id_select_time)
        pickDate()
        form.tap(f.id_save)
        waitFor { form.isFinishing }

        val list = entries.list(ui.id_recyclerview)
        waitFor { list.adapter!!.itemCount == 1 }
        assertTrue(list.rows()[0].containsAll(listOf("肥料名称：三元复合肥", "肥料类型：复合肥", "施用面积：2亩", "施用量：40kg/亩", "施用方法：穴施")))
        // components asked for with no network may be asked for again once it is back
        val network = entries.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        val connectivity = shadowOf(entries.getSystemService(ConnectivityManager::class.java))
        // With a null active network, the app sees no connection when the row asks for its
        // components.
        connectivity.setActiveNetworkInfo(null)
        list.row(0).tap(UIAdpCropPeriodFertilizer.instance.id_show_component)
        // After a failed load only the toast shows, so the next tap has to load the components
        // again.
        waitFor { toasted(entries.getString(R.string.netword_is_not_connectted)) }
        connectivity.setActiveNetworkInfo(network)
        list.row(0).tap(UIAdpCropPeriodFertilizer.instance.id_show_component)
        // Once loaded, the components appear inside the same row.
        waitFor { list.rows()[0].contains("成分：氮") }
        assertTrue(list.rows()[0].contains("含量：15%"))
        list.row(0).tap(UIAdpCropPeriodFertilizer.instance.id_delete)
        confirm()
        waitFor { toasted("删除成功") }
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun irrigationOfAGrowthPeriod() {
        signIn("13900000707", "detail_1", "1")
        recordWithPeriod()
        val entries = openEntry("灌溉管理", CropPeriodIrrigationManagementActivity::class.java)
        val ui = UIActCropPeriodCommonManagement.instance
        waitFor { entries.showsEmpty(ui.id_empty) }
        assertTrue(entries.text(ui.id_contrast_content).contains("每10天灌水一次"))
        entries.tap(ui.id_add)
        val form = follow(entries, CropAddPeriodIrrigationActivity::class.java).get()
        val f = UIActCropAddPeriodIrrigation.instance
        // The test only waits for the methods to load and keeps the first one, which the row later
        // shows as 滴灌.
        form.findViewById<Spinner>(f.id_irrigation_method_sp).let { waitFor { it.adapter?.count == 2 } }
        form.type(f.id_irrigation_area, "2")
        form.type(f.id_irrigation_amount, "30")
        form.type(f.id_irrigation_duration, "2小时")
        form.tap(f.id_save)
        // The time is still required after area, amount and duration are all filled in.
        assertEquals("请选择灌溉时间", toast())
        form.tap(f.id_select_time)
        pickDate()
        form.tap(f.id_save)
        waitFor { form.isFinishing }

        val list = entries.list(ui.id_recyclerview)
        waitFor { list.adapter!!.itemCount == 1 }
        // The amount typed as 30 is shown with the unit 吨/亩.
        assertTrue(list.rows()[0].containsAll(listOf("灌溉方式：滴灌", "灌溉面积：2亩", "灌溉量：30吨/亩", "灌溉时长：2小时")))
        list.row(0).tap(UIAdpCropPeriodIrrigationManagement.instance.id_delete)
        confirm()
        waitFor { toasted("删除成功") }
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun diseasePestAndWeedControlOfAGrowthPeriod() {
        signIn("13900000708", "detail_1", "1")
        recordWithPeriod()
        val ui = UIActCropPeriodCommonManagement.instance
        // each entry shows what the catalogue knows of this period, by kind
        for ((entry, known) in listOf("病害及防治方法" to listOf("苹果腐烂病", "苹果斑点落叶病"), "草害及防治方法" to emptyList())) {
            // Each pass opens a fresh record page and entry. One screen class serves every kind,
            // and the entry tapped decides what it lists.
            val screen = openEntry(entry, CropPeriodDiseaseManageCommonActivity::class.java)
            waitFor { screen.showsEmpty(ui.id_empty) }
            // The reference list gives the catalogue's names for this kind. Weeds have none, so an
            // empty list is expected.
            assertEquals(known, screen.list(ui.id_contrast_rv).rows().map { it[0] })
        }
        val pests = openEntry("虫害及防治方法", CropPeriodDiseaseManageCommonActivity::class.java)
        waitFor { pests.showsEmpty(ui.id_empty) }
        // The title follows the kind: the pest entry shows 虫害管理.
        assertEquals("虫害管理", pests.title())
        pests.tap(ui.id_add)
        val form = follow(pests, CropAddPeriodCommonActivity::class.java).get()
        val f = UIActCropAddPeriodCommon.instance
        form.tap(f.id_select_disease)
        form.pickerDialog().pick("桃小食心虫")
        form.addMedicament(f.id_medicament_add, "高效氯氰菊酯", "20ml")
        form.type(f.id_incidence_of_disease, "12")
        form.type(f.id_disease_index, "3")
        form.type(f.id_cure_method, "喷雾")
        form.type(f.id_crop_acreage, "2")
        form.tap(f.id_select_time)
        pickDate()
        form.tap(f.id_save)
        waitFor { form.isFinishing }

        val list = pests.list(ui.id_recyclerview)
        waitFor { list.adapter!!.itemCount == 1 }
        // Incidence and index are typed as plain numbers and shown with a % added.
        assertTrue(list.rows()[0].containsAll(listOf("疾病名称：桃小食心虫", "发病率：12%", "病情指数：3%", "施用方法：喷雾", "防治面积：2亩")))
        // The medicament is not in the row until its show button loads it.
        list.row(0).tap(UIAdpCropDiseaseManageCommon.instance.id_show_component)
        waitFor { list.rows()[0].contains("防治药剂：高效氯氰菊酯") }
        list.row(0).tap(UIAdpCropDiseaseManageCommon.instance.id_delete)
        confirm()
        waitFor { toasted("删除成功") }
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun otherFarmOperationsOfAGrowthPeriod() {
        signIn("13900000709", "detail_1", "1")
        recordWithPeriod()
        val entries = openEntry("其他农事操作", CropPeriodOtherManagementActivity::class.java)
        val ui = UIActCropPeriodCommonManagement.instance
        waitFor { entries.showsEmpty(ui.id_empty) }
        entries.tap(ui.id_add)
        val form = follow(entries, CropAddOtherManageActivity::class.java).get()
        val f = UIActCropAddOtherManage.instance
        form.tap(f.id_select_time)
        pickDate()
        form.type(f.id_farming_matters, "疏果")
        form.tap(f.id_save)
        // The detail is required even when the matters field is filled.
        assertEquals("请填写农事操作详情", toast())
        form.type(f.id_farming_detail, "每个花序留一果")
        form.tap(f.id_save)
        waitFor { form.isFinishing }

        val list = entries.list(ui.id_recyclerview)
        waitFor { list.adapter!!.itemCount == 1 }
        // Weather and temperature are not typed on this form. They come from the record's place
        // and still appear in the row.
        assertTrue(list.rows()[0].containsAll(listOf("农事操作事项：疏果", "农事操作详情：每个花序留一果", "天气：晴", "气温：24℃")))
        list.row(0).tap(UIAdpCropPeriodOtherManage.instance.id_delete)
        confirm()
        waitFor { toasted("删除成功") }
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun pastDiseasesOfACrop() {
        signIn("13900000710", "detail_1", "1")
        archive("11", "5101", "云南省 昆明市 五华区 ")
        val crops = myCrops()
        waitFor { crops.list().adapter!!.itemCount == 1 }
        crops.list().row(0).tap(UIAdpMyCrop.instance.id_history_of_crop)
        val kinds = follow(crops, CropHistoryOfDiseasesActivity::class.java).get()
        val kindList = kinds.list(UIActCropHistoryOfDiseases.instance.id_recyclerview)
        // The three kinds come in a fixed order, and tapping row 0 opens diseases.
        waitFor { kindList.adapter!!.itemCount == 3 }
        assertEquals(listOf("病害", "虫害", "草害"), kindList.rows().map { it[0] })
        kindList.tapRow(0)
        val diseases = follow(kinds, CropDiseaseListActivity::class.java).get()
        assertEquals("往年病害", diseases.title())
        // As on my crops, the add button sits at the right of the action bar.
        diseases.findViewById<View>(UIActCropDiseaseList.instance.id_action_bar).tap(UICommonViews.id_right)
        val form = follow(diseases, CropAddDiseaseActivity::class.java).get()
        val f = UIActCropAddDisease.instance
        form.tap(f.id_save)
        // The disease is the first field save checks.
        assertEquals("请选择病害", toast())
        form.tap(f.id_disease)
        form.pickerDialog().pick("苹果腐烂病")
        form.addMedicament(f.id_pesticide, "甲基硫菌灵", "0.5")
        form.addMedicament(f.id_pesticide, "腐殖酸铜", "1")
        // a row with the same dose as another, deleted again
        form.addMedicament(f.id_pesticide, "多菌灵", "1")
        // Deleting by position must leave both earlier rows, so the row later lists exactly the
        // first two names and doses.
        form.list(f.id_recyclerview).row(2).tap(UIAdpCropPesticide.instance.id_delete)
        confirm()
        // The confirm dialog is answered before the row goes. The wait then sees two pesticides
        // left.
        waitFor { form.list(f.id_recyclerview).adapter!!.itemCount == 2 }
        form.tap(f.id_select_pesticide_time)
        pickDate()
        form.type(f.id_crop_acreage, "2")
        form.tap(f.id_save)
        waitFor { form.isFinishing }

        val list = diseases.list(UIActCropDiseaseList.instance.id_recyclerview)
        waitFor { list.adapter!!.itemCount == 1 }
        // All pesticide names form one text, and all doses another, each joined by line breaks.
        // The unit follows only the last dose. The row's texts are the failure message, so a
        // mismatch shows what was actually there.
        assertTrue(list.rows()[0].toString(), list.rows()[0].containsAll(listOf("病害名称：苹果腐烂病", "甲基硫菌灵\n腐殖酸铜", "0.5\n1kg/亩", "防治面积：2亩")))
        list.row(0).tap(UIAdpCropDiseaseListCommon.instance.id_delete)
        confirm()
        waitFor { toasted("删除成功") }
        // Deleting the single disease entry empties the list only after the confirm and the
        // success toast.
        assertEquals(0, list.adapter!!.itemCount)
    }
}
