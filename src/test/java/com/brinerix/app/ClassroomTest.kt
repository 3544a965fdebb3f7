/*
 * Drives the online classroom screens under Robolectric and asserts on what a user would see:
 * texts laid out on screen, toasts, dialogs, popups and the share last opened. Each test signs in
 * with a phone number of its own, then reaches the screens by the same taps a user makes: from the
 * agri mall, through the search, or from the personal centre. The private helpers at the end carry
 * the shared path. openClassroom waits for a known preview, and findCourse goes through the search
 * to a course's own screen. tap, shows and courses first lay the view tree out at a fixed 1080 by
 * 1920, so that the text searches see the rows a list has bound.
 */
package com.brinerix.app

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.StubServer
import com.brinerix.app.AppTestSupport.follow
import com.brinerix.app.AppTestSupport.texts
import com.brinerix.app.AppTestSupport.waitFor
import com.brinerix.app.activity.AgricultMallActivity
import com.brinerix.app.activity.LoginActivity
import com.brinerix.app.activity.MainActivity
import com.brinerix.app.activity.agriculture.onlineclass.OnlineClassActivity
import com.brinerix.app.activity.agriculture.onlineclass.OnlineClassCommonActivity
import com.brinerix.app.activity.agriculture.onlineclass.OnlineClassDetailActivity
import com.brinerix.app.activity.agriculture.onlineclass.OnlineClassPreviewDetailActivity
import com.brinerix.app.activity.personal_center.grower.MyCurriculumActivity
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActOnlineClass
import com.brinerix.app.layout.activity.UIActOnlineClassCommon
import com.brinerix.app.layout.activity.UIActOnlineClassDetail
import com.brinerix.app.layout.activity.UIActOnlineClassPreviewDetail
import com.brinerix.app.layout.fragment.UIFragPersonalCenter
import com.brinerix.app.model.agricultural.onlineClass.OnlineCourse
import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMWeb
import notL.common.library.permission.PermissionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import xx.video.library.player.IjkVideoView

/** The online classroom, against the courses of stubs/data/classroom.json. */
class ClassroomTest : AppTest() {

    /** The agri mall's 线上课堂 opens the classroom with its adverts and the previews by date. */
    @Test
    fun openClassroomFromAgriMall() {
        signIn("13600000001", "detail_1", "1")
        val mall = Robolectric.buildActivity(AgricultMallActivity::class.java).setup().get()
        tap(mall, "线上课堂")
        // The classroom under test is the one the mall's tap started. It is not a freshly built
        // screen.
        val classroom = follow(mall, OnlineClassActivity::class.java).get()
        // The lists and banner fill only after the screen is set up, so nothing is read until a
        // known preview shows.
        waitFor { shows(classroom, "柑橘绿色防控") }
        // previews (type 1) by opening date; the adverts in the banner with their count
        assertEquals(listOf("稻田养蟹", "柑橘绿色防控"), courses(classroom.findViewById(UIActOnlineClass.instance.id_recyclerview2)))
        // The banner counter reads position over count. Here 1/2 means the first of two adverts is
        // on show, and its title is read next.
        waitFor { classroom.findViewById<TextView>(UIActOnlineClass.instance.id_banner_num).text == "1/2" }
        assertEquals("水稻高产栽培", classroom.findViewById<TextView>(UIActOnlineClass.instance.id_banner_title).text)
        // an advert of a course opens its detail, one of a preview the preview
        tapDescribed(classroom, "水稻高产栽培")
        follow(classroom, OnlineClassDetailActivity::class.java)
        tapDescribed(classroom, "柑橘绿色防控")
        follow(classroom, OnlineClassPreviewDetailActivity::class.java)
    }

    /** With no adverts the classroom opens with an empty banner. */
    @Test
    fun openClassroomWithoutAdverts() {
        signIn("13600000010", "detail_1", "1")
        // The advert query answers with an empty data list, so the banner opens with no adverts at
        // all.
        server.route("/nyq/api/onlineClassroom/findByAdvertState.do") { StubServer.ok(StubServer.obj("data", emptyList<Any>())) }
        val classroom = openClassroom()
        // Only that the counter gets some text is required; with no adverts its exact wording is
        // not pinned.
        waitFor { classroom.findViewById<TextView>(UIActOnlineClass.instance.id_banner_num).text.isNotEmpty() }
    }

