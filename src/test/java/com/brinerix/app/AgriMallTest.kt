/*
 * Robolectric tests of the agri mall home page, which openAgriMall builds. They cover the menu,
 * goods and banner filled from the test server's data, and the gated menu entries, checked as
 * signIn moves the user from none to applied to approved. They also cover the weather and article
 * web pages, sharing an article after the storage grant, and the disease and pest survey form. For
 * the form they check the pickers, the address broadcast, the rates derived from the counts and
 * the fields the server receives.
 */
package com.brinerix.app

import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brinerix.app.AppTestSupport.follow
import com.brinerix.app.AppTestSupport.pickerDialog
import com.brinerix.app.AppTestSupport.settle
import com.brinerix.app.AppTestSupport.tap
import com.brinerix.app.AppTestSupport.text
import com.brinerix.app.AppTestSupport.texts
import com.brinerix.app.AppTestSupport.toast
import com.brinerix.app.AppTestSupport.type
import com.brinerix.app.AppTestSupport.waitFor
import com.brinerix.app.CropScreens.findAll
import com.brinerix.app.CropScreens.listWith
import com.brinerix.app.CropScreens.openAgriMall
import com.brinerix.app.CropScreens.pick
import com.brinerix.app.CropScreens.pickDate
import com.brinerix.app.CropScreens.rows
import com.brinerix.app.CropScreens.tapMenu
import com.brinerix.app.CropScreens.tapRow
import com.brinerix.app.CropScreens.title
import com.brinerix.app.CropScreens.toasted
import com.brinerix.app.activity.DiseaseReportActivity
import com.brinerix.app.activity.LoginActivity
import com.brinerix.app.activity.agriculture.BaseDemonstrationActivity
import com.brinerix.app.activity.agriculture.WebViewDetailActivity
import com.brinerix.app.activity.agriculture.cropknowledge.CropCategoryActivity
import com.brinerix.app.activity.personal_center.AddressSelectActivity
import com.brinerix.app.activity.personal_center.settlein.ApplyEnterActivity
import com.brinerix.app.activity.personal_center.settlein.ApplyProgressActivity
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActAgricultion
import com.brinerix.app.layout.activity.UIActDiseaseReport
import com.brinerix.app.util.Util
import com.brinerix.app.widget.jsbrowse.view.ProgressBarWebView
import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMWeb
import notL.common.library.permission.PermissionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The agri mall page, what its menu gates and what its buttons open. */
class AgriMallTest : AppTest() {

    @Test
    fun scriptOpensTheAgriMallPageWithItsMenuAndGoods() {
        val mall = openAgriMall()
        val goods = mall.findViewById<RecyclerView>(UIActAgricultion.instance.id_rv_top_good_list)
        // the four goods of the fertilizer class, and the page's adverts
        waitFor { goods.adapter!!.itemCount == 4 && goods.rows()[0] == listOf("复合肥 15-15-15 50kg", "¥168.00", "¥188.00") }
        assertEquals("农资商城", mall.title())
        assertEquals(listOf("作物分类", "种植管理", "专家诊断", "基地示范", "线上课堂", "试验示范", "排行榜", "农资商城"),
            mall.findViewById<RecyclerView>(UIActAgricultion.instance.id_rv_menu).rows().map { it[0] })
        assertEquals("滴灌带 500米", goods.rows()[3][0])
        // the banner pages the two adverts' images
        waitFor { (mall.banner.getChildAt(0) as ViewPager).adapter!!.count == 2 }
        assertEquals(listOf("春耕农资节", "测土配方施肥"), mall.bannerTitles)
    }

    @Test
    fun gatedMenuEntriesAskForLoginThenApplicationThenApproval() {
        // no session: the login screen
        var mall = openAgriMall()
        mall.tapMenu("作物分类")
        // No wait is needed: with no session, the gate starts the login screen within the tap
        // itself.
        assertEquals(LoginActivity::class.java.name, shadowOf(mall).nextStartedActivity.component!!.className)
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        // signed in without an application: apply to settle in
        signIn("13900000501")
        mall = openAgriMall()
        mall.tapMenu("种植管理")
        assertEquals(ApplyEnterActivity::class.java.name, shadowOf(mall).nextStartedActivity.component!!.className)
        // an application in review: its progress
        signIn("13900000501", "detail_1", "0")
        mall.tapMenu("作物分类")
        assertEquals(ApplyProgressActivity::class.java.name, shadowOf(mall).nextStartedActivity.component!!.className)
        // approved: the crop categories
        signIn("13900000501", "detail_1", "1")
        mall.tapMenu("作物分类")
        // follow waits and builds the categories screen, so that screen must also start without
        // failing.
        follow(mall, CropCategoryActivity::class.java)
    }

