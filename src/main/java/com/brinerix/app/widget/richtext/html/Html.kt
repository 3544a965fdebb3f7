/*
 * Parses HTML into a Spanned using Android's legacy mode and the given image getter. With no tag
 * handler, tags the platform does not know are ignored.
 */
package com.brinerix.app.widget.richtext.html

import android.text.Spanned

/**
 * HTML 转可显示文本（旧版解析规则: 段落间空一行, 支持 font color 等）, 图片由 imageGetter 提供
 */
object Html {

    fun fromHtml(source: String, imageGetter: android.text.Html.ImageGetter? = null): Spanned =
        android.text.Html.fromHtml(source, android.text.Html.FROM_HTML_MODE_LEGACY, imageGetter, null)
}