    /** Search by name, browse a module, then narrow it with the price popup and the filter panel. */
    @Test
    fun searchBrowseAndFilterCourses() {
        signIn("13600000002", "detail_1", "1")
        val classroom = openClassroom()
        classroom.findViewById<View>(UIActOnlineClass.instance.id_search).performClick()
        val search = follow(classroom, OnlineClassCommonActivity::class.java).get()
        // The search screen opens without a query, so its list starts empty until a filter or
        // search runs.
        assertTrue(courses(search).isEmpty())
        // the filter panel's 课程模块 and 全部类目 each list their own courses
        filter(search, "农技指导")
        waitFor { courses(search) == listOf("小麦病虫害防治") }
        // The module and a category are tapped together in one panel visit, which narrows the list
        // to the two rice courses.
        filter(search, "农技指导", "水稻")
        waitFor { courses(search) == listOf("水稻高产栽培", "稻田养蟹") }
        // Two searches in a row. The first finds nothing. The second matches both courses whose
        // names contain the searched character. The list must end with the second one's results,
        // not the first one's empty answer.
        for (name in listOf("玉米", "稻")) {
            search.findViewById<TextView>(UIActOnlineClassCommon.instance.id_search_edt).text = name
            search.findViewById<View>(UIActOnlineClassCommon.instance.id_search_btn).performClick()
            // the next search waits for this one's answer: the screen asks again only then
            if (name == "玉米") waitFor { !search.findViewById<View>(UIActOnlineClassCommon.instance.id_loading).isShown && shows(search, "暂无数据") }
        }
        waitFor { courses(search) == listOf("水稻高产栽培", "稻田养蟹") }

        // tap matches the whole text exactly, so the line break inside the module tile's label
        // must be part of the string.
        tap(classroom, "大咖\n说农")
        val module = follow(classroom, OnlineClassCommonActivity::class.java).get()
        waitFor { courses(module) == listOf("苹果树冬季修剪", "柑橘绿色防控") }
        // The comprehensive drop-down opens a popup window, and popup() reads the content of the
        // latest one.
        module.findViewById<View>(UIActOnlineClassCommon.instance.id_drop_comprehensive).performClick()
        tap(popup(), "价格低")
        // Sorting by lowest price puts the ¥0 citrus preview ahead of the ¥59 apple course,
        // reversing the module's first order.
        waitFor { courses(module) == listOf("柑橘绿色防控", "苹果树冬季修剪") }
        module.findViewById<View>(UIActOnlineClassCommon.instance.id_drop_comprehensive).performClick()
        tap(popup(), "免费课程")
        // The free-courses option keeps only the course priced ¥0.
        waitFor { courses(module) == listOf("柑橘绿色防控") }
        // by clicks, and of those only the settled experts' courses (the filter panel's 课程所属)
        module.findViewById<View>(UIActOnlineClassCommon.instance.id_drop_clicks).performClick()
        waitFor { courses(module) == listOf("苹果树冬季修剪", "柑橘绿色防控") }
        filter(module, "入驻专家")
        // The filter panel's 入驻专家 choice leaves one course of the two.
        waitFor { courses(module) == listOf("苹果树冬季修剪") }
    }

    /** A course's detail (expert, price), its catalogue, and its cover while it is not got. */
    @Test
    fun viewCourseAndCatalogue() {
        signIn("13600000003", "detail_1", "1")
        // findCourse returns a plain Activity; the cast names the screen the search leads to for a
        // course that is not a preview.
        val detail = findCourse("苹果树冬季修剪") as OnlineClassDetailActivity
        waitFor { shows(detail, "李果香") && shows(detail, "第一节 树形") }
        // laidOut measures the tree before texts reads it. containsAll ignores order and any other
        // texts on screen.
        assertTrue(texts(laidOut(detail)).containsAll(listOf("苹果树冬季修剪课程", "【大咖说农】苹果树冬季修剪【果树】", "¥59",
            "累计学习9300人", "发布课程数：2", "总课程学习人数：1.01万人", "20:10", "收藏", "获取课程")))
        // not got: the cover stands in for the player, and tapping it asks to get the course first
        assertEquals(View.GONE, detail.findViewById<View>(UIActOnlineClassDetail.instance.id_video).visibility)
        detail.findViewById<View>(UIActOnlineClassDetail.instance.id_cover_layout).performClick()
        // The toast is read straight after the click with no wait, so the refusal must be shown
        // synchronously.
        assertEquals("请先获取课程", ShadowToast.getTextOfLatestToast())
    }

