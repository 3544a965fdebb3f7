/*
 * Opens the share panel for a web link or for a picture, offering the same five platforms both
 * times. The result of the share reaches the caller through the UMShareListener passed in.
 */
package notL.ushare.library.apshare

import android.app.Activity
import android.graphics.Bitmap

import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

/**
 * des:友盟分享，打开分享面板（微信、朋友圈、QQ、QQ空间、新浪微博）
 */
object UShare {

    /**
     * The panel lists the platforms in this order.
     */
    private val platforms = arrayOf(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)

    /**
     * 分享网页；没有图片地址时不带缩略图
     */
    fun shareWithWeb(activity: Activity, url: String?, title: String?, description: String?, imageUrl: String?, listener: UMShareListener) {
        val web = UMWeb(url)
        web.setTitle(title)
        web.setDescription(description)
        // A null or empty imageUrl leaves the link without a thumbnail instead of building an
        // image from nothing.
        if (!imageUrl.isNullOrEmpty()) {
            web.setThumb(UMImage(activity, imageUrl))
        }
        ShareAction(activity).withMedia(web).setDisplayList(*platforms).setCallback(listener).open()
    }

    /**
     * 分享图片，标题作为分享文字
     */
    fun shareWithImage(activity: Activity, title: String, bitmap: Bitmap?, listener: UMShareListener) {
        ShareAction(activity).withText(title).withMedia(UMImage(activity, bitmap)).setDisplayList(*platforms).setCallback(listener).open()
    }
}
