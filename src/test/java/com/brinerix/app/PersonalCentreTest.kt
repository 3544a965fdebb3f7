/*
 * Covers the personal centre tab and the settings screens it leads to, checking both what the
 * screens show and what the server's account record holds afterwards. Each test that signs in uses
 * its own phone number. Screens are chained through the opens extension, which taps a view and
 * returns the activity that follow builds from the resulting start. Dialogs are reached through
 * pickerDialog, and toast() reads the latest toast text. QR images, both the server-made recommend
 * image and the locally drawn card, are decoded by qrText with ZXing, so the tests compare the
 * encoded text rather than pixels.
 */
package com.brinerix.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brinerix.app.AppTestSupport.follow
import com.brinerix.app.AppTestSupport.personalCentre
import com.brinerix.app.AppTestSupport.pickerDialog
import com.brinerix.app.AppTestSupport.post
import com.brinerix.app.AppTestSupport.reactScreen
import com.brinerix.app.AppTestSupport.row
import com.brinerix.app.AppTestSupport.tap
import com.brinerix.app.AppTestSupport.texts
import com.brinerix.app.AppTestSupport.toast
import com.brinerix.app.AppTestSupport.type
import com.brinerix.app.AppTestSupport.waitFor
import com.brinerix.app.activity.LoginActivity
import com.brinerix.app.activity.personal_center.ChatActivity
import com.brinerix.app.activity.personal_center.settings.AboutUsActivity
import com.brinerix.app.activity.personal_center.settings.AccountSecurityActivity
import com.brinerix.app.activity.personal_center.settings.LocalImageActivity
import com.brinerix.app.activity.personal_center.settings.ModifyAvatarActivity
import com.brinerix.app.activity.personal_center.settings.ModifyPasswordActivity
import com.brinerix.app.activity.personal_center.settings.MyQrCodeActivity
import com.brinerix.app.activity.personal_center.settings.SettingsActivity
import com.brinerix.app.activity.personal_center.settings.UserProfileActivity
import com.brinerix.app.activity.personal_center.settings.UserRecommendActivity
import com.brinerix.app.fragment.dialog.GenderModifyFragment
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActAboutUs
import com.brinerix.app.layout.activity.UIActAccountSecurity
import com.brinerix.app.layout.activity.UIActLocalImage
import com.brinerix.app.layout.activity.UIActModifyAvatar
import com.brinerix.app.layout.activity.UIActModifyPassword
import com.brinerix.app.layout.activity.UIActMyQrCode
import com.brinerix.app.layout.activity.UIActSettings
import com.brinerix.app.layout.activity.UIActUserProfile
import com.brinerix.app.layout.fragment.UIFragGenderModify
import com.brinerix.app.layout.fragment.UIFragNicknameModify
import com.brinerix.app.layout.fragment.UIFragPersonalCenter
import com.brinerix.app.rnmodule.ui.AddressListActivity
import com.brinerix.app.rnmodule.ui.MemberCenterActivity
import com.brinerix.app.rnmodule.ui.MyPointsActivity
import com.brinerix.app.rnmodule.ui.OrderListActivity
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import notL.common.library.permission.PermissionActivity
import notL.widgets.library.clip.ClipImageActivity
import notL.widgets.library.refreshlayout.XRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/** The personal centre, the profile and settings screens, QR codes, about us, the mall's account pages. */
class PersonalCentreTest : AccountScreensTest() {

    /**
     * A getter, so each use reads UIFragPersonalCenter.instance again instead of caching it when
     * the test class is built.
     */
    private val centreIds get() = UIFragPersonalCenter.instance

