/*
 * Turns an HTML string into styled text in a TextView and fills in its images as they load. from
 * starts a builder, and into parses the HTML. For each image tag, into returns an empty
 * ImageHolder and starts a Glide load for it. When a bitmap arrives, the holder gets its size and
 * picture, and the text is set again so the layout makes room. Loads started under a tag are kept
 * in a shared map, so clear(tag) or recycle can cancel them.
 */
package com.brinerix.app.widget.richtext

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.TextView

import com.brinerix.app.widget.richtext.html.Html
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * 富文本（HTML）显示到 TextView: 文字即时显示, 图片用 Glide 异步加载后补上.
 * 用法: RichText.from(html).autoFix(..)....bind(tag).into(textView); 页面关闭时 clear(tag) 并 recycle()
 */
class RichText private constructor(private val source: String?) {

    private var autoFix = false
    private var scaleType = ImageHolder.ScaleType.fit_center
    private var tag: String? = null

    /** 图片宽度撑满 TextView, 高度按比例 */
    fun autoFix(autoFix: Boolean) = apply { this.autoFix = autoFix }

    /** 调用方都传 false: 图片不画边框 */
    fun showBorder(showBorder: Boolean) = this

    fun scaleType(scaleType: ImageHolder.ScaleType) = apply { this.scaleType = scaleType }

    /** 调用方都传 Int.MIN_VALUE: 不占位, 图片到达后按图片大小排版 */
    fun size(width: Int, height: Int) = this

    /** 调用方都传 false; 没有占位, 图片到达时总按图片计算大小 */
    fun resetSize(resetSize: Boolean) = this

    /** 绑定标签, 之后可用 clear(tag) 取消这次的图片加载 */
    fun bind(tag: String) = apply { this.tag = tag }

    fun into(textView: TextView) {
        // Loads tied to the application context are not cancelled when a screen is destroyed; only
        // clear or recycle cancels them.
        val context = textView.context.applicationContext
        // Without a tag, the targets are not recorded and cannot be cancelled later.
        val targets = tag?.let { targetsByTag.getOrPut(it) { ArrayList() } }
        textView.text = Html.fromHtml(source ?: "", android.text.Html.ImageGetter { url ->
            val holder = ImageHolder(scaleType)
            val target = object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val fixWidth = textView.width - textView.paddingLeft - textView.paddingRight
                    val w = if (autoFix && fixWidth > 0) fixWidth else resource.width
                    // Height keeps the bitmap's aspect ratio. With a content width of 680 and a
                    // 1000 by 500 bitmap under autoFix, the image becomes 680 by 340. Without
                    // autoFix, or before the TextView has been laid out, it stays 1000 by 500.
                    holder.setBounds(0, 0, w, w * resource.height / resource.width)
                    holder.image = BitmapDrawable(textView.resources, resource)
                    // 重新排版, 让新的图片大小生效
                    textView.text = textView.text
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    // When Glide clears the target, the holder drops its picture.
                    holder.image = null
                }
            }
            targets?.add(target)
            Glide.with(context).asBitmap().load(url).into(target)
            holder
        })
    }

    companion object {

        private var context: Context? = null
        private val targetsByTag = HashMap<String, MutableList<CustomTarget<Bitmap>>>()

        fun from(source: String?) = RichText(source)

        /**
         * 初始化图片缓存（Glide 的磁盘缓存, 在应用缓存目录下）
         */
        fun initCacheDir(context: Context) {
            this.context = context.applicationContext
            Glide.get(context)
        }

        /**
         * 取消 tag 绑定的图片加载
         */
        fun clear(tag: String) {
            // The list is removed first, so a second clear of the same tag does nothing.
            val targets = targetsByTag.remove(tag) ?: return
            // If initCacheDir was never called, the targets are forgotten without being cancelled.
            context?.let { context -> targets.forEach { Glide.with(context).clear(it) } }
        }

        /**
         * 取消所有未清理的图片加载
         */
        fun recycle() {
            // The keys are copied first because clear removes entries from the map while it is
            // being walked.
            targetsByTag.keys.toList().forEach { clear(it) }
        }
    }
}
