/*
 * Covers the crop knowledge screens: the agri mall's category lists, a refresh with no categories,
 * and a crop's detail screen. The category screen has two lists: a tap on a top category reloads
 * the crop list beside it, and a tap on a crop opens its detail. The detail screen is built
 * directly with a Crop in its intent. Its four tabs each show one column of the crop's catalogue
 * entry. The page extension selects a tab and waits for that fragment's views before texts, grids
 * and web content are read.
 */
package com.brinerix.app

import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.StubServer
import com.brinerix.app.AppTestSupport.follow
import com.brinerix.app.AppTestSupport.texts
import com.brinerix.app.AppTestSupport.waitFor
import com.brinerix.app.CropScreens.findAll
import com.brinerix.app.CropScreens.openAgriMall
import com.brinerix.app.CropScreens.rows
import com.brinerix.app.CropScreens.showsEmpty
import com.brinerix.app.CropScreens.tapMenu
import com.brinerix.app.CropScreens.tapRow
import com.brinerix.app.CropScreens.title
import com.brinerix.app.activity.agriculture.cropknowledge.CropCategoryActivity
import com.brinerix.app.activity.agriculture.cropknowledge.CropCommonDetailActivity
import com.brinerix.app.activity.agriculture.cropknowledge.CropDetailActivity
import com.brinerix.app.layout.activity.UIActCropCategory
import com.brinerix.app.layout.activity.UIActCropDetail
import com.brinerix.app.layout.fragment.UIFragGrowthPeriod
import com.brinerix.app.model.agricultural.cropKnowledge.Crop
import com.google.android.material.tabs.TabLayout
import notL.widgets.library.refreshlayout.XRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Crop categories, their crops and a crop's details. */
class CropKnowledgeTest : AppTest() {

    private fun cropDetail(cropId: String): CropDetailActivity {
        // The Crop goes in under the key the detail screen reads; its id picks the catalogue entry
        // the tabs show.
        val crop = Crop().apply { this.cropId = cropId; cropName = "苹果"; cropImg = "https://pictures.example/crop/apple.jpg" }
        val intent = android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), CropDetailActivity::class.java)
            .putExtra("com.brinerix.app.key.crop.info", crop)
        return Robolectric.buildActivity(CropDetailActivity::class.java, intent).setup().get()
    }

    /** The page's visible column, once it has its views. */
    private fun CropDetailActivity.page(index: Int): View {
        val pager = findViewById<ViewPager>(UIActCropDetail.instance.id_viewpager)
        // Selecting the tab moves the pager, and the assertion below checks that the tab and the
        // pager agree.
        findViewById<TabLayout>(UIActCropDetail.instance.id_tab_page_indicator).getTabAt(index)!!.select()
        // A fragment's view exists only once the pager has created it, hence the null-safe check
        // and == true.
        waitFor { fragments[index].view?.let { texts(it).isNotEmpty() } == true }
        assertEquals(index, pager.currentItem)
        return fragments[index].view!!
    }

    @Test
    fun browseCategoriesAndOpenACrop() {
        signIn("13900000601", "detail_1", "1")
        val mall = openAgriMall()
        mall.tapMenu("作物分类")
        val categories = follow(mall, CropCategoryActivity::class.java).get()
        val top = categories.findViewById<RecyclerView>(UIActCropCategory.instance.id_recyclerview)
        val crops = categories.findViewById<RecyclerView>(UIActCropCategory.instance.id_recyclerview2)
        // The first category's two crops fill the right list, so both lists are ready once it
        // holds 2 items.
        waitFor { crops.adapter!!.itemCount == 2 }
        assertEquals(listOf(listOf("水果"), listOf("粮食作物")), top.rows())
        assertEquals(listOf(listOf("苹果"), listOf("葡萄")), crops.rows())
        top.tapRow(1)
        // Tapping the second category reloads the right list with its one crop.
        waitFor { crops.adapter!!.itemCount == 1 }
        assertEquals(listOf(listOf("玉米")), crops.rows())
        crops.tapRow(0)
        // the chosen crop is remembered for the mall's screens
        val detail = follow(categories, CropDetailActivity::class.java).get()
        assertEquals("玉米", detail.title())
        // The picked crop's name is kept in BaseData.cropPreferences.
        assertEquals("玉米", BaseData.cropPreferences)
    }

    @Test
    fun pullToRefreshWithNoCategories() {
        signIn("13900000602", "detail_1", "1")
        // The top-level category query answers with an empty list, so the screen opens on its
        // empty tip.
        server.route("/nyq/api/knowledgeCrop/queryCftLevelOneList.do") { StubServer.ok(StubServer.obj("queryAllCropCftList", emptyList<Any>())) }
        val mall = openAgriMall()
        mall.tapMenu("作物分类")
        val categories = follow(mall, CropCategoryActivity::class.java).get()
        waitFor { categories.showsEmpty(UIActCropCategory.instance.id_tip) }
        val refresh = categories.findViewById<XRefreshLayout>(UIActCropCategory.instance.id_refresh_view)
        refresh.startRefresh()
        // After a refresh with nothing to load, the refresh layout's cp must not stay busy.
        assertFalse(refresh.cp.isBusy)
    }

    @Test
    fun cropDetailsByColumn() {
        val detail = cropDetail("11")
        // Fragments and tabs both reach four once the crop's entry loads, one per column.
        waitFor { detail.fragments.size == 4 }
        val tabs = detail.findViewById<TabLayout>(UIActCropDetail.instance.id_tab_page_indicator)
        waitFor { tabs.tabCount == 4 }
        assertEquals(listOf("简介", "生育期", "植保", "栽培"), (0 until 4).map { tabs.getTabAt(it)!!.text.toString() })

        // one entry: its page of text
        val intro = detail.page(0)
        // The intro column holds one WebView, and its text is loaded as data, not from a URL.
        val web = intro.findAll<WebView>().single()
        waitFor { shadowOf(web).lastLoadData != null }
        assertTrue(shadowOf(web).lastLoadData.data.contains("苹果原产欧洲中部"))
        assertTrue(texts(intro).contains("作物简介"))

        // the growth periods, each with its own tab
        val growth = detail.page(1)
        val periods = growth.findViewById<ViewPager>(UIFragGrowthPeriod.instance.id_viewpager)
        // The growth-period column has its own inner pager with two pages, each titled by its
        // period.
        waitFor { periods.adapter?.count == 2 }
        assertEquals(listOf("萌芽期", "果实膨大期"), (0..1).map { periods.adapter!!.getPageTitle(it).toString() })
        waitFor { texts(growth).any { "芽体萌动" in it } }
        assertTrue(texts(growth).containsAll(listOf("形态特征", "管理要点", "需肥规律", "需水规律")))

        // several entries: a grid; a tap opens the entry's page
        val protection = detail.page(2)
        waitFor { texts(protection).contains("苹果斑点落叶病") }
        assertTrue(texts(protection).containsAll(listOf("病害", "虫害", "草害", "苹果腐烂病")))
        // The column can hold more than one RecyclerView, so the grid is the first whose texts
        // include the disease.
        val grid = protection.findAll<RecyclerView>().first { texts(it).contains("苹果腐烂病") }
        grid.tapRow(0)
        val disease = follow(detail, CropCommonDetailActivity::class.java).get()
        assertEquals("苹果腐烂病", disease.title())
        waitFor { texts(disease.window.decorView).any { "主要危害枝干" in it } }
    }
}