    /**
     * Decodes a QR image from ARGB pixels; PURE_BARCODE tells the reader the image holds only the
     * code, and decode throws NotFoundException when it finds none.
     */
    private fun qrText(pixels: IntArray, width: Int, height: Int): String =
        QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(width, height, pixels))), mapOf(DecodeHintType.PURE_BARCODE to true)).text

    /**
     * Taps viewId, then follow must find an activity of type next started from this one; the built
     * activity is returned.
     */
    private fun <T : Activity> Activity.opens(viewId: Int, next: Class<T>): T {
        tap(viewId)
        return follow(this, next).get()
    }

    /**
     * Depth-first search for the first TextView whose text equals text; it returns null when
     * nothing matches, including on a leaf that is neither a TextView nor a ViewGroup.
     */
    private fun View.withText(text: String): View? = if ((this as? TextView)?.text?.toString() == text) this
    else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).withText(text) } }

    /**
     * Returns a new SettingsActivity on each call; the nickname test keeps one open to see that it
     * also shows a change made on a screen opened from it.
     */
    private fun settings(): SettingsActivity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()


    @Test
    fun personalCentreShowsRoleMenusAndOrderBadges() {
        val account = signIn("13700000010")
        // the mall holds two unpaid orders and one to review; settle-in has approved a grower
        account.mallOrders.addAll(listOf("dai_fu", "dai_fu", "dai_ping"))
        // These fields are set on the server account, so the centre shows them only once it
        // fetches the account status.
        account.fTbType = "detail_1"
        account.fAuditStatus = "1"
        val (_, centre) = personalCentre()
        val orders = centre.findViewById<RecyclerView>(centreIds.id_rv_order_menu)
        // The test expects badge counts derived from the order states: two dai_fu entries give 2
        // next to 待付款, and one dai_ping gives 1 next to 待评价.
        waitFor { texts(orders).containsAll(listOf("待付款", "2", "待评价", "1")) }
        // Before any refresh, the grower menu stays hidden even though the account already holds
        // the approved status.
        assertEquals(View.GONE, centre.findViewById<View>(centreIds.id_personal_menu).visibility)
        // pulling down fetches the account status: the grower's menu shows
        centre.findViewById<XRefreshLayout>(centreIds.id_refresh_layout).startRefresh()
        waitFor { centre.findViewById<View>(centreIds.id_personal_menu).visibility == View.VISIBLE }
        // The refresh also copies the account type into BaseData.user.
        assertEquals("detail_1", BaseData.user.fTbType)
        assertTrue(texts(centre.findViewById(centreIds.id_rv_private_menu)).isNotEmpty())
    }

    @Test
    fun loggedOutCentreAsksForLogin() {
        val (main, centre) = personalCentre()
        assertEquals("登录/注册", centre.findViewById<TextView>(centreIds.id_name).text.toString())
        // Header row 3, tapped while logged out, must toast and then open LoginActivity.
        centre.findViewById<RecyclerView>(centreIds.id_rv_header_menu).row(3).performClick()
        assertEquals("请先登录", toast())
        follow(main, LoginActivity::class.java)
        // The toast is reset so the check below sees the refresh's own toast, not the earlier one.
        ShadowToast.reset()
        centre.findViewById<XRefreshLayout>(centreIds.id_refresh_layout).startRefresh()
        assertEquals("请先登录", toast())
    }

    @Test
    fun nicknameAndGender() {
        val account = signIn("13700000011")
        val settings = settings()
        val profile = settings.opens(UIActSettings.instance.id_avatar_layout, UserProfileActivity::class.java)
        val ids = UIActUserProfile.instance

        profile.tap(ids.id_nickname_layout)
        val nick = profile.pickerDialog()
        // Saving an empty nickname must only toast; the second save with text goes through.
        nick.findViewById<EditText>(UIFragNicknameModify.instance.id_nickname_edt).setText("")
        nick.tap(UIFragNicknameModify.instance.id_save)
        assertEquals("请输入昵称", toast())
        nick.findViewById<EditText>(UIFragNicknameModify.instance.id_nickname_edt).setText("老王")
        nick.tap(UIFragNicknameModify.instance.id_save)
        waitFor { profile.findViewById<TextView>(ids.id_nickname).text.toString() == "老王" }
        // The settings screen opened earlier must show the new name too, as must the server
        // account.
        assertEquals("老王", settings.findViewById<TextView>(UIActSettings.instance.id_name).text.toString())
        assertEquals("老王", account.nickName)

        profile.tap(ids.id_gender_layout)
        waitFor { profile.supportFragmentManager.findFragmentByTag("dialog") is GenderModifyFragment }
        val gender = profile.pickerDialog()
        // Checking the radio button directly selects male before saving.
        gender.findViewById<RadioButton>(UIFragGenderModify.instance.id_male).isChecked = true
        gender.tap(UIFragGenderModify.instance.id_save)
        waitFor { profile.findViewById<TextView>(ids.id_gender).text.toString() == "男" }
        assertEquals("男", account.gender)
    }

    @Test
    fun avatarIsPickedCroppedUploadedAndServed() {
        val account = signIn("13700000012")
        val app = RuntimeEnvironment.getApplication()
        // Write storage is granted before the gallery is used.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val profile = settings().opens(UIActSettings.instance.id_avatar_layout, UserProfileActivity::class.java)
        val avatar = profile.opens(UIActUserProfile.instance.id_my_avatar, ModifyAvatarActivity::class.java)
        val ids = UIActModifyAvatar.instance
        avatar.tap(ids.id_save_avatar)
        // Saving before any picture is chosen must only toast.
        assertEquals("请选择头像后再保存", toast())

        // the gallery hands back a picture, the crop screen frames it
        avatar.tap(ids.id_avatar)
        // The avatar tap opens a popup window, and the gallery option is tapped inside its content
        // view.
        shadowOf(app).latestPopupWindow.contentView.tap(ids.id_select_gallery)
        // A 64 by 48 PNG in the cache dir is the picture the gallery hands back.
        val picked = File(app.cacheDir, "picked.png").apply {
            outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val pick = shadowOf(avatar).nextStartedActivityForResult
        shadowOf(avatar).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // Receiving the gallery result makes the avatar screen start the crop screen for a result;
        // that intent is reused both to build ClipImageActivity and to deliver its result.
        val clipIntent = shadowOf(avatar).nextStartedActivityForResult.intent
        val clip = Robolectric.buildActivity(ClipImageActivity::class.java, clipIntent).setup().get()
        // The confirm button is found by its visible text through withText.
        clip.window.decorView.withText("确定")!!.performClick()
        val clipped = shadowOf(clip).resultIntent
        // The cropped bytes are read before the result is handed back, so they can be compared
        // with what the server later serves.
        val clippedBytes = File(clipped.data!!.path!!).readBytes()
        shadowOf(avatar).receiveResult(clipIntent, Activity.RESULT_OK, clipped)

        avatar.tap(ids.id_save_avatar)
        waitFor { avatar.isFinishing }
        val url = account.profilePhoto!!
        assertEquals(url, BaseData.user.profilePhoto)
        assertTrue(url.startsWith(server.url()))
        // The saved url must be on the server and serve exactly the cropped bytes, so the upload
        // sent the crop rather than the picked picture.
        assertTrue(URL(url).readBytes().contentEquals(clippedBytes))
    }

    @Test
    fun changeAndFirstSetPassword() {
        val account = signIn("13700000013")
        val security = settings().opens(UIActSettings.instance.id_account_security, AccountSecurityActivity::class.java)
        val row = UIActAccountSecurity.instance.id_modify_password
        // The row reads as a change of password here because the signed-in account already has
        // one.
        assertEquals("密码修改", security.findViewById<TextView>(row).text.toString())
        val modify = security.opens(row, ModifyPasswordActivity::class.java)
        val ids = UIActModifyPassword.instance
        modify.tap(ids.id_confirm)
        // An empty form stops at the first missing field, the old password.
        assertEquals("请输入原密码", toast())
        modify.type(ids.id_old_passwd_edt, "wrong1")
        modify.type(ids.id_passwd_edt, "secret9")
        modify.type(ids.id_repasswd_edt, "secret9")
        modify.tap(ids.id_confirm)
        waitFor { toast() == "原密码错误" }
        // Only the old password is corrected; the new and repeat fields keep secret9 from before,
        // and the server then stores it.
        modify.type(ids.id_old_passwd_edt, "secret1")
        modify.tap(ids.id_confirm)
        waitFor { modify.isFinishing }
        assertEquals("修改成功！", toast())
        assertEquals("secret9", account.password)

        // an account made by an SMS login has no password: the old one isn't asked for
        val fresh = server.accounts.create("13700000014", null)
        signIn("13700000014")
        val first = Robolectric.buildActivity(ModifyPasswordActivity::class.java).setup().get()
        assertEquals(View.GONE, first.findViewById<View>(ids.id_old_passwd_layout).visibility)
        first.type(ids.id_passwd_edt, "secret8")
        first.type(ids.id_repasswd_edt, "secret8")
        first.tap(ids.id_confirm)
        waitFor { first.isFinishing }
        assertEquals("secret8", fresh.password)
    }

    @Test
    fun recommendQrBringsInAFriendWhoIsListed() {
        val account = signIn("13700000015")
        val qr = settings().opens(UIActSettings.instance.id_my_qrcode, LocalImageActivity::class.java)
        // the server made the QR image; it leads to the register page with the user's invite code
        val png = "/qr/${account.fId}.png"
        // The image is fetched only after the loading dialog closes.
        waitFor { qr.loadingDialog.isShowing() == false }
        val image = javax.imageio.ImageIO.read(URL(server.url() + png))
        // BufferedImage.getRGB returns ARGB ints row by row with a scan width equal to the image
        // width, which is the layout RGBLuminanceSource expects.
        val link = qrText(image.getRGB(0, 0, image.width, image.height, null, 0, image.width), image.width, image.height)
        assertTrue(link.startsWith("https://www.qr-register.example/cwap/cwap_register_tel.html?referrals="))

        // sharing needs the storage permission; refusing it says so
        qr.tap(UICommonViews.id_right)
        val ask = follow(qr, PermissionActivity::class.java).get()
        // Both permissions are answered with -1, PackageManager.PERMISSION_DENIED, under request
        // code 1.
        ask.onRequestPermissionsResult(1, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE), intArrayOf(-1, -1))
        assertEquals("没有分享权限", toast())

        // a friend registers on that page, which posts the invite code along
        val sms = post("/user/api/sentSmsCode/sendSmsCode", "phone" to "13700000016", "smsCodeType" to "USER_REGISTERED")
        post("/user/api/sys_userRegister/register", "sessionId" to sms.getJSONObject("header").getString("sessionId"),
            "phone" to "13700000016", "smsCode" to server.accounts.lastSms("13700000016")!!, "password" to "secret6",
            "repeatPassword" to "secret6", "referrals" to link.substringAfter("referrals="))

        val list = Robolectric.buildActivity(UserRecommendActivity::class.java).setup().get()
        waitFor { texts(list.window.decorView).contains("手机号码： 13700000016") }
        // The list must show the friend's number and never the user's own.
        assertTrue(texts(list.window.decorView).none { it.contains("13700000015") })
    }

    @Test
    fun localQrCardCarriesIdAndName() {
        val account = signIn("13700000017")
        val profile = settings().opens(UIActSettings.instance.id_avatar_layout, UserProfileActivity::class.java)
        val card = profile.opens(UIActUserProfile.instance.id_my_qrcode, MyQrCodeActivity::class.java)
        val image = card.findViewById<ImageView>(UIActMyQrCode.instance.id_qrcode)
        // The card image is set asynchronously, so the test waits until the ImageView holds a
        // BitmapDrawable.
        waitFor { image.drawable is BitmapDrawable }
        val bitmap = (image.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // The card encodes the fId and the phone number joined by a vertical bar.
        assertEquals("${account.fId}|13700000017", qrText(pixels, bitmap.width, bitmap.height))
    }

    @Test
    fun aboutUsContactAndBundledQr() {
        signIn("13700000018")
        val about = settings().opens(UIActSettings.instance.id_about_app, AboutUsActivity::class.java)
        val chat = about.opens(UIActAboutUs.instance.id_company_online_contact, ChatActivity::class.java)
        val web = chat.findViewById<android.webkit.WebView>(R.id.web_view)
        // The chat screen's web view must have loaded the online contact page.
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("https://tb.53kf.com/"))
        val qr = about.opens(UIActAboutUs.instance.id_company_contact_qr, LocalImageActivity::class.java)
        assertNotNull(qr.findViewById<ImageView>(UIActLocalImage.instance.id_image_view).drawable)
        // The bundled picture must appear both in the ImageView and in the screen's bitmap field.
        assertNotNull(qr.bitmap)
    }

    @Test
    fun mallAccountPagesOpenTheirReactScreens() {
        signIn("13700000019")
        val (main, centre) = personalCentre()
        // Rows are addressed by position: header row 0 opens points, order row 1 opens the order
        // list with state 256, and common row 1 opens the member centre.
        centre.findViewById<RecyclerView>(centreIds.id_rv_header_menu).row(0).performClick()
        assertEquals("PointLog", follow(main, MyPointsActivity::class.java).get().reactScreen().jsModuleName)
        centre.findViewById<RecyclerView>(centreIds.id_rv_order_menu).row(1).performClick()
        val orders = follow(main, OrderListActivity::class.java).get().reactScreen()
        assertEquals("OrderList", orders.jsModuleName)
        assertEquals("256", orders.appProperties!!.getString("orderIndex"))
        centre.findViewById<RecyclerView>(centreIds.id_rv_common_menu).row(1).performClick()
        assertEquals("MemberCenter", follow(main, MemberCenterActivity::class.java).get().reactScreen().jsModuleName)
        val settings = settings()
        // The address list is reached from settings rather than from the centre's menus.
        assertEquals("AddressList", settings.opens(UIActSettings.instance.id_my_address, AddressListActivity::class.java).reactScreen().jsModuleName)
    }
}
