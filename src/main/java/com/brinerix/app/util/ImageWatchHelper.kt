/*
 * Opens a fullscreen dialog holding a ViewPager over the urls; each page is a fresh ImageView
 * loaded by Glide, and tapping one closes the dialog.
 */
package com.brinerix.app.util

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide

/**
 * 看大图
 */
object ImageWatchHelper {

    /**
     * 全屏查看 urls, 从第 position 张开始, 左右滑动切换, 点图关闭. 被点的小图 imageView 在大图到达前先顶上
     */
    fun showImagerWatcher(context: Context, urls: List<String>?, imageView: ImageView, position: Int) {
        // A null list opens nothing.
        val images = urls ?: return
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val pager = ViewPager(context)
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = images.size

            // instantiateItem returns the page view itself, so identity is the right match.
            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, index: Int): Any = ImageView(context).apply {
                setOnClickListener { dialog.dismiss() }
                // Only the starting page borrows the tapped thumbnail's drawable as placeholder;
                // other pages start blank.
                Glide.with(context).load(images[index]).placeholder(if (index == position) imageView.drawable else null).into(this)
                container.addView(this)
            }

            override fun destroyItem(container: ViewGroup, index: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        // The start page is set before showing, so the dialog opens on it.
        pager.currentItem = position
        dialog.setContentView(pager)
        dialog.show()
    }
}