    @Test
    fun weatherButtonOpensTheWeatherPage() {
        val mall = openAgriMall()
        mall.findViewById<View>(UIActAgricultion.instance.id_weather_forecast).performClick()
        val page = follow(mall, WebViewDetailActivity::class.java).get()
        assertEquals("中国天气网", page.title())
        // single fails the test unless the page holds exactly one ProgressBarWebView.
        val web = page.findViewById<ViewGroup>(android.R.id.content).findAll<ProgressBarWebView>().single().webView
        assertEquals("https://apip.weatherdt.com/h5.html?id=WEATHERDT_WIDGET_ID", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun demonstrationArticlesByDirectory() {
        val mall = openAgriMall()
        mall.tapMenu("基地示范")
        val demo = follow(mall, BaseDemonstrationActivity::class.java).get()
        assertEquals("基地示范", demo.title())
        val pager = demo.findViewById<ViewPager>(com.brinerix.app.layout.activity.UIActBaseDemonstration.instance.id_viewpager)
        // The directories arrive from the server, so the pager is empty until the reply is bound.
        waitFor { pager.adapter?.count == 2 }
        assertEquals(listOf("果树基地", "蔬菜基地"), (0..1).map { pager.adapter!!.getPageTitle(it).toString() })
        // the first directory's articles, newest first; a tap opens the article's page
        val list = demo.findViewById<ViewGroup>(android.R.id.content).let { root -> waitFor { root.findAll<RecyclerView>().any { it.adapter?.itemCount == 2 } }; root.findAll<RecyclerView>().first { it.adapter?.itemCount == 2 } }
        assertTrue(list.rows()[0].contains("葡萄避雨栽培技术现场会"))
        // The second row of the list, whose article page is checked below.
        list.tapRow(1)
        val article = follow(demo, WebViewDetailActivity::class.java).get()
        val web = article.findViewById<ViewGroup>(android.R.id.content).findAll<ProgressBarWebView>().single().webView
        assertEquals("https://backend.example/nyq//api/information/openNewsView?news_flag=3101", shadowOf(web).lastLoadedUrl)
        // its share hands that page to the share board once storage is granted
        article.findViewById<View>(UICommonViews.id_right).performClick()
        // The permission screen's result is delivered by hand with both storage permissions
        // granted, so the share goes ahead.
        follow(article, PermissionActivity::class.java).get().onRequestPermissionsResult(1,
            arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        // The shared web link is the page the article view loaded.
        assertEquals(shadowOf(web).lastLoadedUrl, (ShareAction.getLastOpened().media as UMWeb).url)
        // the backend serves that page: the article's title, time and text; an unknown article is not found
        val url = java.net.URI(shadowOf(web).lastLoadedUrl)
        // Only the path and query of the loaded address are kept, and they are sent to the test
        // server's own address to read the HTML it serves.
        val html = java.net.URL(server.url() + url.rawPath + "?" + url.rawQuery).readText()
        assertTrue(listOf("<h1>苹果矮砧密植示范园建成</h1>", "2024-04-02 09:00:00", "第三年亩产可达2000公斤").all { it in html })
        val unknown = java.net.URL(server.url() + url.rawPath + "?news_flag=9999").openConnection() as java.net.HttpURLConnection
        // A news flag the server does not know gets a 404 reply.
        assertEquals(404, unknown.responseCode)
    }

    @Test
    fun reportACropDiseaseSurvey() {
        signIn("13900000801")
        val mall = openAgriMall()
        mall.tap(UIActAgricultion.instance.id_disease_report)
        val report = follow(mall, DiseaseReportActivity::class.java).get()
        val ui = UIActDiseaseReport.instance
        // Opened from the disease button, the shared report screen takes disease titles and
        // labels; the pest test below gets the pest ones from the other button.
        assertEquals(listOf("病害测报", "病害名称：", "病情指数："), listOf(report.title(), report.text(ui.id_disease_name), report.text(ui.id_disease_index_name)))
        report.tap(ui.id_save)
        // Nothing is picked yet, and the survey time is the first field the save checks.
        assertEquals("请选择调查时间", toast())
        report.tap(ui.id_select_date)
        pickDate()
        report.tap(ui.id_select_address)
        assertEquals(AddressSelectActivity::class.java.name, shadowOf(report).nextStartedActivity.component!!.className)
        Util.address = "云南省 昆明市 五华区 "
        // The report screen takes its address from Util.address when this local broadcast arrives,
        // so setting both gives it an address without running the address screen.
        LocalBroadcastManager.getInstance(report).sendBroadcast(Intent("com.brinerix.app.action.settleIn.home.address"))
        waitFor { report.text(ui.id_report_address) == "云南省 昆明市 五华区 " }
        report.type(ui.id_longitude, "102.71")
        report.type(ui.id_latitude, "25.04")
        report.type(ui.id_altitude, "1890")
        report.tap(ui.id_crop_disease_name)
        // The disease list depends on the crop, so asking for it first is refused.
        assertEquals("请先选择作物", toast())
        report.tap(ui.id_select_crop)
        report.pickerDialog().pick("苹果")
        waitFor { report.text(ui.id_select_crop) == "苹果" }
        report.tap(ui.id_crop_varieties)
        report.pickerDialog().pick("红富士")
        report.tap(ui.id_crop_growth_period)
        report.pickerDialog().pick("果实膨大期")
        report.tap(ui.id_crop_disease_name)
        report.pickerDialog().pick("苹果腐烂病")
        assertEquals("苹果腐烂病", report.text(ui.id_crop_disease_name))

        // the rates follow the counts; a diseased count above the surveyed one is refused, and not sent
        report.type(ui.id_surveyed_field_number, "10")
        report.type(ui.id_disease_field_number, "12")
        // 12 diseased fields against 10 surveyed is refused as soon as it is typed.
        assertEquals("病田块数不能大于调查田块数", toast())
        report.type(ui.id_surveyed_field_area, "20")
        report.type(ui.id_disease_field_area, "5")
        report.type(ui.id_surveyed_crop_number, "200")
        report.type(ui.id_disease_crop_number, "24")
        report.type(ui.id_disease_index, "15")
        report.type(ui.id_other_explain, "枝干出现红褐色病斑")
        report.type(ui.id_investigator, "张三")
        report.type(ui.id_unit, "五华区农技站")
        report.type(ui.id_phone, "13900000801")
        report.tap(ui.id_save)
        // The diseased count still reads 12, so the save must send nothing. settle waits until any
        // request would have landed before checking that the server got no report and the screen
        // stayed open.
        settle()
        assertTrue(server.crops.reports.toString(), server.crops.reports.isEmpty() && !report.isFinishing)
        report.type(ui.id_disease_field_number, "3")
        // Each rate is diseased over surveyed times 100: 3/10 gives 30.00%, 5/20 gives 25.00% and
        // 24/200 gives 12.00%.
        assertEquals(listOf("30.00%", "25.00%", "12.00%"), listOf(ui.id_disease_rate, ui.id_disease_area_rate, ui.id_disease_crop_rate).map { report.text(it) })
        report.tap(ui.id_save)
        waitFor { report.isFinishing }
        assertTrue(toasted("上报成功"))
        val sent = server.crops.reports.last()
        // The rate is sent without its percent sign, and the address text exactly as it was set.
        assertEquals(listOf("2", "苹果", "11", "红富士", "果实膨大期", "苹果腐烂病", "30.00", "102.71", "云南省 昆明市 五华区 "),
            listOf("typeOfForecast", "crop", "cropid", "cultivation", "maternityPeriod", "diseaseName", "numberOfVictimsRate", "longitude", "locationOfInvestigation").map { sent[it] })
    }

    @Test
    fun pestSurveyAsksForPests() {
        val mall = openAgriMall()
        mall.tap(UIActAgricultion.instance.id_Insect_pest_report)
        val report = follow(mall, DiseaseReportActivity::class.java).get()
        val ui = UIActDiseaseReport.instance
        assertEquals(listOf("虫害测报", "虫害名称：", "虫口数："), listOf(report.title(), report.text(ui.id_disease_name), report.text(ui.id_disease_index_name)))
        report.tap(ui.id_select_crop)
        // the first class's crops are in before the user picks another class
        report.pickerDialog().run { listWith("苹果"); pick("粮食作物"); pick("玉米") }
        waitFor { report.text(ui.id_select_crop) == "玉米" }
        report.tap(ui.id_crop_disease_name)
        val picker = report.pickerDialog()
        // Flattens the texts of every row of every list in the picker.
        val choices = { picker.findAll<RecyclerView>().flatMap { it.rows().flatten() } }
        // The pest names for the chosen crop come from the server, so this waits until they
        // replace the list.
        waitFor { choices() == listOf("玉米螟") }
        assertTrue(texts(picker).contains("选择虫害"))
    }
}