    /** A preview's page: the course, its expert and the description. */
    @Test
    fun viewCoursePreview() {
        signIn("13600000004", "detail_1", "1")
        val classroom = openClassroom()
        // The tap is scoped to the preview list, so the first view with this name is the list row.
        tap(classroom.findViewById<View>(UIActOnlineClass.instance.id_recyclerview2), "柑橘绿色防控")
        val preview = follow(classroom, OnlineClassPreviewDetailActivity::class.java).get()
        waitFor { shows(preview, "李果香") }
        assertTrue(texts(laidOut(preview)).containsAll(listOf("柑橘绿色防控预告", "【大咖说农】柑橘绿色防控【果树】", "¥0",
            "七月开讲：柑橘病虫害的绿色防控。", "发布课程数：2", "专注果树修剪与病虫害绿色防控。", "收藏")))
    }

    /** Collecting a preview shows in my collected courses; un-collecting takes it out there too. */
    @Test
    fun collectAndUncollectCourse() {
        signIn("13600000005", "detail_1", "1")
        val preview = findCourse("稻田养蟹")
        // the expert and the server's copy of the course (its description) come in no fixed order
        waitFor { shows(preview, "王建农") && texts(laidOut(preview)).any { it.startsWith("预告：蟹苗投放与水位管理。") } }
        preview.findViewById<View>(UIActOnlineClassPreviewDetail.instance.id_collect).performClick()
        // The toast and the button's new label are waited for together, since either may lag the
        // other.
        waitFor { ShadowToast.getTextOfLatestToast() == "收藏成功" && shows(preview, "已收藏") }
        // My curriculum is built on its own, not reached by navigation; its 收藏课程 tab then has to
        // list the collected preview.
        val mine = Robolectric.buildActivity(MyCurriculumActivity::class.java).setup().get()
        tap(mine, "收藏课程")
        waitFor { shows(mine, "稻田养蟹") }

        // A second click on the same button un-collects, and the label goes back to 收藏.
        preview.findViewById<View>(UIActOnlineClassPreviewDetail.instance.id_collect).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "已取消收藏" && shows(preview, "收藏") }
        // the collected list reloads on the change
        waitFor { !shows(mine, "稻田养蟹") && shows(mine, "暂无数据") }
    }

    /** Getting a course records the purchase; the course's chapters then play in the player. */
    @Test
    fun getCourseThenPlayItsVideo() {
        signIn("13600000006", "detail_1", "1")
        val detail = findCourse("小麦病虫害防治")
        waitFor { shows(detail, "第一节 病害识别") }
        tap(detail, "获取课程")
        // The get dialog's views live in its own window, so its decor view is the root for the
        // texts and the tap below.
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(texts(laidOut(dialog)).containsAll(listOf("【农技指导】小麦病虫害防治【小麦】", "¥29.9")))
        // The dialog's own 获取课程 button confirms. The earlier tap on the screen only opened the
        // dialog.
        tap(dialog, "获取课程")
        waitFor { ShadowToast.getTextOfLatestToast() == "获取课程成功" }
        // Right after the success toast, the button reads 已获取.
        assertTrue(shows(detail, "已获取"))

        val video = server.url() + "/files/video/c2-1.mp4"
        // The shadow media player plays only registered sources. The chapter's URL gets a 60000 ms
        // duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), ShadowMediaPlayer.MediaInfo(60000, 0))
        // Tapping a chapter of a got course swaps the cover for the player.
        tap(detail, "第一节 病害识别")
        val player = detail.findViewById<IjkVideoView>(UIActOnlineClassDetail.instance.id_video)
        assertEquals(View.VISIBLE, player.visibility)
        assertEquals(View.GONE, detail.findViewById<View>(UIActOnlineClassDetail.instance.id_cover_layout).visibility)
        // the controller's play button over the chapter's first frame
        (((player.getChildAt(0) as ViewGroup).getChildAt(1) as ViewGroup).getChildAt(1)).performClick()
        waitFor { player.isPlaying }
        assertTrue(shows(detail, "第一节 病害识别"))
    }

    /** My courses, from the grower's menu of the personal centre: what I got and what I collected. */
    @Test
    fun myCoursesShowBoughtAndCollected() {
        signIn("13600000007", "detail_1", "1")
        val detail = findCourse("水稻高产栽培")
        waitFor { shows(detail, "第一节 育秧") }
        detail.findViewById<View>(UIActOnlineClassDetail.instance.id_collect).performClick()
        waitFor { shows(detail, "已收藏") }
        tap(detail, "获取课程")
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "获取课程")
        waitFor { shows(detail, "已获取") }

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The personal centre is the main screen's tab at index 4.
        main.setCurrentTab(4)
        // The menu's view may not exist until the fragment has its views, hence the nullable
        // lookup and the == true.
        waitFor { main.findViewById<View?>(UIFragPersonalCenter.instance.id_rv_private_menu)?.let { shows(it, "课程") } == true }
        tap(main.findViewById<View>(UIFragPersonalCenter.instance.id_rv_private_menu), "课程")
        val mine = follow(main, MyCurriculumActivity::class.java).get()
        waitFor { shows(mine, "水稻高产栽培") }
        assertTrue(shows(mine, "育秧、插秧到收割的全程管理。"))
        tap(mine, "收藏课程")
        // The course counts twice once it is both got and collected, one row in each list.
        waitFor { texts(laidOut(mine)).count { it == "水稻高产栽培" } == 2 }
        // a course got earlier opens with its first chapter in the player
        tap(mine, "水稻高产栽培")
        val again = follow(mine, OnlineClassDetailActivity::class.java).get()
        waitFor { shows(again, "已收藏") && shows(again, "第一节 育秧") }
        // Opening a course already got shows the player instead of the cover at once.
        assertEquals(View.VISIBLE, again.findViewById<View>(UIActOnlineClassDetail.instance.id_video).visibility)
        assertEquals(View.GONE, again.findViewById<View>(UIActOnlineClassDetail.instance.id_cover_layout).visibility)
        // The buy button is disabled for a course that is already got.
        assertFalse(again.findViewById<View>(UIActOnlineClassDetail.instance.id_buy_now).isEnabled)
    }

    /** The preview's share asks for storage, then hands the course's page to the share board. */
    @Test
    fun shareCourse() {
        signIn("13600000008", "detail_1", "1")
        val preview = findCourse("稻田养蟹")
        waitFor { shows(preview, "王建农") }
        // The two storage permissions the share asks for, handed back to the permission screen in
        // this order.
        val storage = arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        // The first round denies both and the second grants both. After the grant, the latest
        // toast is still the denial's, because the granted round shows no toast of its own.
        for (answer in listOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED)) {
            preview.findViewById<View>(UICommonViews.id_right).performClick()
            // Each share click starts a new permission screen, which gets the same answer for both
            // permissions.
            follow(preview, PermissionActivity::class.java).get().onRequestPermissionsResult(1, storage, intArrayOf(answer, answer))
        }
        assertEquals("没有分享权限", ShadowToast.getTextOfLatestToast())
        // The share carries a web page for course c5. Its url names the course by courseId, and
        // its title joins the course name and its crop.
        val web = ShareAction.getLastOpened().media as UMWeb
        assertEquals("https://share.example/website/api/front/onlineClassroom/courseDetail?courseId=c5", web.url)
        assertEquals("【视频课程】稻田养蟹【水稻】", web.title)
        assertEquals("六月开讲：稻蟹共生的田间管理。", web.description)
    }

    /** A server's refusals: a course it does not know, and a session it no longer knows. */
    @Test
    fun refusedCourseAndLapsedSession() {
        signIn("13600000009", "detail_1", "1")
        // the refusal is shown, and collecting the course changes nothing
        val gone = Robolectric.buildActivity(OnlineClassPreviewDetailActivity::class.java, Intent().putExtra(
            "com.brinerix.app.key.onlineClass.course", OnlineCourse().apply { courseId = "c99"; courseName = "旧课"; baseId = "b1" }))
            .setup().get()
        waitFor { ShadowToast.getTextOfLatestToast() == "课程不存在" }
        // The reset lets the next wait see a new toast rather than the first refusal.
        ShadowToast.reset()
        gone.findViewById<View>(UIActOnlineClassPreviewDetail.instance.id_collect).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "课程不存在" }
        // The collect label is unchanged after the refusal.
        assertTrue(shows(gone, "收藏"))

        // my courses with a lapsed session lead to the login
        BaseData.user = BaseData.user.apply { sessionId = "lapsed" }
        val mine = Robolectric.buildActivity(MyCurriculumActivity::class.java).setup().get()
        follow(mine, LoginActivity::class.java)
    }

    /** Opens a course from the classroom's search as a user finds it. */
    private fun findCourse(name: String): Activity {
        val classroom = openClassroom()
        classroom.findViewById<View>(UIActOnlineClass.instance.id_search).performClick()
        val search = follow(classroom, OnlineClassCommonActivity::class.java).get()
        search.findViewById<TextView>(UIActOnlineClassCommon.instance.id_search_edt).text = name
        search.findViewById<View>(UIActOnlineClassCommon.instance.id_search_btn).performClick()
        // This waits until exactly this one course is listed, so the name must match a single
        // course.
        waitFor { courses(search) == listOf(name) }
        tap(search.findViewById<View>(UIActOnlineClassCommon.instance.id_recyclerview), name)
        // The row may start either the detail or the preview screen. The class is therefore read
        // from the started intent, and the screen is built with that intent's extras.
        val next = shadowOf(search).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
    }

    /** Opens [screen]'s filter panel, taps [choices] there once it shows them, and confirms. */
    private fun filter(screen: Activity, vararg choices: String) {
        // The dialog shown before the click is kept so the wait can tell the panel's new dialog
        // from it.
        val before = ShadowDialog.getLatestDialog()
        screen.findViewById<View>(UIActOnlineClassCommon.instance.id_condition_filter).performClick()
        // The panel fills its choices after it opens, so the wait also needs every choice visible
        // in it before any tap.
        waitFor { ShadowDialog.getLatestDialog().let { it !== before && choices.all { c -> shows(laidOut(it.window!!.decorView), c) } } }
        val panel = ShadowDialog.getLatestDialog().window!!.decorView
        (choices.toList() + "确定").forEach { tap(panel, it) }
    }

    /**
     * Returns the content of the popup window shown last in the app, which holds the sort
     * drop-down's options.
     */
    private fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

    private fun openClassroom(): OnlineClassActivity {
        val classroom = Robolectric.buildActivity(OnlineClassActivity::class.java).setup().get()
        // The tests treat the classroom as loaded once this preview is shown.
        waitFor { shows(classroom, "柑橘绿色防控") }
        return classroom
    }

    /**
     * A common screen's course list, laid out first so that its rows are bound.
     */
    private fun courses(a: Activity) = courses(laidOut(a).findViewById(UIActOnlineClassCommon.instance.id_recyclerview))

    /** The course names a list shows, in its order. */
    private fun courses(list: ViewGroup) = (0 until list.childCount).mapNotNull { texts(list.getChildAt(it)).firstOrNull() }

    private fun laidOut(a: Activity) = laidOut(a.window.decorView)

    /**
     * Measures and lays out the tree at exactly 1080 by 1920, so list rows are bound and views
     * have sizes before texts is read. It returns the same view.
     */
    private fun laidOut(v: View): View = v.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    private fun shows(a: Activity, text: String) = shows(laidOut(a), text)

    /**
     * True only when one of the texts equals the given one exactly, not when it merely contains
     * it.
     */
    private fun shows(v: View, text: String) = texts(v).contains(text)

    /** Taps the view showing [text] as a finger would: its nearest clickable ancestor. */
    private fun tap(a: Activity, text: String) = tap(a.window.decorView, text)

    private fun tap(root: View, text: String) {
        val views = ArrayList<View>()
        laidOut(root).findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT)
        // findViewsWithText also returns views whose text only contains the wanted one, so an
        // exact match is required. If there is none, the test fails.
        var v: View? = views.firstOrNull { (it as TextView).text.toString() == text } ?: throw AssertionError("no $text shown")
        // Climbs to the first clickable ancestor, since a row, not its label, often takes the
        // click.
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
        waitFor { true }
    }

    private fun tapDescribed(a: Activity, text: String) {
        val views = ArrayList<View>()
        // Matches content descriptions that contain the text. Unlike tap, the first match is
        // clicked as it is, without climbing to a clickable parent.
        laidOut(a).findViewsWithText(views, text, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        views.first().performClick()
    }
}
